/*
 * Shows the signed-in user's profile: name, gender, avatar, days since joining, mission and star
 * totals, diamond count, privileges and favorites total. It also routes taps to related screens.
 * Most values come from the UserInfo singleton. Two requests go through the shared API path: code
 * 20 loads favorites, with an offline task used when there is no network, and code 225 loads
 * logistics orders and opens MyExpressActivity. onResponse forwards to handleResponse, which
 * switches on the request code. onActivityResult refreshes whichever section a returning child
 * screen could have changed.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.dialog.ShareDialogFragment;
import com.alsavik.questionbank.image.ImageDownloader;
import com.alsavik.questionbank.model.ExpressInfo;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.utils.PreferenceUtils;
import com.alsavik.questionbank.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineActivity extends BaseActivity {

	private RoundImageView avatarView;
	/**
	 * The sum of question_number over all favorite groups. onClick opens the favorites list only
	 * when it is above 0.
	 */
	int favoriteCount;

	private int daysJoined, totalStars;

	private UserInfo userInfo;

	/**
	 * Compares the privilege names with localized strings, so each name must match a string
	 * resource exactly. Views are only ever made visible here, never hidden again.
	 */
	private void showPrivileges() {
		List<String> privileges = UserInfo.getInstance()
				.getValidPrivilegesList();
		if (!privileges.isEmpty()) {
			if (privileges.contains(getString(R.string.freight))) {
				findViewById(R.id.privilege_none_postage).setVisibility(
						View.VISIBLE);
			}
			if (privileges.contains(getString(R.string.experience))) {
				findViewById(R.id.privilege_free_try).setVisibility(
						View.VISIBLE);
			}
			if (privileges.contains(getString(R.string.essence))) {
				findViewById(R.id.privilege_chosen_show)
						.setVisibility(View.VISIBLE);
			}
			if (privileges.contains(getString(R.string.supperEssence))) {
				findViewById(R.id.privilege_totem_presentation).setVisibility(
						View.VISIBLE);
			}
		}
	}

	private void showUserInfo() {
		((TextView) findViewById(R.id.person_info_name)).setText(userInfo
				.getName());

		// Both gender drawables are resolved from the theme, and the user's gender picks which one
		// becomes the background.
		TypedValue male = new TypedValue();
		TypedValue female = new TypedValue();
		getTheme().resolveAttribute(R.attr.selected_male, male, true);
		getTheme().resolveAttribute(R.attr.selected_female, female, true);

		findViewById(R.id.person_info_sex).setBackgroundResource(
				userInfo.isMale() ? male.resourceId : female.resourceId);

		if (!UserInfo.getInstance().getUserInfoFinish()
				|| !UserInfo.getInstance().getUserInfoFinish())
			findViewById(R.id.person_info_completed).setVisibility(View.VISIBLE);
	}

	/**
	 * With a network, favorites are requested under code 20 and handleResponse fills in the count.
	 * Without one, the label switches to its offline text and OfflineFavoritesTask runs instead.
	 */
	private void loadFavorites() {
		if (NetworkUtils.isNetworkAvailable()) {
			JSONObject params = new JSONObject();
			try {
				ApiRequest request = new ApiRequest(20,
						params, this, this);
				request.setShouldCache(true);
				request.setShouldUseCache(false);
				NetworkUtils.getInstance().addToRequestQueue(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			((TextView) findViewById(R.id.text_my_star))
					.setText(R.string.offline_favorites);
			new OfflineFavoritesTask(this).execute(new Void[0]);
		}
	}

	final void showFavoriteCount() {
		((TextView) findViewById(R.id.text_my_star))
				.setText(getString(
						R.string.your_favorites, favoriteCount));
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		super.handleResponse(request, response);
		switch (request.getCode()) {
		case 20:
			JSONArray favorites = response.optJSONArray("favorites");
			// The count is reset before summing, so a repeated load does not add to the old total.
			// A bad entry is logged and skipped, and a missing question_number counts as 0. For
			// example, [{3},{5}] gives 8.
			favoriteCount = 0;
			for (int i = 0; i < favorites.length(); ++i) {
				try {
					JSONObject jo = favorites.getJSONObject(i);
					favoriteCount += jo.optInt("question_number");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			showFavoriteCount();
			break;
		case 225:
			// Each order is parsed into ExpressInfo, and the list is handed to MyExpressActivity
			// as an extra.
			ArrayList expressList = JsonUtils.parseList(
					response.optJSONArray("orders"),
					ExpressInfo.class);
			Intent intent = new Intent();
			intent.setClass(this, MyExpressActivity.class);
			intent.putExtra("EXPRESS_LIST", expressList);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Code 4 is an avatar change. On OK, the new image is read as bytes for the user's photo
		// URL and decoded into the round view. The activity also returns OK to its own caller.
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				byte[] bytes = ImageDownloader.getInstance().getImageData(
						UserInfo.getInstance().getPhotoUrl());
				if (bytes != null) {
					Bitmap srcBitmap = PreferenceUtils.decodeBitmap(bytes, 0, bytes.length, null);
					avatarView.setCircleImage(srcBitmap);
				}
				setResult(Activity.RESULT_OK);
			}
			break;
		case 15:
			// There is no break here. Returning from the profile screen (15) refreshes the user
			// info and then also reloads favorites, the same as code 16.
			showUserInfo();
		case 16:
			loadFavorites();
			break;
		case 38:
		case 40:
			// Codes 38 and 40 re-read privileges only when the child screen reports success.
			if (resultCode == Activity.RESULT_OK) {
				showPrivileges();
			}
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgView_my_photo:
			// The avatar options come from the photo_select array, and PhotoOptionsListener
			// handles the choice.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(R.array.photo_select, new PhotoOptionsListener(this));
			builder.create().show();
			break;
		case R.id.text_person_info_status:
			MobclickAgent.onEvent(this, "click_my_profile_personal_center");
			intent.setClass(this, MyInformationActivity.class);
			// Opened for a result under code 15, so the name, gender and favorites are refreshed
			// on return.
			startActivityForResult(intent, 15);
			break;
		case R.id.layout_my_points:
			if (!NetworkUtils.isNetworkAvailable()) {
				showNetworkError();
			} else {
				MobclickAgent.onEvent(this, "click_my_diamond_personal_center");
				intent.setClass(this, MakeDiamondActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_membership:
			if (!NetworkUtils.isNetworkAvailable()) {
				showNetworkError();
			} else {
				MobclickAgent.onEvent(this, "click_vip_personal_center");
				openMembership();
			}
			break;
		case R.id.layout_favorites:
			if (favoriteCount > 0) {
				MobclickAgent
						.onEvent(this, "click_collection_personal_center");
				intent.setClass(this, FavoritesListActivity.class);
				// Opened for a result under code 16 so the favorites total is reloaded when the
				// user comes back.
				startActivityForResult(intent, 16);
			} else {
				showToast(R.string.no_favorites);
			}
			break;

		case R.id.voucher:
			if (!NetworkUtils.isNetworkAvailable()) {
				showNetworkError();
			} else {
				MobclickAgent.onEvent(this, "click_voucher_personal_center");
				startActivity(new Intent(this, MyVoucherActivity.class));
			}
			break;
		case R.id.layout_recommend_friends:
			if (!NetworkUtils.isNetworkAvailable()) {
				showNetworkError();
			} else {
				MobclickAgent.onEvent(this, "click_recommend_personal_center");
				new ShareDialogFragment().show(getFragmentManager(), "shareDialog");
			}
			break;
		case R.id.layout_logistics:
			MobclickAgent.onEvent(this, "click_logistics_personal_center");
			try {
				// Request code 225 is answered in handleResponse, which opens the logistics list.
				sendRequest(new JSONObject(), 225);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		userInfo = UserInfo.getInstance();

		initToolbar();

		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbarLayout.setTitleEnabled(false);
		avatarView = (RoundImageView) findViewById(R.id.imgView_my_photo);
		avatarView.setBorderColor(0xFFFFFFFF);

		loadFavorites();

		List<Mission> missions = UserInfo.getInstance().getMyMissions();
		// Time is in seconds. The difference is divided by 3600 and then 24 with integer division,
		// so 200000 seconds gives 2 days.
		long now = System.currentTimeMillis() / 1000;
		long userCreateTime = UserInfo.getInstance().getCreateTime();
		totalStars = 0;
		daysJoined = (int) ((now - userCreateTime) / 3600 / 24);
		// When missions is null, the star total stays 0 and the completed-tasks label shows 0.
		if (missions != null) {
			for (int i = 0; i < missions.size(); i++) {
				totalStars += missions.get(i).getTotalStar();
			}
		}
		((TextView) findViewById(R.id.learn_days)).setText(String
				.valueOf(daysJoined));
		((TextView) findViewById(R.id.complete_tasks)).setText(String
				.valueOf(missions != null ? missions.size() : 0));
		((TextView) findViewById(R.id.acquire_stars)).setText(String
				.valueOf(totalStars));

		((TextView) findViewById(R.id.diamondNum)).setText(String
				.valueOf(UserInfo.getInstance().getDiamond()));

		String photoUrl = UserInfo.getInstance().getPhotoUrl();
		// The default avatar is chosen by night mode and is drawn first. When there is a non-empty
		// photo URL, loadImage then fetches the real one.
		avatarView.setCircleImage(BitmapFactory.decodeResource(getResources(), isNightMode
				? R.drawable.photo_icon
				: R.drawable.info_icon_default));
		if (!TextUtils.isEmpty(photoUrl)) {
			avatarView.loadImage(UserInfo.getInstance().getPhotoUrl());
		}

		// onCreate fills in privileges and user info directly. Later refreshes come from
		// onActivityResult.
		showPrivileges();

		showUserInfo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mine, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.mine_menu_setting:
			MobclickAgent.onEvent(this, "click_setting_personal_center");
			startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onResponse(Request request, Object response) {
		// Every response is treated as a JSONObject, and handleResponse dispatches it by request
		// code.
		handleResponse(request, (JSONObject) response);
	}

	@Override
	protected void onRestart() {
		((TextView) findViewById(R.id.diamondNum)).setText(String
				.valueOf(UserInfo.getInstance().getDiamond()));
		super.onRestart();
	}
}
