/*
 * Backs a list widget of course protocol tabs, with one text view per entry, a selected state and
 * an optional trailing arrow. setItems replaces the whole list and notifies the widget. getView
 * reuses rows through a holder stored as the view's tag and reads each item as course protocol
 * data.
 */
package com.zalravia.coursedetails.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQCourseProtocolData;

import java.util.ArrayList;
import java.util.List;

public class YQBaseCourseProtocolAdapter<T> extends BaseAdapter {

    private final List<T> items;
    private final Context context;
    /**
     * One TypedValue shared by every theme lookup in getView; each resolve overwrites it before
     * its resourceId is read.
     */
    private final TypedValue typedValue;

    public YQBaseCourseProtocolAdapter(Context context){
        this.context = context;
        items = new ArrayList<T>();
        typedValue = new TypedValue();
    }

    private void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears before adding so the list holds only the new items, and addItems sends the single
     * change notification.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        addItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProtocolViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ProtocolViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_base_course_protocol, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProtocolViewHolder) convertView.getTag();
        }

        // Whatever T is, each item must be course protocol data, or this cast fails.
        YQCourseProtocolData data = (YQCourseProtocolData) items.get(position);
        String temp = data.getName();
        String name = temp;
        // Names longer than six characters are cut to their first six; a non-empty tab name
        // replaces the name entirely.
        if (data.getName().length() > 6) {
            name = data.getName().substring(0, 6);
        }
        viewHolder.nameView.setText(TextUtils.isEmpty(data.getTabName()) ? name : data.getTabName());
        TextPaint tp = viewHolder.nameView.getPaint();
        // Selected rows get bold text and a check mark on the left. Other rows lose the bold and
        // all compound drawables, which matters because rows are reused.
        if (data.isSelected() == true) {
            viewHolder.nameView.setSelected(true);
            tp.setFakeBoldText(true);
            context.getTheme().resolveAttribute(R.attr.course_icon_check_mark, typedValue, true);
            Drawable nav_up = context.getResources().getDrawable(typedValue.resourceId);
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
        } else {
            viewHolder.nameView.setSelected(false);
            tp.setFakeBoldText(false);
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The last item gets an arrow on the right when its tab name equals the more string. This
        // call sets all four drawables, so it removes any check mark set above.
        if (position == items.size() - 1 && context.getResources().getString(R.string.more).equals(data.getTabName())) {
            context.getTheme().resolveAttribute(R.attr.common_icon_next_defaul_green, typedValue, true);
            Drawable nav_up = context.getResources().getDrawable(typedValue.resourceId);
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
        }
        return convertView;
    }

    static class ProtocolViewHolder {
        TextView nameView;
    }
}
