/*
 * Shows a course's lessons inside YQLessonListActivity and starts playback when the user picks
 * one. onCreateView reads the course query from the activity's YQLessonListViewModel. It then
 * builds either a grouped ExpandableListView (folder mode) or a flat RecyclerView, plus optional
 * All/Live/Replay tabs or a horizontal folder-group strip. A lesson click goes through
 * LessonAccessChecker and SdkInitializer, then either a LocalCacheDb room lookup or a network
 * classroom request, and ends in startVideoActivity, which opens the player for request code 22.
 * Player and form results come back in onActivityResult, which marks lessons finished, learning or
 * commented and saves them through CourseDao, while an RxBus subscription kept between onViewReady
 * and onPreDestroy writes playback positions into the course progress. The checked tab and
 * folder-group position are saved per course in onStop and read back during setup.
 */
package com.zalravia.lessonlist.lessonlist.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.play.view.LessonProvider;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.AnimationPlayer;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.PrivacyDialogHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.viewmodel.LessonAccessChecker;
import com.zalravia.base.viewmodel.LessonIntentBuilder;
import com.zalravia.base.viewmodel.YQLessonsDataModel;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.coursedetails.adapter.YQCurriculumTabListAdapter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lessonlist.lessonlist.adapter.YQLessonListAdapter;
import com.zalravia.lessonlist.lessonlist.adapter.YQLessonListLiveReplayAdapter;
import com.zalravia.lessonlist.lessonlist.adapter.LessonListAdapter;
import com.zalravia.lessonlist.lessonlist.viewmodel.YQLessonListViewModel;
import com.zalravia.lessonlist.lessonlist.viewmodel.LessonDownloadTracker;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQLessonProgressUpdateBean;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQClassroomsStatsBean;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseUserData;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonFolderGroup;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQUserData;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Implements four listener interfaces so the fragment itself receives child clicks from the folder
 * list, item clicks from the flat, live and replay adapters, and clicks from the header and
 * empty-state views, and answers getContentView with whichever list is currently shown.
 */
public class YQLessonFragment extends YQBaseFragment
        implements ExpandableListView.OnChildClickListener, ChildScrollHelper.ContentViewProvider, YQRecyclerViewAdapter.OnItemClickListener<YQLesson>, View.OnClickListener {

    /**
     * Tab positions, not view ids: onStop stores one of them per course through
     * CourseDao.saveLastWatchTab and initTagViews maps it back to a radio button id, while
     * onTagChecked works with the radio ids directly.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_LIVE = 1;
    private static final int TAB_REPLAY = 2;

    /**
     * Lessons of each folder group keyed by group id, copied from the course in
     * refreshFolderGroups; selectFolderGroup reads the group rows from here and the matching child
     * lists from folderChildGroupsMap under the same key, so both maps must come from the same
     * course.
     */
    private Map<Integer, ArrayList<YQLesson>> folderLessonsMap;
    private Map<Integer, ArrayList<ArrayList<YQLesson>>> folderChildGroupsMap;
    /**
     * Tab entries for the horizontal folder-group strip; stays null until refreshFolderGroups gets
     * past all its checks, and selectFolderGroup returns early while it is null or empty.
     */
    private List<YQLessonFolderGroup> folderGroups;

    private View rootView;
    /**
     * The flat, replay and live lists, together with folderExpandableListView, share one area;
     * onTagChecked keeps exactly one of them visible.
     */
    private YQBaseRecyclerView lessonListView;
    private YQBaseRecyclerView replayListView;
    private YQBaseRecyclerView liveListView;

    /**
     * Course query taken from the activity's view model in onCreateView and replaced by a fresh
     * CourseDao read for request code 52. Almost every method dereferences it, so the views are
     * only built when it is non-null.
     */
    private YQMyCourseQuery course;
    private LessonAccessChecker accessChecker;
    private LessonIntentBuilder videoIntentFactory;

    /**
     * Decided once in onCreateView from the data model. In folder mode only folderListAdapter and
     * folderExpandableListView are created, otherwise only lessonListAdapter and lessonListView,
     * so code touching either pair must branch on this flag or null-check the adapter.
     */
    private boolean folderMode;
    private YQLessonsDataModel lessonsDataModel;
    /**
     * Created only when the course has no folder groups; replayAdapter additionally needs
     * non-empty replay data. Both can stay null, which is why every notify call on them is
     * guarded.
     */
    private YQLessonListLiveReplayAdapter liveAdapter;
    private YQLessonListLiveReplayAdapter replayAdapter;
    private TextView seeTeacherInfo;
    private RadioGroup tagRadioGroup;
    private RadioButton allLessonsTab;
    private RadioButton liveTab;
    private RadioButton replayTab;
    private YQVIPStatusModel vipStatusModel;
    private ImageView subscribeImage;
    /**
     * Passed to the player as its autoplay flag; both list click handlers set it to true before
     * playing.
     */
    private boolean autoPlayEnabled = true;
    private RecyclerView folderGroupRecyclerView;
    private ImageView guideImage;

    /**
     * Offline-course user record from the offline info request or from a request-code-15 result;
     * it is handed on again when the user opens the info page, and may be null.
     */
    private YQCourseUserOfflineInfoModel.GroundUser groundUser;
    /**
     * Set once loadCourseUserData succeeds; updateReserveView, updateEmptyView and the reservation
     * page use it to tell whether the user has already submitted reservation info.
     */
    private YQUserData userData;
    /**
     * Two alternative offline-course banners, one inviting the user to fill in info and one to
     * modify it; each branch that touches them shows one and hides the other.
     */
    private View subscribeView, alterSubscribeView;
    private TextView writeSubscribeText,alterSubscribeText;
    private View emptyView;
    private View emptyBackground;
    private TextView textSubscribe, attentionTextSubscribe;
    /**
     * Copied from the course user data response and sent to the reservation page as
     * INTENT_DESIGNATE_TEACHER_NUM; remains 0 until that request succeeds.
     */
    private int designateTeacherStudentNum;
    /**
     * Host activity cast in onAttach; fields such as detailLayout, pageTitle, courseId and fromVip
     * are read from it directly.
     */
    private YQLessonListActivity activity;

    /**
     * Reservation and teacher widgets bound in initViews; updateReserveView and updateEmptyView
     * switch their visibility and texts.
     */
    public LinearLayout reserveInfoLayout;
    public RelativeLayout normalReserveInfoLayout;
    public RelativeLayout timeReserveInfoLayout;
    public RelativeLayout teacherInfoLayout;
    public TextView reserveTitle,reserveText,reserveTime,reserveChange,reserveSubmit;
    public TextView teacherHasButton;
    private YQLessonListAdapter lessonListAdapter;
    private LessonListAdapter folderListAdapter;
    /**
     * Built in refreshFolderGroups over folderGroups; selectFolderGroup notifies it after changing
     * which group is selected.
     */
    private YQCurriculumTabListAdapter folderTabAdapter;

    /**
     * RxBus subscription created in onViewReady and disposed through DisposableManager in
     * onPreDestroy.
     */
    private Disposable progressSubscription;
    private ExpandableListView folderExpandableListView;

    /**
     * Lesson picked by the last click or by setCurrentLesson; playLesson, openVideoRoom,
     * startVideoActivity's caller and the request-code-52 branch all read it, so it must be set
     * before playback starts.
     */
    private YQLesson currentLesson;
    /**
     * Classroom for currentLesson, either returned by the network in enterLessonRoom or read from
     * LocalCacheDb for downloaded lessons; openVideoRoom and startVideoActivity both read it.
     */
    private YQRoom room;
    private View lessonTagsView;

    /**
     * Resolves a theme attribute to a color resource so the selected label follows the active
     * theme, makes it bold and draws the underline shape below it; unselectTabStyle does the same
     * with the muted color, normal weight and the transparent shape.
     */
    private void selectTabStyle(RadioButton radioButton) {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        radioButton.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
        radioButton.setTypeface(null, Typeface.BOLD);
        radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_radius_2dp_17dcb6_44b6fe_width_14dp_height_3dp);
    }

    private void unselectTabStyle(RadioButton radioButton) {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);
        radioButton.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
        radioButton.setTypeface(null, Typeface.NORMAL);
        radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_radius_2dp_transparent_width_14dp_height_3dp);
    }

    /**
     * Scans every child of every group in the folder adapter for the lesson id and sets one flag
     * by priority: commented, else learning, else finished. Example: isComment false and isStudy
     * true marks the lesson as learning only. Each match is refreshed, saved through CourseDao
     * under the current course id, and the live and replay lists are refreshed as well.
     */
    private void updateLessonInFolderList(int id, boolean isComment, boolean isStudy) {
        if (folderListAdapter == null) {
            return;
        }
        // The break only leaves the inner child loop, so scanning goes on through later groups and
        // a lesson listed in several groups is updated in each of them.
        for (int groupPosition = 0; groupPosition < folderListAdapter.getGroupCount(); groupPosition++) {
            for (int childPosition = 0; childPosition < folderListAdapter.getChildrenCount(groupPosition); childPosition++) {
                if (id == ((YQLesson) folderListAdapter.getChild(groupPosition, childPosition)).getId()) {
                    if (isComment) {
                        ((YQLesson) folderListAdapter.getChild(groupPosition, childPosition)).setCommented(true);
                    } else if (isStudy) {
                        ((YQLesson) folderListAdapter.getChild(groupPosition, childPosition)).setLearning(true);
                    } else {
                        ((YQLesson) folderListAdapter.getChild(groupPosition, childPosition)).setFinished(true);
                    }
                    folderListAdapter.notifyDataSetChanged();
                    CourseDao.getInstance().saveLesson((YQLesson) folderListAdapter.getChild(groupPosition, childPosition), course.getCourseId());
                    if (liveAdapter != null) {
                        liveAdapter.notifyDataSetChanged();
                    }

                    if (replayAdapter != null) {
                        replayAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Flat-list counterpart of updateLessonInFolderList with the same flag priority. It stops at
     * the first item whose id matches, refreshes only that row, saves it through CourseDao and
     * returns. Callers pass 0 when the result intent has no lesson id, which matches only a lesson
     * whose id is 0.
     */
    private void updateLessonInList(int id, boolean isComment, boolean isStudy) {
        if (lessonListAdapter == null) {
            return;
        }
        for (int i = 0; i < lessonListAdapter.getItems().size(); i++) {
            if (id == lessonListAdapter.getItem(i).getId()) {
                if (isComment) {
                    lessonListAdapter.getItem(i).setCommented(true);
                } else if (isStudy) {
                    lessonListAdapter.getItem(i).setLearning(true);
                } else {
                    lessonListAdapter.getItem(i).setFinished(true);
                }
                lessonListAdapter.notifyItemChanged(i);
                CourseDao.getInstance().saveLesson(lessonListAdapter.getItem(i), course.getCourseId());
                if (liveAdapter != null) {
                    liveAdapter.notifyDataSetChanged();
                }

                if (replayAdapter != null) {
                    replayAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * Binds the header, reservation, teacher and empty-state views, then builds exactly one lesson
     * list according to folderMode. It reads rootView, course, lessonsDataModel, context and
     * activity, so onCreateView must have set all of them before calling it.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyBackground = rootView.findViewById(R.id.empty_bg);
        subscribeView = rootView.findViewById(R.id.subscribe_view);
        alterSubscribeView = rootView.findViewById(R.id.alter_subscribe_view);
        writeSubscribeText = rootView.findViewById(R.id.write_subscribe);
        alterSubscribeText = (TextView) rootView.findViewById(R.id.alter_subscribe);
        textSubscribe = rootView.findViewById(R.id.text_subscribe);
        attentionTextSubscribe = (TextView) rootView.findViewById(R.id.attention_text_subscribe);
        TextView seeTeacher = rootView.findViewById(R.id.see_teacher);
        reserveInfoLayout = rootView.findViewById(R.id.ll_course_reserve_info);
        reserveInfoLayout.setOnClickListener(this);
        normalReserveInfoLayout = rootView.findViewById(R.id.rl_course_normal_reserve_info);
        timeReserveInfoLayout = rootView.findViewById(R.id.rl_course_time_reserve_info);
        reserveTitle = rootView.findViewById(R.id.reserve_title);
        reserveTime = rootView.findViewById(R.id.reserve_time);
        teacherInfoLayout = rootView.findViewById(R.id.rl_course_teacher_info);
        teacherHasButton = rootView.findViewById(R.id.teacher_has_button);
        reserveText = rootView.findViewById(R.id.reserve_text);
        reserveChange = rootView.findViewById(R.id.reserve_change);
        teacherInfoLayout.setOnClickListener(this);
        reserveSubmit = rootView.findViewById(R.id.reserve_submit);
        seeTeacherInfo = rootView.findViewById(R.id.see_teacher_info);
        guideImage = rootView.findViewById(R.id.guide);
        lessonTagsView = rootView.findViewById(R.id.ll_lesson_tags);
        seeTeacherInfo.setOnClickListener(this);
        seeTeacher.setOnClickListener(this);
        writeSubscribeText.setOnClickListener(this);
        alterSubscribeText.setOnClickListener(this);
        // The empty-state image is a theme attribute resolved to a drawable resource, so it
        // follows the active theme like the tab colors.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.no_course_list_empty, typedValue, true);
        TextView emptyText = emptyView.findViewById(R.id.text);
        emptyText.setText(R.string.course_no_record);
        TextView emptyTextTip = emptyView.findViewById(R.id.see_course_details);
        emptyTextTip.setOnClickListener(this);
        ((ImageView) emptyView.findViewById(R.id.empty_img)).setImageDrawable(ContextCompat.getDrawable(context, typedValue.resourceId));
        folderGroupRecyclerView = rootView.findViewById(R.id.lesson_folder_group);

        // Folder mode: hides the flat list and feeds the expandable list with group rows and their
        // child lists from the data model; setTopCount tells the adapter how many header lessons
        // come before the groups.
        if (folderMode) {
            folderExpandableListView = rootView.findViewById(R.id.lesson_list_folder);
            rootView.findViewById(R.id.lesson_list).setVisibility(View.GONE);
            folderExpandableListView.setVisibility(View.VISIBLE);
            folderListAdapter = new LessonListAdapter(activity, course);
            ArrayList<YQLesson> lessonsWithEmpty = lessonsDataModel.getFolderLessons(true);
            folderListAdapter.setGroupList(lessonsWithEmpty);
            folderListAdapter.setChildList(lessonsDataModel.getFolderChildLessons(true));
            // Progress may be missing; the adapter then gets no progress list at all.
            if (course.getProgress() != null) {
                folderListAdapter.setProgressList(course.getProgress().getLessonsData());
            }
            folderListAdapter.setTopCount(lessonsDataModel.getHeaderLessons().size());
            folderExpandableListView.setAdapter(folderListAdapter);
            folderExpandableListView.setOnChildClickListener(this);
            // A single group is expanded at once. With more groups the animated guide plays until
            // the user has expanded any group, which stores the preference in
            // onFolderGroupExpanded; an empty list shows neither.
            if (lessonsWithEmpty != null) {
                if (lessonsWithEmpty.size() == 1) {
                    folderExpandableListView.expandGroup(0);
                } else {
                    if (!PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_SHOW_LESSON_GUIDE", false) && !lessonsWithEmpty.isEmpty()) {
                        guideImage.setVisibility(View.VISIBLE);
                        AnimationPlayer.getInstance().play(guideImage, R.drawable.anim_lesson_guide);
                    }
                }
            }
            // Any later expansion hides the guide and records that it was seen.
            folderExpandableListView.setOnGroupExpandListener(groupPosition -> onFolderGroupExpanded(groupPosition));
        } else {
            // Flat mode: the adapter gets edit mode, the click listener, the lessons, optional
            // progress and the last-watched lesson, and setHeaderCount tells it how many header
            // lessons come first.
            lessonListAdapter = new YQLessonListAdapter(activity, course);
            lessonListAdapter.setEditMode(true);
            lessonListAdapter.setItemClickListener(this);
            lessonListAdapter.setItems(lessonsDataModel.getLessons(true));
            if (course.getProgress() != null) {
                lessonListAdapter.setLessonProgressList(course.getProgress().getLessonsData());
            }
            lessonListAdapter.loadLastWatchLesson();
            lessonListAdapter.setHeaderCount(lessonsDataModel.getHeaderLessons().size());
            lessonListView = rootView.findViewById(R.id.lesson_list);
            lessonListView.setVisibility(View.VISIBLE);
            lessonListView.setLayoutManager(new LinearLayoutManager(activity));
            lessonListView.setItemAnimator(new DefaultItemAnimator());
            lessonListView.setAdapter(lessonListAdapter);
        }
    }

    /**
     * Requests the classroom for a lesson from the lesson repository and opens the player with it.
     * For VIP courses the vid from getUserValidMaxEndTimeVipBeanInCourseVips is sent, or 0 when
     * there is none or the course is not VIP. Without a network connection it shows the no-network
     * toast and clears loading instead.
     */
    private void enterLessonRoom(YQLesson lesson) {
        if (NetworkUtils.isConnected()) {
            showProgressBar();
            int vipId = 0;
            if (course.getCourseData().isVip()) {
                YQVIPStatusModel.VIPBean vipBean = course.getUserValidMaxEndTimeVipBeanInCourseVips();
                if (vipBean != null) {
                    vipId = vipBean.getVid();
                }
            }
            // The loading indicator shown above stays up on success until openVideoRoom dismisses
            // it.
            Injection.provideLessonRepository().getCourseClassroom(course.getCourseId(), lesson, vipId, new YQICourseCallback<YQRoom>() {
                @Override
                public void onSuccess(YQRoom data) {
                    // room is assigned before the null check so openVideoRoom and
                    // startVideoActivity read this classroom; a null result only ends the loading
                    // state.
                    room = data;
                    if (data != null) {
                        //if is live, open live video view, if not, open replay
                        openVideoRoom(data.isLive(), false);
                    } else {
                        dismissLoading();
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    handleRequestError(exception);
                }
            });
        } else {
            activity.showNoNetworkToast();
            dismissLoading();
        }
    }

    /**
     * Sends the reminder request with operation 1 to subscribe or 0 to cancel, as
     * toggleCourseReminder passes them. On success the subscribe icon and toast follow the
     * subscribe argument; on failure only loading is cleared, so the icon keeps its previous
     * state.
     */
    private void subscribeActivity(int operation, boolean subscribe) {
        showProgressBar();
        Injection.provideActivityRepository().getActivitySubscribe(course, null, operation, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                dismissLoading();
                TypedValue typedValue = new TypedValue();
                if (subscribe) {
                    activity.getTheme().resolveAttribute(R.attr.ic_lesson_list_subscribed, typedValue, true);
                    showLocalToastById(R.string.lesson_list_subscribe_success);
                } else {
                    activity.getTheme().resolveAttribute(R.attr.ic_lesson_list_unsubscribed, typedValue, true);
                    showLocalToastById(R.string.lesson_list_subscribe_cancel);
                }
                subscribeImage.setImageResource(typedValue.resourceId);
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * Builds the All/Live/Replay tab bar only for courses without folder groups; otherwise the
     * tabs and tag row are hidden. In the tab case the live list is always created, the replay
     * list only when replay data exists, and the saved tab is restored by checking a radio button.
     */
    private void initTagViews() {
        subscribeImage = rootView.findViewById(R.id.iv_subscribe);
        tagRadioGroup = rootView.findViewById(R.id.rg_lesson_tag);
        allLessonsTab = rootView.findViewById(R.id.rb_all_lessons);
        liveTab = rootView.findViewById(R.id.rb_live);
        replayTab = rootView.findViewById(R.id.rb_replay);
        liveListView = rootView.findViewById(R.id.lesson_list_live);
        replayListView = rootView.findViewById(R.id.lesson_list_replay);
        boolean folderGroup = lessonsDataModel.hasFolderGroup(true);
        boolean hasReplay = false;
        if (!folderGroup) {
            lessonTagsView.setVisibility(View.VISIBLE);
            // The saved tab is read here but applied only after the check listener is installed,
            // so restoring it runs onTagChecked exactly like a user tap.
            int lastTab = CourseDao.getInstance().getLastWatchTab(course.getCourseId());
            subscribeImage.setOnClickListener(this);
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(course.isSubscribe() ? R.attr.ic_lesson_list_subscribed : R.attr.ic_lesson_list_unsubscribed, typedValue, true);
            subscribeImage.setImageResource(typedValue.resourceId);
            tagRadioGroup.setVisibility(View.VISIBLE);
            liveTab.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.divider_line3).setVisibility(View.VISIBLE);
            liveAdapter = new YQLessonListLiveReplayAdapter(activity, course);
            liveAdapter.setSelectMode(true);
            liveAdapter.setItemClickListener(this);
            liveAdapter.setItems(lessonsDataModel.getLiveLessons(true));
            if (course.getProgress() != null) {
                liveAdapter.setProgressList(course.getProgress().getLessonsData());
            }
            liveAdapter.loadLastWatchLessonId();
            liveAdapter.setTopCount(lessonsDataModel.getLiveHeaderLessons().size());
            liveListView.setLayoutManager(new LinearLayoutManager(activity));
            liveListView.setItemAnimator(new DefaultItemAnimator());
            liveListView.setAdapter(liveAdapter);
            // With no replay data replayAdapter stays null and the Replay tab is hidden;
            // onTagChecked and the update methods guard against that null.
            if (!lessonsDataModel.isReplayEmpty()) {
                hasReplay = true;
                replayTab.setVisibility(View.VISIBLE);
                replayAdapter = new YQLessonListLiveReplayAdapter(activity, course);
                replayAdapter.setSelectMode(true);
                replayAdapter.setItemClickListener(this);
                replayAdapter.setItems(lessonsDataModel.getReplayLessons());
                if (course.getProgress() != null) {
                    replayAdapter.setProgressList(course.getProgress().getLessonsData());
                }
                replayAdapter.loadLastWatchLessonId();
                replayListView.setLayoutManager(new LinearLayoutManager(activity));
                replayListView.setItemAnimator(new DefaultItemAnimator());
                replayListView.setAdapter(replayAdapter);
            } else {
                replayTab.setVisibility(View.GONE);
            }
            tagRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onTagChecked(group, checkedId));

            // With replays each saved tab restores itself; without replays a saved Replay tab
            // falls back to Live. TAB_ALL or any unknown value selects All. Example: saved value 2
            // with no replay data checks rb_live.
            if (hasReplay) {
                if (lastTab == TAB_LIVE) {
                    tagRadioGroup.check(R.id.rb_live);
                } else if (lastTab == TAB_REPLAY) {
                    tagRadioGroup.check(R.id.rb_replay);
                } else {
                    tagRadioGroup.check(R.id.rb_all_lessons);
                }
            } else {
                if (lastTab == TAB_LIVE || lastTab == TAB_REPLAY) {
                    tagRadioGroup.check(R.id.rb_live);
                } else {
                    tagRadioGroup.check(R.id.rb_all_lessons);
                }
            }
        } else {
            // With folder groups no tab is checked here; refreshFolderGroups may show the tag row
            // again to hold the group strip.
            tagRadioGroup.setVisibility(View.GONE);
            lessonTagsView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the reservation banner for reserve states 1, 3 and 5, hides it for 0, 2 and 4, and
     * leaves it untouched for any other value. State 1 uses the normal layout, states 3 and 5 the
     * timed layout with the reserve time. When userData exists the text says the info was already
     * submitted.
     */
    private void updateReserveView() {
        if (null == course) {
            return;
        }
        switch (course.getReserveState()) {
            case 0:
                reserveInfoLayout.setVisibility(View.GONE);
                break;
            case 1:
                reserveInfoLayout.setVisibility(View.VISIBLE);
                // Only when user data is loaded is the text replaced and the change link shown;
                // otherwise both are left as they are.
                if (null != userData) {
                    reserveText.setText(R.string.has_commit_your_info);
                    reserveChange.setVisibility(View.VISIBLE);
                }
                normalReserveInfoLayout.setVisibility(View.VISIBLE);
                timeReserveInfoLayout.setVisibility(View.GONE);
                break;
            case 2:
                reserveInfoLayout.setVisibility(View.GONE);
                break;
            case 3:
                reserveInfoLayout.setVisibility(View.VISIBLE);
                normalReserveInfoLayout.setVisibility(View.GONE);
                timeReserveInfoLayout.setVisibility(View.VISIBLE);
                reserveTime.setText(course.getReserveTime());
                if (null != userData) {
                    reserveTitle.setText(R.string.has_commit_your_info);
                    reserveTime.setVisibility(View.GONE);
                } else {
                    // This branch is reached only in state 3, so the immediate-fill title is the
                    // one chosen here.
                    if(course.getReserveState() == 3){
                        reserveTitle.setText(R.string.fill_reserve_info_immediately);
                    }else{
                        reserveTitle.setText(R.string.fill_reserve_info_on_time);
                    }
                    reserveTime.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                reserveInfoLayout.setVisibility(View.GONE);
                break;
            case 5:
                reserveInfoLayout.setVisibility(View.VISIBLE);
                normalReserveInfoLayout.setVisibility(View.GONE);
                timeReserveInfoLayout.setVisibility(View.VISIBLE);
                reserveTime.setText(course.getReserveTime());
                if (null != userData) {
                    reserveTitle.setText(R.string.has_commit_your_info);
                    reserveTime.setVisibility(View.GONE);
                } else {
                    // This branch is reached only in state 5, so the on-time title is the one
                    // chosen here.
                    if(course.getReserveState() == 3){
                        reserveTitle.setText(R.string.fill_reserve_info_immediately);
                    }else{
                        reserveTitle.setText(R.string.fill_reserve_info_on_time);
                    }
                    reserveTime.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each course has its own push tag made from its id, for example course 42 uses
     * course_reminder_42. Unsubscribing removes the tag and sends operation 0 at once. Subscribing
     * first asks for notification permission, and only when notifications are enabled does it send
     * operation 1 and add the tag.
     */
    private void toggleCourseReminder() {
        if (activity == null) {
            return;
        }
        if (course == null) {
            return;
        }
        // The single-tag array is built once and used by both the remove path and the add path.
        JSONArray jsonArray = new JSONArray();
        final String tag = "course_reminder_" + course.getCourseId();
        jsonArray.put(tag);
        if (course.isSubscribe()) {
            if (course == null) {
                return;
            }
            PushTagManager.getInstance().removeTags(jsonArray);
            subscribeActivity(0, false);
        } else {
            // onChoice is empty, so declining the permission prompt leaves the subscription and
            // icon unchanged.
            PermissionManager.getInstance().requestPushNotification(activity, new PermissionManager.PushCallback() {
                @Override
                public void onNotificationEnabled() {
                    subscribeActivity(1, true);
                    PushTagManager.getInstance().addTags(jsonArray);
                }

                @Override
                public void onChoice(int choice) {

                }
            });
        }
    }

    /**
     * Writes one lesson's progress entry into the course progress and does nothing when there is
     * no course or no progress; the local copy keeps one reference for both the check and the
     * update.
     */
    private void updateLessonProgressData(YQLessonDataInProgress lessonData) {
        YQCourse c = course;
        if (c == null || c.getProgress() == null) {
            return;
        }
        c.getProgress().updateLessonData(lessonData);
    }

    /**
     * Handles progress events from RxBus. Events for another course id are ignored. For the
     * matching lesson, the current duration is written into the first classroom stats entry. No
     * adapter is notified here.
     */
    private void onLessonProgressUpdated(YQLessonProgressUpdateBean updateBean) {
        if (updateBean == null || course == null) {
            return;
        }
        if (course.getCourseId() != updateBean.getCourseId()) {
            return;
        }
        YQProgressInCourse progress = course.getProgress();
        if (progress == null) {
            return;
        }
        List<YQLessonDataInProgress> lessonsData = progress.getLessonsData();
        if (lessonsData == null || lessonsData.size() == 0) {
            return;
        }
        // The loop does not stop at the first match, so every entry with this lesson id gets the
        // duration; entries without classroom stats are skipped.
        for (YQLessonDataInProgress dataInProgress : lessonsData) {
            if (dataInProgress.getId() != updateBean.getLessonId()) {
                continue;
            }
            List<YQClassroomsStatsBean> classroomsStats = dataInProgress.getClassroomsStats();
            if (classroomsStats != null && classroomsStats.size() != 0) {
                classroomsStats.get(0).setCurTime(updateBean.getCurrentDuration());
            }
        }
    }

    /**
     * Logs event 10401 with the page parameters plus the lesson id and the stored
     * KEY_AB_TEST_MY_COURSE_EXPOSE value, which defaults to 0. Both click handlers call it before
     * acting on the access result, so denied clicks are logged too.
     */
    private void reportLessonExposure(int lessonId) {
        Map<String, String> pageParams = getPageParams();
        pageParams.put("lesson_id", String.valueOf(lessonId));
        int abText = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0);
        pageParams.put("my_ab_test", String.valueOf(abText));
        ActiveLogHelper.logWithParams(10401, pageParams);
    }

    /**
     * Fetches the offline-course user record for this course and hands it to
     * onOfflineUserInfoLoaded; a failure only shows the exception message as a toast.
     */
    private void loadOfflineUserInfo() {
        Injection.provideCourseShowRepository().getCourseUserOfflineInfo(this.course.getCourseId(),
                new YQICourseCallback<YQCourseUserOfflineInfoModel>() {
                    @Override
                    public void onSuccess(YQCourseUserOfflineInfoModel info) {
                        onOfflineUserInfoLoaded(info);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        showToast(exception.getMessage());
                    }
                }
        );
    }

    /**
     * Without a record, the privacy dialog is shown and agreeing opens the offline info page with
     * plain navigation(), so no request-code-15 result comes back for it. With a record, isFinish
     * 0 shows the fill-in banner and 1 the modify banner; any other value changes nothing.
     */
    private void onOfflineUserInfoLoaded(YQCourseUserOfflineInfoModel info) {
        groundUser = info.getGroundUser();
        if (info.getGroundUser() == null) {
            PrivacyDialogHelper privacyDialogHelper = new PrivacyDialogHelper(context
                , "YQLessonFragment"
                , getString(R.string.offline_user_info_perm_text),
                    new PrivacyDialogHelper.PrivacyDialogCallback() {
                        @Override
                        public void onClickAgree() {
                            ARouter.getInstance().build("/base/offline_user_info")
                                .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                                .withInt("INTENT_COURSE_ID", course.getCourseId())
                                .withParcelable("INTENT_COURSE_USER_DATA", info.getGroundUser())
                                .navigation();
                        }

                        @Override
                        public void onClickDisagree() {
                        }
                    });
            privacyDialogHelper.showPrivacyDialog();
        } else {
            int userStatuValue = info.getGroundUser().getIsFinish();
            if (userStatuValue == 0) {
                subscribeView.setVisibility(View.VISIBLE);
                alterSubscribeView.setVisibility(View.GONE);
                textSubscribe.setText(R.string.offline_course_info_lesson_list_tip);
                writeSubscribeText.setText(R.string.offline_course_info_make_up_modify_info);
            } else if (userStatuValue == 1) {
                subscribeView.setVisibility(View.GONE);
                alterSubscribeView.setVisibility(View.VISIBLE);
                attentionTextSubscribe.setText(R.string.offline_course_info_lesson_list_tip);
                alterSubscribeText.setText(R.string.offline_course_info_modify_info);
            }
        }
    }

    /**
     * Loads class user data by class number, stores the user data on both the activity and this
     * fragment, keeps the designated-teacher count, and then re-runs updateEmptyView, whose
     * interview and reservation branches depend on that data.
     */
    private void loadCourseUserData() {
        Injection.provideLessonRepository().getCourseUserData(course.getClassNumber(), new YQICourseCallback<YQCourseUserData>() {
            @Override
            public void onSuccess(YQCourseUserData data) {
                activity.userData = data.getUserData();
                designateTeacherStudentNum = data.getDesignateTeacherStudentNum();
                userData = data.getUserData();
                updateEmptyView();
            }

            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(exception);
            }
        });
    }

    /**
     * Hands the current lesson's SDK scene to SdkInitializer.helper and lets it run playLesson;
     * onRequestPermissionsResult calls this again after a grant.
     */
    @SuppressLint("NewApi")
    private void playLessonWithPermission() {
        SdkInitializer.helper.checkAndRun(currentLesson.getSDKScene(), activity, () -> {
            playLesson();
        });
    }

    /**
     * Sets up the horizontal folder-group strip only for folder-mode courses that show groups and
     * whose folder adapter has non-empty group and child lists; any failed check returns without
     * touching the strip. It copies the course's group maps into fields, moves the guide image
     * 55dp down on the right, and reselects the group position stored in CourseDao.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refreshFolderGroups() {
        if (!course.isShowLessonFolderGroup()) {
            return;
        }
        if (!folderMode) {
            return;
        }
        if (folderListAdapter == null) {
            return;
        }
        ArrayList<YQLesson> lessons = folderListAdapter.getGroupList();
        if (lessons == null || lessons.isEmpty()) {
            return;
        }
        ArrayList<ArrayList<YQLesson>> lessons1 = folderListAdapter.getChildList();
        if (lessons1 == null || lessons1.isEmpty()) {
            return;
        }
        folderLessonsMap = course.getMapFolderGroup();
        folderChildGroupsMap = course.getMapChildGroup();
        folderGroups = course.getFolderGroups();

        RelativeLayout.LayoutParams guideImageLayoutParams = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        guideImageLayoutParams.topMargin = AppConfig.getInstance().dpToPx(55.0f);
        guideImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        guideImage.setLayoutParams(guideImageLayoutParams);
        lessonTagsView.setVisibility(View.VISIBLE);
        // useTab is true only when the tab bar is visible and a tab other than All is checked; the
        // strip is then hidden, matching what onTagChecked does for Live and Replay.
        boolean useTab = tagRadioGroup.getVisibility() != View.GONE && !allLessonsTab.isChecked();
        folderGroupRecyclerView.setVisibility(useTab ? View.GONE : View.VISIBLE);
        folderGroupRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        folderTabAdapter = new YQCurriculumTabListAdapter(folderGroups);
        folderGroupRecyclerView.setAdapter(folderTabAdapter);
        folderTabAdapter.setOnItemChildClickListener((adapter, view, position) -> onFolderTabSelected(adapter, view, position));
        folderTabAdapter.notifyDataSetChanged();
        // A stored position outside the group list clears every selection and leaves the lists as
        // they are.
        int selectedPosition = CourseDao.getInstance().getLastWatchFolderGroup(course.getCourseId());
        selectFolderGroup(selectedPosition);
    }

    /**
     * Picks the playback source. A lesson whose download status passes RoomStatusCodes.isCode600
     * plays from the room cached in LocalCacheDb, whether or not there is a network. Any other
     * lesson needs the network and goes through enterLesson; offline it only shows the no-network
     * toast.
     */
    private void playLesson() {
        if (!NetworkUtils.isConnected()) {
            //Local play back
            if (!com.zalravia.chat.role.RoomStatusCodes.isCode600(currentLesson.getDownloadStatus())) {
                activity.showNoNetworkToast();
                dismissLoading();
            } else {
                room = new LocalCacheDb().getRoom(course.getCourseId(), currentLesson.getId());
                openVideoRoom(false, true);
            }
        } else {
            YQLesson lesson = currentLesson;
            boolean isDownloadCompleted = com.zalravia.chat.role.RoomStatusCodes.isCode600(lesson.getDownloadStatus());
            if (!isDownloadCompleted) {
                enterLesson(lesson);
            } else {
                room = new LocalCacheDb().getRoom(course.getCourseId(), currentLesson.getId());
                //Locally cached play back
                openVideoRoom(false, true);
            }
        }
    }

    /**
     * Only the position is needed to select the group.
     */
    private void onFolderTabSelected(BaseQuickAdapter adapter, View view, int position) {
        selectFolderGroup(position);
    }

    /**
     * Records that the lesson guide was seen so it is not shown again, hides it, and enables child
     * clipping on the activity's detail layout.
     */
    private void onFolderGroupExpanded(int groupPosition) {
        activity.detailLayout.setClipChildren(true);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_LESSON_GUIDE", true);
        guideImage.setVisibility(View.GONE);
    }

    /**
     * Restyles the three radio buttons and shows one list. All shows whichever main list
     * folderMode built, the group strip when the course shows groups, and the guide in folder mode
     * until it has been seen. Live and Replay show their own list and hide the strip and guide.
     * The subscribe icon is visible only on Live.
     */
    private void onTagChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_all_lessons) {
            selectTabStyle(allLessonsTab);
            unselectTabStyle(liveTab);
            unselectTabStyle(replayTab);
            if (folderMode) {
                folderExpandableListView.setVisibility(View.VISIBLE);
                folderListAdapter.notifyDataSetChanged();
            } else {
                lessonListView.setVisibility(View.VISIBLE);
                lessonListAdapter.notifyDataSetChanged();
            }
            liveListView.setVisibility(View.GONE);
            replayListView.setVisibility(View.GONE);
            folderGroupRecyclerView.setVisibility(course.isShowLessonFolderGroup() ? View.VISIBLE : View.GONE);
            if (!PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_SHOW_LESSON_GUIDE", false) && folderMode) {
                guideImage.setVisibility(View.VISIBLE);
                AnimationPlayer.getInstance().play(guideImage, R.drawable.anim_lesson_guide);
            }
            subscribeImage.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_live) {
            selectTabStyle(liveTab);
            unselectTabStyle(allLessonsTab);
            unselectTabStyle(replayTab);
            if (folderMode) {
                folderExpandableListView.setVisibility(View.GONE);
            } else {
                lessonListView.setVisibility(View.GONE);
            }
            liveListView.setVisibility(View.VISIBLE);
            replayListView.setVisibility(View.GONE);
            liveAdapter.notifyDataSetChanged();
            guideImage.setVisibility(View.GONE);
            folderGroupRecyclerView.setVisibility(View.GONE);
            subscribeImage.setVisibility(View.VISIBLE);
        } else {
            selectTabStyle(replayTab);
            unselectTabStyle(allLessonsTab);
            unselectTabStyle(liveTab);
            if (folderMode) {
                folderExpandableListView.setVisibility(View.GONE);
            } else {
                lessonListView.setVisibility(View.GONE);
            }
            liveListView.setVisibility(View.GONE);
            replayListView.setVisibility(View.VISIBLE);
            if (replayAdapter != null) {
                replayAdapter.notifyDataSetChanged();
            }
            guideImage.setVisibility(View.GONE);
            folderGroupRecyclerView.setVisibility(View.GONE);
            subscribeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Takes no arguments; the course comes from the activity's view model in onCreateView instead.
     */
    public static YQLessonFragment newInstance() {
        return new YQLessonFragment();
    }

    /**
     * Clears the selection on every group, then, for an in-range position, selects that group and
     * replaces the folder adapter's groups and children with the lists stored under its group id.
     * Example: with three groups, position 1 shows the lists mapped to the second group's id,
     * while position 5 leaves every group unselected and the lists unchanged. It relies on
     * refreshFolderGroups having filled the maps and created the tab adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectFolderGroup(int position) {
        if (folderGroups == null || folderGroups.isEmpty()) {
            return;
        }
        for (YQLessonFolderGroup group : folderGroups) {
            group.setSelected(false);
        }
        if (position >= 0 && position < folderGroups.size()) {
            YQLessonFolderGroup selectedFolderGroup = folderGroups.get(position);
            selectedFolderGroup.setSelected(true);
            folderTabAdapter.notifyDataSetChanged();
            folderListAdapter.setGroupList(folderLessonsMap.get(selectedFolderGroup.getGroupId()));
            folderListAdapter.setChildList(folderChildGroupsMap.get(selectedFolderGroup.getGroupId()));
            folderListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * update the empty data item data
     */
    public void updateEmptyView() {
        // Only courses with isShowClassId take this path; other courses set their empty views once
        // in onCreateView.
        if (course == null || !course.isShowClassId()) {
            return;
        }
        boolean isEmpty;
        boolean isEmpty2;
        // In folder mode emptiness comes from the adapter and the at-most-one test from the data
        // model's lesson count; in flat mode both come from the adapter's item count. Example: a
        // flat list with one item gives isEmpty false and isEmpty2 true, so a non-interview course
        // hides the empty views.
        if (folderMode) {
            isEmpty = folderListAdapter.isEmpty();
            isEmpty2 = lessonsDataModel.getLessonCount() <= 1;
        } else {
            isEmpty = lessonListAdapter.getItemCount() == 0;
            isEmpty2 = lessonListAdapter.getItemCount() <= 1;
        }

        // For a non-interview course with two or more items, neither branch runs and the empty
        // views keep their current state.
        if (!course.isClassInterview() && isEmpty2) {
            //if not get data, then show No Data page
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            emptyBackground.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        } else if (course.isClassInterview()) {
            // Interview courses: when both the interview teacher and interview class exist nothing
            // changes. With only a teacher the teacher card is shown; if getIsShowAssignTeacher is
            // not 1, its button loses its right margin, reads as already opened, and the detail
            // link is hidden. Without a teacher the reservation banner is refreshed instead.
            boolean isDesignatedCourse = course.hasInterviewTeacher();
            boolean isSignedUpYuJian = course.hasInterviewClass();

            if (isDesignatedCourse && isSignedUpYuJian) {
                return;
            }
            if (isDesignatedCourse) {
                teacherInfoLayout.setVisibility(View.VISIBLE);
                if (1 != course.getCourseData().getMetadata().getIsShowAssignTeacher()) {
                    RelativeLayout.LayoutParams teacherInfoLayoutParams = (RelativeLayout.LayoutParams) teacherHasButton.getLayoutParams();
                    teacherInfoLayoutParams.rightMargin = 0;
                    teacherHasButton.setLayoutParams(teacherInfoLayoutParams);
                    teacherHasButton.setText(getString(R.string.button_has_open_reserver_course));
                    seeTeacherInfo.setVisibility(View.GONE);
                }
            } else {
                // With user data the submit button reads modify, and a state-3 course whose
                // activity page title is YQReserveInformationActivity also gets a confirmation
                // dialog.
                if (null != userData) {
                    updateReserveView();
                    reserveSubmit.setText(R.string.modify);
                    if(course.getReserveState() == 3 && activity.pageTitle.equals("YQReserveInformationActivity")){
                        //show dialog
                        activity.showConfirmDialog(0
                                , getString(R.string.fill_reserve_info_immediately_dialog)
                                , R.string.known
                                , 0
                                , null
                                , null);
                    }
                } else {
                    updateReserveView();
                }
            }
        }
    }

    /**
     * Locate to the learned course when opening the page
     */
    public void scrollToLastStudiedLesson() {
        if (course == null) return;
        // Query the last course studied
        int lessonId = CourseDao.getInstance().getLastWatchLessonId(course.getCourseId());
        // if (it is not studied), return
        if (lessonId == 0) return;
        // lastLesson stays null when the stored id is no longer in the course; the folder branch
        // then falls back to group 0.
        YQLesson lastLesson = null;
        // Query the lesson object from the last course ID
        if (lessonsDataModel.getAllLessons(false) != null) {
            for (YQLesson lesson : lessonsDataModel.getAllLessons(false)) {
                if (lesson.getId() == lessonId) {
                    lastLesson = lesson;
                    break;
                }
            }
        } else return;
        // scroll to the last studied lesson
        if (folderMode) {
            if (folderListAdapter != null && !folderListAdapter.isEmpty()) {
                // find the folder group of the last course
                int group = 0;
                // The group index is the position of the folder whose id equals the last lesson's
                // parent id.
                for (int i = 0; i < lessonsDataModel.getFolderLessons(false).size(); i++) {
                    if (lastLesson != null && lastLesson.getParentId() == lessonsDataModel.getFolderLessons(false).get(i).getId()) {
                        group = i;
                        break;
                    }
                }

                // directory length
                int folderLength = lessonsDataModel.getHeaderLessons().size();

                // count the lessons of the groups before it
                int beforeListCount = 0;
                // Counts the children of every expanded group before the target one, one by one,
                // which is the same as summing the sizes of those lists.
                for (int i = 0; i < group; i++) {
                    if (!folderExpandableListView.isGroupExpanded(i)) {
                        continue;
                    }
                    for (int position = 0; position < lessonsDataModel.getFolderChildLessons(false).get(i).size(); position++) {
                        beforeListCount = beforeListCount + 1;
                    }
                }

                // find the last learned course
                ArrayList<YQLesson> lists = lessonsDataModel.getFolderChildLessons(false).get(group);
                // If the id is not among this group's children, child stays 0 and the scroll
                // targets the group's first child.
                int child = 0;
                for (int i = 0; i < lists.size(); i++) {
                    if (lessonId == lists.get(i).getId()) {
                        child = i;
                        break;
                    }
                }
                // The group is expanded without animation before scrolling so the target child
                // already has a row.
                folderExpandableListView.expandGroup(group, false);
                // Flat scroll position for ExpandableListView. Example: target group 2, expanded
                // earlier groups with 4 and 3 children (beforeListCount 7), child 1, 2 header
                // lessons: 7 + 2 + 1 + 3 + 2 = 15. Children of collapsed earlier groups take no
                // rows and are not counted.
                folderExpandableListView.smoothScrollToPosition(beforeListCount + group + child + 3 + folderLength);
            }
        } else {
            if (lessonListAdapter != null && lessonListAdapter.getItemCount() != 0) {
                // The row index is the lesson's index in getLessons(false) plus the header count.
                // Example: two header lessons and the lesson at index 5 scroll to row 7; an id not
                // in the list scrolls nowhere.
                ArrayList<YQLesson> lessons = lessonsDataModel.getLessons(false);
                // Catalog size
                int folderLength = lessonsDataModel.getHeaderLessons().size();
                // find the last studied lesson in the formulated list
                for (int position = 0; position < lessons.size(); position++) {
                    if (lessonId == lessons.get(position).getId()) {
                        lessonListView.scrollToPosition(position + folderLength);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Open video player page
     *
     * @param isLive 是否是直播
     * @param isLocal 是否播放本地缓存
     */
    @SuppressLint("NewApi")
    public void openVideoRoom(boolean isLive, boolean isLocal) {
        // Dismisses the loading indicator that enterLessonRoom or the caller showed, after the
        // player has been launched.
        course.getStatus();
        //judge if note can be used when the lesson plays from the local cache
        if (isLocal) {
            // For cached playback the note flag comes from the local store matching the player
            // type: DownloadDatabase course notes when isUseGenseePlayer is true, DownloadStore
            // notes otherwise, both looked up by the room's live id.
            currentLesson.setHasNote(currentLesson.isUseGenseePlayer()
                    ? !com.zalravia.video.download.DownloadDatabase.getCourseNotes(room.getLiveId()).isEmpty()
                    : !com.zalravia.video.download.DownloadStore.getNotes(room.getLiveId()).isEmpty());
        }
        // The course is put into AppState before startVideoActivity launches the player.
        AppState.getInstance().setCourse(course);
        startVideoActivity(currentLesson, room, isLocal, isLive, autoPlayEnabled);
        dismissLoading();
    }

    /**
     * Returns the list currently on screen. With the tab bar bound, the checked tab picks the list
     * and no checked tab falls back to the folder list; without it the choice follows folderMode.
     */
    @Override
    public View getContentView(boolean pullRefresh) {
        if (tagRadioGroup != null) {
            if (allLessonsTab.isChecked()) {
                if (folderMode) {
                    return folderExpandableListView;
                } else {
                    return lessonListView;
                }
            } else if (liveTab.isChecked()) {
                return liveListView;
            } else if (replayTab.isChecked()) {
                return replayListView;
            } else {
                return folderExpandableListView;
            }
        } else {
            return folderMode ? folderExpandableListView : lessonListView;
        }
    }

    /**
     * Null in folder mode, since only the folder adapter is built then.
     */
    public YQLessonListAdapter getLessonListAdapter() {
        return lessonListAdapter;
    }

    /**
     * Subscribes to lesson progress events on RxBus and registers the subscription with
     * DisposableManager so onPreDestroy can dispose it.
     */
    @Override
    public void onViewReady() {
        super.onViewReady();
        progressSubscription = RxBus.getInstance().toObservable(YQLessonProgressUpdateBean.class).subscribe(new Consumer<YQLessonProgressUpdateBean>() {
            @Override
            public void accept(YQLessonProgressUpdateBean updateBean) throws Exception {
                onLessonProgressUpdated(updateBean);
            }
        });
        DisposableManager.addDisposable(progressSubscription);
    }

    /**
     * Enter the lesson interface
     */
    public void enterLesson(YQLesson lesson) {
        enterLessonRoom(lesson);
    }

    /**
     * Null outside folder mode.
     */
    public LessonListAdapter getFolderListAdapter() {
        return folderListAdapter;
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        DisposableManager.dispose(progressSubscription);
    }

    /**
     * Stamps the room with the watch progress that ConfigManager derives from the course progress,
     * builds the video message with LessonIntentBuilder, and starts the player for request code
     * 22, whose result onActivityResult turns into lesson flags.
     */
    protected void startVideoActivity(YQLesson lesson, YQRoom room, boolean isLocal, boolean isUserLive, boolean autoPlay) {
        //update lesson progress
        int watchProgress = ConfigManager.getInstance().getWatchProgress(lesson.getId(), course.getProgress());
        room.setWatchProgress(watchProgress);
        YQVideoIntentMessage videoIntentMessage = videoIntentFactory.buildIntentMessage(lesson, room, isLocal, isUserLive, autoPlay, course);
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", videoIntentMessage);
        navigateToVideoForResult(bundle, 22);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 15: the offline info page returns the updated record. isFinish 1
            // switches to the modify banner; anything else, including a missing record, switches
            // to the fill-in banner.
            case 15:
                if (data == null) {
                    return;
                }
                groundUser = data.getParcelableExtra("INTENT_COURSE_USER_DATA");
                if (groundUser != null && groundUser.getIsFinish() == 1) {
                    subscribeView.setVisibility(View.GONE);
                    alterSubscribeView.setVisibility(View.VISIBLE);
                    attentionTextSubscribe.setText(R.string.offline_course_info_lesson_list_tip);
                    alterSubscribeText.setText(R.string.offline_course_info_modify_info);
                } else {
                    subscribeView.setVisibility(View.VISIBLE);
                    alterSubscribeView.setVisibility(View.GONE);
                    textSubscribe.setText(R.string.offline_course_info_lesson_list_tip);
                    writeSubscribeText.setText(R.string.offline_course_info_make_up_modify_info);
                }
                break;
            // Request code 22 is used by both the player and the reservation page. RESULT_OK marks
            // the returned lesson finished, result code 1 marks it learning, and an
            // INTENT_HAS_COMMENT extra also marks it commented, so one result can set two flags. A
            // missing lesson id reads as 0.
            case 22:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int lessonId = data.getIntExtra("INTENT_LESSON_ID", 0);
                    if (folderMode) {
                        updateLessonInFolderList(lessonId, false, false);
                    } else {
                        updateLessonInList(lessonId, false, false);
                    }
                } else if (resultCode == 1 && data != null) {
                    int lessonId = data.getIntExtra("INTENT_LESSON_ID", 0);
                    if (folderMode) {
                        updateLessonInFolderList(lessonId, false, true);
                    } else {
                        updateLessonInList(lessonId, false, true);
                    }
                }

                if (data != null && data.hasExtra("INTENT_HAS_COMMENT")) {
                    int lessonId = data.getIntExtra("INTENT_LESSON_ID", 0);
                    if (folderMode) {
                        updateLessonInFolderList(lessonId, true, false);
                    } else {
                        updateLessonInList(lessonId, true, false);
                    }
                }
                break;
            // Request code 52: reloads the course from CourseDao, replacing the shared course
            // field, writes the current lesson's progress entry back into it, and gives the new
            // progress list to whichever adapter exists; only the flat adapter is notified
            // afterwards.
            case 52:
                course = CourseDao.getInstance().getMyCourseQuery(course.getCourseId());
                YQLessonDataInProgress lessonData = course.getProgress().getLessonDataById(currentLesson.getId());
                updateLessonProgressData(lessonData);
                if (folderListAdapter != null) {
                    folderListAdapter.setProgressList(course.getProgress().getLessonsData());
                }

                if (lessonListAdapter != null) {
                    lessonListAdapter.setLessonProgressList(course.getProgress().getLessonsData());
                    lessonListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host must be a YQLessonListActivity; the cast happens before onCreateView, which reads
     * the view model and other state from it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQLessonListActivity) context;
    }

    /**
     * Folder-list click: the child is access-checked and logged even when access is denied, in
     * which case the checker's message is shown and false returned. Otherwise playback is
     * requested with autoplay, and LessonProvider then receives this lesson's id with all folder
     * children as the group play list.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        if (groupPosition < 0 || childPosition < 0 || accessChecker == null) return false;
        currentLesson = (YQLesson) folderListAdapter.getChild(groupPosition, childPosition);
        LessonAccessChecker.AccessResult result = accessChecker.checkAccess(currentLesson);
        reportLessonExposure(currentLesson.getId());
        if (!result.isAllowed()) {
            activity.showMessage(0, result.getMessage());
            return false;
        }

        autoPlayEnabled = true;
        playLessonWithPermission();
        LessonProvider.instance.setGroupPlayList(currentLesson.getId(), folderListAdapter.getChildList(), course);
        return true;
    }

    /**
     * The subscribe-info links open the offline info page (request code 15) for offline courses
     * and the reservation page (request code 22) otherwise, each only after the privacy dialog is
     * agreed. Teacher links open the teacher web page only when getIsShowAssignTeacher is 1. The
     * reserve banner opens the reservation page without a request code, the empty-state link opens
     * course details, and the subscribe icon toggles the reminder.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.write_subscribe || id == R.id.alter_subscribe) {
            if (course.isOfflineCourse()) {
                PrivacyDialogHelper privacyDialogHelper = new PrivacyDialogHelper(activity
                    , "YQContainerActivity"
                    , getString(R.string.offline_user_info_perm_text),
                    new PrivacyDialogHelper.PrivacyDialogCallback() {
                        @Override
                        public void onClickAgree() {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("INTENT_COURSE_USER_DATA", groundUser);
                            ARouter.getInstance().build("/base/offline_user_info")
                                .with(bundle)
                                .withInt("INTENT_COURSE_ID", course.getCourseId())
                                .navigation(activity, 15);
                        }

                        @Override
                        public void onClickDisagree() {

                        }
                    });
                privacyDialogHelper.showPrivacyDialog();
            } else {
                PrivacyDialogHelper privacyDialogHelper = new PrivacyDialogHelper(activity,
                        "YQLessonFragment",
                        getString(R.string.reservation_perm_text),
                        new PrivacyDialogHelper.PrivacyDialogCallback() {
                            @Override
                            public void onClickAgree() {
                                final Bundle bundle = new Bundle();
                                bundle.putParcelable("INTENT_COURSE_USER_DATA", userData);
                                // INTENT_HAS_SOURCE_CLASS_ID is true when the class progress has a
                                // nonzero source class id; the course id here comes from the
                                // activity, while the banner path uses the course's own id.
                                ARouter.getInstance()
                                        .build("/lesson/lesson_reserveinfo").with(bundle)
                                        .withInt("INTENT_CLASS_ID", course.getClassNumber())
                                        .withInt("INTENT_COURSE_ID", activity.courseId)
                                        .withBoolean("INTENT_LESSON_LIST_FROM_VIP", activity.fromVip)
                                        .withBoolean("INTENT_LESSON_LIST_FROM_TEA_VIP", activity.fromTeacherVip)
                                        .withBoolean("INTENT_ISFROM_HOMERESULT", activity.fromHomeworkResult)
                                        .withInt("INTENT_DESIGNATE_TEACHER_NUM", designateTeacherStudentNum)
                                        .withBoolean("INTENT_HAS_SOURCE_CLASS_ID",
                                                course.getProgress().getClassInCourseProgress().getSourceClassId() != 0)
                                        .navigation(activity, 22);
                            }

                            @Override
                            public void onClickDisagree() {

                            }
                        });
                privacyDialogHelper.showPrivacyDialog();
            }
        } else if (id == R.id.see_teacher || id == R.id.see_teacher_info || id == R.id.rl_course_teacher_info) {
            if (1 != course.getCourseData().getMetadata().getIsShowAssignTeacher()) {
                return;
            } else {
                // The teacher URL is UrlConfig's format string filled with the class progress id.
                final String teacherInfoUrl = String.format(UrlConfig.getTeacherUrl(), course.getProgress().getClassInCourseProgress().getId());
                ARouter.getInstance()
                        .build("/base/web_view")
                        .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                        .withString("URL", teacherInfoUrl)
                        .withString("INTENT_WEBVIEW_TITLE", getString(R.string.teacher_info_details))
                        .withBoolean("INTENT_SHARE", false)
                        .navigation();
            }
        } else if (id == R.id.ll_course_reserve_info) {
            PrivacyDialogHelper privacyDialogHelper = new PrivacyDialogHelper(activity,
                    "YQLessonFragment",
                    getString(R.string.reservation_perm_text),
                    new PrivacyDialogHelper.PrivacyDialogCallback() {
                        @Override
                        public void onClickAgree() {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("INTENT_COURSE_USER_DATA", userData);
                            ARouter.getInstance()
                                    .build("/lesson/lesson_reserveinfo").with(bundle)
                                    .withInt("INTENT_CLASS_ID", course.getClassNumber())
                                    .withInt("INTENT_COURSE_ID", course.getCourseId())
                                    .withBoolean("INTENT_LESSON_LIST_FROM_VIP", activity.fromVip)
                                    .withBoolean("INTENT_LESSON_LIST_FROM_TEA_VIP", activity.fromTeacherVip)
                                    .withBoolean("INTENT_ISFROM_HOMERESULT", activity.fromHomeworkResult)
                                    .withInt("INTENT_DESIGNATE_TEACHER_NUM", designateTeacherStudentNum)
                                    .withBoolean("INTENT_HAS_SOURCE_CLASS_ID",
                                            course.getProgress().getClassInCourseProgress().getSourceClassId() != 0)
                                    .navigation();
                        }

                        @Override
                        public void onClickDisagree() {

                        }
                    });
            privacyDialogHelper.showPrivacyDialog();
        } else if (id == R.id.see_course_details) {
            Postcard postcard = ARouter.getInstance().build("/course_details/details");
            postcard.withString("INTENT_FORWARD_TAG", "YQLessonListActivity");
            postcard.withInt("INTENT_COURSE_ID", course.getCourseId());
            postcard.navigation();
        } else if (id == R.id.iv_subscribe) {
            toggleCourseReminder();
        }
    }

    /**
     * All setup needs the course query; without it only the bare layout is returned and onStart
     * finds null adapters. Order matters: data model, access checker and intent builder first,
     * then initViews creates the adapters that the download tracker and initTagViews use, and
     * refreshFolderGroups runs last because it reads the tab bar's state.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson, container, false);
        course = ViewModelProviders.of(activity).get(YQLessonListViewModel.class).getQuery();
        if(course != null) {
            lessonsDataModel = course.getLessonsDataModel();
            accessChecker = new LessonAccessChecker(course, activity);
            videoIntentFactory = new LessonIntentBuilder(course, activity);
            folderMode = lessonsDataModel.isFolderMode();
            initViews();

            // The tracker gets both adapter fields, one of them null depending on folderMode, and
            // is attached only when the activity has a batch download dialog.
            LessonDownloadTracker mDownloadTracker = new LessonDownloadTracker(course, folderListAdapter, lessonListAdapter);
            if (activity.getBatchDownloadDialog() != null) {
                activity.getBatchDownloadDialog().setDownloadCallback(mDownloadTracker.getDownloadListener());
            }

            // Offline courses load the offline user record, class courses load class user data,
            // which then runs updateEmptyView, and other courses set the empty views directly from
            // the lesson count.
            if (course.isOfflineCourse()) {
                loadOfflineUserInfo();
            } else if (course.isShowClassId()) {
                loadCourseUserData();
            } else {
                emptyView.setVisibility(course.getLessonsDataModel().getLessonCount() == 0 ? View.VISIBLE : View.GONE);
                emptyBackground.setVisibility(course.getLessonsDataModel().getLessonCount() == 0 ? View.VISIBLE : View.GONE);
            }
            vipStatusModel = YQUserPrivilege.getInstance().getModel();
            initTagViews();
            refreshFolderGroups();
        }
        return rootView;
    }

    /**
     * When the first result equals 0, which is PackageManager.PERMISSION_GRANTED, playback is
     * retried for currentLesson; the results then go to the base class and to PermissionManager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == 0) {
            playLessonWithPermission();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Reloads the lists from the data model each time the fragment starts. For the folder adapter,
     * selectFolderGroup then reselects the course's remembered group, which swaps in that group's
     * lists when the strip has been set up.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (lessonListAdapter != null) {
            lessonListAdapter.setItems(lessonsDataModel.getLessons(true));
            lessonListAdapter.loadLastWatchLesson();
            lessonListAdapter.setHeaderCount(lessonsDataModel.getHeaderLessons().size());
            lessonListAdapter.notifyDataSetChanged();
        }
        if (folderListAdapter != null) {
            folderListAdapter.setGroupList(lessonsDataModel.getFolderLessons(true));
            folderListAdapter.setChildList(lessonsDataModel.getFolderChildLessons(true));
            if (course.getProgress() != null) {
                folderListAdapter.setProgressList(course.getProgress().getLessonsData());
            }
            folderListAdapter.setTopCount(lessonsDataModel.getHeaderLessons().size());
            folderListAdapter.loadLastWatchLessonId();
            folderListAdapter.notifyDataSetChanged();
            selectFolderGroup(course.getLastFolderGroupSelectPosition());
        }
    }

    /**
     * Saves the checked tab, or TAB_ALL when none is checked, and the course's folder-group
     * position under the course id, for initTagViews and refreshFolderGroups to read back. It runs
     * only when the tag views were bound.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (tagRadioGroup != null) {
            int position = TAB_ALL;
            if (allLessonsTab.isChecked()) {
                position = TAB_ALL;
            } else if (liveTab.isChecked()) {
                position = TAB_LIVE;
            } else if (replayTab.isChecked()) {
                position = TAB_REPLAY;
            }
            CourseDao.getInstance().saveLastWatchTab(course.getCourseId(), position);
            CourseDao.getInstance().saveLastWatchFolderGroup(course.getCourseId(), course.getLastFolderGroupSelectPosition());
        }
    }

    /**
     * Starts a lesson from outside the lists: checks access and shows the message on denial,
     * otherwise plays and sets the folder play list. Unlike the click handlers it logs no exposure
     * and does not reset autoPlayEnabled.
     */
    public void setCurrentLesson(YQLesson lesson) {
        if (accessChecker == null) return;
        currentLesson = lesson;
        LessonAccessChecker.AccessResult result = accessChecker.checkAccess(currentLesson);
        if (!result.isAllowed()) {
            activity.showMessage(0, result.getMessage());
            return;
        }
        playLessonWithPermission();
        LessonProvider.instance.setGroupPlayList(currentLesson.getId(), folderListAdapter.getChildList(), course);
    }

    /**
     * RecyclerView list item click listener of Lesson List Page
     */
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(YQLesson lesson, int position) {
        // Flat, live and replay list click: logs exposure before the access check, then plays with
        // autoplay. When the flat adapter exists its items become the LessonProvider play list,
        // even when the click came from the live or replay list.
        if (position < 0 || accessChecker == null) return;
        reportLessonExposure(lesson.getId());
        LessonAccessChecker.AccessResult result = accessChecker.checkAccess(lesson);
        if (!result.isAllowed()) {
            activity.showMessage(0, result.getMessage());
            return;
        }
        currentLesson = lesson;
        autoPlayEnabled = true;
        playLessonWithPermission();
        if (lessonListAdapter != null && null != lessonListAdapter.getItems()) {
            ArrayList<YQLesson> data = (ArrayList<YQLesson>) lessonListAdapter.getItems();
            LessonProvider.instance.setPlayList(currentLesson.getId(), data, course);
        }

    }
}
