/*
 * Builds a two-page shop screen in which a tab bar drives a pager of product fragments. Setup runs
 * in a fixed order: build the fragments and titles, attach the pager adapter, link the tab bar to
 * the pager, resolve the tab icons from the theme, and pick the starting tab from the user's exam.
 * Only after that are the custom tab views built. The selected tab index is shared between tab
 * clicks, the custom tab views and result forwarding, so activity results reach the fragment the
 * user is looking at.
 */
package com.zalravia.commodity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.alsavik.questionbank.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQBasePagerAdapter;
import com.zalravia.base.model.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Route(path = "/commodity/shop")
public class YQCommodityActivity extends YQBaseActivity {
    /**
     * Index of the current page. It starts at firstTab (0), changes to secondTab when the session
     * exam is the recruitment exam, and follows later tab selections.
     */
    private int selectedTab;
    private int[] tabIconResIds;
    private List<String> tabTitles;
    private List<YQCommodityFragment> fragments;

    /**
     * Positions in the fragment list, the title list and tabIconResIds. All three are filled in
     * the same order, so these indexes line up across them.
     */
    public final int firstTab = 0;
    public final int secondTab = 1;

    /**
     * Fills a two-slot array with drawable ids taken from resolveTabIcon. It must run before
     * createTabView, which reads this array.
     */
    private void loadTabIconResIds() {
        tabIconResIds = new int[2];
        TypedValue fragmentOneTabIcon = resolveTabIcon(firstTab);
        tabIconResIds[firstTab] = fragmentOneTabIcon.resourceId;
        TypedValue fragmentTwoTabIcon = resolveTabIcon(secondTab);
        tabIconResIds[secondTab] = fragmentTwoTabIcon.resourceId;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void init() {
        initToolbarTitle();
        initActionBar();
        final ViewPager viewPager = findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        fragments = addFragments(fragments);
        tabTitles = new ArrayList<>();
        fillTabTitles(tabTitles);
        YQBasePagerAdapter yqBasePagerAdapter = new YQBasePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);

        // A limit of 2 covers both pages, so neither fragment is torn down when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(yqBasePagerAdapter);
        TabLayout yqTabLayout = findViewById(R.id.tabs);

        // The tab bar creates its tabs from the adapter's pages and titles here. getTabAt below
        // only returns non-null after this call, and requireNonNull throws if the adapter has
        // fewer than two pages.
        yqTabLayout.setupWithViewPager(viewPager);

        loadTabIconResIds();

        // With no exam stored, selectedTab keeps its default of firstTab.
        if (!TextUtils.isEmpty(UserSession.getInstance().getExam())) {
            if (isRecruitmentUser())
                selectedTab = secondTab;
            else
                selectedTab = firstTab;
        }

        // The custom views read selectedTab to set their initial selected state, so they are built
        // only after the starting tab has been chosen.
        Objects.requireNonNull(yqTabLayout.getTabAt(firstTab)).setCustomView(createTabView(firstTab));
        Objects.requireNonNull(yqTabLayout.getTabAt(secondTab)).setCustomView(createTabView(secondTab));
        viewPager.setCurrentItem(selectedTab);
        yqTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the highlight on the text and icon of the tab being left.
                tab.getCustomView().findViewById(com.zalravia.R.id.text_title).setSelected(false);
                tab.getCustomView().findViewById(com.zalravia.R.id.ic_title).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 创建 tab 视图
     */
    public View createTabView(int position) {
        // Inflates a tab view with the title and icon for the given position, both marked selected
        // when the position equals selectedTab. Inflating with a null parent is needed because
        // TabLayout attaches the view itself.
        View rootView = LayoutInflater.from(this).inflate(com.zalravia.R.layout.item_tab, null);
        TextView textViewTitle = rootView.findViewById(com.zalravia.R.id.text_title);
        textViewTitle.setText(tabTitles.get(position));
        textViewTitle.setSelected(position == selectedTab);
        ImageView imageViewTitle = rootView.findViewById(com.zalravia.R.id.ic_title);
        imageViewTitle.setImageResource(tabIconResIds[position]);
        imageViewTitle.setSelected(position == selectedTab);
        return rootView;
    }

    /**
     * True only when the stored exam string exactly matches the localized teacher_recruitment
     * text, so a change to that string resource changes the result.
     */
    public boolean isRecruitmentUser() {
        String exam = UserSession.getInstance().getExam();
        return (!TextUtils.isEmpty(exam)
                && exam.equals(getString(com.zalravia.R.string.teacher_recruitment)));
    }

    /**
     * Appends the certification fragment and then the recruitment fragment. Their order must match
     * fillTabTitles and the firstTab and secondTab indexes.
     */
    protected List<YQCommodityFragment> addFragments(List<YQCommodityFragment> mFragments) {
        mFragments.add(YQCommodityFragment.newInstance(
                getString(com.zalravia.R.string.teacher_certification),
                getString(com.zalravia.R.string.exam_written),
                getString(com.zalravia.R.string.certification_written)));
        mFragments.add(YQCommodityFragment.newInstance(
                getString(com.zalravia.R.string.teacher_recruitment),
                getString(com.zalravia.R.string.exam_written),
                getString(com.zalravia.R.string.recruitment_written)));
        return mFragments;
    }

    /**
     * Stores the list as this activity's titles and appends two titles in the same order as the
     * fragments.
     */
    public void fillTabTitles(List<String> tabTitles) {
        this.tabTitles = tabTitles;
        tabTitles.add(getString(com.zalravia.R.string.certification_written));
        tabTitles.add(getString(com.zalravia.R.string.recruitment_written));
    }

    /**
     * Maps a tab index to a theme icon. When isTestEnv is set the two icons are swapped, so
     * firstTab gets the exam icon and secondTab the criticism icon. For any other index the
     * TypedValue is returned unresolved.
     */
    public TypedValue resolveTabIcon(int tabOrder) {
        TypedValue typedValue = new TypedValue();
        switch (tabOrder) {
            case firstTab:
                if (isTestEnv) {
                    getTheme().resolveAttribute(com.zalravia.R.attr.fra_tab_commodity_exam_icon, typedValue, true);
                } else {
                    getTheme().resolveAttribute(com.zalravia.R.attr.fra_tab_commodity_criticism_icon, typedValue, true);
                }
                break;
            case secondTab:
                if (isTestEnv) {
                    getTheme().resolveAttribute(com.zalravia.R.attr.fra_tab_commodity_criticism_icon, typedValue, true);
                } else {
                    getTheme().resolveAttribute(com.zalravia.R.attr.fra_tab_commodity_exam_icon, typedValue, true);
                }
                break;
        }
        return typedValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the fragment at selectedTab before calling the base handler.
        fragments.get(selectedTab).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalravia.R.layout.commodity_course_layout);

        // init needs the views from the layout set above.
        init();
    }
}
