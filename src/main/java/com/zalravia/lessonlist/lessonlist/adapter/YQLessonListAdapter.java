/*
 * Binds a course's lessons into a RecyclerView that mixes folder rows and lesson rows, and opens
 * lesson PDFs when a lecture or notes label is tapped. getItemViewType and onCreateViewHolder
 * split rows by the item's folder flag, and onBindViewHolder fills each lesson row through bind
 * helpers for the number, the time window, download state, teacher names and the title. The
 * helpers share mutable state: currentPosition must be set before bindLessonNumber runs, and the
 * TypedValue fields are reused scratch objects. PDF data passes from bind to click through view
 * tags, and onClick either opens a local file, asks before a download, or routes to a PDF list
 * page. setTopCount, setEditMode and loadLastWatchLesson only store values.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.chat.role.RoomStatusCodes;
import com.zalravia.lessonlist.lessonlist.view.YQLessonListActivity;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*lesson list的adapter*/
public class YQLessonListAdapter extends YQRecyclerViewAdapter<YQLesson, RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * True when the course query's user course status equals 4; it is only forwarded to the PDF
     * list page as IS_FROM_CIVIL_VIP.
     */
    private boolean isCivilVipCourse;
    /**
     * Read in onBindViewHolder; when false, the teacher, time and status helpers are not called
     * for a row, so only the PDF labels and the title are bound.
     */
    private boolean editMode;
    /**
     * Scratch value reused by the icon helpers; bindLearningStatusIcon may replace it with the
     * object ThemeViewHelper returns, so its resourceId is read right after each resolve and not
     * kept.
     */
    private TypedValue sharedTypedValue = new TypedValue();
    /**
     * Second scratch value, used only by bindLessonNumber so its resolves leave sharedTypedValue
     * alone.
     */
    private TypedValue attrTypedValue;
    /**
     * Resource id of the themed forward arrow, resolved once in the constructor and reused as the
     * right-hand drawable of the download status views.
     */
    private int forwardIconResId;
    /**
     * Start of the current day in seconds, as returned by getDayStartSeconds; bindLessonStatus
     * compares it with lesson start and end times, which it also checks against the server time in
     * seconds.
     */
    private long todayStartMillis;
    /**
     * Start of the next day, todayStartMillis plus 86400 seconds: with a day start of
     * 1,700,000,000 this is 1,700,086,400.
     */
    private long tomorrowStartMillis;
    /*最后一次听课*/
    private int lastWatchLessonId;
    /* 置顶做
     * 了多少个课程标识
     */
    private int topCount;
    /**
     * Supplies the course id and name for PDF routes, the hide-time and VIP flags and the
     * last-watched lesson id; the constructor dereferences it, so it must not be null.
     */
    private
    YQMyCourseQuery courseQuery;
    /* 记录当前绑定到界面的item position
     */
    private
    int currentPosition;
    /**
     * Lesson progress keyed by lesson id, rebuilt whole by setLessonProgressList.
     */
    private SparseArray<YQLessonDataInProgress> lessonProgressMap;


    /**
     * The stored context must have a theme that defines the attributes resolved here; several
     * methods also cast it to YQLessonListActivity, so the adapter must be created with that
     * activity.
     */
    public
    YQLessonListAdapter(Context context, YQMyCourseQuery courseQuery) {
        super(context);
        // The forward icon id is read out of sharedTypedValue before the field is replaced with a
        // fresh instance below; swapping the order would lose the id.
        context.getTheme()
               .resolveAttribute(R.attr.com_forward_icon, sharedTypedValue, true);
        /* 课程列表右边的小箭头*/
        forwardIconResId = sharedTypedValue.resourceId;
        // The day bounds are computed once here, so a list left open past midnight keeps the
        // previous day's window for the today check.
        todayStartMillis = TimeUtils.getInstance()
                                    .getDayStartSeconds();
        tomorrowStartMillis = (TimeUtils.getInstance()
                                        .getDayStartSeconds()) + 86400L;
        sharedTypedValue = new TypedValue();
        attrTypedValue = new TypedValue();
        this.courseQuery = courseQuery;
        isCivilVipCourse = courseQuery.getUserCourseStatus() == 4;
    }


	/*打开Pdf*/
    private
    void openPdf(YQLesson lesson, YQPdfInfo yqPdfInfo) {
        // getPdfLocalPath gives the on-disk path for this course, lesson and PDF. A non-empty
        // result is opened directly; an empty one falls through to the download path below.
        String url = yqPdfInfo.getPdfLocalPath(courseQuery.getCourseData()
                                                          .getId(), lesson.getId(), yqPdfInfo.getId());
        if (!url.equals("")) {
            // Course and lesson identity are copied onto the PDF info before it goes to the
            // reader, which receives it as INTENT_PDF_INFO.
            yqPdfInfo.setCourseName(courseQuery.getCourseData()
                                               .getName());
            yqPdfInfo.setLessonName(lesson.getName());
            yqPdfInfo.setCourseId(courseQuery.getCourseData()
                                             .getId());
            yqPdfInfo.setLessonId(lesson.getId());
            openPdfScanner(yqPdfInfo, url, yqPdfInfo.getName());
        }/*本地已有PDF*/ else {
            // With no connection only a toast is shown and nothing is downloaded.
            if (!NetworkUtils.isNetworkConnected()) {
                ((YQLessonListActivity) this.context).showNoNetworkToast();
            }/*如果网络连接着*/ else {
                // On a connection that is not Wi-Fi the user confirms first; on Wi-Fi the download
                // dialog opens at once.
                if (!NetworkUtils.getInstance()
                                 .isWifi()) {
                    // The prompt gives the size in megabytes with one decimal, treating
                    // getFileSize as bytes: 3,670,016 / 1024 / 1024 = 3.5, shown as "3.5M".
                    DecimalFormat df = new DecimalFormat("#0.0");
                    /*提示一下网络状态*/
                    (((YQLessonListActivity) this.context)).

                            showConfirmDialog(R.string.network_prompt, this.context.getString(
                                    R.string
                                            .judge_network_pdf_download, "" + df.format(yqPdfInfo.getFileSize() / 1024.0 /
                                                                                            1024)
                                                                                 .toString() + "M"), R.string.continue_download, R.string.cancel,
                                              new DialogInterface.OnClickListener() {
                                                  // The listener checks the click throttle again, so
                                                  // rapid taps show a toast instead of opening the
                                                  // download dialog; null is passed as the other
                                                  // listener.
                                                  @Override
                                                  public
                                                  void onClick(DialogInterface dialog,
                                                               int which) {
                                                      /*快速点击判断*/
                                                      if (ClickThrottle.isRapidClick()) {
                                                          /*显示一个小气泡*/
                                                          ((YQLessonListActivity) YQLessonListAdapter.this.context).

                                                          showToast(R.string.fast_text);
                                                      } else {
                                                          /*就进行下一步操作*/
                                                          YQLessonListAdapter.this.showOpenPdfDialog(
                                                                  lesson, yqPdfInfo);
                                                      }

                                                  }
                                              }, null);
                } else {
                    YQLessonListAdapter.this.showOpenPdfDialog(lesson, yqPdfInfo);
                }

            }/*如果网络连接着*/
        }/*不存在PDF*/
    }


    private
    void navigateToPdfList(YQLesson lesson, int courseId, ArrayList<YQPdfInfo> pdfInfoList) {
        // Routes to the PDF list page with every lecture PDF of the lesson, plus the course id,
        // the course name and both VIP flags; onClick uses this when a lesson has more than one
        // lecture PDF.
        ARouter.getInstance()
                     .build("/pdf/list")
                     .withParcelableArrayList("INTENT_TO_PDF_LIST", pdfInfoList)
                     .withParcelable("INTENT_LESSON", lesson)
                     .withInt("course_id", courseId)
                     .withBoolean("IS_VIP_FREE", this.courseQuery.isVipFreeEntranceShow())
                     .withBoolean("IS_FROM_CIVIL_VIP", isCivilVipCourse)
                     .withString("INTENT_COURSE_NAME", this.courseQuery.getCourseData()
                                                                       .getName())
                     .navigation();
		//---当你选择的课程有很多个pdf时跳转到这个页面
    }

    /**
     * 未来课
     *
     * @param lessonViewHolder
     */
    private void bindFutureLive(LessonViewHolder lessonViewHolder) {
        TypedValue typedValue = new TypedValue();
        // Future lessons show only a text label: the status button and the finish image are
        // hidden, and any arrow left from a recycled row is cleared.
        lessonViewHolder.downloadProgressView.setVisibility(View.VISIBLE);
        lessonViewHolder.downloadStatusButton.setVisibility(View.GONE);
        lessonViewHolder.downloadFinishView.setVisibility(View.GONE);
        lessonViewHolder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
        lessonViewHolder.downloadProgressView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        lessonViewHolder.downloadProgressView.setText(R.string.live_in_future);
    }

    /*根据课程的听课状态设置图标*/
    private
    void bindLearningStatusIcon(LessonViewHolder holder, YQLesson lesson) {
        /*如果课程的听课状态就是完成*/
        if (lesson.isFinished()) {
            // The right-hand drawable of the watch-count view marks finished or in-progress
            // lessons; any other lesson gets none, which also clears an icon left by a recycled
            // row.
            sharedTypedValue = getFinishedIcon(context);
            holder.watchNumberView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, sharedTypedValue.resourceId, 0);
        } else if (lesson.isLearning()) {
            context.getTheme()
                   .resolveAttribute(R.attr.act_icon_sign_learning, sharedTypedValue, true);
            holder.watchNumberView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, sharedTypedValue.resourceId, 0);
        } else {
            holder.watchNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Padding is added only when the view has text, so an icon next to an empty label sits
        // flush against it.
        if (TextUtils.isEmpty(holder.watchNumberView.getText()
                                                    .toString())) {
            holder.watchNumberView.setCompoundDrawablePadding(0);
        } else {
            holder.watchNumberView.setCompoundDrawablePadding(AppConfig.getInstance()
                                                                       .dpToPxContext(context,
                                                                                      15.0F));
        }

    }

    private
    void bindClassBegin(LessonViewHolder holder) {
        // Live-now state: the text label, with a forward arrow in the class-begin colour, replaces
        // the download button and the finish image.
        holder.downloadProgressView.setVisibility(View.VISIBLE);
        holder.downloadStatusButton.setVisibility(View.GONE);
        holder.downloadFinishView.setVisibility(View.GONE);
        holder.downloadProgressView.setText(R.string.class_is_begin);
        context.getTheme()
               .resolveAttribute(R.attr.com_forward_icon, sharedTypedValue, true);
        holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, sharedTypedValue.resourceId, 0);
        TypedValue typedValue = getClassBeginColor(context);
        holder.downloadProgressView.setTextColor(ContextCompat.getColor(context,
                                                                        typedValue.resourceId));

    }

    /**
     * 状态具体界面
     *
     * @param holder
     * @param lesson
     * @param typedValue
     */
    private
    void bindTimeAndStatus(LessonViewHolder holder, YQLesson lesson, TypedValue typedValue, int
            position) {
        // Forwards to bindLessonStatus with the lesson's own start and end times.
        bindLessonStatus(holder, lesson, typedValue, lesson.getStartTime(), lesson.getEndTime(),
                         position);
    }

    private void bindLessonStatus(LessonViewHolder lessonViewHolder, YQLesson lesson, TypedValue
            typedValue, long startTime, long endTime, int position) {
        // Every comparison below uses seconds from the server clock, not the device clock.
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        // Cleared first so a recycled row does not show another lesson's watch count; only the
        // ended branch writes a new one.
        lessonViewHolder.watchNumberView.setText("");
        // Branches are tested in order. With serverTime 1000: end 900 is ended; start 950 and end
        // 1100 is live; start 1200 and end 1300, both within today, is today; a start after
        // tomorrow's start is future. The live test comes before the today test, so a lesson
        // running now shows class-begin although it is also today. The today test comes before the
        // future test, so a later lesson today shows today.
        if (endTime < serverTime) {
            bindLessonNumber(lessonViewHolder, lesson, position);
            lessonViewHolder.watchNumberView.setVisibility(View.VISIBLE);
            // The watch count is written before bindLearningStatusIcon runs, so that helper sees
            // text and adds padding; in the live branch the text stays empty and the icon gets no
            // padding.
            lessonViewHolder.watchNumberView.setText(context.getString(R.string.lesson_watch_number, lesson.getStats().getPlayUserCount()));
            bindLearningStatusIcon(lessonViewHolder, lesson);
            // Only ended lessons show download state; live, today and future rows use their own
            // labels in the same view instead.
            bindDownloadStatus(lessonViewHolder, lesson);

        } else if (startTime < serverTime && endTime > serverTime) {
            bindLessonNumber(lessonViewHolder, lesson, position);
            bindClassBegin(lessonViewHolder);
            bindLearningStatusIcon(lessonViewHolder, lesson);
        } else if (endTime < tomorrowStartMillis && startTime > todayStartMillis) {
            context.getTheme()
                   .resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            bindLessonNumber(lessonViewHolder, lesson, position);
            bindTodayLive(lessonViewHolder);
        } else if (startTime > serverTime) {
            bindLessonNumber(lessonViewHolder, lesson, position);
            bindFutureLive(lessonViewHolder);
        }


        // The time line is hidden when either the lesson or the whole course sets hide-time;
        // setViewVisible hides the view when passed true.
        if (lesson.isHideTime() || courseQuery.isLessonHideTime()) {
            setViewVisible(lessonViewHolder.lessonTimeView, true);
        } else {
            setViewVisible(lessonViewHolder.lessonTimeView, false);
        }

        // The start is formatted as "MM-dd HH:mm" and the end as "HH:mm", both fed into the
        // lesson_time string, so the end time carries no date.
        lessonViewHolder.lessonTimeView.setText(context.getString(R.string.lesson_time, TimeUtils.getInstance()
                                                                                                 .formatWithPattern(startTime, "MM-dd HH:mm"), TimeUtils
                .getInstance()
                .formatWithPattern(endTime, "HH:mm")));

    }

    /**
     * 状态显示
     *
     * @param holder
     * @param lesson
     */
    @SuppressLint("SetTextI18n")
    private
    void bindDownloadStatus(LessonViewHolder holder, YQLesson lesson) {
        // A local TypedValue keeps the primary text colour apart from the shared scratch fields.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        /*多个教室*/
        if (lesson.getClassroomNumber() > 1) {
            holder.downloadStatusButton.setVisibility(View.GONE);
            holder.downloadFinishView.setVisibility(View.GONE);
            holder.downloadProgressView.setVisibility(View.VISIBLE);
            holder.downloadProgressView.setText(R.string.more_classrooms);
            holder.downloadProgressView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        } else if (RoomStatusCodes.isCode400(lesson.getDownloadStatus())) {
            holder.downloadFinishView.setVisibility(View.VISIBLE);
            holder.downloadProgressView.setVisibility(View.GONE);
            holder.downloadStatusButton.setVisibility(View.GONE);
            holder.downloadFinishView.setImageDrawable(ContextCompat.getDrawable(context, forwardIconResId));
        } else if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())) {
            holder.downloadFinishView.setVisibility(View.GONE);
            holder.downloadStatusButton.setVisibility(View.GONE);
            holder.downloadProgressView.setVisibility(View.VISIBLE);
            holder.downloadProgressView.setText(R.string.already_offline);
            holder.downloadProgressView.setTextColor(ContextCompat.getColor(context, ThemeViewHelper.getInstance()
                                                                                                    .resolveThemeValue(context, R
                                                                                                            .attr
                                                                                                            .color_666666_7c7c7c)
                                                                                                    .resourceId));
            holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconResId, 0);
            holder.downloadStatusButton.setEnabled(true);

        } else {
            if (RoomStatusCodes.isCode100(lesson.getDownloadStatus()) || lesson.getPercent() == 0) {
                holder.downloadFinishView.setVisibility(View.GONE);
                holder.downloadProgressView.setVisibility(View.GONE);
                holder.downloadStatusButton.setVisibility(View.GONE);
                holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconResId, 0);
                holder.downloadStatusButton.setEnabled(false);
            } else {
                if (RoomStatusCodes.isCode200(lesson.getDownloadStatus())) {
                    holder.downloadStatusButton.setVisibility(View.GONE);
                    holder.downloadFinishView.setVisibility(View.GONE);
                    holder.downloadProgressView.setVisibility(View.GONE);
                    holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconResId, 0);
                } else {
                    holder.downloadFinishView.setVisibility(View.VISIBLE);
                    holder.downloadProgressView.setVisibility(View.GONE);
                    holder.downloadStatusButton.setVisibility(View.GONE);
                    holder.downloadFinishView.setImageDrawable(ContextCompat.getDrawable(context, forwardIconResId));
                }
            }
        }
    }

    /**
     * Shows a message with a right-hand icon. color is a theme attribute resolved through
     * AppConfig rather than a colour resource, and the finish image is left as it was.
     */
    private void bindPromptText(LessonViewHolder lessonViewHolder, int msgId, int imgId, int color) {
        lessonViewHolder.downloadProgressView.setVisibility(View.VISIBLE);
        lessonViewHolder.downloadStatusButton.setVisibility(View.GONE);
        lessonViewHolder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
        lessonViewHolder.downloadProgressView.setTextColor(AppConfig.getInstance().resolveThemeColor(context, color));
        lessonViewHolder.downloadProgressView.setText(msgId);
    }

    /**
     * 加载老师
     * @param lessonViewHolder
     * @param lesson
     */
    private
    void bindTeacherNames(LessonViewHolder lessonViewHolder, YQLesson lesson) {

        // Clears any status icon first. In edit mode bindTimeAndStatus runs after this and can set
        // the icon again, so the call order in bindEditMode matters.
        lessonViewHolder.watchNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // An empty joined string, from a null list or from teachers without names, hides the
        // teacher view.
        String joinedTeacherName = joinTeacherNames(lesson);
        if (0 != joinedTeacherName.length()) {
            lessonViewHolder.teacherView.setVisibility(View.VISIBLE);
            lessonViewHolder.teacherView.setText(joinedTeacherName);
        } else {
            lessonViewHolder.teacherView.setVisibility(View.GONE);
        }
    }


    /* 显示课的序号
     * 绑定课程序号
     */
    private
    void bindLessonNumber(LessonViewHolder lessonViewHolder, YQLesson lesson, int position) {
        // Tests currentPosition, which onBindViewHolder sets to the same index it passes as
        // position. The first topCount rows get the set-top label and background instead of a
        // number.
        if (topCount > 0 && currentPosition < topCount) {
            context.getTheme().resolveAttribute(R.attr.color_06c1ae_a0a0a0_38b0fb_a0a0a0, attrTypedValue, true);
            lessonViewHolder.lessonNumView.setText(R.string.set_top);
            lessonViewHolder.lessonNumView.setTextColor(ContextCompat.getColor(context, attrTypedValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.fra_lesson_set_top_bg, attrTypedValue, true);
            lessonViewHolder.lessonNumView.setBackgroundResource(attrTypedValue.resourceId);
        }/*上面是置顶的UI情况条件*/ else {
            // Rows that are not pinned are numbered from 1 after the pinned ones: with topCount 2,
            // the row at position 4 shows 4 + 1 - 2 = 3.
            context.getTheme()
                   .resolveAttribute(R.attr.color_9b9b9b_7c7c7c, attrTypedValue, true);
            lessonViewHolder.lessonNumView.setTextColor(ContextCompat.getColor(this.context,
                                                                               attrTypedValue.resourceId));
            this.context.getTheme()
                        .resolveAttribute(R.attr.color_ffffff_1b1b1b, attrTypedValue, true);
            lessonViewHolder.lessonNumView.setBackgroundColor(ContextCompat.getColor(this.context,
                                                                                     attrTypedValue.resourceId));
		/*显示课的序号，去掉置顶的数量*/
            lessonViewHolder.lessonNumView.setText(String.valueOf(position + 1 - topCount));
        }
        // The plain name set here is overwritten by bindLessonTitle, which onBindViewHolder calls
        // last.
        lessonViewHolder.lessonNameView.setText(lesson.getName());
    }

    /**
     * 今日课
     *
     * @param lessonViewHolder
     */
    private void bindTodayLive(LessonViewHolder lessonViewHolder) {
        // Same layout as bindFutureLive, but with the primary text colour and the today label.
        TypedValue typedValue = new TypedValue();
        lessonViewHolder.downloadProgressView.setVisibility(View.VISIBLE);
        lessonViewHolder.downloadStatusButton.setVisibility(View.GONE);
        lessonViewHolder.downloadFinishView.setVisibility(View.GONE);
        lessonViewHolder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        lessonViewHolder.downloadProgressView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        lessonViewHolder.downloadProgressView.setText(R.string.today_live);
    }


    // 绑定编辑模式
    private
    void bindEditMode(LessonViewHolder holder, YQLesson lesson, int position) {
        // Edit mode shows the download area and hides the price. Teacher names are bound before
        // time and status so that the status icon is not cleared afterwards.
        holder.downloadView.setVisibility(View.VISIBLE);
        holder.priceView.setVisibility(View.GONE);
        bindTeacherNames(holder, lesson);
        // A fresh TypedValue is passed so the today branch of bindLessonStatus has its own value
        // to resolve into.
        TypedValue typedValue = new TypedValue();
        bindTimeAndStatus(holder, lesson, typedValue, position);

    }

    /**
     * 打开PDF阅读页
     *
     * @param localFile
     */
    private
    void openPdfScanner(YQPdfInfo pdfInfo, String localFile, String title) {
        // Opens the reader on a local file; INTENT_FORWARD_TAG names the list activity as the
        // caller.
        ARouter.getInstance()
                     .build("/pdf/scanner")
                     .withString("URL", localFile)
                     .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withString("TITLE_NAME", title)
                .withParcelable("INTENT_PDF_INFO", pdfInfo)
                .navigation();
    }

    /**
     * 设置编辑模式
     * @param editMode
     */
    public
    void setEditMode(boolean editMode) {
        // Only stores the flag; rows already on screen change when the caller rebinds them.
        this.editMode = editMode;
    }

    private
    TypedValue getHighlightAttr() {
        // Resolves the themed highlight colour attribute through ThemeViewHelper.
        return ThemeViewHelper.getInstance()
                              .resolveThemeValue(
                                      this.context, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
    }

    private
    TypedValue getFinishedIcon(Context context) {
        return ThemeViewHelper.getInstance()
                              .resolveThemeValue(context, R.attr.adapter_lesson_finished_icon);
    }


    private
    TypedValue getClassBeginColor(Context context) {
        return ThemeViewHelper.getInstance()
                              .resolveThemeValue(
                                      context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    // visible 为 true 时隐藏
    private
    void setViewVisible(TextView textView, boolean visible) {
        if (visible) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public
    void loadLastWatchLesson() {
        // Must run before rows are bound for the last-watched prefix to appear; bindLessonTitle
        // treats 0 as no last-watched lesson.
        this.lastWatchLessonId = this.courseQuery
                .getLastWatchLessonId();
    }


    public
    void setLessonProgressList(List<YQLessonDataInProgress> inProgressList) {
        // Replaces any earlier map and is sized to the list; when two entries share an id the
        // later one wins, since SparseArray.put overwrites.
        this.lessonProgressMap = new SparseArray<>(inProgressList.size());
        for (YQLessonDataInProgress data : inProgressList) {
            this.lessonProgressMap.put(data.getId(), data);
        }
    }

    private
    void bindLessonTitle(
            YQMyCourseQuery courseQuery, LessonViewHolder holder, YQLesson lesson, int position,
            Context context) {

        // With a last-watched id set, only the matching lesson gets the last_time_i_heard prefix,
        // and spanRange colours the range 0 to 5 with color_ffad04; every other case shows the
        // bare name.
        if (lastWatchLessonId != 0) {
            if (lastWatchLessonId == lesson.getId()) {
                holder.lessonNameView.setText(AppConfig.getInstance().spanRange(
                        context, (context
                                .getString(R
                                        .string
                                        .last_time_i_heard) + lesson
                                .getName()), 0, 5, R.color.color_ffad04));
            } else {
                holder.lessonNameView.setText(lesson
                        .getName());
            }
        } else {
            holder.lessonNameView.setText(lesson
                    .getName());
        }

    }


    public
    void setTopCount(int topCount) {
        // Number of pinned lessons at the head of items; bindLessonNumber uses it both to label
        // pinned rows and to offset the numbers of the rest.
        this.topCount = topCount;
    }

    private
    void showVipHintDialog() {
        /* 显示对话框，提示从vip列表进入这个课程*/
        ((YQLessonListActivity) context).showConfirmDialog(0, context.getString(R.string
                                                                                        .lesson_list_from_vip_hint), 0, R.string.i_know_and_look_course, new
                                                                   DialogInterface.OnClickListener() {
                                                                       @Override
                                                                       public
                                                                       void onClick(
                                                                               DialogInterface dialog,
                                                                               int which) {
                                                                           dialog.dismiss();
                                                                       }
                                                                   }, null);

    }

    private
    void showOpenPdfDialog(YQLesson lesson, YQPdfInfo inPdfInfo) {
        // Casts the context to YQLessonListActivity to get its framework FragmentManager.
        FragmentManager manager = ((YQLessonListActivity) context).getFragmentManager();

        YQOpenPDFDialog openPDFDialog =
                new YQOpenPDFDialog(this.courseQuery.getCourseData()
                                                    .getId(), lesson.getId(), inPdfInfo, this.courseQuery.getCourseData()
                                                                                                         .getName(), lesson.getName());
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(openPDFDialog, "openPDFDialog");
        // commitAllowingStateLoss adds the dialog even after the activity has saved its state,
        // where commit would throw; in that case the dialog can be lost on restore.
        trans.commitAllowingStateLoss();
    }


    /**
     * 拼接老师名字
     *
     * @param lesson 课程
     * @return 老师
     */
    private
    String joinTeacherNames(YQLesson lesson) {
        StringBuilder sb = new StringBuilder();
        // A null teacher list gives an empty string; names "A", null, "B" join to "A,B".
        if (lesson.getTeacherInfo() == null) {
            return sb.toString();
        }
        int j = lesson.getTeacherInfo()
                      .size();
        for (int k = 0; k < j; k++) {
            // Entries with a null name are skipped. The comma is decided by what has been
            // appended, not by index.
            if (((YQTeacherInfoInLesson) lesson.getTeacherInfo()
                      .get(k))
                      .getName() != null) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(((YQTeacherInfoInLesson) lesson.getTeacherInfo()
                                .get(k))
                                .getName());
            }
        }
        return sb.toString();
    }

    /**
     * viewType 0表示文件夹 1表示 Lesson
     *
     * @param index 课程索引
     * @return 类型
     */
    @Override
    public
    int getItemViewType(int index) {
        // Only isTypeFolder decides the row type; onCreateViewHolder compares against the same
        // enum ordinals.
        return items.get(index)
                    .isTypeFolder() ? ViewType.TYPE_FOLDER.ordinal() : ViewType.TYPE_LESSON.ordinal();
    }


    /**
     * 绑定数据到HostViewHolder
     *
     * @param hostViewHolder 对应HostViewHolder
     * @param index          列表中对应index的数据
     */
    @Override
    public
    void onBindViewHolder(RecyclerView.ViewHolder hostViewHolder, int index) {
        // Stored before any helper runs, because bindLessonNumber reads this field rather than its
        // position argument to decide whether the row is pinned.
        currentPosition = index;
        YQLesson lesson = items.get(index);
        /*绑文件夹名*/
        if (hostViewHolder instanceof FolderViewHolder) {
            ((FolderViewHolder) hostViewHolder).chapterTitleView.setText(lesson.getName());
        }
		/*绑课*/ else if (hostViewHolder instanceof LessonViewHolder) {
            LessonViewHolder viewHolder = (LessonViewHolder) hostViewHolder;
            // Tags carry the lesson and its PDFs to onClick. The PDF tags are reset to null first
            // because holders are recycled, so a row without PDFs opens nothing.
            viewHolder.lectureView.setTag(R.id.tag_lesson, lesson);
            viewHolder.notesView.setTag(R.id.tag_lesson, lesson);
            viewHolder.lectureView.setTag(R.id.tag_pdf, null);
            viewHolder.notesView.setTag(R.id.tag_pdf, null);
            List<YQPdfInfo> pdfInfos = lesson.getPdfInfoList();
            // PDF labels show when the lesson has a PDF list and either the VIP free entrance is
            // not shown or the activity was opened from a teacher VIP entry; otherwise the whole
            // notes area is hidden.
            if ((pdfInfos != null) && ((!this.courseQuery.isVipFreeEntranceShow()) || ((YQLessonListActivity) this.context).fromTeacherVip)) {//If pdf exist
                viewHolder.notesLayout.setVisibility(View.VISIBLE);
                // An empty list shows the notes layout but leaves lecture and notes visibility as
                // it was.
                if (pdfInfos.size() != 0) {
                    // Every lecture PDF goes into this one list, which is set as the lecture tag;
                    // the notes tag ends up with the last PDF that is not a lecture. Example:
                    // lecture A, notes N, lecture B gives the list [A, B] and notes N. The label
                    // text and the pdfType visibility are applied on every pass with the same
                    // result, and a pdfType other than 1000, 2000, 3000 or 4000 leaves visibility
                    // as it was.
                    ArrayList<YQPdfInfo> list = new ArrayList();
                    for (YQPdfInfo pdfInfo : pdfInfos) {
                        viewHolder.lectureView.setText(((YQLessonListActivity) this.context).fromTeacherVip ? R.string.lesson_tea_lecture : R.string
                                .lesson_lecture);
                        if (pdfInfo.isLecture()) {
                            list.add(pdfInfo);
                            viewHolder.lectureView.setTag(R.id.tag_pdf, list);
                        } else {
                            viewHolder.notesView.setTag(R.id.tag_pdf, pdfInfo);
                        }//pdf to lesson match and display
                        switch (lesson.getPdfType()) {
                            case 1000:
                                viewHolder.lectureView.setVisibility(View.VISIBLE);
                                viewHolder.notesView.setVisibility(View.VISIBLE);
                                break;
                            case 2000:
                                viewHolder.lectureView.setVisibility(View.VISIBLE);
                                viewHolder.notesView.setVisibility(View.GONE);
                                break;
                            case 3000:
                                viewHolder.notesView.setVisibility(View.VISIBLE);
                                viewHolder.lectureView.setVisibility(View.GONE);
                                break;
                            case 4000:
                                viewHolder.lectureView.setVisibility(View.GONE);
                                viewHolder.notesView.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }/*检查是否有这个PDF文件*/ else {
                viewHolder.notesLayout.setVisibility(View.GONE);
                viewHolder.lectureView.setVisibility(View.GONE);
                viewHolder.notesView.setVisibility(View.GONE);
            }/*没有这个PDF文件*/
            // The adapter itself handles clicks on both labels and reads the tags set above.
            viewHolder.lectureView.setOnClickListener(this);
            viewHolder.notesView.setOnClickListener(this);
            // The root tag and the divider are only set in edit mode; outside it they keep what
            // the inflated layout or an earlier bind left.
            if (editMode) {
                viewHolder.rootView.setTag(hostViewHolder);
                bindEditMode(viewHolder, lesson, index);
                if (index == items.size() - 1) {
                    viewHolder.dividerView.setVisibility(View.GONE);//hide divider for the last item
                } else {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.dividerLineView.setVisibility(View.GONE);
            // The title is bound last so the last-watched prefix overrides the plain name that
            // bindLessonNumber wrote.
            bindLessonTitle(courseQuery, viewHolder, lesson, index, context);
        }
    }

    /**
     * 讲义和笔记的点击
     *
     * @param v
     */
    @Override
    public
    void onClick(View v) {
        // Throttled taps only show a toast.
        if (ClickThrottle.isRapidClick()) {
            ((YQLessonListActivity) this.context).showToast(R.string.fast_text);
        } else {
            // Both labels carry this lesson tag from onBindViewHolder.
            YQLesson lesson = (YQLesson) v.getTag(R.id.tag_lesson);

            int id = v.getId();
            if (id == R.id.lesson_lecture) {
                // The lecture tag is an ArrayList built in onBindViewHolder, or null when the
                // lesson has no lecture PDF. One entry opens directly; more open the PDF list page.
                ArrayList<YQPdfInfo> pdfInfoList = (ArrayList) v.getTag(R.id.tag_pdf);
                if (pdfInfoList == null) {
                    return;
                }
                if (pdfInfoList.size() == 1) {
                    openPdf(lesson, pdfInfoList.get(0));
                }/*多个pdf时跳转到列表*/
                else {
                    navigateToPdfList(lesson, this.courseQuery.getCourseData()
                                                              .getId(), pdfInfoList);
                }
            } else if (id == R.id.lesson_notes) {
                // The notes tag is a single PDF or null, and null does nothing.
                YQPdfInfo pdfInfo = (YQPdfInfo) v.getTag(R.id.tag_pdf);
                if (pdfInfo != null) {
                    openPdf(lesson, pdfInfo);
                }
            }

        }
    }
    /**
     * viewType 0表示文件夹 1表示 课程
     */
    private
    enum ViewType {
        /**
         * Declaration order sets the view type values 0 and 1 that getItemViewType returns and
         * onCreateViewHolder compares.
         */
        TYPE_FOLDER, TYPE_LESSON
    }

    /**
     * 创建ViewHolder
     *
     * @param host     父View
     * @param viewType 绑的种类
     * @return 文件夹或课程的ViewHolder
     */
    @Override
    public
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup host, int viewType) {
        // Any view type other than the folder ordinal inflates a lesson row.
        if (viewType == ViewType.TYPE_FOLDER.ordinal()) {
            return new FolderViewHolder(
                    LayoutInflater.from(context).inflate(
                            R.layout.item_mission_detail_chapter, host, false));
        }

        return new LessonViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_lesson_list, host, false));
    }

    /**
     * 课程夹的ViewHolder
     */
    private
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The only view a folder row binds: its chapter title, filled with the folder item's name.
         */
        TextView chapterTitleView;

        FolderViewHolder(View itemView) {
            super(itemView);
            chapterTitleView = ((TextView) itemView.findViewById(R.id.mission_detail_chapter));
        }
    }

    /**
     * 课程的ViewHolder
     */
    class LessonViewHolder extends YQRecyclerViewAdapter<YQLesson, RecyclerView.ViewHolder>.BaseViewHolder {
        /**
         * Shows the row number or the set-top label, as bindLessonNumber decides.
         */
        TextView lessonNumView;
        TextView lessonTimeView;
        TextView lessonNameView;
        /**
         * Text label for status messages such as live, today, future, offline or more classrooms.
         */
        TextView downloadProgressView;
        /**
         * Image shown for some download states, carrying the forward arrow.
         */
        ImageView downloadFinishView;
        ImageButton downloadStatusButton;
        ImageButton auditionButton;
        TextView priceView;
        View downloadView;
        View contentView;
        TextView teacherView;
        TextView lectureView;
        TextView notesView;
        RelativeLayout notesLayout;
        View dividerView;
        View dividerLineView;
        LinearLayout contentLayout;
        /**
         * Watch count, with the learning status icon on its right.
         */
        TextView watchNumberView;
        /**
         * The item view itself; in edit mode the holder is stored on it as a tag.
         */
        View rootView;

        /**
         * Looks up each child view of item_lesson_list once per inflation, so later binds need no
         * findViewById calls.
         */
        LessonViewHolder(View ItemView) {
            super(ItemView);
            lessonNumView = ItemView.findViewById(R.id.lesson_num);
            lessonTimeView = ItemView.findViewById(R.id.lesson_time);
            lessonNameView = ItemView.findViewById(R.id.lesson_name);
            downloadProgressView = ItemView.findViewById(R.id.download_progress);
            downloadFinishView = ItemView.findViewById(R.id.download_finish);
            downloadStatusButton = ItemView.findViewById(R.id.download_status);
            auditionButton = ItemView.findViewById(R.id.audition);
            priceView = ItemView.findViewById(R.id.price);
            downloadView = ItemView.findViewById(R.id.download);
            contentView = ItemView.findViewById(R.id.lesson_content);
            teacherView = ItemView.findViewById(R.id.lesson_teacher);
            lectureView = ItemView.findViewById(R.id.lesson_lecture);
            notesView = ItemView.findViewById(R.id.lesson_notes);
            notesLayout = ItemView.findViewById(R.id.notes_re);
            dividerView = ItemView.findViewById(R.id.divider);
            dividerLineView = ItemView.findViewById(R.id.divider_line);
            contentLayout = ItemView.findViewById(R.id.content);
            watchNumberView = ((TextView) ItemView.findViewById(R.id.lesson_watch_number));
            rootView=ItemView;
        }
    }


}
