/*
 * Hosts two swipeable tabs, an error set and favourites, each a fragment built for the mission id
 * taken from the launching intent. A MagicIndicator navigator draws the tab titles and an
 * underline and is bound to the ViewPager; tapping a title moves the pager to that page. Result
 * codes returning to this screen are checked against the error fragment's currentTab, and an OK
 * result posts a plan refresh and closes the screen. Both the toolbar back button and the hardware
 * back key go through exitToQuestionBank, which may reopen the question bank before finishing.
 */
package com.zalravia.map.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFragmentViewPagerAdapter;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/question/bank_error_collect")
public class YQQuestionBrushErrorCollectActivity extends YQBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * Read from the "MISSION_ID" extra, defaulting to 0 when absent. It is passed to both
     * fragments and to the question-bank route.
     */
    private int missionId;
    private String examArr;
    private String examTypeArr;

    /**
     * Parallel lists: tabTitles[i] labels fragments[i], and the navigator's getCount uses the
     * title count.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_bank_error_collect);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        examArr = getIntent().getStringExtra("INTENT_EXAM_ARR");
        examTypeArr = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_bank_back);
        tabIndicator = findViewById(R.id.bank_tab);
        viewPager = findViewById(R.id.bank_view_pager);
        backButton.setOnClickListener(this);
        setupTabs();
    }

    private void setupTabs() {
        // The titles read "error set" and "favourites", in the same order as the fragments added
        // below.
        tabTitles.add("错题集");
        tabTitles.add("收藏夹");

        // The error fragment must stay at index 0, because onActivityResult looks there for
        // currentTab.
        fragments.add(YQQuestionBrushErrorFragment.newInstance(missionId));
        fragments.add(YQQuestionBrushCollectFragment.newInstance(missionId));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                indicator.setColors(ContextCompat.getColor(YQQuestionBrushErrorCollectActivity.this,
                        ThemeViewHelper
                                .getInstance()
                                .resolveAttribute(YQQuestionBrushErrorCollectActivity.this,
                                        R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe)
                                .resourceId));
                // Exact mode draws the underline at the fixed width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                /*头部指示器线高*/
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                /*头部指示器线宽*/
                indicator.setLineWidth(UIUtil.dip2px(context, 11));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The underline's leading and trailing edges move with different interpolators
                // while the pager scrolls.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(index));
                // Each title takes half the screen width so the two titles fill the row. The
                // display metrics are read again for every title view created.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                simplePagerTitleView.setWidth(dm.widthPixels / 2);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(YQQuestionBrushErrorCollectActivity.this,
                        ThemeViewHelper
                                .getInstance()
                                .resolveAttribute(YQQuestionBrushErrorCollectActivity.this,
                                        R.attr.color_666666_7c7c7c)
                                .resourceId));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(YQQuestionBrushErrorCollectActivity.this,
                        ThemeViewHelper
                                .getInstance()
                                .resolveAttribute(YQQuestionBrushErrorCollectActivity.this, R.attr.color_222222_e0e0e0)
                                .resourceId));
                simplePagerTitleView.setMinScale(0.9f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final index is captured so each title's tap selects its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // The binding passes pager scroll and selection events to the indicator so the underline
        // follows swipes.
        ViewPagerHelper.bind(tabIndicator, viewPager);

        // 配置ViewPager的Adapter
        YQFragmentViewPagerAdapter pagerAdapter = new YQFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        // The adapter is given the same fragment list, so page positions match the tab order.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the first fragment's currentTab is compared. The request code must equal it and the
        // result must be RESULT_OK before the refresh event is posted and the screen closes.
        if (fragments != null && fragments.get(0) != null && fragments.get(0) instanceof YQQuestionBrushErrorFragment) {
            if (requestCode == ((YQQuestionBrushErrorFragment) fragments.get(0)).currentTab) {
                if (resultCode == RESULT_OK) {
                    EventPublisher.getInstance().postQuestionBankPlanRefresh();
                    finish();
                }
            }
        }
        // The superclass is called in every case, including after finish().
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void exitToQuestionBank() {
        // In challenge mode, a finish event is posted and the question bank is reopened with exam
        // values from UserSession, not from the extras read in onCreate.
        if (StudyDataManager.getInstance().isChallengeEnabled()) {
            EventPublisher.getInstance().postQuestionBankPlanFinish();
            ARouter.getInstance()
                    .build("/question/bank")
                    .withInt("MISSION_ID", missionId)
                    .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                    .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                    .withBoolean("INTENT_FROM_PAY_MAP", false)
                    .navigation(this);
        }
        // The screen finishes whether or not the question bank was reopened.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_bank_back) {
            exitToQuestionBank();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default back handling does not also run.
        // Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToQuestionBank();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
