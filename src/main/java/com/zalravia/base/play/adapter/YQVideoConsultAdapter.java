/*
 * Binds course contact entries into RecyclerView rows, each showing an icon, a name, an optional
 * number line and either a forward arrow or a copy button. onBindViewHolder picks the icon and
 * texts from the entry's consult type and stores the row position on the copy button. The adapter
 * is itself that button's click listener and passes the stored position on to the OnCopyListener.
 */
package com.zalravia.base.play.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

public class YQVideoConsultAdapter extends YQRecyclerViewAdapter<YQContact, YQVideoConsultAdapter.ContactViewHolder> implements View.OnClickListener {
    private OnCopyListener copyListener;

    public YQVideoConsultAdapter(Context context) {
        super(context);
    }

    /**
     * Both theme attributes are resolved on each call rather than cached, so each bind uses the
     * current theme.
     */
    private TypedValue getTextColorAttr() {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_4bcbbe_e0e0e0_44b6fe_e0e0e0);
    }

    private TypedValue getBackgroundAttr() {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.adapter_bg_text_copy_radius_4dp);
    }

    public void setOnCopyListener(OnCopyListener copyListener) {
        this.copyListener = copyListener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored in onBindViewHolder. A listener must be set
        // before any copy button is tapped, because it is called without a null check.
        int id = v.getId();
        if (id == R.id.copy) {
            copyListener.onCopy((int) v.getTag());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        YQContact item = items.get(position);
        // Copy-button styling is reapplied on every bind from the theme attributes.
        holder.copyView.setBackground(ContextCompat.getDrawable(context, getBackgroundAttr().resourceId));
        holder.copyView.setTextColor(ContextCompat.getColor(context, getTextColorAttr().resourceId));
        // The name defaults to the contact key and the number line to visible. Types 1, 7 and 99
        // overwrite the name and hide the number, so both must be reset here for recycled rows.
        holder.nameView.setText(item.getContactKey());
        holder.numberView.setVisibility(View.VISIBLE);
        // A type not listed here, such as 2, skips the switch and gets only the name and
        // visibility set above.
        switch (item.getConsultType()) {
            case 1:
                holder.iconView.setImageResource(R.drawable.icon_course_detail_connect_onlineservice);
                holder.nameView.setText(context.getString(R.string.course_customer_video));
                holder.numberView.setVisibility(View.GONE);
                break;

            // The second setText and setImageResource replace the first pair, so type 3 ends up
            // with the QQ-group text.
            case 3:
                holder.numberView.setText(context.getString(R.string.qq_group_with_value, item.getContactValue()));
                holder.iconView.setImageResource(R.drawable.icon_course_detail_connect_qq);
                holder.numberView.setText(context.getString(R.string.qq_group_with_value, item.getContactValue()));
                holder.iconView.setImageResource(R.drawable.icon_course_detail_connect_qq);
                break;

            case 4:
                // The QQ and WeChat number types format the contact value into a per-type string
                // and differ only in that string and the icon.
                holder.numberView.setText(context.getString(R.string.qq_number_with_value, item.getContactValue()));
                holder.iconView.setImageResource(R.drawable.icon_course_detail_connect_qq);
                break;

            case 5:
                holder.numberView.setText(context.getString(R.string.wechat_number_with_value, item.getContactValue()));
                holder.iconView.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;

            case 6:
                holder.numberView.setText(context.getString(R.string.wechat_public_number_with_value, item.getContactValue()));
                holder.iconView.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;

            case 7:
                holder.nameView.setText(context.getString(R.string.wx_class_group));
                holder.numberView.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;

            case 99:
                holder.nameView.setText(context.getString(R.string.wx_class_group));
                holder.numberView.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;
        }

        // Exactly one of forward and copy is visible: teacher QQ and WeChat public-number entries
        // offer copy, and every other entry shows the forward arrow.
        if (item.isTeacherQQ() || item.isWeChatPublicNumber()) {
            holder.forwardView.setVisibility(View.GONE);
            holder.copyView.setVisibility(View.VISIBLE);
        } else {
            holder.forwardView.setVisibility(View.VISIBLE);
            holder.copyView.setVisibility(View.GONE);
        }
        // The tag holds the position at bind time, which onClick reads back as the row to copy.
        holder.copyView.setTag(position);
        holder.copyView.setOnClickListener(this);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_page_consult, parent, false));
    }

    /**
     * Receives the adapter position of the row whose copy button was tapped.
     */
    public interface OnCopyListener {
        void onCopy(int position);
    }

    /**
     * Looks up the row's five views once, when the holder is created, so binds only set their
     * content.
     */
    class ContactViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView numberView;
        ImageView forwardView;
        TextView copyView;
        View itemView;

        ContactViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.icon);
            this.nameView = itemView.findViewById(R.id.name);
            this.numberView = itemView.findViewById(R.id.number);
            this.forwardView = itemView.findViewById(R.id.forward);
            this.copyView = itemView.findViewById(R.id.copy);
            this.itemView = itemView;
        }
    }
}
