/*
 * Fills a list with search results of three kinds (courses, videos and video groups), choosing a
 * row layout from each item's search type and reusing recycled rows through holder objects kept as
 * view tags. getView inflates or reuses a row, then hands it to bindCourse, bindVideo or
 * bindVideoGroup. Course rows are filled by a shared bind helper, video rows size their
 * Glide-loaded covers by orientation, and video-group rows carry a follow button. A follow click
 * shows a loading state, calls the repository, and on the UI thread sets the button and the bean's
 * flag from the result, with updateFollowState painting every button state.
 */
package com.zalravia.coursesearch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

/**
 * Row types come from YQCourseList.getSearchType and are compared with the TYPE_ constants; items,
 * inflater and context are inherited from YQQListAdapter.
 */
public class CourseSearchAdapter extends YQQListAdapter<YQCourseList> {

    /**
     * Kept as the concrete search activity so follow clicks can read isPrivacyAgreed, call
     * interceptBasic and post results with runOnUiThread.
     */
    YQCourseSearchActivity activity;
    /**
     * Values returned by getSearchType; getView switches on them, and any other value leaves the
     * row as the recycled convertView.
     */
    private static final int TYPE_COURSE = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_VIDEO_GROUP = 2;
    private static final int TYPE_UNUSED = 3;

    /**
     * Follow-button states passed to updateFollowState; STATE_LOADING swaps the button for a
     * spinner while a request runs.
     */
    private static final int STATE_FOLLOW = 0;
    private static final int STATE_FOLLOWED = 1;
    private static final int STATE_LOADING = 2;

    private YQCourseBindViewHolderHelper bindViewHolderHelper;

    /**
     * Theme attributes resolved once in the constructor; logoPlaceholder.resourceId serves as
     * placeholder and error image for circular group icons.
     */
    private TypedValue coverPlaceholder;
    private final TypedValue logoPlaceholder;
    /**
     * Options for the loading spinner: cache the decoded resource on disk and fit it inside the
     * icon view.
     */
    private RequestOptions requestOptions;


    /**
     * Theme attributes are resolved against the activity's theme here, so the placeholders match
     * the theme active when the adapter is created.
     */
    CourseSearchAdapter(YQCourseSearchActivity activity) {
        super(activity);
        this.activity = activity;
        bindViewHolderHelper = new YQCourseBindViewHolderHelper(context);
        coverPlaceholder = new TypedValue();
        context.getTheme().resolveAttribute(com.zalravia.R.attr.com_my_course_bg_course_place_image, coverPlaceholder, true);
        logoPlaceholder = new TypedValue();
        context.getTheme().resolveAttribute(com.zalravia.R.attr.bg_logo_circular, logoPlaceholder, true);
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
    }

    /**
     * Looks up each course-row view once and stores the holder as the row's tag; getView later
     * reads it back with getTag and casts it, so the tag must stay a CourseViewHolder for this
     * layout.
     */
    private void initCourseViewHolder(View convertView) {
        CourseViewHolder viewHolder = new CourseViewHolder();
        viewHolder.nameText = convertView.findViewById(com.zalravia.R.id.course_name);
        viewHolder.coverImage = convertView.findViewById(com.zalravia.R.id.course_image);
        viewHolder.timeText = convertView.findViewById(com.zalravia.R.id.course_time);
        viewHolder.seatText = convertView.findViewById(com.zalravia.R.id.course_seat);
        viewHolder.priceText = convertView.findViewById(com.zalravia.R.id.course_price);
        viewHolder.rewardIcon = convertView.findViewById(com.zalravia.R.id.icon_reward);
        viewHolder.vipImage = convertView.findViewById(com.zalravia.R.id.ic_vip);
        viewHolder.vipFreeImage = convertView.findViewById(com.zalravia.R.id.vip_free);
        viewHolder.vipLayout = convertView.findViewById(com.zalravia.R.id.vip_layout);
        viewHolder.groupBuyLayout = convertView.findViewById(com.zalravia.R.id.collage_group_buy_ll);
        viewHolder.groupBuyIcon = convertView.findViewById(com.zalravia.R.id.collage_group_buy_icon);
        viewHolder.agreementImage = convertView.findViewById(com.zalravia.R.id.agreement_image);
        viewHolder.tagLayout = convertView.findViewById(com.zalravia.R.id.ll_course_tag);
        viewHolder.allCoursesText = convertView.findViewById(com.zalravia.R.id.tv_all_courses);
        viewHolder.tagNameText = convertView.findViewById(com.zalravia.R.id.tag_name);
        convertView.setTag(viewHolder);
    }

    /**
     * Same holder pattern for video-group rows, including the follow button, its label and the
     * loading spinner that updateFollowState toggles.
     */
    private void initVideoGroupViewHolder(View convertView) {
        VideoGroupViewHolder viewHolder = new VideoGroupViewHolder();
        viewHolder.tagLayout = convertView.findViewById(com.zalravia.R.id.ll_video_group_tag);
        viewHolder.coverImage = convertView.findViewById(com.zalravia.R.id.iv_video_group_image);
        viewHolder.nameText = convertView.findViewById(com.zalravia.R.id.tv_video_group_name);
        viewHolder.allGroupsText = convertView.findViewById(com.zalravia.R.id.tv_all_video_group);
        viewHolder.tagNameText = convertView.findViewById(com.zalravia.R.id.tag_name);
        viewHolder.followLayout = convertView.findViewById(com.zalravia.R.id.ll_video_group_follow);
        viewHolder.followText = convertView.findViewById(com.zalravia.R.id.tv_light_follow);
        viewHolder.loadingLayout = convertView.findViewById(com.zalravia.R.id.ll_follow_loading_view);
        viewHolder.loadingIcon = convertView.findViewById(com.zalravia.R.id.iv_follow_loading_view);
        convertView.setTag(viewHolder);
    }

    /**
     * Same holder pattern for video rows; blurImage is the blurred backdrop shown behind portrait
     * covers.
     */
    private void initVideoViewHolder(View convertView) {
        VideoViewHolder viewHolder = new VideoViewHolder();
        viewHolder.tagLayout = convertView.findViewById(com.zalravia.R.id.ll_video_tag);
        viewHolder.coverImage = convertView.findViewById(com.zalravia.R.id.iv_video_image);
        viewHolder.durationText = convertView.findViewById(com.zalravia.R.id.tv_video_duration);
        viewHolder.titleText = convertView.findViewById(com.zalravia.R.id.tv_video_title);
        viewHolder.nameImage = convertView.findViewById(com.zalravia.R.id.iv_video_name_image);
        viewHolder.nameText = convertView.findViewById(com.alsavik.questionbank.R.id.tv_video_name);
        viewHolder.allVideosText = convertView.findViewById(com.zalravia.R.id.tv_all_video);
        viewHolder.tagNameText = convertView.findViewById(com.zalravia.R.id.tag_name);
        viewHolder.blurImage = convertView.findViewById(com.zalravia.R.id.iv_video_blur);
        convertView.setTag(viewHolder);
    }

    /**
     * Binds one video row: a cover sized by its orientation, the title, the duration, the first
     * group's icon and name, and the section header.
     */
    private void bindVideo(YQVideoGroupBean videoList, final VideoViewHolder viewHolder, int position) {
        // Records which video this holder now shows so the asynchronous cover load can tell
        // whether the row was recycled before the bitmap arrived.
        viewHolder.boundVideo = videoList;
        if (!TextUtils.isEmpty(videoList.getCoverUrl())) {
            final ImageView blurImage = viewHolder.blurImage;
            ImageView coverImage = viewHolder.coverImage;
            // The cover is loaded as a bitmap first so its width and height can decide the layout
            // before anything is displayed.
            Glide.with(context).asBitmap().load(videoList.getCoverUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The ListView reuses rows while scrolling; if this holder has since been
                    // bound to another video, the result is stale and dropped.
                    if (viewHolder.boundVideo != videoList) {
                        return;
                    }
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    boolean isVerticalPicture = false;

                    if (height > width) {
                        isVerticalPicture = true;
                    }

                    // Cover height is fixed at 80dp and the width keeps the picture's aspect
                    // ratio. If 80dp gives 240 px, a 600x900 portrait cover becomes 600*240/900 =
                    // 160 px wide, and a 1200x600 landscape one 480 px.
                    int imageHeight = AppConfig.getInstance().dpToPxContext(context, 80.0F);
                    int imageWidth = width * imageHeight / height;

                    RelativeLayout.LayoutParams layoutParams;
                    // Portrait covers are drawn narrow and centred, with a blurred copy of the
                    // same image behind them; landscape covers span the row width and hide the
                    // backdrop.
                    if (isVerticalPicture) {
                        blurImage.setVisibility(View.VISIBLE);
                        layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        // A second load of the same URL goes through the blur transformation and
                        // is set straight onto the backdrop view.
                        RequestOptions requestOptions = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(context));
                        Glide.with(context).load(videoList.getCoverUrl()).apply(requestOptions).into(new ViewTarget<ImageView, Drawable>(blurImage) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                Drawable current = resource.getCurrent();
                                blurImage.setImageDrawable(current);
                            }
                        });

                    } else {
                        blurImage.setVisibility(View.GONE);
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxContext(context, 80.0F));
                    }
                    // The bitmap is rescaled to the computed size in both branches, even when the
                    // view itself spans the parent's width.
                    coverImage.setLayoutParams(layoutParams);
                    coverImage.setImageBitmap(scaleBitmap(resource, imageWidth, imageHeight));
                }
            });
        }

        viewHolder.titleText.setText(videoList.getName());

        // The duration is multiplied by 1000 before formatting, so it is taken as seconds; 95
        // becomes 95000 ms.
        String duration = TimeUtils.getInstance().formatMinuteSecondMillis(videoList.getDuration() * 1000L);
        viewHolder.durationText.setText(duration);

        // Only the first group is shown; with an empty group list, or an empty icon URL, those
        // views are not touched and keep what a recycled row last showed.
        if (!videoList.getGroups().isEmpty()) {
            YQGroupsBean groups = videoList.getGroups().get(0);
            if (!TextUtils.isEmpty(groups.getIconUrl())) {
                RequestOptions options = new RequestOptions().placeholder(logoPlaceholder.resourceId).error(logoPlaceholder.resourceId).transform(new CircleCropTransform());
                Glide.with(context).load(groups.getIconUrl()).apply(options).into(viewHolder.nameImage);
            }

            viewHolder.nameText.setText(groups.getName());
        }

        // The header shows only when this row sits at list position 0, and its 'all' link is
        // hidden in every row.
        viewHolder.tagLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        viewHolder.allVideosText.setVisibility(View.GONE);
        viewHolder.tagNameText.setText(R.string.tag_all_video);
    }


    /**
     * Binds a video-group row: circular icon, name, header at position 0, and a follow button
     * whose starting state comes from getConcerned.
     */
    private void bindVideoGroup(final YQGroupsBean videoGroupsBean, VideoGroupViewHolder viewHolder, int position) {
        if (!TextUtils.isEmpty(videoGroupsBean.getIconUrl())) {
            RequestOptions options = new RequestOptions().placeholder(logoPlaceholder.resourceId).error(logoPlaceholder.resourceId).transform(new CircleCropTransform());
            Glide.with(context).load(videoGroupsBean.getIconUrl()).apply(options).into(viewHolder.coverImage);
        }

        viewHolder.nameText.setText(videoGroupsBean.getName());


        viewHolder.tagLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        viewHolder.allGroupsText.setVisibility(View.GONE);
        viewHolder.tagNameText.setText(R.string.tag_all_video_group);

        // The bean's concerned flag picks the button state on every bind, which is why the success
        // task writes the new flag back into the bean.
        int state = videoGroupsBean.getConcerned() ? STATE_FOLLOWED : STATE_FOLLOW;
        updateFollowState(state, viewHolder.followLayout, viewHolder.followText, viewHolder.loadingLayout, viewHolder.loadingIcon);

        // A new listener is attached on each bind, so a click acts on the bean currently shown in
        // this holder.
        viewHolder.followLayout.setOnClickListener(new FollowClickListener(this, viewHolder, videoGroupsBean));
    }


    /**
     * Handles a follow-button click for one group row; as an inner class it also reads the
     * adapter's activity and context directly.
     */
    public class FollowClickListener implements View.OnClickListener {

        final CourseSearchAdapter adapter;
        final VideoGroupViewHolder holder;
        final YQGroupsBean bean;

        FollowClickListener(CourseSearchAdapter adapter, VideoGroupViewHolder holder, YQGroupsBean bean) {
            this.adapter = adapter;
            this.holder = holder;
            this.bean = bean;
        }

        @Override
        public void onClick(final View v) {

            // Without a network the click only shows the activity's no-network toast and leaves
            // the button as it is.
            if (!NetworkUtils.isNetworkAvailable()) {
                ((YQBaseActivity) context).showNoNetworkToast();
                return;
            }

            // When the activity's isPrivacyAgreed flag is set, the click is passed to
            // interceptBasic with 997 and no follow request is sent.
            if (activity.isPrivacyAgreed) {
                activity.interceptBasic((Activity) context, 997);
                return;
            }


            // The direction is read from the button label: any text other than the follow string
            // means the group is currently followed, so this click unfollows.
            final boolean unfollow = !holder.followText.getText().toString().equals(context.getString(R.string.follow));

            // The loading state hides the button, so no second request can start until a result
            // restores it.
            updateFollowState(STATE_LOADING, holder.followLayout, holder.followText, holder.loadingLayout, holder.loadingIcon);
            YQLightLearnRepository.getInstance().followVideo(bean.getId(), unfollow, new FollowCallback(this, unfollow));
        }


        /**
         * Carries the direction of the request so the result tasks know which state to show; both
         * outcomes are posted to the UI thread because they touch views.
         */
        class FollowCallback implements YQILightCallback {
            final FollowClickListener listener;
            final boolean unfollow;

            FollowCallback(FollowClickListener listener, boolean unfollow) {
                this.listener = listener;
                this.unfollow = unfollow;
            }

            @Override
            public void onFailure(ApiException e) {
                listener.adapter.activity.runOnUiThread(new FollowFailureTask(this));
            }

            @Override
            public void onSuccess() {
                listener.adapter.activity.runOnUiThread(new FollowSuccessTask(this));
            }

            class FollowSuccessTask implements Runnable {
                final FollowCallback callback;

                FollowSuccessTask(FollowCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void run() {
                    // On success the button shows the opposite of what it showed before the click,
                    // and the bean keeps it for the row's next bind.
                    int state = callback.unfollow ? STATE_FOLLOW : STATE_FOLLOWED;
                    callback.listener.bean.setConcerned(callback.unfollow ? 0 : 1);
                    updateFollowState(state, holder.followLayout, holder.followText, holder.loadingLayout, holder.loadingIcon);

                    // Only unfollowing is confirmed with a toast; a new follow just shows the
                    // followed label.
                    if (callback.unfollow) {
                        ((YQBaseActivity) callback.listener.adapter.context).showToast(R.string.un_followed);
                    }
                }
            }

            /**
             * On failure the button returns to the state it had before the click, and the
             * network-message toast is shown whatever the error was.
             */
            class FollowFailureTask implements Runnable {
                final FollowCallback callback;

                FollowFailureTask(FollowCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void run() {
                    Toast.makeText(callback.listener.adapter.context, R.string.no_network_message, Toast.LENGTH_SHORT).show();

                    int state = callback.unfollow ? STATE_FOLLOWED : STATE_FOLLOW;

                    updateFollowState(state, holder.followLayout, holder.followText, holder.loadingLayout, holder.loadingIcon);
                }
            }
        }
    }


    /**
     * Three row layouts are recycled separately; getItemViewType must return a value below this
     * count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The row type is the item's own search type, read straight from the list.
     */
    @Override
    public int getItemViewType(int position) {
        YQCourseList courseList = items.get(position);
        return courseList.getSearchType();
    }


    /**
     * Reuses convertView when one is given, since the ListView only passes a row of the same view
     * type; otherwise it inflates the layout and builds its holder, then binds the item at this
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view;
        switch (type) {
            case TYPE_COURSE:
                if (convertView == null) {
                    view = inflater.inflate(com.zalravia.R.layout.item_course_search_list, parent, false);
                    initCourseViewHolder(view);
                } else {
                    view = convertView;
                }
                CourseViewHolder viewHolder = (CourseViewHolder) view.getTag();
                YQCourseList courseList = items.get(position);
                bindCourse(courseList, viewHolder, position);
                break;
            case TYPE_VIDEO_GROUP:
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_light_video_group, parent, false);
                    initVideoGroupViewHolder(view);
                } else {
                    view = convertView;
                }
                VideoGroupViewHolder viewHolder1 = (VideoGroupViewHolder) view.getTag();
                YQGroupsBean videoGroupBean = items.get(position).videoGroups;
                bindVideoGroup(videoGroupBean, viewHolder1, position);
                break;
            case TYPE_VIDEO:
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_light_video, parent, false);
                    initVideoViewHolder(view);
                } else {
                    view = convertView;
                }
                VideoViewHolder viewHolder2 = (VideoViewHolder) view.getTag();
                YQVideoGroupBean videoList = items.get(position).videos;
                bindVideo(videoList, viewHolder2, position);
                break;
            // An unknown type returns the recycled row unchanged, which is null when none was
            // passed in.
            default:
                view = convertView;
        }
        return view;
    }

    /**
     * Holder for course rows; bindCourse fills these views through YQCourseBindViewHolderHelper.
     */
    public static class CourseViewHolder {
        TextView nameText;
        ImageView coverImage;
        TextView timeText;
        TextView seatText;
        TextView priceText;
        View rewardIcon;
        ImageView vipImage;
        ImageView vipFreeImage;
        View vipLayout;
        LinearLayout groupBuyLayout;
        ImageView groupBuyIcon;
        ImageView agreementImage;

        LinearLayout tagLayout;
        TextView allCoursesText;
        TextView tagNameText;
    }

    public static class VideoGroupViewHolder {
        LinearLayout tagLayout;
        ImageView coverImage;
        TextView nameText;
        TextView allGroupsText;
        TextView tagNameText;
        LinearLayout followLayout;
        TextView followText;
        LinearLayout loadingLayout;
        ImageView loadingIcon;
    }

    /**
     * boundVideo is the last video bound to this row and is what the cover callback checks.
     */
    public static class VideoViewHolder {
        LinearLayout tagLayout;
        ImageView coverImage;
        TextView durationText;
        TextView titleText;
        ImageView nameImage;
        TextView nameText;
        TextView allVideosText;
        TextView tagNameText;
        ImageView blurImage;
        YQVideoGroupBean boundVideo;
    }


    /**
     * Paints one of the three follow states on a row's views; any other state changes nothing.
     * Colours and backgrounds are resolved from theme attributes on each call.
     */
    public void updateFollowState(int state, LinearLayout followLayout, TextView followText, LinearLayout loadingLayout, ImageView loadingIcon) {
        switch (state) {
            case STATE_FOLLOW:
                followLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);

                TypedValue followTypedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.shape_corner_solid_2bc1b3_27c2b2_44b6fe_44b6fe_15dp);
                TypedValue tvTypedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_ffffff_e0e0e0);

                followLayout.setBackgroundResource(followTypedValue.resourceId);
                followText.setText(R.string.follow);
                followText.setTextColor(ContextCompat.getColor(context, tvTypedValue.resourceId));
                break;
            case STATE_FOLLOWED:
                followLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);

                TypedValue followTypedValue1 = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.bg_change_assess);
                TypedValue tvTypedValue1 = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_9b9b9b_7c7c7c);

                followLayout.setBackgroundResource(followTypedValue1.resourceId);
                followText.setText(R.string.followed);
                followText.setTextColor(ContextCompat.getColor(context, tvTypedValue1.resourceId));
                break;
            // The spinner drawable depends on night mode and loads through Glide with the shared
            // options; the button is hidden and made transparent until a follow or followed state
            // sets its background again.
            case STATE_LOADING:
                int loadingId;
                if (AppState.getInstance().isNightMode()) {
                    loadingId = R.drawable.ic_loading_gradients_turn_night;
                } else {
                    loadingId = R.drawable.ic_loading_gradients_turn;
                }
                Glide.with(context).load(loadingId).apply(requestOptions).into(loadingIcon);
                followLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                followLayout.setBackgroundResource(R.color.transparent);
                break;
            default:
        }
    }

    /**
     * Each helper call fills one part of the course row from the same item; the header at position
     * 0 works as it does for the video rows.
     */
    private void bindCourse(YQCourseList courseList, CourseViewHolder viewHolder, int position) {
        bindViewHolderHelper.setCourseNameText(courseList, viewHolder.nameText);
        bindViewHolderHelper.setSaleStateText(courseList, viewHolder.timeText, viewHolder.seatText);
        bindViewHolderHelper.loadCourseBackground(courseList, viewHolder.coverImage);
        bindViewHolderHelper.setNightImageAlpha(viewHolder.coverImage);
        bindViewHolderHelper.setPriceText(courseList, viewHolder.priceText, viewHolder.vipFreeImage);
        bindViewHolderHelper.setRewardsVisibility(courseList, viewHolder.rewardIcon);
        bindViewHolderHelper.setVipVisibility(courseList, viewHolder.vipImage, viewHolder.vipLayout);
        bindViewHolderHelper.setCollageGroupVisibility(courseList, viewHolder.groupBuyLayout, viewHolder.groupBuyIcon);
        bindViewHolderHelper.setAgreeTagVisibility(courseList, viewHolder.agreementImage);

        if (position == 0) {
            viewHolder.tagLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagLayout.setVisibility(View.GONE);
        }
        viewHolder.allCoursesText.setVisibility(View.GONE);
        viewHolder.tagNameText.setText(R.string.tag_all_courses);
    }


    /**
     * Scales a bitmap to the given size through a matrix with filtering on; 600x900 to 160x240
     * scales both axes by about 0.267. The double sizes are cast to float.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }
}
