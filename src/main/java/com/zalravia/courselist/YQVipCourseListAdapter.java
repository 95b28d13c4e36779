/*
 * Binds course data into a RecyclerView list of cards, each showing a background image with
 * rounded corners, a name and a struck-through price. The adapter changes the inherited items list
 * and reports each change through the matching notify call, so only the affected rows redraw. The
 * nested RoundTransform is a Glide transformation that center-crops the loaded image to the target
 * size, then paints it into a rounded rectangle whose corner radius is given in dp.
 */
package com.zalravia.courselist;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.logicprocessor.model.course.YQCourseData;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;

public class YQVipCourseListAdapter extends YQRecyclerViewAdapter<YQCourseData, YQVipCourseListAdapter.CourseViewHolder> {

  /**
   * Read once from the night-mode state when the adapter is created; nothing in this class updates
   * it later.
   */
  protected boolean isVipUser = AppState.getInstance().isNightMode();

  public YQVipCourseListAdapter(Context context) {
    super(context);
  }

  @Override
  public void setItems(List<YQCourseData> items) {
    super.setItems(items);
  }

  public void onItemsUpdated(List<YQCourseData> items) {

  }

  @SuppressLint("SetTextI18n")
  private void bindCourseItem(@NonNull YQVipCourseListAdapter.CourseViewHolder holder, final int position) {
    final YQCourseData data = items.get(position);
    // Glide applies the center crop and the 6dp RoundTransform in turn. DiskCacheStrategy.RESOURCE
    // caches the transformed result rather than the downloaded source.
    RequestOptions options = new RequestOptions()
        .centerCrop()
        .transforms(new RoundTransform(context, 6))
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    // An empty URL or name skips the update, so a recycled holder keeps whatever image or text it
    // showed last.
    if (!TextUtils.isEmpty(data.getBgUrl())) {
      Glide.with(context).load(data.getBgUrl()).apply(options).into(holder.bgView);
    }
    if (!TextUtils.isEmpty(data.getName())) {
      holder.nameView.setText(data.getName());
    }
    // The price is formatted with the pattern from the decimal_format resource and placed after a
    // fixed text prefix.
    holder.priceView.setText("\u539f\u4ef7\u00a5" + new DecimalFormat(context.getString(R.string.decimal_format)).format(data.getRMBPrice()));
    // Strike-through is added to the paint's existing flags.
    holder.priceView.getPaint().setFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
  }

  @Override
  public void onBindViewHolder(@NonNull YQVipCourseListAdapter.CourseViewHolder holder, int position) {
    bindCourseItem(holder, position);
  }

  /**
   * A null list or an out-of-range position is ignored, with no notify call.
   */
  public void removeItem(int position) {
    List<YQCourseData> items = this.items;
    if (items != null && position >= 0 && position < items.size()) {
      this.items.remove(position);
      notifyItemRemoved(position);
    }
  }

  /**
   * The insertion is notified from the old size. For example, 5 existing items plus 3 new ones
   * report 3 rows inserted at position 5. this.items must not be null.
   */
  public void appendItems(List<YQCourseData> items) {
    int currentSize = this.items.size();
    this.items.addAll(items);
    notifyItemRangeInserted(currentSize, items.size());
  }

  @NonNull
  @Override
  public YQVipCourseListAdapter.CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.item_vip_course_lesson_list, parent, false);
    return new YQVipCourseListAdapter.CourseViewHolder(itemView);
  }

  class CourseViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
    TextView nameView;
    ImageView bgView;
    TextView priceView;

    CourseViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.name);
      bgView = itemView.findViewById(R.id.course_bg);
      priceView = itemView.findViewById(R.id.origin_price);
    }
  }

  /**
   * The radius is stored in pixels, computed from system display density, and is part of the cache
   * key.
   */
  static class RoundTransform extends BitmapTransformation {

    private float radius = 0f;

    public RoundTransform(Context context) {
      this(context, 4);
    }

    public RoundTransform(Context context, int dp) {
      super();
      // For example, with a density of 3.0 and a dp of 6, the radius is 18 pixels.
      radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
      // Cropping first makes the rounded corners fall on the edges of the image that will be
      // shown.
      return roundBitmap(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
      if (source == null) {
        return null;
      }
      // Takes a bitmap of the same size from Glide's pool instead of allocating a new one.
      Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      // The shader maps the source pixels onto the paint, so drawRoundRect fills only the rounded
      // area with the image and leaves the corners unpainted.
      BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      paint.setShader(shader);
      paint.setAntiAlias(true);
      RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
      canvas.drawRoundRect(rectF, radius, radius, paint);
      return bitmap;
    }

    public String getCacheKey() {
      // The rounded radius makes the key differ by corner size; an 18px radius appends 18 to the
      // class name.
      return getClass().getName() + Math.round(radius);
    }
  }

}
