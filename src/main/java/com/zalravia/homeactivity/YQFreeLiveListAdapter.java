/*
 * Binds a list of lessons to one shared row layout. Each row is a timeline entry with a time
 * label, a dot, a course-name tab, a card with lesson and teacher names, an action button, and an
 * optional header tag above it. The viewType given to the constructor fixes which of five bind
 * paths every row takes. The today type instead chooses living, coming or replay per lesson from
 * the lesson's own flags. All paths draw theme attributes into four shared TypedValue objects.
 * They report taps on the subscribe button through OnRemindClickListener with the adapter position
 * and a flag read from the button's current text.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;

/**
 * 免费直播列表适配器
 */
public class YQFreeLiveListAdapter extends YQRecyclerViewAdapter<YQLesson, YQFreeLiveListAdapter.LessonViewHolder> {

    /**
     * Fixed for the adapter's life. TYPE_TODAY and TYPE_SUBSCRIBE get their own paths, while
     * TYPE_PRICED and any other value, such as 0, fall to the priced path.
     */
    private final int viewType;
    /**
     * These four TypedValue objects are scratch space shared by every bind. Each resolveAttribute
     * call overwrites one, so its resourceId must be read before the next resolve into the same
     * object.
     */
    private final TypedValue colorValue;
    private final TypedValue indicatorValue;
    private final TypedValue backgroundValue;// 背景
    private final TypedValue iconValue;// 图标
    /**
     * Consulted only by the priced path to pick the button text from the lesson's purchase state.
     */
    private final LessonStateResolver accessChecker;

    /**
     * Computed by AppConfig once per adapter instance as field initializers. Paths that show a
     * filled button use the 19 and 25 values as left and right padding. The 4 value pads all four
     * sides of the plain subscribed text.
     */
    private final int buttonPadding = AppConfig.getInstance().dpToPxApply(19.0F);// 按钮左右的间距
    private final int buttonPaddingWide = AppConfig.getInstance().dpToPxApply(25.0F);// 按钮左右的间距-精品直播
    private final int buttonPaddingSmall = AppConfig.getInstance().dpToPxApply(4.0F); // 按钮的间距

    /**
     * May stay null. The click handlers check it at tap time, so it can be set after rows are
     * bound and takes effect without rebinding.
     */
    private OnRemindClickListener listener;
    private String accountKey;// 与 sessionToken 拼接后用于计算课程状态
    private String sessionToken;

    /**
     * Passed as the constructor's viewType, not as RecyclerView item view types.
     * onCreateViewHolder inflates one layout for all of them.
     */
    public final static int TYPE_PRICED = 1; // 精品直播
    public final static int TYPE_TODAY = 2;  // 今日直播
    public final static int TYPE_SUBSCRIBE = 3;  // 预约直播


    /**
     * The context and items used throughout come from the base adapter, since neither is declared
     * here.
     */
    public YQFreeLiveListAdapter(Context context, int viewType, String accountKey, String sessionToken) {
        super(context);
        this.viewType = viewType;
        colorValue = new TypedValue();
        indicatorValue = new TypedValue();
        backgroundValue = new TypedValue();
        iconValue = new TypedValue();
        accessChecker = new LessonStateResolver();
        this.accountKey = accountKey;
        this.sessionToken = sessionToken;
    }

    /**
     * One holder type serves every bind path. Recycled holders keep whatever the previous path
     * set, so each path must set again every visibility, background, padding and listener it
     * relies on.
     */
    class LessonViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

        View rootView;

        TextView timeView;// 播出时间
        View dotView;// 一个小点，类似节点
        CardView cardView;// 内容卡片
        TextView topTextView;// 用于标注提醒,并指向时间线
        View topView;// 展示 topTextView 的卡片
        View marginTopView;// 距离顶部部分View

        TextView remindView;// 设置提醒View
        TextView vipFreeView;// 精选VIP免费
        TextView courseNameView;// 课程名称

        TextView lessonNameView;// 课时名称
        TextView teacherView;// 教师
        View downLineView;// 在卡片下
        View bottomView;// 在卡片内部
        View blankView;// 仅当做占位


        LessonViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.time);
            cardView = itemView.findViewById(R.id.card_view);
            courseNameView = itemView.findViewById(R.id.course_name);
            lessonNameView = itemView.findViewById(R.id.lesson_name);
            teacherView = itemView.findViewById(R.id.teacher);
            remindView = itemView.findViewById(R.id.tv_remind_state);
            downLineView = itemView.findViewById(R.id.down_line);
            vipFreeView = itemView.findViewById(R.id.tv_vip_free);
            dotView = itemView.findViewById(R.id.dot);
            topTextView = itemView.findViewById(R.id.top_text);
            blankView = itemView.findViewById(R.id.blank_view);
            bottomView = itemView.findViewById(R.id.bottom_view);
            topView = itemView.findViewById(R.id.top_view);
            marginTopView = itemView.findViewById(R.id.margin_top_30);

            // The holder itself is passed as the click listener, so taps on the course name are
            // handled by the base holder's onClick rather than by anything in this adapter.
            courseNameView.setOnClickListener(this);

            rootView = itemView;

        }
    }

    /**
     * Replaces any earlier listener. Passing null makes later taps do nothing.
     */
    public void setOnRemindClickListener(OnRemindClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The int view-type
        // argument is ignored.
        return new LessonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_free_live_lesson, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LessonViewHolder holder, int position) {

        // Lesson fields are read directly, so getTeacherInfo() must not return null here, even
        // though joinTeacherNames has its own null check.
        YQLesson lesson = items.get(position);

        holder.lessonNameView.setText(lesson.getName()); //  数据设置

        // Reset to visible first because a recycled holder may still be GONE from a lesson with no
        // teachers.
        holder.teacherView.setVisibility(View.VISIBLE);
        // 老师名字
        if (lesson.getTeacherInfo().isEmpty()) {
            holder.teacherView.setVisibility(View.GONE);
        } else {
            // The teacher_with string is formatted with at most two joined names, for example
            // "A,B".
            holder.teacherView.setText(context.getString(R.string.teacher_with, joinTeacherNames(lesson)));
        }

        holder.courseNameView.setText(lesson.getCourseName());

        // Time text, dot, tabs and button are set by the chosen path. Only the names above are
        // common to all paths.
        switch (viewType) {

            case TYPE_TODAY: // 今日直播
                // Order matters: a lesson is tested for living before coming, and one that is
                // neither is treated as a replay.
                if (lesson.isTodayLiving()) bindLivingLesson(holder, lesson);// 正在直播

                else if (lesson.isTodayComing()) bindComingLesson(holder, lesson);// 即将直播

                else bindReplayLesson(holder, lesson);// 回放

                break;

            case TYPE_SUBSCRIBE: // 预约直播
                bindSubscribeLesson(holder, lesson, position);
                break;

            case TYPE_PRICED: // 精品直播
            // An unknown viewType renders as priced rather than failing.
            default:
                bindPricedLesson(holder, lesson, position);
                break;
        }

    }

    /**
     * Priced rows use the item index for the header and bottom card. They never touch the button's
     * click listener, so one set by another path on the same holder stays attached.
     */
    private void bindPricedLesson(@NonNull LessonViewHolder holder, YQLesson lesson, int position) {

        // 字体颜色-时间文本
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, colorValue, true);

        //直播时间
        holder.timeView.setText(context.getString(R.string.lesson_time_live_replay,
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getStartTime()),
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getEndTime())));
        // Reads colorValue now, because it is overwritten later in this method for the card and
        // header.
        holder.timeView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

        // 一个小点，类似节点
        context.getTheme().resolveAttribute(R.attr.ic_free_live_vertical_indicator, indicatorValue, true);
        holder.dotView.setBackgroundResource(indicatorValue.resourceId);

        // 顶部 -课程名称
        context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_course_name, backgroundValue, true);
        holder.courseNameView.setBackgroundResource(backgroundValue.resourceId);

        // Clears any diamond icon a recycled holder kept from a priced row drawn in the default
        // state.
        holder.remindView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        // Hidden with INVISIBLE, so it keeps its space. Only the default purchase state below
        // shows it.
        holder.vipFreeView.setVisibility(View.INVISIBLE);
        holder.remindView.setEnabled(true);
        holder.remindView.setGravity(Gravity.CENTER);
        holder.remindView.setBackgroundResource(R.drawable.ic_button_free_live_replay);
        holder.remindView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        // The top padding of 2 is raw pixels, not a converted dp value like the side padding.
        holder.remindView.setPadding(buttonPaddingWide, 2, buttonPaddingWide, 0);

        // 按钮文案取决于课程的购买状态
        switch (accessChecker.getPurchaseState(lesson, accountKey + sessionToken)) {
            // The purchase-state key is accountKey followed by sessionToken. A null field is
            // joined as the text "null" by Java string concatenation.
            case VIP:// 会员免费
                holder.remindView.setText(R.string.vip_free);
                break;

            case BOUGHT:// 已购买
            case RECOMMEND_FREE:// 推荐免费
            case PRICE_FREE:// 限时免费
            // Every owned, free or trial state shows the same watch_record text with no price.
            case LESSON_TRY:
            case LESSON_FREE_TRY:
                holder.remindView.setText(R.string.watch_record);
                break;

            // 其余状态显示价格
            default:
                // Any other state shows the raw price number from getPrice() with a diamond icon
                // in front of it.
                holder.vipFreeView.setVisibility(View.VISIBLE);
                holder.remindView.setText(String.valueOf(lesson.getPrice()));
                // 钻石图标
                context.getTheme().resolveAttribute(R.attr.ic_free_video_live_diamond, indicatorValue, true);
                // Reuses indicatorValue, which is safe here because the dot's background was
                // already applied from it above.
                holder.remindView.setCompoundDrawablesRelativeWithIntrinsicBounds(indicatorValue.resourceId, 0, 0, 0);
        }


        // 最后一个课程-展示完整的卡片
        if (position == items.size() - 1) {
            // Chosen by index. With three items, only position 2 hides the connecting line and
            // gets the rounded bottom card. A single item is both first and last.
            holder.downLineView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_10dp_ffffff_1b1b1b, backgroundValue, true);
            holder.cardView.setBackgroundResource(backgroundValue.resourceId);

        } else {
            // 其他课程，卡片不完整
            holder.downLineView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorValue, true);
            // The resolved attribute is a color, and its resource id is used as the card's
            // background.
            holder.cardView.setBackgroundResource(colorValue.resourceId);
        }


        // 用于标注提醒,并指向时间线
        // 第一个课程进行展示
        if (position == 0) {
            // Only position 0 shows the yesterday_replay header. Positions change only on rebind,
            // so a row that moves to index 0 needs a rebind to gain the header.
            holder.topTextView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_top_replay, backgroundValue, true);
            holder.topTextView.setBackgroundResource(backgroundValue.resourceId);
            holder.topTextView.setText(R.string.yesterday_replay);

            context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, colorValue, true);
            holder.topTextView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

            context.getTheme().resolveAttribute(R.attr.ic_free_live_lesson_top_replay, iconValue, true);
            holder.topTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
            holder.topView.setVisibility(View.VISIBLE);
            holder.marginTopView.setVisibility(View.VISIBLE);

        } else {// 其他的课程，都是不展示的
            holder.topTextView.setVisibility(View.GONE);
            holder.topView.setVisibility(View.GONE);
            holder.marginTopView.setVisibility(View.GONE);
        }


    }

    /**
     * 预约直播的绑定
     */
    private void bindSubscribeLesson(@NonNull LessonViewHolder holder, YQLesson lesson, int position) {

        // 字体颜色-时间文本
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, colorValue, true);

        //直播时间
        holder.timeView.setText(context.getString(R.string.lesson_time_live_replay,
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getStartTime()),
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getEndTime())));

        // 一个小点，类似节点
        context.getTheme().resolveAttribute(R.attr.ic_free_live_vertical_indicator, indicatorValue, true);
        // The time text colour is resolved into colorValue above but not applied in this path, so
        // the time view keeps whatever colour it already had.
        holder.dotView.setBackgroundResource(indicatorValue.resourceId);

        // 顶部-课程名称
        context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_course_name, backgroundValue, true);
        holder.courseNameView.setBackgroundResource(backgroundValue.resourceId);

        // 设置预约按钮
        if (lesson.isSubscribeLesson() || lesson.isSubscribeCourse()) {
            // A lesson or course already subscribed shows has_notice_me as plain grey text with no
            // button background.
            holder.remindView.setText(R.string.has_notice_me);
            holder.remindView.setBackgroundResource(0);
            holder.remindView.setTextColor(ContextCompat.getColor(
                    context, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_999999_7c7c7c).resourceId));


            // Sits in the bottom end corner with the small padding on every side, unlike the
            // centered button below.
            holder.remindView.setGravity(Gravity.END | Gravity.BOTTOM);
            holder.remindView.setPadding(buttonPaddingSmall, buttonPaddingSmall, buttonPaddingSmall, buttonPaddingSmall);

        } else {
            holder.remindView.setGravity(Gravity.CENTER);
            holder.remindView.setText(R.string.subscribe_live);
            holder.remindView.setBackgroundResource(R.drawable.ic_button_free_live_replay);
            holder.remindView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
            // Padding is cleared so a recycled holder does not keep the small or wide padding from
            // another state.
            holder.remindView.setPadding(0, 0, 0, 0);
        }
        // Runs for both states, removing a diamond or live icon left by another path.
        holder.remindView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        context.getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, colorValue, true);

        // 最后一个课程-展示完整的卡片
        if (position == items.size() - 1) {
            holder.downLineView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_10dp_ffffff_1b1b1b, backgroundValue, true);
            holder.cardView.setBackgroundResource(backgroundValue.resourceId);

        } else {
            // 其他课程，卡片不完整
            holder.downLineView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorValue, true);
            holder.cardView.setBackgroundResource(colorValue.resourceId);
        }


        // 用于标注提醒,并指向时间线
        // 第一个课程进行展示
        if (position == 0) {
            // Same position-0 rule as the priced path, but the header text is coming_living and
            // the icon is the coming icon.
            holder.topTextView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_top_replay, backgroundValue, true);
            holder.topTextView.setBackgroundResource(backgroundValue.resourceId);
            holder.topTextView.setText(R.string.coming_living);

            // 处理文字与图标颜色
            context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, colorValue, true);
            holder.topTextView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

            context.getTheme().resolveAttribute(R.attr.ic_free_live_lesson_top_coming, iconValue, true);
            holder.topTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
            holder.topView.setVisibility(View.VISIBLE);
            holder.marginTopView.setVisibility(View.VISIBLE);

        } else {// 其他的课程，都是不展示的
            holder.topTextView.setVisibility(View.GONE);
            holder.topView.setVisibility(View.GONE);
            holder.marginTopView.setVisibility(View.GONE);
        }


        // This listener is replaced on every bind so that it reads the holder it was bound with.
        // The living and replay paths clear it, and the priced path never sets one.
        holder.remindView.setOnClickListener(new View.OnClickListener() {
            // 设置提醒状态

            @Override
            public void onClick(View v) {

                // The text is read at tap time, not at bind time, so the flag below follows
                // whatever the button shows when tapped.
                String stateText = holder.remindView.getText().toString();

                // With no listener set, the tap is ignored.
                if (listener == null) {
                    return;
                }
                // The flag is true only when the shown text contains "预约". It therefore depends on
                // the localized texts of subscribe_live and has_notice_me.
                if (stateText.contains("预约")) {
                    // The position is read at tap time and can be RecyclerView.NO_POSITION, -1,
                    // while the holder is being removed.
                    listener.onRemindStateClick(holder.getAdapterPosition(), true);// 当前 是 -预约直播
                } else {
                    listener.onRemindStateClick(holder.getAdapterPosition(), false);// 当前 是 -取消预约
                }
            }
        });
    }

    // 今日直播中的回放
    private void bindReplayLesson(@NonNull LessonViewHolder holder, YQLesson lesson) {

        // 字体颜色
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, colorValue, true);

        //直播时间
        holder.timeView.setText(context.getString(R.string.lesson_time_live_replay,
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getStartTime()),
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getEndTime())));
        holder.timeView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

        // 一个小点，类似节点
        context.getTheme().resolveAttribute(R.attr.ic_free_live_vertical_indicator, indicatorValue, true);
        holder.dotView.setBackgroundResource(indicatorValue.resourceId);

        // 顶部-课程名称
        context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_course_name, backgroundValue, true);
        holder.courseNameView.setBackgroundResource(backgroundValue.resourceId);

        holder.remindView.setEnabled(true);
        // Drops a listener left by a subscribe or coming bind on this holder. setClickable(false)
        // must come after this, because setOnClickListener marks the view clickable even when
        // given null.
        holder.remindView.setOnClickListener(null);
        holder.remindView.setClickable(false);
        // Replay rows always show today_free, whatever the subscription state.
        holder.remindView.setText(R.string.today_free);
        holder.remindView.setGravity(Gravity.CENTER);
        holder.remindView.setBackgroundResource(R.drawable.ic_button_free_live_replay);
        holder.remindView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        holder.remindView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        holder.remindView.setPadding(buttonPadding, 0, buttonPadding, 0);

        // 最后一个课程-展示完整的卡片
        if (lesson.isFreeLiveBottom()) {

            // Today paths take the first and last markers from lesson flags rather than the item
            // index, so the data decides where each group's card starts and ends.
            holder.downLineView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_10dp_ffffff_1b1b1b, backgroundValue, true);
            holder.cardView.setBackgroundResource(backgroundValue.resourceId);

        } else {// 其他课程，卡片不完整
            holder.downLineView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorValue, true);
            holder.cardView.setBackgroundResource(colorValue.resourceId);
        }


        // 用于标注提醒,并指向时间线
        if (lesson.isFreeLiveTop()) {

            // Only a lesson flagged as top shows the today_replay header.
            holder.topTextView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_top_replay, backgroundValue, true);
            holder.topTextView.setBackgroundResource(backgroundValue.resourceId);
            holder.topTextView.setText(R.string.today_replay);

            // 处理文字与图标颜色
            context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, colorValue, true);
            holder.topTextView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

            context.getTheme().resolveAttribute(R.attr.ic_free_live_lesson_top_replay, iconValue, true);
            holder.topTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
            holder.topView.setVisibility(View.VISIBLE);
            holder.marginTopView.setVisibility(View.VISIBLE);

        } else {
            // 其他的
            holder.topTextView.setVisibility(View.GONE);
            holder.topView.setVisibility(View.GONE);
            holder.marginTopView.setVisibility(View.GONE);
        }


    }

    // 老师名字展示
    private String joinTeacherNames(YQLesson lesson) {
        StringBuilder names = new StringBuilder();
        // A null teacher list gives an empty string.
        if (lesson.getTeacherInfo() == null) {
            return names.toString();
        }

        // Only the first two entries are examined. For example, with entries named null, "A" and
        // "B", only the first two are read and the result is "A".
        int size = Math.min(lesson.getTeacherInfo().size(), 2);// 最多展示2个老师名字
        for (int i = 0; i < size; i++) {
            // Null names are skipped. A comma goes only between two shown names.
            if (((YQTeacherInfoInLesson) lesson.getTeacherInfo().get(i)).getName() != null) {
                // 名字之间用逗号分隔
                if (names.length() > 0) {
                    // A comma is added only once a name is already present, so there is never a
                    // leading or trailing comma.
                    names.append(",");
                }
                names.append(((YQTeacherInfoInLesson) lesson.getTeacherInfo().get(i)).getName());
            }
        }

        // Empty when the examined entries all have null names.
        return names.toString();
    }

    // 正在直播 ，不显示提醒
    private void bindLivingLesson(@NonNull LessonViewHolder holder, YQLesson lesson) {

        // 直播时间
        holder.timeView.setText(context.getString(R.string.lesson_time_living,
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getStartTime()),
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getEndTime())
        ));
        // The living time uses a fixed colour resource instead of a theme attribute, so it looks
        // the same in every theme.
        holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.color_ff8c44));

        // 一个小点，类似节点
        context.getTheme().resolveAttribute(R.attr.ic_free_live_vertical_indicator_living, indicatorValue, true);
        // The living dot, course tab and header each resolve their own living attributes, not the
        // ones shared by the other paths.
        holder.dotView.setBackgroundResource(indicatorValue.resourceId);

        // 顶部-课程名称
        context.getTheme().resolveAttribute(R.attr.bg_shape_radius_6dp_fff1f1_121212, backgroundValue, true);
        holder.courseNameView.setBackgroundResource(backgroundValue.resourceId);

        // 按钮属性设定 - 按钮可用，点击交给整行处理
        holder.remindView.setEnabled(true);
        // Same order as in the replay path: clear the listener, then make the button not
        // clickable.
        holder.remindView.setOnClickListener(null);
        holder.remindView.setClickable(false);
        holder.remindView.setText(R.string.see_live);
        holder.remindView.setGravity(Gravity.CENTER);
        holder.remindView.setBackgroundResource(R.drawable.ic_button_free_live_live);
        // The live icon is placed at the start of the text. The coming and subscribe paths clear
        // it, but the replay path clears all four drawables itself as well.
        holder.remindView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_free_live_live1, 0, 0, 0);
        holder.remindView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        holder.remindView.setPadding(buttonPadding, 0, buttonPadding, 0);

        // 最后一个课程-展示完整的卡片
        if (lesson.isFreeLiveBottom()) {

            // Uses the same flag-based bottom rule as replay.
            holder.downLineView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_10dp_ffffff_1b1b1b, backgroundValue, true);
            holder.cardView.setBackgroundResource(backgroundValue.resourceId);
            holder.bottomView.setVisibility(View.VISIBLE);

        } else { // 其他课程，卡片不完整
            holder.downLineView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorValue, true);
            holder.cardView.setBackgroundResource(colorValue.resourceId);
        }

        // 用于标注提醒,并指向时间线
        if (lesson.isFreeLiveTop()) {

            // The living header has its own background and the fixed orange text colour, matching
            // the time text.
            holder.topTextView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_top_living, backgroundValue, true);
            holder.topTextView.setBackgroundResource(backgroundValue.resourceId);
            holder.topTextView.setText(R.string.now_live);
            holder.topTextView.setTextColor(ContextCompat.getColor(context, R.color.color_ff8c44));

            context.getTheme().resolveAttribute(R.attr.ic_free_live_lesson_top_living, iconValue, true);
            holder.topTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
            holder.marginTopView.setVisibility(View.VISIBLE);
            holder.topView.setVisibility(View.VISIBLE);

        } else { // 其他的
            holder.topTextView.setVisibility(View.GONE);
            holder.topView.setVisibility(View.GONE);
            holder.marginTopView.setVisibility(View.GONE);
        }
    }

    // 即将开始
    private void bindComingLesson(@NonNull LessonViewHolder holder, YQLesson lesson) {

        // 字体颜色-时间文本
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, colorValue, true);

        //直播时间
        holder.timeView.setText(context.getString(R.string.lesson_time_live_replay,
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getStartTime()),
                TimeUtils.getInstance().formatHourMinuteShort(lesson.getEndTime())));
        // Unlike the subscribe path, the resolved colour is applied to the time text here.
        holder.timeView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

        // 一个小点，类似节点
        context.getTheme().resolveAttribute(R.attr.ic_free_live_vertical_indicator, indicatorValue, true);
        holder.dotView.setBackgroundResource(indicatorValue.resourceId);

        // 顶部-课程名称
        context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_course_name, backgroundValue, true);
        holder.courseNameView.setBackgroundResource(backgroundValue.resourceId);

        // 提醒设置
        if (lesson.isSubscribeLesson() || lesson.isSubscribeCourse()) {
            // Subscribed lessons get plain grey text in the bottom end corner. The else branch
            // restores the centered filled button.
            holder.remindView.setGravity(Gravity.END | Gravity.BOTTOM);
            holder.remindView.setPadding(buttonPaddingSmall, buttonPaddingSmall, buttonPaddingSmall, buttonPaddingSmall);
            holder.remindView.setText(R.string.has_notice_me);
            holder.remindView.setBackgroundResource(0);
            holder.remindView.setTextColor(ContextCompat.getColor(context,
                    ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_999999_7c7c7c).resourceId));
        } else {
            holder.remindView.setGravity(Gravity.CENTER);
            holder.remindView.setPadding(0, 0, 0, 0);
            holder.remindView.setText(R.string.subscribe_live);
            holder.remindView.setBackgroundResource(R.drawable.ic_button_free_live_replay);
            holder.remindView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        }

        // Runs after both branches so no icon from a living or priced bind stays on the button.
        holder.remindView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        context.getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, colorValue, true);

        // 最后一个课程-展示完整的卡片
        if (lesson.isFreeLiveBottom()) {
            // Uses the same flag-based bottom rule as the other today paths.
            holder.downLineView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_shape_bottom_radius_10dp_ffffff_1b1b1b, backgroundValue, true);
            holder.cardView.setBackgroundResource(backgroundValue.resourceId);

        } else {// 其他课程，卡片不完整
            holder.downLineView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorValue, true);
            holder.cardView.setBackgroundResource(colorValue.resourceId);
        }

        // 用于标注提醒,并指向时间线
        if (lesson.isFreeLiveTop()) {

            // A flagged top lesson shows the coming_living header with the coming icon.
            holder.topTextView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.bg_free_live_lesson_top_replay, backgroundValue, true);
            holder.topTextView.setBackgroundResource(backgroundValue.resourceId);
            holder.topTextView.setText(R.string.coming_living);

            // 处理文字与图标颜色
            context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, colorValue, true);
            holder.topTextView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

            context.getTheme().resolveAttribute(R.attr.ic_free_live_lesson_top_coming, iconValue, true);
            holder.topTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
            holder.topView.setVisibility(View.VISIBLE);
            holder.marginTopView.setVisibility(View.VISIBLE);

        } else {
            // 其他的
            holder.topTextView.setVisibility(View.GONE);
            holder.topView.setVisibility(View.GONE);
            holder.marginTopView.setVisibility(View.GONE);
        }


        // A new listener is set on every bind so that a coming row recycled from a living or
        // replay row, which cleared its listener, becomes tappable again.
        holder.remindView.setOnClickListener(new View.OnClickListener() {
            // 设置提醒状态

            @Override
            public void onClick(View v) {

                // The text is read at tap time, so the flag follows the button's current state.
                String stateText = holder.remindView.getText().toString();

                // No callback is made when no listener is set.
                if (listener == null) {
                    return;
                }
                // The flag is true when the text contains "预约", the same test as in the subscribe
                // path.
                if (stateText.contains("预约")) {
                    listener.onRemindStateClick(holder.getAdapterPosition(), true);// 当前 是 -预约直播
                } else {
                    listener.onRemindStateClick(holder.getAdapterPosition(), false);// 当前 是 -取消预约
                }
            }
        });
    }

    // 提醒按钮的点击回调
    public interface OnRemindClickListener {
        /**
         * position is the adapter position at tap time and may be -1. isRemind is true when the
         * tapped button's text contains "预约".
         */
        void onRemindStateClick(int position, boolean isRemind);// 设置提醒
    }

}
