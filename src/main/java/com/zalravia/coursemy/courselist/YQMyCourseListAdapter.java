/*
 * Binds a user's course records into list rows. Each row shows a title, a cover image dimmed in
 * night mode, a live badge, an expiry or refund status block, a tag label with a shadow sized to
 * its text, a learning-plan badge and, on the first row only, a one-time animated long-press hint.
 * onBindViewHolder reads rows from the base adapter's items. filterCourses works on a separate
 * list supplied through setCourseList, so that call must come first. The filter returns either
 * that list itself or one shared buffer that every later call rewrites. Expiry checks compare
 * against a server time taken once in the constructor.
 */
package com.zalravia.coursemy.courselist;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.logicprocessor.model.course.YQGather;
import com.zalravia.logicprocessor.model.course.YQUserCourse;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description:
 * <p> 根据考试类型和课程类型展示课程列表
 */
public class YQMyCourseListAdapter extends YQRecyclerViewAdapter<YQUserCourse, YQMyCourseListAdapter.MyCourseViewHolder> {

    /**
     * Used for string lookup, theme attribute resolution, image loading and row inflation.
     */
    private Context context;

    /**
     * Extra width in dp added to the measured tag text to size the tag shadow.
     */
    private static final int DEFAULT_SPACE = 8;

    private final TypedValue topIconValue;
    private final TypedValue notTopIconValue;
    private final TypedValue blankValue;
    /**
     * Night mode is read once at construction, so a later theme switch only takes effect in a new
     * adapter.
     */
    private boolean dimmed;
    /**
     * Source list for filterCourses only. It is independent of the items that are actually
     * displayed.
     */
    private List<YQUserCourse> courseList;
    /**
     * Overwritten on every bind of a live course, so it only holds the last resolved badge.
     */
    private TypedValue liveIcon;
    /**
     * Server time in seconds, captured once. Every expiry comparison in onBindViewHolder uses this
     * snapshot rather than the time of binding.
     */
    private long currentTime;
    /**
     * Reused buffer: each filtered call clears and refills it, so a list returned earlier changes
     * under the caller.
     */
    private List<YQUserCourse> filteredCourses = new ArrayList<>();
    /**
     * Guide view of the most recent first-row bind that showed the hint. It stays null until such
     * a bind happens.
     */
    private ImageView longClickGuide;

    public YQMyCourseListAdapter(Context context) {
        super(context);

        this.context = context;
        dimmed = AppState.getInstance().isNightMode();

        currentTime = TimeUtils.getInstance().getServerTimeSeconds();

        liveIcon = new TypedValue();
        blankValue = new TypedValue();

        topIconValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_my_course_top_icon);
        notTopIconValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_my_course_not_top_icon);
    }

    private TypedValue getLiveIconValue(Context context) {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_small_live_icon);
    }

    private TypedValue getDefaultImageValue(Context context) {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.com_course_bg_course_default_image);
    }

    /**
     * Holders are recycled, so both the dimmed value 165 and the full value 255 are set
     * explicitly. Otherwise a row bound in one mode would keep the other mode's opacity. From
     * Jelly Bean on, setImageAlpha changes only the drawable; older versions fall back to
     * setAlpha(int).
     */
    private void applyImageAlpha(MyCourseViewHolder holder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (dimmed) {
                holder.courseImage.setImageAlpha(165);
            } else {
                holder.courseImage.setImageAlpha(255);
            }
        } else {
            if (dimmed) {
                holder.courseImage.setAlpha(165);
            } else {
                holder.courseImage.setAlpha(255);
            }
        }
    }

    /**
     * 配置课程标签
     */
    private void bindTag(YQUserCourse course, final MyCourseViewHolder holder) {
        // A course with a tag shows its name. A course without one hides the whole tag block,
        // which clears any tag left on a recycled row.
        YQGather gather = course.getTag();
        if (gather != null) {
            holder.tagParent.setVisibility(View.VISIBLE);
            holder.tagName.setText(gather.getName());

            // 适配标签宽度
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Measured width is only valid after the label has been laid out with its new text, so
            // sizing is deferred to a posted runnable.
            holder.tagName.post(new Runnable() {
                @Override
                public void run() {
                    // Example: a label measuring 120 px, with dpToPxApply(8) returning 16, gives a
                    // shadow 136 px wide, pinned to the parent's bottom.
                    params.width = holder.tagName.getMeasuredWidth() + ResourceHelper.getInstance().dpToPxApply(DEFAULT_SPACE);
                    params.height = ResourceHelper.getInstance().dpToPxApply(5);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.tagShadow.setLayoutParams(params);
                }
            });
        } else {
            holder.tagParent.setVisibility(View.GONE);
        }
    }

    public void removeItemAt(int position) {
        // Null items or an out-of-range position is ignored silently instead of throwing.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        items.remove(position);
        // Notifies only the removed slot, so the rows below animate up without a full rebind.
        notifyItemRemoved(position);
    }

    public void setCourseList(List<YQUserCourse> courseList) {
        this.courseList = courseList;
    }

    /**
     *  按照选择的考试过滤课程列表
     *
     * @param exam 选择的考试
     * @return 过滤的课程列表
     */
    public List<YQUserCourse> filterCourses(String exam, String testType) {
        // Returns null, not an empty list, when setCourseList was never called or was given null.
        if (courseList == null) {
            return null;
        }

        // A null exam or the "all exams" label returns the source list object itself, with pinned
        // courses included, not a filtered copy.
        if (exam == null || exam.equals(context.getString(R.string.all_of_exam))) {
            return courseList;
        }

        filteredCourses.clear();
        for (YQUserCourse course : courseList) {
            // A course is kept only when its exam equals the chosen exam and its test type
            // contains testType.
            if (exam.equals(course.getCourseData().getExam())
                    && course.getCourseData().getTestType().contains(testType)) {
                // A setTopTime of zero or less marks an unpinned course. Pinned ones are left out
                // of a specific-exam filter.
                if (course.getProgress().getSetTopTime() <= 0) {  // 不显示已经置顶的课程
                  filteredCourses.add(course);
                }
            }
        }

        return filteredCourses;
    }

    public ImageView getLongClickGuide() {
        return longClickGuide;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyCourseViewHolder holder, int position) {
        YQUserCourse course = items.get(position);

        // 正在直播的标识
        if (course.isCourseLiveNow()) {
            // The badge resource is resolved from the theme on every live bind.
            holder.liveNowIcon.setVisibility(View.VISIBLE);

            liveIcon = getLiveIconValue(context);
            holder.liveNowIcon.setImageResource(liveIcon.resourceId);

        } else {
            holder.liveNowIcon.setVisibility(View.GONE);
        }

        // 课程标题
        String courseName = course.getCourseData().getAfterName();
        // An empty or null display name falls back to the plain course name.
        if (!TextUtils.isEmpty(courseName)) {
            holder.courseTitle.setText(courseName);
        } else {
            holder.courseTitle.setText(course.getCourseData().getName());
        }

        // 课程配图
        TypedValue defaultImageValue = getDefaultImageValue(context);
        // The theme's default image fills in while the cover loads and replaces it if loading
        // fails.
        RequestOptions options = new RequestOptions()
                .error(defaultImageValue.resourceId)
                .placeholder(defaultImageValue.resourceId);

        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context,
                course.getAfterBgUrl(),
                options,
                holder.courseImage);

        applyImageAlpha(holder);

        // 过期时间
        holder.expirationEnd.setVisibility(View.VISIBLE);
        holder.refundDeleteText.setVisibility(View.GONE);
        holder.refundStatusLayout.setVisibility(View.GONE);
        // Branch order decides which state wins. Example: a bought course with expiration 1000 and
        // currentTime 2000 counts as expired, even if it is also refunding.
        if (course.getProgress().getIsBought() == 1 && course.getProgress().getExpiration() < currentTime) {
            // 已过期的课程
            holder.promptText.setVisibility(View.VISIBLE);
            // Expired states hide the live badge, overriding the live check above.
            holder.liveNowIcon.setVisibility(View.GONE);
            holder.promptText.setText(R.string.course_expiration_end_my_course);

            holder.expirationEnd.setText(context.getString(R.string.course_end_time_my_course,
                    TimeUtils.getInstance().formatDateOnlyIso(course.getProgress().getExpiration())));

            // Writes the computed expiry state back into the model, so other code reading it sees
            // the state as of the last bind.
            course.getCourseData().setExpirationEnd(true);
        } else if (course.isAddCourseByVipExpirationEnd()) {
            // VIP已过期的课程
            holder.promptText.setVisibility(View.VISIBLE);
            holder.liveNowIcon.setVisibility(View.GONE);
            holder.promptText.setText(R.string.vip_expiration_end_my_course);

            holder.expirationEnd.setVisibility(View.GONE);

            course.getCourseData().setExpirationEnd(true);
        } else if (course.isNoviceTryingExpirationEnd()) {   // 新手体验过期课程
            holder.promptText.setVisibility(View.VISIBLE);
            holder.liveNowIcon.setVisibility(View.GONE);
            holder.promptText.setText(R.string.course_expiration_end_my_course);

            holder.expirationEnd.setText(context.getString(R.string.course_end_time_my_course,
                    TimeUtils.getInstance().formatDateOnlyIso(course.getProgress().getExpiration())));

            course.getCourseData().setExpirationEnd(true);
        } else if(course.isCourseRefunding()) { //课程正在退款
            holder.promptText.setVisibility(View.GONE);
            holder.expirationEnd.setVisibility(View.GONE);
            holder.refundDeleteText.setVisibility(View.VISIBLE);
            holder.refundStatusLayout.setVisibility(View.VISIBLE);
            holder.refundStatusText.setText(R.string.cancel_refund);
            // The refund note formats the progress expiration as its date.
            holder.refundDeleteText.setText(context.getString(R.string.course_refund_delete_time,
                    TimeUtils.getInstance().formatDateOnlyIso(course.getProgress().getExpiration())));
        } else if(course.isCourseRefundSuccess()) { //课程退款成功
            holder.promptText.setVisibility(View.GONE);
            holder.expirationEnd.setVisibility(View.GONE);
            holder.refundDeleteText.setVisibility(View.VISIBLE);
            holder.refundStatusLayout.setVisibility(View.VISIBLE);
            holder.refundStatusText.setText(R.string.buy_again);
            holder.refundDeleteText.setText(context.getString(R.string.course_refund_delete_time,
                    TimeUtils.getInstance().formatDateOnlyIso(course.getProgress().getExpiration())));
        } else {
            // If isBought is neither 0 nor 1 and the course is not a novice trial, none of the
            // inner branches sets the end-date text.
            course.getCourseData().setExpirationEnd(false);

            if (course.getProgress().getIsBought() == 1) {
                holder.expirationEnd.setText(context.getString(R.string.course_end_time_my_course,
                        TimeUtils.getInstance().formatDateOnlyIso(course.getProgress().getExpiration())));
            } else if(course.isNoviceTrying()) {
                holder.expirationEnd.setText(context.getString(R.string.course_end_time_my_course,
                        TimeUtils.getInstance().formatDateOnlyIso(course.getProgress().getExpiration())));
            }
            else if (course.getProgress().getIsBought() == 0) {
                // For an unbought course the date shown is the latest end time among the course's
                // VIPs.
                holder.expirationEnd.setText(context.getString(R.string.vip_end_time_my_course,
                        TimeUtils.getInstance().formatDateOnlyIso(course.getUserMaxEndTimeInCourseVips())));
            }

            holder.promptText.setVisibility(View.GONE);
        }

        // 课程标签
        bindTag(course, holder);

        // 首次使用长按指导
        if (!UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_LONG_CLICK_MY_COURSE", false) && position == 0) {
            // The hint shows only on position 0 and only while the preference flag is still false.
            holder.longClickGuide.setVisibility(View.VISIBLE);

            // Exposes this view through getLongClickGuide so code outside the adapter can reach
            // the visible hint.
            longClickGuide = holder.longClickGuide;

            // Moves from 0 to 5 dp downward over 500 ms, then reverses, repeating without end to
            // give a bobbing motion.
            Animation animation = new TranslateAnimation(0, 0, 0, ResourceHelper.getInstance().dpToPxApply(5));
            animation.setDuration(500);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            holder.longClickGuide.startAnimation(animation);

            // When the trigger fires, the hint stops and hides, and the flag is saved. Later binds
            // then skip the hint entirely.
            final DelayedTrigger trigger = new DelayedTrigger();
            trigger.rescheduleDelayed(3);
            trigger.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    holder.longClickGuide.clearAnimation();
                    holder.longClickGuide.setVisibility(View.GONE);
                    UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_LONG_CLICK_MY_COURSE", true);
                }
            });
        }

        // Lets code holding only the item view get this holder back.
        holder.itemView.setTag(holder);

        // 是否有学课计划
        if (course.getProgress() != null && course.getProgress().getUserRewardsMap() != null
                && course.getProgress().getUserRewardsMap().size() > 0){
            // Stores the rewards map on the layout so its click handling can read it without the
            // adapter.
            holder.includeLearningPlanLayout.setTag(course.getProgress().getUserRewardsMap());
            holder.includeLearningPlanLayout.setVisibility(View.VISIBLE);
            // The text is formatted with the number of reward entries. Example: a map with 3
            // entries gives the string with 3.
            holder.includeLearningPlanText.setText(context.getString(R.string.include_learning_plan,
                    course.getProgress().getUserRewardsMap().size()));
        }else {
            holder.includeLearningPlanLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params without attaching, since RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_course_list, parent, false);
        return new MyCourseViewHolder(itemView);
    }

    /**
     * Caches each row's views once at creation. The holder registers itself as the click listener
     * for the pin, delete, refund-status and learning-plan views.
     */
    class MyCourseViewHolder extends YQRecyclerViewAdapter.BaseViewHolder
            implements View.OnClickListener {

        TextView courseTitle;
        ImageView courseImage;
        TextView expirationEnd;
        TextView promptText;
        GifImageView liveNowIcon;

        RelativeLayout tagParent;
        TextView tagName;
        View tagShadow;

        LinearLayout topParent;
        TextView top;
        View verticalLine;
        TextView delete;
        ImageView longClickGuide;

        TextView refundDeleteText;
        LinearLayout refundStatusLayout;
        TextView refundStatusText;
        ConstraintLayout includeLearningPlanLayout;
        TextView includeLearningPlanText;

        View itemView;

        MyCourseViewHolder(View itemView) {
            super(itemView);

            courseTitle = itemView.findViewById(R.id.course_title);
            courseImage = itemView.findViewById(R.id.my_course_image);
            expirationEnd = itemView.findViewById(R.id.expiration_end);
            promptText = itemView.findViewById(R.id.prompt_text);
            liveNowIcon = itemView.findViewById(R.id.live_now_icon);
            tagName = itemView.findViewById(R.id.tag_name);
            tagParent = itemView.findViewById(R.id.tag_parent);
            tagShadow = itemView.findViewById(R.id.tag_shadow);

            topParent = itemView.findViewById(R.id.top_parent);
            top = itemView.findViewById(R.id.top);
            verticalLine = itemView.findViewById(R.id.vertical_line);
            delete = itemView.findViewById(R.id.delete);
            longClickGuide = itemView.findViewById(R.id.long_click_guide);
            refundDeleteText = itemView.findViewById(R.id.refund_delete_text);
            refundStatusLayout = itemView.findViewById(R.id.layout_refund_status);
            refundStatusText = itemView.findViewById(R.id.tv_refund_status);
            includeLearningPlanText = itemView.findViewById(R.id.tv_include_learning_plan);
            includeLearningPlanLayout = itemView.findViewById(R.id.cl_include_learning_plan);
            includeLearningPlanLayout.setOnClickListener(this);
            top.setOnClickListener(this);
            delete.setOnClickListener(this);
            refundStatusLayout.setOnClickListener(this);
            this.itemView = itemView;
        }
    }
}
