/*
 * Inflates getPageCount() pages up front, each with a question web view and a material web view
 * loaded from local HTML assets. When a page is shown, onPageShown serializes its question to JSON
 * and passes it to the pages' JavaScript init. For questions tied to material, it then lays out a
 * split between the two views with a draggable slider. The split's LayoutParams live in the shared
 * ChallengePagerController under its pageCursor, so questions sharing one material keep the user's
 * split. The stored font size is applied last.
 */
package com.zalravia.map;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.YQPagerAdapterError;

import java.util.ArrayList;

import org.json.JSONObject;

public class YQChallengePagerAdapter extends YQPagerAdapterError {

    private YQChallengeActivity activity;
    private ChallengePagerController state;
    private YQLevelMetaData metaData;
    /**
     * Touch coordinates from ACTION_DOWN and the last move, shared by every slider this adapter
     * binds.
     */
    private int lastTouchY;
    private int initialY;
    private int initialX;

    YQChallengePagerAdapter(YQChallengeActivity activity, ArrayList<YQQuestion> questions,
                            ChallengePagerController state, YQLevelMetaData metaData) {
        // Fields are set before initPagePositions runs, and getPageCount then sizes the loop.
        this.questions = questions;
        this.activity = activity;
        this.state = state;
        this.metaData = metaData;
        this.initPagePositions();
        views = new ArrayList<>();

        // Every page is inflated and starts loading its HTML here, so the cost grows with the page
        // count. onPageShown later only injects data.
        for (int i = 0; i < getPageCount(); i++) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.web_material, null);

            YQQWebView webViewOriginal = view.findViewById(R.id.original_web);
            YQQWebView webViewMaterial = view.findViewById(R.id.material_web);

            views.add(view);

            // Resolves the theme attribute to a color resource, so the question view's background
            // follows the current theme.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(R.attr.color_ffffff_121212, typedValue, true);
            webViewOriginal.setBackgroundColor(ContextCompat.getColor(activity, typedValue.resourceId));

            new EntryPagerListeners(webViewOriginal, state);
            new EntryPagerListeners(webViewMaterial, state);

            webViewOriginal.setWebChromeClient(state.createWebChromeClient());
            webViewMaterial.setWebChromeClient(state.createWebChromeClient());

            // Only the question view gets the page-finished client, which is given the page index.
            webViewOriginal.setWebViewClient(new PageFinishedClient(i));
            webViewOriginal.loadUrl("file:///android_asset/html/index.html");
            webViewMaterial.loadUrl("file:///android_asset/html/new_material.html");
        }
    }

    // Lets the slider be dragged to resize the question and material web views.
    @SuppressLint("ClickableViewAccessibility")
    private void bindSliderDrag(final ImageView slider, final YQQWebView webViewA, final YQQWebView webViewB) {
        // One-element arrays let the anonymous listener change these values, since captured locals
        // must be effectively final. The flags let each close height be computed only on the first
        // hit of its limit.
        final boolean[] isFirstTop = {true};
        final boolean[] isFirstBottom = {true};
        int[] closeTopHeight = {0};
        int[] closeBottomHeight = {0};
        // 获取slider的高
        AttrResolver.getInstance().setImageViewByAttr(activity, slider, R.attr.act_material_slide);
        // Measuring with UNSPECIFIED specs gives the slider's natural height before it has been
        // laid out.
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        slider.measure(wSpec, hSpec);
        final int sliderHeight = slider.getMeasuredHeight();

        final RelativeLayout.LayoutParams[] layoutParamsSlide = new RelativeLayout.LayoutParams[1];
        final RelativeLayout.LayoutParams[] layoutParamsA = new RelativeLayout.LayoutParams[1];
        final RelativeLayout.LayoutParams[] layoutParamsB = new RelativeLayout.LayoutParams[1];

        slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Re-read on every event. Once set, these are the same objects the views hold, so
                // edits to them go straight into the layout.
                layoutParamsSlide[0] = (RelativeLayout.LayoutParams) slider.getLayoutParams();
                layoutParamsA[0] = (RelativeLayout.LayoutParams) webViewA.getLayoutParams();
                layoutParamsB[0] = (RelativeLayout.LayoutParams) webViewB.getLayoutParams();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = (int) event.getRawY();
                        initialY = (int) event.getRawY();
                        initialX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 10 px of the press on both axes counts as a tap.
                        // performClick is called by hand because the listener consumes every
                        // event, so the view's own click handling never runs.
                        if (Math.abs(event.getRawX() - initialX) < 10.0f && Math.abs(event.getRawY() - initialY) < 10.0f) {
                            try {
                                slider.performClick();
                            } catch (Exception e) {
                            }
                        } else {
                            slider.setLayoutParams(layoutParamsSlide[0]);
                            webViewA.setLayoutParams(layoutParamsA[0]);
                            webViewB.setLayoutParams(layoutParamsB[0]);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dy is measured from the previous move, not the press. The slider and
                        // question view shift by dy and the material view grows by dy, e.g. slider
                        // top 400 px and dy 30 give a top margin of 430 and a material view 30 px
                        // taller.
                        int dy = (int) event.getRawY() - lastTouchY;
                        int resultSlide = slider.getTop() + dy;
                        int resultA = webViewA.getTop() + dy;
                        int resultB = webViewB.getHeight() + dy;
                        layoutParamsSlide[0].topMargin = resultSlide;
                        layoutParamsA[0].topMargin = resultA;

                        // The slider's top margin may range from 50 dp to the screen height minus
                        // 225 dp.
                        int maxTop = ScreenUtils2.getInstance().getScreenHeight() - AppConfig.getInstance().dpToPxApply(225f);
                        int minTop = AppConfig.getInstance().dpToPxApply(50f);

                        layoutParamsB[0].height = resultB;

                        // At the upper limit the slider pins to minTop and the question view sits
                        // just under it. The material view's height becomes minTop plus the slider
                        // height, e.g. with minTop 150 px and a 60 px slider, that is 210 px.
                        if (resultSlide <= minTop) {
                            if (isFirstTop[0]) {
                                closeTopHeight[0] = minTop + sliderHeight;
                            }
                            layoutParamsB[0].height = closeTopHeight[0];
                            layoutParamsSlide[0].topMargin = minTop;
                            layoutParamsA[0].topMargin = minTop + sliderHeight;
                            isFirstTop[0] = false;
                        }

                        // The lower limit pins the same way at maxTop.
                        if (resultSlide >= maxTop) {
                            if (isFirstBottom[0]) {
                                closeBottomHeight[0] = maxTop + sliderHeight;
                            }
                            layoutParamsB[0].height = closeBottomHeight[0];
                            layoutParamsSlide[0].topMargin = maxTop;
                            layoutParamsA[0].topMargin = maxTop + sliderHeight;
                            isFirstBottom[0] = false;
                        }

                        slider.setLayoutParams(layoutParamsSlide[0]);
                        webViewA.setLayoutParams(layoutParamsA[0]);
                        webViewB.setLayoutParams(layoutParamsB[0]);

                        // Stored after applying, so the next move adds only its own offset.
                        lastTouchY = (int) event.getRawY();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onPageShown(View convertView, int position) {
        // Out-of-range positions or a missing question list leave the page untouched.
        if (questions == null || position < 0 || position >= questions.size()) {
            return;
        }

        YQQWebView webViewA = convertView.findViewById(R.id.original_web);
        YQQWebView webViewB = convertView.findViewById(R.id.material_web);
        ImageView slider = convertView.findViewById(R.id.slider);

        convertView.findViewById(R.id.parent).setVisibility(View.VISIBLE);
        try {
            final YQQuestion question = questions.get(position);
            JSONObject questionJson = new JSONObject(YQGsonUtils.toJson(question));
            // If online with images not yet cached, the question is sent as is. Otherwise
            // imagePath is set on the stored question and it is serialized again. The two metaData
            // flags are passed as quoted strings.
            if (NetworkUtils.isConnected() && !ImageCacheUtils.allImagesCached(questionJson.toString())) {
                webViewA.loadUrl("javascript:init(" + questionJson + ", '" + metaData.isHtmlJudge() + "', '" + metaData.isHtmlShowExplain() + "')");
            } else {
                question.setImagePath(imagePath);
                questionJson = new JSONObject(YQGsonUtils.toJson(question));
                webViewA.loadUrl("javascript:init(" + questionJson + ", '" + metaData.isHtmlJudge() + "', '" + metaData.isHtmlShowExplain() + "')");
            }

            // Defaults: both web views fill the page and the slider wraps its content.
            RelativeLayout.LayoutParams layoutParamsA = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams layoutParamsSlide = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Questions with material also show the material web view.
            if (question.getMaterialId() != 0) {
                webViewB.loadUrl("javascript:init(" + questionJson + ", '" + metaData.isHtmlJudge() + "', '" + metaData.isHtmlShowExplain() + "')");
                // pageCursor records the material id last laid out. A new id resets the split to
                // the AppConstants defaults and saves the params in the controller's holders. The
                // same id reuses the saved params, which a drag has edited in place.
                if (state.pageCursor != question.getMaterialId()) {
                    state.pageCursor = question.getMaterialId();
                    layoutParamsB.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
                    layoutParamsSlide.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParamsSlide.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
                    layoutParamsA.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_63;
                    state.buttonParamsHolder[0] = layoutParamsSlide;
                    state.topParamsHolder[0] = layoutParamsA;
                    state.bottomParamsHolder[0] = layoutParamsB;
                    webViewA.setLayoutParams(layoutParamsA);
                    slider.setLayoutParams(layoutParamsSlide);
                    webViewB.setLayoutParams(layoutParamsB);
                } else {
                    // Holders may still be empty, and then the views keep their current params.
                    if (state.buttonParamsHolder[0] != null) {
                        slider.setLayoutParams(state.buttonParamsHolder[0]);
                        webViewA.setLayoutParams(state.topParamsHolder[0]);
                        webViewB.setLayoutParams(state.bottomParamsHolder[0]);
                    }
                }
            } else {
                // Without material the question view fills the page, and the material view's
                // params are not changed.
                webViewA.setLayoutParams(layoutParamsA);
            }
            // Rebinding replaces the previous touch listener, so the close heights and first-hit
            // flags start over each time the page is shown.
            bindSliderDrag(slider, webViewA, webViewB);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Font size defaults to 1 when none has been saved.
        int fontSize = PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 1);
        webViewA.refresh();
        webViewA.loadUrl("javascript:fsize_change(" + fontSize + ")");
    }

    /**
     * Nothing is done on update or bind; all setup happens in the constructor and onPageShown.
     */
    @Override
    public void onPageUpdate(View convertView, int position, int newPosition) {

    }

    @Override
    public void onPageBind(View convertView, int position) {

    }
}
