/*
 * Binds VIP e-book entries to rows that show a cover image loaded through Glide with rounded
 * corners, a name and an optional label image. setItems replaces the data, while appendBooks adds
 * a page of books at the end and notifies only the inserted range. Label icons are resolved from
 * theme attributes of the adapter's Context at bind time, so they follow its theme. A nested
 * BitmapTransformation centre-crops a bitmap to the requested size and redraws it with corners of
 * a density-scaled radius.
 */
package com.zalravia.privilege.adapter;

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
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.privilege.YQVipEBook;

import java.security.MessageDigest;
import java.util.List;

public class YQVipEBookListAdapter extends YQRecyclerViewAdapter<YQVipEBook, YQVipEBookListAdapter.VipEBookViewHolder> {
    /**
     * Read once from AppState when the adapter is created; later night-mode changes do not update
     * it.
     */
    protected boolean featureEnabled = AppState.getInstance().isNightMode();
    /**
     * A single TypedValue is reused for every theme lookup in bindBook. Each resolve overwrites
     * it, and only its resourceId is read right after.
     */
    private TypedValue typedValue = new TypedValue();

    class VipEBookViewHolder extends BaseViewHolder {
        ImageView coverView;
        TextView titleView;
        ImageView labelView;

        VipEBookViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_e_book_name);
            coverView = (ImageView) itemView.findViewById(R.id.iv_e_book_background);
            labelView = (ImageView) itemView.findViewById(R.id.iv_e_book_label);
        }
    }

    public YQVipEBookListAdapter(Context context) {
        super(context);
    }

    @SuppressLint("SetTextI18n")
    private void bindBook(@NonNull VipEBookViewHolder holder, int position) {
        YQVipEBook vipEBook = items.get(position);

        // The corner radius comes from ResourceHelper for 6 dp in this context.
        // DiskCacheStrategy.ALL lets Glide cache both the source data and the transformed result.
        // The placeholder shows while loading, and the error drawable shows if the load fails.
        RoundedCorners roundedCorners = new RoundedCorners(ResourceHelper.getInstance().dpToPxContext(context, 6.0F));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg_ebook_default_image)
                .error(R.drawable.bg_vip_e_book_occupation_map);
        Glide.with(context).load(vipEBook.getCoverUrl()).apply(options).into(holder.coverView);

        // A null or empty name falls back to the vip string resource.
        if (!TextUtils.isEmpty(vipEBook.getName())) {
            holder.titleView.setText(vipEBook.getName());
        } else {
            holder.titleView.setText(R.string.vip);
        }

        // The last-watched label takes priority when a book is also marked new. The GONE branch
        // resets labels on recycled rows.
        if (vipEBook.isLastWatch()) {
            holder.labelView.setVisibility(View.VISIBLE);

            // The attribute is resolved against the context's theme, so the drawable id used
            // depends on that theme; the new-book label below works the same way.
            context.getTheme().resolveAttribute(R.attr.ic_tag_last_time_learned, typedValue, true);
            holder.labelView.setImageResource(typedValue.resourceId);
        } else if (vipEBook.isNewLabel()) {
            holder.labelView.setVisibility(View.VISIBLE);

            context.getTheme().resolveAttribute(R.attr.ic_tag_vip_e_book_new, typedValue, true);
            holder.labelView.setImageResource(typedValue.resourceId);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public VipEBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipEBookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_e_book_list, parent, false));
    }

    @Override
    public void setItems(List<YQVipEBook> list) {
        super.setItems(list);
    }

    public void appendBooks(List<YQVipEBook> list) {
        // The start position is taken before adding. With 10 items and 5 appended, the
        // notification covers positions 10 to 14.
        int positionStart = items.size();
        items.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull VipEBookViewHolder holder, int position) {
        bindBook(holder, position);
    }

    class CornerRoundTransformation extends BitmapTransformation {
        /**
         * Radius in pixels, set by the constructor as a dp value times the display density.
         */
        private float cornerRadius = 0f;

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }

        public CornerRoundTransformation(Context context) {
            // Delegates with a default radius of 4 dp.
            this(context, 4);
        }

        /**
         * 处理并且返回一个伴有圆角的bitmap
         *
         * @param pool   Bitmap池
         * @param source 给的的bitmap
         * @return 适应大小的圆角bitmap
         */

        private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
            // A null source returns null without touching the pool.
            if (source == null) return null;
            //利用BitmapPool看看是否有符合的bitmap已经满足条件的,如果有直接使用,如果没有,创建一个新的.
            Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (target == null) {
                target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            //将bitmap变为一个画板
            Canvas canvas = new Canvas(target);
            //创建一个画笔变为圆角画笔,先创建一个矩形,用于后续的图层进行圆角绘制
            Paint paint = new Paint();
            // CLAMP tiling with a rectangle the exact size of the source paints the source once at
            // 1:1. Only the rounded corners are left transparent, with anti-aliased edges.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            //在整个画板上绘制一个圆角图层
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            return target;
        }

        /**
         * 获取键值key,String类型即可.
         */
        public String getCacheKey() {
            // The key includes the rounded radius, so different radii give different keys. For
            // example, a 4 dp radius at density 2.5 becomes 10 px, and the key ends in 10.
            return getClass().getName() + Math.round(cornerRadius);
        }

        /**
         * 转化方法,注意这个方法是BitmapTransformation内部的回调用的
         *
         * @param pool      BitmapPool 对象池,内部存储了很多了BitMap
         * @param toTransform 就是传入进来等待被转化的bitmap
         * @param outWidth  Bitmap宽度
         * @param outHeight Bitmap高度
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            //TransFormationUtils这个工具类内部利用矩阵将图片变换为合适的大小
            Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            //裁剪完毕,之后就是将图片变为圆角
            return roundBitmap(pool, bitmap);
        }

        /**
         * 创建圆角变换
         *
         * @param context 上下文
         * @param cornerRadius 圆角大小(dp),内部乘以屏幕密度
         */
        public CornerRoundTransformation(Context context, int cornerRadius) {
            //直接获取系统屏幕参数
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            //获取屏幕密度
            float density = dm.density;
            // Uses the system display metrics rather than the passed context's. For example, 4 dp
            // at density 3.0 gives a 12.0 px radius.
            this.cornerRadius = cornerRadius * density;
        }
    }
}
