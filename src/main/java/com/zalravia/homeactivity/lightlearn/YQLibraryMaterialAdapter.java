/*
 * Binds each library record to one shared row layout and shows one of three sections based on the
 * record's object type. Types 1, 2, 5 and any unknown type use the article section, type 3 uses
 * the book section and type 4 uses the short-video section. convert fills the chosen section's
 * titles, headers, dividers and "see all" link, then calls bindReadButton, which formats its
 * counts through formatCount. Images load asynchronously through Glide. Each callback compares the
 * row's tag with its bean, so a result that arrives after the row has been rebound to another
 * record is dropped. Night mode is read once in the constructor and used for every bind.
 */
package com.zalravia.homeactivity.lightlearn;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.logicprocessor.model.user.YQLibraryRecordsBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YQLibraryMaterialAdapter extends BaseQuickAdapter<YQLibraryRecordsBean, BaseViewHolder>  {
    /**
     * Captured once at construction from AppState, so a theme switch while this adapter exists
     * does not change the overlays it shows.
     */
    private boolean nightMode;//夜间模式
    private YQBaseActivity activity;
    /**
     * Each of these four holds a theme attribute resolved against the activity's theme in the
     * three-argument constructor.
     */
    private TypedValue bgLightLearningVideo;
    private TypedValue bgLightLearningVideoPlanA;
    private TypedValue bgLightLearningCollectionVideo;//收藏视频
    private TypedValue bgLightLearningVerticalVideo;
    private RequestOptions glideOptions;

    private boolean showCoverOnly;

    public YQLibraryMaterialAdapter() {
        super(R.layout.item_library_material_item);
    }

    /**
     * Used for real binding. The activity is needed later for string lookups and for the fragment
     * manager that shows the full-screen image viewer.
     */
    public YQLibraryMaterialAdapter(@Nullable List<YQLibraryRecordsBean> data, YQBaseActivity activity, boolean showCoverOnly) {
        super(R.layout.item_library_material_item, data);
        this.activity = activity;
        this.showCoverOnly = showCoverOnly;

        bgLightLearningVideo = new TypedValue();
        bgLightLearningVideoPlanA = new TypedValue();
        bgLightLearningCollectionVideo = new TypedValue();
        bgLightLearningVerticalVideo = new TypedValue();
        // resolveAttribute with resolveRefs true follows attribute references, so each TypedValue
        // ends up holding the final resource rather than another attribute.
        activity.getTheme().resolveAttribute(R.attr.bg_light_learning_video, bgLightLearningVideo, true);
        activity.getTheme().resolveAttribute(R.attr.bg_light_learning_video_plan_a, bgLightLearningVideoPlanA, true);
        activity.getTheme().resolveAttribute(R.attr.bg_light_learning_collection_video, bgLightLearningCollectionVideo, true);
        activity.getTheme().resolveAttribute(R.attr.bg_light_learning_verticalvideo, bgLightLearningVerticalVideo, true);

        // RESOURCE caches the decoded and transformed image on disk rather than the raw download.
        // fitCenter scales the image to fit inside the view without cropping.
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        nightMode = AppState.getInstance().isNightMode();
    }
    @Override
    protected void convert(final BaseViewHolder holder, final YQLibraryRecordsBean bean) {
        // Rebuilt on every bind with the same settings as glideOptions. Every unblurred cover and
        // preview load in this method uses it.
        final RequestOptions mRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();

        // Tags the row with the bean it currently shows. The Glide callbacks on video covers and
        // single previews read this tag back to detect a row that was recycled for a different
        // record before the bitmap arrived.
        holder.getConvertView().setTag(R.id.tag_library_material_expose, bean);

        // setGone(id, true) makes a view VISIBLE and false makes it GONE, so exactly one of the
        // three section containers is displayed. For example, type 3 shows only
        // material_book_parent.
        switch (bean.getObjectType()) {
            case 1:
            case 2:
            case 5:
                holder.setGone(R.id.material_parent, true);
                holder.setGone(R.id.material_book_parent, false);
                holder.setGone(R.id.material_video_parent, false);
                break;
            case 3:
                holder.setGone(R.id.material_parent, false);
                holder.setGone(R.id.material_book_parent, true);
                holder.setGone(R.id.material_video_parent, false);
                break;

            case 4:
                holder.setGone(R.id.material_parent, false);
                holder.setGone(R.id.material_book_parent, false);
                holder.setGone(R.id.material_video_parent, true);
                break;
            // Unknown types fall back to the article section, which matches the article branch
            // below that handles everything except types 3 and 4.
            default:
                holder.setGone(R.id.material_parent, true);
                holder.setGone(R.id.material_book_parent, false);
                holder.setGone(R.id.material_video_parent, false);
                break;
        }

        // Video section. The article preview text and book description belong to other sections,
        // so they are hidden here to avoid leftovers from a previous bind of this recycled row.
        if (bean.getObjectType() == 4) {
            holder.setGone(R.id.content, false);
            holder.setGone(R.id.book_content, false);
            bindReadButton(bean, holder, true, false);
            if (!TextUtils.isEmpty(bean.getInfo().getName())) {
                holder.setText(R.id.video_title_name, bean.getInfo().getName());
            } else {
                holder.setText(R.id.video_title_name, "");
            }
            holder.setText(R.id.video_material_type, R.string.short_video);
            if (!TextUtils.isEmpty(bean.getName())) {
                holder.setText(R.id.video_recent, bean.getName());
            } else {
                holder.setText(R.id.video_recent, "");
            }
            // The header row and its top divider appear together, only on records flagged to show
            // a group name.
            if (bean.isShowName()) {
                holder.setGone(R.id.layout_video_recent, true);
                holder.setGone(R.id.video_top_line, true);
            }
            else {
                holder.setGone(R.id.layout_video_recent, false);
                holder.setGone(R.id.video_top_line, false);
            }
            holder.setGone(R.id.book_line, false);
            holder.setGone(R.id.line, false);
            if (bean.isShowBottomLine()) {
                holder.setGone(R.id.video_line, true);
            }
            else {
                holder.setGone(R.id.video_line, false);
            }
            // The "see all" link appears only when the group name equals the localized "recent"
            // string and the record allows it. Any other group never gets the link.
            if (bean.getName().equals(activity.getString(R.string.recent_see))&&bean.isShowSeeAll()){
                holder.setGone(R.id.video_see_all, true);
            }else {
                holder.setGone(R.id.video_see_all, false);
            }
            // Duration is in seconds. Multiplying by 1000L promotes the arithmetic to long before
            // formatting, so large durations cannot overflow int.
            holder.setText(R.id.tv_video_duration, TimeUtils.getInstance().formatMinuteSecondMillis(bean.getInfo().getDuration() * 1000L));
            final ImageView videoImg = holder.getView(R.id.video_iv_img);
            ImageView videoImgLong = holder.getView(R.id.video_iv_img_long);
            final ImageView videoImgGs = holder.getView(R.id.video_img_gaosi);
            final RelativeLayout reVideo = holder.getView(R.id.re_video);

            // This first load applies the blur transformation. The resulting bitmap fills the
            // background view video_img_gaosi, and an unblurred copy is loaded separately into the
            // visible cover.
            RequestOptions option = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(activity));
            final boolean[] isLong = new boolean[1];
            Glide.with(mContext).asBitmap().load(bean.getInfo().getCoverUrl()).apply(option).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // If the row was rebound to another bean while this load was pending, the tag
                    // no longer matches and the bitmap is discarded.
                    if (holder.getConvertView().getTag(R.id.tag_library_material_expose) != bean) return;
                    int imageWidth = 0;
                    int imageHeigh = 0;
                    try {
                        imageWidth = resource.getWidth();
                        imageHeigh = resource.getHeight();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoImgGs.getLayoutParams();
                        RelativeLayout.LayoutParams reParam = (RelativeLayout.LayoutParams) reVideo.getLayoutParams();

                        // A portrait bitmap (height greater than width) is treated as a long
                        // cover. A 720x1280 image takes this path and a 1280x720 image takes the
                        // landscape path.
                        if (imageHeigh > imageWidth) {//长图
                            isLong[0] = true;
                            videoImgGs.setVisibility(View.VISIBLE);
                            // Portrait covers get a 400dp container. The blurred background is
                            // given the same height, and the sharp cover sits in
                            // video_iv_img_long.
                            int imgHeigh=400;

                            params.height = AppConfig.getInstance().dpToPx(imgHeigh);//设置图片高度
                            videoImg.setVisibility(View.GONE);
                            videoImgLong.setVisibility(View.VISIBLE);
                            // Loads the unblurred cover into the long-image view, while the
                            // regular cover view is hidden.
                            Glide.with(mContext).load(bean.getInfo().getCoverUrl()).apply(mRequestOptions).into((ImageView) holder.getView(R.id.video_iv_img_long));
                            reParam.height=AppConfig.getInstance().dpToPx(imgHeigh);
                            reVideo.setLayoutParams(reParam);
                        } else {
                            isLong[0] = false;
                            videoImgGs.setVisibility(View.GONE);
                            videoImg.setVisibility(View.VISIBLE);
                            videoImgLong.setVisibility(View.GONE);
                            Glide.with(mContext).load(bean.getInfo().getCoverUrl()).apply(mRequestOptions).into((ImageView) holder.getView(R.id.video_iv_img));
                            // Landscape covers use a fixed 194dp container, and the blurred
                            // background is hidden.
                            reParam.height=AppConfig.getInstance().dpToPx(194);

                            reVideo.setLayoutParams(reParam);
                        }
                        // Applied in both orientations. In the landscape case the height set
                        // earlier is unchanged, but the view is gone anyway.
                        videoImgGs.setLayoutParams(params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try, so the blurred bitmap is set even if a layout-params
                    // cast inside it throws.
                    videoImgGs.setImageBitmap(resource);
                }
            });

        } else if (bean.getObjectType() == 3) {
            // Book section. Only the article preview text is hidden here, because book_content is
            // shown or hidden below depending on the description.
            holder.setGone(R.id.content, false);
            bindReadButton(bean, holder, false, true);
            if (!TextUtils.isEmpty(bean.getInfo().getName())) {
                holder.setText(R.id.book_title_name, bean.getInfo().getName());
            } else {
                holder.setText(R.id.book_title_name, "");
            }
            if (!TextUtils.isEmpty(bean.getInfo().getDesc())) {
                holder.setGone(R.id.book_content, true);
                holder.setText(R.id.book_content, bean.getInfo().getDesc());
            }else {
                holder.setGone(R.id.book_content, false);
            }
            holder.setText(R.id.book_material_type, R.string.electronic_data);
            // The dark overlay above the book cover appears only in night mode.
            holder.setGone(R.id.book_iv_img_night, nightMode);
            if (!TextUtils.isEmpty(bean.getName())) {
                holder.setText(R.id.book_recent, bean.getName());
            } else {
                holder.setText(R.id.book_recent, "");
            }
            if (bean.isShowName()) {
                holder.setGone(R.id.layout_book_recent, true);
                holder.setGone(R.id.book_top_line, true);
            }
            else {
                holder.setGone(R.id.layout_book_recent, false);
                holder.setGone(R.id.book_top_line, false);
            }
            holder.setGone(R.id.video_line, false);
            holder.setGone(R.id.line, false);
            if (bean.isShowBottomLine()) {
                holder.setGone(R.id.book_line, true);
            }
            else {
                holder.setGone(R.id.book_line, false);
            }
            if (bean.getName().equals(activity.getString(R.string.recent_see))&&bean.isShowSeeAll()) {
                holder.setGone(R.id.book_see_all, true);
            } else {
                holder.setGone(R.id.book_see_all, false);
            }
            //读书封面图
            Glide.with(mContext).load(bean.getInfo().getCoverUrl()).apply(mRequestOptions).into((ImageView) holder.getView(R.id.book_iv_img));
        } else {
            // Article section for types 1, 2, 5 and unknown types. Its title comes from the nested
            // document response rather than from the info name.
            bindReadButton(bean, holder, false, false);

            if (!TextUtils.isEmpty(bean.getInfo().getDocInArticleResp().getDocName())) {
                holder.setText(R.id.title_name, bean.getInfo().getDocInArticleResp().getDocName());
            } else {
                holder.setText(R.id.title_name, "");
            }
            // The title_type badge stays visible only while the creation time is within one day of
            // the server clock. Once they are at least a day apart, it is hidden.
            holder.setGone(R.id.title_type, !TimeUtils.getInstance().isAtLeastOneDayApart(bean.getInfo().getCreatedAt(), TimeUtils.getInstance().getServerTimeSeconds()));

            // The book description view is hidden so a recycled row previously bound as a book
            // does not show it.
            holder.setGone(R.id.book_content, false);
            if (!TextUtils.isEmpty(bean.getInfo().getPreviewContent())) {
                holder.setGone(R.id.content, true);
                holder.setText(R.id.content, bean.getInfo().getPreviewContent());
            }else {
                holder.setGone(R.id.content, false);
            }

            if (!TextUtils.isEmpty(bean.getName())) {
                holder.setText(R.id.recent, bean.getName());
            } else {
                holder.setText(R.id.recent, "");
            }

            if (bean.getName().equals(activity.getString(R.string.recent_see))&&bean.isShowSeeAll()){
                holder.setGone(R.id.see_all, true);
            }else {
                holder.setGone(R.id.see_all, false);
            }
            if (bean.isShowName()) {
                holder.setGone(R.id.top_line, true);
                holder.setGone(R.id.layout_recent, true);
            }
            else {
                holder.setGone(R.id.top_line, false);
                holder.setGone(R.id.layout_recent, false);
            }
            holder.setGone(R.id.book_line, false);
            holder.setGone(R.id.video_line, false);
            // Unlike the other sections' dividers, this uses setVisible, so a hidden line becomes
            // INVISIBLE and still keeps its space in the layout.
            if (bean.isShowBottomLine()) {
                holder.setVisible(R.id.line, true);
            }
            else {
                holder.setVisible(R.id.line, false);
            }
            // Type 1 is labelled with silk_bag. Types 2, 5 and unknown types are all labelled
            // information.
            holder.setText(R.id.material_type, bean.getObjectType() == 1 ? R.string.silk_bag : R.string.information);

            //处理图片
            if (bean.getObjectType() == 1 || bean.getObjectType() == 5) {
                // Types 1 and 5 show at most one thumbnail, the first preview image, in iv_img, an
                // id from the questionbank module's R class. The single-image and grid areas stay
                // hidden.
                holder.setGone(R.id.sing_image, false);
                holder.setGone(R.id.material_list, false);
                // A null or empty preview array hides the thumbnail. The night overlay is left as
                // a previous bind set it.
                if (bean.getInfo().getPreviewImages() != null && bean.getInfo().getPreviewImages().length != 0) {
                    holder.setGone(com.alsavik.questionbank.R.id.iv_img, true);
                    Glide.with(mContext).load(bean.getInfo().getPreviewImages()[0]).apply(mRequestOptions).into((ImageView) holder.getView(com.alsavik.questionbank.R.id.iv_img));
                    if (nightMode){
                        holder.setGone(R.id.iv_img_night, true);
                    }else {
                        holder.setGone(R.id.iv_img_night, false);
                    }
                } else {
                    holder.setGone(com.alsavik.questionbank.R.id.iv_img, false);
                }
            } else {
                // Positions the type row under whichever image area is shown. addRule(BELOW, …)
                // replaces any earlier BELOW anchor on these reused params instead of adding a
                // second one.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        ((LinearLayout) holder.getView(R.id.ll_type)).getLayoutParams();
                // A null array and an empty array end the same way, with all three image areas
                // hidden.
                if (bean.getInfo().getPreviewImages() != null) {
                    if (bean.getInfo().getPreviewImages().length != 0) {
                        holder.setGone(com.alsavik.questionbank.R.id.iv_img, false);
                        if (bean.getInfo().getPreviewImages().length == 1) {
                            // Exactly one preview shows a single sized image, and the type row is
                            // anchored beneath it.
                            params.addRule(RelativeLayout.BELOW, R.id.sing_image);
                            holder.setGone(R.id.sing_image, true);
                            holder.setGone(R.id.material_list, false);
                            final ImageView material_img = holder.getView(R.id.material_img);
                            final ImageView material_img_night = holder.getView(R.id.material_img_night);
                            final TextView tvLongImg = holder.getView(R.id.tv_long_img);
                            final RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) tvLongImg.getLayoutParams();

                            // Loads the image as a raw bitmap so its pixel size can set the view's
                            // layout size before the bitmap is displayed.
                            Glide.with(mContext).asBitmap().load(bean.getInfo().getPreviewImages()[0]).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // Same stale-row guard as the video cover, using the tag set
                                    // at the start of convert.
                                    if (holder.getConvertView().getTag(R.id.tag_library_material_expose) != bean) return;
                                    int imageWidth = 0;
                                    int imageHeigh = 0;
                                    try {
                                        imageWidth = resource.getWidth();
                                        imageHeigh = resource.getHeight();
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) material_img.getLayoutParams();
                                        // The single preview is capped at 229dp wide and 343dp
                                        // tall. At density 3, an 800x1200 px image becomes 687 px
                                        // wide and 1029 px tall. Within the caps, the bitmap's
                                        // own width and height are used.
                                        params.width = imageWidth;
                                        params.height = imageHeigh;
                                        // Width is capped first. imageWidth is also clamped,
                                        // because the long-image label's margin below is measured
                                        // from the displayed width.
                                        if (imageWidth > AppConfig.getInstance().dpToPx(229)) {
                                            params.width = AppConfig.getInstance().dpToPx(229);

                                            imageWidth = AppConfig.getInstance().dpToPx(229);
                                            // A wide image that is not too tall is stretched to
                                            // exactly the capped box with FIT_XY.
                                            if (imageHeigh <= AppConfig.getInstance().dpToPx(343)) {

                                                material_img.setScaleType(ImageView.ScaleType.FIT_XY);
                                            }
                                        }

                                        // For images taller than the cap, MATRIX scaling with the
                                        // identity matrix shows the bitmap unscaled from its
                                        // top-left corner, clipped to the box, and the long-image
                                        // label is shown.
                                        if (imageHeigh > AppConfig.getInstance().dpToPx(343)) {
                                            params.height = AppConfig.getInstance().dpToPx(343);
                                            holder.setGone(R.id.tv_long_img, true);
                                            material_img.setScaleType(ImageView.ScaleType.MATRIX);
                                            // Puts the label 45dp in from the image's right edge.
                                            // For a capped 229dp width at density 3, that is 687 −
                                            // 135 = 552 px.
                                            imgParam.leftMargin = imageWidth - AppConfig.getInstance().dpToPx(45);
                                            tvLongImg.setLayoutParams(imgParam);

                                        } else {
                                            material_img.setScaleType(ImageView.ScaleType.FIT_XY);
                                            holder.setGone(R.id.tv_long_img, false);
                                        }

                                        // The night overlay shares the same params object, so it
                                        // matches the image's final size exactly.
                                        if (nightMode) {
                                            holder.setGone(R.id.material_img_night, true);
                                            material_img_night.setLayoutParams(params);
                                        } else {
                                            holder.setGone(R.id.material_img_night, false);
                                        }
                                        material_img.setLayoutParams(params);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Outside the try, so the bitmap is still shown if a sizing
                                    // step throws.
                                    material_img.setImageBitmap(resource);
                                }

                            });
                            // The viewer gets a one-element list holding the same URL that was
                            // loaded. Tapping the image opens it with the dim amount at 0.9.
                            final ArrayList<String> imglist = new ArrayList();
                            imglist.add(bean.getInfo().getPreviewImages()[0]);
                            material_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    YQImgViewPageDialog.newInstance()
                                            .setImageUrls(imglist)
                                            .setDimAmount(0.9f)
                                            .showDirect(activity.getSupportFragmentManager());
                                }
                            });

                        } else {
                            // Two or more previews show as a grid, and the type row is anchored
                            // beneath the grid instead.
                            params.addRule(RelativeLayout.BELOW, R.id.material_list);
                            holder.setGone(R.id.sing_image, false);
                            holder.setGone(R.id.material_list, true);
                            RecyclerView materialList = holder.getView(R.id.material_list);
                            // Each bind installs a fresh three-column layout manager and a fresh
                            // child adapter on the recycled RecyclerView, replacing whatever a
                            // previous record left there.
                            materialList.setLayoutManager(new YQFullyGridLayoutManager(activity, 3));
                            final YQMaterialItemListAdapter materialItemListAdapter = new YQMaterialItemListAdapter(activity);
                            // The grid shows the images in the same order as the viewer's list
                            // built next. The tapped cell's position therefore opens the matching
                            // image through setStartPosition.
                            materialItemListAdapter.setItems(Arrays.asList(bean.getInfo().getPreviewImages()));
                            materialList.setAdapter(materialItemListAdapter);
                            final ArrayList<String> imglist = new ArrayList();
                            imglist.addAll(Arrays.asList(bean.getInfo().getPreviewImages()));
                            materialItemListAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<String>() {
                                @Override
                                public void onItemClick(String item, int position) {
                                    YQImgViewPageDialog.newInstance()
                                            .setImageUrls(imglist)
                                            .setStartPosition(position)
                                            .setDimAmount(0.9f)
                                            .showDirect(activity.getSupportFragmentManager());
                                }
                            });
                        }
                    } else {
                        // An empty array takes the same path as null below, with every image area
                        // hidden.
                        holder.setGone(com.alsavik.questionbank.R.id.iv_img, false);
                        holder.setGone(R.id.sing_image, false);
                        holder.setGone(R.id.material_list, false);
                    }
                } else {
                    holder.setGone(com.alsavik.questionbank.R.id.iv_img, false);
                    holder.setGone(R.id.sing_image, false);
                    holder.setGone(R.id.material_list, false);
                }
            }
        }

        // These ids are registered as child clicks. BaseQuickAdapter forwards their taps to the
        // adapter's item-child click listener, so the owner must tell the "see all" links apart
        // from whole-section taps by view id.
        holder.addOnClickListener(R.id.see_all);
        holder.addOnClickListener(R.id.book_see_all);
        holder.addOnClickListener(R.id.video_see_all);
        holder.addOnClickListener(R.id.material_video_parent);
        holder.addOnClickListener(R.id.material_book_parent);
        holder.addOnClickListener(R.id.material_parent);



    }

    /**
     * Chooses which section's stats label to fill from the object type alone, using the same
     * grouping as convert. The isVideo and isBook flags only choose the text format.
     */
    private void bindReadButton(YQLibraryRecordsBean bean, BaseViewHolder holder, boolean isVideo, boolean isBook) {
        int readButtonId;
        // Types 1, 2 and 5 use the article label, type 3 uses the book label, and type 4 or any
        // other value uses the video label.
        if (bean.getObjectType() == 1 || bean.getObjectType() == 2|| bean.getObjectType() == 5) {
            readButtonId = R.id.material_read;
        } else if (bean.getObjectType() == 3) {
            readButtonId = R.id.book_material_read;
        } else {
            readButtonId = R.id.video_material_read;
        }

        // Both counts are converted to float so the same formatter can handle them. Very large
        // integers may lose precision, but the top bucket collapses them anyway.
        float sum = bean.getSum();
        float likeCount = bean.getInfo().getLikeCount();
        // "#.#" keeps at most one decimal and drops a trailing zero, so 2.0 prints as "2".
        DecimalFormat df = new DecimalFormat ("#.#");
        // DOWN truncates instead of rounding, so 1999 never prints as "2k". It becomes 1.999 and
        // prints as "1.9k".
        df.setRoundingMode(RoundingMode.DOWN);
        String sumStr = formatCount(sum, df);
        String likeCountStr = formatCount(likeCount, df);
        holder.setGone(readButtonId, true);
        // Book rows and type 5 rows use the PDF text with only the total sum. Type 5 rows are
        // shown in the article section, yet they still get this text.
        if(isBook||bean.getObjectType()==5){
            holder.setText(readButtonId, activity.getString(R.string.pdf_like, sumStr));
        }else {
            if (isVideo) {
                holder.setText(readButtonId, activity.getString(R.string.video_like, sumStr));
            } else {
                // Article rows show both the sum and the like count. For example, 1500 and 12 give
                // "1.5k" and "12".
                holder.setText(readButtonId, activity.getString(R.string.reading_like, sumStr, likeCountStr));
            }
        }

    }

    /**
     * 格式化1次、1.1k、10w+的样式格式
     */
    public String formatCount(float num, DecimalFormat df){
        // Exactly zero short-circuits to "0". Negative values fall through to the final branch.
        if (num == 0){
            return "0";
        } else if (num >= 1000 && num < 10000){
            // divide in double precision so that rounding down keeps e.g. 1.3 instead of 1.2
            return df.format(num / 1000.0) + "k";
        } else if (num >= 10000 && num <= 100000){
            // The w bucket includes 100000 itself: 100000 → 10 → "10w", and 25000 → 2.5 → "2.5w".
            return df.format(num / 10000.0) + "w";
        } else if (num > 100000){
            // Anything above 100000 collapses to a fixed label, so 250000 and 9000000 both print
            // as "10w+".
            return "10w+";
        } else {
            // Values below 1000 print as is with one truncated decimal. For example, 999 gives
            // "999" and 12.57 gives "12.5".
            return df.format(num);
        }
    }
}
