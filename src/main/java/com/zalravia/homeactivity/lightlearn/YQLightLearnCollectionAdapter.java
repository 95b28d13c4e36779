/*
 * Binds each video collection to one row: its title, a round icon, a follow button and a
 * horizontal inner list of its videos. Layout types 2 and 5 also show a large cover for the first
 * video. The host sets layoutType, followState and the exposure flags through the setters before
 * rows are bound, because convert reads them on every bind. Covers load asynchronously through
 * Glide, and each callback compares the view's tag with the bound item so that results for a
 * recycled row are dropped. Clicks and video exposures leave through CollectionListener,
 * ExposureCallback and LightLearnBatcher.
 */
package com.zalravia.homeactivity.lightlearn;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.LightLearnBatcher;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.ArrayList;
import java.util.List;

public class YQLightLearnCollectionAdapter extends BaseQuickAdapter<YQVideoGroupBean, BaseViewHolder> {

    /**
     * Receives the "look all" clicks and the inner-list item clicks that convert wires for every
     * row.
     */
    private CollectionListener collectionListener;
    /**
     * Must be set before the first bind, since convert calls equals on it directly. When it equals
     * the literal checked there, the follow button is hidden on every row.
     */
    private String followState;
    private int viewMode;
    private int layoutType;
    /**
     * Set from outside and cleared by convert the first time row 0 reports its exposure, so the
     * first-row callback fires at most once per setting.
     */
    private boolean firstExposurePending = false;
    /**
     * Works with pendingPosition as a one-shot request: the next bind at that position reports its
     * exposure and clears this flag. A position of -1 means no position is pending.
     */
    private boolean pendingExposure = false;
    private int pendingPosition = -1;
    private ExposureCallback exposureCallback;
    // 是否是夜间模式
    private boolean nightMode = AppState.getInstance().isNightMode();
    /**
     * One tracker for the whole adapter, keyed by the same tag id that binds cover views to their
     * item. Each bind hands it the current row's ids and list.
     */
    private ExposureTracker<YQVideoGroupBean> exposureTracker
            = new ExposureTracker<>(R.id.tag_light_collect_videos);

    public YQLightLearnCollectionAdapter( List<YQVideoGroupBean> data) {
        super(R.layout.item_light_learn_collection, data);
    }

    /**
     * Builds a batch record for one video and queues it with the LightLearnBatcher singleton. The
     * version is stored as a string, so version 3 becomes "3". Exposures from the inner list pass
     * type 6.
     */
    private void addBatchBean(int id, int type, int version) {
        YQBatchBean batchBean = new YQBatchBean();
        batchBean.setVideo_id(id);
        batchBean.setType(type);
        batchBean.setVersion(String.valueOf(version));
        LightLearnBatcher.getInstance().addBean(batchBean);
    }

    /**
     * 获取子项背景
     */
    private TypedValue getBgCollectionItem() {
        // Each theme getter resolves an attribute against the current context theme; callers use
        // only the resulting resourceId as a drawable or color resource.
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.bg_collection_b_d_item);
    }

    /**
     * 获取已关注背景
     */
    private TypedValue getConcernedBg() {
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.bg_light_collection_concerned);
    }

    /**
     * 计划背景底色
     */
    private TypedValue getFollowPlanBg(){
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.bg_collection_follow_plan);
    }

    /**
     * 已关注文字颜色
     */
    private TypedValue getGrayTextColor() {
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.color_9b9b9b_a0a0a0);
    }

    /**
     * 获取向右标识图标
     */
    private TypedValue getNextIcon(){
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.com_next_default_icon);
    }

    /**
     * 获取未关注背景
     */
    private TypedValue getNoLineBg(){
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.bg_light_anthology_no_line_drawable);
    }

    /**
     * 获取未关注的文字颜色
     */
    private TypedValue getActiveColor(){
        return AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
    }

    /**
     * 视频列表
     */
    @Override
    protected void convert(final BaseViewHolder helper, final YQVideoGroupBean item) {
        // Shifts the adapter position down by one, so the row at adapter position 1 counts as 0.
        // The exposure checks below compare against this shifted value.
        final int currentPosition = helper.getAdapterPosition() - 1;
        final List<YQVideoGroupBean> dataList = item.getVideos();

        //卡片样式（类型1、2、4、5）
        if (layoutType == 1||layoutType == 4||layoutType == 2||layoutType == 5) {

            //每个子项底色
            helper.setBackgroundRes(R.id.ll_collection, getBgCollectionItem().resourceId);
            final LinearLayout linearLayout = helper.getView(R.id.ll_collection);

            //子项边距
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets a 13dp margin on the left and right of the card and none on top and bottom. The
            // new params replace whatever the recycled view had.
            llParams.setMargins(
                    AppConfig.getInstance().dpToPxContext(mContext,13.0F),
                    0,
                    AppConfig.getInstance().dpToPxContext(mContext,13.0F),
                    0);
            linearLayout.setLayoutParams(llParams);

            //隐藏分隔线
            helper.setGone(R.id.collection_line, false);

            //显示底部间距
            helper.setGone(R.id.collection_bottom, true);

            //隐藏顶部间距
            helper.setGone(R.id.collection_recycler_top, false);

            //标题右侧图标
            TextView tvTitle = helper.getView(R.id.tv_collection_title);
            // Places the "next" arrow at the right of the title, leaving the other three sides
            // empty.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, getNextIcon().resourceId, 0);
        } else {
            helper.setGone(R.id.collection_recycler_top, true);
        }

        //加载的进度条
        helper.setGone(R.id.ll_follow_loading_view, false);
        // Only types 2 and 5 show the large cover. The holder is stored as the tag on the margin
        // views so code that finds those views can get back to the row.
        if (layoutType == 2||layoutType == 5) {

            helper.setTag(R.id.collection_video_margin_monitor_top, helper);
            helper.setTag(R.id.collection_video_margin_monitor_bottom, helper);

            List<YQVideoGroupBean> bigVideos;

            // If the group has no dedicated large videos, the first ordinary video stands in for
            // it. With no videos at all, bigVideos stays empty and the cover block is hidden.
            if (item.getBigVideos().isEmpty() && dataList != null && !dataList.isEmpty()) {
                bigVideos = new ArrayList<>();
                bigVideos.add(dataList.get(0));
            } else {
                bigVideos = item.getBigVideos();
            }

            if (bigVideos != null && !bigVideos.isEmpty()) {
                helper.setGone(R.id.rl_light_collection_video_view, true);

                //时长
                helper.setText(R.id.tv_collection_duration, TimeUtils.getInstance().formatMinuteSecondMillis(
                        ((long) bigVideos.get(0).getDuration()) * 1000));

                helper.setTag(R.id.collection_light_video_view, helper);
                helper.setTag(R.id.rl_collection_video_mask, helper);

                // Mask clicks go through the adapter's child-click listener, and the mask carries
                // the holder as its tag.
                helper.addOnClickListener(R.id.rl_collection_video_mask);
                final RequestOptions blurOptions = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(mContext));
                final ImageView ivBlur = helper.getView(R.id.iv_collection_blur);
                final ImageView ivCover = helper.getView(R.id.iv_collection_cover);

                //计算大图宽度
                final int coverWidth = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxContext(mContext,30.0F);

                // Marks the cover view with the item it belongs to. The Glide callbacks compare
                // against this tag by identity before touching any views.
                ivCover.setTag(R.id.tag_light_collect_videos, item);
                Glide.with(mContext)
                        .asBitmap()
                        .load(bigVideos.get(0).getCoverUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (ivCover.getTag(R.id.tag_light_collect_videos) != item) {
                                    return;
                                }

                                int cWidth = resource.getWidth();     //获取大图宽度
                                int cHeight = resource.getHeight();    //获取大图高度

                                // 计算缩放比例
                                double ratio;
                                int viewWidth; //视图宽度
                                // The cover height is fixed at 177dp, and the width is scaled to
                                // keep the bitmap's aspect ratio.
                                int viewHeight = AppConfig.getInstance().dpToPxContext(mContext,177.0F); //计算视图高度

                                // Example: a 720x1280 bitmap with a 531 px view height (177dp at
                                // density 3) gives a ratio of about 0.415 and a view width of 298
                                // px. The ratio is 0 only when the view height converts to 0 px,
                                // and then the bitmap width is kept.
                                ratio = (double) viewHeight / (double) cHeight;
                                if (ratio != 0) {
                                    viewWidth = (int) ((double) cWidth * ratio);
                                }
                                else {
                                    viewWidth = cWidth;
                                }

                                // Stores the bitmap's own size on the item so code holding the
                                // item can read it later.
                                item.setCovertWidth(cWidth);
                                item.setCovertHeight(cHeight);

                                // Only a strictly taller-than-wide bitmap counts as tall; a square
                                // bitmap takes the wide path.
                                boolean tall = cHeight > cWidth ? true : false;
                                RelativeLayout.LayoutParams maskLayoutParams;
                                RelativeLayout.LayoutParams globalCoverLayoutParams;
                                // A tall cover sits centered at its scaled width inside a frame as
                                // wide as the row. A blurred copy of the same image, loaded
                                // separately, fills the blur view behind it.
                                if (tall) {

                                    ivBlur.setVisibility(View.VISIBLE);
                                    ivCover.setVisibility(View.VISIBLE);
                                    maskLayoutParams = new RelativeLayout.LayoutParams(coverWidth, viewHeight);
                                    globalCoverLayoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                                    globalCoverLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                                    Glide.with(mContext)
                                            .load(bigVideos.get(0).getCoverUrl())
                                            .apply(blurOptions)
                                            .into(new ViewTarget<ImageView, Drawable>(ivBlur) {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                    // The same stale-row check applies here, because
                                                    // this second load finishes independently of the
                                                    // first.
                                                    if (ivCover.getTag(R.id.tag_light_collect_videos) != item) {
                                                        return;
                                                    }
                                                    Drawable drawable = resource.getCurrent();
                                                    ivBlur.setImageDrawable(drawable);
                                                }
                                            });
                                } else {

                                    // A wide cover is shown only in the blur view, as the
                                    // unblurred bitmap, and the cover view is hidden. Both
                                    // containers fill the width at 177dp high.
                                    ivBlur.setVisibility(View.VISIBLE);
                                    ivBlur.setImageBitmap(resource);
                                    ivCover.setVisibility(View.GONE);
                                    maskLayoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            AppConfig.getInstance().dpToPxContext(mContext,177.0F)
                                    );
                                    globalCoverLayoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            AppConfig.getInstance().dpToPxContext(mContext,177.0F)
                                    );
                                }

                                RelativeLayout rlMask = helper.getView(R.id.rl_collection_video_mask);
                                RelativeLayout rlCover = helper.getView(R.id.rl_collection_light_video_view);
                                // The mask and the video container share one params object, so
                                // they always have the same size.
                                rlMask.setLayoutParams(maskLayoutParams);
                                rlCover.setLayoutParams(maskLayoutParams);
                                ivCover.setLayoutParams(globalCoverLayoutParams);
                                ivCover.setImageBitmap(resource);
                            }
                        });

                // The first-row exposure fires only when auto-play is on and a callback is set.
                // Otherwise the flag stays pending for a later bind of row 0.
                if (firstExposurePending && currentPosition == 0) {
                    if (AppMetaConfig.getInstance().isAutoPlayVideo()) {
                        if (exposureCallback != null) {
                            firstExposurePending = false;
                            exposureCallback.onExposed(this, helper.getView(R.id.rl_collection_video_mask), currentPosition);
                        }
                    }
                }

                // The flag is cleared before the callback runs, so a rebind triggered from inside
                // the callback does not report again.
                if (pendingExposure && (pendingPosition != -1) && pendingPosition == currentPosition) {
                    if (exposureCallback != null) {
                        pendingExposure = false;
                        exposureCallback.onExposed(this, helper.getView(R.id.rl_collection_video_mask), currentPosition);
                    }
                }
            } else {
                helper.setGone(R.id.rl_light_collection_video_view, false);
            }
        } else {
            helper.setGone(R.id.rl_light_collection_video_view, false);
        }
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's learning-video background, which serves as both placeholder and
        // error image for the round collection icon.
        mContext.getTheme().resolveAttribute(R.attr.bg_light_learning_video, typedValue, true);
        helper.setText(R.id.tv_collection_title, item.getName());

        //合集头像
        ImageView headView = helper.getView(R.id.iv_collection_head);
        RequestOptions options = new RequestOptions()
                .placeholder(typedValue.resourceId)
                .error(typedValue.resourceId)
                .transform(new CircleCropTransform());
        Glide.with(mContext)
                .load(item.getIcon())
                .apply(options)
                .into(headView);

        // The group image mark is visible only in night mode.
        helper.setGone(R.id.bg_group_img_mark, nightMode);

        //是否关注
        final TextView concernedView = helper.getView(R.id.tv_collection_concerned);
        helper.addOnClickListener(R.id.tv_collection_concerned);
        helper.setTag(R.id.tv_collection_concerned, helper);
        // The height is changed on the view's existing params object: 24dp in card styles and 23dp
        // otherwise.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) concernedView.getLayoutParams();

        if (layoutType == 1||layoutType == 4||layoutType == 2||layoutType == 5) {
            params.height = AppConfig.getInstance().dpToPxContext(mContext,24.0F);
        } else {
            params.height = AppConfig.getInstance().dpToPxContext(mContext,23.0F);
        }

        if (followState.equals("关注")) {
            concernedView.setVisibility(View.GONE);
        } else {
            concernedView.setVisibility(View.VISIBLE);

            // A value of 1 means the user already follows the collection, which gets gray text.
            // Any other value gets the active color and bold text. In card styles, setSelected
            // switches between the two states of the shared follow-plan background.
            if (item.getConcerned() == 1) {

                if (layoutType == 1||layoutType == 4||layoutType == 2||layoutType == 5) {
                    concernedView.setTextSize(14);
                    concernedView.setSelected(false);
                    concernedView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    concernedView.setBackground(ContextCompat.getDrawable(mContext, getFollowPlanBg().resourceId));
                } else {
                    concernedView.setBackground(ContextCompat.getDrawable(mContext, getConcernedBg().resourceId));
                }
                concernedView.setTextColor(ContextCompat.getColor(mContext, getGrayTextColor().resourceId));
                concernedView.setTypeface(Typeface.DEFAULT);
                concernedView.setText(mContext.getString(R.string.followed));
            } else {

                if (layoutType == 1||layoutType == 4||layoutType == 2||layoutType == 5) {
                    concernedView.setTextSize(14);
                    concernedView.setText(mContext.getString(R.string.follow_txt));
                    concernedView.setSelected(true);
                    concernedView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    concernedView.setBackground(ContextCompat.getDrawable(mContext, getFollowPlanBg().resourceId));
                } else {
                    concernedView.setText(mContext.getString(R.string.collection_concerned));
                    concernedView.setBackground(ContextCompat.getDrawable(mContext, getNoLineBg().resourceId));
                }
                concernedView.setTextColor(ContextCompat.getColor(mContext, getActiveColor().resourceId));
                concernedView.setTypeface(Typeface.DEFAULT_BOLD);

            }
        }

        // Every bind creates a new horizontal layout manager and inner adapter, so no list state
        // carries over from the row this view showed before.
        final RecyclerView recyclerView = helper.getView(R.id.collection_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        YQCollectionListAdapter listAdapter = new YQCollectionListAdapter();
        recyclerView.setAdapter(listAdapter);
        listAdapter.setNewData(dataList);
        listAdapter.setLayoutType(layoutType);

        List<Integer> ids = new ArrayList<>();

        if (dataList != null && dataList.size() > 0) {
            for (YQVideoGroupBean data : dataList) {
                ids.add(data.getId());
            }
        }

        View convertView = helper.getConvertView();
        // The layout manager and the item are stored as tags on the row's root view, so code
        // holding only the view can reach them.
        convertView.setTag(R.id.tag_light_collect_manager, layoutManager);
        convertView.setTag(R.id.tag_light_collect_videos, item);

        // Each video that the tracker reports as exposed is queued as a type-6 batch record with
        // its own id and version.
        if (exposureTracker != null) {
            exposureTracker.setExposureIds(ids);
            exposureTracker.attachTo(recyclerView, new ExposureTracker.OnExposureListener<YQVideoGroupBean>() {
                @Override
                public void onItemExposed(YQVideoGroupBean data) {
                    addBatchBean(data.getId(), 6, data.getVersion());
                }
            });
        }

        listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the "look all" child are forwarded, together with the whole
                // collection rather than the tapped video.
                if (view.getId() == R.id.ll_collection_look_all) {
                    if (collectionListener != null) {
                        collectionListener.onLookAllClick(item);
                    }
                }
            }
        });
        // Icon taps reach the outer adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_collection_head);

        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (collectionListener != null) {
                    collectionListener.onItemClick(adapter, view, position);
                }
            }
        });
    }

    public void setExposureCallback(ExposureCallback exposureCallback) {
        this.exposureCallback = exposureCallback;
    }

    public interface ExposureCallback {
        void onExposed(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Arms the one-shot exposure for a given shifted position; pass -1 or false to cancel it.
     */
    public void setPendingExposureAt(boolean pending, int position) {
        pendingExposure = pending;
        pendingPosition = position;
    }

    public void setCollectionListener(CollectionListener listener) {
        this.collectionListener = listener;
    }

    public interface CollectionListener {
        void onLookAllClick(YQVideoGroupBean bean);
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setFirstExposurePending(boolean firstExposurePending) {
        this.firstExposurePending = firstExposurePending;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setFollowState(String followState) {
        this.followState = followState;
    }

    /**
     * Has no effect on rows already bound until they are bound again, since convert reads it each
     * time.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

}
