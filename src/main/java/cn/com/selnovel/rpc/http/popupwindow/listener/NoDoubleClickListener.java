/*
 * Forwards a click to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME milliseconds have
 * passed since the last forwarded click.
 */
package cn.com.selnovel.rpc.http.popupwindow.listener;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public int MIN_CLICK_DELAY_TIME = 800;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // For clicks 500 ms and then 900 ms after an accepted click, the first is dropped without
        // resetting the timer and the second passes, since 900 > 800.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME || currentTime <= 0) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
