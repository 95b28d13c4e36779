/*
 * Binds an expandable RecyclerView of course chapters and their lessons, where view type 0 is a
 * chapter header and any other type is a lesson row. Adapter positions are mapped to a group and
 * child index through the base adapter's itemPositions and groups. Tapping a header flips its
 * group's expanded flag and redraws the list. Lesson rows show number, title, up to two teachers,
 * times, a watch count and a status area chosen by a LessonStatusResolver, which initStateResolver
 * must create before any lesson row is bound. Row taps and remind-button taps reach the
 * LiveTabListener given to setListener as group and child indices.
 */
package com.zalravia.togethercourse;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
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
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.recyclerexpandview.expand.ExpandGroup;
import com.zalravia.base.view.recyclerexpandview.expand.RecyclerExpandBaseAdapter;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import org.jetbrains.annotations.NotNull;

public class YQCurriculumLiveTabAdapter extends RecyclerExpandBaseAdapter<YQLesson, YQLesson, RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Theme attribute holders shared by every lesson bind: bindLessonState first resolves them to
     * default values, then a status case may overwrite some, and the result is applied to the
     * row's views.
     */
    private TypedValue whiteTextAttr;
    private TypedValue textSecondaryAttr;
    private TypedValue textPrimaryAttr;
    private TypedValue arrowIconAttr;

    private TypedValue accentColorAttr;
    private TypedValue buttonBgAttr;

    /**
     * Null until initStateResolver runs; bindLessonState calls it without a null check.
     */
    private LessonStatusResolver stateResolver;

    private boolean isVipUser;
    private String courseId;
    private LiveTabListener listener;

    /**
     * The TypedValue holders start empty and are filled per bind in bindLessonState.
     */
    public YQCurriculumLiveTabAdapter(Context context, String courseId) {
        this.context = context;
        textSecondaryAttr = new TypedValue();
        whiteTextAttr = new TypedValue();
        textPrimaryAttr = new TypedValue();
        buttonBgAttr = new TypedValue();
        accentColorAttr = new TypedValue();
        arrowIconAttr = new TypedValue();
        isVipUser = AppState.getInstance().isNightMode();
        this.courseId = courseId;
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.bindGroupViewHolder(viewHolder, position);
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        // Header arrows are hidden whenever a header is bound through this path.
        holder.arrowView.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) super.createGroupViewHolder(parent, viewType);
        // Hidden at creation, so the arrow image chosen later in onBindViewHolder stays invisible
        // unless something else shows it.
        groupViewHolder.arrowView.setVisibility(View.GONE);
        return groupViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 0 is a chapter header; every other type is bound as a lesson row.
        if (getItemViewType(position) == 0) {
            int groupPosition = itemPositions.get(position).getGroupPosition();
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            // The tag carries the ExpandGroup itself, and the header click listener reads it back,
            // so it is set on every bind as recycled holders move between groups.
            groupViewHolder.itemView.setTag(groups.get(groupPosition));

            // The chapter title is built from the group's name and its number of lessons; the span
            // helper also receives the sizes 14 and 11 and the name's length.
            SpannableString spanString = StringUtils.getInstance().buildSpannable(context.getString(R.string.chapter, groups.get(groupPosition).getGroup().getName(), groups.get(groupPosition).getChildren().size()), 14, 11, groups.get(groupPosition).getGroup().getName().length());
            groupViewHolder.titleView.setText(spanString);

            TypedValue typedValue = new TypedValue();
            // An expanded group resolves the close icon attribute and a collapsed one resolves the
            // open icon attribute.
            if (groups.get(groupPosition).isExpanded()) {
                context.getTheme().resolveAttribute(R.attr.act_course_desc_close, typedValue, true);
            } else {
                context.getTheme().resolveAttribute(R.attr.act_course_desc_open, typedValue, true);
            }
            groupViewHolder.arrowView.setImageResource(typedValue.resourceId);

        } else {
            FreeLiveViewHolder liveViewHolder = (FreeLiveViewHolder) holder;
            int groupPosition = itemPositions.get(position).getGroupPosition();
            int childItemIndex = itemPositions.get(position).getChildPosition();
            // The child index is relative to its group, not to the whole list.
            YQLesson lesson = groups.get(groupPosition).getChildren().get(childItemIndex);
            liveViewHolder.itemView.setTag(lesson);
            // Group and child indices are passed on so click listeners report the position this
            // row had when it was bound.
            bindFreeLiveItem(liveViewHolder, lesson, groupPosition, childItemIndex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (viewType == 0){
            //章节
            View itemGroupView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tab_group_complete, parent, false);
            RecyclerView.ViewHolder holder = new GroupViewHolder(itemGroupView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the group from the tag set in onBindViewHolder.
                    ExpandGroup<YQLesson,YQLesson> group = (ExpandGroup<YQLesson,YQLesson>) v.getTag();
                    group.setExpanded(!group.isExpanded());
                    // Redraws every row, since expanding or collapsing changes which lesson rows
                    // are listed.
                    notifyDataSetChanged();
                }
            });

            return holder;

        }else{
            //直播
            View itemChildView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tab_free_live, parent, false);
            return new FreeLiveViewHolder(itemChildView);
        }
    }

    //    初始化状态解析器
    public void initStateResolver() {
        // Must run before lesson rows are bound, because bindLessonState resolves every row's
        // status through this object.
        stateResolver = new LessonStatusResolver(false);
    }

    private void bindFreeLiveItem(FreeLiveViewHolder holder, YQLesson lesson, int groupPosition, int childItemIndex) {
        // Concatenating with an empty string turns the numeric sort order into the row number
        // text.
        holder.numberView.setText(lesson.getSort() + "");
        holder.titleView.setText(lesson.getName());

        String teacherNames = getTeacherNames(lesson);

        holder.nameView.setText(teacherNames);
        bindLessonState(holder, lesson, groupPosition, childItemIndex);

        // The start time includes month and day and the end time only hour and minute, both placed
        // into the free_live_time string.
        holder.timeView.setText(context.getString(
                R.string.free_live_time,
                TimeUtils.getInstance().formatTime(lesson.getStartTime(), "MM月dd日 HH:mm"),
                TimeUtils.getInstance().formatTime(lesson.getEndTime(), "HH:mm")));

        // This listener calls listener without a null check, so setListener is expected before
        // rows can be tapped; the indices are those captured at bind time.
        holder.topLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLessonClick(groupPosition, childItemIndex);
            }
        });
    }

    /**
     * Joins up to the first two teacher names with commas; a null teacher list gives an empty
     * string.
     */
    private String getTeacherNames(YQLesson lesson) {
        StringBuilder builder = new StringBuilder();
        if (lesson.getTeacherInfo() == null) {
            return builder.toString();
        }

        int length;
        // Caps the scan at two entries, e.g. five teachers still yield at most two names.
        if (lesson.getTeacherInfo().size() > 2) {
            length = 2;
        } else {
            length = lesson.getTeacherInfo().size();
        }

        for (int i = 0; i < length; i++) {
            if (i == 2) {
                break;
            }

            // Null names are skipped and a comma is added only between names, so teachers named A,
            // null give "A" and A, B give "A,B".
            if (lesson.getTeacherInfo().get(i).getName() != null) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(lesson.getTeacherInfo().get(i).getName());
            }
        }

        return builder.toString();
    }

    /**
     * Resets the row to a default look, adjusts it for the resolved status, then applies the
     * resolved colors and wires the remind button.
     */
    private void bindLessonState(FreeLiveViewHolder holder, YQLesson lesson, int groupPosition, int childPosition) {
        // Holders are recycled, so every optional view returns to its default before the status
        // switch; otherwise a badge from a previous lesson could stay visible.
        holder.watchLayout.setVisibility(View.GONE);
        holder.remindStateView.setVisibility(View.GONE);
        holder.buyStatusLayout.setVisibility(View.GONE);
        holder.diamondView.setVisibility(View.GONE);
        holder.arrowView.setVisibility(View.VISIBLE);
        holder.vipView.setVisibility(View.GONE);
        holder.diamondPriceView.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);

        // The shared TypedValue fields are reset to default attributes each time, so a red accent
        // or live color set for one row cannot carry over to the next.
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textPrimaryAttr, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, textSecondaryAttr, true);
        context.getTheme().resolveAttribute(R.attr.bg_14dp_4bcbbe_7c7c7c_44b6fe_7c7c7c, buttonBgAttr, true);
        context.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, whiteTextAttr, true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,accentColorAttr,true);
        context.getTheme().resolveAttribute(R.attr.ic_free_live_other_arrow,arrowIconAttr,true);
        
        // The watch count is shown only when stats exist; the live and reminder cases hide it
        // again.
        if(lesson.getStats() != null) {
            holder.watchNumberView.setVisibility(View.VISIBLE);
            holder.watchNumberView.setText(context.getString(R.string.lesson_free_watch_number,lesson.getStats().getPlayUserCount()));
        } else {
            holder.watchNumberView.setVisibility(View.GONE);
        }

        // Status values not listed here keep the defaults set above.
        switch (stateResolver.resolveStatus(lesson, courseId)) {
            case LIVE:
                holder.watchLayout.setVisibility(View.VISIBLE);
                // The background is set on every bind, then a running animation is stopped first
                // so start() restarts the frames.
                holder.liveGifView.setBackgroundResource(R.drawable.anim_bg_live_gif);
                AnimationDrawable liveGifAnim = (AnimationDrawable) holder.liveGifView.getBackground();
                if (liveGifAnim.isRunning()) {
                    liveGifAnim.stop();
                }
                liveGifAnim.start();

                // Live rows use the same attribute for primary and secondary text.
                context.getTheme().resolveAttribute(R.attr.color_ffad04_e69c03, textPrimaryAttr, true);
                context.getTheme().resolveAttribute(R.attr.color_ffad04_e69c03, textSecondaryAttr, true);
                holder.watchNumberView.setVisibility(View.GONE);

                break;
            case BOUGHT:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusView.setText("已购买");
                break;
            case VIP:
                // VIP rows show the VIP badge, hide the arrow and clear the status text.
                holder.diamondView.setVisibility(View.GONE);
                holder.vipView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.buyStatusView.setText("");
                // A price of 0 shows no price, so only the VIP badge appears.
                if(lesson.getPrice() != 0){
                    holder.buyStatusLayout.setVisibility(View.VISIBLE);
                    holder.diamondPriceView.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.diamondPriceView.setText(String.valueOf(lesson.getPrice()));
                    holder.diamondPriceView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(holder.diamondPriceView.getWidth()>0){
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.diamondPriceView.getWidth() + ResourceHelper.getInstance().dpToPx(7.0F), ResourceHelper.getInstance().dpToPx(1.0F));
                                params.setMargins(ResourceHelper.getInstance().dpToPx(-5.0F),0,0,0);
                                params.addRule(RelativeLayout.CENTER_VERTICAL);
                                holder.lineView.setLayoutParams(params);
                            }
                        }
                    });
                }

                break;
            case LESSON_FREE_TRY:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusView.setText("免费试看");
                break;
            case LESSON_TRIED:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusView.setText("已试看");
                break;
            case TODAY_RECORD:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusView.setText("观看回放");
                break;
            case PRICE_FREE:
            case RECOMMEND_FREE:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusView.setText("免费看");
                break;
            case LESSON_PRICE:
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.diamondView.setVisibility(View.VISIBLE);
                holder.buyStatusView.setText(String.valueOf(lesson.getPrice()));

                // Switches this row to the red accent and red arrow; the reset at the top keeps
                // them from reaching other rows.
                context.getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, accentColorAttr, true);
                context.getTheme().resolveAttribute(R.attr.ic_free_live_red_arrow,arrowIconAttr,true);
                break;
            case FUTURE:
            case TODAY:
            case SUBSCRIBE:
                // Upcoming and subscribable lessons show the remind button instead of a purchase
                // status.
                holder.remindStateView.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textPrimaryAttr, true);
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, textSecondaryAttr, true);
                // Already subscribed lessons get the has_notice_me text with a different button
                // background and text color.
                if (lesson.isSubscribe()) {
                    holder.remindStateView.setText(R.string.has_notice_me);
                    context.getTheme().resolveAttribute(R.attr.bg_button_free_selector, buttonBgAttr, true);
                    context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, whiteTextAttr, true);
                } else {
                    holder.remindStateView.setText("预约");
                }
                holder.watchNumberView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Applies whatever each shared TypedValue holds after the switch; resourceId must name a
        // color, or a drawable for the background and arrow.
        holder.titleView.setTextColor(ContextCompat.getColor(context, textPrimaryAttr.resourceId));
        holder.nameView.setTextColor(ContextCompat.getColor(context, textSecondaryAttr.resourceId));
        holder.numberView.setTextColor(ContextCompat.getColor(context, textSecondaryAttr.resourceId));
        holder.timeView.setTextColor(ContextCompat.getColor(context, textSecondaryAttr.resourceId));
        holder.remindStateView.setBackground(ContextCompat.getDrawable(context, buttonBgAttr.resourceId));
        holder.remindStateView.setTextColor(ContextCompat.getColor(context, whiteTextAttr.resourceId));
        holder.buyStatusView.setTextColor(ContextCompat.getColor(context, accentColorAttr.resourceId));
        holder.arrowView.setImageResource(arrowIconAttr.resourceId);

        // The listener is rebound on every bind so it carries this row's group and child indices.
        holder.remindStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = holder.remindStateView.getText().toString();
                if (listener == null) {
                    return;
                }

                // isDelay is true only when the button text is exactly one of these two literals;
                // any other text passes false.
                if (state.equals("已预约") || state.equals("预约")) {
                    listener.onSubscribeClick(groupPosition, childPosition, true);
                } else {
                    listener.onSubscribeClick(groupPosition, childPosition, false);
                }
            }
        });
    }

    //直播
    private static class FreeLiveViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are found once in the constructor from item_tab_free_live and reused on every
         * bind.
         */
        LinearLayout topLevelLayout;
        TextView numberView;
        TextView titleView;
        TextView nameView;
        TextView timeView;
        TextView remindStateView;
        TextView noPlayView;

        LinearLayout watchLayout;
        ImageView liveGifView;

        LinearLayout buyStatusLayout;
        ImageView diamondView;
        TextView buyStatusView;
        ImageView arrowView;

        TextView watchNumberView;
        TextView diamondPriceView;
        View lineView;
        ImageView vipView;

        public FreeLiveViewHolder(@NonNull View itemView) {
            super(itemView);

            topLevelLayout = itemView.findViewById(R.id.ll_free_top_level);
            numberView = itemView.findViewById(R.id.tv_free_number);
            titleView = itemView.findViewById(R.id.tv_free_title);
            nameView = itemView.findViewById(R.id.tv_free_name);
            timeView = itemView.findViewById(R.id.tv_free_time);
            remindStateView = itemView.findViewById(R.id.tv_free_remind_state);
            noPlayView = itemView.findViewById(R.id.tv_free_no_play);

            watchLayout = itemView.findViewById(R.id.ll_free_live_watch);
            liveGifView = itemView.findViewById(R.id.live_gif);

            buyStatusLayout = itemView.findViewById(R.id.ll_free_live_buy_status);
            diamondView = itemView.findViewById(R.id.iv_free_live_diamond);
            buyStatusView = itemView.findViewById(R.id.tv_free_live_buy_status);
            arrowView = itemView.findViewById(R.id.iv_free_live_arrow);

            watchNumberView = itemView.findViewById(R.id.tv_audit_class);
            diamondPriceView = itemView.findViewById(R.id.tv_free_live_diamond);
            lineView = itemView.findViewById(R.id.view_free_live_line);
            vipView = itemView.findViewById(R.id.tv_vip_free_view);
        }
    }

    /**
     * Also needed before row taps, which call the listener without a null check.
     */
    public void setListener(LiveTabListener listener) {
        this.listener = listener;
    }


    /**
     * Header views, found once from item_tab_group_complete.
     */
    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView arrowView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_live_group_title);
            arrowView = itemView.findViewById(R.id.iv_live_group_arrow);
        }
    }

    /**
     * The position is a flattened adapter position; itemPositions maps a header or a lesson row to
     * its group, so either toggles that group.
     */
    public void toggleGroupAt(int position) {
        int groupIndex = itemPositions.get(position).getGroupPosition();
        ExpandGroup<YQLesson, YQLesson> group = groups.get(groupIndex);
        group.setExpanded(!group.isExpanded());
        notifyDataSetChanged();
    }

    /**
     * Toggles a group the caller already holds, then redraws every row as a header tap does.
     */
    public void toggleGroup(ExpandGroup<YQLesson, YQLesson> group) {
        group.setExpanded(!group.isExpanded());
        notifyDataSetChanged();
    }

    /**
     * Receives row taps and remind-button taps as a group index and a child index within that
     * group.
     */
    public interface LiveTabListener {
        void onLessonClick(int groupPosition, int childPosition);

        /**
         * isDelay is true when the remind button showed one of the two matched literals when
         * tapped.
         */
        void onSubscribeClick(int groupPosition, int childPosition, boolean isDelay);
    }
}
