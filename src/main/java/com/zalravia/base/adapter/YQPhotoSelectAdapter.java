/*
 * Shows picked media as thumbnail tiles, with an optional add tile after the last one, and lets
 * the user remove items or start picking more. getItemCount and getItemViewType work out the rows
 * from mediaList, maxSize and showAdd, and onBindViewHolder then draws either the add tile or a
 * photo tile. The add tile goes through YQBaseActivity's storage-permission check before it calls
 * OnAddClickListener. The delete button removes the item from mediaList in place and sends the
 * matching change notices. The setters only store values and send no notices, so rows already on
 * screen stay as they are until they are rebound.
 */
package com.zalravia.base.adapter;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.zalravia.base.utils.ApiHosts;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选着适配器
 */
public class YQPhotoSelectAdapter extends RecyclerView.Adapter<YQPhotoSelectAdapter.ViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    private List<LocalMedia> mediaList = new ArrayList<>();
    private LayoutInflater inflater;
    private OnAddClickListener addListener;
    protected OnPhotoClickListener photoClickListener;
    protected OnDeleteListener deleteListener;
    /**
     * Cap on photos shown with an add tile; once mediaList holds this many items, the add tile is
     * no longer counted.
     */
    private int maxSize = 9;
    private Context context;
    /**
     * Thumbnails are drawn at half alpha only when isDimmed and isLimitReached are both true;
     * isDimmed alone still adds the themed stroke background.
     */
    private boolean isDimmed = false;
    private boolean isLimitReached = false;
    /**
     * When false, photo delete buttons are hidden and the add tile's views are gone, though the
     * add row is still counted.
     */
    private boolean isDeletable = true;
    private boolean showAdd = true;

    public YQPhotoSelectAdapter(Context context, OnAddClickListener addListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addListener = addListener;
    }

    public YQPhotoSelectAdapter(Context context, OnAddClickListener addListener, boolean isDimmed, boolean isLimitReched) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addListener = addListener;
        this.isDimmed = isDimmed;
        this.isLimitReached = isLimitReched;
    }

    /**
     * 判断是否显示添加按钮
     */
    private boolean isAddPosition(int position) {
        // The add tile sits at index mediaList.size(), right after the last photo; with showAdd
        // off or the list full, that index is past getItemCount and is never asked for.
        int size = mediaList.size() == 0 ? 0 : mediaList.size();
        return position == size;
    }

    @Override
    public int getItemCount() {
        // Example: with maxSize 9, 3 photos give 4 rows with the add tile at index 3, and 9 photos
        // give 9 rows with no add tile.
        if (showAdd && mediaList.size() < maxSize) {
            return mediaList.size() + 1;
        }
        return mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        }
        return TYPE_PHOTO;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ADD) {
            if (isDeletable) {
                TypedValue value = new TypedValue();
                // The add icon comes from the act_photo_upload theme attribute, so it follows the
                // current theme.
                context.getTheme().resolveAttribute(R.attr.act_photo_upload, value, true);
                holder.photoImage.setImageDrawable(ContextCompat.getDrawable(context, value.resourceId));
                holder.photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking only starts through YQBaseActivity's agreement check for
                        // READ_EXTERNAL_STORAGE; from any other context the tap does nothing.
                        if (context instanceof YQBaseActivity) {
                            YQBaseActivity activity = (YQBaseActivity) context;
                            activity.checkGovAgreementWithList(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , new String[]{"PREFERENCE_EXTERNAL_PICTURE_SELECTION"},
                                    activity.getString(R.string.allow_start_read_write_permission),
                                    activity.getString(R.string.selecet_start_permision), new YQBaseActivity.AgreementResultCallback() {
                                        @Override
                                        public void onAgreementResult(boolean allow, boolean noask) {

                                            // onAddClick fires only when allow and noask are both
                                            // true; any other result leaves the picker closed.
                                            if (allow && noask)
                                                addListener.onAddClick();
                                        }
                                    });

                        }
                    }
                });
                // INVISIBLE hides the delete button on the add tile but keeps its layout space.
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.photoImage.setVisibility(View.VISIBLE);
            } else {
                // Without deletion the add tile collapses to nothing, yet it still takes a row in
                // getItemCount.
                holder.deleteButton.setVisibility(View.GONE);
                holder.photoImage.setVisibility(View.GONE);
            }
        } else {
            if (isDeletable) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            //为删除图标添加删除点击事件
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because rows shift after earlier removals,
                    // so the position given at bind time can be stale.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (deleteListener != null) {
                            // The listener sees the item before it is removed. The removal also
                            // changes the list passed to setMediaList, because the adapter holds
                            // that same list.
                            deleteListener.onDelete(position, mediaList.get(position));
                        }
                        int oldCount = getItemCount();
                        mediaList.remove(position);
                        notifyItemRemoved(position);
                        // Below maxSize the add tile comes back after the photos, so the row
                        // count stays the same.
                        if (getItemCount() == oldCount) {
                            // Example: with maxSize 9, 9 photos show 9 rows; after one removal, 8
                            // photos plus the add tile still make 9, so an insert at index 8 pairs
                            // with the removal. With 3 photos, 4 rows drop to 3 and no insert is
                            // sent.
                            notifyItemInserted(mediaList.size());
                        }
                        // Rebinds the rows from position onward so their thumbnails and tap
                        // handlers match the shifted list.
                        notifyItemRangeChanged(position, mediaList.size());
                    }
                }
            });
            if (isLimitReached && isDimmed) {
                holder.photoImage.setAlpha(0.5f);
            } else {
                holder.photoImage.setAlpha(1f);
            }

            //获取被绑定的图片
            LocalMedia media = mediaList.get(position);
            int chooseModel = media.getChooseModel();
            //是否裁剪
            boolean isCut = media.isCut() && !media.isCompressed();
            String path = "";
            if (isCut) {
                path = media.getCutPath();
            } else {
                //是否压缩
                boolean isCompress = media.isCompressed();
                if (isCompress || (media.isCut() && media.isCompressed())) {
                    //压缩图
                    path = media.getCompressPath();
                } else {
                    //原图
                    path = TextUtils.isEmpty(media.getPath()) ? media.getCompressPath() : media.getPath();
                }
            }
            //是否原图
            boolean isOriginalImage = media.isCompressed();
            //媒体类型
            int videoFileType = PictureMimeType.isHasVideo(media.getMimeType()) ? 2 : PictureMimeType.isHasAudio(media.getMimeType()) ? 3 : 1;
            boolean isHasAudio = media.isCut();
            // The type code is 2 for video, 3 for audio and 1 otherwise; only 2 shows the duration
            // text, unless the audio choose model forces it on below.
            long duration = media.getDuration();//时长
            //视频
            holder.durationText.setVisibility(videoFileType == 2
                    ? View.VISIBLE : View.GONE);
            //音频
            if (chooseModel == PictureMimeType.ofAudio()) {
                // For this model the duration text is forced visible, whatever the type code from
                // the mime type is.
                holder.durationText.setVisibility(View.VISIBLE);
                Drawable audioDrawable = ContextCompat.getDrawable(context, R.drawable.ic_photo_upload);
                holder.durationText.setCompoundDrawablesWithIntrinsicBounds(audioDrawable, null, null, null);
            } else {
                Drawable videoDrawable = ContextCompat.getDrawable(context, R.drawable.ic_photo_upload);
                holder.durationText.setCompoundDrawablesWithIntrinsicBounds(videoDrawable, null, null, null);
            }
            // The duration text is filled on every photo row, even where it stays hidden.
            holder.durationText.setText(DateUtils.formatDurationTime(duration));
            //加载图片
            if (chooseModel == PictureMimeType.ofAudio()) {
                // Audio items show a fixed drawable and load no thumbnail.
                holder.photoImage.setImageResource(R.drawable.ic_photo_upload);
            } else {
                if (isDimmed) {
                    TypedValue value = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.note_book_img_stroke, value, true);
                    // Only dimmed adapters give thumbnails the note_book_img_stroke theme
                    // background.
                    holder.photoImage.setBackgroundResource(value.resourceId);
                }
                // Thumbnails are center-cropped over a solid color placeholder, and Glide caches
                // both the source and the transformed image on disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.color_121212)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                if (!TextUtils.isEmpty(path)) {
                    // Paths containing homework/ or subjective/ are taken as server-relative and
                    // prefixed with the API host, so homework/a.jpg becomes ApiHosts.getApiHost()
                    // followed by homework/a.jpg; other paths pass through unchanged.
                    if (path.contains("homework/") || path.contains("subjective/")) {
                        path = ApiHosts.getApiHost() + path;
                    }
                } else {
                    // TextUtils.isEmpty also matches null, so a null path becomes an empty string
                    // before loading.
                    path = "";
                }
                Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(options)
                        .into(holder.photoImage);
            }
            // The row tap is attached only if a photo listener was set before this bind, and it
            // reports the position at tap time.
            if (photoClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        photoClickListener.onPhotoClick(position, v);
                    }
                });
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout; onBindViewHolder decides which parts show.
        View view = inflater.inflate(R.layout.item_photo_seelect, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the three child views once per inflated row; the same holder type serves add tiles
     * and photo tiles.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;
        ImageView deleteButton;
        TextView durationText;

        public ViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.iv_add_photo);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, View v);
    }

    public interface OnDeleteListener {
        void onDelete(int position, LocalMedia media);
    }

    /**
     * Takes effect on the next bind only.
     */
    public void setDeletable(boolean deletable) {
        isDeletable = deletable;
    }

    /**
     * Keeps the given list itself rather than a copy, so later deletions change the caller's list;
     * no change notice is sent.
     */
    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public void setPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Changes whether the add tile is counted the next time getItemCount is called; no notice is
     * sent.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Whether the add tile follows the photos (while below maxSize). */
    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    /**
     * Same as setMediaList; the two setters below are likewise aliases.
     */
    public void setList(List<LocalMedia> mediaList) {
        setMediaList(mediaList);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener photoClickListener) {
        setPhotoClickListener(photoClickListener);
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        setDeleteListener(deleteListener);
    }
}
