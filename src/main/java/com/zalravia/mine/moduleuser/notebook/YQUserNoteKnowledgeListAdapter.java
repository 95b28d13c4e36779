/*
 * Shows a knowledge-point tree as a flat, expandable list, with each row's depth (level) picking
 * one of five row layouts. Tapping a row's icon area either expands it, by inserting its direct
 * children into items right after it, or collapses it, by recursively removing all its
 * descendants. Binding a row of level 2 or deeper reads the row just before it to decide whether
 * the upper connecting line shows, so row order in items drives the tree drawing. The two
 * TypedValue fields are shared scratch space for every bind. setFragment must be called before any
 * click, since onClick calls back into the fragment.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.logicprocessor.model.user.YQUserNoteKnowledgeTreeModel;

import java.util.List;

/**
 * 知识点树 Adapter
 */
public class YQUserNoteKnowledgeListAdapter extends YQQListAdapter<YQUserNoteKnowledgeTreeModel.KnowledgeListBean>
        implements View.OnClickListener {

    /**
     * getItemViewType returns the row's level, so ListView needs every level to lie between 0 and
     * 7. Levels 5 and up share the level-5 layout in getView, but each distinct level still gets
     * its own recycling pool.
     */
    private static final int viewTypeCount = 8;

    /**
     * Reused by every bind call: a theme attribute is resolved into these fields and their
     * resourceId is read right afterwards, so nothing must be assumed to survive between binds.
     */
    private TypedValue backgroundValue = new TypedValue();
    private TypedValue colorValue = new TypedValue();
    /**
     * Dereferenced in onClick without a check, so setFragment has to run before the user can tap
     * any row's icon area.
     */
    private YQUserNoteKnowledgeFragment fragment;

    public YQUserNoteKnowledgeListAdapter(Context context) {
        super(context);
    }

    // 初始化一级树 ViewHolder
    private void initLevel1Holder(View view) {
        // The holder is stored as the row's tag, and getView casts the tag back by view type. That
        // works because ListView only hands back a convertView of the same type.
        Level1ViewHolder viewHolder = new Level1ViewHolder();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.imageLayout = view.findViewById(R.id.layout_image);

        view.setTag(viewHolder);
    }

    // 初始化二级树 ViewHolder
    private void initLevel2Holder(View view) {
        // Same lookups as level 1 plus upper_line, which levels 2 to 5 use to connect a row to the
        // one above it.
        Level2ViewHolder viewHolder = new Level2ViewHolder();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.upperLineView = view.findViewById(R.id.upper_line);
        viewHolder.imageLayout = view.findViewById(R.id.layout_image);

        view.setTag(viewHolder);
    }

    // 初始化三级树 ViewHolder
    private void initLevel3Holder(View view) {
        Level3ViewHolder viewHolder = new Level3ViewHolder();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.upperLineView = view.findViewById(R.id.upper_line);
        viewHolder.imageLayout = view.findViewById(R.id.layout_image);

        view.setTag(viewHolder);
    }

    // 初始化四级树 ViewHolder
    private void initLevel4Holder(View view) {
        Level4ViewHolder viewHolder = new Level4ViewHolder();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.upperLineView = view.findViewById(R.id.upper_line);
        viewHolder.imageLayout = view.findViewById(R.id.layout_image);

        view.setTag(viewHolder);
    }

    // 初始化五级树 ViewHolder
    private void initLevel5Holder(View view) {
        Level5ViewHolder viewHolder = new Level5ViewHolder();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.upperLineView = view.findViewById(R.id.upper_line);
        viewHolder.imageLayout = view.findViewById(R.id.layout_image);

        view.setTag(viewHolder);
    }

    // 显示一级树
    private void bindLevel1(View view, YQUserNoteKnowledgeTreeModel.KnowledgeListBean bean, Level1ViewHolder viewHolder, int position) {

        // Fills a level-1 row and picks its icon, background color and bottom line from the expand
        // state and rootId.
        viewHolder.nameView.setText(bean.getName());
        // Here the count is passed as a String, while levels 2 to 5 pass the raw value to
        // error_count.
        viewHolder.countView.setText(context.getString(R.string.all_object_homework, String.valueOf(bean.getCount())));

        // Expanded wins over rootId: an expanded row with rootId 0 still gets the selected icon
        // and the highlight color. An unexpanded row with rootId 0 gets the dot icon.
        if (bean.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected, backgroundValue, true);
            context.getTheme().resolveAttribute(R.attr.color_e8faf8_242424_ebf9ff_242424, colorValue, true);
        } else if (bean.getRootId() == 0) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, backgroundValue, true);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_default, backgroundValue, true);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorValue, true);
        }

        // The bottom line shows only for a non-zero rootId that is expanded with isChildHasChild
        // false. Any other combination hides it.
        if (bean.getRootId() == 0) {
            viewHolder.underLineView.setVisibility(View.GONE);
        } else if (!bean.isChildHasChild() && bean.isHasExpand()) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }

        viewHolder.iconView.setBackgroundResource(backgroundValue.resourceId);
        // The color attributes must resolve to color resources. An inline color would leave
        // resourceId at 0 and getColor would find no resource.
        view.setBackgroundColor(ContextCompat.getColor(context, colorValue.resourceId));

        // The bean and its current position ride on the icon area for onClick. Every bind rewrites
        // them, so after notifyDataSetChanged they match the new row order.
        viewHolder.imageLayout.setOnClickListener(this);
        viewHolder.imageLayout.setTag(R.id.tag_data, bean);
        viewHolder.imageLayout.setTag(R.id.tag_position, position);
    }

    // 显示二级树
    private void bindLevel2(YQUserNoteKnowledgeTreeModel.KnowledgeListBean bean, Level2ViewHolder viewHolder, int position) {

        // Unlike level 1, the row background is left untouched, so colorValue is not needed here.
        viewHolder.nameView.setText(bean.getName());
        viewHolder.countView.setText(context.getString(R.string.error_count, bean.getCount()));

        // A node with no children always gets the dot icon, whatever its expand flag. Otherwise
        // the icon follows hasExpand.
        if (bean.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, backgroundValue, true);
        } else if (bean.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_selected, backgroundValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_default, backgroundValue, true);
        }

        // && binds tighter than ||, so the line shows if the row is expanded with children, or if
        // it is not the last sibling. Example: a collapsed last child hides it, while a collapsed
        // middle child shows it. isLast is set on the final child in onClick before the children
        // are inserted.
        if (bean.isHasExpand() && !bean.getKnowledgeList().isEmpty() || !bean.isLast()) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }

        // Assumes a row exists above. A level-2 or deeper row never sits at position 0 as long as
        // the list starts with roots, because children are only inserted after their parent.
        YQUserNoteKnowledgeTreeModel.KnowledgeListBean preData = items.get(position - 1);
        // The upper line hides when the previous row is a level-1 whose isChildHasChild is true,
        // or when the previous row is deeper. Example: a level-3 row followed by a level-2 sibling
        // of its parent gives 3 > 2, so it is hidden. A level-2 row after another level-2 row
        // shows it.
        if ((preData.getLevel() == 1 && preData.isChildHasChild()) || preData.getLevel() > bean.getLevel()) {
            viewHolder.upperLineView.setVisibility(View.GONE);
        } else {
            viewHolder.upperLineView.setVisibility(View.VISIBLE);
        }

        viewHolder.iconView.setBackgroundResource(backgroundValue.resourceId);
        viewHolder.imageLayout.setOnClickListener(this);
        viewHolder.imageLayout.setTag(R.id.tag_data, bean);
        viewHolder.imageLayout.setTag(R.id.tag_position, position);
    }

    // 显示三级树
    private void bindLevel3(YQUserNoteKnowledgeTreeModel.KnowledgeListBean bean, Level3ViewHolder viewHolder, int position) {

        viewHolder.nameView.setText(bean.getName());
        viewHolder.countView.setText(context.getString(R.string.error_count, bean.getCount()));

        // Icons follow the same leaf, expanded, collapsed choice as level 2, using the level-3
        // attributes.
        if (bean.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, backgroundValue, true);
        } else if (bean.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_selected, backgroundValue, true);
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_default, backgroundValue, true);
        }

        // This check runs last, so it alone decides the final bottom-line visibility. The settings
        // in the branch above are always overwritten.
        if (bean.isHasExpand() && !bean.getKnowledgeList().isEmpty() || !bean.isLast()) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }

        // Same previous-row rule as level 2. The row above may be a level-2 parent, a level-3
        // sibling, or a deeper descendant of an expanded sibling.
        YQUserNoteKnowledgeTreeModel.KnowledgeListBean preData = items.get(position - 1);
        if ((preData.getLevel() == 1 && preData.isChildHasChild()) || preData.getLevel() > bean.getLevel()) {
            viewHolder.upperLineView.setVisibility(View.GONE);
        } else {
            viewHolder.upperLineView.setVisibility(View.VISIBLE);
        }

        viewHolder.iconView.setBackgroundResource(backgroundValue.resourceId);
        viewHolder.imageLayout.setOnClickListener(this);
        viewHolder.imageLayout.setTag(R.id.tag_data, bean);
        viewHolder.imageLayout.setTag(R.id.tag_position, position);
    }

    // 显示四级树
    private void bindLevel4(YQUserNoteKnowledgeTreeModel.KnowledgeListBean bean, Level4ViewHolder viewHolder, int position) {

        viewHolder.nameView.setText(bean.getName());
        viewHolder.countView.setText(context.getString(R.string.error_count, bean.getCount()));

        // Same rules as level 3, with the level-4 icon attributes.
        if (bean.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, backgroundValue, true);
        } else if (bean.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_selected, backgroundValue, true);
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_default, backgroundValue, true);
        }

        if (bean.isHasExpand() && !bean.getKnowledgeList().isEmpty() || !bean.isLast()) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }

        YQUserNoteKnowledgeTreeModel.KnowledgeListBean preData = items.get(position - 1);
        if ((preData.getLevel() == 1 && preData.isChildHasChild()) || preData.getLevel() > bean.getLevel()) {
            viewHolder.upperLineView.setVisibility(View.GONE);
        } else {
            viewHolder.upperLineView.setVisibility(View.VISIBLE);
        }

        viewHolder.iconView.setBackgroundResource(backgroundValue.resourceId);
        viewHolder.imageLayout.setOnClickListener(this);
        viewHolder.imageLayout.setTag(R.id.tag_data, bean);
        viewHolder.imageLayout.setTag(R.id.tag_position, position);
    }

    // 显示五级树
    private void bindLevel5(YQUserNoteKnowledgeTreeModel.KnowledgeListBean bean, Level5ViewHolder viewHolder, int position) {

        // Used for level 5 and for any level not matched in getView. Its icons reuse the level-4
        // attributes.
        viewHolder.nameView.setText(bean.getName());
        viewHolder.countView.setText(context.getString(R.string.error_count, bean.getCount()));

        if (bean.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, backgroundValue, true);
        } else if (bean.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_selected, backgroundValue, true);
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_default, backgroundValue, true);
        }

        if (bean.isHasExpand() && !bean.getKnowledgeList().isEmpty() || !bean.isLast()) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }

        // Same previous-row check as the other deep levels. Deeper rows all land here, so the
        // comparison uses the actual level values.
        YQUserNoteKnowledgeTreeModel.KnowledgeListBean preData = items.get(position - 1);
        if ((preData.getLevel() == 1 && preData.isChildHasChild()) || preData.getLevel() > bean.getLevel()) {
            viewHolder.upperLineView.setVisibility(View.GONE);
        } else {
            viewHolder.upperLineView.setVisibility(View.VISIBLE);
        }

        viewHolder.iconView.setBackgroundResource(backgroundValue.resourceId);
        viewHolder.imageLayout.setOnClickListener(this);
        viewHolder.imageLayout.setTag(R.id.tag_data, bean);
        viewHolder.imageLayout.setTag(R.id.tag_position, position);
    }

    /**
     * 折叠子节点
     */
    private void collapseChildren(List<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> knowledgeList) {
        // Depth-first: each descendant's expand flag is cleared and its own subtree removed before
        // this list is removed. A later expand of an ancestor therefore shows every child
        // collapsed.
        for (YQUserNoteKnowledgeTreeModel.KnowledgeListBean knowledge : knowledgeList) {
            knowledge.setHasExpand(false);
            collapseChildren(knowledge.getKnowledgeList());
        }
        // Removing children that are not currently shown changes nothing. An empty list also does
        // nothing. removeAll drops every element of items equal to any of these beans.
        items.removeAll(knowledgeList);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The level doubles as the view type, which is what routes each row to its layout and
        // holder class in getView.
        return items.get(position).getLevel();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView already holds the matching holder, so only a null convertView is
        // inflated and given a new holder.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_1, parent, false);
                    initLevel1Holder(convertView);
                }

                Level1ViewHolder level1ViewHolder = (Level1ViewHolder) convertView.getTag();
                bindLevel1(convertView, items.get(position), level1ViewHolder, position);
                break;
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_2, parent, false);
                    initLevel2Holder(convertView);
                }

                Level2ViewHolder level2ViewHolder = (Level2ViewHolder) convertView.getTag();
                bindLevel2(items.get(position), level2ViewHolder, position);
                break;
            case 3:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_3, parent, false);
                    initLevel3Holder(convertView);
                }

                Level3ViewHolder level3ViewHolder = (Level3ViewHolder) convertView.getTag();
                bindLevel3(items.get(position), level3ViewHolder, position);
                break;
            case 4:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_4, parent, false);
                    initLevel4Holder(convertView);
                }

                Level4ViewHolder level4ViewHolder = (Level4ViewHolder) convertView.getTag();
                bindLevel4(items.get(position), level4ViewHolder, position);
                break;
            // Catches level 5 and any level other than 1 to 4, all drawn with the level-5 layout
            // and binder.
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_5, parent, false);
                    initLevel5Holder(convertView);
                }
                Level5ViewHolder level5ViewHolder = (Level5ViewHolder) convertView.getTag();
                bindLevel5(items.get(position), level5ViewHolder, position);
                break;
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Both tags were set during the last bind, so position is where the row sat when the list
        // was last drawn.
        YQUserNoteKnowledgeTreeModel.KnowledgeListBean knowledgeData = (YQUserNoteKnowledgeTreeModel.KnowledgeListBean) v.getTag(R.id.tag_data);
        int position = (int) v.getTag(R.id.tag_position);

        // Leaf nodes have nothing to show or hide, so the tap is ignored and nothing is redrawn.
        if (knowledgeData.getKnowledgeList().isEmpty()) {
            return;
        }

        if (knowledgeData.isHasExpand()) {
            // 折叠子节点
            knowledgeData.setHasExpand(false);
            // Removes the whole subtree, not just the direct children, so deeper rows that were
            // expanded do not stay behind as orphans.
            collapseChildren(knowledgeData.getKnowledgeList());
        } else {
            knowledgeData.setHasExpand(true);
            List<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> knowledgeList = knowledgeData.getKnowledgeList();
            // Safe because the empty case returned above. The last child is marked so that it
            // draws no bottom line, ending the branch.
            knowledgeList.get(knowledgeList.size() - 1).setLast(true);
            // Only direct children are inserted, right after the parent. Example: a parent at
            // position 3 with two children puts them at 4 and 5, and rows that were at 4 and
            // beyond move down by two.
            items.addAll(position + 1, knowledgeList);
        }

        // Redraws every visible row, because inserting or removing rows changes neighbors' upper
        // lines and shifts the position tags.
        notifyDataSetChanged();
        fragment.updateFooterVisibility();
    }

    /**
     * 设置 Fragment
     */
    public void setFragment(YQUserNoteKnowledgeFragment fragment) {
        // Must be set before the first tap, since onClick calls updateFooterVisibility on it after
        // each expand or collapse.
        this.fragment = fragment;
    }

    /**
     * 一级知识点树 ViewHolder
     */
    public static class Level1ViewHolder {
        /**
         * Created once per inflated row in initLevel1Holder and kept as the row's tag. It has no
         * upper line because level-1 rows draw none.
         */
        TextView nameView;          // 知识点树名称
        ImageView iconView;         // 知识点树图标
        TextView countView;         // 数量
        View underLineView;         // 底部分割线
        View imageLayout;           // 树图标所在区域
    }

    /**
     * 二级知识点树 ViewHolder
     */
    public static class Level2ViewHolder {
        /**
         * Levels 2 to 5 use identical holder fields, each filled by its own init method and cast
         * back only for rows of that view type.
         */
        TextView nameView;          // 知识点树名称
        ImageView iconView;         // 知识点树图标
        TextView countView;         // 错题数量
        View underLineView;         // 底部分割线
        ImageView upperLineView;    // 上部分割线
        View imageLayout;           // 树图标所在区域
    }

    /**
     * 三级知识点树 ViewHolder
     */
    public static class Level3ViewHolder {
        TextView nameView;          // 知识点树名称
        ImageView iconView;         // 知识点树图标
        TextView countView;         // 错题数量
        View underLineView;         // 底部分割线
        ImageView upperLineView;    // 上部分割线
        View imageLayout;           // 树图标所在区域
    }

    /**
     * 四级知识点树 ViewHolder
     */
    public static class Level4ViewHolder {
        TextView nameView;          // 知识点树名称
        ImageView iconView;         // 知识点树图标
        TextView countView;         // 错题数量
        View underLineView;         // 底部分割线
        ImageView upperLineView;    // 上部分割线
        View imageLayout;           // 树图标所在区域
    }

    /**
     * 五级知识点树 ViewHolder
     */
    public static class Level5ViewHolder {
        TextView nameView;          // 知识点树名称
        ImageView iconView;         // 知识点树图标
        TextView countView;         // 错题数量
        View underLineView;         // 底部分割线
        ImageView upperLineView;    // 上部分割线
        View imageLayout;           // 树图标所在区域
    }
}
