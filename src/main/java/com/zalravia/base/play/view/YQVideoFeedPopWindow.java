/*
 * Popup window showing the video_popup_feed layout and forwarding taps on its click_me view to a
 * FeedClickListener set through setClickListener.
 */
package com.zalravia.base.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalravia.R;

public class YQVideoFeedPopWindow extends PopupWindow implements View.OnClickListener {
    public FeedClickListener clickListener;

    public void setClickListener(FeedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public YQVideoFeedPopWindow(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches disabled; the transparent background lets the layout
        // define the popup's look.
        setOutsideTouchable(false);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.video_popup_feed, null, false);
        TextView btnFeed = view.findViewById(R.id.click_me);
        btnFeed.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The listener is called directly, so setClickListener must be called before the popup is
        // shown.
        clickListener.onFeedClick(v);
    }

    public interface FeedClickListener {
        void onFeedClick(View v);
    }
}
