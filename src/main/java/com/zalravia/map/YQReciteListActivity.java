/*
 * Pages through the recite questions of one map, one YQReciteTopicDetailsFragment per summary,
 * starting at the question id passed in the intent. onCreate reads the map id, map name and
 * question id from the intent and requests the list only when the map id is non-zero. When the
 * list arrives, setupPager stamps each summary with the map id, name and index and builds the
 * fragments. It then adds a page listener that keeps currentIndex, questionId and the counter in
 * step and releases the state of the page being left. Back, share and the one-time swipe guide act
 * on the current page through onClick.
 */
package com.zalravia.map;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.adapter.YQFragmentViewPagerAdapter;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryBean;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryModel;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/recite/recite_list")
public class YQReciteListActivity extends ShareBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    /**
     * Replaced by the server list in loadSummaries; setupPager returns early if that list is null.
     */
    private List<YQReciteSummaryBean> summaryList = new ArrayList<>();
    /**
     * Holds the fragments in the same index order as summaryList.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private int reciteCount;
    /**
     * The start question from the intent; after setup it follows the selected page's question id.
     */
    private int questionId;

    private String mapName;
    //判断是否右划到最后一题
    private boolean isDragging;

    private TextView pageIndexText;
    private TextView totalCountText;
    private RelativeLayout guideLayout;
    private ImageView guideHand;
    private int mapId;
    /**
     * Index of the page on screen, which is also used to release that page when another is
     * selected.
     */
    private int currentIndex = 0;
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_list);
        mapId = getIntent().getIntExtra("MISSION_ID", 0);
        mapName = getIntent().getStringExtra("MISSION_NAME");
        reciteCount = getIntent().getIntExtra("INTENT_RECITED_NUM", 0);
        questionId = getIntent().getIntExtra("INTENT_QUESTION_ID", 0);

        initViews();

        // With no MISSION_ID extra the id is 0, nothing is requested and the pager stays empty.
        if (mapId != 0) {
            loadSummaries();
        }
    }

    /**
     * Example: question 5 in map 9 named "A B" yields the base URL followed by
     * "question_id=5&map_name=A%20B&map_id=9"; only the name is URI-encoded.
     */
    protected String buildShareUrl(int questionId) {
        return UrlConfig.getShortAnswerLearningUrl() + "question_id=" + questionId + "&map_name=" + Uri.encode(mapName) + "&map_id=" + mapId;
    }

    private void initViews() {
        ImageView backView = findViewById(R.id.iv_recite_back);

        pageIndexText = findViewById(R.id.tv_recite_list_pager);
        totalCountText = findViewById(R.id.tv_recite_list_total_count);
        ImageView shareView = findViewById(R.id.iv_recite_list_share);

        viewPager = findViewById(R.id.recite_list_view_pager);

        guideLayout = findViewById(R.id.rl_recite_list_guide);

        guideHand = findViewById(R.id.iv_recite_list_guide_hand_gif);

        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        guideLayout.setOnClickListener(this);

        // The guide check runs on every create, but shows the guide only until the preference flag
        // is set.
        showGuideIfNeeded();
    }

    private void setupPager() {
        if (summaryList == null) return;

        total = summaryList.size();

        for (int i = 0; i < summaryList.size(); i++) {

            YQReciteSummaryBean yqReciteSummary = summaryList.get(i);

            yqReciteSummary.setMapId(mapId);
            yqReciteSummary.setMapName(mapName);
            yqReciteSummary.setIndex(i);

            YQReciteTopicDetailsFragment yqReciteTopicDetailsFragment = YQReciteTopicDetailsFragment.newInstance(summaryList.get(i));
            fragments.add(yqReciteTopicDetailsFragment);
            // If no summary matches, currentIndex keeps its value (0 at first); if several match,
            // the last match wins.
            if (yqReciteSummary.getQid() == questionId) {
                currentIndex = i;
            }
        }

        YQFragmentViewPagerAdapter yqFragmentViewPagerAdapter = new YQFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(yqFragmentViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pageStatus) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING.
                isDragging = pageStatus == 1;
            }

            @Override
            public void onPageScrolled(int pageIndex, float offset, int pixelOffset) {
                // On the last page, a drag that reports a zero pixel offset means the user is
                // pulling past the end. For example, with 10 pages this fires at pageIndex 9.
                if (fragments.size() - 1 == pageIndex && isDragging && pixelOffset == 0) {
                    showXToastMessage("已经是最后一道了");
                }
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // Releases the page being left before currentIndex moves to the new page.
                if (fragments.size() > currentIndex) {
                    YQReciteTopicDetailsFragment fragment = (YQReciteTopicDetailsFragment) fragments.get(currentIndex);
                    if (fragment != null) {
                        fragment.releaseState();
                    }
                }
                currentIndex = pageIndex;
                updateCounter();
                // Keeps questionId on the visible question.
                if (summaryList.size() > currentIndex) {
                    questionId = summaryList.get(currentIndex).getQid();
                }
            }
        });
        viewPager.setCurrentItem(currentIndex);
        // When the start page is 0, setCurrentItem causes no selection change, so the counter is
        // set here directly.
        updateCounter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_recite_back) {

            // Resets the current page's player before the activity finishes.
            if (fragments != null && fragments.size() > 0 && viewPager != null) {
                YQReciteTopicDetailsFragment yqReciteTopicDetailsFragment = (YQReciteTopicDetailsFragment) fragments.get(viewPager.getCurrentItem());
                yqReciteTopicDetailsFragment.resetPlayer();
            }

            finish();
        } else if (id == R.id.iv_recite_list_share) {
            showShareDialog();
        } else if (id == R.id.rl_recite_list_guide) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    private void showShareDialog() {
        // Does nothing while the list is missing or currentIndex is past its end.
        if (summaryList == null || summaryList.size() <= currentIndex) return;
        YQReciteSummaryBean yqReciteSummary = summaryList.get(currentIndex);
        // The share text is the user name followed by a fixed message.
        final String shareMessage = UserSession.getInstance().getUsername() + "给你分享了一道教师考试经典简答题，点击看看吧～";
        final YQShareDialog yqShareDialog = createShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("RECITE_BUY_SHARE_TITLE", yqReciteSummary.getQuestion());
        bundle.putString("RECITE_BUY_SHARE_URL", buildShareUrl(yqReciteSummary.getQid()));
        bundle.putString("RECITE_BUY_SHARE_CONTENT", shareMessage);
        yqShareDialog.setArguments(bundle);
        // The check keeps the dialog from being shown a second time while it is already added.
        if (!yqShareDialog.isAdded()) {
            yqShareDialog.showDirect(getSupportFragmentManager());
        }
    }

    private void loadSummaries() {
        showLoading();
        Injection.provideMapsRepository().recitedLists(mapId, new YQMapsDataSource.ReciteSummaryCallback() {
            @Override
            public void onFailure(ApiException exception) {
                // The loading indicator is hidden on both failure and success.
                hideProgressDialog();
                showXToastMessage("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(YQReciteSummaryModel reciteSummaryModel) {
                hideProgressDialog();
                // A null model leaves the pager unbuilt, with only the indicator hidden.
                if (reciteSummaryModel != null) {
                    summaryList = reciteSummaryModel.getLists();
                    setupPager();
                }
            }
        });
    }

    private void showGuideIfNeeded() {
        // The flag is saved as soon as the guide is shown, not when it is dismissed, so it appears
        // once.
        if (!UserPreferences.getInstance().getBoolean2("RECITE_LIST_LEFT_RIGHT_GUIDE", false)) {
            guideLayout.setVisibility(View.VISIBLE);
            UserPreferences.getInstance().putBoolean("RECITE_LIST_LEFT_RIGHT_GUIDE", true);
        }
    }

    private void updateCounter() {
        // Shows a one-based position: currentIndex 0 with 12 summaries reads "1" and "12".
        pageIndexText.setText(currentIndex + 1 + "");
        totalCountText.setText(total + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared video evaluation cache when the activity is destroyed.
        VideoEvaluationCache.getInstance().clearAll();
    }
}
