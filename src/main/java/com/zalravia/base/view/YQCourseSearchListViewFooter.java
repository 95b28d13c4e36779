/*
 * Shows the footer row of a course search list: an animated GIF while results load, or a tinted
 * hint once nothing more is left. init inflates the footer layout once, picks the day or night
 * GIF, stops it, and fills in the hint text from the current user session. After that, callers
 * switch views either through setState, which also records the state and starts the GIF, or
 * through hideAll, showLoading and showHint, which change visibility only. The padding,
 * bottom-margin and collapse/expand methods change the layout params of the inner content view, so
 * that view's parent must use LinearLayout.LayoutParams.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.StringUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Footer for the course search list. It holds a loading GIF and a hint text. setState shows the
 * GIF only for STATE_LOADING and STATE_REFRESHING, and the hint only for STATE_NO_MORE; every
 * other state leaves both views hidden.
 */
public class YQCourseSearchListViewFooter extends LinearLayout {

    /**
     * State codes accepted by setState and returned by getState; any other int is stored but shows
     * neither the GIF nor the hint.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_REFRESHING = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_NO_MORE = 3;

    private View contentView;
    private GifImageView loadingView;
    private GifDrawable loadingDrawable;
    private TextView hintView;
    /**
     * Only setState writes this, so getState reports the last state set there even after hideAll
     * or showLoading have changed what is visible.
     */
    private int state = STATE_NORMAL;

    /**
     * Kept so updateHintText and applyBottomPadding can read strings, theme attributes and
     * dimensions after construction.
     */
    private Context context;

    public YQCourseSearchListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public YQCourseSearchListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The view is inflated without a parent, so the root's XML layout params are dropped; the
        // params set after addView give it full width and wrap-content height.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_search_listview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // contentView is the view whose bottom margin and height the methods further down read and
        // change.
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        loadingView = moreView.findViewById(R.id.loading);
        hintView = moreView.findViewById(R.id.xlistview_footer_hint_textview);

        loadingView.setImageResource(AppState.getInstance().isNightMode() ?
                R.drawable.loading_jumping_points_night : R.drawable.loading_jumping_points);
        // The cast relies on GifImageView decoding the GIF resource into a GifDrawable; it is
        // stopped at once so it only animates when setState asks for loading.
        loadingDrawable = (GifDrawable) loadingView.getDrawable();
        loadingDrawable.stop();

        // The hint is built once here; call updateHintText again when the login state changes.
        updateHintText();
    }

    public void applyBottomPadding() {
        // The bottom padding equals the item_rank_list_height dimension, and clearPadding sets it
        // back to zero.
        int footerPadding = context.getResources().getDimensionPixelSize(R.dimen.item_rank_list_height);
        setPadding(0,0,0, footerPadding);
    }

    public void clearPadding() {
        setPadding(0, 0, 0, 0);
    }

    public void updateHintText() {
        // Users with no phone on the session get the login guide text; everyone else gets the
        // no-courses text.
        boolean hasNoPhone = UserSession.getInstance().hasNoPhone();
        String hintText = hasNoPhone ? context.getString(R.string.search_guide_login) :
                context.getString(R.string.no_courses_serch);
        int color;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0,typedValue,true);
        // The resolved resourceId is passed on, not an ARGB value, so the theme attribute has to
        // point at a color resource.
        color = typedValue.resourceId;
        // Only the first 3 characters of the login guide are colored; the no-courses text is
        // colored over its full length, for example 0 to 12 for a 12-character string.
        SpannableString spanStr = StringUtils.getInstance().setColorSpan(context, hintText, color, 0, hasNoPhone ? 3 : hintText.length());
        hintView.setText(spanStr);
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        this.state = state;
        // Both views are hidden first, so going from loading to no-more does not leave the GIF
        // showing next to the hint.
        hintView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        switch (state) {
            case STATE_NO_MORE:
                hintView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                loadingDrawable.start();
                break;
            // Refreshing looks the same as loading: the GIF is shown and its animation started.
            case STATE_REFRESHING:
                loadingView.setVisibility(View.VISIBLE);
                loadingDrawable.start();
                break;
        }
    }

    public int getState(){
        return state;
    }

    /**
     * Changes visibility only; the stored state and the GIF animation are left as they were.
     */
    public void hideAll(){
        loadingView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    /**
     * Does not call start on the GIF drawable, so the animation only runs if setState started it
     * earlier.
     */
    public void showLoading(){
        hintView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showHint(){
        hintView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void setBottomMargin(int height) {
        // A negative height is ignored and the previous margin stays, so setBottomMargin(-5)
        // changes nothing.
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * A height of 0 hides the content while the footer stays in the list; expandContent sets it
     * back to wrap-content.
     */
    public void collapseContent() {
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = 0;
        contentView.setLayoutParams(layoutParams);
    }

    public void expandContent(){
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);
    }

}
