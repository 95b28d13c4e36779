/*
 * A full-screen consent dialog fragment with agree and disagree buttons, whose message text
 * carries tappable links to policy pages. onCreateView inflates the layout and builds the message
 * in one of two modes, chosen by isPersonChange. Each mode places link spans at fixed character
 * offsets, and a tap opens an ARouter page unless ClickThrottle reports a rapid click. The setters
 * must run before the view is created, because the flags and texts are read only there. onAttach
 * captures the host activity that the span handlers and the disagree path rely on.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.YQNoRecreateActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;

public class YQPersonalDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Callback for the agree and disagree buttons
     */
    public interface AgreeCallback {
        void onClickAgree();

        void onClickDisagree();
    }
    public String agreeText;
    private TextView agreeButton;

    private TextView messageView;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout layoutPersonal;
    /**
     * When this is null, onClick ignores every button press, so the dialog can't be closed from
     * its buttons.
     */
    private AgreeCallback callback;
    /**
     * super.updateDrawState applies the usual link styling and turns underline on, so the
     * underline must be cleared after that call.
     */
    class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Set in onCreateView from AppContext.isReady(); it shifts every hard-coded span offset, for
     * example 41 to 52 becomes 43 to 54.
     */
    public boolean isLongText;
    private ImageView alphaView;
    /**
     * Selects showGovChangeText when true and showAgreementText when false; the disagree button
     * also branches on it.
     */
    private boolean isPersonChange;
    private String contentText;
    /**
     * Assigned in onAttach as one of two activity base classes; the span handlers cast it back the
     * same way.
     */
    AppCompatActivity activity;
    boolean isPersonGov;

    /**
     * With no frame and a translucent theme, everything visible comes from dialog_personal.
     */
    public YQPersonalDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }
    /**
     * true sends the privacy-policy URL with title_activity_policy, and false sends the
     * user-agreement URL with title_activity_policy_person, both to the "/login/policy" route.
     */
    final void openPolicyPage(boolean isPersonGov) {
        ARouter.getInstance().build("/login/policy").withString("INTENT_FORWARD_TAG", "YQSettingActivity")
                .withString("URL", isPersonGov ? "https://www.app.example/agreement/privacyPolicy.html" : "https://www.app.example/agreement/userAgreement.html")
                .withString("INTENT_WEBVIEW_TITLE", isPersonGov ? getString(R.string.title_activity_policy) : getString(R.string.title_activity_policy_person))
                .navigation();
    }
    private void showGovChangeText() {
        // Returns before building any text if the fragment has not been attached yet.
        if (this.activity == null) {
            return;
        }
        SpannableString messageText = new SpannableString(this.getString(this.isPersonGov ? R.string.personal_gov_change : R.string.personal_people_change));

        if (isPersonGov) {
            titleView.setText(getString(R.string.personal_gov_change_title));

        } else {
            titleView.setText(getString(R.string.personal_people_change_title));
        }
        // The offsets must match the character positions of the link words in the string
        // resources, so editing those strings needs matching offsets here.
        int agreementTextStart = this.isLongText ? 43 : 41;
        int agreementTextEnd = this.isLongText ? 54 : 52;
        // Policy link click event
        messageText.setSpan(new URLSpanNoUnderline(this.isPersonGov?"https://www.app.example/agreement/privacyPolicy.html":"https://www.app.example/agreement/userAgreement.html") {
            @Override
            public void onClick(View widget) {
                if (ClickThrottle.isRapidClick()) {
                    // Any host that is not a YQBaseActivity is treated as a YQNoRecreateActivity,
                    // mirroring the cast in onAttach.
                    if (activity instanceof YQBaseActivity) {
                        ((YQBaseActivity) activity).showToast(R.string.fast_text);
                    }else {
                        ((YQNoRecreateActivity) activity).showToast(R.string.fast_text);
                    }
                    return;
                }
                openPolicyPage(isPersonGov);
            }
        }, agreementTextStart, agreementTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        TypedValue v2 = new TypedValue();
        // Resolving the theme attribute to a resource id lets the link colour follow the active
        // theme.
        activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, v2, true);
        messageText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, v2.resourceId)), agreementTextStart, agreementTextEnd, 0);     //设置弹窗底部协议的展示字体颜色

        messageView.setText(messageText);
        // Span onClick handlers only fire when this movement method is set on the TextView.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // A null or empty contentText leaves the layout's own content text in place.
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
    }

    private void showAgreementText() {
        SpannableString messageText = new SpannableString(this.getString(R.string.personal_explain));
        // With isLongText false, the first link covers 96 to 102 and the second covers 103 to 109,
        // leaving one character between them.
        int privacyTextStart = this.isLongText ? 100 : 96;
        int privacyTextEnd = this.isLongText ? 106 : 102;
        messageText.setSpan(new URLSpanNoUnderline("https://www.app.example/agreement/userAgreement.html") {
            @Override
            public void onClick(View widget) {
                if (ClickThrottle.isRapidClick()) {
                    if (activity instanceof YQBaseActivity) {
                        ((YQBaseActivity) activity).showToast(R.string.fast_text);
                    }else {
                        ((YQNoRecreateActivity) activity).showToast(R.string.fast_text);
                    }
                    return;
                }
                openPolicyPage(false);
            }
        }, privacyTextStart, privacyTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        TypedValue v2 = new TypedValue();
        // v2 is resolved once and reused for the colour of both links.
        activity.getTheme().resolveAttribute(R.attr.color_17dcb6_17dcb6_44b6fe_44b6fe, v2, true);
        messageText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, v2.resourceId)), privacyTextStart, privacyTextEnd, 0);     //设置弹窗底部协议的展示字体颜色

        int agreementTextStart = this.isLongText ? 107 : 103;
        int agreementTextEnd = this.isLongText ? 113 : 109;
        messageText.setSpan(new URLSpanNoUnderline("https://www.app.example/agreement/privacyPolicy.html") {
            @Override
            public void onClick(View widget) {
                if (ClickThrottle.isRapidClick()) {
                    if (activity instanceof YQBaseActivity) {
                        ((YQBaseActivity) activity).showToast(R.string.fast_text);
                    }else {
                        ((YQNoRecreateActivity) activity).showToast(R.string.fast_text);
                    }
                    return;
                }
                openPolicyPage(true);
            }
        }, agreementTextStart, agreementTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        messageText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, v2.resourceId)), agreementTextStart, agreementTextEnd, 0);     //设置弹窗底部协议的展示字体颜色

        messageView.setText(messageText);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Adds 26dp of extra line spacing, hides the content text and shows the iv_alpha image,
        // which this mode uses instead of the change-mode layout.
        messageView.setLineSpacing(AppConfig.getInstance().dpToPx(26F), 0);
        contentView.setVisibility(View.GONE);
        alphaView.setVisibility(View.VISIBLE);
    }
    public void setCallback(AgreeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is neither activity type fails the cast here and throws a
        // ClassCastException.
        if (context instanceof YQBaseActivity) {
            activity = (YQBaseActivity) context;
        }else {
            activity = (YQNoRecreateActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == com.alsavik.questionbank.R.id.agree) {
            callback.onClickAgree();
            // The callback runs before dismissal; allowing state loss lets the dismiss go through
            // even after the host has saved its state.
            dismissAllowingStateLoss();
        } else if (id == com.alsavik.questionbank.R.id.disagree) {
            if (isPersonChange) {
                callback.onClickDisagree();
            }else {
                // Hides its own layout instead of dismissing, so this fragment stays until the
                // follow-up dialog is answered and then dismisses itself.
                layoutPersonal.setVisibility(View.GONE);
                FragmentManager fm = activity.getSupportFragmentManager();
                YQFunctionExperienceDialog dialog = new YQFunctionExperienceDialog();
                dialog.setCancelable(false);
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, "experienceDialog");
                ft.commitAllowingStateLoss();
                // The commit only schedules the add, so setting hostActivity and the callback
                // afterward still happens before the new dialog's lifecycle runs on the main
                // thread.
                dialog.hostActivity = activity;
                dialog.setCallBack(new YQFunctionExperienceDialog.FunctionExperienceCallback() {
                    @Override
                    public void onClickAgree() {
                        dismissAllowingStateLoss();
                        callback.onClickAgree();
                    }

                    @Override
                    public void onClickDisagree() {
                        dismissAllowingStateLoss();
                        callback.onClickDisagree();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {

        // Re-read each time the view is created, so the offsets follow the current AppContext
        // state.
        isLongText = AppContext.getInstance().isReady();
        View view = inflater.inflate(R.layout.dialog_personal, container);
        messageView = view.findViewById(R.id.message);
        titleView = view.findViewById(R.id.title_name);
        contentView = view.findViewById(R.id.content);
        layoutPersonal = view.findViewById(R.id.layout_personal);
        alphaView = view.findViewById(R.id.iv_alpha);
        agreeButton = view.findViewById(com.alsavik.questionbank.R.id.agree);
        TextView disAgreeButton = view.findViewById(com.alsavik.questionbank.R.id.disagree);
        if (isPersonChange) {
            showGovChangeText();
        } else {
            showAgreementText();
        }

        agreeButton.setOnClickListener(this);
        disAgreeButton.setOnClickListener(this);
        // Together with onKey, these calls leave the two buttons as the only way out of the
        // dialog.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(false);

        this.getDialog().setOnKeyListener(this);
        return view;
    }

    public void setAgreeText(String agreeText) {
        this.agreeText = agreeText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    /**
     * The flag is read only in onCreateView, so it must be set before the dialog is shown.
     */
    public void setPersonChange(boolean isPersonChange) {
        this.isPersonChange = isPersonChange;
    }

    public void setPersonGov(boolean isPersonGov) {
        this.isPersonGov = isPersonGov;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//going back off
            return true;
        }
      //shield menu key
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return false;
    }
}
