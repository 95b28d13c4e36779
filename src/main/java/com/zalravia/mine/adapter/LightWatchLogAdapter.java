/*
 * Feeds an expandable list in which each group row shows a type name and each child row shows a
 * video's name, duration, cover image and the name and icon of the first group it belongs to.
 * Groups and children are parallel lists that share the group position as index, and the setters
 * swap them without notifying the list. Rows are recycled through holders kept in view tags. Each
 * cover is loaded by Glide as a bitmap into a target stored on its holder, then resized to a fixed
 * row height, and portrait covers also get a blurred copy behind them.
 */
package com.zalravia.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.ArrayList;

public class LightWatchLogAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private ArrayList<YQVideoGroupBean> groups;
	/**
	 * Outer index matches the index in groups, and each inner list holds that group's videos in
	 * display order.
	 */
	private ArrayList<ArrayList<YQVideoGroupBean>> children;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Filled once from the theme in the constructor, so changing the theme later does not affect
	 * an adapter that already exists.
	 */
	private final TypedValue lightVideoBackground;
	private final TypedValue shortVideoBackground;


	public LightWatchLogAdapter(ArrayList<YQVideoGroupBean> groups, ArrayList<ArrayList<YQVideoGroupBean>> children,
	                            Context context) {
		super();
		this.groups = groups;
		this.children = children;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		lightVideoBackground = new TypedValue();
		shortVideoBackground = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.bg_light_learning_video, lightVideoBackground, true);
		context.getTheme().resolveAttribute(R.attr.bg_short_video_default, shortVideoBackground, true);
	}

	public void setChildren(ArrayList<ArrayList<YQVideoGroupBean>> children) {
		this.children = children;
	}

	public void setGroups(ArrayList<YQVideoGroupBean> groups) {
		this.groups = groups;
	}

	/**
	 * Scales each axis independently, so the aspect ratio changes unless the ratios match: a
	 * 400x600 bitmap with a target of 200x300 scales by 0.5 on both axes.
	 */
	public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
		float width = origin.getWidth();
		float height = origin.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
	}

	/**
	 * Ids are plain positions, so they stay stable only while the lists are not reordered.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getGroupCount() {
		if (groups != null) {
			return groups.size();
		}
		return 0;
	}

	/**
	 * Returns 0 for a position past the end of groups, or when the children list or that group's
	 * inner list is null.
	 */
	public int getChildrenCount(int groupPosition) {
		if (groupPosition >= groups.size()) {
			return 0;
		}
		if (children == null || children.get(groupPosition) == null) {
			return 0;
		}
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	/**
	 * Any out-of-range index is caught and printed, and null is returned instead of throwing.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		try {
			return children.get(groupPosition).get(childPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean hasStableIds() {
		return true;
	}


	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_watch_log_group_list, parent, false);
			holder.titleView = convertView.findViewById(R.id.group_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// On a recycled row with empty groups, the old title is left in place.
		if (groups != null && !groups.isEmpty()) {
			holder.titleView.setText(groups.get(groupPosition).getTypeName());
		}
		return convertView;
	}

	/**
	 * Reuses the holder from a recycled row, binds the text fields right away, and fills the cover
	 * later in a Glide callback.
	 */
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_light_watch_log_list, parent, false);
			holder.nameView = convertView.findViewById(R.id.name);
			holder.groupNameView = convertView.findViewById(R.id.tv_group_name);
			holder.coverImageView = convertView.findViewById(R.id.bg_image);
			holder.groupIconView = convertView.findViewById(R.id.iv_group_img);
			holder.durationView = convertView.findViewById(R.id.tv_duration);
			holder.blurImageView = convertView.findViewById(R.id.iv_video_blur);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		YQVideoGroupBean video = children.get(groupPosition).get(childPosition);
		// Stores the bound video under its own tag key, so the view holder tag set above stays
		// untouched.
		convertView.setTag(R.id.tag_light_history, video);
		holder.nameView.setText(video.getName());
		// The duration is converted to milliseconds by multiplying by 1000 before formatting, so
		// 95 becomes 95000.
		long duration = video.getDuration() * 1000L;
		String durationString = TimeUtils.getInstance().formatMinuteSecondMillis(duration);
		holder.durationView.setText(durationString);
		ImageView blurImageView = holder.blurImageView;
		ImageView coveImageView = holder.coverImageView;
		// Runs only when the bitmap arrives, and captures this row's views and video.
		SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
				int width = resource.getWidth();
				int height = resource.getHeight();
				boolean vertical = height > width;
				int newHeight = AppConfig.getInstance().dpToPxContext(context, 83);
				// Keeps the aspect ratio at the fixed row height. If the 83 dp height converts to
				// 249 px, a 720x1280 cover gives 720*249/1280 = 140 after integer division.
				int newWidth = width * newHeight / height;
				RelativeLayout.LayoutParams params;
				// Portrait covers are centered over a blurred copy of themselves
				if (vertical) {
					blurImageView.setVisibility(View.VISIBLE);
					params = new RelativeLayout.LayoutParams(newWidth, newHeight);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					RequestOptions options = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(context));
					// The blurred backdrop loads the same URL through a separate request and draws
					// into the blur view.
					Glide.with(context).load(video.getCoverUrl()).apply(options).into(new ViewTarget<ImageView, Drawable>(blurImageView) {
						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							Drawable drawable = resource.getCurrent();
							blurImageView.setImageDrawable(drawable);
						}
					});
				} else {
					// Landscape covers fill the row's width, and the blur view is removed from
					// layout.
					blurImageView.setVisibility(View.GONE);
					params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxContext(context, 83));
				}
				coveImageView.setLayoutParams(params);
				// A 1280x720 cover at 249 px height becomes 1280*249/720 = 442 px wide, which is
				// then shown in a view set to match the parent's width.
				Bitmap bitmap = scaleBitmap(resource, newWidth, newHeight);
				coveImageView.setImageBitmap(bitmap);

			}
		};
		// Cancels the previous cover request for this recycled row, so a late result for the old
		// video cannot replace the new cover.
		if (holder.coverTarget != null) {
			Glide.with(context).clear(holder.coverTarget);
		}
		holder.coverTarget = simpleTarget;
		Glide.with(context).asBitmap().load(video.getCoverUrl()).into(simpleTarget);

		// Only the first group is shown. An empty list clears the icon and name, so a recycled row
		// does not keep the previous video's values.
		if (!video.getGroups().isEmpty()) {
			YQGroupsBean groupsBean = video.getGroups().get(0);
			if (!TextUtils.isEmpty(groupsBean.getIconUrl())) {
				// The theme's video background is shown both while the icon loads and if the load
				// fails.
				RequestOptions options = new RequestOptions().placeholder(lightVideoBackground.resourceId).error(lightVideoBackground.resourceId);
				options.transform(new CircleCropTransform());
				Glide.with(context).load(groupsBean.getIconUrl()).apply(options).into(holder.groupIconView);
			} else {
				// The pending icon load is cleared before nulling the drawable, so a slow request
				// cannot restore an old icon.
				Glide.with(context).clear(holder.groupIconView);
				holder.groupIconView.setImageDrawable(null);
			}
			holder.groupNameView.setText(groupsBean.getName());
		} else {
			Glide.with(context).clear(holder.groupIconView);
			holder.groupIconView.setImageDrawable(null);
			holder.groupNameView.setText("");
		}

		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private class GroupViewHolder {

		TextView titleView;

	}

	/**
	 * Holds the views found once per inflated child row, along with the current cover target so it
	 * can be cancelled when the row is reused.
	 */
	private class ChildViewHolder {
		TextView nameView;
		TextView durationView;
		TextView groupNameView;
		ImageView coverImageView;
		ImageView groupIconView;
		ImageView blurImageView;
		SimpleTarget<Bitmap> coverTarget;
	}
}
