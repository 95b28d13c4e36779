/*
 * Shows a tree of favourite knowledge items as a flat expandable list, one row per visible node,
 * where each node's level picks both its view type and its row layout. getView maps the level to
 * one of five layouts, builds a view holder once per inflated row and then hands the row to the
 * bind method for that level. The bind methods style each row from the node's own flags and from
 * its neighbours in the shared items list, so rows are linked by connector lines and rounded group
 * ends. Tapping a row's image area toggles the node: onClick splices children into items or
 * removes the whole expanded subtree, then notifies the adapter so every row is bound again.
 */
package com.zalravia.mine.adapter;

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

/**
 * One instance is the click listener for every row's image area, so the tapped node and its row
 * index travel in view tags rather than in fields.
 */
public class YQUserWriteFavoriteKnowledgeListAdapter extends YQQListAdapter<YQUserWriteFavoriteTreeModel.KnowledgeListBean> implements View.OnClickListener{

    /**
     * Scratch value shared by all bind calls: resolveAttribute writes the theme's resource id into
     * it, and the id is read right after, before the next row's bind overwrites it.
     */
    private TypedValue levelAttr;
    /**
     * Holds the background resolved for the row being bound; it is reused in the same way as
     * levelAttr.
     */
    private TypedValue backgroundAttr ;
    /**
     * ListView requires every value from getItemViewType to lie between 0 and this count minus
     * one. Since the type is the level itself, levels up to 7 fit, and 0 is used for positions
     * past the end.
     */
    private static final int viewTypeCount = 8;

    /**
     * Allocates the two scratch TypedValues once, so binding creates no new TypedValue per row.
     */
    public YQUserWriteFavoriteKnowledgeListAdapter(Context context) {
        super(context);
        levelAttr = new TypedValue();
        backgroundAttr = new TypedValue();
    }


    /**
     * Looks up the level-1 row's child views once and stores them in the row's tag, so a recycled
     * row skips the lookups. Unlike deeper rows it keeps itemLayout, the view that takes the group
     * background, and has no connector or divider views.
     */
    private void createLevel1Holder(View convertView) {
        Level1ViewHolder holder = new Level1ViewHolder();
        holder.itemLayout = convertView.findViewById(R.id.rl_item_1);
        holder.nameView = convertView.findViewById(R.id.name);
        holder.imageView = convertView.findViewById(R.id.image_view);
        holder.countView = convertView.findViewById(R.id.count);
        holder.underLine = convertView.findViewById(R.id.under_line);
        holder.layoutImage = convertView.findViewById(R.id.layout_image);

        convertView.setTag(holder);
    }

    /**
     * Deeper rows share one shape: text, icon, count, an upper and under connector line and three
     * divider views. getView casts the tag back by view type, so each create method must stay
     * paired with its own layout.
     */
    private void createLevel2Holder(View convertView) {
        Level2ViewHolder holder = new Level2ViewHolder();
        holder.nameView = convertView.findViewById(R.id.name);
        holder.imageView = convertView.findViewById(R.id.image_view);
        holder.countView = convertView.findViewById(R.id.count);
        holder.underLine = convertView.findViewById(R.id.under_line);
        holder.upperLine = convertView.findViewById(R.id.upper_line);
        holder.layoutImage = convertView.findViewById(R.id.layout_image);

        holder.viewLine = convertView.findViewById(R.id.view_line);
        holder.viewLineLeft = convertView.findViewById(R.id.view_line_left);
        holder.viewLineRight = convertView.findViewById(R.id.view_line_right);

        convertView.setTag(holder);
    }

    /**
     * Same lookups as level 2, made against the level-3 layout's ids.
     */
    private void createLevel3Holder(View convertView) {
        Level3ViewHolder holder = new Level3ViewHolder();
        holder.nameView = convertView.findViewById(R.id.name);
        holder.imageView = convertView.findViewById(R.id.image_view);
        holder.countView = convertView.findViewById(R.id.count);
        holder.underLine = convertView.findViewById(R.id.under_line);
        holder.upperLine = convertView.findViewById(R.id.upper_line);
        holder.layoutImage = convertView.findViewById(R.id.layout_image);
        holder.viewLine = convertView.findViewById(R.id.view_line);
        holder.viewLineLeft = convertView.findViewById(R.id.view_line_left);
        holder.viewLineRight = convertView.findViewById(R.id.view_line_right);
        convertView.setTag(holder);
    }

    private void createLevel4Holder(View convertView){
        Level4ViewHolder holder = new Level4ViewHolder();
        holder.nameView = convertView.findViewById(R.id.name);
        holder.imageView = convertView.findViewById(R.id.image_view);
        holder.countView = convertView.findViewById(R.id.count);
        holder.underLine = convertView.findViewById(R.id.under_line);
        holder.upperLine = convertView.findViewById(R.id.upper_line);
        holder.layoutImage = convertView.findViewById(R.id.layout_image);
        holder.viewLine = convertView.findViewById(R.id.view_line);
        holder.viewLineLeft = convertView.findViewById(R.id.view_line_left);
        holder.viewLineRight = convertView.findViewById(R.id.view_line_right);
        convertView.setTag(holder);
    }
    private void createLevel5Holder(View convertView){
        Level5ViewHolder holder = new Level5ViewHolder();
        holder.nameView = convertView.findViewById(R.id.name);
        holder.imageView = convertView.findViewById(R.id.image_view);
        holder.countView = convertView.findViewById(R.id.count);
        holder.underLine = convertView.findViewById(R.id.under_line);
        holder.upperLine = convertView.findViewById(R.id.upper_line);
        holder.layoutImage = convertView.findViewById(R.id.layout_image);
        holder.viewLine = convertView.findViewById(R.id.view_line);
        holder.viewLineLeft = convertView.findViewById(R.id.view_line_left);
        holder.viewLineRight = convertView.findViewById(R.id.view_line_right);
        convertView.setTag(holder);
    }


    /**
     * Styles a top-level row. An expanded node gets the selected icon and tinted background, a
     * collapsed node with root id 0 gets the dot icon, and any other collapsed node gets the
     * default icon; the under line is hidden in every case.
     */
    private void bindLevel1(View convertView, YQUserWriteFavoriteTreeModel.KnowledgeListBean data, Level1ViewHolder holder, int position) {
        holder.underLine.setVisibility(View.GONE);
        holder.nameView.setText(data.getName());
        // Level 1 passes the count as a string argument, while deeper levels pass the int to the
        // error_count string.
        holder.countView.setText(context.getString(R.string.all_object_homework, String.valueOf(data.getCount())));

        if (data.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected, levelAttr, true);
            context.getTheme().resolveAttribute(R.attr.bg_6dp_solid_e8faf8_e0f3ff_stroke_121212, backgroundAttr, true);

        } else if( data.getRootId()== 0) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, levelAttr, true);
            context.getTheme().resolveAttribute(R.attr.bg_6dp_solid_ffffff_stroke_121212, backgroundAttr, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_default, levelAttr, true);
            context.getTheme().resolveAttribute(R.attr.bg_6dp_solid_ffffff_stroke_121212, backgroundAttr, true);
        }
        // Read straight after the branch, because the shared TypedValues are overwritten by the
        // next bind.
        holder.imageView.setBackgroundResource(levelAttr.resourceId);
        holder.itemLayout.setBackgroundResource(backgroundAttr.resourceId);
        // The listener and tags sit on layoutImage, not the whole row, so only taps on the icon
        // area expand or collapse the node.
        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, data);
        holder.layoutImage.setTag(R.id.tag_position, position);
    }


    /**
     * Styles a level-2 row in three steps: the icon from the node's state, the background and
     * dividers from the next row's level, and the connector lines from this node and the row
     * above.
     */
    private void bindLevel2(View convertView, YQUserWriteFavoriteTreeModel.KnowledgeListBean data, Level2ViewHolder holder, int position) {
        holder.nameView.setText(data.getName());
        holder.countView.setText(context.getString(R.string.error_count, data.getCount()));

        // A node with no children shows the dot icon even if its expand flag is set; the expand
        // flag only picks the selected icon when children exist.
        if (data.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, levelAttr, true);
        } else if (data.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_selected, levelAttr, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_default, levelAttr, true);
        }

        // The item just before the next top-level item closes the group with a rounded bottom.
        if (position + 1 < items.size() && getItemViewType(position + 1) != 1) {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundAttr, true);
            holder.viewLineRight.setVisibility(View.VISIBLE);
            holder.viewLineLeft.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            context.getTheme().resolveAttribute(R.attr.bg_0dp_6dp_solid_ffffff_stroke_e3e5e9, backgroundAttr, true);
            holder.viewLine.setVisibility(View.GONE);
            holder.viewLineLeft.setVisibility(View.GONE);
            holder.viewLineRight.setVisibility(View.GONE);
        }
        // Deeper rows set the background on the row view itself, while level 1 sets it on
        // itemLayout.
        convertView.setBackgroundResource(backgroundAttr.resourceId);

        // && binds tighter than ||, so the under line shows when the node is expanded with
        // children, or when it is not the last child. For example, a collapsed last child hides
        // it, while a collapsed middle child shows it to reach its next sibling.
        if (data.isHasExpand() && !data.getKnowledgeList().isEmpty() || !data.isLast()) {
            holder.underLine.setVisibility(View.VISIBLE);
        }else{
            holder.underLine.setVisibility(View.GONE);
        }

        // Reads the row directly above to decide whether the connector continues upward.
        YQUserWriteFavoriteTreeModel.KnowledgeListBean pre = items.get(position - 1);

        // The upper line is hidden under a top-level row whose children have children, or when the
        // row above is deeper, as when a level-2 row follows the level-3 rows of an expanded
        // sibling. Otherwise the line joins this row to the one above.
        if (pre.getLevel() == 1 && pre.isChildHasChild() || (pre.getLevel() > data.getLevel())) {
            holder.upperLine.setVisibility(View.GONE);
        }else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(levelAttr.resourceId);
        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, data);
        holder.layoutImage.setTag(R.id.tag_position, position);
    }

    /**
     * Same three steps as bindLevel2, using the level-3 icon attributes.
     */
    private void bindLevel3(View convertView, YQUserWriteFavoriteTreeModel.KnowledgeListBean data, Level3ViewHolder holder, int position) {
        holder.nameView.setText(data.getName());
        holder.countView.setText(context.getString(R.string.error_count, data.getCount()));
        if (data.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, levelAttr, true);
        } else if (data.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_selected, levelAttr, true);
            // This visibility is provisional: the isLast check below sets the under line again in
            // every case.
            holder.underLine.setVisibility(View.VISIBLE);

        } else {
            holder.underLine.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level3_default, levelAttr, true);
        }
        // For the last row, position + 1 is past the end, so the row takes the closing style. For
        // example, with 4 rows, row 3 has no row 4 after it.
        if (position + 1 < items.size() && getItemViewType(position+1) != 1) {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundAttr, true);
            holder.viewLineLeft.setVisibility(View.VISIBLE);
            holder.viewLineRight.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            context.getTheme().resolveAttribute(R.attr.bg_0dp_6dp_solid_ffffff_stroke_e3e5e9, backgroundAttr, true);
            holder.viewLine.setVisibility(View.GONE);
            holder.viewLineLeft.setVisibility(View.GONE);
            holder.viewLineRight.setVisibility(View.GONE);
        }
        convertView.setBackgroundResource(backgroundAttr.resourceId);

        if (data.isHasExpand() && !data.getKnowledgeList().isEmpty() || !data.isLast()) {
            holder.underLine.setVisibility(View.VISIBLE);
        }else {
            holder.underLine.setVisibility(View.GONE);
        }

        // The previous row's level against this row's tells whether a deeper subtree just ended
        // above it.
        YQUserWriteFavoriteTreeModel.KnowledgeListBean pre = items.get(position - 1);
        if (pre.getLevel() == 1 && pre.isChildHasChild() || (pre.getLevel() > data.getLevel())) {
            holder.upperLine.setVisibility(View.GONE);
        } else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(levelAttr.resourceId);
        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, data);
        holder.layoutImage.setTag(R.id.tag_position, position);
    }

    /**
     * Same as bindLevel3 with the level-4 icons; the next and previous rows drive the dividers and
     * the upper line in the same way.
     */
    private void bindLevel4(View convertView, YQUserWriteFavoriteTreeModel.KnowledgeListBean data, Level4ViewHolder holder, int position) {
        holder.nameView.setText(data.getName());
        holder.countView.setText(context.getString(R.string.error_count, data.getCount()));

        if (data.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, levelAttr, true);
        } else if (data.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_selected, levelAttr, true);
            holder.underLine.setVisibility(View.VISIBLE);

        } else {
            holder.underLine.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_default, levelAttr, true);
        }
        // Dividers show while the next row is still inside the group, meaning it exists and is not
        // level 1. With rows of levels 1, 2, 4, 1, the level-4 row at index 2 gets the closing
        // background because index 3 is level 1.
        if (position + 1 < items.size() && getItemViewType(position+1) != 1) {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundAttr, true);
            holder.viewLineLeft.setVisibility(View.VISIBLE);
            holder.viewLineRight.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            context.getTheme().resolveAttribute(R.attr.bg_0dp_6dp_solid_ffffff_stroke_e3e5e9, backgroundAttr, true);
            holder.viewLine.setVisibility(View.GONE);
            holder.viewLineLeft.setVisibility(View.GONE);
            holder.viewLineRight.setVisibility(View.GONE);
        }
        convertView.setBackgroundResource(backgroundAttr.resourceId);

        if (data.isHasExpand() && !data.getKnowledgeList().isEmpty() || !data.isLast()) {
            holder.underLine.setVisibility(View.VISIBLE);
        }else {
            holder.underLine.setVisibility(View.GONE);
        }

        YQUserWriteFavoriteTreeModel.KnowledgeListBean pre = items.get(position - 1);
        if (pre.getLevel() == 1 && pre.isChildHasChild() || (pre.getLevel() > data.getLevel())) {
            holder.upperLine.setVisibility(View.GONE);
        } else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(levelAttr.resourceId);
        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, data);
        holder.layoutImage.setTag(R.id.tag_position, position);
    }

    /**
     * Binds level 5 and any other level that getView sends through its default branch, using the
     * level-4 icon attributes for expanded and collapsed nodes.
     */
    private void bindLevel5(View convertView, YQUserWriteFavoriteTreeModel.KnowledgeListBean data, Level5ViewHolder holder, int position) {
        holder.nameView.setText(data.getName());
        holder.countView.setText(context.getString(R.string.error_count, data.getCount()));
        if (data.getKnowledgeList().isEmpty()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot, levelAttr, true);
        } else if (data.isHasExpand()) {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_selected, levelAttr, true);
            holder.underLine.setVisibility(View.VISIBLE);

        } else {
            holder.underLine.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level4_default, levelAttr, true);
        }
        if (position + 1 < items.size() && getItemViewType(position+1) != 1) {
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundAttr, true);
            holder.viewLineLeft.setVisibility(View.VISIBLE);
            holder.viewLineRight.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            context.getTheme().resolveAttribute(R.attr.bg_0dp_6dp_solid_ffffff_stroke_e3e5e9, backgroundAttr, true);
            holder.viewLine.setVisibility(View.GONE);
            holder.viewLineLeft.setVisibility(View.GONE);
            holder.viewLineRight.setVisibility(View.GONE);
        }
        convertView.setBackgroundResource(backgroundAttr.resourceId);

        if (data.isHasExpand() && !data.getKnowledgeList().isEmpty() || !data.isLast() ) {
            holder.underLine.setVisibility(View.VISIBLE);
        }else {
            holder.underLine.setVisibility(View.GONE);
        }

        YQUserWriteFavoriteTreeModel.KnowledgeListBean pre = items.get(position - 1);
        if (pre.getLevel() == 1 && pre.isChildHasChild() || (pre.getLevel() > data.getLevel())) {
            holder.upperLine.setVisibility(View.GONE);
        } else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        holder.imageView.setBackgroundResource(levelAttr.resourceId);
        holder.layoutImage.setOnClickListener(this);
        holder.layoutImage.setTag(R.id.tag_data, data);
        holder.layoutImage.setTag(R.id.tag_position, position);
    }


    // Collapses the given children recursively and removes them from the visible list.
    private void collapseChildren(List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> list) {
        // Descendants are handled first, so each nested list leaves items before its parent's list
        // does. Every node's expand flag is reset, so expanding the parent again shows only its
        // direct children.
        for (YQUserWriteFavoriteTreeModel.KnowledgeListBean item : list) {
            item.setHasExpand(false);
            collapseChildren(item.getKnowledgeList());
        }
        // An empty child list removes nothing, which ends the recursion at leaves.
        items.removeAll(list);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return 0;
        }
        return items.get(position).getLevel();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YQUserWriteFavoriteTreeModel.KnowledgeListBean data;

        switch (getItemViewType(position)) {
            default:
                if (convertView == null) {
                    // Inflating with the parent but attachToRoot false gives the row the parent's
                    // layout params without adding it; ListView adds the row itself.
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_5, parent, false);
                    createLevel5Holder(convertView);
                }
                Level5ViewHolder holder5;
                holder5 = (Level5ViewHolder) convertView.getTag();
                data = items.get(position);
                bindLevel5(convertView, data, holder5, position);
                break;
            case 4:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_4, parent, false);
                    createLevel4Holder(convertView);
                }
                Level4ViewHolder holder4;
                holder4 = (Level4ViewHolder) convertView.getTag();
                data = items.get(position);
                bindLevel4(convertView, data, holder4, position);
                break;
            case 3:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_3, parent, false);
                    createLevel3Holder(convertView);
                }
                Level3ViewHolder holder3;
                holder3 = (Level3ViewHolder) convertView.getTag();
                data = items.get(position);
                bindLevel3(convertView, data, holder3, position);
                break;
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_2, parent, false);
                    createLevel2Holder(convertView);
                }
                Level2ViewHolder holder2;
                holder2 = (Level2ViewHolder) convertView.getTag();
                data = items.get(position);
                bindLevel2(convertView, data, holder2, position);
                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorites_knowledge_1, parent, false);
                    createLevel1Holder(convertView);
                }
                Level1ViewHolder holder1;
                holder1 = (Level1ViewHolder) convertView.getTag();
                data = items.get(position);
                bindLevel1(convertView, data, holder1, position);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }



    @Override
    public void onClick(View v) {
        YQUserWriteFavoriteTreeModel.KnowledgeListBean data = (YQUserWriteFavoriteTreeModel.KnowledgeListBean) v.getTag(R.id.tag_data);
        // The index was stored at the last bind. It stays current because every change to items
        // here is followed by notifyDataSetChanged, which tags each shown row again.
        int position = (Integer) v.getTag(R.id.tag_position);

        // Leaves have nothing to toggle, and this return also keeps get(size - 1) below from
        // running on an empty list.
        if (data.getKnowledgeList().isEmpty() ){
            return;
        }

        if (data.isHasExpand()) {
            data.setHasExpand(false);
            collapseChildren(data.getKnowledgeList());
        } else {
            data.setHasExpand(true);
            List<YQUserWriteFavoriteTreeModel.KnowledgeListBean> childList = data.getKnowledgeList();
            // Only the last child is marked; the bind methods hide its under line when it is
            // collapsed, so the connector stops at the final sibling.
            YQUserWriteFavoriteTreeModel.KnowledgeListBean lastItem = childList.get(childList.size() - 1);
            lastItem.setLast(true);
            // Inserting at position + 1 places the children directly below their parent. For a
            // node at index 3 with two children, they land at 4 and 5, and the old row 4 moves to
            // 6.
            items.addAll(position + 1, childList);
        }
        notifyDataSetChanged();
    }

    /**
     * Holders for levels 2 to 5 have the same fields; each level keeps its own class so the cast
     * in getView matches the holder created for that layout.
     */
    public static class Level5ViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        ImageView upperLine;
        View layoutImage;
        View viewLineLeft;
        View viewLineRight;
        View viewLine;
    }

    public static class Level4ViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        ImageView upperLine;
        View layoutImage;
        View viewLineLeft;
        View viewLineRight;
        View viewLine;
    }

    public static class Level3ViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        ImageView upperLine;
        View layoutImage;
        View viewLineLeft;
        View viewLineRight;
        View viewLine;
    }

    public static class Level2ViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        ImageView upperLine;
        View layoutImage;
        View viewLine;
        View viewLineLeft;
        View viewLineRight;
    }

    /**
     * Keeps itemLayout for the background and has no upper line or divider views, since bindLevel1
     * never sets them.
     */
    public static class Level1ViewHolder {
        RelativeLayout itemLayout;
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLine;
        View layoutImage;
    }


}
