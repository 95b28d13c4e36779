/*
 * Shows picked photos as thumbnails in a RecyclerView, each with a delete control.
 * onBindViewHolder picks the file path from the media's cut and compressed flags and loads it with
 * Glide, while audio entries get a fixed upload icon. A delete first tells the delete listener and
 * then removes the entry from the list handed to setMedias. An optional click listener receives
 * the tapped row's position.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YQCommentPhotoSelectAdapter extends RecyclerView.Adapter<YQCommentPhotoSelectAdapter.ViewHolder> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * setMedias replaces this with the caller's list, and deletions then remove entries from that
	 * same list object.
	 */
	private List<LocalMedia> medias = new ArrayList<>();
	protected OnItemClickListener itemClickListener;
	public static final int VIEW_TYPE_ITEM = 2;

	private int maxSelectNum = 3;// 图片最大可选数量
	protected OnDeleteListener deleteListener;

	private final boolean compressEnabled;

	public interface OnDeleteListener {
		void onDelete(int position, LocalMedia localMedia);
	}

	public interface OnItemClickListener {
		void onItemClick(int position, View v);
	}

	public YQCommentPhotoSelectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Read once at construction from the night-mode flag; when true, every thumbnail is drawn
		// at 30% opacity.
		compressEnabled = AppState.getInstance().isNightMode();
	}

	@Override
	public int getItemCount() {
		return medias.size();
	}


	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		holder.deleteLayout.setVisibility(View.VISIBLE);
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured at bind, because earlier
				// deletions shift the rows.
				int index = holder.getAdapterPosition();
				// getAdapterPosition()可能返回-1,需判断以免下标越界
				if (index != RecyclerView.NO_POSITION) {
					if (deleteListener != null) {
						// The listener runs before removal, so it still gets the deleted media at
						// its old index.
						deleteListener.onDelete(index, medias.get(index));
					}
					medias.remove(index);
					notifyItemRemoved(index);
					// Rebinding the rows from index onward refreshes their positions after the
					// shift.
					notifyItemRangeChanged(index, medias.size());

				}
			}
		});

		if (compressEnabled) {
			holder.image.setAlpha(0.3f);
		} else {
			holder.image.setAlpha(1f);
		}

		LocalMedia media = medias.get(position);
		int mimeType = media.getChooseModel();
		// The path choice depends only on media.isCut() and media.isCompressed(). One of the three branches
		// always matches, so the empty default is never kept.
		String path = "";
		// For example, media that is both cut and compressed takes the compress path and cut-only
		// media takes the cut path. Media that is neither takes the original path, or the compress
		// path if the original is empty.
		if (media.isCut() && !media.isCompressed()) {
			// 裁剪过
			path = media.getCutPath();
		} else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
			// 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
			path = media.getCompressPath();
		} else if (!media.isCompressed()) {
			// 原图
			path = TextUtils.isEmpty(media.getPath()) ? media.getCompressPath() : media.getPath();
		}

		if (media.isCompressed()) {
			Log.e("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
			Log.e("压缩地址::", media.getCompressPath());
		}

		Log.e("原图地址::", media.getPath());

		if (media.isCut()) {
			Log.e("裁剪地址::", media.getCutPath());
		}
		// Audio media shows a fixed drawable instead of loading the chosen path.
		if (mimeType == PictureMimeType.ofAudio()) {
			holder.image.setImageResource(R.drawable.ic_photo_upload);
		} else {
			RequestOptions mOptions = new RequestOptions().centerCrop()
														  .placeholder(R.color.color_121212)
														  .diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(holder.itemView.getContext())
				 .load(path)
				 .apply(mOptions)
				 .into(holder.image);
		}
		// The click handler is attached only when a listener was set before this bind; rows bound
		// earlier get none until they are bound again.
		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int adapterPosition = holder.getAdapterPosition();
					itemClickListener.onItemClick(adapterPosition, v);
				}
			});
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.comment_photo_upload_little_image, parent, false);
		return new ViewHolder(itemView);
	}

	/**
	 * Stores the reference without notifying the adapter, so visible rows change only when the
	 * adapter is told.
	 */
	public void setMedias(List<LocalMedia> medias) {
		this.medias = medias;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public void setMaxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
	}

	/**
	 * Every row uses the same single layout type.
	 */
	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_ITEM;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		LinearLayout deleteLayout;


		public ViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.fiv);
			deleteLayout = itemView.findViewById(R.id.ll_del);
		}
	}

}
