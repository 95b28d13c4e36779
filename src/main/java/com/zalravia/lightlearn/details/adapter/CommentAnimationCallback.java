/*
 * Runs the first step of a row highlight: when its DelayedTrigger fires, it resolves a theme
 * attribute into the adapter's shared backgroundValue, paints the comment layout with it, then
 * schedules CommentAnimationEndCallback on a new trigger with a 1.0f delay.
 */
package com.zalravia.lightlearn.details.adapter;

import android.widget.LinearLayout;

import com.zalravia.R;
import com.zalravia.base.utils.DelayedTrigger;

class CommentAnimationCallback implements DelayedTrigger.TriggerListener {
  final YQVideoCommentListAdapter adapter;
  final LinearLayout layout;

  CommentAnimationCallback(YQVideoCommentListAdapter adapter, LinearLayout layout) {
    this.adapter = adapter;
    this.layout = layout;
  }

  @Override
  public void onTrigger() {
    adapter
        .getAdapterContext()
        .getTheme()
        .resolveAttribute(
            R.attr.e8faf8_242424_ddf2fb_242424, adapter.backgroundValue, true);
    layout.setBackgroundResource(adapter.backgroundValue.resourceId);

    DelayedTrigger trigger = new DelayedTrigger();
    trigger.rescheduleDelayed(1.0f);
    trigger.setListener(new CommentAnimationEndCallback(this));
  }
}
