/*
 * Supplies the rows of a list of the user's feedback entries, each showing the feedback text, a
 * reply status and a divider. The constructor resolves the two status colours from the theme once,
 * and getView reuses them while recycling row views through a holder stored in the view tag.
 */
package com.zalravia.mine.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.logicprocessor.model.user.YQFeedbackListBean;

public class YQUserFeedListAdapter extends YQListAdapter<YQFeedbackListBean> {
    /**
     * These hold theme attribute results; only resourceId is read later, to fetch the colour for
     * the status text.
     */
    private final TypedValue grayValue;
    private final TypedValue accentValue;
    private Context context25;

    class FeedViewHolder{
        TextView nameView;
        TextView statusView;
        View lineView;
    }

    public YQUserFeedListAdapter(Context context){
        super(context);
        this.context25 = context;
        grayValue = new TypedValue();
        accentValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0,grayValue,true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0,accentValue,true);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder viewHolder;
        // A holder is built only when a new row is inflated; recycled rows bring theirs back
        // through the tag, so the findViewById calls run once per row view.
        if (convertView==null){
            viewHolder = new FeedViewHolder();
            convertView = inflater.inflate(R.layout.item_user_feed_list,parent,false);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            viewHolder.statusView = convertView.findViewById(R.id.status);
            viewHolder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (FeedViewHolder)convertView.getTag();
        }
        YQFeedbackListBean data = items.get(position);
        viewHolder.nameView.setText(data.getFeedback());
        if (data.getIsReply()==1){
            viewHolder.statusView.setText(context25.getString(R.string.feed_has_reply));
        }else {
            viewHolder.statusView.setText(context25.getString(R.string.feed_has_wait_reply));
        }
        // The accent colour marks a reply not yet read: isReply 1 with isRead 0 gets the accent,
        // while a read reply or an unanswered entry gets gray.
        if (data.getIsReply()==1 && data.getIsRead()!=1){
            viewHolder.statusView.setTextColor(ContextCompat.getColor(context25,accentValue.resourceId));
        }else {
            viewHolder.statusView.setTextColor(ContextCompat.getColor(context25,grayValue.resourceId));
        }
        // The divider is hidden under the last row only; with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        viewHolder.lineView.setVisibility(position==items.size()-1?View.GONE:View.VISIBLE);
        return convertView;
    }
}
