/*
 * Fetches the user's vouchers on each resume and shows them in three tabs (unused, expired and
 * used), each backed by a page of a view pager. onResume sends request 127. handleResponse then
 * parses the vouchers array and splits it into three groups, building tab titles that include each
 * group's size. Finally it binds a new pager adapter to the pager and the tab layout.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.VoucherPagerAdapter;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.model.Voucher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVoucherActivity extends BaseActivity {

	private TabLayout tabLayout;

	private ViewPager viewPager;

	/**
	 * Index 0 holds unused vouchers, 1 expired and 2 used, matching the order of the tab titles
	 * built below.
	 */
	private List<ArrayList<Voucher>> voucherGroups;

	private List<String> titles;

	private List<Voucher> vouchers;

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		switch (request.getCode()) {
		case 127:
			titles = new ArrayList<>(3);
			voucherGroups = new ArrayList<>(3);
			vouchers = new ArrayList<>();
			titles.clear();
			voucherGroups.clear();
			vouchers.clear();
			for (int i = 0; i < 3; i++) {
				voucherGroups.add(new ArrayList<Voucher>());
			}

			JSONArray jsonArray = response.optJSONArray("vouchers");
			if (jsonArray != null && jsonArray.length() > 0) {
				// When the array is missing or empty, vouchers stays the empty list created above,
				// so all three groups and their counts are zero.
				vouchers = JsonUtils.parseList(jsonArray, Voucher.class);
			}
			// separate vouchers into 3 types
			for (Voucher v : vouchers) {
				// The checks run in this order, so a voucher that is both used and past lands only
				// in the used group; one matching none of the three flags appears in no tab.
				if (v.isUsed()) {
					voucherGroups.get(2).add(v);
				} else if (v.isPast()) {
					voucherGroups.get(1).add(v);
				} else if (v.isUnUsed()) {
					voucherGroups.get(0).add(v);
				}
			}

			int[] resIds = new int[] { R.string.title_voucher_unused,
					R.string.title_voucher_expired, R.string.title_voucher_used };
			for (int i = 0; i < 3; i++) {
				// Each title string takes the group size as a format argument, e.g. two unused
				// vouchers give the unused title formatted with 2.
				titles.add(i, getString(resIds[i], voucherGroups.get(i).size()));
				tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)), i);
			}
			VoucherPagerAdapter adapter = new VoucherPagerAdapter(getSupportFragmentManager(), voucherGroups,
					titles);
			// A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
			viewPager.setOffscreenPageLimit(3);
			adapter.notifyDataSetChanged();
			viewPager.setAdapter(adapter);
			tabLayout.setupWithViewPager(viewPager);
			hideLoading();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_my_voucher);
		initToolbar();
		initBackButton();
		viewPager = (ViewPager) findViewById(R.id.voucher_pager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}

	@Override
	public void onResume() {
		super.onResume();
		sendRequest(new JSONObject(), 127);
	}
}
