package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Weibo SDK's ImageObject (vendor SDK, not on Maven Central): the image of a
 * share, kept as encoded bytes.
 */
public class ImageObject extends MediaObject {

    public byte[] imageData;

    /** Stores the bitmap as PNG bytes. */
    public void setImageData(Bitmap bitmap) {
        if (bitmap == null) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
