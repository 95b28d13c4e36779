/*
 * Binds consult contacts into list rows. Each row shows a label, an icon chosen from the contact's
 * numeric consult type, an optional recommend badge, and either a copy button or a right arrow.
 * Each copy button carries its row position as a tag, and its clicks go through this adapter's
 * onClick to the listener given to setCopyListener, which receives that position. The copy
 * button's background and text color are resolved from theme attributes on every bind, so rows
 * pick up a theme change once they are bound again.
 */
package com.zalravia.map.paymapdetail;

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
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;

public class YQMapConsultAdapter extends YQRecyclerViewAdapter<YQNewContact, YQMapConsultAdapter.ConsultViewHolder> implements View.OnClickListener{

    /**
     * Receives copy clicks. onClick calls it directly, so set it before any row with a visible
     * copy button can be tapped.
     */
    private OnCopyClickListener copyListener;

    public YQMapConsultAdapter(Context context){
        super(context);
    }

    /**
     * Called when a copy button is tapped, with the adapter position stored on that button when
     * its row was bound.
     */
    public interface OnCopyClickListener {
        void onCopyClick(int position);
    }

    public void setCopyListener(OnCopyClickListener copyClick) {
        this.copyListener = copyClick;
    }

    @Override
    public void onClick(View v) {
        // The copy button is the only view registered with this listener, and its tag is the
        // Integer position written in onBindViewHolder, unboxed here.
        if (v.getId() == R.id.copy_text){
            copyListener.onCopyClick((int)v.getTag());
        }
    }

    /**
     * setBackground needs API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull YQMapConsultAdapter.ConsultViewHolder holder, int position) {
        final YQNewContact contact = items.get(position);
        // Each theme attribute resolves to a resource id, which is then loaded as a drawable or
        // color for the current context.
        holder.copyText.setBackground(ContextCompat.getDrawable(context,getCopyBackgroundValue().resourceId));
        holder.copyText.setTextColor(ContextCompat.getColor(context,getConsultColorValue().resourceId));
        // Online-service and mini-program-group contacts get fixed labels. Every other contact
        // shows its own name, whichever of the last two branches runs.
        if (contact.isOnLineService()) {
            holder.contentText.setText(R.string.customer_consulting);
        } else if (contact.isWxSmallProgramGroup()) {
            holder.contentText.setText(R.string.wx_class_group);
        } else if (contact.isWeChatSmallProgram()) {
            holder.contentText.setText(contact.getName());
        } else {
            holder.contentText.setText(contact.getName());
        }


        // Several consult types share one drawable. A value not listed leaves the icon as it was,
        // so a recycled row keeps the image from the contact it showed before.
        switch (contact.getConsultType()) {
            case 1:
                holder.icon.setImageResource(R.drawable.icon_course_detail_connect_onlineservice);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.icon_course_detail_connect_phone);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.icon_course_detail_connect_qq);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.icon_course_detail_connect_qq);
                break;
            case 5:
                holder.icon.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;
            case 6:
                holder.icon.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;
            case 7:
                holder.icon.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;
            case 99:
                holder.icon.setImageResource(R.drawable.icon_course_detail_connect_wechat);
                break;

        }

        if (contact.isRecommend()) {
            holder.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recommendIcon.setVisibility(View.GONE);
        }

        // Teacher QQ and WeChat public-number contacts get the copy button in place of the arrow.
        // The two views are always toggled together, so exactly one of them is visible.
        if (contact.isTeacherQQ() || contact.isWeChatPublicNumber()) {
            holder.rightImage.setVisibility(View.GONE);
            holder.copyText.setVisibility(View.VISIBLE);
        } else {
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.copyText.setVisibility(View.GONE);
        }
        // The position tag is rewritten on every bind, so a recycled button reports the row it now
        // shows.
        holder.copyText.setTag(position);
        holder.copyText.setOnClickListener(this);
    }

    @NonNull
    @Override
    public YQMapConsultAdapter.ConsultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConsultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_consult, parent, false));
    }


    class ConsultViewHolder extends BaseViewHolder {
        ImageView icon;
        ImageView recommendIcon;
        ImageView rightImage;
        TextView contentText;
        TextView copyText;
        View rootView;

        ConsultViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_consult_icon);
            recommendIcon = itemView.findViewById(R.id.item_consult_recommend);
            contentText = itemView.findViewById(R.id.item_consult_content);
            copyText = itemView.findViewById(R.id.copy_text);
            rightImage = itemView.findViewById(R.id.image_right);
            rootView = itemView;
        }
    }

    /**
     * Resolves the copy button's background attribute; onBindViewHolder uses only the resourceId
     * of the result.
     */
    private TypedValue getCopyBackgroundValue()
    {
        return ThemeViewHelper.getInstance().resolveThemeValue(context,R.attr.adapter_bg_text_copy_radius_4dp);
    }

    private TypedValue getConsultColorValue()
    {
        return ThemeViewHelper.getInstance().resolveThemeValue(context,R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0);
    }
}
