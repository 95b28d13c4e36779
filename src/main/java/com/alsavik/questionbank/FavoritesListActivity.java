/*
 * Lists the user's favorite groups and opens the questions of a chosen one. onCreate calls
 * loadFavorites, which either posts request code 20, whose response rebuilds favorites and the
 * adapter, or runs LoadLocalFavoritesTask when offline. A tap stores position, missionId,
 * lastUpdateTime and count in fields, then either posts request 237 under a loading dialog or runs
 * LoadLocalQuestionsTask offline. The 237 response becomes questions plus a summary array for
 * SaveFavoriteQuestionsTask. showQuestions parks a question list in AppSettings and starts
 * MistakeExplainActivity with position as request code, which onActivityResult uses to update or
 * drop that favorite.
 */
package com.alsavik.questionbank;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapter.FavoritesAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.db.ErrorLogDatabase;
import com.alsavik.questionbank.dialog.LoadingDialog;
import com.alsavik.questionbank.model.Favorite;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesListActivity extends BaseActivity2
		implements AdapterView.OnItemClickListener {

	/**
	 * Kept so updateLoadingProgress can report progress; only requestMissionQuestions creates it,
	 * so on the offline paths it is null or the dialog from an earlier tap.
	 */
	private LoadingDialog loadingDialog;

	List<Question> questions;

	List<Favorite> favorites;

	FavoritesAdapter adapter;

	/**
	 * Index of the tapped favorite; it is also the startActivityForResult request code, so
	 * onActivityResult can find the same entry again.
	 */
	int position;

	/**
	 * Read from preferences under PREFERENCE_FAVORITE_UPDATE_TIME_ plus the mission id; 0 when
	 * nothing is stored, which makes showQuestions start at the first question.
	 */
	long lastUpdateTime;

	int missionId;

	int count;

	// Drops favorites without local questions and updates the counts of the rest.
	static void refreshFavoriteCounts(FavoritesListActivity activity) {
		// Runs backwards so removing entry i does not shift entries still to be visited; e.g. with
		// [A, B, C] and B empty, B goes at i = 1 and A is still at index 0.
		for (int i = activity.favorites.size() - 1; i >= 0; i--) {
			Favorite favorite = activity.favorites.get(i);
			int size = ErrorLogDatabase.getInstance().getFavoriteQuestions(favorite.getMissionId(), favorite.getCount()).size();
			if (size == 0) {
				activity.favorites.remove(i);
			} else {
				favorite.setCount(size);
			}
		}
	}

	private void requestMissionQuestions(Favorite favorite) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		loadingDialog = new LoadingDialog();
		loadingDialog.setCancelable(false);
		ft.add(loadingDialog, "loadingDialog");
		// commitAllowingStateLoss lets the dialog be added even after the activity state was
		// saved; such a commit may be lost if the activity is later restored.
		ft.commitAllowingStateLoss();

		JSONObject param = new JSONObject();
		try {
			param.put("token", UserInfo.getInstance().getToken());
			param.put("map_id", favorite.getMissionId());
			// Sends the locally stored update time for this mission; the reply is handled in
			// handleResponse under code 237.
			param.put("update_time", ErrorLogDatabase.getInstance().getUpdateTime(favorite.getMissionId()));
			ApiRequest request = new ApiRequest(Request.Method.POST,
					237, param, this, this);
			NetworkUtils.getInstance().addToRequestQueue(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void showQuestions(FavoritesListActivity activity, List list) {
		// start at the first question not updated since the last visit
		int index;
		// Example: with lastUpdateTime 100 and update times [300, 200, 100, 50] the index is 2; if
		// no time is at or below 100, the last question is chosen.
		if (activity.lastUpdateTime != 0L) {
			index = list.size() - 1;
			for (int i = 0; i < list.size(); i++) {
				if (((Question) list.get(i)).getUpdateTime() <= activity.lastUpdateTime) {
					index = i;
					break;
				}
			}
		} else {
			index = 0;
		}
		AppSettings.getInstance().setQuestionList(list);
		Intent intent = new Intent(activity, MistakeExplainActivity.class);
		// The mission id is read through position, so the favorites list must still be in the
		// order it had at the tap.
		intent.putExtra("MISSION_ID", activity.favorites.get(activity.position).getMissionId());
		intent.putExtra("FROM_TYPE", 1);
		intent.putExtra("CURRENT_INDEX", index);
		activity.startActivityForResult(intent, activity.position);
		activity.updateLoadingProgress(100);
	}

	@Override
	public final void handleResponse(Request request, JSONObject response) {
		switch (request.getCode()) {
			case 20: {
				favorites = new ArrayList<Favorite>();
				JSONArray array = response.optJSONArray("favorites");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					Favorite favorite = new Favorite(jsonObject);
					favorites.add(favorite);
				}
				adapter.setList(favorites);
				adapter.notifyDataSetChanged();
			}
			break;
			case 237: {
				JSONArray array = response.optJSONArray("favorites");
				// One short record per question (id, map_id from the tapped mission, update_time,
				// status) goes to SaveFavoriteQuestionsTask; if a put throws, that record is
				// dropped but the question stays in questions.
				JSONArray needResourceArray = new JSONArray();
				questions = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					Question question = new Question();
					question.populateForLog(array.optJSONObject(i));
					question.setUpdateTime(array.optJSONObject(i).optLong("update_time"));
					questions.add(question);
					JSONObject obj = new JSONObject();
					try {
						obj.put("id", question.getId());
						obj.put("map_id", missionId);
						obj.put("update_time", array.optJSONObject(i).optLong("update_time"));
						obj.put("status", array.optJSONObject(i).optLong("status"));
						needResourceArray.put(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				updateLoadingProgress(75);

				new SaveFavoriteQuestionsTask(this).execute(needResourceArray);
			}
			break;
			default:
				break;
		}
		super.handleResponse(request, response);
	}

	private void loadFavorites() {
		if (NetworkUtils.isNetworkAvailable()) {
			JSONObject param = new JSONObject();
			try {
				param.put("token", UserInfo.getInstance().getToken());
				ApiRequest request = new ApiRequest(Request.Method.POST,
						20, param, this, this);
				// The favorites request may be answered from, and saved to, the request cache.
				request.setShouldCache(true);
				request.setShouldUseCache(true);
				showLoading(request);
				NetworkUtils.getInstance().addToRequestQueue(request);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showLoading(null);
			new LoadLocalFavoritesTask(this).execute();
		}
	}

	public final void updateLoadingProgress(int progress) {
		// Does nothing when no dialog exists or it is not showing, so callers need not know which
		// path loaded the data.
		if (loadingDialog != null && loadingDialog.isVisible()) {
			loadingDialog.setProgress(progress);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Releases the shared question list that showQuestions handed to MistakeExplainActivity.
		AppSettings.getInstance().setQuestionList((List<Question>) null);
		try {
			if (null != data) {
				// requestCode is the favorite's index; a returned count above 0 replaces the
				// stored count, while 0 or a missing extra removes the favorite. Exceptions such
				// as a stale index are only printed.
				int count = data.getIntExtra("FAVORITE_NUMBER", 0);
				if (count > 0) {
					favorites.get(requestCode).setCount(count);
				} else {
					favorites.remove(requestCode);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites_list);
		initToolbar();
		showBackButton();
		ListView favoriteListView = (ListView) findViewById(R.id.listview_favorites);
		adapter = new FavoritesAdapter(this);
		favoriteListView.setAdapter(adapter);
		favoriteListView.setOnItemClickListener(this);

		loadFavorites();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (null == favorites || position >= favorites.size()) {
			return;
		}
		this.position = position;
		try {
			missionId = favorites.get(position).getMissionId();
			// These fields are filled before loading starts because the 237 handler and
			// showQuestions read them later.
			lastUpdateTime = AppSettings.getInstance().getLong("PREFERENCE_FAVORITE_UPDATE_TIME_" + missionId, 0L);
			count = favorites.get(position).getCount();
			if (NetworkUtils.isNetworkAvailable()) {
				requestMissionQuestions(favorites.get(position));
			} else {
				showLoading(null);
				new LoadLocalQuestionsTask(this).execute();
			}
		} catch (Exception e) {
			// If anything above throws, it falls back to the network request whatever the
			// connectivity.
			requestMissionQuestions(favorites.get(position));
		}
	}

	@Override
	public void onResponse(Request request, Object response) {
		handleResponse(request, (JSONObject) response);
	}
}
