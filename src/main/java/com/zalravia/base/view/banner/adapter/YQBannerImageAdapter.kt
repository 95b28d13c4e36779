/*
 * Binds banner ad entries to full-size image pages for the banner library. onCreateHolder builds
 * one match_parent, center-cropped ImageView per page. onBindView loads the entry's bgUrl into it
 * through the app's Glide wrapper. The placeholder and error drawables come from theme attributes
 * chosen by fromType: MISSION banners get their own loading and failure images, while every other
 * type uses the course default image for both.
 */
package com.zalravia.base.view.banner.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalravia.R
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.view.banner.BannerTypes
import com.zalravia.base.utils.GlideImageLoader
import com.zalravia.base.view.banner.viewhodler.YQBannerImageHolder
import com.zalravia.logicprocessor.model.message.YQAd
import com.youth.banner.adapter.BannerAdapter

class YQBannerImageAdapter(
    private var context: Context,
    private var fromType: String,
    dataList: List<YQAd>
) :
    BannerAdapter<YQAd, YQBannerImageHolder>(dataList) {
    override fun onBindView(holder: YQBannerImageHolder?, data: YQAd?, position: Int, size: Int) {
        // Options are built again on each bind, so the theme-resolved drawables follow the current
        // context.
        val options: RequestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存原图，转换过的图片，元数据
            .placeholder(getLoadingImageResId())
            .fitCenter()
            .error(getErrorImage()) //出错图

        // A null entry or holder is passed to the loader unchanged.
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, data?.bgUrl, options, holder?.imageView)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): YQBannerImageHolder {
        // The page view is created with the parent's context.
        val bannerImageView = ImageView(parent?.context)
        bannerImageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        bannerImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return YQBannerImageHolder(bannerImageView)
    }

    /**
     * 加载失败时的图片
     */
    private fun getErrorImage(): Int {
        // Resolved against the context's theme on each call, so the returned resource id follows
        // the active theme's attribute.
        return if (fromType == BannerTypes.MISSION) {
            AttrResolver.getInstance().resolveThemeValue(context, R.attr.icon_advertisement_fail)
                .resourceId
        } else {
            AttrResolver.getInstance().resolveThemeValue(
                context,
                R.attr.com_course_bg_course_default_image
            ).resourceId
        }
    }

    /**
     * 加载中的占位图
     */
    private fun getLoadingImageResId(): Int {
        // Same fromType split as getErrorImage, so non-MISSION banners show the same course image
        // while loading and on failure.
        return if (fromType == BannerTypes.MISSION) {
            AttrResolver.getInstance().resolveThemeValue(context, R.attr.banner_loading).resourceId
        } else {
            AttrResolver.getInstance().resolveThemeValue(
                context,
                R.attr.com_course_bg_course_default_image
            ).resourceId
        }
    }
}
