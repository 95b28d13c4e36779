/*
 * Shows picked media as thumbnails in a RecyclerView, one cell per LocalMedia with no add cell.
 * onBindViewHolder picks the best local path for each item (crop, compressed or original) and
 * prefixes server-relative paths with the API host. It then loads the path with Glide, while audio
 * items get a fixed icon instead. setMediaList keeps the caller's list by reference, and item taps
 * go to an optional click listener.
 */
package com.zalravia.map.payentry.recitewrite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.utils.ApiHosts;

import java.util.ArrayList;
import java.util.List;

public class YQReciteWritePhotoAdapter extends RecyclerView.Adapter<YQReciteWritePhotoAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    // region == 变量 ==============================
    private List<LocalMedia> mediaList = new ArrayList<>();
    private int maxCount = 2;           // 限制最大张数
    // endregion

    // region == 变量 ==============================
    private boolean checkable = false;
    private int type;
    protected OnPhotoClickListener itemClickListener;
    // endregion

    public YQReciteWritePhotoAdapter(Context context, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    public YQReciteWritePhotoAdapter(Context context, boolean isExternalPreview, boolean checkable) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.checkable = checkable;
    }

    public YQReciteWritePhotoAdapter(Context context) {
        this.context = context;
        this.mediaList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    private boolean isAddPosition(int position) {
        int size = mediaList.size() == 0 ? 0 : mediaList.size();
        return position == size;
    }

    @Override
    public int getItemCount() {
        // A null list set through setMediaList counts as zero items.
        return mediaList == null ? 0 : mediaList.size();
    }


    /**
     * Returns the live list rather than a copy, so edits made through it change what the next
     * refresh shows.
     */
    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;    // 图片

        public ViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.iv_add_photo);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mediaList.size() == 0){
            return;
        }
        LocalMedia media = mediaList.get(position);
        int mediaType = media.getChooseModel();
        String path;
        // Crops that were not compressed use the crop path, and any compressed item uses the
        // compressed path. Everything else uses the original path, falling back to the compressed
        // path when the original is empty. For example, an item that is both cut and compressed
        // loads its compressed file.
        if (media.isCut() && !media.isCompressed()) {
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            path = media.getCompressPath();
        } else {
            path = TextUtils.isEmpty(media.getPath()) ? media.getCompressPath() : media.getPath();
        }
        media.isCompressed();
        PictureMimeType.isHasVideo(media.getMimeType());
        media.isCut();
        media.getDuration();
        // Audio items show the fixed upload icon instead of a Glide load.
        if (mediaType == PictureMimeType.ofAudio()) {
            holder.photoImage.setImageResource(R.drawable.ic_photo_upload);
        } else {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.color_121212)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // A path containing map/recite/ is treated as server-relative and gets the API host
            // prepended before loading.
            if (path.contains("map/recite/")){
                path = ApiHosts.getApiHost() + path;
            }
            Glide.with(holder.itemView.getContext())
                    .load(path)
                    .apply(options)
                    .into(holder.photoImage);
        }

        // The listener is read at bind time, so one set after cells are bound only takes effect
        // once those cells are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current position at click time, since the bound position
                    // can be stale after inserts or removals.
                    int adapterPosition = holder.getAdapterPosition();
                    itemClickListener.onItemClick(adapterPosition, view);
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.item_recite_write_photo, parent, false);
        return new ViewHolder(view);
    }

    public void setMediaList(List<LocalMedia> list) {
        // Stores the caller's list by reference and does not notify, so the caller must trigger a
        // refresh itself.
        this.mediaList = list;
    }

    public void setItemClickListener(OnPhotoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * item击
     */
    public interface OnPhotoClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * item 选中监听
     */
    public interface OnPhotoMediaClickListener {
        void onMediaClick(int position, LocalMedia media);
    }


    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }


}
