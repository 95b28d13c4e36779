/*
 * Shows the privileges of one VIP membership as a scrollable row of tabs over a swipeable pager,
 * with one page per privilege type, plus a button to buy or renew the membership. onCreate reads
 * the membership and a preselected type from the launching intent. loadPrivileges then fetches the
 * privilege list for the membership id. Only on success does bindViews run, which calls setupTabs,
 * which calls prepareTabs. prepareTabs fills the fragments and tabBeans lists in step, and
 * setupTabs reads both by the same index. The pay button either returns a result to the caller or
 * opens the membership detail screen.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFragmentViewPagerAdapter;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.view.pager.YQZoomOutPageAlphaTransformer;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.order.YQPrivilegesBean;
import com.zalravia.logicprocessor.model.order.YQVipPrivilegeModel;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipPrivilegeBean;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

@Route(path = "/privilege/list_detail")
public class YQVipPrivilegeListDetailActivity extends YQBaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Parallel to tabBeans, so the page at index i belongs to the tab at index i. Both lists are
     * only appended to, and only in prepareTabs.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<YQVipPrivilegeBean> tabBeans = new ArrayList<>();
    /**
     * Privilege descriptions from the server. This is set in the success callback before bindViews
     * runs, so prepareTabs can hand the list to every page.
     */
    private List<YQPrivilegesBean> privileges;
    /**
     * Pager position to open at. It stays 0 unless prepareTabs finds a tab id equal to type.
     */
    private int currentIndex = 0;
    /**
     * Membership passed in the intent. onCreate finishes the screen when it is null, so later
     * methods read it without checks.
     */
    private YQVIPStatusModel.VIPBean vipBean;
    private TextView payText;
    /**
     * Privilege type to preselect, from the TYPE extra. The value -1 means none.
     */
    private int type;
    /**
     * From FROM_TYPE. The value 1 makes the pay button return RESULT_OK to the caller instead of
     * opening another screen.
     */
    private int fromType;
    /**
     * Chooses the certification-written tab set when isTestEnv is true, and is also passed to each
     * page.
     */
    private boolean certificationWritten = false;

    /**
     * Builds the tab data first, then wires a navigator to it and binds that navigator to the
     * pager. After this, title clicks change the page and page scrolls update the titles.
     */
    private void setupTabs() {

        prepareTabs();

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, titles keep their own width and the bar scrolls, rather than the
        // titles being stretched to fill the screen.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from tabBeans, which prepareTabs has already filled.
                return tabBeans.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                return null;

            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Each title is a custom layout wrapped in a badge container. Its text is the tab
                // title, with the tab icon drawn above it.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(YQVipPrivilegeListDetailActivity.this);
                commonPagerTitleView.setContentView(R.layout.tab_vip_simple_title_layout);
                badgePagerTitleView.setInnerPagerTitleView(commonPagerTitleView);
                TextView textView = commonPagerTitleView.findViewById(R.id.tv_title);
                textView.setText(tabBeans.get(index).getTitle());
                textView.setCompoundDrawablesWithIntrinsicBounds(0, tabBeans.get(index).getImg(), 0, 0);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is the tab position. It equals the page position because fragments
                        // and tabBeans were built together.
                        viewPager.setCurrentItem(index);
                    }
                });
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab gets the highlight color and bold text. It is also
                        // marked selected so state-based resources in the layout can switch.
                        textView.setTextColor(ContextCompat.getColor(YQVipPrivilegeListDetailActivity.this, R.color.color_fdd4a0));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setSelected(true);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        textView.setTextColor(ContextCompat.getColor(YQVipPrivilegeListDetailActivity.this, R.color.color_9b9b9b));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        textView.setSelected(false);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                // Badges are not cleared automatically when their tab is selected.
                badgePagerTitleView.setAutoCancelBadge(false);

                return badgePagerTitleView;
            }


        });
        magicIndicator.setNavigator(commonNavigator);
        // Lets pager scroll and selection events drive the navigator's onSelected and onDeselected
        // callbacks.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

        // The adapter gets the same fragments list that prepareTabs filled, so page i is tab i.
        YQFragmentViewPagerAdapter adapter = new YQFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setPageTransformer(true, new YQZoomOutPageAlphaTransformer());
        viewPager.setPageMargin(20);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // This must come after setAdapter, because ViewPager ignores setCurrentItem while it has
        // no adapter. Called earlier, the preselected tab would be lost.
        viewPager.setCurrentItem(currentIndex);

    }

    /**
     * Picks one of six tab sets using isBoot from the app meta config, isTestEnv and
     * certificationWritten; certificationWritten is only read when isTestEnv is true. Each set is
     * three parallel arrays: titles from a string-array resource, icons, and privilege type ids.
     * The loop below indexes all three by the same position, so each title resource must have no
     * more entries than its id array.
     */
    private void prepareTabs() {
        int[] tabImages;
        String[] tabTitles;
        int[] tabIds;

        if (AppMetaConfig.getInstance().isBoot()) {
            if (isTestEnv) {
                tabTitles = getResources().getStringArray(certificationWritten ?
                                R.array.privileges_certification_written_title_list_detail : R.array.privileges_title_list);

                if (certificationWritten) {
                    tabImages = new int[]{R.drawable.bg_tab_classic_courses_selected,
                            R.drawable.bg_tab_playback_of_system_course_selected,
                            R.drawable.bg_tab_selected_question_bank_selected,
                            R.drawable.bg_tab_analysis_of_video_selected,
                            R.drawable.bg_tab_selected_books_selected,
                            R.drawable.bg_tab_analysis_class_selected,
                            R.drawable.bg_tab_free_handout_selected,
                            R.drawable.bg_tab_derivation_of_wrong_questions_selected,
                            R.drawable.bg_tab_queue_free_selected,
                            R.drawable.bg_tab_noble_logo_selected,};
                    // Ids are the privilege types each page filters on, and their order here is
                    // the tab order. In this set, id 10 is the third tab.
                    tabIds = new int[]{1, 2, 10, 9, 4, 3, 5, 6, 7, 8};
                } else {
                    tabImages = new int[]{R.drawable.bg_tab_playback_of_system_course_selected,
                            R.drawable.bg_tab_selected_books_selected,
                            R.drawable.bg_tab_classic_courses_selected,
                            R.drawable.bg_tab_analysis_of_video_selected,
                            R.drawable.bg_tab_free_handout_selected,
                            R.drawable.bg_tab_analysis_class_selected,
                            R.drawable.bg_tab_derivation_of_wrong_questions_selected,
                            R.drawable.bg_tab_queue_free_selected,
                            R.drawable.bg_tab_noble_logo_selected,};
                    tabIds = new int[]{2, 4, 1, 9, 5, 3, 6, 7, 8};
                }

            } else {
                // Outside isTestEnv, the certification flag is not consulted.
                tabTitles = getResources().getStringArray(R.array.privileges_title_list_gk);
                tabImages = new int[]{R.drawable.bg_tab_playback_of_system_course_selected,
                        R.drawable.bg_tab_selected_books_selected,
                        R.drawable.bg_tab_classic_courses_selected,
                        R.drawable.bg_tab_free_handout_selected,
                        R.drawable.bg_tab_analysis_class_selected,
                        R.drawable.bg_tab_derivation_of_wrong_questions_selected,
                        R.drawable.bg_tab_queue_free_selected,
                        R.drawable.bg_tab_noble_logo_selected,};
                tabIds = new int[]{2, 4, 1, 5, 3, 6, 7, 8};
            }
        } else {
            // Each not-boot set mirrors its boot counterpart minus the tab with id 4 and its icon.
            if (isTestEnv) {
                tabTitles = getResources().getStringArray(certificationWritten ? R.array.privileges_certification_written_not_boot_title_list_detail
                        : R.array.privileges_not_boot_title_list);
                if (certificationWritten) {
                    tabImages = new int[]{R.drawable.bg_tab_classic_courses_selected,
                            R.drawable.bg_tab_playback_of_system_course_selected,
                            R.drawable.bg_tab_selected_question_bank_selected,
                            R.drawable.bg_tab_analysis_of_video_selected,
                            R.drawable.bg_tab_analysis_class_selected,
                            R.drawable.bg_tab_free_handout_selected,
                            R.drawable.bg_tab_derivation_of_wrong_questions_selected,
                            R.drawable.bg_tab_queue_free_selected,
                            R.drawable.bg_tab_noble_logo_selected,};
                    tabIds = new int[]{1, 2, 10, 9, 3, 5, 6, 7, 8};
                } else {
                    tabImages = new int[]{R.drawable.bg_tab_playback_of_system_course_selected,
                            R.drawable.bg_tab_classic_courses_selected,
                            R.drawable.bg_tab_analysis_of_video_selected,
                            R.drawable.bg_tab_free_handout_selected,
                            R.drawable.bg_tab_analysis_class_selected,
                            R.drawable.bg_tab_derivation_of_wrong_questions_selected,
                            R.drawable.bg_tab_queue_free_selected,
                            R.drawable.bg_tab_noble_logo_selected,};
                    tabIds = new int[]{2, 1, 9, 5, 3, 6, 7, 8};
                }

            } else {
                tabTitles = getResources().getStringArray(R.array.privileges_not_boot_title_list_gk);
                tabImages = new int[]{R.drawable.bg_tab_playback_of_system_course_selected,
                        R.drawable.bg_tab_classic_courses_selected,
                        R.drawable.bg_tab_free_handout_selected,
                        R.drawable.bg_tab_analysis_class_selected,
                        R.drawable.bg_tab_derivation_of_wrong_questions_selected,
                        R.drawable.bg_tab_queue_free_selected,
                        R.drawable.bg_tab_noble_logo_selected,};
                tabIds = new int[]{2, 1, 5, 3, 6, 7, 8};
            }
        }

        // For each position, creates the page for that type id and its tab bean. If type equals
        // the id, that position becomes currentIndex. Example: not boot, isTestEnv true,
        // certificationWritten false and type 9 give ids {2, 1, 9, ...}, so currentIndex becomes
        // 2. Ids within a set are distinct, so at most one position matches. A type of -1, or an
        // id absent from the set, leaves currentIndex at 0.
        for (int i = 0; i < tabTitles.length; i++) {
            if (type != -1 && tabIds[i] == type) {
                currentIndex = i;
            }
            // Every page gets the full privileges list and picks its own entry by id. vipBean is
            // non-null here because onCreate returns early otherwise.
            YQVipPrivilegeListFragment fragment = YQVipPrivilegeListFragment.newInstance(tabIds[i],privileges , vipBean.getVid(), certificationWritten);
            fragments.add(fragment);
            YQVipPrivilegeBean vipPrivilegeBean = new YQVipPrivilegeBean(tabTitles[i], tabImages[i], tabIds[i]);
            tabBeans.add(vipPrivilegeBean);
        }

    }


    /**
     * Runs only after the privileges have arrived. It builds the tabs, then decides whether to
     * show the pay button and what it says.
     */
    private void bindViews() {
        magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        payText = findViewById(R.id.tv_pay);
        setupTabs();

        // A null exam or test type becomes empty, so the concatenation below never contains the
        // text "null".
        String exam = UserSession.getInstance().getExam() == null ? "" : UserSession.getInstance().getExam();
        String examType = UserSession.getInstance().getTestType() != null ? UserSession.getInstance().getTestType() : "";
        // This local shadows the type field. It is an exam key formed by joining exam and test
        // type, not a privilege id.
        String type = exam + examType;
        // 会员自带考试类型时优先使用
        if (vipBean != null && vipBean.getExamTestType() != null && vipBean.getExamTestType().length >= 1) {
            type = vipBean.getExamTestType()[0];
        }
        // Status 1 for that key hides the button. Otherwise the button shows, labeled renew when
        // getVipStatus for this membership is 1 and open in any other case.
        if (YQUserPrivilege.getInstance().getModel().getVipStatusForMine(type) == 1) {
            payText.setVisibility(View.GONE);
        } else {
            payText.setVisibility(View.VISIBLE);
            if (YQUserPrivilege.getInstance().getModel().getVipStatus(vipBean) == 1) {
                payText.setText(getString(R.string.renewal_vip));
            } else {
                payText.setText(getString(R.string.open_vip));
            }
        }

        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While privacy consent is still needed, the click sets the syncing flag and hands
                // off with request code 997 instead of paying. onResume clears the flag when the
                // user comes back.
                if (needsPrivacyConsent()) {
                    AppConfig.getInstance().setSyncing(true);
                    interceptBasicWithActivity(YQVipPrivilegeListDetailActivity.this, 997);
                    return;
                }
                // FROM_TYPE 1 means the caller handles the purchase, so this screen just reports
                // RESULT_OK and closes.
                if (fromType == 1) {
                    YQVipPrivilegeListDetailActivity.this.setResult(RESULT_OK);
                    YQVipPrivilegeListDetailActivity.this.finish();
                } else {
                    // Otherwise opens the membership detail for this id. CLEAR_TOP removes any
                    // activities above an existing instance of that screen in the task, so the
                    // detail screen is not stacked twice.
                    ARouter.getInstance().build("/privilege/vip_detail")
                            .withInt("INTENT_VIP_ID", vipBean.getVid())
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation();
                }
            }
        });

    }

    /**
     * Fetches the privilege list for this membership id behind a loading indicator. Tabs and the
     * pay button are built only on success. On failure the error goes to the shared handler and
     * the screen stays without tabs.
     */
    private void loadPrivileges() {
        showLoading();
        Injection.provideUserRepository().vipPrivilege(vipBean.getVid(), new YQICourseCallback<YQVipPrivilegeModel>() {
            @Override
            public void onSuccess(YQVipPrivilegeModel model) {
                // Must be stored before bindViews, because prepareTabs passes it to each page.
                privileges = model.getPrivileges();
                bindViews();
                hideLoading();
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQVipPrivilegeListDetailActivity.this, e);
                hideLoading();
            }
        });
    }

    /**
     * Reads the launch extras, closes at once when no membership was passed, and starts loading.
     * All tab and button setup waits for the network callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPageEvent("page_id", 10900);
        setContentView(R.layout.activity_vip_privilege_list);

        Intent intent = getIntent();
        type = intent.getIntExtra("TYPE", -1);
        fromType = intent.getIntExtra("FROM_TYPE", 0);
        vipBean = intent.getParcelableExtra("KEY_VIP_BEAN");
        certificationWritten = intent.getBooleanExtra("INTENT_CERTIFICATION_WRITTEN",false);
        // Everything after this point dereferences vipBean, so a launch without KEY_VIP_BEAN
        // closes the screen instead of failing later.
        if (vipBean == null) {
            finish();
            return;
        }

        // The title is replaced only when the membership has a name. Otherwise the layout's own
        // title remains.
        if (!TextUtils.isEmpty(vipBean.getVipName())) {
            setTextTitleText(getString(R.string.privilege_list_title, vipBean.getVipName()));
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadPrivileges();

        hideKeyboardForView(findViewById(com.alsavik.questionbank.R.id.tool_bar));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the syncing flag that the pay button sets before the privacy hand-off, so the
        // flag does not stay set once this screen is visible again.
        AppConfig.getInstance().setSyncing(false);
    }
}
