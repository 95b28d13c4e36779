/*
 * Renders an editable grid of picked media with an optional trailing add cell, delete buttons,
 * duration labels and two size presets. getItemCount and getItemViewType together place an extra
 * add cell at index mediaList.size() whenever showAddItem is on and fewer than maxCount items are
 * held. Tapping that cell asks the hosting YQBaseActivity for the storage agreement and
 * permission. When both pass, it calls the permission callback. Deleting removes the item from the
 * shared list in place and sends fine-grained notifications, while setShowAddItem refreshes
 * everything.
 */
package com.zalravia.map.payentry.recitewrite;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ApiHosts;

import java.util.ArrayList;
import java.util.List;

public class YQReciteWritePhotoSelectAdapter extends RecyclerView.Adapter<YQReciteWritePhotoSelectAdapter.ViewHolder> {
    public static final int TYPE_ADD = 1;      // 添加按钮
    public static final int TYPE_PHOTO = 2;    // 图片
    private static final int TYPE_NONE = 0;
    private static final int TYPE_ADD_DEFAULT = 1;
    private Context context;
    private LayoutInflater inflater;
    // region == 变量 ==============================
    private int mode;
    private List<LocalMedia> mediaList = new ArrayList<>();
    private int maxCount = 2;           // 限制最大张数
    private boolean strokeEnabled = false;   // 是否添加边框
    private boolean dimmed = false;          // 是否暗淡效果
    private boolean showAddItem = false;      // 是否显示添加按钮和删除按钮
    // endregion

    // region == 变量 ==============================
    protected OnPhotoSelectClickListener itemClickListener;
    protected OnPhotoDeleteListener deleteListener;
    // endregion

    private int sizeMode;
    /**
     * Called only after the add cell's agreement and permission check both succeed. Only the
     * three-argument constructor sets it.
     */
    private OnPermissionGrantedListener permissionCallback;

    /**
     * Sets mode but leaves sizeMode at 0, so cells use the smaller layout.
     */
    public YQReciteWritePhotoSelectAdapter(Context context, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
    }


    /**
     * Stores its int argument as sizeMode, which picks the cell size in onBindViewHolder.
     */
    public YQReciteWritePhotoSelectAdapter(Context context, int mode, OnPermissionGrantedListener permissionCallback) {
        this.context = context;
        this.sizeMode = mode;
        this.permissionCallback = permissionCallback;
        this.mediaList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The add cell always follows the photos, so its position equals the list size. With three
     * photos, that is index 3.
     */
    private boolean isAddPosition(int position) {
        int size = mediaList.size() == 0 ? 0 : mediaList.size();
        return position == size;
    }

    @Override
    public int getItemCount() {
        // Replaces a null list with a new empty one, which later getMediaList callers then share.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        if (!showAddItem) {
            return mediaList.size();
        } else {
            int size;
            // The add cell is counted only while there is room. With maxCount 2, one photo gives 2
            // cells and two photos also give 2 cells, with no add cell.
            if (mediaList.size() < maxCount) {
                size = mediaList.size() + 1;
            } else {
                size = mediaList.size();
            }
            return size;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without the add cell, every position is a photo, so no position needs to be matched
        // against the list size.
        if (!showAddItem) {
            return TYPE_PHOTO;
        }
        return isAddPosition(position) ? TYPE_ADD : TYPE_PHOTO;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;    // 图片
        ImageView deleteButton;  // 删除按钮
        TextView durationText;   // 视频时长
        RelativeLayout photoContainer;   // 图片容器
        RelativeLayout reciteImageLayout; // 最外层布局

        public ViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.iv_add_photo);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration);
            photoContainer = itemView.findViewById(R.id.rl_photo);
            reciteImageLayout = itemView.findViewById(R.id.rl_recite_img);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Cell size is applied on every bind from sizeMode. The casts assume rl_photo sits in a
        // RelativeLayout and rl_recite_img is the item root placed directly in the RecyclerView.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoContainer.getLayoutParams();
        RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) holder.reciteImageLayout.getLayoutParams();
        // Mode 1 gives a 124 dp image in a 139 dp square with no top margin. Any other mode gives
        // a 107 dp image in a 123 dp wide, wrap-height cell with a 15 dp top margin.
        if(sizeMode == 1){
            layoutParams.width = AppConfig.getInstance().dpToPxContext(context, 124);
            layoutParams.height = AppConfig.getInstance().dpToPxContext(context, 124);
            layoutParams1.width = AppConfig.getInstance().dpToPxContext(context, 139);
            layoutParams1.height= AppConfig.getInstance().dpToPxContext(context, 139);
            layoutParams1.topMargin = 0;
        }else{
            layoutParams.width = AppConfig.getInstance().dpToPxContext(context, 107);
            layoutParams.height = AppConfig.getInstance().dpToPxContext(context, 107);
            layoutParams1.width = AppConfig.getInstance().dpToPxContext(context, 123);
            layoutParams1.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams1.topMargin = AppConfig.getInstance().dpToPxContext(context, 15);
        }

        holder.photoContainer.setLayoutParams(layoutParams);
        holder.reciteImageLayout.setLayoutParams(layoutParams1);

        if (getItemViewType(position) == TYPE_ADD) {
            // “添加” image
            TypedValue photoUploadTypedValue = new TypedValue();
            // The add icon is resolved from the theme attribute act_photo_upload, so it follows
            // the current theme.
            context.getTheme().resolveAttribute(R.attr.act_photo_upload, photoUploadTypedValue, true);
            Drawable resourceIcon = ContextCompat.getDrawable(context, photoUploadTypedValue.resourceId);
            holder.photoImage.setImageDrawable(resourceIcon);
            holder.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a YQBaseActivity context can run the agreement and permission check;
                    // with any other context, the tap does nothing.
                    if (context instanceof YQBaseActivity) {
                        YQBaseActivity activity = (YQBaseActivity) context;
                        // Requests READ_EXTERNAL_STORAGE under the given preference key with two
                        // string resources. The callback fires the permission callback only when
                        // agreed and pass are both true.
                        activity.checkGovAgreementWithList(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new String[]{"PREFERENCE_EXTERNAL_PICTURE_SELECTION"}, activity.getString(R.string.allow_start_read_write_permission), activity.getString(R.string.selecet_start_permision), new YQBaseActivity.AgreementResultCallback() {
                            @Override
                            public void onAgreementResult(boolean agreed, boolean pass) {
                                if(agreed && pass){
                                    permissionCallback.onPermissionGranted();
                                }
                            }
                        });
                    }
                }
            });

            // 隐藏删除按钮
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            // 显示删除按钮
            if (showAddItem) {
                // Delete buttons show only while the add cell is enabled. Otherwise GONE takes
                // them out of the layout entirely.
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // 删除按钮events
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 防止删除时图片时position发生改变
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION means the cell is already leaving or not laid out, so a repeated
                    // tap during removal is ignored.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        if (deleteListener != null) {
                            // The listener sees the item before it is removed, with its index at
                            // that moment.
                            deleteListener.onDelete(adapterPosition, mediaList.get(adapterPosition));
                        }
                        // Removal also changes the caller's list, since the adapter holds it by
                        // reference.
                        mediaList.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);
                        // A full list gets its add tile back after the photos, so the item count
                        // stays the same.
                        if (showAddItem && mediaList.size() == maxCount - 1) {
                            notifyItemInserted(mediaList.size());
                        }
                        // Rebinds from the removed index onward so the shifted cells redraw at
                        // their new indexes. For example, removing index 0 of three refreshes the
                        // two that moved up.
                        notifyItemRangeChanged(adapterPosition, mediaList.size());
                    }

                }
            });

            // 是否是暗淡效果，一般适用于选择模式
            if (dimmed && strokeEnabled) {
                // Dimming needs both dimmed and strokeEnabled. Otherwise alpha is reset to 1 so a
                // recycled cell does not stay dimmed.
                holder.photoImage.setAlpha(0.5f);
            } else {
                holder.photoImage.setAlpha(1f);
            }

            LocalMedia media = mediaList.get(position);
            int mediaType = media.getChooseModel();
            String path;
            // Uses the same path choice as YQReciteWritePhotoAdapter: crop, then compressed, then
            // original with compressed as the fallback.
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = TextUtils.isEmpty(media.getPath()) ? media.getCompressPath() : media.getPath();
            }
            media.isCompressed();
            // Classifies by MIME string: 2 for anything containing video, 3 for audio, and 1 for
            // everything else.
            int mimeType = PictureMimeType.isHasVideo(media.getMimeType()) ? 2 : PictureMimeType.isHasAudio(media.getMimeType()) ? 3 : 1;
            media.isCut();
            long duration = media.getDuration();
            // Duration visibility follows a mimeType of 2. The PictureMimeType.ofAudio() media type then forces it
            // visible.
            holder.durationText.setVisibility(mimeType == 2 ? View.VISIBLE : View.GONE);
            if (mediaType == PictureMimeType.ofAudio()) {
                holder.durationText.setVisibility(View.VISIBLE);
                Drawable video = ContextCompat.getDrawable(context, R.drawable.ic_photo_upload);
                holder.durationText.setCompoundDrawablesWithIntrinsicBounds(video, null, null, null);
            } else {
                Drawable video = ContextCompat.getDrawable(context, R.drawable.ic_photo_upload);
                holder.durationText.setCompoundDrawablesWithIntrinsicBounds(video, null, null, null);
            }
            // The duration text is set on every photo cell, even when the label is hidden.
            holder.durationText.setText(DateUtils.formatDurationTime(duration));

            if (mediaType == PictureMimeType.ofAudio()) {
                holder.photoImage.setImageResource(R.drawable.ic_photo_upload);
            } else {
                // The border drawable comes from the theme attribute note_book_img_stroke.
                if (strokeEnabled) {
                    TypedValue noBookImageStroke = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.note_book_img_stroke, noBookImageStroke, true);
                    holder.photoImage.setBackgroundResource(noBookImageStroke.resourceId);
                }
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.color_121212)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Null or empty paths become an empty string before loading. Paths containing
                // map/recite/ get the API host prepended.
                if (!TextUtils.isEmpty(path)){
                    if (path.contains("map/recite/")){
                        path = ApiHosts.getApiHost() + path;
                    }
                }else{
                    path = "";
                }
                Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(options)
                        .into(holder.photoImage);
            }

            // The listener is attached at bind time, but the position is read at click time.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adapterPosition = holder.getAdapterPosition();
                        itemClickListener.onItemClick(adapterPosition, view);
                    }
                });
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both view types inflate the same layout, and the add cell differs only in what
        // onBindViewHolder sets on it.
        view = inflater.inflate(R.layout.item_recite_write_photo_select, parent, false);
        return new ViewHolder(view);
    }

    public void setMediaList(List<LocalMedia> list) {
        // Holds the list by reference without notifying, so deletions made by the adapter edit
        // this same list.
        this.mediaList = list;
    }

    public void setItemClickListener(OnPhotoSelectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(OnPhotoDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * item击
     */
    public interface OnPhotoSelectClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Does not notify, so a new limit affects the add cell only after the next refresh, such as
     * one from setShowAddItem.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Needs a full refresh because toggling changes both the item count and each photo cell's
     * delete-button visibility.
     */
    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
        notifyDataSetChanged();
    }

    public interface OnPhotoDeleteListener {
        /**
         * 删除图片
         *
         * @param position
         * @param media
         */
        void onDelete(int position, LocalMedia media);
    }

    /**
     * Fired by the add cell once the storage agreement and permission have both passed.
     */
    public interface OnPermissionGrantedListener{
        void onPermissionGranted();
    }
}
