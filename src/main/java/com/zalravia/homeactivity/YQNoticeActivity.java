/*
 * Shows the notice screen: a ViewPager with one YQRecommendFragment page for section "1", linked
 * to a TabLayout whose single tab uses a custom view with a title and a dot. When the launching
 * intent carries a TO_NOTICE extra, no screen is built: the link goes to the deep-link matcher,
 * falling back to the web view route, and the activity finishes. init must run after
 * setContentView, since it looks up the pager and tabs. selectedIndex, set to 0 in init, decides
 * which fragment receives activity results and the refresh in onRestart.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQBasePagerAdapter;
import com.zalravia.base.utils.AttrResolver;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/homeactivity/notice")
public class YQNoticeActivity extends YQBaseActivity {

    /**
     * Index of the tab treated as current. init sets it to 0 and nothing in this class changes it,
     * so every use reads page 0.
     */
    private int selectedIndex;
    /**
     * Kept in step with titles: the pager adapter reads both lists, so entry i of each describes
     * page i. Both stay null until init runs.
     */
    private List<YQRecommendFragment> fragments;
    private List<String> titles;
    private TabLayout tabLayout;

    /**
     * Builds a tab's custom view: the title from titles, marked selected when the position is the
     * current index, and a dot whose drawable comes from a theme attribute. The first tab never
     * shows the dot. titles must already be filled, so this only works during or after init.
     */
    public View createTabView(int position) {
        View view = getLayoutInflater().inflate(R.layout.item_tab_notice, null);
        TextView title = view.findViewById(R.id.text_title);
        TextView circle = view.findViewById(R.id.circle_notice);
        Drawable mIconDrawable = ContextCompat.getDrawable(this, AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_notice_item_read_icon).resourceId);
        circle.setBackground(mIconDrawable);
        title.setText(titles.get(position));
        title.setSelected(position == selectedIndex);

        if (position == 0) {
            circle.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * The link is read from the launching intent's TO_NOTICE extra. The deep-link matcher gets the
     * first chance; if it does not claim the link, it opens through the web view route with the
     * same forward tag and sharing on.
     */
    protected void openNoticeLink(String urlString, boolean share) {
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(YQNoticeActivity.this, "\u6781\u5149\u63a8\u9001\u901a\u77e5", null);
        if (!adsDeepLinkActivity.matchDeepLink(getIntent().getStringExtra("TO_NOTICE"))) {
            ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", "\u6781\u5149\u63a8\u9001\u901a\u77e5").withString("URL", getIntent().getStringExtra("TO_NOTICE")).withBoolean("INTENT_SHARE", true).navigation();

        }
    }

    protected YQRecommendFragment createFragment(String sectionId) {
        return YQRecommendFragment.newInstance(sectionId);
    }

    /**
     * getTabAt(0) and its custom view exist only after init has set them, so calling this earlier
     * throws.
     */
    @SuppressLint({"SetTextI18n"})
    public void hideFirstTabDot() {
        if (this.selectedIndex == 0) {
            ((TextView) this.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.circle_notice)).setVisibility(View.GONE);
        }
    }

    public void init() {
        initToolbarTitle();
        initActionBar();
        this.pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        TypedValue value = new TypedValue();
        // Resolves the theme's background color attribute to a resource id, so the toolbar follows
        // the current theme.
        getTheme().resolveAttribute(R.attr.color_ffffff_121212, value, true);
        setToolbarBackground(value.resourceId);
        ViewPager view_pager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        this.fragments = new ArrayList<>();
        this.fragments.add(createFragment("1"));
        this.titles = new ArrayList<>();
        this.titles.add(getString(R.string.notice));
        YQBasePagerAdapter adapter = new YQBasePagerAdapter(getSupportFragmentManager(), this.fragments, this.titles);
        // Keeps pages up to five away from the current one alive, instead of the default of one.
        view_pager.setOffscreenPageLimit(5);
        view_pager.setAdapter(adapter);
        this.tabLayout = findViewById(com.alsavik.questionbank.R.id.tabs);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom view is set
        // afterwards. A view set before this call would be lost.
        this.tabLayout.setupWithViewPager(view_pager);
        this.selectedIndex = 0;
        this.tabLayout.getTabAt(0).setCustomView(createTabView(0));
        view_pager.setCurrentItem(this.selectedIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the current fragment before the base handling. The fragment list
        // exists only once init has run.
        this.fragments.get(this.selectedIndex).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!this.isTestEnv) {
            // -1 is Activity.RESULT_OK. It is set only outside the test environment, before the
            // base handling finishes the activity and hands the result on.
            setResult(-1);
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the page view before any branch, so it is recorded even when the activity only
        // forwards a link.
        trackPageEvent("page_id", 8300);
        // A TO_NOTICE extra turns the activity into a pass-through. The link is opened and the
        // activity finishes before any layout or init, leaving fragments and tabLayout null.
        if (getIntent().getStringExtra("TO_NOTICE") != null) {
            openNoticeLink(getIntent().getStringExtra("TO_NOTICE"), true);
            finish();
            return;
        }
        setContentView(R.layout.activity_notice);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On coming back to this screen with tab 0 current, its fragment collects ad ids again.
        if (this.selectedIndex == 0) {
            this.fragments.get(this.selectedIndex).collectAdIds();
        }
    }

    @Override
    protected void onPageMissing(String errorUrl) {
        super.onPageMissing(errorUrl);
        // The missing page's URL goes to the chat route as queue info. The flag saying that info
        // is present is true only outside the test environment.
        Postcard postCard = ARouter.getInstance().build("/service/chat").withString("INTENT_CODE_COURSE_NAME", this.counselKey).withString("extra_queue_info", errorUrl).withBoolean("IS_HAS_EXTRA_QUEUE_INFO", !this.isTestEnv).withString("INTENT_FORWARD_TAG", "YQMineActivity");
        // Only in the test environment is chat allowed to go on to the consult-choosing screen.
        if (this.isTestEnv) {
            postCard.withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", true);
        }
        postCard.navigation();
    }
}
