/*
 * Builds a swipeable row of chapter cards, one task fragment per chapter, and works out each
 * chapter's completion progress, question counts, click status and unlock state from the plan data
 * and the user's progress records. bindData stores the inputs and builds the pager. updateData
 * later swaps in new data, recomputes state through refreshChapterState and pushes each chapter
 * into the fragment at the same index. refreshChapterState does the shared work in order: it folds
 * the progress list into levels, reads the purchase and trial flags that the unlock methods depend
 * on, copies each chapter onto the matching question-trunk entries, and then inserts a trial-end
 * entry. The visible page index is stored per map id in JSON preferences, so a map reopens on its
 * last card.
 */
package com.zalravia.map.payentry.reciteplan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQFragmentViewPagerAdapter;
import com.zalravia.base.bean.PageStatBean;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.JsonPrefs;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.toast.ToastUtils;
import com.zalravia.base.view.pager.YQZoomOutPageTransformer;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQPlanQuestionTrunksBean;
import com.zalravia.logicprocessor.model.mission.YQPlanUserMapBean;
import com.zalravia.logicprocessor.model.mission.YQUserPlanProgressBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 【资料册】【卡片】视图
 */

public class YQRecitePlanCardView extends LinearLayout implements
        YQRecitePlanTaskFragment.LevelSelectListener,
        YQRecitePlanTaskFragment.TaskCompleteListener {
    /**
     * 布局
     */
    private RelativeLayout cardLayout;
    /**
     * 背诵LineView
     */
    private View reciteLineView;
    /**
     * 分享LineLayout
     */
    private RelativeLayout shareLineLayout;
    /**
     * 学习文本
     */
    private TextView learnTextView;
    /**
     * viewPager
     */
    private ViewPager cardViewPager;
    /**
     * 资料册章节Bean
     */
    private List<YQChapter> chapters = new ArrayList<>();
    /**
     * 资料册用户进度列表
     */
    private List<YQUserPlanProgressBean> progressList = new ArrayList<>();
    /**
     * 资料册fragment列表
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Fragment适配器
     */
    private YQFragmentViewPagerAdapter pagerAdapter;
    /**
     * ViewPager显示的位置，默认第一个为0
     */
    private int pagerPosition = 0;
    /**
     * AppCompatActivity
     */
    private AppCompatActivity activity;
    /**
     * 关卡点击监听
     */
    private YQRecitePlanTaskFragment.LevelSelectListener levelClickListener;
    /**
     * 卡片列表完成数
     */
    private int chapterCompletedCount = 0;
    /**
     * 任务节点列表
     */
    private List<YQPlanQuestionTrunksBean> questionTrunks = new ArrayList<>();
    /**
     * 资料册
     */
    private YQMap map;
    /**
     * 资料册数据
     */
    private YQMap mapDao;
    /**
     * 资料册用户信息
     */
    private YQPlanUserMapBean userMapBean;
    /**
     * 试学资料册天数
     */
    private int trialDays = 0;
    /**
     * true：VIP已加入但未购买
     */
    public boolean vipAddedNoBought;
    /**
     * true：已购买
     */
    boolean bought = false;
    /**
     * true：试学
     */
    private boolean trial = false;


    /**
     * Each constructor inflates the card layout immediately, so the child views exist before
     * bindData, setCardHeight or setSharePosterUI runs.
     */
    public YQRecitePlanCardView(Context context) {
        super(context);
        initView(context);
    }

    public YQRecitePlanCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YQRecitePlanCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 试学Bean
     */
    private void addTrialQuestionBean() {
        //按照sort大小字段排序
        sortQuestionTrunks();
        //试学时在试学天数之后插入试学结束卡片
        if (questionTrunks != null && !questionTrunks.isEmpty()
                && trial && questionTrunks.size() > trialDays) {
            // This runs after sortQuestionTrunks, so the new entry lands at index trialDays in
            // sort order. For example, with trialDays 3 and six sorted entries it becomes the
            // fourth entry, and the former fourth entry moves to index 4.
            YQPlanQuestionTrunksBean questionTrunksBean = new YQPlanQuestionTrunksBean();
            //试学结束卡片
            questionTrunksBean.setTryLearnType(1);
            questionTrunks.add(trialDays, questionTrunksBean);
        }
    }

    /**
     * 解锁 - 按【上一个任务完成解锁】<br>
     * 到达解锁时间且上一个任务全部完成（进度为2）时解锁<br>
     * 未购买：仅在试学天数内解锁，第一个任务有试学天数时解锁<br>
     */
    private void unlockWithPreviousProgress(YQChapter chapter, int i) {
        // Same date rule as unlockByTime, but a chapter whose date has arrived also needs the
        // chapter just before it, chapters.get(i - 1), to be at progress 2. The index i is the
        // chapter's position in chapters.
        boolean sameDay;
        boolean beforeToday;
        //未购买
        if (!bought && !vipAddedNoBought) {
            // For a non-buyer, index 0 opens only if the map grants at least one trial day. Later
            // indexes must not exceed trialDays, so trialDays 2 allows indexes 0 to 2 here.
            // refreshChapterState only calls in for indexes below trialDays.
            if (i == 0) {
                if (trialDays > 0) {
                    chapter.setUnlock(true);
                }
            } else {
                if (i <= trialDays) {
                    // The unlockTime must already have been set by refreshChapterState. It counts
                    // as reached when it falls on the server's current day or any earlier day.
                    sameDay = ServerTimeProvider.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                    beforeToday = ServerTimeProvider.getInstance().isDateBeforeToday(chapter.getUnlockTime());
                    if (sameDay || beforeToday) {
                        //chapters.get(i - 1).getTaskCompletedProgress() ==  2  全部完成
                        if (chapters.size() >= (i - 1) && chapters.get(i - 1).getTaskCompletedProgress() == 2) {
                            chapter.setUnlock(true);
                        }
                    }

                }
            }
        } else {
            //已购买或VIP已加入
            if (i == 0) {
                // For purchased or joined users the first card opens whatever the trial days are.
                chapter.setUnlock(true);
            } else {
                sameDay = ServerTimeProvider.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                beforeToday = ServerTimeProvider.getInstance().isDateBeforeToday(chapter.getUnlockTime());
                if (sameDay || beforeToday) {
                    //chapters.get(i - 1).getTaskCompletedProgress() ==  2  全部完成
                    if (chapters.size() >= (i - 1) && chapters.get(i - 1).getTaskCompletedProgress() == 2) {
                        chapter.setUnlock(true);
                    }
                }
            }
        }
    }

    /**
     * 提取点击状态
     *
     * @param realChapterId
     */
    private int findItemClickStatus(int realChapterId) {
        // Returns the click status stored in mapDao for the same real chapter id. If several
        // chapters share the id, the last one wins. Returns 0 when mapDao is unset, has no
        // chapters or has no match.
        int itemClickStatus = 0;
        if (mapDao != null && !mapDao.getChapterData().isEmpty()) {
            for (YQChapter chapter : mapDao.getChapterData()) {
                if (chapter.getRealChapterId() == realChapterId) {
                    itemClickStatus = chapter.getItemClickStatus();
                }
            }
        }
        return itemClickStatus;
    }

    /**
     * 获取章节题数
     *
     * @param realChapterId
     */
    private int findChapterQuestionsCount(int realChapterId) {
        // Returns the count of the first entry whose id string parses to realChapterId, or 0 when
        // there are no counts or no match. A non-numeric id makes parseInt throw, and the
        // exception reaches the try block in bindData or updateData.
        int chapterQuestionsCount = 0;
        if (userMapBean == null || userMapBean.getChapterQuestionsCount() == null
                || userMapBean.getChapterQuestionsCount().isEmpty()) {
            return chapterQuestionsCount;
        }
        for (int i = 0; i < userMapBean.getChapterQuestionsCount().size(); i++) {
            if (realChapterId == Integer.parseInt(userMapBean.getChapterQuestionsCount().get(i).getRealChapterId())) {
                return userMapBean.getChapterQuestionsCount().get(i).getCount();
            }
        }
        return chapterQuestionsCount;
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Chapter state is computed before the fragments are created because each fragment
        // receives its YQChapter at creation. map is dereferenced for every chapter here.
        refreshChapterState();
        if (chapters != null && !chapters.isEmpty()) {
            for (int i = 0; i != chapters.size(); i++) {
                // Fragments are created in chapter order, so fragment i and chapter i refer to the
                // same card. updateData and setSharePosterUI rely on this pairing.
                YQRecitePlanTaskFragment fragment = YQRecitePlanTaskFragment.newInstance(
                        i, chapters.get(i), map.getId(), map.getInstructionImgs(), map.getBought());
                fragment.setLevelSelectListener(this);
                fragment.setTaskCompleteListener(this);
                fragmentList.add(fragment);
            }
            //适配器
            if (activity != null && activity.getSupportFragmentManager() != null
                    && pagerAdapter == null
                    && fragmentList != null && fragmentList.size() != 0) {
                // The adapter and page listener are installed only while pagerAdapter is null. A
                // later bindData rebuilds fragmentList and only calls notifyAdapter on the
                // existing adapter.
                pagerAdapter = new YQFragmentViewPagerAdapter(activity.getSupportFragmentManager(), fragmentList);
                cardViewPager.setAdapter(pagerAdapter);
                //展示位置
                pagerPosition = getCardPosition();
                // The restored index is read from preferences by map id, so each map opens on its
                // own last card. It is applied before the listener is added, and pagerPosition is
                // assigned directly for that reason.
                cardViewPager.setCurrentItem(pagerPosition);
                //滑动监听
                cardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int position) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Tracks the shown page so that saveCardPosition can store it and
                        // setSharePosterUI can style the matching fragment.
                        pagerPosition = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        }
        //刷新数据
        notifyAdapter();
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // With attachToRoot true, the layout is added as a child of this LinearLayout and inflate
        // returns this view, so the lookups search the new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_recite_plan_card_view, this, true);
        cardLayout = rootView.findViewById(R.id.rl_recite_card_view);
        reciteLineView = rootView.findViewById(R.id.recite_line);
        shareLineLayout = rootView.findViewById(R.id.rl_line_share);
        learnTextView = rootView.findViewById(R.id.tv_recite_learn);
        //viewPager
        cardViewPager = rootView.findViewById(R.id.card_view_pager);
        // The zoom-out transformer is set with reverse drawing order. The page margin is in
        // pixels, and up to three pages on each side of the current one are kept created while
        // swiping.
        cardViewPager.setPageTransformer(true, new YQZoomOutPageTransformer());
        //页面间距
        cardViewPager.setPageMargin(20);
        //预加载页数
        cardViewPager.setOffscreenPageLimit(3);
    }

    /**
     * 解锁 - 按【进度解锁】<br>
     * 上一个任务全部完成（进度为2）时解锁<br>
     * 未购买：仅在试学天数内解锁，第一个任务有试学天数时解锁<br>
     */
    private void unlockByProgress(YQChapter chapter, int i) {
        //未购买
        if (!bought && !vipAddedNoBought) {
            //试学天数
            if (i == 0) {
                if (trialDays > 0) {
                    chapter.setUnlock(true);
                }
            } else if (i <= trialDays) { //其他天数 && 未购买
                // No unlock time is checked in this mode. For a non-buyer, index 1 opens as soon
                // as card 0 reaches progress 2, even before its calendar day.
                if (chapters.size() >= (i - 1) && chapters.get(i - 1).getTaskCompletedProgress() == 2) {
                    chapter.setUnlock(true);
                }
            }
        } else {
            //已购买或VIP已加入
            if (i == 0) {
                chapter.setUnlock(true);
                LogUtils.logError("time==>>解锁：" + i);
            } else {
                // Only the previous card's progress value is read, not its unlock flag. All
                // progress values are set by updateChapterProgress before the loop in
                // refreshChapterState starts.
                if (chapters.size() >= (i - 1) && chapters.get(i - 1).getTaskCompletedProgress() == 2) {
                    chapter.setUnlock(true);
                }
            }
        }
    }

    /**
     * 刷新数据 章节状态
     */
    private void refreshChapterState() {
        // Without chapters, map or user data nothing is recomputed. The order below matters:
        // progress must be filled before the unlock checks read it, and the bought,
        // vipAddedNoBought, trialDays and trial fields must be set before unlockChapter uses them.
        if (chapters == null || map == null || userMapBean == null) {
            return;
        }
        //设置章节完成进度和数量
        updateChapterProgress();
        //是否购买
        bought = userMapBean.isBought();
        //是否VIP已加入但未购买
        vipAddedNoBought = map.isVipAddedNoBought();
        //试学天数
        trialDays = map.getTrialDays();
        //是否试学
        trial = !bought && !vipAddedNoBought && trialDays > 0;
        // tempM counts only the chapters dated from the pay time, giving them consecutive day
        // offsets starting at 0. Example: bought, trialDays 2, chapter 0's start-date day has
        // passed and chapter 1's has not. Chapter 1 then gets pay time plus 0 days and chapter 2
        // gets pay time plus 1 day.
        int tempM = 0;
        for (int i = 0; i < chapters.size(); i++) {
            YQChapter chapter = chapters.get(i);
            //题量
            chapter.setChapterQuestionsCount(findChapterQuestionsCount(chapter.getRealChapterId()));
            //点击状态
            chapter.setItemClickStatus(findItemClickStatus(chapter.getRealChapterId()));

            //计算解锁时间并解锁
            if (!bought && !vipAddedNoBought) {
                if (trialDays <= 0) {
                    //未购买，没有试学天数
                    chapter.setUnlock(false);
                } else {
                    // In the trial, chapter i is dated at the map start time plus i days. The
                    // offset result is divided by 1000 before it is stored.
                    long timeOffset = ServerTimeProvider.getInstance().getTimeOnDayOffset(map.getStartTime(), i, 0, 0, 0) / 1000;
                    chapter.setUnlockTime(timeOffset);
                    // i + 1 <= trialDays covers indexes 0 to trialDays - 1. With trialDays 3 that
                    // is chapters 0, 1 and 2.
                    if (i + 1 <= trialDays) {
                        //试学天数（未购买）
                        unlockChapter(chapter, i);
                    }
                }
            } else {
                //试学天数不为 0
                if (trialDays > 0 && i < trialDays) {
                    //试学天数内按开始时间计算
                    long buyTime = ServerTimeProvider.getInstance().getTimeOnDayOffset(map.getStartTime(), i, 0, 0, 0) / 1000;
                    // Within the trial window, a buyer keeps the start-date schedule for each
                    // chapter whose start-date day has already come.
                    boolean sameDay = ServerTimeProvider.getInstance().isSameDayAsServer(buyTime);
                    boolean beforeToday = ServerTimeProvider.getInstance().isDateBeforeToday(buyTime);
                    if (sameDay || beforeToday) {
                        chapter.setUnlockTime(buyTime);
                        unlockChapter(chapter, i);
                    } else {
                        //按购买时间计算
                        long buyTime2 = map.isVipAdded() ? 0 : map.getPayTime();
                        // When vipAdded is set, the base time passed in is 0. This branch reads
                        // the pay time from map, while the branch below reads it from userMapBean.
                        chapter.setUnlockTime(ServerTimeProvider.getInstance().getTimeOnDayOffset(buyTime2, tempM, 0, 0, 0) / 1000);
                        unlockChapter(chapter, i);
                        tempM++;
                    }
                } else {
                    // Chapters beyond the trial window are all dated from the pay base, one day
                    // apart in the order they are reached.
                    long buyTime2 = map.isVipAdded() ? 0 : userMapBean.getPayTime();
                    chapter.setUnlockTime(ServerTimeProvider.getInstance().getTimeOnDayOffset(buyTime2, tempM, 0, 0, 0) / 1000);
                    unlockChapter(chapter, i);
                    tempM++;
                }
            }
            // These values are copied onto each chapter on every refresh, after the unlock step,
            // so the chapters later handed to fragments carry the current flags.
            chapter.setBought(bought || vipAddedNoBought);//购买
            chapter.setUnlockType(map.getUnlockType());//解锁模式
            chapter.setTrialDays(trialDays);//篇章的试学天数
            chapter.setRecitedNum(userMapBean.getRecitedNum());//已背诵次数
            chapter.setMapName(map.getName());
            //增加sort 值与i相同 【卡片】与任务节点 对照值
            chapter.setTopicSort(i);
            //同步datachapter 与 trunks bean
            if (questionTrunks != null && !questionTrunks.isEmpty()) {
                // topicSort is the chapter index and is copied into the trunk's sort, which is the
                // key sortQuestionTrunks orders by. Every trunk whose chapterId matches is
                // overwritten. Trunks with no matching chapter keep their old fields, and null
                // entries are skipped.
                for (int j = 0; j < questionTrunks.size(); j++) {
                    YQPlanQuestionTrunksBean questionTrunksBean = questionTrunks.get(j);
                    if (questionTrunksBean == null) {
                        continue;
                    }
                    if (questionTrunksBean.getChapterId() == chapter.getRealChapterId()) {
                        questionTrunksBean.setName(chapter.getName());//任务名称
                        questionTrunksBean.setCardTaskStatus(chapter.getTaskCompletedProgress());//任务完成进度
                        questionTrunksBean.setUnlockTime(chapter.getUnlockTime());//解锁时间戳
                        questionTrunksBean.setUnlock(chapter.isUnlock());//未解锁，已解锁
                        questionTrunksBean.setUnlockType(chapter.getUnlockType());//解锁类型
                        questionTrunksBean.setItemClickStatus(chapter.getItemClickStatus());//点击状态
                        questionTrunksBean.setSort(chapter.getTopicSort());//任务排序索引
                        questionTrunksBean.setChapterPosition(i);//ChapterData索引
                        questionTrunksBean.setTrialDays(chapter.getTrialDays());//篇章的试学天数
                        questionTrunksBean.setBought(chapter.isBought() || vipAddedNoBought);//获取当前购买状态(包括未加入)
                    }
                }
            }
        }
        //添加试学bean
        addTrialQuestionBean();
    }

    /**
     * 提取完成数目、完成任务进度
     */
    private void updateChapterProgress() {
        // The count is reset first so that repeated refreshes do not add up. onTaskCompleted reads
        // it, and getChapterCompletedTotalCount exposes it.
        chapterCompletedCount = 0;
        for (int i = 0; i < chapters.size(); i++) {
            YQChapter chapter = chapters.get(i);
            if (chapter == null) {
                continue;
            }
            // Chapters with no levels keep their previous progress value and never add to
            // chapterCompletedCount.
            if (chapter.getLevels() == null || chapter.getLevels().isEmpty()) {
                continue;
            }
            //同步关卡完成状态
            for (int j = 0; j < chapter.getLevels().size(); j++) {
                // Each level takes its status and done count from every progress record with the
                // same real level id, so with duplicates the last record wins. A non-numeric id
                // string throws in parseInt.
                if (!progressList.isEmpty()) {
                    for (int k = 0; k < progressList.size(); k++) {
                        YQUserPlanProgressBean plan = progressList.get(k);
                        int realLevelId = Integer.parseInt(plan.getRealLevelId());
                        YQLevel level = chapter.getLevels().get(j);
                        if (level.getRealLevelId() == realLevelId) {
                            level.setCompletedStatus(plan.getStatus());
                            level.setQuestionDoneCount(plan.getQuestionDoneCount());
                        }
                    }
                }
            }
            // update
            int obligatory = chapter.getObligatoryTotalAmount();
            // Only levels for which isElective returns true are counted against the obligatory
            // total.
            int completed = 0;
            int uncompleted = 0;
            for (int j = 0; j < chapter.getLevels().size(); j++) {
                YQLevel level = chapter.getLevels().get(j);
                level.setQuestionsCount(findLevelQuestionsCount(level.getRealLevelId()));
                if (level.isElective()) {
                    if (level.getCompletedStatus() == 1) {
                        completed++;
                    }
                    if (level.getCompletedStatus() == 0) {
                        uncompleted++;
                    }
                }
            }
            // Example with an obligatory total of 3: three counted levels at status 1 give
            // progress 2, three at status 0 give 0, and two done with one open gives 1. A total of
            // 0 with nothing counted matches the first test.
            if (completed == obligatory) {
                chapterCompletedCount++;
                chapter.setTaskCompletedProgress(2);
            } else if (uncompleted == obligatory) {
                chapter.setTaskCompletedProgress(0);
            } else {
                chapter.setTaskCompletedProgress(1);
            }
        }
    }

    /**
     * 显示Toast
     */
    private void showToast(String toastStr) {
        // Until bindData supplies an activity, no toast is shown.
        if (activity == null) {
            return;
        }
        ToastUtils.getInstance().showTextToastInContext(activity, toastStr);
    }

    /**
     * 按照sort大小字段排序
     */
    private void sortQuestionTrunks() {
        Comparator<YQPlanQuestionTrunksBean> comparator = new Comparator<YQPlanQuestionTrunksBean>() {
            @Override
            public int compare(YQPlanQuestionTrunksBean chapter1, YQPlanQuestionTrunksBean chapter2) {
                // Sorts ascending by sort. Collections.sort is stable, so entries with equal sort
                // values keep their relative order.
                return (chapter1.getSort() > chapter2.getSort()) ? 1
                        : ((chapter1.getSort() < chapter2.getSort()) ? -1 : 0);
            }
        };
        Collections.sort(questionTrunks, comparator);
    }

    /**
     * 0[按时间解锁]<br>
     * 1[按进度解锁]<br>
     * 2[按上一个任务完成解锁]<br>
     */

    private void unlockChapter(YQChapter chapter, int i) {
        //解锁模式
        int unlockType = map.getUnlockType();
        // An unlock type other than 0, 1 or 2 leaves the chapter's unlock flag untouched.
        switch (unlockType) {
            case 0:
                //0[按时间解锁]
                unlockByTime(chapter, i);
                break;
            case 1:
                //1[按进度解锁]
                unlockByProgress(chapter, i);
                break;
            case 2:
                //2[按上一个任务完成解锁]
                unlockWithPreviousProgress(chapter, i);
                break;
            default:
                break;
        }
    }

    /**
     * 解锁 - 按【时间解锁】<br>
     * 到达解锁时间时解锁<br>
     * 未购买：仅在试学天数内解锁，第一个任务有试学天数时解锁<br>
     */
    private void unlockByTime(YQChapter chapter, int i) {
        boolean sameDay;
        boolean beforeToday;
        // Only the date is compared here, not the previous card's progress. For buyers, every
        // chapter whose unlock time is today or earlier opens.
        if (!bought && !vipAddedNoBought) {
            //未购买用户
            if (i == 0) {
                if (trialDays > 0) {
                    chapter.setUnlock(true);
                }
            } else {
                // Example: a non-buyer with trialDays 2. Index 1 is dated start time plus one day
                // and opens from that server day onward.
                if (i <= trialDays) {
                    sameDay = ServerTimeProvider.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                    beforeToday = ServerTimeProvider.getInstance().isDateBeforeToday(chapter.getUnlockTime());
                    if (sameDay || beforeToday) {
                        chapter.setUnlock(true);
                    }
                }
            }
        } else {
            //已购买或VIP已加入
            if (i == 0) {
                chapter.setUnlock(true);
                LogUtils.logError("time==>>解锁：" + i);
            } else {
                sameDay = ServerTimeProvider.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                beforeToday = ServerTimeProvider.getInstance().isDateBeforeToday(chapter.getUnlockTime());
                if (sameDay || beforeToday) {
                    chapter.setUnlock(true);
                    LogUtils.logError("time==>>解锁：" + i);
                }
            }
        }
    }

    /**
     * 任务完成回调 - 弹出Toast
     */
    @Override
    public void onTaskCompleted(int i) {
        // The index is the finished card's position, so the message concerns the card after it.
        // Nothing is shown if that card is past the end, is null, or already has progress other
        // than 0.
        int j = i + 1;
        if (chapters != null && chapters.size() > j) {
            YQChapter taskCompletedChapter = chapters.get(j);
            if (taskCompletedChapter == null) {
                return;
            }
            //[未完成、已背诵、任务完成]
            if (taskCompletedChapter.getTaskCompletedProgress() != 0) {
                return;
            }
            // The unlock flag read here is the one from the last refreshChapterState, so a card
            // opened since then still counts as locked.
            boolean isUnlock = taskCompletedChapter.isUnlock();
            //Toast - 购买&&已加入
            if (bought && vipAddedNoBought) {
                if (isUnlock) {
                    showToast("下一任务已解锁～");
                } else {
                    showToast("下一任务明日0点解锁哟～");
                }
            } else {
                //Toast - 试学
                if (trial) {
                    if (isUnlock) {
                        showToast("下一任务已解锁～");
                    } else {
                        // When the completed-card count equals the trial days, for example 3
                        // finished cards with trialDays 3, a locked next card is reported as the
                        // end of the trial rather than as due tomorrow.
                        if (trialDays == chapterCompletedCount) {
                            showToast("试学已结束，购买后继续完成计划");
                        } else {
                            showToast("下一任务明日0点解锁哟～");
                        }
                    }
                }
            }
        }
    }

    /**
     * 关卡点击
     */
    @Override
    public void onLevelSelected(int chapterPosition, int row) {
        // The outside listener is notified first. The card's click status is then set to 1 and
        // copied to every trunk with the same real chapter id, which keeps getQuestionTrunksList
        // in step without a full refresh.
        if (levelClickListener != null) {
            levelClickListener.onLevelSelected(chapterPosition, row);
        }
        if (chapters != null && chapters.size() > chapterPosition) {
            YQChapter taskCompletedChapter = chapters.get(chapterPosition);
            //点击状态
            taskCompletedChapter.setItemClickStatus(1);
            if (questionTrunks == null || questionTrunks.size() == 0) {
                return;
            }
            for (int i = 0; i < questionTrunks.size(); i++) {
                YQPlanQuestionTrunksBean questionTrunksBean = questionTrunks.get(i);
                if (questionTrunksBean.getChapterId() == taskCompletedChapter.getRealChapterId()) {
                    questionTrunksBean.setItemClickStatus(taskCompletedChapter.getItemClickStatus());
                }
            }
        }
    }

    /**
     * 获取关卡题目数量
     */
    public int findLevelQuestionsCount(int realLevelId) {
        int levelQuestionsCount = 0;
        if (userMapBean == null || userMapBean.getLevelQuestionsCount() == null
                || userMapBean.getLevelQuestionsCount().isEmpty()) {
            return levelQuestionsCount;
        }
        for (int i = 0; i < userMapBean.getLevelQuestionsCount().size(); i++) {
            // Unlike findChapterQuestionsCount, this keeps scanning and keeps the last match. The
            // ids are compared as ints without parsing.
            if (realLevelId == userMapBean.getLevelQuestionsCount().get(i).getRealLevelId()) {
                levelQuestionsCount = userMapBean.getLevelQuestionsCount().get(i).getCount();
            }
        }
        return levelQuestionsCount;
    }

    /**
     * 获取资料册展示卡片的位置信息，即ViewPager展示位置信息
     */
    public int getCardPosition() {
        //卡片位置缓存
        String key = "RECITE_PLAN_CARD_POSITION";
        // A single preference list holds one PageStatBean per map: the page id is the map id, and
        // count holds the pager index.
        JsonPrefs jsonPrefs = new JsonPrefs(
                getContext().getApplicationContext(), "PREFERENCE_RECITE_PLAN_CARD_POSITION");
        List<PageStatBean> cardPositions = jsonPrefs.getBeanList(key);
        int cardPosition = 0;
        if (cardPositions == null || cardPositions.isEmpty()) {
            return cardPosition;
        }
        for (int i = 0; i < cardPositions.size(); i++) {
            PageStatBean pageStatBean = cardPositions.get(i);
            // If several entries share the map id, the last one wins. With no entry, index 0, the
            // first card, is used.
            if (pageStatBean.getPageId() == map.getId()) {
                cardPosition = pageStatBean.getCount();
            }
        }
        return cardPosition;
    }

    /**
     * 已完成的章节数量
     */
    public int getChapterCompletedTotalCount() {
        return chapterCompletedCount;
    }

    /**
     * 获取fragment列表
     */
    public List<Fragment> getFragmentList() {
        // Returns the field itself, so callers see the fragments that bindData rebuilds.
        return fragmentList;
    }

    /**
     * 获取展示卡片的viewPager位置信息
     */
    public int getPagerPosition() {
        return pagerPosition;
    }

    /**
     * 获取资料册任务节点列表
     */
    public List<YQPlanQuestionTrunksBean> getQuestionTrunksList() {
        // This is the list taken from map, and it includes any trial-end entry inserted during
        // refresh.
        return questionTrunks;
    }

    /**
     * 刷新ViewPager适配器
     */
    public void notifyAdapter() {
        // Does nothing until initViewPager has created the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新UI数据
     */
    public void updateData(YQMap map, YQPlanUserMapBean userMapBean, List<YQUserPlanProgressBean> progressList) {
        //状态值
        this.map = map;
        // Unlike bindData, this keeps the existing fragments and adapter and only pushes the
        // recalculated chapters into them. A null or empty progress list keeps the previous one,
        // so the old level statuses stay applied.
        this.userMapBean = userMapBean;
        try {
            if (progressList != null && !progressList.isEmpty()) {
                // The old list is cleared only when a different list object arrives, because
                // clearing the incoming list itself would wipe the new data.
                if (this.progressList != progressList) {
                    this.progressList.clear();
                }
                this.progressList = progressList;
            }
            if (map != null) {
                // The same identity check applies to chapters and trunks: the previous lists are
                // emptied and replaced by the map's own lists, which this view then changes in
                // place.
                if (chapters != map.getChapterData()) {
                    chapters.clear();
                }
                chapters = map.getChapterData();
                if (questionTrunks != map.getQuestionTrunks()) {
                    questionTrunks.clear();
                }
                questionTrunks = map.getQuestionTrunks();
            }
            //刷新
            refreshChapterState();
            //相同的长度
            if (fragmentList != null && chapters != null && fragmentList.size() == chapters.size()) {
                // Fragments are updated only while their count equals the chapter count, because
                // fragment i is paired with chapter i. If the count differs, the fragments stay
                // unchanged until bindData rebuilds them.
                for (int i = 0; i < chapters.size(); i++) {
                    YQChapter chapter = chapters.get(i);
                    YQRecitePlanTaskFragment fragment = (YQRecitePlanTaskFragment) fragmentList.get(i);
                    if (fragment != null && map != null) {
                        fragment.setChapter(chapter, map.getFeedbackChapterIds());
                    }
                }
            }
            notifyAdapter();
        } catch (Exception e) {
            // Any exception, such as an id that parseInt cannot read, is printed and the update
            // stops at that step.
            e.printStackTrace();
        }
    }

    /**
     * 保存展示卡片的viewPager位置信息
     */
    public void saveCardPosition() {
        // The map id is the storage key, so without a map nothing is written.
        if (map == null) {
            return;
        }
        //缓存save
        String key = "RECITE_PLAN_CARD_POSITION";
        JsonPrefs jsonPrefs = new JsonPrefs(
                getContext().getApplicationContext(), "PREFERENCE_RECITE_PLAN_CARD_POSITION");
        List<PageStatBean> cardPositions = jsonPrefs.getBeanList(key);
        List<PageStatBean> newPositionList = new ArrayList<>();
        // isAdded stays true only when no stored entry has this map's id. Example: stored [map 5
        // at page 2], saving map 7 on page 4 gives [5 at 2, 7 at 4]. Entries for other maps keep
        // their order.
        boolean isAdded = true;
        if (cardPositions != null && !cardPositions.isEmpty()) {
            for (int i = 0; i < cardPositions.size(); i++) {
                PageStatBean pageStatBean = cardPositions.get(i);
                if (pageStatBean.getPageId() == map.getId()) {
                    isAdded = false;
                    pageStatBean.setCount(pagerPosition);
                }
                newPositionList.add(pageStatBean);
            }
        }
        if (isAdded) {
            PageStatBean pageStatBean = new PageStatBean();
            pageStatBean.setPageId(map.getId());
            pageStatBean.setCount(pagerPosition);
            newPositionList.add(pageStatBean);
        }
        jsonPrefs.putBeanList(key, newPositionList);
    }

    /**
     * 设置UI展示数据
     *
     * @param activity
     * @param map
     * @param userMapBean
     */
    public void bindData(AppCompatActivity activity, YQMap map,
                         YQPlanUserMapBean userMapBean,
                         List<YQUserPlanProgressBean> progressList) {
        //状态值
        this.activity = activity;
        // The activity supplies the fragment manager. Without it, the data is stored but no pager
        // is built.
        this.map = map;
        this.userMapBean = userMapBean;
        this.progressList = progressList;
        try {
            if (map != null) {
                if (chapters != map.getChapterData()) {
                    chapters.clear();
                }
                chapters = map.getChapterData();
                if (questionTrunks != map.getQuestionTrunks()) {
                    questionTrunks.clear();
                }
                questionTrunks = map.getQuestionTrunks();
            }
            //View
            if (this.activity != null) {
                //初始化ViewPager UI
                fragmentList.clear();
                // fragmentList is cleared first because initViewPager appends one fragment per
                // chapter, and a second bindData would otherwise double the list.
                initViewPager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置卡片布局高度（dp）
     */
    public void setCardHeight(int height) {
        if (cardLayout == null || getContext() == null) {
            return;
        }
        // The height argument is in dp and is converted to pixels. cardLayout's layout params come
        // from inflation.
        ViewGroup.LayoutParams layoutParams = cardLayout.getLayoutParams();
        //高度（dp）
        layoutParams.height = ResourceHelper.getInstance().dpToPxContext(getContext(), height);
        cardLayout.setLayoutParams(layoutParams);
    }

    /**
     * 关卡点击监听
     */
    public void setLevelOnItemClickListener(YQRecitePlanTaskFragment.LevelSelectListener listener) {
        levelClickListener = listener;
    }

    /**
     * 设置资料册数据，用于读取点击状态
     */
    public void setMapDao(YQMap mapDao) {
        this.mapDao = mapDao;
    }

    /**
     * 设置ViewPager展示卡片
     *
     * @param pagerCurrentPosition
     */
    public void setPagerCurrentPosition(int pagerCurrentPosition) {
        if (cardViewPager != null && chapters != null
                && chapters.size() >= pagerCurrentPosition) {
            // Once initViewPager has added its listener, a page change here is recorded in
            // pagerPosition through onPageSelected.
            cardViewPager.setCurrentItem(pagerCurrentPosition);
        }
    }

    /**
     * 设置分享底部模块
     */
    public void setSharePosterUI(boolean isShow) {
        if (getContext() == null) {
            return;
        }
        // Visibility of the share strip is applied in every mode. The recoloring below runs only
        // in night mode, so in day mode the layout's own colors stay.
        if (isShow) {
            shareLineLayout.setVisibility(VISIBLE);
        } else {
            shareLineLayout.setVisibility(GONE);
        }
        if (!AppState.getInstance().isNightMode()) {
            return;
        }
        if (fragmentList != null && !fragmentList.isEmpty()) {
            // Only the fragment at pagerPosition is styled here.
            YQRecitePlanTaskFragment fragment = (YQRecitePlanTaskFragment) fragmentList
                    .get(pagerPosition);
            if (fragment != null) {
                fragment.applyDayNightTheme(isShow);
            }
        }
        TypedValue typedValue = new TypedValue();
        TypedValue typedValue2 = new TypedValue();
        // With the share strip shown, fixed day colors are set even in night mode. Otherwise,
        // theme attributes are resolved to resource ids, which are then applied.
        if (isShow) {
            cardLayout.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.color_f5f5f5));
            reciteLineView.setBackgroundResource(
                    R.drawable.bg_2dp_faa919_e69c03_day);
            learnTextView.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.color_222222));
        } else {
            //设置背景色
            getContext().getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, typedValue, true);
            cardLayout.setBackgroundColor(
                    ContextCompat.getColor(getContext(), typedValue.resourceId));
            getContext().getTheme().resolveAttribute(R.attr.bg_2dp_faa919_e69c03, typedValue2, true);
            reciteLineView.setBackgroundResource(typedValue2.resourceId);
            getContext().getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            learnTextView.setTextColor(
                    ContextCompat.getColor(getContext(), typedValue.resourceId));
            getContext().getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);
        }
    }

}
