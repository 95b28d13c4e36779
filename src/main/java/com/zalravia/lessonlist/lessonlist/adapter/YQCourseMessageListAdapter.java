/*
 * Feeds a ListView with course messages. It reuses rows through a tag-stored holder and shows an
 * unread dot, a logistics icon, a yyyy.MM.dd date and the message text. A "see details" link
 * appears only when the message has a jump URL. Tapping that link hands the message to the hosting
 * notice activity's openMessage.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.lessonlist.lessonlist.view.YQCourseNoticeActivity;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;

public class YQCourseMessageListAdapter extends YQListAdapter<YQCourseMessageModel.Messages> {
    public YQCourseMessageListAdapter(
            Context context) {
        super(context);
    }

    /**
     * One listener is shared by every row, and it reads the message from the tag set in getView.
     * The context is cast to YQCourseNoticeActivity, so the adapter must be created with that
     * activity as its context.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((YQCourseNoticeActivity) context).openMessage((YQCourseMessageModel.Messages) view.getTag());
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder;
        // A freshly inflated row gets its holder stored as the view tag. Recycled rows read the
        // holder back and skip the findViewById calls.
        if (convertView == null) {
            viewHolder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_course_message_list, parent, false);
            viewHolder.redNoticeView = convertView.findViewById(R.id.red_notice);
            viewHolder.timeText = convertView.findViewById(R.id.time);
            viewHolder.contentText = convertView.findViewById(R.id.message);
            viewHolder.detailsText = convertView.findViewById(R.id.see_details);
            viewHolder.logisticsIcon = convertView.findViewById(R.id.image_logistics);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }

        final YQCourseMessageModel.Messages message = getItem(position);
        if (message.isRead()) {
            // INVISIBLE, unlike GONE, keeps the dot's space so read and unread rows stay aligned.
            viewHolder.redNoticeView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.redNoticeView.setVisibility(View.VISIBLE);
        }

        if (message.isLogistics()) {
            viewHolder.logisticsIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.logisticsIcon.setVisibility(View.GONE);
        }

        // Rows without a jump URL hide the link. A recycled row may still carry an earlier
        // listener and tag, but a hidden view can't be tapped.
        if (TextUtils.isEmpty(message.getJumpUrl())) {
            viewHolder.detailsText.setVisibility(View.GONE);
        } else {
            viewHolder.detailsText.setVisibility(View.VISIBLE);
            viewHolder.detailsText.setTag(message);
            viewHolder.detailsText.setOnClickListener(itemClickListener);
        }
        viewHolder.timeText.setText(TimeUtils.getInstance().formatTime(message.getCreateTime(),
                "yyyy.MM.dd"));
        if (message.isLogistics()) {
            // leading spaces leave room for the logistics icon
            viewHolder.contentText.setText("          " + message.getContent());
        } else {
            viewHolder.contentText.setText(message.getContent());
        }
        return convertView;
    }

    class MessageViewHolder {
        View redNoticeView;
        TextView timeText;
        TextView contentText;
        TextView detailsText;
        ImageView logisticsIcon;
    }
}
