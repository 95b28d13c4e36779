/*
 * Lists user notice messages: each row has an unread indicator, the message text and a relative
 * send time. Rows are recycled through a view holder kept in the view's tag, so each bind sets
 * again the visibility, text and drawables it may have changed before. The context must be a
 * YQNoticeActivity: time formatting reads its test-environment flag, and theming casts it to an
 * Activity.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.message.YQUserMessagesModel;

public class YQNoticeListAdapter extends YQListAdapter<YQUserMessagesModel.Message> {

    private Context context;

    public YQNoticeListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * sendTime is in seconds, since it is compared with the current time divided by 1000. Counts
     * use integer division, with 86400 seconds per day and 2592000 per 30-day month. For example,
     * a message 200000 seconds old gives 2 days ago. A send time in the future gives a negative
     * difference and falls into the first branch.
     */
    private String formatTime(long sendTime) {
        long different = (System.currentTimeMillis() / 1000) - sendTime;
        // The test environment adds a months range up to 31104000 seconds (360 days) and a last
        // string beyond that. Otherwise anything 30 days or older shows a single month-ago string.
        if (((YQNoticeActivity) context).isTestEnv) {
            if (different < 86400) {
                return context.getString(R.string.just_now);
            } else if (different < 2592000) {
                return context.getString(R.string.days_ago, different / 86400);
            } else if (different < 31104000) {
                return context.getString(R.string.months_ago, different / 2592000);
            } else {
                return context.getString(R.string.long_long_ago);
            }
        } else {
            if (different < 86400) {
                return context.getString(R.string.today_time);
            } else if (different < 2592000) {
                return context.getString(R.string.days_ago, different / 86400);
            } else {
                return context.getString(R.string.a_month_ago);
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent) {
        NoticeViewHolder holder;
        if (view == null) {
            holder = new NoticeViewHolder();
            view = this.inflater.inflate(R.layout.item_message_notice_list, parent, false);
            holder.indicateIcon = view.findViewById(R.id.indicate_icon);
            holder.contentText = view.findViewById(R.id.notice_content);
            holder.timeText = view.findViewById(R.id.notice_time);
            AttrResolver instance = AttrResolver.getInstance();
            instance.setTextColorOfChildByAttr((Activity) this.context, view, R.id.notice_time, R.attr.color_06c1ae_a0a0a0_44b6fe_a0a0a0);
            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }
        YQUserMessagesModel.Message message = getItem(position);
        holder.indicateIcon.setTag(position);
        // Read messages hide the indicator. Unread ones show it with a drawable resolved from the
        // theme; both branches set visibility because the row may be recycled.
        if (message.isRead() && ((Integer) holder.indicateIcon.getTag()).intValue() == position) {
            holder.indicateIcon.setVisibility(View.GONE);
        } else {
            holder.indicateIcon.setVisibility(View.VISIBLE);
            TypedValue value = new TypedValue();
            this.context.getTheme().resolveAttribute(R.attr.com_fra_recommend_indicate_drawable, value, true);
            holder.indicateIcon.setImageResource(value.resourceId);
        }
        // Message id 177777777 gets a customer-service prefix. The first three characters are
        // scaled by 1.3 and colored from the theme, and an icon is set as a compound drawable.
        if (message.getId() == 177777777) {
            TypedValue value = new TypedValue();
            this.context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, value, true);
            CharSequence spanString = StringUtils.getInstance().sizeColorSpan(this.context, this.context.getString(R.string.customer_service_new) + ": " + (message.isLocalJPush() ? message.getContent() : message.getTitle()), 0, 3, 1.3f, value);
            holder.contentText.setText(spanString);
            holder.contentText.setCompoundDrawablePadding(12);
            AttrResolver.getInstance().setDrawableOfTextViewByAttr((Activity) this.context, holder.contentText, R.attr.im_notice_img);
        } else {
            // Local push messages show their content and others their title, the same choice as in
            // the special row.
            holder.contentText.setText(message.isLocalJPush() ? message.getContent() : message.getTitle());
            // Removes the icon a recycled row may still carry from the special message.
            AttrResolver.getInstance().clearCompoundDrawables(holder.contentText);
        }
        holder.timeText.setText(formatTime(message.getSendTime()));
        return view;
    }

    class NoticeViewHolder {
        ImageView indicateIcon;
        TextView contentText;
        TextView timeText;
    }
}
