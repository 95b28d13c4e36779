/*
 * Lists downloaded course items in an expandable list, with one group per course, and opens the
 * right viewer when a child is tapped. The host supplies two lists, a list of course queries and a
 * list of child lists, through setters; both are indexed by the same group position. The host also
 * supplies two presenters. populateList builds an adapter from these, and it picks which adapter
 * and which click path to use by comparing the "type" argument with typeIndex. A click passes
 * through expiry, VIP and delete checks before it routes to a PDF viewer, a homework player or the
 * video player. The video player is started for a result, and onActivityResult marks the lesson
 * finished or commented and saves it.
 */
package com.zalravia.setting.modulemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQLossDialog;
import com.zalravia.base.dialog.YQVipOutDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQDownloadedVideo;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQVideoUrlInTeacherInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.video.download.BaseVodPresenter;
import com.zalravia.video.download.DownloadDatabase;
import com.zalravia.video.download.DownloadStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 录课、已下载视频管理模块Fragment
 */

public class YQVideoManagerFragment extends YQBaseFragment {
    /**
     * Argument key set by newInstance; its value is compared with typeIndex to choose the adapter
     * and the click path.
     */
    protected static final String ARG_TYPE = "type";
    /**
     * Request code passed to navigateToVideoForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 22;
    /**
     * Only one of these two adapters is built per instance, and getCurrentAdapter returns the one
     * that matches the "type" argument.
     */
    private VideoManagementAdapter typeAdapter;
    private VideoManagementAdapter otherAdapter;
    private ExpandableListView listView;
    private View rootView;
    /**
     * Stays 0 in this class, so a "type" argument of 0 selects typeAdapter and any other value
     * selects otherAdapter.
     */
    private int typeIndex = 0;
    /**
     * Set when a video child is clicked; the getTeacher* methods read their data from it.
     */
    private YQLesson currentLesson;
    private YQMyCourseQuery selectedCourseQuery;
    private YQVIPStatusModel vipStatus;
    /**
     * Child lists per group; the outer index must match the index in courseQueries, because clicks
     * read both lists with the same groupPosition.
     */
    private List<List<YQDownloadedVideo>> downloadedVideos;
    private List<YQMyCourseQuery> courseQueries;
    /**
     * Handed to the adapter through setPolyvDownloader; primaryListener goes through
     * setDownloader.
     */
    private BaseVodPresenter secondaryListener;
    private BaseVodPresenter primaryListener;

    /**
     * Adapter-level click handler, used only on the typeAdapter path. The checks run in a fixed
     * order and the first match wins. A deleted item comes first, then an expired course that is
     * off sale, then single-delete mode, then a course added through an expired VIP, then an
     * expired course. Only after these does the handler route a PDF, homework or video.
     */
    VideoManagementAdapter.OnChildClickListener itemClickListener = new VideoManagementAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(int groupPosition, int childPosition) {

            try {
                // Refreshes the stored VIP status so later dialogs and the adapter rebuild use the
                // current model.
                vipStatus = YQUserPrivilege.getInstance().getModel();
                selectedCourseQuery = courseQueries.get(groupPosition);
                // A child flagged as deleted by others shows the invalid-course dialog before any
                // expiry check is made.
                if (downloadedVideos.get(groupPosition).get(childPosition).isDeleteByOthers()) {
                    getCurrentAdapter().showCourseInvalidDialog(courseQueries.get(groupPosition).getCourseData().getId());
                    return;
                } else if (courseQueries.get(groupPosition).getCourseData().isExpirationEnd() && !courseQueries.get(groupPosition).getCourseData().isOnSale()) {
                    // An expired course that is also off sale can only be removed, so the off-sale
                    // confirm dialog is shown.
                    showOffSaleDialog(courseQueries.get(groupPosition).getCourseData().getId());
                    return;
                } else if (downloadedVideos.get(groupPosition).get(childPosition).isSingleDelete()) {
                    // In single-delete mode a tap asks to delete that one item instead of opening
                    // it.
                    getCurrentAdapter().confirmDeleteVideo(downloadedVideos.get(groupPosition).get(childPosition));
                    return;
                } else if (courseQueries.get(groupPosition).isAddCourseByVipExpirationEnd()) {
                    // The VIP dialog is added as a fragment and committed with state loss allowed,
                    // so a tap that comes after the state has been saved does not throw.
                    YQVipOutDialog vipOutDialog = new YQVipOutDialog();
                    vipOutDialog.setTitleText(getString(R.string.vip_offline_title));
                    ((YQVideoManagementActivity) context).getSupportFragmentManager().
                            beginTransaction()
                            .add(vipOutDialog, "vipOutDialog")
                            .commitAllowingStateLoss();
                    return;
                } else {
                    if (courseQueries.get(groupPosition).getCourseData().isExpirationEnd()) {
                        // isOut is false here, so the list dialog for expired courses is shown,
                        // not the loss dialog.
                        showExpirationDialog(courseQueries.get(groupPosition).getCourseData(), R.string.course_beyond_expiration, false, courseQueries.get(groupPosition).getCourseData().isVip());
                        return;
                    } else if (downloadedVideos.get(groupPosition).get(childPosition).isPdf()) {
                        // The PDF viewer receives a YQPdfInfo built from the child's ids, type and
                        // download flag.
                        ARouter.getInstance().build("/pdf/scanner")
                                .withString("INTENT_FORWARD_TAG", "YQVideoManagementActivity")
                                .withString("TITLE_NAME", downloadedVideos.get(groupPosition).get(childPosition).getName())
                                .withParcelable("INTENT_PDF_INFO", buildPdfInfo(downloadedVideos.get(groupPosition).get(childPosition)))
                                .navigation();
                        return;
                    } else if (downloadedVideos.get(groupPosition).get(childPosition).isHomework()) {
                        openHomework(downloadedVideos.get(groupPosition).get(childPosition).getHomework(), downloadedVideos.get(groupPosition).get(childPosition).getFilePath());
                        return;
                    } else {
                        currentLesson = downloadedVideos.get(groupPosition).get(childPosition).getLesson();
                        // The room is read from the local cache by course id and lesson id; its
                        // live id selects the notes to look up and also feeds the player.
                        YQRoom room = new LocalCacheDb().getRoom(downloadedVideos.get(groupPosition).get(childPosition).getCourseId(), currentLesson.getId());
                        // notes are looked up in the store that matches the lesson's player
                        currentLesson.setHasNote(currentLesson.isUseGenseePlayer() ? !DownloadDatabase.getCourseNotes(room.getLiveId()).isEmpty() : !DownloadStore.getNotes(room.getLiveId()).isEmpty());
                        // This path opens the player directly, without fetching watch progress
                        // first.
                        openVideoPlayer(downloadedVideos.get(groupPosition).get(childPosition).getCourseId(), currentLesson, room, courseQueries.get(groupPosition));
                    }
                }
            } catch (Exception e) {
                // Any exception, such as an index past the end of a list or a null room, is
                // printed and the tap is dropped.
                e.printStackTrace();
            }

        }
    };

    /**
     * Fetches server watch progress before the player opens, but only when online. Offline, the
     * player opens at once with the room as it is.
     */
    private void loadProgressAndOpen(final int courseId, final YQLesson lesson, final YQRoom room, final YQMyCourseQuery query) {
        if (!NetworkUtils.isConnected()) {
            openVideoPlayer(courseId, lesson, room, query);
            return;
        }

        hideProgressBar();
        Injection.provideCourseShowRepository().getCourseQuery(courseId, new YQICourseCallback<YQCourseQuery>() {
            @Override
            public void onSuccess(YQCourseQuery courseQuery) {
                dismissLoading();
                // If the response or its progress is null, the room keeps its existing watch
                // progress.
                if (courseQuery != null && courseQuery.getProgress() != null) {
                    // The progress for this lesson is resolved by ConfigManager from the lesson id
                    // and the course progress, then stored on the room.
                    int progress = ConfigManager.getInstance().getWatchProgress(lesson.getId(), courseQuery.getProgress());
                    room.setWatchProgress(progress);
                }
                openVideoPlayer(courseId, lesson, room, query);
            }

            @Override
            public void onFailure(ApiException exception) {
                dismissLoading();
                // A failed request still opens the player, so playback never depends on the
                // network call.
                openVideoPlayer(courseId, lesson, room, query);
            }
        });
    }

    /**
     * Builds a fresh YQMyCourseQuery for the player. Name, VIP flag, allowed VIPs, progress and
     * metadata come from the clicked course. Id, teachers, end time and price come from the
     * lesson.
     */
    private YQMyCourseQuery buildCourseQuery(YQMyCourseQuery courseQuery, YQLesson lesson) {
        YQMyCourseQuery myCourseQuery = new YQMyCourseQuery();
        myCourseQuery.getCourseData().setName(courseQuery.getCourseName());
        myCourseQuery.getCourseData().setId(lesson.getCourseId());
        List<YQTeacherInfo> list = new ArrayList<>();
        // Each lesson teacher is copied into a YQTeacherInfo, and its profile photo becomes the
        // photo URL.
        for (YQTeacherInfoInLesson tm : lesson.getTeacherInfo()) {
            YQTeacherInfo teacher = new YQTeacherInfo();
            teacher.setName(tm.getName());
            teacher.setId(tm.getId());
            teacher.setPhotoUrl(tm.getProfilePhoto());
            list.add(teacher);
        }
        myCourseQuery.getCourseData().setTeacherInfo(list);

        myCourseQuery.getCourseData().setEndTime((int) lesson.getCourseEndTime());
        myCourseQuery.getCourseData().setCurrentPrice(lesson.getCoursePrice());
        myCourseQuery.getCourseData().setVip(courseQuery.getCourseData().isVip());
        myCourseQuery.getCourseData().setAllowedVips(courseQuery.getCourseData().getAllowedVips());
        myCourseQuery.setProgress(courseQuery.getProgress());
        myCourseQuery.getCourseData().setMetadata(courseQuery.getCourseData().getMetadata());

        return myCourseQuery;
    }

    /**
     * Copies the downloaded item's ids, name, PDF type and download flag into the parcelable sent
     * to the PDF route.
     */
    private YQPdfInfo buildPdfInfo(YQDownloadedVideo video) {
        YQPdfInfo pdfInfo = new YQPdfInfo();
        pdfInfo.setCourseId(video.getCourseId());
        pdfInfo.setLessonId(video.getLessonId());
        pdfInfo.setId(video.getVideoId());
        pdfInfo.setType(video.getPdfType());
        pdfInfo.setName(video.getName());
        pdfInfo.setCanDownload(video.getPdfCanDownload());

        return pdfInfo;
    }

    private void refreshVipStatus() {
        vipStatus = YQUserPrivilege.getInstance().getModel();
        populateList(vipStatus);
    }

    /**
     * Must run before populateList, which uses listView.
     */
    private void initListView() {
        listView = rootView.findViewById(R.id.video_manager_expandable_list_view);
    }

    /**
     * Rebuilds the adapter from the current lists. It must run after both setters and after
     * onCreateView; if a list is null, the exception is caught and nothing is shown.
     */
    private void populateList(YQVIPStatusModel model) {
        try {
            // An empty list hides the list view and shows the empty view. The method does not
            // return, so an adapter is still built below.
            if (courseQueries.size() == 0 || downloadedVideos.size() == 0) {
                listView.setVisibility(View.GONE);
                rootView.findViewById(R.id.empty_view_downloading).setVisibility(View.VISIBLE);
            }
            // Type 0 (equal to typeIndex) uses an adapter of that type, and clicks are handled by
            // itemClickListener inside the adapter.
            if (getArguments().getInt(ARG_TYPE) == typeIndex) {
                typeAdapter = createAdapter(typeIndex, courseQueries, downloadedVideos, model);
                typeAdapter.setChildClickListener(itemClickListener);
                typeAdapter.setDownloader(primaryListener);
                typeAdapter.setPolyvDownloader(secondaryListener);
                typeAdapter.setEmptyListener(downloadingListener);
                listView.setAdapter(typeAdapter);
                //全部展开二级列表
                for (int i = 0; i < typeAdapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
            } else {
                // Every other type builds an adapter of type 1 and also sets a click listener on
                // the ExpandableListView itself.
                otherAdapter = createAdapter(1, courseQueries, downloadedVideos, model);
                otherAdapter.setChildClickListener(itemClickListener);
                otherAdapter.setEmptyListener(downloadingListener);
                listView.setAdapter(otherAdapter);
                otherAdapter.setDownloader(primaryListener);
                otherAdapter.setPolyvDownloader(secondaryListener);
                // Same check order as itemClickListener. Each branch returns true, so the view
                // treats the click as handled.
                listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // Rapid repeated taps are rejected with a toast before any state changes.
                        if (ClickThrottle.isRapidClick()) {
                            showResToast(R.string.fast_text);
                            return true;
                        }
                        vipStatus = YQUserPrivilege.getInstance().getModel();
                        selectedCourseQuery = courseQueries.get(groupPosition);
                        if (downloadedVideos.get(groupPosition).get(childPosition).isDeleteByOthers()) {
                            otherAdapter.showCourseInvalidDialog(courseQueries.get(groupPosition).getCourseData().getId());
                            return true;
                        } else if (courseQueries.get(groupPosition).getCourseData().isExpirationEnd() && !courseQueries.get(groupPosition).getCourseData().isOnSale()) {
                            showOffSaleDialog(courseQueries.get(groupPosition).getCourseData().getId());
                            return true;
                        } else if (downloadedVideos.get(groupPosition).get(childPosition).isSingleDelete()) {
                            otherAdapter.confirmDeleteVideo(downloadedVideos.get(groupPosition).get(childPosition));
                            return true;
                        } else if (courseQueries.get(groupPosition).isAddCourseByVipExpirationEnd()) {
                            YQVipOutDialog vipOutDialog = new YQVipOutDialog();
                            vipOutDialog.setTitleText(getString(R.string.vip_offline_title));
                            ((YQVideoManagementActivity) context).getSupportFragmentManager().
                                    beginTransaction()
                                    .add(vipOutDialog, "vipOutDialog")
                                    .commitAllowingStateLoss();
                            return true;
                        }

                        // Reached only when none of the checks above matched.
                        if (courseQueries.get(groupPosition).getCourseData().isExpirationEnd()) {
                            showExpirationDialog(courseQueries.get(groupPosition).getCourseData(), R.string.course_beyond_expiration, false, courseQueries.get(groupPosition).getCourseData().isVip());
                            return true;
                        } else if (downloadedVideos.get(groupPosition).get(childPosition).isPdf()) {
                            ARouter.getInstance().build("/pdf/scanner")
                                    .withString("INTENT_FORWARD_TAG", "YQVideoManagementActivity")
                                    .withString("TITLE_NAME", downloadedVideos.get(groupPosition).get(childPosition).getName())
                                    .withParcelable("INTENT_PDF_INFO", buildPdfInfo(downloadedVideos.get(groupPosition).get(childPosition)))
                                    .navigation();
                            return true;
                        } else if (downloadedVideos.get(groupPosition).get(childPosition).isHomework()) {
                            // Homework opens with the downloaded file path, and control falls
                            // through to the final return true.
                            openHomework(downloadedVideos.get(groupPosition).get(childPosition).getHomework(), downloadedVideos.get(groupPosition).get(childPosition).getFilePath());
                        } else {
                            currentLesson = downloadedVideos.get(groupPosition).get(childPosition).getLesson();
                            YQRoom room = new LocalCacheDb().getRoom(downloadedVideos.get(groupPosition).get(childPosition).getCourseId(), currentLesson.getId());
                            // notes are looked up in the store that matches the lesson's player
                            currentLesson.setHasNote(currentLesson.isUseGenseePlayer() ? !DownloadDatabase.getCourseNotes(room.getLiveId()).isEmpty() : !DownloadStore.getNotes(room.getLiveId()).isEmpty());
                            // Unlike the adapter path, this one may fetch watch progress from the
                            // server before opening.
                            loadProgressAndOpen(downloadedVideos.get(groupPosition).get(childPosition).getCourseId(), currentLesson, room, courseQueries.get(groupPosition));
                        }
                        return true;
                    }
                });
                //全部展开二级列表
                for (int i = 0; i < otherAdapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
            }
        } catch (Exception e) {
            // Errors while building the list are printed, and the list is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Opens the course detail route for one course id and tags the request with this fragment's
     * name.
     */
    @SuppressLint("NewApi")
    private void openCourseDetails(int courseId) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "YQVideoManagerFragment")
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation();
    }

    /**
     * Stores the type in the arguments; 0 selects the typeAdapter path and any other value the
     * otherAdapter path.
     */
    public static YQVideoManagerFragment newInstance(int type) {
        YQVideoManagerFragment fragment = new YQVideoManagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private VideoManagementAdapter createAdapter(int type, List<YQMyCourseQuery> courseQueries, List<List<YQDownloadedVideo>> downloadedVideos, YQVIPStatusModel model) {
        // The host activity must be a YQBaseActivity, or the cast throws.
        return new VideoManagementAdapter((YQBaseActivity) getActivity(), type, courseQueries, downloadedVideos, model);
    }

    /**
     * Sets a flag on every child whose lesson id matches. With refreshState true the lesson is
     * marked commented; with false it is marked finished. The lesson is then saved under its
     * group's course id. The break leaves only the inner loop, so matches in later groups are
     * updated too.
     */
    private void updateLessonState(int lessonId, boolean refreshState) {
        try {
            VideoManagementAdapter adapter = getCurrentAdapter();
            if (adapter != null && adapter.getGroupCount() > 0) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    for (int m = 0; m < adapter.getChildrenCount(i); m++) {
                        if (lessonId == adapter.getChild(i, m).getLesson().getId()) {
                            if (refreshState) {
                                adapter.getChild(i, m).getLesson().setCommented(true);
                            } else {
                                adapter.getChild(i, m).getLesson().setFinished(true);
                            }
                            adapter.notifyDataSetChanged();
                            CourseDao.getInstance().saveLesson(adapter.getChild(i, m).getLesson(), adapter.getGroup(i).getCourseData().getId());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isOut true, a loss dialog is added through the framework fragment manager. With isOut
     * false, a list dialog offers choices for the expired course.
     */
    private void showExpirationDialog(final YQCourseData course, int titleRes, boolean isOut, final boolean isVip) {
        if (isOut) {
            android.app.FragmentTransaction ft = ((YQVideoManagementActivity) context).getFragmentManager().beginTransaction();

            YQLossDialog lossDialog = new YQLossDialog();
            lossDialog.setLossData(course, titleRes, false);
            ft.add(lossDialog, "lossDialog");
            ft.commitAllowingStateLoss();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(titleRes);
            alertDialog.setItems(isOut ? (isVip ? R.array.vip_offline_new : R.array.vip_offline_origin) : R.array.choose_beyond_expiration, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 opens the course details (a rapid tap is rejected), and item 1
                    // deletes the course.
                    switch (which) {
                        case 0:
                            if (ClickThrottle.isRapidClick()) {
                                showResToast(R.string.fast_text);
                                return;
                            }
                            openCourseDetails(course.getId());
                            break;
                        case 1:
                            if (otherAdapter != null) {
                                otherAdapter.deleteCourse4(course.getId());
                            }
                            break;
                        default:
                            break;
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    /**
     * Confirm dialog with remove and cancel buttons; only the remove button has a listener, which
     * deletes the course through the current adapter.
     */
    private void showOffSaleDialog(final int courseId) {
        ((YQBaseActivity) getActivity())
                .showConfirmDialog(0, getString(R.string.course_beyond_expiration_off_sale), R.string.remove_course, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCurrentAdapter().deleteCourse4(courseId);
                    }
                }, null);
    }

    /**
     * Needs onCreateView to have run, since it reads rootView.
     */
    public boolean isEmptyViewShown() {
        return rootView.findViewById(R.id.empty_view_downloading).getVisibility() == View.VISIBLE;
    }

    public VideoManagementAdapter getCurrentAdapter() {
        // With no arguments, otherAdapter is returned.
        return getArguments() != null && getArguments().getInt(ARG_TYPE) == typeIndex ? typeAdapter : otherAdapter;
    }

    /**
     * Called by the adapter when it runs out of items; it swaps the list for the empty view.
     */
    VideoManagementAdapter.OnEmptyListener downloadingListener = new VideoManagementAdapter.OnEmptyListener() {
        @Override
        public void onEmpty() {
            rootView.findViewById(R.id.empty_view_downloading).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.video_manager_expandable_list_view).setVisibility(View.GONE);
        }
    };

    public ExpandableListView getListView() {
        return listView;
    }

    public String getTeacherIds() {
        // With no lesson clicked yet, an empty string is returned.
        if (currentLesson == null) {
            return "";
        }

        StringBuilder ids = new StringBuilder();
        try {
            if (currentLesson.getTeacherInfo() == null) {
                return ids.toString();
            }
            int size = currentLesson.getTeacherInfo().size();
            // Entries with id 0 are skipped, and a comma goes only between written entries. For
            // example, ids 5, 0, 7 give "5,7".
            for (int i = 0; i < size; i++) {
                if (currentLesson.getTeacherInfo().get(i).getId() != 0) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(currentLesson.getTeacherInfo().get(i).getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids.toString();
    }

    /**
     * Same joining rule as getTeacherIds, but entries with a null name are skipped; names "A",
     * null, "B" give "A,B".
     */
    public String getTeacherNames() {
        if (currentLesson == null) {
            return "";
        }

        StringBuilder names = new StringBuilder();
        try {
            if (currentLesson.getTeacherInfo() == null) {
                return names.toString();
            }
            int size = currentLesson.getTeacherInfo().size();
            for (int i = 0; i < size; i++) {
                if (currentLesson.getTeacherInfo().get(i).getName() != null) {
                    if (names.length() > 0) {
                        names.append(",");
                    }
                    names.append(currentLesson.getTeacherInfo().get(i).getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names.toString();
    }

    /**
     * Joins the non-null profile photos with commas; photos "p1", null give "p1".
     */
    public String getTeacherPhotos() {
        if (currentLesson == null) {
            return "";
        }

        StringBuilder photos = new StringBuilder();
        try {
            if (currentLesson.getTeacherInfo() == null) {
                return photos.toString();
            }
            int size = currentLesson.getTeacherInfo().size();
            for (int i = 0; i < size; i++) {
                if (currentLesson.getTeacherInfo().get(i).getProfilePhoto() != null) {
                    if (photos.length() > 0) {
                        photos.append(",");
                    }
                    photos.append(currentLesson.getTeacherInfo().get(i).getProfilePhoto());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photos.toString();
    }

    /**
     * Opens the downloaded homework file in the homework player, not in preview mode.
     */
    protected void openHomework(YQHomework homework, String filePath) {
        ARouter.getInstance().build("/homework/video_player")
                .withString("VIDEO_FILE_PATH", filePath)
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withBoolean("IS_PREVIEW", false)
                .withString("INTENT_FORWARD_TAG", "YQVideoManagerFragment")
                .navigation();
    }

    @SuppressLint("NewApi")
    protected void openVideoPlayer(int courseId, YQLesson lesson, YQRoom room, YQMyCourseQuery course) {
        // Offline, only lessons that use the Gensee player may open; others show an error toast.
        if (!NetworkUtils.isConnected() && !lesson.isUseGenseePlayer()) {
            showResToast(R.string.exercise_data_error);
            return;
        }

        // The clicked course is stored in the app-wide state before navigation.
        AppState.getInstance().setCourse(course);
        Bundle extras = new Bundle();
        YQVideoIntentMessage videoIntentMessage = new YQVideoIntentMessage();
        videoIntentMessage.setForwardTag("YQVideoManagerFragment");
        // A personal lesson sends only the course id, the room's live id and the room's client
        // code.
        if (lesson.isPersonalLesson()) {
            YQVideoUrlInTeacherInfo singleVideo = new YQVideoUrlInTeacherInfo();
            singleVideo.setCourseId(courseId);
            singleVideo.setSdkId(room.getLiveId());
            singleVideo.setWebToken(room.getClientCode());
            videoIntentMessage.setTeacherVideoUrl(singleVideo);
        } else {
            // Other lessons are sent as recorded local files, with the room, teacher strings and a
            // rebuilt course query.
            videoIntentMessage.setLesson(lesson);
            videoIntentMessage.setRoom(room);
            videoIntentMessage.setOffline(true);
            videoIntentMessage.setLocalFile(true);
            videoIntentMessage.setLive(false);

            videoIntentMessage.setTeacherIds(getTeacherIds());
            videoIntentMessage.setTeacherNames(getTeacherNames());
            videoIntentMessage.setTeacherPhotos(getTeacherPhotos());
            YQMyCourseQuery myCourseQuery = buildCourseQuery(course, lesson);
            videoIntentMessage.setCourseQuery(myCourseQuery);
            // The class-in-course progress is copied only when the rebuilt query has progress.
            if (myCourseQuery.getProgress() != null) {
                videoIntentMessage.setClassInCourseProgress(myCourseQuery.getProgress().getClassInCourseProgress());
            }
            if (!lesson.isCommented()) {
                videoIntentMessage.setTeacherIds(getTeacherIds());
                videoIntentMessage.setTeacherNames(getTeacherNames());
                videoIntentMessage.setTeacherPhotos(getTeacherPhotos());
            }

            videoIntentMessage.setShareable(false);
        }

        extras.putParcelable("INTENT_VIDEO_MESSAGE", videoIntentMessage);
        // The result comes back to onActivityResult under REQUEST_CODE.
        navigateToVideoForResult(extras, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // RESULT_OK marks the returned lesson finished; a missing lesson id becomes 0, which
            // matches only lessons with id 0.
            if (resultCode == Activity.RESULT_OK) {
                updateLessonState(data.getIntExtra("INTENT_LESSON_ID", 0), false);
            }

            // A "comment" extra marks the lesson commented; this is checked separately, so one
            // result can set both flags.
            if (data != null && data.hasExtra("comment")) {
                updateLessonState(data.getIntExtra("INTENT_LESSON_ID", 0), true);
            }
        }

        // Only otherAdapter is redrawn here, after the VIP status is read again.
        if (otherAdapter != null) {
            vipStatus = YQUserPrivilege.getInstance().getModel();
            otherAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_manager, container, false);
        initListView();
        // When online, the VIP status is read fresh before the list is built. When offline, the
        // last stored status is used, which is null if none was read yet.
        if (NetworkUtils.isConnected()) {
            refreshVipStatus();
        } else {
            populateList(vipStatus);
        }

        return rootView;
    }

    /**
     * The empty view doubles as the loading placeholder. Passing false hides it and rebuilds the
     * adapter from the current lists.
     */
    public void setLoadingState(boolean loading) {
        if (loading) {
            rootView.findViewById(R.id.empty_view_downloading).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.empty_view_downloading).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            populateList(vipStatus);
        }
    }

    /**
     * Shares the caller's list without copying; it must be index-aligned with the course queries.
     */
    public void setDownloadedVideos(List<List<YQDownloadedVideo>> downloadedVideos) {
        this.downloadedVideos = downloadedVideos;
    }

    /**
     * One entry per group, in the same order as the downloaded-video groups.
     */
    public void setCourseQueries(List<YQMyCourseQuery> courseQueries) {
        this.courseQueries = courseQueries;
    }

    /**
     * Only takes effect on the next populateList call.
     */
    public void setSecondaryListener(BaseVodPresenter secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setPrimaryListener(BaseVodPresenter primaryListener) {
        this.primaryListener = primaryListener;
    }

}
