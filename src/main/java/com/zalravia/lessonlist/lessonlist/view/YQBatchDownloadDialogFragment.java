/*
 * Runs a bottom-sheet dialog where the user picks lessons of one course and starts batch downloads
 * of their videos and PDFs. loadLessonData builds either an expandable folder list or a flat
 * recycler list from the course's lesson model. A download click then goes through
 * startBatchDownload, then a classroom lookup or locally built rooms, then size and storage
 * checks, a confirm dialog and finally BatchDownloadTask. Video results arrive through the
 * SessionListener callbacks and PDF results through the PdfDownloader listener; each goes to
 * updateLessonStatus or updatePdfStatus, which take a lesson out of the selection and file it
 * under a status list. Shared fields such as pdfSize, selectedLessons, pdfLessons, classroomModel
 * and the size counters carry one batch across these asynchronous steps, and the dialog handlers
 * reset them.
 */
package com.zalravia.lessonlist.lessonlist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActivityPageTracker;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.viewmodel.YQLessonsDataModel;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.download2.PdfDownloadManager;
import com.zalravia.download2.PdfDownloader;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lessonlist.lessonlist.adapter.BatchDownloadAdapter;
import com.zalravia.lessonlist.lessonlist.adapter.YQBatchDownloadListAdapter;
import com.zalravia.lessonlist.lessonlist.viewmodel.YQLessonListViewModel;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.api.YQCourseClassroomModel2;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.chat.callback.SessionListener;
import com.zalravia.video.download.BaseVodPresenter;
import com.zalravia.video.download.VodPresenterFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click handler for its own views, as the listener handed to both video downloaders, and
 * as the PdfDownloadManager listener, so every result of a batch lands back in this one instance
 * and its shared fields.
 */
public class YQBatchDownloadDialogFragment extends DialogFragment implements
        View.OnClickListener, SessionListener, PdfDownloader.PdfDownloadListener {

    private TextView showVideoText;
    private TextView selectAllText;
    private ImageView downloadImage;
    private BaseVodPresenter genseeDownloader;
    /**
     * Mirrors the select-all toggle; onClick flips it before telling the adapter, and
     * setSelectAllState sets it again from adapter callbacks.
     */
    private boolean isAllSelected = false;
    /**
     * Holds the rooms split into the polyv and gensee lists for the current batch. It comes either
     * from the repository in startBatchDownload or from buildDownloadRooms, and is replaced on
     * every batch.
     */
    private YQCourseClassroomModel2 classroomModel;
    /**
     * Only one of the two adapters is built per loadLessonData call, chosen by
     * lessonsDataModel.hasFolder(); the other stays null, which is why most adapter calls below
     * check for null or branch on hasFolder first.
     */
    private YQBatchDownloadListAdapter listAdapter;
    private BatchDownloadAdapter expandableAdapter;

    public ActivityPageTracker pageTracker;
    protected YQBaseActivity activity;

    private BaseVodPresenter polyvDownloader;

    /**
     * True shows the normal lesson list; the show-video button flips it and passes it to
     * loadExpandedLessons.
     */
    private boolean showNormalLesson = true;

    /**
     * A single Toast is kept and reused so that rapid messages replace each other instead of
     * stacking.
     */
    private Toast toast;
    public boolean isStudyPlanTask;
    private YQLessonsDataModel lessonsDataModel;
    /**
     * Set on each download click and cleared after the first onSessionLeave message is shown, so a
     * batch shows at most one such toast.
     */
    private boolean isNeedToast;
    private YQLessonListViewModel viewModel;
    private View rootView;

    /**
     * Sum in bytes of the selected PDFs' file sizes. It is added to in startBatchDownload and set
     * back to 0 by the cancel and reset handlers and after a finished task. Zero means there are
     * no PDFs to confirm.
     */
    private long pdfSize;
    private List<YQLesson> pdfLessons;

    /**
     * Counts onSessionStart callbacks in the current round; when both room lists have work the
     * prompt waits until it reaches 2.
     */
    private int downloadSize;
    /**
     * One scratch TypedValue reused for every theme lookup; it is created in loadLessonData, so
     * the view helpers below need that call to have run first.
     */
    private TypedValue typedValue;
    /**
     * Running byte total of the sizes passed to onSessionStart in the current round, cleared
     * whenever a prompt is shown.
     */
    private long mTotalSize;
    /**
     * The selected lessons without a PDF, taken from the active adapter in startBatchDownload; PDF
     * lessons go to pdfLessons instead.
     */
    private List<YQLesson> selectedLessons;
    private DismissListener dismissListener;
    private YQMyCourseQuery myCourseQuery;
    private DownloadCallback downloadCallback;

    /**
     * Cancel action of the network confirm dialog: stops the loading indicator and clears both the
     * PDF total and the callback counter, so the next download click starts from zero.
     */
    private void resetDownloadState(DialogInterface dialog, int which) {
        activity.hideLoading();
        pdfSize = 0L;
        downloadSize = 0;
    }

    /**
     * Button action of the insufficient-space dialog: closes it, stops loading and drops the PDF
     * total so it is not added twice on a retry.
     */
    private void dismissAndReset(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.hideLoading();
        pdfSize = 0L;
    }

    /**
     * Continue action of the partial-download dialog without PDFs; it goes straight to asking the
     * downloaders to prepare their tasks.
     */
    private void continueDownload(DialogInterface dialog, int which) {
        downloadSize();

    }

    /**
     * Continue action of the partial-download dialog when PDFs are also selected. It runs the same
     * preparation, and pdfSize stays set so onSessionStart adds it to the total shown.
     */
    private void continueDownloadWithPdf(DialogInterface dialog, int which) {
        downloadSize();
    }

    /**
     * Applies a video downloader's status code to the lesson whose cached room has the given
     * liveId. Only lessons of live room type with a cached room and non-null liveId can match. The
     * matched lesson gets the new status, leaves the selection, and is filed under the adapter's
     * list for that status. Codes 100 and 200 go to the downloading list, 300 to paused, 400 to
     * failed plus a toast, and 600 to offline. Any other code only changes the item's status. A
     * null id or any other exception is caught and printed, leaving the list as it was.
     */
    private void updateLessonStatus(int downloadStatus, String id) {
        boolean folder = false;
        YQLesson model = null;
        try {
            // The flat and folder layouts are searched separately because the lessons sit in
            // different adapters.
            if (!lessonsDataModel.hasFolder()) {
                for (int i = 0; i < listAdapter.getItems().size(); i++) {
                    // A fresh LocalCacheDb is opened per item and the room is looked up by course
                    // data id and lesson id, so the scan costs one database read per row until a
                    // match.
                    YQRoom roomInfo = new LocalCacheDb().getRoom(myCourseQuery.getCourseData().getId(), listAdapter.getItems().get(i).getId());
                    boolean itemLive = lessonsDataModel.isLiveRoomType(myCourseQuery.getCourseId(), listAdapter.getItems().get(i).getId());
                    if (roomInfo != null && itemLive && roomInfo.getLiveId() != null) {
                        if (id.equals(roomInfo.getLiveId())) {
                            model = listAdapter.getItems().get(i);
                            listAdapter.getItem(i).setDownloadStatus(downloadStatus);
                            listAdapter.notifyItemChanged(i);
                            // The lesson leaves the selection as soon as it gets a status, so it
                            // cannot be picked again for the same batch.
                            listAdapter.getSelectedLessons().remove(model);
                            break;
                        }
                    }
                }
            } else {
                // Remembered so the steps after the search talk to the expandable adapter instead
                // of the list adapter.
                folder = true;
                for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                    for (int j = 0; j < expandableAdapter.getChildrenCount(i); j++) {
                        YQRoom roomInfo1 = new LocalCacheDb().getRoom(myCourseQuery.getCourseData().getId(), ((YQLesson) expandableAdapter.getChild(i, j)).getId());
                        boolean itemLive = lessonsDataModel.isLiveRoomType(myCourseQuery.getCourseId(), ((YQLesson) expandableAdapter.getChild(i, j)).getId());
                        if (roomInfo1 != null && itemLive && roomInfo1.getLiveId() != null) {
                            if (id.equals(roomInfo1.getLiveId())) {
                                model = (YQLesson) expandableAdapter.getChild(i, j);
                                model.setDownloadStatus(downloadStatus);
                                expandableAdapter.notifyDataSetChanged();
                                expandableAdapter.getSelectedLessons().remove(model);
                                // This break leaves only the child loop; the outer loop goes on
                                // through later groups, and a later match would replace model.
                                break;
                            }
                        }
                    }
                }
            }
            // No lesson carries this liveId, so nothing else changes and no toast is shown.
            if (model == null) {
                return;
            }
            // Once the last selected lesson has a status the download button is greyed out,
            // because there is nothing left to download.
            if (folder) {
                if (expandableAdapter.getSelectedLessons().size() == 0) {
                    setDownloadIcon(false);
                }
            } else {
                if (listAdapter.getSelectedLessons().size() == 0) {
                    setDownloadIcon(false);
                }
            }
            switch (downloadStatus) {
                // 100 and 200 are handled the same way here and both put the lesson in the
                // downloading list.
                case 100:
                    if (folder) {
                        expandableAdapter.addDownloadingLesson(model);
                    } else {
                        listAdapter.addDownloadingLesson(model);
                    }
                    break;

                case 200:
                    if (folder) {
                        expandableAdapter.addDownloadingLesson(model);
                    } else {
                        listAdapter.addDownloadingLesson(model);
                    }
                    break;
                case 300:
                    if (folder) {
                        expandableAdapter.addPausedLesson(model);
                    } else {
                        listAdapter.addPausedLesson(model);
                    }
                    break;
                // Only the video path shows a toast on 400; the message is the lesson name
                // followed by the download_fail string.
                case 400:
                    if (folder) {
                        expandableAdapter.addFailedLesson(model);

                    } else {
                        listAdapter.addFailedLesson(model);
                    }
                    showToast(model.getName() + activity.getString(R.string.download_fail));
                    break;
                // 600 is what onSessionError passes after it saves the local path, so the lesson
                // is filed as available offline.
                case 600:
                    if (folder) {
                        expandableAdapter.addOfflineLesson(model);
                    } else {
                        listAdapter.addOfflineLesson(model);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel action of the partial-download dialog with PDFs: closes it and forgets the PDF total
     * so the next batch starts from zero.
     */
    private void cancelDownloadWithPdf(DialogInterface dialog, int which) {
        dialog.dismiss();
        pdfSize = 0L;
    }

    /**
     * PDF counterpart of updateLessonStatus. It matches a lesson by the id of its PDF info instead
     * of a cached room, then applies the same selection removal and status-list filing. It shows
     * no toast on failure. onError passes 400 and onComplete passes 600.
     */
    private void updatePdfStatus(int state, int pdfId) {
        boolean folder = false;
        YQLesson model = null;
        try {
            if (!lessonsDataModel.hasFolder()) {
                for (int i = 0; i < listAdapter.getItems().size(); i++) {
                    // Lessons without a PDF are skipped before getPdfInfo is read.
                    if (listAdapter.getItems().get(i).isPdfInLesson()) {
                        if (listAdapter.getItems().get(i).getPdfInfo().getId() == pdfId) {
                            model = listAdapter.getItems().get(i);
                            listAdapter.getItem(i).setDownloadStatus(state);
                            listAdapter.notifyItemChanged(i);
                            listAdapter.getSelectedLessons().remove(model);
                            break;
                        }
                    }
                }
            } else {
                folder = true;
                for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                    for (int j = 0; j < expandableAdapter.getChildrenCount(i); j++) {
                        // Each child is cast to YQLesson, so the expandable adapter's children
                        // must all be lessons or the cast fails and the catch below ends the
                        // update.
                        YQLesson item = (YQLesson) expandableAdapter.getChild(i, j);
                        if (item.isPdfInLesson()) {
                            if (item.getPdfInfo().getId() == pdfId) {
                                model = item;
                                item.setDownloadStatus(state);
                                expandableAdapter.notifyDataSetChanged();
                                expandableAdapter.getSelectedLessons().remove(item);
                                break;
                            }
                        }
                    }
                }
            }
            // No lesson holds this PDF id, so the lists are left as they are.
            if (model == null) {
                return;
            }
            if (folder) {
                if (expandableAdapter.getSelectedLessons().size() == 0) {
                    setDownloadIcon(false);
                }
            } else {
                if (listAdapter.getSelectedLessons().size() == 0) {
                    setDownloadIcon(false);
                }
            }
            // Same code-to-list mapping as updateLessonStatus: 100 and 200 to downloading, 300 to
            // paused, 400 to failed, 600 to offline.
            switch (state) {
                case 100:
                    if (folder) {
                        expandableAdapter.addDownloadingLesson(model);
                    } else {
                        listAdapter.addDownloadingLesson(model);
                    }
                    break;
                case 200:
                    if (folder) {
                        expandableAdapter.addDownloadingLesson(model);
                    } else {
                        listAdapter.addDownloadingLesson(model);
                    }
                    break;
                case 300:
                    if (folder) {
                        expandableAdapter.addPausedLesson(model);
                    } else {
                        listAdapter.addPausedLesson(model);
                    }
                    break;
                case 400:
                    if (folder) {
                        expandableAdapter.addFailedLesson(model);

                    } else {
                        listAdapter.addFailedLesson(model);
                    }
                    break;
                case 600:
                    if (folder) {
                        expandableAdapter.addOfflineLesson(model);
                    } else {
                        listAdapter.addOfflineLesson(model);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands each non-empty room list in classroomModel to its downloader via prepareTasks, once
     * per list. It starts nothing itself. onSessionStart is where sizes reported back are summed
     * and the confirm dialog raised. With no classroom model it only stops the loading indicator.
     */
    private void downloadSize() {
        if (classroomModel == null) {
            activity.hideLoading();
            return;
        }
        List<YQRoom> polyvDownloadLessons = classroomModel.getPolyvDownloadLessons();
        List<YQRoom> genseeDownloadLessons = classroomModel.getGenseeDownloadLessons();
        // A downloader is skipped when it was not created or when its list is empty, so zero, one
        // or two prepareTasks calls can happen.
        if (polyvDownloader != null && !polyvDownloadLessons.isEmpty()) {
            polyvDownloader.prepareTasks(toDownloadItems(polyvDownloadLessons));
        }
        if (genseeDownloader != null && !genseeDownloadLessons.isEmpty()) {
            genseeDownloader.prepareTasks(toDownloadItems(genseeDownloadLessons));
        }
    }

    /**
     * PDF-only path to the confirm dialog. It compares the summed PDF bytes with free space and
     * shows either the insufficient-space notice or the network confirm. With no PDFs it does
     * nothing.
     */
    private void confirmDownloadByStorage() {
        if (pdfSize == 0) {
            return;
        }
        // Example: pdfSize of 600 MB with 500 MB free shows the insufficient-space notice; with
        // 700 MB free it goes on to the network confirm.
        if (pdfSize > getAvailableStorage()) {
            showInsufficientSpace(pdfSize);
        } else {
            showNetworkConfirm(pdfSize);
        }
    }

    /**
     * Enables or disables the download button and swaps its icon to the theme's enabled or
     * disabled drawable; the adapters' selection listeners call it with their current state.
     */
    private void setDownloadIcon(boolean canClick) {
        if (canClick) {
            activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_icon_able, typedValue, true);
            downloadImage.setImageResource(typedValue.resourceId);
            downloadImage.setClickable(true);
        } else {
            activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_icon_disable, typedValue, true);
            downloadImage.setImageResource(typedValue.resourceId);
            downloadImage.setClickable(false);
        }
    }

    /**
     * Study-plan path, used instead of the repository call. Each selected lesson gets a YQRoom
     * built from its ids and video data, which is saved to LocalCacheDb. The room is sorted into
     * the polyv or gensee list by liveId length, and the lists are handed to prepareTasks. A new
     * classroomModel is built from the two lists so downloadSize, onSessionStart and
     * BatchDownloadTask see the same split.
     */
    private void buildDownloadRooms() {
        LocalCacheDb cacheDb = new LocalCacheDb();
        List<YQRoom> videos = new ArrayList<>();
        List<YQRoom> polyvRooms = new ArrayList<>();
        List<YQRoom> genseeRooms = new ArrayList<>();
        // selectedLessons must be set by startBatchDownload first; each lesson must have videos,
        // since its client password and video id are read directly.
        for (YQLesson lesson : selectedLessons) {
            YQRoom room = new YQRoom();
            room.setId(lesson.getId());
            room.setLessonId(lesson.getId());
            room.setCourseId(myCourseQuery.getCourseId());
            room.setClientCode(lesson.getVideos().getClientPassword());
            room.setLiveId(lesson.getVideos().getVideoId());
            videos.add(room);
            // Saving the room here lets updateLessonStatus find it later through LocalCacheDb by
            // course and lesson id.
            cacheDb.saveRoom(room);
            // liveId 长度大于 10 的交给 polyv 下载，其余交给 gensee
            if (room.getLiveId().length() > 10) {
                // A room is added only if its downloader exists. An 11-character liveId with no
                // polyvDownloader is dropped and never falls through to the gensee list.
                if (polyvDownloader != null) {
                    polyvRooms.add(room);
                }
            } else if (genseeDownloader != null) {
                genseeRooms.add(room);
            }
        }
        // These lists only hold rooms whose downloader is non-null, so the prepareTasks calls
        // below are reached only with a live downloader.
        classroomModel = new YQCourseClassroomModel2();
        classroomModel.setPolyvDownloadLessons(polyvRooms);
        classroomModel.setGenseeDownloadLessons(genseeRooms);
        if (!polyvRooms.isEmpty()) {
            polyvDownloader.prepareTasks(toDownloadItems(polyvRooms));
        }
        if (!genseeRooms.isEmpty()) {
            genseeDownloader.prepareTasks(toDownloadItems(genseeRooms));
        }
    }

    /**
     * Free bytes on the volume holding the cache manager's image directory, as available blocks
     * times block size. The block size is a long, so the product is computed in long and does not
     * overflow int.
     */
    private long getAvailableStorage() {
        StatFs statFs = new StatFs(CacheManager.getInstance().getImageDirPath());
        long blockSize = statFs.getBlockSize();
        return statFs.getAvailableBlocks() * blockSize;
    }

    /**
     * Puts the select-all control in its selected or unselected look. Selecting also enables the
     * download button. Unselecting leaves the button alone; onClick or the selection listener
     * handles it. The unselected icon is the normal one only while some lesson still has a pending
     * download.
     */
    private void setSelectAllState(boolean b) {
        if (b) {
            isAllSelected = true;
            selectAllText.setText(R.string.cancle_select_all);
            activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_cancel_select_all, typedValue, true);
            selectAllText.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
            setDownloadIcon(true);
        } else {
            isAllSelected = false;
            selectAllText.setText(R.string.select_all);
            if (lessonsDataModel.hasPendingDownload()) {
                activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_select_all, typedValue, true);
            } else {
                activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_select_all_disable, typedValue, true);

            }
            selectAllText.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
        }
    }

    /**
     * Sets the show-video toggle's label, icon and padding. The top padding is 7 dp normally and
     * 9.5 dp when the activity's isTestEnv flag is set, and only in the showVideoOnly state.
     */
    private void setShowVideoState(boolean showVideoOnly) {
        int mTopPadding = AppConfig.getInstance().dpToPxApply(9.5f);
        int mApi = AppConfig.getInstance().dpToPxApply(7f);
        if (showVideoOnly) {
            showVideoText.setPadding(mApi, !activity.isTestEnv ? mApi : mTopPadding, mApi, mApi);
            showVideoText.setText(R.string.show_video_only);
            activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_show_video, typedValue, true);
            showVideoText.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);

        } else {
            showVideoText.setPadding(mApi, mApi, mApi, mApi);
            showVideoText.setText(R.string.show_material);
            activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_show_material, typedValue, true);
            showVideoText.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
        }
    }

    /**
     * Formats a byte count for the confirm dialog. The two long divisions drop any fraction of a
     * megabyte before the double conversion. Example: 1,572,864,000 bytes becomes 1500 MB, which
     * is over 1000, so it is divided by 1024 to 1.46 and printed as 1.5G. 1,572,864 bytes becomes
     * 1 and prints 1M.
     */
    private String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.#");

        double doubleValue = ((size / 1024) / 1024) / 1.0;

        // Above 1000 MB the value switches to gigabytes, so 1000 MB still prints as 1000M and 1001
        // MB as 1G.
        if (doubleValue > 1000) {

            doubleValue = doubleValue / 1024;

            return decimalFormat.format(doubleValue) + "G";
        }

        return decimalFormat.format(doubleValue) + "M";
    }

    /**
     * Shown when the classroom status is 2. With no PDFs the dialog has a single button that does
     * nothing beyond closing. With PDFs, continue sends them through the storage check and cancel
     * drops the PDF total.
     */
    private void showAllTranscriptDialog() {
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        if (pdfSize == 0L) {
            activity.showConfirmDialog(0, activity.getString(R.string.batch_download_all_transcriptional), R.string.i_know, 0, (dialog, which) -> {
            }, null);
        } else {
            activity.showConfirmDialog(0, activity.getString(R.string.batch_download_all_transcriptional_with_pdf), R.string.continue_download, R.string.cancel, (dialog, which) -> confirmDownloadAction(dialog, which), (dialog, which) -> cancelDownloadDialog(dialog, which));
        }
    }

    /**
     * Turns rooms into the VideoConfig items the downloaders take. The liveId, client code and
     * course id are copied, the guest name is the current user's name, and the lesson id goes into
     * setPageCount. The video type is the room id unless a roomId string exists, which is parsed
     * as an int, so "42" gives 42. A non-numeric roomId throws NumberFormatException.
     */
    private List<VideoConfig> toDownloadItems(List<YQRoom> rooms) {
        List<VideoConfig> downloadItems = new ArrayList<>();
        for (YQRoom room : rooms) {
            VideoConfig item = new VideoConfig();
            item.setLiveId(room.getLiveId());
            item.setGuestName(UserSession.getInstance().getUsername());
            item.setJoinPassword(room.getClientCode());
            item.setCourseId(String.valueOf(room.getCourseId()));
            item.setPageCount(room.getLessonId());
            item.setVideoType(room.getId());
            if (room.getRoomId() != null) {
                item.setVideoType(Integer.parseInt(room.getRoomId()));
            }
            downloadItems.add(item);
        }
        return downloadItems;
    }

    /**
     * Human-readable free space at dirPath for the insufficient-space message. It is in whole
     * megabytes, switched to GB above 512 MB, and formatted with the pattern from the
     * decimal_format5 string. Example: 2048 MB free gives 2048 / 1024 = 2 in the pattern, plus "
     * GB".
     */
    private String formatAvailableSpace(String dirPath) {
        final StatFs statFs = new StatFs(dirPath);
        long sdAvailSize = (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
        double mb = sdAvailSize / 1024 / 1024;
        DecimalFormat format = new DecimalFormat(getString(R.string.decimal_format5));
        String spaceSize;
        if (mb > 512) {
            spaceSize = format.format(mb / 1024) + " GB";
        } else {
            spaceSize = format.format(mb) + " MB";
        }
        return spaceSize;
    }

    /**
     * Final confirm before downloading, with the size and network type in the message. Confirm
     * runs startDownloadTask; cancel runs resetDownloadState. It returns silently once the
     * activity is finishing or the fragment is detached, because a dialog cannot be shown then.
     */
    private void showNetworkConfirm(long downloadSize) {
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        final ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        // Any active network other than Wi-Fi, including ethernet or others, gets the
        // mobile-network wording.
        final int isMobileNetwork = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI ? R.string.in_wifi_network : R.string.in_mobile_network;
        activity.showConfirmDialog(0, activity.getString(R.string.lesson_download, activity.getString(isMobileNetwork), formatSize(downloadSize)), R.string.confirm_download, R.string.cancel, (dialog, which) -> startDownloadTask(dialog, which), (dialog, which) -> resetDownloadState(dialog, which));
    }

    /**
     * The download button starts disabled and is enabled later by selection callbacks.
     */
    private void initDownloadButton() {
        downloadImage = rootView.findViewById(R.id.image_download);
        downloadImage.setOnClickListener(this);
        setDownloadIcon(false);
    }

    /**
     * Notice that there is not enough free space, with the needed and free sizes. Its only button
     * is the reset handler, so the batch ends here and pdfSize is cleared.
     */
    private void showInsufficientSpace(long downloadSize) {
        String tips = activity.getResources().getString(R.string.batch_download_insufficient_remaining_space, formatSize(downloadSize), formatAvailableSpace(CacheManager.getInstance().getImageDirPath()));
        activity.showConfirmDialog(0, tips, 0, R.string.known, (dialog, which) -> dismissAndReset(dialog, which), null);
    }

    /**
     * Restyles the select-all control from whether any lesson still has a pending download. If one
     * does, select-all is enabled and reset to its unselected state. If none does, it is disabled
     * and greyed. rootView is null before onCreateView, so it returns early then.
     */
    private void refreshSelectAll() {
        if (rootView == null) {
            return;
        }
        LinearLayout selectAll = rootView.findViewById(R.id.select_all);
        selectAllText = rootView.findViewById(R.id.select_all_text);
        // The enabled branch also forces isAllSelected to false, so after any refresh the next tap
        // selects everything.
        if (lessonsDataModel.hasPendingDownload()) {
            isAllSelected = false;
            selectAllText.setText(R.string.select_all);
            activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            selectAllText.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
            activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_select_all, typedValue, true);
            selectAllText.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
            selectAll.setClickable(true);
            selectAll.setFocusable(true);
            selectAll.setOnClickListener(this);
        } else {
            selectAll.setClickable(false);
            selectAll.setFocusable(false);
            selectAllText.setText(R.string.select_all);
            activity.getTheme().resolveAttribute(R.attr.color_d7d7d7_242424, typedValue, true);
            selectAllText.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));

            activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_select_all_disable, typedValue, true);
            selectAllText.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
        }

    }

    /**
     * Shown when the classroom status is 1, meaning part of the selection can be downloaded. Both
     * continue actions only prepare the video tasks. The PDF cancel also clears pdfSize; the plain
     * cancel just closes.
     */
    private void showPartTranscriptDialog() {
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        if (pdfSize == 0L) {
            activity.showConfirmDialog(0, activity.getString(R.string.batch_download_part_transcriptional), R.string.continue_download, R.string.cancel, (dialog, which) -> continueDownload(dialog, which), (dialog, which) -> dialog.dismiss());
        } else {
            activity.showConfirmDialog(0, activity.getString(R.string.batch_download_part_transcriptional_with_pdf), R.string.continue_download, R.string.cancel, (dialog, which) -> continueDownloadWithPdf(dialog, which), (dialog, which) -> cancelDownloadWithPdf(dialog, which));
        }
    }

    /**
     * Wires the show-video toggle. It is clickable only while the lesson model reports expired PDF
     * lessons. Otherwise it is shown disabled with the material label and grey colours, and its
     * padding goes back to 7 dp on all sides.
     */
    private void initShowVideoButton() {
        int mTopPadding = AppConfig.getInstance().dpToPxApply(9.5f);
        int mApi = AppConfig.getInstance().dpToPxApply(7f);

        LinearLayout showVideo = rootView.findViewById(R.id.show_video_lesson);
        showVideoText = rootView.findViewById(R.id.show_video_lesson_text);
        showVideoText.setPadding(mApi, !activity.isTestEnv ? mApi : mTopPadding, mApi, mApi);

        if (lessonsDataModel.hasExpiredPdfLessons()) {
            showVideo.setOnClickListener(this);
        } else {
            showVideoText.setPadding(mApi, mApi, mApi, mApi);
            showVideo.setClickable(false);
            showVideo.setFocusable(false);
            showVideoText.setText(R.string.show_material);
            activity.getTheme().resolveAttribute(R.attr.color_d7d7d7_242424, typedValue, true);
            showVideoText.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
            activity.getTheme().resolveAttribute(R.attr.fra_download_lesson_show_material_disable, typedValue, true);
            showVideoText.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
        }
    }

    /**
     * Reuses the one Toast built on the application context, so messages during a batch replace
     * each other and do not depend on the activity's lifetime.
     */
    @SuppressLint("ShowToast")
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * Builds the list from the activity-scoped view model's course query. The order matters:
     * typedValue and lessonsDataModel must be set before the init helpers use them, and the study
     * plan must load before loadExpandedLessons. With no query it returns before any view is
     * wired, leaving both adapters null. The folder layout shows an expandable list with every
     * group expanded; the flat layout uses the recycler view.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void loadLessonData() {
        showNormalLesson = true;
        myCourseQuery = viewModel.getQuery();
        if (myCourseQuery == null) {
            return;
        }
        typedValue = new TypedValue();
        lessonsDataModel = myCourseQuery.getLessonsDataModel();
        // Study-plan mode loads its plan into the lesson model before the lessons are expanded, so
        // the lists below reflect the plan.
        if (isStudyPlanTask) {
            lessonsDataModel.loadStudyPlan();
        }
        ArrayList<YQLesson> normalLessons = lessonsDataModel.loadExpandedLessons(showNormalLesson, false, isStudyPlanTask);
        ImageView close = rootView.findViewById(R.id.batch_download_close);
        TextView manage = rootView.findViewById(R.id.batch_download_management);
        close.setOnClickListener(this);
        manage.setOnClickListener(this);
        initShowVideoButton();
        refreshSelectAll();
        initDownloadButton();
        if (lessonsDataModel.hasFolder()) {
            ExpandableListView expandableListView = rootView.findViewById(R.id.batch_download_expandable_list_view);
            expandableListView.setVisibility(View.VISIBLE);
            expandableAdapter = new BatchDownloadAdapter(activity, myCourseQuery);
            expandableAdapter.setGroupLessons(lessonsDataModel.getStudyLessonsFlat(isStudyPlanTask));
            expandableAdapter.setChildLessons(lessonsDataModel.getGroupedStudyLessons(isStudyPlanTask));
            // setTotalCount gets the number of unfinished downloads; both adapters take it the
            // same way.
            expandableAdapter.setTotalCount(lessonsDataModel.countUnfinishedDownloads());
            // Both adapters report selection changes back, driving the download button and the
            // select-all look.
            expandableAdapter.setSelectionListener((e) -> setDownloadIcon(e));
            expandableAdapter.setSelectAllListener((e) -> setSelectAllState(e));
            expandableListView.setAdapter(expandableAdapter);
            for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        } else {
            listAdapter = new YQBatchDownloadListAdapter(activity, myCourseQuery);
            listAdapter.setItems(normalLessons);
            listAdapter.setTotalCount(lessonsDataModel.countUnfinishedDownloads());
            YQBaseRecyclerView recyclerView = rootView.findViewById(R.id.batch_download_list);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            listAdapter.setSelectionListener((e) -> setDownloadIcon(e));
            listAdapter.setAllSelectionListener((e) -> setSelectAllState(e));
            recyclerView.setAdapter(listAdapter);
        }

    }

    /**
     * Opens the video management screen through ARouter and passes this fragment's class name as
     * the forward tag.
     */
    private void openVideoManagement() {
        ARouter.getInstance()
                .build("/setting/video_management")
                .withString("INTENT_FORWARD_TAG", "YQBatchDownloadDialogFragment")
                .navigation();
    }

    /**
     * Continue action of the all-transcriptional dialog when PDFs exist; only the PDFs go on,
     * through the storage check.
     */
    private void confirmDownloadAction(DialogInterface dialog, int which) {

        confirmDownloadByStorage();
    }

    /**
     * Cancel action of the all-transcriptional dialog; it closes the dialog and clears the PDF
     * total.
     */
    private void cancelDownloadDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        pdfSize = 0L;
    }

    /**
     * Confirm action of the network dialog. It shows a progress dialog and runs BatchDownloadTask
     * with the current batch fields. The listener must be set before execute, because
     * onPostExecute calls it unconditionally. The task gets references to the lists and adapters,
     * and it changes lesson statuses and selections on them.
     */
    private void startDownloadTask(DialogInterface dialog, int which) {
        activity.showProgressDialog(false);
        BatchDownloadTask task = new BatchDownloadTask(classroomModel,
                pdfLessons,
                genseeDownloader,
                polyvDownloader,
                selectedLessons,
                expandableAdapter,
                listAdapter);
        task.setListener(new BatchDownloadTask.OnFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                // A non-zero pdfSize means PDFs were queued in the task, so the PDF manager is
                // told to start the next download and the total is cleared for the next batch.
                if (pdfSize > 0) {
                    PdfDownloadManager.getInstance().startNext();
                    pdfSize = 0L;
                }
                activity.hideLoading();
                // On success both adapters redraw the lessons the task marked with status 200, and
                // the select-all control is recomputed from the pending downloads left.
                if (isSuccess) {
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    if (expandableAdapter != null) {
                        expandableAdapter.notifyDataSetChanged();
                    }
                    refreshSelectAll();
                    if (classroomModel != null) {
                        // The download icon turns off only when every selected lesson was in the
                        // Gensee or Polyv room lists. Otherwise it stays on.
                        if (classroomModel.getGenseeDownloadLessons().size() + classroomModel.getPolyvDownloadLessons().size() == selectedLessons.size()) {
                            setDownloadIcon(false);
                        } else {
                            setDownloadIcon(true);
                        }
                    }
                } else {
                    // The failure toast is shown through the activity, not the reused fragment
                    // toast.
                    activity.showToast(R.string.download_fail);
                }
            }
        });
        task.execute();
    }

    /**
     * Stops loading and shows the given string as a toast.
     */
    @Override
    public void onSessionName(String paramString) {
        activity.hideLoading();
        showToast(paramString);
    }

    /**
     * Adds one downloader's reported byte size to the running total and decides when to prompt. If
     * either room list is empty, one callback is enough. If both have rooms, the prompt waits for
     * the second. The space check needs twice the video total. The dialog adds pdfSize to what it
     * shows. Example: a 300 MB total with 50 MB of PDFs and 500 MB free needs 600 MB, so the
     * notice shows 650 MB.
     */
    @Override
    public void onSessionStart(long downloadSize1) {
        activity.hideLoading();
        this.downloadSize++;
        mTotalSize += downloadSize1;
        // Assumes classroomModel is set, which holds once downloadSize or buildDownloadRooms has
        // run for this batch.
        if (classroomModel.getGenseeDownloadLessons().isEmpty() || classroomModel.getPolyvDownloadLessons().isEmpty()) {
            long neededSize = mTotalSize * 2;
            if (neededSize > getAvailableStorage()) {
                showInsufficientSpace(neededSize + pdfSize);
            } else {
                showNetworkConfirm(mTotalSize + pdfSize);
            }
            // The counters are cleared after each prompt so the next batch counts from zero.
            downloadSize = 0;
            mTotalSize = 0L;
        } else {
            // 两种下载器都有任务时，等两边都回调后再统一提示
            if (this.downloadSize == 2) {
                long neededSize = mTotalSize * 2;
                if (neededSize > getAvailableStorage()) {
                    showInsufficientSpace(neededSize + pdfSize);
                } else {
                    showNetworkConfirm(mTotalSize + pdfSize);
                }
                mTotalSize = 0L;
                downloadSize = 0;
            }
        }
    }

    @Override
    public void onSessionEnd() {
    }

    /**
     * Stores the close listener and also passes null to the shared PdfDownloadManager's
     * setListener, while bindCourse and onCreateView pass this fragment.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        PdfDownloadManager.getInstance().setListener(null);
    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * Entry point of a batch, run on a download click. It splits the active adapter's selection
     * into non-PDF lessons and PDF lessons and adds the PDF sizes to pdfSize. A PDF-only selection
     * goes straight to the storage check. Study-plan mode builds rooms locally. Otherwise the
     * repository supplies the classroom model, and its status picks between preparing at once, the
     * partial dialog and the all-transcriptional dialog.
     */
    public void startBatchDownload() {
        activity.showLoading();
        // Which adapter to read follows hasFolder, matching the one loadLessonData built; if it is
        // missing, loading stops but the method goes on with the lists from the previous batch.
        if (lessonsDataModel.hasFolder()) {
            if (expandableAdapter != null) {
                selectedLessons = expandableAdapter.getNonPdfLessons();
                pdfLessons = expandableAdapter.getPdfLessons();
            } else {
                activity.hideLoading();
            }
        } else {
            if (listAdapter != null) {
                selectedLessons = listAdapter.getNonPdfLessons();
                pdfLessons = listAdapter.getPdfLessons();
            } else {
                activity.hideLoading();
            }
        }
        if (pdfLessons != null && !pdfLessons.isEmpty()) {
            for (YQLesson lesson : pdfLessons) {
                // pdfSize is added to, not set, so it relies on the handlers and onFinish having
                // cleared it after the previous batch.
                pdfSize += lesson.getPdfInfo().getFileSize();
            }
            // With only PDFs selected there are no video rooms to look up, so the storage and
            // network checks run on the PDF size alone.
            if (selectedLessons == null || selectedLessons.isEmpty()) {
                confirmDownloadByStorage();
                return;
            }
        }
        if (isStudyPlanTask) {
            buildDownloadRooms();
            return;
        }
        // 课程是否有VIP标签&&是否开通该vip
        int vipId = 0;
        // For a course added through VIP, the VIP id of the user's valid VIP with the latest end
        // time among the course's VIPs is sent; otherwise 0 is sent.
        if (myCourseQuery.isAddCourseByVip()) {
            YQVIPStatusModel.VIPBean vipBean = myCourseQuery.getUserValidMaxEndTimeVipBeanInCourseVips();
            if (vipBean != null) {
                vipId = vipBean.getVid();
            }
        }
        // The repository answers asynchronously with the rooms it will download, split by
        // downloader, and a status that picks the next step.
        Injection.provideLessonRepository().getCourseClassroom2(myCourseQuery.getCourseData().getId(), vipId, selectedLessons, new YQICourseCallback<YQCourseClassroomModel2>() {
            @Override
            public void onSuccess(YQCourseClassroomModel2 data) {
                classroomModel = data;
                int status = classroomModel.getStatus();
                // Status 0 skips any dialog; statuses 1 and 2 stop loading and ask first; any
                // other non-zero status does nothing further, and the loading indicator stays.
                if (status != 0) {
                    switch (status) {
                        case 1:
                            // 部分课程可下载，提示文字按是否包含pdf区分
                            activity.hideLoading();
                            showPartTranscriptDialog();
                            break;
                        case 2:
                            activity.hideLoading();
                            showAllTranscriptDialog();
                            break;
                    }
                } else {
                    // 直接开始下载
                    downloadSize();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // On an API failure loading stops and the activity's shared error handling takes
                // over; pdfSize and the selection are kept.
                activity.hideLoading();
                activity.handleApiError(activity, e);
            }
        });

    }


    /**
     * Rebinds the dialog to a course and reloads whichever adapter exists. The status lists are
     * cleared and the downloaders and PDF manager point back at this fragment. The lessons are
     * loaded with true as the second argument, unlike the false used by loadLessonData and the
     * show-video toggle.
     */
    public void bindCourse(YQMyCourseQuery course) {
        this.myCourseQuery = course;
        lessonsDataModel = course.getLessonsDataModel();
        ArrayList<YQLesson> list = lessonsDataModel.loadExpandedLessons(showNormalLesson, true, isStudyPlanTask);
        // Each downloader is attached only if onCreateView has already built it.
        if (genseeDownloader != null) {
            genseeDownloader.attachView(this);
        }
        if (polyvDownloader != null) {
            polyvDownloader.attachView(this);
        }
        PdfDownloadManager.getInstance().setListener(this);

        // Status lists are cleared on rebind so lessons filed under downloading, paused, failed or
        // offline for the previous course do not carry over.
        if (lessonsDataModel.hasFolder() && expandableAdapter != null) {
            expandableAdapter.setGroupLessons(lessonsDataModel.getStudyLessonsFlat(isStudyPlanTask));
            expandableAdapter.setChildLessons(lessonsDataModel.getGroupedStudyLessons(isStudyPlanTask));
            expandableAdapter.setTotalCount(lessonsDataModel.countUnfinishedDownloads());
            expandableAdapter.clearStatusLists();
            expandableAdapter.notifyDataSetChanged();
        } else {
            if (listAdapter != null) {
                listAdapter.setItems(list);
                listAdapter.setTotalCount(lessonsDataModel.countUnfinishedDownloads());
                listAdapter.clearStatusLists();
                listAdapter.notifyDataSetChanged();
            }
        }

        refreshSelectAll();
    }

    /**
     * Passes the downloader's code on through the download callback and marks the matching lesson
     * with status 200, filing it as downloading.
     */
    @Override
    public void onSessionJoin(String liveId, int code) {
        activity.hideLoading();
        if (downloadCallback != null) {
            downloadCallback.onDownloaded(liveId, code);
        }
        updateLessonStatus(200, liveId);
    }

    @Override
    public void onProgress(int code, int progress) {
    }

    /**
     * Clears the active adapter's selection before closing, so a reopened dialog starts with
     * nothing selected. It expects lessonsDataModel and the matching adapter to exist, which
     * loadLessonData provides.
     */
    @Override
    public void dismiss() {

        if (lessonsDataModel.hasFolder()){
            if (expandableAdapter.getSelectedLessons().size() > 0) {
                expandableAdapter.getSelectedLessons().clear();
                expandableAdapter.notifyDataSetChanged();
            }
        }else {
            if (listAdapter.getSelectedLessons().size() > 0) {
                listAdapter.getSelectedLessons().clear();
                listAdapter.notifyDataSetChanged();
            }
        }
        super.dismiss();
    }

    /**
     * Ends one lesson's download request. It reports 0 through onDownloaded, marks the lesson with
     * status 200, and maps the code to a message. Codes 1 and 2 share the queue message, 7 and 12
     * share the failure message, and unknown codes show the generic error string with the number.
     * The message is shown only for the first such callback after a click, through isNeedToast.
     */
    @SuppressLint("ShowToast")
    @Override
    public void onSessionLeave(String liveId, int code) {
        // Callbacks can arrive after the dialog is gone, so nothing is updated once the activity
        // is finishing or the fragment is detached.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        if (downloadCallback != null) {
            downloadCallback.onDownloaded(liveId, 0);
        }
        activity.hideLoading();
        updateLessonStatus(200, liveId);
        try {
            String result;
            switch (code) {
                case 0:
                    result = activity.getString(R.string.add_my_course_offline_course);
                    break;
                case 1:
                case 2:
                    result = activity.getString(R.string.already_in_the_download_queue);
                    break;
                case 3:
                    result = activity.getString(R.string.sdcard_error);
                    break;
                case 6:
                    result = activity.getString(R.string.downloading_url_null);
                    break;
                case 7:
                    result = activity.getString(R.string.download_fail);
                    break;
                case 9:
                    result = activity.getString(R.string.sdcard_or_file_dir_unable);
                    break;
                case 12:
                    result = activity.getString(R.string.download_fail);
                    break;
                default:
                    result = activity.getString(R.string.error_code, code);
                    break;
            }
            if (isNeedToast) {
                showToast(result);
                isNeedToast = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the code through onFailed and marks the lesson with 400, which files it as failed
     * and shows the failure toast.
     */
    @Override
    public void onSessionUpdate(String liveId, int code) {
        activity.hideLoading();
        if (downloadCallback != null) {
            downloadCallback.onFailed(liveId, code);
        }
        updateLessonStatus(400, liveId);
    }

    /**
     * Treated as a failure with code 0: reported through onFailed and marked 400, the message text
     * itself is not shown.
     */
    @Override
    public void onSessionMessage(String liveId, String message) {
        activity.hideLoading();
        if (downloadCallback != null) {
            downloadCallback.onFailed(liveId, 0);
        }
        updateLessonStatus(400, liveId);
    }

    /**
     * Saves the given local path for the liveId in LocalCacheDb, reports it through onSaved, and
     * marks the lesson 600, filing it as offline.
     */
    @Override
    public void onSessionError(String liveId, String localPath) {
        activity.hideLoading();
        new LocalCacheDb().saveRoomLocalPath(liveId, localPath);
        if (downloadCallback != null) {
            downloadCallback.onSaved(liveId, localPath);
        }
        updateLessonStatus(600, liveId);

    }

    /**
     * Styles the dialog window as a full-size bottom sheet with a transparent background and slide
     * animation; it runs after onCreateView, when getDialog is available.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottom_sheet_animation;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }


    /**
     * The host must be a YQBaseActivity, since the cast throws otherwise. The page tracker pushed
     * here is popped in onDismiss, keeping the tracking stack balanced.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQBaseActivity) context;
        pageTracker = new ActivityPageTracker(activity);
        pageTracker.putString("page_id", String.valueOf(13000));
        PageTrackManager.getInstance().pushPage(pageTracker);
        PageTrackManager.getInstance().reportCurrentPage();
    }

    /**
     * Handles the dialog's buttons by view id. Close notifies the dismiss listener and dismisses.
     * Management is throttled against rapid clicks. The show-video toggle reloads the list with
     * the other lesson set and clears the selection. Select-all toggles every row. Download needs
     * a network, then starts a batch.
     */
    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.batch_download_close) {
            if (dismissListener != null) {
                dismissListener.onClose();
            }
            dismiss();
        } else if (viewId == R.id.batch_download_management) {
            if (ClickThrottle.isRapidClick()) {
                showToast(activity.getString(R.string.fast_text));
            } else {
                openVideoManagement();
            }
        } else if (viewId == R.id.show_video_lesson) {
            // Switching the lesson set drops the current selection, so the download button is
            // disabled and the select-all control is recomputed after the reload.
            showNormalLesson = !showNormalLesson;
            ArrayList<YQLesson> list = lessonsDataModel.loadExpandedLessons(showNormalLesson, false, isStudyPlanTask);
            if (lessonsDataModel.hasFolder() && expandableAdapter != null) {
                expandableAdapter.setGroupLessons(lessonsDataModel.getStudyLessonsFlat(isStudyPlanTask));
                expandableAdapter.setChildLessons(lessonsDataModel.getGroupedStudyLessons(isStudyPlanTask));
                expandableAdapter.setTotalCount(lessonsDataModel.countUnfinishedDownloads());
                expandableAdapter.selectAll(false);
                expandableAdapter.notifyDataSetChanged();
            } else {
                if (listAdapter != null) {
                    listAdapter.setItems(list);
                    listAdapter.setTotalCount(lessonsDataModel.countUnfinishedDownloads());
                    listAdapter.selectAll(false);
                    listAdapter.notifyDataSetChanged();
                }
            }
            refreshSelectAll();
            setDownloadIcon(false);
            setShowVideoState(showNormalLesson);
        } else if (viewId == R.id.select_all) {
            isAllSelected = !isAllSelected;
            if (lessonsDataModel.hasFolder() && expandableAdapter != null) {
                expandableAdapter.selectAll(isAllSelected);
            } else {
                if (listAdapter != null) {
                    listAdapter.selectAll(isAllSelected);
                }
            }
            // Only deselecting disables the button here; selecting enables it through
            // setSelectAllState below.
            if (!isAllSelected) {
                setDownloadIcon(false);
            }
            setSelectAllState(isAllSelected);
        } else if (viewId == R.id.image_download) {
            // Without a network no batch starts, and isNeedToast is left as it was.
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(activity, R.string.no_network_message, Toast.LENGTH_SHORT).show();
                return;
            }
            isNeedToast = true;
            startBatchDownload();
        }

    }

    /**
     * Reads the study-plan flag from the arguments; without arguments or the key, getBoolean gives
     * false and the normal course lists are used.
     */
    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isStudyPlanTask = getArguments().getBoolean("ARG_IS_STUDY_PLAN_TASK_LESSONS");
        }
    }

    /**
     * requestFeature must run before the dialog's content is set, which is why it comes first. The
     * view model is scoped to the activity so the course query is shared with the host screen.
     * loadLessonData runs before the downloaders exist, so no download callbacks can reach
     * half-built lists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.popupwindow_batch_download, container, false);
        viewModel = ViewModelProviders.of(activity).get(YQLessonListViewModel.class);
        loadLessonData();
        genseeDownloader = new VodPresenterFactory().createVodPresenterWithView("", YQBatchDownloadDialogFragment.this);
        polyvDownloader = new VodPresenterFactory().createPolyvPresenter(this);
        PdfDownloadManager.getInstance().setListener(this);
        return rootView;
    }

    /**
     * Pops the page pushed in onAttach or onHiddenChanged before the normal dismissal handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        PageTrackManager.getInstance().popPage();
        super.onDismiss(dialog);
    }

    /**
     * A failed PDF is marked 400 and filed under the failed list; unlike a failed video, no toast
     * is shown.
     */
    @Override
    public void onError(int pdfId) {
        updatePdfStatus(400, pdfId);
    }

    /**
     * Keeps page tracking in step with visibility, pushing a new tracker when shown and popping it
     * when hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            pageTracker = new ActivityPageTracker(activity);
            pageTracker.putString("page_id", String.valueOf(13000));
            PageTrackManager.getInstance().pushPage(pageTracker);
            PageTrackManager.getInstance().reportCurrentPage();
        } else {
            PageTrackManager.getInstance().popPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A completed PDF is marked 600 and filed under the offline list; the file path is not stored.
     */
    @Override
    public void onComplete(int pdfId, String filePath) {
        updatePdfStatus(600, pdfId);
    }

    /**
     * Told when the user taps the close button, before the dialog dismisses itself.
     */
    public interface DismissListener {
        void onClose();
    }

    /**
     * Forwards per-lesson video results to the host; entityId is always the downloader's liveId.
     */
    public interface DownloadCallback {
        /**
         * The second argument is the code from onSessionJoin, or 0 from onSessionLeave.
         */
        void onDownloaded(String entityId, int liveId);

        /**
         * Called from onSessionUpdate with its code and from onSessionMessage with 0.
         */
        void onFailed(String entityId, int errorCode);

        /**
         * Called from onSessionError after the path has been saved in LocalCacheDb.
         */
        void onSaved(String entityId, String path);
    }

    /**
     * Static, so the task holds no reference to the fragment, only to the objects handed in.
     * doInBackground runs off the main thread and only collects the started lessons. Lesson
     * status and the adapters' selection lists change in onPostExecute; onFinish notifies them.
     */
    static class BatchDownloadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * All fields are set once in the constructor from the fragment's fields at confirm time;
         * either adapter may be null, and onPostExecute checks both.
         */
        YQCourseClassroomModel2 classroomModel;
        List<YQLesson> pdfLessons;
        List<YQLesson> selectedLessons;
        BatchDownloadAdapter expandableAdapter;
        YQBatchDownloadListAdapter listAdapter;
        private OnFinishListener listener;
        BaseVodPresenter genseeDownloads;
        BaseVodPresenter polyvDownloads;
        /**
         * Lessons the background step found to be started; PDF lessons come first, then polyv
         * matches, then gensee matches, and a lesson matching several rooms appears more than
         * once.
         */
        List<YQLesson> startedLessons = new ArrayList<>();

        BatchDownloadTask(YQCourseClassroomModel2 classroomModel,
                          List<YQLesson> pdfLessons,
                          BaseVodPresenter genseeDownloads,
                          BaseVodPresenter polyvDownloads,
                          List<YQLesson> selectedLessons,
                          BatchDownloadAdapter expandableAdapter,
                          YQBatchDownloadListAdapter listAdapter) {

            this.genseeDownloads = genseeDownloads;
            this.polyvDownloads = polyvDownloads;
            this.classroomModel = classroomModel;
            this.pdfLessons = pdfLessons;
            this.selectedLessons = selectedLessons;
            this.expandableAdapter = expandableAdapter;
            this.listAdapter = listAdapter;
        }

        /**
         * Runs off the main thread, so it only queues PDFs, collects matching lessons and reloads
         * the downloaders' stored tasks. Any exception returns false, and lessons collected before
         * it are still updated in onPostExecute.
         */
        @SafeVarargs
        @Override
        protected final Boolean doInBackground(Void... voids) {
            try {
                // PDFs are queued and collected before the video rooms are handled. If no
                // classroom model exists, the batch is PDF-only and counts as a success.
                if (pdfLessons != null && !pdfLessons.isEmpty()) {
                    // Every PDF lesson is queued with the PDF manager before any video work; the
                    // queue is started later by startNext in onFinish.
                    for (YQLesson lesson : pdfLessons) {
                        PdfDownloadManager.getInstance().enqueue(lesson.getPdfInfo());
                        startedLessons.add(lesson);
                    }
                }
                if (classroomModel == null) {
                    return true;
                }

                if (classroomModel.getPolyvDownloadLessons().size() > 0) {
                    for (YQRoom room : classroomModel.getPolyvDownloadLessons()) {
                        for (YQLesson lesson : selectedLessons) {
                            // A room belongs to a lesson when its lessonId equals the lesson id.
                            // Matched lessons are collected; onPostExecute marks them 200 and takes
                            // them out of whichever selection list exists.
                            if (room.getLessonId() == lesson.getId()) {
                                startedLessons.add(lesson);
                            }
                        }
                    }
                    // Reloads the downloader's stored tasks only after the matching lessons are
                    // collected, and only when its list has rooms.
                    polyvDownloads.loadLocalTasks();
                }
                // Same matching for the gensee rooms; genseeDownloads is reached only when its
                // list has rooms, which only happens when it was non-null when the rooms were
                // built.
                if (classroomModel.getGenseeDownloadLessons().size() > 0) {
                    for (YQRoom room : classroomModel.getGenseeDownloadLessons()) {
                        for (YQLesson lesson : selectedLessons) {
                            if (room.getLessonId() == lesson.getId()) {
                                startedLessons.add(lesson);
                            }
                        }
                    }
                    genseeDownloads.loadLocalTasks();
                }


            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }


        /**
         * Runs on the main thread, so lesson status and both selection lists are changed here.
         * Every started lesson gets status 200 and leaves whichever selection lists exist. Then
         * the listener decides how to redraw.
         */
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            for (YQLesson lesson : startedLessons) {
                lesson.setDownloadStatus(200);
                if (listAdapter != null) {
                    listAdapter.getSelectedLessons().remove(lesson);
                }
                if (expandableAdapter != null) {
                    expandableAdapter.getSelectedLessons().remove(lesson);
                }
            }
            listener.onFinish(isSuccess);
        }

        /**
         * Must be called before execute; onPostExecute calls the listener without a null check.
         */
        public void setListener(OnFinishListener listener) {
            this.listener = listener;
        }

        /**
         * isSuccess is false only when doInBackground caught an exception.
         */
        public interface OnFinishListener {
            void onFinish(boolean isSuccess);
        }

    }
}
