/*
 * Binds ad items to image rows, loading each item's background URL through Glide with a theme
 * placeholder image, and dims the image when night mode was on at the time the adapter was built.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.logicprocessor.model.message.YQAd;

public class YQMissionActiveListAdapter extends YQRecyclerViewAdapter<YQAd, YQMissionActiveListAdapter.MissionViewHolder> {
  /**
   * Read once in the constructor, so a later night-mode change is not picked up by this adapter.
   */
  private boolean darkMode;
  /**
   * Resolved from the theme once; its resourceId serves as both the placeholder and the error
   * image.
   */
  private TypedValue placeholderAttr;

  public YQMissionActiveListAdapter(Context context) {
    super(context);
    this.darkMode = AppState.getInstance().isNightMode();
    placeholderAttr = new TypedValue();
    context
        .getTheme()
        .resolveAttribute(R.attr.com_my_course_bg_course_place_image, placeholderAttr, true);
  }

  private void applyImageAlpha(RecyclerView.ViewHolder holder) {
    // Alpha 165 of 255, about 65% opacity, in night mode; fully opaque otherwise.
    if (darkMode) {
      ((MissionViewHolder) holder).imageView.setImageAlpha(165);
    } else {
      ((MissionViewHolder) holder).imageView.setImageAlpha(255);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull MissionViewHolder holder, int position) {
    YQAd missionAd = items.get(position);
    // rootView is the same view as itemView: the keyed tag holds the ad and the plain tag holds
    // the holder.
    holder.itemView.setTag(R.id.tag_ad, missionAd);
    holder.rootView.setTag(holder);

    applyImageAlpha(holder);

    RequestOptions options = new RequestOptions()
        .placeholder(placeholderAttr.resourceId)
        .error(placeholderAttr.resourceId);
    GlideImageLoader
        .getInstance()
        .loadUrlWithOptionsInContext(context, missionAd.getBgUrl(), options, holder.imageView);
  }

  @NonNull
  @Override
  public MissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new MissionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mission_active, parent, false));
  }

  /**
   * rootView keeps a reference to the item view so it can carry the holder as its tag.
   */
  class MissionViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
    ImageView imageView;
    View rootView;

    MissionViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.image_view);
      this.rootView = itemView;
    }
  }
}
