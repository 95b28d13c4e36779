/*
 * Shows one day's lessons as a vertical timeline, where each row has a dot, connecting lines, a
 * time range, a name, a course and a status label. getView binds the text, then resolves the
 * lesson status, using resolveStatusNoTrial when the host activity's isTestEnv is set. For each
 * status it calls helpers that set the status label, the text color, the line and dot backgrounds,
 * and the teacher line. Those helpers share the tempValue field as scratch space for theme
 * resolution, so each one reads it right after its own resolveAttribute call. The context must be
 * a YQBaseActivity, because getView casts it.
 */
package com.zalravia.togethercourse;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

public class TodayLiveAdapter extends YQListAdapter<YQLesson> {

    private String courseId;
    /**
     * Scratch space for theme lookups. After applyStatusTextWithValue runs, this field refers to
     * the TypedValue that was passed in, and later resolves write into that object.
     */
    private TypedValue tempValue = new TypedValue();
    private LessonStatusResolver stateHelper = new LessonStatusResolver(true);

    public TodayLiveAdapter(Context context, String courseId) {
        super(context);
        this.courseId = courseId;
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    class ItemHolder {
        View topLine; //上面的线
        View dot; //灰色/浅灰圆圈
        ImageView liveGif;
        View bottomLine; //下面的线
        View divider; //底部的分割线
        TextView stateText; //状态字
        TextView timeText; //直播时间
        TextView nameText; //标题
        TextView teacherText; //老师
        TextView courseText; //课程
    }

    /**
     * 根据条件显示顶部线条
     * 在绘制View时调用
     *
     * @param currentPosition 当前Item在Adapter中的位置，在getView方法中随之传入
     */
    private void applyDividers(ItemHolder holder, int currentPosition) {
        // The first row hides its top line with INVISIBLE, which keeps its space, and the last row
        // removes its bottom line with GONE. A single-item list does both.
        if (currentPosition == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        if (currentPosition == (items.size() - 1)) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * noGif picks the forward icon drawn on the right, or else the diamond icon drawn on the left,
     * and hasIcon set to true clears every compound drawable. For example, TODAY (true, true)
     * shows no icon, while a (false, false) call shows the diamond on the left.
     */
    private void applyStatusText(ItemHolder holder, String text, int colorAttr, boolean noGif, boolean hasIcon) {
        // The gif is hidden first, and only the LIVE path shows it again through showLiveGif.
        holder.liveGif.setVisibility(View.GONE);

        holder.stateText.setText(text);

        context.getTheme().resolveAttribute(colorAttr, tempValue, true);
        holder.stateText.setTextColor(ContextCompat.getColor(context, tempValue.resourceId));

        // The icon attribute is resolved even when hasIcon is true and the icon is then dropped.
        context.getTheme().resolveAttribute(noGif ? R.attr.com_forward_icon : R.attr.com_diamond_icon, tempValue, true);

        if (hasIcon) {
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (noGif) {
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, tempValue.resourceId, 0);
            } else {
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(tempValue.resourceId, 0, 0, 0);
            }
        }
    }

    /**
     * Works like applyStatusText, but the color comes from a TypedValue that is already resolved.
     */
    private void applyStatusTextWithValue(ItemHolder holder, String text, TypedValue value, boolean noGif, boolean hasIcon) {
        holder.liveGif.setVisibility(View.GONE);
        holder.stateText.setText(text);
        tempValue = value;
        // The color is read from value before the icon resolve below writes into that same object.
        holder.stateText.setTextColor(ContextCompat.getColor(context, value.resourceId));
        context.getTheme().resolveAttribute(noGif ? R.attr.com_forward_icon : R.attr.com_diamond_icon, tempValue, true);
        if (hasIcon) {
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (noGif) {
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, tempValue.resourceId, 0);
            } else {
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(tempValue.resourceId, 0, 0, 0);
            }
        }
    }

    /**
     * Rows with the darker style show the watcher count, with the teacher names added when there
     * are any. Other rows show only the teacher names and hide the line when there are none. The
     * teacher list must be non-null here, because isEmpty is called on it directly.
     */
    private void bindTeacherInfo(ItemHolder holder, YQLesson item, boolean darkBg) {
        holder.teacherText.setVisibility(View.VISIBLE);
        if (darkBg) {
            if (item.getTeacherInfo().isEmpty()) {
                holder.teacherText.setText(context.getString(R.string.today_watch_people, item.getPlayUserCount()));
            } else {
                holder.teacherText.setText(context.getString(R.string.teacher_watch_people, joinTeacherNames(item), item.getPlayUserCount()));
            }
        } else {
            if (item.getTeacherInfo().isEmpty()) {
                holder.teacherText.setVisibility(View.GONE);
            } else {
                holder.teacherText.setText(joinTeacherNames(item));
            }
        }
    }

    private void applyTextColor(ItemHolder holder, boolean darkBg) {
        // Purchase states use the darker title and time color, and timeline states use the lighter
        // grey.
        context.getTheme().resolveAttribute(darkBg ? R.attr.color_222222_e0e0e0 : R.attr.color_9b9b9b_a0a0a0, tempValue, true);
        holder.nameText.setTextColor(ContextCompat.getColor(context, tempValue.resourceId));
        holder.timeText.setTextColor(ContextCompat.getColor(context, tempValue.resourceId));
    }

    private TypedValue getFinishedIconValue() {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.adapter_lesson_finished_icon);
    }

    /**
     * true gives the red color, used for the price, and false gives the accent color, used for the
     * live label.
     */
    private TypedValue getStatusColorValue(boolean isRed) {
        if (isRed) {
            return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_ff8f64_fd6060_f8726c_fd6060);
        }
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_4bcbbe_27c2b2_38b0fb_44b6fe);
    }

    private void showLiveGif(ItemHolder holder) {
        holder.liveGif.setVisibility(View.VISIBLE);
        // Glide's RESOURCE disk cache stores the decoded local drawable, and fitCenter scales it
        // to fit the view.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context,
                R.drawable.icon_lesson_current, requestOptions, holder.liveGif);

    }

    /**
     * 绘制Item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View view;
        if (convertView == null) {
            holder = new ItemHolder();
            view = inflater.inflate(R.layout.item_today_live_list, parent, false);
            holder.topLine = view.findViewById(R.id.top_line);
            holder.dot = view.findViewById(R.id.dot);
            holder.liveGif = view.findViewById(R.id.live_gif);
            holder.bottomLine = view.findViewById(R.id.bottom_line);
            holder.divider = view.findViewById(R.id.divider);
            holder.stateText = view.findViewById(R.id.state);
            holder.timeText = view.findViewById(R.id.time);
            holder.nameText = view.findViewById(R.id.name);
            holder.teacherText = view.findViewById(R.id.teacher);
            holder.courseText = view.findViewById(R.id.course);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }
        //设置分割线
        applyDividers(holder, position);
        YQLesson item = getItem(position);
        holder.nameText.setText(item.getName());
        holder.timeText.setText(context.getString(R.string.lesson_time,
                TimeUtils.getInstance().formatHourMinuteShort(item.getStartTime()),
                TimeUtils.getInstance().formatHourMinuteShort(item.getEndTime())));
        holder.courseText.setText(context.getString(R.string.belong_course, item.getCourseName()));
        //根据课程状态加载不同的样式
        switch (((YQBaseActivity) context).isTestEnv
                ? stateHelper.resolveStatusNoTrial(item, this.courseId)
                : stateHelper.resolveStatus(item, this.courseId)) {
            case BOUGHT: {
                // Each purchase-type case uses the same pattern: a grey label, the darker text,
                // grayBg set to false, and the watcher count.
                applyStatusText(holder, context.getString(R.string.bought), R.attr.color_666666_7c7c7c, true, false);
                applyTextColor(holder, true);
                applyBackground(holder, false, position);
                bindTeacherInfo(holder, item, true);
                break;
            }
            case RECOMMEND_FREE: {
                applyStatusText(holder, context.getString(R.string.free_free), R.attr.color_666666_7c7c7c, true, false);
                applyTextColor(holder, true);
                applyBackground(holder, false, position);
                bindTeacherInfo(holder, item, true);
                break;
            }
            case PRICE_FREE: {
                applyStatusText(holder, context.getString(R.string.free_free), R.attr.color_666666_7c7c7c, true, false);
                applyTextColor(holder, true);
                applyBackground(holder, false, position);
                bindTeacherInfo(holder, item, true);
                break;

            }
            case LESSON_PRICE: {
                applyStatusTextWithValue(holder, String.valueOf(item.getPrice()), getStatusColorValue(true), false, false);
                applyTextColor(holder, true);
                applyBackground(holder, false, position);
                bindTeacherInfo(holder, item, true);
                break;
            }
            case VIP: {
                applyStatusText(holder, context.getString(R.string.vip_has_free), R.attr.color_666666_7c7c7c, true, false);
                applyTextColor(holder, true);
                applyBackground(holder, false, position);
                bindTeacherInfo(holder, item, true);
                break;
            }
            case LIVE: {
                applyStatusTextWithValue(holder, context.getString(R.string.class_is_begin), getStatusColorValue(false), true, false);
                // applyStatusTextWithValue just put the forward icon on the right, and this line
                // clears it so that the live label has no icon.
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                applyTextColor(holder, true);
                // Only LIVE, TODAY and FUTURE pass grayBg as true, which puts them in the
                // past-neighbour check in applyBackground.
                applyBackground(holder, true, position);
                bindTeacherInfo(holder, item, false);
                showLiveGif(holder);
                break;
            }
            case TODAY: {
                applyStatusText(holder, context.getString(R.string.today_live), R.attr.color_9b9b9b_a0a0a0, true, true);
                applyTextColor(holder, false);
                applyBackground(holder, true, position);
                bindTeacherInfo(holder, item, false);
                break;
            }
            case FUTURE: {
                applyStatusText(holder, context.getString(R.string.live_in_future), R.attr.color_9b9b9b_a0a0a0, false, true);
                applyTextColor(holder, false);
                applyBackground(holder, true, position);
                bindTeacherInfo(holder, item, false);
                break;
            }
        }
        return view;
    }

    /**
     * If grayBg is set and the row above ended before now, the top line and dot take the darker
     * color and the bottom line the lighter one, marking the change from done to upcoming.
     * Otherwise, grayBg rows get the lighter color for both lines and the dot, and all other rows
     * get the darker color.
     */
    private void applyBackground(ItemHolder holder, boolean grayBg, int currentPosition) {
        // End times are compared with currentTimeMillis divided by 1000, so they are treated as
        // seconds. For example, at position 3 with the previous lesson ending 600 seconds ago, the
        // first branch runs.
        if ((currentPosition != 0) && (grayBg) && (items.get(currentPosition - 1).getEndTime() < (System.currentTimeMillis() / 1000))) {
            context.getTheme().resolveAttribute(R.attr.color_b2b2b2_a0a0a0, tempValue, true);
            holder.topLine.setBackgroundColor(ContextCompat.getColor(context, tempValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.color_e2e2e2_121212, tempValue, true);
            holder.bottomLine.setBackgroundColor(ContextCompat.getColor(context, tempValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.com_bg_round_color_b2b2b2_a0a0a0_shape, tempValue, true);
            holder.dot.setBackgroundResource(tempValue.resourceId);
            return;
        }
        //线条颜色
        context.getTheme().resolveAttribute(grayBg ? R.attr.color_e2e2e2_121212 : R.attr.color_b2b2b2_a0a0a0, tempValue, true);
        holder.topLine.setBackgroundColor(ContextCompat.getColor(context, tempValue.resourceId));
        holder.bottomLine.setBackgroundColor(ContextCompat.getColor(context, tempValue.resourceId));
        //外侧小圆点颜色
        context.getTheme().resolveAttribute(grayBg ?
                R.attr.com_bg_round_color_e2e2e2_121212_shape : R.attr.com_bg_round_color_b2b2b2_a0a0a0_shape, tempValue, true);
        holder.dot.setBackgroundResource(tempValue.resourceId);
    }

    /**
     * Uses the same logic as FreeLiveAdapter's method: the first two entries at most, with null
     * names skipped and names joined by commas. For example, [A, B, C] gives "A,B".
     */
    public String joinTeacherNames(YQLesson lesson) {
        StringBuilder nameBuilder = new StringBuilder();

        if (lesson.getTeacherInfo() == null) {
            return nameBuilder.toString();
        }
        int teacherNum = (lesson.getTeacherInfo().size() > 2) ?
                2 : lesson.getTeacherInfo().size();
        for (int i = 0; i < teacherNum && i != 2; i++) {
            if (lesson.getTeacherInfo().get(i).getName() != null) {
                if (nameBuilder.length() > 0) {
                    nameBuilder.append(",");
                }
                nameBuilder.append(lesson.getTeacherInfo().get(i).getName());
            }
        }
        return nameBuilder.toString();
    }
}
