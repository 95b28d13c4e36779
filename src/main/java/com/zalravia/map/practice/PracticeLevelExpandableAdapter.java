/*
 * Shows one practice level as an expandable list: the level is the single group row, and each
 * exercise type is a child row. Tapping a group that has one type, or a child that is not a learn
 * card, saves the chapter, level and type positions in ExercisePositionStore and calls
 * startPractice. startPractice calls loadLevelQuestions, whose questionCallback stores answers and
 * the id list; loadQuestionBatch then fetches one page of questions, puts them in id order, and
 * openChallenge routes to the challenge screen. Learn-card children open a card list activity
 * instead, sometimes after a login prompt. goToNextExercise moves the stored position forward and
 * runs the same load path. The id, name and type fields are shared by the click handlers, the
 * advance methods and openChallenge, so they must be set before startPractice runs.
 */
package com.zalravia.map.practice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ExercisePositionStore;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.cache.ExerciseAnswerStore;
import com.zalravia.cache.PracticeCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapWriteLevelQuestionModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.card.YQStudyCardListActivity;
import com.zalravia.map.card.YQStudyCardListActivityPlanB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getGroupCount is fixed at 1 and the group is the level passed in, so every groupPosition this
 * adapter sees is 0. Children come from level.getExercises(fromSubject). Both listeners give this
 * instance to the parent adapter through setListener before a session starts.
 */
@Deprecated
public class PracticeLevelExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Id of the level being opened, sent as LEVEL_ID. A click copies it from the bound level;
     * moveToNextLevel and moveToNextChapter overwrite it with the next level's id.
     */
    private int levelId;

    /**
     * Key for PracticeCache, ExerciseAnswerStore and the practice repository request, and sent as
     * REAL_LEVEL_ID.
     */
    private int realLevelId;
    private String levelName;
    private int chapterId;
    private int realChapterId;
    private int missionId;
    private String chapterName;
    /**
     * Set by both click handlers: true when the chapter is not in unlock pattern, the level is not
     * unlocked, and the chapter's current level is below the tapped group position.
     */
    private boolean levelLocked;
    private boolean highlighted;
    /**
     * Inverted and sent to the challenge screen as INTENT_IS_LOCK.
     */
    private boolean unlocked;
    private LayoutInflater inflater;
    private Context context;
    private YQLevel level;
    /**
     * Scratch value reused by every theme attribute lookup during view binding. Each lookup reads
     * resourceId straight away, before the next resolve overwrites it.
     */
    private TypedValue resolvedValue;
    /**
     * Name of the exercise type being practised. It keys the repository request and the answer
     * store, and is sent as TYPE.
     */
    private String exerciseType;

    /**
     * Copied from the model's exercise stats when the server returns them.
     */
    private int currentIndex;

    /**
     * Set from the level in the child click handler. openChallenge attaches the group
     * classification only when this is 0 or 1.
     */
    private int exercisesExceptCard = 0;

    /**
     * Questions of the loaded page, in id-list order. startPractice clears it before each new
     * load.
     */
    private ArrayList<YQQuestion> questions;

    /**
     * Answer records from the server, pruned to the ids in the current id list.
     * firstUnansweredIndex reads it, and openChallenge serializes it.
     */
    private List<YQQuestionExerciseModel.DataBean> exerciseData;

    private long exerciseUpdateTime;

    private List<YQGroupClassifyBean> groupClassify;

    /**
     * Number of ids per page. For example, a stored current index of 250 gives batchIndex 250 /
     * 100 = 2, so page 2 is requested.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Page of ids to fetch. It is reset to 0, recomputed from the stored index, then clamped to
     * the last page once the id count is known.
     */
    private int batchIndex = 0;

    private final TypedValue attrValue;

    private YQMap map;

    /**
     * Owning chapter adapter. It receives this instance through setListener before each practice
     * start.
     */
    private YQPracticeChapterExpandableAdapter parentAdapter;

    private YQBaseActivity activity;

    private List<YQChapter> chapters;

    private YQChapter chapter;

    private boolean fromSubject;

    /**
     * True only when goToNextExercise starts the session, which forces CURRENT_INDEX to 0. Clicks
     * reset it to false.
     */
    private boolean restartFromFirst = false;
    /**
     * Together with selectedLevelId and selectedType, identifies the position whose row shows
     * beforeLevelText. It is compared against real ids or plain ids depending on useRealLevelIds.
     */
    private int selectedChapterId;
    private int selectedLevelId;
    private String selectedType;
    private boolean useRealLevelIds;

    /**
     * Total question count from the server for the current type, sent as QUESTION_COUNT.
     */
    private int questionCount;

    /**
     * Handles taps on the level row. A level with several types is left to expand. A level with a
     * single type starts practice on that type directly.
     */
    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener
            () {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Returning false lets ExpandableListView do its default expand or collapse, so a fast
            // repeat tap only toggles the row.
            if (activity.checkFastClick()) {
                return false;
            }
            // Without stats or type stats there is nothing to practise, so the user gets a toast
            // and the row toggles as usual.
            if (((YQLevel)parent.getExpandableListAdapter().getGroup(groupPosition)).getStats() == null ||
                    (((YQLevel)parent.getExpandableListAdapter().getGroup(groupPosition)).getStats().getTypeStats(fromSubject)) == null) {
                activity.showToast(R.string.exercise_data_error);
                return false;
            }
            boolean showLevels = ((YQLevel)parent.getExpandableListAdapter().getGroup(groupPosition)).getStats().getTypeStats(fromSubject)
                    .size() > 1;
            // With more than one type, only the level index is saved and false is returned, so the
            // list expands to show the type children.
            if (showLevels) {
                YQLevel item = (YQLevel) parent.getExpandableListAdapter().getGroup(groupPosition);
                int index = chapter.getExerciseLevels(fromSubject).indexOf(item);
                ExercisePositionStore.getInstance().setLevelIndex(index);
                return false;
            } else {
                // This adapter has one group, so groupPosition is 0 here. The lock therefore
                // applies only when getCurLevel() is negative.
                if (!chapter.isUnlockPattern() && !level.isLevelUnlocked() && chapter.getCurLevel() < groupPosition ) {
                    levelLocked = true;
                } else  {
                    levelLocked = false;
                }
                restartFromFirst = false;
                // A single-type level practises its first and only type, so its name becomes
                // exerciseType.
                exerciseType = ((YQExerciseQuestionStats.Stats.TypeStats) ((YQLevel)parent.getExpandableListAdapter().getGroup(groupPosition)).getStats().getTypeStats(fromSubject).get(0)).getType();

                // indexOf relies on equals and gives -1 when the tapped level is not among the
                // chapter's exercise levels.
                int index = chapter.getExerciseLevels(fromSubject).indexOf((YQLevel)
                        parent.getExpandableListAdapter().getGroup(groupPosition));
                ExercisePositionStore.getInstance().setLevelIndex(index);
                levelId = level.getId();
                realLevelId = level.getRealLevelId();
                levelName = level.getName();
                parentAdapter.setListener(PracticeLevelExpandableAdapter.this);
                // The chapter, level and type positions must be in the store before openChallenge
                // reads them to compute INTENT_IS_LAST.
                ExercisePositionStore.getInstance().setChapterIndex(chapters.indexOf(chapter));
                ExercisePositionStore.getInstance().setTypeIndex(0);
                // Returning true marks the tap as handled, so the row does not toggle expansion.
                startPractice();
                return true;
            }
        }
    };
    /**
     * Handles taps on a type row. A learn card opens the card list; any other type starts a
     * practice session for that type.
     */
    ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView
            .OnChildClickListener() {
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition,
                                    long id) {
            try {
                if (activity.checkFastClick()) {
                    return false;
                }

                // The child list and getChild use the same source, so childPosition indexes the
                // level's exercises directly.
                YQExerciseQuestionStats.Stats.TypeStats typeStats = (YQExerciseQuestionStats.Stats.TypeStats) level.getExercises(fromSubject).get(childPosition);
                restartFromFirst = false;
                parentAdapter.setListener(PracticeLevelExpandableAdapter.this);
                levelId = level.getId();
                realLevelId = level.getRealLevelId();
                levelName = level.getName();
                int index = chapter.getExerciseLevels(fromSubject).indexOf(level);
                ExercisePositionStore.getInstance().setLevelIndex(index);
                ExercisePositionStore.getInstance().setChapterIndex(chapters.indexOf(chapter));
                // Read here so that openChallenge can decide whether to attach the group
                // classification.
                exercisesExceptCard = level.getExercisesExceptCard(fromSubject);
                // A learn card is not practised itself; if another type follows it, the store and
                // exerciseType point at that next type. For example, a card at position 0 in a
                // level of 3 types sets typeIndex 1. When the card is the last child, the previous
                // type index and exerciseType stay as they were.
                if (typeStats.isLearnCard()) {
                    int nextIndex = childPosition + 1;
                    if (level.getExercises(fromSubject).size() > nextIndex) {
                        ExercisePositionStore.getInstance().setTypeIndex(nextIndex);
                        typeStats = (YQExerciseQuestionStats.Stats.TypeStats) level.getExercises(fromSubject).get(nextIndex);
                        exerciseType = typeStats.getType();
                        ExercisePositionStore.getInstance().setType(exerciseType);
                    }
                    // For a user without a phone on tab 1, a one-key login runs first. The card
                    // list opens only from the intercept dialog's onNext. If activity or
                    // pageTracker is null in this branch, nothing opens.
                    if (UserSession.getInstance().hasNoPhone() && AppConfig.getInstance().getCurrentTab() == 1) {
                        if (activity != null && activity.pageTracker != null) {
                            // The success and failure callbacks are empty. Only the dismiss
                            // listener leads on, by showing the intercept dialog.
                            OneKeyLoginManager.getInstance().loginWithOneKeyType(activity, activity.pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK", 40, 40, new OneKeyLoginManager.OneKeyListener() {
                                        @Override
                                        public void onSuccess2(int jumpToBuyCourse) {
                                        }

                                        @Override
                                        public void onFailure2(int status) {

                                        }
                                    }
                                    , new OneKeyLoginManager.DialogDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            LogUtils2.logError("游客===>2");
                                            // The dialog is freshly constructed, so isAdded() is
                                            // false at this point and the add-and-commit branch
                                            // runs. commitAllowingStateLoss lets the commit go
                                            // through even after the activity has saved its state.
                                            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                            YQInterceptLoginDialog dialog = new YQInterceptLoginDialog();
                                            dialog.setInterceptSource(40);
                                            dialog.setPageParams(activity.pageTracker.getParams());
                                            dialog.setLoginRequestCode(999);
                                            dialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
                                                @Override
                                                public void onNext() {
                                                    // chapterId goes in the third slot, which
                                                    // openLearnCard writes as CHAPTER_ID; level.getId()
                                                    // goes in the fourth, written as LEVEL_ID.
                                                    openLearnCard(missionId, level.getRealLevelId(), chapterId, level.getId(),
                                                            chapter.getRealChapterId());
                                                }
                                            });
                                            if (!dialog.isAdded()) {
                                                transaction.add(dialog, "InterceptLoginDialog");
                                                transaction.commitAllowingStateLoss();
                                            } else {
                                                dialog.dismiss();
                                            }

                                        }
                                    });
                        }
                    } else {
                        openLearnCard(missionId, level.getRealLevelId(), chapterId, level.getId(),
                                chapter.getRealChapterId());
                    }

                } else {
                    // Same lock rule as the group handler, with groupPosition again 0.
                    if (!chapter.isUnlockPattern() && !level.isLevelUnlocked() && chapter.getCurLevel() < groupPosition) {
                        levelLocked = true;
                    } else {
                        levelLocked = false;
                    }
                    // Type position and type name are stored before startPractice, so
                    // openChallenge and goToNextExercise read this type.
                    ExercisePositionStore.getInstance().setTypeIndex(childPosition);
                    exerciseType = typeStats.getType();
                    ExercisePositionStore.getInstance().setType(exerciseType);
                    startPractice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    PracticeLevelExpandableAdapter(
            YQPracticeChapterExpandableAdapter parentAdapter, YQBaseActivity activity,
            List<YQChapter> chapters, int missionId, YQLevel level, boolean highlighted,
            int chapterId, String chapterName, YQChapter chapter, YQMap map,
            int curExerciseLevel, boolean unlocked, boolean fromSubject, int selectedChapterId,
            int selectedLevelId, String selectedType, boolean useRealLevelIds) {

        this.context = activity;
        this.activity = activity;
        this.inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        this.level = level;
        this.highlighted = highlighted;
        this.missionId = missionId;
        this.map = map;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapter = chapter;
        this.parentAdapter = parentAdapter;
        this.unlocked = unlocked;
        this.chapters = chapters;
        this.resolvedValue = new TypedValue();
        this.questions = new ArrayList<>();
        this.exerciseData = new ArrayList<>();
        this.attrValue = new TypedValue();
        this.fromSubject = fromSubject;
        this.selectedChapterId = selectedChapterId;
        this.selectedLevelId = selectedLevelId;
        this.selectedType = selectedType;
        this.realChapterId = chapter.getRealChapterId();
        this.useRealLevelIds = useRealLevelIds;
    }

    /**
     * Picks the question to resume at. With no answer records it returns 0. When there are exactly
     * as many records as questions, it returns the last index without checking the answers.
     * Otherwise it returns the first question in list order that has no record with a non-empty
     * answer, or 0 if every question has one. Example: questions with ids 7, 8, 9 and records for
     * 7 (answered) and 8 (empty answer) give 1.
     */
    private int firstUnansweredIndex() {
        if (exerciseData.isEmpty()) {
            return 0;
        }
        if (exerciseData.size() == questions.size()) {
            return exerciseData.size() - 1;
        }
        for (int i = 0; i < questions.size(); i++) {
            YQQuestion question = questions.get(i);
            boolean isAnsweredQuestion = false;
            for (YQQuestionExerciseModel.DataBean data : exerciseData) {
                if (data.getId() == question.getId()) {
                    if (!TextUtils.isEmpty(data.getAnswer())) {
                        isAnsweredQuestion = true;
                        break;
                    }
                }
            }
            if (!isAnsweredQuestion) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Moves to the nearest next position: the next type in the same level, else the first type of
     * the next level, else the first level of the next chapter. Example: typeIndex 1 of 2 types
     * and levelIndex 2 of 3 levels calls moveToNextLevel. At the final type of the final level of
     * the final chapter it returns without starting anything. Any exception is swallowed silently.
     */
    public void goToNextExercise() {
        try {
            int levelIndex = ExercisePositionStore.getInstance().getLevelIndex();
            int chapterIndex = ExercisePositionStore.getInstance().getChapterIndex();
            int typeIndex = ExercisePositionStore.getInstance().getTypeIndex();
            // These locals hide the chapter and level fields. The fields keep the row this adapter
            // was built for; only the id, name and type fields change.
            YQChapter chapter = chapters.get(chapterIndex);
            YQLevel level = (YQLevel) chapters.get(chapterIndex).getExerciseLevels(fromSubject).get(levelIndex);
            if (typeIndex + 1 < level.getStats().getTypeStats(fromSubject).size()) {
                moveToNextType(level);
            } else if (levelIndex + 1 < chapter.getExerciseLevels(fromSubject).size()) {
                moveToNextLevel(chapter);
            } else if (chapterIndex + 1 < map.getExerciseChapters(fromSubject).size()) {
                moveToNextChapter();
            } else {
                return;
            }
            // Set after the move so that the new session opens at question 0 instead of resuming.
            restartFromFirst = true;
            startPractice();
        } catch (Exception ex) {
        }

    }

    /**
     * A second tap within the double-click window shows a toast and does nothing. Otherwise the
     * loading indicator is shown here and hidden by whichever callback ends the load. The lists
     * and page index are reset so that a new session does not mix in old data.
     */
    private void startPractice() {
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            activity.showToast(R.string.fast_text);
            return;
        }
        activity.showLoading();
        questions.clear();
        exerciseData.clear();
        batchIndex = 0;
        loadLevelQuestions();

    }

    /**
     * Fetches the questions for one page of ids from StudyDataManager. When online, it reorders
     * them, appends them, caches them and opens the challenge, but only when at least one question
     * came back. Offline or on API error it only hides loading and reports the problem.
     */
    private void loadQuestionBatch(int index) {
        JSONArray ids = StudyDataManager.getInstance().getIdPage(index, PAGE_SIZE);
        Injection.provideMapLevelRepository().getQuestionByIds(ids,
                new YQMapLevelDataSource.GetQuestionByIdsCallback() {
                    @Override
                    public void onQuestionByIdsLoaded(ArrayList<YQQuestion> origQuestions) {
                        if (NetworkUtils.isConnected()) {
                            List<YQQuestion> orderedQuestions = orderQuestionsById(origQuestions);
                            questions.addAll(orderedQuestions);
                            // The whole accumulated list is cached under the mission and real
                            // level id, not only this page.
                            PracticeCache.getInstance().saveQuestions(missionId, realLevelId, questions);
                            if (!questions.isEmpty()) {
                                openChallenge();
                            }
                            activity.hideLoading();
                        } else {
                            activity.hideLoading();
                            activity.showNoNetworkToast();
                        }
                    }

                    @Override
                    public void onDataNotAvailable(ApiException exception) {
                        activity.hideLoading();
                        activity.handleApiError(context, exception);
                    }
                }
        );
    }

    /**
     * Rebuilds the fetched questions in the order of the stored id list. It removes each match
     * from origQuestions, so the caller's list shrinks. Ids with no fetched question are skipped,
     * and fetched questions whose id is not in the list are dropped. Example: id list 5, 3, 9 with
     * fetched 3, 5 gives 5, 3.
     */
    private List<YQQuestion> orderQuestionsById(List<YQQuestion> origQuestions) {
        List<Integer> idList = StudyDataManager.getInstance().getIdList();
        ArrayList<YQQuestion> orderedList = new ArrayList<>();
        for (Integer id : idList) {
            Iterator<YQQuestion> iterator = origQuestions.iterator();
            while (iterator.hasNext()) {
                YQQuestion question = iterator.next();
                if (id == question.getId()) {
                    orderedList.add(question);
                    iterator.remove();
                    break;
                }
            }
        }
        return orderedList;
    }

    /**
     * Publishes the questions to StudyDataManager and routes to one of two challenge screens. The
     * detail route is used when the current render type is in the configured H5 list. It passes
     * ids, names, type, resume index and counts as extras.
     */
    private void openChallenge() {
        StudyDataManager.getInstance().setQuestions(questions);
        int levelPosition = ExercisePositionStore.getInstance().getLevelIndex();
        int chapterPosition = ExercisePositionStore.getInstance().getChapterIndex();
        int typePosition = ExercisePositionStore.getInstance().getTypeIndex();
        Postcard challengeCard;
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getRenderType())) {
            challengeCard = ARouter.getInstance()
                    .build("/exercise/detail_challenge");
        } else {
            challengeCard = ARouter.getInstance()
                    .build("/exercise/challenge");
        }
        // Answers are serialized into the session key only when there are records; with none,
        // setSessionKey is not called.
        if (!exerciseData.isEmpty()) {
            StudyDataManager.getInstance().setSessionKey(YQGsonUtils.toJson(exerciseData));
        }
        challengeCard.withInt("MISSION_ID", missionId);
        challengeCard.withInt("REAL_LEVEL_ID", realLevelId);
        challengeCard.withInt("LEVEL_ID", levelId);
        challengeCard.withString("LEVEL_NAME", levelName);
        challengeCard.withInt("CHAPTER_ID", chapterId);
        challengeCard.withString("CHAPTER_NAME", chapterName);
        challengeCard.withString("TYPE", exerciseType);
        challengeCard.withInt("FROM_TYPE", 22);
        challengeCard.withBoolean("INTENT_IS_LOCK", !unlocked);
        // Resuming uses the first unanswered question; a session started by goToNextExercise
        // starts at 0.
        challengeCard.withInt("CURRENT_INDEX", restartFromFirst ? 0 :
                firstUnansweredIndex());
        challengeCard.withInt("EXERCISE_MODEL", 1);
        challengeCard.withInt("QUESTION_COUNT", questionCount);
        challengeCard.withInt("INTENT_SOURCE", 0);
        // True only when the chapter, level and type positions are each the last in their lists.
        // Example: chapter 2 of 3, level 3 of 4, type 1 of 2 gives true; type 0 of 2 gives false.
        boolean isLastLevel = chapterPosition + 1 == map.getExerciseChapters(fromSubject).size() && levelPosition + 1 == chapters.get
                        (chapterPosition).getExerciseLevels(fromSubject).size() && typePosition +
                1 == ((YQLevel) chapters.get(chapterPosition).getExerciseLevels(fromSubject).get(levelPosition)).getStats().getTypeStats
                (fromSubject)
                .size();
        challengeCard.withBoolean("INTENT_IS_LAST",isLastLevel);
        challengeCard.withInt("REAL_CHAPTER_ID", realChapterId);
        challengeCard.withBoolean("INTENT_LEARN_CARD_LEVEL", true);
        challengeCard.withLong("INTENT_EXERCISE_UPDATE_TIME", exerciseUpdateTime);
        // Group classification is attached only when the level has at most one non-card exercise.
        if (exercisesExceptCard == 1 || exercisesExceptCard == 0) {
            challengeCard.withParcelableArrayList("INTENT_GROUP_CLASSIFY", (ArrayList) groupClassify);
        }
        // STATS carries the JSON of the current level's entry for exerciseType. If that JSON
        // cannot be parsed, the extra is left out.
        JSONObject levelStats = null;
        try {
            YQLevel currentLevel = (YQLevel) chapters.get(chapterPosition).getExerciseLevels(fromSubject).get(levelPosition);
            levelStats = new JSONObject(YQGsonUtils.toJson(currentLevel.getExerciseType(exerciseType)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (levelStats != null) {
            challengeCard.withString("STATS", levelStats.toString());
        }
        // ARouter starts the screen for a result with request code 8, so the result comes back to
        // the activity.
        challengeCard.navigation(activity, 8);
    }

    /**
     * Opens the card list screen. The PlanB variant is used when StudyDataManager reports the card
     * style test. The parameter named levelId is written as CHAPTER_ID and the one named id as
     * LEVEL_ID.
     */
    private void openLearnCard(int missionId, int realLevelId, int levelId, int id,
                               int realChapterId) {
        Intent intent;
        if (StudyDataManager.getInstance().isLearnCardStyleTest()) {
            intent = new Intent(activity, YQStudyCardListActivityPlanB.class);
        } else {
            intent = new Intent(activity, YQStudyCardListActivity.class);
        }
        intent.putExtra("MISSION_ID", missionId);
        intent.putExtra("REAL_LEVEL_ID", realLevelId);
        intent.putExtra("CHAPTER_ID", levelId);
        intent.putExtra("LEVEL_ID", id);
        intent.putExtra("REAL_CHAPTER_ID", realChapterId);
        intent.putExtra("INTENT_LEARN_CARD_LEVEL", true);
        intent.putExtra("FROM_SUBJECT", fromSubject);
        activity.startActivity(intent);
    }

    /**
     * Moves to the first type of the first level of the next chapter and updates the chapter
     * fields. The level fields and exerciseType change only when the new chapter has exercise
     * levels; otherwise they keep the previous level's values. The new chapter is read from
     * map.getExerciseChapters before the emptiness check, so an index past its end throws into
     * goToNextExercise's catch.
     */
    private void moveToNextChapter() {
        int newChapterPosition = ExercisePositionStore.getInstance().getChapterIndex() + 1;
        ExercisePositionStore.getInstance().setChapterIndex(newChapterPosition);
        ExercisePositionStore.getInstance().setLevelIndex(0);
        ExercisePositionStore.getInstance().setTypeIndex(0);
        List<YQChapter> newChapters = map.getExerciseChapters(fromSubject);
        YQChapter newChapter = newChapters.get(newChapterPosition);
        chapterName = newChapter.getName();
        chapterId = newChapter.getId();
        realChapterId = newChapter.getRealChapterId();
        if (!newChapters.isEmpty() && !newChapter.getExerciseLevels(fromSubject).isEmpty()) {
            YQLevel newLevel = (YQLevel) newChapter.getExerciseLevels(fromSubject).get(0);
            exerciseType = ((YQExerciseQuestionStats.Stats.TypeStats) newLevel.getExercises(fromSubject)
                    .get(0)).getType();
            levelId = newLevel.getId();
            realLevelId = newLevel.getRealLevelId();
            levelName = newLevel.getName();
        }
    }

    /**
     * Moves to the next level of the given chapter, resets the type to 0, and copies that level's
     * first type, ids and name into the fields.
     */
    private void moveToNextLevel(YQChapter chapter) {
        int newLevelPosition = ExercisePositionStore.getInstance().getLevelIndex() + 1;
        ExercisePositionStore.getInstance().setLevelIndex(newLevelPosition);
        YQLevel newLevel = (YQLevel) chapter.getExerciseLevels(fromSubject).get(newLevelPosition);
        ExercisePositionStore.getInstance().setTypeIndex(0);
        exerciseType = ((YQExerciseQuestionStats.Stats.TypeStats) newLevel.getExercises(fromSubject).get(0)).getType();
        levelId = newLevel.getId();
        realLevelId = newLevel.getRealLevelId();
        levelName = newLevel.getName();

    }

    /**
     * Moves to the next type of the given level and takes its name from getExercises(fromSubject).
     */
    private void moveToNextType(YQLevel level) {
        int newTypePosition = ExercisePositionStore.getInstance().getTypeIndex() + 1;
        ExercisePositionStore.getInstance().setTypeIndex(newTypePosition);
        exerciseType = ((YQExerciseQuestionStats.Stats.TypeStats) level.getExercises(fromSubject).get(newTypePosition)).getType();
    }

    /**
     * Removes answer records from exerciseData by comparing them with each question's answer. A
     * record with getCorrect() 0 is removed when its answer equals the question's. Records for
     * render mode 3 are kept. Other records whose answer differs are removed, except for render
     * mode 5, which is checked slot by slot below.
     */
    private void filterWrongAnswers(List<YQQuestion> questions) {
        try {
            // Nothing to compare when there are no records.
            if (exerciseData == null || exerciseData.isEmpty()) {
                return;
            }
            Iterator<YQQuestionExerciseModel.DataBean> iterator = exerciseData.iterator();
            while (iterator.hasNext()) {
                YQQuestionExerciseModel.DataBean data = iterator.next();
                for (YQQuestion question : questions) {
                    if (question.getId() == data.getId()) {
                        if (data.getCorrect() == 0) {
                            if (question.getAnswer().getAnswer().equals(data.getAnswer())) {
                                iterator.remove();
                            }
                            continue;
                        }
                        if (question.getRenderMode() == 3) {
                            continue;
                        }
                        if (!question.getAnswer().getAnswer().equals(data.getAnswer())) {
                            if (question.getRenderMode() == 5) {
                                question.getAnswer().getAnswer().contains(data.getAnswer());
                                // The correct answer is parsed as a list of string arrays, one per
                                // slot, and the user's answer as one string per slot.
                                String[][] multiAnswer = YQGsonUtils.fromJson(question
                                        .getAnswer().getAnswer(), String[][].class);
                                String[] allMyAnswer = YQGsonUtils.fromJson(data.getAnswer(), String[].class);
                                int size = multiAnswer.length;
                                for (int i = 0; i < size; i++) {
                                    String[] strAns = multiAnswer[i];
                                    //拿到当前答案集合
                                    List<String> stringList = Arrays.asList(strAns);
                                    StringBuilder answerAppend = new StringBuilder();
                                    for (int j = 0; j < strAns.length; j++) {
                                        if (strAns.length == 1 || j == 0) {
                                            answerAppend.append(strAns[j]);
                                        } else {
                                            answerAppend.append("," + strAns[j]);
                                        }
                                    }
                                    // Each slot's answers are joined with commas and the user's
                                    // string is checked as a substring. Example: correct a,b and c
                                    // with user b and c keeps the record; user d and c removes it
                                    // at slot 0.
                                    boolean contains = answerAppend.toString().contains(allMyAnswer[i]);
                                    if (!contains) {
                                        iterator.remove();
                                        break;
                                    }

                                }
                            } else {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the page from the answer store's saved current index for this level, type and user.
     * The callback later clamps it to the real number of pages.
     */
    private void loadLevelQuestions() {
        int firstCurrentIndex = new ExerciseAnswerStore().getCurrentIndex(realLevelId,
                exerciseType, UserSession.getInstance().getId());
        batchIndex = firstCurrentIndex / PAGE_SIZE;
        Injection.provideMapPracticeRepository().getMapPracticeLevelQuestions(
                missionId,
                realLevelId,
                exerciseType,
                questionCallback
        );
    }

    /**
     * Receives the level's answers, id list and counts. When online it prunes and saves the
     * answers, then loads the page of questions. Offline it keeps the model's data and opens
     * nothing.
     */
    private YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback questionCallback = new YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback() {
        @Override
        public void onMapWriteLevelQuestionLoaded(YQMapWriteLevelQuestionModel
                                                          model) {
            try {
                if (NetworkUtils.isConnected()) {
                    // Records are appended to the list that startPractice just cleared.
                    if (!model.getExerciseData().isEmpty()) {
                        exerciseData.addAll(model.getExerciseData());
                    }
                    exerciseUpdateTime = model.getExerciseUpdateTime();
                    if (model.getExerciseStats() != null) {
                        currentIndex = model.getExerciseStats().getCurrentIndex();
                    }
                    groupClassify = model.getGroupClassify();
                    // The id list is stored first, because pruning and later page lookups both
                    // read it back from StudyDataManager.
                    StudyDataManager.getInstance().setIdList(model.getQuestionIds());
                    Iterator<YQQuestionExerciseModel.DataBean> it = exerciseData.iterator();
                    List<Integer> idList = StudyDataManager.getInstance().getIdList();
                    while (it.hasNext()) {
                        YQQuestionExerciseModel.DataBean data = it.next();
                        // Records whose question is no longer in the id list are dropped.
                        if (!idList.contains(data.getId())) {
                            it.remove();
                        }
                    }
                    PracticeCache.getInstance().updateQuestionCount(missionId, realLevelId, exerciseType, model.getQuestionCount());

                    questionCount = model.getQuestionCount();

                    // The answers are persisted only after pruning, so the store holds answers for
                    // current ids only.
                    JSONArray jsonArray = new JSONArray(YQGsonUtils.toJson(exerciseData));
                    new ExerciseAnswerStore().saveAnswers(missionId, realLevelId, exerciseType, jsonArray);
                    // Last page index for the ids. For example, 250 ids give 249 / 100 = 2, so a
                    // stored page 5 is clamped to 2. With no ids, -1 / 100 truncates to 0.
                    int lastBatchIndex = (model.getQuestionIds().size() - 1) / PAGE_SIZE;
                    batchIndex = Math.min(batchIndex, lastBatchIndex);
                    StudyDataManager.getInstance().setSelectedId(batchIndex);
                    loadQuestionBatch(batchIndex);
                } else {
                    activity.hideLoading();
                    activity.showNoNetworkToast();
                    exerciseData = model.getExerciseData();
                    questions = model.getQuestions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The API error is passed to the activity after loading is hidden.
        @Override
        public void onDataNotAvailable(ApiException exception) {
            activity.hideLoading();
            activity.handleApiError(context, exception);
        }
    };

    /**
     * With isImage set, the row gets the bottom-rounded stroked shape and its divider lines are
     * hidden. Otherwise it gets the plain themed colour and the lines are shown.
     */
    private void setGroupBackground(GroupViewHolder holder, boolean isImage) {
        if (isImage) {
            context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_1dp_e3e5e9_121212, resolvedValue, true);
            holder.contentLayout.setBackgroundResource(resolvedValue.resourceId);
            holder.viewLine.setVisibility(View.GONE);
            holder.viewLineRight.setVisibility(View.GONE);
            holder.viewLineLeft.setVisibility(View.GONE);
        } else {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, resolvedValue, true);
            holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, resolvedValue.resourceId));
            holder.viewLine.setVisibility(View.VISIBLE);
            holder.viewLineRight.setVisibility(View.VISIBLE);
            holder.viewLineLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the theme's indicator colour attribute, used for the child's upper line image.
     */
    private TypedValue indicatorColor(Context context) {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
    }

    /**
     * Returns null instead of throwing when the exercises are missing or the index is out of
     * range.
     */
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return level.getExercises(fromSubject).get(childPosition);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Ids are positions, which is why hasStableIds can report true.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one type row, using the holder stored in the view's tag. Learn cards show their card
     * count; other types show answered over total. The last child under a highlighted level gets
     * the rounded bottom.
     */
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, final ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_practice_level_type, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.beforeLevelText = convertView.findViewById(R.id.tv_before_level);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.underLine = convertView.findViewById(R.id.under_line);
            holder.upperLine = convertView.findViewById(R.id.upper_line);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.viewLine = convertView.findViewById(R.id.view_line);
            holder.viewLineLeft = convertView.findViewById(R.id.view_line_left);
            holder.viewLineRight = convertView.findViewById(R.id.view_line_right);
            holder.layout = convertView.findViewById(R.id.rl_practice_level_type);
            convertView.setTag(holder);
        }
        try {
            holder = (ChildViewHolder) convertView.getTag();
            holder.layout.setPadding(AppConfig.getInstance().dpToPxApply(15.0F), 0, AppConfig.getInstance().dpToPxApply(45.0F), 0);
            YQExerciseQuestionStats.Stats.TypeStats typeStats = (YQExerciseQuestionStats.Stats.TypeStats) level.getExercises(fromSubject).get(childPosition);
            int correct = typeStats.getCorrect();
            int wrong = typeStats.getWrong();
            if (typeStats.isLearnCard()) {
                holder.countText.setText(context.getString(R.string.total_card, typeStats.getLearnCardCount()));
            } else {
                // Answered is correct plus wrong. Example: 3 correct and 2 wrong out of 10 give
                // the arguments 5 and 10.
                holder.countText.setText(context.getString(R.string.rank_correct, correct + wrong, typeStats.getCount()));
            }
            holder.name.setText(typeStats.getType());
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, resolvedValue, true);
            holder.imageView.setImageResource(resolvedValue.resourceId);
            // The last child under a highlighted level closes the rounded block, so its under line
            // and dividers are hidden.
            if (isLastChild && highlighted) {
                holder.underLine.setVisibility(View.GONE);
                context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_1dp_e3e5e9_121212, resolvedValue, true);
                holder.contentLayout.setBackgroundResource(resolvedValue.resourceId);
                holder.viewLine.setVisibility(View.GONE);
                holder.viewLineRight.setVisibility(View.GONE);
                holder.viewLineLeft.setVisibility(View.GONE);
            } else {
                context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, resolvedValue, true);
                holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, resolvedValue.resourceId));
                // Only the last child hides its under line, so the connector stops at the final
                // row.
                holder.underLine.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
                holder.viewLine.setVisibility(View.VISIBLE);
                holder.viewLineRight.setVisibility(View.VISIBLE);
                holder.viewLineLeft.setVisibility(View.VISIBLE);
                holder.upperLine.setImageResource(indicatorColor(context).resourceId);
            }
            holder.beforeLevelText.setVisibility(View.GONE);
            // The marker shows on the child whose type, chapter and level match the selection, and
            // only when level.getExercises() has more than one entry. The real or plain ids are
            // compared according to useRealLevelIds.
            if (useRealLevelIds) {
                if (typeStats.getType().equals(selectedType) && realChapterId == selectedChapterId && level.getRealLevelId() == selectedLevelId && level.getExercises().size() > 1){
                    holder.beforeLevelText.setVisibility(View.VISIBLE);
                }
            } else {
                if (typeStats.getType().equals(selectedType) && chapterId == selectedChapterId && level.getId() == selectedLevelId && level.getExercises().size() > 1){
                    holder.beforeLevelText.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Gives 0 children when the exercises are missing, so a failed lookup shows no rows instead of
     * crashing.
     */
    public int getChildrenCount(int groupPosition) {
        try {
            return level.getExercises(fromSubject).size();
        } catch (Exception e){
            return 0;
        }
    }

    public Object getGroup(int groupPosition) {
        return level;
    }

    /**
     * A single group: this adapter always shows one level.
     */
    public int getGroupCount() {
        return 1;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds the level row. The count is the sum of answered questions over the level total. Levels
     * with several types show expand-state icons; a single-type level shows a dot and a forward
     * arrow on the count.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_practice_level, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.beforeLevelText = convertView.findViewById(R.id.tv_before_level);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.underLine = convertView.findViewById(R.id.under_line);
            holder.upperLine = convertView.findViewById(R.id.upper_line);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.viewLine = convertView.findViewById(R.id.view_line);
            holder.viewLineLeft = convertView.findViewById(R.id.view_line_left);
            holder.viewLineRight = convertView.findViewById(R.id.view_line_right);
            holder.layout = convertView.findViewById(R.id.rl_practice_level);
            convertView.setTag(holder);
        }
        try {
            holder = (GroupViewHolder) convertView.getTag();
            holder.layout.setPadding(AppConfig.getInstance().dpToPxApply(15.0F), 0, AppConfig.getInstance().dpToPxApply(45.0F), 0);
            holder.name.setText(level.getName());
            List<YQExerciseQuestionStats.Stats.TypeStats> typeList = level.getExercises(fromSubject);
            // Example: types with 3+2 and 1+0 answered give 6. Null entries are skipped.
            int correctAllCount = 0;
            try {
                for (YQExerciseQuestionStats.Stats.TypeStats typeStats : typeList) {
                    if (typeStats == null) {
                        continue;
                    }
                    correctAllCount += typeStats.getCorrect() + typeStats.getWrong();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.countText.setText(context.getString(R.string.rank_correct, correctAllCount, level.getExercisesLevelTotalCount(fromSubject)));
            // Several types means the row expands into children, so the trailing arrow on the
            // count is removed.
            if (level.getStats().getTypeStats(fromSubject).size() > 1) {
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (isExpanded) {
                    // groupPosition is 0 for this adapter, so an expanded row always hides its
                    // upper line.
                    if (groupPosition == 0) {
                        holder.upperLine.setVisibility(View.GONE);
                    } else {
                        holder.upperLine.setVisibility(View.VISIBLE);
                    }
                    context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_selected, resolvedValue, true);
                    holder.imageView.setImageResource(resolvedValue.resourceId);
                    holder.underLine.setVisibility(View.VISIBLE);
                    if (highlighted) {
                        setGroupBackground(holder, false);
                    } else {
                        setGroupBackground(holder, false);
                    }
                } else {
                    context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_default, resolvedValue, true);
                    holder.imageView.setImageResource(resolvedValue.resourceId);
                    holder.upperLine.setVisibility(View.GONE);
                    holder.underLine.setVisibility(View.GONE);
                    // A collapsed, highlighted level has no child rows under it, so it takes the
                    // rounded bottom shape itself.
                    if (highlighted) {
                        setGroupBackground(holder, true);
                    } else {
                        setGroupBackground(holder, false);
                    }
                }
            } else {
                holder.upperLine.setVisibility(View.GONE);
                holder.underLine.setVisibility(View.GONE);
                context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, resolvedValue, true);
                holder.imageView.setImageResource(resolvedValue.resourceId);
                context.getTheme().resolveAttribute(R.attr.fra_forward_icon_13_22, resolvedValue, true);
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resolvedValue.resourceId, 0);
            }
            holder.beforeLevelText.setVisibility(View.GONE);
            // The group marker needs the same chapter and level match but at most one exercise.
            // This complements the child marker, which needs more than one.
            if (useRealLevelIds) {
                if (realChapterId == selectedChapterId && level.getRealLevelId() == selectedLevelId && level.getExercises().size() <= 1){
                    holder.beforeLevelText.setVisibility(View.VISIBLE);
                }
            } else {
                if (chapterId == selectedChapterId && level.getId() == selectedLevelId && level.getExercises().size() <= 1){
                    holder.beforeLevelText.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Safe to report because ids equal positions within the fixed single group.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The expanded state is mirrored onto the level object so that it can be read from the level.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        level.setExpandedIt(false);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        level.setExpandedIt(true);
    }

    /**
     * Views of a level row, found once at inflation and kept in the row's tag for reuse.
     */
    class GroupViewHolder {
        TextView name;
        TextView beforeLevelText;
        TextView countText;
        ImageView imageView;
        View underLine;
        View viewLine;
        View viewLineLeft;
        View viewLineRight;
        View contentLayout;
        ImageView upperLine;
        RelativeLayout layout;
    }

    /**
     * Views of a type row, found once at inflation and kept in the row's tag for reuse.
     */
    class ChildViewHolder {
        TextView name;
        TextView beforeLevelText;
        TextView countText;
        ImageView imageView;
        ImageView arrowIcon;
        View underLine;
        ImageView upperLine;
        View viewLine;
        View viewLineLeft;
        View viewLineRight;
        View contentLayout;
        RelativeLayout layout;
    }

}
