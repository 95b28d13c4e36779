/*
 * Draws a two-tab header, free lives and all lives, that drives a YQProhibitScrollViePager.
 * Tapping a tab moves the pager to page 0 or 1, the counts appear as "(n)", and setTabStyle shows
 * which tab is selected with bold text, a theme colour and an underline. A free count of 0 or less
 * hides the free tab. If that happens before setTabViewPager, the pager is moved to page 1 and its
 * scrolling is turned off, so the count must be set first.
 */
package com.zalravia.togethercourse;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.view.pager.YQProhibitScrollViePager;

public class YQLiveTabView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout rlFreeTab;
    private RelativeLayout rlAllTab;

    private TextView tvFreeTitle;
    private TextView tvAllTitle;

    private TextView tvFreeNumber;
    private TextView tvAllNumber;

    private View lineFree;
    private View lineAll;

    private YQProhibitScrollViePager tabViewPager;

    /**
     * Filled by resolving theme attributes; their resourceId values supply the text colours.
     */
    private TypedValue selectedColorValue, unselectedColorValue;

    public YQLiveTabView(Context context) {
        super(context);

        initViews(context);
    }

    public YQLiveTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public YQLiveTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * All three constructors call this. It inflates the layout straight into this view and makes
     * both tab containers click targets.
     */
    private void initViews(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_live_tab, this, true);

        rlFreeTab = findViewById(R.id.rl_tab_live_free);
        tvFreeTitle = findViewById(R.id.tv_tab_free_title);
        tvFreeNumber = findViewById(R.id.tv_tab_free_number);
        lineFree = findViewById(R.id.line_live_free);
        rlFreeTab.setOnClickListener(this);

        rlAllTab = findViewById(R.id.rl_tab_live_all);
        tvAllTitle = findViewById(R.id.tv_tab_all_title);
        tvAllNumber = findViewById(R.id.tv_tab_all_number);
        lineAll = findViewById(R.id.line_live_all);
        rlAllTab.setOnClickListener(this);


        selectedColorValue = new TypedValue();
        unselectedColorValue = new TypedValue();

        getContext().getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedColorValue, true);
        getContext().getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, unselectedColorValue, true);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a pager has been attached.
        if(tabViewPager == null)return;

        if(v.getId() == R.id.rl_tab_live_free){
            tabViewPager.setCurrentItem(0);
        }
        else if(v.getId() == R.id.rl_tab_live_all){
            tabViewPager.setCurrentItem(1);
        }
    }

    /**
     * For example, 5 is shown as "(5)".
     */
    public void setAllLiveTabNumber(int number){
        tvAllNumber.setText("("+number+")");
    }

    public void setFreeLiveTabNumber(int number){
        // Once hidden, nothing in this class makes the free tab visible again. The number text is
        // still updated.
        if(number <= 0){
            rlFreeTab.setVisibility(GONE);
        }
        tvFreeNumber.setText("("+number+")");
    }

    /**
     * 0 selects the free tab and any other value selects the all tab. The colours are resolved
     * again from the theme on every call.
     */
    public void setTabStyle(int index){
        if(index == 0){
            lineFree.setVisibility(VISIBLE);
            getContext().getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedColorValue, true);
            tvFreeTitle.setTextColor(ContextCompat.getColor(getContext(), selectedColorValue.resourceId));
            tvFreeTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvFreeNumber.setTextColor(ContextCompat.getColor(getContext(), selectedColorValue.resourceId));
            tvFreeNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            lineAll.setVisibility(GONE);
            getContext().getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, unselectedColorValue, true);
            tvAllTitle.setTextColor(ContextCompat.getColor(getContext(), unselectedColorValue.resourceId));
            tvAllTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvAllNumber.setTextColor(ContextCompat.getColor(getContext(), unselectedColorValue.resourceId));
            tvAllNumber.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        else{
            lineFree.setVisibility(GONE);
            getContext().getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, unselectedColorValue, true);
            tvFreeTitle.setTextColor(ContextCompat.getColor(getContext(), unselectedColorValue.resourceId));
            tvFreeTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvFreeNumber.setTextColor(ContextCompat.getColor(getContext(), unselectedColorValue.resourceId));
            tvFreeNumber.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            lineAll.setVisibility(VISIBLE);
            getContext().getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, selectedColorValue, true);
            tvAllTitle.setTextColor(ContextCompat.getColor(getContext(), selectedColorValue.resourceId));
            tvAllTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvAllNumber.setTextColor(ContextCompat.getColor(getContext(), selectedColorValue.resourceId));
            tvAllNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }


    public void setTabViewPager(YQProhibitScrollViePager tabViewPager) {
        this.tabViewPager = tabViewPager;

        // A hidden free tab forces the pager onto the all page and locks swiping, so the user
        // can't reach the empty free page.
        if(rlFreeTab.getVisibility() == GONE){
            tabViewPager.setCurrentItem(1);
            tabViewPager.setViePagerScroll(false);
        }
    }
}
