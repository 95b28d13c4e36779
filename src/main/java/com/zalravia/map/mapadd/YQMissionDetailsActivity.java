/*
 * Shows one question-bank map, here called a mission, that arrives as JSON in the MISSION_DETAILS
 * intent extra, then lets the user add it, buy it or open it. onCreate parses the extra, marks
 * missions with price 0 as free, binds the views in init and calls loadMissionDetails. That load's
 * callback swaps in the server copy of the mission and calls setupPageContent, so init must run
 * first because setupPageContent writes to the views init binds. A tap on the add layout either
 * opens the screen for an added mission's type or goes through the buy dialog into addMission. A
 * result for request code 69 closes this screen.
 */
package com.zalravia.map.mapadd;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mission/details")
public class YQMissionDetailsActivity extends YQBaseActivity {
    private YQMapsRepository mapsRepository;
    private static final String PAGE_NAME = "题库详情页";
    /**
     * Exam from INTENT_EXAM_ARR. It is matched against the user's current exam after an add, and
     * it sets the teacher-certification flag passed to the recruitment interview screen.
     */
    private String examArray;
    /**
     * Exam type from INTENT_EXAM_TYPE_ARR. It chooses the second tab, goes to the pager adapter,
     * and is matched against the user's test type after an add.
     */
    private String examTypeArray;
    /**
     * Starts as the intent copy and is replaced by the repository copy once loadMissionDetails
     * succeeds.
     */
    public YQMap mission;

    /**
     * The two interview map types count as free and open their own screens instead of the question
     * map.
     */
    private static final int TYPE_MAP_INTERVIEW = 2;
    private static final int TYPE_RECRUITMENT_INTERVIEW = 3;

    private TextView priceText;
    private TextView addMissionText;
    private RelativeLayout addMissionLayout;


    /**
     * True when the intent price is 0, or when setupPageContent finds an interview type that is
     * not yet added. Free missions skip the price dialog and keep the add button's drawables.
     */
    private boolean isFree;

    @SuppressLint("SetTextI18n")
    private void setupPageContent() {
        YQViewPager viewPager = findViewById(R.id.detail_viewpager);
        viewPager.setAdapter(new YQMissionDetailPagerAdapter(this,
                examTypeArray,
                getSupportFragmentManager()));

        TabLayout tabLayout = findViewById(com.alsavik.questionbank.R.id.tabs);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.mission_introduction));
        // equals is called on examTypeArray, so the INTENT_EXAM_TYPE_ARR extra must be present.
        if (examTypeArray.equals(getString(R.string.interview))) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.interview_page_name));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.level_setting));
        }
        tabLayout.setupWithViewPager(viewPager);

        TypedValue redValue = new TypedValue();
        // The branches run in priority order: an added mission shows the finished state whatever
        // its price, interview types become free, paid missions show the price and a diamond icon
        // and enable the layout, and the rest show the not-added text.
        if (mission.isAdd()) {
            showDownloadFinished();
            priceText.setTextColor(ContextCompat.getColor(this, ThemeViewHelper.getInstance()
                    .resolveThemeValue(this, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0).resourceId));
            priceText.setCompoundDrawablesWithIntrinsicBounds(ThemeViewHelper.getInstance()
                    .resolveThemeValue(this, R.attr.act_mission_detail_buy_after_icon).resourceId, 0, 0, 0);
            priceText.setText(R.string.added);
        } else if (mission.getType() == TYPE_MAP_INTERVIEW || mission.getType() == TYPE_RECRUITMENT_INTERVIEW) {
            isFree = true;
            priceText.setText(R.string.did_not_add);
        } else if (!isFree) {

            addMissionText.setText(getString(R.string.buy_mission, mission.getPrice()));
            getTheme().resolveAttribute(R.attr.com_diamond_icon, redValue, true);

            addMissionText.setCompoundDrawablesWithIntrinsicBounds(redValue.resourceId, 0, 0, 0);
            addMissionLayout.setEnabled(true);
            priceText.setText(String.valueOf(mission.getPrice()));
            priceText.setCompoundDrawablesWithIntrinsicBounds(redValue.resourceId, 0, 0, 0);
        } else {
            priceText.setText(R.string.did_not_add);
        }

        TextView peopleText = findViewById(R.id.people);
        // Counts of 10000 or more are shown in units of 万 using integer division, so 25000 becomes
        // "2万". A count of 9999 is shown unchanged.
        peopleText.setText(getString(R.string.mission_people_number,
                mission.getStats().getPeople() >= 10000 ?
                        mission.getStats().getPeople() / 10000 + "万"
                        : mission.getStats().getPeople()));

        TextView subtitleText = findViewById(R.id.sub_title);
        subtitleText.setText(mission.getExam()
                + mission.getTestTypeString()
                + "-"
                + AppConfig.getInstance()
                .getDisplayName(mission.getTag()));

        if (isNightMode) {
            findViewById(R.id.title_image).setBackgroundColor(getResources().getColor(R.color.color_1b1b1b));
        }
    }

    /**
     * The add layout is disabled before the request. onFailure only reports the error, and
     * onDialogDismissed re-enables the layout because it finds it still disabled.
     */
    private void addMission() {

        showDownloading();

        mapsRepository.addMap(mission, new YQMapsDataSource.GetUserAddMapCallback() {
            @Override
            public void onFailure(ApiException e) {
                showApiError(YQMissionDetailsActivity.this, e);
            }

            @Override
            public void onSuccess() {
                showToast(R.string.mission_add_success);
                showDownloadFinished();

                // A default of 0 means no reminder has been stored yet, which falls in an earlier
                // week.
                long lastTargetChangeRemind = PreferenceStore.getInstance().getLong
                        ("LAST_CHANGE_TARGET_REMIND", 0L);
                boolean inSameWeek = TimeUtils.getInstance().isWithinSameWeek(
                        lastTargetChangeRemind,
                        TimeUtils.getInstance().toMillis(TimeUtils
                                .getInstance().getServerTimeSeconds()));

                String exam = UserSession.getInstance().getExam();
                String testType = UserSession.getInstance().getTestType();
                // Both checks are substring matches. A null session value, or a null examArray,
                // counts as not current.
                boolean isExamCurrent = exam != null && examArray != null && exam.contains(examArray);
                boolean isTestTypeCurrent = testType != null && testType.contains(examTypeArray);

                // The change-target prompt appears only when no reminder was shown this week and
                // either the exam or the test type differs from the user's current target.
                if (!inSameWeek && (!isExamCurrent || !isTestTypeCurrent)) {
                    showChangeTargetDialog();
                }

                ListenerManagerEase.getInstance().sendBroadCast("addMapSuccess", mission.getId());
            }
        });
    }

    private void loadMissionDetails() {

        showLoading();

        // setupPageContent only runs on success. On failure the page keeps the views that init set
        // up.
        mapsRepository.getMapQuery(mission, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {
                showApiError(YQMissionDetailsActivity.this, e);
            }

            @Override
            public void onMapQueryLoaded(YQMap map) {
                mission = map;
                setupPageContent();
                dismissLoading();
            }
        });
    }

    private void navigateToMapInterview(YQMap map) {
        ARouter.getInstance().build("/mission/map_interview")
                .withString("INTENT_FORWARD_TAG", "YQMissionDetailsActivity")
                .withInt("MISSION_ID", map.getId())
                .navigation();
    }

    private void navigateToMakeDiamond() {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", "YQMissionDetailsActivity")
                .navigation(this, 19);
    }

    private void navigateToQuestionMap(int mapId) {
        // The A/B flag picks both FROM_TYPE and the request code. Only request code 69 is handled
        // in onActivityResult.
        if (AppConfig.getInstance().getAbTestQuestionExternal() == 1) {
            ARouter.getInstance().build("/mission/question_mission_map")
                    .withInt("MISSION_ID", mapId)
                    .withInt("FROM_TYPE", 99997)
                    .navigation(this, 53);
        } else {
            ARouter.getInstance().build("/mission/question_mission_map")
                    .withInt("MISSION_ID", mapId)
                    .withInt("FROM_TYPE", 2)
                    .navigation(this, 69);
        }

        // In the test environment this screen closes at once instead of waiting for a result.
        if (isTestEnv) {
            finish();
        }
    }

    private void navigateToRecruitmentInterview(YQMap map) {
        ARouter.getInstance().build("/mission/rectuitment_interview")
                .withString("INTENT_FORWARD_TAG", "YQMissionDetailsActivity")
                .withInt("MISSION_ID", map.getId())
                .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", examArray
                        .equalsIgnoreCase(getString(R.string.teacher_certification)))
                .navigation(this, 69);
    }

    private void showBuyDialog() {
        if (!isFree) {
            int crystals = UserSession.getInstance().getCrystals();
            // The chosen string resource is both the button label and the key for
            // handleDialogChoice. With a price of 30 and 20 crystals, 30 <= 20 is false, so the
            // button reads to_make_diamond and opens the diamond screen.
            int choice = mission.getPrice() <= crystals ? R.string.to_buy : R.string.to_make_diamond;

            showConfirmDialog(0, String.format(getString(R.string.spent_diamond_buy_mission), mission.getPrice(), crystals), choice, R.string.to_next_time, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleDialogChoice(choice);
                }
            }, null);
        } else {
            addMission();
        }
    }

    private void handleDialogChoice(int choice) {
        if (choice == R.string.to_buy) {
            addMission();
        } else if (choice == R.string.to_make_diamond) {
            navigateToMakeDiamond();
        }
    }

    public void onClick(View v) {

        // checkFastClick drops repeated taps before any work starts.
        if (checkFastClick()) return;

        if (v.getId() == R.id.layout_add_mission) {
            if (mission.isAdd()) {

                // A new mission is reported as used before the user navigates into it.
                if (mission.isNew()) {
                    mapsRepository.mapUsed(mission);
                }

                if (mission.getType() == TYPE_MAP_INTERVIEW) {
                    navigateToMapInterview(mission);
                } else if (mission.getType() == TYPE_RECRUITMENT_INTERVIEW) {
                    // Only the recruitment interview route needs a network check first.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showNoNetworkToast();
                        return;
                    }
                    navigateToRecruitmentInterview(mission);
                } else {
                    navigateToQuestionMap(mission.getId());
                }
            } else {
                // With privacy agreed and a paid mission, interceptBasicWithActivity runs with
                // request code 999 in place of the buy dialog.
                if (isPrivacyAgreed && !isFree) {
                    interceptBasicWithActivity(this, 999);
                } else {
                    showBuyDialog();
                }
            }
        }
    }

    private void showDownloading() {
        clearAddMissionDrawables();
        addMissionText.setText(R.string.downloading_dots);
        addMissionLayout.setEnabled(false);
    }

    /**
     * The button is re-enabled because showDownloading disabled it.
     */
    private void showDownloadFinished() {
        clearAddMissionDrawables();
        addMissionText.setText(R.string.mission_details_download_finish);
        addMissionLayout.setEnabled(true);
    }

    /**
     * This restores the add button label whenever a dialog closes while the button is still
     * disabled, for example after a failed add. Interview types and missions with price 0 show the
     * plain add text. Paid missions show the price with the diamond icon.
     */
    @Override
    protected void onDialogDismissed() {
        if (!addMissionLayout.isEnabled()) {
            if (mission.getType() == TYPE_MAP_INTERVIEW || mission.getType() == TYPE_RECRUITMENT_INTERVIEW) {
                addMissionText.setText(R.string.add_mission);
            } else if (mission.getPrice() > 0) {
                addMissionText.setText(getString(R.string.buy_mission, mission.getPrice()));

                TypedValue redValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.com_diamond_icon, redValue, true);

                addMissionText.setCompoundDrawablesWithIntrinsicBounds(redValue.resourceId, 0, 0, 0);
            } else {
                addMissionText.setText(R.string.add_mission);
            }
            addMissionLayout.setEnabled(true);
        }
    }

    private void showChangeTargetDialog() {
        // The reminder time is stored before the dialog shows, so cancelling still counts as this
        // week's reminder.
        PreferenceStore.getInstance().putLong("LAST_CHANGE_TARGET_REMIND",
                TimeUtils.getInstance().toMillis(TimeUtils.getInstance()
                        .getServerTimeSeconds()));

        showCustomDialog(R.string.change_exam_target, getString(R.string.change_target_for_scene),
                R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Navigation to a target screen happens only when the network is
                        // available.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            showToast(R.string.network_error);
                            return;
                        }
                        if (isTestEnv) {
                            ARouter.getInstance().build("/login/choose_exam_target")
                                    .navigation();
                        } else {
                            ARouter.getInstance().build("/login/exam_target")
                                    .withString("INTENT_FORWARD_TAG", pageTitle)
                                    .withBoolean("INTENT_FROM_HOME", true)
                                    .navigation();
                        }
                    }
                }, null, false);
    }

    private void clearAddMissionDrawables() {
        // Free missions keep their compound drawables when the add state changes.
        if (!isFree) {
            addMissionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Binds priceText, addMissionText and addMissionLayout, which setupPageContent,
     * showDownloading and onDialogDismissed all use.
     */
    @SuppressLint("InflateParams")
    private void init() {

        initToolbarTitle();

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        collapsingToolbarLayout.setTitleEnabled(true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mission.getName());
        }

        if (!isNightMode) {
            collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, R.color.color_ffffff));
            collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.color_222222));
        }

        initActionBar();

        priceText = findViewById(R.id.price);
        addMissionText = findViewById(R.id.tv_add_mission);
        addMissionLayout = findViewById(R.id.layout_add_mission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 69 comes from the question map or the recruitment interview screen. Any
        // result with that code closes this screen, and result 1 is passed on to this screen's
        // caller.
        if (requestCode == 69) {
            if (resultCode == 1) {
                setResult(1);
            }
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_details);

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        examArray = getIntent().getStringExtra("INTENT_EXAM_ARR");
        examTypeArray = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
        JSONObject jsonObject = null;
        try {
            // A JSONException is only printed, so jsonObject stays null when the parse fails.
            jsonObject = new JSONObject(getIntent().getStringExtra("MISSION_DETAILS"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mission = YQGsonUtils.fromJson(jsonObject, YQMap.class);

        // Only the intent price is checked here. Interview types become free later, in
        // setupPageContent.
        if (mission.getPrice() == 0) {
            isFree = true;
        }

        mapsRepository = Injection.provideMapsRepository();
        init();
        loadMissionDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
