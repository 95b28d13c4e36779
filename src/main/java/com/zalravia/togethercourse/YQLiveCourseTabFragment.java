/*
 * Shows the live lessons of one course query inside a YQWelfareLessonActivity tab, using one of
 * three RecyclerViews. Tab 0 lists the free-live lessons. Any other tab lists either a flat list
 * or expandable groups with pinned headers, depending on courseQuery.isFolder(). Taps end in
 * toggleRemind, which turns a per-lesson reminder on or off through the repository and push tags,
 * or in jumpToLesson, which hands the lesson to the host activity. The public update methods
 * change the lesson objects in place and then notify the adapter that is in use.
 */
package com.zalravia.togethercourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.view.recyclerexpandview.PinnedHeaderItemDecoration;
import com.zalravia.base.view.recyclerexpandview.PinnedHeaderRecyclerView;
import com.zalravia.base.view.recyclerexpandview.expand.ExpandGroup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class YQLiveCourseTabFragment extends YQBaseFragment implements YQFreeLiveTabAdapter2.ItemClickListener,
        YQFreeLiveTabAdapter2.ReserveClickListener,
        YQCurriculumLiveTabAdapter.LiveTabListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String INDEX_KEY = "INDEX";
    private static final String EXAM_TEST_TYPE_KEY = "EXAM_TEST_TYPE";

    /**
     * 0 means the free-live tab and any other value the all-lives tab. It picks the loading path,
     * the record type sent on a jump and, with folderMode, which adapter gets refreshed.
     */
    private int tabIndex;

    private View rootView;
    /**
     * Set by a cast in onAttach. Most methods use it without a null check, so they need the
     * fragment to be attached.
     */
    private YQWelfareLessonActivity welfareActivity;
    /**
     * Taken from AppState in onCreate and replaced by setCourseQuery.
     */
    private YQTogetherCourseQuery courseQuery;

    private RecyclerView freeLiveRecyclerView;
    private RecyclerView notFolderRecyclerView;
    private PinnedHeaderRecyclerView folderRecyclerView;

    private LinearLayoutManager linearLayoutManager;

    private YQFreeLiveTabAdapter2 freeLiveAdapter;
    private YQCurriculumLiveTabAdapter folderAdapter;
    private YQConfigRepository configRepository;

    /**
     * Replaced wholesale by the query's lists. Positions that freeLiveAdapter reports are used as
     * indexes into this list.
     */
    private List<YQLesson> freeLessons = new ArrayList<>();
    /**
     * Passed into getCompleteFolderList and replaced by its result. Group and child positions from
     * folderAdapter index into it.
     */
    private List<ExpandGroup<YQLesson, YQLesson>> folderList = new ArrayList<>();

    /**
     * Set only by loadLessons. Together with tabIndex it decides whether subscribe changes touch
     * folderList or freeLessons.
     */
    private boolean folderMode = false;
    private YQLesson clickedLesson;
    private String examTestType;

    public YQLiveCourseTabFragment() {
    }

    /**
     * Finds the lesson with the same id, searching freeLessons or, in folder mode, every group's
     * children, and returns the argument if none matches. The break leaves only the inner loop, so
     * later groups are still scanned and the last matching child is the one kept.
     */
    private YQLesson findMatchingLesson(YQLesson bought){
        YQLesson match = null;
        if(!courseQuery.isFolder()){
            for(YQLesson lesson : freeLessons)
                if(bought.getId() == lesson.getId()) {
                    match = lesson;
                    break;
                }
        }
        else{
            for(ExpandGroup<YQLesson, YQLesson> group : folderList){
                if(!group.getChildren().isEmpty()){
                    for(YQLesson lesson : group.getChildren()){
                        if(bought.getId() == lesson.getId()){
                            match = lesson;
                            break;
                        }
                    }
                }
            }
        }

        if (match == null) match = bought;
        return match;
    }

    /**
     * Same id lookup over the activity's currentLessons. A null or empty list returns the argument
     * unchanged.
     */
    private YQLesson findInActivityLessons(YQLesson bought){
        YQLesson match = null;
        if(welfareActivity.currentLessons != null && !welfareActivity.currentLessons.isEmpty()){
            for(YQLesson lesson : welfareActivity.currentLessons){
                if(bought.getId() == lesson.getId()) {
                    match = lesson;
                    break;
                }
            }
        }

        if (match == null) match = bought;
        return match;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void loadLessons(){
        // With no query, or an empty civil lesson list, it returns before touching the tab count
        // or handling login-back.
        if(courseQuery == null) return;

        freeLessons = courseQuery.getCivilTogetherLessons();
        if(freeLessons.isEmpty()) return;

        int allLives = 0;

        if(courseQuery.isFolder()){
            folderMode = true;
            folderRecyclerView.setVisibility(View.VISIBLE);

            // Counts the children of every group while flagging them. For example, groups with 3,
            // 0 and 2 children give allLives = 5. The adapter is only given groups when the list
            // is non-empty.
            folderList = courseQuery.getCompleteFolderList(folderList);
            if(!folderList.isEmpty()){
                for(ExpandGroup<YQLesson, YQLesson> group : folderList){
                    if(!group.getChildren().isEmpty()){
                        for(YQLesson lesson : group.getChildren()){
                            allLives++;
                            // Each lesson's free-try flag simply mirrors the activity's
                            // freeTryUsed.
                            if(welfareActivity.freeTryUsed)
                                lesson.setUserFreeTryNumber(true);
                            else
                                lesson.setUserFreeTryNumber(false);
                        }
                    }
                }
                folderAdapter.setGroups(folderList);
            }
        }
        else{
            folderMode = false;
            //每日直播的非文件夹模式
            freeLiveRecyclerView.setVisibility(View.VISIBLE);

            allLives = freeLessons.size();
            for(YQLesson lesson : freeLessons){
                if(welfareActivity.freeTryUsed)
                    lesson.setUserFreeTryNumber(true);
                else
                    lesson.setUserFreeTryNumber(false);
            }
            freeLiveAdapter.setLessons(freeLessons);
        }


        //刷新全部直播数目
        welfareActivity.liveTabView.setAllLiveTabNumber(allLives);

        // Runs after the lists are in place, so a pending subscribe action from a login round trip
        // acts on loaded data.
        handleLoginBack();
    }

    /**
     * Resets the adapters' state helpers before reloading. It expects initView to have run,
     * because it sets RecyclerView visibility directly.
     */
    private void refreshLessons(){
        if(freeLiveAdapter != null) freeLiveAdapter.initViewModel();
        if(folderAdapter != null) folderAdapter.initStateResolver();

        // Tab 0 shows only the free list and hides the other two views. Other tabs let loadLessons
        // choose between the flat and grouped views.
        if(tabIndex == 0){
            freeLiveRecyclerView.setVisibility(View.VISIBLE);
            notFolderRecyclerView.setVisibility(View.GONE);
            folderRecyclerView.setVisibility(View.GONE);

            loadFreeLessons();
        }
        else
            loadLessons();
    }

    /**
     * A size of 0 here makes YQLiveTabView hide the free tab.
     */
    private void loadFreeLessons(){
        if(courseQuery != null){
            freeLessons = courseQuery.getFreeLiveTabList();
            freeLiveAdapter.setLessons(freeLessons);

            welfareActivity.liveTabView.setFreeLiveTabNumber(freeLessons.size());
        }

    }


    /**
     * Only the index and exam test type travel in the arguments. The course query itself is read
     * from AppState in onCreate.
     */
    public static Fragment newInstance(int index, String examTestType) {
        Fragment fragment = new YQLiveCourseTabFragment();

        Bundle args = new Bundle();
        args.putInt(INDEX_KEY, index);
        args.putString(EXAM_TEST_TYPE_KEY, examTestType);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When the whole course is subscribed, per-lesson reminders can't be cancelled, so only a
     * toast is shown. Otherwise a subscribed lesson is sent state 0 and its push tag is removed
     * straight away. An unsubscribed lesson first needs push permission, and state 1 plus the tag
     * are sent only from onNotificationEnabled. onChoice does nothing, so refusing leaves the
     * lesson as it was.
     */
    private void toggleRemind(YQLesson lesson){
        if(courseQuery.getCourseData().isSubscribe()){
            welfareActivity.showToast(context.getResources().getString(R.string.subscribe_course_can_not_cancel_remind));
        }
        else{
            clickedLesson = lesson;
            // A one-element array is used so the anonymous callback can write the state.
            final int[] state = new int[1];
            final JSONArray reminderTags = new JSONArray();
            // The tag is built from the lesson id, e.g. id 42 gives "lesson_reminder_42".
            reminderTags.put("lesson_reminder_" + lesson.getId());


            if (lesson.isSubscribe()) {
                state[0] = 0;
                requestSubscribe(state[0], lesson);
                PushTagManager.getInstance().removeTags(reminderTags);
            } else {
                PermissionManager.getInstance().requestPushNotification(activity, new PermissionManager.PushCallback() {
                    @Override
                    public void onNotificationEnabled() {
                        state[0] = 1;
                        requestSubscribe(state[0], lesson);
                        PushTagManager.getInstance().addTags(reminderTags);

                    }

                    @Override
                    public void onChoice(int which) {


                    }
                });
            }
        }

    }


    /**
     * Logs the tracking event, then sends state s (1 on, 0 off) to the repository. On success it
     * branches on lesson.isSubscribe() as read when the callback runs, updates the host activity,
     * and notifies the adapter in use: freeLiveAdapter for tab 0 or flat mode, folderAdapter
     * otherwise.
     */
    private void requestSubscribe(int s, YQLesson lesson) {
        trackSubscribe(s, lesson.getId());
        Injection.provideActivityRepository().getActivitySubscribe(courseQuery, lesson, s, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                if(welfareActivity == null)return;
                //成功再更改UI
                RxBus.getInstance().post("CURRICULUM_UPDATE");

                if (lesson.isSubscribe()) {
                    ((YQWelfareLessonActivity) context).showToast(context.getResources().getString(R.string.single_lesson_remind));

                    welfareActivity.remindPending = false;
                    welfareActivity.refreshPayState();

                    //更改提醒的值
                    welfareActivity.refreshLiveTab(tabIndex, lesson.getId(), true);

                    // The preference holds comma-joined course ids, and the guide is shown once
                    // per course. Stored ",12,30" with course 30: ",12,30," contains ",30,", so
                    // nothing happens. With course 7 it becomes ",12,30,7" and the guide is shown;
                    // from "" the first id gives ",7".
                    String courseId = UserPreferences.getInstance().getString2("LIVE_PREFERENCE_COURSE_ID", "");
                    String currentCourseId = String.valueOf(courseQuery.getCourseData().getId());

                    if(!(courseId + ",").contains("," + currentCourseId + ",")){
                        courseId = courseId + "," + currentCourseId;
                        UserPreferences.getInstance().putString("LIVE_PREFERENCE_COURSE_ID", courseId);

                        if(welfareActivity != null){
                            welfareActivity.showSubscribeGuide(lesson.getId());
                        }
                    }
                }
                else{
                    welfareActivity.showToast(context.getResources().getString(R.string.cancle_single_lesson_remind));

                    //更改提醒的值
                    welfareActivity.refreshLiveTab(tabIndex, lesson.getId(), false);
                }


                if(welfareActivity != null) welfareActivity.refreshLessonViews();

                if(tabIndex == 0 || !folderMode){
                    freeLiveAdapter.notifyDataSetChanged();
                }
                else{
                    folderAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(ApiException exception) {
                // Only a toast: no lesson, adapter or push-tag state is changed on failure.
                welfareActivity.showToast(exception.getMessage());
            }
        });
    }

    /**
     * Passes record type 3 from tab 0 and 5 from any other tab to selectLesson.
     */
    private void jumpToLesson(int lessonId){
        int recordType;
        if(tabIndex == 0)
            recordType = 3;
        else
            recordType = 5;

        welfareActivity.selectLesson(lessonId, recordType);
    }


    /**
     * Consumes the login-back bean held by EventBusHelper. It is cleared before acting so it runs
     * once, but only when the activity, bean and query are all present.
     */
    private void handleLoginBack(){
        YQLoginBackBean.WelfareLessonBean param = EventBusHelper.getInstance().getWelfareLessonBean();
        if(welfareActivity == null || param == null || courseQuery == null) return;

        EventBusHelper.getInstance().setWelfareLessonBean(null);

        YQLoginBackBean bean = param.getLoginBackBean();
        if(bean == null) return;

        int backType = bean.getBackType();
        // For this back type, an already subscribed course gets a toast instead of a second
        // subscribe.
        if(backType == 41){
            //直播课订阅
            if(courseQuery.getCourseData().isSubscribe()){
                showLocalToastById(R.string.subscribe);
                return;
            }

            welfareActivity.onSubscribeClick();
        }

    }

    /**
     * Adds the subscribe state, course id, lesson id, login flag and the KEY_AB_TEST_VISITOR
     * preference (0 if unset) to the page params, then logs event 6003.
     */
    private void trackSubscribe(int isSubscribe, int lessonId){
        Map<String, String> params = getPageParams();

        params.put("is_subscribe", String.valueOf(isSubscribe));
        params.put("course_id", String.valueOf(courseQuery.getCourseData().getId()));
        params.put("lesson_id", String.valueOf(lessonId));
        params.put("is_visitor", isLoggedIn ? "1" : "0");
        params.put("test_mode", String.valueOf(PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0)));

        ActiveLogHelper.logWithParams(6003, params);
    }



    /**
     * Needs tabIndex and examTestType from onCreate, because both adapters take them here.
     * freeLiveAdapter is shared by the free and non-folder RecyclerViews, and each view gets its
     * own LinearLayoutManager because one manager can serve only one RecyclerView.
     */
    private void initView() {
        configRepository = Injection.provideConfigRepository();

        freeLiveRecyclerView = rootView.findViewById(R.id.free_live_recycler_view);

        folderRecyclerView = rootView.findViewById(R.id.yes_folder_recycler_view);
        notFolderRecyclerView = rootView.findViewById(R.id.not_folder_recycler_view);

        //初始化无文件夹模式RecyclerView
        LinearLayoutManager freeLayoutManager = new LinearLayoutManager(welfareActivity);
        freeLiveRecyclerView.setLayoutManager(freeLayoutManager);
        freeLiveAdapter = new YQFreeLiveTabAdapter2(welfareActivity);
        freeLiveAdapter.setMode(tabIndex);
        freeLiveAdapter.setItemClickListener(this);
        freeLiveAdapter.setReserveListener(this);
        freeLiveAdapter.setTypeFilter(examTestType);
        freeLiveRecyclerView.setAdapter(freeLiveAdapter);

        LinearLayoutManager notFolderLinearLayoutManager = new LinearLayoutManager(welfareActivity);
        notFolderRecyclerView.setLayoutManager(notFolderLinearLayoutManager);
        notFolderRecyclerView.setAdapter(freeLiveAdapter);

        //初始化可能开启文件夹模式RecyclerView
        linearLayoutManager = new LinearLayoutManager(welfareActivity);
        folderRecyclerView.setLayoutManager(linearLayoutManager);
        folderRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        folderAdapter = new YQCurriculumLiveTabAdapter(welfareActivity, examTestType);
        folderAdapter.setListener(this);
        folderRecyclerView.setAdapter(folderAdapter);

        folderRecyclerView.setOnPinnedHeaderClickListener(new PinnedHeaderRecyclerView.OnPinnedHeaderClickListener() {
            @Override
            public void onPinnedHeaderClick(int position) {
                //处理一级元素的点击事件

                folderAdapter.toggleGroupAt(position);
                // After toggling, the group's header is scrolled to the top with offset 0.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);

            }
        });


    }



    /*********************************
     * 供外部调用的接口
     *********************************/

    public void setCourseQuery(YQTogetherCourseQuery courseQuery) {
        // Replaces the query and reloads at once, so the view must already be created.
        this.courseQuery = courseQuery;
        refreshLessons();
    }

    /**
     * Acts only on tab 1. In folder mode it marks the first matching child in each group as
     * bought. Otherwise it marks the first match in freeLessons. Tab 0 is ignored.
     */
    public void markLessonBought(YQLesson lesson){
        if(tabIndex == 1 && folderMode){
            if(folderList.isEmpty()) return;

            int groupSize = folderList.size();
            for(int i = 0; i < groupSize; i++){
                List<YQLesson> children = folderList.get(i).getChildren();
                for(YQLesson l : children){
                    if(lesson.getId() == l.getId()){
                        l.setBought(true); 	
                        break;
                    }
                }

            }

            folderAdapter.notifyDataSetChanged();
        }
        else if(tabIndex == 1 && !freeLessons.isEmpty()) {
            for(YQLesson l : freeLessons){
                if(lesson.getId() == l.getId()){
                    l.setBought(true);
                    break;
                }
            }

            freeLiveAdapter.notifyDataSetChanged();
        }
    }

    public void updateCourseSubscribe(boolean isSubscribe){
        // The course flag is set even when the lesson lists turn out to be empty.
        courseQuery.getCourseData().setSubscribe(isSubscribe);
        if(tabIndex == 0 || !folderMode){
            if(freeLessons.isEmpty()) return;

            for(YQLesson l : freeLessons){
                l.setSubscribe(isSubscribe);
            }

            freeLiveAdapter.notifyDataSetChanged();
        }
        else {
            if(folderList.isEmpty()) return;

            int groupSize = folderList.size();
            for(int i = 0; i < groupSize; i++){
                List<YQLesson> children = folderList.get(i).getChildren();
                for(YQLesson l : children){
                    l.setSubscribe(isSubscribe);
                }

            }

            folderAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onSubscribeClick(int groupPosition, int childPosition, boolean isSubscribed) {

        if (!NetworkUtils.isConnected()) {
            welfareActivity.showNoNetworkToast();
            return;
        }

        if(groupPosition < 0 || childPosition < 0)return;

        if(groupPosition >= folderList.size())return;
        ExpandGroup<YQLesson, YQLesson> group = folderList.get(groupPosition);
        if(childPosition >= group.getChildren().size())return;

        YQLesson lesson = group.getChildren().get(childPosition);

        if(isSubscribed){
            toggleRemind(lesson);
        }
        else{
            jumpToLesson(lesson.getId());
        }
    }


    /**
     * The tabIndex argument shadows the field. Groups are updated only when the argument is 0 and
     * this fragment is in folder mode; every other case searches freeLessons for the first
     * matching id.
     */
    public void updateLessonSubscribe(int tabIndex, int lessonId, boolean isSubscribe){
        if(tabIndex == 0 && folderMode){
            //每日直播的文件夹模式
            if(folderList.isEmpty()) return;

            int groupSize = folderList.size();
            for(int i = 0; i < groupSize; i++){
                List<YQLesson> children = folderList.get(i).getChildren();
                for(YQLesson l : children){
                    if(lessonId == l.getId()){
                        l.setSubscribe(isSubscribe); 	
                        break;
                    }
                }

            }

            folderAdapter.notifyDataSetChanged();
        }
        else {
            if(freeLessons.isEmpty()) return;

            for(YQLesson l : freeLessons){
                if(lessonId == l.getId()){
                    l.setSubscribe(isSubscribe);
                    break;
                }
            }

            freeLiveAdapter.notifyDataSetChanged();
        }
    }

    /********************************************
     * YQFreeLiveTabAdapter2.ItemClickListener
     ********************************************/
    @Override
    public void onItemClick(int position) {
        if (!NetworkUtils.isConnected()) {
            welfareActivity.showNoNetworkToast();
            return;
        }

        // The position is used directly as an index, so it must match freeLiveAdapter's current
        // data.
        YQLesson lesson = freeLessons.get(position);

        jumpToLesson(lesson.getId());
    }

    /********************************************
     * YQFreeLiveTabAdapter2.ReserveClickListener
     ********************************************/
    @Override
    public void onReserveClick(int position, boolean isSubscribed) {

        if (!NetworkUtils.isConnected()) {
            welfareActivity.showNoNetworkToast();
            return;
        }

        // Unlike onItemClick, the position is range-checked against freeLessons before use.
        if(position < 0)return;

        if(position >= freeLessons.size())return;

        YQLesson lesson = freeLessons.get(position);
        if(isSubscribed){
            toggleRemind(lesson);
        }
        else{
            jumpToLesson(lesson.getId());
        }


    }


    /*******************************************
     *              Fragment基本方法
     *******************************************/



    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach. A host that isn't YQWelfareLessonActivity throws
        // ClassCastException here.
        welfareActivity = (YQWelfareLessonActivity) context;

        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tabIndex = getArguments().getInt(INDEX_KEY);
            // The query is read only when arguments exist, which newInstance always provides.
            this.courseQuery = AppState.getInstance().getTogetherCourseQuery();
            this.examTestType = getArguments().getString(EXAM_TEST_TYPE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_live_course, container, false);

        // Order matters: the adapters created in initView must exist before refreshLessons fills
        // them.
        initView();
        refreshLessons();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds both lists so lesson changes made while the fragment was paused are shown.
        if(freeLiveAdapter != null) freeLiveAdapter.notifyDataSetChanged();
        if(folderAdapter != null) folderAdapter.notifyDataSetChanged();
    }


    @Override
    public void onLessonClick(int firstLevelPosition, int secondLevelPosition) {
        // Indexes folderList directly, with no network or range check.
        ExpandGroup<YQLesson, YQLesson> group = folderList.get(firstLevelPosition);
        YQLesson lesson = group.getChildren().get(secondLevelPosition);

        jumpToLesson(lesson.getId());
    }

}
