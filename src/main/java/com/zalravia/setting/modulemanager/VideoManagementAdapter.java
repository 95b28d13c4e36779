/*
 * Binds downloaded and still-downloading lessons, PDFs and homework into an expandable list with
 * one group per course, and handles selecting, pausing, resuming, opening and deleting those
 * items. The courses and videoGroups lists are parallel: index i of each describes the same
 * course, and every removal drops both entries together. Selection lives in selectedCourses and
 * selectedVideos. The two checkbox listeners, toggleSelectAll and clearSelection keep them
 * consistent, and totalVideoCount lets the host activity show the select-all state. Bulk deletion
 * runs in DeleteVideosTask, while single-item and whole-course deletions go through dialogs
 * reached from a row's play button. All of these paths prune empty groups and report an empty list
 * through OnEmptyListener.
 */
package com.zalravia.setting.modulemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQVipOutDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.cache.CourseDao;
import com.zalravia.download2.HomeworkCache;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.download2.PdfDownloadManager;
import com.zalravia.extensible.homeworkvideo.HomeworkDownloader;
import com.zalravia.extensible.homeworkvideo.OssTaskManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQDownloadedVideo;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.video.download.BaseVodPresenter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoManagementAdapter extends BaseExpandableListAdapter {

    /**
     * Group data, one entry per course, indexed in step with videoGroups; getGroupId reads the
     * course id from each entry.
     */
    private List<YQMyCourseQuery> courses;
    /**
     * Child data: videoGroups.get(i) holds the items of courses.get(i), and a group is removed
     * together with its course as soon as it becomes empty.
     */
    private List<List<YQDownloadedVideo>> videoGroups;
    /**
     * Host screen; several calls cast it to YQVideoManagementActivity, so the adapter only works
     * inside that activity.
     */
    private YQBaseActivity activity;
    /**
     * Courses whose group checkbox is ticked; the check listeners add a course once all of its
     * videos are selected and remove it as soon as any one is unselected.
     */
    private HashSet<YQMyCourseQuery> selectedCourses;
    /**
     * Selected items across all groups. Because this is an ArrayList, the group listener checks
     * contains before adding to avoid duplicates. The same list instance is handed to
     * DeleteVideosTask.
     */
    private ArrayList<YQDownloadedVideo> selectedVideos;
    private LayoutInflater inflater;
    /**
     * Sum of all group sizes, compared with selectedVideos.size() to decide the select-all state;
     * it is recomputed only in the constructor and in recalculateTotalCount.
     */
    private int totalVideoCount = 0;
    /**
     * Edit mode as it was before the last setEditMode call; syncProgressIndicator compares it with
     * editMode to force a post-layout repositioning after a toggle.
     */
    private boolean previousEditMode = false;
    /**
     * When true, rows show their selection checkboxes instead of the play control.
     */
    private boolean editMode = false;
    /**
     * Set by DeleteVideosTask when its background loop throws, and read in onPostExecute to choose
     * the failure path.
     */
    private boolean deleteFailed = false;

    /**
     * Selects the row layout in getChildView and which action the play button performs.
     */
    private int mode;//0:已缓存，1:已下载
    /**
     * Reread from YQUserPrivilege on every child bind; the constructor also falls back to that
     * source when no model is passed.
     */
    private YQVIPStatusModel vipStatus;
    /**
     * Theme colours resolved once in the constructor: textColorNormal greys out unusable rows,
     * textColorStrong colours the name in usable rows, and textColorMuted colours their other
     * texts.
     */
    private final TypedValue textColorNormal;
    private final TypedValue textColorMuted;
    private final TypedValue textColorStrong;
    /**
     * Background and text colour for the type label shown on rows of the downloaded list.
     */
    private TypedValue labelBackground;
    private TypedValue labelTextColor;
    private TypedValue vipFreeTipDrawable;
    private TypedValue vipFreeOutTipDrawable;

    /**
     * Used to delete, pause and resume videos whose isPolyvDriver is false; it is assigned through
     * setDownloader.
     */
    private BaseVodPresenter downloader;
    /**
     * Counterpart for videos where isPolyvDriver is true. Pause and resume address them by
     * getSdkId, but deletion uses getDownloadId.
     */
    private BaseVodPresenter polyvDownloader;

    /**
     * Package-private so CourseDeleteCallback can reach it. Both course-deletion callbacks call it
     * without a null check, before removing the course locally.
     */
    OnCourseDeletedListener courseDeletedListener;

    private OnChildClickListener childClickListener;

    private OnEmptyListener emptyListener;

    // 列表项是否选中的监听
    private CompoundButton.OnCheckedChangeListener groupCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the group position written in getGroupView. Ticking a course selects all
            // of its videos, and unticking deselects them all.
            try {
                // 获得列表项的位置
                int position = (int) buttonView.getTag();
                if(isChecked){
                    selectedCourses.add(courses.get(position));
                }else{
                    selectedCourses.remove(courses.get(position));
                }
                // 保存每个Item的checkbox的选中状态
                for (YQDownloadedVideo item : videoGroups.get(position)) {
                    if (isChecked) {
                        // Skips videos that were already selected one by one, so the list gets no
                        // duplicates.
                        if (!selectedVideos.contains(item)) {
                            selectedVideos.add(item);
                        }
                    } else {
                        selectedVideos.remove(item);
                    }
                }
                // Example: with groups of 2 and 3 videos (total 5), ticking both courses gives 5
                // selected and the all-selected label; 4 or fewer gives the other label.
                if (selectedVideos.size() == totalVideoCount) {
                    ((YQVideoManagementActivity) activity).setSelectAllText(true);
                } else {
                    ((YQVideoManagementActivity) activity).setSelectAllText(false);
                }
                // Redraws the child rows so their checkboxes reflect the new state of the whole
                // group.
                notifyDataSetChanged();
                ((YQVideoManagementActivity) activity).setDeleteEnabled(selectedVideos.size() > 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener childCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // Both tags are set in getChildView before this listener is attached.
                YQDownloadedVideo video = (YQDownloadedVideo) buttonView.getTag(R.id.tag_video);
                // 获得列表项的位置
                int position = (int) buttonView.getTag(R.id.tag_group_position);
                // 保存每个Item的checkbox的选中状态
                if (isChecked) {
                    selectedVideos.add(video);
                    if (selectedVideos.size() == totalVideoCount) {
                        ((YQVideoManagementActivity) activity).setSelectAllText(true);
                    }
                    // After adding, the course is ticked only if every video of its group is now
                    // selected; the refresh redraws the group checkbox.
                    boolean selected = true;
                    for (YQDownloadedVideo item : videoGroups.get(position)) {
                        if (!selectedVideos.contains(item)) {
                            selected = false;
                            break;
                        }
                    }
                    if(selected){
                        selectedCourses.add(courses.get(position));
                        notifyDataSetChanged();
                    }
                } else {
                    // Unchecking any one video means the group is no longer complete, so the
                    // course is unticked and the group row redrawn.
                    selectedVideos.remove(video);
                    ((YQVideoManagementActivity) activity).setSelectAllText(false);
                    if(selectedCourses.contains(courses.get(position))){
                        selectedCourses.remove(courses.get(position));
                        notifyDataSetChanged();
                    }
                }
                // This final check covers both branches and sets the select-all label and the
                // delete button from the current counts.
                if (selectedVideos.size() == totalVideoCount) {
                    ((YQVideoManagementActivity) activity).setSelectAllText(true);
                } else {
                    ((YQVideoManagementActivity) activity).setSelectAllText(false);
                }
                ((YQVideoManagementActivity) activity).setDeleteEnabled(selectedVideos.size() > 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a finished marker as the left drawable of the teacher line, using the greyed variant
     * for unusable rows. It clears the drawable otherwise, so a recycled view doesn't keep a stale
     * icon.
     */
    private void updateLessonFinishedIcon(ChildViewHolder holder, YQLesson lesson, boolean isFreeVIPExpired) {
        if (lesson.isFinished()) {
            TypedValue typedValue;
            if (isFreeVIPExpired) {
                typedValue = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.com_fra_video_management_lesson_finished_icon);
            } else {
                typedValue = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.act_common_lesson_finished_icon);
            }
            holder.teacherName.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
        } else {
            holder.teacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Builds the parcelable course that the details route expects by serialising the query with
     * Gson and parsing it back into a new YQCourseQuery.
     */
    private void openCourseDetails(YQCourseQuery courseQuery) {
        YQCourse course = null;
        try {
            JSONObject jsonObject = new JSONObject(YQGsonUtils.toJson(courseQuery));
            course = YQGsonUtils.fromJson(jsonObject, YQCourseQuery.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Navigates with the parsed copy, a forward tag naming this adapter, and the copy's course
        // id.
        ARouter.getInstance()
                .build("/course_details/details")
                .withParcelable("INTENT_COURSE_DETAILS", course)
                .withString("INTENT_FORWARD_TAG", "YQVideoManagementAdapter")
                .withInt("INTENT_COURSE_ID", course.getCourseData().getId())
                .navigation();
    }

    /**
     * @param progressData 课程的进度数据
     * @param video        课程的数据
     * @param groupPosition 列表的坐标值
     * @return 返回过期状态。是否过期了。
     */
    private boolean updateExpirationState(YQProgressInCourse progressData, YQDownloadedVideo video, int groupPosition) {
        // Besides returning the verdict, the method stores it on both the video and its group's
        // course data, where the play-button handler reads it back through isExpirationEnd.
        long vipEndTime = YQUserPrivilege.getInstance().getModel().getVipsMaxEndTime();
        long serviceTime = TimeUtils.getInstance().getServerTimeSeconds();
        // No progress data counts as not expired.
        if (progressData == null) {
            video.setExpirationEnd(false);
            courses.get(groupPosition).getCourseData().setExpirationEnd(false);
            return false;
        }
        // A bought course is expired only when both its own expiration and the user's latest VIP
        // end lie before server time. Example: expiration 1000, VIP end 500 and server time 1200
        // give true; a VIP end of 1500 gives false.
        if (progressData.getIsBought() == 1) {
            if (progressData.getExpiration() < serviceTime && vipEndTime < serviceTime) {
                    courses.get(groupPosition).getCourseData().setExpirationEnd(true);
                    video.setExpirationEnd(true);
                    return true;
            }
        } else {
            // An unbought course (isBought 0) counts as expired whenever the user has no valid
            // VIP; any other isBought value falls through to not expired.
            if (progressData.getIsBought() == 0 && !YQUserPrivilege.getInstance().getModel().isHasValidVip()) {
                    courses.get(groupPosition).getCourseData().setExpirationEnd(true);
                    video.setExpirationEnd(true);
                    return true;
            }
        }
        courses.get(groupPosition).getCourseData().setExpirationEnd(false);
        video.setExpirationEnd(false);
        return false;
    }

    /**
     * Removes one item's local download by dispatching on its type. Homework goes to
     * HomeworkCache, a PDF still downloading to PdfDownloadManager, and a finished PDF to
     * PdfDownloadController.updateRecord. Videos go to whichever presenter matches isPolyvDriver.
     * Bulk and single deletion both use this method.
     */
    private void deleteDownload(YQDownloadedVideo video) {
        if (video.isHomework()) {
            HomeworkCache.getInstance().deleteHomework(video.getFilePath(), video.getVideoId());
        } else if (video.isPdf()) {
            if (video.isDownloading()) {
                PdfDownloadManager.getInstance().remove(video.getPdfInfo());
            } else {
                PdfDownloadController controller = new PdfDownloadController();
                controller.updateRecord(video.getFilePath(), video.getCourseId(), video.getLessonId(), video.getPdfType(), video.getVideoId());
            }
        } else if (video.isPolyvDriver()) {
            polyvDownloader.deleteTask(video.getDownloadId());
        } else {
            downloader.deleteTask(video.getDownloadId());
        }
    }

    /**
     * Bulk deletion: each download is removed off the main thread, then the deleted items are
     * pruned from the lists on the main thread. As an inner class, the task holds the adapter and
     * its activity while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    class DeleteVideosTask extends AsyncTask<List<YQDownloadedVideo>, Void, Void> {

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<YQDownloadedVideo>... values) {

            try {
                // values[0] is the selectedVideos list itself, passed in by deleteSelectedVideos,
                // so that list must stay intact until onPostExecute clears it.
                for (YQDownloadedVideo video : values[0]) {
                    deleteDownload(video);
                    YQLesson lesson = video.getLesson();
                    // Items without a lesson skip the cached lesson record update.
                    if (lesson != null) {
                        lesson.setDownloadStatus(400);
                        CourseDao.getInstance().restoreLessonLog(lesson);
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop, so later items in the list are not attempted; the
                // flag switches onPostExecute to its failure path.
                e.printStackTrace();
                LogUtils.e("Downloaded===删除异常");
                deleteFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                ((YQVideoManagementActivity) activity).hideLoading();
                // Removes every selected item from every group and then drops groups left empty,
                // together with their course. The j-- and i-- step back after a removal so the
                // element that shifted into that index is still checked. Example: in group [a, b,
                // c] with a and b selected, j=0 removes a, becomes 0 again and removes b, and c
                // remains at index 0.
                for (int i = 0; i < videoGroups.size(); i++) {
                    List<YQDownloadedVideo> videos = videoGroups.get(i);
                    for (int j = 0; j < videos.size(); j++) {
                        YQDownloadedVideo video = videos.get(j);
                        if (selectedVideos.contains(video)) {
                            videos.remove(j);
                            j--;
                        }
                    }
                    if (videos.isEmpty()) {
                        videoGroups.remove(i);
                        courses.remove(i);
                        i--;
                    }
                }
                // The groups have shrunk, so the total is recounted and both selections are reset
                // because their items are gone.
                recalculateTotalCount();
                selectedVideos.clear();
                selectedCourses.clear();
                notifyDataSetChanged();
                // Either list being empty means nothing is left to show.
                if ((courses.size() == 0 || videoGroups.size() == 0) && emptyListener != null) {
                    emptyListener.onEmpty();
                }
                // On failure the activity finishes and the management screen is opened again
                // through the router, with transition animations suppressed before and after.
                if (deleteFailed) {
                    Toast.makeText(activity, "删除失败啦", Toast.LENGTH_SHORT).show();
                    ((YQVideoManagementActivity) activity).overridePendingTransition(0, 0);
                    ((YQVideoManagementActivity) activity).finish();
                    ARouter.getInstance()
                            .build("/setting/video_management")
                            .withString(
                                    "INTENT_FORWARD_TAG",
                                    "YQBatchDownloadDialogFragment")
                            .navigation();
                    ((YQVideoManagementActivity) activity).overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(activity, R.string.delete_complete, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the blocking deleting message before the background work starts; onPostExecute
            // hides it.
            super.onPreExecute();
            ((YQVideoManagementActivity) activity).showLoadingWithMessage(activity.getString(R.string.deleting));
        }
    }

    /**
     * Swaps the progress drawable between the deadline and normal theme variants; this runs on
     * every bind because rows are recycled.
     */
    private void applyProgressStyle(Context context, ProgressBar bar, boolean isFreeVIPExpired) {
        TypedValue vTypedValue;
        if (isFreeVIPExpired) {
            vTypedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.com_fra_video_manager_progress_bar_deadline_drawable);
        } else {
            vTypedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.fra_video_manager_progress_bar_color_drawable);
        }
        bar.setProgressDrawable(ContextCompat.getDrawable(context, vTypedValue.resourceId));
    }

    /**
     * Returns the theme value for the play button background, using the greyed variant for
     * unusable rows.
     */
    private TypedValue getPlayStatusIcon(Context context, boolean isFreeVIPExpired) {
        TypedValue vTypedValue;
        if (isFreeVIPExpired) {
            vTypedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.fra_video_manager_play_deadline_status_icon);
        } else {
            vTypedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.fra_video_manager_play_status_icon);
        }
        return vTypedValue;
    }

    /**
     * Fetches the course query by id and then opens its details. Loading is shown first and hidden
     * on success; failures go to the activity's shared request error handling.
     */
    private void openCourseDetailsById(int courseId) {
        activity.showLoading();
        Injection.provideCourseShowRepository()
                .getCourseQuery(courseId, new YQICourseCallback<YQCourseQuery>() {
                    @Override
                    public void onSuccess(YQCourseQuery query) {
                        activity.hideLoading();
                        openCourseDetails(query);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        activity.handleRequestError(activity, e);
                    }
                });
    }

    /**
     * Binds one item row: the selection checkbox, the greyed state and the name with its
     * last-watched prefix. It then adds either download progress controls (mode 0) or a type label
     * (mode 1), and finally a click handler on the play button.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // View-holder pattern: views are looked up once per inflated row and stored in the row's
        // tag for reuse.
        if (convertView == null) {
            ChildViewHolder newHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_video_management, parent, false);
            newHolder.videoName = convertView.findViewById(R.id.download_video_name);
            newHolder.sizeText = convertView.findViewById(R.id.video_size);
            newHolder.teacherName = convertView.findViewById(R.id.teacher_name);
            newHolder.speedText = convertView.findViewById(R.id.video_download_speed);
            newHolder.almostSuccessText = convertView.findViewById(R.id.video_download_almost_success);
            newHolder.progressBar = convertView.findViewById(R.id.video_progress);
            newHolder.playText = convertView.findViewById(R.id.video_play);
            newHolder.pdfForwardIcon = convertView.findViewById(R.id.pdf_forward);
            newHolder.checkBox = convertView.findViewById(R.id.checkbox);
            newHolder.progressImage = convertView.findViewById(R.id.video_progress_image);
            newHolder.progressLayout = convertView.findViewById(R.id.video_progress_rl);
            newHolder.vipTag = convertView.findViewById(R.id.vip_tag);
            newHolder.rootView = convertView;
            convertView.setTag(newHolder);
        }
        try {
            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            // Edit mode shows the checkbox in place of the play control.
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.playText.setVisibility(editMode ? View.GONE : View.VISIBLE);
            YQDownloadedVideo video = videoGroups.get(groupPosition).get(childPosition);
            YQCourse course = courses.get(groupPosition);
            // The privilege model is reread on each bind, so VIP changes show up on the next
            // refresh.
            vipStatus = YQUserPrivilege.getInstance().getModel();
            // Without progress data, the video keeps whatever expiration flag it had; with it, the
            // flag on both the video and the course is recomputed.
            if (video.getProgressInCourse() != null) {
                updateExpirationState(video.getProgressInCourse(), video, groupPosition);
            }
            // 被他人删除、单独删除、课程过期或VIP过期加入的课程，文字都使用置灰的颜色。
            boolean isDeadline = video.isDeleteByOthers() || video.isExpirationEnd() || video.isSingleDelete()
                    || courses.get(groupPosition).isAddCourseByVipExpirationEnd();
            // Unusable rows paint all five text views in the faint colour; usable rows use the
            // strong colour for the name and the muted colour for the rest.
            if (isDeadline) {
                holder.teacherName.setTextColor(ContextCompat.getColor(activity, textColorNormal.resourceId));
                holder.videoName.setTextColor(ContextCompat.getColor(activity, textColorNormal.resourceId));
                holder.sizeText.setTextColor(ContextCompat.getColor(activity, textColorNormal.resourceId));
                holder.speedText.setTextColor(ContextCompat.getColor(activity, textColorNormal.resourceId));
                holder.almostSuccessText.setTextColor(ContextCompat.getColor(activity, textColorNormal.resourceId));
            } else {
                holder.videoName.setTextColor(ContextCompat.getColor(activity, textColorStrong.resourceId));
                holder.teacherName.setTextColor(ContextCompat.getColor(activity, textColorMuted.resourceId));
                holder.sizeText.setTextColor(ContextCompat.getColor(activity, textColorMuted.resourceId));
                holder.speedText.setTextColor(ContextCompat.getColor(activity, textColorMuted.resourceId));
                holder.almostSuccessText.setTextColor(ContextCompat.getColor(activity, textColorMuted.resourceId));
            }
            int courseId = course.getCourseData().getId();
            // Last watched lesson of this course from the local cache. A value of 0 skips the
            // prefix, and homework and PDF rows never get it.
            int lastWatchLessonId = CourseDao.getInstance()
                    .getLastWatchLessonId(courseId);
            if (lastWatchLessonId != 0 && !video.isHomework() && !video.isPdf()) {
                // Only the lesson matching the last watched id gets the prefix. Greyed rows show
                // it in plain faint text, while others have the first five characters accented
                // through spanRange.
                if (lastWatchLessonId == video.getLesson().getId()) {
                    if (isDeadline) {
                        holder.videoName.setText(activity.getString(R.string.last_time_i_heard) + video.getName());
                        holder.videoName.setTextColor(ContextCompat.getColor(activity, textColorNormal.resourceId));
                    } else {
                        holder.videoName.setText(AppConfig.getInstance()
                                .spanRange(activity, activity.getString(R.string.last_time_i_heard) + video.getName(), 0, 5,
                                        ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_ff8f64_fd6060_f8726c_fd6060).resourceId));
                    }
                } else {
                    holder.videoName.setText(video.getName());
                }
            } else {
                holder.videoName.setText(video.getName());
            }
            // Teacher names and the finished icon need a lesson, so items without one skip this
            // step.
            if (video.getLesson() != null) {
                updateLessonFinishedIcon(holder, video.getLesson(), isDeadline);
                holder.teacherName.setText(StringUtils.getInstance().joinTeacherNames(video.getLesson()));
            }
            holder.checkBox.setTag(R.id.tag_group_position, groupPosition);
            holder.checkBox.setTag(R.id.tag_video, video);
            // The listener is detached while the checked state is set, so rebinding a recycled row
            // doesn't fire childCheckListener and change the selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedVideos.contains(video));
            holder.checkBox.setOnCheckedChangeListener(childCheckListener);
            // In mode 0, sizeText shows the bytes downloaded so far and speedText the full file
            // size, both in MB.
            if (mode == 0) { //已缓存
                String videoSize = formatSizeMb(video.getCurrentSize());
                holder.sizeText.setText(videoSize + "M");
                // Unusable rows are shown as paused, and a pause is sent to the matching presenter
                // each time such a row is bound.
                if (isDeadline) {
                    holder.playText.setText(R.string.have_been_paused);
                    holder.playText.setTextColor(ContextCompat.getColor(activity, textColorNormal.resourceId));
                    setTextIcon(activity, holder.playText,
                            ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.com_fra_video_management_download_deadline_icon));
                    video.setDownloadStatus(300);
                    if (video.isPolyvDriver()) {
                        polyvDownloader.pauseTask(video.getSdkId());
                    } else {
                        downloader.pauseTask(video.getDownloadId());
                    }
                } else {
                    updateDownloadStatus(holder, video.isHomework(), video.isDownloadPause());
                }
                // The progress dot image differs between night and day themes.
                if (activity.isNightMode) {
                    GlideImageLoader.getInstance().loadResourceInContext(activity, R.drawable.video_manager_downloading_point_day_night, holder.progressImage);
                } else {
                    GlideImageLoader.getInstance().loadResourceInContext(activity, R.drawable.video_manager_downloading_point_day, holder.progressImage);
                }
                String size = formatSizeMb(video.getFileSize());
                holder.speedText.setText(size + "M");
                holder.speedText.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                applyProgressStyle(activity, holder.progressBar, isDeadline);
                // Progress needs a nonzero file size; rows reporting size 0 skip the percent and
                // tip update.
                if (video.getFileSize() != 0) {
                    // Integer percent: 450 MB of 500 MB gives 90, which shows the almost-done text
                    // for a video with the success tip enabled.
                    int progress = (int) (video.getCurrentSize() * 100 / video.getFileSize());
                    boolean almostSuccess = video.isVideo() && progress >= 90 && video.isShowSuccessTip();
                    holder.almostSuccessText.setVisibility(almostSuccess ? View.VISIBLE : View.GONE);
                    holder.progressBar.setProgress(progress);
                    syncProgressIndicator(holder);
                }
            } else { //已下载
                // In mode 1, sizeText shows the full file size, and PDFs show a forward icon in
                // place of the teacher line and play button.
                String videoSize = formatSizeMb(video.getFileSize());
                holder.sizeText.setText(videoSize + "M");
                if (video.isPdf()) {
                    holder.teacherName.setVisibility(View.GONE);
                    holder.pdfForwardIcon.setVisibility(View.VISIBLE);
                    holder.playText.setVisibility(View.GONE);
                } else {
                    holder.teacherName.setVisibility(View.VISIBLE);
                    holder.pdfForwardIcon.setVisibility(View.GONE);
                    holder.playText.setVisibility(View.VISIBLE);
                    holder.playText.setBackground(ContextCompat.getDrawable(activity, getPlayStatusIcon(activity, isDeadline).resourceId));
                }
                // almostSuccessText is reused here as a small type label with its own background
                // and colour.
                holder.almostSuccessText.setVisibility(View.VISIBLE);
                holder.almostSuccessText.setTextSize(10);
                holder.almostSuccessText.setBackgroundResource(labelBackground.resourceId);
                holder.almostSuccessText.setTextColor(ContextCompat.getColor(activity, labelTextColor.resourceId));
                if (video.isPdf()) {
                    // pdfType 1 gets the lecture_lesson label; any other type gets the
                    // lecture_note label.
                    if (video.getPdfType() == 1) {
                        holder.almostSuccessText.setText(R.string.lecture_lesson);
                    } else {
                        holder.almostSuccessText.setText(R.string.lecture_note);
                    }
                } else if (video.isVideo()) {
                    holder.almostSuccessText.setText(R.string.course);
                } else if (video.isHomework()) {
                    holder.almostSuccessText.setText(R.string.tab_homework);
                } else {
                    holder.almostSuccessText.setText(R.string.other);
                }
            }

            // A new listener is attached on every bind, so it captures this row's video, positions
            // and holder. The checks below run in priority order, and the first match wins.
            holder.playText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are rejected with a toast.
                    if (ClickThrottle.isRapidClick()) {
                        activity.showToast(R.string.fast_text);
                        return;
                    }
                    if (video.isDeleteByOthers()) {
                        showCourseInvalidDialog(courses.get(groupPosition).getCourseData().getId());
                    } else if (courses.get(groupPosition).getCourseData().isExpirationEnd() && !courses.get(groupPosition).getCourseData().isOnSale()) {
                        int courseId = courses.get(groupPosition).getCourseData().getId();
                        showOffSaleDialog(courseId);
                    } else if (video.isSingleDelete()) {
                        confirmDeleteVideo(video);
                    } else if (courses.get(groupPosition).isAddCourseByVipExpirationEnd()) {
                        // Courses added through a now-expired VIP show the VIP dialog.
                        // commitAllowingStateLoss avoids an exception if the activity state has
                        // already been saved.
                        FragmentManager fragmentManager = ((YQVideoManagementActivity) activity).getSupportFragmentManager();
                        YQVipOutDialog vipOutDialog = new YQVipOutDialog();
                        vipOutDialog.setTitleText(activity.getString(R.string.vip_offline_title));
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(vipOutDialog, "vipOutDialog");
                        fragmentTransaction.commitAllowingStateLoss();
                    } else if (courses.get(groupPosition).getCourseData().isExpirationEnd()) {
                        int courseId = courses.get(groupPosition).getCourseData().getId();
                        showExpirationDialog(courseId, R.string.course_beyond_expiration);
                    } else if (mode == 0) { // 缓存列表中点击下载状态按钮
                        // Every mode 0 action needs the network, so offline taps only show the
                        // tip.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            activity.showNetworkErrorTip();
                            return;
                        }
                        if (video.isHomework()) { // 作业文件：下载中只做文字提示，否则重新开始下载
                            if (video.isDownloading()) {
                                Toast.makeText(activity, R.string.video_homework_hint, Toast.LENGTH_SHORT).show();
                            } else {
                                // Restarting a homework download is wrapped in
                                // PermissionDialogHelper.exclusion, which receives the download as
                                // its callback.
                                PermissionDialogHelper.INSTANCE.exclusion(3, activity, () -> {
                                    startHomeworkDownload(holder, video);
                                });
                            }
                        } else if (video.isPdf()) {
                            // PDFs only get a hint while downloading; tapping a stopped PDF row
                            // does nothing here.
                            if (video.isDownloading()) {
                                Toast.makeText(activity, R.string.video_pdf_hint, Toast.LENGTH_SHORT).show();
                            }
                        } else { // 视频文件：切换下载和暂停
                            // The label is flipped to the new state first. The branch below still
                            // reads the old isDownloadPause value: a paused video is resumed with
                            // status 200, and a running one is paused with status 300.
                            updateDownloadStatus(holder, false,!video.isDownloadPause());
                            if (video.isDownloadPause()) {
                                video.setDownloadStatus(200);
                                if (video.isPolyvDriver()) {
                                    polyvDownloader.resumeTask(video.getSdkId());
                                } else {
                                    downloader.resumeTask(video.getDownloadId());
                                }
                            } else {
                                video.setDownloadStatus(300);
                                if (video.isPolyvDriver()) {
                                    polyvDownloader.pauseTask(video.getSdkId());
                                } else {
                                    downloader.pauseTask(video.getDownloadId());
                                }
                            }
                        }
                    } else if (mode == 1) {
                        if (video.isPdf()) {
                            YQPdfInfo pdf = new YQPdfInfo();
                            pdf.setCourseId(video.getCourseId());
                            pdf.setLessonId(video.getLessonId());
                            pdf.setId(video.getVideoId());
                            pdf.setType(video.getPdfType());
                            pdf.setName(video.getName());
                            pdf.setCanDownload(video.getPdfCanDownload());
                            ARouter.getInstance()
                                    .build("/pdf/scanner")
                                    .withParcelable("INTENT_PDF_INFO", pdf)
                                    .withString(
                                            "INTENT_FORWARD_TAG",
                                            "YQVideoManagementActivity"
                                    )
                                    .withString("TITLE_NAME", video.getName())
                                    .navigation();
                        } else {
                            if (childClickListener != null) {
                                childClickListener.onChildClick(groupPosition, childPosition);
                            }
                        }
                    }
                }

                // Shows the downloading state, creates the temp location for this user and
                // homework, and starts a new HomeworkDownloader writing there.
                private void startHomeworkDownload(ChildViewHolder holder, YQDownloadedVideo video) {
                    updateDownloadStatus(holder, true,false);
                    File dir = OssTaskManager.createTempFile(UserSession.getInstance().getId(), video.getHomework().getId());
                    new HomeworkDownloader(video.getDownloadId(), dir.getAbsolutePath()).start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 根据下载是否暂停，更新播放按钮的文字、颜色和图标。
     *
     * @param holder 子项的Holder
     * @param isHomeworkOrVideo 是否为作业文件，是则暂停时显示下载文案
     * @param downloadPause 是否处于暂停状态
     */
    private void updateDownloadStatus(ChildViewHolder holder,boolean isHomeworkOrVideo,boolean downloadPause) {
        // For the paused state, callers pass true only for homework, which gets the space-padded
        // download text; other items get the paused text. The progress dot is hidden in this
        // state.
        if (downloadPause) {
            String txt = isHomeworkOrVideo ? (" " + activity.getString(R.string.download_space) + " ") : activity.getString(R.string.have_been_paused);
            holder.playText.setText(txt);
            int txtColor = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_9b9b9b_7c7c7c).resourceId;
            holder.playText.setTextColor(ContextCompat.getColor(activity, txtColor));
            setTextIcon(activity, holder.playText,
                    ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.com_fra_video_management_lesson_download_icon));
            holder.progressImage.setVisibility(View.GONE);
        } else {
            // In the downloading state, the progress dot is repositioned against the bar and
            // shown.
            holder.playText.setText(R.string.downloading);
            int txtIcon = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0).resourceId;
            holder.playText.setTextColor(ContextCompat.getColor(activity, txtIcon));
            setTextIcon(activity, holder.playText, ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.fra_video_manager_downloading_status_icon));
            syncProgressIndicator(holder);
            holder.progressImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the drawable above the text and clears the other three sides.
     */
    private void setTextIcon(Context context, TextView textView, TypedValue typedValue) {
        Drawable drawable = ContextCompat.getDrawable(context, typedValue.resourceId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * List dialog whose item order comes from R.array.choose_beyond_expiration; the switch below
     * maps each index to its action.
     */
    private void showExpirationDialog(final int courseId, int stringId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(stringId);
        builder.setItems(R.array.choose_beyond_expiration, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 打开课程详情的页面。看看课程到底过期了没有。
                        openCourseDetailsById(courseId);
                        break;
                    case 1:
                        // 直接删除课程
                        deleteCourse4(courseId);
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed after any choice, including indexes not handled above.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirm dialog whose positive button deletes the course through deleteCourse4; the negative
     * button has no listener.
     */
    private void showOffSaleDialog(int courseId) {
        activity.showAlertDialog(0, activity.getString(R.string.course_beyond_expiration_off_sale),
                R.string.remove_course, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCourse4(courseId);
                    }
                }, null);
    }

    /**
     * Drops the group whose course id matches, keeping courses and videoGroups aligned, then
     * recounts, reports emptiness and refreshes. It runs after a successful server-side course
     * deletion.
     */
    void removeCourseById(int courseId) {
        for (int i = 0; i < courses.size(); i++) {
            int itemCourseId = courses.get(i).getCourseData().getId();
            if (courseId == itemCourseId) {
                videoGroups.remove(i);
                courses.remove(i);
            }
        }
        recalculateTotalCount();
        if (courses.size() == 0 || videoGroups.size() == 0) {
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public YQDownloadedVideo getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when a position is out of range.
        try {
            return videoGroups.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, while group ids are course ids.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Binds the course row: the checkbox, the name with an optional VIP tag image at its end, and
     * the expand arrow.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        TypedValue typedValue = new TypedValue();
        if (convertView == null) {
            GroupViewHolder newHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_video_management_course, parent, false);
            newHolder.checkBox = convertView.findViewById(R.id.checkbox);
            newHolder.courseName = convertView.findViewById(R.id.course_name);
            newHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            newHolder.rootView = convertView;
            convertView.setTag(newHolder);
        }
        try {
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setTag(groupPosition);
            // Same detach-then-set pattern as child rows, so redrawing doesn't trigger
            // groupCheckListener.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedCourses.contains(courses.get(groupPosition)));
            holder.checkBox.setOnCheckedChangeListener(groupCheckListener);
            YQCourseData course = courses.get(groupPosition).getCourseData();
            String name;
            name = course.getName() + "  ";  // 末尾的空格会被VIP标签图片替换

            // The tag drawable is resolved and bounded on every bind; setBounds matters because
            // ImageSpan draws within the drawable's bounds.
            TypedValue vipFreeTipDrawableValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.course_list_vip_right_free_tip, vipFreeTipDrawableValue, true);
            Drawable vipFreeTipDrawable = ContextCompat.getDrawable(activity, vipFreeTipDrawableValue.resourceId);
            vipFreeTipDrawable.setBounds(0, 0, vipFreeTipDrawable.getIntrinsicWidth(), vipFreeTipDrawable.getIntrinsicHeight());
            VipTagSpan tagSpan = new VipTagSpan(vipFreeTipDrawable);

            // The tag shows only for a VIP course with VIP progress data that has not been bought
            // (isBought other than 1).
            if (courses.get(groupPosition).getProgress() != null && courses.get(groupPosition).getProgress().isVip() && course.isVip()
                    && courses.get(groupPosition).getProgress().getIsBought() != 1) {
                SpannableString span = new SpannableString(name);
                int length = name.length();
                // The span covers just the last character of name. Example: "Math  " has length 6,
                // so the span runs from 5 to 6, the second trailing space.
                span.setSpan(tagSpan, length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.courseName.setText(span);
            } else {
                holder.courseName.setText(name);
            }
            // The arrow shows the open icon while collapsed and the close icon while expanded.
            if (!isExpanded) {
                activity.getTheme().resolveAttribute(R.attr.com_common_course_desc_open_icon, typedValue, true);
                holder.arrow.setImageResource(typedValue.resourceId);
            } else {
                activity.getTheme().resolveAttribute(R.attr.com_common_course_desc_close_icon, typedValue, true);
                holder.arrow.setImageResource(typedValue.resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return courses.get(groupPosition).getCourseData().getId();
    }

    /**
     * Cached views of one item row, kept in the row's tag by getChildView.
     */
    class ChildViewHolder {
        View rootView;
        TextView videoName;
        TextView sizeText;
        TextView speedText;
        TextView almostSuccessText;
        ProgressBar progressBar;
        TextView playText;
        ImageView pdfForwardIcon;
        TextView teacherName;
        CheckBox checkBox;
        ImageView progressImage;
        RelativeLayout progressLayout;
        ImageView vipTag;
    }

    /**
     * Cached views of one course row, kept in the row's tag by getGroupView.
     */
    class GroupViewHolder {
        View rootView;
        CheckBox checkBox;
        TextView courseName;
        ImageView arrow;
    }

    public void setPolyvDownloader(BaseVodPresenter polyvDownloader) {
        this.polyvDownloader = polyvDownloader;
    }

    /**
     * 重新统计所有课程的视频数量
     */
    public void recalculateTotalCount() {
        // Every removal path calls this method, so the select-all comparison in the listeners and
        // in toggleSelectAll uses the current total.
        totalVideoCount = 0;
        for (List<YQDownloadedVideo> videos : videoGroups) {
            // 得到这个课程的视频的数量。
            totalVideoCount += videos.size();
        }
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    public ArrayList<YQDownloadedVideo> getSelectedVideos() {
        // Creates the list if it is null, so callers always get a non-null list: the same instance
        // the adapter keeps changing.
        if (selectedVideos == null) {
            selectedVideos = new ArrayList<>();
        }
        return selectedVideos;
    }

    /**
     * Deselects everything and redraws; totalVideoCount is left unchanged.
     */
    public void clearSelection() {
        selectedVideos.clear();
        selectedCourses.clear();
        notifyDataSetChanged();
    }

    boolean isEditMode() {
        return editMode;
    }

    /**
     * The lists are kept by reference, so pruning here also changes the caller's lists. The
     * constructor counts all items and resolves theme colours once.
     */
    VideoManagementAdapter(YQBaseActivity activity, int mode, List<YQMyCourseQuery> courses,
                           List<List<YQDownloadedVideo>> videoGroups, YQVIPStatusModel vipStatusModel) {
        this.activity = activity;
        this.mode = mode;
        this.vipStatus = vipStatusModel == null ? YQUserPrivilege.getInstance().getModel() : vipStatusModel;
        this.courses = courses;
        this.videoGroups = videoGroups;
        selectedCourses = new HashSet<>();
        selectedVideos = new ArrayList<>();
        for (List<YQDownloadedVideo> videos : videoGroups) {
            totalVideoCount += videos.size();
        }
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textColorNormal = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_d7d7d7_7c7c7c);
        textColorMuted = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_9b9b9b_7c7c7c);
        textColorStrong = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_222222_a0a0a0);
        labelBackground = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.fra_download_manager_label, labelBackground, true);
        labelTextColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_4bcbbe_27c2b2_38b0fb_44b6fe, labelTextColor, true);
        vipFreeTipDrawable = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.course_list_vip_right_free, vipFreeTipDrawable, true);
        vipFreeOutTipDrawable = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.course_list_vip_right_free_out, vipFreeOutTipDrawable, true);
    }

    @Override
    public YQMyCourseQuery getGroup(int groupPosition) {
        return courses.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        if (courses != null)
            return courses.size();
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the group lists are missing or empty, or when the group entry is null.
        if (videoGroups == null || videoGroups.size() == 0 || videoGroups.get(groupPosition) == null) {
            return 0;
        }
        return videoGroups.get(groupPosition).size();
    }

    /**
     * Replaces only courses; videoGroups and totalVideoCount are not touched here.
     */
    void setCourses(List<YQMyCourseQuery> courses) {
        this.courses = courses;
    }

    /**
     * Remembers the old mode so syncProgressIndicator can detect a toggle; no redraw happens here.
     */
    void setEditMode(boolean editMode) {
        previousEditMode = this.editMode;
        this.editMode = editMode;
    }

    void setEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    void setCourseDeletedListener(OnCourseDeletedListener courseDeletedListener) {
        this.courseDeletedListener = courseDeletedListener;
    }

    void setDownloader(BaseVodPresenter downloader) {
        this.downloader = downloader;
    }

    /**
     * Replaces only the group lists; totalVideoCount is not recounted here.
     */
    void setVideoGroups(List<List<YQDownloadedVideo>> videoGroups) {
        this.videoGroups = videoGroups;
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

    public interface OnCourseDeletedListener {
        void onCourseDeleted(int courseId);
    }

    /**
     * Asks the repository to delete the whole course. On success it notifies courseDeletedListener
     * and removes the group locally; on failure it shows the error message as a toast.
     */
    void deleteCourse4(int courseId) {
        Injection.provideCourseRepository().deleteCourse(courseId, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                courseDeletedListener.onCourseDeleted(courseId);
                removeCourseById(courseId);
            }

            @Override
            public void onFailure(ApiException e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Informational dialog whose single button still deletes the course through
     * CourseDeleteClickListener.
     */
    void showCourseInvalidDialog(int courseId) {
        activity.showAlertDialog(0, activity.getString(R.string.course_invalid), R.string.known, 0,
                new CourseDeleteClickListener(this, courseId), null);
    }

    /**
     * Confirms removal of one item. On confirmation it deletes the item's download and removes
     * matching rows, pruning empty groups the same way DeleteVideosTask does.
     */
    void confirmDeleteVideo(final YQDownloadedVideo video) {
        activity.showAlertDialog(0, activity.getString(R.string.course_invalid), R.string.known, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDownload(video);
                        for (int i = 0; i < videoGroups.size(); i++) {
                            List<YQDownloadedVideo> videos = videoGroups.get(i);
                            for (int j = 0; j < videos.size(); j++) {
                                YQDownloadedVideo item = videos.get(j);
                                // Matching is by sdk id, so every row sharing that id, in any
                                // group, is removed.
                                if (video.getSdkId().equals(item.getSdkId())) {
                                    videos.remove(j);
                                    j--;
                                }
                            }
                            if (videos.isEmpty()) {
                                videoGroups.remove(i);
                                courses.remove(i);
                                i--;
                            }
                        }
                        recalculateTotalCount();
                        notifyDataSetChanged();
                        if ((courses.size() == 0 || videoGroups.size() == 0) && emptyListener != null) {
                            emptyListener.onEmpty();
                        }
                        Toast.makeText(activity, R.string.delete_complete, Toast.LENGTH_SHORT).show();
                    }
                }, null);
    }

    /**
     * Calls onEmpty whenever a listener is set; the lists themselves are not checked here.
     */
    void notifyEmptyIfNeeded() {
        if (emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    /**
     * Flips between nothing selected and everything selected, returning true when everything ends
     * up selected. Example: with 5 items all selected, both sets are cleared and false is
     * returned; with 3 of 5 selected, all 5 items and every course are selected.
     */
    public boolean toggleSelectAll() {
        boolean selectedAll;
        if (selectedVideos.size() == totalVideoCount) {
            selectedVideos.clear();
            selectedCourses.clear();
            selectedAll = false;
        } else {
            selectedVideos.clear();
            selectedCourses.clear();
            // Videos and courses are added by the same index, relying on the parallel lists.
            for (int i = 0; i < videoGroups.size(); i++) {
                selectedVideos.addAll(videoGroups.get(i));
                selectedCourses.add(courses.get(i));
            }
            selectedAll = true;
        }
        notifyDataSetChanged();
        return selectedAll;
    }

    void deleteSelectedVideos() {
        // Passes the live selectedVideos list to the task; onPostExecute uses that same list to
        // find the rows to remove, then clears it.
        new DeleteVideosTask().execute(selectedVideos);
    }

    /**
     * Converts bytes to MB with at most one decimal and drops any sign. Example: 1572864 gives
     * 1.5, 5000000 gives 4.768..., formatted as 4.8, and 0 gives 0.
     */
    private String formatSizeMb(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        double value = size;
        value /= (1024 * 1024);
        if (value < 0) {
            value = -value;
        }
        return decimalFormat.format(value);
    }

    /**
     * Places the progress dot at the bar's current fill point. If the width is not yet measured
     * (0) or edit mode was just toggled, it waits for the next global layout, then removes its
     * listener so it runs only once.
     */
    private void syncProgressIndicator(ChildViewHolder holder) {
        if (holder.progressBar.getWidth() == 0 || previousEditMode != editMode) {
            holder.progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.e("======", "width = " + holder.progressBar.getWidth() + "height = " + holder.progressBar.getHeight());
                    // Example: a width of 600 px at progress 40 gives a left margin of 240 px,
                    // minus 1 dp converted to px.
                    int leftMargin = holder.progressBar.getWidth() * holder.progressBar.getProgress() / 100;
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) holder.progressImage.getLayoutParams();
                    params.leftMargin = leftMargin - AppConfig.getInstance().dpToPxApply(1);
                    holder.progressImage.setLayoutParams(params);
                    holder.progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // Because of this reset, only the first row bound after a toggle takes the deferred
            // path for that reason; later rows with a nonzero width are positioned immediately.
            previousEditMode = editMode;
        } else {

            int leftMargin = holder.progressBar.getWidth() * holder.progressBar.getProgress() / 100;
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) holder.progressImage.getLayoutParams();
            params.leftMargin = leftMargin - AppConfig.getInstance().dpToPxApply(1);
            holder.progressImage.setLayoutParams(params);
        }
    }

    /**
     * ImageSpan that centres its drawable on the text's vertical middle instead of ImageSpan's
     * default bottom alignment.
     */
    class VipTagSpan extends ImageSpan {

        public VipTagSpan(Drawable b) {
            super(b);
        }

        public VipTagSpan(Bitmap b) {
            super(b);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            // image to draw
            Drawable b = getDrawable();
            // font metrics of text to be replaced
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The text's middle is the mean of baseline plus descent and baseline plus ascent, and
            // subtracting half the drawable height centres the image there. Example: y 50, ascent
            // -40 and descent 10 give 35, so a 20 px high drawable is drawn from 25 to 45.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            // Save and restore keep the translation from affecting later drawing on the canvas.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
