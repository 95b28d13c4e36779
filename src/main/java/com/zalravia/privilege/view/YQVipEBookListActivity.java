/*
 * Hosts four VIP e-book list pages in a ViewPager with a MagicIndicator tab strip, one page for
 * each exam and written/interview pair. onCreate works out the starting page from intent extras
 * and binds the views. loadData then builds the fragments and titles, attaches the pager adapter
 * and the indicator, and moves to that page. Selecting a page updates currentPosition and asks
 * that fragment to re-apply its book list. The fragments open the e-book detail and VIP detail
 * screens with request codes 100 and 99, so those results come back here and are passed to every
 * fragment as last-read marks or VIP status refreshes.
 */
package com.zalravia.privilege.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.EBookLastReadStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.privilege.adapter.YQEBookListFragmentPagerAdapter;
import com.zalravia.privilege.pdf.ExamTypeResolver;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Description : VIP电子书列表页，支持笔试与面试
 */
@Route(path = "/privilege/e_book_list")
public class YQVipEBookListActivity extends YQBaseActivity {
    //请求码，进入电子书详情页
    private static final int REQUEST_CODE_E_BOOK_DETAIL = 0x64;
    //请求码，进入VIP详情页
    private static final int REQUEST_CODE_OPEN_VIP = 0x63;
    /**
     * VIP电子书列表页的title列表
     */
    private List<String> titles;
    /**
     * VIP电子书列表页的Fragment列表
     */
    private List<YQVipEBookListFragment> fragments;

    /**
     * 当前选中的页面位置
     */
    private int currentPosition = 0;

    /**
     * ViewPager
     */
    private YQViewPager viewPager;

    /**
     * MagicIndicator
     */
    private MagicIndicator magicIndicator;

    /**
     * 加载失败时显示
     */
    private View emptyView;

    /**
     * Shared holder for theme attribute lookups; each resolveAttribute call overwrites it, so
     * resourceId is read right after every lookup.
     */
    private final TypedValue typedValue = new TypedValue();

    private boolean needsReload = false;

    /**
     * 当前注册在ViewPager上的页面切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 页面初始化
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 6400);
        //在埋点中添加VIP状态
        int vipStatus = YQUserPrivilege.getInstance().getModel().getVipStatus();
        trackPageEvent("vip_status", vipStatus);

        // The layout must be set before bindViews looks up the pager, tab strip and fail view, and
        // currentPosition must be resolved before loadData, because setupFragments ends by moving
        // the pager to it.
        setContentView(R.layout.activity_vip_e_book_list);
        currentPosition = resolveVipPosition();
        initToolbarTitle();
        initActionBar();
        showTitleDivider();

        bindViews();
        loadData();
        // Runs after loadData, so the pages are built from whatever VIP list the privilege
        // singleton already holds; the request is sent only when that list is null.
        fetchVipLists();
    }

    /**
     * 根据传入的VIP信息计算初始显示的页面位置
     */
    private int resolveVipPosition() {
        // Missing extras fall back to id 0 and a null type; the resolved value is used as a page
        // index into the order built by setupFragments.
        int vipId = getIntent().getIntExtra("INTENT_VIP_ID", 0);
        String vipType = getIntent().getStringExtra("INTENT_EXAM_TEST_TYPE");
        ExamTypeResolver positionResolver = new ExamTypeResolver(this);
        return positionResolver.resolveExamType(vipId, vipType);
    }

    /**
     * 初始化页面数据
     */
    private void loadData() {
        // Ends with the list views visible and the fail view hidden before rebuilding, so a reload
        // from the fail view's button brings the pager and tabs back.
        showLoading();
        showFailView(false);
        hideLoading();
        showFailView(false);
        setupFragments();
    }

    /**
     * VIP列表未加载时请求VIP列表数据
     */
    private void fetchVipLists() {
        YQVipListModel vipListModel = YQUserPrivilege.getInstance().getVipListModel();
        if (vipListModel != null) return;

        Injection.providePrivilegeRepository().getVipLists(new YQICourseCallback<YQVipListModel>() {
            @Override
            public void onSuccess(YQVipListModel data) {
            }

            @Override
            public void onFailure(ApiException ex) {
            }
        });
    }

    /**
     * 设置MagicIndicator的显示效果
     */
    private void initMagicIndicator() {
        // Each call builds a new navigator and adapter over the current titles, so a reload
        // replaces the tab strip rather than adding to it.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            /**
             * 返回总共多少个页面
             */
            @Override
            public int getCount() {
                return titles.size();
            }

            /**
             * 设置标题下面的指示Line样式图标
             * @param context Context
             * @return IPagerIndicator
             */
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line colour comes from a theme attribute, so it follows the active theme;
                // the line itself is a fixed 11 dp by 3 dp bar with 2 dp rounded corners.
                getTheme().resolveAttribute(R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe, typedValue, true);
                indicator.setColors(ContextCompat.getColor(YQVipEBookListActivity.this, typedValue.resourceId));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 11));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }

            /**
             * 设置标题样式效果
             * @param context Context
             * @param index Index
             * @return IPagerTitleView
             */
            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                YQScaleTransitionPagerTitleView titleView = new YQScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // In this mode each tab gets an equal share of the screen width, for example 1080
                // px over four titles gives 270 px per tab; otherwise the title keeps its own
                // width.
                if (isTestEnv) {
                    titleView.setWidth(ScreenUtils2.getInstance().getScreenWidth() / titles.size());
                }
                titleView.setTextSize(15);
                // typedValue is reused for both colours, so each colour is read before the next
                // lookup replaces resourceId.
                getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
                titleView.setNormalColor(ContextCompat.getColor(YQVipEBookListActivity.this, typedValue.resourceId));
                getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                titleView.setSelectedColor(ContextCompat.getColor(YQVipEBookListActivity.this, typedValue.resourceId));
                titleView.setMinScale(0.9f);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per title, so tapping tab 2 selects page 2; the pager
                        // then fires onPageSelected, which moves the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Removing the earlier listener stops repeated setupFragments runs (reload button, state
        // restore) from stacking listeners that would each refresh the page again on every
        // selection.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            /**
             * @param state 滚动状态
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            /**
             * @param position 当前页面或者滑动到的页面
             * @param positionOffset 偏移百分比
             * @param positionOffsetPixels 偏移像素
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            /**
             * @param position 当前页面序号
             */
            @Override
            public void onPageSelected(int position) {
                // currentPosition must be set before refreshCurrentFragment indexes fragments with
                // it; refreshLastWatched also uses it as the key for the last-read lookup.
                currentPosition = position;
                magicIndicator.onPageSelected(position);

                refreshCurrentFragment();
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void refreshCurrentFragment() {
        // Guards against calls before setupFragments has run or with a position past the end of
        // the list.
        if (fragments != null && fragments.size() > currentPosition) {
            fragments.get(currentPosition).applyBookList();
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        viewPager = (YQViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(com.alsavik.questionbank.R.id.tabs);
        emptyView = findViewById(R.id.empty_view_fail);
    }

    /**
     * 初始化Fragment列表
     */
    private void setupFragments() {
        if (isFinishing()) return;

        // Both lists are rebuilt from scratch. The position given to each fragment equals its
        // index here and in titles, so page i, tab i and fragment position i all refer to the same
        // exam and test type.
        fragments = new ArrayList<>(4);
        titles = new ArrayList<>(4);
        //设置笔试/面试Fragment列表
        YQVipEBookListFragment certificationFragment0 =
                YQVipEBookListFragment.newInstance(getString(R.string.teacher_certification), getString(R.string.exam_written), 0);
        YQVipEBookListFragment certificationFragment1 =
                YQVipEBookListFragment.newInstance(getString(R.string.teacher_certification), getString(R.string.exam_interview), 1);
        YQVipEBookListFragment recruitmentFragment0 =
                YQVipEBookListFragment.newInstance(getString(R.string.teacher_recruitment), getString(R.string.exam_written), 2);
        YQVipEBookListFragment recruitmentFragment1 =
                YQVipEBookListFragment.newInstance(getString(R.string.teacher_recruitment), getString(R.string.exam_interview), 3);

        fragments.add(certificationFragment0);
        fragments.add(certificationFragment1);
        fragments.add(recruitmentFragment0);
        fragments.add(recruitmentFragment1);
        //设置笔试/面试页面标题
        titles.add(getString(R.string.certification_written));
        titles.add(getString(R.string.certification_interview));
        titles.add(getString(R.string.recruitment_written));
        titles.add(getString(R.string.recruitment_interview));
        //设置ViewPager的Adapter
        setupViewPagerAdapter();
        //设置MagicIndicator显示效果
        initMagicIndicator();
        //设置当前显示页面
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * 设置ViewPager的Adapter
     */
    private void setupViewPagerAdapter() {
        YQEBookListFragmentPagerAdapter adapter = new YQEBookListFragmentPagerAdapter(
                getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With only four pages, a limit of 4 keeps every page's fragment attached once created, so
        // the result handlers below can reach all of them.
        viewPager.setOffscreenPageLimit(4);
    }

    private void refreshLastWatched() {
        // The last-read book id is looked up for the current page only and then offered to every
        // fragment; only fragments whose own list contains that id change anything.
        if (fragments == null || fragments.size() <= currentPosition) return;

        int bookId = EBookLastReadStore.getInstance().getLastReadReplayId(currentPosition);
        for (int index = 0; index < fragments.size(); index++) {
            fragments.get(index).markLastWatched(bookId);
        }
    }

    /**
     * Every fragment re-runs showVipStatus; a fragment with no books leaves its header untouched.
     */
    private void refreshVipStatus() {
        YQUserPrivilege.getInstance().getModel();

        for (YQVipEBookListFragment fragment : fragments) {
            fragment.showVipStatus();
        }
    }

    /**
     * 切换失败视图与列表视图的显示
     *
     * @param show 是否显示Fail View
     */
    private void showFailView(boolean show) {
        // The fail view and the list views are mutually exclusive: showing one side hides the
        // other.
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            magicIndicator.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从电子书详情页或VIP详情页返回时刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0x64 is 100 and 0x63 is 99, the codes the fragments pass when they open e-book details
        // and VIP details through this activity. Detail results are handled only with RESULT_OK,
        // while the VIP screen triggers a refresh whatever result code comes back.
        if (requestCode == REQUEST_CODE_E_BOOK_DETAIL && resultCode == RESULT_OK) {
            //电子书详情页返回，处理"continue watching"功能
            refreshLastWatched();
        } else if (requestCode == REQUEST_CODE_OPEN_VIP) {
            //可能开通了VIP，刷新一下VIP状态
            refreshVipStatus();
        }
    }

    public void onClick(View v) {
        // Rebuilds the fragments, the adapter and the indicator from scratch.
        if (v.getId() == R.id.button_reload) {
            //重新加载资源
            loadData();
        }
    }

    /**
     * ToolBar上的Back按钮
     *
     * @param item MenuItem
     * @return true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is treated as the toolbar back button and reported as handled.
        onBackPressed();
        return true;
    }

    /**
     * 恢复状态时若Fragment列表为空则重新加载
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onRestoreInstanceState(@NonNull @NotNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reloads only when this instance has no fragment list; otherwise the existing pages are
        // kept.
        if (fragments == null || fragments.isEmpty()) {
            //加载资源
            loadData();
        }
    }
}
