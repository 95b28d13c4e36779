/*
 * List adapter for plain strings that marks one selected row. getView reuses rows through an
 * ItemViewHolder stored in the view tag. It then colours the text and shows the check icon only
 * for the row at selectedPosition, resolving every colour and the icon from theme attributes.
 */
package com.zalravia.map.mapadd;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.AttrResolver;

public class YQScreeningListAllAdapter extends YQListAdapter<String> {

    /**
     * Defaults to 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public YQScreeningListAllAdapter(Context context) {
        super(context);
    }

    private TypedValue getCheckedIcon(Context context) {
        return AttrResolver.getInstance().resolveAttribute(context, R.attr.pop_my_course_course_item_checked_icon);
    }

    /**
     * Only stores the index. The list must be redrawn before the new selection appears.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ItemViewHolder itemViewHolder;

        // A new row inflates the layout and keeps its holder in the tag. A recycled row gets its
        // holder back from that tag.
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            view = inflater.inflate(R.layout.item_screening_list_all_new, parent, false);
            itemViewHolder.examText = view.findViewById(R.id.exam);
            itemViewHolder.itemLayout = view.findViewById(R.id.ll_bgcolor);
            itemViewHolder.checkedImage = view.findViewById(R.id.image_checked);
            view.setTag(itemViewHolder);
        } else {
            view = convertView;
            itemViewHolder = (ItemViewHolder) view.getTag();
        }

        itemViewHolder.examText.setText(getItem(position));

        itemViewHolder.checkedImage.setTag(position);
        TypedValue typedValue = new TypedValue();
        TypedValue bgTypedValue = new TypedValue();
        // Both branches set the text colour, the icon and its visibility, because a recycled row
        // may still carry the state of another position.
        if (selectedPosition == position) {
            TypedValue attributeValue = AttrResolver.getInstance().resolveAttribute(context, R.attr.color_06c1ae_e0e0e0_38b0fb_e0e0e0);

            itemViewHolder.examText.setTextColor(
                    ContextCompat.getColor(
                            context,
                            attributeValue.resourceId
                    )
            );

            if ((int) itemViewHolder.checkedImage.getTag() == position) {
                itemViewHolder.checkedImage.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.checkedImage.setVisibility(View.GONE);
            }
            TypedValue attribute = getCheckedIcon(context);
            itemViewHolder.checkedImage.setImageDrawable(context.getResources().getDrawable(attribute.resourceId));
        } else {
            // This branch resolves the attribute straight through the theme instead of
            // AttrResolver. With resolveRefs true, resourceId holds the colour resource that
            // ContextCompat then reads.
            context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            itemViewHolder.examText.setTextColor(
                    ContextCompat.getColor(
                            context,
                            typedValue.resourceId
                    )
            );
            TypedValue typedValue2 = getCheckedIcon(context);
            itemViewHolder.checkedImage.setImageDrawable(context.getResources().getDrawable(typedValue2.resourceId));
            itemViewHolder.checkedImage.setVisibility(View.GONE);
        }
        // Every row gets the same background colour, whether or not it is selected.
        context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, bgTypedValue, true);
        view.setBackgroundColor(context.getResources().getColor(bgTypedValue.resourceId));
        return view;
    }

    class ItemViewHolder {
        TextView examText;
        RelativeLayout itemLayout;
        ImageView checkedImage;
    }
}
