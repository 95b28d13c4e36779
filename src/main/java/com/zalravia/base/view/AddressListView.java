/*
 * Locates a child of an expandable list by counting flat rows. Each earlier group counts one row,
 * and each expanded group adds its children. setSelectionByGroup selects a row by that index.
 * scrollToGroupChild scrolls by pixels, using the average measured header height as the height of
 * every row.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.RequiresApi;

import com.zalravia.base.utils.ResourceHelper;

/**
 * 可按分组与子项定位的ExpandableListView
 *
 */
public class AddressListView extends ExpandableListView {

    public AddressListView(Context context) {
        super(context);
    }

    public AddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AddressListView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The counted position is the flat index of the target's group row. Adding childPosition + 1
     * and then subtracting 1 gives that row plus childPosition. Example: group 0 expanded with 3
     * children, group 1 collapsed, target (2, 1). The loop gives 4 then 5, adding 2 makes 7, and
     * setSelection(6) is called.
     */
    public void setSelectionByGroup(int groupPosition, int childPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position++;
            if (isGroupExpanded(i)) {
                position += getExpandableListAdapter().getChildrenCount(i);
            }
        }
        position += childPosition + 1;

        super.setSelection(position - 1);
    }

    public void scrollToGroupChild(int groupPosition, int childPosition) {
        // Group 0 goes to the top whatever the child. This also keeps the division by
        // groupPosition below from dividing by zero.
        if (groupPosition == 0) {
            scrollTo(0, 0);
        } else {
            int position = 0;
            int sum = 0;
            // 统计之前的条目数与分组视图的总高度
            for (int i = 0; i < groupPosition; i++) {
                position++;
                final View v = getExpandableListAdapter()
                        .getGroupView(i, true, null, this);
                // measure(0, 0) passes UNSPECIFIED in both dimensions, so the header reports its
                // natural height.
                v.measure(0, 0);
                sum += v.getMeasuredHeight();
                if (isGroupExpanded(i)) {
                    position += getExpandableListAdapter().getChildrenCount(i);
                }
            }
            position += 1 + childPosition;

            // Example: two collapsed 40px groups, target (2, 0): position 3, sum 80, so the offset
            // is 3 * (80 / 2) = 120 px minus 13 dp.
            scrollTo(0, position * (sum / groupPosition) - ResourceHelper.getInstance().dpToPxScaled(13.0F));
        }
    }
}
