/*
 * Lists the maps whose IDs arrive in the intent extra "INTENT_MAP_IDS", loading them through the
 * maps repository and showing exactly one of the list, the empty view or the failure view. Tapping
 * a map of type 3 or below marks it used if it is new, adds it to the user's maps when it has no
 * user info, and then opens the mission-map screen for a result with request code 53. Any activity
 * result reloads the list, so returning from that screen refreshes it. onCreate logs page 2200,
 * sets up the views and repository, then starts the first load.
 */
package com.zalravia.homeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.api.YQMapQueryByIdsModel;

import java.util.ArrayList;

@Route(path = "/homeactivity/map_list")
public class YQMapListActivity extends ShareBaseActivity implements YQRecyclerViewAdapter.OnItemClickListener<YQMap> {
  private YQBaseRecyclerView recyclerView;
  private View emptyView;
  private View failView;
  private YQMyMissionListAdapter mapAdapter;

  private YQMapsRepository repository;

  /**
   * Shows loading, and each callback hides it again and shows one of the three views; a failure
   * also shows the API error.
   */
  private void loadMaps() {
    showLoading();
    ArrayList<Integer> intArrayList = getIntent().getIntegerArrayListExtra("INTENT_MAP_IDS");

    repository.getMapQueryByIds(intArrayList, new YQMapsDataSource.GetMapQueryByIdsCallback() {
      @Override
      public void onDataNotAvailable(ApiException e) {
        hideLoading();
        failView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        showApiError(YQMapListActivity.this, e);
      }

      @Override
      public void onMapQueryByIdsLoaded(YQMapQueryByIdsModel model) {
        hideLoading();

        if (model.getMaps().isEmpty()) {
          emptyView.setVisibility(View.VISIBLE);
          recyclerView.setVisibility(View.GONE);
          failView.setVisibility(View.GONE);
        } else {
          emptyView.setVisibility(View.GONE);
          failView.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);

          // The adapter is created once and reused across reloads, while a new vertical layout
          // manager is set on each successful load.
          if (mapAdapter == null) {
            mapAdapter = new YQMyMissionListAdapter(YQMapListActivity.this);
          }
          LinearLayoutManager layoutManager = new LinearLayoutManager(YQMapListActivity.this, LinearLayoutManager.VERTICAL, false);
          recyclerView.setLayoutManager(layoutManager);
          mapAdapter.setItems(model.getMaps());
          mapAdapter.setItemClickListener(YQMapListActivity.this);
          recyclerView.setAdapter(mapAdapter);
          mapAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  private void initViews() {
    recyclerView = findViewById(R.id.mission_list);
    emptyView = findViewById(R.id.empty_view);
    failView = findViewById(R.id.empty_view_fail);
    repository = Injection.provideMapsRepository();
  }

  private void openMapMission(YQMap map) {
    ARouter
        .getInstance().build("/mission/question_mission_map")
        .withInt("MISSION_ID", map.getId())
        .navigation(this, 53);
  }

  private void addMapThenOpen(final YQMap map) {
    repository.addMap(map, new YQMapsDataSource.GetUserAddMapCallback() {
      @Override
      public void onFailure(ApiException e) {
        showApiError(YQMapListActivity.this, e);
      }

      @Override
      public void onSuccess() {
        openMapMission(map);
      }
    });
  }

  @Override
  public void onItemClick(YQMap map, int position) {
    // Maps with type above 3 ignore taps.
    if (map.getType() > 3) {
      return;
    }

    try {
      // The new flag is cleared both in the repository and on the local item, then the list is
      // redrawn.
      if (map.isNew()) {
        Injection.provideMapsRepository().mapUsed(map);
        map.setNew(false);
        mapAdapter.notifyDataSetChanged();
      }

      // Without user map info the map is added first and opened only if adding succeeds; a failure
      // shows the error and does not navigate.
      if (map.getUserMapInfo() == null) {
        addMapThenOpen(map);
      } else {
        openMapMission(map);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads whatever the request or result code is.
    loadMaps();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackPageEvent("page_id", 2200);
    setContentView(R.layout.activity_map_list);
    initToolbarTitle();
    initActionBar();
    // Views and repository must exist before loadMaps, because its callbacks use both.
    initViews();
    loadMaps();
  }
}
