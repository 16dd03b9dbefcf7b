package cn.com.selnovel.rpc.http.sms;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.selnovel.rpc.http.h5.GHBDataCallback;
import cn.com.selnovel.rpc.http.utils.GHBLog;

/**
 * 短信监听：在短信库变化时读取收件箱中最新的一条短信
 */
public class GHBSmsContentObserver extends ContentObserver {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static final String[] PROJECTION = {"body", "address", "date"};

    private final ContentResolver contentResolver;
    private final String sender;
    private final GHBDataCallback<String> callback;

    /**
     * Body and date of the last message delivered, so one message raising several changes is
     * delivered once.
     */
    private String smsBody;
    private long smsDate;

    /**
     * @param sender only messages whose address ends with this number are read; empty reads all
     * @param handler the thread onChange runs on
     */
    public GHBSmsContentObserver(Activity activity, String sender, GHBDataCallback<String> callback, Handler handler) {
        super(handler);
        this.contentResolver = activity.getContentResolver();
        this.sender = sender;
        this.callback = callback;
    }

    /**
     * The body of the last message found, null when none was found yet.
     */
    public String getSMS() {
        return smsBody;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(sender)) {
            // A number may be stored with a country prefix, e.g. "+8695588" for "95588".
            selection = "address LIKE ?";
            selectionArgs = new String[]{"%" + sender};
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(SMS_INBOX, PROJECTION, selection, selectionArgs, "date desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String body = cursor.getString(cursor.getColumnIndex("body"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            if (body == null || (body.equals(smsBody) && date == smsDate)) {
                return;
            }
            smsBody = body;
            smsDate = date;
            GHBLog.debug("GHBSmsContentObserver", "new sms found");
            if (callback != null) {
                callback.onResponse(body);
            }
        } catch (Exception e) {
            GHBLog.error("GHBSmsContentObserver", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
