/*
 * Binds help desk tickets to rows of an EasyRecyclerView list. Each row's holder parses the
 * ticket's creation time from ISO 8601 and formats it to the minute. The title is the content text
 * before a reply marker, and a divider is shown under every row but the last. Holders are created
 * per row through OnCreateViewHolder.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hyphenate.helpdesk.domain.TicketEntity;
import com.hyphenate.helpdesk.util.ISO8601DateFormat;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.TimeUtils;

import java.text.ParseException;
import java.util.TimeZone;

public class YQTicketListAdapter extends RecyclerArrayAdapter<TicketEntity> {

    private Context context;

    public YQTicketListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TicketViewHolder(parent);
    }

    class TicketViewHolder extends BaseViewHolder<TicketEntity> {

        /**
         * Each holder has its own formatter, set to the device's default time zone in the
         * constructor.
         */
        private ISO8601DateFormat dateFormat = new ISO8601DateFormat();
        private TextView titleView;
        private TextView dateView;
        private TextView contentView;
        private View lineView;

        TicketViewHolder(ViewGroup parent) {
            super(parent, R.layout.em_row_ticket);
            titleView = $(R.id.tv_name);
            dateView = $(R.id.tv_date);
            contentView = $(R.id.tv_content);
            lineView = $(R.id.view_line);
            dateFormat.setTimeZone(TimeZone.getDefault());
        }

        @Override
        public void setData(TicketEntity data) {
            super.setData(data);

            if (data != null) {
                try {
                    // If parsing fails, the date view is cleared.
                    dateView.setText(TimeUtils.getInstance().formatEnglishDateMinute(dateFormat.parse(data.getCreated_at())));
                } catch (ParseException e) {
                    e.printStackTrace();
                    dateView.setText("");
                }
                String info = data.getContent();
                String[] content;
                // The title is the part before the reply marker of either platform
                if (info.contains(context.getString(R.string.reply_android))) {
                    // String.split treats the marker as a regular expression. For "Title" + marker
                    // + "body" it yields ["Title", "body"]. When the marker is absent the whole
                    // content comes back as element 0, so it all becomes the title.
                    content = info.split(context.getString(R.string.reply_android));
                } else {
                    content = info.split(context.getString(R.string.reply_ios));
                }

                if (content[0] != null) {
                    titleView.setText(content[0].trim());
                }

                // The content view gets the themed accent color from the attribute.
                contentView.setTextColor(ContextCompat.getColor(context,AttrResolver.getInstance().resolveThemeValue(getContext(),R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0).resourceId));

                // With five tickets, only the holder at position 4 hides its divider; the else
                // branch restores it on recycled rows.
                if (getPosition() == YQTicketListAdapter.this.getCount() - 1) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }

            }
        }

    }
}
