/*
 * Shows the result of a finished level or random practice round: a circular score, up to three
 * stars lit by an animation, pass or fail styling, answer tallies and an optional time per
 * question. It also offers buttons to retry, go on, share, review wrong answers or open a related
 * ad. onCreate reads counts and ids from the launching intent and the question lists from
 * StudyDataManager. init then draws the screen and uses the 60 percent pass line to run either the
 * success counter or the low-score feedback. The star animation starts on first window focus and
 * may end in a rating prompt. Retry, next and back set a result carrying the level id; going on
 * also fetches the next level's questions and starts YQChallengeActivity for a result.
 */
package com.zalravia.map.challenge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.YQWebViewActivity;
import com.zalravia.base.dialog.MapFeedbackDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.guidance.UserGuideStatus;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQCourseNote;
import com.zalravia.logicprocessor.model.course.coursedata.YQVideoUrlInTeacherInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMapFeedbackModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.YQChallengeActivity;
import com.zalravia.cache.QuestionDatabase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All per-screen state below is filled in onCreate from the intent and StudyDataManager, then read
 * by init, onClick and the star animation.
 */
@Route(path = "/random/result")
@SuppressLint("InflateParams")
public class YQRandomResultActivity extends ShareBaseActivity {

    static final boolean assertionsDisabled = false;
    /**
     * Number of questions answered right, from the CORRECT_COUNT extra; compared against
     * questionCount for the 60, 80 and 100 percent thresholds.
     */
    private int correctCount;
    /**
     * Map of the current mission, looked up by missionId; it is checked for null only on the level
     * path, while startNextChallenge, finishWithResult and sharing read it directly.
     */
    private YQMap currentMap;
    /**
     * Random practice hides the bottom bar, uses tick icons instead of stars, skips the chapter
     * and level lookup and the map ad, and lets button2 close with result code 4.
     */
    private boolean isRandomChallenge;
    /**
     * Answered questions from StudyDataManager's grouped list; onCreate closes the screen when it
     * is empty, so the loops in init, collectWrongQuestions and onClick work on a non-empty list.
     */
    private ArrayList<YQQuestion> questions;
    /**
     * Wrong questions for review, collected from questions on the first tap of button3.
     */
    private ArrayList<YQQuestion> questionsR;
    /**
     * Level just played, looked up from chapterId and levelId; it is assigned only on the level
     * path and left null in random practice.
     */
    private YQLevel level;
    /**
     * Chapter and level ids come from the intent only on the level path and stay 0 in random
     * practice; finishWithResult may advance them before they are returned.
     */
    private int chapterId;
    private int levelId;
    private int missionId;
    /**
     * Set only for the third-success feedback; the star animation checks it so the rating prompt
     * does not open alongside that dialog.
     */
    private MapFeedbackDialog feedbackDialog;
    /**
     * Time taken, from the use_time extra made non-negative with Math.abs; shown only under the
     * time conditions at the end of init.
     */
    private int useTime;
    /**
     * From the TIME_IS_LIMIT_OPEN extra; when set, init shows the time line even without the
     * level's time-limit metadata.
     */
    private boolean timeIsLimited;
    /**
     * Last ad response kept by showMapAd, so openMapAd acts on the same object when the ad line is
     * tapped.
     */
    private JSONObject mapAdObject;
    private static final String PAGE_NAME = "闯关结果页";
    private AlertDialog rateDialog;
    /**
     * Created in init; onDestroy clears its queue and nulls it, so posted animation ticks stop
     * with the screen.
     */
    private Handler handler;
    /**
     * Tick counter of the star animation, raised by 10 per run while runs are posted 5 ms apart,
     * so it is not wall-clock time; reset to 0 before the first post.
     */
    private int animationTime;
    /**
     * Set in init and cleared on the first window focus change, so the animation is posted at most
     * once per screen.
     */
    private boolean animationPending;
    /**
     * What getSuccessCount returned during init, which is the count this pass would produce; a
     * value of 3 means the third-success feedback may appear, so the rating prompt is skipped.
     */
    private int previousSuccessCount = 0;
    /**
     * Denominator for every ratio here; onCreate falls back from the intent extra to the filtered
     * list size and then to 15 or 30, so a zero extra does not stay zero.
     */
    private int questionCount;


    /**
     * Opens the wrong-answer explanation screen. The forward tag follows the launching screen:
     * YQLevelListActivity maps to the challenge tag, YQChallengeTypeFragment to the random
     * practice tag, and anything else, including no tag, to the plain result tag. FROM_TYPE is 10
     * for a level and 11 for random practice. Channels in the AppMetaConfig whitelist go to
     * /error/explain, all others to /error/explain_detail, with the same extras.
     */
    private void navigateToErrorExplain(int missionId, int levelId, boolean isRandom, ArrayList<YQQuestion> wrongQuestions) {
        String forwardTag;
        if (!TextUtils.isEmpty(this.pageTitle)) {
            if (this.pageTitle.equals("YQLevelListActivity")) {
                forwardTag = "YQChallengeResultActivity_Challenge";
            } else if (this.pageTitle.equals("YQChallengeTypeFragment")) {
                forwardTag = "YQChallengeResultActivity_RandomPractice";
            } else {
                forwardTag = "";
            }
        } else {
            forwardTag = "";
        }
        if (TextUtils.isEmpty(forwardTag)) {
            forwardTag = "YQChallengeResultActivity";
        }
        int randomFromType = 11;
        if (AppMetaConfig.getInstance().getWhitelist().contains(ScreenUtils2.getChannel())) {
            ARouter.getInstance().build("/error/explain").withString("INTENT_FORWARD_TAG", forwardTag).withInt("MISSION_ID", missionId).withInt("FROM_TYPE", !isRandom ? 10 : randomFromType).withInt("LEVEL_ID", levelId).withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", wrongQuestions).navigation();
            return;
        }
        ARouter.getInstance().build("/error/explain_detail").withString("INTENT_FORWARD_TAG", forwardTag).withInt("MISSION_ID", missionId).withInt("FROM_TYPE", !isRandom ? 10 : randomFromType).withInt("LEVEL_ID", levelId).withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", wrongQuestions).navigation();
    }

    private void navigateToRank(int missionId, int chapterId, int levelId) {
        ARouter.getInstance().build("/rank/list").withString("INTENT_FORWARD_TAG", "YQChallengeResultActivity").withInt("MISSION_ID", missionId).withInt("CHAPTER_ID", chapterId).withInt("LEVEL_ID", levelId).navigation();
    }

    /**
     * Hands the teacher video info to navigateVideoWithTag and hides the loading view that
     * openMapAd showed before fetching course notes.
     */
    private void openVideoMessage(YQVideoUrlInTeacherInfo videoUrlInTeacherInfo) {
        YQVideoIntentMessage yQVideoIntentMessage = new YQVideoIntentMessage();
        Bundle bundle = new Bundle();
        yQVideoIntentMessage.setForwardTag("YQChallengeResultActivity");
        yQVideoIntentMessage.setTeacherVideoInfo(videoUrlInTeacherInfo);
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", yQVideoIntentMessage);
        navigateVideoWithTag(bundle, "YQChallengeResultActivity");
        hideLoading();
    }

    /**
     * Lets YQAdsDeepLinkActivity try the URL first; only when it reports no match does the URL
     * open in YQWebViewActivity with sharing enabled.
     */
    private void openWebUrl(String url) {
        if (!new YQAdsDeepLinkActivity(this, "YQChallengeResultActivity", new YQAd(0, Integer.MAX_VALUE)).matchDeepLink(url)) {
            Intent intent = new Intent(this, YQWebViewActivity.class);
            intent.putExtra("INTENT_FORWARD_TAG", "闯关结果页文字链接");
            intent.putExtra("INTENT_SHARE", true);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
    }

    // Lights up the stars one after another while the score animates.
    private Runnable starAnimation = new Runnable() {
        private static final int retryDelayMs = 5;
        private static final int totalDurationMs = 1800;

        // Each run advances animationTime by 10 and lights a star when the counter hits 600, 1200
        // or 1800 and the score reaches 60, 80 or 100 percent. It reposts itself while
        // animationTime / 1800 is below correctCount / questionCount, so the sweep stops at the
        // score's share of 1800. Example, 12 of 15 right: it stops once animationTime * 15 reaches
        // 21600, at 1440, so stars one (12 >= 9) and two (12 >= 12) light and star three is never
        // reached. With 0 right it stops after the first run.
        @RequiresApi(api = 16)
        @Override
        public void run() {
            YQRandomResultActivity.this.animationTime += 10;
            // Random practice lights yellow ticks and level challenges yellow stars, both resolved
            // from the current theme.
            TypedValue starValue = YQRandomResultActivity.this.isRandomChallenge ? ThemeViewHelper.getInstance().getAttrValue(YQRandomResultActivity.this, R.attr.act_challenge_result_big_yes_yellow_icon) : ThemeViewHelper.getInstance().getAttrValue(YQRandomResultActivity.this, R.attr.act_challenge_result_challenge_yellow_star_icon);
            if (YQRandomResultActivity.this.animationTime == 600) {
                int correct = YQRandomResultActivity.this.correctCount;
                double total = YQRandomResultActivity.this.questionCount;
                Double.isNaN(total);
                if (((double) correct) >= 0.6d * total) {
                    ((ImageView) YQRandomResultActivity.this.findViewById(R.id.star_one)).setImageResource(starValue.resourceId);
                }
            }
            if (YQRandomResultActivity.this.animationTime == 1200) {
                int correct = YQRandomResultActivity.this.correctCount;
                double total = YQRandomResultActivity.this.questionCount;

                Double.isNaN(total);
                if (((double) correct) >= 0.8d * total) {
                    ((ImageView) YQRandomResultActivity.this.findViewById(R.id.star_two)).setImageResource(starValue.resourceId);
                }
            }
            // The third star needs a perfect score; exact comparisons on the counter work because
            // it starts at 0 and grows by 10.
            if (YQRandomResultActivity.this.animationTime == 1800 && YQRandomResultActivity.this.correctCount >= YQRandomResultActivity.this.questionCount) {
                ((ImageView) YQRandomResultActivity.this.findViewById(R.id.star_three)).setImageResource(starValue.resourceId);
            }
            // Cross-multiplied so the ratio check stays in integers: animationTime * questionCount
            // < correctCount * 1800.
            if (YQRandomResultActivity.this.animationTime * YQRandomResultActivity.this.questionCount < YQRandomResultActivity.this.correctCount * 1800) {
                YQRandomResultActivity.this.handler.postDelayed(YQRandomResultActivity.this.starAnimation, 5L);
            } else if (YQRandomResultActivity.this.correctCount >= YQRandomResultActivity.this.questionCount && YQRandomResultActivity.this.previousSuccessCount != 3 && YQRandomResultActivity.this.feedbackDialog == null) {
                YQRandomResultActivity.this.showRateDialog();
            }
        }
    };

    /**
     * Shared by the three rating buttons. Rate now, after the fast-click check, opens the store
     * and turns PREFERENCE_NEED_BEG off; ignore turns it off too; next time writes nothing, so the
     * prompt can return after a later perfect score. Every path past the fast-click check
     * dismisses the dialog.
     */
    private View.OnClickListener rateDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences.Editor edit = YQRandomResultActivity.this.getSharedPreferences("SETTINGS", 0).edit();
            int id = view.getId();
            if (id == R.id.button_give_review) {
                // A fast repeat tap returns before anything is saved and leaves the dialog open.
                if (ClickThrottle.isFastClick()) {
                    YQRandomResultActivity.this.showToast(R.string.fast_text);
                    return;
                }
                YQRandomResultActivity.this.openMarket(YQRandomResultActivity.this);
                edit.putBoolean("PREFERENCE_NEED_BEG", false);
            } else if (id == R.id.button_ignore) {
                edit.putBoolean("PREFERENCE_NEED_BEG", false);
            }
            // Applied for next time as well, when the editor holds no changes.
            edit.apply();
            if (YQRandomResultActivity.this.rateDialog != null) {
                YQRandomResultActivity.this.rateDialog.dismiss();
            }
        }
    };

    private TypedValue getButtonBgValue() {
        return ThemeViewHelper.getInstance().getAttrValue(this, R.attr.act_challenge_result_button_challenge_bg_drawable);
    }

    private TypedValue getDialogTextColorValue() {
        return ThemeViewHelper.getInstance().getAttrValue(this, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    private TypedValue getButtonDrawableValue() {
        return ThemeViewHelper.getInstance().getAttrValue(this, R.attr.act_challenge_result_button_challenge_drawable);
    }

    private TypedValue getTextColorValue() {
        return ThemeViewHelper.getInstance().getAttrValue(this, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    private TypedValue getBigStarValue() {
        return ThemeViewHelper.getInstance().getAttrValue(this, R.attr.act_challenge_result_big_star_icon);
    }

    /**
     * Shows the rating prompt only while PREFERENCE_NEED_BEG in SETTINGS is true or unset. A tap
     * outside does not close it, so the user picks one of its three buttons.
     */
    @RequiresApi(api = 16)
    @TargetApi(19)
    private void showRateDialog() {
        if (getSharedPreferences("SETTINGS", 0).getBoolean("PREFERENCE_NEED_BEG", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = getLayoutInflater().inflate(R.layout.dialog_please_rate, null);
            builder.setView(inflate);
            this.rateDialog = builder.create();
            this.rateDialog.setCanceledOnTouchOutside(false);
            this.rateDialog.show();
            // The window exists only after show(), so sizing comes after it: 300 dp wide and
            // wrap-content (-2) high.
            Window window = this.rateDialog.getWindow();
            Objects.requireNonNull(window);
            window.setLayout(AppConfig.getInstance().dpToPxApply(300.0f), -2);
            inflate.findViewById(R.id.button_give_review).setOnClickListener(this.rateDialogClickListener);
            inflate.findViewById(R.id.button_next_time).setOnClickListener(this.rateDialogClickListener);
            inflate.findViewById(R.id.button_ignore).setOnClickListener(this.rateDialogClickListener);
            inflate.findViewById(R.id.button_give_review).setBackground(ContextCompat.getDrawable(this, ThemeViewHelper.getInstance().getAttrValue(this, R.attr.act_challenge_result_button_bg_drawable).resourceId));
            inflate.findViewById(R.id.button_next_time).setBackground(ContextCompat.getDrawable(this, getButtonDrawableValue().resourceId));
            inflate.findViewById(R.id.button_ignore).setBackground(ContextCompat.getDrawable(this, getButtonDrawableValue().resourceId));
            // These buttons are looked up through the shown dialog and must exist; requireNonNull
            // throws otherwise. Only the two secondary buttons get the themed text color.
            Button button = this.rateDialog.findViewById(R.id.button_next_time);
            Objects.requireNonNull(button);
            button.setTextColor(ContextCompat.getColor(this, getDialogTextColorValue().resourceId));
            Button button2 = this.rateDialog.findViewById(R.id.button_ignore);

            Objects.requireNonNull(button2);
            button2.setTextColor(ContextCompat.getColor(this, getDialogTextColorValue().resourceId));
        }
    }

    /**
     * On a failed result, asks for type 2 feedback when online and StudyDataManager says that
     * reminder is due; an empty feedback list shows nothing. This dialog is not kept in
     * feedbackDialog, and request errors go to showApiError.
     */
    private void showLowScoreFeedback() {
        if (NetworkUtils.isConnected() && StudyDataManager.getInstance().isDueForReminder(2)) {
            Injection.provideMapFunctionRepository().getMapFeedback(2, new YQMapFunctionDataSource.GetMapFeedbackCallback() {
                @Override
                public void onDataNotAvailable(ApiException apiException) {
                    YQBaseActivity activity = YQRandomResultActivity.this;
                    activity.showApiError(activity, apiException);
                }

                @Override
                public void onMapFeedbackLoaded(YQMapFeedbackModel yQMapFeedbackModel) {
                    if (!yQMapFeedbackModel.getMapFeedback().isEmpty()) {
                        new MapFeedbackDialog(YQRandomResultActivity.this, 2, yQMapFeedbackModel).show();
                    }
                }
            });
        }
    }

    /**
     * Counts a passed result when online; offline nothing is counted or saved. getSuccessCount
     * gives the count including this pass; on the third, if the type 3 reminder is due, the
     * feedback is fetched and its dialog kept in feedbackDialog. The new count and the current
     * time in seconds are saved under per-user keys, which lets getSuccessCount reset the count on
     * a new day. Example: 2 saved earlier today gives 3, triggers the feedback check and saves 3.
     */
    private void onChallengeSuccess() {
        if (NetworkUtils.isConnected()) {
            int successCount = getSuccessCount();
            if (successCount == 3 && StudyDataManager.getInstance().isDueForReminder(3)) {
                Injection.provideMapFunctionRepository().getMapFeedback(3, new YQMapFunctionDataSource.GetMapFeedbackCallback() {
                    @Override
                    public void onDataNotAvailable(ApiException apiException) {
                        YQBaseActivity activity = YQRandomResultActivity.this;
                        activity.showApiError(activity, apiException);
                    }

                    @Override
                    public void onMapFeedbackLoaded(YQMapFeedbackModel yQMapFeedbackModel) {
                        if (!yQMapFeedbackModel.getMapFeedback().isEmpty()) {
                            YQRandomResultActivity activity = YQRandomResultActivity.this;
                            activity.feedbackDialog = new MapFeedbackDialog(activity, 3, yQMapFeedbackModel);
                            YQRandomResultActivity.this.feedbackDialog.show();
                        }
                    }
                });
            }
            String countKey = "PREFERENCE_CHALLENGE_SUCCESS_COUNT_" + UserSession.getInstance().getId();
            PreferenceStore.getInstance().putInt(countKey, successCount);
            String timeKey = "PREFERENCE_CHALLENGE_SUCCESS_TIME_" + UserSession.getInstance().getId();
            PreferenceStore.getInstance().putLong(timeKey, System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Adds the login intercept dialog with request code 999; commitAllowingStateLoss lets the add
     * go through even after state has been saved. Its next listener continues with
     * finishWithResult(true), the path the next button takes without the dialog.
     */
    private void showLoginIntercept() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog yQInterceptLoginDialog = new YQInterceptLoginDialog();
        yQInterceptLoginDialog.setInterceptSource(-1);
        yQInterceptLoginDialog.setLoginRequestCode(999);
        yQInterceptLoginDialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                YQRandomResultActivity.this.finishWithResult(true);
            }
        });
        beginTransaction.add(yQInterceptLoginDialog, "InterceptLoginDialog");
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Loads questions for the level set by finishWithResult and starts the challenge screen for
     * it. The query runs against the current map, chapter and level with the value 1. On success
     * this screen finishes, stores the new questions in StudyDataManager and starts
     * YQChallengeActivity with request code 5, passing the ids, level type, real level id and
     * submit id. An API failure shows the error and leaves this screen open.
     */
    private void startNextChallenge() {
        showLoading();

        try {
            final YQChapter chapterById = this.currentMap.getChapterById(this.chapterId);
            final JSONArray jSONArray = new JSONArray();
            // Type 1 levels put their own real id in the array; type 2 levels put the real ids of
            // every non-type-2 level in the chapter.
            if (this.level.getType() == 1) {
                jSONArray.put(this.level.getRealLevelId());
            } else if (this.level.getType() == 2) {
                List<YQLevel> levels = chapterById.getLevels();
                for (int i = 0; i < levels.size(); i++) {
                    if (levels.get(i).getType() != 2) {
                        jSONArray.put(levels.get(i).getRealLevelId());
                    }
                }
            }
            Injection.provideMapLevelRepository().getQuestionQuery(this.currentMap, chapterById, this.level, 1, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException apiException) {
                    YQBaseActivity activity = YQRandomResultActivity.this;
                    activity.showApiError(activity, apiException);
                }

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel yQQuestionQueryModel) {
                    YQRandomResultActivity.this.finish();
                    YQRandomResultActivity.this.hideLoading();
                    StudyDataManager.getInstance().setAndPersistQuestions(yQQuestionQueryModel.getQuestions());
                    Intent intent = new Intent(YQRandomResultActivity.this, YQChallengeActivity.class);
                    intent.putExtra("INTENT_FORWARD_TAG", "YQLevelListActivity");
                    intent.putExtra("CHAPTER_ID", YQRandomResultActivity.this.chapterId);
                    intent.putExtra("CHAPTER_NAME", chapterById.getName());
                    intent.putExtra("LEVEL_ID", YQRandomResultActivity.this.levelId);
                    intent.putExtra("MISSION_ID", YQRandomResultActivity.this.missionId);
                    intent.putExtra("LEVEL_TYPE", YQRandomResultActivity.this.level.getType());
                    intent.putExtra("REAL_LEVEL_ID", YQRandomResultActivity.this.level.getRealLevelId());
                    intent.putExtra("INTENT_SUBMIT_ID", yQQuestionQueryModel.getSubmitId());
                    YQRandomResultActivity.this.startActivityForResult(intent, 5);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The result is already set, so the caller takes over from here.
            hideLoading();
            finish();
        }
    }

    /**
     * Draws the result once the fields are set. It themes stars, buttons and the ribbon, then
     * branches on mode: on the level path the next button is disabled for type 2 levels or a score
     * under 60 percent and button2 shows only for type 2; in random practice the bottom bar is
     * hidden and stars become ticks. The 60 percent line then picks pass or fail texts, colors and
     * background and calls onChallengeSuccess or showLowScoreFeedback.
     */
    @RequiresApi(api = 16)
    private void init() {
        int visibility;
        this.handler = new Handler();
        // The animation is posted later from onWindowFocusChanged, which reads this flag.
        this.animationPending = true;
        // Read before onChallengeSuccess below saves the new count, so it equals the count this
        // pass produces.
        this.previousSuccessCount = getSuccessCount();
        setupToolbar();
        setupStatusBar();
        // The level title is the formatted string with levelId and the level name.
        setTextTitleText(this.isRandomChallenge ? getString(R.string.random_exercise) : getString(R.string.level_name, levelId, this.level.getName()));
        TextView textView = findViewById(R.id.text_result);
        TextView textView2 = findViewById(R.id.btn_retry);
        TextView textView3 = findViewById(R.id.right_lv);
        TextView textView4 = findViewById(R.id.btn_next);
        TextView textView5 = findViewById(R.id.button1);
        TextView textView6 = findViewById(R.id.button2);
        TextView textView7 = findViewById(R.id.button3);
        ImageView imageView = findViewById(R.id.star_one);
        ImageView imageView2 = findViewById(R.id.star_two);
        ImageView imageView3 = findViewById(R.id.star_three);
        imageView.setImageDrawable(ContextCompat.getDrawable(this,getBigStarValue().resourceId));
        imageView2.setImageDrawable(ContextCompat.getDrawable(this, getBigStarValue().resourceId));
        imageView3.setImageDrawable(ContextCompat.getDrawable(this, getBigStarValue().resourceId));
        RelativeLayout relativeLayout = findViewById(R.id.re_ribbon);
        LinearLayout linearLayout = findViewById(R.id.bg_img);
        textView2.setTextColor(ContextCompat.getColor(this, getTextColorValue().resourceId));
        textView4.setTextColor(ContextCompat.getColor(this, getTextColorValue().resourceId));
        textView5.setTextColor(ContextCompat.getColor(this, getTextColorValue().resourceId));
        textView6.setTextColor(ContextCompat.getColor(this, getTextColorValue().resourceId));
        textView7.setTextColor(ContextCompat.getColor(this, getTextColorValue().resourceId));
        textView6.setBackground(ContextCompat.getDrawable(this,getButtonBgValue().resourceId));
        textView7.setBackground(ContextCompat.getDrawable(this, getButtonBgValue().resourceId));
        textView5.setBackground(ContextCompat.getDrawable(this, getButtonBgValue().resourceId));
        relativeLayout.setBackground(ContextCompat.getDrawable(this,ThemeViewHelper.getInstance().getAttrValue(this, R.attr.act_challenge_result_ribbon_icon).resourceId));
        TypedValue typedValue = new TypedValue();
         TypedValue typedValue2 = new TypedValue();
        if (!this.isRandomChallenge) {
            if (this.level.getType() == 2) {
                textView4.setEnabled(false);
                textView4.setTextColor(ContextCompat.getColor(this, ThemeViewHelper.getInstance().getAttrValue(this, R.attr.color_d7d7d7_414141).resourceId));
            } else {
                int correct = this.correctCount;
                double total = this.questionCount;
                Double.isNaN(total);
                // Example: 8 of 15 is below 9, so the next button is disabled.
                if (((double) correct) < total * 0.6d) {
                    textView4.setEnabled(false);
                    textView4.setTextColor(ContextCompat.getColor(this, ThemeViewHelper.getInstance().getAttrValue(this, R.attr.color_d7d7d7_414141).resourceId));
                }
            }
            View findViewById = findViewById(R.id.button2);
            if (this.level.getType() == 2) {
                // 0 is View.VISIBLE and 8 is View.GONE.
                visibility = 0;
            } else {
                visibility = 8;
            }
            findViewById.setVisibility(visibility);
        } else {
            // 8 is View.GONE.
            findViewById(R.id.bottom_bar).setVisibility(8);
            ((TextView) findViewById(R.id.button2)).setText(R.string.one_more);
            typedValue = ThemeViewHelper.getInstance().getAttrValue(this, R.attr.act_challenge_result_big_yes_icon);
            ((ImageView) findViewById(R.id.star_one)).setImageResource(typedValue.resourceId);
            ((ImageView) findViewById(R.id.star_two)).setImageResource(typedValue.resourceId);
            ((ImageView) findViewById(R.id.star_three)).setImageResource(typedValue.resourceId);
        }
        YQCircleProgressBar yQCircleProgressBar = findViewById(R.id.circle_progress);
        yQCircleProgressBar.setTextView((TextView) findViewById(R.id.progress));
        yQCircleProgressBar.setBgProgressBarColor(ThemeViewHelper.getInstance().getAttrValue(this, R.attr.color_ffffff_121212).resourceId);
        // Guards the divisions by questionCount below.
        if (this.questionCount == 0) {
            showToast(R.string.unknown_error);
            finish();
            return;
        }
        // Integer percent rounded down: 7 of 15 gives 700 / 15 = 46.
        yQCircleProgressBar.setProgress((this.correctCount * 100) / this.questionCount, false);
        int correct = this.correctCount;
        double total = this.questionCount;
        Double.isNaN(total);
        TypedValue backgroundValue;
        // Pass line: 9 of 15 is enough since 9 >= 9.0.
        if (((double) correct) >= total * 0.6d) {
            // A perfect score shows the great text; random practice replaces it with the
            // compliance text, and a level score between 60 and 100 percent keeps the layout's own
            // text.
            if (this.correctCount >= this.questionCount) {
                textView.setText(R.string.great);
            }
            if (this.isRandomChallenge) {
                textView.setText(R.string.random_exercise_compliance);
            }
            getTheme().resolveAttribute(R.attr.color_ffbc05_e0e0e0, typedValue, true);
            getTheme().resolveAttribute(R.attr.color_ffcf4c_e0e0e0, typedValue2, true);

            // The same resolved color is used for the result text, the right ratio and the percent
            // inside the circle.
            textView.setTextColor(ContextCompat.getColor(this, typedValue2.resourceId));
            textView3.setTextColor(ContextCompat.getColor(this, typedValue2.resourceId));
            ((TextView) findViewById(R.id.progress)).setTextColor(ContextCompat.getColor(this, typedValue2.resourceId));

            yQCircleProgressBar.setProgressColors(ContextCompat.getColor(this,ThemeViewHelper.getInstance().getAttrValue(this, R.attr.color_ffcf4c_ffcc18).resourceId),ContextCompat.getColor(this,ThemeViewHelper.getInstance().getAttrValue(this, R.attr.color_f3e5cb_0c203c_fff1c9_0c203c).resourceId));
            textView5.setText(R.string.show_off);
            backgroundValue = ThemeViewHelper.getInstance().getAttrValue(this, R.attr.act_result_sunshine_icon);
            onChallengeSuccess();
        } else {
            TypedValue typedValue3 = new TypedValue();
            TypedValue typedValue4 = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_c9c9c8_e0e0e0, typedValue3, true);
            getTheme().resolveAttribute(R.attr.color_e3e3e3_0c203c, typedValue4, true);
            yQCircleProgressBar.setProgressColors(ContextCompat.getColor(this, typedValue3.resourceId), ContextCompat.getColor(this,typedValue4.resourceId));
            textView5.setText(R.string.comfort);
            textView.setText(R.string.try_harder);
            backgroundValue = ThemeViewHelper.getInstance().getAttrValue(this, R.attr.act_challenge_result_rain_icon);
            showLowScoreFeedback();
        }
        linearLayout.setBackgroundResource(backgroundValue.resourceId);
        TextView textView8 = findViewById(R.id.correct_ratio);
        TextView textView9 = findViewById(R.id.use_time);
        // Tally by getCorrect: 1 is right, 0 is wrong, any other value is other. They are passed
        // to the format string as total, other, wrong, right, in that order.
        int otherCount = 0;
        int rightCount = 0;
        int wrongCount = 0;
        Iterator it = this.questions.iterator();
        while (it.hasNext()) {
            YQQuestion yQQuestion = (YQQuestion) it.next();
            if (yQQuestion.getCorrect() == 1) {
                rightCount++;
            } else if (yQQuestion.getCorrect() == 0) {
                wrongCount++;
            } else {
                otherCount++;
            }
        }
        textView8.setText(getString(R.string.object_homework_result, String.valueOf(this.questionCount), String.valueOf(otherCount), String.valueOf(wrongCount), String.valueOf(rightCount)));
        // The time line shows when a positive use time goes with a level whose time-limit metadata
        // is 3, or whenever the time-limit extra is set; otherwise init ends here and leaves the
        // line untouched.
        if ((this.useTime <= 0 || this.level == null || this.level.getMetadata().getTimeLimit() != 3) && !this.timeIsLimited) {
           return;
        }
        textView9.setVisibility(View.VISIBLE);
        String timeText = TimeUtils.getInstance().formatDuration(this.useTime);
        // The average divides by other plus right, not by all questions; e.g. use time 300 over 10
        // + 2 gives 25, and zero answered gives 0 instead of dividing by zero.
        int answeredCount = otherCount + rightCount;
        textView9.setText(getString(R.string.use_time_and_average, timeText, answeredCount == 0 ? String.valueOf(0) : String.valueOf(this.useTime / answeredCount)));

    }

    /**
     * Closes the screen with RESULT_OK (-1). With goToNext, levelId moves up by one and the level
     * is looked up again; if the chapter has no such level, chapterId moves up by one while
     * levelId keeps the new value. The result then carries both ids and IS_REMOVE, and
     * startNextChallenge loads that level before finishing. Without goToNext the current ids are
     * returned and the screen finishes at once. Exceptions are only printed, leaving the screen
     * open.
     */
    private void finishWithResult(boolean goToNext) {
        try {
            Intent intent = new Intent();
            if (goToNext) {
                this.levelId++;
                this.level = this.currentMap.getChapterById(this.chapterId).getLevelById(this.levelId);
                if (this.level == null) {
                    this.chapterId++;

                }
                intent.putExtra("CHAPTER_ID", this.chapterId);
                intent.putExtra("LEVEL_ID", this.levelId);
                intent.putExtra("IS_REMOVE", true);
                // The result is set before loading, so it stands even when startNextChallenge
                // closes the screen through its error path.
                setResult(-1, intent);
                startNextChallenge();
                return;
            }
            intent.putExtra("CHAPTER_ID", this.chapterId);
            intent.putExtra("LEVEL_ID", this.levelId);
            setResult(-1, intent);
            finish();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Requests the ad linked to this mission, chapter and level; called only on the level path.
     * Loaded ads go to showMapAd, errors to showApiError.
     */
    private void loadMapAd() {
        Injection.provideMapsRepository().getMapRelateAd(this.missionId, this.chapterId, this.levelId, new YQMapsDataSource.GetMapRelatedAdCallback() {
            @Override
            public void onDataNotAvailable(ApiException apiException) {

                YQBaseActivity activity = YQRandomResultActivity.this;
                activity.showApiError(activity, apiException);
            }

            @Override
            public void onMapRelatedAdLoaded(JSONObject jSONObject) {
                YQRandomResultActivity.this.showMapAd(jSONObject);
            }
        });
    }

    /**
     * Does nothing until an ad has loaded. A text ad, one with contents, opens its url through
     * openWebUrl when that url is non-empty. Otherwise the url field is parsed as teacher video
     * info and its course notes are fetched by sdk id. On success the stored course is cleared and
     * the video opens; on failure only the loading view is hidden.
     */
    private void openMapAd() {
        JSONObject jSONObject = this.mapAdObject;
        if (jSONObject != null) {
            if (jSONObject.has("contents")) {
                if (!TextUtils.isEmpty(this.mapAdObject.optString("url"))) {
                    openWebUrl(this.mapAdObject.optString("url"));
                    return;
                }
                return;
            }
            showLoading();
            final YQVideoUrlInTeacherInfo videoUrlInTeacherInfo = YQGsonUtils.fromJson(this.mapAdObject.optJSONObject("url"), YQVideoUrlInTeacherInfo.class);
            Injection.provideLessonRepository().getCourseNotes(videoUrlInTeacherInfo.getSdkId(), 0L, false, new YQICourseCallback<List<YQCourseNote>>() {
                @Override
                public void onSuccess(List<YQCourseNote> list) {
                    AppState.getInstance().setCourse(null);
                    YQRandomResultActivity.this.openVideoMessage(videoUrlInTeacherInfo);
                }

                @Override
                public void onFailure(ApiException apiException) {

                    YQRandomResultActivity.this.hideLoading();
                }
            });
        }
    }

    /**
     * Keeps the response for openMapAd and shows the ad line. Text ads show their contents. For
     * video ads the server time is compared with start_time and end_time from the url object:
     * strictly between them shows the live text, after the end shows the past text, and other
     * times keep the existing text. The last call makes the line visible for any non-null
     * response.
     */
    private void showMapAd(JSONObject jSONObject) {
        this.mapAdObject = jSONObject;
        if (jSONObject != null) {
            TextView textView = findViewById(R.id.map_ad);
            if (jSONObject.has("contents")) {
                textView.setText(jSONObject.optString("contents"));
                textView.setVisibility(View.VISIBLE);
            } else {
                JSONObject optJSONObject = jSONObject.optJSONObject("url");
                long m0 = TimeUtils.getInstance().getServerTime();
                int optInt = optJSONObject.optInt("start_time");
                int optInt2 = optJSONObject.optInt("end_time");
                if (m0 > optInt && m0 < optInt2) {
                    textView.setText(R.string.challenge_result_ad_live);
                    textView.setVisibility(View.VISIBLE);
                } else if (m0 > optInt2) {
                    textView.setText(R.string.challenge_result_ad_pass);
                    textView.setVisibility(View.VISIBLE);
                }
            }
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds questionsR from questions. Subjective questions count as wrong only when their user
     * score is numeric and equals 0, so a non-numeric score leaves them out. Objective questions
     * count as wrong when isCorrect(10) is false.
     */
    private void collectWrongQuestions() {
        this.questionsR = new ArrayList<>();
        this.questionsR.clear();
        Iterator it = this.questions.iterator();
        while (it.hasNext()) {
            YQQuestion yQQuestion = (YQQuestion) it.next();
            if (yQQuestion.isSubjective()) {
                if (StringUtils.isNumeric(yQQuestion.getUserScore()) && Double.valueOf(yQQuestion.getUserScore()).doubleValue() == 0.0d) {
                    questionsR.add(yQQuestion);
                }
            } else if (!yQQuestion.isCorrect(10)) {
                questionsR.add(yQQuestion);
            }
        }
    }

    /**
     * Dispatches taps by view id; any tap inside the fast-click window only shows a toast.
     */
    public void onClick(View view) {
        if (ClickThrottle.isFastClick()) {

            showToast(R.string.fast_text);
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_next) {
            // Next and retry are blocked only when offline and QuestionDatabase has no version for
            // the mission (below 0).
            if (!NetworkUtils.isConnected() && QuestionDatabase.getInstance().getMissionVersion(this.missionId) < 0) {

                showNetworkError();
            } else if (this.isPrivacyAgreed) {
                showLoginIntercept();
            } else {
                finishWithResult(true);
            }
        } else if (id == R.id.btn_retry) {
            if (!NetworkUtils.isConnected() && QuestionDatabase.getInstance().getMissionVersion(this.missionId) < 0) {
                showNetworkError();
            } else {
                finishWithResult(false);
            }
        } else if (id == R.id.button1) {
            // Sharing needs a connection.
            if (!NetworkUtils.isConnected()) {

                showNetworkError();
                return;
            }
            YQShareDialog createShareDialog = createShareDialog();
            Bundle bundle = new Bundle();
            if (((double) this.correctCount) >= ((double) this.questionCount) * 0.6d) {
                bundle.putBoolean("SHARE_SUCCESS", true);
            } else {
                bundle.putBoolean("SHARE_SUCCESS", false);
            }
            bundle.putBoolean("ARG_FORWARD_MISSION_CHALLENGE", !this.isRandomChallenge);
            // The star number mirrors the animation: perfect is 3, at least 80 percent is 2, at
            // least 60 percent is 1, else 0. Example: 13 of 15 gives 2, since 13 >= 12 but 13 !=
            // 15.
            if (!this.isRandomChallenge) {
                int starNum;
                if (this.correctCount == this.questionCount) {
                    starNum = 3;
                } else {
                    double correct = (double) this.correctCount;
                    double total = (double) this.questionCount;
                    Double.isNaN(total);
                    if (correct >= total * 0.8d) {
                        starNum = 2;
                    } else {
                        starNum = correct < 0.6d * total ? 0 : 1;
                    }
                }
                bundle.putString("ARG_MISSION_CHALLENGE_ID", String.valueOf(this.missionId));
                bundle.putString("ARG_MISSION_CHALLENGE_NAME", this.currentMap.getName());
                bundle.putString("ARG_MISSION_CHALLENGE_CHAPTER_ID", String.valueOf(this.chapterId));
                bundle.putString("ARG_MISSION_CHALLENGE_CHAPTER_NAME", getIntent().getStringExtra("CHAPTER_NAME"));
                bundle.putString("ARG_MISSION_CHALLENGE_LEVEL_ID", String.valueOf(this.levelId));
                bundle.putString("ARG_MISSION_CHALLENGE_LEVEL_NAME", this.level.getName());
                bundle.putInt("ARG_MISSION_CHALLENGE_STAR_NUM", starNum);
            }
            createShareDialog.setArguments(bundle);
            createShareDialog.show(getSupportFragmentManager(), "dialog");
        } else if (id == R.id.button2) {
            // Result code 4 goes back to the caller for the one more button in random practice; on
            // the level path a tap does nothing here.
            if (this.isRandomChallenge) {
                setResult(4);
                finish();
            }
        } else if (id == R.id.button3) {
            // questionsR stays null until the first review tap, so the wrong list is collected
            // once and reused on later taps.
            boolean firstReview = this.questionsR == null;
            if (firstReview) {
                collectWrongQuestions();
            }
            navigateToErrorExplain(this.missionId, this.levelId, this.isRandomChallenge, this.questionsR);
            // Only on the first review tap, each question's is_clear is set to 0 and its answer's
            // correct value is lowered by one, so 1 becomes 0. The list is then persisted through
            // StudyDataManager. This runs after the wrong list has been built and passed on.
            if (firstReview) {
                Iterator it = this.questions.iterator();
                while (it.hasNext()) {
                    YQQuestion yQQuestion = (YQQuestion) it.next();
                    yQQuestion.setIs_clear(0);
                    yQQuestion.getUser_answer().setCorrect(yQQuestion.getUser_answer().getCorrect() - 1);
                }
                StudyDataManager.getInstance().setAndPersistQuestions(this.questions);
            }
        } else if (id == R.id.map_ad) {
            // With isPrivacyAgreed set, the ad tap goes to interceptBasicWithActivity with code
            // 999 instead of opening the ad.
            if (this.isPrivacyAgreed) {
                interceptBasicWithActivity(this, 999);
            } else {
                openMapAd();
            }
        }
    }

    @RequiresApi(api = 16)
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        trackPageEvent("page_id", 2700);
        setContentView(R.layout.activity_random_result);
        // pageTitle later selects the forward tag in navigateToErrorExplain.
        this.pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        this.isRandomChallenge = getIntent().getBooleanExtra("INTENT_IS_RANDOM_CHALLENGE", false);
        this.timeIsLimited = getIntent().getBooleanExtra("TIME_IS_LIMIT_OPEN", false);
        this.correctCount = getIntent().getIntExtra("CORRECT_COUNT", 0);
        this.questionCount = getIntent().getIntExtra("QUESTION_COUNT", 0);
        if (this.questionCount == 0 && StudyDataManager.getInstance().getFilteredQuestions() != null) {
            this.questionCount = StudyDataManager.getInstance().getFilteredQuestions().size();
        }
        if (this.questionCount == 0) {
            this.questionCount = this.correctCount > 15 ? 30 : 15;
        }
        this.questions = StudyDataManager.getInstance().getGroupedQuestions();
        if (this.questions.isEmpty()) {
            showToast(R.string.exception_data);
            finish();
            return;
        }
        this.missionId = getIntent().getIntExtra("MISSION_ID", 0);
        this.currentMap = YQUserMaps.getInstance().getMapById(this.missionId);
        // abs turns a negative extra into a positive time.
        this.useTime = Math.abs(getIntent().getIntExtra("use_time", 0));
        if (!this.isRandomChallenge) {
            this.chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
            this.levelId = getIntent().getIntExtra("LEVEL_ID", 0);
            YQMap map = this.currentMap;
            if (map == null || map.getChapterById(this.chapterId) == null) {
                showToast(R.string.unknown_error);
                finish();
                return;
            } else {
                this.level = this.currentMap.getChapterById(this.chapterId).getLevelById(this.levelId);
                loadMapAd();
            }
        }
        init();
        UserGuideStatus.markFinished("PREFERENCE_USER_GUIDE_FINISH_FIRST_CHAPTER");
        PreferenceStore.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), this.missionId);

        StudyDataManager.getInstance().setAnswerSheetShown(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending animation ticks so none run after the screen is destroyed.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != 4 || keyEvent.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        Intent intent = new Intent();
        intent.putExtra("LEVEL_ID", this.levelId);
        intent.putExtra("IS_REMOVE", true);
        setResult(-1, intent);
        finish();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus change after init posts the animation with a 400 ms delay, whether focus
        // was gained or lost; clearing the flag keeps later focus changes from restarting it.
        if (this.animationPending) {
            this.animationTime = 0;
            this.handler.postDelayed(this.starAnimation, 400L);
            this.animationPending = false;
        }
    }

    /**
     * Returns the stored success count plus one without saving it, so repeated calls give the same
     * value. A count saved before the start of today is reset to 0 first. Example: 2 saved today
     * gives 3; 2 saved on an earlier day gives 1.
     */
    public int getSuccessCount() {
        String countKey = "PREFERENCE_CHALLENGE_SUCCESS_COUNT_" + UserSession.getInstance().getId();
        String timeKey = "PREFERENCE_CHALLENGE_SUCCESS_TIME_" + UserSession.getInstance().getId();
        long lastTime = PreferenceStore.getInstance().getLong2(timeKey, 0L);
        int count = PreferenceStore.getInstance().getInt2(countKey, 0);
        // The stored count only holds for the day it was saved on.
        if (lastTime > 0 && lastTime < TimeUtils.getInstance().getTodayStartTime() && count > 0) {
            PreferenceStore.getInstance().putInt(countKey, 0);
        }
        return PreferenceStore.getInstance().getInt2(countKey, 0) + 1;
    }

    /**
     * Opens the store page through a VIEW intent and reports an app_store share; the report's
     * success is ignored and its failure goes to showApiError. If starting the intent throws, such
     * as when no app can handle it, a long toast says no market is installed.
     */
    protected void openMarket(Context context) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.questionbank")));
            Injection.provideUserRepository().userShare("app_store", new YQResponseCallback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(ApiException apiException) {

                    YQBaseActivity activity = YQRandomResultActivity.this;
                    activity.showApiError(activity, apiException);
                }
            });
        } catch (Exception e) {
            try {
                Toast.makeText(this, getString(R.string.no_market_installed) + new String(new byte[]{-16, -97, -104, -126}, StandardCharsets.UTF_8), 1).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}
