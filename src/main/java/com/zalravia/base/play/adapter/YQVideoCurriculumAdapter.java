/*
 * Binds a grouped lesson list for a video page into a RecyclerView. Each adapter position maps
 * through positions to a group index, plus a child index for child rows. Group rows become
 * headers, or one-pixel hidden strips when groupVisible is false, and child rows show a lesson's
 * number, title, time range and a status badge. Callers set courseQuery before any child row
 * binds, because every child bind reads it, along with the listener and the selection, subscribe
 * and group flags. Child rows get their status from a lazily created LessonStatusResolver, are
 * styled by bindSelected or bindNormal, and report taps through CurriculumListener as group and
 * child indices.
 */
package com.zalravia.base.play.adapter;

import android.content.Context;
import android.graphics.Typeface;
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.base.view.recyclerexpandview.expand.RecyclerExpandBaseAdapter;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

/**
 * The groups and positions lists read in onBindViewHolder are not declared here; they come from
 * RecyclerExpandBaseAdapter.
 */
public class YQVideoCurriculumAdapter extends RecyclerExpandBaseAdapter<YQLesson, YQLesson, RecyclerView.ViewHolder> {
    private Context context;
    private CurriculumListener listener;
    /**
     * These TypedValue holders are allocated once in the constructor and refilled by
     * resolveAttribute on every bind, so a resourceId only reflects the most recent resolve and
     * must be read right after it.
     */
    private TypedValue titleColorValue;//标题颜色
    private TypedValue numberColorValue;//序号和时间颜色
    private TypedValue noPlayColorValue;//提醒状态文本颜色
    private TypedValue statusColorValue;//其他状态文本颜色
    private TypedValue subscribeTextColorValue;//预约、已预约按钮文本颜色
    private TypedValue buttonBgValue;//提醒状态背景
    private TypedValue subscribeBgValue;//预约、已预约按钮背景
    private TypedValue groupBgValue;//分组背景颜色
    private TypedValue gifValue;//正在播放
    /**
     * Compared with YQLesson.getId() in bindChild; it starts at 0, so before setSelectedLessonId
     * is called only a lesson with id 0 would render as selected.
     */
    private int selectedLessonId;//选择的是哪一集
    private YQTogetherCourseQuery courseQuery;
    /**
     * Shared by all rows; created with false on the first child bind if still null, and replaced
     * by resetViewModel.
     */
    private LessonStatusResolver viewModel;
    /**
     * When false, group headers still take a position but collapse to a hidden one-pixel row.
     */
    private boolean groupVisible = false;
    /**
     * Only affects the selected row: bindNormal shows the subscribe button for FUTURE, TODAY and
     * SUBSCRIBE lessons regardless, while bindSelected shows it only when this is true.
     */
    private boolean showSubscribe = false;

    /**
     * The context is used for theme attributes, string resources and Glide loading, so it needs
     * the theme that defines the R.attr values resolved below.
     */
    public YQVideoCurriculumAdapter(Context context) {
        this.context = context;
        groupBgValue = new TypedValue();
        numberColorValue = new TypedValue();
        noPlayColorValue = new TypedValue();
        titleColorValue = new TypedValue();
        buttonBgValue = new TypedValue();
        statusColorValue = new TypedValue();
        gifValue = new TypedValue();
        subscribeBgValue = new TypedValue();
        subscribeTextColorValue = new TypedValue();
    }

    /**
     * Fills the fields common to every row, then exactly one of bindSelected or bindNormal sets
     * all status view visibilities it relies on, which matters because a recycled holder may
     * switch between selected and normal rows.
     */
    private void bindChild(final ChildViewHolder holder, final YQLesson course, final int groupIndex, final int childIndex) {
        holder.numberView.setText(course.getNumber() + "");
        holder.titleView.setText(course.getName());
        resolveStartEndTimeToUI(course, holder);
        // Selection is matched by lesson id, not by adapter position, so the highlight follows the
        // lesson if the list is rebuilt.
        if (selectedLessonId == course.getId()) {
            bindSelected(holder, course, groupIndex, childIndex);
        } else {
            bindNormal(holder, course, groupIndex, childIndex);
        }

        // The indices are captured at bind time and each rebind installs a new listener over the
        // old one, so a recycled row reports its current indices; the listener field itself is
        // read when the tap happens.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(groupIndex, childIndex);
            }
        });

        holder.noPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is taken from the lesson's subscribe state, not from the label on
                // screen.
                String statusText = holder.noPlayView.getText().toString();
                if (listener != null) {
                    // course is the object bound in this pass, and isSubscribe is read at tap
                    // time, so a change made on that same object after binding is seen without a
                    // rebind.
                    if (course.isSubscribe()) {
                        listener.onSubscribeClick(groupIndex, childIndex, true);
                    } else {
                        listener.onSubscribeClick(groupIndex, childIndex, false);
                    }
                }
            }
        });
    }

    /**
     * The start is formatted with month, day and time but the end with time only, and both strings
     * are passed as arguments to the curriculum_free_live_time string resource.
     */
    private void resolveStartEndTimeToUI(YQLesson course, ChildViewHolder holder) {
        String startTime = TimeUtils.getInstance().formatPattern(course.getStartTime(), "MM-dd HH:mm");
        String endTime = TimeUtils.getInstance().formatPattern(course.getEndTime(), "HH:mm");
        String time = context.getString(R.string.curriculum_free_live_time, startTime, endTime);
        holder.timeView.setText(time);
    }

    /**
     * Styles the selected lesson: title, number, time and status text all resolve from one accent
     * attribute, the title turns bold, and a theme-provided GIF is loaded with Glide caching the
     * transformed resource on disk.
     */
    private void bindSelected(final ChildViewHolder holder, YQLesson course, final int groupIndex, final int childIndex) {
        // Starting state for the selected layout: status column shown, remind label and subscribe
        // container hidden; the branches below decide which of the GIF, status text and price
        // appear.
        holder.otherStatusContainer.setVisibility(View.VISIBLE);
        holder.remindStateView.setVisibility(View.GONE);
        holder.statusContainer.setVisibility(View.GONE);

        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, titleColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, numberColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, noPlayColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, statusColorValue, true);
        context.getTheme().resolveAttribute(R.attr.ic_free_video_live_gif, gifValue, true);
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        if (viewModel == null) {
            viewModel = new LessonStatusResolver(false);
        }
        // resolveStatus also takes the exam test type from courseQuery, so courseQuery must be set
        // before the first child row binds or this line throws a NullPointerException.
        LessonStatusResolver.LessonStatus courseStatus = viewModel.resolveStatus(course, courseQuery.getUseVipExamTestType());
        // LIVE shows the GIF with a live label, LESSON_PRICE hides the GIF and shows the price,
        // FUTURE, TODAY and SUBSCRIBE depend on showSubscribe, and every other status falls to the
        // final branch showing the GIF with a playing label.
        if (courseStatus == LessonStatusResolver.LessonStatus.LIVE) {
            holder.playingGif.setVisibility(View.VISIBLE);
            holder.otherStatusView.setVisibility(View.VISIBLE);
            holder.diamondContainer.setVisibility(View.GONE);
            holder.otherStatusView.setText("直播中");
        } else if (courseStatus == LessonStatusResolver.LessonStatus.LESSON_PRICE) {
            holder.playingGif.setVisibility(View.GONE);
            holder.otherStatusView.setVisibility(View.GONE);
            holder.diamondContainer.setVisibility(View.VISIBLE);
            holder.priceView.setText(String.valueOf(course.getPrice()));
        } else if (courseStatus == LessonStatusResolver.LessonStatus.FUTURE || courseStatus == LessonStatusResolver.LessonStatus.TODAY || courseStatus == LessonStatusResolver.LessonStatus.SUBSCRIBE) {
            holder.otherStatusView.setVisibility(View.GONE);
            holder.diamondContainer.setVisibility(View.GONE);
            // Without showSubscribe a not-yet-started selected lesson shows the GIF and playing
            // label instead of a subscribe button.
            if (showSubscribe) {
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.statusContainer.setVisibility(View.VISIBLE);
                holder.playingGif.setVisibility(View.GONE);
                if (course.isSubscribe()) {
                    holder.noPlayView.setText("已预约");
                    //subscribe true
                    context.getTheme().resolveAttribute(R.attr.color_27c2b2_44b6fe, subscribeTextColorValue, true);
                    context.getTheme().resolveAttribute(R.attr.bg_13dp_e8faf8_323538_ebf9ff_323538, subscribeBgValue, true);
                } else {
                    holder.noPlayView.setText("预约直播");
                    //subscribe false
                    context.getTheme().resolveAttribute(R.attr.color_ffffff_ffffff, subscribeTextColorValue, true);
                    context.getTheme().resolveAttribute(R.attr.bg_14dp_4bcbbe_7c7c7c_44b6fe_7c7c7c, subscribeBgValue, true);
                }
                // Text color and background are applied after either branch resolves its pair, so
                // a recycled row never keeps the other subscribe state's styling.
                holder.noPlayView.setTextColor(ContextCompat.getColor(context, subscribeTextColorValue.resourceId));
                holder.noPlayView.setBackground(ContextCompat.getDrawable(context, subscribeBgValue.resourceId));
            } else {
                holder.playingGif.setVisibility(View.VISIBLE);
                holder.otherStatusView.setVisibility(View.VISIBLE);
                holder.otherStatusView.setText("播放中");
            }
        } else {
            holder.playingGif.setVisibility(View.VISIBLE);
            holder.otherStatusView.setVisibility(View.VISIBLE);
            holder.diamondContainer.setVisibility(View.GONE);
            holder.otherStatusView.setText("播放中");
        }

        // Reads the label shown at click time: text without 预约 is ignored, and either of the two
        // subscribe labels passes true.
        holder.otherStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String statusText = holder.otherStatusView.getText().toString();
                if (!statusText.contains("预约")) {
                    return;
                }
                if (listener != null) {
                    if (statusText.equals("已预约") || statusText.equals("预约直播")) {
                        listener.onSubscribeClick(groupIndex, childIndex, true);
                    } else {
                        listener.onSubscribeClick(groupIndex, childIndex, false);
                    }
                }
            }
        });

        // The GIF is loaded on every selected bind, including branches that just set playingGif to
        // GONE.
        GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context, gifValue.resourceId, options, holder.playingGif);
        holder.titleView.setTextColor(ContextCompat.getColor(context, titleColorValue.resourceId));
        holder.timeView.setTextColor(ContextCompat.getColor(context, numberColorValue.resourceId));
        holder.numberView.setTextColor(ContextCompat.getColor(context, numberColorValue.resourceId));
        holder.otherStatusView.setTextColor(ContextCompat.getColor(context, statusColorValue.resourceId));
        holder.remindStateView.setTextColor(ContextCompat.getColor(context, noPlayColorValue.resourceId));
        // bindNormal sets NORMAL again; without that, a recycled row that was once selected would
        // keep a bold title.
        holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Styles an unselected lesson: every status view is hidden first, then the switch reveals one
     * badge for the resolved status, and a status without a case leaves the row with no badge.
     */
    private void bindNormal(final ChildViewHolder holder, YQLesson course, int groupIndex, int childIndex) {
        holder.statusContainer.setVisibility(View.GONE);

        holder.otherStatusContainer.setVisibility(View.GONE);
        holder.otherStatusView.setVisibility(View.GONE);
        holder.playingGif.setVisibility(View.GONE);
        holder.diamondContainer.setVisibility(View.GONE);
        holder.remindStateView.setVisibility(View.GONE);

        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, titleColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, numberColorValue, true);
        // buttonBgValue and noPlayColorValue only style remindStateView, which stays hidden in
        // this method.
        context.getTheme().resolveAttribute(R.attr.bg_14dp_4bcbbe_7c7c7c_44b6fe_7c7c7c, buttonBgValue, true);
        context.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, noPlayColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, statusColorValue, true);

        if (viewModel == null) {
            viewModel = new LessonStatusResolver(false);
        }
        LessonStatusResolver.LessonStatus courseStatus = viewModel.resolveStatus(course, courseQuery.getUseVipExamTestType());
        // Badge cases show both otherStatusContainer and otherStatusView because both were hidden
        // above; LESSON_PRICE shows only diamondContainer and leaves the status column hidden.
        switch (courseStatus) {
            case LIVE:
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.otherStatusView.setVisibility(View.VISIBLE);
                holder.otherStatusView.setText("看直播");
                break;
            case BOUGHT:
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.otherStatusView.setVisibility(View.VISIBLE);
                holder.otherStatusView.setText("已购买");
                break;
            case VIP:
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.otherStatusView.setVisibility(View.VISIBLE);
                holder.otherStatusView.setText(R.string.vip_free);
                break;
            case LESSON_FREE_TRY:
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.otherStatusView.setVisibility(View.VISIBLE);
                holder.otherStatusView.setText("免费试看");
                break;
            case LESSON_TRIED:
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.otherStatusView.setVisibility(View.VISIBLE);
                holder.otherStatusView.setText("已试看");
                break;
            case TODAY_RECORD:
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.otherStatusView.setVisibility(View.VISIBLE);
                holder.otherStatusView.setText("看回放");
                break;
            // Both statuses share the same free label.
            case RECOMMEND_FREE:
            case PRICE_FREE:
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.otherStatusView.setVisibility(View.VISIBLE);
                holder.otherStatusView.setText("免费看");
                break;
            case LESSON_PRICE:
                holder.diamondContainer.setVisibility(View.VISIBLE);
                holder.priceView.setText(String.valueOf(course.getPrice()));
                break;
            // Unlike bindSelected, this button does not depend on showSubscribe, and the
            // subscribed label comes from R.string.has_notice_me instead of a literal.
            case FUTURE:
            case TODAY:
            case SUBSCRIBE:
                holder.otherStatusContainer.setVisibility(View.VISIBLE);
                holder.statusContainer.setVisibility(View.VISIBLE);
                if (course.isSubscribe()) {
                    holder.noPlayView.setText(R.string.has_notice_me);
                    //true
                    context.getTheme().resolveAttribute(R.attr.color_27c2b2_44b6fe, subscribeTextColorValue, true);
                    context.getTheme().resolveAttribute(R.attr.bg_13dp_e8faf8_323538_ebf9ff_323538, subscribeBgValue, true);
                } else {
                    holder.noPlayView.setText("预约直播");
                    //false
                    context.getTheme().resolveAttribute(R.attr.color_ffffff_ffffff, subscribeTextColorValue, true);
                    context.getTheme().resolveAttribute(R.attr.bg_14dp_4bcbbe_7c7c7c_44b6fe_7c7c7c, subscribeBgValue, true);
                }
                holder.noPlayView.setTextColor(ContextCompat.getColor(context, subscribeTextColorValue.resourceId));
                holder.noPlayView.setBackground(ContextCompat.getDrawable(context, subscribeBgValue.resourceId));
                break;
        }

        holder.titleView.setTextColor(ContextCompat.getColor(context, titleColorValue.resourceId));
        holder.timeView.setTextColor(ContextCompat.getColor(context, numberColorValue.resourceId));
        holder.numberView.setTextColor(ContextCompat.getColor(context, numberColorValue.resourceId));
        holder.remindStateView.setBackground(ContextCompat.getDrawable(context, buttonBgValue.resourceId));
        holder.remindStateView.setTextColor(ContextCompat.getColor(context, noPlayColorValue.resourceId));
        holder.otherStatusView.setTextColor(ContextCompat.getColor(context, statusColorValue.resourceId));
        // Resets the bold typeface a previously selected row may have left on this holder.
        holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    public void setListener(CurriculumListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // View type 0 is a group header and any other type is a child, matching the test in
        // onCreateViewHolder.
        if (getItemViewType(position) == 0) {
            int groupIndex = positions.get(position).getGroupIndex();
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // Both branches below resolve groupBgValue again, so this value is always overwritten
            // before setBackground reads it.
            context.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, groupBgValue, true);
            ViewGroup.LayoutParams layoutParams;
            // A hidden header keeps its row, with the container set to 1 pixel high and GONE; its
            // name, count and tag are not rebound.
            if (!groupVisible) {
                layoutParams = groupHolder.container.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = 1;
                context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, groupBgValue, true);
                groupHolder.container.setVisibility(View.GONE);
            } else {
                layoutParams = groupHolder.container.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // 35dp converted to pixels for the current screen density.
                layoutParams.height = AppConfig.getInstance().dpToPxApply(35.0F);
                context.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, groupBgValue, true);
                groupHolder.container.setVisibility(View.VISIBLE);
                // The group object becomes the header's tag, and the count label wraps the child
                // count in brackets, e.g. a group of 8 lessons shows (8).
                groupHolder.itemView.setTag(groups.get(groupIndex));
                groupHolder.nameView.setText(groups.get(groupIndex).getGroupInfo().getName());
                groupHolder.numberView.setText("(" + groups.get(groupIndex).getChildren().size() + ")");
            }
            groupHolder.container.setBackground(ContextCompat.getDrawable(context, groupBgValue.resourceId));
            // The params object was changed in place; setting it again makes the container apply
            // the new size.
            groupHolder.container.setLayoutParams(layoutParams);
        } else {
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            int groupIndex = positions.get(position).getGroupIndex();
            int childIndex = positions.get(position).getChildIndex();
            // The lesson is looked up through the group and child indices from positions and
            // stored as the row's tag before binding.
            YQLesson course = groups.get(groupIndex).getChildren().get(childIndex);
            childViewHolder.itemView.setTag(course);
            bindChild(childViewHolder, course, groupIndex, childIndex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 must match the header test in onBindViewHolder; every other view type inflates a
        // child row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_curriculum_group, parent, false);
            return new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_curriculum_child, parent, false);
            return new ChildViewHolder(view);
        }
    }

    /**
     * 重新创建课程状态解析器
     */
    public void resetViewModel() {
        // The new resolver is only used as rows bind again; rows already on screen keep what the
        // old one produced until rebound.
        this.viewModel = new LessonStatusResolver(false);
    }

    /**
     * Header views are looked up once when the holder is created and reused on every header bind.
     */
    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView nameView;
        TextView numberView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_curriculum_group);
            nameView = itemView.findViewById(R.id.tv_curriculum_group_name);
            numberView = itemView.findViewById(R.id.tv_curriculum_group_number);
        }
    }

    /**
     * Caches the views a lesson row touches; root receives row taps and noPlayView receives
     * subscribe taps set in bindChild.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView numberView;
        TextView titleView;
        TextView timeView;
        LinearLayout otherStatusContainer;
        ImageView playingGif;
        TextView otherStatusView;
        LinearLayout diamondContainer;
        TextView priceView;
        TextView remindStateView;
        TextView noPlayView;
        LinearLayout statusContainer;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ll_curriculum_top_level);
            numberView = itemView.findViewById(R.id.tv_curriculum_number);
            titleView = itemView.findViewById(R.id.tv_curriculum_title);
            timeView = itemView.findViewById(R.id.tv_curriculum_time);
            otherStatusContainer = itemView.findViewById(R.id.ll_curriculum_other_status);
            playingGif = itemView.findViewById(R.id.iv_curriculum_playing_gif);
            otherStatusView = itemView.findViewById(R.id.tv_curriculum_other_status);
            diamondContainer = itemView.findViewById(R.id.ll_curriculum_diamond);
            priceView = itemView.findViewById(R.id.tv_curriculum_diamond_price);
            remindStateView = itemView.findViewById(R.id.tv_curriculum_remind_state);
            noPlayView = itemView.findViewById(R.id.tv_curriculum_no_play);
            statusContainer = itemView.findViewById(R.id.ll_status);
        }
    }

    /**
     * Read on each header bind, so headers already on screen change only when they are rebound.
     */
    public void setGroupVisible(boolean visible) {
        this.groupVisible = visible;
    }

    public void setShowSubscribe(boolean showSubscribe) {
        this.showSubscribe = showSubscribe;
    }

    /**
     * Matched against lesson ids on the next bind; visible rows keep their old styling until
     * rebound.
     */
    public void setSelectedLessonId(int selectedLessonId) {
        this.selectedLessonId = selectedLessonId;
    }

    /**
     * Must be set before any child row binds, because bindSelected and bindNormal both read it.
     */
    public void setCourseQuery(YQTogetherCourseQuery query) {
        this.courseQuery = query;
    }

    /**
     * Callbacks receive group and child indices, not lesson objects, so the receiver looks the
     * lesson up in the same grouped data the adapter binds from.
     */
    public interface CurriculumListener {
        void onItemClick(int groupIndex, int childIndex);

        /**
         * isSubscribed reflects whether the lesson was subscribed when the tap happened.
         */
        void onSubscribeClick(int groupIndex, int childIndex, boolean isSubscribed);
    }
}
