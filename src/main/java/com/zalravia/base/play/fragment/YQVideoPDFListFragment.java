/*
 * Shows a lesson's PDF handouts in a list, fetches a chosen file when it is not on disk, and
 * renders it in an embedded PDF viewer that remembers the last page read. onCreateView unpacks the
 * arguments built by newInstance and then calls initView, which binds the views, fills the sorted
 * list and draws the trial counter and VIP banner. A list click passes the checks in onItemClick
 * and reaches openPdf. openPdf either shows the local file or starts a PdfDownloadController,
 * whose onProgress, onComplete and onError callbacks update currentPdfInfo and the list.
 * isLoading, currentPdfInfo and the subscribe counts are shared across these steps, so a second
 * download is refused while one runs.
 */
package com.zalravia.base.play.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.play.adapter.YQVideoPDFListAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.cache.CourseDao;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQEnterClassRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the list's item listener, the click listener for the close and VIP
 * buttons, and the download callback, so all three routes act on the same fields.
 */
public class YQVideoPDFListFragment extends YQBaseFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQPdfInfo>, View.OnClickListener, PdfDownloadController.DownloadCallback {

    private static final String ARG_ROOM = "room";
    private static final String ARG_LESSON = "lesson";
    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_IS_TOGETHER = "isTogether";
    private static final String ARG_IS_SHOW_AD = "isShowAd";
    private static final String ARG_IS_FROM_AUDITION = "isFromAudition";
    private static final String ARG_IS_FROM_USER_TRY = "isFromUserTry";
    private static final String ARG_COURSE_TRY_COUNT = "courseTryCount";
    private static final String ARG_COURSE_EXAM_TEST_TYPE = "examTestType";
    protected YQBaseVideoActivity hostActivity;
    protected YQEnterClassRoom enterClassRoom;
    private YQBaseRecyclerView pdfListView;
    private View rootView;
    private PDFView pdfView;
    private ImageView deleteView;
    private TextView pagesNumView;
    private TextView percentCountView;
    private TextView percentExplainView;
    private YQLesson lesson;
    private YQVideoPDFListAdapter pdfAdapter;
    private boolean isTogether;
    private PdfDownloadController pdfDownloader;
    /**
     * Set to true by startDownload or by a non-negative progress report, and cleared by onComplete
     * or onError; while it is true, onItemClick refuses to open another file.
     */
    private boolean isLoading;
    private View nightView;
    private int courseId;
    private String lessonSubscribeCountText;
    private String lessonPdfCountText;
    private boolean isShowAd;
    /**
     * Limits the local +1 to the subscribe count to one per fragment instance, whether the file
     * was opened from disk or after a download.
     */
    private boolean isSubscribeCounted;
    /**
     * Holds the entry of the latest accepted click; the download callbacks write progress and the
     * downloaded flag to it, so it must be set before startDownload runs.
     */
    private YQPdfInfo currentPdfInfo;
    private boolean isFromAudition;
    private boolean isFromUserTry;
    private int courseTryCount;
    private String examTestType;
    private RelativeLayout freeTogetherLayout;
    private YQVipStatusViewNew vipStatusView;
    /**
     * isVip sets this to the status it read (0, 1 or 2), and reportVipEvent sends it as
     * vip_status.
     */
    private int vipStatusValue; // vip状态

    /**
     * True only while isVip sees status 1; it then skips the server subscribe in onComplete and
     * lifts the trial-limit block in onItemClick.
     */
    private boolean isVipExperienceOut = false;

    /**
     * A null message leaves the fragment with no arguments. isShowAd is true whenever the lesson
     * has a nonzero ad id, and the exam type is stored already mapped to its teacher-type label.
     */
    public static YQVideoPDFListFragment newInstance(YQVideoIntentMessage message) {
        YQVideoPDFListFragment fragment = new YQVideoPDFListFragment();
        if (message != null) {
            Bundle args = new Bundle();
            if (message.getCourseInfo() != null) {
                args.putParcelable(ARG_ROOM, message.getCourseInfo().getEnterClassRoom());
                args.putInt(ARG_COURSE_ID, message.getCourseInfo().getCourseId());
            }
            if (message.getLesson() != null) {
                args.putParcelable(ARG_LESSON, message.getLesson());
                args.putBoolean(ARG_IS_SHOW_AD, message.getLesson().getLessonAdId() != 0);
            }
            args.putBoolean(ARG_IS_TOGETHER, message.isTogether());
            args.putBoolean(ARG_IS_FROM_AUDITION, message.isFromAudition());
            args.putBoolean(ARG_IS_FROM_USER_TRY, message.isFromUserTry());
            args.putInt(ARG_COURSE_TRY_COUNT, message.getCourseTryCount());
            args.putString(ARG_COURSE_EXAM_TEST_TYPE, AppConfig.getInstance().getTeacherTypeLabel(message.getExamType()));
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * 更新试看人数状态
     */
    private void refreshSubscribeText() {
        // Both counts are kept as strings because other methods parse them back; the first acts as
        // the uses so far and the second as the limit that onItemClick compares against.
        lessonSubscribeCountText = String.valueOf(enterClassRoom.getLessonSubscribeCount());
        lessonPdfCountText = String.valueOf(enterClassRoom.getEnterClassRoomCourseData().getLessonPdfSubscribeCount());
        LogUtils2.logError(isTogether + "=====" + enterClassRoom.getEnterClassRoomCourseData().getLessonPdfSubscribeCount() + "】】】】" + lessonSubscribeCountText + enterClassRoom.getIsSubscribeLessonPdf());
        if (isTogether && enterClassRoom.getEnterClassRoomCourseData().getLessonPdfSubscribeCount() != 0 && enterClassRoom.getEnterClassRoomCourseData().getLessonPdfSubscribeCount() != 0) {

            String percentText;

            boolean viewAble = false;

            // Once uses reach the limit, the shown count is clamped to the limit. With 5 used and
            // a limit of 3 the fraction becomes 3/3 and the out message is chosen; with 2 used it
            // stays 2/3.
            if (Integer.parseInt(lessonSubscribeCountText) >= Integer.parseInt(lessonPdfCountText)) {
                lessonSubscribeCountText = lessonPdfCountText;

                viewAble = true;
            }

            percentText = lessonSubscribeCountText + "/" + lessonPdfCountText;

            String fullYueKeText;

            if (viewAble) {
                // The VIP name stays "VIP" unless both the together-course query and a matching
                // VIP entry exist.
                YQVipListModel vipListModel = YQUserPrivilege.getInstance().getVipListModel();
                YQTogetherCourseQuery courseQuery = CourseDetailState.getInstance().getTogetherCourseQuery();
                String vipName = "VIP";
                if (courseQuery != null) {
                    VipDetailBean vipDetailBean = vipListModel.getVip(courseQuery.getUseVipExamTestType(examTestType));
                    if (vipDetailBean != null) {
                        vipName = vipDetailBean.getName();
                    }
                }
                fullYueKeText = getString(R.string.vip_video_pdf_experience_out, lessonSubscribeCountText, vipName);
            } else {
                fullYueKeText = getString(R.string.vip_video_pdf_experience, lessonPdfCountText, lessonSubscribeCountText);
            }

            SpannableString layoutMsgSpannable = new SpannableString(fullYueKeText);

            // Enlarges the leading count of the fraction to 1.7 times its size, e.g. the 2 in 2/3.
            percentCountView.setText(StringUtils.getInstance().relativeSizeSpan(hostActivity, percentText, 0, lessonSubscribeCountText.length(), 1.7f));

            // Resolves the theme attribute to a color resource, so the highlight follows the
            // current theme.
            TypedValue typedValue = new TypedValue();
            hostActivity.getTheme().resolveAttribute(R.attr.color_fdd4a0_caa980, typedValue, true);

            // The highlight ranges start at fixed character positions of the formatted text and
            // are as long as the inserted counts. They stay aligned only while the string
            // resources keep the text before each number the same length. Once the limit is
            // reached, the fraction view is hidden and only the message remains.
            if (viewAble) {
                percentCountView.setVisibility(View.GONE);
                layoutMsgSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostActivity, typedValue.resourceId)), 7, lessonSubscribeCountText.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                percentCountView.setVisibility(View.VISIBLE);
                layoutMsgSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostActivity, typedValue.resourceId)), 4, lessonSubscribeCountText.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                layoutMsgSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostActivity, typedValue.resourceId)), lessonSubscribeCountText.length() + 14, lessonSubscribeCountText.length() + 14 + lessonPdfCountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            percentExplainView.setText(layoutMsgSpannable);
        }
    }

    /**
     * 开始下载文件
     *
     * @param pdfInfo Pdf信息
     */
    private void startDownload(YQPdfInfo pdfInfo) {
        // Setting progress to 1 before the first callback makes the row show a started state at
        // once. A new controller is created for each download, with this fragment receiving its
        // callbacks.
        showToast(getString(R.string.loading));
        isLoading = true;
        this.currentPdfInfo.setProgress(1);
        pdfAdapter.notifyDataSetChanged();
        pdfDownloader = new PdfDownloadController();
        pdfDownloader.download(courseId, lesson.getId(), pdfInfo, isTogether, this);
    }

    /**
     * 显示Pdf
     *
     * @param pdfInfo 课程信息
     * @param path    Pdf本地地址
     */
    private void showPdf(YQPdfInfo pdfInfo, String path) {
        pdfView.setVisibility(View.VISIBLE);
        // Held in a one-element array so the load listener can store the page count for the scroll
        // listener; the value is 1 until loading finishes.
        final int[] pdfPageNum = {1};
        // With no path given, the download record is consulted; if that path is also empty, no
        // file is loaded.
        if (TextUtils.isEmpty(path)) {
            path = CourseDao.getInstance().getLectureDownloadPath(pdfInfo.getCourseId(), pdfInfo.getLessonId(), pdfInfo.getId(), pdfInfo.getType());
        }
        if (!TextUtils.isEmpty(path)) {
            // Reopens the document at the page that onPageScrolled saved for this course, lesson
            // and file.
            int pdfPage = CourseDao.getInstance().getPdfPage(courseId, lesson.getId(), pdfInfo.getId());
            File file = new File(path);
            String finalPath = path;
            pdfView.fromFile(file)
                    .defaultPage(pdfPage)
                    .onLoad(new com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int pageCount) {
                            pdfPageNum[0] = pageCount;
                            // The label starts at page 1 of the loaded count, e.g. "1 /20".
                            pagesNumView.setText(String.format("%s /%s", 1, pageCount));
                            // The night overlay is shown over the loaded document only when
                            // isFeatureEnabled returns true; the close button hides it under the
                            // same check.
                            if (isFeatureEnabled()) {
                                nightView.setVisibility(View.VISIBLE);
                            }
                            // In user-try mode, the first open of a file not yet tried shows the
                            // tries used. For example, 2 of 5 gives a left count of 5 - 2 = 3; the
                            // end message is shown when no tries are recorded. The entry is then
                            // marked tried and the list refreshed.
                            if (isFromUserTry && !pdfInfo.isUserTry()) {
                                int userTryCount = CourseDetailState.Companion.getInstance().getUserPdfTryCount(courseId);
                                int leftCount = courseTryCount - userTryCount;
                                if (userTryCount <= 0) {
                                    showToast(getString(R.string.user_course_try_video_pdf_end, courseTryCount, courseTryCount));
                                } else

                                {
                                    showToast(getString(R.string.user_course_try_video_pdf_left, userTryCount, courseTryCount, leftCount));
                                }
                                pdfInfo.setIsUserTry(1);

                                pdfAdapter.notifyDataSetChanged();

                            }
                        }
                    }).onPageScroll(new OnPageScrollListener() {
                @Override
                public void onPageScrolled(int pageIndex, float positionOffset) {
                    // positionOffset is the scroll offset as a fraction of the document. With 20 pages
                    // and positionOffset = 0.5 the label shows 10. Page 0 at the very top is shown as 1.
                    int page = (int) (pdfPageNum[0] * positionOffset);
                    if (page == 0) {
                        page = 1;
                    }
                    pagesNumView.setText(String.format("%s /%s", page, pdfPageNum[0]));
                    // The stored page is the unclamped product, so the top of the document saves 0
                    // while the label shows 1; showPdf later passes this value as defaultPage.
                    CourseDao.getInstance().savePdfPage(courseId, lesson.getId(), pdfInfo.getId(), (int) (positionOffset * pdfPageNum[0]));
                }
            }).onError(new OnErrorListener() {
                @Override
                public void onError(Throwable throwable) {
                    // A file that fails to render is removed from disk and from the download
                    // records, so the next open finds no local file and downloads it again.
                    showToast(getString(R.string.pdf_error));
                    new StorageUtils().deletePath(finalPath);
                    CourseDao.getInstance().deleteLectureByFileName(finalPath);
                }
            })
                    .enableAnnotationRendering(true)
                    .swipeHorizontal(false)
                    .spacing(1).load();
        }
    }

    /**
     * Acts only for together courses once the view exists. A bought lesson hides both the VIP
     * banner and the free-trial layout.
     */
    private void isVip() {
        if (!isTogether){
            return;
        }
        int vipStatus = 0;

        if (rootView == null) {
            return;
        }

        if (lesson != null && lesson.isBought()) {
            vipStatusView.setVisibility(View.GONE);
            freeTogetherLayout.setVisibility(View.GONE);
            return;
        }
        YQVIPStatusModel model = YQUserPrivilege.getInstance().getModel();
        YQTogetherCourseQuery courseQuery = CourseDetailState.getInstance().getTogetherCourseQuery();
        // This local examTestType shadows the field; the field is passed in to pick the VIP type
        // of the current together-course query, and an empty type is used when there is no query.
        String examTestType = "";
        if (courseQuery != null) {
            examTestType = courseQuery.getUseVipExamTestType(this.examTestType);
        }
        vipStatus = model.getVipStatus(examTestType);
        // Case 0 has no break, so it runs on into the case 2 block. Both statuses hide the VIP
        // banner and show the free-trial layout when a limit exists, leaving vipStatusValue at 0
        // or 2. Status 1 shows the banner instead and sets isVipExperienceOut; any other value
        // changes nothing.
        switch (vipStatus) {
            case 0:
                vipStatusValue = vipStatus;
            case 2:
                if (vipStatus == 0) {
                    vipStatusValue = vipStatus;
                } else {
                    vipStatusValue = 2;
                }
                isVipExperienceOut = false;
                vipStatusView.setVisibility(View.GONE);
                if (isTogether && enterClassRoom.getEnterClassRoomCourseData().getLessonPdfSubscribeCount() != 0) {
                    freeTogetherLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                vipStatusValue = vipStatus;
                isVipExperienceOut = true;
                freeTogetherLayout.setVisibility(View.GONE);
                vipStatusView.setVisibility(View.VISIBLE);
                vipStatusView.setFromType(4);
                vipStatusView.updateVipStatus(examTestType);
                break;
        }
    }


    /**
     * 初始化视图和课件列表
     */
    private void initView() {
        // Everything here needs the rootView from onCreateView, and the arguments must already be
        // unpacked because lesson and enterClassRoom are read.
        if (rootView != null) {
            pdfListView = rootView.findViewById(R.id.pdf_list);
            pdfView = rootView.findViewById(R.id.pdf_view);
            deleteView = rootView.findViewById(R.id.delete);
            nightView = rootView.findViewById(R.id.night_view);
            pagesNumView = rootView.findViewById(R.id.pages_num);
            percentCountView = rootView.findViewById(R.id.percent_count);
            percentExplainView = rootView.findViewById(R.id.percent_count_explain);
            vipStatusView = rootView.findViewById(R.id.vip_status);
            freeTogetherLayout = rootView.findViewById(R.id.free_together);

            rootView.findViewById(R.id.ll_free_buy).setOnClickListener(this);
            deleteView.setOnClickListener(this);

            pdfAdapter = new YQVideoPDFListAdapter(hostActivity);
            pdfAdapter.setItemClickListener(this);
            if (rootView != null && pdfListView == null) {
                pdfListView = rootView.findViewById(R.id.pdf_list);
            }
            pdfListView.setLayoutManager(new LinearLayoutManager(hostActivity));
            pdfListView.setItemAnimator(new DefaultItemAnimator());
            pdfListView.setAdapter(pdfAdapter);

            // The lesson's own list is used first, with the classroom list as fallback. The chosen
            // list is sorted in place by ascending type before the adapter receives it.
            List<YQPdfInfo> pdfInfoList = this.lesson.getPdfInfoList();
            if (pdfInfoList == null) {
                pdfInfoList = enterClassRoom.getPdfInfoList();
            }
            Collections.sort(pdfInfoList, (o1, o2) -> o1.getType() - o2.getType());
            pdfAdapter.setItems(pdfInfoList);

            // These two run after the views are bound, since both write to those views.
            refreshSubscribeText();
            isVip();
        }
    }

    /**
     * 上报一键试看事件
     */
    public void reportTryEvent() {
        // Logs only for trial entries: try_lesson_type is 1 for audition and 2 for user try, sent
        // with the course-detail test group.
        if (isFromAudition || isFromUserTry) {
            Map<String, String> pageParams = getPageParams();
            pageParams.put("try_lesson_type", isFromAudition ? "1" : "2");
            pageParams.put("course_detail_ab_mode", String.valueOf(CourseDetailState.Companion.getInstance().getFreeTryTestGroup()));
            ActiveLogHelper.logWithParams(6116, pageParams);
        }
    }

    /**
     * 上报vip权益查看事件
     */
    public void reportVipEvent() {
        // Called from the VIP button before navigating; vip_status is whatever isVip last stored.
        if (!isTogether) {
            return;
        }
        Map<String, String> pageParams = getPageParams();
        pageParams.put("vip_status", String.valueOf(vipStatusValue));
        ActiveLogHelper.logWithParams(6107, pageParams);
    }

    @Override
    public void onComplete(String path) {
        // Download callbacks can arrive after the screen has closed, so they act only while the
        // activity is alive and the fragment is attached; onError and onProgress use the same
        // guard.
        if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
            if (!isTogether && !isFromAudition && !isFromUserTry) {
                showToast(getString(R.string.see_in_video_manager));
            }
            isLoading = false;

            // Shows the close button and page label together with the viewer, and marks the entry
            // downloaded so the list redraws it.
            showPdf(currentPdfInfo, path);
            currentPdfInfo.setDownloaded(true);
            pdfAdapter.notifyDataSetChanged();
            deleteView.setVisibility(View.VISIBLE);
            pagesNumView.setVisibility(View.VISIBLE);

            LogUtils2.logError("===" + isTogether + "===" + enterClassRoom.getIsSubscribeLessonPdf());
            // The server subscribe is checked before the next block runs, because that block sets
            // getIsSubscribeLessonPdf to true and this check depends on the old value.
            if (isTogether && !enterClassRoom.getIsSubscribeLessonPdf() && !isVipExperienceOut) {
                subscribeLessonPdf();
            }
            // Counts this lesson once locally, e.g. 2 of 3 becomes 3 of 3 and the text is redrawn;
            // isSubscribeCounted stops a second increment.
            if (!enterClassRoom.getIsSubscribeLessonPdf() && !isSubscribeCounted) {
                enterClassRoom.setLessonSubscribeCount(Integer.parseInt(lessonSubscribeCountText) + 1);
                enterClassRoom.setIsSubscribeLessonPdf(true);
                refreshSubscribeText();
                isSubscribeCounted = true;
            }
        }
    }

    private void openPdf(final YQPdfInfo pdfInfo) {
        // The try event is logged on every open, whether the file is local or downloaded.
        reportTryEvent();
        // 如果已经存在本地文件
        String pdfLocalPath = pdfInfo.getPdfLocalPath(courseId, lesson.getId(), pdfInfo.getId());
        // A non-empty stored path whose file exists is shown directly, after the lesson name,
        // course id and lesson id are copied onto the entry.
        if (!pdfLocalPath.equals("") && isFileExists(pdfLocalPath)) {
            pdfInfo.setLessonName(lesson.getName());
            pdfInfo.setCourseId(courseId);
            pdfInfo.setLessonId(lesson.getId());
            showPdf(pdfInfo, pdfLocalPath);
            deleteView.setVisibility(View.VISIBLE);
            pagesNumView.setVisibility(View.VISIBLE);
            if (!enterClassRoom.getIsSubscribeLessonPdf() && !isSubscribeCounted) {
                enterClassRoom.setLessonSubscribeCount(Integer.parseInt(lessonSubscribeCountText) + 1);
                enterClassRoom.setIsSubscribeLessonPdf(true);
                refreshSubscribeText();
                isSubscribeCounted = true;
            }
        } else {
            // With no network the user is told and nothing starts.
            if (!NetworkUtils.isNetworkAvailable()) {
                hostActivity.showNoNetworkToast();
                return;
            }
            // Off Wi-Fi, the size is shown first in megabytes with one decimal (e.g. 3,145,728
            // bytes as 3.0M). The download starts only after the user confirms, and a rapid repeat
            // confirm is dropped.
            if (!NetworkUtils.getInstance().isWifi()) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                hostActivity.showConfirmDialog(R.string.network_prompt, getString(R.string.judge_network_pdf_download, decimalFormat.format(pdfInfo.getFileSize() / 1024.0 / 1024.0) + "M"), R.string.continue_download, R.string.cancel, (dialog, which) -> {
                    if (ClickThrottle.isRapidClick()) {
                        showResToast(R.string.fast_text);
                        return;
                    }
                    startDownload(pdfInfo);
                }, null);
            } else {
                startDownload(pdfInfo);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Clears isLoading so the list accepts clicks again, and shows the error's message; the
        // entry's progress is left as it was.
        if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
            isLoading = false;
            showToast(throwable.getMessage());
        }
    }

    @Override
    public void onProgress(int progress) {
        if (hostActivity != null && !hostActivity.isFinishing() && isAdded()) {
            // A negative report resets the row to 0 and returns without changing isLoading. A
            // report of zero is raised to 1, keeping the started state set in startDownload.
            if (progress < 0) {
                this.currentPdfInfo.setProgress(0);
                pdfAdapter.notifyDataSetChanged();
                return;
            }
            if (progress == 0) {
                progress = 1;
            }
            isLoading = true;
            if (this.currentPdfInfo != null) {
                this.currentPdfInfo.setProgress(progress);
                pdfAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 订阅文件
     */
    private void subscribeLessonPdf() {
        // Records the lesson's PDF subscription on the server. Both result callbacks are empty, so
        // the local count in onComplete changes whatever the outcome.
        Injection.provideLessonRepository().lessonPdfSubscribe(courseId, lesson.getId(), new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });

    }

    @Override
    public void onItemClick(final YQPdfInfo pdfInfo, int position) {
        // Negative positions are ignored.
        if (position < 0) {
            return;
        }
        // User-try mode checks network, click rate and any running download first. Entries already
        // tried, and lessons that allow trying, open at once. Otherwise, while the used tries are
        // below courseTryCount, the file is subscribed on the server and opened only after that
        // call succeeds.
        if (isFromUserTry) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showResToast(R.string.no_network_message);
                return;
            }
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            if (isLoading) {
                showToast(getString(R.string.lecture_loading_now));
                return;
            }
            currentPdfInfo = pdfInfo;
            if (pdfInfo.isUserTry()) {
                openPdf(pdfInfo);
                return;
            } else {
                if (this.lesson.isCanTry()) {
                    openPdf(pdfInfo);
                    return;
                }
            }
            int userPdfTryCount = CourseDetailState.Companion.getInstance().getUserPdfTryCount(courseId);
            if (userPdfTryCount < courseTryCount) {
                Injection.provideLessonRepository().lessonPdfSubscribe(courseId, lesson.getId(), pdfInfo.getId(), new YQICourseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        openPdf(pdfInfo);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        handleRequestError(e);
                    }
                });
            } else {
                showToast(getString(R.string.user_course_try_video_pdf_end, courseTryCount, courseTryCount));
            }
        } else {
            // Outside user-try, a click is refused when the lesson is together, not bought and not
            // subscribed, and its use count has reached a positive limit. The refusal is skipped
            // when the VIP experience-out state is set.
            if (!enterClassRoom.getIsSubscribeLessonPdf() && Integer.parseInt(lessonSubscribeCountText) >= Integer.parseInt(lessonPdfCountText) && isTogether && Integer.parseInt(lessonPdfCountText) > 0 && !(lesson != null && lesson.isBought()) && !isVipExperienceOut) {
                showToast(getString(R.string.chance_out));
                return;
            }
            if (isLoading) {
                showToast(getString(R.string.lecture_loading_now));
                return;
            }
            // currentPdfInfo is replaced before the click-rate check, so a rapid click that is
            // dropped still changes it.
            currentPdfInfo = pdfInfo;
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            openPdf(pdfInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used when opening the VIP detail page, so returning from that
        // page re-reads the VIP status.
        if (requestCode == 99) {
            isVip();
        }
    }

    private boolean isFileExists(String fileName) {
        return new File(fileName).exists();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing only hides the viewer, the close button, the page label and, when the
            // feature is on, the night overlay; nothing is removed from storage here.
            case R.id.delete:
                pdfView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                pagesNumView.setVisibility(View.GONE);
                if (isFeatureEnabled()) {
                    nightView.setVisibility(View.GONE);
                }
                break;
            // Logs the VIP event, then opens the VIP detail page with the together-course VIP type
            // and request code 99, which onActivityResult handles.
            case R.id.ll_free_buy:
                reportVipEvent();
                String examTestType = "";
                YQTogetherCourseQuery courseQuery = CourseDetailState.getInstance().getTogetherCourseQuery();
                if (courseQuery != null) {
                    examTestType = courseQuery.getUseVipExamTestType(this.examTestType);
                }
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_FROM_ORDER", 4)
                        .withString("INTENT_EXAM_TEST_TYPE", examTestType)
                        .navigation(hostActivity, 99);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQBaseVideoActivity; any other host throws ClassCastException here.
        hostActivity = (YQBaseVideoActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_pdf_list, container, false);
        // Arguments are unpacked before initView, because initView reads lesson, enterClassRoom
        // and the flags.
        if (getArguments() != null) {
            enterClassRoom = getArguments().getParcelable(ARG_ROOM);
            lesson = getArguments().getParcelable(ARG_LESSON);
            courseId = getArguments().getInt(ARG_COURSE_ID);
            isTogether = getArguments().getBoolean(ARG_IS_TOGETHER);
            isShowAd = getArguments().getBoolean(ARG_IS_SHOW_AD);
            isFromAudition = getArguments().getBoolean(ARG_IS_FROM_AUDITION);
            isFromUserTry = getArguments().getBoolean(ARG_IS_FROM_USER_TRY);
            courseTryCount = getArguments().getInt(ARG_COURSE_TRY_COUNT);
            examTestType = getArguments().getString(ARG_COURSE_EXAM_TEST_TYPE);
            recordPageParam("course_id", courseId);
        }
        initView();
        return rootView;
    }
}
