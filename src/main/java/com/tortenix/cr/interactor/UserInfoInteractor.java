package com.tortenix.cr.interactor;

import com.tortenix.cr.model.gbean.Member;
import com.tortenix.cr.model.response.Result;

import rx.Subscriber;

/**
 * 成员信息: edits of a member and new family members, sent to the server.
 */
public interface UserInfoInteractor {

    void updateUserInfo(Member member, Subscriber<Result> subscriber);

    void addFamilyMember(Member member, Subscriber<Result> subscriber);
}
