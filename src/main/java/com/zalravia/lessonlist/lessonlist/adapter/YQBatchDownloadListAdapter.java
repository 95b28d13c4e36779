/*
 * Drives a selectable list of lessons and PDFs for batch download, binding each row's name, size
 * or teacher line, download status and a check box. The selection lives in selectedLessons and
 * changes through the check box listener, row clicks and selectAll. Each change is reported to
 * SelectionListener (whether anything is selected) and AllSelectionListener (compared against the
 * count given to setTotalCount). A lesson's status comes from its download status code and from
 * the local lists filled by the add…Lesson methods. Both listeners and the total count must be set
 * before the user taps a row.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.chat.role.RoomStatusCodes;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class YQBatchDownloadListAdapter extends YQRecyclerViewAdapter<YQLesson,
        YQBatchDownloadListAdapter.BatchItemViewHolder> {
    /**
     * Sentinel returned by indexOfLessonId when no selected lesson has the id. It is
     * RecyclerView.NO_POSITION, which is -1.
     */
    private int missingIndex = RecyclerView.NO_POSITION;
    private SelectionListener selectionListener;
    /**
     * Number of selectable rows that counts as "all selected". It is only set from outside through
     * setTotalCount and is compared with the selection size after each check box change.
     */
    private int totalCount;
    private ArrayList<YQLesson> selectedLessons;
    /**
     * Lessons marked by the caller as downloading, offline, paused or failed. The marks apply on
     * top of their status codes, so a row can show a status before its code changes;
     * clearStatusLists empties all four lists.
     */
    private ArrayList<YQLesson> downloadingLessons;
    private ArrayList<YQLesson> offlineLessons;
    private ArrayList<YQLesson> pausedLessons;
    private ArrayList<YQLesson> failedLessons;
    private AllSelectionListener allSelectionListener;
    private LayoutInflater inflater;
    /**
     * Shared scratch value that bindLessonDetail refills on every bind to choose the name color.
     */
    private TypedValue themeValue;

    public YQBatchDownloadListAdapter(Context context, YQMyCourseQuery courseQuery) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedLessons = new ArrayList<>();
        downloadingLessons = new ArrayList<>();
        offlineLessons = new ArrayList<>();
        pausedLessons = new ArrayList<>();
        failedLessons = new ArrayList<>();
        themeValue = new TypedValue();
    }

    /**
     * Tracks selection when the user toggles a selectable row's check box. The row position comes
     * from the R.id.tag_child tag set in onBindViewHolder. Rows that isPositionUnavailable rejects
     * are ignored. Unchecking removes the entry whose lesson id matches, not the same object.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
            int position = (Integer) compoundButton.getTag(R.id.tag_child);
            if (isPositionUnavailable(position)) {
                return;
            }
            if (isSelected) {
                selectedLessons.add(items.get(position));
            } else {
                int index = indexOfLessonId(items.get(position).getId());
                if (index != missingIndex) {
                    selectedLessons.remove(index);
                }
            }

            // Both listeners are notified on every toggle. With totalCount 5, for example,
            // selecting the fifth lesson sends true to both, and unchecking one then sends true
            // and false.
            if (selectedLessons.size() > 0) {
                selectionListener.onSelectionChanged(true);
            } else {
                selectionListener.onSelectionChanged(false);
            }

            if (selectedLessons.size() == totalCount) {
                allSelectionListener.onAllSelectionChanged(true);
            } else {
                allSelectionListener.onAllSelectionChanged(false);
            }
        }
    };

    /**
     * Linear search of the selection by lesson id. It returns the index of the first match, or
     * missingIndex when nothing matches or the loop throws.
     */
    private int indexOfLessonId(int id) {
        try {
            for (int i = 0; i < selectedLessons.size(); i++) {
                YQLesson lesson = selectedLessons.get(i);
                if (lesson.getId() == id) {
                    return i;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return missingIndex;
    }

    /**
     * Fills the secondary line and picks the name color. PDFs show their size in megabytes with
     * one decimal, e.g. a file size of 1572864 becomes 1572864 / 1024 / 1024 = 1.5, shown as
     * "1.5M". Other lessons show the joined teacher names, and the line is hidden when the names
     * are empty.
     */
    private void bindLessonDetail(BatchItemViewHolder holder, YQLesson lesson) {
        // The default color is resolved first so the grey resolve below can overwrite themeValue.
        // Every path then ends on a valid resourceId for the name color.
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, themeValue, true);
        if (lesson.isPdfInLesson()) {
            DecimalFormat format = new DecimalFormat("#0.0");
            double pdfSize = lesson.getPdfInfo().getFileSize();
            String megabytes = format.format(pdfSize / 1024 / 1024) + "M";

            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(context.getString(R.string.pdf_size, megabytes));

            boolean pdfCantDownload = !lesson.getPdfInfo().isCanDownload();
            if (pdfCantDownload) {
                context.getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, themeValue, true);
            }
        } else {
            String teacherName = StringUtils.getInstance().joinTeacherNames(lesson);
            if (teacherName.length() != 0) {
                holder.infoText.setVisibility(View.VISIBLE);
                holder.infoText.setText(teacherName);
            } else {
                holder.infoText.setVisibility(View.GONE);
            }
        }
        holder.nameText.setTextColor(ContextCompat.getColor(context, themeValue.resourceId));
    }

    /**
     * A row can't be selected when its status is 600 (shown as offline), 200 or 100 (shown as
     * downloading), 300 (shown as paused), or when it is a PDF that can't be downloaded.
     */
    private boolean isPositionUnavailable(int position) {
        YQLesson lesson = items.get(position);
        return RoomStatusCodes.isCode600(lesson.getDownloadStatus())
                || RoomStatusCodes.isCode200(lesson.getDownloadStatus())
                || RoomStatusCodes.isCode100(lesson.getDownloadStatus())
                || RoomStatusCodes.isCode300(lesson.getDownloadStatus())
                || (lesson.isPdfInLesson() && !lesson.getPdfInfo().isCanDownload());
    }

    /**
     * Same test as isPositionUnavailable except that status code 300 is not included. As a result,
     * selectAll(false) removes paused lessons from the selection along with the available ones.
     */
    private boolean isLessonUnavailable(YQLesson lesson) {
        return RoomStatusCodes.isCode600(lesson.getDownloadStatus())
                || RoomStatusCodes.isCode200(lesson.getDownloadStatus())
                || RoomStatusCodes.isCode100(lesson.getDownloadStatus())
                || (lesson.isPdfInLesson() && !lesson.getPdfInfo().isCanDownload());
    }

    /**
     * Picks the check box background attribute. A PDF that can't be downloaded takes precedence
     * over a download state, and all other rows get the normal selector.
     */
    private TypedValue getCheckBoxThemeAttr(boolean downloading, boolean unable) {
        TypedValue themeValue = null;
        if (unable) {
            themeValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.pop_bg_batch_download_check_box_unable);
        } else if (downloading) {
            themeValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.pop_bg_batch_download_check_box_unchecked);
        } else {
            themeValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.pop_bg_batch_download_check_box_selector);
        }
        return themeValue;
    }

    public ArrayList<YQLesson> getPdfLessons() {
        ArrayList<YQLesson> lessons = new ArrayList<>();
        for (YQLesson lesson : getSelectedLessons()) {
            if (lesson.isPdfInLesson()) {
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller that edits it changes the
     * selection directly.
     */
    public ArrayList<YQLesson> getSelectedLessons() {
        if (selectedLessons == null) {
            selectedLessons = new ArrayList<>();
        }
        return selectedLessons;
    }

    /**
     * getPdfLessons and this method split the current selection by whether the lesson is a PDF, in
     * selection order.
     */
    public ArrayList<YQLesson> getNonPdfLessons() {
        ArrayList<YQLesson> lessons = new ArrayList<>();
        for (YQLesson lesson : getSelectedLessons()) {
            if (!lesson.isPdfInLesson()) {
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull final BatchItemViewHolder holder, final int position) {
        try {
            YQLesson lesson = items.get(position);

            bindLessonDetail(holder, lesson);

            if (lesson.isPdfInLesson()) {
                holder.nameText.setText(lesson.getPdfInfo().getName());
            } else {
                holder.nameText.setText(lesson.getName());
            }

            if (lesson.isPdfInLesson()) {
                holder.pdfTypeText.setVisibility(View.VISIBLE);
                if (lesson.getPdfInfo().isLecture()) {
                    holder.pdfTypeText.setText(R.string.lecture_material);
                } else {
                    holder.pdfTypeText.setText(R.string.xueba_note);
                }
            } else {
                holder.pdfTypeText.setVisibility(View.GONE);
            }

            if (position == items.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // Status precedence, from first to last: non-downloadable PDF, failed, offline,
            // downloading, paused, none. Offline, downloading and paused all set isDownloading,
            // which later locks the check box.
            boolean pdfCannotDownload = lesson.isPdfInLesson() && !lesson.getPdfInfo().isCanDownload();
            boolean isDownloading = false;
            if (pdfCannotDownload) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.can_not_download);
            } else if (failedLessons.contains(lesson)) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.download_fail);
                // Removing the lesson here means its failure label shows only on the first bind after
                // addFailedLesson. Later binds fall through to the other status checks.
                failedLessons.remove(lesson);
            } else if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())
                    || offlineLessons.contains(lesson)) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.already_offline);
                isDownloading = true;
            } else if (RoomStatusCodes.isCode200(lesson.getDownloadStatus())
                    || RoomStatusCodes.isCode100(lesson.getDownloadStatus())
                    || downloadingLessons.contains(lesson)) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.downloading);
                isDownloading = true;
            } else if (RoomStatusCodes.isCode300(lesson.getDownloadStatus())
                    || pausedLessons.contains(lesson)) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.have_been_paused);
                isDownloading = true;
            } else {
                holder.statusText.setVisibility(View.GONE);
            }

            holder.checkBox.setBackground(ContextCompat.getDrawable(context,
                    getCheckBoxThemeAttr(isDownloading, pdfCannotDownload).resourceId));

            if (pdfCannotDownload) {
                holder.checkBox.setClickable(false);
                holder.checkBox.setFocusable(false);
                holder.contentView.setClickable(false);
                holder.contentView.setFocusable(false);
            } else if (isDownloading) {
                // The listener is detached before setChecked so that restoring the checked state
                // on a recycled holder does not run checkedChangeListener and change the
                // selection.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(selectedLessons.contains(lesson));
                holder.checkBox.setClickable(false);
                holder.checkBox.setFocusable(false);
                holder.contentView.setClickable(true);
                holder.contentView.setFocusable(true);
            } else {
                // Stores the position that checkedChangeListener reads back. The listener is
                // attached only after setChecked, for the reason given above.
                holder.checkBox.setTag(R.id.tag_child, position);
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(selectedLessons.contains(lesson));
                holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
                holder.contentView.setClickable(true);
                holder.contentView.setFocusable(true);
            }

            // Clicking anywhere on the row toggles the check box. That in turn updates the
            // selection through checkedChangeListener when the listener is attached.
            holder.contentView.setTag(R.id.tag_child, position);
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag(R.id.tag_child);
                    if (isPositionUnavailable(position)) {
                        return;
                    }

                    if (RoomStatusCodes.isCode600(items.get(position).getDownloadStatus())
                            || RoomStatusCodes.isCode200(items.get(position).getDownloadStatus())
                            || RoomStatusCodes.isCode100(items.get(position).getDownloadStatus())) {
                        return;
                    }

                    // The row's current selection, looked up by id, decides the new checked state.
                    // A lesson that is not selected becomes checked, and a selected one becomes
                    // unchecked.
                    if (indexOfLessonId(items.get(position).getId()) == missingIndex) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @NonNull
    @Override
    public BatchItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_batch_download_list, parent, false);
        return new BatchItemViewHolder(view);
    }

    /**
     * Forgets only the local status marks. Status codes on the lessons still take effect on the
     * next bind.
     */
    public void clearStatusLists() {
        offlineLessons.clear();
        downloadingLessons.clear();
        pausedLessons.clear();
        failedLessons.clear();
    }

    /**
     * Selecting adds every row that passes isPositionUnavailable and is not already selected, then
     * reports "all selected" whenever the selection is non-empty. Deselecting keeps only lessons
     * that isLessonUnavailable flags. The whole list is rebound afterward so the check boxes match
     * the selection.
     */
    public void selectAll(boolean selected) {
        if (selected) {
            for (int i = 0; i < items.size(); i++) {
                if (!isPositionUnavailable(i)
                        && !selectedLessons.contains(items.get(i))) {
                    selectedLessons.add(items.get(i));
                }
            }
            allSelectionListener.onAllSelectionChanged(!selectedLessons.isEmpty());
        } else {
            // An Iterator is used so that entries can be removed while the selection is being
            // walked.
            Iterator<YQLesson> lessonIterator = selectedLessons.iterator();
            while (lessonIterator.hasNext()) {
                if (!isLessonUnavailable(lessonIterator.next())) {
                    lessonIterator.remove();
                }
            }
            allSelectionListener.onAllSelectionChanged(false);
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setAllSelectionListener(AllSelectionListener allSelectionListener) {
        this.allSelectionListener = allSelectionListener;
    }

    public void addOfflineLesson(YQLesson lesson) {
        offlineLessons.add(lesson);
    }

    public void addDownloadingLesson(YQLesson lesson) {
        downloadingLessons.add(lesson);
    }

    public void addPausedLesson(YQLesson lesson) {
        pausedLessons.add(lesson);
    }

    public void addFailedLesson(YQLesson lesson) {
        failedLessons.add(lesson);
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean enable);
    }

    public interface AllSelectionListener {
        void onAllSelectionChanged(boolean allSelected);
    }

    /**
     * Holds the row's views, looked up once when the holder is created and reused on each bind.
     */
    class BatchItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView infoText;
        TextView statusText;
        CheckBox checkBox;
        View contentView;
        View dividerView;
        TextView pdfTypeText;

        BatchItemViewHolder(@NonNull View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.download_finish);
            nameText = itemView.findViewById(R.id.lesson_name);
            checkBox = itemView.findViewById(R.id.batch_download_choose);
            infoText = itemView.findViewById(R.id.lesson_teacher);
            contentView = itemView.findViewById(R.id.lesson_content);
            dividerView = itemView.findViewById(R.id.divider);
            pdfTypeText = itemView.findViewById(R.id.pdf_type);
        }
    }
}
