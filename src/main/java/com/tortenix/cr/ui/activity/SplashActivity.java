package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.Bind;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.interactor.SplashInteractor;
import com.tortenix.cr.interactor.impl.SplashInteractorImpl;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
import com.tortenix.cr.model.gbean.Users;
import com.tortenix.cr.model.response.GetFamilyResponse;
import com.tortenix.cr.model.response.GetPatientInfoResponse;
import com.tortenix.cr.model.response.GetVersionInfoResponse;
import com.tortenix.cr.model.response.PatientInfo;
import com.tortenix.cr.ui.base.NobarBaseActivity;

import rx.Subscriber;

/**
 * 启动页: shows the version and the copyright, stores the server's apk version info, then opens
 * MainActivity when a login is stored (after syncing the user and the family) or the login screen.
 */
public class SplashActivity extends NobarBaseActivity {

    /**
     * How long the start screen stays at least, in milliseconds.
     */
    public static final int SPLASH_TIME = 2000;

    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.tv_copyright)
    TextView tvCopyright;

    /**
     * Created in initViewsAndEvents before the version request, so it is set by the time next uses
     * it for the sync.
     */
    private SplashInteractor splashInteractor;
    /**
     * Start time in ms; next measures the elapsed display time from it.
     */
    private long startTime;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_splash;
    }

    @Override
    protected void initViewsAndEvents() {
        // Taken before the network call, so the request time counts toward SPLASH_TIME rather than
        // adding to it.
        startTime = System.currentTimeMillis();
        splashInteractor = new SplashInteractorImpl();
        tvVersion.setText("V" + splashInteractor.getVersionName(this));
        tvCopyright.setText(splashInteractor.getCopyright(this));
        // 先取服务器版本信息，MainActivity和AboutActivity据此提示更新
        splashInteractor.getApkVersionInfo(new Subscriber<GetVersionInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed version check does not block start-up; the stored apk values just stay
                // as they were.
                next();
            }

            @Override
            public void onNext(GetVersionInfoResponse result) {
                // Only result code "1" stores the three values; equals on the literal keeps a null
                // code from throwing and treats it as failure.
                if ("1".equals(result.getResultCode())) {
                    PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_APK_VERSIONN, result.getVersionCode());
                    PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_APK_PATH, result.getApkPath());
                    PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_APK_ISFORCEUPDATE, result.getIsForceUpdate());
                }
                next();
            }
        });
    }

    /**
     * After the start screen has shown SPLASH_TIME: the stored login goes on to MainActivity, no
     * login to the login screen.
     */
    private void next() {
        // Remaining display time, never negative: a reply after 700 ms gives 2000 - 700 = 1300 ms,
        // one after 2500 ms gives max(0, -500) = 0, so the screen moves on at once.
        long wait = Math.max(0, SPLASH_TIME - (System.currentTimeMillis() - startTime));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user left the screen during the wait, nothing is opened.
                if (isFinishing()) {
                    return;
                }
                if (PreferenceHelper.readBoolean(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_HAS_LOGIN, false)) {
                    synUser(splashInteractor, new Runnable() {
                        @Override
                        public void run() {
                            readyGoThenKill(MainActivity.class);
                        }
                    });
                } else if (UtilConstants.ISPAD) {
                    // Without a login, tablets (UtilConstants.ISPAD) get the pad login screen and
                    // others the phone one.
                    readyGoThenKill(LoginPadActivity.class);
                } else {
                    readyGoThenKill(LoginActivity.class);
                }
            }
        }, wait);
    }

    /**
     * 同步用户信息和家庭成员: the user into the Users table (and Constant.users), the family into
     * the Member table; then done runs, also when the server could not be reached.
     */
    static void synUser(final SplashInteractor interactor, final Runnable done) {
        interactor.synUserInfo(new Subscriber<GetPatientInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error in the user request skips the family request and still runs done, so a
                // failed sync does not stall start-up.
                done.run();
            }

            @Override
            public void onNext(GetPatientInfoResponse result) {
                // The user row is written only for code "1" with data; any other reply still goes
                // on to the family sync.
                if ("1".equals(result.getResultCode()) && result.getData() != null) {
                    saveUser(result.getData());
                }
                // The family is requested only after the user reply arrives, so the two calls run
                // one after the other, not in parallel.
                interactor.synFamilyMember(new Subscriber<GetFamilyResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        done.run();
                    }

                    @Override
                    public void onNext(GetFamilyResponse result) {
                        if ("1".equals(result.getResultCode()) && result.getList() != null) {
                            // replaceFamily gets the whole list from the server; with another code
                            // or no list the stored family is left untouched.
                            MemberDbHelper.getInstance(EcgCRApplication.context()).replaceFamily(result.getList());
                        }
                        done.run();
                    }
                });
            }
        });
    }

    /**
     * Copies the server fields into a new Users object, inserts it through UserDataDbHelper and
     * sets it as Constant.users.
     */
    private static void saveUser(PatientInfo info) {
        Users users = new Users();
        users.setPatientId(info.getId());
        users.setUserID(info.getUserId());
        users.setPatientAccount(info.getLoginName());
        users.setPatientName(info.getPatientName());
        users.setPatientSex(info.getPatientSex());
        users.setBirthday(info.getBirthday());
        users.setHeight(info.getHeight());
        users.setWeight(info.getWeight());
        users.setMobile(info.getMobile());
        users.setEmail(info.getEmail());
        UserDataDbHelper.getInstance(EcgCRApplication.context()).insert(users);
        Constant.users = users;
    }
}
