/*
 * Binds favourite video groups into list rows, showing at most five of them. Each row gets a
 * title, a duration and a cover loaded through Glide. Portrait covers are fitted to an 80dp-high
 * frame and get a blurred copy behind them. Layout types 1 and 4 also animate a highlight on the
 * first row, and the fifth row shows a "look all" control. Attach listeners and Glide targets are
 * kept in view tags so a recycled row drops the ones from its previous item. The layout type
 * defaults to 0 until setLayoutType is called, so it should be set before rows are bound.
 */
package com.zalravia.homeactivity.lightlearn;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

/**
 * 我的收藏列表
 */

public class YQCollectionListAdapter extends BaseQuickAdapter<YQVideoGroupBean, BaseViewHolder> {
    private boolean isVip;
    /**
     * Read only in convert. Types 1, 2, 4 and 5 change the row margin, and types 1 and 4 also
     * enable the first-row animation and the extra "look all" margin.
     */
    private int layoutType;
    /**
     * Shared across rows and replaced on every portrait cover load; each replacement builds a new
     * blur transformation.
     */
    private RequestOptions requestOptions;


    public YQCollectionListAdapter() {
        super(R.layout.item_collection_list);
        isVip = AppState.getInstance().isNightMode();
    }

    @Override
    protected void convert(BaseViewHolder holder, YQVideoGroupBean item) {

        final int position = holder.getAdapterPosition();
        // In these four layout types the row wraps its content with a 10dp right margin.
        // iv_player_b_c gets the opposite setGone flag from the one used for every other type.
        if (layoutType == 1 || layoutType == 4 || layoutType == 2 || layoutType == 5) {
            LinearLayout ll_collection_list = holder.getView(R.id.ll_collection_list);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, AppConfig.getInstance().dpToPxContext(mContext, 10), 0);
            ll_collection_list.setLayoutParams(layoutParams);
            holder.setGone(R.id.iv_player_b_c, true);
        } else {
            holder.setGone(R.id.iv_player_b_c, false);
        }


        //标题
        holder.setText(R.id.tv_collection_title, item.getName());
        //时长
        holder.setText(R.id.tv_collection_time, TimeUtils.getInstance().formatMinuteSecondMillis(item.getDuration() * 1000L));
        //头部动画
        ImageView animView = holder.getView(R.id.iv_collection_anim);
        // A recycled row may still carry the listener added when it showed position 0. Without
        // removing it, the animation would also start on rows that are not the first.
        View.OnAttachStateChangeListener oldAttachListener = (View.OnAttachStateChangeListener) animView.getTag(R.id.iv_collection_anim);
        if (oldAttachListener != null) {
            animView.removeOnAttachStateChangeListener(oldAttachListener);
            animView.setTag(R.id.iv_collection_anim, null);
        }
        if (layoutType == 1 || layoutType == 4) {
            if (position == 0) {
                animView.setVisibility(View.VISIBLE);
                //开启动画效果
                Animation startAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_short_video_light);
                // The animation is started from the attach callback, when the view enters a
                // window, rather than straight away during binding.
                View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        animView.startAnimation(startAnimation);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                };
                animView.addOnAttachStateChangeListener(attachListener);
                animView.setTag(R.id.iv_collection_anim, attachListener);
            } else {
                animView.setVisibility(View.GONE);
            }
        } else {
            animView.setVisibility(View.GONE);
        }
        //封面
        ImageView blurView = holder.getView(R.id.iv_collection_blur);
        ImageView frameView = holder.getView(R.id.iv_collection_frame);
        // Clearing the previous target stops an older, slower cover load from landing in a row
        // that now shows another item.
        Object previousCoverTarget = frameView.getTag(R.id.iv_collection_frame);
        if (previousCoverTarget instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) previousCoverTarget);
        }
        frameView.setTag(R.id.iv_collection_frame, Glide.with(mContext).asBitmap().load(item.getCoverUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // A square cover is not vertical, so it takes the landscape branch.
                boolean isVertical = bitmapHeight > bitmapWidth;
                // frame is 80dp high, width keeps the cover's aspect ratio
                int frameHeight = AppConfig.getInstance().dpToPxContext(mContext, 80F);
                // Width keeps the cover's aspect ratio, and integer division truncates it.
                // Example: a 720x1280 cover with an 80dp frame of 160px gives 720*160/1280 = 90px.
                int frameWidth = bitmapWidth * frameHeight / bitmapHeight;

                RelativeLayout.LayoutParams frameLp;
                if (isVertical) {
                    blurView.setVisibility(View.VISIBLE);
                    frameLp = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
                    frameLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    requestOptions = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(mContext));

                    // The same URL is loaded again through the blur transformation into blurView,
                    // to fill the space beside the narrow centred frame.
                    Glide.with(mContext).load(item.getCoverUrl()).apply(requestOptions).into(new ViewTarget<ImageView, Drawable>(blurView) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            Drawable current = resource.getCurrent();
                            blurView.setImageDrawable(current);
                        }
                    });


                } else {
                    blurView.setVisibility(View.GONE);
                    // In landscape the frame spans the parent's width. The bitmap is still scaled
                    // to the aspect-ratio size computed above.
                    frameLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxContext(mContext, 80F));
                }

                frameView.setLayoutParams(frameLp);

                // Example: the 720x1280 cover becomes 90x160.
                Bitmap scaleBitmap = scaleBitmap(bitmap, frameWidth, frameHeight);
                frameView.setImageBitmap(scaleBitmap);
            }
        }));


        //条目绑定数据
        holder.getConvertView().setTag(item);
        //条目绑定数据,多关联子控件
        holder.getConvertView().setTag(R.id.tag_light_collect_videos, item);

        RelativeLayout ll_collection_look_all = holder.getView(R.id.ll_collection_look_all);
        if (layoutType == 1 || layoutType == 4) {
            // This cast requires the control's parent to be a LinearLayout.
            LinearLayout.LayoutParams lookAllLayoutParams = (LinearLayout.LayoutParams) ll_collection_look_all.getLayoutParams();
            lookAllLayoutParams.leftMargin = AppConfig.getInstance().dpToPxContext(mContext, 10);
            ll_collection_look_all.setLayoutParams(lookAllLayoutParams);
        }
        //查看全部点击事件
        holder.addOnClickListener(R.id.ll_collection_look_all);
        // Because getItemCount caps the list at five, position 4 is the last row when there are
        // five or more items.
        if (holder.getAdapterPosition() == 4) {//第五个条目
            ll_collection_look_all.setVisibility(View.VISIBLE);
        } else {
            ll_collection_look_all.setVisibility(View.GONE);
        }
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Scales the bitmap to the target size by using independent x and y factors in a Matrix, with
     * filtering on. Example: 720x1280 to 90x160 gives 0.125 on both axes. The decimal targets are
     * cast to float for the factors.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);

        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    @Override
    public int getItemCount() {
        // Whatever the size of the data, no more than five rows are shown, and an empty list shows
        // none.
        return Math.min(getData().size(), 5);
    }
}
