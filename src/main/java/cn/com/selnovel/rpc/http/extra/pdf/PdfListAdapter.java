package cn.com.selnovel.rpc.http.extra.pdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;

import java.util.List;
import java.util.Locale;

/**
 * PDF文件列表适配器。It shows the caller's list itself, not a copy. The row count is taken from
 * the list at construction and at each notifyDataSetChanged, so items added meanwhile appear
 * with the next notify. A row shows the file name and its size.
 */
public class PdfListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<PdfFileInfo> dataList;
    private int count;

    public PdfListAdapter(Context context, List<PdfFileInfo> dataList) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.count = dataList == null ? 0 : dataList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        count = dataList == null ? 0 : dataList.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public PdfFileInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pdf_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_pdf_name);
            holder.tvSize = convertView.findViewById(R.id.tv_pdf_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PdfFileInfo info = getItem(position);
        holder.tvName.setText(info.getFileName());
        holder.tvSize.setText(formatSize(info.getFileLength()));
        return convertView;
    }

    /**
     * Bytes as text with one decimal, e.g. 12595 gives "12.3 KB"; under 1 KB the bytes are shown
     * as they are, e.g. "512 B".
     */
    static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvSize;
    }
}
