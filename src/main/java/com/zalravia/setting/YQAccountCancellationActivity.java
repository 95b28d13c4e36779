/*
 * Account cancellation screen. It shows the masked bound phone number and blocks the confirm
 * button until the agreement is ticked. On confirm it opens a dialog, then routes to SMS
 * verification with request code 67. The remaining-seconds value returned by verification is
 * stored together with the time it arrived, so a later attempt passes on only the time still left.
 * Integer.MAX_VALUE in enterLeftTime means no countdown is active.
 */
package com.zalravia.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.TimeUtils;

/**
 * 注销帐号
 */
@Route(path = "/account/cancellation")
public class YQAccountCancellationActivity extends YQBaseActivity implements View.OnClickListener {

  /**
   * Passed to the shared timer reset each time the verification screen returns.
   */
  private static final int NONE_RESULT = -1;

  /**
   * 进入校验有效剩余时间
   */
  private int enterLeftTime = Integer.MAX_VALUE;

  /**
   * 最后一次进入的时间，用于动态改变剩余时间
   */
  private long lastEnterTime;
  /**
   * 用户协议选中状态
   */
  private boolean policyChecked = false;

  /**
   * A link span that keeps the default link styling but turns off the underline afterwards.
   */
  private static class URLSpanNoUnderline extends URLSpan {

    URLSpanNoUnderline(String url) {
      super(url);
    }

    @Override public void updateDrawState(@NonNull TextPaint ds) {
      super.updateDrawState(ds);
      ds.setUnderlineText(false);
    }
  }

  private void setupPolicyText() {
    SpannableString textSpan;
    String policyText = getString(R.string.agree_account_cancel);
    textSpan = new SpannableString(policyText);
    // Characters from index 7 to the end become the link. The overridden click ignores rapid
    // repeat taps and opens the cancellation agreement through the router instead of using the
    // span's default URL handling.
    textSpan.setSpan(new URLSpanNoUnderline("https://www.campus-app.example/agreement/userAgreement.html") {
      @Override public void onClick(View view) {
        if (ClickThrottle.isRapidClick()) {
          return;
        }
        openCancellationPolicy();
      }
    }, 7, textSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    TypedValue typedValue = new TypedValue();
    // The link colour is resolved from a theme attribute, so it follows the active theme. The
    // colour span covers the same range as the link.
    getTheme().resolveAttribute(R.attr.color_17dcb6_17dcb6_44b6fe_44b6fe, typedValue, true);
    ForegroundColorSpan colorSpan =
        new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId));
    textSpan.setSpan(colorSpan, 7, textSpan.length(), 0);
    TextView textView = findViewById(R.id.policy_text);
    textView.setText(textSpan);
    // LinkMovementMethod is what makes the span respond to taps; without it, clicking the link
    // does nothing.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public void goToSmsVerify(String phoneNumber, boolean isForgetPassword, boolean changePhone) {
    Postcard postcard = ARouter.getInstance().build("/login/register_sms_verify");
    postcard.withString("PHONE_NUMBER", phoneNumber)
        .withBoolean("FORGET_PASSWORD", isForgetPassword)
        .withBoolean("INTENT_FROM_TOUR", false)
        .withBoolean("INTENT_ACCOUNT_CANCEL", true)
        .withBoolean("CHANGE_PHONE_NUMBER", changePhone);
    // With no countdown active, the sentinel is forwarded unchanged.
    if (this.enterLeftTime == Integer.MAX_VALUE) {
      postcard.withInt("ENTER_LEFT_TIME", Integer.MAX_VALUE);
    } else {
      // Despite its name, this holds the whole seconds elapsed since the last result. For example,
      // a result of 60 received 25 seconds ago leaves enterLeftTime at 35, and 35 is what gets
      // sent.
      int leftTime = (int) ((System.currentTimeMillis() - this.lastEnterTime) / 1000);
      this.enterLeftTime -= leftTime;
      postcard.withInt("ENTER_LEFT_TIME", this.enterLeftTime);
    }
    // Request code 67 is the one matched in onActivityResult.
    postcard.navigation(this, 67);
  }

  protected void openCancellationPolicy() {
    ARouter.getInstance().build("/login/policy")
        .withString("INTENT_FORWARD_TAG", "用户隐私协议")
        .withString("URL", "https://www.campus-app.example/agreement/unregisterAgreement.html")
        .withString("INTENT_WEBVIEW_TITLE", getString(R.string.title_activity_policy_cancel))
        .navigation();
  }

  /**
   * Every return from verification resets the shared counter. A cancel clears the countdown back
   * to the sentinel. Any other result stores the arrival time and the remaining seconds from the
   * extra, defaulting to 0.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == 67) {
      TimeUtils.getInstance().resetCounter(NONE_RESULT);
      if (resultCode == Activity.RESULT_CANCELED) {
        this.enterLeftTime = Integer.MAX_VALUE;
      } else {
        this.lastEnterTime = System.currentTimeMillis();
        this.enterLeftTime = data.getIntExtra("ENTER_LEFT_TIME", 0);
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.button_confirm_cancellation) {
      // If the agreement is not ticked, a toast is shown and the dialog never opens.
      if (!this.policyChecked) {
        showToast("请阅读并勾选同意《用户注销协议》");
        return;
      }
      String title = getString(R.string.confirm_cancel_account);
      String content = getString(R.string.cancel_user_content);
      // Tapping outside the dialog does not dismiss it; only its two buttons close it.
      YQConfirmDialog.newInstance().setListener(new YQConfirmDialog.ConfirmListener() {
        @Override public void onCancel(YQBaseDialogFragment dialog) {
          dialog.dismiss();
        }

        @Override public void onConfirm(YQBaseDialogFragment dialog) {
          dialog.dismiss();
          // Confirm starts verification for the session phone as a cancellation flow, not as a
          // password reset or a phone change.
          goToSmsVerify(UserSession.getInstance().getPhone(), false, false);
        }
      })
          .setTitleText(title)
          .setContentText(content)
          .setCancelTextRes(R.string.cancel)
          .setConfirmTextRes(R.string.ok)
          .setWidthMarginDp(30)
          .setOutsideCancelable(false)
          .showDirect(getSupportFragmentManager());
      return;
    }

    // Toggles the agreement flag and mirrors it in the icon's selected state; the confirm branch
    // checks this flag.
    if (view.getId() == R.id.iv_policy_selected) {
      this.policyChecked = !this.policyChecked;
      ((ImageView) findViewById(R.id.iv_policy_selected)).setSelected(this.policyChecked);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_account_cancellation);
    initToolbarTitle();
    initActionBar();
    TextView textView = findViewById(R.id.tv_cancel_bound_account);
    String phoneNumber = String.valueOf(UserSession.getInstance().getPhone());
    // Only an 11-character number is masked, keeping the first three and last four characters, so
    // 13812345678 shows as 138****5678. Any other value leaves the text view as the layout set it.
    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
      String currentPhone = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11);
      String enterPhone = getString(R.string.cancel_bound_account, currentPhone);
      textView.setText(enterPhone);
    }

    // Only the confirm button is registered as a click listener here.
    findViewById(R.id.button_confirm_cancellation).setOnClickListener(this);
    setupPolicyText();
  }
}
