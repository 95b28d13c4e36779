/*
 * Shows the learning cards of one level, one card at a time, in a web view. It can also move on to
 * the card list of the neighbouring level. The card list, ids and start position come from the
 * intent and StudyDataManager in initData, and loadMaterial then fetches the full card at position
 * and hands its JSON to a bundled page. The page calls back through JavaScript prompts, which
 * createWebChromeClient dispatches by message name to live courses, exams, ads, feedback,
 * practice, stage challenges and image viewing. Text-to-speech reads the card's text, with
 * speechListener and playFailCheck keeping the listen button in step. Per-card reading time,
 * scroll progress, playback and feedback are gathered by recordLearnProgress into recordMaterials
 * and submitted on every pause.
 */
package com.zalravia.map.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AccountUtils;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.YQTextToSpeechManager;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.base.view.YQScrollWebView;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQContentElementModel;
import com.zalravia.logicprocessor.model.mission.YQContentModel;
import com.zalravia.logicprocessor.model.mission.YQDocumentContentModel;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionPracticeBean;
import com.zalravia.logicprocessor.model.mission.YQRecordMaterial;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.user.YQMaterialExercise;
import com.zalravia.logicprocessor.model.user.YQMaterialStageMode;
import com.zalravia.logicprocessor.model.user.YQMaterialTrainingMode;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.challenge.challengedetail.YQChallengeDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Opened through the router by this path. The ids, start position and flags it needs all arrive as
 * intent extras read in initData.
 */
@Route(
    path = "/card/card_learn_details"
)
public class YQLearnCardDetailsActivity extends YQBaseActivity implements YQLearnCardDetailAdapter.ExerciseListener,
        View.OnClickListener {
    /**
     * Card now shown, replaced on each successful query in loadMaterial and null until the first
     * one returns. Feedback, logging and progress recording read its inner material.
     */
    private YQMaterial material;
    /**
     * Ad data parsed from the INTENT_AD extra. It is an empty object when the extra is missing, so
     * optString and optInt reads on it give empty or zero defaults.
     */
    private JSONObject adObject;
    private TextView previousView;
    private TextView nextView;
    private YQMap map;
    private YQChapter chapter;
    /**
     * Set to true on each forward move to a later card, either from the next button or turnPage.
     */
    private boolean pageTurned;
    private YQLevel level;
    private DelayedTrigger loadingTrigger;
    private int missionId;
    private int chapterId;
    /**
     * Filled by updatePreviousButton when the first card is shown and opened by the previous
     * button when its label is the level label.
     */
    private YQLevel previousLevel;
    private int realLevelId;
    /**
     * Filled by updateNextButton on the last card and opened by the next button when its label is
     * the next-level label.
     */
    private YQLevel nextLevel;
    /**
     * Chapter-local level id used with getLevelById. The neighbouring levels are looked up as
     * levelId minus one and levelId plus one.
     */
    private int levelId;
    /**
     * Text read aloud for the current card, rebuilt by collectSpeechText on every load. Its length
     * is also reported as the card's word count.
     */
    private String speechText;
    private String forwardTag;
    private int realChapterId;
    private boolean learnCardLevel;
    private YQMaterialExercise exercise;
    private ImageView listenView;
    private YQScrollWebView webView;
    private LottieAnimationView playingView;
    private RelativeLayout noDataLayout;
    private YQTextToSpeechManager ttsManager;
    private TextView titleView;
    private Handler handler;
    /**
     * Progress records waiting to be sent. recordLearnProgress appends to it, and only a
     * successful submit in onPause removes entries.
     */
    private ArrayList<YQRecordMaterial> recordMaterials;
    private Disposable disposable;
    /**
     * This screen's own copy of the shared card list. position indexes into it, and loadMaterial
     * treats any index outside it as no data.
     */
    private List<YQMaterial> materials = new ArrayList<>();
    private int position = 0;
    private boolean navigating = false;
    /**
     * True when a listen tap should start speech from the beginning. It is false while speaking or
     * paused, so a tap resumes instead.
     */
    private boolean readyToSpeak = true;
    /**
     * Cleared before each speak call and set by the start callback. playFailCheck reads it three
     * seconds after the tap.
     */
    private boolean speechStarted = false;
    /**
     * Number of content items on the current card that look like links or image data, reported as
     * the image count.
     */
    private int imageCount = 0;
    /**
     * Set by any listen tap, reported as isPlayed and cleared after each record.
     */
    private boolean played = false;
    /**
     * -1 means no feedback was given for this card, so recordLearnProgress leaves the textbook
     * feedback unset.
     */
    private int feedbackScore = -1;
    /**
     * Server time in seconds when timing of the current card began. It is reset in onResume and
     * after each record.
     */
    private long startTime = 0L;
    /**
     * Share of the card seen, 0 to 100. It comes from the scroll listener or from the first
     * estimate in updateScrollProgress.
     */
    private int scrollProgress = 0;
    /**
     * Comes from the FROM_SUBJECT extra. It selects which exercise stats a level reports and
     * tightens the neighbour checks in the button updates.
     */
    private boolean fromSubject = false;
    private int pageState = 0;
    // 0 turns to the next card, 1 to the previous one
    private int pageDirection = 0;
    /**
     * Both callbacks move to the UI thread with runOnUiThread before changing the listen icon and
     * the playing animation.
     */
    private final YQTextToSpeechManager.SpeechListener speechListener = new YQTextToSpeechManager.SpeechListener() {
        // Puts the button back to its start state, so the next tap speaks the text from the
        // beginning again.
        private void onSpeechFinished() {
            YQLearnCardDetailsActivity.this.readyToSpeak = true;
            YQLearnCardDetailsActivity.this.playingView.clearAnimation();
            // 8 is View.GONE and 0 is View.VISIBLE, the values used for visibility throughout this
            // class.
            YQLearnCardDetailsActivity.this.playingView.setVisibility(8);
            YQLearnCardDetailsActivity.this.listenView.setVisibility(0);
            YQLearnCardDetailsActivity.this.listenView.setImageResource(com.zalravia.R.drawable.ic_study_card_listen);
        }

        // With speechStarted true, the pending failure check stays silent. With readyToSpeak
        // false, the next listen tap resumes instead of restarting.
        private void onSpeechStarted() {
            YQLearnCardDetailsActivity.this.readyToSpeak = false;
            YQLearnCardDetailsActivity.this.speechStarted = true;
            YQLearnCardDetailsActivity.this.listenView.setVisibility(8);
            YQLearnCardDetailsActivity.this.playingView.setVisibility(0);
            YQLearnCardDetailsActivity.this.playingView.playAnimation();
        }

        @Override
        public void onFinish() {
            YQLearnCardDetailsActivity.this.runOnUiThread(() -> onSpeechFinished());
        }

        @Override
        public void onStart() {
            YQLearnCardDetailsActivity.this.runOnUiThread(() -> onSpeechStarted());
        }
    };
    // reports a failure when speech has not started in time
    private final Runnable playFailCheck = new Runnable() {
        @Override
        public void run() {
            if (!YQLearnCardDetailsActivity.this.speechStarted) {
                YQLearnCardDetailsActivity.this.showToast("播放失败");
            }
        }
    };

    /**
     * Pauses speech but leaves readyToSpeak false, so the next listen tap calls resume. The pause
     * icon then replaces the listen icon.
     */
    private void pauseSpeech() {
        if (this.ttsManager != null) {
            this.ttsManager.pause();
        }
        this.playingView.clearAnimation();
        this.playingView.setVisibility(8);
        this.listenView.setVisibility(0);
        this.listenView.setImageResource(com.zalravia.R.drawable.ic_study_card_pause);
    }

    /**
     * Keeps the score for the next progress record and sends it with source 3. If the request
     * fails, the same score, id and version are saved in the local question database instead.
     */
    private void submitFeedback(final int score) {
        this.feedbackScore = score;
        showLoading();
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedback(this.material.getMaterial().getId(), this.material.getMaterial().getVersion(), score, 3, null, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                YQLearnCardDetailsActivity.this.hideLoading();
            }

            @Override
            public void onFailure(ApiException exception) {
                YQLearnCardDetailsActivity.this.hideLoading();
                QuestionDatabase.getInstance().saveMaterialCardFeedback(YQLearnCardDetailsActivity.this.material.getMaterial().getId(), YQLearnCardDetailsActivity.this.material.getMaterial().getVersion(), score, 3);
            }
        });
    }

    /**
     * Acts only when the card has text to read. A card without readable text keeps the listen
     * button hidden, as loadMaterial left it.
     */
    private void resetListenState() {
        if (!TextUtils.isEmpty(this.speechText)) {
            this.readyToSpeak = true;
            this.listenView.setVisibility(0);
            this.listenView.setImageResource(com.zalravia.R.drawable.ic_study_card_listen);
            this.playingView.clearAnimation();
            this.playingView.setVisibility(8);
        }
    }

    /**
     * Logs a listen tap with the page parameters plus the current card's id. It needs material to
     * be loaded.
     */
    private void logListenClick() {
        Map<String, String> logParams = getPageParams();
        logParams.put("material_id", String.valueOf(this.material.getMaterial().getId()));
        ActiveLogHelper.logWithParams(5404, logParams);
    }

    private void markPageTurned() {
        this.pageTurned = true;
    }

    /**
     * Builds the exercise summary that setupWebView and onRestart pass to the page. With no level,
     * nothing is rebuilt and exercise keeps its earlier value, which is null at first.
     */
    private void buildExercise() {
        if (this.level == null) {
            return;
        }
        this.exercise = new YQMaterialExercise();
        List<YQExerciseQuestionStats.Stats.TypeStats> exerciseStatsList = this.level.getExercises(this.fromSubject);
        if (!exerciseStatsList.isEmpty()) {
            YQMaterialTrainingMode trainingModel = new YQMaterialTrainingMode();
            // exercise type with the most questions first
            Collections.sort(exerciseStatsList, (first, second) -> second.getCount() - first.getCount());
            // Example: counts 4, 10 and 7 sort to 10, 7 and 4, so the type with 10 questions is
            // used, and its finished count is its wrong plus correct answers.
            trainingModel.setQuestionCount(exerciseStatsList.get(0).getCount());
            trainingModel.setFinishedCount(exerciseStatsList.get(0).getWrong() + exerciseStatsList.get(0).getCorrect());
            trainingModel.setType(exerciseStatsList.get(0).getType());
            this.exercise.setTrainingMode(trainingModel);
        }
        YQMaterialStageMode stageModel = new YQMaterialStageMode();
        stageModel.setQuestionCount(this.level.getQuestions());
        stageModel.setGotStars(this.level.getStar());
        // With level challenges on, the stage is marked locked when the current level is more than
        // one place past the last unlocked level.
        if (StudyDataManager.getInstance().isLevelChallengeOn()) {
            stageModel.setLocked(!isCurrentLevelReachable());
        }
        this.exercise.setStageMode(stageModel);
        this.exercise.setLevelName(this.level.getName());
    }

    /**
     * On the last card the button changes to a move to the next level. It stays enabled only if a
     * chapter exists, level levelId+1 exists, the current level is not type 2, the next level has
     * materials and, when opened from a subject, it has a real exercise.
     */
    private void updateNextButton() {
        if (this.position >= this.materials.size() - 1) {
            this.nextView.setText(com.zalravia.R.string.next_level_card);
            if (this.chapter == null) {
                this.nextView.setEnabled(false);
                return;
            }
            this.nextLevel = this.chapter.getLevelById(this.levelId + 1);
            if (this.nextLevel == null) {
                this.nextView.setEnabled(false);
                return;
            }
            if (this.level.getType() == 2) {
                this.nextView.setEnabled(false);
                return;
            }
            if (!this.nextLevel.hasMaterials()) {
                this.nextView.setEnabled(false);
                return;
            }
            List<YQExerciseQuestionStats.Stats.TypeStats> levelExercises = this.nextLevel.getExercises(this.fromSubject);
            // True for two or more exercise types, or for one type that is not a learn card. For
            // example, a single learn-card type gives false.
            boolean hasExercise = levelExercises.size() > 1 || (levelExercises.size() == 1 && !levelExercises.get(0).isLearnCard());
            if (this.fromSubject && !hasExercise) {
                this.nextView.setEnabled(false);
                return;
            }
        } else {
            this.nextView.setText(com.zalravia.R.string.the_next);
        }
        // Reached for every card before the last, and for a last card whose next level passed
        // every check above.
        this.nextView.setEnabled(true);
    }

    /**
     * Mirrors updateNextButton for the first card, using level levelId-1. There is no level-type
     * check here, so a type 2 current level can still go back.
     */
    private void updatePreviousButton() {
        if (this.position <= 0) {
            this.previousView.setText(com.zalravia.R.string.previous_level);
            if (this.chapter == null) {
                this.previousView.setEnabled(false);
                return;
            }
            this.previousLevel = this.chapter.getLevelById(this.levelId - 1);
            if (this.previousLevel == null) {
                this.previousView.setEnabled(false);
                return;
            }
            if (!this.previousLevel.hasMaterials()) {
                this.previousView.setEnabled(false);
                return;
            }
            List<YQExerciseQuestionStats.Stats.TypeStats> levelExercises = this.previousLevel.getExercises(this.fromSubject);
            boolean hasExercise = levelExercises.size() > 1 || (levelExercises.size() == 1 && !levelExercises.get(0).isLearnCard());
            if (this.fromSubject && !hasExercise) {
                this.previousView.setEnabled(false);
                return;
            }
        } else {
            this.previousView.setText(com.zalravia.R.string.previous);
        }
        this.previousView.setEnabled(true);
    }

    // gathers the readable text for speech and counts the image entries
    private void collectSpeechText() {
        // Reset because the count is rebuilt from scratch for every card.
        this.imageCount = 0;
        StringBuilder contentStringBuilder = new StringBuilder();
        for (YQDocumentContentModel documentContentModel : this.material.getMaterial().getDocumentContentList()) {
            List<YQContentElementModel> contentElementList = documentContentModel.getContentElementList();
            if (contentElementList == null) {
                continue;
            }
            for (YQContentElementModel contentElementModel : contentElementList) {
                List<YQContentModel> contentModels = contentElementModel.getContent();
                if (contentModels == null) {
                    continue;
                }
                // Index of the last item in this element, so a full stop is added only after the
                // element's last text piece.
                int count = contentModels.size() - 1;
                for (int i = 0; i < contentModels.size(); i++) {
                    String contentString = contentModels.get(i).getText();
                    if (!TextUtils.isEmpty(contentString)) {
                        String trimmed = contentString.trim();
                        if (!TextUtils.isEmpty(trimmed)) {
                            // Items that look like URLs or image data are counted as images and
                            // left out of the spoken text.
                            if (trimmed.startsWith("http")) {
                                this.imageCount++;
                            } else if (trimmed.startsWith("https")) {
                                this.imageCount++;
                            } else if (trimmed.contains("data:")) {
                                this.imageCount++;
                            } else if (trimmed.contains("image/")) {
                                this.imageCount++;
                            } else if (trimmed.contains("/png")) {
                                this.imageCount++;
                            } else {
                                // The untrimmed text is appended, so spacing inside the piece is
                                // kept for speech.
                                contentStringBuilder.append(contentString);
                                // Example: text pieces 'A' and 'B' in one element give 'AB。'. A
                                // last piece that already ends with '。' gets no second mark.
                                if (i == count && !contentString.endsWith("。")) {
                                    contentStringBuilder.append("。");
                                }
                            }
                        }
                    }
                }
            }
        }
        this.speechText = contentStringBuilder.toString();
        // The listen button appears only when some text was gathered. Otherwise it stays hidden
        // from the start of loadMaterial.
        if (!TextUtils.isEmpty(this.speechText)) {
            this.readyToSpeak = true;
            this.listenView.setVisibility(0);
            this.listenView.setImageResource(com.zalravia.R.drawable.ic_study_card_listen);
        }
    }

    /**
     * Stores the questions in StudyDataManager before opening the challenge screen. The intent
     * itself carries only ids, the chapter name and submitId.
     */
    private void startChallenge(ArrayList<YQQuestion> questions, int submitId) {
        StudyDataManager.getInstance().setChallengeQuestions(questions);
        openChallengeDetail(this.chapterId, TextUtils.isEmpty(this.chapter.getName()) ? "无效数据" : this.chapter.getName(), this.levelId, this.missionId, this.level.getType(),
                this.level.getRealLevelId(), submitId);
    }

    /**
     * Also cancels the pending failure check, so a deliberate stop within three seconds of a tap
     * shows no failure toast.
     */
    private void stopTts() {
        if (this.ttsManager != null) {
            this.ttsManager.stop();
            this.handler.removeCallbacks(this.playFailCheck);
        }
    }

    /**
     * Moves by pageDirection: 0 goes forward and sets pageTurned, 1 goes back, and any other value
     * does nothing.
     */
    private void turnPage() {
        int direction = this.pageDirection;
        if (direction != 0) {
            if (direction == 1) {
                this.position--;
                loadMaterial();
            }
        } else {
            this.pageTurned = true;
            this.position++;
            loadMaterial();
        }
    }

    /**
     * Skips ads without a positive id. This covers the empty adObject used when no ad was passed,
     * since optInt then returns 0.
     */
    private void reportAdExposure(JSONObject ad) {
        int adId = ad.optInt("id");
        int adVersion = ad.optInt("version");
        if (adId <= 0) {
            return;
        }
        Injection.provideMessageRepository().adExposure(adId, adVersion);
    }

    /**
     * Records the card being left. It does nothing while the material or level is missing.
     * Progress 99 is reported as 100. Duration is server seconds since startTime: for example, a
     * start at 1000 and a leave at 1045 gives 45. The timer, progress, played flag and feedback are
     * then reset so the next card is measured on its own.
     */
    private void recordLearnProgress() {
        YQMaterial current = this.material;
        if (current != null && this.level != null && current.getMaterial() != null) {
            YQRecordMaterial.MaterialMetadata metadata = new YQRecordMaterial.MaterialMetadata();
            metadata.setMapId(this.missionId);
            metadata.setLevelId(this.levelId);
            metadata.setMaterialGroupId(this.level.getHasMaterials());
            metadata.setContentWordCount(!TextUtils.isEmpty(this.speechText) ? this.speechText.length() : 0);
            metadata.setContentImageCount(this.imageCount);
            if (this.feedbackScore != -1) {
                metadata.setTextbookFeedback(this.feedbackScore);
            }
            metadata.setIsPlayed(this.played ? 1 : 0);
            metadata.setVersion(this.material.getMaterial().getVersion());
            YQRecordMaterial recordMaterial = new YQRecordMaterial();
            recordMaterial.setMaterialId(this.material.getMaterial().getId());
            recordMaterial.setStartTime(String.valueOf(this.startTime));
            recordMaterial.setDuration(String.valueOf(TimeUtils.getInstance().getServerTimeSeconds() - this.startTime));
            recordMaterial.setProgress(this.scrollProgress == 99 ? 100 : this.scrollProgress);
            recordMaterial.setMetadata(metadata);
            this.scrollProgress = 0;
            this.played = false;
            this.feedbackScore = -1;
            this.startTime = TimeUtils.getInstance().getServerTimeSeconds();
            this.recordMaterials.add(recordMaterial);
        }
    }

    /**
     * Tells the server the feedback block was shown for this card and version. Only failures are
     * handled, through the shared API error handler.
     */
    private void reportFeedbackExposure() {
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedbackExposure(this.material.getMaterial().getId(), this.material.getMaterial().getVersion(), new YQResponseCallback() {
            @Override
            public void onFailure(ApiException exception) {
                YQLearnCardDetailsActivity.this.handleApiError(YQLearnCardDetailsActivity.this, exception);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    // 0: not tried, 1: tried without stars, 2: some stars, 3: full stars
    private int getLevelState(YQLevel level) {
        // An untried level returns 0 whatever its stars. For example, time 12.5 with 2 stars
        // returns 2, while time 0 with 3 stars returns 0.
        if (level.getElapsedTime() <= 0.0) {
            return 0;
        }
        if (level.getStar() >= 3) {
            return 3;
        }
        if (level.getStar() >= 1) {
            return 2;
        }
        if (level.getElapsedTime() > 0.0) {
            return 1;
        }
        return 0;
    }

    /**
     * Loads the card at position. When offline, with an empty list or with an out-of-range
     * position, it hides the web view and shows the no-data layout, whose reload button calls this
     * again.
     */
    private void loadMaterial() {
        if (NetworkUtils.isNetworkAvailable() && !this.materials.isEmpty()) {
            if (this.position >= 0 && this.position < this.materials.size()) {
                // Every load destroys the old web view and inflates the layout again through
                // initViews. Each card therefore starts in a fresh web view, and every view field
                // is reassigned.
                if (this.webView != null) {
                    this.webView.removeAllViews();
                    this.webView.destroy();
                    initViews();
                }
                if (this.webView == null) {
                    return;
                }
                // Both speech controls stay hidden until collectSpeechText decides whether the new
                // card has text.
                this.listenView.setVisibility(8);
                this.playingView.setVisibility(8);
                showLoading();
                // Settings are applied on every load because the web view was just recreated with
                // default settings.
                WebSettings webSettings = this.webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("UTF-8");
                webSettings.setAllowFileAccess(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                // Asks the level repository for the full card behind the list entry at position.
                // The web view is filled only from the callbacks below.
                Injection.provideMapLevelRepository().getMaterialQuery(this.materials.get(this.position), new YQMapLevelDataSource.GetMaterialQueryCallback() {
                    @Override
                    public void onDataNotAvailable(ApiException exception) {
                        // On failure the no-data layout is shown, and its reload button retries
                        // the same position.
                        YQLearnCardDetailsActivity.this.hideLoading();
                        YQLearnCardDetailsActivity.this.webView.setVisibility(8);
                        YQLearnCardDetailsActivity.this.noDataLayout.setVisibility(0);
                        YQLearnCardDetailsActivity.this.handleApiError(YQLearnCardDetailsActivity.this, exception);
                    }

                    @Override
                    public void onMaterialQueryLoaded(YQMaterial material) {
                        YQLearnCardDetailsActivity.this.hideLoading();
                        YQLearnCardDetailsActivity.this.material = material;
                        try {
                            Map<String, String> paramsMap = YQLearnCardDetailsActivity.this.getPageParams();
                            int materialId;
                            if (material != null && material.getMaterial() != null) {
                                materialId = material.getMaterial().getId();
                                paramsMap.put("material_id", String.valueOf(materialId));
                            } else {
                                materialId = 0;
                            }
                            // Event 5401 is logged only when tryMarkSeen returns false for this
                            // id. onCreate clears the seen ids unless the screen was opened from a
                            // neighbouring level.
                            if (!StudyDataManager.getInstance().tryMarkSeen(materialId)) {
                                ActiveLogHelper.logWithParams(5401, paramsMap);
                            }
                            YQLearnCardDetailsActivity.this.hideLoading();
                            // A missing card shows the no-data layout. The buttons and speech text
                            // are then left as they were.
                            if (material == null || material.getMaterial() == null) {
                                YQLearnCardDetailsActivity.this.webView.setVisibility(8);
                                YQLearnCardDetailsActivity.this.noDataLayout.setVisibility(0);
                                return;
                            }
                            YQLearnCardDetailsActivity.this.titleView.setText(material.getMaterial().getName());
                            YQLearnCardDetailsActivity.this.webView.setVisibility(0);
                            YQLearnCardDetailsActivity.this.noDataLayout.setVisibility(8);
                            // The inner card is turned into JSON through Gson and handed to
                            // setupWebView. The page receives it in its init call once loading
                            // finishes.
                            YQLearnCardDetailsActivity.this.setupWebView(YQLearnCardDetailsActivity.this.webView, new JSONObject(YQGsonUtils.toJson(material.getMaterial())));
                            YQLearnCardDetailsActivity.this.updatePreviousButton();
                            YQLearnCardDetailsActivity.this.updateNextButton();
                            // Runs after the button updates. Its listen button setup applies only
                            // to cards that have text.
                            YQLearnCardDetailsActivity.this.collectSpeechText();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Scroll percent keeps scrollProgress current while reading and replaces the first
                // estimate made by updateScrollProgress.
                this.webView.setScrollPercentListener(new YQScrollWebView.ScrollPercentListener() {
                    @Override
                    public void onScrollPercentChanged(int percent) {
                        YQLearnCardDetailsActivity.this.scrollProgress = percent;
                    }
                });
                return;
            }
        }
        if (this.webView != null) {
            this.webView.setVisibility(8);
        }
        if (this.noDataLayout != null) {
            this.noDataLayout.setVisibility(0);
        }
    }

    /**
     * Shows the challenge overlay with the level name, fetches the level's questions and opens the
     * challenge screen one second after they arrive. Errors go to the shared handler.
     */
    private void challengeLevel(YQLevel level) {
        View challengeLayout = findViewById(com.zalravia.R.id.layout_material_challenge);
        challengeLayout.setVisibility(0);
        ((TextView) findViewById(com.zalravia.R.id.tv_level_name)).setText(level.getName());
        // In night mode the overlay's top and bottom images are dimmed to 20 percent opacity.
        if (this.isNightMode) {
            ImageView top = findViewById(com.zalravia.R.id.iv_challenge_top);
            ImageView bottom = findViewById(com.zalravia.R.id.iv_challenge_bottom);
            top.setAlpha(0.2f);
            bottom.setAlpha(0.2f);
        }
        try {
            JSONArray array = new JSONArray();
            if (level.getType() == 1) {
                array.put(level.getRealLevelId());
            } else if (level.getType() == 2) {
                List<YQLevel> levels = this.chapter.getLevels();
                for (int i = 0; i < levels.size(); i++) {
                    if (levels.get(i).getType() != 2) {
                        array.put(levels.get(i).getRealLevelId());
                    }
                }
            }
            Injection.provideMapLevelRepository().getQuestionQuery(this.map, this.chapter, level, 1, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException exception) {
                    YQLearnCardDetailsActivity.this.handleApiError(YQLearnCardDetailsActivity.this, exception);
                }

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel queryModel) {
                    // Starts the challenge 1000 ms later on a new Handler. The overlay stays up
                    // until openChallengeDetail hides it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YQLearnCardDetailsActivity.this.startChallenge(queryModel.getQuestions(), queryModel.getSubmitId());
                        }
                    }, 1000L);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the ids, start position and flags from the intent, copies the shared card list, then
     * resolves map, chapter and level. A missing map or chapter shows an error toast and returns
     * early, so buildExercise and the ad parsing are skipped.
     */
    private void initData() {
        this.ttsManager = new YQTextToSpeechManager(this);
        this.ttsManager.setSpeechListener(this.speechListener);
        this.handler = new Handler();
        this.forwardTag = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        this.missionId = getIntent().getIntExtra("MISSION_ID", 0);
        this.chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        this.position = getIntent().getIntExtra("INTENT_CLICK_POSITION", 0);
        this.levelId = getIntent().getIntExtra("LEVEL_ID", 0);
        this.realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        this.realChapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
        this.learnCardLevel = getIntent().getBooleanExtra("INTENT_LEARN_CARD_LEVEL", false);
        this.fromSubject = getIntent().getBooleanExtra("FROM_SUBJECT", false);
        // The cards are copied into this screen's own list, so later changes to the shared list's
        // membership do not move position.
        if (StudyDataManager.getInstance().getMaterials() != null) {
            this.materials.clear();
            this.materials.addAll(StudyDataManager.getInstance().getMaterials());
        }
        this.map = YQUserMaps.getInstance().getMapById(this.missionId);
        if (this.map == null) {
            showToastRes(com.zalravia.R.string.exception_data);
            return;
        }
        this.chapter = this.map.getChapterById(this.chapterId);
        if (this.chapter == null) {
            showToastRes(com.zalravia.R.string.exception_data);
            return;
        }
        // level is null when the chapter has no level with this id. onStage checks for that and
        // closes the screen.
        this.level = this.chapter.getLevelById(this.levelId);
        try {
            // Starts with an empty object, so a missing or unparsable extra still leaves a
            // non-null adObject.
            this.adObject = new JSONObject();
            String strAd = getIntent().getStringExtra("INTENT_AD");
            if (!TextUtils.isEmpty(strAd)) {
                this.adObject = new JSONObject(strAd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildExercise();
    }

    /**
     * Adds the exercise under 'exercises' when its JSON has a training or stage mode, installs
     * both clients and loads the bundled page. The card data reaches the page only after loading
     * finishes.
     */
    private void setupWebView(final WebView webView, final JSONObject params) {
        if (this.exercise != null) {
            try {
                JSONObject temp = new JSONObject(YQGsonUtils.toJson(this.exercise));
                // A level without exercise stats still has a stage mode, so this adds the block
                // whenever exercise exists.
                if (temp.has("trainingMode") || temp.has("stageMode")) {
                    params.put("exercises", temp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        webView.setWebChromeClient(createWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onPageFinished(WebView view, String url) {
                if (YQLearnCardDetailsActivity.this.adObject == null) {
                    return;
                }
                webView.scrollTo(0, 0);
                // On the last card, init gets the card and the ad background URL. Otherwise it
                // also gets the next card's subject as a third argument. JSONObject.quote turns
                // each string into a valid JavaScript literal.
                if (YQLearnCardDetailsActivity.this.materials.size() - 1 == YQLearnCardDetailsActivity.this.position) {
                    webView.loadUrl("javascript:init(" + String.valueOf(params) + ", "
                            + JSONObject.quote(YQLearnCardDetailsActivity.this.adObject.optString("bg_url")) + ")");
                } else {
                    if (YQLearnCardDetailsActivity.this.position >= YQLearnCardDetailsActivity.this.materials.size()) {
                        return;
                    }
                    if (YQLearnCardDetailsActivity.this.position < -1) {
                        return;
                    }
                    webView.loadUrl("javascript:init(" + String.valueOf(params) + ", "
                            + JSONObject.quote(YQLearnCardDetailsActivity.this.adObject.optString("bg_url")) + ", "
                            + JSONObject.quote(String.valueOf(YQLearnCardDetailsActivity.this.materials.get(YQLearnCardDetailsActivity.this.position + 1).getSubject())) + ")");
                }
                // Exposure is reported after each page load, so once for every card shown while a
                // positive ad id is present.
                YQLearnCardDetailsActivity.this.reportAdExposure(YQLearnCardDetailsActivity.this.adObject);
            }

            // Every navigation from the page is handed to an ACTION_VIEW intent. Returning true
            // keeps the web view on the card page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                YQLearnCardDetailsActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            }
        });
        // In night mode the page is loaded from the same asset with mode=1 added to the URL.
        if (this.isNightMode) {
            webView.loadUrl("file:///android_asset/html/material.html?mode=1");
        } else {
            webView.loadUrl("file:///android_asset/html/material.html");
        }
        // Estimates progress 1200 ms after loading starts, from how much of the page fits on
        // screen, so a card that is never scrolled still reports a value.
        webView.postDelayed(() -> updateScrollProgress(webView), 1200L);
    }

    /**
     * Inflates the layout and rebinds every view field. loadMaterial calls it again for a fresh
     * web view, so any state set on the old views is lost.
     */
    private void initViews() {
        setContentView(com.zalravia.R.layout.activity_learn_card_detail);
        initToolbarTitle();
        initStatusBar();
        this.noDataLayout = (RelativeLayout) findViewById(com.zalravia.R.id.inc_card_no_date);
        this.webView = (YQScrollWebView) findViewById(com.zalravia.R.id.card_web_view);
        this.titleView = (TextView) findViewById(com.zalravia.R.id.text_title);
        this.previousView = (TextView) findViewById(com.zalravia.R.id.tv_previous);
        this.nextView = (TextView) findViewById(com.zalravia.R.id.tv_next);
        this.listenView = (ImageView) findViewById(com.zalravia.R.id.iv_listen);
        this.playingView = (LottieAnimationView) findViewById(com.zalravia.R.id.lottie_playing);
        findViewById(com.zalravia.R.id.button_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YQLearnCardDetailsActivity.this.loadMaterial();
            }
        });
    }

    /**
     * Tries the link as an in-app deep link first. Otherwise it opens the in-app web page with the
     * ad id and sharing enabled.
     */
    private void openAdLink(String url, int adId, int adVersion) {
        if (!new YQAdsDeepLinkActivity(this, "知识卡片图片广告", new YQAd(adId, adVersion)).matchDeepLink(url)) {
            ARouter.getInstance().build("/base/web_view").withString("URL", url).withInt("INTENT_AD_ID", adId)
                    .withBoolean("INTENT_SHARE", true)
                    .withString("INTENT_FORWARD_TAG", "知识卡片图片广告").navigation();
        }
    }

    /**
     * Passes the level identity and submitId to the challenge screen. The overlay is hidden right
     * after the screen starts.
     */
    private void openChallengeDetail(int chapterId, String chapterName, int levelId, int missionId, int levelType, int realLevelId, int submitId) {
        Intent intent = new Intent(this, YQChallengeDetailActivity.class);
        intent.putExtra("INTENT_FORWARD_TAG", "YQLevelListActivity");
        intent.putExtra("CHAPTER_ID", chapterId);
        intent.putExtra("CHAPTER_NAME", chapterName);
        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("MISSION_ID", missionId);
        intent.putExtra("LEVEL_TYPE", levelType);
        intent.putExtra("REAL_LEVEL_ID", realLevelId);
        intent.putExtra("INTENT_SUBMIT_ID", submitId);
        intent.putExtra("INTENT_LEARN_CARD_LEVEL", true);
        startActivity(intent);
        findViewById(com.zalravia.R.id.layout_material_challenge).setVisibility(8);
    }

    /**
     * Users whose key is in the exercise whitelist get '/exam/exercise'; everyone else gets
     * '/exam/exercise/test'. Both receive the questions as a parcelable list.
     */
    private void openExam(String title, ArrayList<YQQuestion> questions) {
        if (AppMetaConfig.getInstance().getExerciseWhitelist().contains(AccountUtils.getUserKey())) {
            ARouter.getInstance().build("/exam/exercise").withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                    .withParcelableArrayList("INTENT_EXAM_QUESTIONS", questions).navigation();
        } else {
            ARouter.getInstance().build("/exam/exercise/test").withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                    .withParcelableArrayList("INTENT_EXAM_QUESTIONS", questions).navigation();
        }
    }

    /**
     * Passes the exam log through StudyDataManager as a JSON string. If serialisation fails, the
     * result screen still opens without the log being set.
     */
    private void openExamResult(YQExamLogModel examLogModel) {
        try {
            StudyDataManager.getInstance().setExamLog(new JSONObject(YQGsonUtils.toJson(examLogModel)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ARouter.getInstance().build("/exam/result").withString("INTENT_FORWARD_TAG", "YQCardDetailActivity").navigation();
    }

    /**
     * Request code 84 is matched in onActivityResult, which tells the page that feedback was
     * given.
     */
    private void openFeedback(int score) {
        ARouter.getInstance().build("/mission/feed_back").withString("CHAPTER_NAME", this.material.getMaterial().getName())
                .withInt("MATERIAL_ID", this.material.getMaterial().getId()).withInt("INTENT_VERSION", this.material.getMaterial().getVersion())
                .withInt("INTENT_SCORE", score).withInt("INTENT_SOURCE", 3).navigation(this, 84);
    }

    /**
     * Replaces this screen with the given level's card list, picked by StudyDataManager's style
     * test, with transition animations off. The PRE or NEXT flag marks the direction, and this
     * screen's onCreate skips page tracking when it sees either flag.
     */
    private void navigateToLevel(YQLevel level, boolean isPrevious) {
        overridePendingTransition(0, 0);
        Intent intent;
        if (StudyDataManager.getInstance().isLearnCardStyleTest()) {
            intent = new Intent(this, YQStudyCardListActivityPlanB.class);
        } else {
            intent = new Intent(this, YQStudyCardListActivity.class);
        }
        intent.putExtra("MISSION_ID", this.missionId);
        intent.putExtra("REAL_LEVEL_ID", level.getRealLevelId());
        intent.putExtra("CHAPTER_ID", this.chapterId);
        intent.putExtra("LEVEL_ID", level.getId());
        intent.putExtra("FROM_SUBJECT", this.fromSubject);
        if (isPrevious) {
            intent.putExtra("INTENT_LEARN_CARD_DETAIL_PRE_LEVEL", true);
        } else {
            intent.putExtra("INTENT_LEARN_CARD_DETAIL_NEXT_LEVEL", true);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Tries the live course URL as a deep link first. Otherwise it opens the in-app web page with
     * the given title.
     */
    private void openLiveLink(String url, String title) {
        if (!new YQAdsDeepLinkActivity(this, "material_live_card_detail", null).matchDeepLink(url)) {
            ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", "material_live_card_detail")
                    .withString("URL", url).withString("TITLE_NAME", title).navigation();
        }
    }

    // the current level is reachable when it is at most one past the last unlocked level
    private boolean isCurrentLevelReachable() {
        List<YQLevel> levels = this.chapter.getLevels();
        // Example: unlock flags T, T, F, F give lastUnlocked 1, so levels at index 0 to 2 are
        // reachable and index 3 is not. With none unlocked, only index 0 is reachable.
        int lastUnlocked = -1;
        for (int i = levels.size() - 1; i >= 0; i--) {
            if (levels.get(i).isLevelUnlocked()) {
                lastUnlocked = i;
                break;
            }
        }
        for (int i = 0; i < levels.size(); i++) {
            if (this.level.getId() == levels.get(i).getId()) {
                return i <= lastUnlocked + 1;
            }
        }
        // A level not found in the chapter list counts as unreachable.
        return false;
    }

    /**
     * Visible height over scaled content height: a 1000 px view on 4000 px of content gives 25.
     * Content shorter than the view, or an unloaded page with height 0 and so an infinite ratio,
     * gives 100.
     */
    private void updateScrollProgress(WebView view) {
        float contentHeight = view.getContentHeight() * view.getScale();
        float ratio = view.getHeight() / contentHeight;
        if (ratio > 1.0f) {
            this.scrollProgress = 100;
        } else {
            this.scrollProgress = (int) (ratio * 100.0f);
        }
    }

    @Override
    public void onExercise() {
        findViewById(com.zalravia.R.id.layout_material_exercise).setVisibility(0);
        ((TextView) findViewById(com.zalravia.R.id.tv_practice_name)).setText(this.level.getName());
        if (this.isNightMode) {
            ImageView top = findViewById(com.zalravia.R.id.iv_practice_top);
            ImageView bottom = findViewById(com.zalravia.R.id.iv_practice_bottom);
            top.setAlpha(0.2f);
            bottom.setAlpha(0.2f);
        }
        ListenerManagerEase.getInstance().sendBroadCast("MATERIAL_PRACTICE", new YQQuestionPracticeBean(this.level.getRealLevelId(), this.chapter.getRealChapterId(), this.exercise.getTrainingMode().getType()));
        EventPublisher.getInstance().postQuestionPracticeUpdate(new YQQuestionPracticeBean(this.level.getRealLevelId(), this.chapter.getRealChapterId(), this.missionId, this.exercise.getTrainingMode().getType()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YQLearnCardDetailsActivity.this.findViewById(com.zalravia.R.id.layout_material_exercise).setVisibility(8);
            }
        }, 2300L);
    }

    /**
     * Page scripts call prompt with an action name as the message and JSON parameters as the
     * default value. Every prompt is cancelled and true returned, so the page never shows a prompt
     * dialog.
     */
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            // Last mapped feedback score, kept so a later 'moreSuggest' can pass it on. It is 0
            // until a 'feedback' message arrives.
            private int feedbackScore;
            private WebChromeClient.CustomViewCallback customViewCallback = null;

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    JSONObject param = new JSONObject(defaultValue);
                    LogUtils.logError(message + "==" + param.toString());
                    // No action runs offline or on a rapid repeat tap, and the prompt is still
                    // cancelled below. An unparsable default value throws before this and is
                    // caught at the end.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        AppCompatActivity activity = YQLearnCardDetailsActivity.this;
                        ToastUtils.s(activity, activity.getResources().getString(com.zalravia.R.string.no_network_message));
                    } else if (!ClickThrottle.isFastClick()) {
                        switch (message) {
                            case "live": {
                                String liveCode = param.optString("code");
                                // The code 'comingsoon' shows a message and returns at once,
                                // without asking for a live URL.
                                if (liveCode.equals("comingsoon")) {
                                    YQLearnCardDetailsActivity.this.showMessageRes(com.zalravia.R.string.prompt, com.zalravia.R.string.course_is_coming);
                                    result.cancel();
                                    return true;
                                }
                                // Requests the live course address for the card and code, then
                                // opens it through openLiveLink.
                                Injection.provideMapLevelRepository().getMaterialLive(YQLearnCardDetailsActivity.this.material.getId(), liveCode, new YQMapLevelDataSource.GetMaterialLiveCallback() {
                                    @Override
                                    public void onDataNotAvailable(ApiException exception) {
                                        YQLearnCardDetailsActivity.this.showToast(exception.getMessage());
                                    }

                                    @Override
                                    public void onMaterialLiveLoaded(String liveUrl) {
                                        YQLearnCardDetailsActivity.this.openLiveLink(liveUrl, YQLearnCardDetailsActivity.this.getString(com.zalravia.R.string.live_course));
                                    }
                                });
                                break;
                            }
                            case "exam": {
                                int examId = param.optInt("code");
                                String title = param.optString("title");
                                Injection.provideMapFunctionRepository().getExamLog(examId, new YQMapFunctionDataSource.GetExamLogCallback() {
                                    @Override
                                    public void onDataNotAvailable(ApiException exception) {
                                        YQLearnCardDetailsActivity.this.showToast(exception.getMessage());
                                    }

                                    @Override
                                    public void onExamLogLoaded(YQExamLogModel examLogModel) {
                                        ArrayList<YQQuestion> questions = examLogModel.getQuestions();
                                        // An exam log with questions opens the exam. An empty list
                                        // opens the result screen with the log instead.
                                        if (questions.size() != 0) {
                                            YQLearnCardDetailsActivity.this.openExam(title, questions);
                                        } else {
                                            YQLearnCardDetailsActivity.this.openExamResult(examLogModel);
                                        }
                                    }
                                });
                                break;
                            }
                            case "ad":
                                // Only acts when ad data exists. Speech is stopped and the listen
                                // button reset whichever way the ad opens.
                                if (YQLearnCardDetailsActivity.this.adObject != null) {
                                    YQAd ad = YQGsonUtils.fromJson(YQLearnCardDetailsActivity.this.adObject, YQAd.class);
                                    if (ad.isQQGroup()) {
                                        YQLearnCardDetailsActivity.this.openQQGroup(ad, "知识卡片图片广告");
                                    } else {
                                        YQLearnCardDetailsActivity.this.openAdLink(YQLearnCardDetailsActivity.this.adObject.optString("link"),
                                                YQLearnCardDetailsActivity.this.adObject.optInt("id"),
                                                YQLearnCardDetailsActivity.this.adObject.optInt("version"));
                                    }
                                    YQLearnCardDetailsActivity.this.stopTts();
                                    YQLearnCardDetailsActivity.this.resetListenState();
                                }
                                break;
                            case "feedback": {
                                // Maps the page's choice to a score: index 1 gives 5, index 2
                                // gives 3, and anything else gives 0. For example, index 2 submits
                                // 3.
                                int index = param.optInt("index");
                                this.feedbackScore = index;
                                if (index == 1) {
                                    this.feedbackScore = 5;
                                } else if (index == 2) {
                                    this.feedbackScore = 3;
                                } else {
                                    this.feedbackScore = 0;
                                }
                                YQLearnCardDetailsActivity.this.submitFeedback(this.feedbackScore);
                                break;
                            }
                            case "moreSuggest":
                                // Uses the score from the last 'feedback' message, or 0 if there
                                // was none.
                                YQLearnCardDetailsActivity.this.openFeedback(this.feedbackScore);
                                break;
                            case "FeedbackExpose":
                                YQLearnCardDetailsActivity.this.reportFeedbackExposure();
                                break;
                            // 'exercise' and 'stage' both stop speech and log event 5403, with
                            // type 0 for practice and 1 for stage, then open their overlay.
                            case "exercise": {
                                YQLearnCardDetailsActivity.this.stopTts();
                                YQLearnCardDetailsActivity.this.resetListenState();
                                Map<String, String> logParams = YQLearnCardDetailsActivity.this.getPageParams();
                                if (YQLearnCardDetailsActivity.this.material != null && YQLearnCardDetailsActivity.this.material.getMaterial() != null) {
                                    logParams.put("material_id", String.valueOf(YQLearnCardDetailsActivity.this.material.getMaterial().getId()));
                                    logParams.put("type", String.valueOf(0));
                                    logParams.put("is_change_level_page", String.valueOf(0));
                                }
                                ActiveLogHelper.logWithParams(5403, logParams);
                                YQLearnCardDetailsActivity.this.onExercise();
                                break;
                            }
                            case "stage": {
                                YQLearnCardDetailsActivity.this.stopTts();
                                YQLearnCardDetailsActivity.this.resetListenState();
                                Map<String, String> logParams = YQLearnCardDetailsActivity.this.getPageParams();
                                if (YQLearnCardDetailsActivity.this.material != null && YQLearnCardDetailsActivity.this.material.getMaterial() != null) {
                                    logParams.put("material_id", String.valueOf(YQLearnCardDetailsActivity.this.material.getMaterial().getId()));
                                    logParams.put("type", String.valueOf(1));
                                    logParams.put("is_change_level_page", String.valueOf(0));
                                }
                                ActiveLogHelper.logWithParams(5403, logParams);
                                YQLearnCardDetailsActivity.this.onStage();
                                break;
                            }
                            // Shows the single tapped image in a dialog 90 percent of the screen
                            // wide.
                            case "image": {
                                String imageUrl = param.optString("url");
                                ArrayList<String> imageUrls = new ArrayList<>();
                                imageUrls.add(imageUrl);
                                YQImgViewPageDialog.newInstance().setImageUrls(imageUrls).setWidthRatio(0.9f)
                                        .show(YQLearnCardDetailsActivity.this.getSupportFragmentManager());
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancelling reports the prompt as dismissed to the page, and returning true stops
                // the default dialog.
                result.cancel();
                return true;
            }

            // Custom view requests are ignored, so the page cannot take over the screen with its
            // own view.
            @Override
            public void onHideCustomView() {
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 84 is the feedback screen's request code and -1 is RESULT_OK. The page is then told that
        // feedback exists.
        if (requestCode == 84 && resultCode == -1) {
            this.webView.loadUrl("javascript:hasFeedback()");
        }
    }

    /**
     * Releases speech and drops the failure check before leaving. Setting ttsManager to null makes
     * onDestroyHook skip a second release.
     */
    @Override
    public void onBackPressed() {
        if (this.ttsManager != null) {
            this.handler.removeCallbacks(this.playFailCheck);
            this.ttsManager.release();
            this.ttsManager = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every button here needs a network connection. Offline taps only show a toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        int id = v.getId();
        if (id == com.zalravia.R.id.tv_previous) {
            stopTts();
            // The label decides the action: the level label set by updatePreviousButton moves to
            // the previous level, any other label to the previous card.
            String tag = this.previousView.getText().toString();
            // The card is recorded before either move, so its time and progress are kept whether
            // the screen changes or not.
            recordLearnProgress();
            if (TextUtils.equals(tag, getString(com.zalravia.R.string.previous_level))) {
                navigateToLevel(this.previousLevel, true);
            } else {
                this.position--;
                loadMaterial();
            }
        } else if (id == com.zalravia.R.id.tv_next) {
            stopTts();
            String tag = this.nextView.getText().toString();
            recordLearnProgress();
            // Same label rule as the previous button, using the next-level label set by
            // updateNextButton.
            if (TextUtils.equals(tag, getString(com.zalravia.R.string.next_level_card))) {
                navigateToLevel(this.nextLevel, false);
            } else {
                this.pageTurned = true;
                this.position++;
                loadMaterial();
            }
        } else if (id == com.zalravia.R.id.iv_listen) {
            // Any listen tap marks the card as played, even if speech cannot start.
            this.played = true;
            // A fresh start logs the tap, speaks the whole text and arms a three-second failure
            // check. Otherwise paused speech is resumed.
            if (this.readyToSpeak) {
                if (this.ttsManager != null) {
                    logListenClick();
                    this.speechStarted = false;
                    this.ttsManager.speak(this.speechText);
                    this.handler.postDelayed(this.playFailCheck, 3000L);
                }
            } else if (this.ttsManager != null) {
                this.ttsManager.resume();
            }
        } else if (id == com.zalravia.R.id.lottie_playing) {
            // Tapping the playing animation pauses speech and shows the pause icon.
            pauseSpeech();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page tracking and the clearing of seen ids happen only on a fresh entry, not when coming
        // from a neighbouring level.
        boolean preLevel = getIntent().getBooleanExtra("INTENT_LEARN_CARD_DETAIL_PRE_LEVEL", false);
        boolean nextLevel = getIntent().getBooleanExtra("INTENT_LEARN_CARD_DETAIL_NEXT_LEVEL", false);
        if (!preLevel && !nextLevel) {
            trackPageEvent("page_id", 5400);
            trackPageEvent("hot_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_LEARN_CARD_HOT", 0));
            trackPageEvent("ui_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_LEARN_CARD_STYLE", 0));
            StudyDataManager.getInstance().clearSeenIds();
        }
        // Timing starts here for the first card. initViews must run before loadMaterial uses the
        // views, and initData before it, for the list and ids.
        this.startTime = TimeUtils.getInstance().getServerTimeSeconds();
        this.recordMaterials = new ArrayList<>();
        initViews();
        initData();
        loadMaterial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the current card and sends everything collected so far. Sent records are removed
        // only on success, so after a failure they stay and are sent again with the next pause.
        recordLearnProgress();
        // A copy is sent, so cards recorded while the request runs stay in the list after
        // removeAll.
        final ArrayList<YQRecordMaterial> sentRecords = new ArrayList<>(this.recordMaterials);
        YQUserRepository.getInstance().submitLearnProgress(sentRecords, 1, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                YQLearnCardDetailsActivity.this.recordMaterials.removeAll(sentRecords);
            }

            @Override
            public void onFailure(ApiException exception) {
            }
        });
    }

    /**
     * When the screen returns from being stopped, the exercise summary is rebuilt and pushed to
     * the page's refreshExercisesStatus, so practice or stage changes show up without reloading
     * the card.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            buildExercise();
            if (this.exercise != null) {
                try {
                    JSONObject exerciseObject = new JSONObject(YQGsonUtils.toJson(this.exercise));
                    this.webView.loadUrl("javascript:refreshExercisesStatus(" + exerciseObject + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing restarts on every resume, so time spent away is not counted. onPause has already
        // recorded the card up to that point.
        this.navigating = false;
        this.startTime = TimeUtils.getInstance().getServerTimeSeconds();
    }

    @Override
    public void initViews29() {
        super.initViews29();
        // A 'QUESTION_PRACTICE_FINISH' string event closes this screen. The subscription is
        // disposed in onDestroyHook.
        this.disposable = RxBus.getInstance().toObservableWithSticky(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String event) throws Exception {
                if (event.equals("QUESTION_PRACTICE_FINISH")) {
                    YQLearnCardDetailsActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.disposeSafely(this.disposable);
        if (this.ttsManager != null) {
            this.handler.removeCallbacks(this.playFailCheck);
            this.ttsManager.release();
            this.ttsManager = null;
        }
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

    /**
     * With a usable chapter, a missing level closes the screen with a message. If all levels are
     * open or the level is reachable, the challenge starts; otherwise the chapter's level list
     * opens with this level highlighted. A missing or empty level list also closes the screen.
     */
    @Override
    public void onStage() {
        if (this.chapter != null && this.chapter.getLevels() != null && !this.chapter.getLevels().isEmpty()) {
            if (this.level == null) {
                showToastRes(com.zalravia.R.string.level_broken);
                finish();
                return;
            }
            if (StudyDataManager.getInstance().isAllLevelsOpen()) {
                challengeLevel(this.level);
                return;
            }
            if (isCurrentLevelReachable()) {
                challengeLevel(this.level);
            } else {
                ARouter.getInstance().build("/level/question_list_plan_b").withInt("MISSION_ID", this.missionId).withInt("CHAPTER_ID", this.chapterId)
                        .withInt("HIGH_LIGHT_LEVEL", this.level.getRealLevelId()).navigation();
            }
            return;
        }
        showToastRes(com.zalravia.R.string.level_broken);
        finish();
    }
}
