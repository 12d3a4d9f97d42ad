/*
 * Lets the user pick exercise recipes from two tabs and start a run with them. The server tab
 * lists recipes that refreshRecipe fetches into sportDataList_docotr. The local tab lists recipes
 * that initSportData reads from the ProSports database into sportDataList_cus. checkedChanged
 * switches tabs and sets the shared isDoctor flag, which decides what pull-to-refresh does and
 * which list onRunStart reads. Checkbox callbacks mark rows, onRunStart passes the checked rows to
 * RunMapActivity, and returning from the add or edit screen goes through onActivityResult, which
 * reloads the local list.
 */
package com.tortenix.cr.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.adapter.ListViewDataAdapter;
import com.ecgmonitorhd.core.adapter.ViewHolderBase;
import com.ecgmonitorhd.core.adapter.ViewHolderCreator;
import com.ecgmonitorhd.core.rx.RxUtils;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.core.view.swipeview.SwipeListView;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.ProSportsDbHelper;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
import com.tortenix.cr.model.gbean.ProSports;
import com.tortenix.cr.model.request.GetProSportsRequest;
import com.tortenix.cr.model.response.GetProSportsResponse;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.cr.ui.adapter.SportAdapter;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.ui.viewholder.ProSportViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecipeSelectActivity extends BaseActivity implements SportAdapter.OnSportListener, ProSportViewHolder.OnLocalItemListener {

    @Bind(R.id.lv_doctor)
    ListView lv_doctor;
    @Bind(R.id.lv_user)
    SwipeListView lv_user;
    @Bind(R.id.ll_map)
    View ll_map;


    @Bind(R.id.tx_ecg)
    TextView tx_ecg;

    @Bind(R.id.line_ecg)
    View line_ecg;

    @Bind(R.id.tx_map)
    TextView tx_map;

    @Bind(R.id.line_map)
    View line_map;

    @OnClick(R.id.ll_ecg)
    void changtoEcg() {
        checkedChanged(R.id.ll_ecg);
    }

    @OnClick(R.id.ll_map)
    void changtoMap() {
        checkedChanged(R.id.ll_map);
    }

    /**
     * Backs lv_doctor and is built over sportDataList_docotr, so clearing and refilling that list
     * and then notifying this adapter redraws the server tab.
     */
    SportAdapter sportAdapter_doctor;

    /**
     * Backs lv_user with ProSportViewHolder rows. Its own data list is refilled from
     * sportDataList_cus and changed at the same positions, so the two stay aligned.
     */
    ListViewDataAdapter<SportData> sportAdapter_user;
    SwipeRefreshLayout sw;

    List<SportData> sportDataList_cus = new ArrayList<SportData>();

    /**
     * initViewsAndEvents reassigns this to the same list object as Constant.sportDataArrayList.
     * Rows checked here therefore also mark the entries Constant holds, until onNext points
     * Constant at a new list.
     */
    List<SportData> sportDataList_docotr = new ArrayList<SportData>();

    /**
     * Database rows for the local tab, in the same order as the rows built from them in
     * sportDataList_cus. Delete and edit index into this list by list position.
     */
    List<ProSports> recipeDataList = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_recipe_select;
    }

    @Override
    protected void initViewsAndEvents() {
        if (null != mToolbar) {
            mToolbar.inflateMenu(R.menu.menu_add);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    //noinspection SimplifiableIfStatement
                    if (id == R.id.item_action) {
                        // Request code 101 brings control back to onActivityResult, which reloads
                        // the local list.
                        readyGoForResult(NewSportsAerobicActivity.class, 101);
                        return true;
                    }
                    return false;
                }
            });
            sw = (SwipeRefreshLayout) findViewById(R.id.main_srl);
            sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads only the server list. On the local tab the gesture
                    // only stops the spinner.
                    if (isDoctor) {
                        refreshRecipe();
                    } else {
                        sw.setRefreshing(false);
                    }
                }
            });
        }
        if (null != mToolbar) {
            // The navigation button asks for confirmation. Only the positive button finishes the
            // activity; the negative one just closes the dialog.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RecipeSelectActivity.this);
                    builder.setMessage("确认退出应用吗？");
                    builder.setTitle(getString(R.string.btn_hit));
                    builder.setPositiveButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
        }
        // The stored patient id is read as a string with fallback "0" and converted to an int
        // before the user lookup, whose result goes into Constant.users.
        int patientId = StringUtils.toInt(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId", "0"));
        Constant.users = UserDataDbHelper.getInstance(EcgCRApplication.context()).findUser(patientId);

        sportDataList_docotr = Constant.sportDataArrayList;

        sportAdapter_doctor = new SportAdapter(sportDataList_docotr, this);
        sportAdapter_doctor.setOnSportListener(this);
        lv_doctor.setAdapter(sportAdapter_doctor);

        sportAdapter_user = new ListViewDataAdapter<>(new ViewHolderCreator<SportData>() {

            @Override
            public ViewHolderBase createViewHolder(int position) {
                return new ProSportViewHolder(RecipeSelectActivity.this);
            }

        });
        lv_user.setAdapter(sportAdapter_user);
        setActionBarTitle(getString(R.string.tx_title_recipe));
        // Local rows load from the database before the server request starts. The server list
        // fills in later, when onNext arrives.
        initSportData();
        refreshRecipe();
    }


    /**
     * Rebuilds the local tab from the database. Each ProSports row becomes a SportData, null
     * numbers become 0, null text becomes "", and cycle values are stored as strings. For example,
     * a null cycle and a cycle type of 2 become "0" and "2". Id, arrange length and pro id are set
     * to 0 for these rows. Checked marks are lost because every row is rebuilt.
     */
    void initSportData() {
        recipeDataList = ProSportsDbHelper.getInstance(EcgCRApplication.context()).querySportDatas();
        sportDataList_cus.clear();
        // With no saved recipe the fallback recipe is the only row; it has no database row.
        if (recipeDataList == null || recipeDataList.size() == 0) {
            SportData sportData = getDefalutRecipeData();
            sportDataList_cus.add(sportData);
        }
        for (ProSports item : recipeDataList) {
            SportData sportData = new SportData();
            sportData.setId(0);
            sportData.setArrangeLength(0);
            sportData.setRemark(item.getRemark() == null ? "" : item.getRemark());

            int c = item.getCycle() == null ? 0 : item.getCycle();
            sportData.setCycle("" + c);
            int c2 = item.getCycleType() == null ? 0 : item.getCycleType();
            sportData.setCycleType("" + c2);
            sportData.setHighHeartRate(item.getHighHeartRate());
            sportData.setLowHeartRate(item.getLowHeartRate());
            sportData.setSportType(item.getSportType());
            sportData.setOrderID(item.getOrderID() == null ? 0 : item.getOrderID().intValue());
            sportData.setRpe(item.getRpe() == null ? "" : item.getRpe());
            sportData.setProID(0);
            sportData.setTimes(item.getTimes() == null ? 0 : item.getTimes().intValue());
            sportData.setDoTimes(item.getDoTimes() == null ? 0 : item.getDoTimes().intValue());
            sportData.setLastTime(DateUtils.convert2DateString(item.getUpdateTime()));
            sportData.setSportItem(item.getSportItem());
            sportData.setLength(item.getLength());
            sportDataList_cus.add(sportData);
        }
        lv_user.hiddenRightCurrent();
        // The adapter's list is cleared and refilled rather than replaced, then notified, so
        // lv_user redraws with the new rows.
        sportAdapter_user.getDataList().clear();
        sportAdapter_user.getDataList().addAll(sportDataList_cus);
        sportAdapter_user.notifyDataSetChanged();
    }

    /**
     * Builds the fallback row shown when no recipe is saved: heart rate range 90 to 150, length
     * and arrange length 10, sport type 1 and rpe "1", labelled with the tx_currency_recipe
     * string. It is never written to the database.
     */
    SportData getDefalutRecipeData() {
        SportData sportData = new SportData();
        sportData.setId(0);
        sportData.setArrangeLength(10);
        sportData.setRemark(getString(R.string.tx_currency_recipe));
        sportData.setTimes(0);
        sportData.setCycleType("0");
        sportData.setHighHeartRate(150);
        sportData.setLowHeartRate(90);
        sportData.setSportType(1);
        sportData.setOrderID(0);
        sportData.setRpe("1");
        sportData.setProID(0);
        sportData.setSportItem("默认处方");
        sportData.setLength(10);
        return sportData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads regardless of request or result code, so any return from the add or edit screen,
        // including a cancelled one, rebuilds the local tab.
        initSportData();
    }


    /**
     * Shows the list for the chosen tab and hides the other. The chosen tab's label and underline
     * turn orange_text_color and the other's turn base_bg. isDoctor becomes true for ll_ecg and
     * false for ll_map, and any other id changes nothing.
     */
    private void checkedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.ll_ecg:
                isDoctor = true;
                lv_doctor.setVisibility(View.VISIBLE);
                lv_user.setVisibility(View.GONE);

                tx_map.setTextColor(getResources().getColor(R.color.base_bg));
                line_map.setBackgroundResource(R.color.base_bg);
                line_map.setVisibility(View.GONE);
                tx_ecg.setTextColor(getResources().getColor(R.color.orange_text_color));
                line_ecg.setBackgroundResource(R.color.orange_text_color);
                line_ecg.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_map:
                isDoctor = false;
                lv_user.setVisibility(View.VISIBLE);
                lv_doctor.setVisibility(View.GONE);
                line_map.setVisibility(View.VISIBLE);
                line_ecg.setVisibility(View.GONE);
                tx_map.setTextColor(getResources().getColor(R.color.orange_text_color));
                line_map.setBackgroundResource(R.color.orange_text_color);

                tx_ecg.setTextColor(getResources().getColor(R.color.base_bg));
                line_ecg.setBackgroundResource(R.color.base_bg);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLocalItemDelete(int postition, SportData cRData) {
        // Only rows with a non-zero database id are deleted. The fallback row has no database row.
        if (postition < recipeDataList.size() && recipeDataList.get(postition).getId() != 0) {
            // Removes the row at the same position from the database, recipeDataList,
            // sportDataList_cus and the adapter's list, so the lists stay aligned. The bounds
            // check keeps an out-of-range position away from get.
            ProSportsDbHelper.getInstance(this).deleteSportData(recipeDataList.get(postition));
            recipeDataList.remove(postition);
            sportDataList_cus.remove(postition);
            sportAdapter_user.getDataList().remove(postition);
            lv_user.hiddenRightCurrent();
            sportAdapter_user.notifyDataSetChanged();
            showToast("删除成功！");
        }
    }

    @Override
    public void onLocalItemDEdit(int position, SportData cRData) {
        // Opens the edit screen with the database row under key "ProSports" and the same request
        // code 101 used for adding, so the local list reloads on return. A position past the
        // database rows, or a row with id 0, does nothing.
        if (position < recipeDataList.size() && recipeDataList.get(position).getId() != 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProSports", recipeDataList.get(position));
            readyGoForResult(NewSportsAerobicActivity.class, 101, bundle);
        }
    }

    @Override
    public void onSportChecked(int position, boolean checked) {
        // Called by SportAdapter when a server row's checkbox changes. The mark stays on the
        // SportData object, and onRunStart reads it later.
        sportDataList_docotr.get(position).setChecked(checked);
        sportAdapter_doctor.notifyDataSetChanged();
    }

    @Override
    public void onSportCheckedUser(int position, boolean checked) {
        // Sets the mark at the same position in both sportDataList_cus and the adapter's list.
        // onRunStart reads it from sportDataList_cus.
        sportDataList_cus.get(position).setChecked(checked);
        sportAdapter_user.getDataList().get(position).setChecked(checked);
        sportAdapter_user.notifyDataSetChanged();
    }

    /**
     * Starts true, matching the server tab. checkedChanged flips it, and pull-to-refresh and
     * onRunStart read it.
     */
    private boolean isDoctor = true;

    /**
     * Collects the checked rows of the current tab. It sets Constant.SPORT_TYPE to 2 for local
     * recipes or 1 for server recipes, even when nothing is checked. The rows go to RunMapActivity
     * under key "sportDatas"; with no rows checked, only a toast is shown.
     */
    @OnClick(R.id.btn_confrim)
    void onRunStart() {
        ArrayList<SportData> ProTemplateList = new ArrayList<>();
        Bundle bundle = new Bundle();
        if (!isDoctor) {
            Constant.SPORT_TYPE = 2;
            for (SportData sportData : sportDataList_cus) {
                if (sportData.isChecked()) {
                    ProTemplateList.add(sportData);
                }
            }
        } else {
            for (SportData sportData : sportDataList_docotr) {
                if (sportData.isChecked()) {
                    ProTemplateList.add(sportData);
                }
            }
            Constant.SPORT_TYPE = 1;
        }
        if (ProTemplateList != null && ProTemplateList.size() > 0) {
            bundle.putSerializable("sportDatas", ProTemplateList);
            readyGo(RunMapActivity.class, bundle);
        } else {
            showToast(getString(R.string.not_select_recipe_hit));
        }
    }


    /**
     * Sends the patient id and token stored in the zrq_share.pref preferences. The reply goes to
     * the subscriber built by getProSportsResponse.
     */
    void refreshRecipe() {
        String pid = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId");
        GetProSportsRequest request = new GetProSportsRequest();
        request.setPatientId(pid);
        String tokens = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "token");
        request.setToken(tokens);
        ZrqApiService service = new ZrqApiService();
        // The request runs on the IO scheduler, and results are delivered on the main thread so
        // the callbacks can touch views. onDestroy unsubscribes a request still pending.
        subscription = service.createZrqApi().getProSports(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(getProSportsResponse());
    }

    /**
     * Holds only the latest request, since each refreshRecipe call overwrites it; onDestroy
     * unsubscribes that one.
     */
    private Subscription subscription;

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribeIfNotNull(subscription);
        super.onDestroy();
    }

    /**
     * Both onError and onNext stop the refresh spinner, and onError also shows an error toast.
     * When a reply's result code is "1", the list is stored in Constant, IS_GET_SPORTDATA is set,
     * and the rows are copied into sportDataList_docotr before its adapter is notified. Any other
     * code only stops the spinner.
     */
    private Subscriber<GetProSportsResponse> getProSportsResponse() {
        return new Subscriber<GetProSportsResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.get_reipe_erro));
                sw.setRefreshing(false);
            }

            @Override
            public void onNext(GetProSportsResponse result) {
                sw.setRefreshing(false);
                if ("1".equals(result.getResultCode())) {
                    Constant.sportDataArrayList = result.getList();
                    Constant.IS_GET_SPORTDATA = true;
                    sportDataList_docotr.clear();
                    sportDataList_docotr.addAll(result.getList());
                    sportAdapter_doctor.notifyDataSetChanged();
                    showToast(getString(R.string.tx_refresh_success));
                }
            }
        };
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * show the hint.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Presses at 10000 and 11500 ms are 1500 apart, so the second one moves the task back
            // and finishes. A gap of 2500 would show the hint again and restart the window.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this,
                        "再按一次退出", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;// 更新firstTime
            } else {
                // 两次按键小于2秒时，退出应用
                moveTaskToBack(false);
                finish();
            }
        } else {
            // Other keys keep the default handling and its return value.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
