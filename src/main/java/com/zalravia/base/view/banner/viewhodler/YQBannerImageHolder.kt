/*
 * Wraps one banner page and exposes it as an ImageView; the cast throws ClassCastException for any
 * other view.
 */
package com.zalravia.base.view.banner.viewhodler

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class YQBannerImageHolder(view: View) : RecyclerView.ViewHolder(view){
    var imageView: ImageView = view as ImageView
}
