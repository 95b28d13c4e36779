/*
 * Shows a swipeable pager of already-answered questions for review, with behavior branching on the
 * integer fromType read from the launching intent. onCreate inflates the layout and calls init,
 * which reads the intent extras, points currentQuestions at the full list or at the mistake list,
 * builds the pager and shows buttons for the current fromType. Page callbacks then keep the
 * favorite, doubt-sign and challenge-bar views in step with the question on screen. Removals and
 * favorite toggles collect question ids in lists that setResultWithLists packs into the result
 * intent. Font-size and night-mode changes redo setContentView and init, then rebind the pages
 * around the saved index.
 */
package com.zalravia.map.error.mistakedetail;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.DrawerLayout.DrawerListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.QuestionStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMessageRepository;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.explain.YQAnswerSheetVarietyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered under a router path so other screens open it by that path. The seek-bar, click and
 * event-listener interfaces it implements are handled by the callbacks further down.
 */
@Route(path = "/error/explain_detail")
public class YQMistakeExplainDetailActivity extends YQExerciseExplainDetailBaseActivity implements OnSeekBarChangeListener, OnClickListener, IListener {

    /**
     * Counts favorited questions off the main thread, then on the main thread returns the count in
     * the result and closes the screen. onBackPressed starts it for fromType 1, after calling
     * showLoading.
     */
    @SuppressLint("StaticFieldLeak")
    class FavoriteCountTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written only in doInBackground and read only in onPostExecute, which AsyncTask runs
         * after doInBackground has finished.
         */
        int favoriteCount;

        @Override
        protected Void doInBackground(Void... params) {
            // Walks the full questions list rather than currentQuestions, so the count covers
            // every question even while only mistakes are shown.
            for (int index = 0; index < YQMistakeExplainDetailActivity.this.questions.size(); index++) {
                FavoriteDao favoriteDao = new FavoriteDao();
                YQMistakeExplainDetailActivity yQMistakeExplainDetailActivity = YQMistakeExplainDetailActivity.this;
                // Each index is looked up in the favorites store under this missionId, and each
                // hit adds one to the count.
                if (favoriteDao.isMapQuestionFavorited(yQMistakeExplainDetailActivity.missionId, yQMistakeExplainDetailActivity.getQuestionIdAt(index))) {
                    this.favoriteCount++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hides the loading indicator that onBackPressed showed before starting the task.
            YQMistakeExplainDetailActivity.this.hideLoading();
            // onBackPressed creates favoriteResultIntent before it starts this task, so the intent
            // exists by the time this runs.
            YQMistakeExplainDetailActivity.this.favoriteResultIntent.putExtra("FAVORITE_NUMBER", this.favoriteCount);
            // -1 is the value of Activity.RESULT_OK.
            YQMistakeExplainDetailActivity.this.setResult(-1, YQMistakeExplainDetailActivity.this.favoriteResultIntent);
            try {
                // Calls the superclass back handling directly, skipping this class's onBackPressed
                // so the fromType 1 branch does not start another count. Any exception is only
                // printed.
                YQMistakeExplainDetailActivity.super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final int DEFAULT_RESULT_CODE = 1;
    private int chapterId;
    private String chapterName;
    /**
     * Ids of questions favorited while fromType is 18. The list is created for fromType 18 or 2 in
     * initActionButtons, or when a request 109 result is merged, and setResultWithLists puts it in
     * the result intent.
     */
    private ArrayList<Integer> collectionList;
    /**
     * Ids whose favorite was cancelled. toggleFavorite keeps each id in only one of this list and
     * collectionList, matching its latest toggle.
     */
    private ArrayList<Integer> cancelCollectionList;
    private Button challengeButton;
    private RelativeLayout challengeLayout;
    /**
     * The list the pager currently shows. It is the same object as either questions or
     * mistakeQuestions, and toggleMistakeView switches between the two.
     */
    private ArrayList<YQQuestion> currentQuestions;
    private YQAd currentAd;
    private YQMapFunctionRepository mapFunctionRepository3;
    private int errorKnowledgeSetType;
    private Intent favoriteResultIntent;
    private View groupView;
    private boolean guideDisabled;
    private int initialIndex;
    private int knowledgeId;
    private int levelId3;
    private String levelName2;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerContent;
    /**
     * For fromType 18 or 2 this is the same list object as questions. Otherwise it is read from
     * the ERROR_QUESTION_TO_MISTAKE_EXPLAIN intent extra.
     */
    private ArrayList<YQQuestion> mistakeQuestions;
    private String multipleName;
    private boolean fromPayMap;
    private TextView seeMistakeButton;
    /**
     * True while the pager shows mistakeQuestions. It picks the list used by the answer sheet and
     * the button text set by toggleMistakeView.
     */
    private boolean showingErrorOnly = false;
    private int rootKnowledgeId;
    private TextView moveText;
    /**
     * Set while a fromType 18 delete request is pending, so that a second tap in that time sends
     * no second request.
     */
    private boolean removing = false;
    /**
     * Ids removed from the mistake set. These are returned to the caller under
     * INTENT_QUESTION_IDS.
     */
    private ArrayList<Integer> removedQuestionIds;
    private SeekBar seekBar;
    private ImageButton doubtSignButton;
    private RelativeLayout tutorialLayout;
    private boolean fromHomeworkSheet = false;

    /**
     * True only when fromType is 10 and the last page has settled. onPageScrollStateChanged reads
     * it to decide whether to open the side drawer.
     */
    private boolean lastQuestionFlag = false;

    // 上报广告的展示数据
    private void reportAdExposure(final YQAd ad) {
        // Besides the call after ads load, onRestart calls this again on every restart while
        // currentAd is set. The same ad can therefore be reported several times.
        YQMessageRepository messageRepository = Injection.provideMessageRepository();
        messageRepository.adExposure(ad);
    }

    /**
     * Stays null until initSeekBar runs, and updateSeekBarPosition returns early while it is null.
     */
    private LinearLayout.LayoutParams seekBarParams;
    /**
     * Pixel left margin of the progress label at progress 0. It is computed once in initSeekBar.
     */
    private float seekBarStartX;
    /**
     * Pixels the label moves per progress step: the usable track width divided by the maximum
     * progress.
     */
    private float seekBarStep;
    private DelayedTrigger favoriteGuideTimer;
    /**
     * Progress seen by the previous onProgressChanged call. It is used to refresh the adapter only
     * when the progress moves forward or stays the same.
     */
    private int lastProgress;
    /**
     * Set false when a drag starts and true when the pager starts settling. Only a drag that ends
     * idle without settling leaves it false.
     */
    private boolean pageDragging;

    /**
     * Returns 1 when userAnswer equals any accepted answer after both sides have punctuation
     * stripped and are trimmed, and 0 otherwise. It returns an int so init can combine rows with
     * &=. Example: answers ["a.b"] and user " ab " both reduce to "ab", giving 1. An empty answers
     * list gives 0, and a null userAnswer throws inside stripPunctuation.
     */
    private int isAnswerInRow(List<String> answers, String userAnswer) {
        boolean isAnswer = false;

        for (String ans : answers) {
            String rightAnswer = stripPunctuation(ans).trim();

            if (rightAnswer.equals(stripPunctuation(userAnswer).trim())) {
                isAnswer = true;

                break;
            }
        }

        return isAnswer ? 1 : 0;
    }

    /**
     * Removes every character in the class, including ASCII and full-width punctuation. The
     * pattern is compiled on each call.
     */
    public static String stripPunctuation(String text) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        // Deletes every matched character and keeps letters, digits and spaces. Example: "a,b.c!"
        // becomes "abc".
        return m.replaceAll("");
    }

    /**
     * Requests ads for the "question_new" slot. When no map matches missionId it sends the short
     * request. Otherwise it adds an exam-and-type label and the map's province, course and tag.
     * Failures are ignored, so no ads are shown.
     */
    private void loadAds() {
        YQMap map = YQUserMaps.getInstance().getMapById(missionId);
        YQMessageRepository mMessageRepository = Injection.provideMessageRepository();
        YQICourseCallback<YQMetaAdsModel> callback = new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel response) {
                // Acts only when the list is non-empty. The first ad becomes currentAd, the one
                // reported now and again on restart.
                if (response.getAds() != null && response.getAds().size() > 0) {
                    adList = response.getAds();
                    currentAd = response.getAds().get(0);
                    pagerAdapter.setAds(response.getAds());
                    // Rebinds the current page and both neighbours so pages already built show the
                    // ads without scrolling. On the first page the index passed here is -1,
                    // exactly as computed.
                    pagerAdapter.bindPage(viewPager.getCurrentItem() - 1);
                    pagerAdapter.bindPage(viewPager.getCurrentItem());
                    pagerAdapter.bindPage(viewPager.getCurrentItem() + 1);

                    // 上报广告的数据
                    reportAdExposure(currentAd);
                }
            }

            @Override
            public void onFailure(ApiException e) {

            }
        };
        if (map == null) {
            mMessageRepository.metaAds("question_new", callback);
        } else {
            StringBuilder examAndType = new StringBuilder();
            // The label is the map's exam name followed by the written string when the map type is
            // 1, and the interview string for any other type.
            examAndType.append(map.getExam()).append(getString(map.getType() == 1 ? R.string.written : R.string.interview));
            mMessageRepository.metaAds("question_new", examAndType.toString(), map.getProvince(), map.getCourse(), map.getTag(), callback);
        }

    }

    /**
     * Builds one JSON object per question, each holding map_id, real_level_id and a one-element
     * question_ids array. Example: question 42 at real level 7 in mission 3 gives
     * [{"map_id":3,"real_level_id":7,"question_ids":[42]}]. If a put throws, the later questions
     * are skipped and the partial array is returned.
     */
    private JSONArray buildDeleteParams(List<YQQuestion> deleteQuestionBeens) {
        JSONArray questionParams = new JSONArray();
        try {
            for (YQQuestion questionBean : deleteQuestionBeens) {
                JSONObject begin = new JSONObject();
                begin.put("map_id", missionId);
                begin.put("real_level_id", questionBean.getRealLevelId());
                JSONArray ids = new JSONArray();
                ids.put(questionBean.getId());
                begin.put("question_ids", ids);
                questionParams.put(begin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionParams;
    }

    /**
     * Builds a rounded rectangle of the given width, 20dp high with 10dp corners, filled with the
     * theme color resolved from the attribute.
     */
    private GradientDrawable createProgressBackground(int width) {
        int progressHeight = AppConfig.getInstance().dpToPxApply(20.0F);
        GradientDrawable progressDrawable = new GradientDrawable();
        //绘制矩形
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        int color = ContextCompat.getColor(this, ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_4bcbbe_a0a0a0_44b6fe_a0a0a0).resourceId);
        //设置颜色
        progressDrawable.setColor(color);
        //设置圆角半径
        final float dp = AppConfig.getInstance().dpToPxApply(10.0F);
        //控制圆角
        progressDrawable.setCornerRadius(dp);
        //控制大小
        progressDrawable.setSize(width, progressHeight);
        return progressDrawable;
    }

    /**
     * Chooses which action buttons are visible from fromType. The if blocks are not exclusive, so
     * a later block can add buttons to an earlier one's choice. Ads load for every fromType except
     * 12, 13 and 14. fromType 18 and 2 also create the id lists used by toggleFavorite and
     * setResultWithLists.
     */
    private void initActionButtons() {
        TextView answerSheetButton = findViewById(R.id.btn_answer_sheet);
        seeMistakeButton = findViewById(R.id.btn_see_mistake);
        TextView correctMistakesBtn = findViewById(R.id.correct_mistakes);
        // The label comes from correct_mistake when isTestEnv is true, and from
        // question_choose_answer_title otherwise.
        correctMistakesBtn.setText(this.isTestEnv ? getString(R.string.correct_mistake) : getString(R.string.question_choose_answer_title));
        TextView favoriteBtn = findViewById(R.id.btn_favorite);
        // fromType 14 shows these buttons only when the INTENT_IS_SHOW extra is true.
        if (fromType == 13 || fromType == 12 || (fromType == 14 && getIntent().getBooleanExtra("INTENT_IS_SHOW", false))
                || fromType == 3 || fromType == 26) {
            answerSheetButton.setVisibility(View.VISIBLE);
            seeMistakeButton.setVisibility(View.VISIBLE);
            correctMistakesBtn.setVisibility(View.VISIBLE);
            favoriteBtn.setVisibility(View.VISIBLE);
        } else if (fromType == 1) {
            // Requiring at least 3 questions keeps the maximum progress at 2 or more. This gives
            // the step division in initSeekBar a nonzero divisor.
            if (questions != null && questions.size() >= 3) {
                findViewById(R.id.choose_item).setVisibility(View.VISIBLE);
                initSeekBar();
            }
            correctMistakesBtn.setVisibility(View.VISIBLE);
            favoriteBtn.setVisibility(View.VISIBLE);
        }
        if (fromType == 8 || fromType == 10 || fromType == 7 || fromType == 11 || fromType == 29) {
            answerSheetButton.setVisibility(View.VISIBLE);
            seeMistakeButton.setVisibility(View.VISIBLE);
            correctMistakesBtn.setVisibility(View.VISIBLE);
            favoriteBtn.setVisibility(View.VISIBLE);
        }

        if (fromType != 13 && fromType != 12 && fromType != 14) {
            // 广告相关
            loadAds();
        }

        // Only these two fromType values create the three id lists, which setResultWithLists later
        // reads without null checks.
        if (fromType == 18 || fromType == 2) {
            removedQuestionIds = new ArrayList<>();
            collectionList = new ArrayList<>();
            cancelCollectionList = new ArrayList<>();
            favoriteBtn.setVisibility(View.VISIBLE);
            TextView removeErrorButton = findViewById(R.id.remove_error);
            removeErrorButton.setVisibility(View.VISIBLE);
            removeErrorButton.setCompoundDrawablesWithIntrinsicBounds(0, ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.topic_icon_remove).resourceId, 0, 0);
            findViewById(R.id.correct_mistakes_top).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.multiple_questions)).setVisibility(View.VISIBLE);
        }
        if (fromType == 21) {
            favoriteView.setVisibility(View.VISIBLE);
            correctMistakesBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * groupView is assigned in initSeekBar, so this needs the seek bar to have been set up, which
     * happens only for fromType 1 with 3 or more questions.
     */
    private void setChooseItemState(int groupVisible, int drawableAttr, int colorAttr) {
        TextView chooseView = findViewById(R.id.choose_item);
        groupView.setVisibility(groupVisible);
        ThemeViewHelper.getInstance().setTopDrawableOfTextViewByAttr(this, chooseView, drawableAttr);
        ThemeViewHelper.getInstance().setTextViewColorByAttr(this, chooseView, colorAttr);
    }

    /**
     * Uses the mistake list while in mistake-only view. fromType 3, 14 and 26 pass that list as a
     * parcelable extra, and 12 and 13 pass it inside a bundle. Any other fromType opens the routed
     * answer sheet. Every path uses request code 9, which onActivityResult handles.
     */
    private void openAnswerSheet() {
        ArrayList<YQQuestion> list = showingErrorOnly ? mistakeQuestions : questions;

        switch (fromType) {
            case 3:
            case 14:
            case 26:
                startAnswerSheetVariety(list, false);
                break;
            case 12:
            case 13:
                startAnswerSheetVariety(list, true);
                break;

            default:
                openAnswerSheetActivity(list);
                break;
        }
    }

    /**
     * Refreshes the doubt icon for the current question.
     * Shows icon and marks question hasDoubt=true when found.
     * Hides icon and marks question hasDoubt=false when not found.
     */
    private void refreshDoubtIcon() {
        YQQuestion question = getCurrentQuestion(currentQuestions);
        // Homework types 14 and 26 look up the doubt sign under homeworkId, and other types use
        // examId.
        boolean hasDoubt = QuestionStore.getInstance().hasDoubtSign(fromType == 14 || fromType == 26 ? homeworkId : examId, question.getId());

        // For fromType 28 and 29 the mission-keyed database replaces the result of the lookup
        // above.
        if (fromType == 29 || fromType == 28) {
            hasDoubt = QuestionDatabase.getInstance().hasDoubtSign(missionId, question.getId());
        }

        if (hasDoubt) {
            doubtSignButton.setVisibility(View.VISIBLE);
            ThemeViewHelper.getInstance().setImageViewByAttr(this, doubtSignButton, R.attr.act_doubt_signed_exam);
        } else {
            doubtSignButton.setVisibility(View.GONE);
        }

        // Stores the result on the question object so other code can read it without another store
        // lookup.
        question.setHasDoubt(hasDoubt);
    }

    /**
     * Wires the side "more" button to show or hide more_layout. Every item in the menu hides the
     * menu again. The font item opens a size dialog, and the mode item rebuilds the screen.
     */
    private void initMoreMenu() {
        TextView moreView = findViewById(R.id.side_text_title);
        final View moreLayout = findViewById(R.id.more_layout);
        LinearLayout moreBackButton = findViewById(R.id.more_back);
        TextView share = findViewById(R.id.more_share);
        TextView setFontSize = findViewById(R.id.more_font);
        TextView setMode = findViewById(R.id.more_mode);
        LinearLayout topMoreBackButton = findViewById(R.id.top_more_back);

        moreView.setVisibility(View.VISIBLE);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.font_more_top_icon, typedValue, true);
        Drawable topDrawable = ContextCompat.getDrawable(YQMistakeExplainDetailActivity.this, typedValue.resourceId);
        moreView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, topDrawable, null, null);
        // 以下信息不属于更多的范畴，因此文字有所改变
        if (fromType == 18 || fromType == 2) {
            moreView.setText(R.string.title_activity_setting);
        } else {
            moreView.setPadding(0, AppConfig.getInstance().dpToPxApply(18.0F), 0, 0);
        }


        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the layout between VISIBLE and GONE.
                moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        moreBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });

        topMoreBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });

        setFontSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
                // The dialog is added through a fragment transaction committed with
                // commitAllowingStateLoss, which does not throw when the activity state has
                // already been saved.
                YQChangeTextSizeDialog changeTextSizeDialog = new YQChangeTextSizeDialog();
                FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
                beginTransaction.add(changeTextSizeDialog, "changeTextSizeDialog");
                beginTransaction.commitAllowingStateLoss();
                changeTextSizeDialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
                    @Override
                    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
                    public void onFontSizeSelected(float fontSize) {
                        AppConfig.getInstance().setMuted(false);
                        // Stores the chosen scale under CURRENT_FONT_SIZE, where
                        // initFontSizeListener reads it on later launches. The scale is then
                        // applied with a full layout rebuild.
                        PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", fontSize);
                        applyFontScale(true, String.valueOf(fontSize));
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
            }
        });

        setMode.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // The index is saved before the rebuild because init moves the pager back to
                // initialIndex. moveToPage and updateTitleIndex then restore it.
                int currentItem = viewPager.getCurrentItem();
                setNightMode(!isNightMode);
                AppConfig.getInstance().setSoundOn(true);
                AppState.getInstance().setNightMode(isNightMode);
                StudyDataManager.getInstance().setChallengeEnabled(true);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
                // Rebuilds the screen the same way applyFontScale does: new content view, init,
                // rebinding the current page and its neighbours, then returning to the saved
                // index.
                setContentView(R.layout.activity_mistake_explain_detail);
                YQMistakeExplainDetailActivity.this.init();
                pagerAdapter.bindPage(currentItem);
                pagerAdapter.bindPage(currentItem - 1);
                pagerAdapter.bindPage(currentItem + 1);
                YQMistakeExplainDetailActivity.this.refreshPager();
                moveToPage(currentItem, true);
                updateTitleIndex(currentItem + 1);
                EventPublisher.getInstance().postQuestionBankPlanRefresh();
            }
        });
    }

    private void showPracticeGuide() {
        // Returns when the guide has already been shown, or when fromType is none of 18, 2, 20 and
        // 1. The || binds loosest, so the && chain forms the second condition.
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE_GUIDE", false) || fromType != 18 && fromType != 2 && fromType != 20 && fromType != 1) {
            return;
        }

        // rootLayout is the guide_more_setting view found in init. A tap hides it and sets the
        // preference, so it is shown once per install.
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.setVisibility(View.GONE);
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_PRATCIE_GUIDE", true);
            }
        });
    }

    /**
     * Runs the same two-store doubt lookup as refreshDoubtIcon for every question in the full
     * list. It then shows or hides the challenge bar from the current question's render mode.
     */
    private void refreshDoubtStates() {
        for (YQQuestion question : questions) {
            boolean hasDoubt = QuestionStore.getInstance().hasDoubtSign(fromType == 14 || fromType == 26 ? homeworkId : examId, question.getId());
            if (fromType == 29 || fromType == 28) {
                hasDoubt = QuestionDatabase.getInstance().hasDoubtSign(missionId, question.getId());
            }
            question.setHasDoubt(hasDoubt);
        }
        if (MissionQuestionPicker.getInstance().isTextRenderMode(getCurrentQuestion(currentQuestions))) {
            showChallengeBar();
        } else {
            hideChallengeBar();
        }
    }

    private void setQuestionList(ArrayList<YQQuestion> list) {
        pagerAdapter.setQuestions(list);
        // pageCount follows the list the adapter now holds, so title numbering and the last-page
        // check use the visible list.
        pageCount = list.size();
    }

    private void setSeeWrongButton(int textId, int drawableAttr, int colorAttr) {
        seeMistakeButton.setText(textId);
        ThemeViewHelper.getInstance().setTopDrawableOfTextViewByAttr(this, seeMistakeButton, drawableAttr);
        ThemeViewHelper.getInstance().setTextViewColorByAttr(this, seeMistakeButton, colorAttr);
    }

    private void initFontSizeListener() {
        // After a 0.25 delay this applies any stored font scale that differs from the 0.95
        // default. A stored 0.95f reads back as the same float, so the == test matches exactly
        // when nothing else has been chosen.
        final DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(0.25f);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            @RequiresApi(api = VERSION_CODES.LOLLIPOP)
            public void onTrigger() {
                float fontSize = PreferenceStore.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95f);
                if (fontSize == 0.95f) {
                    return;
                }
                // The listener cancels the trigger only after it has applied a non-default scale.
                applyFontScale(true, String.valueOf(fontSize));
                trigger.cancel();
            }
        });
    }

    private void hideChallengeBar() {
        challengeLayout.setVisibility(View.GONE);
    }

    private void updateSeekBarPosition(int progress) {
        if (seekBarParams == null) {
            return;
        }
        // Example at density 1 with a 1080px screen and 5 questions: step = (1080 - 58) / 4 =
        // 255.5 and start = 20 + 9 - 12 = 17. Progress 2 then gives a margin of 528 and the label
        // shows "3".
        seekBarParams.leftMargin = Math.round(seekBarStartX + progress * seekBarStep);
        moveText.setLayoutParams(seekBarParams);
        moveText.setText(String.valueOf(progress + 1));
    }

    /**
     * Sets the track maximum to the last question index, computes the label geometry and moves
     * both the bar and the label to initialIndex. The caller runs this only for fromType 1 with 3
     * or more questions.
     */
    private void initSeekBar() {
        groupView = findViewById(R.id.group_view);
        moveText = (TextView) findViewById(R.id.move_text);
        if (isNightMode) {
            groupView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_b3a0a0a0));
        }
        int maxProgress = questions.size() - 1;
        // 58dp of horizontal space is taken off the screen width before it is split into steps.
        seekBarStep = ((float) (ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(58.0F))) / maxProgress;
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.ic_question_bank_progress_indicator, typedValue, true);
        Drawable thumb = ContextCompat.getDrawable(YQMistakeExplainDetailActivity.this, typedValue.resourceId);
        seekBar.setThumb(thumb);
        seekBar.setThumbOffset(AppConfig.getInstance().dpToPxApply(8.0F));

        seekBar.setMax(maxProgress);
        // The listener is attached before setProgress. A nonzero initialIndex therefore runs
        // onProgressChanged once, which also moves the pager.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(initialIndex);
        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
        seekBarParams = new LinearLayout.LayoutParams(-2, -2);
        // The 25dp pixel value is halved in integer division before the cast, so an odd pixel
        // count loses its half pixel.
        seekBarStartX = ((float) AppConfig.getInstance().dpToPxApply(20.0F)) + ((float) AppConfig.getInstance().dpToPxApply(9.0F)) - ((float) (AppConfig.getInstance().dpToPxApply(25.0F) / 2));
        updateSeekBarPosition(initialIndex);
    }

    /**
     * For fromType 30 the title is hidden at once, and 200ms later the fixed detail title text is
     * set on the main looper.
     */
    private void showTitleDelayed() {
        if (fromType == 30) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                setDetailTitle();
            }, 200);
            setTitleVisibility(View.GONE);
        }
    }

    private void showGlideGuide() {
        boolean isQuestionBankSequence = false;
        // The swipe guide applies only to fromType 10, 11 and 29, and only until the user has
        // dismissed it once.
        if (fromType == 10 || fromType == 11 || fromType == 29) {
            isQuestionBankSequence = true;
        }
        if (isQuestionBankSequence && !PreferenceStore.getInstance().getBoolean2("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION", false)) {
            findViewById(R.id.glide_guide).setVisibility(View.VISIBLE);
            // Returning true consumes every touch, so the pager underneath cannot be swiped until
            // "i_know" is tapped.
            findViewById(R.id.glide_guide).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            findViewById(R.id.i_know).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION", true);
                    findViewById(R.id.glide_guide).setVisibility(View.GONE);
                    // Dismissing the swipe guide shows the favorite guide once, if it has never
                    // been shown. favoriteGuideTimer hides it after a delay of 3, and onDestroy
                    // cancels that timer.
                    if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_USER_GUIDE_SHOW_FAVORITE", false)) {
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_GUIDE_SHOW_FAVORITE", true);
                        findViewById(R.id.favorite_guide).setVisibility(View.VISIBLE);
                        if (YQMistakeExplainDetailActivity.this.favoriteGuideTimer == null) {
                            YQMistakeExplainDetailActivity.this.favoriteGuideTimer = new DelayedTrigger();
                        }
                        YQMistakeExplainDetailActivity.this.favoriteGuideTimer.rescheduleDelayed(3f);
                        YQMistakeExplainDetailActivity.this.favoriteGuideTimer.setListener(new DelayedTrigger.TriggerListener() {
                            @Override
                            public void onTrigger() {
                                findViewById(R.id.favorite_guide).setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * For fromType 28 and 29 the list is first persisted through StudyDataManager, because the
     * routed screen receives only ids and flags, not the list. The result comes back under request
     * code 9.
     */
    private void openAnswerSheetActivity(ArrayList<YQQuestion> list) {
        if (fromType == 28 || fromType == 29) {
            StudyDataManager.getInstance().setAndPersistQuestions(list);
        }
        ARouter.getInstance().build("/explain/answer_sheet")
                .withInt("MISSION_ID", missionId)
                .withInt("LEVEL_ID", levelId3)
                .withInt("FROM_TYPE", fromType)
                .withBoolean("FROM_MISTAKE_ONLY", showingErrorOnly)
                .navigation(this, 9);
    }

    private void startAnswerSheetVariety(ArrayList<YQQuestion> list, boolean fromListBundle) {
        Intent answerSheetIntent = new Intent(this, YQAnswerSheetVarietyActivity.class);
        // The answer sheet gets a fixed forward tag, an answered-finished flag and the homework
        // context, so it opens in review form.
        answerSheetIntent.putExtra("INTENT_FORWARD_TAG", "YQMistakeExplainActivity");
        answerSheetIntent.putExtra("IS_ANSWER_FINISHED", true);
        answerSheetIntent.putExtra("INTENT_ISFROM_HOMERESULT", false);
        answerSheetIntent.putExtra("HOMEWORK_ID", homeworkId);
        answerSheetIntent.putExtra("FROM_TYPE", fromType);
        answerSheetIntent.putExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", fromHomeworkSheet);
        // fromType 12 and 13 pass the list inside a bundle under INTENT_EXAM_QUESTIONS. Other
        // callers use the ERROR_QUESTION_TO_MISTAKE_EXPLAIN extra.
        if (fromListBundle) {
            Bundle examQuestionBundle = new Bundle();
            examQuestionBundle.putParcelableArrayList("INTENT_EXAM_QUESTIONS", list);
            answerSheetIntent.putExtras(examQuestionBundle);
        } else {
            answerSheetIntent.putParcelableArrayListExtra("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", list);
        }
        startActivityForResult(answerSheetIntent, 9);
    }

    private void setDetailTitle() {
        // Sets a fixed title text, written with escaped characters.
        setTextTitleText("\u9898\u76ee\u8be6\u60c5");
    }

    /**
     * Drops the current question from both lists and marks result 1 for the caller. If no
     * questions are left it saves a position and finishes. If only the mistake-only view became
     * empty it switches back to all questions. Otherwise it refreshes the page count, title,
     * challenge bar and favorite state for the question that slides into place.
     */
    private void onQuestionRemoved() {
        removeQuestion(getCurrentQuestion(currentQuestions));
        setResult(1);
        if (questions.size() == 0) {
            if (fromType == 18) {
                this.showToastById(R.string.no_error_set);
                this.setResultWithLists();
                // fromType 18 stores a position of 0 for the knowledge set, since no question is
                // left.
                new ErrorQuestionDatabase().saveSetKnowledgeIndex(errorKnowledgeSetType, rootKnowledgeId, knowledgeId, 0);
            } else if (fromType == 2) {
                this.showToastById(R.string.no_error_set);
                // fromType 2 stores the pager's current item as the resume position for this
                // knowledge point.
                new ErrorQuestionDatabase().saveKnowledgeIndex(rootKnowledgeId, knowledgeId, missionId, viewPager.getCurrentItem());
            }
            this.pagerAdapter.notifyDataSetChanged();
            finish();
        } else if (mistakeQuestions.size() == 0 && showingErrorOnly) {
            // Only the mistake view emptied, so the full list, which still has questions, is shown
            // instead.
            toggleMistakeView();
        } else {
            pageCount = currentQuestions.size();
            pagerAdapter.notifyDataSetChanged();
            updateTitleIndex(viewPager.getCurrentItem() + 1);
            if (MissionQuestionPicker.getInstance().isTextRenderMode(getCurrentQuestion(currentQuestions))) {
                showChallengeBar();
            } else {
                hideChallengeBar();
            }
            refreshFavoriteState(getCurrentQuestion(currentQuestions));
        }
        // The guard is cleared here after a successful removal, and in onFailure after a failed one.
        removing = false;
    }

    /**
     * For fromType 18 and 2 both names refer to one list, so the second remove finds nothing left
     * to remove.
     */
    private void removeQuestion(YQQuestion question) {
        questions.remove(question);
        mistakeQuestions.remove(question);
    }

    /**
     * fromType 18 deletes by question id, using the removing flag to ignore taps while a request
     * is pending. Other types send the JSON built by buildDeleteParams for the one current
     * question. A local removal happens only in onSuccess, so a failed request leaves the lists
     * unchanged.
     */
    private void removeErrorQuestion() {
        this.showLoading();
        if (fromType == 18) {
            if (removing) return;
            removing = true;
            final int questionId = getCurrentQuestion(currentQuestions).getId();
            mapFunctionRepository3.deleteErrorQuestion(questionId, new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                    removing = false;
                    handleApiError(YQMistakeExplainDetailActivity.this, e);
                }

                @Override
                public void onSuccess() {
                    hideLoading();
                    showToastById(R.string.remove_success);
                    // The id is recorded before onQuestionRemoved, because that method calls
                    // setResultWithLists when the list becomes empty.
                    removedQuestionIds.add(questionId);
                    onQuestionRemoved();
                }
            });
        } else {
            ArrayList<YQQuestion> removeList = new ArrayList<>();
            removeList.add(getCurrentQuestion(currentQuestions));
            JSONArray jSONArray = buildDeleteParams(removeList);
            mapFunctionRepository3.deleteErrorQuestion(missionId, jSONArray, new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                    handleApiError(YQMistakeExplainDetailActivity.this, e);
                }

                @Override
                public void onSuccess() {
                    hideLoading();
                    onQuestionRemoved();
                }
            });
        }
    }

    /**
     * Adds only the non-empty id lists. Without pendingShare the result code is 999 and carries
     * CURRENT_INDEX. With pendingShare it is RESULT_OK with no index. The three lists must already
     * exist, which happens for fromType 18 and 2 or after a request 109 result.
     */
    private void setResultWithLists() {
        Intent intent = new Intent();
        if (!removedQuestionIds.isEmpty()) {
            intent.putIntegerArrayListExtra("INTENT_QUESTION_IDS", removedQuestionIds);
        }
        if (!collectionList.isEmpty()) {
            intent.putIntegerArrayListExtra("INTENT_COLLECTION_LIST", collectionList);
        }
        if (!cancelCollectionList.isEmpty()) {

            intent.putIntegerArrayListExtra("INTENT_CANCEL_COLLECTION_LIST", cancelCollectionList);
        }
        if (!pendingShare) {
            intent.putExtra("CURRENT_INDEX", viewPager.getCurrentItem());
            setResult(999, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
    }

    private void moveToPage(int answerIndex, boolean isSmooth) {
        if (viewPager == null) {
            return;
        } else if (questions != null) {
            // An index at or past the end is ignored. Example: with 10 questions, index 10 does
            // nothing.
            if (answerIndex >= questions.size()) {
                return;
            }
            if (isSmooth) {
                // The one-argument setCurrentItem leaves the choice of animation to ViewPager,
                // while the other branch jumps without animation.
                viewPager.setCurrentItem(answerIndex);
            } else {
                viewPager.setCurrentItem(answerIndex, false);
            }
        }
    }

    private void showChallengeBar() {
        // Shows the challenge prompt and hides its continue button.
        challengeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
        findViewById(R.id.tv_challenge_new_topic).setVisibility(View.VISIBLE);
    }

    private void toggleMistakeView() {
        // Asking for the mistake view with no mistakes only shows a toast, and the list, flag and
        // button stay unchanged.
        if (!showingErrorOnly) {
            if (mistakeQuestions.size() == 0) {
                showToastWithContext(this, R.string.no_error_questions);
                return;
            } else {
                currentQuestions = mistakeQuestions;
                setQuestionList(currentQuestions);
                setSeeWrongButton(R.string.look_all, R.attr.act_mistake_explain_see_wrong_click_icon, R.attr.color_222222_e0e0e0);
                showingErrorOnly = !showingErrorOnly;
            }
        } else {
            currentQuestions = questions;
            setQuestionList(currentQuestions);
            setSeeWrongButton(R.string.just_see_error, R.attr.com_act_mistake_explain_see_wrong_icon, R.attr.color_666666_a0a0a0);
            showingErrorOnly = !showingErrorOnly;
        }
        // Everything below runs after either switch: favorite state, the shared question store, a
        // return to page 0 and the title index 1.
        refreshFavoriteState(getCurrentQuestion(currentQuestions));

        // fromType 13 sets the shared list without the persisting call used for every other type.
        if (fromType == 13) {
            StudyDataManager.getInstance().setQuestions(currentQuestions);
        } else {
            StudyDataManager.getInstance().setAndPersistQuestions(currentQuestions);
        }

        // loadPage(0) is called directly when the pager is already on page 0, because
        // setCurrentItem(0) then changes no page and would not load the new first question.
        if (viewPager.getCurrentItem() == 0) {
            pagerAdapter.loadPage(0);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        updateTitleIndex(1);

        if (MissionQuestionPicker.getInstance().isTextRenderMode(getCurrentQuestion(currentQuestions))) {
            showChallengeBar();
        } else {
            hideChallengeBar();
        }
    }

    /**
     * Decides the current state, flips it in the button and a toast, and saves the new state
     * through the server for pay maps or through setFavorite otherwise. For fromType 18 it also
     * moves the id between collectionList and cancelCollectionList, and for fromType 2 it sets
     * result 1.
     */
    @Override
    protected void toggleFavorite(YQQuestion question) {
        int mapQuestionId = question.getId();
        // true when the question is currently a favorite
        boolean needUpdate = NetworkUtils.isNetworkAvailable() && fromType != 1 ? question.getFavorite() == 1 : isFavorite(mapQuestionId);
        updateFavoriteButton(!needUpdate);
        if (this.toast3 != null) {
            this.toast3.cancel();
        }
        this.toast3 = Toast.makeText(this, !needUpdate ? R.string.collection_success : R.string.removed_favorite, 0);
        // The flag on the question object is updated only while the network is available.
        if (NetworkUtils.isNetworkAvailable()) {
            question.setFavoriteSync(!needUpdate ? 1 : 0);
        }
        this.toast3.show();

        if (fromType == 18) {
            int mQuestionId;
            mQuestionId = getCurrentQuestion(currentQuestions).getId();
            if (!needUpdate) {
                collectionList.add(mQuestionId);
                for (int temp : cancelCollectionList) {
                    if (temp == mQuestionId) {
                        // The Integer cast picks List.remove(Object), which removes by value, not
                        // by index. The break leaves the for-each right after the list has
                        // changed, avoiding a ConcurrentModificationException.
                        cancelCollectionList.remove((Integer) temp);
                        break;
                    }
                }
            } else {
                cancelCollectionList.add(mQuestionId);
                for (int temp : collectionList) {
                    if (temp == mQuestionId) {
                        collectionList.remove((Integer) temp);
                        break;
                    }
                }
            }
        } else if (fromType == 2) {
            setResult(1);
        }

        if (this.fromPayMap) {
            // Pay-map favorites go straight to the server with commit result 5.
            setFavoriteAndCommit(mapQuestionId, !needUpdate, 5);
        } else {
            setFavorite(mapQuestionId, !needUpdate);
        }
    }

    /**
     * Writes the scale into the resources configuration, using 1.0 when the string is empty. When
     * refresh is true and the adapter exists, it rebuilds the layout and returns to the current
     * page. A string that is not a number throws from Float.valueOf.
     */
    @RequiresApi(api = 21)
    protected void applyFontScale(boolean refresh, String fontSize) {
        Configuration cfg = getResources().getConfiguration();
        cfg.fontScale = !TextUtils.isEmpty(fontSize) ? Float.valueOf(fontSize).floatValue() : 1.0f;
        getResources().updateConfiguration(cfg, getResources().getDisplayMetrics());
        if (!refresh) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        // Saved before setContentView and init, which move the pager back to initialIndex.
        final int CurrentItem = viewPager.getCurrentItem();
        setContentView(R.layout.activity_mistake_explain_detail);
        YQMistakeExplainDetailActivity.this.init();
        pagerAdapter.bindPage(CurrentItem);
        pagerAdapter.bindPage(CurrentItem - 1);
        pagerAdapter.bindPage(CurrentItem + 1);
        YQMistakeExplainDetailActivity.this.refreshPager();
        moveToPage(CurrentItem, true);
        updateTitleIndex(CurrentItem + 1);
    }

    /**
     * Persists the full list, then opens the multiple-questions screen with request code 109,
     * whose result onActivityResult merges. isMultiple is sent as 1 or 2, and UNANSWERED_COUNT is
     * sent the current pageCount.
     */
    @Override
    public void onBatchDone(boolean isMultiple, boolean finishImmediately) {
        final int CurrentItem = viewPager.getCurrentItem();
        StudyDataManager.getInstance().setAndPersistQuestions(questions);
        ARouter.getInstance().build("/error/multiple_questions")
                .withString("INTENT_MUILTIPLE_NAME", multipleName)
                .withString("LEVEL_NAME", levelName2)
                .withInt("UNANSWERED_COUNT", pageCount)
                .withInt("FROM_TYPE", fromType)
                .withInt("MISSION_ID", missionId)
                .withInt("CURRENT_INDEX", CurrentItem)
                .withInt("INTENT_ROOT_KNOWLEDGE_ID", rootKnowledgeId)
                .withInt("INTENT_KNOWLEDGE_ID", knowledgeId)
                .withInt("INTENT_ERROR_KNOWLEDGE_SET_TYPE", errorKnowledgeSetType)
                .withString("CHAPTER_NAME", chapterName)
                .withBoolean("INTENT_TODAY_ERROR", todayError)
                .withInt("INTENT_IS_CLICK_MUILTIPLE", isMultiple ? 1 : 2)
                .navigation(this, 109);
        if (finishImmediately) {
            finish();
        }
    }

    /**
     * Shows the toast for the new state, then sends it to the server. Both callbacks are empty, so
     * a failed request leaves the toast and button as shown.
     */
    protected void setFavoriteAndCommit(int mapQuestionId, boolean isFavorite, int commitResult) {
        if (toast3 != null) {
            toast3.cancel();
        }
        toast3 = Toast.makeText(this, isFavorite ? R.string.collection_success : R.string.removed_favorite, 0);
        toast3.show();
        Injection.provideMapFunctionRepository().setQuestionFavoriteOrDelete(1, 1, missionId, mapQuestionId, homeworkId, mockGroupId, examId, commitResult, 0, isFavorite, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * For text-render questions only the challenge bar is shown. Other questions get a refreshed
     * favorite state, page binding, seek-bar position (fromType 1) and doubt icon.
     */
    @Override
    protected void onQuestionPositionChanged(int position) {
        if (MissionQuestionPicker.getInstance().isTextRenderMode(getCurrentQuestion(currentQuestions))) {
            showChallengeBar();
        } else {
            hideChallengeBar();
            refreshFavoriteState(getCurrentQuestion(currentQuestions));
            pagerAdapter.bindPage(position);
            if (fromType == 1) {
                // setProgress calls back into onProgressChanged when the value changes, and that
                // sets the pager to this same position.
                seekBar.setProgress(position);
            }
            refreshDoubtIcon();
        }
    }

    /**
     * Stores the seconds spent on the current question and restarts the clock for the next one.
     * Example: a startTimeSec of 1000 read at second 1045 stores 45. Exceptions are printed, and
     * the superclass still records the answer.
     */
    @Override
    protected void recordAnswerElapsed(String answer, int requestAnswer, int userAnswerNumber) {
        try {
            YQQuestion Qustion = getCurrentQuestion(currentQuestions);
            // Both values are whole seconds since the epoch, so the difference is seconds spent.
            int elapsedTen = (int) ((System.currentTimeMillis() / 1000) - startTimeSec);
            Qustion.getUser_answer().setElapsedTime(elapsedTen);
            startTimeSec = (int) (System.currentTimeMillis() / 1000);
            // In the mistake-practice types 2 and 18 it also flags the answer sheet as shown and
            // posts a finish-one-exercise event.
            if (fromType == 2 || fromType == 18) {
                StudyDataManager.getInstance().setAnswerSheetShown(true);
                EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_ERROR_EXERCISE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.recordAnswerElapsed(answer, requestAnswer, userAnswerNumber);
    }

    /**
     * Reads every intent extra, builds the views and pager, then rechecks stored correctness
     * against current answers. It runs from onCreate and again after each font or night-mode
     * rebuild.
     */
    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public void init() {
        initToolbarTitle();
        initActionBar();
        // Registers this activity for notifyEvent callbacks.
        ListenerManagerEase.getInstance().registerListener(this);
        mapFunctionRepository3 = Injection.provideMapFunctionRepository();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        showingErrorOnly = getIntent().getBooleanExtra("INTENT_SHOWING_ERROR", false);
        // With no questions there is nothing to page through, so the activity finishes before any
        // view setup.
        if (questions == null || questions.size() == 0) {
            finish();
            return;
        }
        currentQuestions = questions;
        pageCount = currentQuestions.size();
        this.initialIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        this.levelId3 = getIntent().getIntExtra("LEVEL_ID", 0);
        // FROM_TYPE defaults to 7 when the caller sends none.
        this.fromType = getIntent().getIntExtra("FROM_TYPE", 7);
        this.rootKnowledgeId = getIntent().getIntExtra("INTENT_ROOT_KNOWLEDGE_ID", 0);
        this.knowledgeId = getIntent().getIntExtra("INTENT_KNOWLEDGE_ID", 0);
        this.fromPayMap = getIntent().getBooleanExtra("INTENT_FROM_PAY_MAP", false);
        this.errorKnowledgeSetType = getIntent().getIntExtra("INTENT_ERROR_KNOWLEDGE_SET_TYPE", -1);
        this.fromHomeworkSheet = getIntent().getBooleanExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", false);
        this.chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        this.chapterName = getIntent().getStringExtra("CHAPTER_NAME");
        this.levelName2 = getIntent().getStringExtra("LEVEL_NAME");
        multipleName = getIntent().getStringExtra("INTENT_MUILTIPLE_NAME");
        this.pendingShare = getIntent().getBooleanExtra("CLICK_EXERCISE_ONE_BY_ONE", false);
        // In the two mistake-practice types every question is a mistake, so both names share one
        // list object.
        if (fromType == 18 || fromType == 2) {
            mistakeQuestions = questions;
        } else {
            mistakeQuestions = getIntent().getParcelableArrayListExtra("ERROR_QUESTION_TO_MISTAKE_EXPLAIN");
        }
        // For fromType 18 an out-of-range start index is clamped to the last page. Example: 5
        // questions with index 7 becomes 4.
        if (fromType == 18 && initialIndex >= pageCount) {
            initialIndex = pageCount - 1;
        }
        favoriteView = findViewById(R.id.btn_favorite);
        rootLayout = findViewById(R.id.guide_more_setting);
        // The seek bar id comes from another module's R class.
        seekBar = (SeekBar) findViewById(com.alsavik.questionbank.R.id.seek_bar);
        doubtSignButton = (ImageButton) findViewById(R.id.doubt_sign);
        challengeLayout = (RelativeLayout) findViewById(R.id.rl_challenge_new_topic);
        challengeButton = (Button) findViewById(R.id.btn_challenge_new_topic);
        drawerContent = (LinearLayout) findViewById(R.id.ll_drawer_layout);
        tutorialLayout = (RelativeLayout) findViewById(R.id.tutorial);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_again).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        initPagerAdapter(fromType, new JSONObject());
        // Opens at CURRENT_INDEX, and loadPage fills that first visible page.
        viewPager.setCurrentItem(initialIndex);
        if (this.pagerAdapter != null) {
            pagerAdapter.loadPage(initialIndex);
        }
        guideDisabled = false;
        RelativeLayout content = findViewById(R.id.rl_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // The drawer has a transparent scrim and is locked closed against swipes. Only openDrawer
        // in onPageScrollStateChanged opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Moves the main content left by the drawer's width times the slide offset, so the
                // content slides along with the drawer. Example: a width of 300 at offset 0.5
                // gives -150.
                content.setTranslationX((-drawerView.getMeasuredWidth()) * slideOffset);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        refreshFavoriteState(getCurrentQuestion(currentQuestions));
        initActionButtons();
        // Screens opened from the two result pages start in mistake-only view. The flag check
        // matters because toggleMistakeView flips the flag.
        if (!showingErrorOnly && ("YQExamResultPlanBActivity".equals(pageTitle) || "YQRandomResultPlanBActivity".equals(pageTitle))) {
            toggleMistakeView();
        }
        refreshDoubtStates();
        refreshDoubtIcon();
        findViewById(R.id.tv_next).setVisibility(View.VISIBLE);
        initMoreMenu();
        // Marks questions whose stored correctness no longer matches the answer. Status 1 means
        // stored correct but now mismatching, and status 2 means stored wrong but now matching.
        // Any exception, such as malformed JSON, stops the check for the remaining questions.
        try {
            for (YQQuestion question : questions) {
                if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    // Render modes 1 and 2 compare the answer string directly with the user's
                    // answer.
                    if (question.getRenderMode() == 1 || question.getRenderMode() == 2) {
                        if (question.getUser_answer().getCorrect() == 1 && !question.getAnswer().getAnswer().equals(question.getUserAnswer())) {
                            question.setAnswerUpdateStatus(1);
                        } else if (question.getUser_answer().getCorrect() != 1 && question.getAnswer().getAnswer().equals(question.getUserAnswer())) {
                            question.setAnswerUpdateStatus(2);
                        }
                    } else if (question.getRenderMode() == 5) {
                        // Mode 5 stores one array of accepted answers per row, and one user string
                        // per row.
                        String[][] rightAnswers = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                        String[] userAnswers = YQGsonUtils.fromJson(question.getUser_answer().getUser_answer(), String[].class);
                        int result = 1;
                        for (int i = 0; i < rightAnswers.length; i++) {
                            // Every row must match, and a missing user entry counts as 0. Example:
                            // rows [["a","A"],["b"]] with user ["A","c"] give 1 & 0 = 0.
                            result &= i < userAnswers.length ? isAnswerInRow(Arrays.asList(rightAnswers[i]), userAnswers[i]) : 0;
                        }
                        if (question.getUser_answer().getCorrect() == 1 && result == 0) {
                            question.setAnswerUpdateStatus(1);
                        } else if (question.getUser_answer().getCorrect() != 1 && result != 0) {
                            question.setAnswerUpdateStatus(2);
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSettled(final int index) {
        super.onPageSettled(index);
        // Example: with pageCount 10, index 9 sets the flag only when fromType is 10.
        if (index + 1 == pageCount && fromType == 10) {
            lastQuestionFlag = true;
        } else {
            lastQuestionFlag = false;
        }
    }

    @Override
    public void notifyEvent(String event, Object eventData) {
        // Only a "ruleOpen" event carrying a Boolean is handled. It shows or hides the tutorial
        // layout.
        if (!TextUtils.isEmpty(event) && event.equals("ruleOpen") && eventData instanceof Boolean) {
            boolean isTutorialShow = (Boolean) eventData;
            if (tutorialLayout != null) {
                tutorialLayout.setVisibility(isTutorialShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Routes results by request code: 9 answer sheet, 80 note, 97 comments and note, 101 report
     * toast, 102 comment refresh, 1002 refresh and finish, and 109 merging of id lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9) {
            int resultKey = -1;
            // Only result code 3 with data carries a question index, so other result codes move
            // nothing.
            if (resultCode == 3 && data != null) {
                resultKey = data.getIntExtra("QUESTION_INDEX", -1);
            }
            // The index must fall inside the adapter's range. Example: with a count of 10, index
            // 10 is ignored.
            if (resultKey >= 0 && resultKey < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(resultKey, false);
                pagerAdapter.notifyDataSetChanged();
                return;
            }
            return;
        } else if (requestCode == 80 && resultCode == RESULT_OK) {
            if (data != null) {
                NotesBookListModel notesBookListModel = data.getParcelableExtra("notesBean");
                // The note is stored on the current question and pushed into its page.
                currentQuestions.get(viewPager.getCurrentItem()).setQuestionNote(notesBookListModel);
                pagerAdapter.updateNote(viewPager.getCurrentItem(), notesBookListModel);
            }
            return;
        } else if (requestCode == 97) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Bundle bundle = data.getExtras();
                        int index = data.getIntExtra("KEY_COMMENT_HELP", -1);
                        // The comment list and help index go to the adapter for the current page,
                        // and a returned note is applied the same way as in request 80.
                        ArrayList comment_data = bundle.getParcelableArrayList("KEY_COMMENT_LIST");
                        pagerAdapter.updateComments(viewPager.getCurrentItem(), comment_data, index);

                        NotesBookListModel noteBook = data.getParcelableExtra("notesBean");
                        if (noteBook != null) {
                            currentQuestions.get(viewPager.getCurrentItem()).setQuestionNote(noteBook);
                            pagerAdapter.updateNote(viewPager.getCurrentItem(), noteBook);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            showToastById(R.string.thank_you_for_your_report);
            return;
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            try {
                pagerAdapter.refreshCommentView(viewPager.getCurrentItem());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            EventPublisher.getInstance().postQuestionBankPlanRefresh();
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 109 && resultCode == RESULT_OK) {
            // These locals shadow the fields, which are reached through this.
            List<Integer> collectionList = data.getIntegerArrayListExtra("INTENT_COLLECTION_LIST");
            List<Integer> cancelCollectionList = data.getIntegerArrayListExtra("INTENT_CANCEL_COLLECTION_LIST");
            List<Integer> questionIds = data.getIntegerArrayListExtra("INTENT_QUESTION_IDS");
            if (collectionList != null) {
                // A null field means this screen never created that list, so the returned ids are
                // copied in whole. Otherwise only ids not already present are added.
                if (this.collectionList == null) {
                    this.collectionList = new ArrayList();
                    this.collectionList.addAll(collectionList);
                } else {
                    for (int id : collectionList) {
                        if (!this.collectionList.contains((Integer) id)) {
                            this.collectionList.add(id);
                        }
                    }
                }
            }
            if (cancelCollectionList != null) {
                if (this.cancelCollectionList == null) {
                    this.cancelCollectionList = new ArrayList();
                    this.cancelCollectionList.addAll(cancelCollectionList);
                } else {
                    for (int id : cancelCollectionList) {
                        if (!this.cancelCollectionList.contains((Integer) id)) {
                            this.cancelCollectionList.add(id);
                        }
                    }
                }
            }
            if (questionIds != null) {
                if (this.removedQuestionIds == null) {
                    this.removedQuestionIds = new ArrayList<>();
                    this.removedQuestionIds.addAll(questionIds);
                } else {

                    for (int id : questionIds) {
                        if (!this.removedQuestionIds.contains((Integer) id)) {
                            this.removedQuestionIds.add(id);
                        }
                    }
                }
            }
            // The merged lists become this screen's result before it closes.
            setResultWithLists();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // handleBackPress can consume the press first, and then nothing below runs.
        if (handleBackPress()) {
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.markVideoWatched();
        }
        if (this.favoriteResultIntent == null) {
            this.favoriteResultIntent = new Intent();
        }
        // The full question list is persisted before any branch so the caller sees the latest
        // state.
        StudyDataManager.getInstance().setAndPersistQuestions(questions);
        if (questions != null && fromType == 1) {
            // The update time of the question on screen is stored under a key that includes
            // missionId.
            long updateTime = currentQuestions.get(viewPager.getCurrentItem()).getUpdateTime();
            PreferenceStore.getInstance().putLong("PREFERENCE_FAVORITE_UPDATE_TIME_" + missionId, updateTime);
            showLoading();
            new FavoriteCountTask().execute(new Void[0]);
        } else if (this.fromType == 18) {
            // Stores the pager position for this knowledge set, so fromType 18 reopens where it
            // was left.
            new ErrorQuestionDatabase().saveSetKnowledgeIndex(errorKnowledgeSetType, rootKnowledgeId, knowledgeId, viewPager.getCurrentItem());
            if (NetworkUtils.isNetworkAvailable()) {
                // With nothing answered there is nothing to submit. ERROR_INTENT_TYPE 1 goes on to
                // the batch screen, and any other value just finishes. Answered questions go to
                // submitScene.
                if (answerArray.length() == 0) {
                    if (PreferenceHelper.getInstance().getIntSetting("ERROR_INTENT_TYPE", 0) == 1) {
                        onBatchDone(false, true);
                    } else {
                        finish();
                    }
                } else {
                    submitScene();
                }
            } else {
                // Offline, fromType 18 returns the collected id lists and closes without
                // submitting.
                setResultWithLists();
                finish();
            }
        } else if ("YQChallengeResultActivity_Challenge".equals(pageTitle)) {
            // Result 666 lets the challenge result screen tell this return apart from others.
            setResult(666);
            finish();
        } else if (fromType == 2) {
            // fromType 2 saves its position the same way, keyed by missionId, and follows the same
            // submit rules without the network check.
            new ErrorQuestionDatabase().saveKnowledgeIndex(rootKnowledgeId, knowledgeId, missionId, viewPager.getCurrentItem());
            if (answerArray.length() == 0) {
                if (PreferenceHelper.getInstance().getIntSetting("ERROR_INTENT_TYPE", 0) == 1) {
                    onBatchDone(false, true);
                } else {
                    finish();
                }
            } else {
                submitScene();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_see_mistake) {
            toggleMistakeView();
        } else if (viewId == R.id.btn_answer_sheet) {
            // A tap is skipped when checkFastClick returns true.
            if (checkFastClick()) {
                return;
            }
            openAnswerSheet();

        } else if (viewId == R.id.remove_error) {
            // The two mistake-practice types ask for confirmation before removing, while other
            // types remove at once.
            if (fromType == 18 || fromType == 2) {
                showCancelableDialog(this, R.string.remove_error_title, getString(R.string.remove_error_content), R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeErrorQuestion();
                            }
                        });
            } else {
                removeErrorQuestion();
            }
        } else if (viewId == R.id.btn_favorite) {
            // While isPrivacyAgreed is true, the tap calls interceptBasicFunction with request
            // 1002 instead of favoriting, and that result refreshes and finishes.
            if (isPrivacyAgreed) {
                interceptBasicFunction(this, 1002);
                return;
            }
            // Tapping favorite also counts as seeing the favorite guide, so that guide never
            // appears afterward.
            PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_GUIDE_SHOW_FAVORITE", true);
            findViewById(R.id.favorite_guide).setVisibility(View.GONE);
            toggleFavorite(getCurrentQuestion(currentQuestions));
        } else if (viewId == R.id.correct_mistakes || viewId == R.id.correct_mistakes_top) {
            if (checkFastClick()) return;
            YQQuestion questionBean = getCurrentQuestion(currentQuestions);
            // A missionId of 0 or less is sent as 0, and the map name is replaced by
            // invalidDataMessage.
            int initId = 0;
            if (missionId > 0) {
                initId = missionId;
            }
            checkChooseAnswerThenFeedback(initId,
                    missionId > 0 && map != null ? map.getName() : invalidDataMessage,
                    questionBean.getId(),
                    TextUtils.isEmpty(questionBean.getQuestion()) ? invalidDataMessage : questionBean.getQuestion(),
                    pageTitle);
        } else if (viewId == R.id.choose_item) {
            if (groupView.getVisibility() == View.VISIBLE) {
                setChooseItemState(View.GONE, R.attr.com_act_mistake_explain_choose_favorite_icon, R.attr.color_666666_a0a0a0);
            } else {
                setChooseItemState(View.VISIBLE, R.attr.act_mistake_explain_choose_favorite_selected_icon, R.attr.color_222222_e0e0e0);
            }
        } else if (viewId == R.id.doubt_sign) {
            showConfirmDialog(0, getString(R.string.confirm_cancle_sign), R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    YQQuestion question = getCurrentQuestion(currentQuestions);
                    // Confirming deletes the sign from the same store that refreshDoubtIcon reads,
                    // then hides the icon.
                    if (fromType == 29 || fromType == 28) {
                        QuestionDatabase.getInstance().deleteDoubtSign(missionId, question.getId());
                    } else {
                        QuestionStore.getInstance().deleteDoubtSign(fromType == 14 || fromType == 26 ? homeworkId : examId, question.getId());
                    }
                    doubtSignButton.setVisibility(View.GONE);
                    question.setHasDoubt(false);
                }
            }, null);
        } else if (viewId == R.id.btn_challenge_new_topic) {
            checkVersionUpdate();
        } else if (viewId == R.id.tv_back) {
            finish();
            return;
        } else if (viewId == R.id.tv_again) {
            // tv_again and tv_next finish with different result codes so the caller can tell the
            // two buttons apart.
            setResult(1002);
            finish();
            return;
        } else if (viewId == R.id.tv_next) {
            setResult(1003);
            finish();
            return;
        } else if (viewId == R.id.multiple_questions) {
            onBatchDone(true, true);
        }
    }

    /**
     * The layout must be set before init looks up views, and the guide and title steps run after
     * init because they read fromType.
     */
    @Override
    @RequiresApi(api = 21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mistake_explain_detail);
        showTitleDivider();
        init();
        showGlideGuide();
        restoreOrientation();
        initFontSizeListener();
        showTitleDelayed();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending favorite-guide hide so it does not fire after the activity is gone.
        super.onDestroy();
        if (this.favoriteGuideTimer != null) {
            this.favoriteGuideTimer.cancel();
        }
    }

    /**
     * States 0, 1 and 2 are ViewPager's idle, dragging and settling. For fromType 10 on the last
     * page, a drag that returns to idle without settling opens the side drawer. fromType 15 and 26
     * never open it.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        switch (state) {
            case 0:
                if (fromType == 15) {
                    return;
                }
                if (fromType == 26) {
                    return;
                }
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !pageDragging && lastQuestionFlag) {
                    drawerLayout.openDrawer(drawerContent);
                    return;
                }
                return;
            case 1:
                pageDragging = false;
                return;
            case 2:
                pageDragging = true;
                return;
            default:
                return;
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (!guideDisabled) {
            showPracticeGuide();
        }
    }

    /**
     * Moves the label and the pager to the new progress. The adapter is refreshed only when the
     * progress does not decrease. Example: lastProgress 3 refreshes at 5 but not at 2.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateSeekBarPosition(progress);
        viewPager.setCurrentItem(seekBar.getProgress());
        if (lastProgress <= seekBar.getProgress()) {
            pagerAdapter.notifyDataSetChanged();
        }
        lastProgress = seekBar.getProgress();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen reports the current ad's exposure again.
        if (currentAd != null) {
            reportAdExposure(currentAd);
        }
        // When the challenge bar is showing, the loading view is hidden and the button text
        // changes to the update label on return.
        if (challengeLayout.getVisibility() == View.VISIBLE) {
            this.hideLoading();
            challengeButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    protected void loadActivityLabel() {
        // The title numbering is 1-based, so it starts at initialIndex + 1.
        updateTitleIndex(initialIndex + 1);
    }

    @Override
    public String getSceneName() {
        String texts;

        // Checked in order: the INTENT_GET_KNOWLEDGE flag first, then fromType 2, 3 and 21. Only
        // fromType 3 returns the level name without a format string.
        if (getIntent().getBooleanExtra("INTENT_GET_KNOWLEDGE", false)) {
            texts = getString(R.string.knowledge_name, getCurrentQuestion(currentQuestions).getKnowledge());
        } else if (fromType == 2) {
            texts = getString(R.string.knowledge_name, levelName2);
        } else if (fromType == 3) {
            texts = levelName2;
        } else if (fromType == 21) {
            texts = getString(R.string.knowledge_name, getCurrentQuestion(currentQuestions).getKnowledge());
        } else {

            int stringRes;
            // Homework and exam types use their own format strings, and all other types use the
            // knowledge format.
            if (fromType == 14) {
                stringRes = R.string.homework_name;
            } else if (fromType == 13 || fromType == 12) {
                stringRes = R.string.exam_name;
            } else {
                stringRes = R.string.knowledge_name;
            }

            // The name falls back from chapterName to the map name, then to an empty string.
            String chapterName = this.chapterName != null ? this.chapterName : (map != null ? map.getName() : "");

            texts = getString(stringRes, chapterName);
        }
        return texts;
    }



    @Override
    protected void updateTitleIndex(int position) {
        super.updateTitleIndex(position);
        // Also shows the position against pageCount, which changes whenever the visible list
        // changes.
        setRankText(position, pageCount);
    }
}
