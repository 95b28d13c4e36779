/*
 * Binds one mixed list of search results in which each YQCourseList item's search type picks a
 * course, video or video group row. getItemViewType records the first position at which each kind
 * appears. Those positions, with the counts set from outside, decide which row shows its section
 * tag, its "all" button and its divider. Group rows carry a follow button: updateFollowState draws
 * it on bind and again from the follow callbacks. A recorded first position is kept until
 * resetPositions clears it, so the list must be reset before new results are shown.
 */
package com.zalravia.coursesearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

public class YQSearchListAdapter extends YQRecyclerViewAdapter<YQCourseList,RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and handled by onCreateViewHolder; the three empty
     * types share one empty-row layout.
     */
    private static final int TYPE_COURSE = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_VIDEO_GROUP = 2;
    private static final int TYPE_EMPTY_COURSE = 3;
    private static final int TYPE_EMPTY_VIDEO = 4;
    private static final int TYPE_EMPTY_VIDEO_GROUP = 5;

    /**
     * Values passed to fragment.showDetail by the "all" buttons to say which section to open.
     */
    private static final int TYPE_COURSE_ALT = 0;
    private static final int TYPE_VIDEO_ALT = 1;
    private static final int TYPE_VIDEO_GROUP_ALT = 2;

    /**
     * Fills the course row's fields, such as name, sale state, price and badges, from a course
     * item.
     */
    private YQCourseBindViewHolderHelper bindHelper;
    /**
     * Theme attributes resolved once in the constructor; logoAttr's resource is the placeholder
     * and error image for circular group icons.
     */
    private final TypedValue defaultImageAttr, logoAttr;
    /**
     * Options for the follow loading animation: cache the decoded resource on disk and fit it to
     * the view.
     */
    private RequestOptions glideOptions;
    /**
     * -1 means the kind has not been seen yet. Each value is set only while still -1, so the first
     * position recorded sticks until resetPositions.
     */
    private int firstCoursePosition = -1, firstVideoPosition = -1, firstVideoGroupPosition = -1;
    /**
     * Number of rows in each section, set by the caller. With the first positions they locate the
     * last row of each section: first + count - 1.
     */
    private int courseCount = 0, videoCount = 0, videoGroupCount = 0;
    private String fromSource ;
    private final YQSearchListFragment fragment;
    /**
     * Set by setExpanded; the all-courses button shows only when this is true.
     */
    private boolean expanded = false;

    /**
     * The same object as activity, kept as a Context; the follow listener and runnables use it for
     * toasts and strings.
     */
    Context context10;
    YQCourseSearchActivity activity;

    public YQSearchListAdapter(YQCourseSearchActivity context, YQSearchListFragment fragment,String fromSource) {
        super(context);
        this.activity = context;
        this.context10 = context;
        this.fragment = fragment;
        bindHelper = new YQCourseBindViewHolderHelper(context);
        defaultImageAttr = new TypedValue();
        logoAttr = new TypedValue();
        // Resolve the attributes to resource ids once, so binding does not repeat theme lookups
        // for each row.
        context10.getTheme().resolveAttribute(R.attr.com_course_bg_course_default_image, defaultImageAttr, true);
        context10.getTheme().resolveAttribute(R.attr.bg_logo_circular, logoAttr, true);
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        this.fromSource = fromSource;
    }

    /**
     * Returns the first position of each section, with -1 for a section not yet seen. Results
     * opened from SEARCH_FROM_LIGHT list video, group and course; all others list course, video
     * and group.
     */
    public Integer[] getPositions() {
        // fromSource is compared with equals, so it must be non-null here.
        if (fromSource.equals("SEARCH_FROM_LIGHT")) {

            return new Integer[] { firstVideoPosition, firstVideoGroupPosition, firstCoursePosition };
        } else {

            return new Integer[] { firstCoursePosition, firstVideoPosition, firstVideoGroupPosition };
        }
    }

    /**
     * Removes one row and notifies only that position; a null list or an index outside 0..size-1
     * is ignored.
     */
    public void removeItem(int position) {
        if (items == null || (position < 0 || position >= items.size())) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Clears the recorded first positions so the next getItemViewType calls record them again for
     * a new result list.
     */
    public void resetPositions(){
        firstCoursePosition = -1;
        firstVideoPosition = -1;
        firstVideoGroupPosition = -1;
    }

    public void setExpanded(boolean flag){
        expanded = flag;
    }

    public void setCourseCount(int count){
        courseCount = count;
    }

    /**
     * Row for a course result; its views are filled by bindCourse, mostly through bindHelper.
     */
    class CourseViewHolder extends YQRecyclerViewAdapter<YQCourseList,RecyclerView.ViewHolder>.BaseViewHolder implements View.OnClickListener{
        TextView courseName;
        ImageView courseImage;
        TextView courseTime;
        TextView courseSeat;
        TextView coursePrice;
        View rewardIcon;
        ImageView vipIcon;
        ImageView vipFreeImage;
        View vipLayout;
        LinearLayout groupBuyLayout;
        ImageView groupBuyIcon;
        ImageView agreementImage;
        LinearLayout tagLayout;
        TextView allCoursesButton;
        View divider;

        CourseViewHolder(View view){
            super(view);
            courseName = view.findViewById(R.id.course_name);
            courseImage = view.findViewById(R.id.course_image);
            courseTime = view.findViewById(R.id.course_time);
            courseSeat = view.findViewById(R.id.course_seat);
            coursePrice = view.findViewById(R.id.course_price);
            rewardIcon = view.findViewById(R.id.icon_reward);
            vipIcon = view.findViewById(R.id.ic_vip);
            vipFreeImage = view.findViewById(R.id.vip_free);
            vipLayout = view.findViewById(R.id.vip_layout);
            groupBuyLayout = view.findViewById(R.id.collage_group_buy_ll);
            groupBuyIcon = view.findViewById(R.id.collage_group_buy_icon);
            agreementImage = view.findViewById(R.id.agreement_image);
            tagLayout = view.findViewById(R.id.ll_course_tag);
            allCoursesButton = view.findViewById(R.id.tv_all_courses);
            divider = view.findViewById(R.id.view_line);
        }

    }

    /**
     * Row for a single video, with a cover that may sit over a blurred copy.
     */
    class VideoViewHolder extends YQRecyclerViewAdapter<YQCourseList,RecyclerView.ViewHolder>.BaseViewHolder implements View.OnClickListener {
        LinearLayout tagLayout;
        ImageView videoImage;
        TextView videoDuration;
        TextView videoTitle;
        ImageView videoNameImage;
        TextView videoName;
        TextView allVideoButton;
        View divider;
        ImageView blurImage;
        VideoViewHolder(View view){
            super(view);
            tagLayout = view.findViewById(R.id.ll_video_tag);
            videoImage = view.findViewById(R.id.iv_video_image);
            videoDuration = view.findViewById(R.id.tv_video_duration);
            videoTitle = view.findViewById(R.id.tv_video_title);
            videoNameImage = view.findViewById(R.id.iv_video_name_image);
            videoName = view.findViewById(com.alsavik.questionbank.R.id.tv_video_name);
            allVideoButton = view.findViewById(R.id.tv_all_video);
            divider = view.findViewById(R.id.view_line);
            blurImage = view.findViewById(R.id.iv_video_blur);
        }
    }

    /**
     * Row for a video group. The follow views here are switched by updateFollowState and read by
     * FollowClickListener.
     */
    class VideoGroupViewHolder extends YQRecyclerViewAdapter<YQCourseList,RecyclerView.ViewHolder>.BaseViewHolder implements View.OnClickListener{
        LinearLayout tagLayout;
        ImageView groupImage;
        TextView groupName;
        TextView allGroupsButton;
        View divider;
        LinearLayout followLayout;
        TextView followText;
        LinearLayout followLoadingLayout;
        ImageView followLoadingImage;
        VideoGroupViewHolder(View view){
            super(view);
            tagLayout = view.findViewById(R.id.ll_video_group_tag);
            groupImage = view.findViewById(R.id.iv_video_group_image);
            groupName = view.findViewById(R.id.tv_video_group_name);
            allGroupsButton = view.findViewById(R.id.tv_all_video_group);
            divider = view.findViewById(R.id.view_line);
            followLayout = view.findViewById(R.id.ll_video_group_follow);
            followText = view.findViewById(R.id.tv_light_follow);
            followLoadingLayout = view.findViewById(R.id.ll_follow_loading_view);
            followLoadingImage = view.findViewById(R.id.iv_follow_loading_view);
        }
    }

    /**
     * Row that shows only a message chosen by search type in onBindViewHolder.
     */
    class EmptyViewHolder extends YQRecyclerViewAdapter<YQCourseList,RecyclerView.ViewHolder>.BaseViewHolder implements View.OnClickListener{
        TextView emptyText;
        EmptyViewHolder(View view){
            super(view);
            emptyText = view.findViewById(R.id.empty_text);
        }
    }

    public void setVideoCount(int count){
        videoCount = count;
    }

    public void setVideoGroupCount(int count){
        videoGroupCount = count;
    }

    /**
     * Shows the section tag only on the first course row. On the last course row it shows the
     * all-courses button when expanded and a divider unless that row ends the whole list. For
     * example, with firstCoursePosition 0 and courseCount 3, row 2 gets the button and, in a
     * 5-item list, the divider.
     */
    private void bindCourse(YQCourseList courseList, CourseViewHolder holder, int position){
        bindHelper.setCourseNameText(courseList, holder.courseName);
        bindHelper.setSaleStateText(courseList, holder.courseTime, holder.courseSeat);
        bindHelper.loadCourseBackground(courseList, holder.courseImage);
        bindHelper.setNightImageAlpha(holder.courseImage);
        bindHelper.setPriceText(courseList, holder.coursePrice, holder.vipFreeImage);
        bindHelper.setRewardsVisibility(courseList, holder.rewardIcon);
        bindHelper.setVipVisibility(courseList, holder.vipIcon, holder.vipLayout);
        bindHelper.setCollageGroupVisibility(courseList, holder.groupBuyLayout,
                holder.groupBuyIcon);
        bindHelper.setAgreeTagVisibility(courseList, holder.agreementImage);
        // The tag acts as the section header, so only the recorded first course row shows it.
        holder.tagLayout.setVisibility(firstCoursePosition == position ? View.VISIBLE : View.GONE);
        // Unlike the video and group sections, this button depends on the expanded flag, not on
        // the item's isHaveMore.
        holder.allCoursesButton.setVisibility(firstCoursePosition + courseCount - 1 == position && expanded ? View.VISIBLE : View.GONE);
        // The divider separates the last row of this section from the next one. It is hidden on
        // every other row and on the final row of the list, where nothing follows.
        holder.divider.setVisibility((firstCoursePosition + courseCount - 1 != position || position == items.size() - 1) ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind because recycled rows reuse this view.
        holder.allCoursesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showDetail(TYPE_COURSE_ALT);
            }
        });
    }

    /**
     * Loads the video cover, title and duration, and the first group's icon and name, then sets
     * the section tag, "all" button and divider like the course rows.
     */
    private void bindVideo(final YQVideoGroupBean object, final VideoViewHolder holder, int position){
        // With no cover URL, the branch below clears any request left on the recycled view.
        if(!TextUtils.isEmpty(object.getCoverUrl())) {
            final ImageView blurImage = holder.blurImage;
            final ImageView videoImage = holder.videoImage;
            // Loads at the original size so the real width and height are known before the image
            // is laid out.
            Glide.with(context10).asBitmap().load(object.getCoverUrl()).override(Target.SIZE_ORIGINAL).into(new ViewTarget<ImageView, Bitmap>(videoImage) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int bitmapWidth = resource.getWidth();
                    int bitmapHeight = resource.getHeight();
                    // A cover taller than it is wide counts as portrait; a square cover follows
                    // the landscape branch.
                    boolean vertical = bitmapHeight > bitmapWidth;
                    // Every cover is drawn 80dp high; the width keeps the aspect ratio in integer
                    // math. For example, if 80dp is 240px, a 720x1280 cover gets width
                    // 720*240/1280 = 135.
                    int height = AppConfig.getInstance().dpToPxContext(context10, 80.0F);
                    int width = bitmapWidth * height / bitmapHeight;
                    RelativeLayout.LayoutParams params;
                    // Portrait covers are centered over a blurred copy of themselves
                    if(vertical) {
                        blurImage.setVisibility(View.VISIBLE);
                        params = new RelativeLayout.LayoutParams(width, height);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // The blurred copy is loaded as a second request from the same URL and
                        // fills blurImage behind the centered cover.
                        RequestOptions requestOptions = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(context10));
                        Glide.with(context10).load(object.getCoverUrl()).apply(requestOptions).into(new ViewTarget<ImageView, Drawable>(blurImage) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                Drawable drawable = resource.getCurrent();
                                blurImage.setImageDrawable(drawable);
                            }
                        });
                    }else{
                        blurImage.setVisibility(View.GONE);
                        // Landscape covers get a full-width, 80dp-high view with no blurred
                        // background.
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxContext(context10, 80.0F));
                    }
                    videoImage.setLayoutParams(params);
                    // The bitmap is resized to the computed width and height before display; in
                    // the landscape case that width may differ from the view's match-parent width.
                    resource = scaleBitmap(resource, width, height);
                    videoImage.setImageBitmap(resource);
                }
            });
        } else {
            // Clearing the old request stops a previous cover from appearing in this recycled row.
            Glide.with(context10).clear(holder.videoImage);
        }
        holder.videoTitle.setText(object.getName());
        // The duration is treated as seconds and turned into milliseconds; 1000L makes the product
        // a long so large values do not overflow an int.
        String ss = TimeUtils.getInstance().formatMinuteSecondMillis(object.getDuration() * 1000L);
        holder.videoDuration.setText(ss);
        // getGroups must be non-null. When it holds entries, only the first group's icon and name
        // are shown.
        if(!object.getGroups().isEmpty()) {
            YQGroupsBean bean = object.getGroups().get(0);
            // With an empty icon URL, no load is made and the image view is left as it is.
            if (!TextUtils.isEmpty(bean.getIconUrl())) {
                RequestOptions options = new RequestOptions().placeholder(logoAttr.resourceId).error(logoAttr.resourceId).transform(new CircleCropTransform());
                Glide.with(context10).load(bean.getIconUrl()).apply(options).into(holder.videoNameImage);
            }
            holder.videoName.setText(bean.getName());
        }
        holder.tagLayout.setVisibility(firstVideoPosition == position ? View.VISIBLE : View.GONE);
        // The "all videos" button needs both the last video row and the item's isHaveMore flag.
        holder.allVideoButton.setVisibility((firstVideoPosition + videoCount - 1 == position && items.get(position).isHaveMore()) ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility((firstVideoPosition + videoCount - 1 != position || position == items.size() - 1) ? View.GONE : View.VISIBLE);
        holder.allVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showDetail(TYPE_VIDEO_ALT);
            }
        });
    }



    /**
     * The count comes straight from the base adapter's items.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Returns a new bitmap scaled to newWidth x newHeight, with filtering on. For example, origin
     * 720x1280 with target 135x240 gives scale factors 0.1875 in both directions.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The whole source area is passed, so the result's size is the source size times the
        // matrix scales.
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }

    // state: 0 = not followed, 1 = followed, 2 = request in progress
    public void updateFollowState(int state, LinearLayout followLayout, TextView followText,
                                   LinearLayout followLoadingLayout, ImageView followLoadingImage){
        // Values other than 0, 1 and 2 leave the views unchanged.
        switch(state){
            // FollowClickListener treats the button as not followed only when its text equals
            // R.string.follow, so this case must keep setting that string.
            case 0:
                followLayout.setVisibility(View.VISIBLE);
                followLoadingLayout.setVisibility(View.GONE);
                TypedValue backgroundResId = AttrResolver.getInstance().resolveThemeValue(context10,R.attr.shape_corner_solid_2bc1b3_27c2b2_44b6fe_44b6fe_15dp);
                TypedValue textResId = AttrResolver.getInstance().resolveThemeValue(context10,R.attr.color_ffffff_e0e0e0);
                followLayout.setBackgroundResource(backgroundResId.resourceId);
                followText.setText(R.string.follow);
                followText.setTextColor(ContextCompat.getColor(context10, textResId.resourceId));
                break;
            // The followed look: FollowClickListener sees any text other than R.string.follow as
            // followed.
            case 1:
                followLayout.setVisibility(View.VISIBLE);
                followLoadingLayout.setVisibility(View.GONE);
                backgroundResId = AttrResolver.getInstance().resolveThemeValue(context10,R.attr.bg_change_assess);
                textResId = AttrResolver.getInstance().resolveThemeValue(context10, R.attr.color_9b9b9b_7c7c7c);
                followLayout.setBackgroundResource(backgroundResId.resourceId);
                followText.setText(R.string.followed);
                followText.setTextColor(ContextCompat.getColor(context10, textResId.resourceId));
                break;
            // Shows the loading animation in place of the button; the night-mode check picks the
            // matching drawable.
            case 2:
                Glide.with(context10).load( AppState.getInstance().isNightMode() ? R.drawable.ic_loading_gradients_turn_night : R.drawable.ic_loading_gradients_turn)
                        .apply(glideOptions).into(followLoadingImage);
                followLayout.setVisibility(View.GONE);
                followLoadingLayout.setVisibility(View.VISIBLE);
                // The background is cleared here; cases 0 and 1 set their own background again
                // when the request ends.
                followLayout.setBackgroundResource(R.color.transparent);
                break;
        }
    }

    /**
     * Maps each item's search type to a view type and, as a side effect, records the first
     * position where each type is asked for. That is the lowest position only when rows are
     * requested from the top down.
     */
    @Override
    public int getItemViewType(int position) {
        // Search types 0, 1 and 2 are courses, videos and video groups; any other value is shown
        // as a course row.
        int type = items.get(position).getSearchType();
        switch (type) {
            case 0:
                if(firstCoursePosition == -1)
                    firstCoursePosition = position;
                return TYPE_COURSE;
            case 1:
                if(firstVideoPosition == -1)
                    firstVideoPosition = position;
                return TYPE_VIDEO;
            case 2:
                if(firstVideoGroupPosition == -1)
                    firstVideoGroupPosition = position;
                return TYPE_VIDEO_GROUP;
            // Unknown search types are not recorded as a first position of any section.
            default:
                return TYPE_COURSE;
        }
    }


    /**
     * Picks the bind method from the holder's class. Video rows read the item's videos field and
     * group rows its videoGroups field.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CourseViewHolder){
            bindCourse(items.get(position), (CourseViewHolder)holder, position);
        }else if(holder instanceof VideoViewHolder){
            bindVideo(items.get(position).videos, (VideoViewHolder)holder, position);
        }else if(holder instanceof VideoGroupViewHolder){
            bindVideoGroup(items.get(position).videoGroups, (VideoGroupViewHolder)holder, position);
        }else if(holder instanceof EmptyViewHolder){
            // The empty text is chosen from the same search type that getItemViewType reads; other
            // types leave the text unchanged.
            int type = items.get(position).getSearchType();
            switch (type) {
                case 0:
                    ((EmptyViewHolder) holder).emptyText.setText(R.string.empty_search_course);
                    break;
                case 1:
                    ((EmptyViewHolder) holder).emptyText.setText(R.string.empty_search_video);
                    break;
                case 2:
                    ((EmptyViewHolder) holder).emptyText.setText(R.string.empty_search_video_group);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView;
        // Each view type inflates its own layout; course and any unknown type share the course
        // layout.
        switch (viewType){
            case TYPE_VIDEO:
                rootView = LayoutInflater.from(context10).inflate(R.layout.item_light_video, parent, false);
                return new VideoViewHolder(rootView);
            case TYPE_VIDEO_GROUP:
                rootView = LayoutInflater.from(context10).inflate(R.layout.item_light_video_group, parent, false);
                return new VideoGroupViewHolder(rootView);
            case TYPE_EMPTY_COURSE:
            case TYPE_EMPTY_VIDEO:
            case TYPE_EMPTY_VIDEO_GROUP:
                rootView = LayoutInflater.from(context10).inflate(R.layout.item_empty, parent, false);
                return new EmptyViewHolder(rootView);
            case TYPE_COURSE:
            default:
                rootView = LayoutInflater.from(context10).inflate(R.layout.item_course_search_list, parent, false);
                return new CourseViewHolder(rootView);
        }
    }



    /**
     * Binds a group row: icon, name, section tag, "all groups" button, divider, and the follow
     * button's state and listener.
     */
    private void bindVideoGroup(final YQGroupsBean object, VideoGroupViewHolder holder, final int position) {
        // With no icon URL, no load is started.
        if(!TextUtils.isEmpty(object.getIconUrl())) {
            RequestOptions options = new RequestOptions().placeholder(logoAttr.resourceId).error(logoAttr.resourceId).transform(new CircleCropTransform());
            Glide.with(context10).load(object.getIconUrl()).apply(options).into(holder.groupImage);
        }

        holder.groupName.setText(object.getName());
        holder.tagLayout.setVisibility(firstVideoGroupPosition == position ? View.VISIBLE : View.GONE);
        // As with videos, the "all groups" button needs the last group row and the item's
        // isHaveMore flag.
        holder.allGroupsButton.setVisibility(firstVideoGroupPosition + videoGroupCount - 1 == position && items.get(position).isHaveMore() ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility((firstVideoGroupPosition + videoGroupCount - 1 != position || position == items.size() - 1) ? View.GONE : View.VISIBLE);
        holder.allGroupsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showDetail(TYPE_VIDEO_GROUP_ALT);
            }
        });
        // Draw the button from the group's stored state. OnFollowSuccessRunnable updates that
        // state, so rebinding shows the latest result.
        int state = object.getConcerned() ? 1 : 0;
        updateFollowState(state, holder.followLayout, holder.followText, holder.followLoadingLayout, holder.followLoadingImage);
        // A new listener is created on each bind. It captures this holder and group, so its
        // callbacks update this row's views and this group's state.
        holder.followLayout.setOnClickListener(new FollowClickListener(this, holder, object));
    }
}
