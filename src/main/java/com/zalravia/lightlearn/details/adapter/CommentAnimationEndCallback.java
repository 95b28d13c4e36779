/*
 * Ends the highlight started by CommentAnimationCallback: when fired, it resolves
 * R.attr.color_ffffff_1b1b1b into the adapter's shared backgroundValue and applies that resource
 * to the same comment layout.
 */
package com.zalravia.lightlearn.details.adapter;

import com.zalravia.R;
import com.zalravia.base.utils.DelayedTrigger;

class CommentAnimationEndCallback implements DelayedTrigger.TriggerListener {
  final CommentAnimationCallback callback;

  CommentAnimationEndCallback(CommentAnimationCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onTrigger() {
    callback.adapter
        .getAdapterContext()
        .getTheme()
        .resolveAttribute(
            R.attr.color_ffffff_1b1b1b, callback.adapter.backgroundValue, true);
    callback.layout.setBackgroundResource(callback.adapter.backgroundValue.resourceId);
  }
}
