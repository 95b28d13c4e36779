/*
 * Binds VIP course records into list rows with a title, a fit-centred cover, a live badge, an
 * expiry block and a VIP status widget. On every bind the row reads the chosen exam and test type
 * from preferences. Their concatenation keys both the status widget and the widget's click route,
 * which leads to the VIP course list or to the VIP detail page. A side image is themed by expiry
 * state, and the first row's course is given a synthetic VIP tag that controls whether the status
 * widget appears. Filtering, removal and the captured server time work as in the regular course
 * list: filterCourses reads a list set through setCourseList, and a shared buffer holds its
 * result.
 */
package com.zalravia.coursemy.courselist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.RadioImageView;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.logicprocessor.model.course.YQGather;
import com.zalravia.logicprocessor.model.course.YQUserCourse;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description:
 * <p> VIP课程列表
 */
public class YQMyVipCourseListAdapter extends YQRecyclerViewAdapter<YQUserCourse, YQMyVipCourseListAdapter.MyVipCourseViewHolder> {

    /**
     * Used for string lookup, theme resolution, Glide requests and row inflation.
     */
    private Context context;

    private static final int DEFAULT_SPACE = 8;

    private final TypedValue topIconValue;
    private final TypedValue notTopIconValue;
    private final TypedValue blankValue;
    /**
     * Night mode is captured once at construction and drives the cover opacity for the adapter's
     * lifetime.
     */
    private boolean dimmed;
    private List<YQUserCourse> courseList;
    private TypedValue liveIcon;
    /**
     * Server time in seconds, taken once. Both course expiration and VIP end time are compared
     * against this snapshot.
     */
    private long currentTime;
    /**
     * Shared result buffer, cleared and refilled by each filtered call.
     */
    private List<YQUserCourse> filteredCourses = new ArrayList<>();
    /**
     * Theme drawable for the side status image in the normal and bought-expired states.
     */
    TypedValue vipLeftValue;
    /**
     * Theme drawable for the side status image when the course's VIP access has run out.
     */
    TypedValue vipLeftOutValue;

    public YQMyVipCourseListAdapter(Context context, YQVIPStatusModel vipStatusModel) {
        super(context);

        this.context = context;
        if (vipStatusModel == null) {
            vipStatusModel = YQUserPrivilege.getInstance().getModel();
        }
        dimmed = AppState.getInstance().isNightMode();

        currentTime = TimeUtils.getInstance().getServerTimeSeconds();

        liveIcon = new TypedValue();
        blankValue = new TypedValue();
        vipLeftValue = new TypedValue();
        vipLeftOutValue = new TypedValue();

        topIconValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_my_course_top_icon);
        notTopIconValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_my_course_not_top_icon);
        vipLeftValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.item_vip_course_left);
        vipLeftOutValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.item_vip_course_left_out);
    }

    private TypedValue getLiveIconValue(Context context) {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_small_live_icon);
    }

    private TypedValue getDefaultImageValue(Context context) {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.com_course_bg_course_default_image);
    }

    /**
     * Both opacities are set explicitly because rows are recycled. setImageAlpha, from Jelly Bean
     * on, affects only the drawable.
     */
    private void applyImageAlpha(MyVipCourseViewHolder holder) {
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
    private void bindTag(YQUserCourse course, final MyVipCourseViewHolder holder, String userChooseExam) {
        // The tag block is hidden in both branches. The status widget appears only when the course
        // carries a tag and the chosen exam is not the "all exams" label.
        YQGather gather = course.getTag();
        if (gather != null && !TextUtils.equals(context.getString(R.string.all_of_exam), userChooseExam)) {
            holder.tagParent.setVisibility(View.GONE);
            holder.vipStatusView.setVisibility(View.VISIBLE);
        } else {
            holder.tagParent.setVisibility(View.GONE);
            holder.vipStatusView.setVisibility(View.GONE);
        }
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
        // Returns null when no source list has been set.
        if (courseList == null) {
            return null;
        }

        // A null exam or "all exams" returns the source list itself, pinned courses included.
        if (exam == null || exam.equals(context.getString(R.string.all_of_exam))) {
            return courseList;
        }

        filteredCourses.clear();
        for (YQUserCourse course : courseList) {
            // 选择的是考试类型是该课程类型的考试
            if (exam.equals(course.getCourseData().getExam())
                    && course.getCourseData().getTestType().contains(testType)) {
                // Courses with a positive setTopTime are pinned and are excluded from
                // specific-exam results.
                if (course.getProgress().getSetTopTime() <= 0) {  // 不显示已经置顶的课程
                    filteredCourses.add(course);
                }
            }
        }

        return filteredCourses;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyVipCourseViewHolder holder, int position) {
        final YQUserCourse course = items.get(position);

        // Both values fall back to the "all exams" label when unset, and they are re-read on every
        // bind.
        final String exam = UserPreferences.getInstance().getString("PREFERENCE_USER_CHOOSE_EXAM", context.getString(R.string.all_of_exam));

        final String testType = UserPreferences.getInstance().getString("PREFERENCE_USER_CHOOSE_TEST_TYPE", context.getString(R.string.all_of_exam));

        holder.vipStatusView.setFromType(13);
        //更新VIP
        holder.vipStatusView.updateVipStatus(exam + testType);
        holder.vipStatusView.setVipCallBack(new YQVipStatusViewNew.VipCallBack() {
            @Override
            public void onVipGoClick() {

                // The status is looked up from the global model at click time, not bind time, so
                // it reflects any change made since the row was bound.
                YQVIPStatusModel vipStatusModel = YQUserPrivilege.getInstance().getModel();
                // 考试类型中是否有该培训项目的VIP
                int vipStatus = vipStatusModel.getVipStatus(exam + testType);
                // Status 1 routes to the VIP course list with that VIP's id. Any other value opens
                // the VIP detail page with NEW_TASK and CLEAR_TOP flags.
                if (vipStatus == 1) {
                    // 有V：跳转到VIP课程列表页
                    YQVIPStatusModel.VIPBean vip = vipStatusModel.getVip(exam + testType);

                    ARouter.getInstance()
                            .build("/course_list/vip_list")
                            .withInt("INTENT_VIP_ID", vip.getVid())
                            .withString("INTENT_EXAM_TEST_TYPE", exam + testType)
                            .withBoolean("INTENT_FROM_VIP_DETAIL", true)
                            .navigation();
                } else {
                    // 否则跳转到VIP详情页
                    ARouter.getInstance()
                            .build("/privilege/vip_detail")
                            .withString("INTENT_EXAM_TEST_TYPE", exam + testType)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation();
                }
            }
        });

        // 正在直播的标识
        if (course.isCourseLiveNow()) {
            holder.liveNowIcon.setVisibility(View.VISIBLE);

            // The live badge is resolved from the theme on each live bind.
            liveIcon = getLiveIconValue(context);
            holder.liveNowIcon.setImageResource(liveIcon.resourceId);

        } else {
            holder.liveNowIcon.setVisibility(View.GONE);
        }

        // 课程标题
        String courseName = course.getCourseData().getAfterName();
        // An empty display name falls back to the course's plain name.
        if (!TextUtils.isEmpty(courseName)) {
            holder.courseTitle.setText(courseName);
        } else {
            holder.courseTitle.setText(course.getCourseData().getName());
        }

        // 课程配图
        TypedValue defaultImageValue = getDefaultImageValue(context);
        // RESOURCE disk caching stores the transformed result rather than the source. fitCenter
        // scales the cover to fit the view with its aspect ratio kept.
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImageValue.resourceId)
                .error(defaultImageValue.resourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();

        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(course.getAfterBgUrl())
                .apply(options)
                .into(holder.courseImage);

        applyImageAlpha(holder);

        // 过期时间
        holder.expirationEnd.setVisibility(View.VISIBLE);
        // Branches are tested in order: bought and past expiration, then added with no course
        // VIPs, then unbought VIP access whose latest end is past, and otherwise active.
        if (course.getProgress().getIsBought() == 1 && course.getProgress().getExpiration() < currentTime) {
            // 已过期的课程
            holder.vipStatus.setImageDrawable(ContextCompat.getDrawable(context, vipLeftValue.resourceId));

            holder.promptText.setVisibility(View.VISIBLE);
            holder.liveNowIcon.setVisibility(View.GONE);
            holder.promptText.setText(R.string.course_expiration_end_my_course);

            holder.expirationEnd.setText(context.getString(R.string.course_end_time_my_course,
                    TimeUtils.getInstance().formatDotDate(course.getProgress().getExpiration())));
            holder.expirationEnd.setVisibility(View.VISIBLE);

            course.getCourseData().setExpirationEnd(true);

        } else if (course.isUserAddedCourseNoCourseVips()) {
            holder.promptText.setVisibility(View.VISIBLE);
            holder.promptText.setText(R.string.vip_course_has_expiration_end);

            holder.liveNowIcon.setVisibility(View.GONE);
            holder.expirationEnd.setVisibility(View.GONE);

            course.getCourseData().setExpirationEnd(true);

        } else if (course.getProgress().getIsBought() == 0 && course.getProgress().isVip()
                && course.getUserMaxEndTimeInCourseVips() < currentTime) {
            holder.vipStatus.setImageDrawable(ContextCompat.getDrawable(context, vipLeftOutValue.resourceId));

            holder.promptText.setVisibility(View.VISIBLE);
            holder.liveNowIcon.setVisibility(View.GONE);
            holder.promptText.setText(R.string.vip_expiration_end_my_course_vip);

            holder.expirationEnd.setVisibility(View.VISIBLE);

            YQVIPStatusModel.VIPBean vip = course.getUserMaxEndTimeVipInCourseVips();
            // If no VIP is found, the name falls back to "VIP" and the end time to 0, and
            // formatDotDate then formats 0.
            String vipName = vip != null ? vip.getVipName() : "VIP";
            long endTime = vip == null ? 0 : vip.getEndTime();
            holder.expirationEnd.setText(context.getString(R.string.vip_end_time_my_course_vip,
                    vipName,
                    TimeUtils.getInstance().formatDotDate(endTime)));

            course.getCourseData().setExpirationEnd(true);

        } else {
            holder.vipStatus.setImageDrawable(ContextCompat.getDrawable(context, vipLeftValue.resourceId));

            // Marks the model as active so other readers of the model see the state from the last
            // bind.
            course.getCourseData().setExpirationEnd(false);

            if (course.getProgress().getIsBought() == 1) {   // 过期时间
                holder.expirationEnd.setText(context.getString(R.string.course_end_time_my_course,
                        TimeUtils.getInstance().formatDotDate(course.getProgress().getExpiration())));

            } else if (course.getProgress().getIsBought() == 0) {   // 过期时间取最晚的课程VIP
                // An unbought course shows the name and end date of the VIP that ends latest.
                YQVIPStatusModel.VIPBean vip = course.getUserMaxEndTimeVipInCourseVips();
                String vipName = vip != null ? vip.getVipName() : "VIP";
                long endTime = vip == null ? 0 : vip.getEndTime();
                holder.expirationEnd.setText(context.getString(R.string.vip_end_time_my_course_vip,
                        vipName,
                        TimeUtils.getInstance().formatDotDate(endTime)));
            }

            holder.promptText.setVisibility(View.GONE);
        }

        // 课程标签显示VIP课程
        if (position == 0) {
            // The tag is written into the model of whichever course is at position 0 and stays on
            // that object after it moves. Through bindTag, it makes the status widget visible
            // unless "all exams" is chosen.
            YQGather vipCourseTag = new YQGather();
            vipCourseTag.setName("VIP课程");
            course.setTag(vipCourseTag);
        }
        bindTag(course, holder, exam);

        // Lets code holding only the item view recover this holder.
        holder.itemView.setTag(holder);
    }

    @NonNull
    @Override
    public MyVipCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, since RecyclerView attaches the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_vip_course_list, parent, false);
        return new MyVipCourseViewHolder(itemView);
    }

    public void removeItemAt(int position) {
        // Null items or an out-of-range index is ignored silently.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Caches row views. The holder registers itself as click listener for the pin and delete views
     * only.
     */
    class MyVipCourseViewHolder extends YQRecyclerViewAdapter.BaseViewHolder implements View.OnClickListener{

        TextView courseTitle;
        RadioImageView courseImage;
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
        ImageView vipStatus;
        YQVipStatusViewNew vipStatusView;

        View itemView;
        MyVipCourseViewHolder(View itemView) {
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
            vipStatusView = itemView.findViewById(R.id.view_vip_status);
            vipStatus = itemView.findViewById(R.id.vip_status);
            top.setOnClickListener(this);
            delete.setOnClickListener(this);
            this.itemView = itemView;
        }
    }
}
