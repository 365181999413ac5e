/*
 * Holds the address book's phone rows as PhoneContactor objects and binds each one to a name and
 * number row. loadData builds a fresh list from one contacts query and assigns it at the end, so
 * the adapter's list is replaced in one step. It does not notify the list itself, so the adapter
 * keeps showing the old rows until it is notified.
 */
package com.briralix.ball.application.friend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.PhoneContactor;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the phone numbers of the address book, one row per number, ordered by the contacts' sort
 * key. loadData reads the address book and may run off the UI thread; the list is only shown after
 * it returns.
 */
public class PhoneContactAdapter extends BaseAdapter {

    private static final String LOG_TAG = PhoneContactAdapter.class.getSimpleName();

    /**
     * Column order matters: loadData reads the name, number and sort key by index 0, 1 and 2.
     */
    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
    };

    private Context mContext;
    /**
     * Starts empty so getCount and getView work before loadData has run.
     */
    private List<PhoneContactor> mContactorList = new ArrayList<PhoneContactor>();

    public PhoneContactAdapter(Context context) {
        mContext = context;
    }

    /**
     * Reads every phone number of the address book. The sort key, upper-cased, serves as the
     * pinyin; on Chinese systems it starts with the pinyin of the name. Numbers without digits are
     * skipped.
     */
    public void loadData() {
        // Rows gather in a local list. On an exception, the rows read so far are still kept,
        // because the assignment at the end runs after the catch. An empty result replaces the old
        // list with an empty one.
        List<PhoneContactor> list = new ArrayList<PhoneContactor>();
        Cursor cursor = null;
        try {
            // The query sorts by the primary sort key, which gives the list its letter order. A
            // contact with several numbers appears once per number.
            cursor = mContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
            // A null cursor skips the loop and leaves an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (StrUtils.isEmpty(number)) {
                    continue;
                }
                PhoneContactor contactor = new PhoneContactor();
                contactor.setName(cursor.getString(0));
                contactor.setPhoneNumber(number);
                String sortKey = cursor.getString(2);
                // Locale.ENGLISH keeps upper-casing the same whatever the device locale. Under a
                // Turkish locale, for example, "i" would otherwise become a dotted capital I.
                contactor.setPinYin(sortKey == null ? null : sortKey.toUpperCase(Locale.ENGLISH));
                list.add(contactor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_FRIEND, LOG_TAG, "loadData()", e);
        } finally {
            // Closing in finally releases the cursor on both the normal path and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        mContactorList = list;
    }

    @Override
    public int getCount() {
        return mContactorList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_phone_contactor, null);
            holder = new ViewHolder();
            holder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.list_item_phone_contactor_text_view_name);
            holder.mTextViewNumber = (TextView) convertView
                    .findViewById(R.id.list_item_phone_contactor_text_view_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhoneContactor contactor = mContactorList.get(position);
        holder.mTextViewName.setText(contactor.getName());
        holder.mTextViewNumber.setText(contactor.getPhoneNumber());
        return convertView;
    }

    private static class ViewHolder {
        TextView mTextViewName;
        TextView mTextViewNumber;
    }
}
