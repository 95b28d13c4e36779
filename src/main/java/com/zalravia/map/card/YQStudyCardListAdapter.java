/*
 * Binds card materials to list rows that show a two-digit number and the subject title, with a
 * fire icon after the title for hot materials when the hot-tag setting is on. Rows are recycled
 * through a ViewHolder kept in each view's tag, so the child views are looked up only when a row
 * is inflated.
 */
package com.zalravia.map.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.logicprocessor.model.mission.YQMaterial;

/**
 * @Description: 学卡适配
 */
public class YQStudyCardListAdapter extends YQQListAdapter<YQMaterial> {
    /**
     * Read once when the adapter is built; a later change to the setting does not affect this
     * adapter.
     */
    private boolean hotTagEnabled = StudyDataManager.getInstance().isLearnCardHotTest();

    public YQStudyCardListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_study_card_list, parent, false);
            holder.textNumber = convertView.findViewById(R.id.tv_number);
            holder.textTitle = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YQMaterial material = items.get(position);
        // Numbers are 1-based and zero-padded below 10: position 0 shows 01, position 8 shows 09,
        // and position 9 shows 10.
        if (position < 9) {
            holder.textNumber.setText("0" + (position + 1));
        } else {
            holder.textNumber.setText(String.valueOf(position + 1));
        }

        if (hotTagEnabled && material.isHot()) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_fire_learningcard);
            if (drawable != null) {
                // Bounds are set from the drawable's own size so the span has a width and height
                // to lay out.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                DrawableSpan drawableSpan = new DrawableSpan(drawable);

                // Two spaces are appended and the span covers only the last one, so the icon
                // replaces it and one space stays before it; for "Math" the span covers index 5 to
                // 6.
                String string = material.getSubject() + "  ";
                SpannableString spannableString = new SpannableString(string);
                int length = string.length();
                spannableString.setSpan(drawableSpan, length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.textTitle.setText(spannableString);
            }
        } else {
            holder.textTitle.setText(material.getSubject());
        }

        return convertView;
    }

    static class ViewHolder {
        TextView textNumber;
        TextView textTitle;
    }
}
