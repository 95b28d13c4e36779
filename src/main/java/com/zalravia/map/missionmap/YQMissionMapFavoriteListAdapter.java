/*
 * Displays a tree of nodes as a flat list in which the adapter's items list holds only the visible
 * nodes, in display order, and each row's view type is the node's level. getView inflates one
 * layout per level, keeps that layout's views in a holder stored as the row's tag, and fills it
 * with the matching bindLevel method. Each bind picks theme-resolved icons, backgrounds and
 * connector lines from the node's flags and from the rows just above and below it. A tap on a
 * row's icon area reaches onClick, which inserts the node's children right after it or removes all
 * its descendants, then refreshes the list.
 */
package com.zalravia.map.missionmap;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.logicprocessor.model.user.YQUserWriteFavoriteTreeModel;

import java.util.List;

public class YQMissionMapFavoriteListAdapter extends YQQListAdapter<YQUserWriteFavoriteTreeModel.KnowledgeListBean> implements View.OnClickListener {

    /**
     * getItemViewType returns the node level as the view type, and ListView requires every type to
     * lie between 0 and one below this count, so levels must stay within 0 to 7.
     */
    private static final int VIEW_TYPE_COUNT = 8;

    /**
     * Scratch value that each bind method overwrites through resolveAttribute; only resourceId is
     * read afterwards.
     */
    private TypedValue iconAttrValue = new TypedValue();
    /**
     * For levels 4 and 5, getView reads this after the bind call returns, so the read must happen
     * before another row is bound and overwrites it.
     */
    private TypedValue backgroundAttrValue = new TypedValue();

    public YQMissionMapFavoriteListAdapter(Context context) {
        super(context);
    }

    /**
     * Views of a level-1 row: it has the inner row container, whose background is set directly,
     * and no upper connector or separator views.
     */
    public static class ViewHolderLevel1 {
        RelativeLayout rowLayout;
        TextView nameView;
        ImageView iconView;
        TextView countView;
        View underLineView;
        View layoutImageView;
    }

    /**
     * Runs only when a fresh level-1 layout is inflated; storing the holder as the view's tag lets
     * getView reuse a recycled row without repeating the findViewById lookups.
     */
    private void initLevel1Holder(View view) {
        ViewHolderLevel1 viewHolder = new ViewHolderLevel1();
        viewHolder.rowLayout = view.findViewById(R.id.rl_item_1);
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.layoutImageView = view.findViewById(R.id.layout_image);

        view.setTag(viewHolder);
    }

    /**
     * Levels 2 to 5 hold the same views: connectors above and below the icon, plus three separator
     * views that are always shown or hidden together.
     */
    public static class ViewHolderLevel2 {
        TextView nameView;
        ImageView iconView;
        TextView countView;
        View underLineView;
        ImageView upperLineView;
        View layoutImageView;
        View viewLine;
        View viewLineLeft;
        View viewLineRight;
    }

    private void initLevel2Holder(View view) {
        ViewHolderLevel2 viewHolder = new ViewHolderLevel2();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.upperLineView = view.findViewById(R.id.upper_line);
        viewHolder.layoutImageView = view.findViewById(R.id.layout_image);
        viewHolder.viewLine = view.findViewById(R.id.view_line);
        viewHolder.viewLineLeft = view.findViewById(R.id.view_line_left);
        viewHolder.viewLineRight = view.findViewById(R.id.view_line_right);
        view.setTag(viewHolder);
    }

    public static class ViewHolderLevel3 {
        TextView nameView;
        ImageView iconView;
        TextView countView;
        View underLineView;
        ImageView upperLineView;
        View layoutImageView;
        View viewLineLeft;
        View viewLineRight;
        View viewLine;
    }

    /**
     * Same lookups as level 2, against the level-3 layout.
     */
    private void initLevel3Holder(View view) {
        ViewHolderLevel3 viewHolder = new ViewHolderLevel3();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.upperLineView = view.findViewById(R.id.upper_line);
        viewHolder.layoutImageView = view.findViewById(R.id.layout_image);
        viewHolder.viewLine = view.findViewById(R.id.view_line);
        viewHolder.viewLineLeft = view.findViewById(R.id.view_line_left);
        viewHolder.viewLineRight = view.findViewById(R.id.view_line_right);
        view.setTag(viewHolder);
    }

    public static class ViewHolderLevel4 {
        TextView nameView;
        ImageView iconView;
        TextView countView;
        View underLineView;
        ImageView upperLineView;
        View layoutImageView;
        View viewLineLeft;
        View viewLineRight;
        View viewLine;
    }

    private void initLevel4Holder(View view) {
        ViewHolderLevel4 viewHolder = new ViewHolderLevel4();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.upperLineView = view.findViewById(R.id.upper_line);
        viewHolder.layoutImageView = view.findViewById(R.id.layout_image);
        viewHolder.viewLine = view.findViewById(R.id.view_line);
        viewHolder.viewLineLeft = view.findViewById(R.id.view_line_left);
        viewHolder.viewLineRight = view.findViewById(R.id.view_line_right);
        view.setTag(viewHolder);
    }

    public static class ViewHolderLevel5 {
        TextView nameView;
        ImageView iconView;
        TextView countView;
        View underLineView;
        ImageView upperLineView;
        View layoutImageView;
        View viewLineLeft;
        View viewLineRight;
        View viewLine;
    }

    private void initLevel5Holder(View view) {
        ViewHolderLevel5 viewHolder = new ViewHolderLevel5();
        viewHolder.nameView = view.findViewById(R.id.name);
        viewHolder.iconView = view.findViewById(R.id.image_view);
        viewHolder.countView = view.findViewById(R.id.count);
        viewHolder.underLineView = view.findViewById(R.id.under_line);
        viewHolder.upperLineView = view.findViewById(R.id.upper_line);
        viewHolder.layoutImageView = view.findViewById(R.id.layout_image);
        viewHolder.viewLine = view.findViewById(R.id.view_line);
        viewHolder.viewLineLeft = view.findViewById(R.id.view_line_left);
        viewHolder.viewLineRight = view.findViewById(R.id.view_line_right);
        view.setTag(viewHolder);
    }

    /**
     * The icon and background follow the node state: an expanded node gets the selected icon and
     * its own background; a collapsed node with a root id of 0 gets the dot icon; any other
     * collapsed node gets the default icon. Both collapsed cases share the plain background.
     * Level-1 rows never show the underline.
     */
    private void bindLevel1(View view, YQUserWriteFavoriteTreeModel.KnowledgeListBean item, ViewHolderLevel1 viewHolder, int position) {
        viewHolder.underLineView.setVisibility(View.GONE);
        viewHolder.nameView.setText(item.getName());
        // The count is passed as a string here but as the raw value at deeper levels, so each
        // format resource's placeholder has to accept that argument type.
        viewHolder.countView.setText(context.getString(R.string.all_object_homework, String.valueOf(item.getCount())));

        if (item.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected, iconAttrValue, true);
            context.getTheme().resolveAttribute(R.attr.bg_6dp_solid_e8faf8_e0f3ff_stroke_121212, backgroundAttrValue, true);
        } else if (item.getRootId() == 0) {
            // The root id is checked only for collapsed nodes; an expanded node gets the selected
            // icon whatever its root id.
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconAttrValue, true);
            context.getTheme().resolveAttribute(R.attr.bg_6dp_solid_ffffff_stroke_121212, backgroundAttrValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_default, iconAttrValue, true);
            context.getTheme().resolveAttribute(R.attr.bg_6dp_solid_ffffff_stroke_121212, backgroundAttrValue, true);
        }
        // Applied after the branch, so the attributes resolved in whichever branch ran set both
        // drawables.
        viewHolder.iconView.setBackgroundResource(iconAttrValue.resourceId);
        viewHolder.rowLayout.setBackgroundResource(backgroundAttrValue.resourceId);
        // The click target carries its node and its list position as keyed tags for onClick. Every
        // bind rewrites them, so after a rebind the position matches the row's current index.
        viewHolder.layoutImageView.setOnClickListener(this);
        viewHolder.layoutImageView.setTag(R.id.tag_data, item);
        viewHolder.layoutImageView.setTag(R.id.tag_position, position);
    }

    /**
     * Rules shared by levels 2 to 5: a node with no children gets the dot icon, otherwise the
     * selected or default icon by expansion. The background and separators depend on the next row,
     * while the underline and upper connector depend on this node's flags and the row above.
     */
    private void bindLevel2(View view, YQUserWriteFavoriteTreeModel.KnowledgeListBean item, ViewHolderLevel2 viewHolder, int position) {
        viewHolder.nameView.setText(item.getName());
        viewHolder.countView.setText(context.getString(R.string.error_count, item.getCount()));

        // A leaf shows the dot whatever its expansion flag, which matches onClick ignoring taps on
        // leaves.
        if (item.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconAttrValue, true);
        } else if (item.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_selected, iconAttrValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_default, iconAttrValue, true);
        }

        // The other branch runs when the next row is level 1 or there is no next row, i.e. this
        // row closes a top-level group: it uses the rounded bottom background and hides the
        // separator lines.
        if (position + 1 < items.size() && getItemViewType(position + 1) != 1) {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundAttrValue, true);
            viewHolder.viewLineRight.setVisibility(View.VISIBLE);
            viewHolder.viewLineLeft.setVisibility(View.VISIBLE);
            viewHolder.viewLine.setVisibility(View.VISIBLE);
        } else {
            context.getTheme().resolveAttribute(R.attr.bg_0dp_6dp_solid_ffffff_stroke_e3e5e9, backgroundAttrValue, true);
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.viewLineLeft.setVisibility(View.GONE);
            viewHolder.viewLineRight.setVisibility(View.GONE);
        }

        // Unlike level 1, the background goes on the whole row view rather than on an inner
        // container.
        view.setBackgroundResource(backgroundAttrValue.resourceId);

        //最后的两级已展开，那么就有下划线
        if (item.isHasExpand() && !item.getKnowledgeList().isEmpty() || (!item.isLast())) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }
        //是否要显示上划线
        YQUserWriteFavoriteTreeModel.KnowledgeListBean levelBean = items.get(position - 1);
        // When the row above is deeper, for example level 3 above a level-2 row, a sibling's
        // expanded subtree has just ended and the connector is hidden. A level-2 row above a
        // level-3 row, or two rows of equal level, show it.
        if (levelBean.getLevel() != 1) {
            if (levelBean.getLevel() > item.getLevel()) {
                viewHolder.upperLineView.setVisibility(View.GONE);
            } else {
                viewHolder.upperLineView.setVisibility(View.VISIBLE);
            }
        } else {
            //二级前面是一级目录，看一级目录下面有没有二级目录
            if (levelBean.isChildHasChild() || levelBean.getLevel() > item.getLevel()) {
                viewHolder.upperLineView.setVisibility(View.GONE);
            } else {
                viewHolder.upperLineView.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.iconView.setBackgroundResource(iconAttrValue.resourceId);
        viewHolder.layoutImageView.setOnClickListener(this);
        viewHolder.layoutImageView.setTag(R.id.tag_data, item);
        viewHolder.layoutImageView.setTag(R.id.tag_position, position);
    }

    /**
     * Same as bindLevel2 apart from the level-3 icons. The underline set in the icon branch is
     * replaced by the underline rule further down, which decides its final visibility.
     */
    private void bindLevel3(View view, YQUserWriteFavoriteTreeModel.KnowledgeListBean item, ViewHolderLevel3 viewHolder, int position) {
        viewHolder.nameView.setText(item.getName());
        viewHolder.countView.setText(context.getString(R.string.error_count, item.getCount()));

        if (item.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconAttrValue, true);
        } else if (item.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_selected, iconAttrValue, true);
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_default, iconAttrValue, true);
        }

        if (position + 1 < items.size() && getItemViewType(position + 1) != 1) {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundAttrValue, true);
            viewHolder.viewLineLeft.setVisibility(View.VISIBLE);
            viewHolder.viewLineRight.setVisibility(View.VISIBLE);
            viewHolder.viewLine.setVisibility(View.VISIBLE);
        } else {
            context.getTheme().resolveAttribute(R.attr.bg_0dp_6dp_solid_ffffff_stroke_e3e5e9, backgroundAttrValue, true);
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.viewLineLeft.setVisibility(View.GONE);
            viewHolder.viewLineRight.setVisibility(View.GONE);
        }

        view.setBackgroundResource(backgroundAttrValue.resourceId);
        //最后的两级已展开，那么就有下划线
        if (item.isHasExpand() && !item.getKnowledgeList().isEmpty() || (!item.isLast())) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }
        //是否要显示上划线
        YQUserWriteFavoriteTreeModel.KnowledgeListBean levelBean = items.get(position - 1);
        if (levelBean.getLevel() != 1) {
            if (levelBean.getLevel() > item.getLevel()) {
                viewHolder.upperLineView.setVisibility(View.GONE);
            } else {
                viewHolder.upperLineView.setVisibility(View.VISIBLE);
            }
        } else {
            //二级前面是一级目录，看一级目录下面有没有二级目录
            if (levelBean.isChildHasChild() || levelBean.getLevel() > item.getLevel()) {
                viewHolder.upperLineView.setVisibility(View.GONE);
            } else {
                viewHolder.upperLineView.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.iconView.setBackgroundResource(iconAttrValue.resourceId);
        viewHolder.layoutImageView.setOnClickListener(this);
        viewHolder.layoutImageView.setTag(R.id.tag_data, item);
        viewHolder.layoutImageView.setTag(R.id.tag_position, position);
    }

    /**
     * Same rules as level 3, but this takes no row view, so getView applies the resolved
     * background to the row.
     */
    private void bindLevel4(YQUserWriteFavoriteTreeModel.KnowledgeListBean item, ViewHolderLevel4 viewHolder, int position) {
        viewHolder.nameView.setText(item.getName());
        viewHolder.countView.setText(context.getString(R.string.error_count, item.getCount()));

        if (item.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconAttrValue, true);
        } else if (item.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_selected, iconAttrValue, true);
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_default, iconAttrValue, true);
        }

        if (position + 1 < items.size() && getItemViewType(position + 1) != 1) {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundAttrValue, true);
            viewHolder.viewLineLeft.setVisibility(View.VISIBLE);
            viewHolder.viewLineRight.setVisibility(View.VISIBLE);
            viewHolder.viewLine.setVisibility(View.VISIBLE);
        } else {
            context.getTheme().resolveAttribute(R.attr.bg_0dp_6dp_solid_ffffff_stroke_e3e5e9, backgroundAttrValue, true);
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.viewLineLeft.setVisibility(View.GONE);
            viewHolder.viewLineRight.setVisibility(View.GONE);
        }

        //最后的两级已展开，那么就有下划线
        if (item.isHasExpand() && !item.getKnowledgeList().isEmpty() || (!item.isLast())) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }
        //是否要显示上划线
        YQUserWriteFavoriteTreeModel.KnowledgeListBean levelBean = items.get(position - 1);
        if (levelBean.getLevel() != 1) {
            if (levelBean.getLevel() > item.getLevel()) {
                viewHolder.upperLineView.setVisibility(View.GONE);
            } else {
                viewHolder.upperLineView.setVisibility(View.VISIBLE);
            }
        } else {
            //二级前面是一级目录，看一级目录下面有没有二级目录
            if (levelBean.isChildHasChild() || levelBean.getLevel() > item.getLevel()) {
                viewHolder.upperLineView.setVisibility(View.GONE);
            } else {
                viewHolder.upperLineView.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.iconView.setBackgroundResource(iconAttrValue.resourceId);
        viewHolder.layoutImageView.setOnClickListener(this);
        viewHolder.layoutImageView.setTag(R.id.tag_data, item);
        viewHolder.layoutImageView.setTag(R.id.tag_position, position);
    }

    /**
     * Handles every level that getView sends to its default branch, including 0 and levels above
     * 4. It uses the level-4 icons and the same rules as level 4, and getView then applies the
     * background.
     */
    private void bindLevel5(YQUserWriteFavoriteTreeModel.KnowledgeListBean item, ViewHolderLevel5 viewHolder, int position) {
        viewHolder.nameView.setText(item.getName());
        viewHolder.countView.setText(context.getString(R.string.error_count, item.getCount()));

        if (item.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, iconAttrValue, true);
        } else if (item.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_selected, iconAttrValue, true);
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_default, iconAttrValue, true);
        }
        if (position + 1 < items.size() && getItemViewType(position + 1) != 1) {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundAttrValue, true);
            viewHolder.viewLineLeft.setVisibility(View.VISIBLE);
            viewHolder.viewLineRight.setVisibility(View.VISIBLE);
            viewHolder.viewLine.setVisibility(View.VISIBLE);
        } else {
            context.getTheme().resolveAttribute(R.attr.bg_0dp_6dp_solid_ffffff_stroke_e3e5e9, backgroundAttrValue, true);
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.viewLineLeft.setVisibility(View.GONE);
            viewHolder.viewLineRight.setVisibility(View.GONE);
        }

        //最后的两级已展开，那么就有下划线
        if (item.isHasExpand() && !item.getKnowledgeList().isEmpty() || (!item.isLast())) {
            viewHolder.underLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.underLineView.setVisibility(View.GONE);
        }
        //是否要显示上划线
        YQUserWriteFavoriteTreeModel.KnowledgeListBean levelBean = items.get(position - 1);
        if (levelBean.getLevel() != 1) {
            if (levelBean.getLevel() > item.getLevel()) {
                viewHolder.upperLineView.setVisibility(View.GONE);
            } else {
                viewHolder.upperLineView.setVisibility(View.VISIBLE);
            }
        } else {
            //二级前面是一级目录，看一级目录下面有没有二级目录
            if (levelBean.isChildHasChild() || levelBean.getLevel() > item.getLevel()) {
                viewHolder.upperLineView.setVisibility(View.GONE);
            } else {
                viewHolder.upperLineView.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.iconView.setBackgroundResource(iconAttrValue.resourceId);
        viewHolder.layoutImageView.setOnClickListener(this);
        viewHolder.layoutImageView.setTag(R.id.tag_data, item);
        viewHolder.layoutImageView.setTag(R.id.tag_position, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end give type 0 instead of throwing. The bind methods check
        // position + 1 against the size before asking, so they do not rely on this case.
        if (position >= items.size()) {
            return 0;
        }
        YQUserWriteFavoriteTreeModel.KnowledgeListBean item = items.get(position);
        // The level is the view type, so rows of different levels never share recycled views.
        return item.getLevel();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView was recycled from a row of this same view type, so the cast of
        // its tag to that level's holder matches what the init method stored.
        int level = getItemViewType(position);
        switch (level) {
            case 1: {
                ViewHolderLevel1 viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_1, parent, false);
                    initLevel1Holder(convertView);
                }
                viewHolder = (ViewHolderLevel1) convertView.getTag();
                bindLevel1(convertView, items.get(position), viewHolder, position);

            }
            break;
            case 2: {
                ViewHolderLevel2 viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_2, parent, false);
                    initLevel2Holder(convertView);
                }
                viewHolder = (ViewHolderLevel2) convertView.getTag();
                bindLevel2(convertView, items.get(position), viewHolder, position);

            }

            break;
            case 3: {
                ViewHolderLevel3 viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_3, parent, false);
                    initLevel3Holder(convertView);
                }
                viewHolder = (ViewHolderLevel3) convertView.getTag();
                bindLevel3(convertView, items.get(position), viewHolder, position);
            }
            break;
            case 4: {
                ViewHolderLevel4 viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_4, parent, false);
                    initLevel4Holder(convertView);
                }
                viewHolder = (ViewHolderLevel4) convertView.getTag();
                bindLevel4(items.get(position), viewHolder, position);
                // The level-4 bind takes no row view, so the background it resolved into the
                // shared field is applied here, right after the bind.
                convertView.setBackgroundResource(backgroundAttrValue.resourceId);
            }
            break;
            // Level 0 and any level above 4 use the level-5 layout and holder.
            default: {
                ViewHolderLevel5 viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_5, parent, false);
                    initLevel5Holder(convertView);
                }
                viewHolder = (ViewHolderLevel5) convertView.getTag();
                bindLevel5(items.get(position), viewHolder, position);
                convertView.setBackgroundResource(backgroundAttrValue.resourceId);
            }
            break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Both tags were written by the most recent bind of this icon area.
        YQUserWriteFavoriteTreeModel.KnowledgeListBean object = (YQUserWriteFavoriteTreeModel.KnowledgeListBean) v.getTag(R.id.tag_data);
        int position = (int) v.getTag(R.id.tag_position);
        // Leaves neither expand nor collapse.
        if (object.getKnowledgeList().isEmpty()) {
            return;
        }
        if (object.isHasExpand()) {
            //收起已展开的
            object.setHasExpand(false);
            // Collapsing also clears the flag on every expanded descendant, so expanding this node
            // again shows only its direct children, all collapsed.
            removeChildren(object.getKnowledgeList());
        } else {
            //展开下一级
            object.setHasExpand(true);
            List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> knowledgeList = object.getKnowledgeList();

            // Marks the final child so the underline rule hides its lower connector; the list is
            // known to be non-empty at this point.
            knowledgeList.get(knowledgeList.size() - 1).setLast(true);

            // Children go straight after the parent. For example, expanding the node at position 2
            // with three children places them at 3, 4 and 5 and moves every later row down by
            // three.
            items.addAll(position + 1, knowledgeList);
        }
        // The list then asks for its rows again, and the rebinds reset every position tag to the
        // new indexes.
        notifyDataSetChanged();
    }

    /**
     * Depth-first: each child's own expanded children are cleared and removed before the children
     * themselves. A collapsed child's children are not in the list, so removing them changes
     * nothing. removeAll takes out every row that is equal to one of the given nodes.
     */
    private void removeChildren(List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> knowledgeList) {
        //递归删除所有已展开的子节点
        for (YQUserWriteFavoriteTreeModel.KnowledgeListBean childBean : knowledgeList) {
            childBean.setHasExpand(false);
            removeChildren(childBean.getKnowledgeList());
        }
        items.removeAll(knowledgeList);
    }
}
