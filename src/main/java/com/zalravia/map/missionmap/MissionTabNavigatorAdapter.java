/*
 * Supplies the tab strip of the mission map screen. The tab count comes from the activity's
 * tabTitles, and each title view is built on demand from tab_simple_title_layout. A title's icon
 * is chosen by matching its text against localized strings, and the error-library title also gets
 * a count badge whose inflated view is stored back into the activity. State is shared through the
 * activity's package-private fields: the adapter writes errorBadgeView and errorCountView and
 * reads tabTitles, viewPager and favoriteGuideView. tabTitles must therefore be filled before
 * title views are requested. Clicks move the pager, and selection changes restyle the title text.
 */
package com.zalravia.map.missionmap;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

class MissionTabNavigatorAdapter extends CommonNavigatorAdapter {
  final YQQuestionMissionMapActivity activity;
  /**
   * Both colors are theme-resolved TypedValues whose resourceId must name a color resource,
   * because the selection callbacks pass it to ContextCompat.getColor.
   */
  final TypedValue colorActive;
  final TypedValue colorNormal;

  MissionTabNavigatorAdapter(YQQuestionMissionMapActivity activity, TypedValue colorActive, TypedValue colorNormal) {
    this.activity = activity;
    this.colorActive = colorActive;
    this.colorNormal = colorNormal;
  }

  @Override public int getCount() {
    // Reads the activity's list each time, so it follows whatever list buildTabs last assigned.
    return activity.tabTitles.size();
  }

  @Override public IPagerIndicator getIndicator(Context context) {
    LinePagerIndicator indicator = new LinePagerIndicator(context);
    return null;
  }

  @Override public IPagerTitleView getTitleView(Context context, final int position) {
    // Each call wraps the title in a new BadgePagerTitleView and stores it in the activity before
    // returning it, so the field holds the wrapper from the most recent call.
    activity.errorBadgeView = new BadgePagerTitleView(context);
    CommonPagerTitleView simplePagerTitleView = new CommonPagerTitleView(activity);
    simplePagerTitleView.setContentView(R.layout.tab_simple_title_layout);
    activity.errorBadgeView.setInnerPagerTitleView(simplePagerTitleView);
    final TextView titleView = simplePagerTitleView.findViewById(R.id.tv_title);
    titleView.setText(activity.tabTitles.get(position));
    // The icon is picked by comparing the title text with the localized tab strings, so a title
    // gets an icon only when it equals one of them exactly; the resolved attribute's resourceId is
    // drawn above the text.
    if (activity.tabTitles.get(position).equals(activity.getResources().getString(R.string.funny_challenge))) {
      TypedValue icon_selected = new TypedValue();
      activity.getTheme().resolveAttribute(R.attr.icon_tab_pattern_barriers_selected, icon_selected, true);
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, icon_selected.resourceId, 0, 0);
    } else if (activity.tabTitles.get(position).equals(activity.getResources().getString(R.string.practice))) {
      TypedValue icon_selected = new TypedValue();
      activity.getTheme().resolveAttribute(R.attr.icon_tab_pattern_practices_selected, icon_selected, true);
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, icon_selected.resourceId, 0, 0);
    } else if (activity.tabTitles.get(position).equals(activity.getResources().getString(R.string.recite_short_answer))) {
      TypedValue icon_selected = new TypedValue();
      activity.getTheme().resolveAttribute(R.attr.icon_tab_pattern_recites_selected, icon_selected, true);
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, icon_selected.resourceId, 0, 0);
      // 隐藏引导图
      if (activity.favoriteGuideView != null) {
        activity.favoriteGuideView.setVisibility(View.GONE);
      }
    } else if (activity.tabTitles.get(position).equals(activity.getResources().getString(R.string.real_exam))) {
      TypedValue icon_selected = new TypedValue();
      activity.getTheme().resolveAttribute(R.attr.icon_tab_pattern_testpapers_selected, icon_selected, true);
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, icon_selected.resourceId, 0, 0);
    } else if (activity.tabTitles.get(position).equals(activity.getResources().getString(R.string.error_library))) {
      TypedValue icon_selected = new TypedValue();
      activity.getTheme().resolveAttribute(R.attr.icon_tab_pattern_wrongtopics_selected, icon_selected, true);
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, icon_selected.resourceId, 0, 0);
      // Only the error-library title gets this count view; showErrorBadge and clearErrorBadge
      // later show and hide it through the activity's errorCountView.
      activity.errorCountView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_error_count_badge, null);
      activity.errorBadgeView.setBadgeView(activity.errorCountView);
      // The badge is anchored to the content's right edge and pulled left by an amount that
      // shrinks as tabs get narrower: 85 dp for two tabs, 55 for three, 40 for four, 30 otherwise.
      // On a screen of density 3.0, three tabs give an offset of -165 px.
      if (activity.tabTitles.size() == 2) {
        activity.errorBadgeView.setXBadgeRule(new BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_RIGHT,
            -net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 85.0)));
      } else if (activity.tabTitles.size() == 3) {
        activity.errorBadgeView.setXBadgeRule(new BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_RIGHT,
            -net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 55.0)));
      } else if (activity.tabTitles.size() == 4) {
        activity.errorBadgeView.setXBadgeRule(new BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_RIGHT,
            -net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 40.0)));
      } else {
        activity.errorBadgeView.setXBadgeRule(new BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_RIGHT,
            -net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 30.0)));
      }
      // The vertical offset is a raw 8 passed straight to BadgeRule, unlike the horizontal
      // offsets, which are converted from dp.
      activity.errorBadgeView.setYBadgeRule(new BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_TOP, 8));
    }
    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Setting the current page does not fire onPageSelected when that tab is already showing,
        // so the badge is also cleared here to cover a click on the current error-library tab.
        activity.viewPager.setCurrentItem(position);
        if (activity.tabTitles.get(position).equals(activity.getResources().getString(R.string.error_library))) {
          activity.clearErrorBadge();
        }
        if (activity.tabTitles.get(position).equals(activity.getResources().getString(R.string.funny_challenge))) {
        }
      }
    });
    simplePagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
      @Override public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
      }

      @Override public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
      }

      // onDeselected(...) applies the normal color and regular weight; onSelected(...) applies the active color and
      // bold.
      @Override public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(ContextCompat.getColor(activity, colorNormal.resourceId));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        titleView.setSelected(false);
      }

      @Override public void onSelected(int index, int totalCount) {
        titleView.setTextColor(ContextCompat.getColor(activity, colorActive.resourceId));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setSelected(true);
      }
    });
    // Auto-cancel is off, so reaching the tab does not remove the badge by itself; it is hidden
    // only through clearErrorBadge.
    activity.errorBadgeView.setAutoCancelBadge(false);
    return activity.errorBadgeView;
  }
}
