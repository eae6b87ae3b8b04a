package com.renvadex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.GlobalWebViewActivityTest;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An order page asks for recipients: the picker lists the phone book's mobile numbers sorted Korean
 * first, finds names by their Korean initials, and hands the picked contacts back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {

    /** The device's phone book. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and order, so every query gets the same rows and the
         * test sees the picker's own filtering and sorting. The rows cover a dashed mobile number,
         * an undashed one, a landline and a mobile with no name.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI});
            rows.addRow(new Object[]{"010-7777-8888", "이영희", null});
            rows.addRow(new Object[]{"01055556666", "Alice", null});
            rows.addRow(new Object[]{"02-123-4567", "회사", null});
            rows.addRow(new Object[]{"010-2222-3333", "김민수", null});
            rows.addRow(new Object[]{"010-9999-0000", null, null});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void thePickedContactsGoBackToThePage() throws Exception {
        // Granted before the page asks, so the picker finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the provider under the contacts authority so the picker's phone-book queries
        // reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        GlobalWebViewActivity activity = GlobalWebViewActivityTest.open("https://buy.m.shop.example/MW/Order/orderBasicFirstStep.tmall");

        // The page's request: a min of 1, a max of 2, and one recipient the page already has.
        String ask = "{\"min\":\"1\",\"max\":\"2\",\"contactList\":[{\"name\":\"홍길동\",\"phone\":\"010-1234-5678\"}]}";
        assertTrue(GlobalWebViewActivityTest.send(activity, "deal://contact/open/" + URLEncoder.encode(ask, "utf-8")));

        ContactView picker = (ContactView) ((ViewGroup) activity.findViewById(R.id.fl_contactView)).getChildAt(0);
        ListView list = (ListView) picker.findViewById(R.id.contactList);
        ContactView.ContactListAdapter adapter = (ContactView.ContactListAdapter) list.getAdapter();
        // Up to 250 rounds of a 20 ms sleep and a looper idle, until the loaded rows reach the
        // adapter.
        for (int i = 0; i < 250 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Hangul names come first in their own order, then the Latin name, then the nameless
        // mobile listed by its number. The landline with the 02 prefix is left out, and the page's
        // own contact is merged in.
        assertEquals("김민수,이영희,홍길동,Alice,010-9999-0000", names(adapter));
        // Positions 0 to 2 are Hangul and position 3 is the Latin name. So position 3 maps to
        // section A and position 2 to the section just before it.
        int latin = java.util.Arrays.asList((Object[]) adapter.getSections()).indexOf("A");
        assertEquals(latin, adapter.getSectionForPosition(3));
        assertEquals(latin - 1, adapter.getSectionForPosition(2));

        ((EditText) picker.findViewById(R.id.contactSearchEditText)).setText("ㅇㅇ");
        assertEquals("이영희", names(adapter));
        // Clicking that row adds it to the page's own contact, making two picks, the maximum asked
        // for.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);

        picker.findViewById(R.id.contactComplete).performClick();

        String script = GlobalWebViewActivityTest.lastScript(activity);
        String prefix = "javascript:try{tmall.order.dlvInfo.contactList('";
        assertTrue(script, script.startsWith(prefix));
        // The payload between the prefix and the closing quote is URL-encoded JSON. Decoded, it
        // lists the picked contacts with the page's contact first and the dashes stripped from
        // every number.
        String sent = URLDecoder.decode(script.substring(prefix.length(), script.indexOf("');")), "utf-8");
        assertEquals("{\"contactList\":[{\"name\":\"홍길동\",\"phone\":\"01012345678\"},"
                + "{\"name\":\"이영희\",\"phone\":\"01077778888\"}]}", sent);
    }

    /**
     * Joins the names of the adapter's current items with commas in adapter order, so a single
     * string compares the whole list.
     */
    private static String names(ContactView.ContactListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i > 0) out.append(',');
            out.append(((ContactItem) adapter.getItem(i)).getName());
        }
        return out.toString();
    }
}
