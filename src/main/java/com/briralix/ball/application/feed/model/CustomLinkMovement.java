/*
 * A single, lazily created movement method that maps a touch point through the TextView's layout
 * to a text offset and looks for a clickable span there. Only down and up are handled: down is
 * claimed so the gesture stays with the text, and the span fires on up.
 */
package com.briralix.ball.application.feed.model;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for text inside list rows: a touch on a clickable span runs that span, any other
 * touch is left unconsumed so the row itself still gets the click.
 */
public class CustomLinkMovement extends LinkMovementMethod {

    private static CustomLinkMovement mInstance;

    public static CustomLinkMovement getInstance() {
        if (mInstance == null) {
            mInstance = new CustomLinkMovement();
        }
        return mInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll.
        // For example, a touch at x 50 with 10 left padding and no scroll lands at 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // When spans overlap at the offset, only the first one returned is run.
            links[0].onClick(widget);
        }
        return true;
    }
}
