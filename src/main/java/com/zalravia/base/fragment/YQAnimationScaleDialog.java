/*
 * Shows a full-screen, translucent explanation card in one of three modes: mock help, retest, or
 * the default lesson rule. The flag setters must be called before the view is created, because
 * onCreateView reads them once to fill the title, messages, icons and margins. When got_it is
 * tapped in retest mode the dialog simply closes. In the other modes the rule image fades out
 * while the ad layout shrinks toward the top-right corner, and when that animation ends the dialog
 * dismisses itself and stores a preference marking the mock help or the lesson rule as read.
 */
package com.zalravia.base.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;

public class YQAnimationScaleDialog extends DialogFragment implements View.OnClickListener {

  /**
   * Mode flags read only in onCreateView and onClick. mockHelp takes precedence over retest when
   * both are set.
   */
  private boolean mockHelp = false;
  private boolean retest = false;
  private boolean hideLayer = false;
  private ImageView ruleImage;
  private View adLayout;

  public YQAnimationScaleDialog() {
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
  }

  private void playExitAnimation() {
    // Target position for the shrinking card. toX reduces to screenWidth - padding - width/2, and
    // with the default center pivot the card's center lands one padding from the right edge.
    // Example: screen 1080, padding 48, width 400 gives toX = 1080 - 48 - 400 + 200 = 832, so the
    // center sits at 1032. toY likewise puts the center at the top offset. The halves use integer
    // division.
    int hPadding = AppConfig.getInstance().dpToPxApply(16);

    float toX = ScreenUtils2.getInstance().getScreenWidth() - hPadding - adLayout.getWidth()
        + adLayout.getWidth() / 2;
    float toY = -adLayout.getHeight() / 2 + ScreenUtils2.getInstance().getTopOffset();

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(ObjectAnimator.ofFloat(adLayout, View.SCALE_X, 0))
        .with(ObjectAnimator.ofFloat(adLayout, View.SCALE_Y, 0))
        .with(ObjectAnimator.ofFloat(adLayout, View.X, toX))
        .with(ObjectAnimator.ofFloat(adLayout, View.Y, toY));

    // Scale to zero and the move run together for 500 ms with deceleration.
    animatorSet.setDuration(500);
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      // The preference is written only when the animation ends; onAnimationCancel does nothing, so
      // a cancelled animation records nothing. mockHelp picks which key is set.
      @Override public void onAnimationEnd(Animator animation) {
        dismissAllowingStateLoss();

        if (mockHelp) {
          PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_READ_MOCK_HELP", true);
        } else {
          PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_READ_LESSON_RULE", true);
        }
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.start();
  }

  private String formatTime(long date) {
    return TimeUtils.getInstance().formatHourMinuteShort(date);
  }

  private void fadeOut() {
    // fillAfter keeps the image invisible after the 200 ms fade, which runs alongside the longer
    // exit animation.
    AlphaAnimation animation = new AlphaAnimation(1f, 0);
    animation.setDuration(200);
    animation.setFillAfter(true);
    animation.setInterpolator(new DecelerateInterpolator());
    ruleImage.startAnimation(animation);
    playExitAnimation();
  }

  @SuppressLint("NewApi") protected void setMessageBackgrounds(View view) {
    // Both message views take their background from the same theme attribute, so the look follows
    // the current theme.
    ThemeViewHelper.getInstance()
        .setDrawableOfChildByAttr(getActivity(), view, R.id.message_one,
            R.attr.dialog_bg_round_green_color_6dp_shape);
    ThemeViewHelper.getInstance()
        .setDrawableOfChildByAttr(getActivity(), view, R.id.message_two,
            R.attr.dialog_bg_round_green_color_6dp_shape);
  }

  protected TypedValue getButtonSelector(Context context) {
    // Resolves a theme attribute to a TypedValue. onCreateView uses its resourceId as the got_it
    // background.
    return ThemeViewHelper.getInstance()
        .resolveThemeValue(context, R.attr.act_login_button_selector);
  }

  public void setHideLayer(boolean hideLayer) {
    this.hideLayer = hideLayer;
  }

  public void setMockHelp(boolean mockHelp) {
    this.mockHelp = mockHelp;
  }

  public void setRetest(boolean retest) {
    this.retest = retest;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.got_it) {
      // Retest mode closes with no animation and writes no preference.
      if (retest) {
        dismissAllowingStateLoss();
      } else {
        fadeOut();
      }
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_animation_scale, container);
    setMessageBackgrounds(view);
    view.findViewById(R.id.got_it).setOnClickListener(this);
    view.findViewById(R.id.got_it).setBackground(ContextCompat.getDrawable(getActivity(),
        this.getButtonSelector(getActivity()).resourceId));
    ruleImage = view.findViewById(R.id.image_rule);
    adLayout = view.findViewById(R.id.layout_ad);

    View layerView = view.findViewById(R.id.layer_view);
    if (hideLayer) {
      layerView.setVisibility(View.GONE);
    }

    TextView title = view.findViewById(R.id.title);
    TextView messageOne = view.findViewById(R.id.message_one);
    TextView messageTwo = view.findViewById(R.id.message_two);

    // The mock-help branch returns early, so the retest setup below never runs for it. The single
    // TypedValue is reused, and each resolveAttribute call overwrites it before its resourceId is
    // read.
    if (mockHelp) {
      TypedValue typedValue = new TypedValue();
      title.setText(R.string.mock_dialog_title);
      messageOne.setText(R.string.mock_dialog_message_one);
      messageTwo.setText(R.string.mock_dialog_message_two);


      getActivity().getTheme()
          .resolveAttribute(R.attr.com_mock_help_dialog_diamond_icon, typedValue, true);
      messageOne.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);

      getActivity().getTheme()
          .resolveAttribute(R.attr.com_mock_help_dialog_introduce_icon, typedValue, true);
      messageTwo.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);

      getActivity().getTheme()
          .resolveAttribute(R.attr.com_mock_dialog_help_line_icon, typedValue, true);
      ruleImage.setImageResource(typedValue.resourceId);
      return view;
    }

    // Retest mode needs ARG_COST_COUNT and ARG_TIME in the arguments. It hides the rule image,
    // fills the messages with the formatted time and the cost, left-aligns them with 20 dp and 13
    // dp top margins, and removes their left icons.
    if (retest) {
      int costCount = getArguments().getInt("ARG_COST_COUNT");
      long time = getArguments().getLong("ARG_TIME");

      ruleImage.setVisibility(View.GONE);

      title.setText(R.string.join_retest);

      messageOne.setText(getActivity().getString(R.string.retest_message_one, formatTime(time)));
      messageTwo.setText(getActivity().getString(R.string.retest_message_two, costCount));

      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.START;
      params.setMargins(0, AppConfig.getInstance().dpToPxApply(20), 0, 0);
      messageOne.setLayoutParams(params);

      params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.START;
      params.setMargins(0, AppConfig.getInstance().dpToPxApply(13), 0, 0);
      messageTwo.setLayoutParams(params);

      messageOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      messageTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    return view;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
