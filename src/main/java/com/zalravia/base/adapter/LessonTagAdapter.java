/*
 * Shows lesson evaluation tags, each drawn as checked or unchecked. The constructor resolves four
 * theme attributes once, picking the full-screen variants when asked: a background and a text
 * color for each state. getView chooses between each pair by the tag's check flag. The contents
 * are replaced as a whole through setItems, which notifies the view. Every item must be a
 * YQLessonTag, since getView casts to that type.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.user.YQLessonTag;

import java.util.ArrayList;
import java.util.List;

public class LessonTagAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    /**
     * These hold theme-resolved resource ids, later passed to ContextCompat to load the drawable
     * or color.
     */
    private final TypedValue selectedBackground;
    private final TypedValue defaultBackground;

    private final TypedValue selectedTextColor;
    private final TypedValue defaultTextColor;
    boolean fullScreen;

    public LessonTagAdapter(Context context, boolean isFullScreen) {
        this.context = context;
        items = new ArrayList<>();

        this.fullScreen=isFullScreen;
        selectedBackground=new TypedValue();
        // With resolveRefs true, resourceId points at the final resource, not at a further
        // attribute.
        context.getTheme().resolveAttribute(isFullScreen?R.attr.video_tag_select_full : R.attr.video_tag_select,selectedBackground,true);

        defaultBackground=new TypedValue();
        context.getTheme().resolveAttribute(isFullScreen?R.attr.video_tag_default_full:R.attr.video_tag_default,defaultBackground,true);

        selectedTextColor=new TypedValue();
        context.getTheme().resolveAttribute(isFullScreen?R.attr.color_27c2b2_27c2b2_38b0fb_38b0fb:R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0,selectedTextColor,true);

        defaultTextColor=new TypedValue();
        context.getTheme().resolveAttribute(isFullScreen?R.attr.color_ffffff_ffffff:R.attr.color_222222_e0e0e0, defaultTextColor,true);
    }

    /**
     * Appends and notifies; only setItems calls it, right after clearing.
     */
    private void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clearing first means the adapter then holds exactly the given list's elements.
     */
    public void setItems(List<T> datas) {
        items.clear();
        addItems(datas);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from the layout, with no parent.
        View view = LayoutInflater.from(context).inflate(R.layout.tag_lesson_evaluation_item, null);
        TextView textView = view.findViewById(R.id.tv_tag);
        YQLessonTag tag = (YQLessonTag) items.get(position);
        textView.setText(tag.getTag());
        // isCheck picks the selected or default drawable here and the matching color on the next
        // line.
        textView.setBackground(ContextCompat.getDrawable(context,tag.isCheck()?selectedBackground.resourceId:defaultBackground.resourceId));
        textView.setTextColor(ContextCompat.getColor(context,tag.isCheck()?selectedTextColor.resourceId:defaultTextColor.resourceId));
        return view;
    }
}
