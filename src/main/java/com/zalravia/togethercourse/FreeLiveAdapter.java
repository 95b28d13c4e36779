/*
 * Feeds an expandable list where each group is a section lesson and its children are the lessons
 * under it. Callers supply the data through setGroups and setChildLessons, and both lists must
 * line up index for index, because a group row reads the child list at the same position. A child
 * row is bound in two steps: bindChild fills its text, then applyLessonState asks
 * LessonStatusResolver for the lesson's status. That status decides which badge is shown and which
 * theme attributes are resolved into the shared TypedValue fields, whose colors are applied after
 * the switch. Taps on the reserve label go to OnReserveClickListener along with the row's
 * positions.
 */
package com.zalravia.togethercourse;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.ArrayList;

public class FreeLiveAdapter extends BaseExpandableListAdapter {
    private ArrayList<YQLesson> groups;
    private ArrayList<ArrayList<YQLesson>> childLessons;
    private Context context;
    private LayoutInflater inflater;
    private OnReserveClickListener listener;
    /**
     * 根据课程状态，返回对应的状态值
     */
    private LessonStatusResolver lessonStateHelper;
    /**
     * These TypedValue fields are shared by every child bind, and applyLessonState resolves a
     * default into each one before its switch so that values from the previous row do not carry
     * over.
     */
    private TypedValue subColorValue;
    private TypedValue buttonTextValue;
    private TypedValue titleColorValue;
    private TypedValue buttonBgValue;
    private TypedValue statusColorValue;
    private TypedValue arrowIconValue;
    /**
     * Read once in the constructor, so it only decides which live drawable is loaded for rows
     * bound by this instance.
     */
    private boolean nightMode;
    private String courseId;

    public FreeLiveAdapter(Context context, String courseId) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subColorValue = new TypedValue();
        buttonTextValue = new TypedValue();
        titleColorValue = new TypedValue();
        buttonBgValue = new TypedValue();
        statusColorValue = new TypedValue();
        arrowIconValue = new TypedValue();
        nightMode = AppState.getInstance().isNightMode();
        this.courseId = courseId;
        // The false flag is passed as it stands, and TodayLiveAdapter builds its resolver with
        // true instead.
        lessonStateHelper = new LessonStatusResolver(false);
    }

    /**
     * The list is stored by reference, and its entry i must belong to group i. Neither this setter
     * nor setGroups calls notifyDataSetChanged.
     */
    public void setChildLessons(ArrayList<ArrayList<YQLesson>> chlds) {
        childLessons = chlds;
    }

    public void setListener(OnReserveClickListener li) {
        listener = li;
    }

    public interface OnReserveClickListener {
        /**
         * isReserved is true when the label text reads "已预约" or "预约直播" at the moment of the tap,
         * and false for any other text.
         */
        void onReserveClick(int groupPos, int childPos, boolean isReserved);
    }

    public void setGroups(ArrayList<YQLesson> gps) {
        groups = gps;
    }

    @Override
    public int getGroupCount() {
        if (groups != null)
            return groups.size();
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list or a null entry for a group gives 0 children, but a groupPosition past the
        // end of childLessons still throws.
        if ((childLessons != null) && (childLessons.get(groupPosition) != null))
            return childLessons.get(groupPosition).size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any exception, such as an index out of range or a null list, is printed and turned into
        // a null return.
        try {
            return childLessons.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so a child id is unique only within its group, which matches
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private static class GroupHolder {
        TextView titleText;
        ImageView arrowIcon;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        View view;

        // View-holder reuse means a recycled row keeps everything it had before, so every bind
        // must set each field again.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            view = inflater.inflate(R.layout.item_tab_group_complete, parent, false);
            groupHolder.titleText = view.findViewById(R.id.tv_live_group_title);
            groupHolder.arrowIcon = view.findViewById(R.id.iv_live_group_arrow);
            view.setTag(groupHolder);
        } else {
            view = convertView;
            groupHolder = (GroupHolder) view.getTag();
        }
        //小节标题
        groupHolder.titleText.setText(context.getString(R.string.section, groups.get(groupPosition).getName(),
                Integer.valueOf(childLessons.get(groupPosition).size())));
        // A new TypedValue is made here, so the group arrow never touches the shared child fields.
        // Expanded groups show the close icon and collapsed groups show the open icon.
        TypedValue iconValue = new TypedValue();
        if (isExpanded) {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_close, iconValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_open, iconValue, true);
        }
        groupHolder.arrowIcon.setImageResource(iconValue.resourceId);
        return view;
    }

    private static class ChildHolder {
        TextView numberText;
        TextView titleText;
        TextView nameText;
        TextView timeText;
        TextView remindStateText;
        LinearLayout watchLayout;
        ImageView liveGif;
        LinearLayout buyStatusLayout;
        ImageView diamondIcon;
        TextView buyStatusText;
        ImageView arrowIcon;

    }

    /**
     * 根据课程状态，使用相应的样式绘制View
     */
    private void bindChild(final ChildHolder holder, final int groupPosition, final int childPosition) {
        YQLesson lesson = childLessons.get(groupPosition).get(childPosition);
        //小节序号
        holder.numberText.setText(childPosition + 1 + "");
        //小节名称
        holder.titleText.setText(lesson.getName());
        //名字
        String names = joinTeacherNames(lesson);

        holder.nameText.setText(names);
        //时间
        holder.timeText.setText(context.getString(R.string.free_live_time,
                TimeUtils.getInstance().formatWithPattern(lesson.getStartTime(), "MM月dd日 HH:mm"),
                TimeUtils.getInstance().formatWithPattern(lesson.getEndTime(), "HH:mm")));
        applyLessonState(holder, lesson, groupPosition, childPosition);
    }

    private void applyLessonState(ChildHolder holder, YQLesson lesson, int groupPos, int childPos) {
        //隐藏状态标签
        holder.watchLayout.setVisibility(View.GONE);
        holder.remindStateText.setVisibility(View.GONE);
        //购买状态标签
        holder.buyStatusLayout.setVisibility(View.GONE);
        holder.diamondIcon.setVisibility(View.GONE);

        // Defaults are resolved for all six values, and the cases below override only the values
        // they need.
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, titleColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, subColorValue, true);

        context.getTheme().resolveAttribute(R.attr.bg_14dp_4bcbbe_7c7c7c_44b6fe_7c7c7c, buttonBgValue, true);
        context.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, buttonTextValue, true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, statusColorValue, true);
        context.getTheme().resolveAttribute(R.attr.ic_free_live_other_arrow, arrowIconValue, true);


        // The status comes from the lesson together with this adapter's courseId. Statuses that
        // reach default show no badge and keep the default colors.
        switch (lessonStateHelper.resolveStatus(lesson, courseId)) {
            case LIVE: {
                holder.watchLayout.setVisibility(View.VISIBLE);
                // Both the night and day branches load with the same options. Only the drawable
                // changes, picked by the nightMode value captured at construction.
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
                if (nightMode) {
                    GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context,
                            R.drawable.ic_free_live_live_night, requestOptions, holder.liveGif);
                } else {
                    GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context,
                            R.drawable.ic_free_live_live, requestOptions, holder.liveGif);
                }

                // A live row gives the title and the secondary text the same color attribute.
                context.getTheme().resolveAttribute(R.attr.color_ffad04_e69c03, titleColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ffad04_e69c03, subColorValue, true);
                break;
            }
            case FUTURE:
            case SUBSCRIBE:
            case TODAY: {
                //预约直播
                holder.remindStateText.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, titleColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_e0e0e0, subColorValue, true);

                // A subscribed lesson shows has_notice_me on a lighter background with accent
                // text. An unsubscribed lesson shows "预约直播" with the default button colors.
                if (lesson.isSubscribe()) {
                    holder.remindStateText.setText(R.string.has_notice_me);
                    context.getTheme().resolveAttribute(R.attr.bg_14dp_e8faf8_242424_ebf9ff_242424, buttonBgValue, true);
                    context.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, buttonTextValue, true);
                } else {
                    holder.remindStateText.setText("预约直播");
                }

                break;
            }
            case LESSON_PRICE: {
                // Only the price status also shows the diamond icon, and it switches the status
                // text and the arrow to their red variants.
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.diamondIcon.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText(String.valueOf(lesson.getPrice()));
                context.getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, statusColorValue, true);
                context.getTheme().resolveAttribute(R.attr.ic_free_live_red_arrow, arrowIconValue, true);
                break;
            }
            case LESSON_FREE_TRY: {
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("免费试看");
                break;
            }
            case LESSON_TRIED: {
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("已试看");
                break;
            }
            case BOUGHT: {
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("已购买");
                break;
            }
            case VIP: {
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("VIP免费看");
                break;
            }
            case TODAY_RECORD: {
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("观看回放");
                break;
            }
            case PRICE_FREE:
            case RECOMMEND_FREE: {
                holder.buyStatusLayout.setVisibility(View.VISIBLE);
                holder.buyStatusText.setText("免费看");
                break;
            }
            default:
                break;
        }
        //各种文字与icon色值
        holder.titleText.setTextColor(ContextCompat.getColor(context, titleColorValue.resourceId));
        holder.timeText.setTextColor(ContextCompat.getColor(context, subColorValue.resourceId));
        holder.numberText.setTextColor(ContextCompat.getColor(context, subColorValue.resourceId));
        holder.nameText.setTextColor(ContextCompat.getColor(context, subColorValue.resourceId));

        // The background, text color and arrow are set on every row, even when the label or the
        // buy layout is hidden.
        holder.remindStateText.setBackground(ContextCompat.getDrawable(context, buttonBgValue.resourceId));
        holder.remindStateText.setTextColor(ContextCompat.getColor(context, buttonTextValue.resourceId));
        holder.buyStatusText.setTextColor(ContextCompat.getColor(context, statusColorValue.resourceId));

        holder.arrowIcon.setImageResource(arrowIconValue.resourceId);
        //预约直播
        holder.remindStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice is made from the text on screen, not from lesson.isSubscribe(). For
                // example, an unsubscribed lesson shows "预约直播", so it reports true.
                String content = holder.remindStateText.getText().toString();
                if (null != listener) {

                    if (content.equals("已预约") || content.equals("预约直播"))
                        listener.onReserveClick(groupPos, childPos, true);
                    else
                        listener.onReserveClick(groupPos, childPos, false);
                }
            }
        });
    }

    /**
     * Looks only at the first two teacher entries and skips those with null names. For example,
     * [A, B, C] gives "A,B", [A, null, C] gives "A", and a null or empty list gives "".
     */
    private String joinTeacherNames(YQLesson lesson) {
        StringBuilder nameBuilder = new StringBuilder();

        if(lesson.getTeacherInfo() == null){
            return nameBuilder.toString();
        }
        int teacherNum = (lesson.getTeacherInfo().size() > 2) ?
                2 : lesson.getTeacherInfo().size();

        for (int i = 0; i < teacherNum && i != 2; i++) {

            if (lesson.getTeacherInfo().get(i).getName() != null) {
                // A comma is added only once a name is already present, so a null first name does
                // not leave a leading comma.
                if (nameBuilder.length() > 0) {
                    nameBuilder.append(",");
                }
                nameBuilder.append(lesson.getTeacherInfo().get(i).getName());
            }
        }
        return nameBuilder.toString();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder childHolder;
        View view;
        if (convertView == null) {
            // The layout is inflated with attachToRoot set to false, because the
            // ExpandableListView attaches the view itself.
            childHolder = new ChildHolder();
            view = inflater.inflate(R.layout.item_tab_free_live, parent, false);
            //小节序号
            childHolder.numberText = view.findViewById(R.id.tv_free_number);
            //课程标题
            childHolder.titleText = view.findViewById(R.id.tv_free_title);
            //老师的名字
            childHolder.nameText = view.findViewById(R.id.tv_free_name);
            //直播时间
            childHolder.timeText = view.findViewById(R.id.tv_free_time);
            //预约提醒标签
            childHolder.remindStateText = view.findViewById(R.id.tv_free_remind_state);
            //观看标签
            childHolder.watchLayout = view.findViewById(R.id.ll_free_live_watch);
            childHolder.liveGif = view.findViewById(R.id.live_gif);
            //购买状态标签
            childHolder.buyStatusLayout = view.findViewById(R.id.ll_free_live_buy_status);
            childHolder.diamondIcon = view.findViewById(R.id.iv_free_live_diamond);
            childHolder.buyStatusText = view.findViewById(R.id.tv_free_live_buy_status);
            //箭头
            childHolder.arrowIcon = view.findViewById(R.id.iv_free_live_arrow);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
            view = convertView;
        }
        // Binding happens for both new and recycled views, and it reads childLessons directly at
        // these positions.
        bindChild(childHolder, groupPosition, childPosition);
        return view;
    }

    /**
     * Returning true lets child rows receive item clicks from the list.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
