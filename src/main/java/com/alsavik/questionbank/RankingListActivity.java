/*
 * Shows the leaderboard for one level, chosen by mission, chapter and level ids from the intent,
 * fetched 80 users per request with code 17. loadRanks sends a 1-based start index and picks
 * firstPageListener for offset 0, nextPageListener otherwise. showRanks appends users to the
 * shared ranks list and posts message 2 to the handler for a full page, 1 otherwise. Network
 * errors also post 2. RankListView triggers refresh and loadMore through RefreshListener.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapters.RankAdapter;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Rank;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.util.NetworkUtils;
import com.alsavik.questionbank.view.RankListView;
import com.alsavik.questionbank.view.RefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankingListActivity extends BaseActivity2 implements RefreshListener {

	private int missionId;
	private int chapterId;
	private int levelId;
	Rank selfRank;
	Level level;
	RankListView rankListView;
	RankAdapter rankAdapter;
	/**
	 * Shared list that showRanks appends to and the adapter displays. Its size is the next offset
	 * used by loadMore.
	 */
	List<Rank> ranks;
	private Listener<JSONObject> firstPageListener = new RankFirstPageListener(this);
	private Listener<JSONObject> nextPageListener = new RankNextPageListener(this);
	Handler handler = new RankHandler(this);

	/**
	 * 从服务器获取成员列表
	 * 
	 * @param from
	 *            从第几个人开始获取
	 */
	private void loadRanks(int from, boolean async) {
		// from is the 0-based count already loaded and is sent as from + 1. For example, after 80
		// users loadMore sends 81 with count 80.
		JSONObject post = new JSONObject();
		try {
			post.put("token", UserInfo.getInstance().getToken());
			post.put("map_id", this.missionId);
			post.put("chapter_id", this.chapterId);
			post.put("level_id", this.levelId);
			post.put("from", from + 1);
			post.put("count", 80);

			ApiRequest request = new ApiRequest(Request.Method.POST,
					17, post, from == 0 ? firstPageListener : nextPageListener,
					this);
			NetworkUtils.getInstance().addRequest(request);
			// Only calls with async set, here the first load from onCreate, are registered as
			// pending requests.
			if (async) {
				addPendingRequest(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showRanks(JSONObject response) {
		JSONArray array = null;
		try {
			// A missing "rank_users" key leaves array null, so the finally block posts message 1.
			array = response.optJSONArray("rank_users");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Rank rank = new Rank(item);
				// Each rank gets the level's question count as its total.
				rank.setTotalNumber(this.level.getQuestionCount());
				this.ranks.add(rank);
			}
			this.rankAdapter.setRanks(this.ranks);
			this.rankAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 返回满一页（80 条）与不足一页时发送不同的消息
			if (array != null && array.length() >= 80) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public final void refresh() {
		// Asks for the first page, which goes through firstPageListener.
		loadRanks(0, false);
	}

	@Override
	public final void loadMore() {
		loadRanks(this.ranks.size(), false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);

		initToolbar();
		initNavigation();

		this.missionId = getIntent().getIntExtra("MISSION_ID", 0);
		this.chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
		this.levelId = getIntent().getIntExtra("LEVEL_ID", 0);
		// Assumes the mission, chapter and level ids all exist in UserInfo, since the chained
		// lookups are not checked.
		this.level = UserInfo.getInstance().getMissionById(missionId)
				.getChapterById(chapterId).getLevelById(levelId);

		this.rankListView = (RankListView) findViewById(R.id.ranking_list);
		this.ranks = new ArrayList<Rank>();
		this.rankAdapter = new RankAdapter(this);
		this.rankAdapter.setRanks(this.ranks);

		this.rankListView.setAdapter(rankAdapter);
		this.rankListView.setRefreshEnabled(true);
		this.rankListView.setLoadMoreEnabled(true);
		this.rankListView.setFooterDividersEnabled(false);
		this.rankListView.setRefreshListener(this);

		// The header and footer are separate views inflated from the same loadmore layout.
		this.rankListView.setHeaderView(LayoutInflater.from(this).inflate(R.layout.loadmore, this.rankListView, false));
		this.rankListView.setFooterView(LayoutInflater.from(this).inflate(R.layout.loadmore, this.rankListView, false));
		// The current user's own rank entry is built from UserInfo's photo, id and name.
		this.selfRank = new Rank();
		UserInfo userInfo = UserInfo.getInstance();
		this.selfRank.setPhotoUrl(userInfo.getPhotoUrl());
		this.selfRank.setId(userInfo.getId());
		this.selfRank.setUserName(userInfo.getName());

		loadRanks(0, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued page messages so none reach the handler after destroy.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onErrorResponse(Request request, VolleyError error) {
		super.onErrorResponse(request, error);
		// After an error, message 2 is posted, the same one sent for a full page.
		handler.sendEmptyMessage(2);
	}

}
