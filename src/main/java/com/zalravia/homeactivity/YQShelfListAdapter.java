/*
 * Lists course shelf entries: each row shows name, price, description, a colored buy count and up
 * to three teacher slots with a name and a photo. Rows are recycled through a view holder stored
 * in the view tag, so each bind resets the teacher slots first and then fills them in order from
 * the entry's teacher list. Night mode is read once, when the adapter is created, and picks the
 * color passed to the photo loader.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.shelf.YQShelf;

public class YQShelfListAdapter extends YQQListAdapter<YQShelf> {

    /**
     * Read at construction, so a later theme switch is not seen by this adapter instance.
     */
    private boolean nightMode = AppState.getInstance().isNightMode();

    /**
     * Holds the row's views so recycled rows skip findViewById. Teacher slots 1 to 3 match teacher
     * list positions 0 to 2.
     */
    public class ShelfViewHolder {
        TextView buyCountText;
        TextView courseNameText;
        TextView descText;
        TextView priceText;
        ImageView teacherImage1;
        ImageView teacherImage2;
        ImageView teacherImage3;
        TextView teacherName1;
        TextView teacherName2;
        TextView teacherName3;
        View teacherLayout1;
        View teacherLayout2;
        View teacherLayout3;
    }

    public YQShelfListAdapter(Context context) {
        super(context);
    }

    /**
     * Shows one teacher slot and fills it: the name as text, and the photo loaded as a rounded
     * image. The load gets a placeholder, a 1 dp size value and a color that depends on night
     * mode.
     */
    private void bindTeacher(YQTeacherInfo teacherInfo, View holderTeacher, TextView teacherName, ImageView teacherImage) {
        holderTeacher.setVisibility(View.VISIBLE);
        teacherName.setText(teacherInfo.getName());
        ImageUtils.loadRoundedImage(teacherImage, R.drawable.bg_head_shelf, teacherInfo.getPhotoUrl(), ResourceHelper.getInstance().dpToPxApply(1.0f), nightMode ? ContextCompat.getColor(context, R.color.color_1b1b1b) : ContextCompat.getColor(context, R.color.color_f3f3f3));
    }

    @Override
    @SuppressLint({"StringFormatMatches"})
    public View getView(int position, View view, ViewGroup parent) {
        ShelfViewHolder holder;
        if (view == null) {
            holder = new ShelfViewHolder();
            view = this.inflater.inflate(R.layout.item_shelf_list, parent, false);
            holder.courseNameText = view.findViewById(R.id.course_name);
            holder.descText = view.findViewById(R.id.shilf_desc);
            holder.buyCountText = view.findViewById(R.id.shilf_buy_count);
            holder.priceText = view.findViewById(R.id.shilf_price);
            holder.teacherLayout1 = view.findViewById(R.id.teacher_layout1);
            holder.teacherLayout2 = view.findViewById(R.id.teacher_layout2);
            holder.teacherLayout3 = view.findViewById(R.id.teacher_layout3);
            holder.teacherName1 = view.findViewById(R.id.teacher_name1);
            holder.teacherName2 = view.findViewById(R.id.teacher_name2);
            holder.teacherName3 = view.findViewById(R.id.teacher_name3);
            holder.teacherImage1 = view.findViewById(R.id.teacher_image1);
            holder.teacherImage2 = view.findViewById(R.id.teacher_image2);
            holder.teacherImage3 = view.findViewById(R.id.teacher_image3);
            view.setTag(holder);
        } else {
            holder = (ShelfViewHolder) view.getTag();
        }
        // The view may have shown another entry, so the slots are reset on every bind. Slot 1 goes
        // invisible and keeps its space, while slots 2 and 3 leave the layout. bindTeacher shows
        // only the slots that get a teacher.
        holder.teacherLayout1.setVisibility(View.INVISIBLE);
        holder.teacherLayout2.setVisibility(View.GONE);
        holder.teacherLayout3.setVisibility(View.GONE);
        YQShelf shelf = (YQShelf) items.get(position);
        // Name, price and description are set when the value is non-empty and cleared otherwise.
        if (!TextUtils.isEmpty(shelf.getName())) {
            holder.courseNameText.setText(shelf.getName());
        } else {
            holder.courseNameText.setText("");
        }
        if (!TextUtils.isEmpty(shelf.getPrice())) {
            holder.priceText.setText(shelf.getPrice());
        } else {
            holder.priceText.setText("");
        }
        if (!TextUtils.isEmpty(shelf.getMessage())) {
            holder.descText.setText(shelf.getMessage());
        } else {
            holder.descText.setText("");
        }
        // The buy count is put into the format string, then passed with start 0 and a theme color
        // attribute to the span helper.
        holder.buyCountText.setText(ResourceHelper.getInstance().spanColored(context, context.getResources().getString(R.string.shilf_buy_count, new Object[]{Integer.valueOf(shelf.getBuyCount())}), 0, R.attr.color_666666_7c7c7c));
        // With no teachers, all three reset slots stay hidden.
        if (shelf.getTeachers().size() == 0) {
            return view;
        }
        // Teacher i goes into slot i+1. A list of two fills slots 1 and 2 and leaves slot 3 gone.
        // At a fourth teacher the method returns, so at most three are shown.
        for (int i = 0; i < shelf.getTeachers().size(); i++) {
            if (i == 0) {
                bindTeacher((YQTeacherInfo) shelf.getTeachers().get(i), holder.teacherLayout1, holder.teacherName1, holder.teacherImage1);
            } else if (i == 1) {
                bindTeacher((YQTeacherInfo) shelf.getTeachers().get(i), holder.teacherLayout2, holder.teacherName2, holder.teacherImage2);
            } else if (i == 2) {
                bindTeacher((YQTeacherInfo) shelf.getTeachers().get(i), holder.teacherLayout3, holder.teacherName3, holder.teacherImage3);
            } else {
                return view;
            }
        }
        return view;
    }
}
