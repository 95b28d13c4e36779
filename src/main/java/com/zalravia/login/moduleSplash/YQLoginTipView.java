package com.zalravia.login.moduleSplash;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;

import java.util.HashMap;

/**
 * 一键登录tip: the bar that asks a visitor (a session without a phone number) to log in so that
 * study records are kept. Its login button opens the login gate with target 998, and its close
 * button hides it for as long as the view lives. Once the session has a phone number the bar
 * stays hidden.
 *
 * Screens place it in their layout, or build it with the floating flag, in which case show()
 * lays it over the bottom of the activity's content.
 */
public class YQLoginTipView extends LinearLayout implements View.OnClickListener {

    /**
     * Login target of the tip, the same as the video page's own login tip.
     */
    private static final int LOGIN_TARGET = 998;

    private final boolean floating;
    /**
     * Set by the close button; only an item the visitor finishes brings the bar back.
     */
    private boolean closedByUser = false;
    public YQLoginTipView(Context context) {
        this(context, null, 0, false);
    }

    public YQLoginTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, false);
    }

    public YQLoginTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, false);
    }

    /**
     * @param floating true when the tip is not part of a layout and show() adds it to the bottom
     *                 of the activity's content
     */
    public YQLoginTipView(Context context, boolean floating) {
        this(context, null, 0, floating);
    }

    private YQLoginTipView(Context context, AttributeSet attrs, int defStyleAttr, boolean floating) {
        super(context, attrs, defStyleAttr);
        this.floating = floating;
        LayoutInflater.from(context).inflate(R.layout.view_login_tip, this, true);
        ((TextView) findViewById(R.id.tv_login_tip_text)).setText(R.string.login_tip_content);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        if (!floating) {
            setVisibility(isVisitor() ? VISIBLE : GONE);
        }
    }

    private boolean isVisitor() {
        return UserSession.getInstance().hasNoPhone();
    }

    /**
     * Shows the bar when the user is a visitor who has not closed it, and hides it otherwise.
     * Screens hand in their page parameters; the bar itself reports nothing with them.
     *
     * @return whether the bar is now shown
     */
    public boolean checkShow(HashMap params) {
        boolean show = isVisitor() && !closedByUser;
        setVisibility(show ? VISIBLE : GONE);
        return show;
    }

    /** Same as checkShow. */
    public boolean showIfNeeded(HashMap params) {
        return checkShow(params);
    }

    /** Same as checkShow. */
    public boolean checkAndShow(HashMap<String, String> params) {
        return checkShow(params);
    }

    /** Same as checkShow. */
    public boolean show(HashMap params) {
        return checkShow(params);
    }

    /** Same as checkShow, for callers that do not need the answer. */
    public void setParams(HashMap params) {
        checkShow(params);
    }

    /** Same as checkShow, for callers that do not need the answer. */
    public void setTrackParams(HashMap params) {
        checkShow(params);
    }

    /**
     * Shows the bar for a visitor. A floating tip is first laid over the bottom of the activity's
     * content, once.
     */
    public void show() {
        if (!isVisitor() || closedByUser) {
            return;
        }
        if (floating && getParent() == null && getContext() instanceof Activity) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            content.addView(this, params);
        }
        startShow();
    }

    /**
     * Whether the home page should show the bar now: only for a visitor who has not closed it, and
     * not while one of the page's dialogs is showing.
     */
    public boolean shouldShow(FragmentManager fragmentManager) {
        if (!isVisitor() || closedByUser) {
            return false;
        }
        if (fragmentManager != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof DialogFragment && fragment.isVisible()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Makes the bar visible with a short fade-in.
     */
    public void startShow() {
        setVisibility(VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        startAnimation(fadeIn);
    }

    /**
     * Re-checks the session after the page's data was reloaded, for example after a login: a
     * session with a phone number hides the bar.
     */
    public void refresh() {
        if (!isVisitor()) {
            setVisibility(GONE);
        }
    }

    /** Same as refresh. */
    public void refreshData() {
        refresh();
    }

    /** Same as refresh. */
    public void refreshTip() {
        refresh();
    }

    /** Same as refresh. */
    public void refreshExplain() {
        refresh();
    }

    /** Same as refresh. */
    public void refreshExercise() {
        refresh();
    }

    /**
     * A visitor finished one item: the bar comes back even if it was closed, since the result is
     * only kept after logging in.
     */
    public void onItemFinished() {
        if (!isVisitor()) {
            return;
        }
        closedByUser = false;
        startShow();
    }

    /** Same as onItemFinished, for a finished mock exam. */
    public void onMockFinished() {
        onItemFinished();
    }

    /** Same as onItemFinished, for a finished exam paper. */
    public void onExamFinished() {
        onItemFinished();
    }

    /** Same as onItemFinished, for a finished exercise. */
    public void onExerciseFinished() {
        onItemFinished();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Same as hide. */
    public void hideExportGuide() {
        hide();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            Context context = getContext();
            if (context instanceof YQBaseActivity) {
                YQBaseActivity activity = (YQBaseActivity) context;
                activity.interceptBasicFunction(activity, LOGIN_TARGET);
            } else {
                ARouter.getInstance().build("/base/intercept")
                        .withInt("INTENT_INTERCEPT_TARGET", LOGIN_TARGET)
                        .navigation();
            }
        } else if (id == R.id.iv_close) {
            closedByUser = true;
            hide();
        }
    }
}
