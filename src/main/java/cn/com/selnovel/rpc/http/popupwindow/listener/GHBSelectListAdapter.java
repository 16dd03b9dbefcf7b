/*
 * Binds a list of strings into rows, optionally masking values by length, bolding the current row
 * and hiding the divider under the last row. The current row is found by matching curAccount
 * against the row text, or failing that by curIndex. setCurAccount clears the index and the
 * masking flag, so call it before setCurIndex or setPhoneOridcard. None of these setters refreshes
 * the list by itself.
 */
package cn.com.selnovel.rpc.http.popupwindow.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.adapter.CommonRecyclerViewAdapter;
import cn.com.selnovel.rpc.http.adapter.CommonViewHolder;
import cn.com.selnovel.rpc.http.utils.GHBSafetyUtil;

public class GHBSelectListAdapter extends CommonRecyclerViewAdapter<String> {

    private Context context;
    private String curAccount;
    /**
     * -1 means no row is chosen by position.
     */
    private int curIndex = -1;
    private boolean phoneOridcard;

    /**
     * Resets the index and masking, so a later account change undoes an earlier
     * setPhoneOridcard(true).
     */
    public void setCurAccount(String curAccount) {
        this.curAccount = curAccount;
        this.curIndex = -1;
        this.phoneOridcard = false;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public void setPhoneOridcard(boolean phoneOridcard) {
        this.phoneOridcard = phoneOridcard;
    }

    public GHBSelectListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolderEvent(CommonViewHolder holder, int posion) {
        if (phoneOridcard) {
            // Only 11-character values (phone) and 18-character values (ID card) are masked; other
            // values are shown as they are.
            if (getItem(posion).length() == 11) {//手机号脱敏
                // Only the length is checked: any 11-character string, digits or not, goes through
                // phoneSafety.
                holder.setText(R.id.tv_item, GHBSafetyUtil.phoneSafety(getItem(posion)));
            } else if (getItem(posion).length() == 18) {
                holder.setText(R.id.tv_item, GHBSafetyUtil.idcardSafety(getItem(posion)));
            } else {
                holder.setText(R.id.tv_item, getItem(posion));
            }
        } else {
            holder.setText(R.id.tv_item, getItem(posion));
        }

        TextView curTextView = holder.getView(R.id.tv_item);

        // Bold is set on the recycled view's Paint, so every branch must set it; without the false
        // case a reused row would stay bold. A value match wins over the index, and every row
        // equal to curAccount is bolded.
        if (!TextUtils.isEmpty(curAccount) && curAccount.equals(getItem(posion))) {
            curTextView.getPaint().setFakeBoldText(true);
        } else if (curIndex >= 0 && curIndex < getItemCount() && curIndex == posion) {
            curTextView.getPaint().setFakeBoldText(true);
        } else {
            curTextView.getPaint().setFakeBoldText(false);
        }

        // With 5 items, position 4 hides its divider; the else branch restores the divider when
        // that view is recycled for another row.
        if (posion == getItemCount() - 1) {
            holder.getView(R.id.v_divider).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.v_divider).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolderEvent(ViewGroup parent, int viewType) {
        return CommonViewHolder.createViewHolder(context, parent, R.layout.base_recycle_item_select_list_layout);
    }
}
