/*
 * Binds scan records to rows of the history ListView, one check_list layout per row showing time,
 * content, a type icon and a checkbox. It reads the caller's list directly, so it shows any change
 * the caller makes once notifyDataSetChanged is called. Row views are recycled through a
 * ViewHolder kept in the view's tag, and every field, including the checkbox state and visibility,
 * is rewritten on each bind.
 */
package com.ixleto.qrcodescan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleto.qrcodescan.models.DataHolder;

import java.util.List;

public class ListitemAdapter extends BaseAdapter {

    /**
     * The caller's list, not a copy; positions index straight into it.
     */
    private List<DataHolder> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ListitemAdapter(Context context, List<DataHolder> list) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public ListitemAdapter(Context context, List<DataHolder> list, boolean isCheckShowed) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change after deletions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches child views only for a new row; recycled rows reuse the ViewHolder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.check_list, null);
            holder.mTypeIv = convertView.findViewById(R.id.type_iv);
            holder.mTitle = convertView.findViewById(R.id.title);
            holder.mSubTitle = convertView.findViewById(R.id.subtitle);
            holder.mCheckBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 类型2显示图片图标，其余显示扫码图标
        if (mList.get(position).getType() == 2) {
            holder.mTypeIv.setImageResource(R.drawable.icon_pic);
        } else {
            holder.mTypeIv.setImageResource(R.drawable.icon_scan);
        }
        holder.mTitle.setText(mList.get(position).timeStr);
        holder.mSubTitle.setText(mList.get(position).contentStr);
        // Both checked state and visibility are set on every bind, because a recycled view may
        // still carry another record's state.
        holder.mCheckBox.setChecked(mList.get(position).checked);
        if (mList.get(position).isCheckShow()) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that binding skips findViewById lookups.
     */
    public class ViewHolder {
        public CheckBox mCheckBox;
        public ImageView mTypeIv;
        public TextView mTitle;
        public TextView mSubTitle;
    }
}
