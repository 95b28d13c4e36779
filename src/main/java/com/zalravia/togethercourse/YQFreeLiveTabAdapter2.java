/*
 * Binds a list of lessons into rows of a RecyclerView, one inflated item layout per lesson.
 * setLessons swaps in the list and redraws it. onBindViewHolder fills the row number, title,
 * teacher names and time range, then hands off by mode to one of two state binders. Each binder
 * asks LessonStatusResolver for the lesson's status, shows or hides the matching views, resolves
 * theme attributes into shared TypedValue fields and applies them as colours and drawables.
 * initViewModel must run before any row is bound, since both binders call the resolver. Row taps
 * and reserve-button taps go to listeners that callers set.
 */
package com.zalravia.togethercourse;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;

import java.util.ArrayList;
import java.util.List;

/**
 * Because rows are recycled, each binder first resets the visibility of the views it manages
 * before choosing a status, so no state is carried over from the lesson a row showed before.
 */
public class YQFreeLiveTabAdapter2 extends RecyclerView.Adapter<YQFreeLiveTabAdapter2.FreeLiveTabHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any data arrives; setLessons replaces it with
     * the caller's list, which must not be null.
     */
    private List<YQLesson> lessons = new ArrayList<>();
    private Context context;
    private ItemClickListener itemClickListener;
    private ReserveClickListener reserveListener;
    /**
     * These TypedValue holders are scratch space shared by every bind. Each binder overwrites them
     * with default attributes, lets the status switch change some of them, then reads resourceId
     * from them. A value is therefore only valid within the bind that resolved it.
     */
    private TypedValue subtitleColorValue; // 副标题颜色
    private TypedValue buttonTextColorValue; // 按钮文字色
    private TypedValue titleColorValue; // 标题颜色
    private TypedValue buttonBackgroundValue; // 按钮背景
    private TypedValue priceColorValue; // 购买状态文字颜色
    private TypedValue arrowIconValue; // 箭头
    private TypedValue grayColorValue;
    private TypedValue diamondIconValue; // 钻石图标

    /**
     * Passed unchanged to LessonStatusResolver.resolveStatus with each lesson, so it affects which
     * status a row gets.
     */
    private String typeFilter;
    private LessonStatusResolver viewModel;
    private boolean loggedIn;
    /**
     * 0 selects bindLegacyState; any other value selects bindExtendedState. It is read on every
     * bind, so a change shows only on rows bound afterwards.
     */
    private int mode;

    /**
     * Allocates the reusable TypedValue holders once here rather than on every bind. The viewModel
     * stays null until initViewModel is called.
     */
    public YQFreeLiveTabAdapter2(Context context) {
        this.context = context;
        subtitleColorValue = new TypedValue();
        buttonTextColorValue = new TypedValue();
        titleColorValue = new TypedValue();
        buttonBackgroundValue = new TypedValue();
        priceColorValue = new TypedValue();
        arrowIconValue = new TypedValue();
        grayColorValue = new TypedValue();
        diamondIconValue = new TypedValue();
        loggedIn = AppState.getInstance().isNightMode();
    }

    /**
     * Must be called before the first onBindViewHolder, because both binders dereference viewModel
     * without a null check.
     */
    public void initViewModel() {
        viewModel = new LessonStatusResolver(false);
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final FreeLiveTabHolder holder, final int position) {
        // The lesson is looked up by the position passed in, so lessons must still be the list
        // this adapter announced.
        YQLesson lesson = lessons.get(position);

        // Shows a one-based rank: the row at adapter position 0 displays "1", position 4 displays
        // "5".
        holder.numberText.setText("" + (holder.getAdapterPosition() + 1));

        holder.titleText.setText(lesson.getName());

        String teacherNames = joinTeacherNames(lesson);
        holder.nameText.setText(teacherNames);
        // The start time is formatted as month, day and hour:minute and the end time as
        // hour:minute only. Both go into the free_live_time string.
        holder.timeText.setText(
                context.getString(R.string.free_live_time,
                        TimeUtils.getInstance().formatWithPattern(lesson.getStartTime(), "MM月dd日 HH:mm"),
                        TimeUtils.getInstance().formatWithPattern(lesson.getEndTime(), "HH:mm"))
        );

        if (mode == 0) {
            bindLegacyState(holder, lesson, typeFilter);
        } else {
            bindExtendedState(holder, lesson);
        }
        // The click reports the position captured at bind time, not the holder's current adapter
        // position.
        holder.topLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public FreeLiveTabHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflates against the parent so layout params apply, but passes false so that
        // RecyclerView, not the inflater, attaches the view.
        View view = inflater.inflate(R.layout.item_tab_free_live, viewGroup, false);
        return new FreeLiveTabHolder(view);
    }

    /**
     * Extended binding: on top of the legacy states, it covers purchased, free-trial, tried, free,
     * priced and VIP lessons, using the diamond, VIP badge, strike line and arrow views.
     */
    private void bindExtendedState(final FreeLiveTabHolder holder, YQLesson lesson) {
        // Resets every view this method may show, plus the default theme values below. This keeps
        // a recycled row from keeping a badge or colour from its previous lesson.
        holder.liveWatchLayout.setVisibility(View.GONE);
        holder.remindStateText.setVisibility(View.GONE);
        holder.buyStatusLayout.setVisibility(View.GONE);
        holder.diamondView.setVisibility(View.GONE);
        holder.arrowView.setVisibility(View.VISIBLE);
        holder.vipView.setVisibility(View.GONE);
        holder.diamondText.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, titleColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, subtitleColorValue, true);
        context.getTheme().resolveAttribute(R.attr.bg_14dp_4bcbbe_7c7c7c_44b6fe_7c7c7c, buttonBackgroundValue, true);
        context.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, buttonTextColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, priceColorValue, true);
        context.getTheme().resolveAttribute(R.attr.ic_free_live_other_arrow, arrowIconValue, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, grayColorValue, true);
        context.getTheme().resolveAttribute(R.attr.ic_free_video_live_diamond, diamondIconValue, true);

        // The watcher count is shown only when stats exist. Upcoming and live states hide it again
        // below.
        if (lesson.getStats() != null) {
            holder.auditClassText.setVisibility(View.VISIBLE);
            holder.auditClassText.setText(context.getString(R.string.lesson_free_watch_number, lesson.getStats().getPlayUserCount()));
        } else {
            holder.auditClassText.setVisibility(View.GONE);
        }
        // Each case only changes the views and theme values that differ from the defaults set
        // above. The shared colours are applied after the switch.
        switch (viewModel.resolveStatus(lesson, typeFilter)) {
            case BOUGHT:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("已购买");
                break;
            case TODAY:
            case FUTURE:
            case SUBSCRIBE:
                holder.remindStateText.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, titleColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, subtitleColorValue, true);
                // Subscribed lessons get the has_notice_me label with the selector background and
                // accent text colour. Unsubscribed ones keep the default background and show "预约".
                if (lesson.isSubscribe()) {
                    holder.remindStateText.setText(R.string.has_notice_me);
                    context.getTheme().resolveAttribute(R.attr.bg_button_free_selector, buttonBackgroundValue, true);
                    context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, buttonTextColorValue, true);
                } else {
                    holder.remindStateText.setText("预约");
                }
                holder.auditClassText.setVisibility(View.GONE);
                break;
            case LESSON_FREE_TRY:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("免费试看");
                break;
            case LESSON_TRIED:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("已试看");
                break;
            case PRICE_FREE:
            case RECOMMEND_FREE:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("免费看");
                break;
            case LIVE:
                holder.liveWatchLayout.setVisibility(View.VISIBLE);
                // The background is set before reading it back and casting to AnimationDrawable,
                // so anim_bg_live_gif must be an animation drawable. Stopping a running animation
                // before start() makes a reused row restart it.
                holder.liveGifView.setBackgroundResource(R.drawable.anim_bg_live_gif);
                AnimationDrawable liveAnim = (AnimationDrawable) holder.liveGifView.getBackground();
                if (liveAnim.isRunning()) {
                    liveAnim.stop();
                }
                liveAnim.start();
                // Live rows tint both the title and the subtitle colour holders with the same
                // attribute, so title, time, number and teacher names all share that colour.
                this.context.getTheme().resolveAttribute(R.attr.color_ffad04_e69c03, titleColorValue, true);
                this.context.getTheme().resolveAttribute(R.attr.color_ffad04_e69c03, subtitleColorValue, true);
                holder.auditClassText.setVisibility(View.GONE);
                break;
            // Priced lessons show the numeric price next to the diamond icon, and switch the price
            // colour and arrow to the red attribute variants.
            case LESSON_PRICE:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.diamondView.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText(String.valueOf(lesson.getPrice()));
                context.getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, priceColorValue, true);
                context.getTheme().resolveAttribute(R.attr.ic_free_live_red_arrow, arrowIconValue, true);
                break;
            case TODAY_RECORD:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("观看回放");
                break;
            // VIP rows swap the arrow for the VIP badge and clear the status text. The
            // struck-through price is shown only when the price is non-zero; a price of 0 leaves
            // the status layout hidden.
            case VIP:
                holder.diamondView.setVisibility(View.GONE);
                holder.vipView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.buyStatusText.setText("");
                if (lesson.getPrice() != 0) {
                    holder.buyStatusLayout.setVisibility(View.VISIBLE);
                    holder.diamondText.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.diamondText.setText(String.valueOf(lesson.getPrice()));
                    // 价格文字测量完成后，按其宽度设置横线的布局
                    holder.diamondText.post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted runnable runs after the text has been laid out, so its
                            // measured width is available. If the width is still 0, the line keeps
                            // its current params.
                            if (holder.diamondText.getWidth() > 0) {
                                // The line is as wide as the price text plus dpToPxApply(7.0F) and
                                // as tall as dpToPxApply(1.0F). It is pulled left by
                                // dpToPxApply(-5.0F) and centred vertically, so it crosses the
                                // price.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        holder.diamondText.getWidth() + ResourceHelper.getInstance().dpToPxApply(7.0F),
                                        ResourceHelper.getInstance().dpToPxApply(1.0F)
                                );
                                layoutParams.setMargins(ResourceHelper.getInstance().dpToPxApply(-5.0F), 0, 0, 0);
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                holder.lineView.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
                break;
        }
        holder.timeText.setText(
                context.getString(R.string.free_live_time,
                        TimeUtils.getInstance().formatWithPattern(lesson.getStartTime(), "MM月dd日 HH:mm"),
                        TimeUtils.getInstance().formatWithPattern(lesson.getEndTime(), "HH:mm"))
        );
        // Applies the values the switch left in the shared holders. This is why the switch only
        // needs to re-resolve attributes it changes.
        holder.titleText.setTextColor(ContextCompat.getColor(context, titleColorValue.resourceId));
        holder.timeText.setTextColor(ContextCompat.getColor(context, subtitleColorValue.resourceId));
        holder.numberText.setTextColor(ContextCompat.getColor(context, subtitleColorValue.resourceId));
        holder.nameText.setTextColor(ContextCompat.getColor(context, subtitleColorValue.resourceId));
        holder.remindStateText.setBackground(ContextCompat.getDrawable(context, buttonBackgroundValue.resourceId));
        holder.remindStateText.setTextColor(ContextCompat.getColor(context, buttonTextColorValue.resourceId));
        holder.buyStatusText.setTextColor(ContextCompat.getColor(context, priceColorValue.resourceId));
        holder.arrowView.setImageResource(arrowIconValue.resourceId);

        // Registered on every bind, so the listener always refers to the current holder.
        holder.remindStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reserved flag comes from the text currently shown, not from the lesson.
                // "已预约" or "预约" report true, and any other text, including the has_notice_me
                // label, reports false unless that string equals one of the two. For example, an
                // unsubscribed row shows "预约" and calls onReserveClick(pos, true). Changing these
                // labels changes the flag.
                String buttonState = holder.remindStateText.getText().toString();
                if (reserveListener != null) {
                    if (buttonState.equals("已预约") || buttonState.equals("预约")) {
                        // Uses the holder's adapter position at click time, so the reported index
                        // follows the row even if items move after binding.
                        reserveListener.onReserveClick(holder.getAdapterPosition(), true);
                    } else {
                        reserveListener.onReserveClick(holder.getAdapterPosition(), false);
                    }
                }
            }
        });
    }

    /**
     * Joins at most the first two teacher names with commas, skipping null names. For example, [A,
     * B, C] gives "A,B". [A, null, C] gives "A", because C lies beyond the first two. A null
     * teacher list gives "".
     */
    private String joinTeacherNames(YQLesson lesson) {
        StringBuilder stringBuilder = new StringBuilder();
        if (lesson.getTeacherInfo() == null) {
            return stringBuilder.toString();
        }
        // Caps the loop at two entries. A list of one or zero teachers loops once or not at all.
        int teacherCount = lesson.getTeacherInfo().size() > 2 ? 2 : lesson.getTeacherInfo().size();
        for (int i = 0; i < teacherCount; i++) {
            if (i == 2) {
                break;
            }
            if (((YQTeacherInfoInLesson) lesson.getTeacherInfo().get(i)).getName() != null) {
                // The comma goes in only once a name has been added, so a skipped first name
                // leaves no leading separator.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(((YQTeacherInfoInLesson) lesson.getTeacherInfo().get(i)).getName());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Legacy binding handles only the upcoming, live and today-record states. Any other status
     * leaves the row in its reset state with default colours.
     */
    private void bindLegacyState(final FreeLiveTabHolder holder, YQLesson lesson, String typeFilter) {
        // Resets only the live, reserve and purchase views and the title, subtitle and button
        // theme values. The price colour and arrow are resolved and applied only inside the
        // TODAY_RECORD case.
        holder.liveWatchLayout.setVisibility(View.GONE);
        holder.remindStateText.setVisibility(View.GONE);
        holder.buyStatusLayout.setVisibility(View.GONE);
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, titleColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, subtitleColorValue, true);
        context.getTheme().resolveAttribute(R.attr.bg_14dp_4bcbbe_7c7c7c_44b6fe_7c7c7c, buttonBackgroundValue, true);
        context.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, buttonTextColorValue, true);
        if (lesson.getStats() != null) {
            holder.auditClassText.setVisibility(View.VISIBLE);
            holder.auditClassText.setText(context.getString(R.string.lesson_free_watch_number, lesson.getStats().getPlayUserCount()));
        } else {
            holder.auditClassText.setVisibility(View.GONE);
        }
        // The typeFilter parameter is passed in from the field by onBindViewHolder, so the same
        // filter applies as in extended mode.
        switch (viewModel.resolveStatus(lesson, typeFilter)) {
            case TODAY:
            case SUBSCRIBE:
            case FUTURE:
                holder.remindStateText.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, titleColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, subtitleColorValue, true);
                if (lesson.isSubscribe()) {
                    holder.remindStateText.setText(R.string.has_notice_me);
                    context.getTheme().resolveAttribute(R.attr.bg_button_free_selector, buttonBackgroundValue, true);
                    context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, buttonTextColorValue, true);
                } else {
                    holder.remindStateText.setText("预约");
                }
                holder.auditClassText.setVisibility(View.GONE);
                break;
            case LIVE:
                holder.liveWatchLayout.setVisibility(View.VISIBLE);
                holder.remindStateText.setVisibility(View.GONE);
                holder.liveGifView.setBackgroundResource(R.drawable.anim_bg_live_gif);
                AnimationDrawable liveAnim = (AnimationDrawable) holder.liveGifView.getBackground();
                if (liveAnim.isRunning()) {
                    liveAnim.stop();
                }
                liveAnim.start();
                this.context.getTheme().resolveAttribute(R.attr.color_ffad04_e69c03, titleColorValue, true);
                this.context.getTheme().resolveAttribute(R.attr.color_ffad04_e69c03, subtitleColorValue, true);
                holder.auditClassText.setVisibility(View.GONE);
                break;
            // Today-record rows show a replay label. Because this path does not apply
            // priceColorValue or arrowIconValue after the switch, they are resolved and set on the
            // views right here.
            case TODAY_RECORD:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("观看回放");
                this.context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, priceColorValue, true);
                this.context.getTheme().resolveAttribute(R.attr.ic_free_live_other_arrow, arrowIconValue, true);
                holder.buyStatusText.setTextColor(ContextCompat.getColor(context, priceColorValue.resourceId));
                holder.arrowView.setImageResource(arrowIconValue.resourceId);
                break;
        }

        // Applies the title, subtitle and button values, whether left at the defaults or changed
        // by the switch.
        holder.titleText.setTextColor(ContextCompat.getColor(context, titleColorValue.resourceId));
        holder.timeText.setTextColor(ContextCompat.getColor(context, subtitleColorValue.resourceId));
        holder.numberText.setTextColor(ContextCompat.getColor(context, subtitleColorValue.resourceId));
        holder.nameText.setTextColor(ContextCompat.getColor(context, subtitleColorValue.resourceId));
        holder.remindStateText.setBackground(ContextCompat.getDrawable(context, buttonBackgroundValue.resourceId));
        holder.remindStateText.setTextColor(ContextCompat.getColor(context, buttonTextColorValue.resourceId));

        // Same text-based reserve logic as in extended mode: "已预约" or "预约" report true, and
        // anything else reports false.
        holder.remindStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buttonState = holder.remindStateText.getText().toString();
                if (reserveListener != null) {
                    if (buttonState.equals("已预约") || buttonState.equals("预约")) {
                        reserveListener.onReserveClick(holder.getAdapterPosition(), true);
                    } else {
                        reserveListener.onReserveClick(holder.getAdapterPosition(), false);
                    }
                }
            }
        });
    }

    /**
     * Does not redraw anything; the new filter takes effect on rows bound afterwards.
     */
    public void setTypeFilter(String typeFilter) {
        this.typeFilter = typeFilter;
    }

    /**
     * Keeps the caller's list reference instead of copying it. notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void setLessons(List<YQLesson> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setReserveListener(ReserveClickListener reserveListener) {
        this.reserveListener = reserveListener;
    }

    /**
     * Like setTypeFilter, this does not trigger a redraw by itself.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Looks up each child view once per inflated row, so binding can reuse the references without
     * searching the view tree again.
     */
    public static class FreeLiveTabHolder extends RecyclerView.ViewHolder {
        LinearLayout topLevelLayout;
        TextView numberText;
        TextView titleText;
        TextView nameText;
        TextView timeText;
        TextView remindStateText;
        TextView noPlayText;
        LinearLayout liveWatchLayout;
        ImageView liveGifView;
        LinearLayout buyStatusLayout;
        ImageView diamondView;
        TextView buyStatusText;
        ImageView arrowView;
        TextView auditClassText;
        TextView diamondText;
        View lineView;
        ImageView vipView;

        public FreeLiveTabHolder(@NonNull View itemView) {
            super(itemView);
            topLevelLayout = itemView.findViewById(R.id.ll_free_top_level);
            numberText = itemView.findViewById(R.id.tv_free_number);
            titleText = itemView.findViewById(R.id.tv_free_title);
            nameText = itemView.findViewById(R.id.tv_free_name);
            timeText = itemView.findViewById(R.id.tv_free_time);
            remindStateText = itemView.findViewById(R.id.tv_free_remind_state);
            noPlayText = itemView.findViewById(R.id.tv_free_no_play);
            liveWatchLayout = itemView.findViewById(R.id.ll_free_live_watch);
            liveGifView = itemView.findViewById(R.id.live_gif);
            buyStatusLayout = itemView.findViewById(R.id.ll_free_live_buy_status);
            diamondView = itemView.findViewById(R.id.iv_free_live_diamond);
            buyStatusText = itemView.findViewById(R.id.tv_free_live_buy_status);
            arrowView = itemView.findViewById(R.id.iv_free_live_arrow);
            auditClassText = itemView.findViewById(R.id.tv_audit_class);
            diamondText = itemView.findViewById(R.id.tv_free_live_diamond);
            lineView = itemView.findViewById(R.id.view_free_live_line);
            vipView = itemView.findViewById(R.id.tv_vip_free_view);
        }
    }

    /**
     * Receives the adapter position captured when the tapped row was last bound.
     */
    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * isReserved is derived from the button's displayed text at tap time, as described in the
     * binders' click handlers.
     */
    public interface ReserveClickListener {
        void onReserveClick(int pos, boolean isReserved);
    }
}
