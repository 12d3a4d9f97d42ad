/*
 * Shows a list of SportData items as rows, each with a type icon, a type description, a summary
 * text, a check toggle and a count of total and done times. Rows are reused through a ViewHolder
 * kept in the row's tag. Clicking a toggle writes the new state into the item and reports the
 * position to the OnSportListener. That listener must be set first. addAll refills the held list
 * in place, and the caller then has to notify the adapter.
 */
package com.tortenix.cr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tortenix.cr.R;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.cr.utils.RunUtils;

import java.util.List;

public class SportAdapter extends BaseAdapter {
    List<SportData> sportDataList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Must be set with setOnSportListener before any toggle is clicked, because the click handler
     * calls it without a null check.
     */
    private OnSportListener onSportListener;

    public SportAdapter(List<SportData> sportDataList, Context context) {
        this.sportDataList = sportDataList;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears the held list and copies the given items into it, keeping the same list object, and
     * does not call notifyDataSetChanged. Passing the adapter's own list empties it, because clear
     * runs before addAll.
     */
    public void addAll(List<SportData> sportDataList) {
        this.sportDataList.clear();
        this.sportDataList.addAll(sportDataList);
    }

    @Override
    public int getCount() {
        return sportDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return sportDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sport, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_pro_type = (ImageView) convertView.findViewById(R.id.iv_pro_type);
            viewHolder.tv_section_name = (TextView) convertView.findViewById(R.id.tv_section_name);
            viewHolder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            viewHolder.tg_checked = (ToggleButton) convertView.findViewById(R.id.tg_checked);
            viewHolder.tx_domsg = (TextView) convertView.findViewById(R.id.tx_domsg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SportData data = sportDataList.get(position);
        // Types 1, 2 and 3 pick a background. Any other type leaves a reused row's previous
        // background in place.
        switch (data.getSportType()) {
            case 1:
                viewHolder.iv_pro_type.setBackgroundResource(R.mipmap.icon_pro_aerobic_sports);
                break;
            case 2:
                viewHolder.iv_pro_type.setBackgroundResource(R.mipmap.icon_pro_flexibility_sports);
                break;
            case 3:
                viewHolder.iv_pro_type.setBackgroundResource(R.mipmap.icon_pro_impedance_sports);
                break;
            default:
                break;
        }
        viewHolder.tv_section_name.setText(RunUtils.getSportTypeDesc(data.getSportType()));
        // For example, item "Jog", length 30, heart rate 100 to 140 and rpe 12 give
        // "Jog运动时长30分钟,心率100~140bpm", then a new line with "强度：12". A null item name adds nothing
        // before the duration.
        StringBuffer sb = new StringBuffer();
        sb.append(data.getSportItem() == null ? "" : data.getSportItem());
        sb.append("运动时长" + data.getLength() + "分钟");
        // The heart-rate range is added only when the upper bound is nonzero. The lower bound is
        // not checked.
        if (data.getHighHeartRate() != 0) {
            sb.append(",心率" + data.getLowHeartRate() + "~" + data.getHighHeartRate() + "bpm");
        }
        sb.append("\n强度：" + data.getRpe());
        viewHolder.tv_item_name.setText(sb.toString());
        // Restores the toggle from the item so a reused row shows this item's state. setChecked
        // does not fire the click listener below.
        viewHolder.tg_checked.setChecked(data.isChecked());
        final ViewHolder holder = viewHolder;
        // Replaced on every bind so it closes over the current item and position. By the time
        // onClick runs the toggle has already flipped, so isChecked is the new state. Writing it
        // into the item keeps the state when the row is rebound.
        viewHolder.tg_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.setChecked(holder.tg_checked.isChecked());
                onSportListener.onSportChecked(position, holder.tg_checked.isChecked());
            }
        });
        // For example, times 10 and doTimes 3 give "共10次，已执行3次".
        viewHolder.tx_domsg.setText("共" + data.getTimes()
                + "次，已执行" + data.getDoTimes() + "次");
        return convertView;
    }

    public void setOnSportListener(OnSportListener onSportListener) {
        this.onSportListener = onSportListener;
    }

    public interface OnSportListener {
        void onSportChecked(int pos, boolean isChecked);
    }

    static class ViewHolder {
        private ImageView iv_pro_type;
        private TextView tv_section_name;
        private TextView tv_item_name;
        private ToggleButton tg_checked;
        private TextView tx_domsg;
    }
}
