/*
 * Shows picked media (images, video, audio) in a RecyclerView grid, with a trailing "add" tile
 * while fewer than maxCount items are held. The add tile runs a storage-permission agreement check
 * through the hosting YQBaseActivity and, once granted, asks the OnPickListener to open the
 * picker. Each media tile shows a Glide-loaded thumbnail (or an audio icon), a duration label for
 * video or audio, and a delete button that removes the item from the shared list. Removal and item
 * clicks are reported through optional listeners that may be set at any time before the user taps.
 */
package com.zalravia.base.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YQGridImageAdapter extends RecyclerView.Adapter<YQGridImageAdapter.ViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PIC = 2;

    /**
     * Sent as the agreement tag to the permission check when the add tile is tapped; null until
     * setPermissionTag is called.
     */
    private String permissionTag;
    /**
     * Holds the caller's own list after setMedias, so deletions made here also change the caller's
     * list.
     */
    private List<LocalMedia> medias = new ArrayList<>();
    private Context context;
    private OnPickListener pickListener;
    private int maxCount = 9;
    private LayoutInflater inflater;
    /**
     * The notebook and dimmed flags are only set by the four-argument constructor and stay fixed
     * for the adapter's lifetime.
     */
    private boolean noteBookMode = false;
    private boolean dimmedMode = false;

    public YQGridImageAdapter(Context context, OnPickListener pickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pickListener = pickListener;
    }

    @NonNull
    @Override
    public YQGridImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use the same layout; onBindViewHolder decides per position whether it
        // acts as the add tile or a media tile.
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 判断第几个是 + 号，需要根据这个来设置 item 点击事件和显示数据
     */
    private boolean isAddPosition(int position) {
        // The add tile always sits right after the last media item, so its position equals the
        // media count; with 3 items it is position 3.
        int index = medias.size() == 0 ? 0 : medias.size();
        return position == index;
    }

    @Override
    public int getItemCount() {
        // Below the limit one extra slot is reserved for the add tile: with maxCount 9 and 3 items
        // the count is 4. At 9 items the count is 9, and since the add position would then be 9 it
        // is never bound.
        if (medias.size() < maxCount) {
            return medias.size() + 1;
        } else {
            return medias.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_PIC;
        }
    }

    @Override
    public void onBindViewHolder(final YQGridImageAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            TypedValue tv = new TypedValue();
            // The add icon comes from a theme attribute, so it follows the current theme.
            context.getTheme().resolveAttribute(R.attr.act_photo_upload, tv, true);
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, tv.resourceId));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only from a YQBaseActivity context; any other context makes
                    // the tap do nothing.
                    if (context instanceof YQBaseActivity) {
                        YQBaseActivity activity = (YQBaseActivity) context;
                        activity.checkGovAgreementWithList(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                new String[]{permissionTag},
                                activity.getString(R.string.allow_start_read_write_permission),
                                activity.getString(R.string.selecet_start_permision),
                                new YQBaseActivity.AgreementResultCallback() {
                                    @Override
                                    public void onAgreementResult(boolean permitted, boolean allowed) {
                                        // Both the permission result and the agreement must be
                                        // positive before the picker is opened.
                                        if (permitted && allowed) {
                                            pickListener.openPicker();
                                        }
                                    }
                                });
                    }
                }
            });
            // Hidden as INVISIBLE rather than GONE so the add tile keeps the same layout size as
            // media tiles.
            holder.deleteLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured from the bind, because
                    // earlier deletions shift later items.
                    int index = holder.getAdapterPosition();
                    // getAdapterPosition() 可能返回 -1
                    if (index != RecyclerView.NO_POSITION) {
                        if (null != removeListener) {
                            // The listener is told before removal so it still receives the item
                            // that is about to leave the list.
                            removeListener.onMediaRemoved(index, medias.get(index));
                        }
                        medias.remove(index);
                        notifyItemRemoved(index);
                        // Rebinds every item from the removed index onward so their delete and
                        // click handlers refresh against the shifted positions.
                        notifyItemRangeChanged(index, medias.size());
                    }
                }
            });
            // 设置灰色的不透明度
            if (dimmedMode && noteBookMode) {
                // Alpha is set in both branches because holders are recycled, and a value left
                // from one item would carry over to another.
                holder.imageView.setAlpha((float) 0.5);
            } else {
                holder.imageView.setAlpha((float) 1);
            }
            LocalMedia media = medias.get(position);
            int mediaType = media.getChooseModel();
            String path = "";
            // Cut-only media show the crop, any compressed media show the compressed file, and
            // untouched media show the original path, falling back to the compressed path when the
            // original is empty.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = TextUtils.isEmpty(media.getPath()) ? media.getCompressPath() : media.getPath();
            }

            if (media.isCompressed()) {
                Log.e("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.e("压缩地址::", media.getCompressPath());
            }


            Log.e("原图地址::", String.valueOf(media.getPath()));
            // 2 marks video, 3 audio and 1 anything else; only the video value is used below, to
            // show the duration label.
            int pictureType = PictureMimeType.isHasVideo(media.getMimeType()) ? 2 : PictureMimeType.isHasAudio(media.getMimeType()) ? 3 : 1;
            if (media.isCut()) {
                Log.e("裁剪地址::", media.getCutPath());
            }
            long duration = media.getDuration();
            holder.durationText.setVisibility(pictureType == 2 ? View.VISIBLE : View.GONE);
            // Audio media force the duration label visible even though pictureType hid it above.
            if (mediaType == PictureMimeType.ofAudio()) {
                holder.durationText.setVisibility(View.VISIBLE);
                Drawable drawableLeft = ContextCompat.getDrawable(context, R.drawable.ic_photo_upload);
                holder.durationText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            } else {
                Drawable drawableLeft = ContextCompat.getDrawable(context, R.drawable.ic_photo_upload);
                holder.durationText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            }
            // The duration is formatted for every media tile, whether or not the label is visible.
            holder.durationText.setText(DateUtils.formatDurationTime(duration));
            if (mediaType == PictureMimeType.ofAudio()) {
                holder.imageView.setImageResource(R.drawable.ic_photo_upload);
            } else {
                if (noteBookMode) {
                    TypedValue tv = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.note_book_img_stroke, tv, true);
                    // In notebook mode the image gets a stroke background taken from a theme
                    // attribute.
                    holder.imageView.setBackgroundResource(tv.resourceId);
                }

                // Thumbnails are center-cropped, show a solid color while loading, and cache both
                // the source and the transformed image on disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.color_121212)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(options)
                        .into(holder.imageView);
            }
            //itemView 的点击事件
            if (itemClickListener != null) {
                // The click handler is attached only if a listener was set before this bind; the
                // position is again read at click time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        itemClickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }

    }

    public void setMedias(List<LocalMedia> medias) {
        // No change notification is sent here; the grid shows the new list only after the caller
        // triggers a refresh.
        this.medias = medias;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }


    public interface OnMediaRemoveListener {
        void onMediaRemoved(int position, LocalMedia media);
    }

    public interface OnPickListener {
        void openPicker();
    }

    protected OnMediaRemoveListener removeListener;

    protected OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Holds the thumbnail, the delete button container and the duration label, all looked up once
     * when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout deleteLayout;
        TextView durationText;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fiv);
            deleteLayout = itemView.findViewById(R.id.ll_del);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }

    public void setOnMediaRemoveListener(OnMediaRemoveListener listener) {
        removeListener = listener;
    }

    public void setPermissionTag(String agreementTag) {
        permissionTag = agreementTag;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public YQGridImageAdapter(Context context, OnPickListener pickListener, boolean noteBookMode, boolean dimmedMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pickListener = pickListener;
        this.noteBookMode = noteBookMode;
        this.dimmedMode = dimmedMode;
    }
}
