/*
 * Shows a focusable popup on a transparent background that, once laid out, flies an image from a
 * thumbnail's position to its place in the center. After the first global layout the views have
 * measured bounds. The listener then starts the move-and-scale animation together with a
 * DelayedTrigger whose onTrigger callback dismisses the popup. The close button dismisses it too.
 */
package com.zalravia.homeactivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalravia.R;
import com.zalravia.base.utils.DelayedTrigger;

public class YQNewCoursePopWindow extends PopupWindow implements View.OnClickListener, DelayedTrigger.TriggerListener, PopupWindow.OnDismissListener {
    private final ImageView centerImage;
    /**
     * Milliseconds, as passed to AnimatorSet.setDuration.
     */
    private int animationDuration = 300;
    private ImageButton bottomThumb;
    /**
     * Guards the global layout listener, which can fire many times, so the trigger and animation
     * are set up only once.
     */
    private boolean animationStarted;
    private DelayedTrigger flyAnimator;

    public YQNewCoursePopWindow(Context context) {
        super(context);
        setOutsideTouchable(false);
        setFocusable(true);

        // 透明背景
        Drawable drawable = new ColorDrawable(0);
        setBackgroundDrawable(drawable);

        // Inflated without a parent, so the root's XML layout params are not applied.
        View root = LayoutInflater.from(context).inflate(R.layout.new_course_shop_pop, null, false);
        centerImage = root.findViewById(R.id.center_image);
        bottomThumb = root.findViewById(R.id.bottom_thumb);
        ImageView closeButton = root.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        setContentView(root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!animationStarted) {
                    flyAnimator = new DelayedTrigger();
                    // The trigger's listener is this popup, whose onTrigger dismisses it when the
                    // trigger fires.
                    flyAnimator.rescheduleDelayed(5.0F);
                    flyAnimator.setListener(YQNewCoursePopWindow.this);
                    startFlyAnimation();
                    animationStarted = true;
                }

            }
        });
        setOnDismissListener(this);
    }

    /**
     * Places centerImage over the thumbnail's bounds at the thumbnail's scale, then animates it to
     * its own laid-out position at full size.
     */
    public void startFlyAnimation() {
        Rect source = new Rect();
        Rect target = new Rect();
        Point offset = new Point();
        bottomThumb.getGlobalVisibleRect(source);
        centerImage.getGlobalVisibleRect(target);
        ((View) centerImage.getParent()).getGlobalVisibleRect(new Rect(), offset);

        // Shifts both rects by the global offset of centerImage's parent, so they share one frame
        // with the view being moved.
        source.offset(-offset.x, -offset.y);
        target.offset(-offset.x, -offset.y);

        float scale;
        // Aspect ratios are matched before scaling. If the target is relatively wider, heights set
        // the scale and the source is widened evenly on both sides; otherwise widths set it and
        // the source is made taller. For example, with source 100x100 and target 400x200, ratio 2
        // beats 1, scale is 0.5, delta is (200-100)/2 = 50, and the source becomes 200 wide,
        // matching the target scaled by 0.5.
        if (target.width() / (float) target.height() > source.width() / (float) source.height()) {
            scale = source.height() / (float) target.height();
            float delta = (target.width() * scale - source.width()) / 2.0F;
            source.left = (int) (source.left - delta);
            source.right = (int) (source.right + delta);
        } else {
            scale = source.width() / (float) target.width();
            float delta = (target.height() * scale - source.height()) / 2.0F;
            source.top = (int) (source.top - delta);
            source.bottom = (int) (source.bottom + delta);
        }

        centerImage.setVisibility(View.VISIBLE);
        // The pivot sits at the top-left corner, so the scaled view's corner stays at the animated
        // X and Y, lining it up with the source rect at the start.
        centerImage.setPivotX(0.0F);
        centerImage.setPivotY(0.0F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(centerImage, View.X, new float[]{(float) source.left, (float) target.left}))
                .with(ObjectAnimator.ofFloat(centerImage, View.Y, new float[]{(float) source.top, (float) target.top}))
                .with(ObjectAnimator.ofFloat(centerImage, View.SCALE_X, new float[]{scale, 1.0F}))
                .with(ObjectAnimator.ofFloat(centerImage, View.SCALE_Y, new float[]{scale, 1.0F}));
        animatorSet.setDuration((long) animationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Both the close button and the delayed trigger end in dismiss.
     */
    @Override
    public void onTrigger() {
        dismiss();
    }

    @Override
    public void onDismiss() {

    }
}
