/*
 * Measures a TextureView so it keeps the video's aspect ratio within whatever size the parent
 * allows. setVideoSize and setRotation request a new layout only when their values actually
 * change, and onMeasure swaps the width and height specs when the view is rotated by 90 or 270
 * degrees.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class YQDetailsTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public YQDetailsTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        if (this.videoWidth != width || this.videoHeight != height) {
            this.videoWidth = width;
            this.videoHeight = height;
            requestLayout();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float degree = getRotation();
        int tempSpec;
        // Swapping the specs at these angles makes the measured box match the orientation the
        // rotated view is drawn in.
        if (degree == 90.0F || degree == 270.0F) {
            tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // These are the fallback sizes: the video size for UNSPECIFIED specs, the spec size
        // otherwise. They are used as-is while the video size is still 0.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // 1073741824 is MeasureSpec.EXACTLY and -2147483648 is MeasureSpec.AT_MOST.
            if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                width = widthSpecSize;
                height = heightSpecSize;
                // Cross-multiplying compares aspect ratios without floating point. For a 1920x1080
                // video in an exact 1080x1080 box, width stays 1080 and height becomes
                // 1080*1080/1920, or 607 after integer division.
                if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
                    width = this.videoWidth * heightSpecSize / this.videoHeight;
                } else if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
                    height = this.videoHeight * widthSpecSize / this.videoWidth;
                }
            } else if (widthSpecMode == 1073741824) {
                // Only the width is fixed: the height follows the ratio, and both are scaled down
                // if an AT_MOST height limit is exceeded.
                width = widthSpecSize;
                height = widthSpecSize * this.videoHeight / this.videoWidth;
                if (heightSpecMode == -2147483648 && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = heightSpecSize * this.videoWidth / this.videoHeight;
                }
            } else if (heightSpecMode == 1073741824) {
                height = heightSpecSize;
                width = heightSpecSize * this.videoWidth / this.videoHeight;
                if (widthSpecMode == -2147483648 && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = widthSpecSize * this.videoHeight / this.videoWidth;
                }
            } else {
                // With neither side fixed, the view starts at the video size and shrinks to each
                // AT_MOST limit in turn, height first and then width.
                width = this.videoWidth;
                height = this.videoHeight;
                if (heightSpecMode == -2147483648 && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = heightSpecSize * this.videoWidth / this.videoHeight;
                }

                if (widthSpecMode == -2147483648 && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = widthSpecSize * this.videoHeight / this.videoWidth;
                }
            }
        }

        this.setMeasuredDimension(width, height);
    }

    public void setRotation(float rotation) {
        // Layout is requested because onMeasure depends on the rotation angle.
        if (rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }

    }
}
