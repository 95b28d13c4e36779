/*
 * Shows a study-together course's lessons grouped by folder, with the playing lesson selected, and
 * passes taps on that list to the host screen. newInstance fills both the argument bundle and the
 * fields, and onCreateView builds the list and calls refreshCourse, which fetches the course by
 * courseId and feeds its folders to the adapter. A lesson tap moves the selection and asks the
 * host to play that lesson. A subscribe tap flips the lesson's subscription on the server and then
 * reloads the course.
 */
package com.zalravia.base.play.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.dialog.YQCCLessonBuyDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.play.YQShareBaseVideoActivity;
import com.zalravia.base.play.adapter.YQVideoCurriculumAdapter;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.recyclerexpandview.expand.ExpandGroup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQEnterClassRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.List;

/**
 * Curriculum tab of the video screen of a study-together course: the course's lessons by folder,
 * the playing lesson marked. A tap on a lesson plays it; the status button subscribes to (or
 * cancels) a live lesson.
 */
public class YQVideoCurriculumFragment extends YQBaseFragment implements YQVideoCurriculumAdapter.CurriculumListener {

    /**
     * Bundle keys for newInstance's arguments. onCreate reads them back, so the values survive
     * when the fragment is recreated.
     */
    private static final String ARG_ENTER_CLASS_ROOM = "ARG_ENTER_CLASS_ROOM";
    private static final String ARG_LESSON = "ARG_LESSON";
    private static final String ARG_COURSE_ID = "ARG_COURSE_ID";
    private static final String ARG_CLASS_ID = "ARG_CLASS_ID";

    /**
     * Set in onAttach by casting the context, so the host must be a YQBaseVideoActivity. It stays
     * null until the fragment is attached.
     */
    private YQBaseVideoActivity videoActivity;
    private YQEnterClassRoom enterClassRoom;
    /** The lesson playing on the screen. */
    private YQLesson lesson;
    private int courseId;
    private int classId;
    /**
     * The last course loaded by refreshCourse. It is null until the first success, and
     * showPriceBuyDialog does nothing while it is null.
     */
    private YQTogetherCourseQuery courseQuery;
    /**
     * The folder groups in the order the adapter shows them. The click callbacks' groupIndex and
     * childIndex index into this list and into each group's children.
     */
    private List<ExpandGroup<YQLesson, YQLesson>> folders;
    private YQVideoCurriculumAdapter adapter;

    public static YQVideoCurriculumFragment newInstance(YQEnterClassRoom enterClassRoom, YQLesson lesson, int courseId, int classId) {
        YQVideoCurriculumFragment fragment = new YQVideoCurriculumFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ENTER_CLASS_ROOM, enterClassRoom);
        args.putParcelable(ARG_LESSON, lesson);
        args.putInt(ARG_COURSE_ID, courseId);
        args.putInt(ARG_CLASS_ID, classId);
        fragment.setArguments(args);
        // The screen may ask for a refresh before the pager has created the fragment.
        fragment.enterClassRoom = enterClassRoom;
        fragment.lesson = lesson;
        fragment.courseId = courseId;
        fragment.classId = classId;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        videoActivity = (YQBaseVideoActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments hold the same values newInstance put in the fields. After the fragment is
        // recreated they are the only source of those values.
        Bundle args = getArguments();
        if (args != null) {
            enterClassRoom = args.getParcelable(ARG_ENTER_CLASS_ROOM);
            lesson = args.getParcelable(ARG_LESSON);
            courseId = args.getInt(ARG_COURSE_ID);
            classId = args.getInt(ARG_CLASS_ID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only the list, built in code. The playing lesson is marked before any data
        // arrives, so the first bind already highlights it.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new YQVideoCurriculumAdapter(inflater.getContext());
        adapter.setListener(this);
        if (lesson != null) {
            adapter.setSelectedLessonId(lesson.getId());
        }
        recyclerView.setAdapter(adapter);
        // Each view creation reloads the course, so coming back to this tab shows fresh
        // subscription and purchase state.
        refreshCourse();
        return recyclerView;
    }

    /** Reloads the course and its lessons, for example after a purchase or a subscription. */
    public void refreshCourse() {
        // On success the query and folders are stored even when no view exists yet. The adapter is
        // updated only once onCreateView has made it.
        Injection.provideActivityRepository().getTogetherCourseQuery(courseId, new YQICourseCallback<YQTogetherCourseQuery>() {
            @Override
            public void onSuccess(YQTogetherCourseQuery query) {
                courseQuery = query;
                folders = query.getCurriculumFolderList();
                if (adapter != null) {
                    adapter.setCourseQuery(query);
                    adapter.setGroupVisible(query.isFolder());
                    adapter.setGroups(folders);
                }
                // A lesson not started yet shows its number, name, time and subscription over the player.
                YQLesson listed = lesson == null ? null : findLesson(lesson.getId());
                // Passes the lesson object from the fresh list, so the host sees its current
                // subscription state. Nothing happens unless the host is a
                // YQShareBaseVideoActivity in no-play mode.
                if (listed != null && videoActivity instanceof YQShareBaseVideoActivity && videoActivity.isNoPlayLesson()) {
                    ((YQShareBaseVideoActivity) videoActivity).onLessonChanged(listed);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // videoActivity is still null when refreshCourse ran before the fragment was
                // attached.
                if (videoActivity != null) {
                    videoActivity.handleApiError(videoActivity, e);
                }
            }
        });
    }

    /** Offers the playing lesson for sale (its price, the course's end date). */
    public void showPriceBuyDialog() {
        // Needs a loaded course and a playing lesson. It also needs isAdded, because the dialog is
        // added through the child fragment manager.
        if (courseQuery == null || lesson == null || !isAdded()) {
            return;
        }
        YQCCLessonBuyDialog dialog = new YQCCLessonBuyDialog();
        Bundle args = new Bundle();
        // The dialog reads the lesson price, the course end time and the replay purchase ad from
        // these keys.
        args.putInt("ARG_COST_COUNT", lesson.getPrice());
        args.putLong("ARG_TIME", courseQuery.getCourseData().getEndTime());
        args.putParcelable("ARG_ADS", courseQuery.getCourseData().getBuyReplayAd());
        dialog.setArguments(args);
        dialog.setOnSelectedListener(new YQCCLessonBuyDialog.OnSelectedListener() {
            @Override
            public void onSelected(View view) {
                // Both buttons lead to the purchase; the diamond button only when the user can
                // pay (otherwise it reads make_diamonds and does nothing).
                if (view.getId() == R.id.diamond_buy
                        && getString(R.string.make_diamonds).equals(((android.widget.TextView) view).getText().toString())) {
                    return;
                }
                videoActivity.buyCourse();
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(dialog, "buyDialog");
        // commitAllowingStateLoss adds the dialog even after the host saved its state, instead of
        // throwing. The dialog may then be gone after a restore.
        transaction.commitAllowingStateLoss();
    }

    /** Subscribes to the playing lesson, or cancels its subscription. */
    public void onLessonSubscribeClick() {
        if (lesson != null) {
            toggleSubscription(lesson);
        }
    }

    @Override
    public void onItemClick(int groupIndex, int childIndex) {
        YQLesson clicked = findLesson(groupIndex, childIndex);
        // Ignores lost indexes, folder rows and the lesson already playing, so tapping the
        // selected row does not restart it.
        if (clicked == null || clicked.isTypeFolder() || (lesson != null && clicked.getId() == lesson.getId())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            videoActivity.showNoNetworkToast();
            return;
        }
        // The network check comes first, so each tap made while offline shows the toast, even
        // during a burst of taps.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        // The selection changes before the host plays, so the list already marks the new lesson
        // while the player switches.
        lesson = clicked;
        adapter.setSelectedLessonId(clicked.getId());
        adapter.notifyDataSetChanged();
        videoActivity.playLesson(clicked);
    }

    /**
     * isSubscribed is not used; toggleSubscription reads the lesson's own state instead.
     */
    @Override
    public void onSubscribeClick(int groupIndex, int childIndex, boolean isSubscribed) {
        YQLesson clicked = findLesson(groupIndex, childIndex);
        if (clicked != null) {
            toggleSubscription(clicked);
        }
    }

    private void toggleSubscription(final YQLesson target) {
        if (!NetworkUtils.isNetworkAvailable()) {
            videoActivity.showNoNetworkToast();
            return;
        }
        // The new state is the inverse of the current one and is sent as 1 or 0. For example, a
        // subscribed lesson sends 0 to cancel.
        final boolean subscribe = !target.isSubscribe();
        Injection.provideActivityRepository().getActivitySubscribe(courseId, target.getId(), subscribe ? 1 : 0, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The lesson changes locally only after the server accepts. A failure leaves it as
                // it was and goes to the host's error handling.
                target.setSubscribe(subscribe);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // the list again, so the not-started layer shows the new subscription
                refreshCourse();
            }

            @Override
            public void onFailure(ApiException e) {
                videoActivity.handleApiError(videoActivity, e);
            }
        });
    }

    /**
     * Searches every folder's children in order and skips groups without children. Header items
     * are not compared, and the first id match wins.
     */
    private YQLesson findLesson(int lessonId) {
        for (ExpandGroup<YQLesson, YQLesson> group : folders) {
            List<YQLesson> children = group.getChildren();
            for (int i = 0; children != null && i < children.size(); i++) {
                if (children.get(i).getId() == lessonId) {
                    return children.get(i);
                }
            }
        }
        return null;
    }

    /**
     * A negative childIndex means the header row and returns the group item. Any index out of
     * range returns null instead of throwing.
     */
    private YQLesson findLesson(int groupIndex, int childIndex) {
        if (folders == null || groupIndex < 0 || groupIndex >= folders.size()) {
            return null;
        }
        ExpandGroup<YQLesson, YQLesson> group = folders.get(groupIndex);
        if (childIndex < 0) {
            return group.getGroup();
        }
        List<YQLesson> children = group.getChildren();
        return children != null && childIndex < children.size() ? children.get(childIndex) : null;
    }
}
