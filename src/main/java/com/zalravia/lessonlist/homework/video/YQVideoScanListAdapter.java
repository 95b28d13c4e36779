/*
 * Binds each YQVideoInfo in the inherited items list to a row inflated from item_video_scan_list,
 * showing its name, formatted length and thumbnail; the context passed to the constructor is used
 * for inflating.
 */
package com.zalravia.lessonlist.homework.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.common.YQVideoInfo;

public class YQVideoScanListAdapter extends YQRecyclerViewAdapter<YQVideoInfo,
        YQVideoScanListAdapter.VideoScanViewHolder> {

    public YQVideoScanListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VideoScanViewHolder holder, int position) {
        // Values are shown as loadVideos filled them; a null thumbnail leaves the image empty.
        YQVideoInfo video = items.get(position);
        holder.nameText.setText(video.getName());
        holder.lengthText.setText(video.getLength());
        holder.thumbView.setImageBitmap(video.getThumb());
    }

    @Override
    public VideoScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_video_scan_list, parent, false);
        return new VideoScanViewHolder(itemView);
    }

    /**
     * Looks up the name, length and thumbnail views once per row, so binding only sets their
     * content.
     */
    class VideoScanViewHolder extends BaseViewHolder {

        TextView nameText, lengthText;

        ImageView thumbView;

        VideoScanViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            lengthText = (TextView) itemView.findViewById(R.id.length);
            thumbView = itemView.findViewById(R.id.image_view);
        }
    }

}
