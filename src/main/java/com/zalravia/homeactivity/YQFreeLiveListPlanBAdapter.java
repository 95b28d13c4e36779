/*
 * Binds free live lessons into timeline-style RecyclerView rows, each with connector lines, a dot,
 * a title, a series label, time labels and a status badge on the right. The constructor's type
 * picks between two badge layouts: 1 runs bindPurchaseState, which switches on the ordinal of the
 * resolved lesson state, and any other value runs bindRemindState, which switches on the state
 * constants themselves. Both read the state from LessonStateResolver under the key keyPrefix +
 * keySuffix. Holders are recycled, so each bind resets badge views before the chosen branch styles
 * them, and a registered RemindClickListener gets the badge text, position and type on tap.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

public class YQFreeLiveListPlanBAdapter extends YQRecyclerViewAdapter<YQLesson, YQFreeLiveListPlanBAdapter.LessonViewHolder> {

    private static final int VIEW_TYPE_ONE = 0;
    private static final int VIEW_TYPE_TWO = 1;
    private static final int VIEW_TYPE_THREE = 2;
    /**
     * Scratch values shared by every bind: each resolveAttribute call overwrites them, so a
     * resourceId must be read right after the resolve that filled it.
     */
    private TypedValue attrValue = new TypedValue(); //此类用于动态资源，用于存储选中资源的类
    private TypedValue colorValue = new TypedValue();
    private RemindClickListener remindClickListener;
    /**
     * 1 selects the purchase badge and relative-day times, 0 selects the bg_free_live_round dot;
     * the value is also set as a tag on each holder's series label and card and passed back
     * through RemindClickListener.
     */
    private int type;
    private LessonStateResolver stateResolver;
    private boolean nightMode;
    /**
     * Joined as keyPrefix + keySuffix to form the key LessonStateResolver uses for each lesson's
     * state.
     */
    private String keyPrefix;
    private String keySuffix;

    public YQFreeLiveListPlanBAdapter(Context context, int type, String keyPrefix, String keySuffix) {
        super(context);
        this.type = type;
        stateResolver = new LessonStateResolver();
        nightMode = AppState.getInstance().isNightMode();
        this.keyPrefix = keyPrefix;
        this.keySuffix = keySuffix;
    }

    @Override
    public void onBindViewHolder(@NonNull LessonViewHolder holder, final int position) {
        // The dot is shown on every row; only its background varies by type further down.
        holder.point.setVisibility(View.VISIBLE);
        // A lone row has no neighbour to connect to, so both connector lines are hidden.
        if (items.size() == 1) {
            holder.topLine1.setVisibility(View.INVISIBLE);
            holder.topLine2.setVisibility(View.INVISIBLE);
        } else {
            // With more than one row, the upper line hides only at position 0 and the lower line
            // only at the last position: for three items, row 0 shows just the lower line, row 1
            // shows both, row 2 shows just the upper line.
            holder.topLine1.setVisibility(position == items.size() - 1 || position > 0 ? View.VISIBLE : View.INVISIBLE);  //根据当前位置进行上下的数据的显示
            holder.topLine2.setVisibility(position == items.size() - 1 && position != 0 ? View.INVISIBLE : View.VISIBLE);
        }

        YQLesson lessonBean = items.get(position);
        //设置一些数据，holder里面的内容
        holder.itemView.setTag(R.id.tag_free_live_plan_b_bean, lessonBean);
        holder.liveName.setText(lessonBean.getName());
        TypedValue titleTypedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ic_free_live_title_placeholder, titleTypedValue, true);
        // Plain string concatenation, so a null course name shows as the text null after the
        // prefix.
        String columnName = "系列：" + lessonBean.getCourseName();
        holder.columnName.setText(columnName);

        // Both branches begin by hiding or resetting badge views, so a recycled holder does not
        // show the previous row's badge state.
        if (type == 1) {  //判断哪一个type
            bindPurchaseState(holder, lessonBean);
        } else {
            bindRemindState(holder, lessonBean);
        }

        TypedValue appointmentTypedValue = new TypedValue();  //获取对应的值，名称
        context.getTheme().resolveAttribute(R.attr.ic_live_my_appointment, appointmentTypedValue, true);
        TypedValue timeTypedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.icon_live_free_learning_time, timeTypedValue, true);

        //根据type的类型设置开始时间和结束时间
        if (type == 1) {
            // Type 1 puts a relative day label in startTime and both start and end hour:minute,
            // formatted through lesson_time, in endTime.
            holder.startTime.setText(ServerTimeProvider.getInstance().getRelativeDayLabel(lessonBean.getStartTime()));
            holder.endTime.setText(context.getString(R.string.lesson_time
                    , ServerTimeProvider.getInstance().formatHourMinute(lessonBean.getStartTime())
                    , ServerTimeProvider.getInstance().formatHourMinute(lessonBean.getEndTime())));
        } else {
            // Other types show only the start hour:minute here, and endTime carries the end
            // hour:minute through lesson_end_time.
            holder.startTime.setText(ServerTimeProvider.getInstance().formatHourMinute(lessonBean.getStartTime()));
            holder.endTime.setText(context.getString(R.string.lesson_end_time
                    , ServerTimeProvider.getInstance().formatHourMinute(lessonBean.getEndTime())));
        }

        if (type == 0) {
            // Type 0 takes its dot drawable from bg_free_live_round; every other type, 1 included,
            // uses the other round attribute.
            holder.point.setBackgroundResource(AttrResolver.getInstance().resolveThemeValue(context, R.attr.bg_free_live_round).resourceId);
        } else {
            holder.point.setBackgroundResource(AttrResolver.getInstance().resolveThemeValue(context, R.attr.round_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId);
        }
        // A new listener replaces the previous one on each bind; it reads the badge text at tap
        // time, so the reported status is whatever the bind branch last wrote, while position is
        // the one captured when this row was bound. Taps do nothing until setRemindClickListener
        // has been called.
        holder.remindStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindClickListener != null) {
                    String status = holder.remindStateText.getText().toString();
                    remindClickListener.onRemindClick(status, position, type);
                }
            }
        });
    }

    //根据课程状态设置右侧的购买状态
    private void bindPurchaseState(LessonViewHolder holder, YQLesson lessonBean) {
        // All four badge views start hidden; only the matching case below shows its views, so an
        // ordinal no case lists leaves the badge hidden.
        holder.watchLayout.setVisibility(View.GONE);
        holder.remindStateLayout.setVisibility(View.GONE);
        holder.diamond.setVisibility(View.GONE);
        holder.vipFree.setVisibility(View.GONE);
        // Default badge background and text colour, applied before the switch so cases that do not
        // restyle the badge keep these values.
        context.getTheme().resolveAttribute(R.attr.button_free_playback, attrValue, true);  //设置资源文件
        holder.remindStateLayout.setBackground(ContextCompat.getDrawable(context, attrValue.resourceId)); //holder的背景文件
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);   //设置文字颜色
        holder.remindStateText.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
        // Switches on ordinal() rather than the constant, so reordering the state enum's constants
        // changes which case runs here, while bindRemindState is unaffected.
        int state = stateResolver.getLiveStateOrDefault(lessonBean, keyPrefix + keySuffix).ordinal();  //获取课程的状态

        switch (state) {
            case 0:
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText(R.string.bought);
                break;
            // Priced lesson: the diamond and the raw price show on the red badge with red text;
            // vipFree appears only when the lesson's end time is not on the server's current day.
            case 3:
                holder.diamond.setVisibility(View.VISIBLE);
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                if (!ServerTimeProvider.getInstance().isSameDayAsServer(lessonBean.getEndTime())) {
                    holder.vipFree.setVisibility(View.VISIBLE);
                }
                context.getTheme().resolveAttribute(R.attr.bg_round_color_fd6060_fd6060_12dp, attrValue, true);
                holder.remindStateLayout.setBackground(ContextCompat.getDrawable(context, attrValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, attrValue, true);
                holder.remindStateText.setTextColor(ContextCompat.getColor(context, attrValue.resourceId));
                holder.remindStateText.setText(String.valueOf(lessonBean.getPrice()));
                break;
            // These five ordinals all show the same free label with the default styling.
            case 1:
            case 4:
            case 5:
            case 11:
            case 2:
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText("免费");
                break;
            case 6:
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText(R.string.vip_free);
                break;
            case 7:
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText(R.string.free_free);
                holder.remindStateLayout.setBackground(ContextCompat.getDrawable(context, attrValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, attrValue, true);  //获取对应的颜色
                holder.remindStateText.setTextColor(ContextCompat.getColor(context, attrValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, attrValue, true);
                break;
        }

    }

    /**
     * Used for every type other than 1; subscription states hide the whole right-hand status area,
     * and LIVE swaps the badge for the animated watch indicator.
     */
    private void bindRemindState(LessonViewHolder holder, YQLesson lessonBean) {

        // The right-hand area is shown by default; only NO_SUBSCRIBE and SUBSCRIBE hide it again.
        holder.allRightStatus.setVisibility(View.VISIBLE);
        holder.watchLayout.setVisibility(View.GONE);
        holder.vipFree.setVisibility(View.GONE);
        holder.diamond.setVisibility(View.GONE);
        // The remind list keeps the layout's plain badge; only TODAY_RECORD styles it.
        holder.remindStateLayout.setBackground(null);
        // Restores the text colours captured when the holder was created, undoing any TODAY_RECORD
        // colour a recycled holder still carries.
        holder.remindStateText.setTextColor(holder.remindTextColors);
        // Resolved before the switch because TODAY_RECORD reads this selector first and then
        // overwrites attrValue with colour attributes.
        context.getTheme().resolveAttribute(R.attr.fra_item_free_live_remind_selector, attrValue, true);
        switch (stateResolver.getLiveStateOrDefault(lessonBean, keyPrefix + keySuffix)) {
            case NO_SUBSCRIBE:
            case SUBSCRIBE:
                holder.allRightStatus.setVisibility(View.GONE);
                holder.remindStateLayout.setVisibility(View.GONE);
                break;
            case BOUGHT:
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText(R.string.bought);
                break;
            case LESSON_TRY:
            case RECOMMEND_FREE:
            case DEFAULT_LIVE:
            case PRICE_FREE:
            case LESSON_FREE_TRY:
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText("免费");
                break;
            case VIP:
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText(R.string.vip_free);
                break;
            case LESSON_PRICE:
                holder.diamond.setVisibility(View.VISIBLE);
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText(String.valueOf(lessonBean.getPrice()));
                break;
            case TODAY_RECORD:
                holder.remindStateLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setText(R.string.free_free);
                holder.remindStateLayout.setBackground(ContextCompat.getDrawable(context, attrValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, attrValue, true);
                holder.remindStateText.setTextColor(ContextCompat.getColor(context, attrValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, attrValue, true);
                break;
            // Live lessons replace the badge with the watch layout and its frame animation.
            case LIVE:
                holder.watchLayout.setVisibility(View.VISIBLE);
                holder.remindStateLayout.setVisibility(View.GONE);
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//缓存的是我们的资源
                        .fitCenter();
                // The animation resource is set as the background first, so getBackground returns
                // an AnimationDrawable for the cast.
                holder.liveGif.setBackgroundResource(R.drawable.anim_bg_live_gif);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.liveGif.getBackground();  //设置一个gif图
                // AnimationDrawable.start() does nothing while already running, so stopping first
                // makes every bind restart the animation from its first frame.
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                animationDrawable.start();
                break;
        }
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses item_free_live regardless of viewType; attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new LessonViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_free_live, parent, false));
    }

    public void setRemindClickListener(RemindClickListener remindClickListener) {  //设置点击事件
        this.remindClickListener = remindClickListener;
    }

    /**
     * Non-static so the constructor can read the adapter's type, which it sets as a tag on the
     * series label and the card; views are looked up once per holder.
     */
    class LessonViewHolder extends BaseViewHolder {
        TextView startTime;
        TextView endTime;
        View topLine1;
        View point;
        View topLine2;
        TextView liveName;
        TextView columnName;
        TextView liveStatus;
        LinearLayout remindStateLayout;
        TextView remindStateText;
        ColorStateList remindTextColors;
        ImageView diamond;
        ImageView vipFree;
        LinearLayout cardView;
        LinearLayout watchLayout;
        ImageView liveGif;
        LinearLayout allRightStatus;

        public LessonViewHolder(View itemView) {
            super(itemView);
            startTime = itemView.findViewById(R.id.tv_start_time);
            endTime = itemView.findViewById(R.id.tv_end_time);
            topLine1 = itemView.findViewById(R.id.view_top_line1);
            point = itemView.findViewById(R.id.view_point);
            topLine2 = itemView.findViewById(R.id.view_top_line2);
            liveName = itemView.findViewById(com.alsavik.questionbank.R.id.tv_live_name);
            columnName = itemView.findViewById(R.id.tv_live_column_name);
            // Clicks on the series label go to this holder, which receives them through
            // BaseViewHolder.
            columnName.setOnClickListener(this);
            columnName.setTag(type);
            watchLayout = itemView.findViewById(R.id.ll_live_watch);
            liveGif = itemView.findViewById(R.id.live_gif);
            liveStatus = itemView.findViewById(R.id.tv_live_status);
            remindStateLayout = itemView.findViewById(R.id.ll_remind_state);
            remindStateText = itemView.findViewById(R.id.tv_remind_state);
            // Captured before any bind changes the colour, so it holds the layout's own colours
            // for bindRemindState to restore.
            remindTextColors = remindStateText.getTextColors();
            diamond = itemView.findViewById(R.id.iv_live_diamond);
            vipFree = itemView.findViewById(R.id.tv_vip_free);
            cardView = itemView.findViewById(R.id.card_view);
            allRightStatus = itemView.findViewById(R.id.ll_all_right_status);
            cardView.setTag(type);

        }
    }

    /**
     * Called with the badge's current text, the row position and the adapter type when the badge
     * is tapped.
     */
    public interface RemindClickListener {
        public void onRemindClick(String status, int position, int type);
    }
}
