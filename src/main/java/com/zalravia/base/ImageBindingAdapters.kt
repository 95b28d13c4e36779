/*
 * Data binding adapters that load images into an ImageView through GlideImageLoader, taking
 * placeholder and error drawables from theme attributes. loadDatabindingImage also dims the image
 * in night mode and shows a local resource when the url is missing.
 */
package com.zalravia.base

import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.request.RequestOptions
import com.zalravia.R
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.GlideImageLoader

class ImageBindingAdapters {
    companion object{
        /**
         * Functions Module Url. 功能模块图片
         */
        @BindingAdapter(value = ["functionImg", "functionLocalImg"], requireAll = false)
        @JvmStatic
        fun loadFunctionImage(imageView: ImageView, url: String?, defaultId: Int) {
            val typedValue = TypedValue()
            // The same themed drawable serves as both the placeholder and the error image.
            imageView.context.theme.resolveAttribute(R.attr.function_net_work_error, typedValue, true)
            val requestOptions = RequestOptions()
                    .placeholder(typedValue.resourceId)
                    .error(typedValue.resourceId)
            // A null url becomes an empty string before loading.
            GlideImageLoader.getInstance().loadUrlIntoView(imageView, url.orEmpty(), requestOptions)
        }

        // Dims the image in night mode
        fun applyNightAlpha(imageView: ImageView) {
            if (AppState.getInstance().isNightMode()) {
                // 165 of 255 leaves the image at about 65% opacity; day mode resets it to 255 so a
                // reused view does not stay dimmed.
                imageView.imageAlpha = 165
            }else{
                imageView.imageAlpha = 255
            }
        }

        /**
         * Load image which uses 'app:databindingImg' in layout file. 通过 app:Img 加载的图片
         */
        @BindingAdapter(value = ["databindingImg", "localImg"], requireAll = false)
        @JvmStatic
        fun loadDatabindingImage(imageView: ImageView, url: String?, defaultId: Int) {
            applyNightAlpha(imageView)
            val typedValue = TypedValue()
            imageView.context.theme.resolveAttribute(R.attr.com_my_course_bg_course_place_image, typedValue, true)
            val requestOptions = RequestOptions()
                    .placeholder(typedValue.resourceId)
                    .error(typedValue.resourceId)
            // With no url, defaultId is shown directly and the themed placeholder is not used.
            if (!url.isNullOrEmpty()) {
                GlideImageLoader.getInstance().loadUrlIntoView(imageView, url, requestOptions)
            } else {
                imageView.setImageResource(defaultId)
            }
        }
    }
}
