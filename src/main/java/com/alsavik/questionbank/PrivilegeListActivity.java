/*
 * Lists privileges in a RecyclerView whose adapter is wrapped by HeaderAdapterWrapper, so an ad
 * banner can sit above them. The starting list comes from the "PRIVILEGE_LIST" extra, and request
 * 304 then fetches ads for the header. Tapping a privilege sends request 220, whose response opens
 * PrivilegeDetailActivity for result 38. An OK result reloads the list through request 221 and
 * passes RESULT_OK on. The banner's click records the ad and opens its link.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.squareup.picasso.Picasso;
import com.alsavik.questionbank.adapters.PrivilegeAdapter;
import com.alsavik.questionbank.model.Ad;
import com.alsavik.questionbank.model.Privilege;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.JsonUtils;
import com.alsavik.questionbank.util.NetworkUtils;
import com.alsavik.questionbank.view.BaseRecyclerView;
import com.alsavik.questionbank.view.HeaderAdapterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeListActivity extends BaseActivity implements View.OnClickListener,
		com.alsavik.questionbank.adapters.CommodityClickListener {

	/**
	 * privilegeAdapter holds the data, while headerAdapter is the one attached to the
	 * RecyclerView. Change notifications go through headerAdapter so positions include the header.
	 */
	private PrivilegeAdapter privilegeAdapter;
	private HeaderAdapterWrapper headerAdapter;

	private void loadPrivileges() {
		JSONObject post;
		try {
			post = new JSONObject();
			// Request 304 posts target "privilege"; its response is read as an "ads" array in
			// handleResponse.
			post.put("target", "privilege");
			sendRequest(post, 304);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		super.handleResponse(request, response);
		ArrayList<Privilege> privileges;
		Intent intent;
		JSONArray ads;
		ImageView imageView;
		int imageHeight;
		int imageWidth;
		Ad ad;
		switch (request.getCode()) {
		case 221:
			// Replaces the whole list with the fresh "privileges" array, then redraws through the
			// wrapper.
			privileges = JsonUtils.fromJsonArray(response.optJSONArray("privileges"), Privilege.class);
			privilegeAdapter.setItems(privileges);
			headerAdapter.notifyDataSetChanged();
			break;
		case 220:
			// 转到特权详情界面
			intent = new Intent();
			intent.setClass(this, PrivilegeDetailActivity.class);
			// The full response string is forwarded, and the detail screen reads its
			// "privilege_data" object.
			intent.putExtra("PRIVILEGE_QUERY_DETAIL", response.toString());
			startActivityForResult(intent, 38);
			break;
		case 304:
			ads = response.optJSONArray("ads");
			// Only the first ad is used, shown at full screen width and a third of it in height,
			// for example 1080 x 360.
			if (ads.length() > 0) {
				imageView = new ImageView(this);
				// The fixed id lets onClick recognise the banner, and the Ad travels as the view's
				// tag.
				imageView.setId(R.id.discover_image);
				ad = JsonUtils.fromJson(ads.optJSONObject(0), Ad.class);
				imageView.setTag(ad);
				imageHeight = AppSettings.getInstance().getScreenWidth() / 3;
				imageWidth = AppSettings.getInstance().getScreenWidth();
				Picasso.with(this).load(ad.getBgUrl()).resize(imageWidth, imageHeight).into(imageView);
				imageView.setOnClickListener(this);
				headerAdapter.addHeaderView(imageView);
				// The header is inserted at position 0, above every privilege row.
				headerAdapter.notifyItemInserted(0);
			}
			break;
		}
	}

	@Override
	public final void onItemClick(Object item, int position) {
		Privilege privilege = (Privilege) item;
		if (!NetworkUtils.isNetworkAvailable()) {
			showNetworkError();
			return;
		}

		JSONObject post;
		try {
			post = new JSONObject();
			// The detail is looked up by privilege name, not id.
			post.put("privilege_name", privilege.getName());
			sendRequest(post, 220);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 38:
			if (resultCode == Activity.RESULT_OK) {
				// After a purchase in the detail screen, the list is refetched with this activity
				// as listener, and RESULT_OK is propagated to this screen's own caller.
				sendRequestWithListener(new JSONObject(), 221, this, null);
				setResult(Activity.RESULT_OK);
			} else {
				// Without a purchase, the existing rows are only redrawn.
				headerAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discover_image:
			Intent intent;
			Ad tag = (Ad) v.getTag();
			// The click is recorded before the link is followed. handleLink returning false means
			// the link is opened in WebViewActivity with sharing enabled.
			recordAdClick(tag.getId());

			if (!handleLink(tag.getLink())) {
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("URL", tag.getLink());
				intent.putExtra("INTENT_SHARE", true);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The goods layout is reused, and its bottom price bar is hidden because this screen has
		// no price.
		setContentView(R.layout.activity_privilege_goods);

		List<Privilege> privileges = new ArrayList<Privilege>();
		String json = getIntent().getStringExtra("PRIVILEGE_LIST");

		try {
			privileges = JsonUtils.fromJsonArray(new JSONObject(json).optJSONArray("privileges"),
					Privilege.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		View priceView = findViewById(R.id.bottom_layout);
		priceView.setVisibility(View.GONE);

		initToolbar();
		initNavigation();
		setTitleRes(R.string.free_privilege);
		privilegeAdapter = new PrivilegeAdapter(this);
		privilegeAdapter.setOnItemClickListener(this);
		privilegeAdapter.setItems(privileges);

		headerAdapter = new HeaderAdapterWrapper<>(privilegeAdapter);
		BaseRecyclerView goodList = (BaseRecyclerView) findViewById(R.id.book_collected_list);
		goodList.setLayoutManager(new LinearLayoutManager(this));
		goodList.setAdapter(headerAdapter);
		goodList.setItemAnimator(new DefaultItemAnimator());
		// Sent after the wrapper exists, since the 304 response adds a header to it.
		loadPrivileges();
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}

}
