/*
 * Turns a two-finger pinch on a container into font size steps across three levels, stored as
 * CURRENT_FONT_SIZE in PreferenceStore. onTouch measures the distance between the fingers from the
 * moment a second finger lands. Once the fingers spread or pinch by more than a quarter of the
 * screen width, it moves one level and calls showFontSizeToast. That method saves the level,
 * notifies the FontSizeListener, applies size 14, 16 or 18 to the TextViews under the container
 * and shows a toast naming the size. Only one step is taken per gesture: fontChanged blocks
 * further steps until a single-finger event arrives.
 */
package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.LogUtils.LogUtils2;

public class FontSizeZoomListener implements View.OnTouchListener {
    /**
     * 当前是否处于缩放状态
     */
    private boolean isZooming = false;

    /**
     * 字体大小是否通过缩放手势改变过
     */
    private boolean fontChanged = false;

    private ViewGroup container;


    private double startDistance = 0;
    private int fontSize = 1;
    /**
     * Computed once when the listener is created. For example, a screen 1080 px wide gives 270 px
     * of finger travel per step.
     */
    private int zoomThreshold = ScreenUtils2.getInstance().getScreenWidth()/4;
    private FontSizeListener listener;
    Context context;
    private Toast fontSizeToast;


    public interface FontSizeListener{
        void onFontSizeChanged();
    }

    /**
     *
     * @param container 用于设置touch事件listener
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public FontSizeZoomListener(ViewGroup container, Context context,FontSizeListener listener){
        this.container = container;
        this.listener = listener;
        this.context = context;
        if (container != null) {
            // Once registered, the container's touch events pass through onTouch, which consumes
            // them while a zoom is in progress.
            container.setOnTouchListener(this);
        }
    }

    @SuppressLint("InflateParams")
    private void showFontSizeToast(){
        LogUtils2.logError("handleFontChange"+fontSize);
        //保存字体
        PreferenceStore.getInstance().putInt("CURRENT_FONT_SIZE", fontSize);
        //标记字体已改变并通知监听者
        fontChanged = true;
        if (listener != null) {
            listener.onFontSizeChanged();
        }
        //show toast
        Context context = AppConfig.getInstance().getContext();
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView=inflater.inflate(R.layout.toast_adjust_font, null);
        TextView font = toastView.findViewById(R.id.font_size);
        // One Toast is reused, but its view is inflated fresh on every change.
        if (fontSizeToast == null) {
            fontSizeToast = new Toast(context);
        }
        fontSizeToast.setGravity(Gravity.CENTER,0,0);
        fontSizeToast.setDuration(Toast.LENGTH_SHORT);
        int size;
        // Level 1 maps to 14, level 2 to 16, and any other value to 18.
        if (fontSize == 1){
            font.setText(context.getString(R.string.font_small));
            size = 14;

        } else if (fontSize == 2){
            font.setText(context.getString(R.string.font_middle));
            size = 16;
        } else{
            font.setText(context.getString(R.string.font_large));
            size = 18;
        }
        applyTextSize(container,size,context);
        fontSizeToast.setView(toastView);
        fontSizeToast.show();
    }

    public void applyTextSize(ViewGroup container,int size,Context context){
        // Recurses depth-first through nested ViewGroups. TextView.setTextSize(float) takes sp
        // units.
        for (int i=0;i<container.getChildCount();i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                //遍历text view，设置大小
                TextView view = (TextView) child;
                view.setTextSize(size);
            } else if (child instanceof Button) {
                //遍历button，设置大小
                Button view = (Button) child;
                view.setTextSize(size);
            } else if (child instanceof EditText) {
                //遍历edit text，设置大小
                EditText view = (EditText) child;
                view.setTextSize(size);
            } else if (child instanceof ViewGroup) {
                //如果组件是viewgroup，递归遍历
                applyTextSize((ViewGroup)child,size,context);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean processed = false;
        if(event.getPointerCount() > 1) {
            try {
                isZooming = true;//设置状态为正在缩放
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_POINTER_DOWN:
                        //把刚开始的两只手指的距离记录下来
                        float deltaX = (event.getX(1) - event.getX(0));
                        float deltaY = (event.getY(1) - event.getY(0));

                        //两点间求距离的公式
                        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        //把两点间的距离记录下来为后面做对比使用
                        startDistance = distance;
                        // The level is reloaded at each gesture start, so steps build on the
                        // stored value.
                        fontSize = PreferenceStore.getInstance().getInt("CURRENT_FONT_SIZE", 1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        deltaX = (event.getX(1) - event.getX(0));
                        deltaY = (event.getY(1) - event.getY(0));

                        //两点间求距离的公式
                        distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        // Positive when the fingers spread apart, negative when they pinch
                        // together. For example, start 300, now 580 and threshold 270 give 280,
                        // which is one step up.
                        double deltaDis = distance - startDistance;
                        if (!fontChanged){
                            if ((deltaDis > zoomThreshold)) {
                                // At level 3 going up, or level 1 going down, the event is still
                                // consumed, but nothing changes and no toast appears.
                                if (fontSize < 3){
                                    fontSize += 1;
                                    showFontSizeToast();
                                }
                                processed = true;
                                break;
                            } else if (deltaDis < -zoomThreshold) {
                                if (fontSize > 1){
                                    fontSize -= 1;
                                    showFontSizeToast();
                                }
                                processed = true;
                                break;
                            }
                        }
                        processed = true;
                        break;
                }
            } catch (Exception e){
                // Any exception leaves the event unconsumed.
                return false;
            }
        } else {
                // A single-finger event re-arms the next pinch, so each gesture yields at most one
                // step.
                fontChanged = false;
        }

        // After any multi-finger event, events keep being consumed until ACTION_UP clears the
        // state. Because this listener returns true for them, the container's own onTouchEvent
        // does not receive the leftover single-finger events of a pinch.
        if (isZooming){
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                //更新状态
                isZooming = false;
            }
            processed = true;
        }
        return processed;
    }
}
