/*
 * Drives the family member list. update first shows the members stored in MemberDbHelper, then
 * asks the server through SplashInteractor.synFamilyMember. On a "1" reply it replaces the local
 * table with the server's list and shows the stored rows again. The single subscriber field is
 * shared by update and onDestory, so at most one refresh is observed at a time. initialized only
 * sets up the view and does not load data.
 */
package com.tortenix.cr.presenter.impl;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.interactor.SplashInteractor;
import com.tortenix.cr.interactor.impl.SplashInteractorImpl;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
import com.tortenix.cr.model.response.GetFamilyResponse;
import com.tortenix.cr.presenter.MemberManagePresenter;
import com.tortenix.cr.view.MemberManageView;

import rx.Subscriber;

/**
 * 说明：家庭成员列表，先显示本地成员，再从服务器刷新
 */
public class MemberManagePresenterImpl implements MemberManagePresenter {

    private MemberManageView memberManageView;
    private SplashInteractor splashInteractor;
    private Subscriber<GetFamilyResponse> subscriber;

    public MemberManagePresenterImpl(MemberManageView memberManageView) {
        this.memberManageView = memberManageView;
        this.splashInteractor = new SplashInteractorImpl();
    }

    @Override
    public void initialized() {
        memberManageView.initializeViews();
    }

    @Override
    public void update() {
        // The helper is final so the anonymous subscriber below can use it for the table update.
        final MemberDbHelper memberDbHelper = MemberDbHelper.getInstance(EcgCRApplication.context());
        // Shows stored rows at once, even before any server reply and even if the request later
        // fails.
        memberManageView.update(memberDbHelper.findAll());
        // Drops the previous refresh before starting a new one. Without this, a slower earlier
        // reply could overwrite the table after a newer one.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        memberManageView.loading("加载中...");
        subscriber = new Subscriber<GetFamilyResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure only the message changes. The local list shown earlier stays on
                // screen.
                memberManageView.dismissLoading();
                memberManageView.showMessage("获取亲友列表失败");
            }

            @Override
            public void onNext(GetFamilyResponse response) {
                memberManageView.dismissLoading();
                // A reply other than "1" shows the server's resultMsg and leaves the stored
                // members untouched.
                if (!"1".equals(response.getResultCode())) {
                    memberManageView.showMessage(response.getResultMsg());
                    return;
                }
                // A null list keeps the local rows. An empty list reaches replaceFamily, which
                // deletes every member and inserts none.
                if (response.getList() != null) {
                    memberDbHelper.replaceFamily(response.getList());
                }
                // Shows the list read back from the database rather than the reply, so the screen
                // matches what was stored. If the reply repeats an id, only one row appears.
                memberManageView.update(memberDbHelper.findAll());
            }
        };
        splashInteractor.synFamilyMember(subscriber);
    }

    @Override
    public void onDestory() {
        // Unsubscribing keeps a late reply from writing to the table or touching the view after
        // the screen is gone.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
