/*
 * Shows a VIP course screen: a view pager with four tabbed pages under a MagicIndicator tab strip,
 * whose titles come from a fixed array of string resources. onCreate records tracking values
 * derived from the intent's VIP id, sets the layout and calls init. init wires the pager, its
 * adapter and the tab strip, then picks the starting page. Tapping the side title opens a course
 * destination through ARouter, or calls an interception method, depending on stored agreement
 * state.
 */
package com.zalravia.courselist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.privilege.pdf.ExamTypeResolver;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/course_list/vip_list")
public class YQVipCourseListActivity extends YQBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
  /**
   * The order matches the tabs. getCount returns 4, so this array must keep at least four entries
   * or getTitleView fails on the index.
   */
  private int[] titleResIds = {
      R.string.certification_written,
      R.string.certification_interview,
      R.string.recruitment_written,
      R.string.recruitment_interview,
  };

  private YQViewPager viewPager;
  private MagicIndicator magicIndicator;

  private YQVipCourseFragmentPagerAdapter pagerAdapter;
  /**
   * Read from INTENT_VIP_ID in onCreate, defaulting to 0, and used only for the tracking calls
   * there.
   */
  private int vipId;

  private void initIndicator() {
    CommonNavigator commonNavigator = new CommonNavigator(this);
    // Adjust mode follows the inherited isTestEnv flag; in CommonNavigator it spreads the titles
    // across the width instead of letting them scroll.
    commonNavigator.setAdjustMode(isTestEnv);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return 4;
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        YQScaleTransitionPagerTitleView titleView = new YQScaleTransitionPagerTitleView(context);
        titleView.setText(titleResIds[index]);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Text size also follows isTestEnv: 16 when it is set, 15 otherwise.
        titleView.setTextSize(isTestEnv ? 16 : 15);
        // Each theme attribute is resolved to a resource id before the color is read, so the
        // normal and selected colors follow the active theme.
        titleView.setNormalColor(ContextCompat.getColor(YQVipCourseListActivity.this, AttrResolver.getInstance().resolveThemeValue(YQVipCourseListActivity.this, R.attr.color_666666_7c7c7c)
            .resourceId));
        titleView.setSelectedColor(ContextCompat.getColor(YQVipCourseListActivity.this, AttrResolver.getInstance().resolveThemeValue(YQVipCourseListActivity.this, R.attr.color_222222_e0e0e0)
            .resourceId));
        titleView.setMinScale(0.9f);
        // The captured final index lets each title jump the pager straight to its own page. The
        // line indicator then follows through the binding made at the end of initIndicator.
        titleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            viewPager.setCurrentItem(index);
          }
        });
        return titleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ContextCompat.getColor(YQVipCourseListActivity.this, AttrResolver.getInstance().resolveThemeValue(YQVipCourseListActivity.this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe)
            .resourceId));
        // MODE_EXACTLY draws a line of the fixed 11dp width set below instead of spanning the
        // whole title. dip2px turns each dp value into device pixels.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 11));
        indicator.setRoundRadius(UIUtil.dip2px(context, 2));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
        return indicator;
      }
    });
    // The binding forwards the pager's scroll and selection events to the strip. It must run after
    // init has looked up viewPager, or it binds to null.
    magicIndicator.setNavigator(commonNavigator);
    ViewPagerHelper.bind(magicIndicator, viewPager);
  }

  private void selectInitialItem() {
    int initialItem = 0;
    int vipId = getIntent().getIntExtra("INTENT_VIP_ID", 0);
    String vipTestType = getIntent().getStringExtra("INTENT_EXAM_TEST_TYPE");
    ExamTypeResolver userSession = new ExamTypeResolver(YQVipCourseListActivity.this);
    // The resolver turns the VIP id and test type from the intent into a page index. It is used
    // only when no explicit position was passed.
    int itemIndex = userSession.resolveExamType(vipId, vipTestType);

    // An explicit position passed in the intent takes precedence over the computed one
    if (getIntent().getIntExtra("INTENT_EXAM_TEST_TYPE_POSITION", -1) != -1) {
      // -1 marks an absent extra, so any other value wins; for example, 2 selects the third tab
      // whatever itemIndex was.
      initialItem = getIntent().getIntExtra("INTENT_EXAM_TEST_TYPE_POSITION", -1);
    } else {
      initialItem = itemIndex;
    }

    // init sets the adapter before calling this, which setCurrentItem needs in order to reach the
    // chosen page.
    viewPager.setCurrentItem(initialItem);
  }

  private void init() {
    initToolbarTitle();
    initActionBar();
    TextView courseText = findViewById(R.id.side_text_title);
    courseText.setText(R.string.my_course);
    courseText.setOnClickListener(this);
    // The pager and the tab strip are looked up with ids from a different package's R class than
    // the rest of the layout.
    viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
    magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
    pagerAdapter = new YQVipCourseFragmentPagerAdapter(this, getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(this);
    // With four pages, a limit of 4 keeps every page alive once it has been created, so switching
    // tabs does not rebuild it.
    viewPager.setOffscreenPageLimit(4);
    // Both calls depend on the adapter being set above: the indicator binds to the pager, and the
    // initial selection needs pages to exist.
    initIndicator();
    selectInitialItem();
    // Logs vip_status a second time using the no-argument getVipStatus, after onCreate has logged
    // the value for this activity's VIP id.
    trackPageEvent("vip_status", YQUserPrivilege.getInstance().getModel().getVipStatus());
  }

  /**
   * The three page callbacks are registered in init but do nothing. Tab syncing relies on
   * ViewPagerHelper instead.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.side_text_title) {
      boolean hasAgreeGov = PreferenceStore.getInstance().getBooleanByKey("PREFERENCE_HAS_AGREE_GOV", false);
      // Navigation happens only when isPrivacyAgreed is false and the stored flag is true. Every
      // other combination falls through to the interception call.
      if (!isPrivacyAgreed && hasAgreeGov) {
        CourseDetailState.getInstance().setHasFullAccess(true);
        // When the flag is on, the home screen is opened with NEW_TASK and CLEAR_TASK, which
        // replaces the whole task and passes pageTitle as the forward tag. Otherwise the course
        // container is pushed on top of this screen.
        if (AppConfig.getInstance().isMyCourseExpose()) {
          ARouter.getInstance().build("/homeactivity/home")
              .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .withString("INTENT_FORWARD_TAG", pageTitle)
              .withBoolean("INTENT_FROM_COURSE_ORIGIN", true)
              .withBoolean("INTENT_FROM_MINE", true)
              .navigation();
        } else {
          ARouter.getInstance().build("/my_course/container")
              .withString("INTENT_FORWARD_TAG", "YQCourseFragment")
              .withBoolean("INTENT_FROM_COURSE_ORIGIN", true)
              .navigation();
        }
      } else {
        interceptBasicWithActivity(this, 997);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackPageEvent("page_id", 6300);
    // The layout must be set before init, because init finds its views in it.
    setContentView(R.layout.activity_vip_course_list);
    vipId = getIntent().getIntExtra("INTENT_VIP_ID", 0);
    // The VIP status is looked up from the bean that matches this intent's vipId.
    trackPageEvent("vip_status", YQUserPrivilege.getInstance().getModel().getVipStatus(YQUserPrivilege.getInstance().getModel().getVipBeanByVipId(vipId)));
    trackPageEvent("vip_id", vipId);
    init();
  }
}
