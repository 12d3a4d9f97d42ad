/*
 * Shows one sport prescription entry as a list row with a category icon and title, a composed
 * description, a done-count line and a checked toggle, plus edit and delete actions. createView
 * inflates and binds the row and sizes the right-hand panel. showData fills the views from a
 * SportData and attaches click handlers for that position. Toggle, edit and delete clicks go to
 * the OnLocalItemListener passed to the constructor.
 */
package com.tortenix.cr.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ecgmonitorhd.core.adapter.ViewHolderBase;
import com.ecgmonitorhd.core.utils.DensityUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.cr.utils.RunUtils;

/**
 * 说明：体育训练处方适配器控制器
 */

public class ProSportViewHolder extends ViewHolderBase<SportData> {
    @Bind(R.id.iv_pro_type)
    ImageView iv_pro_type;

    @Bind(R.id.tv_section_name)
    TextView tv_section_name;

    @Bind(R.id.tv_item_name)
    TextView tv_item_name;

    @Bind(R.id.tx_domsg)
    TextView tx_domsg;

    @Bind(R.id.tg_checked)
    ToggleButton tg_checked;

    @Bind(R.id.item_left)
    FrameLayout itemLeft;

    @Bind(R.id.item_right)
    LinearLayout itemRight;

    @Bind(R.id.ll_edit)
    LinearLayout ll_edit;

    @Bind(R.id.ll_delete)
    LinearLayout llDelete;

    private OnLocalItemListener listener;

    public ProSportViewHolder(OnLocalItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.item_prosport, null);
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
    public void showData(final int position, final SportData data) {
        // Only types 1 to 3 set a background; any other type keeps whatever background the reused
        // view had.
        switch (data.getSportType()) {
            case 1://有氧运动
                iv_pro_type.setBackgroundResource(R.mipmap.icon_pro_aerobic_sports);
                break;
            case 2://柔韧性项目
                iv_pro_type.setBackgroundResource(R.mipmap.icon_pro_flexibility_sports);
                break;
            case 3://阻抗式运动
                iv_pro_type.setBackgroundResource(R.mipmap.icon_pro_impedance_sports);
                break;
        }
        tv_section_name.setText(RunUtils.getSportTypeDesc(data.getSportType()));
        // For example, item 快走 with length 30, heart rate 100 to 130 and intensity 12 gives
        // 快走运动时长30分钟,心率100~130bpm, then a new line with 强度：12.
        StringBuffer sb = new StringBuffer();
        sb.append(data.getSportItem());
        sb.append("运动时长" + data.getLength() + "分钟");
        // The heart rate range is appended only when the high limit is nonzero; the low limit
        // alone never decides it.
        if (data.getHighHeartRate() != 0)
            sb.append(",心率" + data.getLowHeartRate() + "~" + data.getHighHeartRate() + "bpm");
        sb.append("\n强度：" + data.getRpe());
        tv_item_name.setText(sb.toString());

        // The toggle is set from the item first so a reused row does not keep the previous item's
        // state.
        tg_checked.setChecked(data.isChecked());
        tg_checked.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toggle has already flipped when onClick runs; the item is updated to match,
                // and the listener receives only the position and new state, not the item.
                data.setChecked(tg_checked.isChecked());
                listener.onSportCheckedUser(position, tg_checked.isChecked());
            }
        });

        llDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLocalItemDelete(position, data);
            }
        });

        ll_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLocalItemDEdit(position, data);
            }
        });

        // Shows the planned count and the executed count, for example 共5次，已执行2次 for 5 and 2.
        tx_domsg.setText("共" + data.getTimes() + "次，已执行" + data.getDoTimes() + "次");

    }

    public interface OnLocalItemListener {
        void onLocalItemDelete(int position, SportData data);

        void onLocalItemDEdit(int position, SportData data);

        void onSportCheckedUser(int position, boolean isChecked);
    }

}
