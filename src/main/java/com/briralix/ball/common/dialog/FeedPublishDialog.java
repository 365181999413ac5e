package com.briralix.ball.common.dialog;

import android.content.Context;

import com.briralix.ball.R;

/**
 * The feed's "+" menu: a bottom sheet offering a text post (position 0), a photo taken with the
 * camera (1) or pictures from the album (2). The listener gets the position; the screens turn it
 * into the editor's mode.
 */
public class FeedPublishDialog extends ListSelectDialog {

    public FeedPublishDialog(Context context, final IOnItemSelect listener) {
        // The dialog's click is passed on unchanged as the position, and a null listener makes the
        // click do nothing.
        super(context, new IOnItemSelectClickListener() {

            @Override
            public void onItemClick(int index) {
                if (listener != null) {
                    listener.onItemSelect(index);
                }
            }
        });
        // The order of the addItem calls sets the positions 0, 1 and 2. Reordering them changes
        // what each position means to the listener.
        addItem(context.getString(R.string.dialog_feed_publish_text_word));
        addItem(context.getString(R.string.common_text_option_camera));
        addItem(context.getString(R.string.common_text_option_pictures));
    }

    public interface IOnItemSelect {
        public void onItemSelect(int position);
    }
}
