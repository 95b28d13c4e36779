/*
 * Spawns randomly styled message labels that slide in from the right edge of this RelativeLayout,
 * one new label per tick of a self-reposting Handler loop. setRunning(0) measures a row height and
 * posts the first tick. Each tick adds a TextView at a random row and posts the next tick 0–1999
 * ms later. Any other value passed to setRunning cancels the queued ticks. The layout height is
 * split into rows of itemHeight pixels, recomputed on every window focus change or on the first
 * add, and each label removes itself when its slide ends.
 */
package com.zalravia.shop.customlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public class Customlayout extends RelativeLayout {
    /**
     * Bounds for the label text size in sp (TextView.setTextSize(float) uses sp); addMessageView
     * picks a value in [15, 20).
     */
    private int textMinSize = 15;
    private int textMaxSize = 20;

    /**
     * Slide duration bounds in milliseconds; createAnimation picks a value in [5000, 10000).
     */
    private int maxDuration = 10000;
    private int minDuration = 5000;

    private int measuredHeight = 0;
    private int itemHeight = 0;

    /**
     * Number of itemHeight-tall rows that fit in the layout; 0 means not yet computed, which makes
     * addMessageView compute it on first use.
     */
    private int rowCount = 0;

    /**
     * Pool of texts chosen at random per label; the first entry is also the sample that
     * measureTextHeight uses for the row height.
     */
    String[] messages = new String[]{"多发发发", "东立国际熬过就", "KBGASBGAKSBGIHODHASDHA", "阿发撒发生发发火过去我该如何去个日期为按时的", "的广东省高吧撒旦",
            "阿发撒司法所法伤符我高峰期五个人飞起啊司法不敢四个发按时发生啊发顺丰", "啊沙发沙发上发阿萨法是否按时发撒是否打发啥啥",
            "阿发撒司法所法伤符我高峰期五个人飞起啊司法不敢四个发按时发生啊发顺丰大沙发撒发生发送啊沙发沙发上发送法师法师法师法是否"
            , "阿发撒司法所法伤符我高峰期按时打啊丰","卡死本菲卡随便放卡死本菲卡随便放卡吧爱书房吧上课吧卡刷包饭卡上把妇科啊傻逼饭卡上把妇科阿布卡随便放卡刷包饭卡上爆发式吧卡死不方便"};
    private Context context;
    /**
     * Seeded with the current time and used for colors and row choice, while size, margins and
     * duration come from Math.random.
     */
    private Random random = new Random(System.currentTimeMillis());


    public Customlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Customlayout(Context context) {
        super(context);
        this.context = context;
    }

    public Customlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The slide starts shifted right by the full layout width and ends at the label's laid-out
     * position, so it enters from the right edge.
     */
    private TranslateAnimation createAnimation() {
        //从右往左平移
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, getWidth(),
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);

        //时长minDuration~maxDuration之间
        long duration = minDuration + (long) (Math.random() * (maxDuration - minDuration));
        // Math.random() is in [0, 1), so with the defaults a draw of 0.5 gives 5000 + 2500 = 7500
        // ms and the longest is just under 10000 ms.
        translateAnimation.setDuration(duration);
        //先慢 再快 再慢
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        translateAnimation.setInterpolator(accelerateDecelerateInterpolator);
        //动画结束后停在动画结束的位置
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    //按最大字号测量一行文字的高度
    private int measureTextHeight(TextView textView) {
        // Always measures messages[0] at textMaxSize, so the row height follows that sample at the
        // largest allowed size, not the text a label actually shows.
        String text = messages[0];
        textView.setText(text);
        textView.setTextSize(textMaxSize);
        Rect textBound = new Rect();

        Paint paint = textView.getPaint();
        // getTextBounds fills the pixel box around the drawn glyphs, and its height becomes
        // itemHeight.
        paint.getTextBounds(text, 0, text.length(), textBound);
        return textBound.height();
    }

    private void addMessageView() {
        final TextView textView = new TextView(context);
        //从字符串数组随机选择
        String message = messages[(int) (Math.random() * messages.length)];
        // Uniform in [15, 20), e.g. a draw of 0.4 gives 17 sp.
        double size = textMinSize + Math.random() * (textMaxSize - textMinSize);
        textView.setTextSize((float) (size));
        textView.setTextColor(
                Color.rgb(random.nextInt(256),
                        random.nextInt(256),
                        random.nextInt(256)));
        //配置参数
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //贴边
        params.addRule(ALIGN_PARENT_TOP);
        //随机左右边距
        int leftMargin = 5 + (int) (Math.random() * 20);
        // Each side gets 5 + floor(random*20) pixels, i.e. 5 to 24.
        int rightMargin = 5 + (int) (Math.random() * 20);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        textView.setText(message);
        // Covers adds that happen before onWindowFocusChanged has run; if the view has not been
        // measured yet the height is 0, rowCount stays 0 and this is retried on the next add.
        if(rowCount == 0){
            measuredHeight = getMeasuredHeight();
            rowCount = measuredHeight/itemHeight;
        }
        // nextInt needs a bound > 0, so a view shorter than one row uses the top row; e.g. height 600
        // and itemHeight 30 give 20 rows and top margins 0..570.
        params.topMargin = random.nextInt(Math.max(rowCount, 1)) * itemHeight;
        // The label is added before its animation starts so it is attached when the slide begins.
        addView(textView, params);

        //动画
       final TranslateAnimation animation = createAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //移除以停止的TextView
               textView.clearAnimation();
               // Clearing the animation drops the fill-after transform, and removing the view
               // keeps finished labels from piling up as children.
               removeView(textView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.startAnimation(animation);

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so
     * addMessageView runs there; only messages with what 0 drive the loop.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                addMessageView();
                int delay = (int) (Math.random() * 2000);
                // Reposting from inside handleMessage keeps the loop alive until setRunning
                // removes the pending message.
                handler.sendEmptyMessageDelayed(0,delay);
            }
        }
    };

    /**
     * 0 starts the loop and any other value stops it; stopping removes only queued ticks, so
     * labels already sliding finish their animation.
     */
    public void setRunning(int running){
        if(running == 0){
            // itemHeight has to be set before the first tick because addMessageView divides the
            // height by it.
            itemHeight = measureTextHeight(new TextView(context));
            int delay = (int) (Math.random() * 2000);
            handler.sendEmptyMessageDelayed(running,delay);
        }else {
            handler.removeMessages(0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.v("this4","onWindowFocusChanged  "+hasWindowFocus);
        // Refreshed on every focus change so rowCount follows the current height.
        measuredHeight = getMeasuredHeight();
        itemHeight = measureTextHeight(new TextView(context));
        rowCount = measuredHeight / itemHeight;
    }
}
