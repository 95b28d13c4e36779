/*
 * Binds each course comment row: a shortened user name, a formatted time, an avatar, up to three
 * attached images and the comment text with an expand/collapse toggle. The expanded flag is stored
 * on the comment item, so the user's choice survives scrolling and rebinding. The measured line
 * count is reset on every bind and recomputed in a one-shot pre-draw pass, which then decides
 * whether the toggle shows. Image slots and the avatar report taps through the adapter's
 * child-click mechanism, and the identity badge opens a web page through the router.
 */
package com.zalravia.coursedetails.adapter;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseDetailsComments;

import java.util.List;

public class YQCourseEvaluationAdapter extends BaseQuickAdapter<YQCourseDetailsComments, BaseViewHolder> {
    /**
     * Scratch value for resolving the theme's default avatar attribute on each bind; only its
     * resourceId is read, right after resolution.
     */
    private final TypedValue typedValue = new TypedValue();
    private final RequestOptions requestOptions = new RequestOptions().
            centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.bg_placeholder_notebook)
            .error(R.drawable.bg_placeholder_notebook);

    public YQCourseEvaluationAdapter(@Nullable List<YQCourseDetailsComments> data) {
        super(R.layout.item_evaluation, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, YQCourseDetailsComments item) {
        // Names longer than four characters are cut to their first four plus an ellipsis, e.g. a
        // six-character name shows four characters followed by "...", while a name of four or
        // fewer is shown whole.
        helper.setText(R.id.tv_name, item.getUserName().length() > 4 ? item.getUserName().substring(0, 4) + "..." : item.getUserName());
        helper.setText(R.id.tv_time, TimeUtils.getInstance().formatCreateTime(item.getCreateTime()));
        final TextView tvContent = helper.getView(R.id.tv_content);
        helper.setText(R.id.tv_content, item.getComments());
        // All three image slots start invisible on each bind because rows are recycled; the image
        // block below re-shows only the slots this comment has URLs for.
        helper.setVisible(R.id.iv_content1, false);
        helper.setVisible(R.id.iv_content2, false);
        helper.setVisible(R.id.iv_content3, false);
        // The badge starts hidden and is shown only for a non-empty identity string, so a recycled
        // row can't keep a previous user's badge.
        helper.setGone(R.id.iv_user_identity, false);
        if (!item.getUserIdentity().isEmpty()) {
            helper.setGone(R.id.iv_user_identity, true);
        }
        helper.getView(R.id.iv_user_identity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge opens the in-app web view route with the identity URL read from app
                // meta config at click time.
                ARouter.getInstance().build("/base/web_view")
                        .withString("INTENT_FORWARD_TAG", "短信链接")
                        .withString("URL", AppMetaConfig.getInstance().getUserIdentityUrl2())
                        .navigation();
            }
        });

        // Resolves the theme's default avatar drawable; it is used only when the comment has no
        // photo URL.
        this.mContext.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, typedValue, true);
        // This local option set is separate from the field of the same name and only applies a
        // circle crop, so the avatar is round whether it comes from the theme drawable or a URL.
        RequestOptions requestOptions = new RequestOptions().transform(new CircleCropTransform());
        if (TextUtils.isEmpty(item.getPhotoUrl())) {
            Glide.with(this.mContext).load(ContextCompat.getDrawable(this.mContext, typedValue.resourceId))
                    .apply(requestOptions)
                    .into((ImageView) helper.getView(R.id.iv_title));
        } else {
            Glide.with(this.mContext).load(item.getPhotoUrl())
                    .apply(requestOptions)
                    .into((ImageView) helper.getView(R.id.iv_title));
        }

        // Only the first three URLs are ever shown, and any more are ignored; a null or empty list
        // hides the whole image container.
        if (item.getImageUrls() != null && !item.getImageUrls().isEmpty()) {
            helper.setGone(R.id.ll_img, true);
            final ImageView iv1 = helper.getView(R.id.iv_content1);
            final ImageView iv2 = helper.getView(R.id.iv_content2);
            final ImageView iv3 = helper.getView(R.id.iv_content3);

            int size = item.getImageUrls().size();

            // Slots fill from the third down to the first. A URL that doesn't contain "http" is
            // treated as relative and prefixed with the API host, e.g. "img/a.png" becomes the
            // host followed by "img/a.png"; any URL containing "http" is used unchanged.
            if (size >= 3) {
                String url3 = "";
                if (item.getImageUrls().get(2).contains("http")) {
                    url3 = item.getImageUrls().get(2);
                } else {
                    url3 = ApiHosts.getApiHost() + item.getImageUrls().get(2);
                }
                iv3.setVisibility(View.VISIBLE);
                Glide.with(this.mContext).asBitmap().load(url3).
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(new BitmapImageViewTarget(iv3) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // A null bitmap is ignored rather than clearing the slot.
                                if (resource != null) {
                                    iv3.setImageBitmap(resource);
                                }

                            }
                        });
            }

            if (size >= 2) {
                String url2;
                if (item.getImageUrls().get(1).contains("http")) {
                    url2 = item.getImageUrls().get(1);
                } else {
                    url2 = ApiHosts.getApiHost() + item.getImageUrls().get(1);
                }
                iv2.setVisibility(View.VISIBLE);
                Glide.with(this.mContext).asBitmap().load(url2).
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(new BitmapImageViewTarget(iv2) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                if (resource != null) {
                                    iv2.setImageBitmap(resource);
                                }

                            }
                        });
            }
            if (size >= 1) {
                String url;
                if (item.getImageUrls().get(0).contains("http")) {
                    url = item.getImageUrls().get(0);
                } else {
                    url = ApiHosts.getApiHost() + item.getImageUrls().get(0);
                }
                iv1.setVisibility(View.VISIBLE);
                Glide.with(this.mContext).asBitmap()
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(new BitmapImageViewTarget(iv1) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                if (resource != null) {
                                    iv1.setImageBitmap(resource);
                                }
                            }
                        });
            }
        } else {
            helper.setGone(R.id.ll_img, false);
        }


        // Resetting the cached count and lifting the cap to 100 lines lets the pre-draw pass
        // measure the comment's full line count before any collapsing.
        item.setCommentLines(0);
        tvContent.setMaxLines(100);
        tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so it runs once per bind instead of before
                // every later frame.
                tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                // The count is recorded only while it is still zero, which after the reset above
                // means the first pass of this bind.
                if (item.getCommentLines() == 0) {
                    item.setCommentLines(tvContent.getLineCount());
                }
                // More than three lines shows the toggle. For example, a five-line comment
                // collapses to three lines with the open label unless the item is already
                // expanded, while a three-line comment hides the toggle and keeps the three-line
                // cap.
                if (item.getCommentLines() > 3) {
                    helper.setGone(R.id.tv_expanded, true);
                    if (item.isExpanded()) {
                        tvContent.setMaxLines(100);
                        helper.getView(R.id.tv_expanded).setSelected(true);
                        helper.setText(R.id.tv_expanded, YQCourseEvaluationAdapter.this.mContext.getResources().getString(R.string.flow_close));
                    } else {
                        tvContent.setMaxLines(3);
                        helper.getView(R.id.tv_expanded).setSelected(false);
                        helper.setText(R.id.tv_expanded, YQCourseEvaluationAdapter.this.mContext.getResources().getString(R.string.flow_open));
                    }
                } else {
                    helper.setGone(R.id.tv_expanded, false);
                    tvContent.setMaxLines(3);
                }
                //返回false取消本次绘制
                return false;
            }
        });


        /**
         * 展开收起点击事件
         */
        helper.getView(R.id.tv_expanded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag stored on the item, then applies the same max lines, selected
                // state and label that the pre-draw pass uses for that state, so a later rebind
                // restores what the user chose.
                if (item.isExpanded()) {
                    item.setExpanded(false);
                    tvContent.setMaxLines(3);
                    helper.getView(R.id.tv_expanded).setSelected(false);
                    helper.setText(R.id.tv_expanded, YQCourseEvaluationAdapter.this.mContext.getResources().getString(R.string.flow_open));
                } else {
                    item.setExpanded(true);
                    tvContent.setMaxLines(100);
                    helper.getView(R.id.tv_expanded).setSelected(true);
                    helper.setText(R.id.tv_expanded, YQCourseEvaluationAdapter.this.mContext.getResources().getString(R.string.flow_close));
                }

            }
        });

        //子控件点击事件
        helper.addOnClickListener(R.id.iv_content1);
        helper.addOnClickListener(R.id.iv_content2);
        helper.addOnClickListener(R.id.iv_content3);
        helper.addOnClickListener(R.id.iv_title);


    }


}
