/*
 * Shows exam questions as pager pages, each holding a question web view and an optional material
 * web view split by a draggable slider. A fixed pool of page views is built once in the
 * constructor and reused, and a page is picked by position modulo the visible count. bindView
 * turns a question into JSON and hands it to the page scripts through javascript: URLs, then lays
 * out the split and installs the drag handler. When consecutive questions share a material, the
 * layout params are stored on the activity and reused, so the split carries over between those
 * pages.
 */
package com.zalravia.mock.adapter;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQPagerAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.mock.view.YQMockExamActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class YQMockExamPagerAdapter extends YQPagerAdapter {

    /**
     * Raw screen-pixel touch coordinates shared by the drag handlers of every page. lastTouchY
     * moves with each MOVE event, while downX and downY stay at the press point.
     */
    protected int lastTouchY;
    protected int downX;
    protected int downY;

    private YQMockExamActivity activity;
    /**
     * Passed as a quoted string to the question page's init script, and stays 1 until
     * setDisplayMode changes it.
     */
    private int displayMode = 1;

    public YQMockExamPagerAdapter(YQMockExamActivity activity, ArrayList<YQQuestion> questionList) {
        this.questions = questionList;
        this.activity = activity;

        resetPositions();

        views = new ArrayList<>();

        // One page view is inflated per visible slot. bindView later refills these same views, so
        // the pool does not grow with the number of questions.
        for (int index = 0; index < getVisibleCount(); index++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.web_material, null);
            YQQWebView originalWeb = view.findViewById(R.id.original_web);
            YQQWebView materialWeb = view.findViewById(R.id.material_web);

            views.add(view);

            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, typedValue, true);
            // Only the question view gets the theme background color resolved from an attribute;
            // the material view's background is not touched here.
            originalWeb.setBackgroundColor(ContextCompat.getColor(activity, typedValue.resourceId));

            new EntryPagerListeners(originalWeb, activity);
            new EntryPagerListeners(materialWeb, activity);

            originalWeb.setWebChromeClient(activity.createJsPromptClient());
            materialWeb.setWebChromeClient(activity.createJsPromptClient());

            // Only the question view gets a page client, built with its slot index. Both views get
            // the activity's prompt client and pager listeners.
            originalWeb.setWebViewClient(new QuestionWebViewClient(index));
            originalWeb.loadUrl("file:///android_asset/html/new_exam.html");
            materialWeb.loadUrl("file:///android_asset/html/new_material.html");
        }
    }

    /**
     * 设置拖动事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSliderDrag(ImageView slider, YQQWebView originalWeb, YQQWebView materialWeb) {
        // Single-element arrays let the anonymous listener below change these values, because
        // anonymous classes can capture only effectively final locals.
        final RelativeLayout.LayoutParams[] sliderParams = {null};
        final RelativeLayout.LayoutParams[] originalWebParams = {null};
        final RelativeLayout.LayoutParams[] materialWebParams = {null};
        final boolean[] firstAtTop = {true};
        final boolean[] firstAtBottom = {true};
        final int[] heightSlider = {0};
        final int[] heightWebMaterial = {0};

        ThemeViewHelper.getInstance().setImageViewByAttr(this.activity, slider, R.attr.act_material_slide);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the slider's natural height before layout. That
        // height is the gap kept between the slider top and the question view.
        slider.measure(w, h);
        final int slideHeight = slider.getMeasuredHeight();
        // Each bind calls this again, and the new listener replaces the previous one, so the bound
        // flags and cached heights start over.
        slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Params are re-read on every event, so the handler edits in place the objects
                // currently attached to the views, including ones shared through the activity.
                sliderParams[0] = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                originalWebParams[0] = (RelativeLayout.LayoutParams) originalWeb.getLayoutParams();
                materialWebParams[0] = (RelativeLayout.LayoutParams) materialWeb.getLayoutParams();

                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // 手指按下时，记录当前位置
                        lastTouchY = (int) motionEvent.getRawY();
                        downX = (int) motionEvent.getRawX();
                        downY = (int) motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 手指移动时，跟随手指移动分割线
                        int offsetY = (int) motionEvent.getRawY() - lastTouchY;
                        // The raw Y change since the last event shifts the slider and the question
                        // view's top margin by the same amount and changes the material height by
                        // it. For example, a 20 px drag down adds 20 px to all three.
                        int sliderTop = slider.getTop() + offsetY;
                        int originalWebTop = originalWeb.getTop() + offsetY;
                        int materialHeight = materialWeb.getHeight() + offsetY;
                        sliderParams[0].topMargin = sliderTop;
                        originalWebParams[0].topMargin = originalWebTop;

                        // 分割线可移动的上下边界
                        int bottomSliderMarginTop = ScreenUtils2.getInstance().getScreenHeight() - AppConfig.getInstance().dpToPxApply(225.0F);
                        // The slider's top margin is kept between 50dp and the screen height minus
                        // 225dp. On a 1920 px screen at density 2.0, that range is 100 to 1470 px.
                        int topSliderMarginTop = AppConfig.getInstance().dpToPxApply(50.0F);
                        materialWebParams[0].height = materialHeight;

                        if (sliderTop <= topSliderMarginTop) {
                            if (firstAtTop[0]) {
                                // The material height used at the top bound is computed on the
                                // first hit and reused on later hits. For example, a 100 px bound
                                // with a 30 px slider gives 130 px.
                                heightWebMaterial[0] = topSliderMarginTop + slideHeight;
                            }
                            materialWebParams[0].height = heightWebMaterial[0];
                            sliderParams[0].topMargin = topSliderMarginTop;
                            originalWebParams[0].topMargin = topSliderMarginTop + slideHeight;
                            firstAtTop[0] = false;
                        }

                        if (sliderTop >= bottomSliderMarginTop) {
                            if (firstAtBottom[0]) {
                                // The bottom bound uses the same caching: the bound plus the
                                // slider height, stored once per listener.
                                heightSlider[0] = bottomSliderMarginTop + slideHeight;
                            }
                            materialWebParams[0].height = heightSlider[0];
                            sliderParams[0].topMargin = bottomSliderMarginTop;
                            originalWebParams[0].topMargin = bottomSliderMarginTop + slideHeight;
                            firstAtBottom[0] = false;
                        }

                        slider.setLayoutParams(sliderParams[0]);
                        originalWeb.setLayoutParams(originalWebParams[0]);
                        materialWeb.setLayoutParams(materialWebParams[0]);

                        // 记录当前手指位置
                        lastTouchY = (int) motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // 手指松开时，判断是否是点击事件，否则应用当前布局
                        if (Math.abs(motionEvent.getRawX() - downX) < 10.0F
                                && Math.abs(motionEvent.getRawY() - downY) < 10.0F) {
                            // A tap means less than 10 px of travel on both axes from the press
                            // point. performClick lets any click listener on the slider run.
                            try {
                                slider.performClick();
                            } catch (Exception e) {
                            }
                        } else {
                            slider.setLayoutParams(sliderParams[0]);
                            originalWeb.setLayoutParams(originalWebParams[0]);
                            materialWeb.setLayoutParams(materialWebParams[0]);
                        }
                        break;

                    default:
                        break;
                }
                // Returning true consumes every event, so the slider receives the whole
                // down-move-up sequence.
                return true;
            }
        });
    }

    @Override
    public void bindView(View view, int position) {
        // A null list or a position outside it leaves the view untouched.
        if (this.questions != null && position >= 0 && position < this.questions.size()) {
            YQQWebView originalWeb = view.findViewById(R.id.original_web);
            YQQWebView materialWeb = view.findViewById(R.id.material_web);
            ImageView slider = view.findViewById(R.id.slider);
            final View main = view.findViewById(R.id.parent);
            main.setVisibility(View.VISIBLE);

            try {
                YQQuestion question = this.questions.get(position);
                String s = YQGsonUtils.toJson(question);
                JSONObject jsonObject = new JSONObject(s);
                // The script gets a 1-based index and the total. For example, position 4 of 20
                // questions sends current_index 5 and question_count 20.
                jsonObject.put("current_index", position + 1);
                jsonObject.put("question_count", this.questions.size());

                // 展示文本题干
                originalWeb.loadUrl("javascript:init(" + jsonObject + ", '" + this.displayMode + "')");

                // New params are built for the question view (params2), the slider (params3) and
                // the material view (params4). They are applied only when a new material starts or
                // the question has no material.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                );
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                );

                if (question.getMaterialId() != 0) {
                    materialWeb.loadUrl("javascript:init(" + jsonObject + ")");

                    // reservedIndex holds the material id last laid out. A different id means this
                    // question starts a new material, so default positions are set and the param
                    // objects are stored on the activity.
                    if (this.activity.reservedIndex != question.getMaterialId()) {
                        // 第一次
                        this.activity.reservedIndex = question.getMaterialId();

                        params4.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
                        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params3.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
                        params2.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_63;

                        this.activity.centeredLayoutParams[0] = params3;
                        this.activity.topMarginLayoutParams[0] = params2;
                        this.activity.fullLayoutParams[0] = params4;

                        originalWeb.setLayoutParams(params2);
                        slider.setLayoutParams(params3);
                        materialWeb.setLayoutParams(params4);
                    } else if (this.activity.centeredLayoutParams[0] != null) {
                        // Later questions of the same material reuse the stored objects. Because
                        // the drag handler edits those objects in place, a drag on one page shows
                        // on the other pages of that material.
                        slider.setLayoutParams(this.activity.centeredLayoutParams[0]);
                        originalWeb.setLayoutParams(this.activity.topMarginLayoutParams[0]);
                        materialWeb.setLayoutParams(this.activity.fullLayoutParams[0]);
                    }
                } else {
                    // Without material, the question view fills the page with no top margin, and
                    // the slider and material view params are left as they were.
                    originalWeb.setLayoutParams(params2);
                }

                // 设置拖动事件
                this.setupSliderDrag(slider, originalWeb, materialWeb);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // This runs even if building the JSON failed. The font size is read from preferences,
            // with 1 as the default.
            originalWeb.refresh();
            originalWeb.loadUrl("javascript:fsize_change(" + PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 1) + ")");
        }
    }

    /**
     * 主观题目提交
     */
    public void submitSubjectiveAnswer(int position) {
        // A zero count would make the modulo below throw. Otherwise the position maps onto a
        // reused page; for example, position 7 with 3 slots uses view 1.
        if (getVisibleCount() == 0) {
            return;
        }
        View view = views.get(position % getVisibleCount());
        YQQWebView yqWebView = view.findViewById(R.id.original_web);
        yqWebView.loadUrl("javascript:submit_subjective_answer()");
    }

    /**
     * 标记主观题提交
     */
    public void submitSubjectiveAnswerMarked(int position) {
        // Uses the same slot mapping, and the argument 1 passed to the script marks the
        // submission.
        if (getVisibleCount() == 0) {
            return;
        }
        View view = views.get(position % getVisibleCount());
        YQQWebView yqWebView = view.findViewById(R.id.original_web);
        yqWebView.loadUrl("javascript:submit_subjective_answer(1)");
    }

    /**
     * 隐藏该页的标注点
     */
    public void hidePoint(int position) {
        if (getVisibleCount() == 0) {
            return;
        }
        View view = views.get(position % getVisibleCount());
        YQQWebView yqWebView = view.findViewById(R.id.original_web);
        yqWebView.loadUrl("javascript:hide_point()");
    }

    /**
     * Only pages bound afterwards pick this up; pages already shown keep the mode they were
     * initialized with.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
