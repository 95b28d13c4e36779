/*
 * Binds a two-level expandable list of watched lessons. Group rows show a header lesson's type
 * name; child rows show one lesson from either a course of the user's own or a together course.
 * getChildView derives labels, colours and icons from purchase, VIP, trial and live state against
 * the server clock, and funnels them through applyChildStyle. It stores the lesson, its course and
 * a LEVEL code as tags on the row's course area, and onClick reads the lesson and course back to
 * open the lesson list, show a VIP-expired dialog or toast, or open the welfare lesson page.
 * groups and children are parallel lists indexed by group position and can be swapped through the
 * two setters.
 */
package com.zalravia.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQVipOutDialog;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.viewmodel.LessonAccessChecker;
import com.zalravia.base.viewmodel.LessonIntentBuilder;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.chat.role.RoomStatusCodes;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.mine.moduleuser.YQUserCourseWithLightVideoWatchLogActivity;

import java.util.ArrayList;

/**
 * The adapter is its own click listener, so one instance handles the course area of every child
 * row; the context passed in must be an Activity for the navigation calls in onClick to work.
 */
public class WatchLogExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Codes written under R.id.tag_status on a row's course area to record which status branch
     * bound that row.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_SIX = 6;

    /**
     * Used for strings, theme lookups and image loading, and cast to the hosting activity in
     * onClick.
     */
    private final Context context;
    private final LayoutInflater inflater;
    
    // 分组数据
    private ArrayList<YQLesson> groups;
    // 所有的lesson
    private ArrayList<ArrayList<YQLesson>> children;

    /**
     * Both lists are kept by reference; either may be null, in which case the matching counts
     * below report 0.
     */
    public WatchLogExpandableAdapter(ArrayList<YQLesson> groups, ArrayList<ArrayList<YQLesson>> children, Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null outer list or a null inner list both count as 0 children, but children must hold
        // an entry for every group index, since get(groupPosition) itself is not range-checked.
        return children == null ? 0 : (children.get(groupPosition) == null ? 0 : children.get(groupPosition).size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike getGroupCount, this assumes groups is non-null.
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // Any failure, such as an out-of-range index or a null list, is printed and turned
            // into a null result instead of being thrown.
            return children.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        // Standard holder pattern: a recycled view already carries its GroupViewHolder as its tag,
        // so findViewById runs only when a view is first inflated.
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_watch_log_group_list, parent, false);
            groupHolder.groupTitle = convertView.findViewById(R.id.group_title);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // The group header is itself a YQLesson, and only its type name is shown.
        groupHolder.groupTitle.setText(groups.get(groupPosition).getTypeName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // Lookups and the click listener are set up once per inflated view; everything below runs
        // on every bind, so each branch must reset what an earlier lesson may have left on a
        // recycled view.
        if (convertView == null) {
            holder = new ChildViewHolder();

            convertView = inflater.inflate(R.layout.item_watch_log_list, parent, false);
            holder.title = convertView.findViewById(R.id.name);
            holder.lessonName = convertView.findViewById(R.id.lesson_name);
            holder.teacherName = convertView.findViewById(R.id.teacher_name);
            holder.lessonStats = convertView.findViewById(R.id.lesson_stats);
            holder.courseStats = convertView.findViewById(R.id.course_stats);
            holder.picturePfree = convertView.findViewById(R.id.picture_free);
            holder.courseArea = convertView.findViewById(R.id.course_area);
            holder.lessonLive = convertView.findViewById(R.id.lesson_live);
            holder.courseArea.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Read once so that every time comparison in this bind uses the same server-side instant,
        // in seconds; lesson start, end and expiration values are compared against it directly.
        long nowTime = TimeUtils.getInstance().getServerTimeSeconds();
        // Indexed without the guard used in getChild, so the position must be valid here.
        YQLesson lesson = children.get(groupPosition).get(childPosition);
        // The lesson is attached before any branching so onClick always finds the lesson bound
        // last to this view.
        holder.courseArea.setTag(R.id.tag_lesson_data, lesson);
        //我的课程
        if (lesson.getCourseQuery() != null) {
            YQMyCourseQuery course = lesson.getCourseQuery();
            holder.courseArea.setTag(R.id.tag_course_data, course);
            // Plain name is the default title; bought courses replace it just below with the
            // after-name, or the origin name when the after-name is empty.
            holder.title.setText(course.getCourseData().getName());
            holder.lessonName.setText(lesson.getName());
            holder.teacherName.setText(lesson.getTeacherName());
            if (course.isBought() && !course.isDeleteByOthers()) {
                if (!TextUtils.isEmpty(course.getCourseData().getAfterName())) {
                    holder.title.setText(course.getCourseData().getAfterName());
                } else {
                    holder.title.setText(course.getCourseData().getOriginName());
                }
                // With a null progress the bought branch applies no status style at all, so the
                // status views keep whatever the recycled view last showed.
                if (course.getProgress() != null) {
                    //1.已购买且未过期
                    if (course.getProgress().getExpiration() > nowTime) {
                        // Expiration must be strictly later than now: with expiration 5000 and now
                        // 5000 the course falls into the expired branch and gets LEVEL_SIX.
                        holder.courseArea.setTag(R.id.tag_status, LEVEL_ONE);
                        // A lesson counts as live only strictly inside its window: start 1000, end
                        // 4600, now 2000 is live, while now 1000 or 4600 is not.
                        if (lesson.getStartTime() < nowTime && lesson.getEndTime() > nowTime) {
                            applyChildStyle(holder, View.GONE, View.VISIBLE, View.VISIBLE,
                                    context.getString(R.string.bought), context.getString(R.string.now_live),
                                    R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                                    R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_ic_live, true);
                        } else {
                            // When RoomStatusCodes.isCode600 holds for the download status, an
                            // offline label in the grey colour is shown instead of hiding the
                            // lesson status.
                            if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())) {
                                applyChildStyle(holder, View.GONE, View.VISIBLE, View.VISIBLE,
                                        context.getString(R.string.bought), context.getString(R.string.offline),
                                        R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                                        R.attr.color_d7d7d7_a0a0a0, 0, false);
                            } else {
                                applyChildStyle(holder, View.GONE, View.VISIBLE, View.GONE,
                                        context.getString(R.string.bought), "",
                                        R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                                        0, 0, false);
                            }
                        }
                    } else {  //2.已过期
                        // An expired purchase keeps the same layout but uses the over-bought text,
                        // a grey colour attribute and the over background.
                        holder.courseArea.setTag(R.id.tag_status, LEVEL_SIX);
                        if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())) {
                            applyChildStyle(holder, View.GONE, View.VISIBLE, View.VISIBLE,
                                    context.getString(R.string.over_bought), context.getString(R.string.offline),
                                    R.attr.color_ffffff_7c7c7c, R.attr.act_class_record_bought_over,
                                    R.attr.color_d7d7d7_a0a0a0, 0, false);
                        } else {
                            applyChildStyle(holder, View.GONE, View.VISIBLE, View.GONE,
                                    context.getString(R.string.over_bought), "",
                                    R.attr.color_ffffff_7c7c7c, R.attr.act_class_record_bought_over,
                                    0, 0, false);
                        }
                    }
                }
            }
            //----------会员过期----------
            else if (course.isAddCourseByVipExpirationEnd()) {
                // For VIP-expired courses the themed tip image replaces the course text; the
                // course-text colour argument is used here as the image attribute, see
                // applyChildStyle.
                holder.courseArea.setTag(R.id.tag_status, LEVEL_THREE);
                if (lesson.getStartTime() < nowTime && lesson.getEndTime() > nowTime) {
                    applyChildStyle(holder, View.VISIBLE, View.GONE, View.VISIBLE,
                            "", context.getString(R.string.now_live),
                            R.attr.course_list_vip_right_free_tip_out, 0, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                            R.attr.act_ic_live, true);
                } else {
                    applyChildStyle(holder, View.VISIBLE, View.GONE, View.GONE,
                            "", "",
                            R.attr.course_list_vip_right_free_tip_out, 0, 0, 0, false);
                }
            }
            // 新人体验中
            else if (course.isNoviceTrying()) {
                // No tag_status is written on this path, so a recycled view keeps the code from
                // its previous lesson.
                if (lesson.getStartTime() < nowTime && lesson.getEndTime() > nowTime) {
                    applyChildStyle(holder, View.GONE, View.VISIBLE, View.VISIBLE,
                            context.getString(R.string.experiencing), context.getString(R.string.now_live),
                            R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                            R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_ic_live, true);
                }else {
                    applyChildStyle(holder, View.GONE, View.VISIBLE, View.GONE,
                            context.getString(R.string.experiencing), "",
                            R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                            0, 0,false);
                }
            }
            //----------非会员添加、未购买且已过期-----------
            else if (!course.isAddCourseByVip() && course.getProgress()!=null
                    && course.getProgress().getIsBought() == 0
                    && course.getProgress().getExpiration() < nowTime) {
                // Reached only when the course was not added by VIP, progress exists, the bought
                // flag is 0 and expiration is strictly before now; an expiration equal to now
                // falls through to the live check below.
                applyChildStyle(holder,View.GONE, View.VISIBLE, View.GONE,
                        context.getString(R.string.over_bought), "",
                        R.attr.color_ffffff_7c7c7c, R.attr.act_class_record_bought_over,
                        0, 0, false);
            }
            //-----------显示直播中------------
            else if (lesson.getStartTime() < nowTime && lesson.getEndTime() > nowTime) {
                // Fallback for courses that matched none of the states above: the free tip image
                // is shown, plus the live label when the lesson is inside its window.
                applyChildStyle(holder, View.VISIBLE, View.GONE, View.VISIBLE,
                        "", context.getString(R.string.now_live),
                        R.attr.course_list_vip_right_free_tip, 0, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                        R.attr.act_ic_live, true);
            }
            // 不显示节状态
            else {
                // Hides the lesson status and the live icon, leaving only the free tip image.
                applyChildStyle(holder, View.VISIBLE, View.GONE, View.GONE,
                        "", "",
                        R.attr.course_list_vip_right_free_tip, 0, 0, 0, false);
            }

        }
        //同行课程
        else {
            // Together-course rows take their status from LessonStatusResolver instead of the
            // flags checked above.
            YQTogetherCourseQuery course = lesson.getCourseTogether();
            holder.courseArea.setTag(R.id.tag_course_data, course);
            holder.title.setText(course.getCourseData().getName());
            holder.lessonName.setText(lesson.getName());
            holder.teacherName.setText(lesson.getTeacherName());

            LessonStatusResolver statusResolver = new LessonStatusResolver(true);
            // The resolver combines the lesson with the course's VIP exam test type; every status
            // in the first case group is drawn as free live and coded LEVEL_FOUR.
            switch (statusResolver.resolveStatus(lesson, course.getUseVipExamTestType())) {
                case BOUGHT:
                case RECOMMEND_FREE:
                case PRICE_FREE:
                case VIP:
                case TODAY_RECORD:
                case LIVE:
                    holder.courseArea.setTag(R.id.tag_status, LEVEL_FOUR);
                    if (lesson.getStartTime() < nowTime && lesson.getEndTime() > nowTime) {
                        applyChildStyle(holder, View.GONE, View.VISIBLE, View.VISIBLE,
                                context.getString(R.string.free_live), context.getString(R.string.now_live),
                                R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                                R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_ic_live, true);
                    } else {
                        holder.picturePfree.setVisibility(View.GONE);
                        holder.courseStats.setVisibility(View.VISIBLE);
                        holder.lessonStats.setVisibility(View.GONE);
                        applyChildStyle(holder, View.GONE, View.VISIBLE, View.GONE,
                                context.getString(R.string.free_live), "",
                                R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                                0, 0, false);
                    }
                    break;
                //钻石课
                case LESSON_PRICE:
                    // Paid lessons show their price as the lesson status text with a diamond icon
                    // and never the live icon, even inside the live window.
                    holder.courseArea.setTag(R.id.tag_status, LEVEL_FIVE);
                    applyChildStyle(holder, View.GONE, View.VISIBLE, View.VISIBLE,
                            context.getString(R.string.free_live), String.valueOf(lesson.getPrice()),
                            R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                            R.attr.color_222222_e0e0e0, R.attr.act_record_diamond, false);
                    // Replaces the themed compound drawable set by applyChildStyle with the fixed
                    // default diamond drawable.
                    holder.lessonStats.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.common_icon_diamond_default), null, null, null);
                    break;
                case LESSON_TRIED:
                case LESSON_FREE_TRY:
                    // Tried and free-try lessons get the free-live course label with no lesson
                    // status, and no tag_status is written for them.
                    holder.picturePfree.setVisibility(View.GONE);
                    holder.courseStats.setVisibility(View.VISIBLE);
                    holder.lessonStats.setVisibility(View.GONE);
                    applyChildStyle(holder, View.GONE, View.VISIBLE, View.GONE,
                            context.getString(R.string.free_live), "",
                            R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, R.attr.act_class_record_bought,
                            0, 0, false);
                    break;
                // Any other status applies no style, so the row keeps what the recycled view last
                // showed.
                default:
                    break;
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    // 设置课程和节的显示状态
    private void applyChildStyle(ChildViewHolder holder, int pictureFreeVisibility, int courseTextVisibility, int lessonTextVisibility,
                                 String courseText, String lessonText, int courseTextColorId, int courseTextBgId, int lessonTextColorId,
                                 int lessonLiveImgId, boolean isLesningLive) {
        // Every child branch passes through here: visibility is always set, while texts, colours
        // and icons are applied only when their arguments are non-empty or non-zero and the target
        // view is visible.
        holder.picturePfree.setVisibility(pictureFreeVisibility);
        holder.courseStats.setVisibility(courseTextVisibility);
        holder.lessonStats.setVisibility(lessonTextVisibility);
        holder.lessonLive.setVisibility(isLesningLive ? View.VISIBLE : View.GONE);
        
        // An empty text leaves the previous text in place; each caller that passes an empty text
        // also hides that view, so the stale text is not seen.
        if(!TextUtils.isEmpty(courseText)) {
            holder.courseStats.setText(courseText);
        }
        // courseTextColorId does double duty: when the free picture is visible it is resolved as a
        // drawable for that image, otherwise as a text colour for the course label.
        if(courseTextColorId!=0 && pictureFreeVisibility==View.VISIBLE) {
            holder.picturePfree.setImageDrawable(ContextCompat.getDrawable(context, ThemeViewHelper.getInstance().resolveThemeValue(context, courseTextColorId).resourceId));
        }
        if(courseTextColorId!=0 && courseTextVisibility==View.VISIBLE) {
            holder.courseStats.setTextColor(ContextCompat.getColor(context, ThemeViewHelper.getInstance().resolveThemeValue(context, courseTextColorId).resourceId));
        }
        if(courseTextBgId!=0 && courseTextVisibility==View.VISIBLE) {
            holder.courseStats.setBackground(ContextCompat.getDrawable(context, ThemeViewHelper.getInstance().resolveThemeValue(context, courseTextBgId).resourceId));
        }
        if(!TextUtils.isEmpty(lessonText)) {
            holder.lessonStats.setText(lessonText);
        }
        if(lessonTextColorId!=0 && lessonTextVisibility==View.VISIBLE) {
            holder.lessonStats.setTextColor(ContextCompat.getColor(context, ThemeViewHelper.getInstance().resolveThemeValue(context, lessonTextColorId).resourceId));
        }
        // Cleared on every call so that a diamond or offline icon from a recycled row does not
        // stay on a row that sets none.
        holder.lessonStats.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        if(lessonLiveImgId!=0 && lessonTextVisibility==View.VISIBLE) {
            // While live, the current-lesson image is loaded into the separate lessonLive view and
            // the text keeps no drawable; otherwise the themed icon becomes the lesson text's
            // start drawable.
            if(isLesningLive) {
                GlideImageLoader.getInstance().loadResourceInContext(context, R.drawable.icon_lesson_current, holder.lessonLive);
            } else {
                holder.lessonStats.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, ThemeViewHelper.getInstance().resolveThemeValue(context, lessonLiveImgId).resourceId), null, null, null);
            }
        }
    }


    /**
     * Both setters only swap the references; the list redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setChildLessons(ArrayList<ArrayList<YQLesson>> children) {
        this.children = children;
    }

    public void setGroupLessons(ArrayList<YQLesson> groups) {
        this.groups = groups;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on a child row's course area are handled, using the tags stored during the
        // last bind of that row.
        int id = v.getId();
        if (id == R.id.course_area) {
            Object courseObj = v.getTag(R.id.tag_course_data);
            Object lessonObj = v.getTag(R.id.tag_lesson_data);
            // A missing course tag and an unavailable network are both reported with the
            // no-network toast; context must be a YQBaseActivity here.
            if (courseObj == null || !NetworkUtils.isNetworkAvailable()) {
                ((YQBaseActivity)context).showNoNetworkToast();
                return;
            }
            if (courseObj instanceof YQMyCourseQuery) {
                //预校验
                LessonAccessChecker checker = new LessonAccessChecker((YQMyCourseQuery)courseObj, context);
                LessonAccessChecker.AccessResult accessResult = checker.checkAccess((YQLesson)lessonObj);
                LessonIntentBuilder intentBuilder = new LessonIntentBuilder((YQMyCourseQuery)courseObj, context);
                int courseId = ((YQMyCourseQuery)courseObj).getCourseData().getId();

                // Allowed lessons open the lesson list for the course id, started for a result
                // with request code 68 from the host activity.
                if (accessResult.isAllowed()) {
                    ARouter.getInstance().build("/lesson/lesson_list")
                            .withString("INTENT_FORWARD_TAG", "YQCourseWatchLogActivity")
                            .withInt("INTENT_COURSE_ID", courseId)
                            .navigation((Activity) context,68);
                } else {
                    // The denial message is matched against the vip_expired string to decide
                    // between the dialog and a toast, so the checker must return exactly that
                    // resource text for the dialog to appear.
                    if (accessResult.getMessage().equals(context.getString(R.string.vip_expired))) {
                        //会员过期 默认跳转提示会员过期弹窗
                        FragmentManager fm = ((YQUserCourseWithLightVideoWatchLogActivity) context).getSupportFragmentManager();
                        YQVipOutDialog dialog = new YQVipOutDialog();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        dialog.setContentText(context.getString(R.string.save_vip_you_can_see_course));
                        fragmentTransaction.add(dialog, "vipOutDialog");
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, at the cost that it may not be restored afterwards.
                        fragmentTransaction.commitAllowingStateLoss();

                    } else {
                        //不允许进 提示错误信息
                        ((YQUserCourseWithLightVideoWatchLogActivity) context).showToastMessage(accessResult.getMessage());
                    }
                }
            } else {
                //同行课程
                YQTogetherCourseQuery together = (YQTogetherCourseQuery) courseObj;
                int courseId = together.getCourseData().getId();
                // The welfare lesson page receives the course id, its watcher count, the subscribe
                // flag and a fixed index of 1, and is started for a result with the same request
                // code 68.
                Bundle bundle = new Bundle();
                bundle.putInt("WELFARE_LESSON_COURSE", together.getCourseData().getId());
                bundle.putInt("INTENT_COURSE_WATCH_USER_COUNT", together.getCourseData().getWatchUserCount());
                bundle.putInt("INTENT_WELFARE_LESSON_COURSE_INDEX", 1);
                bundle.putBoolean("INTENT_IN_SUBSCRIBE_TO_WELFARE_LESSON", together.getCourseData().isSubscribe());
                ARouter.getInstance().build("/togethercourse/welfare_lesson")
                        .with(bundle)
                        .withString("INTENT_FORWARD_TAG", "YQFreeLiveFragment")
                        .navigation((Activity) context,68);
            }
        }
    }

    /**
     * Caches the header title so recycled group views skip findViewById.
     */
    private class GroupViewHolder {
        TextView groupTitle;
    }

    /**
     * Caches every child-row view that getChildView and applyChildStyle write to; courseArea also
     * carries the lesson, course and status tags read by onClick.
     */
    private class ChildViewHolder {
        TextView title;
        TextView lessonName;
        TextView teacherName;
        TextView lessonStats;
        TextView courseStats;
        ImageView picturePfree;
        ImageView lessonLive;
        RelativeLayout courseArea;
    }
}
