/*
 * Binds each note-book entry to a list row: a time label, the note text, and up to three
 * thumbnails loaded with Glide. The time label reads "yesterday", the clock time for today, or the
 * formatted date otherwise, with yesterday checked first. The adapter renders the list its caller
 * passes in, so the owning fragment changes rows by editing that list and calling notify. The
 * "next" child view is registered for clicks so the fragment's child-click listener can open the
 * linked question.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;

import java.text.ParseException;
import java.util.List;

public class YQLatestAdapter extends BaseQuickAdapter<NotesBookListModel, BaseViewHolder> {

    public YQLatestAdapter(@Nullable List<NotesBookListModel> data) {
        super(R.layout.item_note_book_latest, data);
    }

    private TypedValue resolveCoursePlaceImage() {
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, typedValue, true);
        return typedValue;
    }

    @Override
    protected void convert(BaseViewHolder helper, NotesBookListModel item) {
        // The date string is then parsed again by isYesterday and isToday, which can throw
        // ParseException; the catch only prints it, leaving the time label as it was.
        String itemTime = TimeUtils.getInstance().formatDate(item.getUpdateTime());
        try {
            if (TimeUtils.getInstance().isYesterday(itemTime)){
                helper.setText(R.id.tv_time, mContext.getResources().getString(R.string.yesterday));
            }else if (TimeUtils.getInstance().isToday(itemTime)){
                helper.setText(R.id.tv_time, TimeUtils.getInstance().formatHourMinute(item.getUpdateTime()));
            }else {
                helper.setText(R.id.tv_time,itemTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_content, item.getNote());
        // Rows are recycled, so all three image views are hidden first; otherwise a row could keep
        // thumbnails from an earlier item that had more URLs.
        helper.setVisible(R.id.iv_content1, false);
        helper.setVisible(R.id.iv_content2, false);
        helper.setVisible(R.id.iv_content3, false);
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            // setGone takes a visibility flag, so true shows the image row here and false in the
            // else branch removes it.
            helper.setGone(R.id.ll_img, true);
            ImageView iv1 = helper.getView(R.id.iv_content1);
            ImageView iv2 = helper.getView(R.id.iv_content2);
            ImageView iv3 = helper.getView(R.id.iv_content3);

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.bg_placeholder_notebook)
                    .error(R.drawable.bg_placeholder_notebook);
            // Only indices 0 to 2 have a view, so any URL past the third is skipped.
            for (int i = 0; i < item.getImageUrl().size(); i++) {
                String url = "";
                // URLs containing "note_book_img_" or "http" are loaded unchanged.
                if (item.getImageUrl().get(i).contains("note_book_img_") || item.getImageUrl().get(i).contains("http")) {
                    url = item.getImageUrl().get(i);
                } else {
                    // relative paths are prefixed with the API host
                    url = ApiHosts.getApiHost() + item.getImageUrl().get(i);
                }
                if (i == 0) {
                    iv1.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(url)
                            .apply(options)
                            .into(iv1);
                } else if (i == 1) {
                    iv2.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(url)
                            .apply(options)
                            .into(iv2);
                } else if (i == 2) {
                    iv3.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(url)
                            .apply(options)
                            .into(iv3);
                }
            }
        } else {
            helper.setGone(R.id.ll_img, false);
        }
        // Clicks on tv_next reach the fragment's OnItemChildClickListener with the row position.
        helper.addOnClickListener(R.id.tv_next);
    }
}
