/*
 * Returns an empty BitmapHolderDrawable at once and fills it later. An AsyncTask posts a Glide
 * bitmap request to the TextView's thread. When the bitmap arrives, it is copied into the drawable
 * and the bounds are set to its size. The TextView then sets its own text again, so the layout is
 * measured with the new bounds. The TextView and Context passed to the constructor are used for
 * every request this loader starts.
 */
package com.zalravia.base.view.htmltotextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideBitmapLoader {
    // 构造参数
    private Context context;
    private int requestedWidth;
    private int requestedHeight;

    private TextView textView;

    public GlideBitmapLoader(TextView textView,Context context,int requestedWidth, int requestedHeight) {
        this.textView = textView;
        this.context = context;
    }

    /**
     * Both scale factors are width/width and height/height, i.e. 1.0, so the result is a copy of
     * the same size: a 300x200 bitmap yields a 300x200 bitmap.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e("width","width:"+width);
        Log.e("height","height:"+height);

        float scaleWidth = ((float) width) / width;
        float scaleHeight = ((float) height) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        int Newwidth = newBitmap.getWidth();
        int Newheight= newBitmap.getHeight();
        Log.e("newWidth", "newWidth" + newBitmap.getWidth());
        Log.e("newHeight", "newHeight" + newBitmap.getHeight());
        return newBitmap;
    }

    /**
     * Returns before any loading happens. The drawable has no bitmap and empty bounds until the
     * Glide callback fills them in.
     */
    public Drawable loadImage(String imageUrl) {
        BitmapHolderDrawable drawable =new BitmapHolderDrawable();
        new LoadImageTask(context,imageUrl,drawable).execute(textView);
        return drawable;
    }

    public class LoadImageTask extends AsyncTask<TextView, Void, BitmapHolderDrawable>{

        private BitmapHolderDrawable drawable;
        private Context context;
        private TextView targetView;

        private String imageUrl;

        public LoadImageTask(Context context, String imageUrl, BitmapHolderDrawable drawable) {
            this.context = context;
            this.imageUrl = imageUrl;
            this.drawable = drawable;
        }

        @Override
        protected BitmapHolderDrawable doInBackground(TextView... textViews) {
            // The task only posts the request and hands back the same drawable right away. The
            // bitmap is set later on the main thread, so onPostExecute receives a drawable that
            // may still be empty.
            targetView = textViews[0];
            try {
                // Glide's into() runs on the main thread only, so the load is started from there.
                targetView.post(() -> Glide.with(context).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        drawable.bitmap = scaleBitmap(resource);
                        drawable.setBounds(0, 0, scaleBitmap(resource).getWidth(), scaleBitmap(resource).getHeight());
                        // invalidate only repaints. Setting the same text again makes the TextView
                        // rebuild its layout, so the image span reserves space matching the
                        // drawable's new bounds.
                        targetView.invalidate();
                        targetView.setText(targetView.getText());
                    }
                }));
                return drawable;
            } catch (Exception e) { }
            return null;
        }

        @Override
        protected void onPostExecute(BitmapHolderDrawable drawable) {

        }
    }

}
