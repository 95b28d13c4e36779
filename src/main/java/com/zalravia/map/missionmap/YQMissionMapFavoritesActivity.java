/*
 * Hosts one fragment showing the tree for the id passed in the MISSION_ID extra. onCreate records
 * a page event, sets up the toolbar, then places the fragment in the layout's container.
 */
package com.zalravia.map.missionmap;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

@Route(path = "/mission/favorites_mission_map")
public class YQMissionMapFavoritesActivity extends YQBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 18700);
        setContentView(R.layout.activity_mission_map_favorites);
        initToolbarTitle();
        initActionBar();
        // A missing extra gives 0, which is passed on unchanged.
        int missionId = getIntent().getIntExtra("MISSION_ID", 0);
        YQMissionMapFavoriteFragment fragment = YQMissionMapFavoriteFragment.newInstance();
        fragment.setTreeId(missionId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl, fragment);
        // Allows the commit even after state is saved, at the cost of the change being lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }
}
