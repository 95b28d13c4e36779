/*
 * Shows a first-brush bonus dialog on a transparent, full-screen, undimmed window. A brush tap or
 * a receive-button tap plays an 800 ms scale-and-fade animation on the content layout. After that
 * delay the listener is notified and the dialog dismisses itself with state loss allowed. The
 * dismissReported flag stops onDismiss from reporting a second time after a brush tap. bindView
 * must run before any click, because it assigns the layouts that onClick reads and picks the
 * background image from a theme attribute.
 */
package com.zalravia.base.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalravia.R;

import java.util.List;

public class YQFirstBrushBonusDialog extends YQBaseDialogFragment implements View.OnClickListener {

  /**
   * Starts true and is not changed in this class, so bindView resolves the larger background
   * attribute.
   */
  private boolean useLargeBg = true;
  private LinearLayout brushLayout;
  private BonusDialogListener listener;
  private RelativeLayout contentLayout;
  /**
   * Set only on the brush-tap path, just before dismissal. After a receive-bonus tap it stays
   * false, so onDismiss still calls listener.dismiss().
   */
  private boolean dismissReported = false;

  public YQFirstBrushBonusDialog() {
    setStyle(STYLE_NO_FRAME, R.style.YQBaseDialogFragment);
  }

  /**
   * getTouchables lists touchable views in the subtree, including the view itself when it is
   * touchable. The first one whose screen bounds contain the point is returned, so list order
   * decides ties.
   */
  private View findTouchedView(View view, float x, float y) {
    List<View> allViews = view.getTouchables();
    for (View childView : allViews) {
      if (isPointInView(childView, x, y)) {
        return childView;
      }
    }
    return null;
  }

  /**
   * Bounds come from the on-screen position plus the measured size, and all four edges are
   * inclusive. For example, a 50x40 view at (100, 200) contains (150, 240) but not (151, 240).
   */
  private boolean isPointInView(View view, float x, float y) {
    if (view == null) {
      return false;
    }
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int left = location[0];
    int top = location[1];
    int right = left + view.getMeasuredWidth();
    int bottom = top + view.getMeasuredHeight();
    return y >= top && y <= bottom && x >= left && x <= right;
  }

  private void playBrushAnimation() {

    AnimationSet animationSet = new AnimationSet(true);
    // Scales from 1x to 2x about the view's centre. A repeat count of 1 plays each animation
    // twice, 800 ms per pass, and fillAfter keeps the final frame.
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setRepeatCount(1);
    scaleAnimation.setDuration(800);
    scaleAnimation.setFillAfter(true);
    scaleAnimation.setInterpolator(new LinearInterpolator());
    scaleAnimation.start();
    // Fades from 60% opacity to fully transparent, in step with the scale.
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.0f);
    alphaAnimation.setRepeatCount(1);
    alphaAnimation.setDuration(800);
    alphaAnimation.setFillAfter(true);
    alphaAnimation.setInterpolator(new LinearInterpolator());
    alphaAnimation.start();

    // 将动画加入组合动画
    animationSet.addAnimation(scaleAnimation);
    animationSet.addAnimation(alphaAnimation);

    // 设置视图开始动画
    contentLayout.startAnimation(animationSet);
  }

  public void setListener(BonusDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {

    // Hit-tests the clicked view's touchables at the brush layout's screen position. A hit on the
    // content layout counts as a brush tap.
    int[] brushLocation = new int[2];
    brushLayout.getLocationOnScreen(brushLocation);
    // The point tested is the screen position of the brush layout's top-left corner, matched
    // against the touchables of the clicked view.
    View touchView = findTouchedView(view, brushLocation[0], brushLocation[1]);
    if (touchView != null && touchView.getId() == contentLayout.getId()) {
      // 点击刷子播放刷子动画
      playBrushAnimation();
      // The Handler binds to the calling thread's looper, which for click callbacks is the main
      // thread. The 800 ms delay equals one animation pass.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (listener != null) {
            listener.dismiss();
          }
          dismissReported = true;
          dismissAllowingStateLoss();
        }
      }, 800);
      return;
    }
    // The receive path does not set dismissReported, so onReceiveBonus is followed by
    // listener.dismiss() from onDismiss.
    if (view.getId() == R.id.tv_receive_bonus) {
      // 点击领取播放刷子动画
      playBrushAnimation();
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (listener != null) {
            listener.onReceiveBonus();
          }
          dismissAllowingStateLoss();
        }
      }, 800);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // This runs on every dismissal. After a brush tap, listener.dismiss() was already reached from
    // the delayed task, so it is not repeated here.
    if (listener != null && !dismissReported) {
      listener.dismiss();
    }
  }

  @Override
  public void bindView(ViewHolder holder, YQBaseDialogFragment v) {
    // Touching outside cancels, the window is not dimmed, and the dialog is full screen.
    v.setCanceledOnTouchOutside2(true);
    v.setDimAmount(0.f);
    v.setFullScreen(true);
    holder.setOnClickListener(R.id.tv_receive_bonus, this);
    // The content layout id comes from a library's R class. onClick compares against the same
    // view's id.
    holder.setOnClickListener(com.hyphenate.helpdesk.R.id.rl_content, this);
    holder.setOnClickListener(R.id.ll_brush, this);
    contentLayout = holder.findView(com.hyphenate.helpdesk.R.id.rl_content);
    ImageView img = holder.findView(R.id.img);
    TypedValue value = new TypedValue();
    // Resolves the theme attribute to a drawable resource id, so the image follows the active
    // theme.
    getContext().getTheme().resolveAttribute(useLargeBg ? R.attr.bg_send_diamonds_100 : R.attr.bg_send_diamonds_50, value, true);
    img.setImageResource(value.resourceId);
    brushLayout = holder.findView(R.id.ll_brush);
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_first_brush_bonus;
  }

  public interface BonusDialogListener {
    void onReceiveBonus();

    void dismiss();
  }
}
