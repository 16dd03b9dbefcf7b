/*
 * Callback for a long-pressed row, receiving its view and position; the void return cannot consume
 * the event.
 */
package cn.com.selnovel.rpc.http.adapter;

import android.view.View;

public interface RecyclerItemLongClickListener {
    public void onItemLongClick(View view, int position);
}
