/*
 * Drives an expandable list with a single group, the current level, whose children are that
 * level's exercise types, each shown with its answer counts. A tap on a child first passes a
 * rapid-click check and, if needed, a login dialog. In practice mode it then pages questions
 * through the practice repository until the reported total is used up, caches them and routes to a
 * challenge page. Otherwise it has the activity open the exercise and fetches it through the
 * function repository, handing the result to an ExerciseListener. The chapter, level and type
 * position is saved in ExercisePositionStore, and continueNextExercise reads it back to step to
 * the next type, level or chapter.
 */
package com.zalravia.map.exercise;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zalravia.R;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ExercisePositionStore;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeRepository;
import com.zalravia.logicprocessor.model.mission.YQMapWriteLevelQuestionModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Only counts remainingCount down after each page; the request itself sends requestPage, not a
     * page size.
     */
    private static final int PAGE_SIZE = 500;
    private Context context;
    private LayoutInflater inflater;
    private YQLevel level;
    private int missionId;
    private int chapterId;
    private String chapterName;
    /**
     * hideLines hides the under-lines, exerciseScope is passed to every level query, requireLogin
     * gates the login dialog, and practiceMode picks the paged practice path in onClick.
     */
    private boolean hideLines, exerciseScope, requireLogin, practiceMode;
    private List<YQChapter> chapters;
    /**
     * Copied from the chapter at construction and passed on to both the activity and the challenge
     * page.
     */
    private int realChapterId;
    private YQMapFunctionRepository functionRepository;
    /**
     * Together with chapterIndex, this locates the shown level within the map for the
     * last-exercise checks.
     */
    private int levelIndex;

    /**
     * 继续下一套时的关卡，用于判断是否为最后一关
     */
    private YQLevel currentLevel;
    private int chapterIndex;
    /**
     * Only startExercise sets this, so openChallengePage's last-exercise check uses the value from
     * the most recent startExercise call, or 0 before any such call.
     */
    private int clickedChildIndex;
    private YQMap map;
    private YQChapter chapter;
    /**
     * 进入挑战页面时是否从头开始的标志位，继续下一套时为true
     */
    private boolean fromContinue = false;
    private ExerciseListener exerciseListener;
    private YQExerciseBookActivity activity;
    /**
     * 练习书籍练习，记录当前请求的questions
     */
    private ArrayList<YQQuestion> questions;
    /**
     * Exercise records gathered from every practice page; they choose the starting index and are
     * cached as JSON for the challenge page.
     */
    private List<YQQuestionExerciseModel.DataBean> answeredData;
    private int requestPage = 0;
    /**
     * 记录剩余题目数量，每次请求后减去500，大于0时继续请求
     */
    private int remainingCount;

    /**
     * View holder for a child row, built once per inflated view and kept in its tag.
     */
    class ExerciseItemHolder {
        TextView nameText, questionCountText;
        ImageView icon, upperLine, lowLine;
        View underLine;
        ImageButton practiceButton;
        RelativeLayout practiceLayout;
    }

    /**
     * View holder for the single group row, kept in the view's tag like the child holder.
     */
    class ExerciseGroupHolder {
        TextView nameText, statsText;
        ImageView icon, upperLine, lowLine;
        View underLine;
    }

    /**
     * The dialog's next callback always runs startExercise with the same view, whatever
     * practiceMode is.
     */
    private void showLoginDialog(final View view) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog dialog = new YQInterceptLoginDialog();
        dialog.setLoginRequestCode(999);
        dialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                startExercise(view);
            }
        });
        transaction.add(dialog, "InterceptLoginDialog");
        // Allowing state loss lets the commit go through even after the activity has saved its
        // state, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns 0 when nothing has been answered, and the last index when there are as many records
     * as questions. Otherwise it returns the first question with no record that has both its id
     * and a non-empty answer. Example: ids [11, 12, 13] with records 11→"A" and 12→"" give index
     * 1. If every question is answered but the counts differ, it falls back to 0.
     */
    private int findUnansweredIndex() {
        if (answeredData.isEmpty()) {
            return 0;
        }
        if (answeredData.size() == questions.size()) {
            return answeredData.size() - 1;
        }
        for (int i = 0; i < questions.size(); i++) {
            YQQuestion question = questions.get(i);
            boolean answered = false;
            for (YQQuestionExerciseModel.DataBean data : answeredData) {
                if (data.getId() == question.getId() && !TextUtils.isEmpty(data.getAnswer())) {
                    answered = true;
                    break;
                }
            }
            if (!answered) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 生成正确题数显示，正确数部分高亮
     */
    private SpannableString createCorrectRankText(int correctCount, int totalCount) {
        // The highlight covers as many leading characters as correctCount has digits, so 12
        // colours characters 0 and 1. The formatted string is therefore expected to begin with
        // that count.
        String rank = context.getString(R.string.rank_correct, correctCount, totalCount);
        SpannableString spannableString = new SpannableString(rank);
        TypedValue colorObjective = resolveObjectiveColorAttr((context));
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorObjective.resourceId)),
                0, String.valueOf(correctCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Runs once per practice page. Errors go to the activity's handler, and each success either
     * triggers the next request or opens the challenge page.
     */
    private YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback mapWriteLevelCallback = new YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback() {
        @Override
        public void onDataNotAvailable(ApiException e) {
            activity.handleRequestError(context, e);
        }

        @Override
        public void onMapWriteLevelQuestionLoaded(YQMapWriteLevelQuestionModel mapWriteLevelQuestionModel) {
            // The page counter is bumped before the check below, so the first response sees 1 and
            // is the only one whose total is read.
            requestPage++;
            if (!mapWriteLevelQuestionModel.getExerciseData().isEmpty()) {
                answeredData.addAll(mapWriteLevelQuestionModel.getExerciseData());
            }
            if (requestPage == 1) {
                remainingCount = mapWriteLevelQuestionModel.getQuestionCount();
            }

            // Questions are appended in the order the pages arrive, which is also their request
            // order, because each request is sent only after the previous page has loaded.
            questions.addAll(mapWriteLevelQuestionModel.getQuestions());
            // Each loaded page takes PAGE_SIZE off the count, and paging stops once it reaches
            // zero or below. For a question count of 1200: 700 after page one, 200 after page two,
            // -300 after page three, so three requests are made. The total is read from the
            // first page only.
            remainingCount = remainingCount - PAGE_SIZE;
            if (remainingCount <= 0) {
                // 进入正常挑战模式
                activity.hideLoading();
                openChallengePage();
            } else {
                // 需要继续发起rpc请求获取后续questions
                requestWriteLevelQuestions();
            }
        }
    };

    /**
     * 练习书籍练习：分批获取题目后进入挑战页面
     *
     * @param view
     */
    private void onPracticeClick(View view) {
        // 按课本练习，先走登录流程
        if (activity.isPrivacyAgreed && requireLogin && NetworkUtils.isNetworkAvailable()) {
            showLoginDialog(view);
            return;
        }

        // This is reached with no network, or when login is not required, or when privacy is not
        // yet agreed.
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNoNetworkToast();
            return;
        }
        // A second throttle, separate from the ClickThrottle check that onClick has already
        // passed.
        if (DoubleUtils.isFastDoubleClick()) {
            activity.showToast(R.string.fast_text);
            return;
        }

        // The tag holds the child position that getChildView stored on this row.
        int index = (int) view.getTag(R.id.tag_child);
        List<YQExerciseQuestionStats.Stats.TypeStats> exercises = level.getExercises(exerciseScope);
        // Kept in fields because requestWriteLevelQuestions and openChallengePage read them later,
        // after the requests have returned.
        currentType = exercises.get(index).getType();
        subjective = exercises.get(index).getSubjective();

        // 练习书籍练习，先重置所有变量
        activity.showLoading();
        // A reset is needed because the lists are reused across clicks. With requestPage at 0, the
        // next request sends 1 as its last argument and the callback reads the total afresh.
        questions.clear();
        answeredData.clear();
        remainingCount = 0;
        requestPage = 0;

        requestWriteLevelQuestions();
    }

    /**
     * The non-practice path. It records the position, lets the activity open the exercise, and
     * then fetches the question exercise starting from the type's current index.
     */
    private void startExercise(View view) {
        ((YQExerciseBookActivity) context).showLoading();

        clickedChildIndex = (Integer) view.getTag(R.id.tag_child);

        final List<YQExerciseQuestionStats.Stats.TypeStats> exercises = level.getExercises(exerciseScope);
        String exerciseType = exercises.get(clickedChildIndex).getType();
        int realLevelId = level.getRealLevelId();
        int currentIndex = exercises.get(clickedChildIndex).getCurrentIndex();

        // The position is saved so continueNextExercise can step on from it. indexOf relies on
        // equals and yields -1 when the object is not in the list.
        int chapterPosition = chapters.indexOf(chapter);
        int levelPosition = chapter.getExerciseLevels(false).indexOf(level);
        ExercisePositionStore.getInstance().setChapterIndex(chapterPosition);
        ExercisePositionStore.getInstance().setLevelIndex(levelPosition);
        ExercisePositionStore.getInstance().setTypeIndex(clickedChildIndex);

        // True only when this is the last chapter, the last level and the last exercise type.
        // Example: with 3 chapters, chapterIndex 2, levelIndex equal to the level count minus 1,
        // and the last child tapped, the flag is true.
        boolean finallyQuestionFlag =
                chapterIndex + 1 == map.getExerciseChapters(false).size() &&
                        levelIndex + 1 == chapter.getExerciseLevels().size() &&
                        clickedChildIndex + 1 == level.getStats().getTypeStats().size();
        // The activity is told before the fetch starts. An empty level name is replaced with the
        // invalid-data string.
        activity.startExerciseWithOptions(ExerciseExpandableAdapter.this,
                chapterId, chapterName, realLevelId, level.getId(),
                TextUtils.isEmpty(level.getName()) ? context.getString(R.string.invalid_data) : level.getName(),
                exerciseType, finallyQuestionFlag, false, realChapterId);
        functionRepository.getQuestionExercise(missionId, realLevelId, exerciseType, currentIndex,
                new YQMapFunctionDataSource.GetQuestionExerciseCallback() {

                    @Override
                    public void onDataNotAvailable(ApiException e) {
                        // A null exception means no request error was given, so loading is hidden
                        // and a data-error toast shown. handleRequestError is called in both
                        // cases.
                        if (e == null) {
                            ((YQExerciseBookActivity) context).hideLoading();
                            ((YQExerciseBookActivity) context).showToast(R.string.exercise_data_error);
                        }
                        ((YQExerciseBookActivity) context).handleRequestError(context, e);
                    }

                    @Override
                    public void onQuestionExerciseLoaded(YQQuestionExerciseModel questionExerciseModel) {
                        // The listener must already be set through setExerciseListener, because
                        // this callback calls it without checking.
                        exerciseListener.onExerciseLoaded(questionExerciseModel);
                    }
                });
    }

    private void openChallengePage() {
        // 提前保存好获取到的questions
        StudyDataManager.getInstance().setCachedQuestions(questions);

        Postcard postcard;
        // 按配置选择挑战页面
        if (AppMetaConfig.getInstance().getDetailChallengeKeys().contains(LocaleManager.getCurrentLocaleKey())) {
            postcard = ARouter.getInstance().build("/exercise/detail_challenge");
        } else {
            postcard = ARouter.getInstance().build("/exercise/challenge");
        }

        // 如果请求前已答题，则保存习题数据用于挑战模式初始化显示
        if (!answeredData.isEmpty()) {
            // Written only when some records came back; with none, this call is skipped.
            StudyDataManager.getInstance().setCachedExerciseData(YQGsonUtils.toJson(answeredData));
        }

        postcard.withInt("MISSION_ID", missionId);
        postcard.withInt("REAL_LEVEL_ID", level.getRealLevelId());
        postcard.withInt("LEVEL_ID", level.getId());
        postcard.withString("LEVEL_NAME", level.getName());
        postcard.withInt("CHAPTER_ID", chapterId);
        postcard.withString("CHAPTER_NAME", chapterName);
        postcard.withString("TYPE", currentType);
        // A subjective value of 1 sends 15, and any other value sends 19.
        postcard.withInt("FROM_TYPE", subjective == 1 ? 15 : 19);

        int currentIndex = 0;
        // After continueNextExercise sets fromContinue, the page opens at index 0; a fresh
        // practice click opens at the first unanswered question.
        if (!fromContinue) {
            currentIndex = findUnansweredIndex();
        }
        postcard.withInt("CURRENT_INDEX", currentIndex);

        // 习题模式传1
        postcard.withInt("EXERCISE_MODEL", 1);
        // 最后一题标志位
        boolean isLast = chapterIndex + 1 == map.getExerciseChapters(false).size() &&
                levelIndex + 1 == chapter.getExerciseLevels().size() &&
                clickedChildIndex + 1 == level.getStats().getTypeStats().size();
        postcard.withBoolean("INTENT_IS_LAST", isLast);
        postcard.withInt("REAL_CHAPTER_ID", realChapterId);

        // 练习书籍练习，额外传入stats
        JSONObject stats = null;
        // The stats for currentType are serialised and parsed again. If parsing fails, the STATS
        // extra is simply left out.
        try {
            stats = new JSONObject(YQGsonUtils.toJson(level.getExerciseType(currentType)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (stats != null) {
            postcard.withString("STATS", stats.toString());
        }

        // Navigates with the activity as the starting point and 8 as the request code.
        postcard.navigation(activity, 8);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Any failure, such as an index out of range, yields null instead of an exception.
        try {
            return level.getExercises(exerciseScope).get(i1);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getChildId(int i, int i1) {
        // The child position serves as its id. This is what the stable ids declared by
        // hasStableIds rest on.
        return i1;
    }

    @Override
    public View getChildView(int i, int i1, boolean isLastChild, View view, ViewGroup viewGroup) {
        // Views are inflated and looked up only once; recycled views reuse the holder stored in
        // their tag.
        if (view == null) {
            ExerciseItemHolder holder = new ExerciseItemHolder();
            view = inflater.inflate(R.layout.item_exercise_type, viewGroup, false);

            holder.nameText = view.findViewById(R.id.name);
            holder.questionCountText = view.findViewById(R.id.question_count);
            holder.icon = view.findViewById(R.id.icon);
            TypedValue textCircle = resolveTextCircleAttr(context);
            holder.icon.setBackgroundResource(textCircle.resourceId);
            holder.underLine = view.findViewById(R.id.under_line);
            holder.upperLine = view.findViewById(R.id.upper_line);
            holder.practiceButton = view.findViewById(R.id.button_practice);
            holder.practiceLayout = view.findViewById(R.id.re_prictice);
            // The button and the surrounding layout both route taps to this adapter's onClick.
            holder.practiceButton.setOnClickListener(this);
            holder.practiceLayout.setOnClickListener(this);
            holder.practiceButton.setImageDrawable(
                    ContextCompat.getDrawable(context, AttrResolver.getInstance().resolveAttr(
                            context, R.attr.act_common_practice_icon).resourceId));
            holder.upperLine.setImageResource(resolveLowLineAttr(context).resourceId);

            holder.lowLine = view.findViewById(R.id.low_line);
            holder.lowLine.setImageResource(resolveLowLineAttr(context).resourceId);

            view.setTag(holder);
        }
        // Binding errors are caught and printed, so a row whose data fails still returns its view.
        try {
            ExerciseItemHolder holder = (ExerciseItemHolder) view.getTag();
            YQExerciseQuestionStats.Stats.TypeStats data = level.getExercises(exerciseScope).get(i1);
            // Unanswered is count minus correct minus wrong, and it is shown as 0 when negative.
            // Example: count 10, correct 4, wrong 3 gives 3 unanswered.
            int correctCount = data != null ? data.getCorrect() : 0,
                    incorrectCount = data != null ? data.getWrong() : 0,
                    unansweredCount = data.getCount() - correctCount - incorrectCount;

            // For objective types, the correct figure is coloured from index 2 up to the incorrect
            // label. The wrong figure is coloured from 2 characters past that label up to the
            // unanswered label.
            if (data.getSubjective() == 0) {
                String message = context.getString(R.string.exercise_message_objective, correctCount, incorrectCount, unansweredCount <= 0 ? 0 : unansweredCount);
                SpannableStringBuilder builder = new SpannableStringBuilder(message);
                TypedValue colorObjective = resolveObjectiveColorAttr(context);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorObjective.resourceId)), 2,
                        message.indexOf(context.getString(R.string.answer_incorrectly)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TypedValue colorIncorrect = AttrResolver.getInstance().resolveAttr(context, R.attr.color_f77d8c_fd6060_f8726c_fd6060);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorIncorrect.resourceId)), message.indexOf(context.getString(R.string.answer_incorrectly)) + 2,
                        message.indexOf(context.getString(R.string.unanswered)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.questionCountText.setText(builder);
            } else {
                // For subjective types, the not-seen figure is count minus correct, floored at 0,
                // and the highlight runs from index 4 up to the not-seen label.
                String message = context.getString(R.string.exercise_message_subjective, correctCount, (data.getCount() - correctCount) > 0 ? (data.getCount() - correctCount) : 0);
                SpannableStringBuilder builder = new SpannableStringBuilder(message);
                TypedValue colorObjective = resolveObjectiveColorAttr(context);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorObjective.resourceId)), 4,
                        message.indexOf(context.getString(R.string.not_seen)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.questionCountText.setText(builder);
            }
            holder.nameText.setText(data.getType());
            // Both click targets carry the child position, which onPracticeClick and startExercise
            // read back.
            holder.practiceLayout.setTag(R.id.tag_child, i1);
            holder.practiceButton.setTag(R.id.tag_child, i1);

            TypedValue textCircle = resolveTextCircleAttr(context);
            holder.icon.setBackgroundResource(textCircle.resourceId);
            // Only the last child hides its under-line, and only when hideLines is set; every
            // other row also refreshes its line images.
            if (isLastChild && hideLines) {
                holder.underLine.setVisibility(View.GONE);
            } else {
                holder.underLine.setVisibility(View.VISIBLE);
                holder.lowLine.setImageResource(resolveLowLineAttr(context).resourceId);
                holder.upperLine.setImageResource(resolveLowLineAttr(context).resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        try {
            // Returns 0 if the level's exercise list cannot be read.
            return level.getExercises(exerciseScope).size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int i) {
        // The index is ignored, because the only group is the level.
        return level;
    }

    @Override
    public int getGroupCount() {
        // Always a single group.
        return 1;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // This value is reused below to resolve the plus or minus icon attribute from the theme.
        TypedValue typedValue = new TypedValue();
        if (view == null) {
            ExerciseGroupHolder holder = new ExerciseGroupHolder();
            view = inflater.inflate(R.layout.item_exercise_level, viewGroup, false);
            holder.nameText = view.findViewById(R.id.name);
            holder.statsText = view.findViewById(R.id.stats);
            holder.icon = view.findViewById(R.id.icon);
            typedValue = resolveTextCircleAttr(context);
            holder.icon.setBackgroundResource(typedValue.resourceId);

            holder.underLine = view.findViewById(R.id.under_line);
            holder.upperLine = view.findViewById(R.id.upper_line);
            holder.lowLine = view.findViewById(R.id.low_line);
            holder.lowLine.setImageResource(resolveLowLineAttr(context).resourceId);
            holder.upperLine.setImageResource(resolveLowLineAttr(context).resourceId);
            view.setTag(holder);
        }
        try {
            ExerciseGroupHolder holder = (ExerciseGroupHolder) view.getTag();
            holder.nameText.setText(level.getName());
            // Shows the exercised count against the level total, with the count highlighted by
            // createCorrectRankText.
            holder.statsText.setText(createCorrectRankText(level.getExercisedCount(exerciseScope),
                    level.getExercisesLevelTotalCount(exerciseScope)));
            // When collapsed, the row shows the plus icon and hides its under-line if hideLines is
            // set. When expanded, it shows the minus icon and the line is always visible.
            if (!b) {
                context.getTheme().resolveAttribute(R.attr.com_common_click_plus_icon, typedValue, true);
                holder.icon.setImageResource(typedValue.resourceId);
                if (hideLines) {
                    holder.underLine.setVisibility(View.GONE);
                } else {
                    holder.underLine.setVisibility(View.VISIBLE);
                    holder.lowLine.setImageResource(resolveLowLineAttr(context).resourceId);
                    holder.upperLine.setImageResource(resolveLowLineAttr(context).resourceId);
                }
            } else {
                context.getTheme().resolveAttribute(R.attr.com_common_click_minus_icon, typedValue, true);
                holder.icon.setImageResource(typedValue.resourceId);
                holder.underLine.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which stay fixed because the adapter shows a single group and one
        // child per exercise type.
        return true;
    }

    //设置change color
    private TypedValue resolveTextCircleAttr(Context context) {
        // Resolves the theme drawable used as the icon background for both group and child rows.
        return ((AttrResolver.getInstance()).resolveAttr(context, R.attr.act_common_text_circle_drawable));
    }

    private TypedValue resolveLowLineAttr(Context context) {
        // Resolves the theme resource used for both upper and lower line images.
        return (AttrResolver.getInstance().resolveAttr(context, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0));
    }

    private TypedValue resolveObjectiveColorAttr(Context context) {
        // Resolves the highlight colour shared by the rank text and the correct-count spans.
        return AttrResolver.getInstance().resolveAttr(context, R.attr.color_27c2b2_a0a0a0_38b0fb_e0e0e0);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public void onClick(View view) {
        // This check runs before any other, so rapid repeats never reach the login or exercise
        // paths.
        if (ClickThrottle.isRapidClick()) {
            ((YQExerciseBookActivity) context).showToast(R.string.fast_text);
            return;
        }

        // Login is offered only when privacy is agreed, login is required and the network is up.
        // Otherwise the mode decides the path.
        if (activity.isPrivacyAgreed && requireLogin && NetworkUtils.isNetworkAvailable()) {
            showLoginDialog(view);
        } else if (practiceMode) {
            // Cleared so that a practice launched by a tap opens at the first unanswered question.
            fromContinue = false;
            onPracticeClick(view);
        } else {
            startExercise(view);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Mirrors the expansion state into the level itself.
        level.setExpandedIt(false);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        level.setExpandedIt(true);
    }

    /**
     * Set by onPracticeClick and advanceType. They are read by requestWriteLevelQuestions and
     * openChallengePage.
     */
    private String currentType;
    private int subjective;

    /**
     * 结束一套挑战继续下一套
     */
    public void continueNextExercise() {
        // Any exception inside ends the method with no further action. The position read from the
        // store is the one saved by startExercise or by an earlier call.
        try {
            final int currentChapterIndex = ExercisePositionStore.getInstance().getChapterIndex();
            final int currentLevelIndex = ExercisePositionStore.getInstance().getLevelIndex();
            final int currentTypeIndex = ExercisePositionStore.getInstance().getTypeIndex();

            // The chapter comes from the chapters list, while the bounds below come from the map's
            // exercise chapters.
            final YQChapter chapter = chapters.get(currentChapterIndex);
            final YQLevel level = chapter.getExerciseLevels(false).get(currentLevelIndex);
            // Each step moves to the next type in the level, or else the first type of the next
            // level, or else the first level of the next chapter, and otherwise marks the end and
            // stops. Example: stored (0, 1, 4) with 5 types and 3 levels becomes (0, 2, 0) through
            // advanceLevel.
            if (currentTypeIndex + 1 != level.getStats().getTypeStats().size()) {
                // 非当前关卡最后一套
                advanceType(currentTypeIndex, level);
            } else if (currentLevelIndex + 1 < chapter.getExerciseLevels().size()) {
                // 非当前章节最后一关卡
                advanceLevel(currentLevelIndex, chapter);
            } else if (currentChapterIndex + 1 < map.getExerciseChapters(false).size()) {
                // 非最后一章节
                advanceChapter(currentChapterIndex);
            } else {
                activity.setIsLast(true);
                return;
            }

            // 重新读取当前位置
            final int newChapterIndex = ExercisePositionStore.getInstance().getChapterIndex();
            final int newLevelIndex = ExercisePositionStore.getInstance().getLevelIndex();
            final int newTypeIndex = ExercisePositionStore.getInstance().getTypeIndex();
            final YQChapter newChapter = chapters.get(newChapterIndex);
            // The last flag is set when the new position is the final chapter, level and type,
            // with the type count taken from currentLevel.
            if (newChapterIndex + 1 == map.getExerciseChapters(false).size() &&
                    newLevelIndex + 1 == map.getExerciseChapters(false).get(newChapterIndex).getExerciseLevels().size() &&
                    newTypeIndex + 1 == currentLevel.getStats().getTypeStats().size()) {
                activity.setIsLast(true);
            }

            /**
             * 开始请求题目
             */
            fromContinue = true;
            ((YQExerciseBookActivity) context).showLoading();
            final List<YQExerciseQuestionStats.Stats.TypeStats> exercises = currentLevel.getExercises(exerciseScope);
            String exerciseType = exercises.get(newTypeIndex).getType();
            int realLevelId = currentLevel.getRealLevelId();
            int currentIndex = exercises.get(newTypeIndex).getCurrentIndex();

            // Uses the activity's shorter startExercise overload, with the ids and names of the
            // new chapter and currentLevel.
            activity.startExercise(ExerciseExpandableAdapter.this,
                    newChapter.getId(), newChapter.getName(), realLevelId, currentLevel.getId(),
                    TextUtils.isEmpty(currentLevel.getName()) ? context.getString(R.string.invalid_data) : currentLevel.getName(),
                    exerciseType, newChapter.getRealChapterId());
            functionRepository.getQuestionExercise(missionId, realLevelId, exerciseType, currentIndex,
                    new YQMapFunctionDataSource.GetQuestionExerciseCallback() {

                        @Override
                        public void onDataNotAvailable(ApiException e) {
                            if (e == null) {
                                ((YQExerciseBookActivity) context).hideLoading();
                                ((YQExerciseBookActivity) context).showToast(R.string.exercise_data_error);
                            }
                            ((YQExerciseBookActivity) context).handleRequestError(context, e);
                        }

                        @Override
                        public void onQuestionExerciseLoaded(YQQuestionExerciseModel questionExerciseModel) {
                            exerciseListener.onExerciseLoaded(questionExerciseModel);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Moves to the first type of the first level of the next chapter. currentLevel changes only
     * when that chapter has levels.
     */
    private void advanceChapter(int currentChapterIndex) {
        int newChapterIndex = currentChapterIndex + 1;
        final YQChapter newChapter = map.getExerciseChapters(false).get(newChapterIndex);
        if (!newChapter.getExerciseLevels(false).isEmpty()) {
            currentLevel = newChapter.getExerciseLevels().get(0);
        }
        ExercisePositionStore.getInstance().setChapterIndex(newChapterIndex);
        ExercisePositionStore.getInstance().setLevelIndex(0);
        ExercisePositionStore.getInstance().setTypeIndex(0);
    }

    /**
     * Moves to the first type of the next level in the same chapter and makes that level current.
     */
    private void advanceLevel(int currentLevelIndex, YQChapter chapter) {
        final List<YQLevel> levels = chapter.getExerciseLevels(false);
        int newLevelIndex = currentLevelIndex + 1;
        currentLevel = levels.get(newLevelIndex);
        ExercisePositionStore.getInstance().setLevelIndex(newLevelIndex);
        ExercisePositionStore.getInstance().setTypeIndex(0);
    }

    /**
     * Stays in the same level but also updates currentType, reading the type list with false
     * rather than exerciseScope.
     */
    private void advanceType(int currentTypeIndex, YQLevel level) {
        int newTypeIndex = currentTypeIndex + 1;
        currentLevel = level;
        currentType = level.getExercises(false).get(newTypeIndex).getType();
        ExercisePositionStore.getInstance().setTypeIndex(newTypeIndex);
    }

    void setExerciseListener(ExerciseListener exerciseListener) {
        // Needs to be called before a non-practice exercise loads, because both fetch callbacks
        // use this listener.
        this.exerciseListener = exerciseListener;
    }

    public void setRequireLogin(boolean requireLogin) {
        // Changes whether the next click shows the login dialog.
        this.requireLogin = requireLogin;
    }

    /**
     * Receives the question exercise fetched for the normal path and for continueNextExercise.
     */
    public interface ExerciseListener {
        void onExerciseLoaded(YQQuestionExerciseModel questionExerciseModel);
    }

    /**
     * The activity serves both as the context and as the activity, and the level passed in becomes
     * the single group shown.
     */
    ExerciseExpandableAdapter(final YQExerciseBookActivity context, List<YQChapter> chapters, int chapterIndex,
                              YQMap map, YQLevel currentLevel, final YQChapter chapter, final int levelIndex,
                              final int missionId, String currentType, final int chapterId, final String chapterName,
                              boolean hideLines, boolean exerciseScope, boolean requireLogin, boolean practiceMode) {
        super();
        this.context = context;
        this.activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.level = currentLevel;
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
        this.map = map;
        this.levelIndex = levelIndex;
        this.missionId = missionId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.hideLines = hideLines;
        this.exerciseScope = exerciseScope;
        this.requireLogin = requireLogin;
        this.practiceMode = practiceMode;
        this.chapters = chapters;
        this.realChapterId = chapter.getRealChapterId();
        // The function repository is obtained once here and reused for every non-practice fetch.
        this.functionRepository = Injection.provideMapFunctionRepository();

        // 练习书籍练习，额外参数初始化
        this.questions = new ArrayList<>();
        this.answeredData = new ArrayList<>();
    }

    private void requestWriteLevelQuestions() {
        // Sends the current page index, and 1 as the last argument only for page 0. The response
        // goes to mapWriteLevelCallback, which calls this method again until the count is used up.
        YQMapPracticeRepository practiceRepository = Injection.provideMapPracticeRepository();
        practiceRepository.getMapWriteLevelQuestion(missionId, level.getRealLevelId(),
                currentType, requestPage, requestPage == 0 ? 1 : 0, mapWriteLevelCallback);
    }
}
