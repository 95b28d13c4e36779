/*
 * Runs a paged wizard where the user picks an exam target, then a region, and, for one exam type
 * only, a city on a third page, and then submits the choice to the user repository. The hosted
 * fragments call back into the public setters and getters. These hold the pending selection in
 * string fields shared by all pages, which start empty or are copied from the user session. One
 * pager drives a page counter and three progress markers, and back, the toolbar arrow and
 * goPrevPage each step one page back. Once the server accepts the target, the session is updated
 * and the activity routes onward and finishes.
 */
package com.zalravia.login.moduleExamTarget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.WechatGuideCallback;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.YQCanotSlidingViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered with ARouter under this path so other modules open it by route, passing the extras
 * read in readIntentExtras.
 */
@Route(path = "/login/choose_exam_target")
public class YQChooseExamTargetActivity extends YQBaseActivity implements View.OnClickListener {

    private TextView pageNumText;
    private View choose1View;
    private View choose2View;
    private View choose3View;
    /**
     * Pages in pager order: exam page, address page, and the city page only while the third page
     * is visible. The adapter reads this same list, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private YQCanotSlidingViewPager viewPager;
    private YQExamTargetPageAdapter pagerAdapter;
    /**
     * Created up front and kept while it is off the pager list, so setThirdPageVisible can re-add
     * the same instance.
     */
    private YQChooseCityFragment cityFragment;
    private YQChooseAddressFragment addressFragment;
    /**
     * Pending selection shared with the pages through the getters and setters. An empty string
     * means not chosen, which selectInitialPage and the TextUtils checks rely on.
     */
    private String exam = "";
    private String testType = "";
    private String segment = "";
    private String course = "";
    private String province = "";
    private String city = "";
    private String examDate = "";
    /**
     * True when opened from home: back is disabled, back on page 0 does nothing, and the up arrow
     * appears only past page 0.
     */
    private boolean fromHome;
    /**
     * When set, the skip text is hidden, so defaults cannot be submitted from the toolbar.
     */
    private boolean popChooseExamTarget;
    private boolean fromRegister;
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page analytics are recorded before the layout is set. readIntentExtras then builds the
        // views, so it must run after setContentView.
        trackPageEvent("page_id", 7700);
        trackPageEvent("is_visitor", isPrivacyAgreed ? 1 : 0);
        setContentView(R.layout.activity_choose_exam_target);
        readIntentExtras();
    }

    private void routeAfterIntercept() {
        // The stored intercept target decides where to go after the target is saved. Unless it is
        // the course redirect, it is passed to the home page unchanged.
        int intentForward = PreferenceStore.getInstance().getInt("INTERCEPT_TARGET");
        // 998: a pending redirect to the course details page
        if (intentForward == 998) {
            // Cleared before navigating so the redirect fires only once. This branch does not
            // finish; the callers in submitTarget finish right after.
            PreferenceStore.getInstance().putInt("INTERCEPT_TARGET", 0);
            ARouter
                    .getInstance()
                    .build("/course_details/details")
                    .withString("INTENT_FORWARD_TAG", "YQExamTargetActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withInt("INTENT_COURSE_ID", AppConfig.getInstance().getBatchSize())
                    .navigation();

        } else {
            // A pending login-back record is normalized before it is republished: types 30, 31 and
            // 40 to 43 become 10, other types are kept, and the record is then posted.
            if (EventBusHelper.getInstance().getBackInfo() != null) {
                switch (EventBusHelper.getInstance().getBackInfo().getBackType()) {
                    case 30:
                    case 31:
                        EventBusHelper.getInstance().getBackInfo().setBackType(10);
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                        EventBusHelper.getInstance().getBackInfo().setBackType(10);
                        break;
                    case 60:
                        EventBusHelper.getInstance().getBackInfo().setBackType(60);
                        break;
                }
                EventPublisher.getInstance().postLoginBack(EventBusHelper.getInstance().getBackInfo());
            }


            // CLEAR_TASK with NEW_TASK makes home the root of a fresh task, so this wizard and
            // anything beneath it leave the back stack.
            ARouter
                    .getInstance()
                    .build("/homeactivity/home")
                    .withString("INTENT_FORWARD_TAG", "YQExamTargetActivity")
                    .withInt("INTENT_INTERCEPT_TARGET", intentForward)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
            finish();
        }
    }

    private void readIntentExtras() {
        fromHome = getIntent().getBooleanExtra("INTENT_FROM_HOME", false);
        popChooseExamTarget = getIntent().getBooleanExtra("KEY_POP_CHOOSE_EXAM_TARGET", false);
        fromRegister = getIntent().getBooleanExtra("INTENT_IS_FROM_REGISTER", false);
        fromType = getIntent().getIntExtra("FROM_TYPE", -1);
        // Only when asked to edit an existing target are the fields prefilled from the session,
        // with null or empty values mapped to empty strings. examDate is never prefilled. Without
        // the flag every field stays empty and the wizard starts on page 0.
        if (getIntent().getBooleanExtra("KEY_CHOOSE_EXAM_TARGET", false)) {
            exam = TextUtils.isEmpty(UserSession.getInstance().getExam()) ? "" : UserSession.getInstance().getExam();
            testType = TextUtils.isEmpty(UserSession.getInstance().getTestType()) ? "" : UserSession.getInstance().getTestType();
            segment = TextUtils.isEmpty(UserSession.getInstance().getSegment()) ? "" : UserSession.getInstance().getSegment();
            course = TextUtils.isEmpty(UserSession.getInstance().getCourse()) ? "" : UserSession.getInstance().getCourse();
            province = TextUtils.isEmpty(UserSession.getInstance().getProvince()) ? "" : UserSession.getInstance().getProvince();
            city = TextUtils.isEmpty(UserSession.getInstance().getCity()) ? "" : UserSession.getInstance().getCity();
        }

        // Views are built after the fields are set because initViews picks the start page and
        // whether the third page exists from exam and province.
        initViews();
        setBackEnabled(fromHome ? false : true);
    }

    private void checkTeacherRecruitment(String exam) {
        // Only the teacher recruitment exam gets the third city page. Any other value, including
        // an empty one, leaves two pages.
        if (exam.equals(getResources().getString(R.string.teacher_recruitment))) {
            setThirdPageVisible(true);
        } else {
            setThirdPageVisible(false);
        }
    }

    private void initViews() {
        initToolbarTitle();

        // Toolbar colors come from theme attributes, so each theme can resolve them to different
        // resources.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_121212, typedValue, true);
        setToolbarBackground(typedValue.resourceId);

        setTitleVisibility(View.VISIBLE);
        // The title stays visible when opened from home or from registration. Otherwise the action
        // bar is set up and the title is hidden.
        if (!fromHome) {
            if (!fromRegister) {
                initActionBar();
                setTitleVisibility(View.GONE);
            }
        }
        setTextTitleText("");

        // The skip text doubles as the button that submits defaults through onClick, and it is
        // hidden for the popup entry.
        if (!popChooseExamTarget) {
            setTextTitleVisibility(View.VISIBLE);
            setTitleTextStr(getString(R.string.skip));
        } else {
            setTextTitleVisibility(View.GONE);
        }

        TypedValue titleTypedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_6b6b6b_a0a0a0, titleTypedValue, true);
        setTitleColor2(titleTypedValue.resourceId);

        findViewById(R.id.side_text_title).setOnClickListener(this);
        pageNumText = findViewById(R.id.middle_text_title);
        choose1View = findViewById(R.id.view_choose1);
        choose2View = findViewById(R.id.view_choose2);
        choose3View = findViewById(R.id.view_choose3);

        viewPager = (YQCanotSlidingViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
        addressFragment = YQChooseAddressFragment.newInstance();
        cityFragment = YQChooseCityFragment.newInstance();
        // Pages 0 and 1 are always present. The city page is appended by checkTeacherRecruitment,
        // which notifies the adapter, so that call must come after setAdapter.
        fragments.add(YQChooseExamTargetFragment.newInstance());
        fragments.add(addressFragment);
        pagerAdapter = new YQExamTargetPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Fills current index plus one and the page count into the string resource. This first
        // value is redrawn by the calls below once the page count and start page are settled.
        Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.choose_exam_target_page_num,
                String.valueOf(viewPager.getCurrentItem() + 1),
                String.valueOf(fragments.size())));
        pageNumText.setText(spanned.toString());

        // A limit of three keeps every page alive, so fragments keep their state while the user
        // steps back and forth.
        viewPager.setOffscreenPageLimit(3);

        // The third page must exist before selectInitialPage, which may jump to index 2.
        checkTeacherRecruitment(exam);
        selectInitialPage();

        // The listener is added after selectInitialPage, so that first jump does not reach it;
        // this is why selectInitialPage redraws the counter and markers itself.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.choose_exam_target_page_num,
                        String.valueOf(viewPager.getCurrentItem() + 1),
                        String.valueOf(fragments.size())));
                pageNumText.setText(spanned.toString());
                if (position == 0) {
                    choose1View.setSelected(true);
                    choose2View.setSelected(false);
                    choose3View.setSelected(false);
                } else if (position == 1) {
                    choose1View.setSelected(true);
                    choose2View.setSelected(true);
                    choose3View.setSelected(false);
                } else {
                    choose1View.setSelected(true);
                    choose2View.setSelected(true);
                    choose3View.setSelected(true);
                }

                // The last index depends on whether the city page is present: it is index 1 with
                // two pages and index 2 with three.
                if (position == fragments.size() - 1) {
                    setTextTitleText(getString(R.string.last_step));
                } else {
                    setTextTitleText("");
                }

                // From home, back on page 0 is ignored, so the up arrow is shown only beyond the
                // first page.
                if (fromHome) {
                    if(position == 0) {
                        setHomeAsUp(false);
                    } else {
                        setHomeAsUp(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void reportUserExtend(String city1, String course1, String exam1, String testType1, String examDate1,
                                  String province1, String segment1,
                                  String city2, String course2, String exam2, String testType2, String examDate2,
                                  String province2, String segment2) {
        // Old values come from the session and new ones from the pending selection. Each side is
        // serialized as a JSON string into the page params under its own key.
        Map<String, String> params = getPageParams();
        JSONObject oldUserExtend = new JSONObject();
        JSONObject newUserExtend = new JSONObject();
        // org.json put drops a key whose value is null, so unset session values are left out of
        // old_user_extend. A JSONException is only printed, and the event is still logged with
        // whatever was added.
        try {
            oldUserExtend.put("city", city1);
            oldUserExtend.put("course", course1);
            oldUserExtend.put("exam", exam1);
            oldUserExtend.put("test_type", testType1);
            oldUserExtend.put("exam_date", examDate1);
            oldUserExtend.put("province", province1);
            oldUserExtend.put("segment", segment1);
            newUserExtend.put("city", city2);
            newUserExtend.put("course", course2);
            newUserExtend.put("exam", exam2);
            newUserExtend.put("test_type", testType2);
            newUserExtend.put("exam_date", examDate2);
            newUserExtend.put("province", province2);
            newUserExtend.put("segment", segment2);
            params.put("old_user_extend", oldUserExtend.toString());
            params.put("new_user_extend", newUserExtend.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActiveLogHelper.logWithParams(7701, params);

    }

    private void resetDefaults() {
        // Skip path: fills a fixed default target and submits at once without visiting the pages.
        // Course is set only in the test environment, and segment differs between environments;
        // city keeps its current value.
        if (isTestEnv) {
            course = getString(R.string.chinese);
        }
        exam = getString(R.string.teacher_certification);
        testType = getString(R.string.exam_written);
        segment = isTestEnv ? getString(R.string.target_primary) : getString(R.string.national_exam);
        province = "北京";

        // Uses the first configured exam date, or an empty string when the list is empty.
        List<String> examDateList = AppMetaConfig.getInstance().getExamDateList();
        examDate = examDateList.isEmpty() ? "" : examDateList.get(0);
        submitTarget();
    }

    private void selectInitialPage() {
        // The start page follows what is already known. Recruitment with a province starts on the
        // city page (index 2). Recruitment without a province, any other exam, or a province alone
        // starts on the address page. With nothing known, the pager stays on page 0.
        if (exam.equals(getResources().getString(R.string.teacher_recruitment))) {
            if (!TextUtils.isEmpty(province)) {
                viewPager.setCurrentItem(2);
            } else {
                viewPager.setCurrentItem(1);
            }
        } else if (!TextUtils.isEmpty(exam)) {
            viewPager.setCurrentItem(1);
        } else if (!TextUtils.isEmpty(province)) {
            viewPager.setCurrentItem(1);
        }

        Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.choose_exam_target_page_num,
                String.valueOf(viewPager.getCurrentItem() + 1),
                String.valueOf(fragments.size())));
        pageNumText.setText(spanned.toString());
        // Markers fill up to the current page: index 0 selects one, index 1 selects two, and
        // anything higher selects all three.
        if (viewPager.getCurrentItem() == 0) {
            choose1View.setSelected(true);
            choose2View.setSelected(false);
            choose3View.setSelected(false);
        } else if (viewPager.getCurrentItem() == 1) {
            choose1View.setSelected(true);
            choose2View.setSelected(true);
            choose3View.setSelected(false);
        } else {
            choose1View.setSelected(true);
            choose2View.setSelected(true);
            choose3View.setSelected(true);
        }
    }

    /**
     * Steps back one page, or closes the wizard from page 0 even when opened from home. The page
     * being left has its selection cleared: going to 0 resets the address page, and going to 1
     * clears the city page.
     */
    public void goPrevPage() {
        if (viewPager.getCurrentItem() == 0) {
            finish();
        } else {
            int currentItem = viewPager.getCurrentItem() - 1;
            if (currentItem == 0) {
                addressFragment.resetSelection();
            } else if (currentItem == 1) {
                cityFragment.clearSelection();
            }
            viewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Called by the exam page. It stores the choice, reloads the address page for it, and adds or
     * removes the city page to match.
     */
    public void onExamSelected(String exam, String testType) {
        this.exam = exam;
        this.testType = testType;
        addressFragment.reload(exam, testType);
        checkTeacherRecruitment(exam);
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCourse() {
        return course;
    }

    public String getExam() {
        return exam;
    }

    public String getSegment() {
        return segment;
    }

    public String getTestType() {
        return testType;
    }

    /**
     * The analytics event is logged before the request, so the old values still come from the
     * session before onSuccess overwrites it.
     */
    public void submitTarget() {
        showDebugPageId();
        reportUserExtend(UserSession.getInstance().getCity(),
                UserSession.getInstance().getCourse(),
                UserSession.getInstance().getExam(),
                UserSession.getInstance().getTestType(),
                UserSession.getInstance().getExamDate(),
                UserSession.getInstance().getProvince(),
                UserSession.getInstance().getSegment(),

                city,
                course,
                exam,
                testType,
                examDate,
                province,
                segment);
        // The repository takes course, exam, segment, test type, province, city and date in this
        // order, which differs from the order reportUserExtend uses.
        Injection.provideUserRepository()
                .userSwitchTarget(
                        course,
                        exam,
                        segment,
                        testType,
                        province,
                        city,
                        examDate,
                        new YQResponseCallback() {
                            @Override
                            public void onFailure(ApiException apiException) {
                                hideLoading();
                                showRequestError(YQChooseExamTargetActivity.this, apiException);
                            }

                            @Override
                            public void onSuccess() {
                                AppConfig.getInstance().setPaused(true);
                                AppConfig.getInstance().setAvatarUrl("");

                                hideLoading();
                                UserSession.getInstance().setExam(exam);
                                UserSession.getInstance().setTestType(testType);
                                UserSession.getInstance().reset();

                                PreferenceStore.getInstance().putString("KEY_LIVE_CHOOSE", "");

                                if (UserSession.getInstance().isEligibleForExam()) {
                                    // Counters are keyed by the current server date, so only
                                    // today's dialog and web view counts are zeroed; the last sync
                                    // time is also reset to 0.
                                    String showTime = "WELFARE_DIALOG_SHOW_TIME" + TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds());
                                    PreferenceHelper.getInstance().putInt(showTime, 0);
                                    AppConfig.getInstance().setLastSyncTime(0L);

                                    String webViewShowTime = "WELFARE_WEB_VIEW_TIME" + TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds());
                                    PreferenceHelper.getInstance().putInt(webViewShowTime, 0);
                                }

                                // Both outcomes close this page with a fade, but only the skipped
                                // path calls routeAfterIntercept first.
                                showWechatGuideIfNeed(new WechatGuideCallback() {
                                    @Override
                                    public void onJumped() {
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                        finish();
                                    }

                                    @Override
                                    public void onSkipped() {
                                        routeAfterIntercept();
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                        finish();
                                    }
                                });
                            }
                        });
    }

    public void setProvince(String province) {
        this.province = province;
        // The city page learns the province only while it is on the pager list; otherwise only the
        // field changes.
        if (fragments.size() > 2)
            cityFragment.setCurrentProvince(province);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    /**
     * Lets a page move the wizard; the page-change listener then redraws the counter and markers.
     */
    public void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }


    public void setThirdPageVisible(boolean visible) {
        // The marker is looked up again if it is still null. pagerAdapter must already exist,
        // since it is notified below.
        if (choose3View == null) {
            choose3View = findViewById(R.id.view_choose3);
        }
        if (!visible) {
            // The size checks make repeated calls with the same value leave the list unchanged, so
            // the page count stays at two or three.
            if (fragments.size() > 2)
                fragments.remove(fragments.size() - 1);
            choose3View.setVisibility(View.GONE);
        } else {
            if (fragments.size() < 3)
                fragments.add(cityFragment);
            choose3View.setVisibility(View.VISIBLE);
        }
        // After the adapter is told of the change, the counter and markers are redrawn for the new
        // count. For example, adding the city page while on page 0 shows 1 and 3.
        pagerAdapter.notifyDataSetChanged();
        Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.choose_exam_target_page_num,
                String.valueOf(viewPager.getCurrentItem() + 1),
                String.valueOf(fragments.size())));
        pageNumText.setText(spanned.toString());
        if (viewPager.getCurrentItem() == 0) {
            choose1View.setSelected(true);
            choose2View.setSelected(false);
            choose3View.setSelected(false);
        } else if (viewPager.getCurrentItem() == 1) {
            choose1View.setSelected(true);
            choose2View.setSelected(true);
            choose3View.setSelected(false);
        } else {
            choose1View.setSelected(true);
            choose2View.setSelected(true);
            choose3View.setSelected(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back may arrive before the pager exists, in which case the activity simply closes.
        if (viewPager == null) {
            finish();
            return;
        }
        // On page 0, back closes the wizard unless it was opened from home, where the press is
        // consumed and nothing happens.
        if (viewPager.getCurrentItem() == 0) {
            if (!fromHome) {
                finish();
            }
        } else {
            int currentItem = viewPager.getCurrentItem() - 1;
            if (currentItem == 0) {
                addressFragment.resetSelection();
            } else if (currentItem == 1) {
                cityFragment.clearSelection();
            }
            viewPager.setCurrentItem(currentItem);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar skip text is registered to this listener.
        if (v.getId() == R.id.side_text_title) {
            resetDefaults();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // On page 0 the item falls through to the base handling. On later pages the up arrow steps
        // back one page, clears the selection of the page being left as onBackPressed does, and
        // the event is consumed.
        if (viewPager.getCurrentItem() == 0) {
            return super.onOptionsItemSelected(item);
        } else {
            int currentItem = viewPager.getCurrentItem() - 1;
            if (currentItem == 0) {
                addressFragment.resetSelection();
            } else if (currentItem == 1) {
                cityFragment.clearSelection();
            }
            viewPager.setCurrentItem(currentItem);
        }
        return true;
    }
}
