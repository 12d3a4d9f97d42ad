/*
 * Collects the user's self-report for one ECG run record passed in through the extras: blood
 * pressure before and after exercise, perceived exertion and a remark. Pickers and RpeActivity
 * fill the labels. The confirm handler puts these values in front of the run's existing feedback
 * string, derives OSS keys from the parsed ECG file, builds an upload bean and starts
 * UploadService, then updates the record and opens the local report. Cancel deletes the record and
 * logs out, and a quick double back press offers the same save as the confirm button.
 */
package com.tortenix.cr.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.third.datepicker.picker.BPPicker;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.core.utils.ZrqECGFileParser;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.ecgmonitorhd.ecglib.utils.EcgFile;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.service.UploadService;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.utils.ParamUtils;
import com.tortenix.cr.utils.RunUtils;
import com.tortenix.uploadlibrary.bean.EcgFileHeader;
import com.tortenix.uploadlibrary.bean.UploadBean;
import com.tortenix.uploadlibrary.bean.UserInfo;

import java.io.File;
import java.util.Date;

/**
 * 功    能: 用户反馈界面
 */

public class UserFeedbackActivity extends BaseActivity {
    /**
     * Blood pressure values stay 0 until a picker returns, so a reading that was never picked is
     * saved as 0 in the feedback string.
     */
    private int bminBP = 0;//运动前舒张压
    private int bmaxBP = 0;//运动前收缩压
    private int eminBP = 0;//运动后舒张压
    private int emaxBP = 0;//运动后收缩压
    private String rpe = "一般";//自觉体力运动强度
    @Bind(R.id.tx_before_bp)
    TextView tx_before_bp;//运动前血压
    @Bind(R.id.tx_end_bp)
    TextView tx_end_bp;//运动后血压
    @Bind(R.id.et_remark)
    EditText et_remark;//备注
    @Bind(R.id.tx_rpe)
    TextView tx_rpe;//自觉疲劳程度

    /**
     * Run record received in getBundleExtras; confrim changes and persists it, and getUploadBean
     * reads the fields confrim has just set on it.
     */
    EcgRunData ecgRunData;
    private String runFeedback;//运动结束时的运行参数


    /**
     * 打开运动前血压的选择框
     */
    @OnClick(R.id.ll_before_openBP)
    void openBBP() {
        // Each open builds a new picker. The listener parses both strings with 0 as the default
        // and shows systolic first, so picking 120 over 80 displays 120/80mmhg.
        BPPicker bpPicker = new BPPicker(this);
        bpPicker.setOnBpPickListener(new BPPicker.OnBpPickListener() {
            @Override
            public void onBPicked(String systolic, String diastole) {
                bmaxBP = StringUtils.toInt(systolic, 0);
                bminBP = StringUtils.toInt(diastole, 0);
                tx_before_bp.setText(bmaxBP + "/" + bminBP + "mmhg");
            }
        });
        bpPicker.show();
    }

    /**
     * 打开运动后血压的选择框
     */
    @OnClick(R.id.ll_end_openBP)
    void openEBP() {
        // Same flow as openBBP, but it writes the after-exercise fields and label.
        BPPicker bpPicker = new BPPicker(this);
        bpPicker.setOnBpPickListener(new BPPicker.OnBpPickListener() {
            @Override
            public void onBPicked(String systolic, String diastole) {
                emaxBP = StringUtils.toInt(systolic, 0);
                eminBP = StringUtils.toInt(diastole, 0);
                tx_end_bp.setText(emaxBP + "/" + eminBP + "mmhg");
            }
        });
        bpPicker.show();
    }

    /**
     * 打开自觉体力选择框
     */
    @OnClick(R.id.rl_rpe)
    void openRPE() {
        Intent intent = new Intent();
        intent.setClass(UserFeedbackActivity.this, RpeActivity.class);
        // Request code 101 must match the check in onActivityResult, which reads the chosen level
        // back into tx_rpe.
        startActivityForResult(intent, 101);
    }

    /**
     * 取消当前运动
     */
    @OnClick(R.id.btn_cancle)
    void cancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认不保存数据并退出吗？");

        builder.setTitle("提示");

        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // Confirming discards the run: its database record is deleted before
                        // logging out. The negative button only closes the dialog.
                        CRDataDbHelper.getInstance(EcgCRApplication.context()).delete(ecgRunData);
                        loginOut();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        // Clears stored user data first, then opens the tablet or phone login screen depending on
        // UtilConstants.ISPAD and ends this activity.
        clearUserData();
        if (UtilConstants.ISPAD) {
            readyGoThenKill(LoginPadActivity.class);

        } else {
            readyGoThenKill(LoginActivity.class);
        }
    }

    /**
     * 完成按钮
     */
    @OnClick(R.id.btn_confrim)
    void confrim() {

        //在原来的运行参数后面追加自我反馈参数
        StringBuffer sb = new StringBuffer();
        // Field order is before diastolic, before systolic, after diastolic, after systolic, RPE,
        // remark, then the run's feedback, each followed by split_cell. With S as the
        // separator: 80 S 120 S 85 S 135 S RPE S 无 S old. The new values go in front of the
        // feedback the run passed in, so a repeated save does not add them twice.
        sb.append(bminBP);
        sb.append(RunUtils.split_cell);
        sb.append(bmaxBP);
        sb.append(RunUtils.split_cell);
        sb.append(eminBP);
        sb.append(RunUtils.split_cell);
        sb.append(emaxBP);
        sb.append(RunUtils.split_cell);
        // The RPE value saved is whatever tx_rpe currently shows, as set by onActivityResult.
        sb.append(tx_rpe.getText().toString());
        sb.append(RunUtils.split_cell);
        // An empty remark is written as 无, so the remark slot still holds a value between
        // separators.
        if (StringUtils.isEmpty(et_remark.getText()))
            sb.append("无");
        else
            sb.append(et_remark.getText());
        sb.append(RunUtils.split_cell);

        sb.append(runFeedback);

        ecgRunData.setFeedback(sb.toString());
        showWaitDialog();
        // The stored ECG file is parsed for its recording time and MD5. Together with the user id
        // and the file length these form the OSS key, while the access key uses only the time and
        // the user id.
        ZrqECGFileParser parser = new ZrqECGFileParser();
        String filePath = EcgFile.getStorePath(EcgCRApplication.context()) + ecgRunData.getFileCode() + ".ecg";
        File file = new File(filePath);
        parser.ParseFile(file);
        if (parser != null) {
            // The user id defaults to "0" when the preference is missing.
            String urseId = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "userId", "0");
            String osskey = ParamUtils.getOssKey(new Date(parser.getRecTime()), urseId, parser.getmMD5(), file.length());
            String ocOsskey = ParamUtils.getAccessOssKey(new Date(parser.getRecTime()), urseId);

            ecgRunData.setAcOsskey(ocOsskey);
            ecgRunData.setFileLength(file.length());
            ecgRunData.setOssKey(osskey);
            // Status and upload status are reset to 0 before the record is handed on for upload.
            ecgRunData.setStatus(0);
            ecgRunData.setUserID(urseId);
            ecgRunData.setUploadStatus(0);
            ecgRunData.setPatientID(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId"));
            // With no user found the bean is null. Nothing is uploaded, the record is not updated
            // and the screen stays open, no longer behind the wait dialog.
            UploadBean uploadBean = getUploadBean();
            hideLoading();
            if (uploadBean != null) {
                // The service receives position 1 and the bean. The record is saved with its new
                // keys and feedback only after the service is started; then the local report opens
                // and this screen finishes.
                Intent intent = new Intent(this, UploadService.class);
                intent.setPackage("com.tortenix.cr.service");
                intent.setAction("com.tortenix.cr.ECG_UPLOAD_ACTION");
                intent.putExtra("key_upload_position", 1);
                intent.putExtra("key_upload_bean", uploadBean);
                startService(intent);
                CRDataDbHelper.getInstance(EcgCRApplication.context()).update(ecgRunData);
                showToast("保存成功！");
                readyGo(LocalReportActivity.class);
                finish();
            }
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extras must carry the run under "ecgRunData". runFeedback is taken here, before any
        // save changes the record's feedback.
        ecgRunData = (EcgRunData) extras.getSerializable("ecgRunData");
        runFeedback = ecgRunData.getFeedback();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_feedback;
    }

    @Override
    protected void initViewsAndEvents() {
        setActionBarTitle("自我反馈");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled RpeActivity, or any other request code, leaves the label as it was.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            tx_rpe.setText(data.getStringExtra("rpe"));
        }
    }


    private UploadBean getUploadBean() {
        // Constant.users is shared static state. When it is empty it is loaded by the patient id
        // preference, and if it is still not found no bean is built.
        if (Constant.users == null) {
            int patientId = StringUtils.toInt(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId", "0")) ;
            Constant.users = UserDataDbHelper.getInstance(EcgCRApplication.context()).findUser(patientId);
            if (Constant.users==null){
                return null;
            }
        }
        String accout = Constant.users.getPatientAccount();
        // Patient and user ids come from the record, which confrim sets just before this call, so
        // calling this earlier would read the old values.
        int patientId = StringUtils.toInt(ecgRunData.getPatientID(), 0);
        String urseId = ecgRunData.getUserID();
        String token = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "token", "");
        String userName = Constant.users.getPatientName();
        int userGender = Constant.users.getPatientSex();
        String userBirthday = Constant.users.getBirthday();
        int weight = StringUtils.toInt(Constant.users.getWeight(), 0);
        int height = StringUtils.toInt(Constant.users.getHeight(), 0);
        int age = DateUtils.getAge(userBirthday);
        // The same patient id fills both id slots of UserInfo, and the gender number is passed as
        // text.
        UserInfo userInfo = new UserInfo(accout,patientId,patientId,urseId, userName, userGender + "", age, weight, height);
        // The header takes the channel count, the collect time as a date string, and the run
        // length multiplied by 1000 and formatted by getDateFormat4.
        EcgFileHeader ecgFileHeader = new EcgFileHeader(ecgRunData.getChs(), 0,
                DateUtils.convert2DateString(ecgRunData.getCollectTime()), DateUtils.getDateFormat4(ecgRunData.getLength() * 1000));
        String filePath = EcgFile.getStorePath(EcgCRApplication.context()) + ecgRunData.getFileCode() + ".ecg";
        Log.e("", "________________________" + ecgRunData.getFeedback());

        // Feedback, OSS key and access key are read from the record, so they reflect what confrim
        // has just stored on it.
        UploadBean uploadBean = new UploadBean(ecgRunData.getSportType(), filePath, token, ecgRunData.getOssKey(), userInfo,
                ecgFileHeader, ecgRunData.getProSport(), ecgRunData.getSportLog(), ecgRunData.getFeedback());
        uploadBean.setAcOssKey(ecgRunData.getAcOsskey());
        return uploadBean;
    }

    /**
     * Time of the last back press that showed the hint. It is 0 at start, so the first press
     * always shows the hint.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Example: a press at t shows the hint and sets firstTime to t, and a press at t+1500
            // falls into the else branch. firstTime is not updated there, so further presses
            // within 2 s of t keep reaching the else branch.
            if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;                                                    //更新firstTime
            } else {
                // The task goes to the background and the save dialog is shown; confirming runs
                // the same save as the confirm button.
                moveTaskToBack(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认退出并保存吗？");

                builder.setTitle("提示");

                builder.setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                confrim();
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        } else {
            // Keys other than back get the default handling.
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
