/*
 * Generic RecyclerView adapter that keeps its items in mList and hands view creation and binding
 * to subclasses through the two abstract *Event methods. After each bind it attaches the click and
 * long-click listeners, if they are set. setDateList either replaces or appends the items, then
 * refreshes the whole list.
 */
package cn.com.selnovel.rpc.http.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * 数据源
     */
    protected List<T> mList = new ArrayList<>();

    private RecyclerItemClickListener itemClickListener;

    private RecyclerItemLongClickListener itemLongClickListener;

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolderEvent(parent, viewType);
    }

    public abstract CommonViewHolder onCreateViewHolderEvent(ViewGroup parent, final int viewType);


    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        onBindViewHolderEvent(holder, position);
        // Listeners are checked at bind time, so one set later only reaches rows bound afterwards.
        // The position reported is the one captured when the row was bound.
        if (itemClickListener != null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getConvertView(), position);
                }
            });
        }

        if (itemLongClickListener != null) {
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.getConvertView(), position);
                    // Returning false leaves the long press unconsumed, so Android may also
                    // deliver a normal click on release.
                    return false;
                }
            });
        }
    }

    public abstract void onBindViewHolderEvent(CommonViewHolder holder, final int position);

    public void setDateList(List<T> data) {
        this.setDateList(data, true);
    }

    /**
     * Null data is ignored. With isClearAll false, [a,b] plus [c] gives [a,b,c]; with true it
     * gives [c].
     */
    public void setDateList(List<T> data, boolean isClearAll) {
        if (data == null) {
            return;
        }
        if (this.mList != null) {

            if (isClearAll) {
                mList.clear();
            }
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Null comes back only for an empty list; an out-of-range position on a non-empty list
        // throws, so check isOutOfIndex first.
        return getItemCount() == 0 ? null : mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(RecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(RecyclerItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * True for a negative position or one at or past the size, e.g. 3 in a list of 3.
     */
    public boolean isOutOfIndex(int position) {
        if (mList == null || position < 0 || position >= mList.size())
            return true;
        return false;
    }
}
