/*
 * Drives a two-level expandable list in which each group row shows a chapter title and each child
 * row shows a lesson with a checkbox, and tracks which lessons the user picks for batch download.
 * The owner supplies the group list, the nested child lists and the total count through setters,
 * and reports download progress through four status lists (offline, downloading, paused, failed).
 * getChildView reads those lists together with each lesson's download status code to choose the
 * row label and whether the row can be checked. One shared selection list is edited by the
 * checkbox listener, by row clicks and by selectAll, and changes are reported to the two listener
 * interfaces.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.chat.role.RoomStatusCodes;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class BatchDownloadAdapter extends BaseExpandableListAdapter {
    /**
     * Keys are built as groupPosition * 1000 + childPosition and read only by isChildSelectable;
     * nothing in this class adds entries.
     */
    private final SparseIntArray disabledPositions;
    private final Context context;
    /**
     * Sentinel returned by findSelectedIndex when no selected lesson has the requested id.
     */
    private final int invalidIndex = -1;
    private final LayoutInflater inflater;
    /**
     * Status lists filled by the add* methods; getChildView tests membership with contains, so a
     * lesson counts as listed under whatever equality YQLesson defines.
     */
    private final ArrayList<YQLesson> offlineLessons;
    private final ArrayList<YQLesson> downloadingLessons;
    private final ArrayList<YQLesson> pausedLessons;
    private final ArrayList<YQLesson> failedLessons;
    /**
     * Null until setGroupLessons is called; getGroupCount treats null as zero groups, but getGroup
     * and getGroupView index it directly.
     */
    private ArrayList<YQLesson> groupLessons;
    /**
     * Outer index is the group position and inner index is the child position, matching the list's
     * own positions; null until setChildLessons is called.
     */
    private ArrayList<ArrayList<YQLesson>> childLessons;
    /**
     * Compared with the selection size in checkListener; with totalCount 5, the fifth checked
     * lesson reports select-all as true.
     */
    private int totalCount;
    /**
     * Returned live by getSelectedLessons, so anything a caller does to that list changes what the
     * checkboxes show on the next bind.
     */
    private ArrayList<YQLesson> selectedLessons;
    /**
     * Scratch value reused on every bindDownloadStatus call; only its final resourceId is read
     * after the attribute lookups.
     */
    private final TypedValue typedValue;

    private SelectAllListener selectAllListener;
    /**
     * Listener for selection changes
     */
    private SelectionListener selectionListener;

    /**
     * Checkbox check change listener
     */
    private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            try {
                // Row positions come from tags set in getChildView, so the listener must stay
                // attached only to views tagged for the row they currently show.
                int groupIndex = (Integer) button.getTag(R.id.tag_group);
                int index = (Integer) button.getTag(R.id.tag_child);
                // Ignores toggles on lessons whose status code or non-downloadable PDF blocks
                // selection, leaving the selection list untouched.
                if (isChildUnselectable(groupIndex, index)) {
                    return;
                }
                if (isChecked) {
                    // Matching is by id, not object identity, so checking a row whose lesson is
                    // already selected under the same id adds no duplicate.
                    if (findSelectedIndex(
                            (childLessons.get(groupIndex).get(index)).getId())
                            == invalidIndex) {
                        selectedLessons.add(childLessons.get(groupIndex).get(index));
                    }
                } else {
                    // The lesson is looked up by id and removed by that index.
                    selectedLessons.remove(
                            findSelectedIndex(childLessons.get(groupIndex).get(index)
                                    .getId()));
                }
                // selectionListener and selectAllListener must both be set before the user toggles
                // a box, otherwise these calls throw and the catch below only prints the trace.
                if (selectedLessons.size() > 0) {
                    selectionListener.onSelectionChanged(true);
                } else {
                    selectionListener.onSelectionChanged(false);
                }


                if (selectedLessons.size() == totalCount) {
                    selectAllListener.onSelectAllChanged(true);
                } else {
                    selectAllListener.onSelectAllChanged(false);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * childLessons and groupLessons stay null here; the setters must run, and the caller must
     * refresh the list, before rows can be built.
     */
    public BatchDownloadAdapter(Context context, YQMyCourseQuery courseQuery) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedValue shortcut = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.com_forward_icon, shortcut, true);
        disabledPositions = new SparseIntArray();
        selectedLessons = new ArrayList();
        downloadingLessons = new ArrayList<>();
        offlineLessons = new ArrayList<>();
        pausedLessons = new ArrayList<>();
        failedLessons = new ArrayList<>();
        typedValue = new TypedValue();
    }

    /**
     * Find the index of a lesson in the selected list by its id
     */
    private int findSelectedIndex(int lesson_id) {
        try {
            // A linear scan, so cost grows with the number of selected lessons; the first lesson
            // with a matching id wins.
            for (int i = 0; i < selectedLessons.size(); i++) {
                if (selectedLessons.get(i).getId() == lesson_id) {
                    return i;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return invalidIndex;
    }

    /**
     * Bind the subtitle text (pdf size or teacher) and the lesson name color
     */
    private void bindDownloadStatus(ChildViewHolder childViewHolder, YQLesson lesson) {
        // The default name colour is resolved first, and the grey lookup below replaces it in the
        // same typedValue only for PDFs that cannot be downloaded.
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        if (lesson.isPdfInLesson()) {
            // Bytes are divided twice by 1024 as doubles and shown with one decimal: 3,670,016
            // bytes gives 3.5, shown as "3.5M".
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            String result = decimalFormat.format(lesson.getPdfInfo().getFileSize() / 1024. / 1024.)
                    + "M";
            childViewHolder.lessonTeacher.setVisibility(View.VISIBLE);
            childViewHolder.lessonTeacher.setText(context.getString(R.string.pdf_size, result));
            if (!lesson.getPdfInfo().isCanDownload()) {
                theme.resolveAttribute(R.attr.color_999999_7c7c7c, typedValue, true);
            }
        } else {
            String teacher = StringUtils.getInstance().joinTeacherNames(lesson);
            if (teacher.length() != 0) {
                childViewHolder.lessonTeacher.setVisibility(View.VISIBLE);
                childViewHolder.lessonTeacher.setText(teacher);
            } else {
                // With no teacher names the subtitle is hidden, so the row collapses to the name
                // alone.
                childViewHolder.lessonTeacher.setVisibility(View.GONE);
            }
        }
        // Uses whichever colour attribute was resolved last, so the order of the lookups above
        // decides the colour.
        childViewHolder.lessonName
                .setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
    }

    /**
     * Check if the lesson is unselectable
     */
    private boolean isChildUnselectable(int group, int child) {
        // Used by checkListener, row clicks and selectAll to decide whether a child at given
        // positions may enter the selection.
        YQLesson lessons = childLessons.get(group).get(child);
        // && binds tighter than ||, so the last clause means a PDF lesson that cannot be
        // downloaded; any of the four status codes also blocks selection.
        return RoomStatusCodes.isCode600(lessons.getDownloadStatus())
                || RoomStatusCodes.isCode200(lessons.getDownloadStatus())
                || RoomStatusCodes.isCode100(lessons.getDownloadStatus())
                || RoomStatusCodes.isCode300(lessons.getDownloadStatus())
                || (lessons.isPdfInLesson()) && !lessons.getPdfInfo().isCanDownload();
    }

    /**
     * Check if the lesson is unselectable
     */
    private boolean isLessonUnselectable(YQLesson yqLesson) {
        // Works on a lesson object rather than positions and tests one fewer status code than
        // isChildUnselectable; selectAll(false) keeps every selected lesson this returns true for.
        return RoomStatusCodes.isCode600(yqLesson.getDownloadStatus())
                || RoomStatusCodes.isCode200(yqLesson.getDownloadStatus())
                || RoomStatusCodes.isCode100(yqLesson.getDownloadStatus())
                || (yqLesson.isPdfInLesson()) && !yqLesson.getPdfInfo().isCanDownload();
    }

    /**
     * Get checkbox background
     */
    private TypedValue getCheckBoxBackground(boolean disabled, boolean isUnable) {
        // The unable check wins over disabled, so a non-downloadable PDF always gets the unable
        // background.
        if (isUnable) {
            return AttrResolver.getInstance().resolveThemeValue(context,
                    R.attr.pop_bg_batch_download_check_box_unable);
        } else if (disabled) {
            return AttrResolver.getInstance().resolveThemeValue(context,
                    R.attr.pop_bg_batch_download_check_box_unchecked);
        } else {
            return AttrResolver.getInstance().resolveThemeValue(context,
                    R.attr.pop_bg_batch_download_check_box_selector);
        }
    }

    /**
     * Set select all listener
     */
    public void setSelectAllListener(SelectAllListener selectAllListener) {
        this.selectAllListener = selectAllListener;
    }

    /**
     * Add offline lesson
     */
    public void addOfflineLesson(YQLesson yqLesson) {
        // Removing the lesson from the failed list lets its new label show, because getChildView
        // checks failed before offline, downloading and paused.
        offlineLessons.add(yqLesson);
        failedLessons.remove(yqLesson);
    }

    /**
     * Add paused lesson
     */
    public void addPausedLesson(YQLesson yqLesson) {
        pausedLessons.add(yqLesson);
        failedLessons.remove(yqLesson);
    }

    /**
     * Get specified child list item data
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // Out-of-range positions or a null child list are caught and yield null.
            return childLessons.get(groupPosition).get(childPosition);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Get child list item view
     */
    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {
        // Views are built once and reused; every field set below is reassigned on each bind so a
        // recycled row shows no leftover state.
        if (convertView == null) {
            ChildViewHolder childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_batch_download_list, parent, false);
            childViewHolder.downloadFinish = convertView.findViewById(R.id.download_finish);
            childViewHolder.lessonName = convertView.findViewById(R.id.lesson_name);
            childViewHolder.checkBox = convertView.findViewById(R.id.batch_download_choose);
            childViewHolder.lessonTeacher = convertView.findViewById(R.id.lesson_teacher);
            childViewHolder.contentView = convertView.findViewById(R.id.lesson_content);
            childViewHolder.divider = convertView.findViewById(R.id.divider);
            childViewHolder.pdfType = convertView.findViewById(R.id.pdf_type);
            convertView.setTag(childViewHolder);
        }
        try {
            ChildViewHolder childViewHolder = (ChildViewHolder) convertView.getTag();
            YQLesson lesson = childLessons.get(groupPosition).get(childPosition);
            bindDownloadStatus(childViewHolder, lesson);
            if (lesson.isPdfInLesson()) {
                childViewHolder.lessonName.setText(lesson.getPdfInfo().getName());
            } else {
                childViewHolder.lessonName.setText(lesson.getName());
            }
            if (lesson.isPdfInLesson()) {
                childViewHolder.pdfType.setVisibility(View.VISIBLE);
                childViewHolder.pdfType.setText(lesson.getPdfInfo().isLecture() ? R.string.lecture_material : R.string.xueba_note);
            } else {
                childViewHolder.pdfType.setVisibility(View.GONE);
            }
            if (isLastChild) {
                childViewHolder.divider.setVisibility(View.GONE);
            } else {
                childViewHolder.divider.setVisibility(View.VISIBLE);
            }
            boolean disabled;
            // A PDF that cannot be downloaded takes the first branch even if it is also in a
            // status list or has a status code.
            boolean isUnable = (lesson.isPdfInLesson()) && !lesson.getPdfInfo().isCanDownload();
            if (isUnable) {
                childViewHolder.downloadFinish.setVisibility(View.VISIBLE);
                childViewHolder.downloadFinish.setText(R.string.can_not_download);
                disabled = false;
            } else if (failedLessons.contains(lesson)) {
                childViewHolder.downloadFinish.setVisibility(View.VISIBLE);
                childViewHolder.downloadFinish.setText(R.string.download_fail);
                disabled = false;
            } else if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())
                    || offlineLessons.contains(lesson)) {
                childViewHolder.downloadFinish.setVisibility(View.VISIBLE);
                childViewHolder.downloadFinish.setText(R.string.already_offline);
                disabled = true;
            } else if (RoomStatusCodes.isCode200(lesson.getDownloadStatus())
                    || RoomStatusCodes.isCode100(lesson.getDownloadStatus())
                    || downloadingLessons.contains(lesson)) {
                childViewHolder.downloadFinish.setVisibility(View.VISIBLE);
                childViewHolder.downloadFinish.setText(R.string.downloading);
                disabled = true;
            } else if (RoomStatusCodes.isCode300(lesson.getDownloadStatus())
                    || pausedLessons.contains(lesson)) {
                childViewHolder.downloadFinish.setVisibility(View.VISIBLE);
                childViewHolder.downloadFinish.setText(R.string.have_been_paused);
                disabled = true;
            } else {
                childViewHolder.downloadFinish.setVisibility(View.GONE);
                disabled = false;
            }
            // The background drawable comes from a theme attribute, so the same three states
            // follow the active theme.
            childViewHolder.checkBox
                    .setBackground(
                            ContextCompat.getDrawable(
                                    context, getCheckBoxBackground(disabled, isUnable).resourceId)
                    );
            // Unable rows ignore both checkbox and row taps; disabled rows keep the row clickable,
            // but its click handler returns early for them.
            if (isUnable) {
                childViewHolder.checkBox.setClickable(false);
                childViewHolder.checkBox.setFocusable(false);
                childViewHolder.contentView.setClickable(false);
                childViewHolder.contentView.setFocusable(false);
            } else if (disabled) {
                childViewHolder.checkBox.setClickable(false);
                childViewHolder.checkBox.setFocusable(false);
                childViewHolder.contentView.setClickable(true);
                childViewHolder.contentView.setFocusable(true);
            } else {
                // Tags give checkListener and the row click handler the current positions of this
                // possibly recycled view.
                childViewHolder.checkBox.setTag(R.id.tag_group, groupPosition);
                childViewHolder.checkBox.setTag(R.id.tag_child, childPosition);
                // The listener is detached before setChecked so that restoring the stored
                // selection does not fire checkListener and add or remove lessons during binding.
                childViewHolder.checkBox.setOnCheckedChangeListener(null);
                childViewHolder.checkBox.setChecked(selectedLessons.contains(lesson));
                childViewHolder.checkBox.setOnCheckedChangeListener(checkListener);
                childViewHolder.contentView.setClickable(true);
                childViewHolder.contentView.setFocusable(true);
            }
            // Tags are refreshed on every bind, because a recycled row would otherwise report the
            // positions of the lesson it showed before.
            childViewHolder.contentView.setTag(R.id.tag_group, groupPosition);
            childViewHolder.contentView.setTag(R.id.tag_child, childPosition);
            // A new click listener is attached on each bind; it toggles the checkbox, which in
            // turn reaches checkListener when that listener is attached.
            childViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int groupIndex = (int) view.getTag(R.id.tag_group);
                    int childIndex = (int) view.getTag(R.id.tag_child);
                    // Lessons in the offline, paused or downloading lists are skipped here even if
                    // their status code alone would allow selection.
                    if (offlineLessons.contains(childLessons.get(groupIndex).get(childIndex))
                            || pausedLessons.contains(childLessons.get(groupIndex).get(childIndex))
                            || downloadingLessons.contains(childLessons.get(groupIndex).get(childIndex))) {
                        return;
                    }
                    if (isChildUnselectable(groupIndex, childIndex)) {
                        return;
                    }
                    // Toggles by the current selection state: a lesson with no id match becomes
                    // checked, and a selected one becomes unchecked.
                    int indexOfLesson = findSelectedIndex(
                            (childLessons.get(groupIndex).get(childIndex)).getId());
                    if (indexOfLesson == invalidIndex) {
                        childViewHolder.checkBox.setChecked(true);
                    } else {
                        childViewHolder.checkBox.setChecked(false);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return convertView;
    }

    /**
     * Get child list item count
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // Returns 0 when child data is missing or empty; an out-of-range group index is caught
            // and also yields 0.
            return ((childLessons == null) || (childLessons.size() == 0)
                    || (childLessons.get(groupPosition) == null)) ? 0
                    : childLessons.get(groupPosition).size();
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    /**
     * Get specified group lesson
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Unlike getGroupCount, this does not guard against null groupLessons.
        return groupLessons.get(groupPosition);
    }

    /**
     * Get group count
     */
    @Override
    public int getGroupCount() {
        return (groupLessons != null) ? groupLessons.size() : 0;
    }

    /**
     * Get group list item view
     */
    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            GroupViewHolder groupViewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_batch_download_group, parent, false);
            groupViewHolder.chapterTitle = convertView.findViewById(R.id.mission_detail_chapter);
            groupViewHolder.expandIcon = convertView.findViewById(R.id.image_expand);
            convertView.setTag(groupViewHolder);
        }
        // The holder comes from the view's tag, set once when the view was inflated.
        GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag();
        groupViewHolder.chapterTitle.setText(groupLessons.get(groupPosition).getName());
        TypedValue shortcut = new TypedValue();
        // Expanded groups show the close icon and collapsed groups the open icon, both resolved
        // from the theme on each bind.
        if (isExpanded) {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_close, shortcut, true);
            groupViewHolder.expandIcon.setImageResource(shortcut.resourceId);
        } else {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_open, shortcut, true);
            groupViewHolder.expandIcon.setImageResource(shortcut.resourceId);
        }
        return convertView;
    }

    /**
     * If the specified sub item is selectable
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Example: group 2, child 5 gives key 2005; the row counts as selectable only while that
        // key is absent.
        return disabledPositions.indexOfKey(groupPosition * 1000 + childPosition) < 0;
    }

    /**
     * If there is stable ID
     */
    @Override
    public boolean hasStableIds() {
        // Because ids are only positions, the list cannot keep items matched by id when data
        // changes.
        return false;
    }

    /**
     * Get specified ID of sub item
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups; child 0 of every group has id 0.
        return childPosition;
    }

    /**
     * Get ID of specified group
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Get selected pdf lessons
     */
    public ArrayList<YQLesson> getPdfLessons() {
        ArrayList<YQLesson> yqLessons = new ArrayList<>();
        // Keeps selection order, in a fresh list that callers can change without touching the
        // selection.
        for (YQLesson yqLesson : getSelectedLessons()) {
            if (yqLesson.isPdfInLesson()) {
                yqLessons.add(yqLesson);
            }
        }
        return yqLessons;
    }

    /**
     * Get all selected lessons
     */
    public ArrayList<YQLesson> getSelectedLessons() {
        // selectedLessons is built in the constructor, so this branch runs only if the field were
        // later set to null.
        if (selectedLessons == null) {
            selectedLessons = new ArrayList<>();
        }
        return selectedLessons;
    }

    /**
     * Get selected non-pdf lessons
     */
    public ArrayList<YQLesson> getNonPdfLessons() {
        ArrayList<YQLesson> yqLessons = new ArrayList<>();
        for (YQLesson yqLesson : getSelectedLessons()) {
            if (!yqLesson.isPdfInLesson()) {
                yqLessons.add(yqLesson);
            }
        }
        return yqLessons;
    }

    /**
     * Clear all status lists
     */
    public void clearStatusLists() {
        // Only clears the lists; the caller must refresh the list for labels and checkbox states
        // to update.
        offlineLessons.clear();
        downloadingLessons.clear();
        pausedLessons.clear();
        failedLessons.clear();
    }

    /**
     * Select or deselect all selectable lessons
     */
    public void selectAll(boolean selectAll) {
        // Requires childLessons and selectAllListener to be set, as neither is checked for null
        // here.
        if (selectAll) {
            for (int groupIndex = 0; groupIndex < childLessons.size(); groupIndex++) {
                for (int index = 0; index < childLessons.get(groupIndex).size(); index++) {
                    // Uses contains rather than the id lookup, so this pass relies on YQLesson
                    // equality to avoid duplicates.
                    if (!isChildUnselectable(groupIndex, index)
                            && !selectedLessons.contains(childLessons.get(groupIndex).get(index))) {
                        selectedLessons.add(childLessons.get(groupIndex).get(index));
                    }
                }
            }
            // Reports select-all as true whenever anything is selected, including lessons already
            // selected before this call.
            selectAllListener.onSelectAllChanged(!selectedLessons.isEmpty());
        } else {
            // The iterator is needed because lessons are removed while the list is walked; a plain
            // for-each loop would throw.
            Iterator<YQLesson> iterator = selectedLessons.iterator();
            while (iterator.hasNext()) {
                // Only lessons that isLessonUnselectable rejects are dropped; any it flags stay in
                // the list.
                if (!isLessonUnselectable(iterator.next())) {
                    iterator.remove();
                }
            }
            selectAllListener.onSelectAllChanged(false);
        }
        // Rebinding every row makes the checkboxes match the changed selection, since checkbox
        // state is read from selectedLessons in getChildView.
        notifyDataSetChanged();
    }

    /**
     * Set child list
     */
    public void setChildLessons(ArrayList<ArrayList<YQLesson>> list) {
        // Stored by reference without refreshing the list; the caller triggers the redraw.
        childLessons = list;
    }

    /**
     * Set selection listener
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Add downloading lesson
     */
    public void addDownloadingLesson(YQLesson yqLesson) {
        downloadingLessons.add(yqLesson);
        failedLessons.remove(yqLesson);
    }

    /**
     * Add failed lesson
     */
    public void addFailedLesson(YQLesson yqLesson) {
        // Does not remove the lesson from the other status lists; the failed label still shows
        // because getChildView checks failed first.
        failedLessons.add(yqLesson);
    }

    /**
     * Set group list lesson
     */
    public void setGroupLessons(ArrayList<YQLesson> list) {
        // Stored by reference; positions in this list must line up with the outer index of
        // childLessons.
        groupLessons = list;
    }

    /**
     * Total count of lessons used to detect "all selected"
     */
    public void setTotalCount(int totalCount) {
        // Should equal the number of lessons that can be selected, since checkListener reports
        // select-all only when the selection size reaches exactly this value.
        this.totalCount = totalCount;
    }

    /**
     * Called by checkListener after each toggle and by selectAll, with true when everything is
     * treated as selected.
     */
    public interface SelectAllListener {
        void onSelectAllChanged(boolean selectAll);
    }

    /**
     * Called only from checkListener, with true while at least one lesson is selected.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelection);
    }

    /**
     * Sub Item view holder
     */
    private class ChildViewHolder {
        /**
         * Shows the status label chosen in getChildView, or is hidden when no status applies.
         */
        TextView downloadFinish;
        TextView lessonName;
        TextView lessonTeacher;
        CheckBox checkBox;
        View contentView;
        View divider;
        TextView pdfType;
    }

    /**
     * Group Item view holder
     */
    private class GroupViewHolder {
        /**
         * Its image alternates between the open and close theme icons as the group expands and
         * collapses.
         */
        TextView chapterTitle;
        ImageView expandIcon;
    }
}
