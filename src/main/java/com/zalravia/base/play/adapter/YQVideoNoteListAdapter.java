/*
 * List adapter for notes with two layouts chosen by isVideoMode. In video mode each item is a
 * DownloadRecord whose title is shown; otherwise each item is a YQCourseNote shown on a timeline
 * with a time label, a point and connecting lines. The first up to four characters of the text get
 * a theme color through AppConfig.spanRange, and setHighlightPosition marks one note row with
 * highlight colors and backgrounds. Set the mode before views are created, since a recycled view
 * keeps the layout and holder fields from the mode active when it was inflated.
 */
package com.zalravia.base.play.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.logicprocessor.model.course.YQCourseNote;

/**
 * 笔记页笔记适配器
 */
public class YQVideoNoteListAdapter extends YQListAdapter {
    /**
     * Decides both which layout is inflated and which class getItem's result is cast to.
     */
    protected boolean isVideoMode;
    protected Context context5;
    /**
     * -1 means no row is highlighted; the check below treats any negative value the same way.
     */
    private int highlightPosition = -1;

    public YQVideoNoteListAdapter(Context context) {
        super(context);
        this.context5 = context;
    }

    /**
     * The name color attribute differs between video and record mode.
     */
    private TypedValue resolveNameColorValue(Context context) {
        if (isVideoMode) {
            return AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe);
        }
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_4bcbbe_a0a0a0_44b6fe_a0a0a0);
    }

    private TypedValue resolveRecordBgValue() {
        return AttrResolver.getInstance().resolveThemeValue(context5, R.attr.fra_bg_note_item_record);
    }

    private TypedValue resolveLittlePointValue() {
        return AttrResolver.getInstance().resolveThemeValue(context5, R.attr.com_bg_note_item_little_point);
    }

    private TypedValue resolveHighlightColorValue() {
        return AttrResolver.getInstance().resolveThemeValue(context5, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Any exception while binding, such as an item of the wrong class for the current mode, is
        // printed and v is returned as it stands.
        try {
            NoteViewHolder viewHolder;
            if (v == null) {
                viewHolder = new NoteViewHolder();
                if (isVideoMode) {
                    v = inflater.inflate(R.layout.item_video_note_list, parent, false);
                } else {
                    v = inflater.inflate(R.layout.item_video_note_record_list, parent, false);
                }
                viewHolder.nickView = v.findViewById(R.id.nick_name);
                // Timeline views exist only in the record layout, so these holder fields stay null
                // in video mode.
                if (!isVideoMode) {
                    viewHolder.lineView = v.findViewById(R.id.note_item_line);
                    viewHolder.lineTopView = v.findViewById(R.id.note_item_line_top);
                    viewHolder.timeView = v.findViewById(R.id.note_item_time);
                    viewHolder.littlePointView = v.findViewById(R.id.little_circle_point);
                }
                v.setTag(viewHolder);
            } else {
                viewHolder = (NoteViewHolder) v.getTag();
            }
            if (isVideoMode) {
                DownloadRecord record = (DownloadRecord) getItem(position);
                // The color span covers characters 0 to min(4, length): a 10-character title
                // colors its first 4, a 2-character title colors both.
                viewHolder.nickView.setText(
                        AppConfig.getInstance().spanRange(context5, record.getTitle(), 0, Math.min(4, record.getTitle().length()), resolveNameColorValue(context5).resourceId));
            } else {
                YQCourseNote note = (YQCourseNote) getItem(position);
                viewHolder.nickView.setText(
                        AppConfig.getInstance().spanRange(context5, note.getMsg(), 0, Math.min(4, note.getMsg().length()), resolveNameColorValue(context5).resourceId));
                if (!isVideoMode) {
                    // Both branches set the time color, point background and text background, so a
                    // recycled row drops any earlier highlight.
                    if (highlightPosition >= 0 && highlightPosition == position) {
                        viewHolder.timeView.setTextColor(ContextCompat.getColor(context5, resolveHighlightColorValue().resourceId));
                        viewHolder.littlePointView.setBackground(ContextCompat.getDrawable(context5, resolveLittlePointValue().resourceId));
                        viewHolder.nickView.setBackground(ContextCompat.getDrawable(context5, resolveRecordBgValue().resourceId));
                    } else {
                        TypedValue textColor = AttrResolver.getInstance().resolveThemeValue(context5, R.attr.color_d7d7d7_7c7c7c);
                        viewHolder.timeView.setTextColor(ContextCompat.getColor(context5, textColor.resourceId));
                        TypedValue littleCircleColor = AttrResolver.getInstance().resolveThemeValue(context5, R.attr.com_bg_note_item_little_point);
                        viewHolder.littlePointView.setBackground(ContextCompat.getDrawable(context5, littleCircleColor.resourceId));
                        // Color 0 is fully transparent, clearing the highlight background.
                        viewHolder.nickView.setBackgroundColor(0);
                    }
                    // The first note hides its top connector so the timeline starts at its point.
                    if (position == 0) {
                        viewHolder.lineTopView.setVisibility(View.GONE);
                    } else {
                        viewHolder.lineTopView.setVisibility(View.VISIBLE);
                    }
                    // The note time is shown as minutes and seconds separated by a colon via
                    // StringUtils.
                    viewHolder.timeView.setText(StringUtils.getInstance().formatMinSecColon(note.getTime()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    protected void reset() {

    }

    class NoteViewHolder {
        TextView nickView;
        View littlePointView;
        View lineView;
        View lineTopView;
        TextView timeView;
    }

    /**
     * Takes effect as rows are rebuilt; pass -1 to clear the highlight.
     */
    public void setHighlightPosition(int position) {
        this.highlightPosition = position;
    }

    public void setVideoMode(boolean isVideoMode) {
        this.isVideoMode = isVideoMode;
    }
}
