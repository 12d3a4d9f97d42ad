/*
 * Builds the list row for one family member: createView inflates item_member and binds its two
 * texts, and showData writes the name and a line of gender and age.
 */
package com.tortenix.cr.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ecgmonitorhd.core.adapter.ViewHolderBase;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.model.gbean.Member;

/**
 * 说明：家庭成员列表viewholder
 */
public class MemberViewHolder extends ViewHolderBase<Member> {

    @Bind(R.id.tv_member_name)
    TextView tvMemberName;

    @Bind(R.id.tv_member_info)
    TextView tvMemberInfo;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // Inflated with no parent, so layout parameters on the item's root are not applied.
        View view = layoutInflater.inflate(R.layout.item_member, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void showData(int position, Member data) {
        tvMemberName.setText(data.getName());
        // 1 = 男, 2 = 女
        String sex = Integer.valueOf(1).equals(data.getGender()) ? "男" : (Integer.valueOf(2).equals(data.getGender()) ? "女" : "");
        // trim drops the leading space when the gender is unknown: "" + " " + 30 + "岁" gives "
        // 30岁", shown as "30岁".
        tvMemberInfo.setText((sex + " " + DateUtils.getAge(data.getBirthday()) + "岁").trim());
    }
}
