/*
 * Feeds a list of chapters, one row each, showing the name, level progress and star progress next
 * to a round badge in one of three states. A chapter with every level and every star gets a yellow
 * badge with its two-digit id. Any other chapter is unlocked (blue badge, id shown) or locked
 * (gray badge, no text, dimmed row) by the rule in getView. setMap must supply the map before an
 * incomplete row past the first is bound, and setHighlightIndex widens the unlocked range. The
 * first row also shows a guide image until the PREFERENCE_HAS_ENTER_CHALLENGE flag is set.
 */
package com.zalravia.map.mapshow;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.Formatter;

public class YQMissionMapListAdapter extends YQListAdapter<YQChapter> {
    public YQMissionMapListAdapter(Context content) {
        super(content);
        // One StringBuilder and Formatter are shared by every row; getView empties the builder
        // before formatting because Formatter appends to it.
        this.context22 = content;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, ScreenUtils2.getInstance().getLocale());
        // The badge text colors are resolved once here as color resource ids, which getView passes
        // to ContextCompat.getColor.
        unlockedTextColorAttr = ThemeViewHelper.getInstance().resolveThemeValue(context22, R.attr.color_06c1ae_048779_3abbfb_2784b3).resourceId;
        completedTextColorAttr = ThemeViewHelper.getInstance().resolveThemeValue(context22, R.attr.color_fb9a48_ffad04_fca75a_ffad04).resourceId;
        featureEnabled = AppContext.getInstance().isReady();
    }

    private Context context22;
    /**
     * -1 means no index was set, so this clause of the unlock test is skipped.
     */
    private int currentChapterIndex = -1;// 已解锁到的章节索引
    private YQMap map;
    private boolean featureEnabled;

    /**
     * Cached on each row view through setTag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView levelView;
        TextView starView;
        ImageView guideView;
    }

    private StringBuilder formatBuilder;
    private Formatter formatter;
    private int unlockedTextColorAttr;
    private int completedTextColorAttr;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_mission_map_list, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.contentView = (TextView) view.findViewById(R.id.mission_map_list_content);
            holder.levelView = (TextView) view.findViewById(R.id.mission_map_list_level);
            holder.starView = (TextView) view.findViewById(R.id.mission_map_list_star);
            holder.guideView = (ImageView) view.findViewById(R.id.iv_mission_guide);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        YQChapter yqChapter = items.get(position);
        holder.contentView.setText(yqChapter.getName());
        holder.levelView.setText(view.getResources().getString(R.string.mission_map_level_progress,yqChapter.getLevelCount(),yqChapter.getTotalLevel()));
        holder.starView.setText(view.getResources().getString(R.string.mission_map_level_star,yqChapter.getCurStar(),yqChapter.getTotalStar()));
        // A recycled row may come from a locked row dimmed to 0.45, so the alpha is reset before
        // the state is decided.
        holder.levelView.setAlpha(1.0f);
        holder.starView.setAlpha(1.0f);
        formatBuilder.setLength(0);//清空缓冲区
        TypedValue bg_circle_icon = new TypedValue();
        TypedValue content_color = new TypedValue();
        context22.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, content_color, true);
        // 如果解锁了全部关卡, 且全部取得最高星级,显示黄色的条目
        if (yqChapter.getCurLevel() >= yqChapter.getTotalLevel() && yqChapter.getCurStar() >= yqChapter.getTotalStar()) {
            context22.getTheme().resolveAttribute(R.attr.com_fra_challenge_type_item_challenge_yellow_icon, bg_circle_icon, true);
            holder.titleView.setBackgroundResource(bg_circle_icon.resourceId);
            // Ids under 10 are zero-padded, so 7 becomes "07"; toString returns the whole builder,
            // which holds only this value because it was emptied above.
            String indexStr = formatter.format("%02d", yqChapter.getId()).toString();
            holder.titleView.setText(indexStr);
            holder.titleView.setTextColor(ContextCompat.getColor(context22, completedTextColorAttr));
        } else {
            // 判断是否解锁
            boolean unlock = position == 0 || map.getMetaData().getUnlockPattern() == 2 || (currentChapterIndex != -1 && position <= currentChapterIndex) || yqChapter.getCurLevel()>0
                        || items.get(position-1).getCurLevel()==items.get(position-1).getTotalLevel(); // 如果上一章节完成了,当前章节可打
                // A row is unlocked if any of these hold: it is the first row, the unlock pattern
                // is 2, it sits at or before the highlight index, its chapter has progress, or the
                // previous chapter's levels are all done. Position 0 is tested first, so
                // items.get(position - 1) is never read for the first row. With highlight 3, row 2
                // is unlocked without any progress.
                if (!unlock) {
                    // 灰色标识
                    context22.getTheme().resolveAttribute(R.attr.com_fra_challenge_type_item_challenge_gray_icon, bg_circle_icon, true);
                    holder.titleView.setBackgroundResource(bg_circle_icon.resourceId);
                    // Transparent text and an empty string together hide the id on the gray badge.
                    holder.titleView.setTextColor(ContextCompat.getColor(context22, R.color.transparent));
                    content_color = new TypedValue();
                    context22.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, content_color, true);
                    holder.titleView.setText("");
                    holder.levelView.setAlpha(0.45f);
                    holder.starView.setAlpha(0.45f);
                    holder.contentView.setTextColor(ContextCompat.getColor(context22, content_color.resourceId));
                    showGuide(position, holder.guideView);
                    // Returns early so the default content color set at the end does not overwrite
                    // the gray one.
                    return view;
                } else {
                    /** 解锁的条目显示蓝色 */
                    context22.getTheme().resolveAttribute(R.attr.fra_challenge_type_item_challenge_blue_icon, bg_circle_icon, true);
                    holder.titleView.setBackgroundResource(bg_circle_icon.resourceId);
                    String indexStr = formatter.format("%02d", yqChapter.getId()).toString();
                    holder.titleView.setText(indexStr);
                    holder.titleView.setTextColor(ContextCompat.getColor(context22, unlockedTextColorAttr));
                }
            }
            // content_color still holds the default theme color here, so unlocked and completed
            // rows clear any gray left from a recycled locked row.
            holder.contentView.setTextColor(ContextCompat.getColor(context22, content_color.resourceId));
            showGuide(position, holder.guideView);
        return view;
    }

    private void showGuide(int position, ImageView iv) {
        // Once the flag is true the guide is hidden on every row; before that only position 0
        // shows it, and other rows set GONE explicitly because a recycled view may have been row
        // 0.
        boolean flag = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_ENTER_CHALLENGE", false);
        if (flag) {
            iv.setVisibility(View.GONE);
        } else {
            if (position == 0){
                iv.setVisibility(View.VISIBLE);
                // Glide keeps the decoded, transformed image in its disk cache and scales it to
                // fit inside the ImageView.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
                Glide.with(context22).load(R.drawable.ic_guide_select_a_knowledge_chapter).apply(options).into(iv);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    // 设置已解锁到的章节索引
    public void setHighlightIndex(int index) {
        // Rows at or before this index count as unlocked; nothing is refreshed here, so the new
        // value shows when rows are next bound.
        this.currentChapterIndex = index;
    }

    /** 设置当前地图 */
    public void setMap(YQMap map) {
        // getView reads this map for its unlock pattern.
        this.map = map;
    }
}
