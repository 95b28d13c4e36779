/*
 * Shows answer explanations for a list of questions in a pager and lets the user move between
 * them, limit the view to wrong answers, remove questions, favorite them, clear doubt marks, open
 * an answer sheet and report an error. The inherited `questions` list is the full set.
 * `mistakeOnlyQuestions` holds the wrong answers. `currentQuestions` points at whichever of the
 * two is on screen, and pager positions index into it. Intent extras read in `init` set
 * `fromType`, which decides the visible buttons, ad loading, the removal API and what is sent back
 * to the caller. `onCreate` must set the layout before `init` runs, because `init` looks up views
 * and builds the adapter that most other methods use.
 */
package com.zalravia.map.error;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenSizeHelper;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.ErrorQuestionDatabase;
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
import com.zalravia.map.error.mistakedetail.YQExerciseExplainDetailBaseActivity;
import com.zalravia.map.explain.YQAnswerSheetVarietyActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reachable through the router path "/error/explain". Fields such as `questions`, `viewPager`,
 * `pagerAdapter`, `fromType` and `missionId` are used here but not declared, so they come from the
 * inherited detail activity. The class also listens to its own seek bar.
 */
@Route(path = "/error/explain")
public class YQMistakeExplainActivity extends YQExerciseExplainDetailBaseActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Passed to `setResult` after a removal, and after a favorite change when `fromType` is 2.
     * Android's `RESULT_FIRST_USER` has the same value, 1.
     */
    private static final int DEFAULT_RESULT_CODE = 1;
    /**
     * Read from the LEVEL_ID extra and only forwarded to the routed answer sheet.
     */
    private int levelId2;
    /**
     * When `fromType` is 18 or 2 this is the same list object as `questions`; otherwise it comes
     * from the ERROR_QUESTION_TO_MISTAKE_EXPLAIN extra.
     */
    private ArrayList<YQQuestion> mistakeOnlyQuestions;
    /**
     * Either `questions` or `mistakeOnlyQuestions`. It must match what `pagerAdapter` was given,
     * since `getCurrentQuestion` and note updates index it by pager position.
     */
    private ArrayList<YQQuestion> currentQuestions;
    /**
     * Created lazily in `onBackPressed` and filled by `FavoriteCountTask` before the activity
     * closes.
     */
    private Intent resultIntent;
    /**
     * Start page taken from CURRENT_INDEX; clamped to the last page when `fromType` is 18 or 2.
     */
    private int currentIndex;
    private SeekBar seekBar;
    private TextView moveText;
    private View groupView;
    private TextView seeMistakeButton;
    public TextView correctMistakesView;
    /**
     * Stays null until `setupSeekBar` runs, which makes `updateSeekBarPosition` a no-op before
     * then.
     */
    private LinearLayout.LayoutParams seekBarLayoutParams;
    private float thumbStartX;
    private float stepWidth;
    /**
     * Previous seek bar progress; `onProgressChanged` compares against it to notify the adapter
     * only when moving forward.
     */
    private int lastProgress;
    private YQMapFunctionRepository mapFunctionRepository2;
    private YQAd currentAd;
    private int rootKnowledgeId;
    private int knowledgeId;
    private int errorKnowledgeSetType;
    /**
     * Ids removed on the server, returned by `setRemovalResult`. This list and the two collection
     * lists are created only for `fromType` 18 or 2 in `setupActionViews`.
     */
    private ArrayList<Integer> removedQuestionIds;
    private ImageButton doubtButton;
    private RelativeLayout challengeLayout;
    private Button challengeButton;
    /**
     * Ids newly favorited while `fromType` is 18; `toggleFavorite` keeps these disjoint from
     * `cancelCollectionIds`.
     */
    private ArrayList<Integer> collectionIds;
    private ArrayList<Integer> cancelCollectionIds;
    private String chapterName;

    private boolean mistakeOnly = false;
    /**
     * Set while a `fromType` 18 or 2 delete request is in flight, so a second tap does not send
     * another request. Cleared on failure and at the end of `onQuestionRemoved`.
     */
    private boolean removing = false;
    private boolean fromHomeworkSheet = false;

    private void reportAdExposure(YQAd yqAd) {
        Injection.provideMessageRepository()
                .adExposure(yqAd);
    }

    /**
     * Asks for "question_new" ads. When the user's map for `missionId` is unknown it sends only
     * the position; otherwise it adds exam, province, course and tag targeting. On success the
     * first ad becomes `currentAd` and is reported as exposed. Failures are ignored, so pages
     * simply stay without ads.
     */
    private void loadAds() {
        YQMap userMap = YQUserMaps.getInstance().getMapById(missionId);
        YQMessageRepository repository = Injection.provideMessageRepository();

        if (userMap == null) {
            repository.metaAds("question_new", new YQICourseCallback<YQMetaAdsModel>() {
                @Override
                public void onSuccess(YQMetaAdsModel model) {
                    if (model.getAds() != null && model.getAds().size() > 0) {
                        adList = model.getAds();
                        currentAd = adList.get(0);
                        pagerAdapter.setAds(model.getAds());
                        // The previous, current and next pages are rebound because the pager
                        // already built them before the ads arrived.
                        pagerAdapter.bindPage(viewPager.getCurrentItem() - 1);
                        pagerAdapter.bindPage(viewPager.getCurrentItem());
                        pagerAdapter.bindPage(viewPager.getCurrentItem() + 1);
                        reportAdExposure(currentAd);
                    }
                }

                @Override
                public void onFailure(ApiException e) {

                }
            });
        } else {
            // The exam name is concatenated with the "written" string when the map type is 1, and
            // with the "interview" string otherwise.
            repository.metaAds("question_new", userMap.getExam() + getString(userMap.getType() == 1 ? R.string.written : R.string.interview), userMap.getProvince(), userMap.getCourse(), userMap.getTag(), new YQICourseCallback<YQMetaAdsModel>() {
                @Override
                public void onSuccess(YQMetaAdsModel model) {
                    if (model.getAds() != null && model.getAds().size() > 0) {
                        adList = model.getAds();
                        currentAd = adList.get(0);
                        pagerAdapter.setAds(model.getAds());
                        pagerAdapter.bindPage(viewPager.getCurrentItem() - 1);
                        pagerAdapter.bindPage(viewPager.getCurrentItem());
                        pagerAdapter.bindPage(viewPager.getCurrentItem() + 1);
                        reportAdExposure(currentAd);
                    }
                }

                @Override
                public void onFailure(ApiException e) {

                }
            });
        }
    }

    /**
     * Request 9 comes from both answer sheet paths; a result code of 3 with QUESTION_INDEX jumps
     * to that page. Request 80 returns an edited note, 97 returns comments and possibly a note,
     * 101 and 102 return from reporting and commenting, and 1002 comes from
     * `interceptBasicFunction` in the favorite click and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9) {
            int index = -1;
            if (resultCode == 3 && data != null) {
                index = data.getIntExtra("QUESTION_INDEX", -1);
            }
            // Drops the default -1 and any index past the adapter's page count, so a missing or
            // stale index does nothing.
            if (index >= 0 && index < pagerAdapter.getCount()) {
                // Passing `false` jumps without the scroll animation.
                viewPager.setCurrentItem(index, false);
                pagerAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 80 && resultCode == RESULT_OK) {
            if (data != null) {
                NotesBookListModel bookListModel = data.getParcelableExtra("notesBean");
                // The note is stored on the question object as well as the page, so it survives
                // the adapter rebinding that page later.
                currentQuestions.get(viewPager.getCurrentItem()).setQuestionNote(bookListModel);
                pagerAdapter.updateNote(viewPager.getCurrentItem(), bookListModel);
            }
        } else if (requestCode == 97 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle mBundle;
                int questionId;
                ArrayList signListBeans;
                // Any failure here, such as a null extras bundle, is logged and the page is left
                // unchanged.
                try {
                    mBundle = data.getExtras();
                    questionId = data.getIntExtra("KEY_COMMENT_HELP", -1);
                    signListBeans = mBundle.getParcelableArrayList("KEY_COMMENT_LIST");
                    pagerAdapter.updateComments(viewPager.getCurrentItem(), signListBeans, questionId);

                    NotesBookListModel bookListModel = data.getParcelableExtra("notesBean");
                    if (bookListModel != null) {
                        currentQuestions.get(viewPager.getCurrentItem()).setQuestionNote(bookListModel);
                        pagerAdapter.updateNote(viewPager.getCurrentItem(), bookListModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            showToast(R.string.thank_you_for_your_report);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            try {
                pagerAdapter.refreshCommentView(viewPager.getCurrentItem());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Builds one JSON object per question with the mission's map id, the question's real level id
     * and a one-element `question_ids` array. For example, two questions give an array of two such
     * objects. If a `put` throws, the objects built so far are still returned.
     */
    private JSONArray buildDeleteParams(List<YQQuestion> selectedQuestion) {
        JSONArray questionList = new JSONArray();
        try {
            for (YQQuestion question : selectedQuestion) {
                JSONObject questionInfo = new JSONObject();
                questionInfo.put("map_id", missionId);
                questionInfo.put("real_level_id", question.getRealLevelId());
                JSONArray questionsId = new JSONArray().put(question.getId());
                questionInfo.put("question_ids", questionsId);
                questionList.put(questionInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionList;
    }

    /**
     * Returns a rectangle 20dp high with 10dp corners, which makes it a pill shape, filled with
     * the themed color attribute at the given width.
     */
    private GradientDrawable createIndicatorDrawable(int width) {
        int indicatorHeight = AppConfig.getInstance().dpToPxApply(20.0F);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue value = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_4bcbbe_a0a0a0_44b6fe_a0a0a0);
        drawable.setColor(ContextCompat.getColor(this, value.resourceId));
        drawable.setCornerRadius(AppConfig.getInstance().dpToPxApply(10.0F));
        drawable.setSize(width, indicatorHeight);
        return drawable;
    }

    /**
     * Sets which bottom buttons are visible based on `fromType`. The `if` blocks are not
     * exclusive: a later block only adds more visible views. Ads load for every type except 12, 13
     * and 14. For 18 and 2 this is also where the id lists used by `setRemovalResult` and
     * `toggleFavorite` are created, so it must run before either of those methods.
     */
    private void setupActionViews() {
        TextView answerSheetButton = findViewById(R.id.btn_answer_sheet);
        seeMistakeButton = findViewById(R.id.btn_see_mistake);
        correctMistakesView = findViewById(R.id.correct_mistakes);
        // `isTestEnv` picks between the error-report label and the choose-answer label.
        correctMistakesView.setText(isTestEnv ? getString(R.string.correct_mistake) : getString(R.string.question_choose_answer_title));
        TextView favoriteButton = findViewById(R.id.btn_favorite);
        if (fromType == 13 || fromType == 12
                || (fromType == 14 && getIntent().getBooleanExtra("INTENT_IS_SHOW", false))
                || fromType == 3) {
            answerSheetButton.setVisibility(View.VISIBLE);
            seeMistakeButton.setVisibility(View.VISIBLE);
            correctMistakesView.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);
        }
        if (fromType == 1) {
            // Requiring at least 3 questions keeps `questionCount - 1` at 2 or more, so the step
            // width division in `setupSeekBar` is never by zero.
            if (questions != null && questions.size() >= 3) {
                findViewById(R.id.choose_item).setVisibility(View.VISIBLE);
                setupSeekBar();
            }
            correctMistakesView.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);
        }
        if (fromType == 8 || fromType == 10 || fromType == 7
                || fromType == 11) {
            answerSheetButton.setVisibility(View.VISIBLE);
            seeMistakeButton.setVisibility(View.VISIBLE);
            correctMistakesView.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);
        }
        if (fromType != 13 && fromType != 12 && fromType != 14) {
            loadAds();
        }

        if (fromType == 18 || fromType == 2) {
            removedQuestionIds = new ArrayList<>();
            collectionIds = new ArrayList<>();
            cancelCollectionIds = new ArrayList<>();
            favoriteButton.setVisibility(View.VISIBLE);
            TextView removeError = findViewById(R.id.remove_error);
            removeError.setVisibility(View.VISIBLE);
            removeError.setCompoundDrawablesWithIntrinsicBounds(0, ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.topic_icon_remove).resourceId, 0, 0);
            findViewById(R.id.correct_mistakes_top).setVisibility(View.VISIBLE);
        }

        if (fromType == 21) {
            favoriteView.setVisibility(View.VISIBLE);
            correctMistakesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the seek bar group and restyles the toggle's icon and text color to match.
     */
    private void updateChooseItem(int visible, int favoriteIconAttr, int tintColorAttr) {
        TextView chooseItem = findViewById(R.id.choose_item);
        groupView.setVisibility(visible);
        ThemeViewHelper.getInstance().setTopDrawableOfTextViewByAttr(this, chooseItem, favoriteIconAttr);
        ThemeViewHelper.getInstance().setTextViewColorByAttr(this, chooseItem, tintColorAttr);
    }

    /**
     * Types 12 and 13 send the shown list in a bundle under INTENT_EXAM_QUESTIONS, while 3 and 14
     * send it under ERROR_QUESTION_TO_MISTAKE_EXPLAIN. Every other type uses the router with ids
     * only. All three paths reply to request 9.
     */
    private void openAnswerSheet() {
        ArrayList<YQQuestion> questionsToShow = mistakeOnly ? mistakeOnlyQuestions : questions;
        switch (fromType) {
            case 12:
            case 13:
                startAnswerSheetActivity(questionsToShow, true);
                return;
            case 3:
            case 14:
                startAnswerSheetActivity(questionsToShow, false);
                return;
            default:
                navigateToAnswerSheet();
        }
    }

    /**
     * Doubt marks are stored per exam, or per homework when `fromType` is 14. The button is shown
     * only when the current question has a mark, and the result is copied onto the question so the
     * page can read it.
     */
    private void refreshDoubtState() {
        YQQuestion currentQuestion = getCurrentQuestion(currentQuestions);
        int targetId = examId;
        if (fromType == 14) {
            targetId = homeworkId;
        }
        boolean hasDoubtSign = QuestionStore.getInstance().hasDoubtSign(targetId, currentQuestion.getId());
        if (hasDoubtSign) {
            doubtButton.setVisibility(View.VISIBLE);
            ThemeViewHelper.getInstance().setImageViewByAttr(this, doubtButton, R.attr.act_doubt_signed_exam);
        } else {
            doubtButton.setVisibility(View.GONE);
        }
        currentQuestion.setHasDoubt(hasDoubtSign);
    }

    /**
     * Walks the full `questions` list rather than the shown one, so switching views later needs no
     * lookup. It then shows or hides the challenge layout for the current question only.
     */
    private void refreshAllDoubtStates() {
        for (YQQuestion question : questions) {
            int targetId = examId;
            if (fromType == 14) {
                targetId = homeworkId;
            }
            question.setHasDoubt(QuestionStore.getInstance().hasDoubtSign(targetId, question.getId()));
        }
        if (MissionQuestionPicker.getInstance().isTextRenderMode(getCurrentQuestion(currentQuestions))) {
            showChallengeLayout();
        } else {
            hideChallengeLayout();
        }
    }

    /**
     * Keeps the adapter, `currentQuestions` and `pageCount` pointing at the same list. Callers
     * still have to call `notifyDataSetChanged`, as `toggleMistakeView` does.
     */
    private void setQuestions(ArrayList<YQQuestion> questions) {
        pagerAdapter.setQuestions(questions);
        currentQuestions = questions;
        pageCount = questions.size();
    }

    private void setSeeMistakeText(int textId, int icon, int colorId) {
        seeMistakeButton.setText(textId);
        ThemeViewHelper.getInstance().setTopDrawableOfTextViewByAttr(this, seeMistakeButton, icon);
        ThemeViewHelper.getInstance().setTextViewColorByAttr(this, seeMistakeButton, colorId);
    }

    private void hideChallengeLayout() {
        challengeLayout.setVisibility(View.GONE);
    }

    /**
     * Moves the number label to `thumbStartX + position * stepWidth`. For example, with a step of
     * 300px and a start of 50px, position 2 gives a margin of 650. The label shows the 1-based
     * page number.
     */
    private void updateSeekBarPosition(int position) {
        if (seekBarLayoutParams == null) {
            return;
        }
        seekBarLayoutParams.leftMargin = Math.round(thumbStartX + (position * stepWidth));
        moveText.setLayoutParams(seekBarLayoutParams);
        moveText.setText(String.valueOf(position + 1));
    }

    /**
     * Divides the track, which is the screen width minus 58dp, into `questionCount - 1` equal
     * steps. For example, a 900px track with 4 questions gives 300px per step. The max is set to
     * `questionCount - 1` so progress equals the page index.
     */
    private void setupSeekBar() {
        groupView = findViewById(R.id.group_view);
        moveText = findViewById(R.id.move_text);
        if (isNightMode) {
            groupView.setBackgroundColor(ContextCompat.getColor(YQMistakeExplainActivity.this, R.color.color_b3a0a0a0));
        }
        int questionCount = questions.size();
        float totalTrackWidth = ScreenSizeHelper.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(58.0F);
        stepWidth = totalTrackWidth / (questionCount - 1);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.ic_question_bank_progress_indicator, value, true);
        seekBar.setThumb(ContextCompat.getDrawable(YQMistakeExplainActivity.this, value.resourceId));
        seekBar.setThumbOffset(AppConfig.getInstance().dpToPxApply(8.0F));
        seekBar.setMax(questionCount - 1);
        seekBar.setOnSeekBarChangeListener(this);
        // The listener is already set, so this can fire `onProgressChanged`;
        // `updateSeekBarPosition` returns early there because `seekBarLayoutParams` is still null.
        // The explicit call at the end places the label instead.
        seekBar.setProgress(currentIndex);
        seekBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float thumbDrawablePadding = AppConfig.getInstance().dpToPxApply(9.0F);
        // Label start offset: 20dp plus the 9dp thumb padding, minus half of 25dp.
        thumbStartX = AppConfig.getInstance().dpToPxApply(20.0F) + thumbDrawablePadding - AppConfig.getInstance().dpToPxApply(25.0F) / 2;
        updateSeekBarPosition(currentIndex);
    }

    /**
     * The switch guide is shown only for `fromType` 10 or 11.
     */
    private void showGuideIfNeeded() {
        boolean isChallengeMode = fromType == 10 || fromType == 11;
        if (isChallengeMode) {
            showSwitchGuide();
        }
    }

    /**
     * Sends ids and the wrong-only flag instead of the question list; the chosen index comes back
     * through request 9.
     */
    private void navigateToAnswerSheet() {
        ARouter.getInstance().build("/explain/answer_sheet")
                .withInt("MISSION_ID", missionId)
                .withInt("LEVEL_ID", levelId2)
                .withInt("FROM_TYPE", fromType)
                .withBoolean("FROM_MISTAKE_ONLY", mistakeOnly)
                .navigation(YQMistakeExplainActivity.this, 9);
    }

    /**
     * The boolean only picks which extra key carries the list; the answer sheet is always told
     * answering is finished.
     */
    private void startAnswerSheetActivity(ArrayList<YQQuestion> questions, boolean fromCommentType) {
        Intent answerSheet = new Intent(this, YQAnswerSheetVarietyActivity.class);
        answerSheet.putExtra("INTENT_FORWARD_TAG", "YQMistakeExplainActivity");
        answerSheet.putExtra("IS_ANSWER_FINISHED", true);
        answerSheet.putExtra("INTENT_ISFROM_HOMERESULT", false);
        answerSheet.putExtra("FROM_TYPE", fromType);
        answerSheet.putExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", fromHomeworkSheet);
        if (fromCommentType) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("INTENT_EXAM_QUESTIONS", questions);
            answerSheet.putExtras(bundle);
        } else {
            answerSheet.putParcelableArrayListExtra("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", questions);
        }
        startActivityForResult(answerSheet, 9);
    }

    /**
     * Drops the current question from both lists and marks the result as changed. If nothing is
     * left, types 18 and 2 replace that result with `setRemovalResult`, save the knowledge index
     * (0 for 18, the current page for 2) and the activity closes. If only the wrong-only view
     * became empty, it switches back to all questions. Otherwise the count, title, challenge
     * layout and favorite icon are refreshed for the page that slid into place.
     */
    private void onQuestionRemoved() {
        YQQuestion removedQuestion = getCurrentQuestion(currentQuestions);
        removeFromLists(removedQuestion);
        setResult(DEFAULT_RESULT_CODE);
        if (questions.size() == 0) {
            if (fromType == 18) {
                showToast(R.string.no_error_set);
                setRemovalResult();
                new ErrorQuestionDatabase().saveSetKnowledgeIndex(errorKnowledgeSetType, rootKnowledgeId, knowledgeId, 0);
            } else if (fromType == 2) {
                showToast(R.string.no_error_set);
                setRemovalResult();
                new ErrorQuestionDatabase().saveKnowledgeIndex(rootKnowledgeId, knowledgeId, missionId, viewPager.getCurrentItem());
            }
            pagerAdapter.notifyDataSetChanged();
            finish();
        } else if (mistakeOnlyQuestions.size() == 0 && mistakeOnly) {
            toggleMistakeView();
        } else {
            pageCount = currentQuestions.size();
            pagerAdapter.notifyDataSetChanged();
            updateTitleIndex(viewPager.getCurrentItem() + 1);
            if (MissionQuestionPicker.getInstance().isTextRenderMode(getCurrentQuestion(currentQuestions))) {
                showChallengeLayout();
            } else {
                hideChallengeLayout();
            }
            refreshFavoriteState(getCurrentQuestion(currentQuestions));
        }
        removing = false;
    }

    /**
     * When both names refer to the same list (types 18 and 2), the second `remove` finds nothing
     * unless the question appears twice.
     */
    private void removeFromLists(YQQuestion question) {
        questions.remove(question);
        mistakeOnlyQuestions.remove(question);
    }

    /**
     * Types 18 and 2 delete by question id, guarded by `removing`. Other types send the JSON built
     * by `buildDeleteParams`. The loading dialog is shown before the guard check.
     */
    private void deleteCurrentQuestion() {
        showLoadingDialog();
        if (fromType == 18 || fromType == 2) {
            if (removing) {
                return;
            }
            removing = true;
            // The id is captured before the request so the id recorded on success is the one that
            // was sent.
            final int questionId = getCurrentQuestion(currentQuestions).getId();
            mapFunctionRepository2.deleteErrorQuestion(questionId, new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                    removing = false;
                    handleRequestError(YQMistakeExplainActivity.this, e);
                }

                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    showToast(R.string.remove_success);
                    removedQuestionIds.add(questionId);
                    onQuestionRemoved();
                }
            });
        } else {
            ArrayList<YQQuestion> questionToDelete = new ArrayList<>();
            questionToDelete.add(getCurrentQuestion(currentQuestions));
            mapFunctionRepository2.deleteErrorQuestion(missionId, buildDeleteParams(questionToDelete), new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                    handleRequestError(YQMistakeExplainActivity.this, e);
                }

                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    onQuestionRemoved();
                }
            });
        }
    }

    /**
     * Adds each id list only when it is non-empty, but always sets `RESULT_OK`, so the caller can
     * tell the screen was left through this path.
     */
    private void setRemovalResult() {
        Intent intent = new Intent();
        if (!removedQuestionIds.isEmpty()) {
            intent.putIntegerArrayListExtra("INTENT_QUESTION_IDS", removedQuestionIds);
        }
        if (!collectionIds.isEmpty()) {
            intent.putIntegerArrayListExtra("INTENT_COLLECTION_LIST", collectionIds);
        }
        if (!cancelCollectionIds.isEmpty()) {
            intent.putIntegerArrayListExtra("INTENT_CANCEL_COLLECTION_LIST", cancelCollectionIds);
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * Shows the challenge prompt text and hides its continue button.
     */
    private void showChallengeLayout() {
        challengeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
        findViewById(R.id.tv_challenge_new_topic).setVisibility(View.VISIBLE);
    }

    /**
     * Switching to wrong-only is refused with a toast when there are none. The lists are swapped
     * before `mistakeOnly` is flipped, which is why the text choices look inverted. The new list
     * goes to `StudyDataManager`, persisted except for type 13, and the pager restarts at page 1.
     */
    private void toggleMistakeView() {
        if (!mistakeOnly) {
            if (mistakeOnlyQuestions.size() == 0) {
                showToastWithContext(YQMistakeExplainActivity.this, R.string.no_error_questions);
                return;
            }
            setQuestions(mistakeOnlyQuestions);
            setSeeMistakeText(R.string.look_all,
                    R.attr.act_mistake_explain_see_wrong_click_icon, R.attr.color_222222_e0e0e0);
        } else {
            setQuestions(questions);
            setSeeMistakeText(R.string.just_see_error,
                    R.attr.com_act_mistake_explain_see_wrong_icon, R.attr.color_666666_a0a0a0);
        }
        mistakeOnly = !mistakeOnly;
        refreshFavoriteState(getCurrentQuestion(currentQuestions));
        if (fromType == 13) {
            StudyDataManager.getInstance().setQuestions(currentQuestions);
        } else {
            StudyDataManager.getInstance().setAndPersistQuestions(currentQuestions);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        updateTitleIndex(1);
        if (MissionQuestionPicker.getInstance().isTextRenderMode(getCurrentQuestion(currentQuestions))) {
            showChallengeLayout();
        } else {
            hideChallengeLayout();
        }
    }

    /**
     * Reads the current state from the question's own favorite field when online and `fromType` is
     * not 1, and from local storage otherwise. It then flips that state on screen, in local
     * storage and, when online, through `setFavoriteSync`. The previous toast is cancelled so fast
     * repeated taps do not queue messages.
     */
    @Override
    protected void toggleFavorite(YQQuestion currentQuestion) {
        int favoriteStatus;

        int questionId = currentQuestion.getId();

        if (NetworkUtils.isNetworkAvailable() && fromType != 1) {
            favoriteStatus = currentQuestion.getFavorite() == 1 ? 1 : 0;
        } else {
            favoriteStatus = isFavorite(questionId) ? 1 : 0;
        }

        final boolean isFav = favoriteStatus == 1;
        updateFavoriteButton(!isFav);
        if (toast3 != null) {
            toast3.cancel();
        }
        toast3 = Toast.makeText(YQMistakeExplainActivity.this,
                isFav ? R.string.removed_favorite : R.string.collection_success, Toast.LENGTH_SHORT);
        if (NetworkUtils.isNetworkAvailable()) {
            currentQuestion.setFavoriteSync(isFav ? 0 : 1);
        }
        toast3.show();
        // For type 18, adding an id to one list removes every copy from the other. For example,
        // favoriting and then unfavoriting id 5 leaves `collectionIds` empty and
        // `cancelCollectionIds` as [5].
        if (fromType == 18) {
            int currentId = getCurrentQuestion(currentQuestions).getId();
            if (!isFav) {
                collectionIds.add(currentId);
                for (Iterator<Integer> iterator = cancelCollectionIds.iterator(); iterator.hasNext(); ) {
                    Integer id = iterator.next();
                    // `Integer` compared with `int` unboxes, so values are compared, not
                    // references.
                    if (id == currentId) {
                        iterator.remove();
                    }
                }
            } else {
                cancelCollectionIds.add(currentId);
                for (Iterator<Integer> iterator = collectionIds.iterator(); iterator.hasNext(); ) {
                    Integer id = iterator.next();
                    if (id == currentId) {
                        iterator.remove();
                    }
                }
            }
        } else if (fromType == 2) {
            setResult(DEFAULT_RESULT_CODE);
        }
        setFavorite(questionId, !isFav);
    }

    /**
     * On a text-render page only the challenge layout is shown; the favorite icon, seek bar and
     * doubt button are not refreshed until a normal page is reached.
     */
    @Override
    protected void onQuestionPositionChanged(int currentQuestionIndex) {
        if (MissionQuestionPicker.getInstance().isTextRenderMode(getCurrentQuestion(currentQuestions))) {
            showChallengeLayout();
        } else {
            hideChallengeLayout();
            refreshFavoriteState(getCurrentQuestion(currentQuestions));
            pagerAdapter.bindPage(currentQuestionIndex);
            if (fromType == 1) {
                seekBar.setProgress(currentQuestionIndex);
            }
            refreshDoubtState();
        }
    }

    /**
     * Exits early when there are no questions, before any view is looked up. The adapter is built
     * and positioned before `refreshFavoriteState`, `setupActionViews` and the doubt refreshes,
     * because each of them reads the current page.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void init() {
        initToolbarTitle();
        initActionBar();

        mapFunctionRepository2 = Injection.provideMapFunctionRepository();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        if (questions == null || questions.size() == 0) {
            finish();
            return;
        }

        pageCount = questions.size();
        currentQuestions = questions;
        currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        levelId2 = getIntent().getIntExtra("LEVEL_ID", 0);
        // A missing FROM_TYPE is treated as 7.
        fromType = getIntent().getIntExtra("FROM_TYPE", 7);
        rootKnowledgeId = getIntent().getIntExtra("INTENT_ROOT_KNOWLEDGE_ID", 0);
        knowledgeId = getIntent().getIntExtra("INTENT_KNOWLEDGE_ID", 0);
        errorKnowledgeSetType = getIntent().getIntExtra("INTENT_ERROR_KNOWLEDGE_SET_TYPE", -1);
        fromHomeworkSheet = getIntent().getBooleanExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", false);
        chapterName = getIntent().getStringExtra("CHAPTER_NAME");

        // Types 18 and 2 reuse `questions` as the wrong-only list, so both views hold the same
        // data.
        if (fromType == 18 || fromType == 2) {
            mistakeOnlyQuestions = questions;
        } else {
            mistakeOnlyQuestions = getIntent().getParcelableArrayListExtra("ERROR_QUESTION_TO_MISTAKE_EXPLAIN");
        }

        if (fromType == 18 || fromType == 2) {
            // For example, with 5 questions a stored index of 7 becomes 4.
            currentIndex = (currentIndex >= pageCount) ? (pageCount - 1) : currentIndex;
        }

        favoriteView = findViewById(R.id.btn_favorite);
        seekBar = findViewById(com.alsavik.questionbank.R.id.seek_bar);
        doubtButton = findViewById(R.id.doubt_sign);
        challengeLayout = findViewById(R.id.rl_challenge_new_topic);
        challengeButton = findViewById(R.id.btn_challenge_new_topic);

        // Passes an empty JSON object as the adapter's extra data.
        initPagerAdapter(fromType, new JSONObject());
        viewPager.setCurrentItem(currentIndex);
        if (pagerAdapter != null) {
            pagerAdapter.loadPage(currentIndex);
        }
        refreshFavoriteState(getCurrentQuestion(currentQuestions));
        setupActionViews();
        refreshAllDoubtStates();
        refreshDoubtState();
    }

    protected void showUserGuide() {
        boolean switchGuideShown =
                PreferenceStore.getInstance().getBoolean("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION", false);
        if (!switchGuideShown) {
            findViewById(R.id.glide_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.glide_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION", true);
                    findViewById(R.id.glide_guide).setVisibility(View.GONE);
                    boolean showFav = PreferenceStore.getInstance().getBoolean("PREFERENCE_USER_GUIDE_SHOW_FAVORITE", false);
                    if (!showFav) {
                        findViewById(R.id.favorite_guide).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Type 1 saves the current question's update time and counts favorites in the background; the
     * screen closes in `FavoriteCountTask.onPostExecute`. Type 18 saves the position and returns
     * the id lists. The challenge-result tag is checked before type 2, so it takes precedence and
     * returns 666. Type 2 saves the position and either finishes or submits when answers were
     * recorded.
     */
    @Override
    public void onBackPressed() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (questions != null && fromType == 1) {
            long favoriteUpdateTime = currentQuestions.get(viewPager.getCurrentItem()).getUpdateTime();
            PreferenceStore.getInstance().putLong("PREFERENCE_FAVORITE_UPDATE_TIME_" + missionId, favoriteUpdateTime);
            showLoadingDialog();
            new FavoriteCountTask().execute();
        } else if (fromType == 18) {
            new ErrorQuestionDatabase().saveSetKnowledgeIndex(
                    errorKnowledgeSetType, rootKnowledgeId, knowledgeId, viewPager.getCurrentItem());
            setRemovalResult();
            super.onBackPressed();
        } else if (pageTitle.equals("YQChallengeResultActivity_Challenge")) {
            setResult(666);
            finish();
        } else if (fromType == 2) {
            new ErrorQuestionDatabase().saveKnowledgeIndex(
                    rootKnowledgeId, knowledgeId, missionId, viewPager.getCurrentItem());
            if (answerArray.length() == 0) {
                finish();
            } else {
                submitScene();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles every clickable control by view id. Removal asks for confirmation only for types 18
     * and 2, with different text for 2. Clearing a doubt mark also goes through a confirmation
     * dialog.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_answer_sheet) {
            if (checkFastClick()) {
                return;
            }
            openAnswerSheet();
        } else if (viewId == R.id.btn_see_mistake) {
            toggleMistakeView();
        } else if (viewId == R.id.remove_error) {
            if (fromType != 18 && fromType != 2) {
                deleteCurrentQuestion();
            } else {
                showRemindDialog(this, R.string.remove_error_title,
                        fromType == 2 ? getString(R.string.remove_error_content_for_library)
                                : getString(R.string.remove_error_content), R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCurrentQuestion();
                            }
                        });
            }
        } else if (viewId == R.id.choose_item) {
            if (groupView.getVisibility() == View.VISIBLE) {
                updateChooseItem(View.GONE, R.attr.com_act_mistake_explain_choose_favorite_icon, R.attr.color_666666_a0a0a0);
            } else {
                updateChooseItem(View.VISIBLE, R.attr.act_mistake_explain_choose_favorite_selected_icon, R.attr.color_222222_e0e0e0);
            }
        } else if (viewId == R.id.doubt_sign) {
            showConfirmDialog(0, getString(R.string.confirm_cancle_sign), R.string.confirm,
                    R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            YQQuestion currentQuestion = getCurrentQuestion(currentQuestions);
                            int targetId = examId;
                            if (fromType == 14) {
                                targetId = homeworkId;
                            }
                            QuestionStore.getInstance().deleteDoubtSign(targetId, currentQuestion.getId());
                            doubtButton.setVisibility(View.GONE);
                            currentQuestion.setHasDoubt(false);
                        }
                    }, null);
        } else if (viewId == R.id.btn_favorite) {
            // When `isPrivacyAgreed` is true the tap goes to `interceptBasicFunction` with request
            // 1002 and the favorite state is not changed.
            if (isPrivacyAgreed) {
                interceptBasicFunction(YQMistakeExplainActivity.this, 1002);
                return;
            }
            PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_GUIDE_SHOW_FAVORITE", true);
            findViewById(R.id.favorite_guide).setVisibility(View.GONE);
            toggleFavorite(getCurrentQuestion(currentQuestions));
        } else if (viewId == R.id.btn_challenge_new_topic) {
            checkVersionUpdate();
        } else if (viewId == R.id.correct_mistakes || viewId == R.id.correct_mistakes_top) {
            if (checkFastClick()) {
                return;
            }
            YQQuestion question = getCurrentQuestion(currentQuestions);
            // A non-positive mission id is sent as 0, and a missing map name or question text is
            // replaced by `invalidDataMessage`.
            int mapId = missionId > 0 ? missionId : 0;
            YQMap yqMap = map;
            String mapName = missionId > 0 && yqMap != null ? yqMap.getName() : invalidDataMessage;
            int badQuestionId = question.getId();
            String title = TextUtils.isEmpty(question.getQuestion()) ? invalidDataMessage : question.getQuestion();
            checkChooseAnswerThenFeedback(mapId, mapName, badQuestionId, title, pageTitle);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be in place before `init`, which looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mistake_explain);
        showTitleDivider();
        init();
        showGuideIfNeeded();
    }

    /**
     * Moves the pager to the seek bar position. The adapter is notified only when progress did not
     * go down, and `lastProgress` starts at 0.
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

    /**
     * Each return to this screen reports the shown ad again. If the challenge layout is visible,
     * the loading dialog is dismissed and the button text changes to the update wording.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentAd != null) {
            reportAdExposure(currentAd);
        }
        if (challengeLayout.getVisibility() == View.VISIBLE) {
            dismissLoadingDialog();
            challengeButton.setText(R.string.new_topic_update);
        }
    }

    /**
     * The label starts at page 1 of `pageCount`.
     */
    @Override
    protected void loadActivityLabel() {
        setRankText(1, pageCount);
    }

    /**
     * Uses the chapter name first, then the map name, and an empty string otherwise, formatted
     * into the knowledge-name string.
     */
    @Override
    public String getSceneName() {
        String n = null;
        if (chapterName != null) {
            n = chapterName;
        } else if (map != null) {
            n = map.getName();
        } else {
            n = "";
        }
        return getString(R.string.knowledge_name, n);
    }

    /**
     * Counts how many of the full list's questions are favorited for `missionId` in local storage,
     * off the main thread. An inner, non-static class is used so it can reach the activity's
     * fields; the lint warning about that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class FavoriteCountTask extends AsyncTask<Void, Void, Void> {
        int favoriteCount;

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < questions.size(); i++) {
                if (new FavoriteDao().isMapQuestionFavorited(missionId, getQuestionIdAt(i))) {
                    favoriteCount++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissLoadingDialog();
            resultIntent.putExtra("FAVORITE_NUMBER", favoriteCount);
            setResult(RESULT_OK, resultIntent);
            // Calls the base `onBackPressed` directly, so the type 1 branch of this class's
            // override does not start another count.
            YQMistakeExplainActivity.super.onBackPressed();
        }
    }
}
