/*
 * Runs a mission map's practice screen: a ViewPager with an objective tab and, only when the
 * practice model has subjective questions, a subjective tab, plus a "continue where you left off"
 * banner rebuilt from a comma-separated preference string. Starting a level runs a chain of
 * callbacks: startPractice clears state and calls loadLevelQuestions, whose questionCallback
 * filters and caches the level's answer records, clamps the saved page and calls
 * loadQuestionsByIds. idsCallback then orders that page's questions and openChallengePage opens
 * the challenge screen through ARouter with request code 8. The shared fields map, chapter, level,
 * practiceType and useRealId must be set before these callbacks run. onAttach must supply the
 * activity before onCreateView reads the mission id, checks the map, builds views and loads the
 * practice model.
 */
package com.zalravia.map.missionmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ExercisePositionStore;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.PracticeCache;
import com.zalravia.data.cache.PracticeLevelAdapter;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel;
import com.zalravia.logicprocessor.model.mission.YQMapWriteLevelQuestionModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionPracticeBean;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.practice.YQQuestionPracticePageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Acts as click handler for its own rows, page-change listener for its pager, and IListener for
 * helpdesk events. It registers with ListenerManagerEase in onCreateView and unregisters in
 * onDestroy, so events reach notifyEvent only between those calls.
 */
public class YQQuestionPracticeFragment extends YQBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, IListener {


    private RelativeLayout rlObjectivePractice, rlSubjectivePractice;//客观题和主观题按钮

    private TextView tvObjectivePractice, tvSubjectivePractice;

    /**
     * Selection indicators under each tab; updateTabStyle shows exactly one and hides the other.
     */
    private ImageView ivObjectiveSelect, ivSubjectiveSelect;

    /**
     * Reused by updateTabStyle to resolve the theme text-color attributes; it must be created
     * before the first updateTabStyle call in initViews.
     */
    private TypedValue typedValue;

    /**
     * Receives the theme drawable attribute used as the left icon of whichever tab is selected.
     */
    private TypedValue typedValue2;

    private View rootView;

    /**
     * Read from the host activity's "MISSION_ID" extra, defaulting to 0; it forms part of
     * progressKey, the banner preference keys and every cache key.
     */
    private int missionId;

    /**
     * 包含所有练习数据
     */
    private YQMapPracticeModel practiceModel;

    //客观题类型
    private static final int TYPE_OBJECTIVE = 0;//客观题模式

    //主观题类型
    private static final int TYPE_SUBJECTIVE = 1;//主观题模式

    //主观题和客观题切换
    public static final int TAB_SUBJECTIVE = 1;//主观题
    /**
     * Pager positions: objective is always page 0, while page 1 exists only when bindPracticeModel
     * found subjective questions.
     */
    public static final int TAB_OBJECTIVE = 0;//客观题

    /**
     * Banner that offers to resume the last practised chapter and level, hidden when AppConfig
     * says so or when the activity shows a login tip.
     */
    private LinearLayout beforeLayout;
    private TextView beforeTitle;

    private TextView beforeEnter;
    /**
     * A value of -1 in either pending id means no resumable target; the banner's enter button does
     * nothing until both are parsed from preferences.
     */
    private int pendingChapterId = -1;
    private int pendingLevelId = -1;
    /**
     * Chooses the lookup family on YQMap: true uses getChapterByRealId and getLevelByRealLevelId,
     * false uses getChapterById and getLevelById. It is set from which preference key held a
     * value, and forced true for material practice.
     */
    private boolean useRealId = false;
    private boolean isFromMaterial = false;

    /**
     * Zero-based page of PER_PAGE_COUNT question ids. startPractice resets it to 0,
     * loadLevelQuestions derives it from the saved answer index, and questionCallback clamps it to
     * the last page.
     */
    private int currentPageIndex;

    /**
     * 题数
     */
    private int questionCount;

    /**
     * Practice type string taken from the third field of the banner preference or from a material
     * bean; it is passed to the repository, the answer cache and the challenge screen as "TYPE".
     */
    private String practiceType;

    private LinearLayout linearLayout;
    private ViewPager viewPager;
    /**
     * Preference key holding the selected tab, 0 for objective and 1 for subjective; it is built
     * in initViews and written on every updateTabStyle call.
     */
    private String progressKey;
    /**
     * 客观题，主观题
     */
    private List<Fragment> fragmentList;

    /**
     * Stays null until the first bindPracticeModel call; its nullness decides whether pages are
     * created or only refreshed.
     */
    private YQQuestionPracticePageAdapter pageAdapter;

    /**
     * Set by casting the attached context in onAttach, so attaching to any other host class throws
     * ClassCastException.
     */
    private YQQuestionMissionMapActivity activity;

    /**
     * RxBus subscription created in onViewReady and handed to DisposableManager both there and in
     * onPreDestroy.
     */
    private Disposable disposable;

    /**
     * Answer records for the level being opened. questionCallback appends to it with addAll, so
     * startPractice clears it first to keep a previous level's records out.
     */
    private List<YQQuestionExerciseModel.DataBean> exerciseList = new ArrayList<>();

    /**
     * Copied from the level response and forwarded to the challenge screen as
     * "INTENT_EXERCISE_UPDATE_TIME".
     */
    private long exerciseUpdateTime;
    /**
     * Taken from the response's exercise stats when present; otherwise it keeps its earlier value.
     */
    private int exerciseCurrentIndex;



    /**
     * Shared map from StudyDataManager; most entry points return early when it is null.
     */
    private YQMap map;//任务地图

    //关卡数据
    private YQChapter chapter;
    /**
     * Current chapter and level, resolved by loadLevelQuestions and read later by both callbacks
     * and openChallengePage for ids, names and cache keys.
     */
    private YQLevel level;

    /**
     * Questions of the loaded page only, in id-list order; it is appended to in idsCallback and
     * cleared by startPractice.
     */
    private ArrayList<YQQuestion> mapQuestionList = new ArrayList<>();

    /**
     * Set in openChallengePage from the level; a value of 0 or 1 makes the group classification
     * travel to the challenge screen.
     */
    private int exercisesExceptCard = 0;

    /**
     * Number of question ids requested per page, and the divisor that turns a saved answer index
     * into a page index.
     */
    private static final int PER_PAGE_COUNT = 100;

    /**
     * Group classification from the level response, forwarded as a parcelable list in
     * openChallengePage.
     */
    private List<YQGroupClassifyBean> groupClassify;


    /**
     * Returns the questions reordered to match StudyDataManager's id list; questions whose id is
     * absent from that list are dropped. The argument list is mutated, since matches are removed
     * from it. For example, ids [5, 2, 9] with questions [2, 9, 5] give [5, 2, 9], and an id with
     * no matching question is simply skipped.
     */
    private List<YQQuestion> sortMapQuestion(List<YQQuestion> questions) {
        List<Integer> idPage = StudyDataManager.getInstance().getIdList();

        // 按照id列表的顺序排列题目
        ArrayList<YQQuestion> sortQuestion = new ArrayList<>();
        for (Integer questionId : idPage) {
            for (Iterator<YQQuestion> iterator = questions.iterator(); iterator.hasNext(); ) {
                YQQuestion question = iterator.next();
                if (questionId.intValue() == question.getId()) {
                    sortQuestion.add(question);
                    // Removing the match means a repeated id in the list claims at most one
                    // question per occurrence, and it shortens later scans.
                    iterator.remove();
                    break;
                }
            }
        }

        return sortQuestion;
    }


    /**
     * 根据关卡id和章节id加载题目
     *
     * @param chapterId
     * @param levelId
     */
    private void loadLevelQuestions(int chapterId, int levelId) {
        // The chapter lookup runs twice, once to keep the chapter and once to reach its level,
        // with the same id family each time.
        if (useRealId) {
            chapter = map.getChapterByRealId(chapterId);
            level = map.getChapterByRealId(chapterId).getLevelByRealLevelId(levelId);
        } else {
            chapter = map.getChapterById(chapterId);
            level = map.getChapterById(chapterId).getLevelById(levelId);
        }

        // Saved answer index divided by 100 gives the page to resume; for example, index 237 gives
        // page 2. questionCallback later clamps this against the real id count.
        currentPageIndex = new PracticeLevelAdapter().getCurrentIndex(level.getRealLevelId(), practiceType, UserSession.getInstance().getId()) / PER_PAGE_COUNT;


        // Asynchronous; work continues in questionCallback with the shared chapter and level
        // fields.
        Injection.provideMapPracticeRepository().getMapPracticeLevelQuestions(missionId, level.getRealLevelId(), practiceType, questionCallback);
    }

    /**
     * 题目接口回调
     */
    private YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback questionCallback = new YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback() {
        @Override
        public void onMapWriteLevelQuestionLoaded(YQMapWriteLevelQuestionModel data) {
            try {
                // Only the connected path filters, caches and moves on to paging. The offline path
                // keeps the response's records and questions, hides the loading dialog and shows
                // the no-network tip without opening any page.
                if (NetworkUtils.isConnected()) {

                    // Appends rather than replaces, relying on startPractice having emptied the
                    // list.
                    if (!data.getExerciseData().isEmpty()) {
                        exerciseList.addAll(data.getExerciseData());
                    }

                    exerciseUpdateTime = data.getExerciseUpdateTime();

                    if (data.getExerciseStats() != null) {
                        exerciseCurrentIndex = data.getExerciseStats().getCurrentIndex();
                    }

                    groupClassify = data.getGroupClassify();


                    //只保留题目id列表中存在的练习记录
                    StudyDataManager.getInstance().setIdList(data.getQuestionIds());

                    // Drops any record whose id is not in the new id list. For example, records
                    // for ids 3, 7 and 8 against ids [3, 8] leave 3 and 8.
                    Iterator<YQQuestionExerciseModel.DataBean> iterator = exerciseList.iterator();

                    List<Integer> questionIds = StudyDataManager.getInstance().getIdList();

                    while (iterator.hasNext()) {
                        // 检查当前元素的id是否存在于questionIds中
                        if (!questionIds.contains(iterator.next().getId())) {
                            iterator.remove(); // 用iterator删除元素
                        }
                    }


                    //缓存数据
                    PracticeCache.getInstance().updateQuestionCount(missionId, level.getRealLevelId(), practiceType, data.getQuestionCount());

                    questionCount = data.getQuestionCount();


                    // The filtered records are serialized with Gson and stored as the level's
                    // saved answers, keyed by real level id and type.
                    JSONArray jsonArray = new JSONArray(YQGsonUtils.toJson(exerciseList));

                    new PracticeLevelAdapter().saveAnswers(missionId, level.getRealLevelId(), practiceType, jsonArray);


                    // Index of the last page: the id count less one, divided by PER_PAGE_COUNT.
                    // For example, 250 ids give 2 and 200 ids give 1. The saved page index is then
                    // clamped to this value so it cannot run past the id list.
                    int pageSize = (int) ((data.getQuestionIds().size() - 1) / PER_PAGE_COUNT);

                    currentPageIndex = Math.min(currentPageIndex, pageSize);

                    // 赋值
                    StudyDataManager.getInstance().setSelectedId(currentPageIndex);

                    loadQuestionsByIds(currentPageIndex);


                } else {
                    activity.hideLoadingDialog();

                    activity.showNoNetworkTip();

                    exerciseList = data.getExerciseData();

                    mapQuestionList = data.getQuestions();

                }


            } catch (Exception e) {
                // Any exception here, including JSON conversion or a null level, hides the loading
                // dialog and shows the generic error toast instead of propagating.
                e.printStackTrace();
                activity.hideLoadingDialog();
                showResToast(R.string.unknown_error);
            }
        }

        @Override
        public void onDataNotAvailable(ApiException e) {
            // Error handling is delegated to the activity with the fragment's context.
            activity.handleApiError(context, e);
        }
    };



    /**
     * 存档里面的题目接口回调
     * 主要用于排序题目顺序
     */
    private YQMapLevelDataSource.GetQuestionByIdsCallback idsCallback = new YQMapLevelDataSource.GetQuestionByIdsCallback() {
        @Override
        public void onDataNotAvailable(ApiException e) {

            // Hides the loading dialog before delegating, so a failed id request does not leave
            // the dialog up.
            activity.hideLoadingDialog();

            activity.handleApiError(context, e);
        }

        @Override
        public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
            // Offline, the loaded questions are discarded and only the no-network tip is shown.
            if (NetworkUtils.isConnected()) {

                //重新排序
                List<YQQuestion> sortedQuestions = sortMapQuestion(questions);

                // The page's questions are appended in id-list order, so the list indices match
                // positions in that page's ids.
                mapQuestionList.addAll(sortedQuestions);

                //保存题目
                PracticeCache.getInstance().saveQuestions(missionId, level.getRealLevelId(), mapQuestionList);

                // An empty page leaves the user on this screen with the dialog hidden and no
                // navigation.
                if (!mapQuestionList.isEmpty()) {
                    openChallengePage();

                }


                activity.hideLoadingDialog();


            } else {
                activity.showNoNetworkTip();
            }


        }
    };

    /**
     * Asks StudyDataManager for the JSON array of ids on the given page of PER_PAGE_COUNT ids,
     * then requests those questions with idsCallback.
     */
    private void loadQuestionsByIds(int currentPageIndex) {
        // 存档里面的题目id请求
        JSONArray array = StudyDataManager.getInstance().getIdPage(currentPageIndex, PER_PAGE_COUNT);

        Injection.provideMapLevelRepository().getQuestionByIds(array, idsCallback);

    }



    /**
     * Forwards a chapter and level position to every type fragment; it does nothing before the
     * pager pages exist.
     */
    public void setFragmentPosition(int position, int levelPosition) {

        if (fragmentList == null || fragmentList.size() <= 0) {
            return;
        }

        for (Fragment fragment : fragmentList) {

            if (fragment instanceof YQQuestionPracticeTypeFragment) {
                ((YQQuestionPracticeTypeFragment) fragment).jumpToChapter(position, levelPosition);
            }

        }

    }



    /**
     * 检查更新地图数据
     */
    private void checkMap() {

        // When no map is stored, the toast and finish() are requested but execution continues,
        // which is why initViews and loadMapPractice check map themselves.
        map = StudyDataManager.getInstance().getMap();//原始地图数据
        if (map == null) {
            showResToast(R.string.unknown_error);

            activity.finish();
        }

    }

    /**
     * Resolves chapter and level with the current id family and silently returns if the map,
     * chapter or level is missing. It then records the level's position in the chapter's exercise
     * levels, the chapter's position in the map's chapter data, and type index 0 in
     * ExercisePositionStore. openChallengePage reads these to build isLast and stats, so they must
     * be set before startPractice.
     */
    private void startLevelPractice(int chapterId, int levelId) {

        if (map == null) return;

        YQChapter chapter = useRealId ? map.getChapterByRealId(chapterId) : map.getChapterById(chapterId);

        if (chapter == null) return;


        YQLevel level = useRealId ? chapter.getLevelByRealLevelId(levelId) : chapter.getLevelById(levelId);

        if (level == null) return;

        int position = chapter.getExerciseLevels().indexOf(level);

        ExercisePositionStore.getInstance().setLevelIndex(position);
        ExercisePositionStore.getInstance().setChapterIndex(map.getChapterData().indexOf(chapter));

        ExercisePositionStore.getInstance().setTypeIndex(0);


        startPractice(chapterId, levelId);


    }

    private void startPractice(int chapterId, int levelId) {


        // Rapid repeat taps only produce a toast, so a second request chain cannot start on top of
        // the first.
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            activity.showToast(R.string.fast_text);
            return;
        }

        activity.showLoadingDialog();

        // Both lists are appended to by the callbacks, so leftovers from an earlier level would
        // otherwise mix into the new one.
        mapQuestionList.clear();


        exerciseList.clear();


        // Reset before loadLevelQuestions recomputes it from the saved answer index.
        currentPageIndex=0;

        //加载课程的题目
        loadLevelQuestions(chapterId, levelId);

    }


    /**
     * Chooses the starting question. With no records it returns 0, and with as many records as
     * loaded questions it returns the last index. Otherwise it returns the first question in
     * mapQuestionList with no record holding a non-empty answer, or 0 if none. For example,
     * questions [a, b, c] where a has an answer and b's answer is empty give 1. The index refers
     * to mapQuestionList, which holds only the loaded page.
     */
    private int findFirstUnansweredIndex() {

        if (exerciseList.isEmpty()) {
            return 0;
        }

        if (exerciseList.size() == mapQuestionList.size()) {
            return exerciseList.size() - 1;
        }

        for (int i = 0; i < mapQuestionList.size(); i++) {
            YQQuestion question = mapQuestionList.get(i);

            boolean isAnswered = false;
            for (YQQuestionExerciseModel.DataBean exercise : exerciseList) {
                if (exercise.getId() == question.getId()) {
                    if (!TextUtils.isEmpty(exercise.getAnswer())) {
                        isAnswered = true;
                        break;
                    }
                }
            }

            if (!isAnswered) {
                return i;
            }
        }
        return 0;
    }


    private void initViews() {

        // Without a map no views are bound, and later code that touches these fields is skipped by
        // its own map checks.
        if (map == null) {
            return;
        }

        beforeLayout = rootView.findViewById(R.id.ll_question_before);

        beforeTitle = rootView.findViewById(R.id.tv_question_before_title);
        beforeEnter = rootView.findViewById(R.id.tv_question_before_enter);

        linearLayout = rootView.findViewById(R.id.linear_layout);

        // Resolves the pattern background attribute; typedValue2 is then replaced with a fresh
        // instance a few steps later.
        typedValue2 = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.bg_tab_pattern_practice, typedValue2, true);

        //viewpager
        viewPager = rootView.findViewById(R.id.vp_practice);

        //客观题和主观题
        rlObjectivePractice = rootView.findViewById(R.id.rl_objective_exercise);
        rlSubjectivePractice = rootView.findViewById(R.id.rl_subjective_exercise);

        tvObjectivePractice = rootView.findViewById(R.id.tv_objective_exercise);
        tvSubjectivePractice = rootView.findViewById(R.id.tv_subjective_exercise);


        ivObjectiveSelect = rootView.findViewById(R.id.iv_objective_select);
        ivSubjectiveSelect = rootView.findViewById(R.id.iv_subjective_select);


        rlObjectivePractice.setOnClickListener(this);
        rlSubjectivePractice.setOnClickListener(this);


        typedValue = new TypedValue();

        typedValue2 = new TypedValue();


        // The key combines mission and user, so each user keeps a separate tab choice per mission.
        progressKey = "KEY_CURRENT_PRACTICE" + missionId + UserSession.getInstance().getId();


        //初始化选中状态
        int mType = UserPreferences.getInstance().getInt2(progressKey, TYPE_OBJECTIVE);


        // Restores the saved tab's look; updateTabStyle also writes the same value back under
        // progressKey.
        updateTabStyle(mType == 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clips the container's children to its background outline, applied only from API
            // level M (23) upward.
            linearLayout.setClipToOutline(true);
        }


        // Two keys exist per user and mission: the old one holds plain ids and the newer one holds
        // real ids.
        String before = UserPreferences.getInstance().getString2(UserSession.getInstance().getId() + missionId + "KEY_PRACTICE_QUESTION_BEFORE", null);
        String before2 = UserPreferences.getInstance().getString2(UserSession.getInstance().getId() + missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", null);

        // A value under the newer key wins and switches to real ids. Otherwise the old value is
        // copied to the newer key and the old key is cleared, so this migration runs on each read
        // that finds the newer key empty.
        if (!TextUtils.isEmpty(before2)) {
            before = before2;
            useRealId = true;
        } else {
            useRealId = false;
            // 将旧的数据迁移到新的key
            UserPreferences.getInstance().putString(UserSession.getInstance().getId() + missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", before);
            UserPreferences.getInstance().putString(UserSession.getInstance().getId() + missionId + "KEY_PRACTICE_QUESTION_BEFORE", null);
        }

        try {
            if (!TextUtils.isEmpty(before)) {

                // Expected format is "chapterId,levelId,type"; fewer than three fields or
                // non-numeric ids throw and are caught below, leaving the banner untouched and the
                // pending ids at -1.
                String[] targetArray = before.split(",");

                practiceType = targetArray[2];

                beforeLayout.setVisibility(AppConfig.getInstance().isQuestionBeforeHidden() ? View.GONE : View.VISIBLE);


                if (useRealId) {

                    int mLevelId = Integer.parseInt(targetArray[1]);
                    int mChapterId = Integer.parseInt(targetArray[0]);

                    if (null != map && map.getChapterByRealId(mChapterId) != null) {

                        String message = map.getChapterByRealId(mChapterId).getName() + "-" + map.getChapterByRealId(mChapterId).getLevelByRealLevelId(mLevelId).getName();

                        // Labels of 8 or more characters are cut to their first 8 characters plus
                        // "...", so "Chapter1-L" becomes "Chapter1..." and an exactly 8-character
                        // label also gets the ellipsis.
                        if (message.length() >= 8) {
                            message = message.substring(0, 8) + "...";
                        }
                        // The night-mode and day string resources both take the label and are
                        // parsed as HTML into a Spanned.
                        Spanned spanned = UrlBuilder.fromHtmlCompat(AppState.getInstance().isNightMode() ? getResources().getString(R.string.question_before_title_night, message) : getResources().getString(R.string.question_before_title, message));

                        beforeTitle.setText(spanned);

                        updateBeforeTitle(mChapterId, mLevelId);

                        // Pending ids are kept only when the chapter is found, so the enter button
                        // never targets a chapter missing from the map.
                        this.pendingChapterId = mChapterId;
                        this.pendingLevelId = mLevelId;
                    }
                } else {

                    // Same steps as the real-id branch, using the plain id lookups.
                    int mLevelId = Integer.parseInt(targetArray[1]);
                    int mChapterId = Integer.parseInt(targetArray[0]);

                    if (null != map && map.getChapterById(mChapterId) != null) {

                        String message = map.getChapterById(mChapterId).getName() + "-" + map.getChapterById(mChapterId).getLevelById(mLevelId).getName();

                        if (message.length() >= 8) {
                            message = message.substring(0, 8) + "...";
                        }
                        Spanned spanned = UrlBuilder.fromHtmlCompat(AppState.getInstance().isNightMode() ? getResources().getString(R.string.question_before_title_night, message) : getResources().getString(R.string.question_before_title, message));

                        beforeTitle.setText(spanned);

                        updateBeforeTitle(mChapterId, mLevelId);

                        this.pendingChapterId = mChapterId;
                        this.pendingLevelId = mLevelId;
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        beforeEnter.setOnClickListener(this);

        // Closing only hides the banner for now; onResume can show it again through
        // updateBeforeTitle.
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Rebuilds the banner text for a chapter and level with the current id family, returning
     * quietly when the map or chapter is missing. Exceptions such as an unknown level id are
     * printed and swallowed, so the banner may stay visible with its old text.
     */
    private void updateBeforeTitle(int mChapterId, int mLevelId) {

        try {

            if (useRealId) {

                if (null == map || map.getChapterByRealId(mChapterId) == null) {
                    return;
                }

                beforeLayout.setVisibility(AppConfig.getInstance().isQuestionBeforeHidden() ? View.GONE : View.VISIBLE);


                String message = map.getChapterByRealId(mChapterId).getName() + "-" + map.getChapterByRealId(mChapterId).getLevelByRealLevelId(mLevelId).getName();

                if (message.length() >= 8) {
                    message = message.substring(0, 8) + "...";
                }

                Spanned spanned = UrlBuilder.fromHtmlCompat(AppState.getInstance().isNightMode() ? getResources().getString(R.string.question_before_title_night, message) : getResources().getString(R.string.question_before_title, message));

                beforeTitle.setText(spanned);
            } else {


                if (null == map || map.getChapterById(mChapterId) == null) {
                    return;
                }

                beforeLayout.setVisibility(AppConfig.getInstance().isQuestionBeforeHidden() ? View.GONE : View.VISIBLE);


                String message = map.getChapterById(mChapterId).getName() + "-" + map.getChapterById(mChapterId).getLevelById(mLevelId).getName();

                if (message.length() >= 8) {
                    message = message.substring(0, 8) + "...";
                }

                Spanned spanned = UrlBuilder.fromHtmlCompat(AppState.getInstance().isNightMode() ? getResources().getString(R.string.question_before_title_night, message) : getResources().getString(R.string.question_before_title, message));

                beforeTitle.setText(spanned);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The order below matters: missionId must be read before initViews builds its keys, and
        // checkMap must run before initViews and loadMapPractice, which both rely on map.
        rootView = inflater.inflate(R.layout.fragment_question_practice, container, false);

        ListenerManagerEase.getInstance().registerListener(this);

        missionId = activity.getIntent().getIntExtra("MISSION_ID", 0);

        recordPageParam("map_id", missionId);

        checkMap();


        initViews();

        loadMapPractice(0);

        return rootView;
    }

    /**
     * Reacts only to the "MATERIAL_PRACTICE" event carrying a YQQuestionPracticeBean; other events
     * are ignored.
     */
    @Override
    public void notifyEvent(String event, Object data) {
        if (!TextUtils.isEmpty(event) && event.equals("MATERIAL_PRACTICE") && data instanceof YQQuestionPracticeBean) {
            onMaterialPracticeSelected((YQQuestionPracticeBean) data);
        }
    }



    /**
     * Starts practice straight from a material bean with real ids and the bean's type. It skips
     * startLevelPractice, so the positions in ExercisePositionStore stay as last set.
     */
    private void onMaterialPracticeSelected(YQQuestionPracticeBean bean) {
        if (map == null) return;

        isFromMaterial = true;


        useRealId = true;

        int chapterId = bean.getRealChapterId();
        int levelId = bean.getRealLevelId();
        String type = bean.getType();

        // 设置题目类型
        this.practiceType = type;

        // 加载题目数据
        startPractice(chapterId, levelId);



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 101 is forwarded to the page currently shown in the pager.
        if (resultCode == 101) {
            if (fragmentList != null && viewPager != null) {
                fragmentList.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            }
        }

        // For any result code, once a practice model exists, the exercise data and count data are
        // saved per map id and the question cache is cleared. The model is then rebuilt from the
        // map and rebound, which refreshes the existing pages.
        if (practiceModel == null) return;

        PracticeCache.getInstance().saveExerciseData(map.getId(), practiceModel.getExerciseData());

        PracticeCache.getInstance().clearQuestionData(map.getId());

        PracticeCache.getInstance().saveQuestionCountData(map.getId(), practiceModel.getQuestionCountData());

        practiceModel.initMapPracticeData(map);

        bindPracticeModel(practiceModel);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQQuestionMissionMapActivity) context;
    }

    /**
     * Re-reads the banner preference on every resume, including the same old-to-new key migration
     * as initViews, and refreshes the pending ids and practiceType. The banner is hidden while the
     * activity shows a login tip; otherwise its text is rebuilt.
     */
    @Override
    public void onResume() {
        super.onResume();

        String before = UserPreferences.getInstance().getString2(UserSession.getInstance().getId() + missionId + "KEY_PRACTICE_QUESTION_BEFORE", null);
        String before2 = UserPreferences.getInstance().getString2(UserSession.getInstance().getId() + missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", null);

        if (!TextUtils.isEmpty(before2)) {
            before = before2;
            useRealId = true;
        } else {
            useRealId = false;
            // 将旧的数据迁移到新的key
            UserPreferences.getInstance().putString(UserSession.getInstance().getId() + missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", before);
            UserPreferences.getInstance().putString(UserSession.getInstance().getId() + missionId + "KEY_PRACTICE_QUESTION_BEFORE", null);
        }


        if (!TextUtils.isEmpty(before)) {

            String[] targetArray = before.split(",");

            int mChapterId = Integer.parseInt(targetArray[0]);
            int mLevelId = Integer.parseInt(targetArray[1]);

            pendingChapterId = mChapterId;
            pendingLevelId = mLevelId;
            practiceType = targetArray[2];

            if (activity.checkLoginTip()) {
                beforeLayout.setVisibility(View.GONE);
            } else {
                updateBeforeTitle(mChapterId, mLevelId);
            }


        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showGuide() {
    }


    /**
     * 题目练习页面
     */
    private void openChallengePage() {

        // Publishes the loaded questions through StudyDataManager for the challenge screen to
        // read.
        StudyDataManager.getInstance().setQuestions(mapQuestionList);

        // These three indices are the ones startLevelPractice stored: level within chapter,
        // chapter within map, and type index.
        int position = ExercisePositionStore.getInstance().getLevelIndex();

        int mChapterIndex = ExercisePositionStore.getInstance().getChapterIndex();

        int mLevelIndex = ExercisePositionStore.getInstance().getTypeIndex();

        Postcard postcard = ARouter.getInstance().build("/exercise/challenge");

        // Existing records travel through StudyDataManager's session key rather than the route
        // extras; with no records the key is left as it was.
        if (!exerciseList.isEmpty()) {
            StudyDataManager.getInstance().setSessionKey(YQGsonUtils.toJson(exerciseList));
        }

        postcard.withInt("MISSION_ID", missionId);
        postcard.withInt("REAL_LEVEL_ID", level.getRealLevelId());
        postcard.withInt("LEVEL_ID", level.getId());
        postcard.withString("LEVEL_NAME", level.getName());
        postcard.withInt("CHAPTER_ID", chapter.getId());
        postcard.withString("CHAPTER_NAME", chapter.getName());
        postcard.withString("TYPE", practiceType);
        postcard.withBoolean("INTENT_IS_LOCK", false);
        postcard.withInt("CURRENT_INDEX", findFirstUnansweredIndex());
        postcard.withInt("FROM_TYPE", 22);
        postcard.withInt("EXERCISE_MODEL", 1);


        postcard.withInt("QUESTION_COUNT", questionCount);
        postcard.withInt("REAL_CHAPTER_ID", chapter.getRealChapterId());

        postcard.withInt("INTENT_SOURCE", 1);


        // True only when the chapter, level and type are each the last in their lists. For
        // example, chapter index 2 of 3 exercise chapters, level 3 of 4 levels and type 1 of 2
        // type stats gives true.
        boolean isLast = (mChapterIndex + 1) == (map.getExerciseChapters(false).size())
                && ((position + 1) == map.getChapterData().get(mChapterIndex).getExerciseLevels().size()) && (mLevelIndex + 1) == (map.getChapterData().get(mChapterIndex).getExerciseLevels().get(position).getStats().getTypeStats().size());


        postcard.withBoolean("INTENT_IS_LAST", isLast);
        postcard.withBoolean("INTENT_LEARN_CARD_LEVEL", true);
        postcard.withLong("INTENT_EXERCISE_UPDATE_TIME", exerciseUpdateTime);
        postcard.withInt("CURRENT_INDEX", exerciseCurrentIndex);


        JSONObject statsObject = null;

        try {
            // Uses the same stored indices to find the level whose stats for practiceType are
            // serialized to JSON; a JSON failure only drops the "STATS" extra.
            YQLevel level = map.getChapterData().get(mChapterIndex).getExerciseLevels().get(position);
            statsObject = new JSONObject(YQGsonUtils.toJson(level.getExerciseType(practiceType)));
            exercisesExceptCard = level.getExercisesExceptCard(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (statsObject != null) {
            postcard.withString("STATS", statsObject.toString());
        }

        // The group classification is attached only when the level's count is 0 or 1.
        if (exercisesExceptCard == 1 || exercisesExceptCard == 0) {
            postcard.withParcelableArrayList("INTENT_GROUP_CLASSIFY", (ArrayList) groupClassify);
        }

        // Request code 8 brings the challenge screen's result back to onActivityResult.
        postcard.navigation(activity, 8);
    }


    public static YQQuestionPracticeFragment newInstance() {
        // Creates the fragment with an empty argument bundle; the mission id comes from the host
        // activity's intent instead.
        Bundle args = new Bundle();
        YQQuestionPracticeFragment fragment = new YQQuestionPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绑定地图关卡数据，生成fragment
     */
    private void bindPracticeModel(YQMapPracticeModel practiceModel) {

        // With no subjective questions, the subjective row and divider are hidden and the
        // objective row stays visible but disabled. A null model hides the header. The first call
        // builds the pager; later calls only push the new model into the existing pages.
        this.practiceModel = practiceModel;

        boolean hasSubject = false;

        if (this.practiceModel != null) {

            if (this.practiceModel.getSubjectiveTotalCount() <= 0) {

                rlSubjectivePractice.setVisibility(View.GONE);
                rlObjectivePractice.setVisibility(View.VISIBLE);
                rlObjectivePractice.setEnabled(false);

                rootView.findViewById(R.id.divide_line).setVisibility(View.GONE);
            }


            if (this.practiceModel.getSubjectiveTotalCount() > 0) {

                hasSubject = true;
            }


        } else {
            rootView.findViewById(R.id.include_header_view).setVisibility(View.GONE);
        }

        if (null == pageAdapter) {

            initPageAdapter(hasSubject);
        } else {

            refreshTypeFragments();

        }


    }


    /**
     * 比对接口数据 ，
     *
     * @param questionListX
     */
    private void filterAnsweredExercises(List<YQQuestion> questionListX) {
        // Removes records whose correct flag is 0 but whose answer equals the question's answer,
        // and records with any other flag whose answer differs, except for questions with render
        // mode 3. Exceptions such as a question without an answer are printed and end the
        // filtering early.
        Iterator<YQQuestionExerciseModel.DataBean> iterator; // 使用用于迭代的迭代器
        try {
            if (null != exerciseList && !exerciseList.isEmpty()) {
                iterator = exerciseList.iterator();

                while (iterator.hasNext()) {
                    YQQuestionExerciseModel.DataBean exercise = iterator.next();

                    for (YQQuestion question : questionListX) {

                        if (question.getId() == exercise.getId()) {
                            if (exercise.getCorrect() == 0) {

                                if (question.getAnswer().getAnswer().equals(exercise.getAnswer())) {
                                    iterator.remove();
                                }
                            } else {

                                if (question.getRenderMode() != 3) {
                                    if (!question.getAnswer().getAnswer().equals(exercise.getAnswer())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPageAdapter(boolean hasSubject) {

        fragmentList = new ArrayList<>();


        // Both type fragments get the same practice model; the subjective one is built even when
        // it is not added.
        YQQuestionPracticeTypeFragment objective = YQQuestionPracticeTypeFragment.newInstance(TAB_OBJECTIVE, missionId, TYPE_OBJECTIVE);
        objective.setPracticeModel(practiceModel);


        YQQuestionPracticeTypeFragment subject = YQQuestionPracticeTypeFragment.newInstance(TAB_SUBJECTIVE, missionId, TYPE_SUBJECTIVE);
        subject.setPracticeModel(practiceModel);

        fragmentList.add(objective);

        if (hasSubject) {
            fragmentList.add(subject);
        }


        if (pageAdapter == null) {

            pageAdapter = new YQQuestionPracticePageAdapter(fragmentList, getChildFragmentManager());
            // An offscreen limit of 2 keeps both pages alive, so switching tabs does not rebuild
            // them.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pageAdapter);
            // Restores the saved tab; ViewPager clamps the item to the last page, so a saved 1
            // with only the objective page shows page 0.
            viewPager.setCurrentItem(UserPreferences.getInstance().getInt2(progressKey, TYPE_OBJECTIVE));
            viewPager.addOnPageChangeListener(this);
        }


    }

    /**
     * Pushes the current model into every type fragment through setModelAndRefresh, logging each
     * index at error level.
     */
    private void refreshTypeFragments() {

        if (null != fragmentList) {
            for (int i = 0; i < fragmentList.size(); i++) {
                com.zalravia.base.utils.log.LogUtils.logError("\u7ec3\u4e60===\u66f4\u65b0\u6570\u636e\uff1a" + i);
                if (fragmentList.get(i) instanceof YQQuestionPracticeTypeFragment) {
                    ((YQQuestionPracticeTypeFragment) fragmentList.get(i)).setModelAndRefresh(practiceModel);
                }
            }
        }


    }

    /**
     * 选择练习题类型
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The throttle runs before any branch, so a rapid tap on any handled view only shows the
        // toast.
        if (ClickThrottle.isFastClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        if (id == R.id.rl_guide) {

            showGuide();

        } else if (id == R.id.map_progress) {

            // 不处理

        } else if (id == R.id.tv_question_before_enter) {

            // Both pending ids must have been parsed from preferences; the banner then resumes
            // that chapter and level.
            if (pendingChapterId != -1 && pendingLevelId != -1) {
                isFromMaterial = false;
                startLevelPractice(pendingChapterId, pendingLevelId);
            }

        } else if (id == R.id.rl_subjective_exercise) {


                // Changing the page also fires onPageSelected, which restyles the tabs and reports
                // the switch; the explicit call below restyles again.
                if (viewPager!=null) {
                    viewPager.setCurrentItem(TAB_SUBJECTIVE);
                }

            updateTabStyle(false);

        } else if (id == R.id.rl_objective_exercise) {

                if (viewPager!=null) {
                    viewPager.setCurrentItem(TAB_OBJECTIVE);
                }

            updateTabStyle(true);
        }
    }


    /**
     * Styles the selected tab with the primary color, bold type and the themed left drawable, and
     * the other tab with the secondary color, normal type and no drawable. Only the selected tab's
     * indicator is shown. It uses the base class's context and finally saves 0 or 1 under
     * progressKey.
     */
    private void updateTabStyle(boolean isObjective) {

        context.getTheme().resolveAttribute(R.attr.ic_practice_mode_tab_drawable_left_location, typedValue2, true);

        if (isObjective) {

            context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);

            tvObjectivePractice.setTextColor(ContextCompat.getColor(context,  typedValue.resourceId));
            tvObjectivePractice.setCompoundDrawablesWithIntrinsicBounds( typedValue2.resourceId, 0, 0, 0);
            tvObjectivePractice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            context.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);

            tvSubjectivePractice.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
            tvSubjectivePractice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvSubjectivePractice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            ivObjectiveSelect.setVisibility(View.VISIBLE);
            ivSubjectiveSelect.setVisibility(View.GONE);

        } else {

            context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);

            tvSubjectivePractice.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
            tvSubjectivePractice.setCompoundDrawablesWithIntrinsicBounds( typedValue2.resourceId, 0, 0, 0);
            tvSubjectivePractice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            context.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);

            tvObjectivePractice.setTextColor(ContextCompat.getColor(context,  typedValue.resourceId));
            tvObjectivePractice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvObjectivePractice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ivSubjectiveSelect.setVisibility(View.VISIBLE);
            ivObjectiveSelect.setVisibility(View.GONE);

        }


        if (isObjective) {
            UserPreferences.getInstance().putInt(progressKey, TYPE_OBJECTIVE);
        } else {
            UserPreferences.getInstance().putInt(progressKey, TYPE_SUBJECTIVE);
        }
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // 初始化 RxBus 事件
        disposable = RxBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                switch (s) {
                    case "MAP_FINISH_ONE_EXERCISE":

                        if (activity != null) {
                            activity.refreshMapData();
                        }
                        break;
                }
            }
        });

        // Registered with DisposableManager so the subscription is tracked outside this fragment.
        DisposableManager.addDisposable(disposable);
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        // Hands the same subscription to DisposableManager again before the fragment is destroyed.
        DisposableManager.addDisposableSafely(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared map and entry indices to -1 and stops receiving helpdesk events.
        StudyDataManager.getInstance().setMapIndex(-1);
        StudyDataManager.getInstance().setEntryIndex(-1);
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Any page other than 0 counts as subjective, both for styling and for the reported tab index.
     */
    @Override
    public void onPageSelected(int position) {

        //更新选中的background和文字颜色
        updateTabStyle(position == 0);

        // 上报tab切换
        reportTabSelected(position == 0 ? 0 : 1);

    }

    /**
     * Adds "tab_index" to the page parameters recorded earlier, such as "map_id", and logs them
     * under event code 202.
     */
    public void reportTabSelected(int position) {

        Map<String, String> params = getPageParams();

        params.put("tab_index", String.valueOf(position));

        ActiveLogHelper.logWithParams(202, params);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 加载地图练习
     */
    public void loadMapPractice(int requestType) {

        // Does nothing without a map. Otherwise it hides the progress bar and asks the repository
        // for the practice model, binding it only while the activity exists and is not finishing;
        // errors go to handleRequestError.
        if (null == map) return;

        hideProgressBar();
        Injection.provideMapPracticeRepository().getMapPractice(map, new YQMapPracticeDataSource.GetMapPracticeCallback() {
            @Override
            public void onMapPracticeLoaded(YQMapPracticeModel mapPracticeModels) {
                dismissLoading();

                if (activity != null && !activity.isFinishing()) {
                    bindPracticeModel(mapPracticeModels);
                }

            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                handleRequestError(e);
            }
        });


    }

    /**
     * 重置练习进度记录并重新加载地图练习
     */
    public void resetPracticeProgress() {

        // Writes -1 into eight AppConfig values keyed by missionId, then re-reads the map and
        // reloads the practice model.
        AppConfig.getInstance().putCount(missionId, -1);
        AppConfig.getInstance().putDiscount(missionId, -1);
        AppConfig.getInstance().putPrice(missionId, -1);
        AppConfig.getInstance().putState(missionId, -1);
        AppConfig.getInstance().putPoint(missionId, -1);
        AppConfig.getInstance().putTime(missionId, -1);
        AppConfig.getInstance().putScore(missionId, -1);
        AppConfig.getInstance().putRank(missionId, -1);

        checkMap();
        loadMapPractice(0);

    }

    /**
     * Private callback shape with a single method that takes no arguments and returns nothing.
     */
    private interface Action {
        void execute();
    }


}
