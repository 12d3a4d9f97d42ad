/*
 * Lists family members in one of two modes, chosen by the chose extra. In pick mode, tapping a
 * member returns that member's details to the caller as a result; otherwise the tap opens the
 * member's edit screen. MemberManagePresenter is created and initialized in initViewsAndEvents,
 * refreshed in onResume and released in onDestroy. The MemberManageView methods let the presenter
 * drive the screen. update needs the adapter that initializeViews creates.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ecgmonitorhd.core.adapter.ListViewDataAdapter;
import com.ecgmonitorhd.core.adapter.ViewHolderBase;
import com.ecgmonitorhd.core.adapter.ViewHolderCreator;
import com.ecgmonitorhd.core.netstatus.NetUtils;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.model.gbean.Member;
import com.tortenix.cr.presenter.MemberManagePresenter;
import com.tortenix.cr.presenter.impl.MemberManagePresenterImpl;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.ui.viewholder.MemberViewHolder;
import com.tortenix.cr.view.MemberManageView;

import java.util.List;

/**
 * 家庭成员列表页
 */
public class MemberManageActivity extends BaseActivity implements MemberManageView {
    @Bind(R.id.lv_member)
    ListView lvMember;

    public static final String KEY_FID = "fid";
    private MemberManagePresenter memberManagePresenter;
    private ListViewDataAdapter<Member> memberListViewDataAdapter;
    public static final String KEY_CHOSE = "chose";
    /**
     * Stays false unless the caller passes true under KEY_CHOSE; getBoolean returns false when the
     * key is absent.
     */
    public boolean isChosen = false;

    @OnClick(R.id.ibtn_add_member)
    void addMemberAction() {
        // The empty bundle opens the edit screen without a fid, unlike a row tap in manage mode,
        // which passes one.
        Bundle bd = new Bundle();
        readyGo(UserInfoManageActivity.class, bd);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        isChosen = extras.getBoolean(KEY_CHOSE);
    }

    @OnItemClick(R.id.lv_member)
    void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is an index straight into the adapter's data list. Pick mode returns fid,
        // name, sex and an age computed from the birthday, then finishes; manage mode passes only
        // the fid.
        if (isChosen) {
            //用户选择
            Intent intent = new Intent();
            intent.putExtra(KEY_FID, memberListViewDataAdapter.getDataList().get(position).getFid());
            intent.putExtra("name", memberListViewDataAdapter.getDataList().get(position).getName());
            intent.putExtra("sex", memberListViewDataAdapter.getDataList().get(position).getGender());
            intent.putExtra("age", DateUtils.getAge(memberListViewDataAdapter.getDataList().get(position).getBirthday()));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            //用户管理
            Bundle bd = new Bundle();
            bd.putInt(KEY_FID, memberListViewDataAdapter.getDataList().get(position).getFid());
            readyGo(UserInfoManageActivity.class, bd);
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_member_manage;
    }

    @Override
    protected void initViewsAndEvents() {
        memberManagePresenter = new MemberManagePresenterImpl(this);
        memberManagePresenter.initialized();

    }

    @Override
    protected void onResume() {
        super.onResume();
        memberManagePresenter.update();
    }

    @Override
    public void initializeViews() {
        if (tvTitle != null) {
            tvTitle.setText("亲友列表");
        }

        // Each row gets a new MemberViewHolder. The adapter stays empty until update fills it.
        memberListViewDataAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<Member>() {
            @Override
            public ViewHolderBase<Member> createViewHolder(int position) {

                return new MemberViewHolder();
            }
        });

        lvMember.setAdapter(memberListViewDataAdapter);

        if (!NetUtils.isNetworkAvailable(this)) {
            showToast("网络不可用");
        }

    }

    @Override
    public void update(List<Member> list) {
        // Clearing and then adding replaces the contents of the list object the adapter already
        // reads from; notifyDataSetChanged then redraws the rows.
        memberListViewDataAdapter.getDataList().clear();
        memberListViewDataAdapter.getDataList().addAll(list);
        memberListViewDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void loading(String msg) {
        showLoading(msg);
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    protected void onDestroy() {

        // The null check covers a destroy that happens before initViewsAndEvents has created the
        // presenter.
        if (memberManagePresenter != null) {
            memberManagePresenter.onDestory();
        }

        super.onDestroy();
    }
}
