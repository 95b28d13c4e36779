/*
 * Turns a list of homework comments into plain TextView rows, each showing the formatted time, two
 * spaces and the comment text. The row at selectedPosition is orange and the rest are dark grey.
 * setComments swaps the list and refreshes. setSelectedPosition only stores the index, so the
 * highlight moves on the next getView pass.
 */
package com.zalravia.lessonlist.homework.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalravia.logicprocessor.model.course.homework.YQHomeworkComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's comments on a homework video, one row each: its time in the video and its text. The
 * row that playback has reached (setSelectedPosition) is highlighted.
 */
public class YQCommentListAdapter extends BaseAdapter {

    private final Context context;
    private List<YQHomeworkComment> comments = new ArrayList<>();
    /**
     * -1 matches no position, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public YQCommentListAdapter(Context context) {
        this.context = context;
    }

    public void setComments(List<YQHomeworkComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new bare TextView is
        // made, since rows have no inflated layout.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        YQHomeworkComment comment = comments.get(position);
        // Comment times are whole seconds.
        row.setText(YQMediaPlayerController.formatTime(comment.getTime() * 1000L) + "  " + comment.getComment());
        row.setTextColor(position == selectedPosition ? Color.parseColor("#FF6A00") : Color.parseColor("#333333"));
        return row;
    }
}
