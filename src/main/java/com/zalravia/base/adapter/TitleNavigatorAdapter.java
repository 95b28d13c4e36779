/*
 * Supplies a MagicIndicator CommonNavigator with one tappable title per string and a rounded line
 * indicator under the current one. Tapping a title moves the bound ViewPager to the same index, so
 * titles and pages must line up in order. Colors come from the theme of the context given to the
 * constructor. Pixel sizes are converted with the context the navigator passes in. A null title
 * list gives zero tabs.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TitleNavigatorAdapter extends CommonNavigatorAdapter {
    private ViewPager viewPager;
    private List<String> titles;
    private Context context;

    public TitleNavigatorAdapter(Context context, ViewPager viewPager, List<String> titles) {
        this.context = context;
        this.viewPager = viewPager;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list yields no tabs.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {

        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The theme attribute is resolved to a TypedValue whose resourceId is read as a color
        // resource.
        indicator.setColors(ContextCompat.getColor(this.context,AttrResolver.getInstance().resolveThemeValue(this.context,R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
        indicator.setMode(2);
        // Sizes are in dp and converted to pixels: offset 6, height 3, width 11, radius 1.5, so
        // the radius is half the height and the line ends come out round.
        indicator.setYOffset(UIUtil.dip2px(context, 6));
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 11));
        indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));

        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        // index runs from 0 to getCount() - 1, the range the navigator asks for.
        titleView.setText(titles.get(index));
        titleView.setTextSize(16);
        TypedValue typedValue = new TypedValue();
        // The normal and selected colors are resolved again for each title view built.
        this.context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
        titleView.setNormalColor(ContextCompat.getColor(this.context,typedValue.resourceId));

        TypedValue typedValue1 = new TypedValue();
        this.context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue1, true);
        titleView.setSelectedColor(ContextCompat.getColor(this.context,typedValue1.resourceId));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is final so the listener can capture it; a tap selects the page at that
                // index.
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }
}
