/*
 * Shows the user's vouchers in three tabs, each titled with the number of vouchers it holds. Each
 * onResume calls loadVouchers, which asks the voucher repository for data. On success it rebuilds
 * the titles list, rebuilds the tab navigator from those titles, and sets a new pager adapter over
 * the same voucher lists. init, run from onCreate after setContentView, finds the pager and
 * indicator views that the callback later uses. indicatorBound keeps the indicator-to-pager
 * binding to one, however often the page reloads.
 */
package com.zalravia.voucher.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;
import com.zalravia.voucher.adapter.YQVoucherPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/voucher/my_voucher")
public class YQMyVoucherActivity extends YQBaseActivity {
    /**
     * Number of tabs; the success loop reads result.getVouchers().get(i) for i = 0, 1, 2, so the
     * result must hold at least three lists.
     */
    private static final int TAB_COUNT = 3;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private List<String> titles;
    /**
     * Set once the indicator has been bound to the pager; setupIndicator runs again on every
     * resume, but the binding must happen only once.
     */
    private boolean indicatorBound;

    /**
     * Requests the user's vouchers with both arguments 0; success and failure both hide the
     * loading state before doing anything else.
     */
    private void loadVouchers() {
        this.showDebugPageId();
        Injection.provideVoucherRepository().getVoucherMy(0, 0, new YQICourseCallback<YQVoucherMyModel>() {
            @Override
            public void onSuccess(YQVoucherMyModel result) {
                YQMyVoucherActivity.this.hideLoading();
                // Starts from a fresh titles list on every load, so labels from an earlier resume
                // are not added to again.
                clearTitles();

                // Resource i labels voucher list i, so this order must match the order of the
                // lists in the result; each string takes the list size as a format argument.
                int[] resArr = {R.string.voucher_unused, R.string.voucher_past, R.string.voucher_used};
                for (int i = 0; i < TAB_COUNT; i++) {
                    ArrayList list = result.getVouchers().get(i);
                    // A null list counts as 0; for example, a second list with 4 items gives the
                    // second title formatted with 4. add(i, ...) on the list filled in order is
                    // the same as appending.
                    titles.add(i, getString(resArr[i], list != null ? list.size() : 0));
                }
                // The navigator reads the same titles list, so tab labels and pager titles stay in
                // step.
                setupIndicator(titles);
                PagerAdapter adapter = new YQVoucherPagerAdapter(getSupportFragmentManager(), result.getVouchers(), titles);
                // Keeping as many off-screen pages as there are tabs keeps all three pages alive
                // while switching.
                viewPager.setOffscreenPageLimit(TAB_COUNT);
                adapter.notifyDataSetChanged();
                // A new adapter replaces the previous one each time vouchers load.
                viewPager.setAdapter(adapter);
            }

            @Override
            public void onFailure(ApiException e) {
                // On failure the API message is shown as a short toast, and whatever adapter and
                // tabs an earlier load set up stay in place.
                YQMyVoucherActivity.this.hideLoading();
                Toast.makeText(YQMyVoucherActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearTitles() {
        this.titles = new ArrayList<>(TAB_COUNT);
        this.titles.clear();
    }

    /**
     * Builds a navigator whose adapter reads the given titles list: one tab per title, each with a
     * themed line indicator and a title view that switches the pager when clicked.
     */
    private void setupIndicator(List<String> titles) {
        CommonNavigator navigator = new CommonNavigator(YQMyVoucherActivity.this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The indicator colour is resolved from a theme attribute, so it follows the
                // active theme.
                indicator.setColors(ContextCompat.getColor(YQMyVoucherActivity.this,
                        ThemeViewHelper.getInstance().resolveThemeValue(YQMyVoucherActivity.this,
                                R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                indicator.setMode(2);
                // Line height, width and corner radius are given in dp and converted to pixels for
                // the context's screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 11));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The line accelerates as it leaves a tab and decelerates, with factor 1.2, as it
                // reaches the next.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                DisplayMetrics matrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(matrics);
                // Each tab gets an equal share of the screen width minus 30dp. For example, a
                // 1080px screen at density 3 loses 90px, and (1080 - 90) / 3 tabs gives 330px per
                // title.
                int width = (matrics.widthPixels - AppConfig.getInstance().dpToPxContext(YQMyVoucherActivity.this, 30)) / titles.size();
                simplePagerTitleView.setWidth(width);
                simplePagerTitleView.setTextSize(14);
                // Unselected and selected text colours are also resolved from theme attributes.
                int normalColor = ContextCompat.getColor(YQMyVoucherActivity.this, ThemeViewHelper.getInstance().resolveThemeValue(YQMyVoucherActivity.this,
                        R.attr.color_666666_7c7c7c).resourceId);
                simplePagerTitleView.setNormalColor(normalColor);
                int selectedColor = ContextCompat.getColor(YQMyVoucherActivity.this, ThemeViewHelper.getInstance().resolveThemeValue(YQMyVoucherActivity.this,
                        R.attr.color_222222_e0e0e0).resourceId);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setMinScale(0.9f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a title moves the pager to that tab; the bound indicator then
                        // follows the page change.
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }
        });

        // Each call replaces the indicator's previous navigator with the one just built.
        indicator.setNavigator(navigator);
        if (!indicatorBound) {
            ViewPagerHelper.bind(indicator, viewPager);
            indicatorBound = true;
        }
    }

    /**
     * Must run after setContentView so findViewById can find the pager and the tab strip; the page
     * title is taken from the INTENT_FORWARD_TAG extra.
     */
    private void init() {
        this.initToolbarTitle();
        this.initActionBar();
        this.pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        this.viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        this.indicator = findViewById(com.alsavik.questionbank.R.id.tabs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 9500);
        setContentView(R.layout.activity_my_voucher);
        init();
    }

    /**
     * Reloads on every return to the foreground, so counts and lists are refreshed after other
     * screens change them.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadVouchers();
    }
}
