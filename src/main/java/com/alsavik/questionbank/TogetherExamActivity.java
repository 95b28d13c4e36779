/*
 * Shows the exam groups passed in the intent as swipeable tabs, each backed by an
 * ExamGroupFragment, under an ad image and a summary text. onCreate picks the group whose time
 * window contains the server clock time, builds one fragment and one custom two-line tab per
 * group, and opens the pager on that group. examIndex follows the visible page: it is set at
 * creation and on each tab selection, and onStateChanged reads it to refresh just that fragment.
 * The activity registers itself as the live listener in onResume and clears it in onPause, so
 * state callbacks arrive only while it is in front.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavik.questionbank.adapters.TabPagerAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.dialog.ShareDialogFragment;
import com.alsavik.questionbank.fragment.ExamGroupFragment;
import com.alsavik.questionbank.listener.ListenerManager;
import com.alsavik.questionbank.listener.LiveListener;
import com.alsavik.questionbank.model.Active;
import com.alsavik.questionbank.model.ExamGroup;

import java.util.ArrayList;
import java.util.List;

public class TogetherExamActivity extends BaseActivity implements LiveListener {

    /**
     * Kept in the same order as the exam groups and the tabs, so a tab position indexes this list
     * directly.
     */
    private List<ExamGroupFragment> examFragments;
    ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Stays 0 when no group's window contains the current time; when several match, the last one
     * in the list wins.
     */
    private int selectedIndex;

    int examIndex;

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onStateChanged(boolean isStarted, boolean isExpired) {
        // Only the fragment on the current page is refreshed; the other pages are not told of the
        // change.
        examFragments.get(examIndex).refresh();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad:
                // The tag holds the ad link string stored in onCreate.
                String url = (String) view.getTag();
                // When handleInnerLink returns false, the link opens in WebViewActivity with
                // sharing enabled.
                if (!handleInnerLink(url)) {
                    Intent intent2 = new Intent(this, WebViewActivity.class);
                    intent2.putExtra("URL", url);
                    intent2.putExtra("INTENT_SHARE", true);
                    startActivity(intent2);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_exam);

        initToolbar();
        initStatusBar();

        // The extra is dereferenced without a null check, so callers must always pass an Active.
        Active active = getIntent().getParcelableExtra("INTENT_ACTIVE");
        setToolbarTitle(active.getName());

        ImageView adView = (ImageView) findViewById(R.id.ad);
        com.squareup.picasso.Picasso.with(this).load(active.getObject().getAds().getPhotoUrl()).into(adView);
        adView.setTag(active.getObject().getAds().getLink());

        TextView summaryPrimaryView = (TextView) findViewById(R.id.primary);
        summaryPrimaryView.setText(active.getContents());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        examFragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // The list must not be empty: the lookup by selectedIndex below and the tab width division
        // both fail on zero groups.
        ArrayList<ExamGroup> examList = getIntent().getParcelableArrayListExtra("INTENT_EXAM_GROUP");

        long currentTime = ServerClock.getInstance().getCurrentTime();
        // The window test is strict on both ends. Example: with groups spanning 10–20 and 20–30
        // and a current time of 20, neither matches and the first tab is used.
        for (int i = 0; i < examList.size(); i++) {
            ExamGroup examGroup = examList.get(i);
            if (currentTime > examGroup.getStartTime() && currentTime < examGroup.getEndTime()) {
                selectedIndex = i;
            }
        }

        int selectedId = examList.get(selectedIndex).getId();
        for (int i = 0; i < examList.size(); i++) {
            ExamGroup exam = examList.get(i);
            // Groups at or before the selected one get a true flag. Example: with three groups and
            // the second selected, the flags are true, true, false; every fragment also receives
            // the selected group's id.
            examFragments.add(ExamGroupFragment.newInstance(exam.getId(), i <= selectedIndex, selectedId));

            titles.add(exam.getName() + "\n" + exam.getDesc());
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), examFragments, titles);

        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // Up to three tabs share the screen width evenly; with more, each tab is 2/7 of the width,
        // so three and a half tabs fit. Example: a 1080 px screen gives 360 px for three tabs and
        // 2160 / 7 = 308 px for five, the multiplication coming first to keep precision.
        int tabItemWidth;
        if (examList.size() <= 3) {
            tabItemWidth = AppSettings.getInstance().getScreenWidth() / examList.size();
        } else {
            tabItemWidth = AppSettings.getInstance().getScreenWidth() * 2 / 7;
        }

        long startTime;
        long endTime;
        long currentTimeInMillis;
        for (int i = 0; i < examList.size(); i++) {
            ExamGroup examGroup = examList.get(i);
            // getTabAt depends on setupWithViewPager having already created one tab per adapter
            // page, so this loop must come after it.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = LayoutInflater.from(this).inflate(R.layout.item_exam_tab, null);
            tabView.setLayoutParams(new FrameLayout.LayoutParams(tabItemWidth, AppSettings.getInstance().dpToPx(50.0F), Gravity.CENTER));

            startTime = examGroup.getStartTime();
            endTime = examGroup.getEndTime();
            currentTimeInMillis = ServerClock.getInstance().getCurrentTime();
            // Uses the same strict window test as the selection scan, but with a freshly read
            // clock value.
            final boolean enabled = currentTimeInMillis > startTime && currentTimeInMillis < endTime;

            ((TextView) tabView.findViewById(R.id.tab_top)).setText(examGroup.getName());
            ((TextView) tabView.findViewById(R.id.tab_bottom)).setText(examGroup.getDesc());
            tabView.findViewById(R.id.tab_top).setEnabled(enabled);
            tabView.findViewById(R.id.tab_bottom).setEnabled(enabled);

            // The selected look is applied to the initial tab's text views only here; the tab
            // listener below does not change it.
            if (selectedIndex == i) {
                tabView.findViewById(R.id.tab_top).setSelected(true);
                tabView.findViewById(R.id.tab_bottom).setSelected(true);
            }
            tabView.setTag(enabled);

            tab.setCustomView(tabView);
        }

        viewPager.setCurrentItem(selectedIndex);
        // Set by hand, because the tab listener is attached only afterwards and does not see this
        // first move.
        examIndex = selectedIndex;

        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exam_together, menu);

        MenuItem shareBtn = menu.findItem(R.id.action_share);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute, so the share icon follows the current day or night theme.
        getTheme().resolveAttribute(R.attr.day_night_selector_share, typedValue, true);
        shareBtn.setIcon(typedValue.resourceId);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a teardown that happens before onCreate has assigned the tab layout.
        if (tabLayout != null) {
            tabLayout.clearOnTabSelectedListeners();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_share:
                new ShareDialogFragment().show(getFragmentManager(), "shareDialog");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the registration so no live callbacks reach this activity while it is paused.
        ListenerManager.getInstance().setListener(null);
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Keeps examIndex in step with the chosen tab, so later state changes refresh the
            // fragment the user is looking at.
            examIndex = tab.getPosition();
            viewPager.setCurrentItem(examIndex);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        ListenerManager.getInstance().setListener(this);
    }
}
