/*
 * Binds a list of comment entities to list rows, each showing an update time and the trimmed
 * comment text. The update time is parsed from ISO 8601 and formatted to the minute by TimeUtils.
 * A divider is drawn under every row except the last. Each row's views are looked up once and
 * cached in a holder stored as the row's tag, so recycled rows skip the lookups. getItem and
 * getCount treat a null list as empty.
 */
package com.zalravia.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.helpdesk.domain.CommentEntity;
import com.hyphenate.helpdesk.util.ISO8601DateFormat;
import com.zalravia.R;
import com.zalravia.base.utils.TimeUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private List<CommentEntity> comments;
    /**
     * One parser is shared by every row this adapter binds.
     */
    private ISO8601DateFormat dateFormat = new ISO8601DateFormat();
    private Context context;

    /**
     * Keeps the three views of one inflated row so a recycled row can be bound without searching
     * its hierarchy again.
     */
    class CommentViewHolder {
        TextView dateView;
        TextView contentView;
        View lineView;
    }

    public CommentAdapter(List<CommentEntity> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public CommentEntity getItem(int position) {
        // A null list yields null rather than throwing.
        return this.comments == null ? null : this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing.
        return this.comments == null ? 0 : this.comments.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        CommentViewHolder commentViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.em_row_item_comment, null);
            commentViewHolder = new CommentViewHolder();
            commentViewHolder.dateView = convertView.findViewById(R.id.tv_date);
            commentViewHolder.contentView = convertView.findViewById(R.id.comment);
            commentViewHolder.lineView = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(commentViewHolder);
        } else {
            // A recycled row always carries the holder set in the branch above.
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled row keeps whatever state it had; with
        // three comments, position 2 hides the line while positions 0 and 1 show it.
        if (position == comments.size() - 1) {
            commentViewHolder.lineView.setVisibility(View.GONE);
        } else {
            commentViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        // Any parse error or null field is caught. The date and content views are cleared first,
        // so a field that cannot be shown stays empty.
        commentViewHolder.dateView.setText("");
        commentViewHolder.contentView.setText("");
        try {
            CommentEntity commentEntity = getItem(position);
            // Date and content share one try block, so a failed date parse also skips the content
            // line and leaves it empty.
            commentViewHolder.dateView.setText(TimeUtils.getInstance().formatEnglishDateMinute(dateFormat.parse(commentEntity.getUpdated_at())));
            commentViewHolder.contentView.setText(commentEntity.getContent().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
