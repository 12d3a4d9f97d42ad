/*
 * Keeps the family members in the local database through one MemberDao, taken from the
 * application's DaoSession on the first getInstance call. For the app a member is keyed by fid,
 * the server's patient id: insert deletes the first row with the same fid before adding the new
 * one, and findMember returns that first match. replaceFamily clears the table and rebuilds it
 * from the server's PatientInfo list through insert. getInstance must run before any other method,
 * since it sets the dao.
 */
package com.tortenix.cr.model.dbhelper;

import android.content.Context;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.model.gbean.DaoSession;
import com.tortenix.cr.model.gbean.Member;
import com.tortenix.cr.model.gbean.MemberDao;
import com.tortenix.cr.model.response.PatientInfo;

import java.util.List;

/**
 * Process-wide singleton wrapping MemberDao: the family members.
 */
public class MemberDbHelper {
    private MemberDao memberDao;
    private static Context mContext;
    private static MemberDbHelper instance;

    private MemberDbHelper() {

    }

    /**
     * Not synchronized. Only the first call's context is used, and it is kept in a static field.
     */
    public static MemberDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MemberDbHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoSession daoSession = EcgCRApplication.getDaoSession(mContext);
            instance.memberDao = daoSession.getMemberDao();
        }
        return instance;
    }

    public List<Member> findAll() {
        return memberDao.loadAll();
    }

    /**
     * Replaces by fid: an existing row with the same fid is deleted before the insert.
     */
    public void insert(Member member) {
        // Only the first row with this fid is deleted, so any other row that shares the fid stays.
        Member old = findMember(member.getFid());
        if (old != null) {
            memberDao.delete(old);
        }
        memberDao.insert(member);
    }

    public Member findMember(Integer fid) {
        // Several rows can share a fid, for example ones saved through update, which keys on the
        // row id. The first row the query returns wins.
        List<Member> lists = memberDao.queryBuilder().where(MemberDao.Properties.Fid.eq(fid)).list();
        if (lists != null && lists.size() > 0) {
            return lists.get(0);
        }
        return null;
    }

    /**
     * A member without a row (no id yet) is added.
     */
    public void update(Member member) {
        memberDao.insertOrReplace(member);
    }

    /**
     * 服务器的家庭成员列表替换本地成员
     */
    public void replaceFamily(List<PatientInfo> list) {
        // The table is emptied first, so an empty list leaves no members. If the server lists id 5
        // twice, the second entry's insert deletes the first, and one row remains.
        memberDao.deleteAll();
        for (PatientInfo info : list) {
            Member member = new Member();
            member.setFid(info.getId());
            member.setName(info.getPatientName());
            member.setGender(info.getPatientSex());
            member.setBirthday(info.getBirthday());
            member.setHeight(info.getHeight());
            member.setWeight(info.getWeight());
            member.setMobile(info.getMobile());
            member.setEmail(info.getEmail());
            insert(member);
        }
    }
}
