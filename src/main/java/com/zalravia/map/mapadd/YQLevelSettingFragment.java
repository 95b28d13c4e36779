/*
 * Builds the level list tab of a mission detail screen from the YQMap held by the host
 * YQMissionDetailsActivity. onCreateView reads the map through loadMap and then picks one of two
 * layouts by map type. Type 3 maps get a flat three-level list of parent chapters, sub-chapters
 * and levels in a plain RecyclerView. Other maps get a chapter summary line and a sticky-header
 * list of chapters and numbered levels. Both lists are flattened into YQChapterLevelDetail rows,
 * each row kind marked by its flags.
 */
package com.zalravia.map.mapadd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQLevelStickyHeaderRecyclerView;
import com.zalravia.base.view.YQMissionDetailLevelListAdapter;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQChapterLevelDetail;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 关卡设置页面
 */

public class YQLevelSettingFragment extends YQBaseFragment {
    private YQMissionDetailsActivity activity;
    private View rootView;
    private YQMissionDetailLevelListAdapter levelAdapter;
    private YQMap map;

    public static YQLevelSettingFragment newInstance() {
        return new YQLevelSettingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQMissionDetailsActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (YQMissionDetailsActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_level_setting, container, false);
        loadMap();
        // Without a map the bare layout is returned and neither list gets an adapter.
        if (map == null) return rootView;
        // type 3 maps list recruitment chapters with their sub-chapters
        if (map.getType() == 3) {
            // The sticky list and the summary are hidden, and the plain recycler view is shown in
            // their place.
            rootView.findViewById(R.id.level_list).setVisibility(View.GONE);
            rootView.findViewById(R.id.chapter_summary).setVisibility(View.GONE);
            YQBaseRecyclerView mRecyclerView = rootView.findViewById(R.id.recycler_view);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            YQRecyclerViewAdapter<YQChapterLevelDetail, RecyclerView.ViewHolder> adapter = new YQRecruitmentLevelListAdapter(activity);
            adapter.setItems(buildLevelDetails());
            mRecyclerView.setAdapter(adapter);
        } else {
            levelAdapter = new YQMissionDetailLevelListAdapter(getActivity());
            populateLevelList();
            // The header view is inflated with no parent and handed to the list as its sticky
            // header view.
            View stickHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mission_detail_chapter, null);
            YQLevelStickyHeaderRecyclerView levelList = rootView.findViewById(R.id.level_list);
            levelList.setStickyHeaderView(stickHeadView);
            levelList.setLayoutManager(new LinearLayoutManager(getActivity()));
            levelList.setAdapter(levelAdapter);
        }
        return rootView;
    }

    /**
     * Flattens the map depth first: each chapter row is followed by its sub-chapters, and each
     * sub-chapter row by its levels. For one chapter with two sub-chapters of three levels each,
     * this yields 1 + 2 + 6 = 9 rows.
     */
    private List<YQChapterLevelDetail> buildLevelDetails() {
        List<YQChapterLevelDetail> details = new ArrayList<>();
        int chapterCount = map.getChapterData().size();
        for (int i = 0; i < chapterCount; i++) {
            YQChapter chapter = map.getChapterData().get(i);
            YQChapterLevelDetail chapterLevelDetail = new YQChapterLevelDetail();
            // Chapter rows have the parent flag true and the chapter flag false, sub-chapter rows
            // the reverse, and level rows have both false and carry the level's metadata.
            chapterLevelDetail.setChapterParent(chapter.getName());
            chapterLevelDetail.setChapterParent(true);
            chapterLevelDetail.setIsChapter(false);
            details.add(chapterLevelDetail);
            int chapterSubCount = chapter.getRecruitmentInterviewChapters().size();
            for (int k = 0; k < chapterSubCount; k++) {
                YQChapter chapterSub = chapter.getRecruitmentInterviewChapters().get(k);
                YQChapterLevelDetail chapterLevelDetailMine = new YQChapterLevelDetail();
                chapterLevelDetailMine.setChapter(chapterSub.getName());
                chapterLevelDetailMine.setIsChapter(true);
                chapterLevelDetailMine.setChapterParent(false);
                details.add(chapterLevelDetailMine);
                int levelCount = chapterSub.getLevels().size();
                for (int j = 0; j < levelCount; j++) {
                    YQLevel level = chapterSub.getLevels().get(j);
                    YQChapterLevelDetail levelDetail = new YQChapterLevelDetail();
                    levelDetail.setLevel(level.getName());
                    levelDetail.setIsChapter(false);
                    levelDetail.setChapterParent(false);
                    levelDetail.setMetadata(level.getMetadata());
                    details.add(levelDetail);
                }
            }
        }
        return details;
    }

    private void loadMap() {
        YQMissionDetailsActivity detailsActivity = (YQMissionDetailsActivity) getActivity();
        // When the host has no mission, map keeps its previous value, which is null on the first
        // view creation.
        if (detailsActivity.mission != null) {
            map = detailsActivity.mission;
        }
    }

    /**
     * Fills the summary with the chapter count and the map's level count, then adds a row for each
     * chapter followed by a row for each level in it.
     */
    private void populateLevelList() {
        List<YQChapterLevelDetail> details = new ArrayList<>();
        List<YQChapter> chapters = map.getChapterData();

        TextView chapterSummary = rootView.findViewById(R.id.chapter_summary);

        chapterSummary.setText(this.getString(R.string.chapter_summary, map.getChapterData().size(), map.getLevelCount()));
        for (int i = 0; i < map.getChapterData().size(); i++) {
            String chapterName = map.getChapterData().get(i).getName();
            YQChapterLevelDetail tempChapter = new YQChapterLevelDetail(null, chapterName, chapterName, true, null);
            details.add(tempChapter);
            List<YQLevel> levels = map.getChapterData().get(i).getLevels();
            for (int j = 0; j < levels.size(); j++) {
                YQLevel level = levels.get(j);
                // Level labels are the one-based chapter and level positions, so the third level
                // of the second chapter gets 2-3.
                YQChapterLevelDetail tempLevel = new YQChapterLevelDetail(String.valueOf(i + 1) + "-" + String.valueOf(j + 1), level.getName(), chapterName, false, level.getMetadata());
                details.add(tempLevel);
            }
        }

        levelAdapter.setItems(details);
    }

}
