/*
 * Shows one privilege taken from the "PRIVILEGE_QUERY_DETAIL" JSON extra and lets the user buy or
 * renew it, or open its course list. onCreate parses the "privilege_data" object into the shared
 * privilege field, which every other method reads. updateStatus sets the status text, button label
 * and themed icon from the privilege end time. The conduct button sends request 222. A non-empty
 * goods response opens PrivilegeGoodsActivity for result 39. When that returns OK, the end time is
 * reloaded from UserInfo and RESULT_OK is passed back to the caller.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.squareup.picasso.Picasso;
import com.alsavik.questionbank.model.Privilege;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.JsonUtils;
import com.alsavik.questionbank.util.NetworkUtils;
import com.alsavik.questionbank.util.ServerClock;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeDetailActivity extends BaseActivity2 {

	private Privilege privilege;

	/**
	 * Each of these four arrays holds three theme attributes indexed by state: 0 not opened, 1
	 * active, 2 expired. setStatusIcon picks the array by privilege name and the column by the
	 * index updateStatus passes.
	 */
	private int[] levelColorAttrs = { R.attr.level_color, R.attr.level_color_inactive,
			R.attr.level_color_expired };
	private int[] pricingColorAttrs = { R.attr.pricing_color, R.attr.pricing_color_inactive,
			R.attr.pricing_color_expired };
	private int[] iconAttrsA = { R.attr.privilege_icon_a, R.attr.privilege_icon_a_inactive,
			R.attr.privilege_icon_a_expired };
	private int[] iconAttrsB = { R.attr.privilege_icon_b, R.attr.privilege_icon_b_inactive,
			R.attr.privilege_icon_b_expired };
	private ImageView imageView;

	/**
	 * An endTime of zero means the privilege was never opened. Any other value is compared with
	 * the server clock divided by 1000, so endTime must be in that same unit.
	 */
	private void updateStatus(long endTime) {
		long currentTime = ServerClock.getInstance().getTime() / 1000;
		TextView statusView = (TextView) findViewById(R.id.status);
		Button btnConduct = (Button) findViewById(R.id.btn_conduct);

		// One TypedValue is reused: the chosen branch resolves its colour attribute into it just
		// before reading resourceId.
		TypedValue typedValue = new TypedValue();
		if (endTime == 0) {
			// 未开通
			this.setStatusIcon(0);
			btnConduct.setText(R.string.action_buy);
			getTheme().resolveAttribute(R.attr.shop_icon_color, typedValue, true);
			statusView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
			statusView.setText(R.string.unchecked);
		} else if (endTime > currentTime) {
			// 已开通
			this.setStatusIcon(1);
			btnConduct.setText(R.string.action_renew);
			getTheme().resolveAttribute(R.attr.renew_button_color, typedValue, true);
			statusView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
			// The remaining time is taken from privilege.getEndTime() rather than the parameter.
			// Every shown caller passes that same value.
			statusView.setText(getString(R.string.privilege_expire_in,
					ServerClock.getInstance().formatDuration(privilege.getEndTime() - currentTime)));
		} else if (endTime < currentTime) {
			// 已过期
			this.setStatusIcon(2);
			btnConduct.setText(R.string.action_renew);
			getTheme().resolveAttribute(R.attr.renew_button_color, typedValue, true);
			statusView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
			statusView.setText(R.string.expired);
		}
	}

	/**
	 * If the name equals none of the four strings, no attribute is resolved, and the fresh
	 * TypedValue's default resourceId is what reaches setImageResource.
	 */
	private void setStatusIcon(int idx) {
		ImageView imageLevel = (ImageView) this.findViewById(R.id.image_level);
		TypedValue typedValue = new TypedValue();
		String name = privilege.getName();

		if (name.equals(this.getString(R.string.level))) {
			getTheme().resolveAttribute(levelColorAttrs[idx], typedValue, true);
		} else if (name.equals(this.getString(R.string.pricing))) {
			getTheme().resolveAttribute(pricingColorAttrs[idx], typedValue, true);
		} else if (name.equals(this.getString(R.string.privilege_a))) {
			getTheme().resolveAttribute(iconAttrsA[idx], typedValue, true);
		} else if (name.equals(this.getString(R.string.privilege_b))) {
			getTheme().resolveAttribute(iconAttrsB[idx], typedValue, true);
		}
		imageLevel.setImageResource(typedValue.resourceId);
	}

	/**
	 * Makes the image height 7/9 of the screen width, for example 1080 / 9 = 120, times 7 = 840.
	 * BigDecimal.divide without a scale throws when the quotient does not terminate, for example a
	 * width of 1000. The catch absorbs that and leaves the current layout params in place.
	 */
	private void adjustImageHeight() {
		try {
			int imageHeight = new BigDecimal(AppSettings.getInstance().getScreenWidth()).divide(new BigDecimal(9))
					.multiply(new BigDecimal(7)).intValue();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
			imageView.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		super.handleResponse(request, response);

		switch (request.getCode()) {
		// A missing or empty "privilege_goods" array only shows a toast. Otherwise the whole
		// response string is forwarded, and PrivilegeGoodsActivity reads the "privilege_goods"
		// array from it again.
		case 222:
			if (response.optJSONArray("privilege_goods") == null
					|| response.optJSONArray("privilege_goods").length() == 0) {
				showToast(R.string.no_goods_yet);
				return;
			}
			Intent intent = new Intent(this, PrivilegeGoodsActivity.class);
			intent.putExtra("PRIVILEGE_NAME", privilege.getName());
			intent.putExtra("PRIVILEGE_GOODS", response.toString());
			// Request code 39 is matched in onActivityResult below.
			startActivityForResult(intent, 39);
			break;
		}
	}

	/**
	 * After a successful purchase, the end time is refreshed from UserInfo for later updateStatus
	 * calls. RESULT_OK is then forwarded so the list screen (its request 38) reloads privileges.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 39:
			if (resultCode == Activity.RESULT_OK) {
				if (privilege != null) {
					privilege.setEndTime(UserInfo.getInstance().getPrivilegeEndTime(privilege.getName()));
				}
				setResult(Activity.RESULT_OK);
			}
			break;
		}
	}

	public void onClick(View v) {
		// The network check runs before either button is handled, so neither the purchase request
		// nor the course list opens while offline.
		if (!NetworkUtils.isNetworkAvailable()) {
			showNetworkError();
			return;
		}

		Intent intent = null;
		try {
			JSONObject data = null;
			switch (v.getId()) {
			case R.id.btn_conduct:
				data = new JSONObject();
				// The server looks up goods by the numeric privilege id, whereas the course list
				// screen receives only the name.
				data.put("privilege_id", privilege.getId());
				sendRequest(data, 222);
				break;
			case R.id.bn_show_course_list:
				intent = new Intent(this, CourseListActivity.class);
				intent.putExtra("PRIVILEGE_NAME", privilege.getName());
				this.startActivity(intent);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege_detail);
		initToolbar();
		initNavigation();

		// The JSON is the response of request 220 from PrivilegeListActivity. Its "privilege_data"
		// object supplies the Privilege plus the optional "profile_url" and "bg_url".
		String json = getIntent().getStringExtra("PRIVILEGE_QUERY_DETAIL");
		JSONObject data = null;
		try {
			data = new JSONObject(json);
			privilege = JsonUtils.fromJson(data.optJSONObject("privilege_data"), Privilege.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String title = this.getString(R.string.privilege_a_detail, privilege.getName());
		this.setToolbarTitle(title);
		TextView nameView = (TextView) findViewById(R.id.name);
		nameView.setText(privilege.getName());

		// imageView must be assigned before adjustImageHeight and the Picasso load, both of which
		// write to it.
		imageView = (ImageView) this.findViewById(R.id.image);
		updateStatus(privilege.getEndTime());
		adjustImageHeight();
		// The profile image is loaded only when "profile_url" is a non-empty string.
		if (data != null && !TextUtils.isEmpty(data.optJSONObject("privilege_data").optString("profile_url"))) {
			Picasso.with(this).load(data.optJSONObject("privilege_data").optString("profile_url")).into(imageView);
		}
		
		// A non-empty "bg_url" is shown full-width as an img tag inside inline HTML. htmlEncode
		// escapes quotes so the URL cannot break out of the src attribute.
		if(!TextUtils.isEmpty(data.optJSONObject("privilege_data").optString("bg_url"))){
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.global_background_color, typedValue, true);
			WebView webview =(WebView) findViewById(R.id.web_view);
			webview.setBackgroundColor(ContextCompat.getColor(this, typedValue.resourceId));
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new PrivilegeWebViewClient(this));
			webview.loadData("<html><head></head><body><img width=100% src=\""+TextUtils.htmlEncode(data.optJSONObject("privilege_data").optString("bg_url"))+"\"></body></html>",
					"text/html", "utf-8");
		}
	}

	@Override
	public void onResponse(Request request, Object response) {
		// Responses are assumed to be JSONObjects; the cast routes them to handleResponse.
		handleResponse(request, (JSONObject) response);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Time passes while the screen is hidden, so the status is re-evaluated each time the
		// activity comes back.
		if (privilege != null) {
			updateStatus(privilege.getEndTime());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The height is recomputed on every resume from the current AppSettings screen width.
		adjustImageHeight();
	}
}
