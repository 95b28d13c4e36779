/*
 * Shows a tree of knowledge entries as a flat ListView in which each row's view type is its level.
 * Level 1 has its own layout with practice buttons, while levels 2 to 5 share one binding shape.
 * Expanding a row inserts its children right after it in the shared items list, and collapsing
 * removes its whole branch. Each change is persisted in ResourceHelper under a key built from
 * level, root id, parent id and id. While binding, restoreExpandState loads that flag into the
 * bean, and syncExpandState clicks the row's icon area when the flag disagrees with what the list
 * actually shows, so the list rebuilds itself to the saved shape. In select mode rows show a
 * three-state check box instead of an arrow, and a KnowledgeActionListener receives item,
 * challenge, selection and bottom-bar callbacks.
 */
package com.zalravia.mine.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel;
import com.zalravia.mine.moduleuser.KnowledgeActionListener;

import java.util.List;

/**
 * The adapter is its own click listener for the expand toggles: each toggling view carries its
 * bean and row position in the tag_data and tag_position tags, which onClick reads back.
 */
public class YQUserErrorKnowledgeListAdapter extends YQQListAdapter<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> implements View.OnClickListener {

    /**
     * ListView requires getItemViewType to return 0 to 7 with this count, so item levels must stay
     * below 8 even though every level from 5 up shares one layout.
     */
    private static final int VIEW_TYPE_COUNT = 8;
    /**
     * This flag is read on every bind, so a change made through setSelectMode shows only once rows
     * are bound again.
     */
    private boolean selectMode = false;
    private KnowledgeActionListener listener;
    /**
     * When set, the export guide image appears on the level-1 row at position 0 only.
     */
    private boolean showGuide = false;
    private int index = 0;
    /**
     * These are scratch values that each theme lookup overwrites and that all rows share, so every
     * branch that binds a row resolves into them before its resourceId is read.
     */
    private TypedValue iconValue = new TypedValue();
    private TypedValue backgroundValue = new TypedValue();
    private TypedValue checkBoxValue = new TypedValue();

    public YQUserErrorKnowledgeListAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the level-1 row's child views in a holder stored as the view's tag; getView later
     * recognises a reusable view by that holder's class.
     */
    private void initLevel1Views(View convertView) {
        ViewHolderLevel1 viewHolderLevel1 = new ViewHolderLevel1();
        viewHolderLevel1.parentLayout = convertView.findViewById(R.id.rl_parent);
        viewHolderLevel1.intentPracticeButton = convertView.findViewById(R.id.button_intent_practice);
        viewHolderLevel1.practiceButton = convertView.findViewById(R.id.button_practice);
        viewHolderLevel1.nameView = convertView.findViewById(R.id.name);
        viewHolderLevel1.imageView = convertView.findViewById(R.id.image_view);
        viewHolderLevel1.countView = convertView.findViewById(R.id.count);
        viewHolderLevel1.underLine = convertView.findViewById(R.id.under_line);
        viewHolderLevel1.layoutImage = convertView.findViewById(R.id.layout_image);
        viewHolderLevel1.arrowView = convertView.findViewById(R.id.iv_right_arrow);
        viewHolderLevel1.checkBox = convertView.findViewById(R.id.cb_is_export);
        viewHolderLevel1.exportGuideImage = convertView.findViewById(R.id.iv_exported_guide_item);

        convertView.setTag(viewHolderLevel1);
    }

    /**
     * Does the same caching for the level-2 layout, which adds an upper connecting line and has
     * none of the level-1 buttons or guide image.
     */
    private void initLevel2Views(View convertView) {
        ViewHolderLevel2 viewHolderLevel2 = new ViewHolderLevel2();
        viewHolderLevel2.nameView = convertView.findViewById(R.id.name);
        viewHolderLevel2.imageView = convertView.findViewById(R.id.image_view);
        viewHolderLevel2.countView = convertView.findViewById(R.id.count);
        viewHolderLevel2.underLine = convertView.findViewById(R.id.under_line);
        viewHolderLevel2.upperLine = convertView.findViewById(R.id.upper_line);
        viewHolderLevel2.layoutImage = convertView.findViewById(R.id.layout_image);
        viewHolderLevel2.arrowView = convertView.findViewById(R.id.iv_right_arrow);
        viewHolderLevel2.checkBox = convertView.findViewById(R.id.cb_is_export);

        convertView.setTag(viewHolderLevel2);
    }

    /**
     * Holder setup for the level-3 layout, with the same fields as level 2.
     */
    private void initLevel3Views(View convertView) {
        ViewHolderLevel3 viewHolderLevel3 = new ViewHolderLevel3();
        viewHolderLevel3.nameView = convertView.findViewById(R.id.name);
        viewHolderLevel3.imageView = convertView.findViewById(R.id.image_view);
        viewHolderLevel3.countView = convertView.findViewById(R.id.count);
        viewHolderLevel3.underLine = convertView.findViewById(R.id.under_line);
        viewHolderLevel3.upperLine = convertView.findViewById(R.id.upper_line);
        viewHolderLevel3.layoutImage = convertView.findViewById(R.id.layout_image);
        viewHolderLevel3.arrowView = convertView.findViewById(R.id.iv_right_arrow);
        viewHolderLevel3.checkBox = convertView.findViewById(R.id.cb_is_export);

        convertView.setTag(viewHolderLevel3);
    }

    /**
     * Holder setup for the level-4 layout, with the same fields as level 2.
     */
    private void initLevel4Views(View convertView) {
        ViewHolderLevel4 viewHolderLevel4 = new ViewHolderLevel4();
        viewHolderLevel4.nameView = convertView.findViewById(R.id.name);
        viewHolderLevel4.imageView = convertView.findViewById(R.id.image_view);
        viewHolderLevel4.countView = convertView.findViewById(R.id.count);
        viewHolderLevel4.underLine = convertView.findViewById(R.id.under_line);
        viewHolderLevel4.upperLine = convertView.findViewById(R.id.upper_line);
        viewHolderLevel4.layoutImage = convertView.findViewById(R.id.layout_image);
        viewHolderLevel4.arrowView = convertView.findViewById(R.id.iv_right_arrow);
        viewHolderLevel4.checkBox = convertView.findViewById(R.id.cb_is_export);

        convertView.setTag(viewHolderLevel4);
    }

    /**
     * Holder setup for the level-5 layout, which getView also uses for any level outside 1 to 4.
     */
    private void initLevel5Views(View convertView) {
        ViewHolderLevel5 viewHolderLevel5 = new ViewHolderLevel5();
        viewHolderLevel5.nameView = convertView.findViewById(R.id.name);
        viewHolderLevel5.imageView = convertView.findViewById(R.id.image_view);
        viewHolderLevel5.countView = convertView.findViewById(R.id.count);
        viewHolderLevel5.underLine = convertView.findViewById(R.id.under_line);
        viewHolderLevel5.upperLine = convertView.findViewById(R.id.upper_line);
        viewHolderLevel5.layoutImage = convertView.findViewById(R.id.layout_image);
        viewHolderLevel5.arrowView = convertView.findViewById(R.id.iv_right_arrow);
        viewHolderLevel5.checkBox = convertView.findViewById(R.id.cb_is_export);

        convertView.setTag(viewHolderLevel5);
    }

    /**
     * Binds a top-level row. Every listener and visibility is set again on each call because
     * convertView may come from another level-1 row in a different state.
     */
    private void bindLevel1(View convertView, YQUserErrorKnowledgeTreeModel.KnowledgeListBean model, ViewHolderLevel1 holder, int position) {
        holder.nameView.setText(model.getName());

        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, model);
        holder.layoutImage.setTag(R.id.tag_position, position);

        // These anonymous listeners capture this call's position, so they report the row being
        // bound and are replaced on every rebind.
        holder.intentPracticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onKnowledgeItemClick(position);
            }
        });
        holder.countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onKnowledgeItemClick(position);
            }
        });
        holder.practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChallengeClick(position);
            }
        });

        // The image is hidden first so a recycled view never keeps the guide from row 0; Glide
        // loads it from a drawable with resource-level disk caching.
        holder.exportGuideImage.setVisibility(View.GONE);
        if (showGuide && position == 0) {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                            fitCenter();
            Glide.with(context).load(R.drawable.ic_guide_check_the_exported_chapter)
                    .apply(requestOptions)
                    .into(holder.exportGuideImage);
            holder.exportGuideImage.setVisibility(View.VISIBLE);
        }

        // Outside select mode the whole row toggles expansion through onClick, like the icon area
        // does; in select mode tapping the row reports onKnowledgeItemClick instead.
        if (!selectMode) {
            holder.parentLayout.setOnClickListener(this);
            holder.parentLayout.setTag(R.id.tag_data, model);
            holder.parentLayout.setTag(R.id.tag_position, position);
        } else {
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onKnowledgeItemClick(position);
                }
            });
        }

        // Both buttons start hidden and the count starts visible, and the state branches below
        // then reveal what applies.
        holder.practiceButton.setVisibility(View.GONE);
        holder.intentPracticeButton.setVisibility(View.GONE);
        holder.countView.setVisibility(View.VISIBLE);
        holder.countView.setText(context.getString(R.string.all_object_homework, String.valueOf(model.getCount())));

        // This must run before the branches below, because they read the persisted expansion flag
        // that it writes into the bean.
        restoreExpandState(model);

        // An expanded row gets the selected icon, a tinted background and only the practice
        // button; removing the count listener keeps a tap on the count from opening the item.
        if (model.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected, iconValue, true);
            context.getTheme().resolveAttribute(R.attr.color_e8faf8_242424_ebf9ff_242424, backgroundValue, true);

            if (!selectMode) {
                holder.practiceButton.setVisibility(View.VISIBLE);
                holder.intentPracticeButton.setVisibility(View.GONE);
            }

            holder.countView.setOnClickListener(null);
        } else {
            // A collapsed row whose rootId is 0 shows the dot icon and both buttons. Other
            // collapsed rows hide both buttons but keep the count clickable.
            if (model.getRootId() == 0) {
                context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundValue, true);

                if (!selectMode) {
                    holder.practiceButton.setVisibility(View.VISIBLE);
                    holder.intentPracticeButton.setVisibility(View.VISIBLE);
                }

                holder.countView.setOnClickListener(null);
            } else {
                context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_default, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundValue, true);

                holder.practiceButton.setVisibility(View.GONE);
                holder.intentPracticeButton.setVisibility(View.GONE);
            }
        }

        // The underline below a level-1 row shows only when the row is expanded, its rootId is not
        // 0 and its children have no children of their own. For example, it shows for an expanded
        // row with rootId 5 and isChildHasChild false.
        if (model.getRootId() == 0) {
            holder.underLine.setVisibility(View.GONE);
        } else if (model.isChildHasChild() || !model.isHasExpand()) {
            holder.underLine.setVisibility(View.GONE);
        } else {
            holder.underLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(iconValue.resourceId);
        convertView.setBackgroundColor(ContextCompat.getColor(context, backgroundValue.resourceId));

        // This runs last because it may click the icon area, which inserts or removes rows and
        // refreshes the list; the tags set above must already be in place when that click happens.
        syncExpandState(model, holder.layoutImage);
        bindSelection(model, holder.arrowView, holder.checkBox);
    }

    /**
     * Binds a level-2 row. Levels 3, 4 and 5 follow the same steps with their own icons.
     */
    private void bindLevel2(YQUserErrorKnowledgeTreeModel.KnowledgeListBean model, ViewHolderLevel2 holder, int position) {
        holder.nameView.setText(model.getName());
        holder.countView.setText(context.getString(R.string.error_count, model.getCount()));

        restoreExpandState(model);

        // A row without children gets the dot icon whatever its flag says, and onClick ignores
        // taps on it.
        if (model.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconValue, true);
        } else if (model.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_selected, iconValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_default, iconValue, true);
        }

        // The underline joins this row to the next one. It shows when the row is expanded with
        // children or when another sibling follows (&& binds tighter than ||), and it is hidden
        // for a last child that is collapsed or childless.
        if (model.isHasExpand() && !model.getKnowledgeList().isEmpty() || !model.isLast()) {
            holder.underLine.setVisibility(View.VISIBLE);
        } else {
            holder.underLine.setVisibility(View.GONE);
        }

        // This assumes some row precedes this one. onClick inserts children right after their
        // parent, which keeps a child off position 0.
        YQUserErrorKnowledgeTreeModel.KnowledgeListBean previous = items.get(position - 1);

        // The upper line is hidden after a level-1 row whose children have children, or after a
        // deeper row that closes a sub-branch. For example, a level-2 row that follows a level-3
        // row hides it, while a level-3 row that follows its level-2 parent shows it.
        if (previous.getLevel() == 1 && previous.isChildHasChild() || previous.getLevel() > model.getLevel()) {
            holder.upperLine.setVisibility(View.GONE);
        } else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(iconValue.resourceId);

        // The tags are set before syncExpandState because its simulated click reads them back in
        // onClick.
        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, model);
        holder.layoutImage.setTag(R.id.tag_position, position);

        syncExpandState(model, holder.layoutImage);
        bindSelection(model, holder.arrowView, holder.checkBox);
    }

    /**
     * Same binding as bindLevel2, using the level-3 icon attributes.
     */
    private void bindLevel3(YQUserErrorKnowledgeTreeModel.KnowledgeListBean model, ViewHolderLevel3 holder, int position) {
        holder.nameView.setText(model.getName());
        holder.countView.setText(context.getString(R.string.error_count, model.getCount()));

        restoreExpandState(model);

        if (model.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconValue, true);
        } else if (model.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_selected, iconValue, true);
            holder.underLine.setVisibility(View.VISIBLE);
        } else {
            holder.underLine.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_default, iconValue, true);
        }

        if (model.isHasExpand() && !model.getKnowledgeList().isEmpty() || !model.isLast()) {
            holder.underLine.setVisibility(View.VISIBLE);
        } else {
            holder.underLine.setVisibility(View.GONE);
        }

        YQUserErrorKnowledgeTreeModel.KnowledgeListBean previous = items.get(position - 1);

        if (previous.getLevel() == 1 && previous.isChildHasChild() || previous.getLevel() > model.getLevel()) {
            holder.upperLine.setVisibility(View.GONE);
        } else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(iconValue.resourceId);

        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, model);
        holder.layoutImage.setTag(R.id.tag_position, position);

        syncExpandState(model, holder.layoutImage);
        bindSelection(model, holder.arrowView, holder.checkBox);
    }

    /**
     * Same binding as bindLevel2, using the level-4 icon attributes.
     */
    private void bindLevel4(YQUserErrorKnowledgeTreeModel.KnowledgeListBean model, ViewHolderLevel4 holder, int position) {
        holder.nameView.setText(model.getName());
        holder.countView.setText(context.getString(R.string.error_count, model.getCount()));

        restoreExpandState(model);

        if (model.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconValue, true);
        } else if (model.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_selected, iconValue, true);
            holder.underLine.setVisibility(View.VISIBLE);
        } else {
            holder.underLine.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_default, iconValue, true);
        }

        if (model.isHasExpand() && !model.getKnowledgeList().isEmpty() || !model.isLast()) {
            holder.underLine.setVisibility(View.VISIBLE);
        } else {
            holder.underLine.setVisibility(View.GONE);
        }

        YQUserErrorKnowledgeTreeModel.KnowledgeListBean previous = items.get(position - 1);

        if (previous.getLevel() == 1 && previous.isChildHasChild() || previous.getLevel() > model.getLevel()) {
            holder.upperLine.setVisibility(View.GONE);
        } else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(iconValue.resourceId);

        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, model);
        holder.layoutImage.setTag(R.id.tag_position, position);

        syncExpandState(model, holder.layoutImage);
        bindSelection(model, holder.arrowView, holder.checkBox);
    }

    /**
     * Same binding as bindLevel4, including its level-4 icon attributes; getView sends every level
     * other than 1 to 4 here.
     */
    private void bindLevel5(YQUserErrorKnowledgeTreeModel.KnowledgeListBean model, ViewHolderLevel5 holder, int position) {
        holder.nameView.setText(model.getName());
        holder.countView.setText(context.getString(R.string.error_count, model.getCount()));

        restoreExpandState(model);

        if (model.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconValue, true);
        } else if (model.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_selected, iconValue, true);
            holder.underLine.setVisibility(View.VISIBLE);
        } else {
            holder.underLine.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_default, iconValue, true);
        }

        if (model.isHasExpand() && !model.getKnowledgeList().isEmpty() || !model.isLast()) {
            holder.underLine.setVisibility(View.VISIBLE);
        } else {
            holder.underLine.setVisibility(View.GONE);
        }

        YQUserErrorKnowledgeTreeModel.KnowledgeListBean previous = items.get(position - 1);

        if (previous.getLevel() == 1 && previous.isChildHasChild() || previous.getLevel() > model.getLevel()) {
            holder.upperLine.setVisibility(View.GONE);
        } else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(iconValue.resourceId);

        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, model);
        holder.layoutImage.setTag(R.id.tag_position, position);

        syncExpandState(model, holder.layoutImage);
        bindSelection(model, holder.arrowView, holder.checkBox);
    }

    /**
     * Brings the inserted rows in line with the persisted flag: hasExpand holds the saved flag,
     * and openGroup records whether the children are actually in the list. On a mismatch it flips
     * hasExpand to the opposite value so the simulated click toggles into the saved state. For
     * example, saved true but not open sets hasExpand to false, and onClick then takes its expand
     * path and inserts the children.
     */
    private void syncExpandState(YQUserErrorKnowledgeTreeModel.KnowledgeListBean item, View clickTarget) {
        if (item.isHasExpand()) {
            if (!item.isOpenGroup()) {
                item.setHasExpand(false);
                clickTarget.performClick();
            }
        } else {
            if (item.isOpenGroup()) {
                item.setHasExpand(true);
                clickTarget.performClick();
            }
        }

    }

    /**
     * Resets each descendant's flags depth first and removes each level's list from items, so a
     * collapsed branch leaves none of its nested rows behind. The descendants' persisted flags are
     * left alone, so when the parent is expanded again, syncExpandState reopens the nested
     * branches that were open before.
     */
    private void collapseBranch(List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> knowledgeList) {
        for (YQUserErrorKnowledgeTreeModel.KnowledgeListBean item : knowledgeList) {
            item.setOpenGroup(false);
            item.setHasExpand(false);
            collapseBranch(item.getKnowledgeList());
        }

        // removeAll drops every row equal to any bean in the list, wherever that row sits in
        // items.
        items.removeAll(knowledgeList);
    }

    /**
     * Outside select mode, level-1 rows have no arrow and deeper rows have one. In select mode the
     * check box replaces the arrow, and both its checked state and its background come from
     * getSelectedStatus.
     */
    private void bindSelection(YQUserErrorKnowledgeTreeModel.KnowledgeListBean data, ImageView arrowView, CheckBox checkBox) {
        if (!selectMode) {
            if (data.getLevel() == 1) {
                arrowView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }

            checkBox.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);

            // 0: none selected, 1: partly selected, 2: all selected
            switch (data.getSelectedStatus()) {
                // Statuses 0 and 2 share one background and differ only in the checked flag;
                // status 1 has its own partial background.
                case 0:
                    checkBox.setChecked(false);
                    context.getTheme().resolveAttribute(R.attr.bg_error_knowledge_checked_selected, checkBoxValue, true);
                    break;
                case 1:
                    checkBox.setChecked(true);
                    context.getTheme().resolveAttribute(R.attr.bg_error_checked_selected_part, checkBoxValue, true);
                    break;
                case 2:
                    checkBox.setChecked(true);
                    context.getTheme().resolveAttribute(R.attr.bg_error_knowledge_checked_selected, checkBoxValue, true);
                    break;
                default:
                    break;
            }

            checkBox.setBackground(ContextCompat.getDrawable(context, checkBoxValue.resourceId));
        }
    }

    /**
     * Keys the persisted flag by level, rootId, parentId and id joined with commas, e.g. "2,5,7,9"
     * for level 2, root 5, parent 7 and id 9. onClick writes under the same key format, so the two
     * must stay identical.
     */
    private void restoreExpandState(YQUserErrorKnowledgeTreeModel.KnowledgeListBean model) {
        String unique = model.getLevel() + "," + model.getRootId() + "," + model.getParentId() + "," + model.getId();
        boolean isExpand = ResourceHelper.getInstance().getFlag(unique);

        model.setHasExpand(isExpand);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLevel();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Each branch inflates a new view when the recycled view's tag holds another level's
        // holder, then binds it. Level 1 also receives convertView so it can set the row
        // background.
        switch (getItemViewType(position)) {
            case 1:
                if (convertView == null || !(convertView.getTag() instanceof ViewHolderLevel1)) {
                    convertView = inflater.inflate(R.layout.item_user_error_knowledge_1, viewGroup, false);
                    initLevel1Views(convertView);
                }
                ViewHolderLevel1 viewHolderLevel1 = (ViewHolderLevel1) convertView.getTag();
                bindLevel1(convertView, items.get(position), viewHolderLevel1, position);
                break;
            case 2:
                if (convertView == null || !(convertView.getTag() instanceof ViewHolderLevel2)) {
                    convertView = inflater.inflate(R.layout.item_user_error_knowledge_2, viewGroup, false);
                    initLevel2Views(convertView);
                }
                ViewHolderLevel2 viewHolderLevel2 = (ViewHolderLevel2) convertView.getTag();
                bindLevel2(items.get(position), viewHolderLevel2, position);
                break;
            case 3:
                if (convertView == null || !(convertView.getTag() instanceof ViewHolderLevel3)) {
                    convertView = inflater.inflate(R.layout.item_user_error_knowledge_3, viewGroup, false);
                    initLevel3Views(convertView);
                }
                ViewHolderLevel3 viewHolderLevel3 = (ViewHolderLevel3) convertView.getTag();
                bindLevel3(items.get(position), viewHolderLevel3, position);
                break;
            case 4:
                if (convertView == null || !(convertView.getTag() instanceof ViewHolderLevel4)) {
                    convertView = inflater.inflate(R.layout.item_user_error_knowledge_4, viewGroup, false);
                    initLevel4Views(convertView);
                }
                ViewHolderLevel4 viewHolderLevel4 = (ViewHolderLevel4) convertView.getTag();
                bindLevel4(items.get(position), viewHolderLevel4, position);
                break;
            // Any level outside 1 to 4 uses the level-5 layout.
            default:
                if (convertView == null || !(convertView.getTag() instanceof ViewHolderLevel5)) {
                    convertView = inflater.inflate(R.layout.item_user_error_knowledge_5, viewGroup, false);
                    initLevel5Views(convertView);
                }
                ViewHolderLevel5 viewHolderLevel5 = (ViewHolderLevel5) convertView.getTag();
                bindLevel5(items.get(position), viewHolderLevel5, position);
                break;
        }
        return convertView;
    }

    /**
     * Toggles the row, whether the user tapped it or syncExpandState clicked it, using the bean
     * and position stored in the view's tags.
     */
    @Override
    public void onClick(View view) {
        final YQUserErrorKnowledgeTreeModel.KnowledgeListBean model = (YQUserErrorKnowledgeTreeModel.KnowledgeListBean) view.getTag(R.id.tag_data);
        int position = (int) view.getTag(R.id.tag_position);

        // A childless row cannot expand. Returning here also keeps the last-child lookup below off
        // an empty list.
        if (model.getKnowledgeList().isEmpty()) {
            return;
        }

        String unique = model.getLevel() + "," + model.getRootId() + "," + model.getParentId() + "," + model.getId();

        // Collapsing clears both flags, removes every visible descendant and persists false for
        // this row only.
        if (model.isHasExpand()) {
            model.setOpenGroup(false);
            model.setHasExpand(false);

            collapseBranch(model.getKnowledgeList());
            ResourceHelper.getInstance().setFlag(unique, false);
        } else {
            model.setOpenGroup(true);
            model.setHasExpand(true);

            List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> childrenList = model.getKnowledgeList();
            // The status is read from items at the tapped position, which holds the same bean as
            // model. A status of 2 marks every child selected, and 0 clears them.
            int status = items.get(position).getSelectedStatus();

            // a partly selected parent leaves its children's selection as it is
            if (status != 1) {
                for (int i = 0; i < childrenList.size(); i++) {
                    childrenList.get(i).setSelected(status == 2);
                    childrenList.get(i).setSelectedStatus(status);
                }
            }

            // Marks the last child so its underline ends the branch; the list is non-empty because
            // of the early return above.
            childrenList.get(childrenList.size() - 1).setLast(true);

            // Children go right after their parent so the flat list keeps depth-first order, which
            // the upper-line check in the bind methods relies on.
            items.addAll(position + 1, childrenList);

            ResourceHelper.getInstance().setFlag(unique, true);
        }

        // The listener is called unconditionally, so it must be set before the first toggle,
        // including toggles that binding itself triggers.
        notifyDataSetChanged();
        listener.refreshBottomBar();
        listener.onKnowledgeSelected(model);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setListener(KnowledgeActionListener listener) {
        this.listener = listener;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    /**
     * Holds the views of the level-1 layout, including its parent layout, two practice buttons and
     * guide image.
     */
    public static class ViewHolderLevel1 {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        View layoutImage;
        ImageView arrowView;
        RelativeLayout parentLayout;
        TextView intentPracticeButton;
        TextView practiceButton;
        CheckBox checkBox;
        ImageView exportGuideImage;
    }

    /**
     * Holds the views shared by the level-2 to level-5 layouts. The holder classes stay separate
     * so getView's instanceof check can tell recycled rows of different levels apart.
     */
    public static class ViewHolderLevel2 {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        ImageView upperLine;
        View layoutImage;
        ImageView arrowView;
        CheckBox checkBox;
    }

    public static class ViewHolderLevel3 {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        ImageView upperLine;
        View layoutImage;
        ImageView arrowView;
        CheckBox checkBox;
    }

    public static class ViewHolderLevel4 {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        ImageView upperLine;
        View layoutImage;
        ImageView arrowView;
        CheckBox checkBox;
    }

    public static class ViewHolderLevel5 {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        ImageView upperLine;
        View layoutImage;
        ImageView arrowView;
        CheckBox checkBox;
    }
}
