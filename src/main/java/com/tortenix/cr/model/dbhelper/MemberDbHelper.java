package com.tortenix.cr.model.dbhelper;

import android.content.Context;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.model.gbean.DaoSession;
import com.tortenix.cr.model.gbean.Member;
import com.tortenix.cr.model.gbean.MemberDao;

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
     * Unsynchronized singleton. Only the first caller's context is kept and used.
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
        Member old = findMember(member.getFid());
        if (old != null) {
            delete(old);
        }
        memberDao.insert(member);
    }

    /**
     * Returns the first match, or null when none exists.
     */
    public Member findMember(Integer fid) {
        List<Member> lists = memberDao.queryBuilder().where(MemberDao.Properties.Fid.eq(fid)).list();
        if (lists != null && lists.size() > 0) {
            return lists.get(0);
        }
        return null;
    }

    public void update(Member member) {
        memberDao.update(member);
    }

    public void delete(Member member) {
        memberDao.delete(member);
    }

    public void deleteAll() {
        memberDao.deleteAll();
    }
}
