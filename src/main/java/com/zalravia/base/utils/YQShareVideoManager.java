package com.zalravia.base.utils;

import android.app.Activity;

/**
 * Shares the page of a video to WeChat or Weibo from an activity; all work is ShareHelper2's.
 */
public class YQShareVideoManager extends ShareHelper2 {

    public YQShareVideoManager(Activity activity) {
        super(activity);
    }
}
