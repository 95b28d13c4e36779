/*
 * Feeds an ExpandableListView with course chapters as groups and their lessons as children. For
 * each lesson row it draws the number, name, teacher, time, live or download status, and lecture
 * and notes buttons. Callers supply groupList and childList as parallel lists, one child list per
 * group, plus the pinned count and the last-watched lesson id, before the list widget asks for
 * views. Taps on a row's lecture or notes button reach onClick through view tags, which opens a
 * local PDF, offers a download dialog, or opens a PDF list page. Several TypedValue fields are
 * shared scratch buffers that each bind step overwrites.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.chat.role.RoomStatusCodes;
import com.zalravia.lessonlist.lessonlist.view.YQLessonListActivity;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LessonListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Must be a YQLessonListActivity: dialogs, toasts, the fragment manager and the isTestEnv flag
     * are all reached by casting it, so any other Context throws ClassCastException on those
     * paths.
     */
    private Context context;
    /**
     * Progress records keyed by their own id, rebuilt from scratch by each setProgressList call.
     */
    private SparseArray<YQLessonDataInProgress> progressMap;
    private ArrayList<YQLesson> groupList;
    /**
     * Parallel to groupList: entry i holds the lessons shown under group i, and getGroupView
     * indexes it without a null check.
     */
    private ArrayList<ArrayList<YQLesson>> childList;
    /**
     * When positive, group 0 is drawn as the pinned group, whose rows show the set_top label
     * instead of a sort number.
     */
    private int setTopCount;
    private LayoutInflater inflater;
    /**
     * Server-day bounds in seconds, read once in the constructor, so "today" stays the day on
     * which the adapter was built.
     */
    private long dayStartTime;
    private long dayEndTime;
    /**
     * iconValue, colorValue and tempValue are reusable buffers that each resolveAttribute call
     * overwrites, so a resource id read from one must be used before the next resolve into the
     * same buffer.
     */
    private TypedValue iconValue;
    private TypedValue colorValue;
    private TypedValue tempValue;
    /**
     * Kept as a plain int because iconValue is later overwritten with the finished and learning
     * icons, which would otherwise lose the forward icon.
     */
    private int forwardIconRes;
    private TypedValue groupColorValue;
    private YQMyCourseQuery courseQuery;
    /**
     * Keys are groupPosition * 1000 + childPosition; a child is unselectable exactly while its key
     * is present.
     */
    private SparseIntArray disabledChildKeys;
    /**
     * Zero means no last-watched lesson and turns off the highlight in both group and child rows.
     */
    private int lastWatchLessonId;
    private boolean isCivilVip;

    public LessonListAdapter(Context context, YQMyCourseQuery courseQuery) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dayStartTime = ServerTimeProvider.getInstance().getDayStartSeconds();
        // 86400 seconds is one day, so the end bound is the start of the next server day.
        dayEndTime = ServerTimeProvider.getInstance().getDayStartSeconds() + 86400;

        iconValue = new TypedValue();
        colorValue = new TypedValue();
        tempValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.com_forward_icon, iconValue, true);
        forwardIconRes = iconValue.resourceId;
        disabledChildKeys = new SparseIntArray();
        this.courseQuery = courseQuery;
        // True only when the query's user course status equals 4; it is used solely as the
        // IS_FROM_CIVIL_VIP extra for the PDF list page.
        isCivilVip = (courseQuery.getUserCourseStatus() == 4);
        groupColorValue = new TypedValue();
        // Resolved once here because every group title uses the same color, unlike the per-row
        // colors that are resolved during binding.
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, groupColorValue, true);
    }

    /**
     * Shows a message-only confirm dialog whose single button just dismisses it.
     */
    private void showVipHint() {
        ((YQLessonListActivity) context).showConfirmDialog(0, context.getString(R.string.lesson_list_from_vip_hint), 0, R.string.i_know_and_look_course, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }, null);
    }

    /**
     * Entries with duplicate ids overwrite one another, so the last one in the list wins; an empty
     * list yields an empty map.
     */
    public void setProgressList(List<YQLessonDataInProgress> lessonDataInProgressList) {
        progressMap = new SparseArray<>(lessonDataInProgressList.size());
        for (YQLessonDataInProgress progress : lessonDataInProgressList) {
            progressMap.put(progress.getId(), progress);
        }
    }

    public void setTopCount(int count) {
        this.setTopCount = count;
    }

    public ArrayList<ArrayList<YQLesson>> getChildList() {

        return childList;
    }

    public void setChildList(ArrayList<ArrayList<YQLesson>> list) {

        childList = list;
    }

    public ArrayList<YQLesson> getGroupList() {

        return groupList;
    }

    /**
     * A null childList or an out-of-range position is caught and printed, and null is returned
     * instead of throwing.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        try {
            return childList.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ids are just positions, which is consistent with hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    /**
     * Recycles convertView through ChildViewHolder. Click listeners are attached only once, at
     * inflation, because the adapter itself handles the clicks and reads the row's lesson from
     * tags. Any exception while binding is printed, and the view is returned with whatever state
     * it had reached.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_lesson_list, parent, false);
            holder.lessonNumView = convertView.findViewById(R.id.lesson_num);
            holder.lessonTimeView = convertView.findViewById(R.id.lesson_time);
            holder.lessonNameView = convertView.findViewById(R.id.lesson_name);
            holder.downloadProgressView = convertView.findViewById(R.id.download_progress);
            holder.downloadFinishView = convertView.findViewById(R.id.download_finish);
            holder.downloadStatusButton = convertView.findViewById(R.id.download_status);
            holder.teacherView = convertView.findViewById(R.id.lesson_teacher);
            holder.downloadView = convertView.findViewById(R.id.download);
            holder.priceView = convertView.findViewById(R.id.price);
            holder.lectureView = convertView.findViewById(R.id.lesson_lecture);
            holder.notesView = convertView.findViewById(R.id.lesson_notes);
            holder.contentView = convertView.findViewById(R.id.lesson_content);
            holder.dividerView = convertView.findViewById(R.id.divider);
            holder.notesLayout = convertView.findViewById(R.id.notes_re);
            holder.watchNumberView = convertView.findViewById(R.id.lesson_watch_number);
            holder.lectureView.setOnClickListener(this);
            holder.notesView.setOnClickListener(this);
            convertView.setTag(holder);
        }

        try {
            // The holder is always re-read from the tag, so freshly inflated and recycled views
            // follow the same binding path.
            holder = (ChildViewHolder) convertView.getTag();

            //显示讲义笔记
            final YQLesson lesson = childList.get(groupPosition).get(childPosition);

            holder.lectureView.setTag(R.id.tag_lesson, lesson);
            holder.notesView.setTag(R.id.tag_lesson, lesson);
            // PDF tags are cleared on every bind so a recycled row never carries another lesson's
            // PDFs into onClick.
            holder.lectureView.setTag(R.id.tag_pdf, null);
            holder.notesView.setTag(R.id.tag_pdf, null);

            // The whole notes row is hidden when the lesson has no PDF list, or when the VIP free
            // entrance is shown outside the test environment.
            if (lesson.getPdfInfoList() == null ||
                    (courseQuery.isVipFreeEntranceShow() && !((YQLessonListActivity) context).isTestEnv)) {
                holder.notesLayout.setVisibility(View.GONE);
                holder.lectureView.setVisibility(View.GONE);
                holder.notesView.setVisibility(View.GONE);
            } else {

                holder.notesLayout.setVisibility(View.VISIBLE);
                if (lesson.getPdfInfoList().size() != 0) {
                    // One list collects every lecture PDF of the lesson, and the tag points at
                    // that same list, so lectures added later in the loop are still included. The
                    // notes tag holds a single PDF, and each non-lecture entry replaces it, so the
                    // last one wins.
                    ArrayList<YQPdfInfo> lessonPdfInfoList = new ArrayList<>();

                    for (YQPdfInfo pdfInfo : lesson.getPdfInfoList()) {

                        holder.lectureView.setText(((YQLessonListActivity) context).isTestEnv ?
                                R.string.lesson_tea_lecture : R.string.lesson_lecture);
                        if (pdfInfo.isLecture()) {
                            lessonPdfInfoList.add(pdfInfo);
                            holder.lectureView.setTag(R.id.tag_pdf, lessonPdfInfoList);
                        } else {
                            holder.notesView.setTag(R.id.tag_pdf, pdfInfo);
                        }

                        // Visibility depends only on the lesson's pdf type, not on the current
                        // pdfInfo, so running it once per entry gives the same result. Types other
                        // than the four listed keep the visibility left by the previous bind.
                        switch (lesson.getPdfType()) {

                            case 4000:
                                holder.lectureView.setVisibility(View.GONE);
                                holder.notesView.setVisibility(View.GONE);
                                break;

                            case 2000:
                                holder.lectureView.setVisibility(View.VISIBLE);
                                holder.notesView.setVisibility(View.GONE);
                                break;

                            case 3000:
                                holder.notesView.setVisibility(View.VISIBLE);
                                holder.lectureView.setVisibility(View.GONE);
                                break;

                            case 1000:
                                holder.lectureView.setVisibility(View.VISIBLE);
                                holder.notesView.setVisibility(View.VISIBLE);
                                break;

                            default:
                                /**
                                 * 什么也不做
                                 */
                                break;
                        }
                    }
                }
            }

            // These are reset before bindLesson because the status helpers only toggle the inner
            // download views.
            holder.downloadView.setVisibility(View.VISIBLE);
            holder.downloadStatusButton.setFocusable(false);
            holder.priceView.setVisibility(View.GONE);
            bindLesson(holder, lesson, groupPosition, childPosition);

            // Runs after bindLesson because bindSortAndName writes the plain name. This overwrite
            // adds the highlight: characters 0 to 5 cover the five-character prefix "上次听到：" and
            // are colored.
            if (lastWatchLessonId != 0) {

                if (lastWatchLessonId == lesson.getId()) {
                    holder.lessonNameView.setText(
                            ResourceHelper.getInstance().spanRange(context, "上次听到：" + lesson.getName(), 0, 5, R.color.color_ffad04));
                } else {

                    holder.lessonNameView.setText(lesson.getName());
                }
            } else {

                holder.lessonNameView.setText(lesson.getName());
            }

            // Hides the divider under the last child of each group.
            if (isLastChild) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Builds the local path from the course, lesson and PDF ids. If the path is non-empty, it
     * stamps the course and lesson details on pdfInfo and opens the viewer directly. Otherwise the
     * file must be fetched: offline shows a toast, mobile data asks for confirmation with the file
     * size, and Wi-Fi opens the download dialog at once. The novice flag is set before the branch,
     * so both routes carry it.
     */
    private void handlePdfClick(final YQLesson lesson, final YQPdfInfo pdfInfo) {

        String pdfPath = pdfInfo.getPdfLocalPath(courseQuery.getCourseData().getId(), lesson.getId(), pdfInfo.getId());
        pdfInfo.setCourseNoviceTrying(courseQuery.isNoviceTrying());
        if (!pdfPath.equals("")) {
            pdfInfo.setCourseName(courseQuery.getCourseData().getName());
            pdfInfo.setLessonName(lesson.getName());
            pdfInfo.setCourseId(courseQuery.getCourseData().getId());
            pdfInfo.setLessonId(lesson.getId());
            openPdfScanner(pdfInfo, pdfPath, pdfInfo.getName());
        } else {
            if (NetworkUtils.isNetworkConnected()) {
                if (!NetworkUtils.getInstance().isWifi()) {
                    // Divides the byte size by 1024 twice to get megabytes with one decimal place:
                    // 3670016 bytes becomes 3.5, shown as "3.5M".
                    DecimalFormat df = new DecimalFormat("#0.0");

                    ((YQLessonListActivity) context).showConfirmDialog(
                            R.string.network_prompt,
                            context.getString(R.string.judge_network_pdf_download, df.format(pdfInfo.getFileSize() / 1024.0 / 1024.0) + "M"),
                            R.string.continue_download,
                            R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A rapid repeated tap on the confirm button shows a toast
                                    // instead of opening a second download dialog.
                                    if (ClickThrottle.isRapidClick()) {
                                        ((YQLessonListActivity) context).showToast(R.string.fast_text);
                                        return;
                                    }
                                    openPdfDialog(lesson, pdfInfo);
                                }
                            }, null);
                } else {

                    openPdfDialog(lesson, pdfInfo);
                }
            } else {

                ((YQLessonListActivity) context).showNoNetworkToast();

            }
        }
    }

    private void openPdfDialog(YQLesson lesson, YQPdfInfo pdfInfo) {

        // The dialog fragment is added through a transaction. commitAllowingStateLoss lets the
        // commit go ahead after the activity has saved its state, where commit would throw
        // IllegalStateException; the cost is that the dialog may not be restored.
        FragmentManager fm = ((YQLessonListActivity) context).getFragmentManager();
        YQOpenPDFDialog openPDFDialog = new YQOpenPDFDialog(courseQuery.getCourseData().getId(),
                lesson.getId(),
                pdfInfo,
                courseQuery.getCourseData().getName(),
                lesson.getName());
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(openPDFDialog, "openPDFDialog");
        ft.commitAllowingStateLoss();
    }

    private void openPdfScanner(YQPdfInfo pdfInfo, String path, String titleName) {

        // Opens the /pdf/scanner route through ARouter with the PDF, its local path, the title and
        // a forward tag naming the list activity.
        ARouter.getInstance().build("/pdf/scanner")
                .withParcelable("INTENT_PDF_INFO", pdfInfo)
                .withString("URL", path)
                .withString("TITLE_NAME", titleName)
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .navigation();
    }

    /**
     * 打开PdfList页面
     *
     * @param lesson      点击的课节
     * @param pdfInfoList 当前课节可预览的PdfInfo列表
     */
    private void openPdfList(YQLesson lesson, int courseId, ArrayList<YQPdfInfo> pdfInfoList) {

        // Stamps the current novice-trying flag on every PDF before they are passed as
        // parcelables, so the list page receives it with each entry.
        for (YQPdfInfo pdfInfo : pdfInfoList) {

            pdfInfo.setCourseNoviceTrying(courseQuery.isNoviceTrying());
        }

        ARouter.getInstance()
                .build("/pdf/list")
                .withParcelable("INTENT_LESSON", lesson)
                .withParcelableArrayList("INTENT_TO_PDF_LIST", pdfInfoList)
                .withInt("course_id", courseId)
                .withBoolean("IS_VIP_FREE", courseQuery.isVipFreeEntranceShow())
                .withBoolean("IS_FROM_CIVIL_VIP", isCivilVip)
                .withString("INTENT_COURSE_NAME", courseQuery.getCourseData().getName())
                .navigation();
    }

    /**
     * A null childList or a null group entry counts as empty, but groupPosition must still be
     * within childList's size.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        if (childList == null || childList.get(groupPosition) == null) {
            return 0;
        }

        return childList.get(groupPosition).size();
    }

    /**
     * Reads server time once per row so every status comparison uses the same instant. Compound
     * drawables are cleared first because a recycled row may still carry a finished or learning
     * icon.
     */
    private void bindLesson(ChildViewHolder holder, YQLesson lesson, int groupPosition, int childPosition) {

        long serverTime = ServerTimeProvider.getInstance().getServerTimeSeconds();

        holder.watchNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        String joinTeacherName = StringUtils.getInstance().joinTeacherNames(lesson);
        // Hides the teacher line when the joined names are empty.
        if (joinTeacherName.length() == 0) {

            holder.teacherView.setVisibility(View.GONE);
        } else {

            holder.teacherView.setVisibility(View.VISIBLE);
            holder.teacherView.setText(joinTeacherName);
        }

        bindStatus(holder, lesson, serverTime, lesson.getStartTime(), lesson.getEndTime(), groupPosition);
    }

    /**
     * Branch order matters. An ended lesson is checked first, then a live one (strictly between
     * start and end), then one that falls within today, then a future one. Example with day start
     * S: at server time S+36000, a lesson from S+72000 to S+75600 has neither ended nor started
     * and lies inside S to S+86400, so it gets the today label; one starting at S+90000 gets the
     * future label. bindTime runs in every case.
     */
    private void bindStatus(ChildViewHolder holder, YQLesson lesson, long serverTime, long lessonStartTime, long lessonEndTime, int groupPosition) {

        // Cleared so that only ended lessons show a play count; bindFinishedIcon reads this text
        // to choose its padding.
        holder.watchNumberView.setText("");
        if (lessonEndTime < serverTime) {

            bindSortAndName(holder, lesson, groupPosition);
            // Set before bindFinishedIcon so the 15dp padding applies. In the live branch the text
            // stays empty, so the padding there is 0.
            holder.watchNumberView.setText(context.getString(R.string.lesson_watch_number, lesson.getStats().getPlayUserCount()));
            bindFinishedIcon(holder, lesson);
            // Only ended lessons get a download state.
            bindDownloadState(holder, lesson);
        } else if (lessonStartTime < serverTime && lessonEndTime > serverTime) {

            bindClassBegin(holder);
            bindFinishedIcon(holder, lesson);
            bindSortAndName(holder, lesson, groupPosition);
        } else if (lessonEndTime < dayEndTime && lessonStartTime > dayStartTime) {

            bindToday(holder);
            bindSortAndName(holder, lesson, groupPosition);
        } else if (lessonStartTime > serverTime) {

            bindLiveInFuture(holder);
            bindSortAndName(holder, lesson, groupPosition);
        }

        bindTime(holder, lessonStartTime, lessonEndTime, lesson);
    }

    /**
     * Finished takes precedence over learning. With neither, the icon is cleared.
     */
    private void bindFinishedIcon(ChildViewHolder holder, YQLesson lesson) {

        if (lesson.isFinished()) {

            iconValue = getFinishedIconValue(context);
            holder.watchNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
        } else if (lesson.isLearning()) {

            context.getTheme().resolveAttribute(R.attr.act_icon_sign_learning, iconValue, true);
            holder.watchNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
        } else {

            holder.watchNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Padding is added only when there is text to separate from the icon.
        if (TextUtils.isEmpty(holder.watchNumberView.getText().toString())) {

            holder.watchNumberView.setCompoundDrawablePadding(0);
        } else {

            holder.watchNumberView.setCompoundDrawablePadding(
                    ResourceHelper.getInstance().dpToPxContext(context, 15.0F));
        }
    }

    private TypedValue getFinishedIconValue(Context context) {

        return AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.fra_lesson_finished_icon);
    }

    private TypedValue getClassBeginColor(Context context) {

        return AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    /**
     * For a live lesson: shows the class-begin text with the forward icon, hides the download
     * button and finish image, and applies the theme's class-begin color.
     */
    private void bindClassBegin(ChildViewHolder holder) {

        holder.downloadProgressView.setVisibility(View.VISIBLE);
        holder.downloadStatusButton.setVisibility(View.GONE);
        holder.downloadFinishView.setVisibility(View.GONE);
        holder.downloadProgressView.setText(R.string.class_is_begin);
        holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconRes, 0);

        // getClassBeginColor returns a fresh TypedValue, which replaces the shared field object.
        colorValue = getClassBeginColor(context);
        holder.downloadProgressView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
    }


    /**
     * Today's lesson: plain text with no icon, which removes any forward icon left from recycling.
     */
    private void bindToday(ChildViewHolder holder) {

        holder.downloadProgressView.setVisibility(View.VISIBLE);
        holder.downloadStatusButton.setVisibility(View.GONE);
        holder.downloadFinishView.setVisibility(View.GONE);
        holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);
        holder.downloadProgressView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

        holder.downloadProgressView.setText(R.string.today_live);
    }

    /**
     * Future lesson: the same layout as today's, with the future label and the secondary text
     * color.
     */
    private void bindLiveInFuture(ChildViewHolder holder) {

        holder.downloadProgressView.setVisibility(View.VISIBLE);
        holder.downloadStatusButton.setVisibility(View.GONE);
        holder.downloadFinishView.setVisibility(View.GONE);
        holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, colorValue, true);
        holder.downloadProgressView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
        holder.downloadProgressView.setText(R.string.live_in_future);
    }

    /**
     * Only visibility depends on the hide flags; the text is formatted even when hidden. The start
     * shows month-day and time, while the end shows only the time.
     */
    private void bindTime(ChildViewHolder holder, long startTime, long endTime, YQLesson lesson) {

        if (lesson.isHideTime() || courseQuery.isLessonHideTime()) {

            setViewVisible(holder.lessonTimeView, true);
        } else {

            setViewVisible(holder.lessonTimeView, false);
        }
        String start = ServerTimeProvider.getInstance().formatTime(startTime, "MM-dd HH:mm");
        String end = ServerTimeProvider.getInstance().formatTime(endTime, "HH:mm");
        String format = context.getString(R.string.lesson_time, start, end);
        holder.lessonTimeView.setText(format);
    }

    /**
     * A true argument hides the view, so true means hidden, not visible.
     */
    private void setViewVisible(TextView timeView, boolean hidden) {

        if (hidden) {

            timeView.setVisibility(View.GONE);
        } else {

            timeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pinned group shows the set_top label with a pinned color and background drawable. Other
     * rows show the sort label on a plain background color. Because a recycled row may have been
     * pinned, the else branch resets both the text color and the background.
     */
    private void bindSortAndName(ChildViewHolder holder, YQLesson lesson, int groupPosition) {

        if (setTopCount > 0 && groupPosition == 0) {

            context.getTheme().resolveAttribute(R.attr.color_06c1ae_a0a0a0_38b0fb_a0a0a0, tempValue, true);
            holder.lessonNumView.setText(context.getString(R.string.set_top));
            holder.lessonNumView.setTextColor(ContextCompat.getColor(context, tempValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.fra_lesson_set_top_bg, tempValue, true);
            holder.lessonNumView.setBackgroundResource(tempValue.resourceId);
        } else {

            context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, tempValue, true);
            holder.lessonNumView.setTextColor(ContextCompat.getColor(context, tempValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, tempValue, true);
            holder.lessonNumView.setBackgroundColor(ContextCompat.getColor(context, tempValue.resourceId));
            holder.lessonNumView.setText(lesson.getSortShown());
        }

        holder.lessonNameView.setText(lesson.getName());
    }

    /**
     * Checks run in order. More than one classroom wins over any download status; then status
     * codes 400, 600, 100 or zero percent, and 200; anything else shows the finish image with the
     * forward icon. colorValue, resolved first, is only used by the classroom branch.
     */
    private void bindDownloadState(ChildViewHolder holder, YQLesson lesson) {

        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);

        if (lesson.getClassroomNumber() > 1) {

            holder.downloadStatusButton.setVisibility(View.GONE);
            holder.downloadFinishView.setVisibility(View.GONE);
            holder.downloadProgressView.setVisibility(View.VISIBLE);
            holder.downloadProgressView.setText(R.string.more_classrooms);
            holder.downloadProgressView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
        } else if (RoomStatusCodes.isCode400(lesson.getDownloadStatus())) {

            holder.downloadFinishView.setVisibility(View.VISIBLE);
            holder.downloadProgressView.setVisibility(View.GONE);
            holder.downloadStatusButton.setVisibility(View.GONE);

            holder.downloadFinishView.setImageDrawable(ContextCompat.getDrawable(context, forwardIconRes));

        } else if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())) {
            holder.downloadStatusButton.setVisibility(View.GONE);
            holder.downloadFinishView.setVisibility(View.GONE);
            holder.downloadProgressView.setVisibility(View.VISIBLE);
            holder.downloadProgressView.setText(R.string.already_offline);
            holder.downloadProgressView.setTextColor(ContextCompat.getColor(context, AttrResolver.getInstance()
                    .resolveThemeValue(context, R.attr.color_666666_7c7c7c).resourceId));
            holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconRes, 0);
            // The button's enabled state is set even though it is hidden, so later code that shows
            // it finds the matching state.
            holder.downloadStatusButton.setEnabled(true);
        } else if (RoomStatusCodes.isCode100(lesson.getDownloadStatus()) || lesson.getPercent() == 0) {

            holder.downloadProgressView.setVisibility(View.GONE);
            holder.downloadStatusButton.setVisibility(View.GONE);
            holder.downloadFinishView.setVisibility(View.GONE);
            holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconRes, 0);
            holder.downloadStatusButton.setEnabled(false);

        } else if (RoomStatusCodes.isCode200(lesson.getDownloadStatus())) {

            holder.downloadStatusButton.setVisibility(View.GONE);
            holder.downloadFinishView.setVisibility(View.GONE);
            holder.downloadProgressView.setVisibility(View.GONE);
            holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, forwardIconRes, 0);
        } else {

            holder.downloadFinishView.setVisibility(View.VISIBLE);
            holder.downloadProgressView.setVisibility(View.GONE);
            holder.downloadStatusButton.setVisibility(View.GONE);

            holder.downloadFinishView.setImageDrawable(ContextCompat.getDrawable(context, forwardIconRes));
        }

    }

    /**
     * Shows the progress text with the given icon and a color resolved from a theme attribute,
     * hiding the button and the finish image.
     */
    private void bindTextStatus(ChildViewHolder holder, int textRes, int iconRes, int color) {

        holder.downloadProgressView.setVisibility(View.VISIBLE);
        holder.downloadStatusButton.setVisibility(View.GONE);
        holder.downloadFinishView.setVisibility(View.GONE);
        holder.downloadProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        holder.downloadProgressView.setTextColor(ResourceHelper.getInstance().resolveThemeColor(context, color));
        holder.downloadProgressView.setText(textRes);
    }

    /**
     * Has no null guard, unlike getGroupCount, so it must only be called after setGroupList.
     */
    @Override
    public Object getGroup(int groupPosition) {

        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        if (groupList != null) {

            return groupList.size();
        }

        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    /**
     * Builds the chapter title from the group name and child count. It needs a childList entry for
     * every group and reuses the same view holder approach as the child rows.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        if (convertView == null) {

            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_lesson_all_group, parent, false);
            holder.chapterView = convertView.findViewById(R.id.mission_detail_chapter);
            holder.expandImage = convertView.findViewById(R.id.image_expand);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        }

        String groupName;
        holder = (GroupViewHolder) convertView.getTag();

        // A group with a nonzero class id and at most the maximum number of lessons gets a
        // reserved suffix: 3 lessons with a maximum of 5 gives name + "(" + the has_reserved text
        // + "3/5)". More than the maximum gives the plain name.
        if (groupList.get(groupPosition).getClassId() != 0) {

            if (childList.get(groupPosition).size() > courseQuery.getCourseData().getMaxLessonNum()) {

                groupName = groupList.get(groupPosition).getName();
            } else {

                groupName = groupList.get(groupPosition).getName() + "(" + context.getString(R.string.has_reserved)
                        + childList.get(groupPosition).size() + "/" + courseQuery.getCourseData().getMaxLessonNum() + ")";
            }
        } else {

            groupName = groupList.get(groupPosition).getName();
        }

        String title = context.getString(R.string.chapter, groupName, childList.get(groupPosition).size());

        // The span helper gets sizes 14 and 11 and a split index equal to the group name length.
        // When the five-character prefix is prepended, the index is shifted by 5 so it lands at
        // the same place in the text, and the prefix is colored afterward.
        SpannableString chapter = null;
        if (lastWatchLessonId != 0) {

            if (hasLastWatched(groupPosition)) {

                String result = "上次听到：";
                result += title;
                chapter = StringUtils.getInstance().setTwoSizeSpan(result, 14, 11, 5 + groupName.length());
                chapter.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ffad04)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {

                chapter = StringUtils.getInstance().setTwoSizeSpan(title, 14, 11, groupName.length());
            }
        } else {

            chapter = StringUtils.getInstance().setTwoSizeSpan(title, 14, 11, groupName.length());
        }

        holder.chapterView.setText(chapter);
        holder.chapterView.setTextColor(ContextCompat.getColor(context, groupColorValue.resourceId));
        // A local TypedValue is used here, so group binding never disturbs the shared child
        // buffers.
        TypedValue value = new TypedValue();
        // An expanded group shows the close icon, and a collapsed group shows the open icon.
        if (isExpanded) {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_close, value, true);
            holder.expandImage.setImageResource(value.resourceId);
        } else {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_open, value, true);
            holder.expandImage.setImageResource(value.resourceId);
        }

        // Only the last group shows the bottom line.
        if (groupList.size() - 1 == groupPosition) {

            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {

            holder.bottomLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Linear scan of the group's lessons for the last-watched id; returns false when either list
     * is null or empty, or when the group's own list is.
     */
    private boolean hasLastWatched(int groupPosition) {

        if (groupList == null || groupList.isEmpty()
                || childList == null || childList.isEmpty()) {

            return false;
        }

        List<YQLesson> lessons = childList.get(groupPosition);

        if (lessons == null || lessons.isEmpty()) {

            return false;
        }

        for (YQLesson lesson : lessons) {

            if (lastWatchLessonId == lesson.getId()) {

                return true;
            }
        }

        return false;
    }

    /**
     * Example: group 2, child 7 gives key 2007. Keys stay distinct only while child indexes stay
     * below 1000. A child is selectable unless its key is present.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        int key = groupPosition * 1000 + childPosition;

        return disabledChildKeys.indexOfKey(key) < 0;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    public void setGroupList(ArrayList<YQLesson> groupList) {

        this.groupList = groupList;
    }

    /**
     * Reads the lesson and PDF tags written by getChildView; the lecture tag is always the
     * ArrayList built there, which is what the unchecked cast relies on.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {

        YQLesson lesson = (YQLesson) v.getTag(R.id.tag_lesson);
        switch (v.getId()) {

            case R.id.lesson_lecture:

                ArrayList<YQPdfInfo> pdfs = (ArrayList<YQPdfInfo>) v.getTag(R.id.tag_pdf);
                // Null when the lesson had no lecture PDFs.
                if (pdfs == null) {

                    break;
                }
                // A non-null list holds at least one PDF, because getChildView tags it only after
                // adding one. A single PDF opens directly; more than one opens the list page.
                if (pdfs.size() == 1) {

                    handlePdfClick(lesson, pdfs.get(0));
                } else {

                    openPdfList(lesson, courseQuery.getCourseData().getId(), pdfs);
                }
                break;

            case R.id.lesson_notes:

                YQPdfInfo notePdf = (YQPdfInfo) v.getTag(R.id.tag_pdf);
                if (notePdf != null) {

                    handlePdfClick(lesson, notePdf);
                }
                break;

            default:

                break;
        }
    }

    /**
     * Must run before rows are bound for the last-watched highlight to appear; it copies the id
     * from the course query.
     */
    public void loadLastWatchLessonId() {

        this.lastWatchLessonId = courseQuery.getLastWatchLessonId();
    }

    /**
     * The stored value is the child position, but isChildSelectable reads only whether the key is
     * present.
     */
    private void disableChild(int groupPosition, int childPosition) {

        int key = groupPosition * 1000 + childPosition;

        disabledChildKeys.put(key, childPosition);
    }

    /**
     * Does nothing when the child was not disabled.
     */
    private void enableChild(int groupPosition, int childPosition) {

        int key = groupPosition * 1000 + childPosition;
        int index = disabledChildKeys.indexOfKey(key);
        if (index >= 0) {

            disabledChildKeys.removeAt(index);
        }
    }

    /**
     * Cached views for a group row, stored as the row's tag.
     */
    private class GroupViewHolder {

        TextView chapterView;
        ImageView expandImage;
        View bottomLine;
    }

    /**
     * Cached views for a lesson row, stored as the row's tag; lectureView and notesView also carry
     * the lesson and PDF tags.
     */
    private class ChildViewHolder {

        View contentView;
        TextView lessonNumView;
        TextView lessonTimeView;
        TextView lessonNameView;
        TextView teacherView;
        TextView downloadProgressView;
        ImageView downloadFinishView;
        ImageButton downloadStatusButton;
        View downloadView;
        View priceView;
        TextView lectureView;
        TextView notesView;
        View dividerView;
        RelativeLayout notesLayout;
        TextView watchNumberView;
    }
}
