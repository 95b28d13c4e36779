/*
 * Shows one image full screen in a dialog, taken from the path or URL in the ARG_PARAM1 argument.
 * bindView reads the argument, starts a Glide bitmap load, and imageTarget puts the decoded bitmap
 * into the zoomable view. Tapping the image, an exception while starting the load, or a failed
 * load closes the dialog.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.view.YQZoomImageView
import com.zalravia.download2.ImageCacheUtils
import java.io.File

class YQImageDialogFragment : YQBaseDialogFragment() {
    /**
     * bindView assigns this before any load starts, because imageTarget writes the bitmap into it.
     */
    lateinit var imageView: YQZoomImageView

    override fun bindView(holder: ViewHolder, dialog: YQBaseDialogFragment) {
        setFullScreen(true)
        setAnimationStyle(0)

        var img = ""
        val args = arguments
        if (args != null) {
            img = args.getString("ARG_PARAM1") ?: ""
        }
        // A missing or empty argument leads to dismissal.
        if (TextUtils.isEmpty(img)) {
            dismissAllowingStateLoss()
        }
        imageView = holder.findView<android.view.View>(com.pelrinex.socket.R.id.image) as YQZoomImageView
        imageView.setOnClickListener {
            dismissAllowingStateLoss()
        }

        try {
            if (ImageCacheUtils.isFileCached(img)) {
                // A cached path containing "data" is loaded as a file Uri; any other value is
                // passed to Glide as a plain string.
                if (img.contains("data")) {
                    Glide.with(this)
                        .asBitmap()
                        .load(Uri.fromFile(File(img)))
                        .into(imageTarget)
                } else {
                    Glide.with(this)
                        .asBitmap()
                        .load(img)
                        .into(imageTarget)
                }
            } else {
                Glide.with(this)
                    .asBitmap()
                    .load(img)
                    .into(imageTarget)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismissAllowingStateLoss()
        }
    }

    fun setVisibleFlag(visibleFlag: Boolean) {

    }

    override fun getLayoutId(): Int {
        return com.zalravia.R.layout.dialog_image
    }

    private val imageTarget: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView.setImageBitmap(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // The check stops dismissal when the fragment is no longer attached by the time the
            // load fails.
            if (!isAdded) {
                return
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
