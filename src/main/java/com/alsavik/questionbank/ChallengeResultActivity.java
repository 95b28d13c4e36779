/*
 * Shows the result of a finished challenge, using the correct and question counts from the
 * launching intent. It draws a percentage ring and a coloured header, and sets up the retry,
 * next-level, share, ranking and mistake buttons. A score of at least 60% of the questions counts
 * as a pass. For a non-random challenge it checks the mission, chapter and level against UserInfo,
 * then sends request 131 if the network is up. The stored response drives the tv_title link, which
 * either opens a web page or joins a live or playback session through ListenerManager, and
 * ListenerManager then calls openVideo, which reads liveInfo. Retry and next-level hand chapter
 * and level ids back with RESULT_OK.
 */
package com.alsavik.questionbank;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.dialog.ShareDialogFragment;
import com.alsavik.questionbank.live.ListenerManager;
import com.alsavik.questionbank.live.LiveListener;
import com.alsavik.questionbank.preference.PreferenceUtils;
import com.alsavik.questionbank.database.ErrorLogDatabase;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.view.CircleProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ChallengeResultActivity extends BaseActivity2 implements LiveListener {
    private Mission mission;
    /**
     * Resolved in onCreate only for non-random challenges and stays null for random ones.
     */
    private Level level;
    private int missionId;
    private int chapterId;
    private int levelId;
    int correctCount;
    int questionCount;
    boolean randomChallenge;

    /**
     * Set in onCreate and cleared on the first window focus, so startRunnable is posted once.
     */
    private boolean pendingStart;
    Handler handler;
    /**
     * Reset to 0 before each post; startRunnable returns early once the count passes 15.
     */
    int startCount;

    /**
     * Created by showBegDialog; clickListener dismisses it, so clickListener needs showBegDialog
     * to have run first.
     */
    AlertDialog dialog;

    /**
     * Filled from result when tv_title is clicked, just before the live listener is registered;
     * openVideo reads it.
     */
    private JSONObject liveInfo;

    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // The pre-increment makes the first run 1, so the check only returns from the 16th run
            // on.
            if (++startCount > 15)
                return;

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three buttons of the beg dialog share this listener, and each one only closes
            // the dialog.
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_result);
        randomChallenge = getIntent().getBooleanExtra("INTENT_IS_RANDOM_CHALLENGE", false);
        correctCount = getIntent().getIntExtra("CORRECT_COUNT", 0);
        questionCount = getIntent().getIntExtra("QUESTION_COUNT", 0);
        // Fallback for a missing QUESTION_COUNT: use the size of the question list in AppSettings,
        // for example 20 questions gives 20.
        if (questionCount == 0 && AppSettings.getInstance().getQuestions() != null) {
            questionCount = AppSettings.getInstance().getQuestions().size();
        }
        if (questionCount == 0) {
            // Last fallback when both sources give 0: 18 correct gives 30, and 10 correct gives
            // 15.
            questionCount = correctCount > 15 ? 30 : 15;
        }
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        // May be null. It is checked only in the non-random branch below.
        mission = UserInfo.getInstance().getMissionById(missionId);
        if (!randomChallenge) {
            chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
            levelId = getIntent().getIntExtra("LEVEL_ID", 0);
            // A missing mission or chapter shows a toast and finishes. The return skips the rest
            // of onCreate, so handler stays null and pendingStart stays false.
            if (mission == null || mission.getChapterById(chapterId) == null) {
                showToast(R.string.mission_invalid);
                finish();
                return;
            }
            level = mission.getChapterById(chapterId).getLevelById(levelId);
            if (level == null) {
                showToast(R.string.mission_invalid);
                finish();
                return;
            }
            // Without a network the request is never sent, so result stays null and a tv_title
            // click does nothing.
            if (NetworkUtils.isNetworkAvailable()) {
                JSONObject param = new JSONObject();
                try {
                    param.put("map_id", missionId);
                    param.put("chapter_id", chapterId);
                    param.put("level_id", levelId);
                    // Code 131 is matched in handleResponse, which stores the reply in result.
                    sendRequest(param, 131);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        handler = new Handler();
        // Lets onWindowFocusChanged post startRunnable the first time the window gains focus.
        pendingStart = true;
        initToolbar();
        initBackButton();
        // level is used only in the non-random case, where the checks above have proved it
        // non-null.
        setToolbarTitle(randomChallenge ? getString(R.string.title_random_challenge_normal) : getString(R.string
                .chapter_level_title, levelId, level.getName()));
        TextView resultView = (TextView) findViewById(R.id.tv_result);
        Button next = (Button) findViewById(R.id.btn_next_level);
        Button share = (Button) findViewById(R.id.btn_share);
        View header = findViewById(R.id.header);
        // Reused for several attributes. The colorMistake id set in the random branch is replaced
        // by colorCompleteBg or colorNoComplete before it colours the header.
        TypedValue outValue = new TypedValue();
        if (!randomChallenge) {
            // Next is disabled for type 2 levels or below 60%. With 15 questions the threshold is
            // 9.0, so 8 correct disables it and 9 enables it.
            if (level.getType() == 2 || correctCount < questionCount * 0.6)
                next.setEnabled(false);
            // The ranking button shows only for type 2 levels.
            findViewById(R.id.btn_result).setVisibility(level.getType() == 2 ? View
                    .VISIBLE : View.GONE);
        } else {
            // In a random challenge retry is hidden and btn_result is relabelled; a click on it
            // returns result code 4.
            findViewById(R.id.layout_retry).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.btn_result)).setText(R.string.challenge_result);

            // All three mark images get the same colorMistake resource.
            getTheme().resolveAttribute(R.attr.colorMistake, outValue, true);
            ((ImageView) findViewById(R.id.iv_mark1)).setImageResource(outValue.resourceId);
            ((ImageView) findViewById(R.id.iv_mark2)).setImageResource(outValue.resourceId);
            ((ImageView) findViewById(R.id.iv_mark3)).setImageResource(outValue.resourceId);

        }
        CircleProgressBar progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
        progressBar.setPercentView((TextView) findViewById(R.id.tv_percent));
        if (questionCount == 0) {
            showToast(R.string.mission_invalid);
            finish();
        } else {
            // The percentage uses integer division and truncates, so 7 of 15 gives 700 / 15 = 46.
            progressBar.setProgress(correctCount * 100 / questionCount);

            // The same 60% test decides the next button and the SHARE_SUCCESS flag.
            if (correctCount >= questionCount * 0.6) {
                // The random text overrides the full-marks text. A pass that is neither full nor
                // random keeps whatever text the layout gives resultView.
                if (correctCount >= questionCount)
                    resultView.setText(R.string.complete_all);

                if (randomChallenge)
                    resultView.setText(R.string.complete_ramdom);

                // Here outValue holds colorComplete for the text colours. It is then overwritten
                // by colorCompleteBg for the header.
                getTheme().resolveAttribute(R.attr.colorComplete, outValue, true);
                resultView.setTextColor(ContextCompat.getColor(this, outValue.resourceId));
                ((TextView) findViewById(R.id.tv_percent)).setTextColor(ContextCompat.getColor
                        (this, outValue.resourceId));
                share.setText(R.string.share_progress);
                getTheme().resolveAttribute(R.attr.colorCompleteBg, outValue, true);
            } else {
                TypedValue outValue1 = new TypedValue();
                TypedValue outValue2 = new TypedValue();
                // On a fail the ring is recoloured with circularProgressColor2 and
                // circularBarStroke.
                getTheme().resolveAttribute(R.attr.circularProgressColor2, outValue1, true);
                getTheme().resolveAttribute(R.attr.circularBarStroke, outValue2, true);
                progressBar.setColors(ContextCompat.getColor(this, outValue1.resourceId), ContextCompat
                        .getColor(this, outValue2.resourceId));

                share.setText(R.string.abandon);
                resultView.setText(R.string.incomplete);
                getTheme().resolveAttribute(R.attr.colorNoComplete, outValue, true);
            }
            header.setBackgroundResource(outValue.resourceId);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // The header takes 47% of the screen height, truncated, so 1920 px gives 902.
            params.height = (int) (AppSettings.getInstance().getScreenHeight() * 0.47);
            header.setLayoutParams(params);
            ((TextView) findViewById(R.id.tv_correct_count)).setText(getString(R.string
                    .challenge_result_content, questionCount, correctCount, questionCount -
                    correctCount));
        }
        // Runs only when onCreate has not returned early above.
        PreferenceUtils.setFlag("PREFERENCE_USER_GUIDE_FINISH_FIRST_CHAPTER");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending startRunnable so it cannot run after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pendingStart) {
            startCount = 0;
            // The first run comes 400 ms after focus.
            handler.postDelayed(startRunnable, 400);
            pendingStart = false;
        }
    }

    @Override
    public final void openVideo(boolean isLive, boolean isTeacher) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("INTENT_COURSE_ID", liveInfo.optInt("course_id"));
        intent.putExtra("INTENT_LESSON_ID", liveInfo.optInt("lesson_id"));
        intent.putExtra("ROOM_ID", liveInfo.optInt("classroom_id"));
        intent.putExtra("VIDEO_NAME", liveInfo.optString("course_name"));
        intent.putExtra("ROOM_SDK_ID", liveInfo.optString("sdk_id"));
        intent.putExtra("VIDEO_IS_STUDY_FINISH", false);
        intent.putExtra("VIDEO_IS_OFFLINE", false);
        intent.putExtra("USE_PROGRESS", false);
        intent.putExtra("LESSON_AD_ID", liveInfo.optInt("lesson_ad_id"));
        if (isLive) {
            intent.putExtra("ROOM_PASSWORD", liveInfo.optString("client_token"));
            intent.putExtra("VIDEO_IS_LIVE", true);
            intent.putExtra("VIDEO_IS_USE_MIC", liveInfo.optInt("use_client") == 1);
        } else {
            intent.putExtra("VIDEO_RECORD_PASSWORD", liveInfo.optString("web_code"));
            intent.putExtra("VIDEO_IS_LIVE", false);
        }
        startActivity(intent);
    }

    @Override
    public final void onLiveStop() {

    }

    /**
     * Dispatches on the clicked view's id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // check network state
                if (!NetworkUtils.isNetworkAvailable() && ErrorLogDatabase.getInstance().getMissionVersion(missionId) < 0) {
                    showNoNetwork();
                    break;
                }
                // false leaves chapterId and levelId unchanged, so the caller replays the same
                // level.
                finishWithResult(false);
                break;
            case R.id.btn_next_level:
                // check network state
                if (!NetworkUtils.isNetworkAvailable() && ErrorLogDatabase.getInstance().getMissionVersion(missionId) < 0) {
                    showNoNetwork();
                    break;
                }
                finishWithResult(true);
                break;
            case R.id.btn_share:
                // Share needs the network in every case.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoNetwork();
                    break;
                }
                ShareDialogFragment fragment = new ShareDialogFragment();
                Bundle args = new Bundle();
                if (correctCount >= questionCount * 0.6)
                    args.putBoolean("SHARE_SUCCESS", true);
                else
                    args.putBoolean("SHARE_SUCCESS", false);
                fragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                transaction.add(fragment, "dialog");
                // commitAllowingStateLoss means adding the dialog does not throw if the state was
                // already saved.
                transaction.commitAllowingStateLoss();
                break;
            case R.id.btn_result:
                if (randomChallenge) {
                    // Result code 4 with no data ends a random challenge.
                    setResult(4);
                    finish();
                } else {
                    Intent intent = new Intent(ChallengeResultActivity.this, RankingListActivity
                            .class);
                    intent.putExtra("MISSION_ID", missionId);
                    intent.putExtra("CHAPTER_ID", chapterId);
                    intent.putExtra("LEVEL_ID", levelId);
                    startActivity(intent);
                }
                break;
            case R.id.btn_mistake:
                Intent intent = new Intent(ChallengeResultActivity.this,
                        MistakeExplainActivity.class);
                intent.putExtra("MISSION_ID", missionId);
                intent.putExtra("LEVEL_ID", levelId);
                intent.putExtra("FROM_TYPE", 10);
                intent.putExtra("INTENT_IS_RANDOM_CHALLENGE", randomChallenge);
                startActivity(intent);
                break;
            case R.id.tv_title:
                // result is null when request 131 was not sent, has not been answered, or had no
                // "result" object.
                if (result == null)
                    return;
                // With "contents", "url" is read as a web address string; without it, "url" is an
                // object of live session details.
                if (result.has("contents")) {
                    if (!TextUtils.isEmpty(result.optString("url"))) {
                        Intent intent1 = new Intent(ChallengeResultActivity.this, WebViewActivity
                                .class);
                        intent1.putExtra("INTENT_SHARE", true);
                        intent1.putExtra("URL", result.optString("url"));
                        startActivity(intent1);
                    }
                } else {
                    liveInfo = result.optJSONObject("url");
                    long serverTime = ServerClock.getInstance().currentTimeMillis() / 1000L;
                    // Compares server seconds with end_time. Server time 1000 and end_time 900
                    // gives playback with web_code; an earlier server time joins live with
                    // client_token.
                    boolean isLive = serverTime < liveInfo.optInt("end_time");
                    // Lets ListenerManager call openVideo on this activity; onPause clears it
                    // again.
                    ListenerManager.getInstance().setLiveListener(ChallengeResultActivity.this);
                    if (isLive) {
                        ListenerManager.getInstance().joinLive(ChallengeResultActivity.this, liveInfo
                                .optString("sdk_id"), liveInfo.optString("client_token"));
                    } else {
                        ListenerManager.getInstance().joinPlayback(ChallengeResultActivity.this, liveInfo
                                .optString("sdk_id"), liveInfo.optString("web_code"));
                    }
                }

                break;
        }
    }

    /**
     * With lastLevel true it advances levelId, and moves to the next chapter when the current
     * chapter has no level with the new id. Any exception, such as a failed chapter lookup, is
     * printed and the activity stays open with no result set.
     */
    private void finishWithResult(boolean lastLevel) {
        try {
            if (lastLevel) {
                levelId++;
                // 跳到下一章去
                if (mission.getChapterById(chapterId).getLevelById(levelId) == null)
                    chapterId++;
            }
            Intent intent = new Intent();
            intent.putExtra("CHAPTER_ID", chapterId);
            intent.putExtra("LEVEL_ID", levelId);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // only shown while the PREFERENCE_NEED_BEG setting is on
    void showBegDialog() {
        // The flag defaults to true, so the dialog shows unless false has been stored under this
        // key in SETTINGS.
        if (getSharedPreferences("SETTINGS", MODE_PRIVATE).getBoolean("PREFERENCE_NEED_BEG", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.dialog_beg, null));
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The 300 dp width is applied after show(), once the dialog has a window.
            dialog.getWindow().setLayout(AppSettings.getInstance().dpToPx(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.findViewById(R.id.btn_beg_ok).setOnClickListener(clickListener);
            dialog.findViewById(R.id.btn_beg_feedback).setOnClickListener(clickListener);
            dialog.findViewById(R.id.btn_beg_cancel).setOnClickListener(clickListener);
        }
    }

    /**
     * The response of request 131. handleResponse sets it and the tv_title click reads it.
     */
    private JSONObject result;

    @Override
    public final void handleResponse(Request request, JSONObject json) {
        super.handleResponse(request, json);
        switch (request.getCode()) {
            case 131:
                result = json.optJSONObject("result");
                // Returning here leaves tv_title as the layout has it.
                if (result == null)
                    return;
                TextView videoView = (TextView) findViewById(R.id.tv_title);
                if (result.has("contents")) {
                    videoView.setText(result.optString("contents"));
                    videoView.setVisibility(View.VISIBLE);
                } else {
                    JSONObject urlInfo = result.optJSONObject("url");
                    long serverTime = ServerClock.getInstance().currentTimeMillis() / 1000L;
                    // end_time and start_time are seconds read with optInt and compared against
                    // server seconds.
                    long startTime = urlInfo.optInt("start_time");
                    long endTime = urlInfo.optInt("end_time");
                    if (serverTime > startTime && serverTime < endTime) {
                        videoView.setText(R.string.mission_video_desc);
                        videoView.setVisibility(View.VISIBLE);
                    } else if (serverTime > endTime) {
                        videoView.setText(R.string.mission_video_finished_desc);
                        videoView.setVisibility(View.VISIBLE);
                    }
                }
                videoView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps openVideo from being called while this activity is paused.
        ListenerManager.getInstance().setLiveListener((LiveListener) null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The first back press finishes with no result set; held-key repeats and other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onResponse(Request request, Object o) {
        // Casts to JSONObject, so every response routed here must be one.
        handleResponse(request, (JSONObject) o);
    }
}
