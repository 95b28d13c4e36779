/*
 * Binds a course's lesson list into a RecyclerView with two row kinds: folder rows that show only
 * a name, and lesson rows that show lecture and notes buttons, a possibly highlighted name and, in
 * select mode, teachers, a time label and a status picked by comparing the lesson's start and end
 * with server time. onBindViewHolder drives each row and stores the bound position in a field that
 * bindStateByTime reads later for the pinned-row check, so that order of calls matters. Taps on
 * the two PDF buttons come back to onClick, which reads the lesson and PDF objects stored as view
 * tags during binding. It then routes to a PDF list page, opens a local file, or starts a download
 * dialog after network checks. loadLastWatchLessonId, setTopCount and setSelectMode affect only
 * rows bound after they are called.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.chat.role.RoomStatusCodes;
import com.zalravia.lessonlist.lessonlist.view.YQLessonListActivity;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shared click listener for every lecture and notes button it binds; the items list
 * and context come from the YQRecyclerViewAdapter base.
 */
public class YQLessonListLiveReplayAdapter extends YQRecyclerViewAdapter<YQLesson,RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Id copied from the course by loadLastWatchLessonId; 0 turns off the name highlight in
     * bindLessonName.
     */
    private int lastWatchLessonId;
    private SparseArray<YQLessonDataInProgress> progressMap;

    /**
     * True when the course's user status equals 4; passed to the PDF list page as
     * IS_FROM_CIVIL_VIP.
     */
    private final boolean isCivilVip;
    /**
     * Drawable id resolved once from the theme's forward-icon attribute and reused for the
     * download-state icons.
     */
    private final int forwardIconId;

    /**
     * Rows whose position is below this count show the pinned label instead of a date; 0 turns the
     * label off.
     */
    private int topCount;
    /**
     * Position of the row being bound, written at the start of onBindViewHolder and read by
     * bindStateByTime, so it is only meaningful during a bind.
     */
    private int position;
    /**
     * Day window bounds, captured once at construction and compared against the same server-time
     * scale as lesson start and end times.
     */
    private final long dayStartMillis;
    private final long dayEndMillis;
    private final YQMyCourseQuery mCourse;
    /**
     * Scratch value reused for the time label's colour and background lookups.
     */
    private final TypedValue scratchValue;
    /**
     * When true, onBindViewHolder also binds teachers, time and status; when false only the name
     * and PDF buttons are bound.
     */
    private boolean selectMode;


    /**
     * Shared scratch value for theme lookups in the constructor, showClassBegin and
     * bindLearningIcon; bindLearningIcon may replace it with the object the resolver returns, so
     * read it only right after a lookup.
     */
    private TypedValue tempValue = new TypedValue();

    /**
     * Ordinals double as RecyclerView view-type ints: 0 for folders, 1 for lessons.
     */
    private enum ViewType{
        TYPE_FOLDER,
        TYPE_LESSON,
    }

    public YQLessonListLiveReplayAdapter(Context context, YQMyCourseQuery course){
        super(context);

        final Resources.Theme theme = context.getTheme();

        // resolveRefs is true so resourceId holds the final drawable id rather than an attribute
        // reference.
        theme.resolveAttribute(R.attr.com_forward_icon, tempValue, true);
        forwardIconId = tempValue.resourceId;

        dayStartMillis = ServerTimeProvider.getInstance().getDayStartSeconds();
        // The end bound adds 86400 (24 × 3600) to the day start, giving a one-day window.
        dayEndMillis = ServerTimeProvider.getInstance().getDayStartSeconds() + 24L * 3600L;

        tempValue = new TypedValue();
        scratchValue = new TypedValue();

        mCourse = course;

        isCivilVip = mCourse.getUserCourseStatus() == 4;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps the ordinal from getItemViewType back to a layout; any value other than the folder
        // ordinal inflates a lesson row.
        if (viewType == ViewType.TYPE_FOLDER.ordinal()) {
            return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mission_detail_chapter, parent, false));
        } else {
            return new LessonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lesson_list_live_replay, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Folder entries live in the same items list as lessons and only change the layout chosen.
        if(items.get(position).isTypeFolder()) return ViewType.TYPE_FOLDER.ordinal();
        return ViewType.TYPE_LESSON.ordinal();
    }

    /**
     * Folder rows hold just the chapter title view.
     */
    private static class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        FolderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.mission_detail_chapter);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Stored before any helper runs, because bindStateByTime compares this field, not its own
        // argument, with topCount.
        this.position = position;
        final YQLesson lesson = items.get(position);

        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).title.setText(lesson.getName());
        } else if (holder instanceof LessonViewHolder) {


            LessonViewHolder lessonViewHolder = (LessonViewHolder) holder;
            // Tags are set on every bind because holders are recycled; resetting both PDF tags to
            // null stops a reused row from opening a previous lesson's files.
            lessonViewHolder.lessonLecture.setTag(R.id.tag_lesson, lesson);
            lessonViewHolder.lessonNotes.setTag(R.id.tag_lesson, lesson);
            lessonViewHolder.lessonLecture.setTag(R.id.tag_pdf, null);
            lessonViewHolder.lessonNotes.setTag(R.id.tag_pdf, null);

            // && binds tighter than ||, so the PDF row hides when the list is null, or when the
            // course shows the VIP free entrance and the activity was not opened from teacher VIP.
            // The cast requires the context to be a YQLessonListActivity.
            if (lesson.getPdfInfoList() == null || mCourse.isVipFreeEntranceShow() && !((YQLessonListActivity)context).fromTeacherVip) {
                lessonViewHolder.notesRe.setVisibility(View.GONE);
                lessonViewHolder.lessonLecture.setVisibility(View.GONE);
                lessonViewHolder.lessonNotes.setVisibility(View.GONE);
            } else {


                lessonViewHolder.notesRe.setVisibility(View.VISIBLE);

                // An empty list shows the row but sets no PDF tags or button visibility here.
                if (lesson.getPdfInfoList().size() != 0) {
                    // One list collects every lecture PDF and the same list object is the lecture
                    // tag, so after the loop it holds all of them, while notes keep only the last
                    // non-lecture PDF. Example: [lecture A, note N1, lecture B, note N2] leaves
                    // the lecture tag [A, B] and the notes tag N2.
                    ArrayList<YQPdfInfo> pdfInfoArrayList = new ArrayList<>();
                    for (YQPdfInfo pdfInfo : lesson.getPdfInfoList()) {
                        // The label depends only on fromTeacherVip, so each pass sets the same
                        // text.
                        lessonViewHolder.lessonLecture.setText(((YQLessonListActivity)context).fromTeacherVip ? R.string.lesson_tea_lecture : R.string.lesson_lecture);
                        if (pdfInfo.isLecture()) {
                            pdfInfoArrayList.add(pdfInfo);
                            lessonViewHolder.lessonLecture.setTag(R.id.tag_pdf, pdfInfoArrayList);
                        } else {
                            lessonViewHolder.lessonNotes.setTag(R.id.tag_pdf, pdfInfo);
                        }

                        // Visibility follows the lesson's pdfType, not which PDFs were found: 1000
                        // shows both buttons, 2000 lecture only, 3000 notes only, 4000 neither,
                        // and any other value leaves the earlier visibility. A visible button can
                        // therefore carry a null tag, which onClick ignores.
                        switch (lesson.getPdfType()) {
                            case 1000:
                                lessonViewHolder.lessonLecture.setVisibility(View.VISIBLE);
                                lessonViewHolder.lessonNotes.setVisibility(View.VISIBLE);
                                break;
                            case 2000:
                                lessonViewHolder.lessonLecture.setVisibility(View.VISIBLE);
                                lessonViewHolder.lessonNotes.setVisibility(View.GONE);
                                break;
                            case 3000:
                                lessonViewHolder.lessonNotes.setVisibility(View.VISIBLE);
                                lessonViewHolder.lessonLecture.setVisibility(View.GONE);
                                break;
                            case 4000:
                                lessonViewHolder.lessonLecture.setVisibility(View.GONE);
                                lessonViewHolder.lessonNotes.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }


            // Both buttons share this adapter as listener; onClick tells them apart by view id.
            lessonViewHolder.lessonLecture.setOnClickListener(this);
            lessonViewHolder.lessonNotes.setOnClickListener(this);

            if (selectMode) {
                lessonViewHolder.rootView.setTag(holder);
                // Teachers, time label and status are bound only in select mode; outside it this
                // method does not touch those views.
                bindSelectableLesson(lessonViewHolder, lesson, position);
            }
            // Runs after bindSelectableLesson so its text, which may carry the last-heard prefix,
            // replaces the plain name set there.
            bindLessonName(mCourse, lessonViewHolder, lesson, position, context);
        }
        // Timeline connectors: a lone row hides both, the first row hides the upper, the last
        // hides the lower, others show both. With 3 items, position 0 shows only the lower line, 1
        // shows both, 2 shows only the upper. Folder rows count toward positions but are skipped
        // by the instanceof checks.
        if (items.size() == 1) {
            if (holder instanceof YQLessonListLiveReplayAdapter.LessonViewHolder) {
                ((YQLessonListLiveReplayAdapter.LessonViewHolder) holder).viewUpLine.setVisibility(View.GONE);
                ((YQLessonListLiveReplayAdapter.LessonViewHolder) holder).viewDownLine.setVisibility(View.GONE);
            }
        } else if (position == 0) {
            if (holder instanceof YQLessonListLiveReplayAdapter.LessonViewHolder) {
                ((YQLessonListLiveReplayAdapter.LessonViewHolder) holder).viewUpLine.setVisibility(View.GONE);
                ((YQLessonListLiveReplayAdapter.LessonViewHolder) holder).viewDownLine.setVisibility(View.VISIBLE);
            }
        } else if (position == items.size() - 1) {
            if (holder instanceof YQLessonListLiveReplayAdapter.LessonViewHolder) {
                ((YQLessonListLiveReplayAdapter.LessonViewHolder) holder).viewUpLine.setVisibility(View.VISIBLE);
                ((YQLessonListLiveReplayAdapter.LessonViewHolder) holder).viewDownLine.setVisibility(View.GONE);
            }
        } else {
            if (holder instanceof YQLessonListLiveReplayAdapter.LessonViewHolder) {
                ((YQLessonListLiveReplayAdapter.LessonViewHolder) holder).viewUpLine.setVisibility(View.VISIBLE);
                ((YQLessonListLiveReplayAdapter.LessonViewHolder) holder).viewDownLine.setVisibility(View.VISIBLE);
            }
        }

    }


    private void showVipHintDialog() {
        ((YQLessonListActivity) context).showConfirmDialog(0, context.getString(R.string.lesson_list_from_vip_hint), 0, R.string.i_know_and_look_course, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null);
    }

    /**
     * Handles lecture and notes taps with the lesson and PDF objects stored as tags in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View view) {

        // Rapid repeat taps get a toast and return before any tag is read.
        if (ClickThrottle.isRapidClick()) {
            ((YQLessonListActivity) context).showToast(R.string.fast_text);
            return;
        }

        YQLesson lessonData = (YQLesson) view.getTag(R.id.tag_lesson);

        switch (view.getId()) {

            case R.id.lesson_lecture:

                ArrayList<YQPdfInfo> pdfInfoArrayList = (ArrayList<YQPdfInfo>) view.getTag(R.id.tag_pdf);
                if (pdfInfoArrayList == null) {
                    break;
                }
                // A single lecture opens directly and two or more go to the list page with the
                // course id. The tag is null when the lesson had no lecture PDF, and it is never
                // an empty list because it is set only after an add.
                if (pdfInfoArrayList.size() == 1){
                    openLecturePdf(lessonData, pdfInfoArrayList.get(0));
                }else
                    openPdfList(lessonData,mCourse.getCourseData().getId(),pdfInfoArrayList);
                break;

            case R.id.lesson_notes:
                // A null tag means the lesson had no non-lecture PDF, so the tap does nothing.
                YQPdfInfo pdfInfo = (YQPdfInfo) view.getTag(R.id.tag_pdf);
                if (pdfInfo != null) {
                    openLecturePdf(lessonData, pdfInfo);
                }
                break;

        }
    }

    /**
     * Sets the course's novice-trying flag on every PDF, then routes with the PDFs, lesson, course
     * id and name, and both VIP flags as extras; the extra keys must match what the receiving page
     * reads.
     */
    private void openPdfList(YQLesson lesson, int courseId, ArrayList<YQPdfInfo> pdfInfoArrayList) {

        for (YQPdfInfo pdfInfo : pdfInfoArrayList) {
            pdfInfo.setCourseNoviceTrying(mCourse.isNoviceTrying());
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/pdf/list")
                .withParcelableArrayList("INTENT_TO_PDF_LIST",pdfInfoArrayList)
                .withParcelable("INTENT_LESSON",lesson)
                .withInt("course_id", courseId)
                .withBoolean("IS_VIP_FREE",mCourse.isVipFreeEntranceShow())
                .withBoolean("IS_FROM_CIVIL_VIP",isCivilVip)
                .withString("INTENT_COURSE_NAME",mCourse.getCourseData().getName())
                .navigation();
    }

    /**
     * 打开课件PDF
     */
    private void openLecturePdf(final YQLesson itemData, final YQPdfInfo pdfInfo) {
        // The path is looked up from the course, lesson and PDF ids; a non-empty result is opened
        // as a local copy.
        String localPdfFile = pdfInfo.getPdfLocalPath(mCourse.getCourseData().getId(), itemData.getId(), pdfInfo.getId());
        pdfInfo.setCourseNoviceTrying(mCourse.isNoviceTrying());
        // 本地存在pdf文件，直接打开pdf
        if (!localPdfFile.equals("")) {
            // The viewer receives the PDF object itself, so course and lesson names and ids are
            // copied onto it before routing.
            pdfInfo.setCourseName(mCourse.getCourseData().getName());
            pdfInfo.setLessonName(itemData.getName());
            pdfInfo.setCourseId(mCourse.getCourseData().getId());
            pdfInfo.setLessonId(itemData.getId());
            openPdfScanner(pdfInfo, localPdfFile, pdfInfo.getName());
        } else {
            // 无网络时候给出toast提示
            if (!NetworkUtils.isConnected()) {
                ((YQLessonListActivity) context).showNoNetworkToast();
                // Without a connection nothing can be downloaded, so no dialog is shown.
                return;
            } else {
                // 非WIFI提示消耗流量
                boolean isWifi = NetworkUtils.getInstance().isWifi();
                // Off Wi-Fi, the size is shown in megabytes with one decimal and the download
                // waits for the continue button, which is throttled again. Example: a file size of
                // 3670016 gives 3670016 / 1024 / 1024 = 3.5, shown as 3.5M.
                if (!isWifi) {
                    DecimalFormat format1 = new DecimalFormat("#0.0");
                    ((YQLessonListActivity) context).showConfirmDialog(R.string.network_prompt, context.getString(R.string.judge_network_pdf_download, format1.format(pdfInfo.getFileSize() / 1024.0 / 1024.0) + "M"), R.string.continue_download, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ClickThrottle.isRapidClick()) {
                                ((YQLessonListActivity) context).showToast(R.string.fast_text);
                                return;
                            }
                            showPdfDialog(itemData, pdfInfo);
                        }
                    }, null);
                } else {
                    // On Wi-Fi the download dialog opens without asking.
                    showPdfDialog(itemData, pdfInfo);
                }
            }
        }
    }

    /**
     * 课件下载弹窗
     */
    private void showPdfDialog(YQLesson lesson, YQPdfInfo pdfInfo) {
        // Uses the activity's platform FragmentManager, so YQOpenPDFDialog must be a platform
        // fragment.
        FragmentManager fragmentManager = ((YQLessonListActivity) context).getFragmentManager();
        YQOpenPDFDialog openPDFDialog = new YQOpenPDFDialog(mCourse.getCourseData().getId(), lesson.getId(), pdfInfo, mCourse.getCourseData().getName(), lesson.getName());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(openPDFDialog, "openPDFDialog");
        // commitAllowingStateLoss commits even after the activity has saved its state instead of
        // throwing; the dialog may then not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 跳转到PDF浏览页
     */
    private void openPdfScanner(final YQPdfInfo pdfInfo, String path, String pdifInfoName) {
        // Routes to the viewer with the local file path, the PDF name as title and a tag naming
        // this activity as the origin.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/pdf/scanner")
                .withString("URL", path)
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withString("TITLE_NAME", pdifInfoName)
                .withParcelable("INTENT_PDF_INFO", pdfInfo)
                .navigation();

    }


    /**
     * Looks up every lesson-row view once per holder; rootView keeps the item view so select mode
     * can tag it with the holder.
     */
    class LessonViewHolder extends BaseViewHolder{

        TextView lessonTime;
        TextView lessonName;
        TextView lessonWatchNumber;
        View download;
        TextView downloadProgress;
        ImageButton downloadStatus;
        ImageView downloadFinish;
        ImageButton audition;
        TextView price;
        View lessonContent;
        TextView lessonTeacher;
        TextView lessonLecture;
        TextView lessonNotes;
        RelativeLayout notesRe;
        View divider;
        View dividerLine;
        LinearLayout content;
        TextView lessonSubTime;
        View viewUpLine;
        View viewDownLine;
        View rootView;

        LessonViewHolder(View itemView) {
            super(itemView);
            lessonTime = itemView.findViewById(R.id.lesson_time);
            lessonSubTime = itemView.findViewById(R.id.lesson_sub_time);
            lessonName = itemView.findViewById(R.id.lesson_name);
            downloadProgress = itemView.findViewById(R.id.download_progress);
            downloadFinish = itemView.findViewById(R.id.download_finish);
            downloadStatus = itemView.findViewById(R.id.download_status);
            audition = itemView.findViewById(R.id.audition);
            price = itemView.findViewById(R.id.price);
            download = itemView.findViewById(R.id.download);
            lessonContent = itemView.findViewById(R.id.lesson_content);
            lessonTeacher = itemView.findViewById(R.id.lesson_teacher);
            lessonLecture = itemView.findViewById(R.id.lesson_lecture);
            lessonNotes = itemView.findViewById(R.id.lesson_notes);
            notesRe = itemView.findViewById(R.id.notes_re);
            divider = itemView.findViewById(R.id.divider);
            dividerLine = itemView.findViewById(R.id.divider_line);
            content = itemView.findViewById(R.id.content);
            viewUpLine = itemView.findViewById(R.id.view_up_line);
            viewDownLine = itemView.findViewById(R.id.view_down_line);
            lessonWatchNumber = itemView.findViewById(R.id.lesson_watch_number);
            rootView = itemView;
        }
    }

    private TypedValue getAccentColorValue() {
        return AttrResolver.getInstance().resolveThemeValue(context,R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
    }

    /**
     * Sets the flag indicating whether the list is in select mode.
     */

    public void setSelectMode(boolean selectMode) {
        // Affects only rows bound after the call.
        this.selectMode = selectMode;
    }

    /**
     * Reads the last watched lesson id from the course.
     */
    public void loadLastWatchLessonId(){
        // Must run before binding; until then the field stays 0 and no name is highlighted.
        lastWatchLessonId = mCourse.getLastWatchLessonId();
    }

    public void setProgressList(List<YQLessonDataInProgress> progressList){
        progressMap = new SparseArray<>(progressList.size());

        for(YQLessonDataInProgress progress : progressList){
            progressMap.put(progress.getId(),progress);
        }
    }

    /**
     * Read during binding, so set it before the rows are bound.
     */
    public void setTopCount(int topCount){
        this.topCount = topCount;
    }

    private TypedValue getFinishedIconValue(Context context){
        return AttrResolver.getInstance().resolveThemeValue(context,R.attr.adapter_lesson_finished_icon);
    }

    private TypedValue getBeginColorValue(Context context){
        return AttrResolver.getInstance().resolveThemeValue(context,R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    /**
     * Feeds the lesson's own start and end times into the time-based status.
     */
    private void bindLessonStatus(LessonViewHolder holder,YQLesson item, TypedValue tempValue, int position){
        bindStateByTime(holder,item,tempValue,item.getStartTime(),item.getEndTime(),position);
    }

    /**
     * Sets one status per row from server time: ended lessons show the watch count, learning icon
     * and download state; running ones show the class-begun label; lessons inside today's window
     * show today-live; later ones show the future label. Example with server time 1000: start 900
     * and end 1100 is running. A lesson ending exactly at server time matches neither of the first
     * two tests and falls through to the today check.
     */
    private void bindStateByTime(LessonViewHolder holder, YQLesson item, TypedValue tempValue, long startTime, long endTime, int position){

        long serverTimeSeconds = ServerTimeProvider.getInstance().getServerTimeSeconds();

        // Cleared first so rows that are not ended show no count, which also makes
        // bindLearningIcon use zero padding.
        holder.lessonWatchNumber.setText("");

        if (endTime < serverTimeSeconds) {
            holder.lessonWatchNumber.setVisibility(View.VISIBLE);
            holder.lessonWatchNumber.setText(context.getString(R.string.lesson_watch_number,item.getStats().getPlayUserCount()));
            bindLearningIcon(holder,item);
            bindDownloadState(holder, item);
        } else {
            if (startTime < serverTimeSeconds && endTime > serverTimeSeconds) {
                showClassBegin(holder);
                bindLearningIcon(holder,item);
            } else if (endTime < dayEndMillis && startTime > dayStartMillis) {
                final Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.color_222222_e0e0e0, tempValue, true);
                showTodayLive(holder);
            } else if (startTime > serverTimeSeconds) {
                showLiveInFuture(holder);
            }
        }

        // Hidden by default and shown again only in the dated branch below.
        holder.lessonSubTime.setVisibility(View.GONE);

        // With topCount 3, rows 0 to 2 show the pinned label with its own colour and background
        // instead of a date.
        if (topCount > 0 && this.position < topCount){
            context.getTheme().resolveAttribute(R.attr.color_06c1ae_a0a0a0_38b0fb_a0a0a0, scratchValue, true);
            holder.lessonTime.setVisibility(View.VISIBLE);
            holder.lessonTime.setText(R.string.set_top);
            holder.lessonTime.setTextColor(ContextCompat.getColor(context,scratchValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.fra_lesson_set_top_bg, scratchValue, true);
            holder.lessonTime.setBackgroundResource(scratchValue.resourceId);
        }else {
            context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, scratchValue, true);
            holder.lessonTime.setTextColor(ContextCompat.getColor(context,scratchValue.resourceId));
            // Outside the pinned rows, an ended lesson hides the date when either the lesson or
            // the course asks for hidden times; running and upcoming lessons show it.
            if ((item.isHideTime() || mCourse.isLessonHideTime()) && endTime < serverTimeSeconds){
                holder.lessonTime.setVisibility(View.GONE);
            }else {
                holder.lessonTime.setVisibility(View.VISIBLE);
                // Shows the short month-day date on one line and an HH:mm start-to-end range on
                // the sub-time line.
                holder.lessonTime.setText(ServerTimeProvider.getInstance().formatChineseMonthDayShort(startTime));
                holder.lessonSubTime.setVisibility(View.VISIBLE);
                holder.lessonSubTime.setText(context.getString(R.string.lesson_time_live_replay, ServerTimeProvider.getInstance().formatWithPattern(startTime, "HH:mm"),
                        ServerTimeProvider.getInstance().formatWithPattern(endTime, "HH:mm")));
            }
        }


        // The last row drops its divider; the extra divider line is hidden on every row.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.dividerLine.setVisibility(View.GONE);

    }

    /**
     * bind点播状态
     */
    @SuppressLint("SetTextI18n")
    private void bindDownloadState(LessonViewHolder holder, YQLesson itemData) {

        // Colour for the multi-classroom label. Branches are checked in order: more than one
        // classroom wins over any status, then code 400, code 600, code 100 or zero percent, code
        // 200, and anything else. A lesson with code 200 and zero percent takes the zero-percent
        // branch.
        final Resources.Theme theme = context.getTheme();
        TypedValue tempValue = new TypedValue();
        theme.resolveAttribute(R.attr.color_222222_e0e0e0, tempValue, true);

        //多个教室时显示多教室文案
        if (itemData.getClassroomNumber() > 1) {
            holder.downloadStatus.setVisibility(View.GONE);
            holder.downloadFinish.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.downloadProgress.setText(R.string.more_classrooms);
            holder.downloadProgress.setTextColor(ContextCompat.getColor(context, tempValue.resourceId));
        } else if (RoomStatusCodes.isCode400(itemData.getDownloadStatus())) {
            holder.downloadFinish.setVisibility(View.VISIBLE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.downloadStatus.setVisibility(View.GONE);
            holder.downloadFinish.setImageDrawable(ContextCompat.getDrawable(context, forwardIconId));
        } else if (RoomStatusCodes.isCode600(itemData.getDownloadStatus())) {
            holder.downloadFinish.setVisibility(View.GONE);
            holder.downloadStatus.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.downloadProgress.setText(R.string.already_offline);
            holder.downloadProgress.setTextColor(ContextCompat.getColor(context, AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_666666_7c7c7c).resourceId));
            //表示点播课offline，需要显示icon
            holder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconId, 0);
            holder.downloadStatus.setEnabled(true);
        } else if (RoomStatusCodes.isCode100(itemData.getDownloadStatus()) || itemData.getPercent() == 0) {
            holder.downloadFinish.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.downloadStatus.setVisibility(View.GONE);
            holder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconId, 0);
            holder.downloadStatus.setEnabled(false);
        } else if (RoomStatusCodes.isCode200(itemData.getDownloadStatus())) {
            holder.downloadStatus.setVisibility(View.GONE);
            holder.downloadFinish.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconId, 0);
        }  else {
            holder.downloadFinish.setVisibility(View.VISIBLE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.downloadStatus.setVisibility(View.GONE);
            holder.downloadFinish.setImageDrawable(ContextCompat.getDrawable(context, forwardIconId));
        }
    }

    /**
     * Clears any forward icon a recycled row may carry, then shows the today-live label in the
     * primary text colour.
     */
    private void showTodayLive(LessonViewHolder holder) {
        final Resources.Theme theme = context.getTheme();
        TypedValue tempValue = new TypedValue();
        holder.downloadProgress.setVisibility(View.VISIBLE);
        holder.downloadStatus.setVisibility(View.GONE);
        holder.downloadFinish.setVisibility(View.GONE);
        holder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        theme.resolveAttribute(R.attr.color_222222_e0e0e0, tempValue, true);
        holder.downloadProgress.setTextColor(ContextCompat.getColor(context, tempValue.resourceId));
        holder.downloadProgress.setText(R.string.today_live);
    }

    /**
     * Same layout as showTodayLive, but with the secondary text colour and the future label.
     */
    private void showLiveInFuture(LessonViewHolder holder) {
        TypedValue tempValue = new TypedValue();
        holder.downloadProgress.setVisibility(View.VISIBLE);
        holder.downloadStatus.setVisibility(View.GONE);
        holder.downloadFinish.setVisibility(View.GONE);
        holder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        final Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.color_666666_7c7c7c, tempValue, true);
        holder.downloadProgress.setTextColor(ContextCompat.getColor(context, tempValue.resourceId));
        holder.downloadProgress.setText(R.string.live_in_future);
    }

    /**
     * Shows the class-begun label with the forward icon, resolved into the shared tempValue field,
     * so that field's contents change here.
     */
    private void showClassBegin(LessonViewHolder holder) {
        holder.downloadProgress.setVisibility(View.VISIBLE);
        holder.downloadStatus.setVisibility(View.GONE);
        holder.downloadFinish.setVisibility(View.GONE);
        holder.downloadProgress.setText(R.string.class_is_begin);

        context.getTheme().resolveAttribute(R.attr.com_forward_icon, tempValue, true);

        holder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, tempValue.resourceId, 0);
        TypedValue colorTmp =  getBeginColorValue(context);
        holder.downloadProgress.setTextColor(ContextCompat.getColor(context, colorTmp.resourceId));
    }

    private void showTextWithIcon(LessonViewHolder holder, int text, int icon, int color) {

        int iconColor = ResourceHelper.getInstance().resolveThemeColor(context,color);
        holder.downloadProgress.setVisibility(View.VISIBLE);
        holder.downloadStatus.setVisibility(View.GONE);
        holder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        holder.downloadProgress.setTextColor(iconColor);
        holder.downloadProgress.setText(text);
    }

    /**
     * Select-mode binding: shows the download area, hides the price, sets the plain name and
     * teachers, then the time-based status with a fresh scratch value.
     */
    private void bindSelectableLesson(LessonViewHolder holder,YQLesson data,int position){
        holder.download.setVisibility(View.VISIBLE);
        holder.price.setVisibility(View.GONE);

        holder.lessonName.setText(data.getName());

        bindTeachers(holder,data);



        bindLessonStatus(holder,data,new TypedValue(),position);
    }

    /**
     * Picks the right-hand icon of the watch-count text: the finished icon, else the learning
     * icon, else none; bindTeachers clears it earlier in the same bind.
     */
    private void bindLearningIcon(LessonViewHolder holder, YQLesson itemData) {

        Resources.Theme theme = context.getTheme();

        if (itemData.isFinished()) {
            // Replaces the tempValue field with the object the resolver returns rather than
            // filling the existing one.
            tempValue = getFinishedIconValue(context);
            holder.lessonWatchNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, tempValue.resourceId, 0);
        } else if (itemData.isLearning()) {
            theme.resolveAttribute(R.attr.act_icon_sign_learning, tempValue, true);
            holder.lessonWatchNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, tempValue.resourceId, 0);
        } else {
            holder.lessonWatchNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Depends on the text bindStateByTime set: an empty count gives 0 padding so the icon sits
        // flush, otherwise 15dp converted to pixels separates the text and icon.
        if (TextUtils.isEmpty(holder.lessonWatchNumber.getText().toString())) {
            holder.lessonWatchNumber.setCompoundDrawablePadding(0);
        } else {
            holder.lessonWatchNumber.setCompoundDrawablePadding(ResourceHelper.getInstance().dpToPxContext(context, 15F));
        }
    }

    /**
     * 列表数据-老师
     */
    private void bindTeachers(LessonViewHolder holder, YQLesson itemData) {
        // 清空直播学习状态念书的标识
        holder.lessonWatchNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // 课程老师
        String teacherName = joinTeacherNames(itemData);
        // An empty joined string, which includes a null teacher list, hides the teacher view.
        if (teacherName.length() == 0) {
            holder.lessonTeacher.setVisibility(View.GONE);
        } else {
            holder.lessonTeacher.setVisibility(View.VISIBLE);
            holder.lessonTeacher.setText(teacherName);
        }

    }

    /*
    * 拼接老师姓名
    * */
    private String joinTeacherNames(YQLesson itemData) {
        // Joins non-null teacher names with commas and no spaces; a null name leaves no empty
        // slot. Example: names A, null, B give "A,B", and a null list gives an empty string.
        StringBuilder teacherBuilder = new StringBuilder();
        if (itemData.getTeacherInfo() == null) return teacherBuilder.toString();
        int size = itemData.getTeacherInfo().size();

        for (int i = 0; i < size; i++) {
            if (itemData.getTeacherInfo().get(i).getName() == null) {
                continue;
            }
            if (teacherBuilder.length() > 0)
                teacherBuilder.append(",");
            teacherBuilder.append(itemData.getTeacherInfo().get(i).getName());
        }

        return teacherBuilder.toString();
    }

    /**
     * A last-watched id of 0 disables the highlight; otherwise the matching lesson gets the
     * last-heard prefix before its name and the range 0 to 5 of that combined text is coloured.
     */
    private void bindLessonName(YQMyCourseQuery course, LessonViewHolder holder, YQLesson itemData, int position, Context context) {
        if (lastWatchLessonId!=0){
            if (lastWatchLessonId==itemData.getId()){
                holder.lessonName.setText(ResourceHelper.getInstance().spanRange(context,context.getString(R.string.last_time_i_heard) + itemData.getName(),0,5,R.color.color_ffad04));
            }else {
                holder.lessonName.setText(itemData.getName());
            }
        }else {
            holder.lessonName.setText(itemData.getName());
        }
    }
}
