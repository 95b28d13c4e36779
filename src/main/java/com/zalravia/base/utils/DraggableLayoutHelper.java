/*
 * Lets the user drag a handle image up and down. The drag moves the handle and a content layout by
 * the same amount and grows or shrinks a scroll layout with it, stopping at a top limit of 100dp
 * and a bottom limit of screen height minus 225dp. setupDragLayout sets the starting layout
 * params, measures the handle and then attaches a touch listener that does the dragging. The touch
 * coordinates and latest params live in fields of the single shared instance, so every layout set
 * up through it shares that state. A gesture that stays within 10px of where it started is passed
 * on as a click. addWebViewBottomPadding is separate and adds 20px of bottom padding to a WebView
 * page.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalravia.R;
import com.zalravia.api.AppConstants;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;

/**
 * 拖动收缩布局工具类
 */
public class DraggableLayoutHelper {

    /**
     * volatile is needed for the double-checked locking below, so a thread that sees a non-null
     * instance also sees it fully built.
     */
    private static volatile DraggableLayoutHelper instance;

    private DraggableLayoutHelper() {

    }

    public static DraggableLayoutHelper getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (DraggableLayoutHelper.class) {
                if (instance == null) {
                    instance = new DraggableLayoutHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each one-element array holds the latest params of its view. The touch listener overwrites
     * them from the views on every event.
     */
    private RelativeLayout.LayoutParams[] imageLayoutParams = new RelativeLayout.LayoutParams[1];
    private RelativeLayout.LayoutParams[] contentLayoutParams = new RelativeLayout.LayoutParams[1];
    private RelativeLayout.LayoutParams[] scrollLayoutParams = new RelativeLayout.LayoutParams[1];
    /**
     * One params object is reused for the text view on every move, so all moves share the same
     * margins.
     */
    private RelativeLayout.LayoutParams textLayoutParams;
    /**
     * Raw screen Y of the previous touch event. Each move's offset is measured from it, not from
     * the down point.
     */
    private int lastTouchY;
    /**
     * The down point, together with touchStartY. It is only used on ACTION_UP to tell a tap from a
     * drag.
     */
    private int touchStartX;
    private int touchStartY;

    @SuppressLint("ClickableViewAccessibility")
    public void setupDragLayout(Context context, ImageView imageView, RelativeLayout contentLayout, RelativeLayout scrollLayout, UnderlineTextView contentTextView, ScrollView scrollView) {
        //默认布局参数
        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //当前位置和高度
        RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams scrollLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The scroll layout starts at the same value, SCREEN_QUARTER_WIDTH_63, that is used below
        // as the content's top margin. The handle starts lower, at SCREEN_QUARTER_WIDTH_88.
        scrollLP.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
        final int shrinkPosition = AppConstants.SCREEN_QUARTER_WIDTH_88;
        final int expandPosition = AppConstants.SCREEN_QUARTER_WIDTH_63;
        imageLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageLP.topMargin = shrinkPosition;
        contentLP.topMargin = expandPosition;
        imageLayoutParams[0] = imageLP;
        contentLayoutParams[0] = contentLP;
        scrollLayoutParams[0] = scrollLP;
        imageView.setLayoutParams(imageLP);
        contentLayout.setLayoutParams(contentLP);
        scrollLayout.setLayoutParams(scrollLP);
        //TextView默认布局
        textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // One-element arrays let the anonymous listener change these captured locals. The flags
        // are never reset, so the heights captured at the first hit of each limit are reused for
        // the whole life of the listener.
        final boolean[] firstTop = {true};
        final boolean[] firstBottom = {true};
        final int[] topHeight = {0};
        final int[] bottomHeight = {0};
        //获取按钮的宽度跟高度
        ThemeHelper.getInstance().setImageViewByContextAttr(context, imageView, R.attr.act_material_slide);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the handle's natural size before any layout pass
        // has run.
        imageView.measure(width, height);
        //按钮高度
        final int imageViewHeight = imageView.getMeasuredHeight();
        imageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //当前位置跟高度
                imageLayoutParams[0] = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                contentLayoutParams[0] = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                scrollLayoutParams[0] = (RelativeLayout.LayoutParams) scrollLayout.getLayoutParams();
                // ACTION_MASK removes the pointer-index bits, so multi-touch events still match
                // the plain action constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        //记录触摸点坐标
                        lastTouchY = (int) event.getRawY();
                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //手指移动的偏移量
                        int offsetY = (int) event.getRawY() - lastTouchY;
                        //当前位置
                        int newImageViewPosition = imageView.getTop() + offsetY;
                        // New positions are the views' current laid-out tops plus the finger's
                        // movement. Example: handle top 300, finger moves from raw Y 500 to 540,
                        // offset 40, new top margin 340, and the scroll height also grows by 40.
                        int newContentLayoutPosition = contentLayout.getTop() + offsetY;
                        //当前高度
                        int newScrollHeight = scrollLayout.getHeight() + offsetY;
                        //赋值新位置
                        imageLayoutParams[0].topMargin = newImageViewPosition;
                        contentLayoutParams[0].topMargin = newContentLayoutPosition;
                        //下限位置：屏幕高度减225dp
                        int threeQuartersScreen = LocaleManager.getInstance().getScreenHeight() - ResourceHelper.getInstance().dpToPxApply(225f);
                        //上限位置：100dp
                        int oneQuarterScreen = ResourceHelper.getInstance().dpToPxApply(100f);
                        // The unclamped height is set first. Either limit branch below may
                        // override it.
                        scrollLayoutParams[0].height = newScrollHeight;
                        //收缩布局
                        if (newImageViewPosition <= oneQuarterScreen) {
                            //第一次，赋值当前高度
                            if (firstTop[0]) {
                                // At the top limit, the scroll height is fixed at the height first
                                // seen there plus the handle height, and the content sits just
                                // under the pinned handle. Example: 100dp = 300px and a 60px
                                // handle give a content top margin of 360.
                                topHeight[0] = newScrollHeight;
                            }
                            //收缩时的高度
                            scrollLayoutParams[0].height = topHeight[0] + imageViewHeight;
                            //收缩时的位置
                            imageLayoutParams[0].topMargin = oneQuarterScreen;
                            //收缩时的位置
                            contentLayoutParams[0].topMargin = oneQuarterScreen + imageViewHeight;
                            //收缩了
                            firstTop[0] = false;
                        }
                        //展开布局
                        if (newImageViewPosition >= threeQuartersScreen) {
                            //第一次，赋值当前高度
                            if (firstBottom[0]) {
                                // The two limit checks are independent. If the bottom limit is at
                                // or above the top limit, both run and this branch wins because it
                                // runs last.
                                bottomHeight[0] = newScrollHeight;
                            }
                            //展开时的高度
                            scrollLayoutParams[0].height = bottomHeight[0];
                            //展开时的位置
                            imageLayoutParams[0].topMargin = threeQuartersScreen;
                            //展开式的位置
                            contentLayoutParams[0].topMargin = threeQuartersScreen + imageViewHeight;
                            //展开了
                            firstBottom[0] = false;
                        }
                        //设置当前位置跟高度
                        imageView.setLayoutParams(imageLayoutParams[0]);
                        contentLayout.setLayoutParams(contentLayoutParams[0]);
                        scrollLayout.setLayoutParams(scrollLayoutParams[0]);
                        //调整文本位置
                        textLayoutParams.setMargins(
                                ResourceHelper.getInstance().dpToPxApply(15f),
                                ResourceHelper.getInstance().dpToPxApply(15f),
                                ResourceHelper.getInstance().dpToPxApply(15f),
                                ResourceHelper.getInstance().dpToPxApply(20f)
                        );
                        // Margins are 15dp on the left, top and right and 20dp at the bottom,
                        // applied again on every move.
                        contentTextView.setLayoutParams(textLayoutParams);
                        // The scroll view is optional. When it is given, it gets fresh
                        // MATCH_PARENT by WRAP_CONTENT params on each move.
                        if (scrollView != null) {
                            scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            ));
                        }
                        //上一次记录的位置
                        lastTouchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap means under 10px on both axes from the down point. Example: down
                        // at (200,500) and up at (205,508) counts as a tap. Any exception thrown
                        // by the click is swallowed.
                        if (Math.abs(event.getRawX() - touchStartX) < 10 && Math.abs(event.getRawY() - touchStartY) < 10) {
                            try {
                                imageView.performClick();
                            } catch (Exception e) {
                                //ignore
                            }
                        } else {
                            //设置当前位置跟高度
                            imageView.setLayoutParams(imageLayoutParams[0]);
                            contentLayout.setLayoutParams(contentLayoutParams[0]);
                            scrollLayout.setLayoutParams(scrollLayoutParams[0]);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what makes the view receive the
                // MOVE and UP events that follow.
                return true;
            }
        });
    }

    public void addWebViewBottomPadding(WebView contentView) {
        // The script runs inside the page. Ending with void 0 makes the javascript: URL evaluate
        // to undefined, so the WebView keeps the page instead of replacing it with the result.
        contentView.loadUrl("javascript:document.body.style.paddingBottom=\"20px\"; void 0");
    }

}
