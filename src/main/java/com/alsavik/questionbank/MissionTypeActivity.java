/*
 * Shows a list of missions, an ad banner and a recommend check box, and positions a two-step guide
 * over them. On create it sends the mission list request (code 120 when the saved recommend
 * preference is on, else 305) and the ad request (code 304). Responses arrive in handleResponse,
 * which refills the shared missions list that the adapter also holds. Clicking an exam-type text
 * view sends request 6, whose response saves the parsed missions in AppSettings and opens
 * MissionAddActivity. Static helpers reach the package-private fields recommendCheck and
 * guideDialog from outside the instance.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapters.CommodityClickListener;
import com.alsavik.questionbank.adapters.MissionAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.guide.GuideDialog;
import com.alsavik.questionbank.guide.GuideMetrics;
import com.alsavik.questionbank.guide.PreferenceUtils;
import com.alsavik.questionbank.model.Ad;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.view.AdClickListener;
import com.alsavik.questionbank.view.Banner;
import com.alsavik.questionbank.view.BaseRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionTypeActivity extends BaseActivity implements View.OnClickListener,
		CommodityClickListener, AdClickListener {
	private CollapsingToolbarLayout titleLayout;
	private BaseRecyclerView recyclerView;
	private MissionAdapter missionAdapter;
	private ArrayList<Mission> missions;
	/**
	 * Text of the last clicked exam-type view, set in onClick before request 6 and read when its
	 * response arrives.
	 */
	private String missionType;

	static void showRecommendDialog(MissionTypeActivity activity) {
		activity.showDialog(0, activity.getString(2131034499), 2131034547, 2131034633,
				new RecommendConfirmListener(activity), new RecommendCancelListener(activity));
	}

	/**
	 * Clears the box first, then shows a dialog that passes null as its second listener.
	 */
	static void cancelRecommend(MissionTypeActivity activity) {
		activity.recommendCheck.setChecked(false);
		activity.showDialog(0, activity.getString(2131034549), 2131034547, 2131034562,
				new RecommendOffListener(activity), null);
	}

	// Places the first guide step over the recommend check box
	static void layoutRecommendGuide(MissionTypeActivity activity) {
		int[] location = new int[2];
		activity.recommendCheck.getLocationOnScreen(location);
		int width;
		int height;
		int x;
		int y;
		// Unchecked and checked states use different drawables, so the highlight matches the box's
		// current state; only the unchecked size is shrunk by a 17dp inset.
		if (!activity.recommendCheck.isChecked()) {
			int inset = AppSettings.getInstance().dpToPx(17.0F);
			width = BitmapFactory.decodeResource(activity.getResources(), 2130838080).getWidth() - inset;
			height = BitmapFactory.decodeResource(activity.getResources(), 2130838080).getHeight();
			// Right-aligns the highlight with a 15dp margin: with a 1080px screen, 15dp at 45px
			// and width 300, x = 1080 - 45 - 300 = 735.
			x = AppSettings.getInstance().getScreenWidth() - AppSettings.getInstance().dpToPx(15.0F) - width;
			// getLocationOnScreen counts from the top of the screen, so the status bar height is
			// subtracted to get a position inside the window.
			y = location[1] - AppSettings.getInstance().getStatusBarHeight();
		} else {
			width = BitmapFactory.decodeResource(activity.getResources(), 2130838082).getWidth();
			height = BitmapFactory.decodeResource(activity.getResources(), 2130838082).getHeight();
			x = AppSettings.getInstance().getScreenWidth() - AppSettings.getInstance().dpToPx(15.0F) - width;
			y = location[1] - AppSettings.getInstance().getStatusBarHeight();
		}
		activity.guideDialog.setHighlight(0, width, height, x, y);
		// The tip image sits above the highlight: with y 400 and a 120px tip, tipTop = 400 - 120 -
		// tipSpacing.
		int tipTop = y - BitmapFactory.decodeResource(activity.getResources(), 2130838176).getHeight()
				- GuideMetrics.tipSpacing;
		activity.guideDialog.setTipTop(0, tipTop);
	}

	// Places the second guide step over the mission list header
	static void layoutListGuide(MissionTypeActivity activity) {
		int[] location = new int[2];
		activity.findViewById(2131493267).getLocationOnScreen(location);
		// The highlight spans the screen width minus an 8dp margin on each side, and x starts at
		// that left margin.
		int width = AppSettings.getInstance().getScreenWidth() - (AppSettings.getInstance().dpToPx(8.0F) * 2);
		int height = activity.findViewById(2131493267).getHeight();
		int x = AppSettings.getInstance().dpToPx(8.0F);
		int y = location[1] - AppSettings.getInstance().getStatusBarHeight();
		activity.guideDialog.setHighlight(1, width, height, x, y);
		int tipTop = y - BitmapFactory.decodeResource(activity.getResources(), 2130838172).getHeight()
				- GuideMetrics.tipSpacing;
		activity.guideDialog.setTipTop(1, tipTop);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903111);

		titleLayout = (CollapsingToolbarLayout) findViewById(R.id.title_layout);
		titleLayout.setTitleEnabled(true);
		banner = (Banner) findViewById(R.id.banner);

		initToolbar();
		initBaseViews();

		recommendCheck = (CheckBox) findViewById(R.id.recommend);
		// requestCode follows the stored preference, so reloadMissions asks for 120 or 305 to
		// match the box.
		boolean isRecommend = AppSettings.getInstance().getBoolean("PREFERENCE_RECOMMEND_FOR_MAP", false);
		requestCode = isRecommend ? 120 : 305;
		recommendCheck.setChecked(isRecommend);
		// The listener is attached after setChecked, so restoring the saved state does not fire
		// it.
		recommendCheck.setOnCheckedChangeListener(new RecommendCheckListener(this));
		recommendCheck.getViewTreeObserver().addOnPreDrawListener(
				new RecommendPreDrawListener(this));

		ViewGroup.LayoutParams params = banner.getLayoutParams();
		// Gives the banner a 2:1 width-to-height ratio based on screen width.
		params.height = AppSettings.getInstance().getScreenWidth() / 2;
		banner.setLayoutParams(params);

		missionAdapter = new MissionAdapter(this);
		missions = new ArrayList<Mission>();
		recyclerView = (BaseRecyclerView) findViewById(R.id.list_missions);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter keeps this same list instance, which handleResponse clears and refills in
		// place.
		missionAdapter.setMissions(missions);
		missionAdapter.setOnMissionClickListener(this);
		recyclerView.setAdapter(missionAdapter);

		reloadMissions();
		loadAds(false);

		// Created here and shown from handleResponse once a response arrives.
		guideDialog = new GuideDialog();

	}

	/**
	 * Package-private so the static guide and dialog helpers can reach them.
	 */
	CheckBox recommendCheck;
	GuideDialog guideDialog;

	/**
	 * Sends an empty JSON body under the current requestCode; also used by the retry button.
	 */
	final void reloadMissions() {
		try {
			JSONObject json = new JSONObject();
			sendRequest(json, requestCode, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadAds(boolean onlyCache) {
		try {
			JSONObject json = new JSONObject();
			json.put("target", "map");

			// When onlyCache is true the last listener argument is null instead of this.
			ApiRequest apiRequest = new ApiRequest(304, json, this,
					(onlyCache ? null : this));
			apiRequest.setBackgroundRequest(true);
			apiRequest.setShouldCache(true);
			// Reads from the cache when asked to or when no network is available; the request is
			// still marked cacheable so a live response is stored.
			if (onlyCache || !NetworkUtils.isNetworkAvailable()) {
				apiRequest.setShouldUseCache(true);
			}
			NetworkUtils.getInstance().addToQueue(apiRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(Request request, VolleyError volleyError) {
		super.onErrorResponse(request, volleyError);
		// A failed mission request with code 305 attaches the empty view; a failed ad request
		// retries once with loadAds(true).
		switch (request.getCode()) {
		case 305:
			recyclerView.setEmptyView(findViewById(R.id.empty));
			break;
		case 304:
			loadAds(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(Request request, Object object) {
		handleResponse(request, (JSONObject) object);
	}

	/**
	 * Overwritten in onCreate from the recommend preference before the first request.
	 */
	int requestCode = 305;

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		super.handleResponse(request, response);
		switch (request.getCode()) {
		case 120:
		case 305:
			try {
				// Rebuilds the list from the "maps" array, replacing whatever was shown before.
				missions.clear();
				JSONArray missionList = response.optJSONArray("maps");
				for (int i = 0; i < missionList.length(); i++) {
					missions.add(new Mission(missionList.optJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stores the time of this successful list load under NEW_MAP_TIP.
			AppSettings.getInstance().putLong("NEW_MAP_TIP", System.currentTimeMillis());
			missionAdapter.setMissions(missions);
			missionAdapter.notifyDataSetChanged();
			break;

		case 6:
			try {
				// Sends a different analytics event depending on which of three exam-type strings
				// was clicked; other types send none.
				if (missionType.equals(getString(2131035071))) {
					MobclickAgent.onEvent(this, "click_teacher_certification_add_map_page");
				} else if (missionType.equals(getString(2131035076))) {
					MobclickAgent.onEvent(this, "click_teacher_recruitment_add_map_page");
				} else if (missionType.equals(getString(2131035077))) {
					MobclickAgent.onEvent(this, "click_special_post_teacher_add_map_page");
				}

				String valueUrl = response.optString("extra_url");
				JSONArray missionArray = response.optJSONArray("maps");

				ArrayList<Mission> missionList = new ArrayList<Mission>();
				Mission mission;
				for (int i = 0; i < missionArray.length(); i++) {
					mission = new Mission(missionArray.optJSONObject(i));
					missionList.add(mission);
				}

				// The parsed missions go through AppSettings rather than the intent; only the
				// extra URL and the type are passed as extras.
				AppSettings.getInstance().saveMissions(missionList);
				Intent intent = new Intent();
				intent.setClass(this, MissionAddActivity.class);
				intent.putExtra("INTENT_EXTRA_URL", valueUrl);
				intent.putExtra("INTENT_ADD_MISSION_TYPE", missionType);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 304:

			final JSONArray adArray = response.optJSONArray("ads");
			// With no ads the collapsing title is turned off; otherwise the banner shows the
			// parsed ads and reports clicks back here.
			if (adArray.length() == 0) {
				titleLayout.setTitleEnabled(false);
			} else {
				ArrayList<Ad> ads = JsonUtils.parseList(adArray, Ad.class);
				banner.setAds(ads);
				banner.setAdClickListener(this);
			}
			break;
		default:
			break;
		}

		// Runs after every response code, so the guide is shown each time a response arrives while
		// the preference is unset.
		boolean haveInGuide = !PreferenceUtils.getBoolean("PREFERENCE_USER_GUIDE_RECOMMEND_MISSION");
		if (haveInGuide) {
			guideDialog.show(getFragmentManager());
		}
	}

	private Banner banner;

	/**
	 * Banner scrolling runs only while the activity is in the foreground; the null check covers
	 * calls before the banner is bound.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (banner != null) {
			banner.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (banner != null) {
			banner.stopAutoScroll();
		}
	}

	@Override
	public final void onAdClicked(Ad ad) {

		recordAdClick(ad.getId());

		// Opens the link in WebViewActivity, with sharing on, only when handleLink returns false.
		if (!handleLink(ad.getLink())) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("URL", ad.getLink());
			intent.putExtra("INTENT_SHARE", true);
			startActivity(intent);
		}
	}

	@Override
	public final void onMissionClicked(Object object, int position) {
		Mission mission = (Mission) object;
		MobclickAgent.onEvent(this, "enter_popular_map_add_map_page");
		Intent intent = new Intent(this, MissionDetailsActivity.class);
		intent.putExtra("MISSION_DETAILS", mission.getFullJsonString());
		// Request code 0 is not handled on its own, so returning from details reaches the default
		// branch of onActivityResult and refreshes the adapter.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Checking the box here fires RecommendCheckListener, as the listener is already attached.
		case 32:
			if (resultCode == RESULT_OK) {
				boolean isExamFinish = UserInfo.getInstance().getExamFinish();
				if (isExamFinish) {
					recommendCheck.setChecked(true);
				}
			}
			break;
		default:
			missionAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.retry:
			reloadMissions();
			break;

		default:
			// Any view other than retry is cast to a TextView and its text is sent as the "exam"
			// value for request 6.
			missionType = ((TextView) view).getText().toString();
			try {
				JSONObject json = new JSONObject();
				json.put("exam", missionType);
				sendRequest(json, 6);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}
}
