/*
 * Callback for a tapped row, receiving its item view and adapter position.
 */
package cn.com.selnovel.rpc.http.adapter;

import android.view.View;

public interface RecyclerItemClickListener {
    public void onItemClick(View view, int position);
}
