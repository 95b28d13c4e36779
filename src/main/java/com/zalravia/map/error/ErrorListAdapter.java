/*
 * Backs a two-level expandable list of error chapters: each group is a YQError from errorList, and
 * its children are the YQError list at the same index in childErrorLists. The owner must supply
 * both lists, and the YQUserErrorListModel, through the setters before rows are bound or clicked.
 * Outside edit mode, a group's practice button or a child row gathers question ids and hands them
 * to ErrorListCallback.startPracticeWithIds. In edit mode the same taps toggle a three-state
 * selection status on groups and children. Each toggle is mirrored onto the matching ErrorLogs in
 * the model, then notifySelectionChanged reports the selection to the callback and the list
 * redraws.
 */
package com.zalravia.map.error;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.logicprocessor.model.mission.YQError;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;
import com.zalravia.map.missionmap.YQQuestionMissionMapActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ErrorListAdapter extends BaseExpandableListAdapter {

    /**
     * Must be an Activity: applyThemeToLines casts it to Activity, and the child click path casts
     * it to YQQuestionMissionMapActivity to show its toast.
     */
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * One listener instance is shared by every child row; it finds the clicked row from the keyed
     * view tags written in getChildView.
     */
    private final ChildClickListener childClickListener;
    /**
     * Shared by every group row; it finds the clicked group from the plain view tag and tells the
     * practice button from the export area by view id.
     */
    private final GroupClickListener groupClickListener;
    /**
     * Scratch holders reused across binds. getGroupView fills iconValue and backgroundValue, and
     * getChildView fills iconValue with a background attribute, so each value is read only right
     * after resolveAttribute fills it.
     */
    private final TypedValue iconValue;
    private final TypedValue backgroundValue;
    private final TypedValue tintValue;
    /**
     * Groups in display order. getGroupCount treats null as zero groups, but clearSelection,
     * notifySelectionChanged and both listeners index it directly, so it must be set first.
     */
    private List<YQError> errorList;
    /**
     * Parallel to errorList: element i holds the children of group i. A null or empty outer list,
     * or a null entry, makes getChildrenCount report zero children for that group.
     */
    private List<List<YQError>> childErrorLists;
    /**
     * Passed to the errorListModel queries. In the fallback practice path, 0 collects the
     * questions of every log whose real level id is 0; any other value goes through
     * getRandomQuestions.
     */
    private int mode = 0;
    /**
     * Used only as the key for the offline lookup in ErrorQuestionDatabase when there is no
     * network connection.
     */
    private int missionId;
    /**
     * Both click listeners return before doing anything when this is null.
     */
    private ErrorListCallback callback;

    /**
     * When true, rows show export checkboxes in place of practice controls, and child taps toggle
     * selection instead of starting practice.
     */
    private boolean editMode = false;
    /**
     * When true, getGroupView loads a guide image into the first group row only.
     */
    private boolean showGuide = false;

    /**
     * Flat list of error logs. The selection of each log's first question mirrors the tree's
     * selection, and notifySelectionChanged builds its report from it.
     */
    private YQUserErrorListModel errorListModel;

    /**
     * Cleared and refilled by each notifySelectionChanged, then passed to the callback, so the
     * callback receives the same list objects every time.
     */
    private List<YQUserErrorListModel.ErrorLogs> selectedLogs = new ArrayList<>();
    private List<Integer> selectedQuestionIds = new ArrayList<>();

    /**
     * Removes repeated values in place and keeps the order of first appearance, because a
     * LinkedHashSet preserves insertion order; the same list is returned. Example: [5, 3, 5, 7, 3]
     * becomes [5, 3, 7].
     */
    public static List<Integer> removeDuplicates(List<Integer> list) {
        Set<Integer> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);

        return list;
    }

    /**
     * Only the inflater and the listeners are created here; the data lists and the model stay null
     * until their setters run.
     */
    ErrorListAdapter(Context context, ErrorListCallback callback) {
        this.context = context;
        this.callback = callback;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupClickListener = new GroupClickListener();
        childClickListener = new ChildClickListener();

        iconValue = new TypedValue();
        backgroundValue = new TypedValue();
        tintValue = new TypedValue();
    }

    /**
     * Tints the two line views and sets the icon from theme attributes through AttrResolver. It
     * runs only when a row is inflated, so recycled rows keep this styling.
     */
    private void applyThemeToLines(Context context, View convertView) {
        AttrResolver.getInstance().setImageViewByAttr((Activity) context,
                convertView.findViewById(R.id.upper_line), R.attr.color_4bcbbe_a0a0a0_38b0fb_a0a0a0);
        AttrResolver.getInstance().setImageViewByAttr((Activity) context,
                convertView.findViewById(R.id.line_bottom), R.attr.color_4bcbbe_a0a0a0_38b0fb_a0a0a0);
        AttrResolver.getInstance().setImageViewByAttr((Activity) context,
                convertView.findViewById(R.id.icon), R.attr.act_error_library_theme_bg_drawable_new);
    }


    /**
     * Returns the theme value for one of two icon attributes; the caller reads its resourceId.
     */
    private TypedValue resolveIcon(Context context, boolean isLock) {
        if (isLock) {
            return AttrResolver.getInstance().resolveThemeValue(context, R.attr.act_common_practice_icon);
        } else {
            return AttrResolver.getInstance().resolveThemeValue(context, R.attr.com_forward_icon);
        }
    }

    /**
     * Inflates a row the first time and caches its views in a GroupViewHolder, then rebinds on
     * every call. The expanded state chooses the icon and background, edit mode then overrides
     * which controls show, and the selection status chooses the checkbox state and background.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TypedValue tintValue = new TypedValue();
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_error_list_group, parent, false);
            applyThemeToLines(context, convertView);
            holder.practiceLayout = (RelativeLayout) convertView.findViewById(R.id.re_prictice);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.countView = (TextView) convertView.findViewById(R.id.question_count);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            holder.underline = convertView.findViewById(R.id.under_line);
            holder.practiceButton = (TextView) convertView.findViewById(R.id.button_practice);
            holder.exportLayout = (LinearLayout) convertView.findViewById(R.id.ll_export_group);
            holder.exportCheck = (CheckBox) convertView.findViewById(R.id.cb_export_group);
            holder.guideIcon = (ImageView) convertView.findViewById(R.id.iv_exported_guide);
            // The upper line is hidden once at inflation for every group row; only child rows
            // toggle it per position.
            convertView.findViewById(R.id.upper_line).setVisibility(View.GONE);
            convertView.setTag(holder);
        }

        // Any exception while binding, such as an out-of-range groupPosition, is printed and the
        // row is returned partly bound instead of crashing the list.
        try {
            holder = (GroupViewHolder) convertView.getTag();

            holder.nameView.setText(errorList.get(groupPosition).getName());
            holder.countView.setText(context.getResources().getString(R.string.error_count,
                    errorList.get(groupPosition).getCount()));


            holder.practiceButton.setFocusable(false);
            holder.practiceButton.setClickable(true);
            // The plain tag holds the group position, which GroupClickListener casts back to int;
            // child views use keyed tags instead because they carry two positions.
            holder.practiceButton.setTag(groupPosition);
            holder.practiceButton.setOnClickListener(groupClickListener);

            holder.exportLayout.setFocusable(false);
            holder.exportLayout.setClickable(true);
            // Both views share groupClickListener, so the listener must branch on view id,
            // button_practice versus ll_export_group.
            holder.exportLayout.setTag(groupPosition);
            holder.exportLayout.setOnClickListener(groupClickListener);


            // Reset before the check, because a recycled row may have shown the guide at position
            // 0.
            holder.guideIcon.setVisibility(View.GONE);
            if (showGuide && groupPosition == 0) {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fitCenter();
                Glide.with(context).load(R.drawable.ic_guide_check_the_exported_chapter)
                        .apply(options).into(holder.guideIcon);
                holder.guideIcon.setVisibility(View.VISIBLE);
            }

            // A collapsed group hides its practice button; an expanded group shows it. The icon
            // and background attributes are resolved into the shared fields and read just after.
            if (!isExpanded) {

                holder.practiceButton.setVisibility(View.GONE);
                context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_default, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_shape_radius_6dp_stroke_point_5dp_e3e5e9_121212, backgroundValue, true);
            } else {

                context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_shape_top_radius_6dp_stroke_point_5dp_e3e5e9_121212, backgroundValue, true);
                holder.practiceButton.setVisibility(View.VISIBLE);

            }

            holder.iconView.setImageResource(iconValue.resourceId);
            holder.contentLayout.setBackgroundResource(backgroundValue.resourceId);


            // Runs after the expand branch, so in edit mode the practice button stays hidden even
            // on an expanded group.
            if (this.editMode) {
                holder.exportLayout.setVisibility(View.VISIBLE);
                holder.practiceButton.setVisibility(View.GONE);
            } else {
                holder.exportLayout.setVisibility(View.GONE);
            }


            // A fresh value per bind, so a status outside 0 to 2 matches no case below and cannot
            // reuse a resource resolved for an earlier row. Statuses 1 and 2 both check the box;
            // only the background differs, with status 1 using the partial-selection attribute.
            tintValue = new TypedValue();


            // 0: 未选中, 1: 部分选中, 2: 全部选中
            switch (errorList.get(groupPosition).getSelectedStatus()) {

                case 0:
                    holder.exportCheck.setChecked(false);
                    context.getTheme().resolveAttribute(R.attr.bg_error_knowledge_checked_selected, tintValue, true);
                    break;
                case 1:
                    holder.exportCheck.setChecked(true);
                    context.getTheme().resolveAttribute(R.attr.bg_error_checked_selected_part, tintValue, true);

                    break;
                case 2:
                    holder.exportCheck.setChecked(true);
                    context.getTheme().resolveAttribute(R.attr.bg_error_knowledge_checked_selected, tintValue, true);

                    break;
            }

            holder.exportCheck.setBackground(ContextCompat.getDrawable(context, tintValue.resourceId));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Resets every group and child to unselected (status 0). For error logs, only those at status
     * 2 are reset, together with their first question: first the logs held by each child, then the
     * model's own logs. It neither reports the change nor redraws, so the caller must call
     * notifySelectionChanged or notifyDataSetChanged as needed. errorList, childErrorLists and
     * each child's log list must be non-null.
     */
    public void clearSelection() {

        for (YQError error : errorList) {
            error.setSelected(false);
            error.setSelectedStatus(0);
        }

        for (int i = 0; i < childErrorLists.size(); i++) {

            List<YQError> errors = childErrorLists.get(i);
            for (int j = 0; j < errors.size(); j++) {

                childErrorLists.get(i).get(j).setSelected(false);
                childErrorLists.get(i).get(j).setSelectedStatus(0);

                List<YQUserErrorListModel.ErrorLogs> logs = childErrorLists.get(i).get(j).getErrorLogsList();


                // setLogsSelected writes only 0 or 2 to a log, so checking for 2 finds every log
                // it selected.
                if (!logs.isEmpty()) {
                    for (YQUserErrorListModel.ErrorLogs log : logs) {
                        if (log.getSelectedStatus() == 2) {
                            log.setSelected(false);
                            log.setSelectedStatus(0);
                            // Only the first question of a log is tracked anywhere in this
                            // adapter, so a log with an empty question list throws here.
                            log.getQuestions().get(0).setSelected(false);
                            log.getQuestions().get(0).setSelectedStatus(0);
                        }
                    }
                }
            }
        }

        // setLogsSelected finds model entries by ids rather than by object identity, so the
        // model's list gets its own reset pass.
        if (errorListModel != null && !errorListModel.getErrorLogs().isEmpty()) {

            List<YQUserErrorListModel.ErrorLogs> errorLogs = errorListModel.getErrorLogs();

            for (YQUserErrorListModel.ErrorLogs errorLog : errorLogs) {
                if (errorLog.getSelectedStatus() == 2) {
                    errorLog.setSelected(false);
                    errorLog.setSelectedStatus(0);
                    errorLog.getQuestions().get(0).setSelected(false);
                    errorLog.getQuestions().get(0).setSelectedStatus(0);
                }
            }
        }

    }

    //根据选中状态修改错题日志,以及YQUserErrorListModel中对应题目的选中状态
    private void setLogsSelected(List<YQUserErrorListModel.ErrorLogs> logs, boolean isSelected) {

        // For each log, sets its status to 2 or 0 and its selected flag, then scans the whole
        // model for entries with the same real level id and first-question id and sets that first
        // question the same way. Every match is updated, because the scan does not stop at the
        // first. Example: selecting a log with level 12 and question 340 marks the first question
        // of every model log keyed (12, 340) with status 2.
        for (int i = 0; i < logs.size(); i++) {

            int realLevelIdNeedFind = logs.get(i).getRealLevelId();
            int questionIdNeedFind = logs.get(i).getQuestions().get(0).getQuestionId();


            if (isSelected) {
                logs.get(i).setSelectedStatus(2);
            } else {
                logs.get(i).setSelectedStatus(0);
            }
            logs.get(i).setSelected(isSelected);

            if (errorListModel != null) {

                for (int j = 0; j < errorListModel.getErrorLogs().size(); j++) {
                    int realLevelId = errorListModel.getErrorLogs().get(j).getRealLevelId();
                    int questionId = errorListModel.getErrorLogs().get(j).getQuestions().get(0).getQuestionId();


                    // Both ids must match, so the same question under a different level is left
                    // untouched.
                    if (realLevelIdNeedFind != realLevelId || questionIdNeedFind != questionId) {
                        continue;
                    }

                    if (isSelected) {
                        errorListModel.getErrorLogs().get(j).getQuestions().get(0).setSelectedStatus(2);
                    } else {
                        errorListModel.getErrorLogs().get(j).getQuestions().get(0).setSelectedStatus(0);
                    }
                    errorListModel.getErrorLogs().get(j).getQuestions().get(0).setSelected(isSelected);
                }
            }
        }
    }

    //根据YQUserErrorListModel 中选中的错题条目,回调出去 UI显示的名称列表(array) 和选中的题目id列表
    private void notifySelectionChanged() {
        // Builds the report in two parts. The model supplies every log whose first question has
        // status 2, with that question's id. The name array starts with the model's mission name
        // when present, followed by the name of each group at status 1 or 2 in group order.
        // Example: first questions 340 (2), 340 (2) and 351 (0) give two selected logs and ids
        // [340] after de-duplication.
        JSONArray array = new JSONArray();

        selectedLogs.clear();
        selectedQuestionIds.clear();

        if (errorListModel != null) {
            for (int j = 0; j < errorListModel.getErrorLogs().size(); j++) {

                YQUserErrorListModel.ErrorLogs errorLogs = errorListModel.getErrorLogs().get(j);

                if (errorLogs.getQuestions().get(0).getSelectedStatus() == 2) {
                    selectedLogs.add(errorLogs);
                    selectedQuestionIds.add(errorLogs.getQuestions().get(0).getQuestionId());
                }
            }
        }

        if (errorListModel != null && !TextUtils.isEmpty(errorListModel.getMissionName())) {
            array.put(errorListModel.getMissionName());
        }

        for (int i = 0; i < errorList.size(); i++) {

            if (errorList.get(i).getSelectedStatus() == 1 || errorList.get(i).getSelectedStatus() == 2) {
                array.put(errorList.get(i).getName());
            }
        }

        // When no log is selected the id list is already empty, so de-duplication is needed only
        // otherwise.
        if (!selectedLogs.isEmpty()) {
            removeDuplicates(selectedQuestionIds);
        }

        this.callback.onSelectionChanged(errorListModel, selectedLogs, array, selectedQuestionIds);
    }

    /**
     * Ids are plain positions, which change when the lists change, so they are not reported as
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A bad position returns null instead of throwing.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return childErrorLists.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The child id is just its position within the group, the same scheme as getGroupId.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Same pattern as getGroupView: inflate and cache on first use, then rebind text, click tags,
     * borders by position, edit-mode controls and the three-state checkbox.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_error_list, parent, false);
            applyThemeToLines(context, convertView);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.countView = (TextView) convertView.findViewById(R.id.question_count);
            holder.underline = convertView.findViewById(R.id.under_line);
            holder.practiceButton = (ImageButton) convertView.findViewById(R.id.button_practice);
            holder.practiceLayout = (RelativeLayout) convertView.findViewById(R.id.re_prictice);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            holder.leftLine = convertView.findViewById(R.id.view_line_left);
            holder.rightLine = convertView.findViewById(R.id.view_line_right);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.upperLine = convertView.findViewById(R.id.upper_line);
            holder.practiceText = convertView.findViewById(R.id.tv_practice);
            holder.exportCheck = convertView.findViewById(R.id.cb_export_child);

            // The practice icon is resolved once at inflation and kept when the row is recycled.
            holder.practiceButton.setImageResource(resolveIcon(context, false).resourceId);
            // A 3 dp padding is converted to pixels and applied on all four sides of the icon.
            int padding = ResourceHelper.getInstance().dpToPxApply(3.0F);
            convertView.findViewById(R.id.icon).setPadding(padding, padding, padding, padding);
            convertView.setTag(holder);
        }

        try {
            holder = (ChildViewHolder) convertView.getTag();

            holder.nameView.setText(childErrorLists.get(groupPosition).get(childPosition).getName());
            holder.countView.setText(context.getResources().getString(R.string.error_count,
                    childErrorLists.get(groupPosition).get(childPosition).getCount()));

            holder.practiceButton.setFocusable(false);
            holder.practiceButton.setClickable(true);
            // Keyed tags carry both positions; ChildClickListener reads them back with the same
            // two keys and casts to int.
            holder.practiceButton.setTag(R.id.tag_group, groupPosition);
            holder.practiceButton.setTag(R.id.tag_child, childPosition);
            holder.practiceButton.setOnClickListener(childClickListener);

            holder.practiceLayout.setFocusable(false);
            holder.practiceLayout.setClickable(true);
            holder.practiceLayout.setTag(R.id.tag_group, groupPosition);
            holder.practiceLayout.setTag(R.id.tag_child, childPosition);
            holder.practiceLayout.setOnClickListener(childClickListener);

            // The first child hides its upper line, which would otherwise sit against the group
            // row.
            holder.upperLine.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);

            // The last child gets the bottom-rounded background and no side lines; other children
            // get a flat colour background. The resolved attribute goes into iconValue and is
            // applied as the background below.
            if (isLastChild) {

                context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_point_5dp_e3e5e9_121212, iconValue, true);

                holder.rightLine.setVisibility(View.GONE);
                holder.leftLine.setVisibility(View.GONE);
            } else {
                holder.rightLine.setVisibility(View.VISIBLE);
                holder.leftLine.setVisibility(View.VISIBLE);

                context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, iconValue, true);
            }

            // Hides the underline on the final child by the list size, independently of the
            // isLastChild flag that chose the background.
            if (childErrorLists.get(groupPosition).size() - 1 == childPosition) {
                holder.underline.setVisibility(View.GONE);
            } else {
                holder.underline.setVisibility(View.VISIBLE);
            }

            holder.contentLayout.setBackgroundResource(iconValue.resourceId);


            // Edit mode shows only the checkbox. Otherwise the practice button shows, and the
            // practice text is hidden when ResourceHelper.isErrorLibraryAb returns true.
            if (this.editMode) {

                holder.exportCheck.setVisibility(View.VISIBLE);
                holder.practiceButton.setVisibility(View.GONE);
                holder.practiceText.setVisibility(View.GONE);
            } else {
                holder.exportCheck.setVisibility(View.GONE);
                holder.practiceButton.setVisibility(View.VISIBLE);
                if (ResourceHelper.getInstance().isErrorLibraryAb()) {
                    holder.practiceText.setVisibility(View.GONE);
                }else {
                    holder.practiceText.setVisibility(View.VISIBLE);
                }
            }

            // A fresh value per bind, as in getGroupView; statuses 1 and 2 both check the box and
            // differ only in background.
            TypedValue typedValue = new TypedValue();


            switch (childErrorLists.get(groupPosition).get(childPosition).getSelectedStatus()) {
                case 0:
                    holder.exportCheck.setChecked(false);
                    context.getTheme().resolveAttribute(R.attr.bg_error_knowledge_checked_selected, typedValue, true);
                    break;
                case 1:
                    holder.exportCheck.setChecked(true);
                    context.getTheme().resolveAttribute(R.attr.bg_error_checked_selected_part, typedValue, true);
                    break;
                case 2:
                    holder.exportCheck.setChecked(true);
                    context.getTheme().resolveAttribute(R.attr.bg_error_knowledge_checked_selected, typedValue, true);
                    break;
            }

            holder.exportCheck.setBackground(ContextCompat.getDrawable(context, typedValue.resourceId));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when the outer list is null or empty or the group's entry is null;
        // otherwise the group's child count.
        return childErrorLists == null || childErrorLists.isEmpty() || childErrorLists.get(groupPosition) == null ? 0 : childErrorLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return errorList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null errorList counts as no groups, so the adapter can be attached before data
        // arrives.
        return errorList != null ? errorList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Stores the list as given and does not redraw; the adapter later changes selection fields on
     * these YQError objects directly.
     */
    void setChildErrorLists(List<List<YQError>> childErrorLists) {
        this.childErrorLists = childErrorLists;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Changes no rows by itself; the owner must call notifyDataSetChanged for checkboxes to appear
     * or disappear.
     */
    public void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
    }

    /**
     * Stored as given and not redrawn; must line up index for index with the child lists.
     */
    void setErrorList(List<YQError> errorList) {
        this.errorList = errorList;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    /**
     * Both listeners dereference this model, so it must be set before the practice or export paths
     * run.
     */
    void setErrorListModel(YQUserErrorListModel errorLogs) {
        errorListModel = errorLogs;
    }

    public void setShowGuide(boolean guide) {
        showGuide = guide;
    }

    /**
     * Views looked up once per inflated child row so that rebinding avoids findViewById.
     */
    class ChildViewHolder {
        TextView nameView;
        TextView countView;
        View underline;
        ImageButton practiceButton;
        RelativeLayout practiceLayout;
        RelativeLayout contentLayout;
        View leftLine;
        View rightLine;
        View dividerLine;
        View upperLine;
        TextView practiceText;
        CheckBox exportCheck;
    }

    /**
     * Views looked up once per inflated group row.
     */
    class GroupViewHolder {
        TextView nameView;
        TextView countView;
        ImageView iconView;
        View underline;
        TextView practiceButton;
        RelativeLayout practiceLayout;
        RelativeLayout contentLayout;
        LinearLayout exportLayout;
        CheckBox exportCheck;
        ImageView guideIcon;

    }

    /**
     * Handles taps on a child's practice button or practice area. Rapid repeat taps are dropped
     * with a toast, stale positions are ignored, and the tap then either starts practice or
     * toggles the child's selection.
     */
    class ChildClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            if (ClickThrottle.isRapidClick()) {
                ((YQQuestionMissionMapActivity) context).showToast(R.string.fast_text);
                return;
            }

            if (callback == null) {
                return;
            }
            callback.hideGuide();

            // Tags written in getChildView; these positions can be stale if the lists shrank after
            // the row was bound, hence the checks below.
            int groupPosition = (int) v.getTag(R.id.tag_group);
            int childPosition = (int) v.getTag(R.id.tag_child);


            if (errorList.size() <= groupPosition) {
                return;
            }

            if (childErrorLists.size() <= groupPosition) {
                return;
            }

            if (childErrorLists.get(groupPosition).size() <= childPosition) {
                return;
            }


            // Practice path: hands chapter and level details to the callback as a multi-question
            // session (setSingleQuestion false) before the question ids.
            if (!editMode) {

                callback.setChapterName(errorList.get(groupPosition).getName());

                callback.setChapterId(errorList.get(groupPosition).getChapterId());

                callback.setKnowledgeId(errorList.get(groupPosition).getRealChapterId());

                callback.setLevelId(childErrorLists.get(groupPosition).get(childPosition).getRealLevelId());

                callback.setLevelName(childErrorLists.get(groupPosition).get(childPosition).getName());

                callback.setSingleQuestion(false);

                List<Integer> realLevelIds = new ArrayList<>();

                realLevelIds.add(childErrorLists.get(groupPosition).get(childPosition).getRealLevelId());

                int questionNumber = childErrorLists.get(groupPosition).get(childPosition).getCount();

                // When the group has a real level id list, the model returns questions for this
                // child's level only. Otherwise the fallback reads ids from the local database
                // when offline, or from the model when online.
                if (errorList.get(groupPosition).getRealLevelIdList() != null) {
                    List<Integer> questionIds = errorListModel.getErrorListByRealLevelId(getMode(), realLevelIds);
                    callback.startPracticeWithIds(questionIds);
                } else {
                    List<Integer> realLevelId = new ArrayList<>();
                    realLevelId.add(0);

                    List<Integer> questionIds = new ArrayList<>();


                    if (!NetworkUtils.isConnected()) {
                        questionIds = new ErrorQuestionDatabase().getErrorQuestionIds(missionId);
                    } else {

                        if (mode == 0) {
                            // Mode 0 flattens the questions of every log with real level id 0.
                            // Example: such logs holding [11, 12] and [13] give [11, 12, 13], and
                            // logs at other levels are skipped.
                            for (YQUserErrorListModel.ErrorLogs errorLogModel : errorListModel.getErrorLogs()) {
                                if (errorLogModel.getRealLevelId() == 0) {
                                    for (YQUserErrorListModel.ErrorLogs.Questions questions :
                                            errorLogModel.getQuestions()) {
                                        questionIds.add(questions.getQuestionId());
                                    }
                                }
                            }
                        } else {
                            questionIds = errorListModel.getRandomQuestions(getMode());
                        }
                    }

                    callback.startPracticeWithIds(questionIds);
                }
            } else {

                // Selection path: a child at status 2 is deselected; a child at 0 or 1 becomes
                // fully selected. Its logs follow through setLogsSelected, and the group's status
                // is then recomputed from its children.
                List<YQError> errors = childErrorLists.get(groupPosition);

                YQError error = childErrorLists.get(groupPosition).get(childPosition);

                List<YQUserErrorListModel.ErrorLogs> errorLogs = error.getErrorLogsList();

                boolean isAllChildUnSelected = true;

                if (error.getSelectedStatus() == 2) {

                    setLogsSelected(errorLogs, false);

                    error.setSelected(false);
                    error.setSelectedStatus(0);

                    // After a deselect the group drops to 0 only if no child is still at 2,
                    // otherwise to 1. Example: children 2, 2, 2 with the second tapped give 2, 0,
                    // 2, so the group becomes 1.
                    if (errors != null && errors.size() != 0) {
                        for (int i = 0; i < errors.size(); i++) {
                            if (errors.get(i).getSelectedStatus() == 2) {
                                isAllChildUnSelected = false;
                            }
                        }
                    }

                    if (isAllChildUnSelected) {
                        errorList.get(groupPosition).setSelected(false);
                        errorList.get(groupPosition).setSelectedStatus(0);
                    } else {
                        errorList.get(groupPosition).setSelected(true);
                        errorList.get(groupPosition).setSelectedStatus(1);
                    }

                } else {

                    setLogsSelected(errorLogs, true);

                    error.setSelected(true);
                    error.setSelectedStatus(2);

                    // After a select the group becomes 2 only if no child is left at 0, otherwise
                    // 1. Example: 0, 2, 2 with the first tapped give 2, 2, 2, so the group becomes
                    // 2.
                    boolean isAllChildSelected = true;
                    if (errors != null && errors.size() != 0) {
                        for (int i = 0; i < errors.size(); i++) {
                            if (errors.get(i).getSelectedStatus() == 0) {
                                isAllChildSelected = false;
                                break;
                            }
                        }
                    }


                    if (isAllChildSelected) {
                        errorList.get(groupPosition).setSelectedStatus(2);
                    } else {
                        errorList.get(groupPosition).setSelectedStatus(1);
                    }

                    errorList.get(groupPosition).setSelected(true);
                }

                // The callback gets the new selection first, then the rows redraw with the updated
                // checkboxes.
                notifySelectionChanged();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the group practice button and the group export area, telling them apart by view id.
     */
    class GroupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {


            // Plain tag written in getGroupView.
            int groupPosition = (int) v.getTag();

            if (callback == null) {
                return;
            }
            callback.hideGuide();
            if (v.getId() == R.id.button_practice) {


                // A session without a phone that is not an AB test visitor is stopped here: the
                // page size is set to 43 and the activity is asked to intercept with 997, as
                // given. The interception happens only when the context is a
                // YQQuestionMissionMapActivity.
                if (UserSession.getInstance().hasNoPhone() && !ResourceHelper.getInstance().isAbTestVisitor()) {
                    ResourceHelper.getInstance().setPageSize(43);
                    if (context instanceof YQQuestionMissionMapActivity) {
                        YQBaseActivity activity = (YQQuestionMissionMapActivity) context;
                        activity.interceptBasicWithActivity(activity, 997);
                    }

                    return;
                }

                callback.setChapterName(errorList.get(groupPosition).getName());
                callback.setChapterId(errorList.get(groupPosition).getChapterId());

                callback.setKnowledgeId(errorList.get(groupPosition).getRealChapterId());
                // A group starts a single-question session, while a child starts with
                // setSingleQuestion false.
                callback.setSingleQuestion(true);

                callback.setLevelId(errorList.get(groupPosition).getRealLevelId());

                // With a real level id list, questions from all of the group's levels are
                // requested together, and the same ids are passed as the selected array.
                if (errorList.get(groupPosition).getRealLevelIdList() != null) {

                    JSONArray levelIds = new JSONArray();

                    List<Integer> levelIdList = new ArrayList<>();
                    for (int i :
                            errorList.get(groupPosition).getRealLevelIdList()) {
                        levelIdList.add(i);
                        levelIds.put(i);
                    }


                    List<Integer> questionIds = errorListModel.getErrorListByRealLevelId(getMode(), levelIdList);


                    // Builds the selected array directly from the collected Integer list.
                    callback.setSelectedArray(new JSONArray(levelIdList));

                    callback.startPracticeWithIds(questionIds);
                } else {

                    // Without a level list, the selected array is [0] and the question ids are
                    // gathered as in the child fallback: database offline, level-0 logs for mode 0
                    // online, random questions otherwise.
                    List<Integer> levelIds = new ArrayList<>();
                    levelIds.add(0);

                    List<Integer> questionIds = new ArrayList<>();


                    if (!NetworkUtils.isConnected()) {
                        questionIds = new ErrorQuestionDatabase().getErrorQuestionIds(missionId);
                    } else {

                        if (getMode() == 0) {
                            for (YQUserErrorListModel.ErrorLogs errorLogModel : errorListModel.getErrorLogs()) {
                                if (errorLogModel.getRealLevelId() == 0) {
                                    for (YQUserErrorListModel.ErrorLogs.Questions questions :
                                            errorLogModel.getQuestions()) {
                                        questionIds.add(questions.getQuestionId());
                                    }
                                }
                            }
                        } else {
                            questionIds = errorListModel.getRandomQuestions(getMode());
                        }
                    }

                    callback.setSelectedArray(new JSONArray(levelIds));

                    callback.startPracticeWithIds(questionIds);
                }

            } else if (v.getId() == R.id.ll_export_group) {

                // Acts only on the tapped group's children. The group's current status decides the
                // direction: at 2 every child and its logs are cleared, at 0 or 1 every child and
                // its logs become fully selected.
                for (int i = 0; i < childErrorLists.size(); i++) {

                    if (groupPosition != i) {
                        continue;
                    }

                    List<YQError> children = childErrorLists.get(i);

                    for (int j = 0; j < children.size(); j++) {
                        List<YQUserErrorListModel.ErrorLogs> errorLogs = children.get(j).getErrorLogsList();

                        // The group's status is read inside the loop but changed only after it, so
                        // every child is moved in the same direction.
                        if (errorList.get(groupPosition).getSelectedStatus() == 2) {
                            setLogsSelected(errorLogs, false);


                            children.get(j).setSelected(false);
                            children.get(j).setSelectedStatus(0);
                        } else {
                            setLogsSelected(errorLogs, true);

                            children.get(j).setSelected(true);
                            children.get(j).setSelectedStatus(2);
                        }

                    }

                }

                // The group flips between 2 and 0, and a partial group (1) becomes full. Example:
                // a group at 1 with children 2 and 0 ends with both children at 2 and the group at
                // 2.
                if (errorList.get(groupPosition).getSelectedStatus() == 2) {
                    errorList.get(groupPosition).setSelected(false);
                    errorList.get(groupPosition).setSelectedStatus(0);
                } else {
                    errorList.get(groupPosition).setSelected(true);
                    errorList.get(groupPosition).setSelectedStatus(2);
                }


                // Report first, then redraw, the same order as the child selection path.
                notifySelectionChanged();

                notifyDataSetChanged();
            }
        }
    }

}
