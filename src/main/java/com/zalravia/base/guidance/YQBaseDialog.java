/*
 * Base for guide overlays that cover the screen except for one highlighted rectangle and show a
 * hint image with skip and next buttons. Callers or subclasses store per-step tip margins and
 * highlight bounds through setTopMargin and setHighlightBounds, or their aliases, before the view
 * exists. onCreateView inflates the shared layout, binds the views and calls setupViews.
 * Subclasses apply a step there with applyTopMargin, updateNextButton and layoutHighlight. show
 * adds the fragment at most once per instance and skips it when the tag is already registered.
 */
package com.zalravia.base.guidance;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;

public abstract class YQBaseDialog extends DialogFragment {

    /**
     * Steps are indexed 0 to 2; any other index throws ArrayIndexOutOfBoundsException in the
     * arrays below.
     */
    public static final int STEP_COUNT = 3;

    /**
     * Inset in pixels for 4dp, computed once when the class loads.
     */
    public static final int padding = AppConfig.getInstance().dpToPxApply(4f);

    protected int[] topMargins = new int[STEP_COUNT];
    protected int[] bounds = new int[STEP_COUNT * 4]; // 每个 step 有 4 个值：宽、高、左边距、上边距

    public String tag;

    /**
     * Set on the first show call and never cleared, so later calls on the same instance do
     * nothing, even if the first add failed.
     */
    private boolean shown = false;

    protected View rootView;

    protected ImageView infoImage;

    protected ImageButton skipButton;

    protected ImageButton nextButton;

    protected RelativeLayout transparentLayout;

    protected View transparentView;

    public YQBaseDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setTopMargin(int step, int topMargin) {
        topMargins[step] = topMargin;
    }

    /**
     * Step 0 stores the four values as given. Later steps add 2*padding to the first two values
     * and subtract padding from the last two. With padding 8, the step 1 values 200, 100, 50, 300
     * become 216, 116, 42, 292. layoutHighlight reads the four slots as width, height, left margin
     * and top margin.
     */
    public void setHighlightBounds(int step, int left, int top, int right, int bottom) {
        if (step == 0) {
            bounds[step * 4] = left;
            bounds[step * 4 + 1] = top;
            bounds[step * 4 + 2] = right;
            bounds[step * 4 + 3] = bottom;
        } else {
            bounds[step * 4] = left + 2 * padding;
            bounds[step * 4 + 1] = top + 2 * padding;
            bounds[step * 4 + 2] = right - padding;
            bounds[step * 4 + 3] = bottom - padding;
        }
    }

    protected void applyTopMargin(int step) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)infoImage.getLayoutParams();
        params.topMargin = topMargins[step];
        infoImage.setLayoutParams(params);
    }

    // last 表示是最后一步了，不再显示下一步
    protected void updateNextButton(boolean last, boolean useOldImage) {
        nextButton.setImageResource(last ?
                R.drawable.ic_user_guide_known_button :
                R.drawable.ic_user_guide_next_button);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)nextButton.getLayoutParams();
        // When useOldImage is true the button sits 364dp from the top; otherwise it sits 409dp
        // down.
        params.topMargin = AppConfig.getInstance().dpToPxApply(useOldImage ? 364f : 409f);
        nextButton.setLayoutParams(params);
    }

    protected void updateSkipButton() {
        skipButton.setImageResource(R.drawable.ic_user_guide_skip_button);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)skipButton.getLayoutParams();
        params.leftMargin = AppConfig.getInstance().dpToPxApply(280f);
        // Fixed position: 280dp from the left, and 57dp from the top minus the status bar height.
        params.topMargin = AppConfig.getInstance().dpToPxApply(57f) - ScreenUtils2.getInstance().getStatusBarHeight();
        skipButton.setLayoutParams(params);
    }

    /**
     * Sizes the clear highlight view and the four views around it so that together they tile the
     * screen. On a 1080x1920 screen with slots 200, 100, 50, 300: the left strip is 50 wide; the
     * right strip is 830 wide starting at x 250; the top strip is 200x300 at x 50; the bottom
     * strip is 200x1520 starting at y 400.
     */
    protected void layoutHighlight(int step) {
        RelativeLayout.LayoutParams transparentParams = (RelativeLayout.LayoutParams)rootView.findViewById(R.id.transparent_view).getLayoutParams();
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)rootView.findViewById(R.id.left_view).getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)rootView.findViewById(R.id.right_view).getLayoutParams();
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)rootView.findViewById(R.id.top_view).getLayoutParams();
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)rootView.findViewById(R.id.bottom_view).getLayoutParams();

        transparentParams.width = bounds[step * 4];
        transparentParams.height = bounds[step * 4 + 1];
        transparentParams.leftMargin = bounds[step * 4 + 2];
        transparentParams.topMargin = bounds[step * 4 + 3];

        leftParams.width = bounds[step * 4 + 2];
        leftParams.height = ScreenUtils2.getInstance().getScreenHeight();

        rightParams.width = ScreenUtils2.getInstance().getScreenWidth() - bounds[step * 4] - bounds[step * 4 + 2];
        rightParams.height = ScreenUtils2.getInstance().getScreenHeight();
        rightParams.leftMargin = bounds[step * 4] + bounds[step * 4 + 2];

        topParams.width = bounds[step * 4];
        topParams.leftMargin = bounds[step * 4 + 2];
        topParams.height = bounds[step * 4 + 3];

        bottomParams.width = bounds[step * 4];
        bottomParams.height = ScreenUtils2.getInstance().getScreenHeight() - bounds[step * 4 + 1] - bounds[step * 4 + 3];
        bottomParams.topMargin = bounds[step * 4 + 1] + bounds[step * 4 + 3];
        bottomParams.leftMargin = bounds[step * 4 + 2];

        rootView.findViewById(R.id.transparent_view).setLayoutParams(transparentParams);
        rootView.findViewById(R.id.left_view).setLayoutParams(leftParams);
        rootView.findViewById(R.id.right_view).setLayoutParams(rightParams);
        rootView.findViewById(R.id.top_view).setLayoutParams(topParams);
        rootView.findViewById(R.id.bottom_view).setLayoutParams(bottomParams);
    }

    public void setHighlightArea(int step, int left, int top, int right, int bottom) {
        setHighlightBounds(step, left, top, right, bottom);
    }

    public void setTipOffset(int step, int topMargin) {
        setTopMargin(step, topMargin);
    }

    public void showGuide(FragmentManager manager) {
        show(manager);
    }

    /**
     * A fragment already registered under tag is left alone, and exceptions from the transaction
     * are printed and swallowed. commitAllowingStateLoss lets this run after state is saved,
     * though the add can then be lost if state is restored.
     */
    public void show(FragmentManager manager) {
        if (shown) {
            return;
        }
        try {
            if (manager.findFragmentByTag(tag) == null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        shown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_guide, container);
        infoImage = rootView.findViewById(R.id.info_image_view);
        skipButton = rootView.findViewById(R.id.skip_button);
        nextButton = rootView.findViewById(R.id.next_button);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        transparentView = rootView.findViewById(R.id.transparent_view);

        // All view fields are bound by this point, so subclasses can use them.
        setupViews();

        // Back presses and outside touches cannot dismiss the guide.
        setCancelable(false);
        return rootView;
    }

    // 视图绑定完成后，由子类设置引导内容
    public void setupViews() {}
}
