/*
 * Lets the user pick one rating from 6 to 20 by tapping a column of toggle buttons, then returns
 * that rating's label to the caller. Each repN handler stores N in selectIndex and calls
 * changCheckTag, which keeps only that button checked. The toolbar confirm item calls gotoBack,
 * which looks up the label in rpeList and returns it as the "rpe" extra with RESULT_OK.
 * initRepList fills both lookups during initViewsAndEvents, and the order of tbids must match
 * ratings 6..20 because buttons are found by selectIndex - 6.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ToggleButton;

import butterknife.OnClick;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.tortenix.cr.R;
import com.tortenix.cr.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能：进行RPE评分
 */
public class RpeActivity extends BaseActivity {
	/**
	 * Holds 0 until a button is tapped, then 6–20. rpeList maps 0 to "", so confirming with
	 * nothing chosen returns an empty label.
	 */
	int selectIndex = 0;
	/**
	 * Index i holds the button id for rating i + 6.
	 */
	List<Integer> tbids = new ArrayList<Integer>();
	Map<Integer, String> rpeList = new HashMap<Integer, String>();

	@Override
	protected int getContentViewLayoutID() {
		// ISPAD chooses the tablet layout; either layout must contain all fifteen button ids.
		return UtilConstants.ISPAD ? R.layout.activity_rpe_hd
				: R.layout.activity_rpe;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected void initViewsAndEvents() {
		if (mToolbar != null) {
			mToolbar.inflateMenu(R.menu.menu_confirm);
			mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					boolean handled = false;
					switch (menuItem.getItemId()) {
					case R.id.item_action:
						gotoBack();
						handled = true;
						break;
					default:
						break;
					}
					return handled;
				}
			});
		}
		setActionBarTitle("RPE评分");
		// Fills the lists that changCheckTag and gotoBack read; before this runs both are empty.
		initRepList();

	}

	@OnClick(R.id.tb_rpe6)
	void rep6() {
		selectIndex = 6;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe7)
	void rep7() {
		selectIndex = 7;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe8)
	void rep8() {
		selectIndex = 8;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe9)
	void rep9() {
		selectIndex = 9;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe10)
	void rep10() {
		selectIndex = 10;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe11)
	void rep11() {
		selectIndex = 11;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe12)
	void rep12() {
		selectIndex = 12;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe13)
	void rep13() {
		selectIndex = 13;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe14)
	void rep14() {
		selectIndex = 14;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe15)
	void rep15() {
		selectIndex = 15;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe16)
	void rep16() {
		selectIndex = 16;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe17)
	void rep17() {
		selectIndex = 17;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe18)
	void rep18() {
		selectIndex = 18;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe19)
	void rep19() {
		selectIndex = 19;
		changCheckTag();
	}

	@OnClick(R.id.tb_rpe20)
	void rep20() {
		selectIndex = 20;
		changCheckTag();
	}

	/**
	 * A ToggleButton flips its own state when tapped, so tapping the already-checked button would
	 * clear it. Clearing every button and then checking the selected one keeps exactly one on.
	 */
	void changCheckTag() {
		ToggleButton tb;
		for (Integer tbid : tbids) {
			tb = (ToggleButton) findViewById(tbid);
			if (tb != null) {
				tb.setChecked(false);
			}
		}
		// Converts the rating to a list position, e.g. selectIndex 13 gives tbids.get(7), which is
		// R.id.tb_rpe13.
		tb = (ToggleButton) findViewById(tbids.get(selectIndex - 6));
		if (tb != null) {
			tb.setChecked(true);
		}
	}

	private void gotoBack() {
		Intent intent = new Intent();
		// E.g. selectIndex 15 returns "15(用力)".
		intent.putExtra("rpe", rpeList.get(selectIndex));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initRepList() {
		tbids.add(R.id.tb_rpe6);
		tbids.add(R.id.tb_rpe7);
		tbids.add(R.id.tb_rpe8);
		tbids.add(R.id.tb_rpe9);
		tbids.add(R.id.tb_rpe10);
		tbids.add(R.id.tb_rpe11);
		tbids.add(R.id.tb_rpe12);
		tbids.add(R.id.tb_rpe13);
		tbids.add(R.id.tb_rpe14);
		tbids.add(R.id.tb_rpe15);
		tbids.add(R.id.tb_rpe16);
		tbids.add(R.id.tb_rpe17);
		tbids.add(R.id.tb_rpe18);
		tbids.add(R.id.tb_rpe19);
		tbids.add(R.id.tb_rpe20);

		// Key 0 covers confirming before any button was tapped.
		rpeList.put(0, "");
		rpeList.put(6, "6(极轻)");
		rpeList.put(7, "7(极轻)");
		rpeList.put(8, "8(极轻)");
		rpeList.put(9, "9(很轻)");
		rpeList.put(10, "10(很轻)");
		rpeList.put(11, "11(比较轻)");
		rpeList.put(12, "12(比较轻)");
		rpeList.put(13, "13(有点用力)");
		rpeList.put(14, "14(有点用力)");
		rpeList.put(15, "15(用力)");
		rpeList.put(16, "16(用力)");
		rpeList.put(17, "17(很用力)");
		rpeList.put(18, "18(很用力)");
		rpeList.put(19, "19(极用力)");
		rpeList.put(20, "20(极用力)");
	}
}
