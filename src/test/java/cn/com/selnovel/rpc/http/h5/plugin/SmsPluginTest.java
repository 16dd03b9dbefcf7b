package cn.com.selnovel.rpc.http.h5.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.TestApps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GHBSmsPlugin with GHBSmsContentObserver, on a page opened by the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SmsPluginTest {

    /**
     * The asserted request must match this array in this order, and the grant codes are given in
     * the same order.
     */
    private static final String[] SMS_PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};

    /** The phone's SMS store: rows of address, body, date; each insert notifies content://sms/inbox. */
    public static class SmsProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order as address, body and date (a Long); query sorts copies
         * of them.
         */
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<Object[]> found = new ArrayList<>();
            for (Object[] row : rows) {
                // The one selection the observer makes: "address LIKE ?" with "%number".
                if (selection == null || ((String) row[0]).endsWith(selectionArgs[0].substring(1))) {
                    found.add(row);
                }
            }
            // Sorting by date with the newest first puts the latest message in the cursor's first
            // row, e.g. dates 1001 and 1002 come out as 1002, then 1001.
            found.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
            // Column order matches the row layout, so each row lands under address, body and date.
            MatrixCursor cursor = new MatrixCursor(new String[]{"address", "body", "date"});
            for (Object[] row : found) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new Object[]{values.getAsString("address"), values.getAsString("body"), values.getAsLong("date")});
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public final PluginPage page = PluginPage.home();
    /**
     * Incremented for each message, so every message is newer than the one before it: 1000, 1001,
     * 1002 and so on.
     */
    private long date = 1000;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // Denied at first, so a register call must ask for the permissions; the second test grants
        // them itself.
        page.permit(false, SMS_PERMISSIONS);
    }

    private void receiveSms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date++);
        page.application.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        // Lets the observer's callback and the plugin's answer run before the caller asserts.
        TestApps.settle();
    }

    @Test
    public void grantedRegisterAnswersEachMessageFromSenderUntilUnregistered() {
        page.call("ghb_smsInterceptionRegister", "{\"sender\":\"95588\"}");
        assertArrayEquals(SMS_PERMISSIONS, page.requested());
        page.answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // A grant alone answers nothing, because answers come only when messages arrive.
        assertEquals(0, page.results.size());

        // A sender that does not end in the registered number is ignored.
        receiveSms("10086", "not from the bank");
        assertEquals(0, page.results.size());
        // A prefixed address still ends with the sender, so it is answered with its body.
        receiveSms("+8695588", "code 1234");
        assertEquals(1, page.results.size());
        assertEquals("code 1234", page.last().getString("result"));
        receiveSms("95588", "code 5678");
        assertEquals("code 5678", page.last().getString("result"));

        // getSms answers with the newest matching body, which the provider's ordering puts first.
        page.call("ghb_getSms", "{}");
        assertEquals("ghb_getSms", page.results.get(page.results.size() - 1).getString("action"));
        assertEquals("code 5678", page.last().getString("result"));

        page.call("ghb_smsInterceptionUnregister", "{}");
        // Unregistering answers error "0".
        assertEquals("0", page.last().getString("error"));
        int answered = page.results.size();
        receiveSms("95588", "after unregister");
        assertEquals(answered, page.results.size());
    }

    @Test
    public void registeringAgainOrClosingThePageLeavesNoEarlierObserver() {
        // Granted up front, so registering proceeds without a permission request.
        page.permit(true, SMS_PERMISSIONS);
        page.call("ghb_smsInterceptionRegister", "{\"sender\":\"95588\"}");
        // Registering a second time would produce two answers per message if the first observer
        // were still registered.
        page.call("ghb_smsInterceptionRegister", "{\"sender\":\"95588\"}");
        receiveSms("95588", "code 1234");
        assertEquals(1, page.results.size());

        // Closing the page must also drop its observer, so the next message adds nothing.
        page.page.exitPage();
        receiveSms("95588", "code 5678");
        assertEquals(1, page.results.size());
    }

    @Test
    public void deniedRegisterShowsTipAndAnswers14() {
        page.call("ghb_smsInterceptionRegister", "{\"sender\":\"95588\"}");
        // Both permissions are denied.
        page.answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals(page.activity.getString(R.string.h5_no_read_sms_permissions), PluginPage.latestDialogTitle());
        assertEquals("14", page.last().getString("error"));

        // After a denial no observer is registered, so the only result stays the error answer.
        receiveSms("95588", "code 1234");
        assertEquals(1, page.results.size());
    }
}
