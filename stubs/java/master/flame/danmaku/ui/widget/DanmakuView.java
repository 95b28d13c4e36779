package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView (not served on Maven Central): a transparent view
 * that holds danmakus and, while started, scrolls each one from right to left across its own lane
 * during its duration, by play time (which seekTo moves). It can be paused, resumed, shown and
 * hidden; the DrawHandler.Callback hears of preparation, time updates, each danmaku shown and the
 * end of drawing.
 */
public class DanmakuView extends View {

    private DrawHandler.Callback mCallback;
    private DanmakuContext mContext;
    private final IDanmakus mDanmakus = new Danmakus();
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final Set<BaseDanmaku> mShown = new HashSet<>();
    private final Map<BaseDanmaku, Integer> mLanes = new HashMap<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDefaultTextSize;

    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mFinished;
    private int mNextLane;
    /** Play time at the last (re)start, and the uptime it was taken at. */
    private long mBaseTime;
    private long mBaseUptime;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDefaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /** Drawing is done straight onto the canvas; the switch is kept. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the parser's danmakus and reports prepared (posted). */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mContext = config;
        if (parser != null) {
            parser.setConfig(config);
            IDanmakus parsed = parser.getDanmakus();
            if (parsed != null) {
                for (BaseDanmaku d : parsed.getCollection()) {
                    mDanmakus.addItem(d);
                }
            }
        }
        mPrepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mPrepared && mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        mDanmakus.addItem(item);
        mFinished = false;
        invalidate();
    }

    /**
     * The flag is ignored: every danmaku, including any already on screen, is dropped. In
     * DanmakuFlameMaster the flag chooses whether those on screen are cleared too.
     */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        mDanmakus.clear();
        mShown.clear();
        mLanes.clear();
        invalidate();
    }

    /** Starts drawing from play time 0. */
    public void start() {
        start(0);
    }

    /** Starts drawing from play time position (ms). */
    public void start(long position) {
        mStarted = true;
        mPaused = false;
        restartAt(position);
    }

    public void stop() {
        mStarted = false;
        mPaused = false;
        mShown.clear();
        mLanes.clear();
        invalidate();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mBaseTime = currentPlayTime();
            mPaused = true;
        }
    }

    public void resume() {
        if (mPrepared && mPaused) {
            mPaused = false;
            mBaseUptime = SystemClock.uptimeMillis();
            invalidate();
        } else if (mPrepared && !mStarted) {
            start(mBaseTime);
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Moves play time to ms; danmakus after it will show again. */
    public void seekTo(Long ms) {
        restartAt(ms == null ? 0 : ms);
    }

    /** seekTo for a primitive time, as callers pass int and long values. */
    public void seekTo(long ms) {
        restartAt(ms);
    }

    public long getCurrentTime() {
        return currentPlayTime();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /** Stops and drops every danmaku and the callback. */
    public void release() {
        stop();
        mPrepared = false;
        mDanmakus.clear();
        mCallback = null;
    }

    private void restartAt(long position) {
        mBaseTime = position;
        mBaseUptime = SystemClock.uptimeMillis();
        mFinished = false;
        for (BaseDanmaku d : mDanmakus.getCollection()) {
            if (d.getTime() >= position) {
                mShown.remove(d);
                mLanes.remove(d);
            }
        }
        invalidate();
    }

    private long currentPlayTime() {
        if (!mStarted || mPaused) {
            return mBaseTime;
        }
        return mBaseTime + (SystemClock.uptimeMillis() - mBaseUptime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) {
            return;
        }
        long now = currentPlayTime();
        mTimer.update(now);
        if (mCallback != null && !mPaused) {
            mCallback.updateTimer(mTimer);
        }
        Collection<BaseDanmaku> all = mDanmakus.getCollection();
        boolean pending = false;
        int width = getWidth();
        // Every danmaku is drawn scrolling right to left, whatever its getType().
        // DanmakuFlameMaster keeps top and bottom danmakus fixed in place and scrolls
        // left-to-right ones the other way.
        for (BaseDanmaku d : all) {
            long start = d.getTime();
            long duration = Math.max(1, (long) (d.getDuration() * (mContext == null ? 1f : mContext.scrollSpeedFactor)));
            if (now < start) {
                pending = true;
                continue;
            }
            if (now >= start + duration) {
                continue;
            }
            pending = true;
            float textSize = d.textSize > 0 ? d.textSize : mDefaultTextSize;
            mPaint.setTextSize(textSize);
            String text = d.text == null ? "" : d.text.toString();
            float textWidth = mPaint.measureText(text) + d.padding * 2;
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float laneHeight = (metrics.descent - metrics.ascent) + d.padding * 2;
            Integer lane = mLanes.get(d);
            if (lane == null) {
                // Lanes are dealt out in turn and wrap at the count that fits the view's height,
                // with no check for overlap. DanmakuFlameMaster places each scrolling danmaku on a
                // line where it will not collide with others.
                int lanes = Math.max(1, (int) (getHeight() / laneHeight));
                lane = mNextLane % lanes;
                mNextLane++;
                mLanes.put(d, lane);
            }
            float progress = (now - start) / (float) duration;
            float x = width - progress * (width + textWidth) + d.padding;
            float y = lane * laneHeight + d.padding - metrics.ascent;
            if (d.textShadowColor != 0) {
                mPaint.setShadowLayer(3f, 0f, 0f, d.textShadowColor);
            } else {
                mPaint.clearShadowLayer();
            }
            mPaint.setColor(d.textColor == 0 ? Color.WHITE : d.textColor);
            // Only text and shadow are drawn. underlineColor and borderColor are not drawn here,
            // unlike in DanmakuFlameMaster.
            canvas.drawText(text, x, y, mPaint);
            if (mShown.add(d) && mCallback != null) {
                mCallback.danmakuShown(d);
            }
        }
        if (mPaused) {
            return;
        }
        if (pending) {
            postInvalidateOnAnimation();
        } else if (!mFinished) {
            mFinished = true;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
    }
}
