/*
 * Shows one stored ECG run as a list row with a sport icon, collection time, duration and a status
 * indicator, plus delete, download and analysis actions. createView inflates the row, binds the
 * fields and sizes the right-hand panel. showData maps the item's sport type, status, upload state
 * and length onto the views and attaches click handlers for that position. A row that no status
 * rule matches reads UploadService's shared task map and shows upload progress while its oss key
 * is a key there. Clicks are forwarded to the OnLocalItemListener given at construction.
 */
package com.tortenix.cr.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ecgmonitorhd.core.adapter.ViewHolderBase;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.DensityUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.service.UploadService;
import com.tortenix.cr.widget.WaveView;

import java.util.Calendar;

/**
 * 说明：本地条目
 */
public class LocaltemViewHolder extends ViewHolderBase<EcgRunData> {

    @Bind(R.id.tv_collect_time)
    TextView tvCollectTime;

    @Bind(R.id.tv_sumtime)
    TextView tv_sumtime;

    @Bind(R.id.item_left)
    FrameLayout itemLeft;

    @Bind(R.id.item_right)
    LinearLayout itemRight;

    @Bind(R.id.wave_view)
    WaveView wave_view;

    @Bind(R.id.iv_tag)
    View iv_tag;

    @Bind(R.id.iv_st)
    ImageView iv_st;

    @Bind(R.id.ll_download)
    LinearLayout lldownload;

    @Bind(R.id.ll_delete)
    LinearLayout llDelete;

    @Bind(R.id.rl_analysis)
    RelativeLayout rl_analysis;

    private OnLocalItemListener listener;

    public LocaltemViewHolder(OnLocalItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.item_cloud, null);
        ButterKnife.bind(this, view);
        // 重新设置宽度和高度
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(EcgCRApplication.context(), 120),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The right-hand panel is 120 dp wide and the full row height, with a 5 dp top margin.
        linearParams.setMargins(0, DensityUtils.dip2px(EcgCRApplication.context(), 5), 0, DensityUtils.dip2px(EcgCRApplication.context(), 0));

        itemRight.setLayoutParams(linearParams);
        return view;
    }

    @Override
    public void showData(final int position, final EcgRunData itemData) {

        // Sport types other than 3, 7 and 9 leave the icon as it was, which on a reused row is the
        // previous item's icon.
        switch (itemData.getSportType()) {
            case 3: // 跑步
                iv_st.setImageResource(R.mipmap.icon_main_run);
                break;
            case 7: // 健步
                iv_st.setImageResource(R.mipmap.icon_main_walk);
                break;
            case 9: // 保健
                iv_st.setImageResource(R.mipmap.icon_main_custody);
                break;
            default:
                break;
        }

        Calendar cal = Calendar.getInstance();
        if (itemData.getCollectTime() != null) {
            cal.setTimeInMillis(itemData.getCollectTime().getTime());
        }

        // A missing collect time shows an empty string rather than leaving a reused row's old
        // text.
        if (itemData.getCollectTime() != null) {
            tvCollectTime.setText(DateUtils.convert2DateString(itemData.getCollectTime()));
        } else {
            tvCollectTime.setText("");
        }


        // A null status is written back to the item as 0, so the comparisons below can unbox it.
        if (itemData.getStatus() == null) {
            itemData.setStatus(0);
        }

        // Checks run in order and the first match wins. Status 1 with upload status 2 shows a full
        // wave at 100, status 2 shows only the tag, and status 3 shows only the analysis area. Any
        // other status shows progress if the item's oss key is in the upload task map, else the
        // analysis area. For example, status 1 with upload status 1 falls through and, if its key
        // is not being uploaded, shows the analysis area.
        if (itemData.getStatus() == 1 && itemData.getUploadStatus() != null && itemData.getUploadStatus() == 2) {
            wave_view.setProgress(100);
            wave_view.setVisibility(View.VISIBLE);
            iv_tag.setVisibility(View.GONE);
            rl_analysis.setVisibility(View.GONE);
        } else if (itemData.getStatus() == 2) {
            wave_view.setVisibility(View.GONE);
            iv_tag.setVisibility(View.VISIBLE);
            rl_analysis.setVisibility(View.GONE);
        } else if (itemData.getStatus() == 3) {
            wave_view.setVisibility(View.GONE);
            iv_tag.setVisibility(View.GONE);
            rl_analysis.setVisibility(View.VISIBLE);
        } else if (UploadService.getUploadTasksMap() != null && UploadService.getUploadTasksMap().keySet().contains(itemData.getOssKey())) { // 正在上传中
            // A null progress (no progress reported yet) shows 0, not what a reused view last showed.
            wave_view.setProgress(itemData.getProgress() == null ? 0 : itemData.getProgress());
            wave_view.setVisibility(View.VISIBLE);
            iv_tag.setVisibility(View.GONE);
            rl_analysis.setVisibility(View.GONE);
        } else {
            wave_view.setVisibility(View.GONE);
            iv_tag.setVisibility(View.GONE);
            rl_analysis.setVisibility(View.VISIBLE);
        }

        // Length is multiplied by 1000 before formatting, so a length of 90 is passed as 90000.
        tv_sumtime.setText(DateUtils.getDateFormat4(itemData.getLength() * 1000));

        // Handlers are re-attached on every showData call so each click reports the current
        // position and item.
        llDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLocalItemDelete(position, itemData);
            }
        });

        lldownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLocalItemDownload(position, itemData);
            }
        });

        rl_analysis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLocaclItemAnysis(position, itemData);
            }
        });

    }

    public interface OnLocalItemListener {
        void onLocalItemDelete(int position, EcgRunData data);

        void onLocaclItemAnysis(int position, EcgRunData data);

        void onLocalItemDownload(int position, EcgRunData data);
    }

}
