/*
 * Lists contact channels, one row per contact, each with an icon for its consult type, a recommend
 * badge and a label built from the contact's flags, key and value. Rows for teacher QQ or WeChat
 * public accounts show a copy button instead of a right arrow. Each copy button carries its row
 * position in its tag and shares this adapter as its click handler, so onClick forwards that
 * position to the copy listener.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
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
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

public class YQConsultAdapter extends YQRecyclerViewAdapter<YQContact, YQConsultAdapter.ConsultViewHolder> implements View.OnClickListener {

    /**
     * Must be set before a copy button is tapped, since onClick calls it without a null check.
     */
    private OnCopyListener copyListener;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.copy_text) {
            // The tag holds the position written during the most recent bind of that row.
            copyListener.onCopy((int) v.getTag());
        }
    }

    class ConsultViewHolder extends BaseViewHolder {
        View rootView;
        ImageView iconView;
        ImageView recommendView;
        TextView contentView;
        TextView copyView;
        ImageView rightArrowView;

        ConsultViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_consult_icon);
            recommendView = itemView.findViewById(R.id.item_consult_recommend);
            contentView = itemView.findViewById(R.id.item_consult_content);
            copyView = itemView.findViewById(R.id.copy_text);
            rightArrowView = itemView.findViewById(R.id.image_right);
            rootView = itemView;
        }
    }

    public YQConsultAdapter(Context context) {
        super(context);
    }

    private TypedValue resolveTextColor() {
        return AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0);
    }

    private TypedValue resolveCopyBackground() {
        return AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.adapter_bg_text_copy_radius_4dp);
    }

    public void setOnCopyListener(OnCopyListener copyListener) {
        this.copyListener = copyListener;
    }

    /**
     * View.setBackground needs API 16, which is why the method carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull YQConsultAdapter.ConsultViewHolder consultViewHolder, int position) {
        YQContact contact = items.get(position);
        // Both theme values are resolved on every bind, so the copy button follows the current
        // theme.
        consultViewHolder.copyView.setBackground(ContextCompat.getDrawable(context, resolveCopyBackground().resourceId));
        consultViewHolder.copyView.setTextColor(ContextCompat.getColor(context, resolveTextColor().resourceId));
        // The first matching flag wins, so a contact that is both an online service and a group
        // shows the service label.
        if (contact.isOnLineService()) {
            consultViewHolder.contentView.setText(R.string.customer_consulting);
        } else if (contact.isWxSmallProgramGroup()) {
            consultViewHolder.contentView.setText(R.string.wx_class_group);
        } else if (contact.isWeChatSmallProgram()) {
            consultViewHolder.contentView.setText(contact.getContactKey());
        } else {
            // When the value is empty and the app context is not ready, only the key is shown; in
            // every other case the key and value go into the formatted string.
            if (TextUtils.isEmpty(contact.getContactValue()) && !com.zalravia.account.AppContext.getInstance().isReady()) {
                consultViewHolder.contentView.setText(contact.getContactKey());
            } else {
                consultViewHolder.contentView.setText(context.getString(R.string.contract_key_to_value, contact.getContactKey(), contact.getContactValue()));
            }
        }
        // Codes not listed, such as 0 or 8, set no icon, so a recycled row keeps its earlier icon.
        switch (contact.getConsultType()) {
            case 1:
                consultViewHolder.iconView.setImageResource(R.drawable.icon_course_detail_connect_onlineservice);
                break;
            case 2:
                consultViewHolder.iconView.setImageResource(R.drawable.icon_course_detail_connect_phone);
                break;
            case 5:
            case 6:
            case 7:
                consultViewHolder.iconView.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;
            case 3:
            case 4:
                consultViewHolder.iconView.setImageResource(R.drawable.icon_course_detail_connect_qq);
                break;
            case 99:
                consultViewHolder.iconView.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;
        }
        consultViewHolder.recommendView.setVisibility(contact.isRecommend() ? View.VISIBLE : View.GONE);
        // The copy button and the arrow exclude each other: exactly one of them is visible per
        // row.
        if (contact.isTeacherQQ() || contact.isWeChatPublicNumber()) {
            consultViewHolder.rightArrowView.setVisibility(View.GONE);
            consultViewHolder.copyView.setVisibility(View.VISIBLE);
        } else {
            consultViewHolder.rightArrowView.setVisibility(View.VISIBLE);
            consultViewHolder.copyView.setVisibility(View.GONE);
        }
        // Storing the position and sharing one listener avoids creating a new click object on each
        // bind.
        consultViewHolder.copyView.setTag(position);
        consultViewHolder.copyView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public YQConsultAdapter.ConsultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching to it, because RecyclerView adds the view
        // itself.
        return new YQConsultAdapter.ConsultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_consult, parent, false));
    }

    public interface OnCopyListener {
        void onCopy(int position);
    }


}
