/*
 * Binds each video group item to a recycled list row. It shows a one-time collection guide, loads
 * the cover asynchronously and resizes the cover and mask for portrait or landscape images, and
 * picks between two arrangements of the name, group, follow and small like/collect controls by
 * displayMode. Guide callbacks fire for the first row, or for a requested focus row, through flags
 * set beforehand with setGuideEnabled and setPendingFocus; each flag is cleared after one call.
 * The follow button updaters find their holder through a view tag that convert sets, so the tag
 * must be set before they run. listType 2 adds day headers, and listType 4 hides the follow
 * controls.
 */
package com.zalravia.homeactivity.lightlearn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.base.view.lightview.YQLightVideoPlayerView;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.text.ParseException;
import java.util.List;

/**
 * Every row inflates the same item_light_learn_video_item layout, and convert shows or hides its
 * variant views per row. Because rows are recycled, each branch resets the views it owns.
 */
public class YQLightLearnVideoAdapter extends BaseQuickAdapter<YQVideoGroupBean, BaseViewHolder> {

    /**
     * Supplies resources, strings and theme colours for the day labels and follow buttons.
     */
    private YQBaseActivity activity;
    /**
     * Value 2 enables the day headers, 4 hides the follow controls, and 2 or 3 hide view_top_line.
     */
    private int listType;

    /**
     * These TypedValues are filled from the theme in the constructor. likeIcon and collectIcon are
     * instead re-resolved on each MODE_FIRST bind and read straight after.
     */
    private final TypedValue bgVideo;
    private final TypedValue bgPlanA;
    private final TypedValue bgCollection;
    private final TypedValue likeIcon;
    private final TypedValue collectIcon;
    private final TypedValue verticalBg;

    /**
     * Disk-caches the decoded resource and fits it to the centre; only the follow-loading
     * animations use it.
     */
    private RequestOptions cacheOptions;
    /**
     * Captured once at construction, so a later theme switch does not change the night-only group
     * icon mark. The follow loading drawables read AppState on every call instead.
     */
    private boolean nightMode;

    /**
     * convert compares only against MODE_FIRST, so MODE_SECOND, MODE_THIRD and the default 0 all
     * get the other layout.
     */
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    private int displayMode;
    /**
     * One-shot flags read in convert. Each is cleared just before its listener call, so a rebind
     * of the same row does not fire again.
     */
    private boolean guideEnabled = false;
    private boolean pendingFocus = false;

    /**
     * -1 means no focus row is requested; it is compared against convert's position, which is the
     * adapter position minus one.
     */
    private int focusPosition = -1;

    /**
     * Receives the adapter, the row's rl_video_mask view and its position when the first-row guide
     * or the pending focus fires.
     */
    public interface OnGuideListener{
        void onGuideShown(BaseQuickAdapter adapter, View targetView, int position);
    }

    private OnGuideListener guideListener;

    private static final int PART_NONE = 0;
    private static final int PART_FIRST = 1;
    private static final int PART_SECOND = 2;

    /**
     * Rebuilt on every bind with a new blur transformation and used only for the blurred backdrop
     * of portrait covers.
     */
    private RequestOptions blurOptions;

    /**
     * Theme attributes are resolved against the passed context here, while binding later resolves
     * icons against the adapter's mContext.
     */
    public YQLightLearnVideoAdapter(@Nullable List<YQVideoGroupBean> data, YQBaseActivity activity, int listType, Context context) {
        super(R.layout.item_light_learn_video_item, data);
        this.activity = activity;
        this.listType = listType;
        bgVideo = new TypedValue();
        bgPlanA = new TypedValue();
        bgCollection = new TypedValue();
        likeIcon = new TypedValue();
        collectIcon = new TypedValue();

        verticalBg = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.bg_light_learning_video, bgVideo, true);
        context.getTheme().resolveAttribute(R.attr.bg_light_learning_video_plan_a, bgPlanA, true);
        context.getTheme().resolveAttribute(R.attr.bg_light_learning_collection_video, bgCollection, true);
        context.getTheme().resolveAttribute(R.attr.bg_light_learning_verticalvideo, verticalBg, true);
        // RESOURCE disk caching plus fitCenter make up the shared cacheOptions.
        RequestOptions cacheOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        cacheOptions = cacheOption.fitCenter();
        nightMode = AppState.getInstance().isNightMode();
    }

    /**
     * Converts the listed time to a dash date string and checks yesterday before today; any other
     * day gets the short month-day text. On ParseException the label is left unchanged, so it can
     * keep the text of a recycled row.
     */
    private void setVideoTime(BaseViewHolder helper, long listedTime) {
        String timeFormat = TimeUtils.getInstance().formatDashDate(listedTime);
        try {
            if (TimeUtils.getInstance().isYesterday(timeFormat)) {
                helper.setText(R.id.tv_video_time, activity.getResources().getString(R.string.yesterday));
            } else if (TimeUtils.getInstance().isToday(timeFormat)) {
                helper.setText(R.id.tv_video_time, activity.getResources().getString(R.string.today_time));
            } else {
                helper.setText(R.id.tv_video_time, TimeUtils.getInstance().formatChineseMonthDayShort(listedTime));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final YQVideoGroupBean item) {
        // Subtracts a fixed 1 rather than getHeaderLayoutCount(). This value drives the guide
        // checks and is captured by the group click listeners at bind time.
        int position = helper.getAdapterPosition()-1;
        LinearLayout bottomGuide = helper.getView(R.id.ll_collection_guide_bottom);
        LinearLayout bGuide = helper.getView(R.id.ll_collection_guide_b);

        // The preference becomes true the first time any row with a non-zero collectionGuide
        // binds, so that row shows the guide once and all later binds hide both guides. A value of
        // 1 still sets the flag but shows neither guide.
        boolean dontShow = PreferenceStore.getInstance().getBoolean2("LIGHT_LEARN_VIDEO_COLLECTION_GUIDE", false);

        if (!dontShow && item.getCollectionGuide()!=0) {
            PreferenceStore.getInstance().putBoolean("LIGHT_LEARN_VIDEO_COLLECTION_GUIDE", true);
            if (item.getCollectionGuide() == 3) {
                bGuide.setVisibility(View.VISIBLE);
                // Schedules an automatic hide after a delay of 5.0; a tap on the guide image hides
                // it at once.
                DelayedTrigger trigger = new DelayedTrigger();
                trigger.rescheduleDelayed(5.0F);
                trigger.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        hideGuide(bGuide);
                    }
                });

                helper.getView(R.id.iv_video_collection_guide_b).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling first keeps the pending trigger from firing later on a row
                        // that may have been recycled.
                        trigger.cancel();
                        hideGuide(bGuide);
                    }
                });
            } else if (item.getCollectionGuide() == 2) {
                bottomGuide.setVisibility(View.VISIBLE);
                DelayedTrigger trigger = new DelayedTrigger();
                trigger.rescheduleDelayed(5.0F);
                trigger.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        hideGuide(bottomGuide);
                    }
                });

                helper.getView(R.id.iv_video_collection_guide_bottom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trigger.cancel();
                        hideGuide(bottomGuide);
                    }
                });
            }
        } else {
            // Recycled rows may still show a guide from an earlier bind, so both are hidden
            // explicitly.
            hideGuide(bottomGuide);
            hideGuide(bGuide);
        }

        // Storing the holder on these views lets code that only has the view recover its row.
        helper.setTag(R.id.video_margin_monitor_top, helper);
        helper.setTag(R.id.video_margin_monitor_bottom, helper);

        // The cover callback compares this tag with its own item to detect that the row was
        // rebound while the image loaded.
        helper.getConvertView().setTag(R.id.tag_light_list_videos, item);

        // Duration is held in seconds and converted to milliseconds, so 75 becomes 75000. The long
        // literal keeps large values from overflowing int.
        helper.setText(R.id.tv_duration, TimeUtils.getInstance().formatMinuteSecondMillis(item.getDuration()*1000L));

        helper.getConvertView().setTag(item);
        // BaseViewHolder.setGone(id, true) makes the view VISIBLE and false makes it GONE, so the
        // red dot shows only when isHasNew is true.
        helper.setGone(R.id.recall_red_dot, item.isHasNew());

        // Reset to the landscape mask on each bind because the portrait path swaps it for
        // verticalBg.
        helper.setBackgroundRes(R.id.iv_mask, bgVideo.resourceId);
        blurOptions = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(mContext));

        ImageView mBlurImageView = helper.getView(R.id.iv_blur);
        ImageView mCoverView = helper.getView(R.id.iv_cover);

        // The mask width for portrait covers is the screen width minus 30dp.
        int coverWidth = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxContext(mContext, 30);

        // A SimpleTarget is not tied to a view, so recycling the row does not cancel the load; the
        // tag check below drops results meant for an earlier item.
        Glide.with(mContext).asBitmap().load(item.getCoverUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (helper.getConvertView().getTag(R.id.tag_light_list_videos) != item) {
                    return;
                }
                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();
                // Scales the image to a 400dp height and keeps its aspect ratio. For example, a
                // 1080x1920 bitmap at 3x density gives coverHeight 1200, ratio 0.625 and
                // videoWidth 675.
                int coverHeight = AppConfig.getInstance().dpToPxContext(mContext, 400);
                double ratio = (double) (((double) coverHeight) / ((double) bitmapHeight));
                int videoWidth = bitmapWidth;
                if (ratio != 0) {
                    videoWidth = (int) (bitmapWidth * ratio);
                }
                //是否竖版
                boolean isVertical = bitmapHeight > bitmapWidth;
                // The decoded pixel size is stored back into the item for other code that reads
                // it.
                item.setCovertWidth(bitmapWidth);
                item.setCovertHeight(bitmapHeight);
                RelativeLayout.LayoutParams coverParams;
                RelativeLayout.LayoutParams videoMaskParams;
                if (isVertical) {
                    mBlurImageView.setVisibility(View.VISIBLE);
                    // The portrait mask spans the full cover width and 400dp, and the narrower
                    // cover is centred inside it with the blurred copy visible behind.
                    videoMaskParams = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
                    coverParams = new RelativeLayout.LayoutParams(videoWidth, coverHeight);
                    coverParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    helper.setBackgroundRes(R.id.iv_mask, verticalBg.resourceId);

                    // Loads the same URL again with the blur transform into the backdrop, setting
                    // the current drawable by hand in the callback.
                    Glide.with(mContext).load(item.getCoverUrl()).apply(blurOptions).into(new ViewTarget<ImageView, Drawable>(mBlurImageView) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            Drawable cur = resource.getCurrent();
                            mBlurImageView.setImageDrawable(cur);
                        }
                    });

                } else {//正常视频
                    mBlurImageView.setVisibility(View.GONE);
                    // -1 is MATCH_PARENT, so landscape covers fill the width at a fixed 196dp
                    // height.
                    videoMaskParams = new RelativeLayout.LayoutParams(-1, AppConfig.getInstance().dpToPxContext(mContext, 196));
                    coverParams = new RelativeLayout.LayoutParams(-1, AppConfig.getInstance().dpToPxContext(mContext, 196));
                }
                mCoverView.setVisibility(View.VISIBLE);
                RelativeLayout viewBg = helper.getView(R.id.rl_video_mask);
                RelativeLayout lightView = helper.getView(R.id.rl_light_video_view);

                viewBg.setLayoutParams(videoMaskParams);
                YQLightVideoPlayerView playerView = helper.getView(R.id.light_video_view);
                // The player container is resized only while the player is not ready, so a video
                // already playing keeps its current size.
                if (!playerView.isReady()) {
                    lightView.setLayoutParams(videoMaskParams);
                }
                mCoverView.setLayoutParams(coverParams);
                mCoverView.setImageBitmap(resource);
            }
        });

        // MODE_FIRST uses the "_b" variants for the left block, group image, follow button and
        // small like/collect bar. Both branches show tv_name_b_c and iv_player_b_c.
        if(displayMode == MODE_FIRST){
            helper.setGone(R.id.tv_name,false);
            helper.setGone(R.id.tv_name_b_c,true);
            helper.setText(R.id.tv_name_b_c,item.getName());
            helper.setGone(R.id.iv_player,false);
            helper.setGone(R.id.iv_player_b_c,true);
            helper.setGone(R.id.ll_left,false);
            helper.setGone(R.id.ll_left_b,true);
            helper.setGone(R.id.iv_group_img_b,false);
            // Only the first group is shown; an empty list leaves the group icon hidden and the
            // group name text unchanged.
            if (!item.getGroups().isEmpty()) {
                YQGroupsBean group = item.getGroups().get(0);
                if (!TextUtils.isEmpty(group.getIconUrl())) {
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(bgVideo.resourceId)
                            .error(bgVideo.resourceId);
                    requestOptions = requestOptions.transform(new CircleCropTransform());
                    Glide.with(mContext).load(group.getIconUrl()).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_group_img_b));
                    helper.setGone(R.id.iv_group_img_b,true);
                    // The overlay mark is shown only in night mode, based on the value captured at
                    // construction.
                    helper.setGone(R.id.bg_group_img_mark, nightMode);
                }
                helper.setText(R.id.tv_group_name_b, group.getName());
            }
            // listType 4 hides the follow controls; other types show the right follow button with
            // state 1 for a concerned group and 0 otherwise.
            if (listType == 4) {
                helper.getView(R.id.tv_follow_b).setVisibility(View.GONE);
                helper.getView(R.id.bottom_line_b).setVisibility(View.GONE);
                helper.getView(R.id.rl_right_follow_b).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.rl_right_follow_b).setVisibility(View.VISIBLE);
                // updateRightFollowButton reads this tag to reach the holder, so it must be set
                // before the call below.
                helper.setTag(R.id.tv_right_follow_b, helper);
                if (!item.getGroups().isEmpty()) {
                    updateRightFollowButton(helper.getView(R.id.tv_right_follow_b),
                            item.getGroups().get(0).getConcerned() ? 1 : 0);
                }
            }

            helper.setGone(R.id.iv_handout_b, item.getHasHandout() == 1);
            helper.setGone(R.id.iv_practice_b, item.getHasExercise() == 1);
            helper.setGone(R.id.rl_bottom_small_function_a, false);
            helper.setGone(R.id.rl_bottom_small_function_b, true);

            ImageView smallLike = helper.getView(R.id.iv_small_like_b);
            smallLike.setTag(helper);
            // Resolves into the shared likeIcon holder and reads it straight away, so the value
            // left from another row never matters.
            if (item.getLiked()) {
                mContext.getTheme().resolveAttribute(R.attr.ic_light_learn_small_like_yes, likeIcon, true);
            } else {
                mContext.getTheme().resolveAttribute(R.attr.ic_light_learn_small_like_no, likeIcon, true);
            }
            smallLike.setImageResource(likeIcon.resourceId);

            ImageView smallCollect = helper.getView(R.id.iv_small_collect_b);
            smallCollect.setTag(helper);
            if (item.getCollected()) {
                mContext.getTheme().resolveAttribute(R.attr.ic_light_learn_small_collect_yes, collectIcon, true);
            } else {
                mContext.getTheme().resolveAttribute(R.attr.ic_light_learn_small_collect_no, collectIcon, true);
            }
            smallCollect.setImageResource(collectIcon.resourceId);

        } else {
            // Every mode other than MODE_FIRST shows the ll_left variant and the bottom function
            // bar "a", and hides the right-side follow container.
            helper.setGone(R.id.tv_name,false);
            helper.setGone(R.id.tv_name_b_c,true);
            helper.setText(R.id.tv_name_b_c,item.getName());
            helper.setGone(R.id.iv_player,false);
            helper.setGone(R.id.iv_player_b_c,true);
            helper.setGone(R.id.ll_left,true);
            helper.setGone(R.id.ll_left_b,false);
            helper.setGone(R.id.iv_group_img,false);
            if (!item.getGroups().isEmpty()) {
                YQGroupsBean group = item.getGroups().get(0);
                if (!TextUtils.isEmpty(group.getIconUrl())) {
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(bgVideo.resourceId)
                            .error(bgVideo.resourceId);
                    requestOptions = requestOptions.transform(new CircleCropTransform());
                    Glide.with(mContext).load(group.getIconUrl()).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_group_img));
                    helper.setGone(R.id.iv_group_img,true);
                }
                helper.setText(R.id.tv_group_name, group.getName());
            }
            helper.setGone(R.id.rl_right_follow_b,false);
            if (listType == 4) {
                helper.getView(R.id.tv_follow).setVisibility(View.GONE);
                helper.getView(R.id.bottom_line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_follow).setVisibility(View.VISIBLE);
                helper.getView(R.id.bottom_line).setVisibility(View.VISIBLE);
                // updateFollowButton finds the holder through this tag, so the tag has to be set
                // before the call below.
                helper.setTag(R.id.tv_follow, helper);
                if (!item.getGroups().isEmpty()) {
                    updateFollowButton(helper.getView(R.id.tv_follow),
                            item.getGroups().get(0).getConcerned() ? 1 : 0);
                }
            }
            helper.setGone(R.id.rl_bottom_small_function_a, true);
            helper.setGone(R.id.rl_bottom_small_function_b, false);

            helper.setGone(R.id.iv_handout, item.getHasHandout() == 1);
            helper.setGone(R.id.iv_practice, item.getHasExercise() == 1);
            // Handout and practice are shown only as icons, so any text they held is cleared.
            helper.setText(R.id.iv_handout, "");
            helper.setText(R.id.iv_practice, "");
        }

        // The tags let child click handlers recover the holder from the clicked view. The ids
        // below are registered with the adapter's child click mechanism.
        helper.setTag(R.id.rl_video_mask, helper);
        helper.setTag(R.id.light_video_view, helper);
        helper.addOnClickListener(R.id.rl_video_mask);
        helper.addOnClickListener(R.id.iv_handout);
        helper.addOnClickListener(R.id.iv_practice);
        helper.addOnClickListener(R.id.iv_handout_b);
        helper.addOnClickListener(R.id.iv_practice_b);
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.tv_follow);
        helper.addOnClickListener(R.id.tv_follow_b);
        helper.addOnClickListener(R.id.tv_right_follow_b);
        helper.addOnClickListener(R.id.iv_small_like_b);
        helper.addOnClickListener(R.id.iv_small_collect_b);
        helper.addOnClickListener(R.id.iv_small_shape_b);

        // The first-row guide fires only while autoplay is on and a listener is set. If any of
        // these checks fails, guideEnabled stays true for a later bind.
        if (guideEnabled && position == 0 && AppMetaConfig.getInstance().isAutoPlayVideo() && guideListener != null) {
            guideEnabled = false;
            guideListener.onGuideShown(this, helper.getView(R.id.rl_video_mask), position);
        }

        // Fires once when the row at the requested position binds; focusPosition must use the same
        // header-minus-one numbering as position.
        if(pendingFocus && focusPosition != -1 && focusPosition == position && guideListener != null){
            pendingFocus = false;
            guideListener.onGuideShown(this, helper.getView(R.id.rl_video_mask), position);
        }

        // Group icon and name clicks in both layouts report the position captured at bind time,
        // and do nothing when no listener is set.
        helper.getView(R.id.iv_group_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(position);
                }
            }
        });
        helper.getView(R.id.iv_group_img_b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(position);
                }
            }
        });

        helper.getView(R.id.tv_group_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(position);
                }
            }
        });
        helper.getView(R.id.tv_group_name_b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(position);
                }
            }
        });

        // In listType 2 a day header opens each new day. This index subtracts the real header
        // count, and the first item is compared with itself.
        try {
            if (listType == 2) {
                int adapterPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
                int lastPosition = adapterPosition == 0 ? 0 : adapterPosition - 1;
                YQVideoGroupBean lBean = getData().get(lastPosition);
                String lastTimeFormat = TimeUtils.getInstance().formatDashDate(lBean.getListedTime());
                String listedTimeFormat = TimeUtils.getInstance().formatDashDate(item.getListedTime());
                if (adapterPosition == 0) {
                    helper.setGone(R.id.rl_time, true);
                    helper.setGone(R.id.view_new_line, false);
                    setVideoTime(helper, item.getListedTime());
                } else {
                    // For example, rows 3 and 4 listed on the same day leave row 4 without rl_time
                    // and with view_new_line shown.
                    if (TimeUtils.getInstance().isSameYearAndDay(lastTimeFormat, listedTimeFormat)) {
                        helper.setGone(R.id.rl_time, false);
                        helper.setGone(R.id.view_new_line, true);
                    } else {
                        helper.setGone(R.id.rl_time, true);
                        helper.setGone(R.id.view_new_line, false);
                        // The short month-day text is set first and then replaced by setVideoTime
                        // when the day is yesterday or today.
                        helper.setText(R.id.tv_video_time, TimeUtils.getInstance().formatChineseMonthDayShort(item.getListedTime()));
                        setVideoTime(helper, item.getListedTime());
                    }
                }
                helper.setGone(R.id.view_line, false);
            } else {
                helper.setGone(R.id.rl_time, false);
            }

            // view_top_line is hidden for list types 2 and 3 and shown for all others.
            helper.setGone(R.id.view_top_line, listType == 2 || listType == 3 ? false : true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts null and changes only a visible guide, so it can be called for both guides on every
     * bind.
     */
    public void hideGuide(LinearLayout guide) {
        if (guide != null && guide.getVisibility() == View.VISIBLE) {
            guide.setVisibility(View.GONE);
        }
    }

    public void setGuideListener(OnGuideListener guideListener){
        this.guideListener = guideListener;
    }

    /**
     * Passing false, or position -1, disables the focus callback; passing true arms it for the
     * next bind of that row.
     */
    public void setPendingFocus(boolean flag, int position){
        this.pendingFocus = flag;
        this.focusPosition = position;
    }

    public interface OnGroupClickListener {
        void onGroupClick(int pos);
    }

    private OnGroupClickListener groupClickListener;

    /**
     * A null listener turns group clicks into no-ops.
     */
    public void setGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    /**
     * Arms the first-row guide; convert clears it after the listener is called once.
     */
    public void setGuideEnabled(boolean flag) {
        this.guideEnabled = flag;
    }

    /**
     * v must carry the BaseViewHolder as its tag, as convert sets on tv_follow. State 0 shows the
     * follow text, 1 the followed text, 2 the loading animation, and any other value changes
     * nothing.
     */
    public void updateFollowButton(View v, int isFollow) {
        BaseViewHolder helper = (BaseViewHolder) v.getTag();
        TextView followText = helper.getView(R.id.tv_follow);
        LinearLayout loading = helper.getView(R.id.ll_follow_loading_view);
        ImageView followLoading = helper.getView(R.id.iv_follow_loading_view);
        switch (isFollow) {
            case 0:
                followText.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                // Each text state resolves its own theme colour, so followed differs from follow
                // only in its text and colour.
                TypedValue followTextColor = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
                followText.setText(R.string.follow_txt);
                followText.setTextColor(ContextCompat.getColor(activity, followTextColor.resourceId));
                break;
            case 1: {
                followText.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                followTextColor = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_9b9b9b_a0a0a0);
                followText.setText(R.string.followed);
                followText.setTextColor(ContextCompat.getColor(activity, followTextColor.resourceId));
                break;
            }
            case 2: {
                // Night mode is read from AppState at call time here, unlike the nightMode field.
                RequestBuilder<Drawable> loadGif = Glide.with(mContext).load(AppState.getInstance().isNightMode() ?
                        R.drawable.ic_loading_gradients_turn_night : R.drawable.ic_loading_gradients_turn);
                loadGif.apply(cacheOptions).into(followLoading);
                followText.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Expects the holder as v's tag, as convert sets on tv_right_follow_b. Colour and background
     * default to the follow style, and only state 1 switches them to the grey followed style.
     */
    public void updateRightFollowButton(View v, int isFollow) {
        BaseViewHolder helper = (BaseViewHolder) v.getTag();
        TextView followText = helper.getView(R.id.tv_right_follow_b);
        LinearLayout loading = helper.getView(R.id.ll_follow_loading_b);
        ImageView followLoading = helper.getView(R.id.iv_follow_loading_b);

        TypedValue followTextColor = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_27c2b2_ffffff_44b6fe_ffffff);
        TypedValue followBg = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.bg_4dp_line_27c2b2_a0a0a0_44b6fe_a0a0a0);
        switch (isFollow) {
            case 0:
                followText.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                followText.setText(R.string.follow_txt);
                break;
            case 1:
                followText.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                followText.setText(R.string.followed);
                followTextColor = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_9c9c9c_7c7c7c);
                followBg = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.bg_4dp_line_9b9b9b_7c7c7c);
                break;
            case 2: {
                RequestBuilder<Drawable> loadGif = Glide.with(mContext).load(AppState.getInstance().isNightMode() ?
                        R.drawable.ic_loading_gradients_turn_night : R.drawable.ic_loading_gradients_turn);
                loadGif.apply(cacheOptions).into(followLoading);
                followText.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Applied after the switch for every state, including 2 and unknown values, so the hidden
        // text still gets the follow colours.
        followText.setTextColor(ContextCompat.getColor(activity, followTextColor.resourceId));
        followText.setBackground(ContextCompat.getDrawable(activity, followBg.resourceId));
    }

    /**
     * Only rows bound after this call use the new mode, so existing rows need a refresh.
     */
    public void setDisplayMode(int mode){
        this.displayMode = mode;
    }

    /**
     * Scales by newWidth/width and newHeight/height with filtering. For example, 200x100 to 100
     * and 100 gives factors 0.5 and 1.0 and a 100x100 bitmap.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }
}
