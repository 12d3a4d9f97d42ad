/*
 * Shows one custom prescription as a list row with its name, last update time, a default checkbox
 * and a delete area. createView inflates the row, binds the annotated fields and sizes the
 * right-hand panel. showData then fills the views for one item and attaches click handlers that
 * carry that item's position. Delete and default-toggle clicks go to the OnLocalItemListener
 * supplied at construction.
 */
package com.tortenix.cr.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ecgmonitorhd.core.adapter.ViewHolderBase;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.DensityUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.model.gbean.RecipeData;

/**
 * 说明：定制处方viewholder
 */
public class CustomRecipeViewHolder extends ViewHolderBase<RecipeData> {

    @Bind(R.id.tv_recipe_name)
    TextView tv_recipe_name;

    @Bind(R.id.tv_recipe_time)
    TextView tv_recipe_time;

    @Bind(R.id.ch_tag)
    CheckBox ch_tag;

    @Bind(R.id.tx_tag)
    TextView tx_tag;

    @Bind(R.id.item_left)
    FrameLayout itemLeft;

    @Bind(R.id.item_right)
    LinearLayout itemRight;

    @Bind(R.id.ll_delete)
    LinearLayout llDelete;

    private OnLocalItemListener listener;

    public CustomRecipeViewHolder(OnLocalItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.item_custom_recipe, null);
        // Binding must come before itemRight is used below, since the field is null until then.
        ButterKnife.bind(this, view);
        // 重新设置宽度和高度
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(EcgCRApplication.context(), 60),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The right-hand panel gets a fixed width of 60 dp converted to pixels and the full row
        // height; its top and bottom margins are both 0 dp.
        linearParams.setMargins(0, DensityUtils.dip2px(EcgCRApplication.context(), 0), 0, DensityUtils.dip2px(EcgCRApplication.context(), 0));

        itemRight.setLayoutParams(linearParams);
        return view;
    }

    @Override
    public void showData(final int position, final RecipeData itemData) {

        tv_recipe_name.setText(itemData.getProName()); // 显示处方名称
        tv_recipe_time.setText(DateUtils.convert2DateString(itemData.getUpdateTime())); // 显示创建及修改时间
        // Only the value 1 marks the default; every other value shows an unchecked box labelled as
        // an offer to set it.
        if (itemData.getIsDefault() == 1) {
            ch_tag.setChecked(true);
            tx_tag.setText("默认处方");
        } else {
            ch_tag.setChecked(false);
            tx_tag.setText("设为默认");
        }

        // Handlers are attached on every showData call so a reused row reports the position and
        // item it currently shows.
        llDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLocalItemDelete(position, itemData);
            }
        });

        ch_tag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state; the item is updated in place before the listener hears of it.
                if (ch_tag.isChecked()) {
                    itemData.setIsDefault(1);
                } else {
                    itemData.setIsDefault(0);
                }
                listener.onLocalItemSetDefault(position, itemData);
            }
        });

    }

    public interface OnLocalItemListener {
        void onLocalItemDelete(int position, RecipeData data);
        void onLocalItemSetDefault(int position, RecipeData data);
    }

}
