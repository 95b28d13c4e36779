/*
 * Shows the videos passed in the intent as a vertical list, and opens the player screen when one
 * is tapped. Each YQMapVideo is copied into a YQVideoGroupBean, with the driver chosen by type,
 * and the list is handed to YQLevelVideoListAdapter. The level, mission and chapter ids read from
 * the intent are passed on to the player route. onCreate sets the layout before initData, because
 * initData looks up the RecyclerView.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.video.YQLevelPlayerView;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapVideo;

import java.util.ArrayList;

@Route(path = "/detail/video_list")
public class YQLevelVideoListActivity extends YQBaseActivity {
    private RecyclerView recyclerView;
    private YQLevelVideoListAdapter adapter;
    private YQLevelPlayerView playerView;

    private int levelId;
    private int missionId;
    private int chapterId;

    private ArrayList<YQMapVideo> videos;
    private ArrayList<YQVideoGroupBean> groupBeans;

    @SuppressLint("NewApi")
    private void initData() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();

        groupBeans = new ArrayList<>();

        videos = getIntent().getParcelableArrayListExtra("INTENT_LEVEL_MAP_VIDEOS");
        // Missing ids default to 0 and are forwarded as 0.
        levelId = getIntent().getIntExtra("REAL_LEVEL_ID",0);
        missionId = getIntent().getIntExtra("MISSION_ID",0);
        chapterId = getIntent().getIntExtra("REAL_CHAPTER_ID",0);

        trackPageEvent("real_level_id",levelId);

        recyclerView=findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new YQLevelVideoListAdapter(this);
        recyclerView.setAdapter(adapter);

        for(YQMapVideo yqMapVideo : videos){
            YQVideoGroupBean group = new YQVideoGroupBean();
            group.setName(yqMapVideo.getName());
            group.setRoomId(yqMapVideo.getRoomId());
            group.setCoverUrl(yqMapVideo.getCoverUrl());
            group.setDuration(yqMapVideo.getLength());
            group.setPassword(yqMapVideo.getClientPassword());
            group.setId(yqMapVideo.getDataCenterId());
            group.setType(String.valueOf(yqMapVideo.getType()));
            // Type 0 always maps to driver 3 and type 1 to driver 4. Any other type keeps the
            // driver stored on the source video. The type is also kept as a string.
            if(yqMapVideo.getType() == 0){
                group.setDriver(3);
            } else if(yqMapVideo.getType() == 1){
                group.setDriver(4);
            } else {
                group.setDriver(yqMapVideo.getDriver());
            }
            group.setSdkId(yqMapVideo.getVideoId());

            groupBeans.add(group);
        }

        // Only stores the flag on the adapter.
        adapter.setSelectable(true);
        adapter.setNewData(groupBeans);
        adapter.setOnVideoClickListener(new YQLevelVideoListAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(YQVideoGroupBean video) {
                // A tap with no network shows a toast and goes no further.
                if(!NetworkUtils.isNetworkConnected()){
                    showToast(R.string.no_network_message);
                    return;
                }
                // When isPrivacyAgreed is true, the tap goes to interceptBasicWithActivity with
                // request code 997 and the player is not opened.
                if(isPrivacyAgreed){
                    interceptBasicWithActivity(YQLevelVideoListActivity.this,997);
                    return;
                }
                // These extra keys match the ones read in YQLevelVideoPlayerActivity.initData.
                ARouter.getInstance().build("/detail/video_list_player")
                        .withParcelable("INTENT_VIDEO_GROUP", video)
                        .withInt("REAL_LEVEL_ID",levelId)
                        .withInt("MISSION_ID",missionId)
                        .withInt("REAL_CHAPTER_ID",chapterId)
                        .navigation();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs page id 1500 before the layout is set.
        trackPageEvent("page_id",1500);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_level_video);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
    }
}
