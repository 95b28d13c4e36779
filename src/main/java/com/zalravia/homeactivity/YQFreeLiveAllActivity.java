/*
 * Shows the free live courses for one exam as up to three swipeable tabs (replays, live now,
 * upcoming) with a filter bar above them. onCreate reads the intent and calls loadData. The first
 * successful response fills allLessons and lessons, and initViews then builds the pager.
 * buildFilterOptions turns the lessons' target info into period, subject and province/city
 * options, and initFilterView hands them to a FilterPopup before applying the starting filter. The
 * fields region, studyPeriod, subject, courseType and filterFlag hold the current filter, which is
 * pushed to the fragments on filter changes and page switches. Each later resume re-requests the
 * data and only refreshes the lesson lists of fragments created the first time.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.api.YQCourseTodayTimeModel;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.YQProvinceCity;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Reached through ARouter at this path; callers pass exam name, exam type, the start tab and the
 * filter key index as extras, which initParamsFromIntent reads.
 */
@Route(path = "/coursehome/free_live_all")
public class YQFreeLiveAllActivity extends YQBaseActivity implements View.OnClickListener {

    /**
     * Tab kinds used for entryLiveIndex and for creating fragments; they are not pager positions,
     * because a tab is only added when its lesson list is non-empty.
     */
    private static final int TAB_BACK_LIVE = 0;
    private static final int TAB_LIVE = 1;
    private static final int TAB_PREVIEW = 2;
    private static final int TAB_SPECIAL = 3;

    /**
     * Current filter texts shown in the popup and passed to filterAndShow; set from saved
     * preferences in initFilterView, updated by the popup listener, and reset to the all-values
     * texts when the filter bar is hidden.
     */
    private String studyPeriod = "";
    private String subject = "";
    private String region = "";
    private String courseType = "";
    /**
     * Flag from the last popup change, empty for the initial filter; a FILTER3 change is not
     * applied at once on the live and preview tabs.
     */
    private String filterFlag = "";

    /**
     * Option lists built by buildFilterOptions, each headed by an all-values entry; provinceItems
     * entries carry their cities as sub-items, while typeItems is filled with three fixed entries
     * in initFilterView.
     */
    private List<YQCourseScannerData> periodItems = new ArrayList<>();
    private List<YQCourseScannerData> subjectItems = new ArrayList<>();
    private List<YQCourseScannerData> provinceItems = new ArrayList<>();
    private List<YQCourseScannerData> typeItems = new ArrayList<>();
    /**
     * fragments and titles are parallel lists: index i is both the pager position and its tab
     * title, so tabs are located by title text rather than by the TAB constants.
     */
    private List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    /**
     * Held separately so filters and refreshed lessons can reach each tab; a field stays null when
     * its list was empty on the first load.
     */
    private YQLiveAllFragment backFragment;
    private YQLiveAllFragment liveFragment;
    private YQLiveAllFragment previewFragment;

    private MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Every lesson from the first response; only its target info is read, to build the filter
     * options.
     */
    private ArrayList<YQLesson> allLessons = new ArrayList<>();
    private int selectedIndex;
    private String examName;//考试名称
    private String examType;//考试类型
    private String savedExamName;//本地保存的考试名称
    private String savedExamType;//本地保存的考试类型
    private boolean filterEmpty;
    /**
     * True when the intent's exam differs from the one stored in UserSession; passed to the
     * FilterPopup builder.
     */
    private boolean needsRefresh = false;
    /**
     * Defaults to TAB_BACK_LIVE; the value 3 marks the special entry handled in setupViewPager.
     */
    private int entryLiveIndex;//条目的直播简介打开的tab角标
    /**
     * True until the first response arrives, whether it succeeds or fails; decides whether a
     * response builds the screen or only refreshes lists, and keeps onResume from sending a second
     * request while the first is pending.
     */
    private boolean firstLoad = true;
    /**
     * Lessons split into back, live and preview lists; also handed to StudyDataManager.
     */
    private YQCourseTodayTimeModel.LessonsBean lessons;
    private FrameLayout headScreenLayout;
    private boolean isSpecialEntry = false;
    /**
     * Suffix of the preferences key for the saved filter; the values 0 and 1 also make
     * initFilterView pass null instead of the province options.
     */
    private int examTestTypePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 5700);
        setContentView(R.layout.activity_free_live_all);
        // Starts the request; the views are looked up only later in initViews, after the first
        // response, so no view field may be used before then.
        initParamsFromIntent();
        initToolbarTitle();
        initActionBar();
        setTitleVisibility(View.VISIBLE);
        setTitleTextStr("全部系列");
    }


    /**
     * Sends the same filter to every tab that exists; the null checks are needed because tabs with
     * no lessons are never created.
     */
    private void applyFilterToFragments(String region, String period, String subject, String courseType, String filterFlag) {
        if (null != backFragment) {
            backFragment.filterAndShow(region, period, subject, courseType, filterFlag);
        }
        if (null != liveFragment) {
            liveFragment.filterAndShow(region, period, subject, courseType, filterFlag);
        }
        if (null != previewFragment) {
            previewFragment.filterAndShow(region, period, subject, courseType, filterFlag);
        }
    }

    /**
     * Reads the launch extras, then starts loading; examName and examType are needed by loadData
     * and are compared with the saved session in initViews.
     */
    private void initParamsFromIntent() {
        examName = getIntent().getStringExtra("INTENT_EXAM_NAME");
        examType = getIntent().getStringExtra("TYPE");
        entryLiveIndex = getIntent().getIntExtra("ENTRY_ALL_LIVE_INDEX", TAB_BACK_LIVE);
        filterEmpty = getIntent().getBooleanExtra("INTENT_FILTER_EMPTY", false);
        examTestTypePosition = getIntent().getIntExtra("INTENT_EXAM_TEST_TYPE_POSITION", 0);
        loadData();
    }


    /**
     * Creates one tab per non-empty lesson list in the fixed order back, live, preview, then wires
     * the pager, the indicator and the start tab. It must run after lessons is set and is only
     * called from the first successful load.
     */
    private void setupViewPager() {
        // Entry index 3 opens the preview tab and passes true to that fragment only.
        isSpecialEntry = entryLiveIndex == 3;
        if (!lessons.getBack().isEmpty()) {
            backFragment = YQLiveAllFragment.newInstance(TAB_BACK_LIVE, examName, examType, false);
            fragments.add(backFragment);
            titles.add(getString(R.string.back_live));
        }
        if (!lessons.getLive().isEmpty()) {
            liveFragment = YQLiveAllFragment.newInstance(TAB_LIVE, examName, examType, false);
            fragments.add(liveFragment);
            titles.add(getString(R.string.class_is_begin));
        }
        if (!lessons.getPreview().isEmpty()) {
            previewFragment = YQLiveAllFragment.newInstance(TAB_PREVIEW, examName, examType, isSpecialEntry);
            fragments.add(previewFragment);
            titles.add(getString(R.string.preview_live));
        }
        YQFragmentPagerAdapter vpAdapter = new YQFragmentPagerAdapter(this, getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(vpAdapter);
        // A limit of 3 covers every tab, so each tab's page is kept alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Re-applies the current filter on each page switch, so a change the popup listener
            // skipped on one tab, such as FILTER3 on the live tab, takes effect on the tab reached
            // next.
            @Override
            public void onPageSelected(int position) {
                ((YQLiveAllFragment) fragments.get(position)).filterAndShow(region, studyPeriod, subject, courseType, filterFlag);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // One indicator instance is shared; the title listener below changes its colour whenever a
        // tab is selected.
        final LinePagerIndicator indicator = new LinePagerIndicator(this);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Fixed-size line: 3dp high, 11dp wide, with a 2dp corner radius.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 11));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                final YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setOnPagerTitleChangeListener(new YQScaleTransitionPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(String text, int index) {
                        simplePagerTitleView.setNormalColor(ContextCompat.getColor(YQFreeLiveAllActivity.this, AttrResolver.getInstance().resolveThemeValue(YQFreeLiveAllActivity.this, R.attr.color_666666_7c7c7c).resourceId));
                    }

                    @Override
                    public void onSelected(String text, int index) {
                        // The live tab is matched by this literal text and gets its own title and
                        // indicator colours; every other tab shares the second pair.
                        if (text.equals("直播中")) {
                            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(YQFreeLiveAllActivity.this, AttrResolver.getInstance().resolveThemeValue(YQFreeLiveAllActivity.this, R.attr.color_ffad04_e0e0e0).resourceId));
                            indicator.setColors(ContextCompat.getColor(YQFreeLiveAllActivity.this, AttrResolver.getInstance().resolveThemeValue(YQFreeLiveAllActivity.this, R.attr.color_ffad04_27c2b2_ffad04_44b6fe).resourceId));
                        } else {
                            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(YQFreeLiveAllActivity.this, AttrResolver.getInstance().resolveThemeValue(YQFreeLiveAllActivity.this, R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0).resourceId));
                            indicator.setColors(ContextCompat.getColor(YQFreeLiveAllActivity.this, AttrResolver.getInstance().resolveThemeValue(YQFreeLiveAllActivity.this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                        }
                    }
                });
                // Unselected titles shrink to 0.9 scale.
                simplePagerTitleView.setMinScale(0.9f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches pages, and the binding below keeps the
                        // indicator in step.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //选中哪个tab
        try {
            // Finds the entry tab by its title, since positions shift when lists are empty.
            // Example: back list empty, live and preview not, gives titles live, preview, so
            // TAB_PREVIEW yields 1. Any other entry index, including 3, also picks preview, and
            // indexOf returns -1 when that tab was not created.
            if (entryLiveIndex == TAB_BACK_LIVE) {
                selectedIndex = titles.indexOf(getString(R.string.back_live));
            } else if (entryLiveIndex == TAB_LIVE) {
                selectedIndex = titles.indexOf(getString(R.string.class_is_begin));
            } else if (entryLiveIndex == TAB_PREVIEW) {
                selectedIndex = titles.indexOf(getString(R.string.preview_live));
            } else {
                selectedIndex = titles.indexOf(getString(R.string.preview_live));
            }
        } catch (Exception e) {
            selectedIndex = 0;
        }
        //下标不超过最后一页
        viewPager.setCurrentItem(selectedIndex >= fragments.size() ? fragments.size() - 1 : selectedIndex);
    }

    /**
     * Builds the filter bar: restores the last saved choice for this examTestTypePosition, decides
     * whether the bar is worth showing, adds the popup view and applies the starting filter to all
     * tabs. An exception, for example from a saved value with fewer than three comma-separated
     * parts, is printed and the rest, including the starting filter, is skipped.
     */
    private void initFilterView() {
        try {
            // Saved as four comma-separated texts by the popup listener; only the first three are
            // restored, and course type always restarts at all types.
            String oldData = UserPreferences.getInstance().getString("KEY_LIVE_CHOOSE" + examTestTypePosition, "");
            typeItems.clear();
            YQCourseScannerData item1 = new YQCourseScannerData();
            item1.setTitle("全部类型");
            YQCourseScannerData item2 = new YQCourseScannerData();
            item2.setTitle("免费（指所有可直接观看的直播，包括VIP特权、试看等）");
            YQCourseScannerData item3 = new YQCourseScannerData();
            item3.setTitle("付费（指需要花费钻石观看的直播）");

            typeItems.add(item1);
            typeItems.add(item2);
            typeItems.add(item3);
            if (!TextUtils.isEmpty(oldData)) {
                String data[] = oldData.split(",");
                // The first saved part gets -全部 appended, and the saved texts 全学段 and 全学科 are
                // mapped to the popup's all-values texts.
                region = data[0] + "-全部";
                if (data[1].equals("全学段")) {
                    studyPeriod = "全部学段";
                } else {
                    studyPeriod = data[1];
                }
                if (data[2].equals("全学科")) {
                    subject = "全部学科";
                } else {
                    subject = data[2];
                }
            } else {
                region = "全国-全部";
                studyPeriod = "全部学段";
                subject = "全部学科";
            }

            courseType = "全部类型";
            // Shows the bar when some list offers a real choice: more than two period or subject
            // entries (the all entry plus at least two values), more than two province entries, or
            // more than two sub-items in the last province. Example: one period, one subject and
            // one province with two cities give sizes 2, 2 and 2 with 3 sub-items, so the bar is
            // shown.
            if (periodItems.size() > 2 || subjectItems.size() > 2 || provinceItems.isEmpty() || provinceItems.size() > 2 || provinceItems.get(provinceItems.size() - 1).getSubItems().size() > 2) {
                headScreenLayout.setVisibility(View.VISIBLE);
                List<YQCourseScannerData> newProvinceItems;
                // Positions 0 and 1 pass null instead of the province list as grade items.
                if (examTestTypePosition == 0 || examTestTypePosition == 1) {
                    newProvinceItems = null;
                } else {
                    newProvinceItems = provinceItems;
                }
                // One row of four drop-downs fed with the restored texts and option lists; the
                // listeners below keep the fields and preferences in step.
                FilterPopup.Builder filterPopup = new FilterPopup.Builder(this, true, true, needsRefresh)
                        .setDefaultText0(region)
                        .setDefaultText1(studyPeriod)
                        .setDefaultText2(subject)
                        .setDefaultText3(courseType)
                        .setGradeItems(newProvinceItems)
                        .setRegionItems(periodItems)
                        .setCategoryItems(subjectItems)
                        .setTypeItems(typeItems)
                        .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                        .setNormalColorAttr(R.attr.color_222222_7c7c7c)
                        .setSelectedIconAttr(R.attr.target_selection_close_default)
                        .setNormalIconAttr(R.attr.target_selection_open_default)
                        .setPopupHeight(500)
                        .setCompactRows(true)
                        .setLimitHeight(true)
                        .setSingleLevelAllowed(true)
                        .setFilterChangedListener(new FilterPopup.FilterChangedListener() {
                            @Override
                            public void onFilterChanged(CharSequence text0, CharSequence text1, CharSequence text2, CharSequence text3, String value0, String value1, String flag) {
                                // The fields are updated for every change, even when the branch
                                // below skips saving and applying.
                                region = text0.toString();
                                studyPeriod = text1.toString();
                                subject = text2.toString();
                                courseType = text3.toString();
                                filterFlag = flag;
                                // On the live and preview tabs a FILTER3 change is neither saved
                                // nor applied now; onPageSelected applies it when the user
                                // switches tabs.
                                if ((titles.get(viewPager.getCurrentItem()).equals(getString(R.string.class_is_begin)) || titles.get(viewPager.getCurrentItem()).equals(getString(R.string.preview_live))) && flag.equals("FILTER3")) {
                                    // 直播中和预告页不处理FILTER3的筛选
                                } else {
                                    // Saves the four texts for this position, clears the session
                                    // refresh flag and filters all tabs at once, not only the
                                    // visible one.
                                    UserPreferences.getInstance().putString("KEY_LIVE_CHOOSE" + examTestTypePosition, text0 + "," + text1 + "," + text2 + "," + text3);
                                    UserSession.getInstance().setNeedRefresh(false);
                                    applyFilterToFragments(String.valueOf(text0), String.valueOf(text1), String.valueOf(text2), String.valueOf(text3), flag);
                                }
                            }
                        })
                        .setLockedClickListener(new FilterPopup.LockedClickListener() {
                            @Override
                            public void onLockedClick() {
                                // Stores the server time in seconds under KEY_TARGET_CHOOSE before
                                // asking whether to change the exam target.
                                UserPreferences.getInstance().putLong("KEY_TARGET_CHOOSE", ServerTimeProvider.getInstance().getServerTimeSeconds());
                                showChangeTargetDialog();
                            }
                        })
                        .build();
                View popupView = filterPopup.getContentView();
                // The popup's row is forced to full width and 40dp high before it goes into the
                // bar.
                popupView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceHelper.getInstance().dpToPxContext(this, 40)));
                headScreenLayout.addView(popupView);
            } else {
                headScreenLayout.setVisibility(View.GONE);
            }
            // With the bar hidden the user can't see or change a restored filter, so every field
            // returns to its all-values text.
            if (headScreenLayout.getVisibility() == View.GONE) {
                //屏蔽掉筛选条件
                region = "全国-全部";
                studyPeriod = "全部学段";
                subject = "全部学科";
                courseType = "全部类型";
            }
            //这里应该是初始化后先筛选下，加载下当前筛选条件的数据
            applyFilterToFragments(region, studyPeriod, subject, courseType, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Views exist only now, after the first response; the tab strip and pager ids come from a
        // different R class.
        headScreenLayout = findViewById(R.id.rv_head_screen);
        magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        savedExamName = UserSession.getInstance().getExam();
        savedExamType = UserSession.getInstance().getTestType();
        // Any difference between the intent's exam and the session's saved exam name or type sets
        // needsRefresh for the popup.
        if (!(examName.equals(savedExamName) && examType.equals(savedExamType))) {
            needsRefresh = true;
        }

        // Pager first: initFilterView, reached through buildFilterOptions, reads titles, viewPager
        // and the fragment fields.
        setupViewPager();
        buildFilterOptions();
    }

    /**
     * Collects the distinct segments, courses and provinces from every lesson's target info, turns
     * them into option lists headed by all-values entries, attaches each province's distinct
     * cities, then calls initFilterView.
     */
    private void buildFilterOptions() {
        periodItems.clear();
        subjectItems.clear();
        provinceItems.clear();
        List<String> period = new ArrayList<>();
        List<String> subjects = new ArrayList<>();
        List<String> provinces = new ArrayList<>();
        List<String> distinctPeriod = new ArrayList<>();
        List<String> distinctSubjects = new ArrayList<>();
        List<String> distinctProvinces = new ArrayList<>();
        if (null != allLessons) {
            for (int i = 0; i < allLessons.size(); i++) {
                YQLesson lesson = allLessons.get(i);
                // Lessons without target info add nothing, and null province entries are skipped.
                if (null != lesson.getTargetInfo()) {
                    YQTargetInfo targetInfo = lesson.getTargetInfo();
                    if (!targetInfo.getSegments().isEmpty())
                        period.addAll(targetInfo.getSegments());
                    if (!targetInfo.getCourses().isEmpty())
                        subjects.addAll(targetInfo.getCourses());
                    if (!targetInfo.getProvinceCity().isEmpty()) {
                        for (int j = 0; j < targetInfo.getProvinceCity().size(); j++) {
                            YQProvinceCity _item = targetInfo.getProvinceCity().get(j);
                            if (_item != null) {
                                provinces.add(_item.getProvince());
                            }
                        }
                    }
                }
            }
            distinctPeriod = StringUtils.distinct(period);
            distinctSubjects = StringUtils.distinct(subjects);
            distinctProvinces = StringUtils.distinct(provinces);
        }
        YQCourseScannerData item0 = new YQCourseScannerData();
        item0.setTitle("全部学段");
        YQCourseScannerData item1 = new YQCourseScannerData();
        item1.setTitle("全部学科");
        periodItems.add(item0);
        subjectItems.add(item1);
        // 全国 is always inserted at the front, so distinctProvinces is not empty when it is checked
        // below.
        distinctProvinces.add(0, "全国");
        if (!distinctPeriod.isEmpty()) {
            for (String s : distinctPeriod) {
                YQCourseScannerData item = new YQCourseScannerData();
                item.setTitle(s);
                periodItems.add(item);
            }
        }
        if (!distinctSubjects.isEmpty()) {
            for (String s : distinctSubjects) {
                YQCourseScannerData item = new YQCourseScannerData();
                item.setTitle(s);
                subjectItems.add(item);
            }
        }
        if (!distinctProvinces.isEmpty()) {
            for (String province : distinctProvinces) {
                YQCourseScannerData item = new YQCourseScannerData();
                item.setTitle(province);
                // 全国 first gets a single 全部 sub-item; the matching loop further down replaces that
                // list.
                if (province.equals("全国")) {
                    List<String> allRegion = new ArrayList<>();
                    allRegion.add("全部");
                    item.setSubItems(allRegion);
                }
                provinceItems.add(item);
            }
            //对应省市
            List<YQProvinceCity> newDistinctProvinces = new ArrayList<>();
            // For each province, gathers the cities of every lesson entry naming it and removes
            // duplicates, so a province named in several lessons lists each city once.
            for (String province : distinctProvinces) {
                YQProvinceCity newProvinceCity = new YQProvinceCity();
                newProvinceCity.setProvince(province);
                List<String> _cities = new ArrayList<>();
                for (int i = 0; i < allLessons.size(); i++) {
                    YQLesson lesson = allLessons.get(i);
                    if (null != lesson.getTargetInfo()) {
                        YQTargetInfo targetInfo = lesson.getTargetInfo();
                        if (!targetInfo.getProvinceCity().isEmpty()) {
                            for (int j = 0; j < targetInfo.getProvinceCity().size(); j++) {
                                if (targetInfo.getProvinceCity().get(j) != null && province.equals(targetInfo.getProvinceCity().get(j).getProvince())) {
                                    _cities.addAll(targetInfo.getProvinceCity().get(j).getCity());
                                }
                            }
                        }
                    }
                }
                List<String> cities = StringUtils.distinct(_cities);
                newProvinceCity.setCity(cities);
                newDistinctProvinces.add(newProvinceCity);
            }
            // Attaches each province's cities with 全部 in front. 全国 is matched too, so its
            // sub-items become 全部 plus the cities of any entries whose province is 全国. Example:
            // entries P with city x and P with cities x, y give P the sub-items 全部, x, y.
            for (YQCourseScannerData data : provinceItems) {
                for (YQProvinceCity city : newDistinctProvinces) {
                    if (data.getTitle().equals(city.getProvince())) {
                        List<String> regions = city.getCity();
                        regions.add(0, "全部");
                        data.setSubItems(regions);
                    }
                }
            }
        } else {
            for (String province : distinctProvinces) {
                YQCourseScannerData item = new YQCourseScannerData();
                item.setTitle(province);
                if (province.equals("全国")) {
                    List<String> allRegion = new ArrayList<>();
                    allRegion.add("全部");
                    item.setSubItems(allRegion);
                }
                provinceItems.add(item);
            }
        }
        // Called last so the popup sees the finished option lists.
        initFilterView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 is forwarded to every tab fragment; other codes stop at the base
        // activity.
        if (requestCode == 99 && fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Saves the reminder time in milliseconds, then asks whether to change the exam target.
     */
    private void showChangeTargetDialog() {
        UserPreferences.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", ServerTimeProvider.getInstance().toMillis(ServerTimeProvider.getInstance().getServerTimeSeconds()));
        showCustomDialog(R.string.change_exam_target, getString(R.string.change_target_for_scene), R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a network the confirm button only shows a toast, and the screen stays
                // open.
                if (!NetworkUtils.isConnected()) {
                    showToast(R.string.network_error);
                    return;
                }
                // The inherited isTestEnv picks the route; the other route passes pageTitle and
                // marks the launch as coming from home.
                if (isTestEnv) {
                    ARouter.getInstance().build("/login/choose_exam_target").navigation();
                } else {
                    ARouter.getInstance().build("/login/exam_target").withString("INTENT_FORWARD_TAG", pageTitle).withBoolean("INTENT_FROM_HOME", true).navigation();
                }
                // This screen closes after either route is started.
                finish();
            }
        }, null, false);
    }

    @Override
    public void onBackPressed() {
        // Sets OK before the default back handling finishes the activity, so the caller gets
        // RESULT_OK on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Opens the course list for the same exam, or only shows a toast when there is no network.
        if (view.getId() == R.id.side_text_title) {
            if (!NetworkUtils.isConnected()) {
                showNoNetworkToast();
                return;
            }
            ARouter.getInstance().build("/coursehome/free_live_all_course").withString("TYPE", examType).withString("INTENT_EXAM_NAME", examName).navigation();
        }
    }

    //<editor-fold desc="网络请求">
    public void loadData() {
        // Both callbacks hide the loading view; the same request serves the first load and every
        // later resume.
        showLoading();
        Injection.provideActivityRepository()
                .getCourseTodayTime(examName, examType, new YQICourseCallback<YQCourseTodayTimeModel>() {
                    @Override
                    public void onSuccess(final YQCourseTodayTimeModel data) {
                        hideLoading();
                        // A response that arrives after finishing is ignored, though hideLoading
                        // has already run.
                        if (isFinishing()) return;
                        // The first success builds the whole screen; later ones only hand new
                        // lists to tabs that already exist, so a tab whose list was empty at first
                        // stays absent and the filter options are not rebuilt.
                        if (firstLoad) {
                            allLessons.clear();
                            allLessons.addAll(data.getAllLessonsList());
                            lessons = data.getLessons();
                            StudyDataManager.getInstance().setLesson(lessons);
                            initViews();
                        } else {
                            if (backFragment != null) {
                                backFragment.setLessons(data.getLessons().getBack());
                            }
                            if (liveFragment != null) {
                                liveFragment.setLessons(data.getLessons().getLive());
                            }
                            if (previewFragment != null) {
                                previewFragment.setLessons(data.getLessons().getPreview());
                            }
                        }
                        firstLoad = false;
                    }

                    @Override
                    public void onFailure(final ApiException errorBundle) {
                        hideLoading();
                        showRequestError(YQFreeLiveAllActivity.this, errorBundle);
                        // A failed request closes the screen, and firstLoad is cleared afterwards.
                        finish();
                        firstLoad = false;
                    }

                });
    }
    //</editor-fold>

    @Override
    public void onResume() {
        super.onResume();
        // Skips the resume that follows onCreate, because loadData already ran there and firstLoad
        // stays true until a response.
        if (!firstLoad) {
            loadData();
        }
    }
}
