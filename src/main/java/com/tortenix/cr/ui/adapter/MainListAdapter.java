/*
 * Shows a list of ECG run records, one row per record. getView reuses a row view through a
 * ViewHolder kept in the row's tag, then fills in the sport icon, collect time, duration and
 * upload state. The upload state comes from the record's status and from whether UploadService's
 * task map currently has the record's getOssKey value as a key. It ends with exactly one of three
 * views shown: wave progress, the error tag or the analysis panel. setEcgRunDataList swaps in new
 * data and redraws.
 */
package com.tortenix.cr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecgmonitorhd.core.utils.DateUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.service.UploadService;
import com.tortenix.cr.widget.WaveView;

import java.util.Calendar;
import java.util.List;

public class MainListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so rows show whatever the caller's list holds when drawn. It
     * must not be null, since getCount calls size on it.
     */
    List<EcgRunData> ecgRunDataList;
    private LayoutInflater mInflater;
    private Context context;

    public MainListAdapter(List<EcgRunData> ecgRunDataList, Context context) {
        this.ecgRunDataList = ecgRunDataList;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the list redraws from the new data.
     * Later changes to the old list no longer show.
     */
    public void setEcgRunDataList(List<EcgRunData> ecgRunDataList) {
        this.ecgRunDataList = ecgRunDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ecgRunDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return ecgRunDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's own id rather than its position, so the value stays with the
        // record if the list order changes.
        return ecgRunDataList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once. The references go into a
        // ViewHolder stored as the row's tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_st = (ImageView) convertView.findViewById(R.id.iv_st);
            viewHolder.tvCollectTime = (TextView) convertView.findViewById(R.id.tv_collect_time);
            viewHolder.tv_sumtime = (TextView) convertView.findViewById(R.id.tv_sumtime);
            viewHolder.iv_tag = convertView.findViewById(R.id.iv_tag);
            viewHolder.wave_view = (WaveView) convertView.findViewById(R.id.wave_view);
            viewHolder.rl_analysis = (RelativeLayout) convertView.findViewById(R.id.rl_analysis);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final EcgRunData itemData = ecgRunDataList.get(position);
        // Only types 3, 7 and 9 set an icon. Any other value leaves the image as it was, which on
        // a reused row is the previous record's icon.
        switch (itemData.getSportType()) {
            case 3:
                viewHolder.iv_st.setImageResource(R.mipmap.icon_main_run);
                break;
            case 7:
                viewHolder.iv_st.setImageResource(R.mipmap.icon_main_walk);
                break;
            case 9:
                viewHolder.iv_st.setImageResource(R.mipmap.icon_main_custody);
                break;
            default:
                break;
        }
        Calendar cal = Calendar.getInstance();
        if (itemData.getCollectTime() != null) {
            cal.setTimeInMillis(itemData.getCollectTime().getTime());
        }
        // A null collect time clears the text, so a reused row does not keep an earlier record's
        // date.
        if (itemData.getCollectTime() != null) {
            viewHolder.tvCollectTime.setText(DateUtils.convert2DateString(itemData.getCollectTime()));
        } else {
            viewHolder.tvCollectTime.setText("");
        }

        //已上传过数据
        if (itemData.getStatus() == 1) {
            // Each branch below sets all three of wave_view, iv_tag and rl_analysis, leaving
            // exactly one visible, so no branch inherits visibility from a reused row. An uploaded
            // record pins the wave at 100.
            viewHolder.wave_view.setProgress(100);
            viewHolder.wave_view.setVisibility(View.VISIBLE);
            viewHolder.iv_tag.setVisibility(View.GONE);
            viewHolder.rl_analysis.setVisibility(View.GONE);
        } else if (itemData.getStatus() == 2) {
            //上传出错
            // Status 2 shows only the error tag. Any status other than 1 and 2 falls through to
            // the upload-task check below.
            viewHolder.wave_view.setVisibility(View.GONE);
            viewHolder.iv_tag.setVisibility(View.VISIBLE);
            viewHolder.rl_analysis.setVisibility(View.GONE);
        }
        else {
            //已经添加到上传任务中
            if (UploadService.getUploadTasksMap() != null
                    && UploadService.getUploadTasksMap().keySet().contains(itemData.getOssKey())) {
                // Reached only while the record's OSS key is a key in the upload task map. A null
                // progress (none reported yet) shows 0, not what a reused row last had.
                viewHolder.wave_view.setProgress(itemData.getProgress() == null ? 0 : itemData.getProgress());
                viewHolder.wave_view.setVisibility(View.VISIBLE);
                viewHolder.iv_tag.setVisibility(View.GONE);
                viewHolder.rl_analysis.setVisibility(View.GONE);
            } else {
                // The record is not uploaded, not in error and not in the task map, so only the
                // analysis panel shows.
                viewHolder.wave_view.setVisibility(View.GONE);
                viewHolder.iv_tag.setVisibility(View.GONE);
                viewHolder.rl_analysis.setVisibility(View.VISIBLE);
            }
        }
        // The record length is multiplied by 1000 before DateUtils.getDateFormat4 formats it; for
        // example, a length of 90 is passed as 90000.
        viewHolder.tv_sumtime.setText(DateUtils.getDateFormat4(
                itemData.getLength() * 1000));
        return convertView;
    }

    /**
     * Per-row cache of child view references, kept in the row view's tag between getView calls.
     */
    static class ViewHolder {
        private ImageView iv_st;
        private TextView tvCollectTime;
        private TextView tv_sumtime;
        private View iv_tag;
        private WaveView wave_view;
        private RelativeLayout rl_analysis;
    }
}
