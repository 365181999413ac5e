/*
 * Checks the SMS invitation. AddressBook stands in as the contacts provider, registered under
 * ContactsContract.AUTHORITY, and always answers with Kim and then Lou. FriendAddActivity's SMS
 * entry passes an invitation text naming the signed-in user. FriendInviteSMSActivity lists both
 * contacts with a count, and picking one starts ACTION_SENDTO to that contact's number, with the
 * same text as sms_body.
 */
package com.briralix.ball.friend;

import static com.briralix.ball.friend.Steps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.friend.activity.FriendAddActivity;
import com.briralix.ball.application.friend.activity.FriendInviteSMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pick a contact from the address book and open the SMS app with the invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteSmsTest {

    /** The phone's address book: two contacts, sorted by their sort key as the device sorts them. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider loaded, so queries can reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored, so every query returns the same two rows
            // in the same order, Kim and then Lou.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] contact : new String[][] { { "Kim", "13800000001", "kim" }, { "Lou", "13800000002", "lou" } }) {
                // The row has one cell per requested column, so it matches the cursor built from
                // the same projection.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // DISPLAY_NAME gets the name and NUMBER gets the phone number. Any other
                    // requested column gets the third value, the lower-case key, so a single extra
                    // column such as the sort key gets a sensible value.
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? contact[0]
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[1] : contact[2];
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // These methods return null or 0 and store nothing, so the address book always stays
            // the two fixed contacts.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        TestServer.start();
        // Registered after the server start and before any screen opens, so the first contacts
        // query already reaches AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void invitesAContactBySms() throws Exception {
        TestUsers.signIn("Ivy");
        Intent start = new Intent().putExtra(FriendAddActivity.INTENT_KEY_INVITE_TYPE,
                FriendAddActivity.INTENT_VALUE_INVITE_TYPE_FRIEND);
        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, start).setup().get();
        add.findViewById(R.id.activity_friend_add_friend_linear_layout_invite_SMS).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        String text = next.getStringExtra(FriendInviteSMSActivity.INTENT_KEY_INVITE_TEXT);
        // The text is passed as the failure message, so a failing run shows what the invitation
        // said.
        assertTrue(text, text.contains("Ivy"));

        FriendInviteSMSActivity sms = Robolectric.buildActivity(FriendInviteSMSActivity.class, next).setup().get();
        ListView list = sms.findViewById(R.id.activity_friend_invite_friend_listview);
        settle(() -> list.getAdapter() != null);
        // Two cursor rows give two list rows, and the count label is formatted with the same 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(sms.getString(R.string.friend_page_text_invite_sms_count, 2),
                ((TextView) sms.findViewById(R.id.activity_friend_invite_friend_textview_count)).getText().toString());

        // Position 1 is the second contact, Lou, so the smsto data must carry Lou's number.
        shadowOf(list).performItemClick(1);
        Intent send = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("smsto:13800000002", send.getData().toString());
        // The body must equal the text passed from FriendAddActivity, unchanged by the SMS screen.
        assertEquals(text, send.getStringExtra("sms_body"));
    }
}
