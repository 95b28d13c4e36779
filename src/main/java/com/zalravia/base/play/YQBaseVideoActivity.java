package com.zalravia.base.play;

import com.zalravia.base.ShareBaseActivity;

/**
 * Base of the lesson video screens (YQShareBaseVideoActivity, YQShareBaseDataBindingActivity).
 * So far it holds what the discussion views call on it: the "[mm:ss]" marker of the current play
 * position, which a comment can insert, and the seek to a marker tapped in a comment. Each video
 * screen supplies both from its player.
 */
public abstract class YQBaseVideoActivity extends ShareBaseActivity {

    /** The current play position as a "[mm:ss]" marker. */
    public abstract String getTimeMarker();

    /** Seeks the lesson to a "[mm:ss]" marker. */
    public abstract void onSeekToTime(String timeMarker);

    /** Reloads the curriculum tab (the lesson list shown beside the video). */
    public abstract void onCurriculumRefresh();
}
