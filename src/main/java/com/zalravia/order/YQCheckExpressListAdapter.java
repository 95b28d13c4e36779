/*
 * Draws tracking entries as a vertical timeline: each row shows an entry's text and time beside an
 * icon, with line segments above and below it. The constructor resolves colors and drawables from
 * theme attributes once. The first row is highlighted, and the last row has no lower line or
 * divider.
 */
package com.zalravia.order;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.order.YQCheckExpress;

public class YQCheckExpressListAdapter extends YQRecyclerViewAdapter<YQCheckExpress, YQCheckExpressListAdapter.CheckExpressViewHolder> {
    private int highlightColor;
    private int normalColor;
    private int circleDrawable;
    private int grayDrawable;

    public YQCheckExpressListAdapter(Context context) {
        super(context);

        highlightColor = ResourceHelper.getInstance().resolveThemeColor(context, R.attr.color_222222_e0e0e0);
        normalColor = ResourceHelper.getInstance().resolveThemeColor(context, R.attr.color_666666_7c7c7c);

        // One TypedValue is reused here. circleDrawable copies its resourceId before the second
        // resolveAttribute overwrites it, so these two steps must stay in this order.
        TypedValue typedValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.act_check_express_item_circle_drawable);
        circleDrawable = typedValue.resourceId;

        context.getTheme().resolveAttribute(R.attr.com_act_check_express_gray_drawable, typedValue, true);
        grayDrawable = typedValue.resourceId;
    }

    @Override
    public void onBindViewHolder(@NonNull CheckExpressViewHolder holder, int position) {
        YQCheckExpress yqCheckExpressTrack = items.get(position);

        // Row 0 has no upper line, and the last row has no lower line or divider, so the line
        // stops at both ends. With a single item, both lines and the divider are hidden.
        if (position == 0) {
            holder.upperLine.setVisibility(View.GONE);
        } else {
            holder.upperLine.setVisibility(View.VISIBLE);
        }

        if (position == getItemCount() - 1) {
            holder.underLine.setVisibility(View.GONE);
        } else {
            holder.underLine.setVisibility(View.VISIBLE);
        }

        holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        holder.contentView.setText(yqCheckExpressTrack.getContext());
        holder.timeView.setText(yqCheckExpressTrack.getTime());

        // Only row 0 gets the highlight color and the circle drawable. Every other row uses the
        // normal color and the gray drawable; with three items, rows 1 and 2 are both gray.
        if (position == 0) {
            holder.contentView.setTextColor(highlightColor);
            holder.iconView.setImageResource(circleDrawable);
        } else {
            holder.contentView.setTextColor(normalColor);
            holder.iconView.setImageResource(grayDrawable);
        }
    }

    @NonNull
    @Override
    public CheckExpressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context field from the base class, and the layout must contain all six
        // ids that CheckExpressViewHolder looks up.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_express_check, parent, false);
        return new CheckExpressViewHolder(layout);
    }

    class CheckExpressViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        TextView contentView;
        TextView timeView;
        ImageView upperLine;
        ImageView underLine;
        ImageView iconView;
        View divider;

        CheckExpressViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.context);
            timeView = itemView.findViewById(R.id.time);
            upperLine = itemView.findViewById(R.id.upper_line);
            underLine = itemView.findViewById(R.id.under_line);
            iconView = itemView.findViewById(R.id.icon);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
