/*
 * Builds one pager page per question, each holding two web views with a draggable slider image
 * between them. The material_web view sits above and the original_web view, which shows the
 * question, sits below. The constructor inflates every page up front and wires clients on both web
 * views. showPage loads the local HTML once per position, passes the question JSON through init
 * calls, lays out the split and binds the slider. Layout params for the current material are kept
 * on the activity, so questions sharing a material keep the slider where the user left it.
 */
package com.zalravia.lessonlist.homework;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.course.YQHomeworkMetadata;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课后作业和模拟试题和练习-material
 */
public class YQHomeworkExamExercisePagerAdapter extends YQPagerAdapterError {
    /**
     * Raw Y of the previous touch; each move shifts the layout by the distance since then. These
     * fields are shared by the slider listeners of every page.
     */
    protected int lastTouchY;
    protected int downX;
    protected int downY;
    YQHomeworkExamExerciseActivity activity;

    /**
     * Positions whose web views already loaded their HTML; later showPage calls reuse the loaded
     * document and only call init again.
     */
    private ArrayList<Integer> loadedPositions = new ArrayList<>();
    private YQHomeworkMetadata metadata;

    public YQHomeworkExamExercisePagerAdapter(YQHomeworkExamExerciseActivity activity, ArrayList<YQQuestion> questions, YQHomeworkMetadata meta) {
        this.questions = questions;
        this.activity = activity;
        this.metadata = meta;
        initPositions();
        pageViews = new ArrayList<>();
        // All pages are inflated here at once rather than on demand, and only original_web gets a
        // per-position PageWebViewClient.
        for (int i = 0; i < getRealCount(); i++) {
            View l = LayoutInflater.from(activity)
                    .inflate(R.layout.web_material, null);
            final YQQWebView oldQuestion = (YQQWebView) l
                    .findViewById(R.id.original_web);
            YQQWebView newQuestion = (YQQWebView) l
                    .findViewById(R.id.material_web);
            pageViews.add(l);
            TypedValue backWhite = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, backWhite, true);
            oldQuestion.setBackgroundColor(ContextCompat.getColor(activity, backWhite.resourceId));
            new EntryPagerListeners(oldQuestion, activity);
            new EntryPagerListeners(newQuestion, activity);

            oldQuestion.setWebChromeClient(activity.createWebChromeClient());
            newQuestion.setWebChromeClient(activity.createWebChromeClient());
            oldQuestion.setWebViewClient(new PageWebViewClient(i));
        }
    }

    @Override
    public void bindPage(View view, int position) {

    }

    @Override
    public void updatePage(View view, int position, int index) {

    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindSliderDrag(ImageView title, final YQQWebView oldQuestion,
                                final YQQWebView newQuestion) {
        // One-element arrays let the anonymous listener keep mutable state across events. The
        // flags latch the clamped height the first time the slider hits each bound, and the params
        // arrays keep the last layout params for reuse on ACTION_UP.
        final boolean[] isFirstDown = {true};
        final boolean[] isContinueDown = {true};
        final int[] totalDownY = {0};
        final int[] contentTopY = {0};
        final RelativeLayout.LayoutParams[] t = new RelativeLayout.LayoutParams[1];
        final RelativeLayout.LayoutParams[] p = new RelativeLayout.LayoutParams[1];
        final RelativeLayout.LayoutParams[] c = new RelativeLayout.LayoutParams[1];

        ThemeViewHelper.getInstance().setImageViewByAttr(activity, title, R.attr.act_material_slide);

        title.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The slider is measured with unspecified specs so its height is known before layout. At
        // either bound the question view is placed this far below the slider.
        final int contentHeight = title.getMeasuredHeight();
        title.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                t[0] = (RelativeLayout.LayoutParams) title.getLayoutParams();
                p[0] = (RelativeLayout.LayoutParams) oldQuestion
                        .getLayoutParams();
                c[0] = (RelativeLayout.LayoutParams) newQuestion
                        .getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = (int) event.getRawY();
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move shifts the slider and the question view by dy and grows the
                        // material view's height by the same amount, so the split follows the
                        // finger.
                        int dy = (int) event.getRawY() - lastTouchY;
                        int t_top_dy = title.getTop() + dy;
                        int p_top_dy = oldQuestion.getTop() + dy;
                        int c_bottom_dy = newQuestion.getHeight() + dy;
                        t[0].topMargin = t_top_dy;
                        p[0].topMargin = p_top_dy;

                        // These are the bounds for the slider's top margin. For example, on a
                        // 1920-pixel-high screen with dpToPx giving 3 pixels per dp, max is 1920 -
                        // 675 = 1245 and min is 150.
                        final int max = ScreenUtils2.getInstance()
                                .getScreenHeight()
                                - AppConfig.getInstance().dpToPx(225.0F);
                        final int min = AppConfig.getInstance().dpToPx(50.0F);
                        c[0].height = c_bottom_dy;
                        // At a bound, the slider and question view are pinned there. The material
                        // height becomes the bound plus the slider height; it is computed on the
                        // first hit only and reused afterwards, since this listener never resets
                        // the flag.
                        if (t_top_dy <= min) {
                            if (isFirstDown[0]) {
                                totalDownY[0] = min + contentHeight;
                            }
                            c[0].height = totalDownY[0];
                            t[0].topMargin = min;
                            p[0].topMargin = min
                                    + contentHeight;
                            isFirstDown[0] = false;
                        }
                        if (t_top_dy >= max) {
                            if (isContinueDown[0]) {
                                contentTopY[0] = max + contentHeight;
                            }
                            c[0].height = contentTopY[0];

                            t[0].topMargin = max;
                            p[0].topMargin = max
                                    + contentHeight;
                            isContinueDown[0] = false;
                        }
                        title.setLayoutParams(t[0]);
                        oldQuestion.setLayoutParams(p[0]);
                        newQuestion.setLayoutParams(c[0]);

                        lastTouchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upDX = event.getRawX();
                        float upDY = event.getRawY();
                        // A release within 10 pixels of the press on both axes counts as a tap and
                        // goes to performClick instead of applying the drag layout.
                        if (Math.abs(upDX - downX) < 10
                                && Math.abs(upDY - downY) < 10) {
                            try {
                                title.performClick();
                            } catch (Exception e) {
                            }
                            break;
                        }

                        title.setLayoutParams(t[0]);
                        oldQuestion.setLayoutParams(p[0]);
                        newQuestion.setLayoutParams(c[0]);
                    default:
                        break;
                }
                // Returning true consumes every event, so the whole down, move and up sequence
                // keeps reaching this listener.
                return true;
            }
        });

    }

    @Override
    public void refreshPage(int index) {
    }

    @Override
    public void showPage(final View view, int position) {
        // Positions outside the question list are ignored.
        if (questions == null || position < 0 || position >= questions.size()) {
            return;
        }

        final YQQWebView oldQuestion = (YQQWebView) view
                .findViewById(R.id.original_web);
        YQQWebView newQuestion = (YQQWebView) view
                .findViewById(R.id.material_web);
        ImageView title = view.findViewById(R.id.slider);

        View parent = view.findViewById(R.id.parent);
        parent.setVisibility(View.VISIBLE);

        if (!loadedPositions.contains(position)) {
            loadedPositions.add(position);
            oldQuestion.loadUrl("file:///android_asset/html/index.html");
            newQuestion.loadUrl("file:///android_asset/html/new_material.html");
        }
        try {
            YQQuestion question = questions.get(position);
            JSONObject jsonq = new JSONObject(YQGsonUtils.toJson(question));
            // 如果没网，或者图片下载到本地
            if (!NetworkUtils.isNetworkAvailable() || ImageCacheUtils.allImagesCached(jsonq.toString())) {
                question.setImagePath(token);
                jsonq = new JSONObject(YQGsonUtils.toJson(question));
            }
            // The trailing numeric arguments of init are chosen from the metadata: single judge,
            // single-and-explain judge, or neither.
            if (metadata.isSingleJudge()) {
                oldQuestion.loadUrl("javascript:init(" + jsonq + ",1,0,0,1)");
            } else if (metadata.isSingleAndExplainJudge()) {
                oldQuestion.loadUrl("javascript:init(" + jsonq + ",1,1,0,1)");
            } else
                oldQuestion.loadUrl("javascript:init(" + jsonq + ",0,0,0,1)");
            LogUtils2.logError("--------" + jsonq);
            RelativeLayout.LayoutParams oldParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams t1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // Only a question with a material initialises the material view. When the material
            // differs from the activity's pendingPage, the split resets to the default heights and
            // the new params are saved on the activity. When it matches, the saved params are
            // reapplied, so moving between questions of one material keeps the split.
            if (question.getMaterialId() != 0) {
                newQuestion.loadUrl("javascript:init(" + jsonq + ")");
                if (activity.pendingPage != question.getMaterialId()) {
                    activity.pendingPage = question.getMaterialId();
                    int top = newParams.height = AppConstants.MATERIAL_WEB_HEIGHT;
                    t1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    t1.topMargin = AppConstants.SLIDER_TOP_MARGIN;
                    oldParams.topMargin = top;

                    activity.titleParams[0] = t1;
                    activity.pagerParams[0] = oldParams;
                    activity.contentParams[0] = newParams;

                    oldQuestion.setLayoutParams(oldParams);
                    title.setLayoutParams(t1);
                    newQuestion.setLayoutParams(newParams);
                } else {
                    if (activity.titleParams[0] != null) {
                        title.setLayoutParams(activity.titleParams[0]);
                        oldQuestion.setLayoutParams(activity.pagerParams[0]);
                        newQuestion.setLayoutParams(activity.contentParams[0]);
                    }
                }
            } else {
                // Without a material, the question view fills the page with no top margin.
                oldQuestion.setLayoutParams(oldParams);
            }

            // Each time the page is shown, a new touch listener with fresh state replaces the
            // slider's previous one.
            bindSliderDrag(title, oldQuestion, newQuestion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置字体大小
        oldQuestion.prepareFontSize();
        // The font size comes from the stored preference and defaults to 1 when unset.
        oldQuestion.loadUrl("javascript:fsize_change("
                + PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 1) + ")");
    }
}
