/*
 * Shows each learning material of a list as a page with a WebView inside a scroll view, and drives
 * the page's bundled HTML in both directions. Binding a row fetches the full material from the
 * level repository and stores it as the WebView tag. It then loads the material.html asset. When
 * the page finishes, the adapter passes the material JSON, the card's background URL and the next
 * item's subject to the page's JavaScript init function. The page calls back through
 * prompt(message, json), and the chrome client turns each message into a repository request, a
 * route navigation or a listener call. A touch listener on the scroll view reports through
 * NextListener when a drag ends at the bottom. The material field and the scroll counter are
 * shared by every row.
 */
package com.zalravia.map.card;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQContinueSlideScrollView;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository;
import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call casts mContext to YQBaseActivity, so the adapter throws ClassCastException unless its
 * context is that activity type.
 */
public class YQLearnCardDetailAdapter extends BaseQuickAdapter<YQMaterial, BaseViewHolder> {

    /**
     * Both repositories are taken once at construction. The feedback requests instead fetch a new
     * map function repository from Injection on each call.
     */
    private YQMapLevelRepository mapLevelRepository;
    private YQMapFunctionRepository mapFunctionRepository;
    /**
     * Shared by every row. The query, live, feedback and suggestion paths read it, so each writer
     * sets it to the right page's material just before use.
     */
    private YQMaterial material;

    private NextListener nextListener;
    private ExerciseListener exerciseListener;
    /**
     * Read once from the night mode state when the adapter is built. Because it is public, a
     * change only affects pages set up after it, where it picks the mode=1 asset URL.
     */
    public boolean modeFlag;
    public boolean learnSettingEnabled;

    /**
     * The card's own JSON. It supplies bg_url to the page, id and version for the ad exposure and
     * ad link, and link for the ad route. It is also parsed as a whole into a YQAd.
     */
    private JSONObject cardData;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP. It is an adapter field, so the touch
     * listeners of all pages share one counter.
     */
    private int scrollTouchCount = 0;

    public YQLearnCardDetailAdapter(JSONObject cardData) {
        super(R.layout.item_learn_card);
        this.cardData = cardData;
        this.modeFlag = AppState.getInstance().isNightMode();
        this.mapLevelRepository = Injection.provideMapLevelRepository();
        this.mapFunctionRepository = Injection.provideMapFunctionRepository();
        learnSettingEnabled = AppContext.getInstance().isReady();
    }

    @SuppressLint("NewApi")
    @Override
    protected void convert(final BaseViewHolder holder, final YQMaterial item) {
        // The field holds the item bound or loaded most recently. The feedback, suggestion and
        // live handlers first set it to the material their own page loaded.
        material = item;
        // Both views belong to the holder being bound, so the closures below work on this row even
        // after the field material points to another row.
        final YQContinueSlideScrollView scrollView = holder.getView(R.id.card_scroll_view);
        final WebView contentWebView = holder.getView(R.id.card_web_view);
        // A reload has to reset material to this row's item first, because loadMaterial queries
        // with the field, and another row or a finished load may have replaced it.
        holder.getView(R.id.button_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                material = item;
                loadMaterial(scrollView, contentWebView, holder);
            }
        });

        loadMaterial(scrollView, contentWebView, holder);
    }

    private void reportAdExposure(int id, int version) {
        Injection.provideMessageRepository()
                .adExposure(id, version);
    }

    private void reportFeedbackExposure(){
        ((YQBaseActivity) mContext).showLoading();
        Injection.provideMapFunctionRepository()
                .getRecruitmentTextBookFeedbackExposure(material.getMaterial().getId(), material.getMaterial().getVersion(), new YQResponseCallback() {

                    @Override
                    public void onFailure(ApiException error) {
                        ((YQBaseActivity) mContext).showRequestError(mContext, error);
                    }

                    @Override
                    public void onSuccess() {
                        ((YQBaseActivity) mContext).hideLoading();
                    }
                });
    }

    /**
     * Loading is shown first and hidden on every path. With no network the scroll view is hidden
     * and the inc_card_no_date view is shown instead, and no request is made. The same swap
     * happens when the query fails.
     */
    private void loadMaterial(final YQContinueSlideScrollView scrollView, final WebView contentWebView, final BaseViewHolder holder) {
        ((YQBaseActivity) mContext).showLoading();
        if (!NetworkUtils.isNetworkAvailable()) {
            ((YQBaseActivity) mContext).hideLoading();
            holder.getView(R.id.card_scroll_view).setVisibility(View.GONE);
            holder.getView(R.id.inc_card_no_date).setVisibility(View.VISIBLE);
        } else {
            // JavaScript must be on before the asset loads, because the page is driven by
            // javascript:init calls and answers through prompt().
            contentWebView.getSettings().setJavaScriptEnabled(true);
            mapLevelRepository.getMaterialQuery(material, new YQMapLevelDataSource.GetMaterialQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException error) {
                    ((YQBaseActivity) YQLearnCardDetailAdapter.this.mContext).hideLoading();
                    holder.getView(R.id.card_scroll_view).setVisibility(View.GONE);
                    holder.getView(R.id.inc_card_no_date).setVisibility(View.VISIBLE);
                    ((YQBaseActivity) mContext).showRequestError(mContext, error);
                }

                @Override
                public void onMaterialQueryLoaded(YQMaterial material2) {
                    // The loaded material is also stored as the WebView tag. onJsPrompt reads it
                    // back, so a page's callbacks act on its own material even after the shared
                    // field has moved to another row.
                    material = material2;
                    contentWebView.setTag(material2);
                    try {
                        ((YQBaseActivity) mContext).hideLoading();
                        holder.getView(R.id.card_scroll_view).setVisibility(View.VISIBLE);
                        holder.getView(R.id.inc_card_no_date).setVisibility(View.GONE);
                        // The inner material is turned into JSON by Gson and then parsed into a
                        // JSONObject. A JSONException is only printed, which leaves the page
                        // visible but never set up.
                        setupWebView(scrollView, contentWebView, holder, new JSONObject(YQGsonUtils.toJson(material2.getMaterial())));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void setupWebView(final YQContinueSlideScrollView scrollView, final WebView contentWebView, final BaseViewHolder holder, final JSONObject materialData) {
        new EntryPagerListeners(contentWebView, null);
        contentWebView.setWebChromeClient(createChromeClient(holder));

        // A new client is installed on every load. The init call and the touch listener below are
        // therefore set up again after each reload.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressLint({"NewApi", "ClickableViewAccessibility"})
            public void onPageFinished(WebView webView, String url) {
                // the last card gets no next subject
                if (YQLearnCardDetailAdapter.this.getData().size() - 1 == holder.getAdapterPosition()) {
                    // The JSONObject is joined into the string through its toString, so it reaches
                    // JavaScript as an object literal. optString returns "" when bg_url is
                    // missing, and quote turns that into a valid string literal.
                    contentWebView.loadUrl("javascript:init(" + materialData + ", "
                            + JSONObject.quote(cardData.optString("bg_url")) + ")");
                } else {
                    // Example: in a list of three, position 1 calls init with the subject of item
                    // 2 as the third argument, and position 2 takes the two-argument branch above.
                    contentWebView.loadUrl("javascript:init(" + materialData + ", "
                            + JSONObject.quote(cardData.optString("bg_url")) + ", "
                            + JSONObject.quote(String.valueOf(getData().get(holder.getAdapterPosition() + 1).getSubject())) + ")");
                }

                LogUtils2.logError("]]]]]" + LocaleManager.getInstance().getLocaleTag() + "20");

                // Sent each time a page finishes loading, so every reload of a row reports the
                // card's exposure again.
                reportAdExposure(cardData.optInt("id"), cardData.optInt("version"));

                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // A plain tap has no MOVE events, so the counter stays 0 and the UP branch
                        // below does nothing. Only drags are judged.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            scrollTouchCount += 1;
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (scrollTouchCount > 0) {
                                scrollTouchCount = 0;
                                // The drag ended at the bottom when the visible bottom edge equals
                                // the child's height. Example: child 2000, view height 800, no
                                // padding, so only scrollY 1200 matches. The test is exact
                                // equality.
                                if ((scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom()) == scrollView.getChildAt(0).getHeight()) {
                                    // Last row: the listener gets false and a no-next toast is
                                    // shown. Offline: only a toast is shown and the listener is
                                    // not called. Otherwise the listener gets true.
                                    if (holder.getAdapterPosition() == getData().size() - 1) {
                                        nextListener.onNextMaterial(false);
                                        ToastUtils.s(mContext, mContext.getResources().getString(R.string.no_next));
                                    } else if (!NetworkUtils.isNetworkAvailable()) {
                                        ToastUtils.s(mContext, mContext.getResources().getString(R.string.no_network_message));
                                    } else {
                                        nextListener.onNextMaterial(true);
                                    }
                                } else {
                                    nextListener.onNextMaterial(false);
                                }
                            }
                        }
                        // Returning false lets the scroll view keep handling every event, so the
                        // counting never blocks scrolling.
                        return false;
                    }
                });
            }

            // Every navigation the page starts is sent to an ACTION_VIEW intent. Returning true
            // stops the WebView from loading it itself, even when no activity accepts it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//opening links externally in default browser
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mContext.startActivity(webIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        if (modeFlag) {
            contentWebView.loadUrl("file:///android_asset/html/material.html?mode=1");
        } else {
            contentWebView.loadUrl("file:///android_asset/html/material.html");
        }
    }

    @SuppressLint("WrongConstant")
    public WebChromeClient createChromeClient(final BaseViewHolder holder) {
        return new WebChromeClient() {
            private CustomViewCallback customViewCallback = null;
            // There is one per chrome client, so one per page load. It keeps the last mapped
            // feedback score for a later moreSuggest message and is 0 until a feedback message
            // arrives.
            private int feedbackScore;

            // Both overrides are empty, so a custom view such as a fullscreen video is never
            // shown.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }

            // The page passes the action in message and a JSON string in defaultValue. Invalid
            // JSON throws into the catch and does nothing. Each path cancels the result and
            // returns true, so no native prompt dialog appears.
            @Override
            public boolean onJsPrompt(WebView view, final String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    final JSONObject data = new JSONObject(defaultValue);
                    LogUtils2.logError(message + "==" + data.toString());
                    // This restores the shared field to this page's material before any handler
                    // reads it. Without it, a message from one page could act on another row's
                    // material.
                    if (view.getTag() instanceof YQMaterial) {
                        material = (YQMaterial) view.getTag();
                    }
                    // Offline, no message is handled at all; only the network toast is shown.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.s(mContext, mContext.getResources().getString(R.string.no_network_message));
                    } else {
                        switch (message) {
                            case "live":
                                String code = data.optString("code");
                                // A coming-soon course gets an early return. It still cancels the
                                // result, because it skips the cancel at the end.
                                if (code.equals("comingsoon")) {
                                    ((YQBaseActivity) mContext).showMessageRes(R.string.prompt, R.string.course_is_coming);
                                    result.cancel();
                                    return true;
                                }
                                // The live request uses the outer material's getId, while the
                                // feedback calls use the inner getMaterial().getId().
                                mapLevelRepository.getMaterialLive(material.getId(), code, new YQMapLevelDataSource.GetMaterialLiveCallback() {
                                    @Override
                                    public void onDataNotAvailable(ApiException error) {
                                        ((YQBaseActivity) mContext).showToastMessage(error.getMessage());
                                    }

                                    @Override
                                    public void onMaterialLiveLoaded(String url) {
                                        openLiveCourse(url, mContext.getString(R.string.live_course));
                                    }
                                });
                                break;
                            case "exam":
                                // optInt returns 0 when code is missing or not numeric, and that 0
                                // is sent as the exam id.
                                int examId = data.optInt("code");
                                final String examTitle = data.optString("title");
                                mapFunctionRepository.getExamLog(examId, new YQMapFunctionDataSource.GetExamLogCallback() {

                                    @Override
                                    public void onDataNotAvailable(ApiException error) {
                                        ((YQBaseActivity) mContext).showToastMessage(error.getMessage());
                                    }

                                    @Override
                                    public void onExamLogLoaded(YQExamLogModel examLogModel) {
                                        ArrayList<YQQuestion> questions = examLogModel.getQuestions();
                                        // A log with no questions opens the result page. Otherwise
                                        // its questions open an exercise under the page's title.
                                        if (questions.size() == 0) {
                                            openExamResult(examLogModel);
                                        } else {
                                            openExercise(examTitle, questions);
                                        }
                                    }
                                });
                                break;
                            case "ad":
                                // The ad comes from the card's JSON, not from the prompt data, so
                                // every ad message on this card opens the same ad.
                                YQAd ad = YQGsonUtils.fromJson(cardData, YQAd.class);
                                if (ad.isQQGroup()) {
                                    ((YQBaseActivity) mContext).showQQGroupDialog(ad, "知识卡片图片广告");
                                } else {
                                    openAdLink(cardData.optString("link"), cardData.optInt("id"), cardData.optInt("version"));
                                }
                                break;
                            case "image":
                                String imageUrl = data.optString("url");
                                ((YQBaseActivity) mContext).navigateImage("YQCardDetailActivity", imageUrl);
                                break;
                            case "feedback":
                                // The page index is turned into a score: 1 becomes 5, 2 becomes 3,
                                // and any other value becomes 0, including a missing index, which
                                // optInt reads as 0.
                                int score = data.optInt("index");
                                feedbackScore = score;
                                if(feedbackScore == 1) {
                                    feedbackScore = 5;
                                } else if (feedbackScore == 2) {
                                    feedbackScore = 3;
                                } else {
                                    feedbackScore = 0;
                                }
                                submitFeedback(feedbackScore);
                                break;
                            case "moreSuggest":
                                // This uses the score from the last feedback message on this same
                                // page load, or 0 if none came.
                                openMoreSuggest(feedbackScore);
                                break;
                            case "FeedbackExpose":
                                reportFeedbackExposure();
                                break;
                            case "exercise":
                                if (exerciseListener != null) {
                                    exerciseListener.onExercise();
                                }
                                break;
                            case "nextMaterial":
                                // Unlike the touch path, this skips the last-row and
                                // network-at-bottom checks and always passes true.
                                nextListener.onNextMaterial(true);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result.cancel();
                return true;
            }
        };
    }

    /**
     * A link the deep link matcher accepts is handled by matchDeepLink. Otherwise the link opens
     * in the web view route with sharing on and the ad id attached.
     */
    private void openAdLink(String link, int id, int version){
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(mContext, "知识卡片图片广告", new YQAd(id, version));
        if (!adsDeepLinkActivity.matchDeepLink(link)) {
            ARouter.getInstance()
                    .build("/base/web_view")
                    .withString("URL", link)
                    .withInt("INTENT_AD_ID", id)
                    .withBoolean("INTENT_SHARE", true)
                    .withString("INTENT_FORWARD_TAG", "知识卡片图片广告")
                    .navigation();
        }
    }

    private void openExercise(String examTitle, ArrayList<YQQuestion> questionArrayList) {
        // Locales in the H5 render list go to /exam/exercise and all others go to
        // /exam/exercise/test. Both routes carry the same extras.
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(LocaleManager.getCurrentLocale())) {
            ARouter.getInstance()
                    .build("/exam/exercise")
                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                    .withParcelableArrayList("INTENT_EXAM_QUESTIONS", questionArrayList)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/exam/exercise/test")
                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                    .withParcelableArrayList("INTENT_EXAM_QUESTIONS", questionArrayList)
                    .navigation();
        }
    }

    /**
     * The result route only carries the forward tag. The exam log itself is handed over as a JSON
     * string in StudyDataManager's tag. If serialization fails, the tag is left unchanged and
     * navigation still happens.
     */
    private void openExamResult(YQExamLogModel examLogModel) {
        try {
            StudyDataManager.getInstance()
                    .setTag(new JSONObject(YQGsonUtils.toJson(examLogModel)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ARouter.getInstance()
                .build("/exam/result")
                .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                .navigation();
    }

    private void openMoreSuggest(int feedbackScore) {
        // This navigates through the activity with request code 84, so the outcome comes back to
        // that activity's onActivityResult and not to this adapter.
        ARouter.getInstance().build("/mission/feed_back")
                .withString("CHAPTER_NAME", material.getMaterial().getName())
                .withInt("MATERIAL_ID", material.getMaterial().getId())
                .withInt("INTENT_VERSION", material.getMaterial().getVersion())
                .withInt("INTENT_SCORE", feedbackScore)
                .withInt("INTENT_SOURCE", 3)
                .navigation((YQBaseActivity) mContext, 84);
    }

    private void openLiveCourse(String url, String title) {
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(mContext, "material_live_card_detail", null);
        // The matcher is built with a null ad. URLs it does not match open in the web view route
        // titled as a live course.
        if (!adsDeepLinkActivity.matchDeepLink(url)) {
            ARouter.getInstance()
                    .build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", "material_live_card_detail")
                    .withString("URL", url)
                    .withString("TITLE_NAME", title)
                    .navigation();
        }
    }

    private void submitFeedback(int feedbackScore) {
        // The material is captured before the async call, so a failure is saved against the
        // material that was sent, even if the shared field changes in the meantime.
        final YQMaterial target = material;
        ((YQBaseActivity)mContext).showLoading();
        Injection.provideMapFunctionRepository()
                .getRecruitmentTextBookFeedback(target.getMaterial().getId(), target.getMaterial().getVersion(),
                        feedbackScore, 3, null, new YQResponseCallback() {

                            @Override
                            public void onFailure(ApiException error) {
                                ((YQBaseActivity)mContext).hideLoading();
                                // A failed submission is kept locally in QuestionDatabase with the
                                // same id, version, score and source value 3.
                                QuestionDatabase.getInstance().saveMaterialCardFeed(target.getMaterial().getId(),
                                        target.getMaterial().getVersion(), feedbackScore, 3);
                            }

                            @Override
                            public void onSuccess() {
                                ((YQBaseActivity)mContext).hideLoading();
                            }
                        });
    }


    public void setExerciseListener(ExerciseListener exerciseListener) {
        this.exerciseListener = exerciseListener;
    }

    public void setNextListener(NextListener nextListener) {
        this.nextListener = nextListener;
    }

    /**
     * The touch listener passes true when the user dragged to the bottom with a next item and
     * network, and false otherwise. The nextMaterial message always passes true.
     */
    public interface NextListener {
        void onNextMaterial(boolean showDialog);
    }

    /**
     * Only onExercise is called by this adapter, and only when a listener has been set.
     */
    public interface ExerciseListener {
        void onExercise();
        void onStage();
    }
}
