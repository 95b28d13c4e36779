/*
 * Shows the favorited levels of one mission as an expandable list grouped by sub-chapter, and
 * opens the answering screen when a level row is tapped. Loading is a chain of callbacks.
 * loadFavoriteDetails requests the favorite details, FavoriteDetailsCallback stores them and
 * queries the map through mapsRepository, and MapQueryCallback stores map and calls showContent.
 * showContent matches the map's levels against the favorites into chapters and levelGroups, which
 * the adapter and onChildClick both index by group. onCreate starts the chain once, and onRestart
 * runs it again with a new adapter.
 */
package com.zalravia.map.recruitment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 结构化面试收藏列表
 */
@Route(path = "/mission/rectuitment_favorite")
public class YQRecruitmentFavoriteActivity extends YQBaseActivity implements
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener,
        View.OnClickListener {

    /**
     * 列表
     */
    private ExpandableListView expandableListView;

    private FavoriteChapterAdapter adapter;
    /**
     * Entry i holds the favorited levels of chapters entry i; both lists are rebuilt together.
     */
    private List<List<YQLevel>> levelGroups;
    private ArrayList<YQChapter> chapters;
    private View emptyView;

    /**
     * Package-visible, as are favoriteDetails, mapsRepository and map, because the callbacks read
     * missionId and fill in the other three.
     */
    int missionId;

    /**
     * Index into the map's top-level chapters, taken from the intent and returned as the result on
     * restart.
     */
    private int chapterIndex;
    private String channelName = "";
    private boolean fromInterviewTestMap;

    YQUserFavoriteDetailsModel favoriteDetails;
    YQMapsRepository mapsRepository;
    YQMap map;

    /**
     * 加载收藏的题目
     */
    private void loadFavoriteLevels() {
        // Needs favoriteDetails and map, which the callback chain sets before showContent calls
        // this.
        List<YQFavorite> favoriteLevels = this.favoriteDetails.getFavorites();
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        if (levelGroups == null) {
            levelGroups = new ArrayList<>();
        }
        // The lists are reused, so clearing them keeps a reload from appending to the previous
        // result.
        chapters.clear();
        levelGroups.clear();
        for (YQChapter chapter : this.map.getChapterData()) {
            for (YQChapter recruitmentInterviewChapter : chapter.getRecruitmentInterviewChapters()) {
                recruitmentInterviewChapter.setParentName(chapter.getName());
                List<YQLevel> chapterLevels = recruitmentInterviewChapter.getLevels();
                if (!favoriteLevels.isEmpty()) {
                    ArrayList<YQLevel> favoriteLevelsInChapter = new ArrayList<>();
                    for (YQLevel level : chapterLevels) {
                        for (YQFavorite favoriteLevel : favoriteLevels) {
                            // Only favorites with status 0 count; a level is added once per
                            // matching favorite, and setFavorite marks the level object inside map
                            // itself.
                            if (favoriteLevel.getRealLevelId() == level.getRealLevelId() && favoriteLevel.getStatus() == 0) {
                                level.setFavorite(true);
                                favoriteLevelsInChapter.add(level);
                            }
                        }
                    }
                    // Sub-chapters without a favorited level are skipped, keeping both lists in
                    // step; an empty favorites list adds nothing, so showContent shows the empty
                    // view.
                    if (!favoriteLevelsInChapter.isEmpty()) {
                        this.levelGroups.add(favoriteLevelsInChapter);
                        this.chapters.add(recruitmentInterviewChapter);
                    }
                }
            }
        }
    }

    /**
     * 展示收藏了题目的章节及其下收藏的题目
     *
     * @param shouldReCreate {@code true} 时重新创建适配器
     */
    final void showContent(boolean shouldReCreate) {
        loadFavoriteLevels();
        // On an empty result the adapter and listeners are left untouched.
        if (chapters.isEmpty() || levelGroups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            return;
        }
        // Without recreation the adapter built in initViews is filled again.
        if (shouldReCreate) {
            adapter = new FavoriteChapterAdapter(this);
        }
        adapter.setChapters(chapters);
        adapter.setLevels(levelGroups);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void loadFavoriteDetails(final boolean shouldRecreate) {
        showLoading();
        // Set before the request because FavoriteDetailsCallback uses it once details arrive.
        mapsRepository = Injection.provideMapsRepository();
        Injection
                .provideMapFunctionRepository()
                .getRecruitmentFavoriteDetails(missionId, 0,
                        new FavoriteDetailsCallback(this, shouldRecreate));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 17600);
        // Set before setContentView so the inflated views pick up the theme.
        setTheme(isNightMode ? R.style.NightModeProject : R.style.DayModeProject);
        setContentView(R.layout.activity_recruitment_favorite);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        // getStringExtra gives null when the extra is absent, replacing the empty default.
        channelName = getIntent().getStringExtra("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL");
        chapterIndex = getIntent().getIntExtra("INTENT_POSITION", 0);
        fromInterviewTestMap = getIntent().getBooleanExtra("INTENT_FROM_INTERVIEW_TEST_MAP", false);
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The caller gets chapterIndex back, and favorites reload with a fresh adapter each time
        // the stopped activity restarts.
        Intent intent = new Intent();
        intent.putExtra("INTENT_POSITION", chapterIndex);
        setResult(RESULT_OK, intent);
        loadFavoriteDetails(true);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        initToolbarTitle();
        initActionBar();
        expandableListView = findViewById(R.id.expandable_listview);
        emptyView = findViewById(R.id.empty);
        // Exists before the first load, which passes false and so fills this adapter.
        adapter = new FavoriteChapterAdapter(YQRecruitmentFavoriteActivity.this);
        loadFavoriteDetails(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consuming group clicks keeps the groups that showContent expanded from collapsing.
        return true;
    }

    /**
     * 开始答题
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (childPosition < 0) {
            return true;
        }
        //答题必须联网
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return true;
        }
        YQLevel level = levelGroups.get(groupPosition).get(childPosition);
        QuestionDatabase.getInstance().setLastRealLevelId(missionId, level.getRealLevelId());
        // 答题
        int chapterId = 0;
        // Chapter and textbook ids come from the intent's chapterIndex, not the tapped group; the
        // check covers a null entry, while an index outside the list makes get throw.
        if (map.getChapterData().get(chapterIndex) != null) {
            chapterId = map.getChapterData().get(chapterIndex).getRealChapterId();
        }
        int textBookId = 0;
        if (map.getChapterData().get(chapterIndex) != null) {
            textBookId = map.getChapterData().get(chapterIndex).getTextBookId();
        }
        // Opens the detail screen in favorite mode with the tapped level, the intent flags and the
        // map's contacts and metadata.
        ARouter.getInstance().build(
                "/mission/rectuitment_detail")
                .withInt("MISSION_ID", missionId)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("INTENT_TEXT_BOOK_ID", textBookId)
                .withInt("REAL_LEVEL_ID", level.getRealLevelId())
                .withString("LEVEL_NAME", level.getName())
                .withString("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL", channelName)
                .withBoolean("IS_FAVORITE", true)
                .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", fromInterviewTestMap)
                .withBoolean("INTENT_CAN_TRY", level.isCanTry())
                .withParcelableArrayList("INTENT_CONSULT", map.getContacts())
                .withParcelable("AD_LIST", map.getMetaData())
                .navigation();
        // Returning false leaves the click unconsumed.
        return false;
    }
}
