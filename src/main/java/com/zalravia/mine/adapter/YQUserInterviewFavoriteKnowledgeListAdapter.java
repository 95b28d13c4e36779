/*
 * Renders a flattened tree of favourite interview knowledge entries, where each item's level type
 * picks one of three row layouts. getView inflates a layout and attaches a matching holder only
 * for new rows, then hands the item to the bind method for its level; types other than 1 and 2 all
 * fall to the level-3 layout. The two TypedValue fields are scratch buffers shared by every bind
 * call, so each bind resolves the attribute it needs before reading resourceId. collapse clears
 * the expanded flag on a subtree and drops it from the list.
 */
package com.zalravia.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.user.YQUserInterviewFavorite;

import java.util.List;

public class YQUserInterviewFavoriteKnowledgeListAdapter extends YQQListAdapter<YQUserInterviewFavorite>{

    /**
     * This buffer is reused for every row; its content is only valid right after a
     * resolveAttribute call in the same bind.
     */
    private TypedValue bgValue = new TypedValue();
    private TypedValue textColorValue = new TypedValue();

    /**
     * ListView needs every value returned by getItemViewType to be at least 0 and below this
     * count, so level types must stay in 0 to 7.
     */
    private static final int viewTypeCount = 8;

    /**
     * Looks up the level-1 row's children once and stores them as the view's tag, which getView
     * then reads back and casts.
     */
    private void initLevel1Holder(View convertView) {
        Level1ViewHolder holder = new Level1ViewHolder();
        holder.nameView = convertView.findViewById(R.id.name);
        holder.imageView = convertView.findViewById(R.id.image_view);
        holder.countView = convertView.findViewById(R.id.count);
        holder.underLineView =convertView.findViewById(R.id.under_line);
        holder.layoutImageView = convertView.findViewById(R.id.layout_image);
        holder.topTextView = convertView.findViewById(R.id.top_text);
        convertView.setTag(holder);
    }

    private void initLevel2Holder(View convertView) {
        Level2ViewHolder holder = new Level2ViewHolder();
        holder.nameView = convertView.findViewById(R.id.name);
        holder.imageView = convertView.findViewById(R.id.image_view);
        holder.countView = convertView.findViewById(R.id.count);
        holder.underLineView = convertView.findViewById(R.id.under_line);
        holder.upperLineView = convertView.findViewById(R.id.upper_line);
        holder.layoutImageView = convertView.findViewById(R.id.layout_image);
        convertView.setTag(holder);
    }

    private void initLevel3Holder(View convertView) {
        Level3ViewHolder holder = new Level3ViewHolder();
        holder.nameView = convertView.findViewById(R.id.name);
        holder.imageView = convertView.findViewById(R.id.image_view);
        holder.countView = convertView.findViewById(R.id.count);
        holder.underLineView = convertView.findViewById(R.id.under_line);
        holder.upperLineView = convertView.findViewById(R.id.upper_line);
        holder.audioView = convertView.findViewById(R.id.audio);
        holder.layoutImageView = convertView.findViewById(R.id.layout_image);
        convertView.setTag(holder);
    }


    /**
     * Fills a top-level row: the count line, the expanded or default icon and row background, and
     * a header shown only when the item is flagged first.
     */
    private void bindLevel1 (View view,YQUserInterviewFavorite bean, Level1ViewHolder holder){
        holder.underLineView.setVisibility(View.GONE);
        holder.nameView.setText(bean.getName());
        holder.topTextView.setVisibility(View.GONE);
        // Items flagged isCertificateAndType show the count with the all_object_homework string,
        // others with text_book_count; the count is inserted as a string.
        if(bean.getMap().isCertificateAndType()){
            holder.countView.setText(context.getString(R.string.all_object_homework,String.valueOf(bean.getCount())));
        }else{
            holder.countView.setText(context.getString(R.string.text_book_count,String.valueOf(bean.getCount())));
        }
        if (bean.isHasExpand()){
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_selected,bgValue,true);
            context.getTheme().resolveAttribute(R.attr.color_e8faf8_242424_ebf9ff_242424,textColorValue,true);
        }else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level1_default,bgValue,true);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b,textColorValue,true);
        }
        // The row background is read from textColorValue here, before the header branch below
        // reuses the same buffer for another colour; swapping these steps would give the row the
        // header colour.
        holder.imageView.setBackgroundResource(bgValue.resourceId);
        view.setBackgroundColor(ContextCompat.getColor(context,textColorValue.resourceId));

        // The header text depends on isCertificate, not on isCertificateAndType.
        if (bean.isFirst()) {
            holder.topTextView.setVisibility(View.VISIBLE);
            if (bean.getMap().isCertificate()) {
                holder.topTextView.setText(R.string.structured_q_and_a);
            } else {
                holder.topTextView.setText(R.string.Teaching_form);
            }

            context.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, textColorValue,  true);
            holder.topTextView.setBackgroundColor(ContextCompat.getColor(context,textColorValue.resourceId));
        }else{
            holder.topTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills a second-level row; the under line and icon both follow the expanded flag, while the
     * upper line is always hidden.
     */
    private void bindLevel2 (YQUserInterviewFavorite bean, Level2ViewHolder holder){
        holder.nameView.setText(bean.getName());
        holder.underLineView.setVisibility(View.GONE);
        holder.upperLineView.setVisibility(View.GONE);
        if(bean.getMap().isCertificateAndType()){
            holder.countView.setText(context.getString(R.string.all_object_homework,String.valueOf(bean.getCount())));
        }else{
            holder.countView.setText(context.getString(R.string.text_book_count,String.valueOf(bean.getCount())));
        }
        if (bean.isHasExpand()){
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_selected,bgValue,true);
        }else {
            context.getTheme().resolveAttribute(R.attr.fra_error_set_level2_default,bgValue,true);
        }

        // This overrides the GONE set above: expanded rows show the under line.
        if (bean.isHasExpand()) {
            holder.underLineView.setVisibility(View.VISIBLE);
        }else{
            holder.underLineView.setVisibility(View.GONE);
        }
        holder.imageView.setBackgroundResource(bgValue.resourceId);


    }

    /**
     * Fills a leaf row: the upper line is always shown and the under line only when the item is
     * not the last, so a run of leaves is joined by lines that stop at its final entry.
     */
    private void bindLevel3 (YQUserInterviewFavorite bean,Level3ViewHolder holder) {
        holder.nameView.setText(bean.getName());
        if(bean.getMap().isCertificateAndType()){
            holder.countView.setText(context.getString(R.string.all_object_homework,String.valueOf(bean.getCount())));
        }else{
            // Leaves outside the certificate-and-type case show no count; the text is cleared so a
            // recycled row does not keep an old one.
            holder.countView.setText("");
        }
        holder.upperLineView.setVisibility(View.VISIBLE);
        if (bean.isLast()) {
            holder.underLineView.setVisibility(View.GONE);
        } else {
            holder.underLineView.setVisibility(View.VISIBLE);
        }
        // Show the audio icon only when the level has a speaking test or lesson URL
        YQLevel level = bean.getLevel();
        if(level.getMetadata() != null &&
                (!TextUtils.isEmpty(level.getMetadata().getTestSpeakUrl())
                        || !TextUtils.isEmpty(level.getMetadata().getSpeakLessonUrl())
                )) {
            holder.audioView.setVisibility(View.VISIBLE);
        }else{
            holder.audioView.setVisibility(View.GONE);
        }


        // The dot icon does not depend on expansion, unlike the icons of the two upper levels.
        context.getTheme().resolveAttribute(R.attr.fra_error_set_level_dot,bgValue,true);
        holder.imageView.setBackgroundResource(bgValue.resourceId);
    }


    public YQUserInterviewFavoriteKnowledgeListAdapter(Context context) {
        super(context);
    }

    /**
     * Works depth-first: each item is marked collapsed, and its children are collapsed and removed
     * first, then the given items leave the list. For A with children B and C, the inner call
     * clears and removes B and C, then the outer one removes A.
     */
    private void collapse(List<YQUserInterviewFavorite> deleteItems) {
        for (YQUserInterviewFavorite item : deleteItems) {
            item.setHasExpand(false);
            this.collapse(item.getFavorites());
        }

        items.removeAll(deleteItems);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLevelType();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType keeps recycled views in separate pools per type, so the tag cast in each
        // branch matches the holder that branch created.
        switch (getItemViewType(position)) {
            case 1: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorite_knowledge_1, parent, false);
                    this.initLevel1Holder(convertView);
                }

                Level1ViewHolder favoriteViewHolder = (Level1ViewHolder)convertView.getTag();
                this.bindLevel1(convertView, items.get(position), favoriteViewHolder);
                break;
            }

            case 2: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorite_knowledge_2, parent, false);
                    this.initLevel2Holder(convertView);
                }

                Level2ViewHolder favoriteViewHolder = (Level2ViewHolder)convertView.getTag();
                this.bindLevel2(items.get(position), favoriteViewHolder);
                break;
            }

            // Any level type other than 1 or 2, including 0, uses the level-3 layout.
            default: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_user_favorite_knowledge_3, parent, false);
                    this.initLevel3Holder(convertView);
                }

                Level3ViewHolder favoriteViewHolder = (Level3ViewHolder)convertView.getTag();
                this.bindLevel3(items.get(position), favoriteViewHolder);
            }
        }

        return convertView;
    }

    public static class Level1ViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View extraView;
        View underLineView;
        View layoutImageView;
        TextView topTextView;
    }

    public static class Level2ViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLineView;
        ImageView upperLineView;
        View layoutImageView;
    }

    public static class Level3ViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView countView;
        View underLineView;
        ImageView upperLineView;
        ImageView audioView;
        View layoutImageView;
    }
}
