/*
 * A RecyclerView adapter for a list of strings in which one position, selectedIndex, shows a check
 * image and enabled text, and every other row hides the check and disables its text. It can remove
 * an item by position and append items with an insertion notice. A nested Glide transformation
 * center-crops a bitmap to the target size and redraws it with rounded corners, a radius given in
 * dp and converted with the system display density.
 */
package com.zalravia.homeactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.logicprocessor.model.course.YQCourseData;

import java.security.MessageDigest;
import java.util.List;

public class YQlibraryTargetListAdapter extends YQRecyclerViewAdapter<String, YQlibraryTargetListAdapter.ItemViewHolder> {
    /**
     * Read once when the adapter is built, so a later mode change is not seen by this instance.
     */
    protected boolean nightMode = AppState.getInstance().isNightMode();
    /**
     * Defaults to 0, so the first row shows as selected until setSelectedIndex is called.
     */
    public int selectedIndex;

    public YQlibraryTargetListAdapter(Context context) {
        super(context);
    }

    class ItemViewHolder extends BaseViewHolder {
        ImageView checkView;
        TextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            checkView = itemView.findViewById(R.id.check);

        }
    }

    class RoundedCornerTransformation extends BitmapTransformation {
        private float radius = 0f;

        public RoundedCornerTransformation(Context context) {
            this(context, 4);
        }

        public RoundedCornerTransformation(Context context, int dp) {
            // Converted with the system display density; for example, 4 dp at density 3.0 gives a
            // radius of 12 pixels.
            radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            // Reuses a bitmap of the same size from the pool when one is available, and creates
            // one otherwise.
            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The source bitmap is painted through a clamped shader, so only the area inside the
            // rounded rectangle is drawn.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The bitmap is cropped to the output size first, so the corners are rounded on the
            // final image.
            Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            return roundBitmap(pool, bitmap);
        }

        public String getCacheKey() {
            // The radius is rounded into the key; for example, a radius of 12.0 adds "12" to the
            // class name.
            return getClass().getName() + Math.round(radius);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindItem(@NonNull YQlibraryTargetListAdapter.ItemViewHolder holder, int position) {
        YQlibraryTargetListAdapter.ItemViewHolder viewHolder = holder;
        int index = position;
        // Selection is by position. An empty or null item clears the text view.
        String item = items.get(index);
        // Only the row whose position equals selectedIndex shows the check and enabled text; every
        // other row is reset, because views are reused.
        if (selectedIndex == index) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
            viewHolder.textView.setEnabled(true);
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
            viewHolder.textView.setEnabled(false);
        }
        if (!TextUtils.isEmpty(item)) {
            viewHolder.textView.setText(item);
        } else {
            viewHolder.textView.setText("");
        }
    }

    @NonNull
    @Override
    public YQlibraryTargetListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YQlibraryTargetListAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_library_target_text, parent, false));
    }

    public void removeAt(int position) {
        // A null list or a position outside 0 to size-1 is ignored, and only the list itself is
        // changed here.
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    public void setCourseData(List<YQCourseData> courseData) {
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void setItems(List<String> items) {
        super.setItems(items);
    }

    public void appendItems(List<String> data) {
        // The insertion notice starts at the old size; for example, 5 items plus 3 new ones give
        // the range 5 to 7.
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public void onBindViewHolder(@NonNull YQlibraryTargetListAdapter.ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
