/*
 * Interview map screen: a header ViewPager of chapter covers sits above an expandable list whose
 * groups are the selected chapter's sub-chapters and whose children are their levels. It loads
 * favorite details through a repository callback, after which initPositions finds the last-studied
 * level, sets up the pager and builds the list. Selecting a pager page rebuilds the list for that
 * chapter, reusing the same chapters and levelLists objects the adapter holds. Tapping a level
 * opens its detail screen with request code 16, and the result updates favorite marks and the
 * last-study badge. A footer and a pay view show purchase or expiry state, and payment results
 * come back through onActivityResult to a listener kept from the pay view.
 */
package com.zalravia.map.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.PingPlusCallback;
import com.zalravia.base.view.YQMissionPayStatusView;
import com.zalravia.api.AppConstants;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQProgressInMap;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 面试地图
 */
@Route(path = "/mission/rectuitment_interview")
public class YQRecruitmentMissionMapActivity extends YQBaseActivity implements ViewPager.OnPageChangeListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
    /**
     * Request code for the favorites screen; its result carries the chapter position to show and
     * triggers a full favorites reload.
     */
    public static final int REQUEST_FAVORITE = 1;
    YQMap mapData;
    /**
     * Reused list of the current chapter's sub-chapters, shared with the adapter; it is cleared
     * and refilled, never replaced once created.
     */
    private ArrayList<YQChapter> chapters;
    YQUserFavoriteDetailsModel favoriteDetails;
    private ArrayList<YQChapter> recruitmentChapters;
    private List<YQFavorite> favorites;
    private List<List<YQLevel>> levelLists;
    private ExpandableListView expandableListView;
    private RecruitmentMissionAdapter adapter;
    /**
     * chapterPosition is the pager page and chapter shown, while chapterSubIndex and levelIndex
     * locate the last-studied level inside that chapter for the initial selection.
     */
    private int lastStudyLevelId, chapterPosition, levelIndex, chapterSubIndex, chapterId;
    private ViewPager viewPager;
    private ArrayList<String> coverUrls;
    private View headerView, footerView;
    private YQLevelTitleImageAdapter titleImageAdapter;
    int missionId;
    private boolean fromInterviewTestMap;
    private YQMapFunctionRepository mapFunctionRepository;
    private TextView chapterNameView, bottomStatusText;
    YQMapsRepository mapsRepository;
    private YQLevel selectedLevel;
    private YQMissionPayStatusView payStatusView;
    private YQPingPlusResponseListener payResponseListener;
    /**
     * bottomThreshold is the row count above which the footer shows the bottom-reached text;
     * initialPosition is the pager page scaled to full size at setup.
     */
    private final int bottomThreshold = 6, initialPosition = 0;
    String channelName = "";
    /**
     * Flags set by updateBottomStatus: trialFlag when the map offers trial days, willExpireFlag
     * when access has not yet expired.
     */
    private boolean trialFlag = false, willExpireFlag = false;

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group clicks, so groups cannot be collapsed by tapping.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A negative child position is consumed without action.
        if (childPosition < 0) {
            return true;
        }
        // With no network the click is consumed and only a toast appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return true;
        }
        // The chapter id comes from the sub-chapter list of the page now shown.
        if (chapters != null) {
            chapterId = chapters.get(groupPosition).getRealChapterId();
        }
        selectedLevel = levelLists.get(groupPosition).get(childPosition);
        // Saving this level as the last studied one lets the result handler for request 16 read it
        // back and move the "last study" badge.
        QuestionDatabase.getInstance().setLastRealLevelId(missionId, selectedLevel.getRealLevelId());

        // Opens the level detail with request code 16, which onActivityResult handles; the
        // textbook id falls back to 0 when the current chapter entry is null.
        ARouter.getInstance().build("/mission/rectuitment_detail")
                .withInt("MISSION_ID", missionId)
                .withInt("CHAPTER_ID", chapterId)
                .withString("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL", channelName)
                .withInt("INTENT_TEXT_BOOK_ID", mapData.getChapterData().get(chapterPosition) == null ? 0 : mapData.getChapterData().get(chapterPosition).getTextBookId())
                .withInt("REAL_LEVEL_ID", selectedLevel.getRealLevelId())
                .withString("LEVEL_NAME", selectedLevel.getName())
                .withBoolean("IS_FAVORITE", selectedLevel.isFavorite())
                .withBoolean("INTENT_CAN_TRY", selectedLevel.isCanTry())
                .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", fromInterviewTestMap)
                .withParcelableArrayList("INTENT_CONSULT", mapData.getContacts())
                .withParcelable("AD_LIST", mapData.getMetaData())
                .navigation(this, 16);
        Map<String, String> map = getPageParams();
        map.put("real_level_id", String.valueOf(selectedLevel.getRealLevelId()));
        // The click is logged under event id 5001 together with the page parameters and the level
        // id.
        ActiveLogHelper.logWithParams(5001, map);
        // Returning false leaves the click unconsumed, so the list's default click handling still
        // runs.
        return false;
    }

    /**
     * 初始化对应索引值
     */
    final void initPositions(boolean bindAdapter) {
        // Must run after mapData and favoriteDetails are set, because the list build below reads
        // both.
        coverUrls = new ArrayList<>();
        lastStudyLevelId = QuestionDatabase.getInstance().getLastRealLevelId(mapData.getId());
        // Scans every chapter, sub-chapter and level for the last-studied id; the last match wins,
        // and with no match the indices keep their previous values (0 on first use).
        for (int i = 0; i < mapData.getChapterData().size(); i++) {
            coverUrls.add(mapData.getChapterData().get(i).getCoverUrl());
            for (int j = 0; j < mapData.getChapterData().get(i).getRecruitmentInterviewChapters().size(); j++) {
                List<YQLevel> levels = mapData.getChapterData().get(i).getRecruitmentInterviewChapters().get(j).getLevels();
                for (int k = 0; k < levels.size(); k++) {
                    // For example, a match at chapter 1, sub-chapter 2, level 0 gives
                    // chapterPosition 1, chapterSubIndex 2, levelIndex 0.
                    if (levels.get(k).getRealLevelId() == lastStudyLevelId) {
                        chapterPosition = i;
                        chapterSubIndex = j;
                        levelIndex = k;
                    }
                }
            }
        }
        // The pager must be built first, since it assigns chapterNameView, which refreshList
        // writes.
        initViewPager(chapterPosition);
        refreshList(chapterPosition, bindAdapter);
    }

    /**
     * 加载某个 chapter 下的 levels
     */
    private void loadChapterLevels(int chapterPosition) {
        // Copies favorite marks onto the levels of one chapter and fills the shared chapters and
        // levelLists in step, one level list per sub-chapter.
        favorites = favoriteDetails.getFavorites();
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        if (levelLists == null) {
            levelLists = new ArrayList<>();
        }
        // Both lists are cleared before any early return, so an empty chapter leaves the adapter
        // with no groups.
        chapters.clear();
        levelLists.clear();
        if (mapData.getChapterData().isEmpty()) {
            return;
        }
        recruitmentChapters = mapData.getChapterData().get(chapterPosition).getRecruitmentInterviewChapters();
        if (recruitmentChapters == null || recruitmentChapters.isEmpty()) {
            return;
        }
        for (int i = 0; i < recruitmentChapters.size(); i++) {
            YQChapter chapter = recruitmentChapters.get(i);
            List<YQLevel> levels = chapter.getLevels();
            for (int j = 0; j < levels.size(); j++) {
                YQLevel level = levels.get(j);
                // A level is marked favorite when some favorite with the same real level id has
                // status 0; this step only sets the mark and never clears it.
                if (!favorites.isEmpty()) {
                    for (YQFavorite favorite : favorites) {
                        if (favorite.getRealLevelId() == level.getRealLevelId() && favorite.getStatus() == 0) {
                            level.setFavorite(true);
                        }
                    }
                }
            }
            // Adding the sub-chapter and its levels together keeps group i aligned with level list
            // i.
            chapters.add(chapter);
            levelLists.add(levels);
        }
    }

    /**
     * 展示按某一个 Chapter 分类的 Levels
     */
    private void refreshList(int chapterPosition, boolean bindAdapter) {
        // Shows the name of the given chapter and rebuilds the list; bindAdapter true also
        // attaches the adapter, listeners and the initial selection, which is done once on first
        // load.
        if (mapData.getChapterData().isEmpty()) {
            return;
        }
        // The name is skipped when the position equals the chapter count or the entry is null, and
        // an empty name leaves the previous title on screen.
        if (mapData.getChapterData().size() != chapterPosition && mapData.getChapterData().get(chapterPosition) != null) {
            String name = mapData.getChapterData().get(chapterPosition).getName();
            if (!TextUtils.isEmpty(name)) {
                chapterNameView.setText(name);
            }
        }
        loadChapterLevels(chapterPosition);
        // The adapter receives the shared lists only once; later refreshes change their contents
        // and rely on notifyDataSetChanged below.
        if (bindAdapter) {
            adapter.setLastStudyLevelId(lastStudyLevelId);
            adapter.setChapters(chapters);
            adapter.setLevelLists(levelLists);
            expandableListView.setAdapter(adapter);
            expandableListView.setOnGroupClickListener(this);
            expandableListView.setOnChildClickListener(this);
        }
        if (adapter != null) {
            adapter.setBought(mapData.isBought());
        }
        adapter.notifyDataSetChanged();
        // Every group is expanded so that all levels are visible at once.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        if (bindAdapter) {
            // The last-studied level is selected only on first bind, using the indices found by
            // initPositions.
            expandableListView.setSelectedChild(chapterSubIndex, levelIndex, true);
        }
        // Position 0 is the header view, so the list ends up showing the cover pager.
        expandableListView.setSelection(0);
    }

    /**
     * 顶部滚动的图片
     */
    private void initViewPager(int position) {
        // Binds the cover pager inside the list header; the offscreen limit equals the chapter
        // count, so every cover page stays alive.
        viewPager = headerView.findViewById(com.alsavik.questionbank.R.id.view_pager);
        chapterNameView = headerView.findViewById(R.id.name);
        viewPager.addOnPageChangeListener(this);
        int size = mapData.getChapterData().size();
        titleImageAdapter = new YQLevelTitleImageAdapter(this, coverUrls, size);
        viewPager.setAdapter(titleImageAdapter);
        viewPager.setOffscreenPageLimit(size);
        viewPager.setPageMargin(AppConfig.getInstance().dpToPxApply(60.f));
        // The initial page is scaled to full size before the pager jumps to the chosen position.
        titleImageAdapter.scaleItem(initialPosition, 1.f);
        viewPager.setCurrentItem(position);
    }

    /**
     * 更新底部状态文字与支付栏
     */
    private void updateBottomStatus(YQMap map) {
        // Chooses the footer text: expiry text when getBought() is 1 and progress exists,
        // otherwise the bottom-reached text for long lists.
        boolean expired = map.getBought() == 1;
        boolean hasTry = map.getTrialDays() > 0;
        if (hasTry) {
            trialFlag = true;
        }
        // This counts the flat rows the list currently holds, not only groups; for example, 8 rows
        // exceed the threshold of 6 and show the bottom-reached text, while 5 rows show an empty
        // string.
        int groupCount = expandableListView.getCount();
        String text;
        if (expired && map.getProgress() != null) {
            long currentServerTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
            // An expiration earlier than the server time gives the expired text; otherwise the
            // will-expire text is shown, the trial flag is cleared and the footer gains 25dp of
            // bottom padding.
            if (map.getProgress().getExpiration() < currentServerTimeSeconds) {
                text = getString(R.string.mission_has_expire, TimeUtils.getInstance().formatDateOnlyIso(map.getProgress().getExpiration()));
            } else {
                trialFlag = false;
                willExpireFlag = true;
                text = getString(R.string.mission_will_expire, TimeUtils.getInstance().formatDateOnlyIso(map.getProgress().getExpiration()));
                int bottomDiff = AppConfig.getInstance().dpToPxApply(25.0F);
                bottomStatusText.setPadding(0, 0, 0, bottomDiff);
            }
        } else {
            text = groupCount > bottomThreshold ? getString(R.string.down_to_the_bottom) : "";
        }
        bottomStatusText.setText(text);
        bottomStatusText.setOnClickListener(null);
        // When the map reports purchase or expiry as handled in detail, the pay view is hidden;
        // otherwise it is bound to the map and given a callback.
        if (map.isBoughtInterViewMapExpirationInDetail()) {
            payStatusView.setVisibility(View.GONE);
        } else {
            payStatusView.setVisibility(View.VISIBLE);
            payStatusView.bind(map, this);
            YQSourceInfo sourceInfo = new YQSourceInfo(this);
            payStatusView.setSourceInfo(sourceInfo);
            payStatusView.setCallBack(new PingPlusCallback() {
                @Override
                public void setResponseListener(@NonNull YQPingPlusResponseListener responseListener) {
                    // The listener kept here is the one onActivityResult calls when a payment
                    // returns with RESULT_OK.
                    payResponseListener = responseListener;
                }

                @Override
                public void reset() {
                    // A reset from the pay view grants trial access locally.
                    grantTrialAccess();
                }
            });
        }
    }

    /**
     * 请求收藏题目信息
     */
    private void loadFavoriteDetails(boolean bindAdapter) {
        // Creates the repositories and requests favorite details; the callback object receives
        // bindAdapter so it can tell a first load from a reload.
        showLoading();
        mapsRepository = Injection.provideMapsRepository();
        mapFunctionRepository = Injection.provideMapFunctionRepository();
        mapFunctionRepository.getRecruitmentFavoriteDetails(missionId, 0, new FavoriteDetailsCallback(this, bindAdapter));
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        initToolbarTitle();
        initActionBar();
        expandableListView = findViewById(R.id.expandable_listview);
        // The header and footer are inflated without a parent and added before any adapter is set
        // on the list.
        headerView = getLayoutInflater().inflate(R.layout.layout_level_title_image, null);
        footerView = getLayoutInflater().inflate(R.layout.layout_recruitment_bottom_view, null);
        expandableListView.addHeaderView(headerView);
        expandableListView.addFooterView(footerView);
        bottomStatusText = footerView.findViewById(R.id.tv_bottom_status);
        payStatusView = findViewById(R.id.pay_status_view);
        // The adapter exists before favorite details are requested, so a response can bind it.
        adapter = new RecruitmentMissionAdapter(this);
        loadFavoriteDetails(true);
    }

    /**
     * 读取所有可能的代金券
     */
    final void loadVouchers(YQMap map) {
        // Fetches the user's vouchers for this map, stores the filtered list in the app-wide
        // config, then refreshes the footer; a failure clears the stored vouchers and leaves the
        // footer as it is.
        Injection.provideVoucherRepository().getVoucherMy(map.getId(), 7, AppConstants.VOUCHER_QUERY_TYPE, new YQICourseCallback<YQVoucherMyModel>() {
            @Override
            public void onSuccess(YQVoucherMyModel voucherMyModel) {
                if (voucherMyModel != null) {
                    ArrayList<YQVoucher> vouchers = voucherMyModel.getSortVouchersByMapFilter(7);
                    AppConfig.getInstance().setVouchers(vouchers);
                } else {
                    AppConfig.getInstance().setVouchers(null);
                }
                // Runs on both a null model and a loaded one, so the pay view is bound after the
                // voucher list is updated.
                updateBottomStatus(map);
            }

            @Override
            public void onFailure(ApiException error) {
                AppConfig.getInstance().setVouchers(null);
            }
        });
    }

    /**
     * 给予免费使用期限
     */
    private void grantTrialAccess() {
        payStatusView.setVisibility(View.GONE);
        long currentServerTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        // 24 * 60 * 60 is 86400 seconds, one day; for example, a server time of 1,000,000 gives an
        // expiration of 1,086,400.
        long expiration = 24 * 60 * 60 + currentServerTimeSeconds;
        // A map with no progress gets a new progress object, so the expiration and bought flag are
        // always recorded.
        if (mapData.getProgress() == null) {
            YQProgressInMap progress = new YQProgressInMap();
            progress.setExpiration(expiration);
            progress.setIsBought(1);
            mapData.setProgress(progress);
        } else {
            mapData.getProgress().setExpiration(expiration);
            mapData.getProgress().setIsBought(1);
        }
        mapData.setBought(1);
        mapData.setExpiration(expiration);
        // Storing the map in the app-wide config lets onResume read it back with getYqMap and hide
        // the pay view.
        AppConfig.getInstance().putYqMap(mapData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1003 returning result 1002 closes this screen, although the rest of the handler
        // still runs.
        if (requestCode == 1003 && resultCode == 1002) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the level detail opened from a child click.
            case 16:
                if (data != null && selectedLevel != null) {
                    boolean isFavorite = data.getBooleanExtra("FAVORITE_NUMBER", false);
                    selectedLevel.setFavorite(isFavorite);
                    // The favorite status is written back as 0 or 1, the same encoding
                    // loadChapterLevels reads, so a later rebuild keeps the change.
                    for (YQFavorite favorite : favorites) {
                        if (favorite.getRealLevelId() == selectedLevel.getRealLevelId()) {
                            favorite.setStatus(isFavorite ? 0 : 1);
                        }
                    }
                    // The detail screen may have changed the stored last level, so it is re-read
                    // and the badge redrawn without rebuilding the list.
                    lastStudyLevelId = QuestionDatabase.getInstance().getLastRealLevelId(mapData.getId());
                    adapter.setLastStudyLevelId(lastStudyLevelId);
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_FAVORITE:
                if (data != null) {
                    // Result of the favorites screen; it restores the chapter position it was
                    // given and reloads favorite details without rebinding the adapter.
                    chapterPosition = data.getIntExtra("INTENT_POSITION", 0);
                    loadFavoriteDetails(false);
                }
                break;
            default:
                break;
        }
        // Payment results go to the stored listener only when it exists and the result is
        // RESULT_OK; any other case shows a check-order toast.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (data != null && data.getExtras() != null) {
                data.getExtras().getString("pay_result", "");
            }
            if (payResponseListener != null && (resultCode == RESULT_OK)) {
                payResponseListener.onPingPlusCallback(data);
            } else {
                showToast(R.string.please_check_order_state);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 5000);
        trackPageEvent("map_ab_test", AppConfig.getInstance().getAbTestQuestionExternal());
        setContentView(R.layout.activity_recruitment_mission_map);
        // The mission id comes from the intent and defaults to 0; loadFavoriteDetails, called from
        // initViews, sends it with the request.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        // The A/B test object id is stored as "map_id" followed by the mission id.
        PreferenceHelper.getInstance().putString("PREFERENCE_ABTEST_OBJECT_ID", "map_id" + missionId);
        fromInterviewTestMap = getIntent().getBooleanExtra("INTENT_FROM_INTERVIEW_TEST_MAP", false);
        initViews();
        trackPageEvent("map_id", missionId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Lets the cover adapter scale pages as they scroll.
        titleImageAdapter.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change shows that chapter's levels, reusing the bound adapter.
        chapterPosition = position;
        refreshList(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A collapsed flag set elsewhere in the app triggers one favorites reload here, and the
        // flag is cleared right after.
        if (AppConfig.getInstance().isCollapsed()) {
            loadFavoriteDetails(false);
            AppConfig.getInstance().setCollapsed(false);
        }
        // Reads the map stored by grantTrialAccess or by other screens, and hides the pay view
        // once that map reports purchase or expiry as handled.
        YQMap map = AppConfig.getInstance().getYqMap(missionId);
        if (map != null && map.isBoughtInterViewMapExpirationInDetail()) {
            payStatusView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setBought(map.isBought());
            }
        }
    }

    @Override
    protected void onPageMissing(String extraQueueInfo) {
        super.onPageMissing(extraQueueInfo);
        // Nothing is opened until the map data has loaded, because the chat request needs its
        // price and name.
        if (mapData == null) {
            return;
        }
        ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", extraQueueInfo)
                .withInt("INTENT_COURSE_ID", missionId)
                .withDouble("INTENT_COURSE_PRICE", mapData.getPrice())
                .withString("INTENT_COURSE_NAME", mapData.getName())
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity")
                .navigation();
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        // Only the favorite button leads on, and only after the network and rapid-click checks
        // pass.
        if (!(v.getId() == R.id.favorite)) {
            return;
        }
        if (isPrivacyAgreed) {
            interceptBasicWithActivity(this, 1005);
            return;
        }
        // Opens the favorites screen with request code REQUEST_FAVORITE and the current chapter
        // position, which comes back in its result.
        ARouter.getInstance().build("/mission/rectuitment_favorite")
                .withInt("MISSION_ID", missionId)
                .withInt("INTENT_POSITION", chapterPosition)
                .withString("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL", channelName)
                .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", fromInterviewTestMap)
                .navigation(this, REQUEST_FAVORITE);
    }
}
