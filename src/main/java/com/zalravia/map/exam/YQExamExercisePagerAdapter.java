/*
 * Pager adapter for exam exercises. Each pooled page holds a question web view, a material web
 * view and a drag slider. The constructor inflates the pool and loads fixed asset pages; the base
 * class's PageFinishedClient re-binds a slot once its question page has loaded. `onPageShown`
 * sends the question JSON to both pages and lays out the material split, with layout params kept
 * on the activity. `setupSlider` then lets the user drag the split between the two web views.
 */
package com.zalravia.map.exam;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.YQPagerAdapterError;

import java.util.ArrayList;

import org.json.JSONObject;

public class YQExamExercisePagerAdapter extends YQPagerAdapterError {

    YQExamExerciseActivity activity;
    /**
     * Raw screen coordinates from the latest ACTION_DOWN, used on ACTION_UP to tell a tap from a
     * drag.
     */
    protected int touchDownX;
    protected int touchDownY;
    /**
     * Raw Y from the previous touch event; each move is measured from it.
     */
    protected int lastTouchY;

    public YQExamExercisePagerAdapter(YQExamExerciseActivity YQExamExerciseActivity, ArrayList<YQQuestion> questions) {
        this.questions = questions;
        this.activity = YQExamExerciseActivity;
        // Must run after questions is set and before the pool loop, since both rely on
        // getPageCount.
        initPagePositions();

        views = new ArrayList<>();
        // Builds getPageCount() pages, at most PAGE_LIMIT, so the base class can index the pool by
        // position modulo that count.
        for (int i = 0; i < getPageCount(); i++) {
            View theView = LayoutInflater.from(activity).inflate(R.layout.web_material, null);
            YQQWebView original = theView.findViewById(R.id.original_web);
            YQQWebView material = theView.findViewById(R.id.material_web);

            views.add(theView);

			// Resolves the themed background colour through the activity theme, the same way the
			// year list adapter resolves its text colour.
			TypedValue typedValue = new TypedValue();
			activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, typedValue, true);
			original.setBackgroundColor(ContextCompat.getColor(activity, typedValue.resourceId));

            new EntryPagerListeners(original, activity);
            new EntryPagerListeners(material, activity);

            original.setWebChromeClient(activity.createWebChromeClient());
            material.setWebChromeClient(activity.createWebChromeClient());
            // Passes the slot index i. When papers.html finishes loading, the base class re-binds
            // whichever question this slot holds at that moment.
            original.setWebViewClient(new PageFinishedClient(i));
            original.loadUrl("file:///android_asset/html/papers.html");
            material.loadUrl("file:///android_asset/html/new_material.html");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSlider(final ImageView slider, final YQQWebView original, final YQQWebView material) {
        //第一个滑动到最高点 和 第二个 滑动到最低点 ，只执行一次
        final boolean[] oneTime = {true};
        final boolean[] twiceTime = {true};
        final int[] height1 = {0};
        final int[] height2 = {0};

        ThemeViewHelper.getInstance().setImageViewByAttr(activity, slider, R.attr.act_material_slide);
        // Measuring with UNSPECIFIED specs gives the slider's natural height before layout, which
        // the clamps below add to margins.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        slider.measure(w, h);
        final int height = slider.getMeasuredHeight();
        final RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[1];
        final RelativeLayout.LayoutParams[] paramsQ = new RelativeLayout.LayoutParams[1];
        final RelativeLayout.LayoutParams[] paramsA = new RelativeLayout.LayoutParams[1];

        slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reads the live layout params on every event, so changes made here act on the
                // views' current params.
                params[0] = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                paramsQ[0] = (RelativeLayout.LayoutParams) original.getLayoutParams();
                paramsA[0] = (RelativeLayout.LayoutParams) material.getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = (int) event.getRawY();
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With lastTouchY 300 and a raw Y of 320, dy is 20, so the slider and
                        // question view move down 20px and the material view grows 20px.
                        int dy = (int) event.getRawY() - lastTouchY;

                        int firstTop = slider.getTop() + dy;
                        int secondTop = original.getTop() + dy;

                        int firstHeight = material.getHeight() + dy;
                        params[0].topMargin = firstTop;
                        paramsQ[0].topMargin = secondTop;

                        // The allowed slider top runs from 50dp below the top to 225dp above the
                        // bottom of the screen, converted to pixels.
                        int max = ScreenUtils2.getInstance().getScreenHeight() - AppConfig.getInstance().dpToPxApply(225.0F);
                        int min = AppConfig.getInstance().dpToPxApply(50.0F);
                        paramsA[0].height = firstHeight;

                        // At the top limit, for example min 150px with a 40px slider, the slider
                        // sits at 150, the question view at 190, and the material height is fixed
                        // at 190.
                        if (firstTop <= min) {
                            if (oneTime[0]) {
                                height1[0] = height + min;
                            }
                            paramsA[0].height = height1[0];
                            params[0].topMargin = min;
                            paramsQ[0].topMargin = min + height;
                            oneTime[0] = false;
                        }

                        // At the bottom limit the same pinning uses max: the question view starts
                        // just below the slider, and the material height is max plus the slider
                        // height.
                        if (firstTop >= max) {
                            if (twiceTime[0]) {
                                height2[0] = height + max;
                            }
                            paramsA[0].height = height2[0];
                            params[0].topMargin = max;
                            paramsQ[0].topMargin = max + height;
                            twiceTime[0] = false;
                        }

                        slider.setLayoutParams(params[0]);
                        original.setLayoutParams(paramsQ[0]);
                        material.setLayoutParams(paramsA[0]);

                        // Updated only after the move is applied, so the next dy covers only the
                        // movement since this event.
                        lastTouchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Less than 10px of travel on both axes counts as a tap and is forwarded
                        // as a click. A larger movement reapplies the current params.
                        if (Math.abs(event.getRawX() - touchDownX) < 10 && Math.abs(event.getRawY() - touchDownY) < 10) {
                            try {
                                slider.performClick();
                            } catch (Exception e) {

                            }
                        } else {
                            slider.setLayoutParams(params[0]);
                            original.setLayoutParams(paramsQ[0]);
                            material.setLayoutParams(paramsA[0]);
                        }
                        break;
                }
                // Consuming every event keeps the drag sequence on the slider.
                return true;
            }
        });
    }

    @Override
    public void onPageUpdate(View v, int i, int state) {

    }

    @Override
    public void onPageShown(View v, int i) {
        // The base class checks bounds as well; this repeats the check for direct callers.
        if (questions == null || i < 0 || i >= questions.size()) {
            return;
        }
        YQQWebView original = v.findViewById(R.id.original_web);
        YQQWebView material = v.findViewById(R.id.material_web);
        ImageView slider = v.findViewById(R.id.slider);
        v.findViewById(R.id.parent).setVisibility(View.VISIBLE);
        try {
            YQQuestion question = questions.get(i);
            JSONObject json = new JSONObject(YQGsonUtils.toJson(question));

            // With the network up and images not all cached, the question JSON goes to the page as
            // is. Otherwise the cache directory is set as the image path and the JSON is rebuilt,
            // so the page gets local images.
            if (NetworkUtils.isNetworkAvailable() && !ImageCacheUtils.allImagesCached(json.toString())) {
                original.loadUrl("javascript:init(" + json + ")");
            } else {
                question.setImagePath(imagePath);
                json = new JSONObject(YQGsonUtils.toJson(question));
                original.loadUrl("javascript:init(" + json + ")");
            }
            LogUtils2.logError("===" + json.toString());

            RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // A material id of 0 means the question has no material, so only the question view is
            // laid out, at full size.
            if (question.getMaterialId() != 0) {
                material.loadUrl("javascript:init(" + json + ")");
                // A new material id gets a fresh layout: the material area has a fixed height, the
                // slider is centred horizontally, and the question view starts below the material.
                // The params are stored on the activity so pages with the same material reuse the
                // same objects.
                if (activity.tempIndex != question.getMaterialId()) {
                    activity.tempIndex = question.getMaterialId();

                    fullLayoutParams.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
                    centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    centerLayoutParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;

                    topLayoutParams.topMargin = fullLayoutParams.height;

                    activity.centerLayoutParams[0] = centerLayoutParams;
                    activity.topLayoutParams[0] = topLayoutParams;
                    activity.fullLayoutParams[0] = fullLayoutParams;

                    original.setLayoutParams(topLayoutParams);
                    slider.setLayoutParams(centerLayoutParams);
                    material.setLayoutParams(fullLayoutParams);
                } else {
                    // The stored params are reused only if some earlier page has created them.
                    if (activity.centerLayoutParams[0] != null) {
                        slider.setLayoutParams(activity.centerLayoutParams[0]);
                        original.setLayoutParams(activity.topLayoutParams[0]);
                        material.setLayoutParams(activity.fullLayoutParams[0]);
                    }
                }
            } else {
                original.setLayoutParams(topLayoutParams);
            }
            // Runs on every show and replaces the slider's previous touch listener, together with
            // its one-shot clamp state.
            setupSlider(slider, original, material);
        } catch (Exception e) {
            // An exception is only printed, so the reset and font-size steps below still run.
            e.printStackTrace();
        }
        original.reset();
        // Applies the saved font size to the question page, with 1 as the default when none is
        // stored.
        int value = PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 1);
        original.loadUrl("javascript:fsize_change(" + value + ")");
    }

    @Override
    public void onPageBind(View view, int index) {

    }
}
