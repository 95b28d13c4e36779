/*
 * A privacy consent dialog whose text comes from the "INTENT_CONTENT" argument or defaults to
 * sdk_text. The default mode cannot be cancelled and hides the close icon, so only agree or
 * disagree are left. The argument mode shows a close icon that reports onChoice(true). Agree calls
 * onClickAgree and dismisses; disagree reports onChoice(false) and leaves the dialog open. Unless
 * noLinkSpans is set, a clickable span without underline covers the end of the text and opens the
 * privacy policy page through ARouter. Back and menu keys are always swallowed.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alsavik.questionbank.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.YQNoRecreateActivity;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.account.AppContext;

public class YQPermissionsPrivacyDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private TextView messageView;
    private TextView titleView;
    private TextView contentView;
    private TextView agreeView;
    private ImageView closeView;

    private PrivacyChoiceListener listener;

    private String dialogContent;

    /**
     * This is set only when the host is a YQBaseActivity or YQNoRecreateActivity. The link colour
     * lookup in URLSpanNoUnderline reads it.
     */
    private Context context;

    public String agreeText;

    /**
     * Checked in onCreateView, so it must be set before the view is created.
     */
    private boolean noLinkSpans = false;

    public void setNoLinkSpans(boolean noLinkSpans) {
        this.noLinkSpans = noLinkSpans;
    }

    public interface PrivacyChoiceListener {
        void onChoice(boolean choice);

        void onClickAgree();
    }

    public YQPermissionsPrivacyDialog() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof YQBaseActivity) {
            this.context = (YQBaseActivity) context;
        } else if (context instanceof YQNoRecreateActivity) {
            this.context = (YQNoRecreateActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, agree and disagree do nothing at all, not even dismiss.
        if (listener == null)
            return;

        int viewId = v.getId();

        if (viewId == R.id.agree) {
            listener.onClickAgree();
            dismissAllowingStateLoss();
        } else if (viewId == R.id.disagree) {
            // Disagree does not dismiss; closing the dialog is left to the listener.
            listener.onChoice(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the content null, which selects the default, non-cancellable
            // mode in onCreateView.
            dialogContent = bundle.getString("INTENT_CONTENT");
        }
    }

    public boolean isDomesticUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Records AppContext.isReady(); the same call also picks the link start offset below.
        isDomesticUser = AppContext.getInstance().isReady();
        View rootView = inflater.inflate(com.zalravia.R.layout.dialog_sdk_privacy, container);
        messageView = rootView.findViewById(com.zalravia.R.id.message);
        titleView = rootView.findViewById(com.zalravia.R.id.title_name);
        contentView = rootView.findViewById(com.zalravia.R.id.content);
        agreeView = rootView.findViewById(R.id.agree);
        TextView disagreeView = rootView.findViewById(R.id.disagree);
        closeView = rootView.findViewById(com.zalravia.R.id.iv_format_close);

        // INVISIBLE hides the close icon but keeps its layout space.
        if (dialogContent == null) {
            dialogContent = getString(com.zalravia.R.string.sdk_text);
            getDialog().setCancelable(false);
            closeView.setVisibility(View.INVISIBLE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            getDialog().setCancelable(true);

            // The close icon reports a positive choice, unlike disagree, which reports false.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onChoice(true);
                    }
                }
            });
        }


        if (!noLinkSpans) {
            SpannableStringBuilder builder = new SpannableStringBuilder(dialogContent);
            // LinkMovementMethod is needed for taps on the span to reach its onClick.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // The span runs from 12 characters before the end (or 11 when isReady is false) up to
            // length minus 1, leaving the last character outside it. For example, a length of 100
            // with isReady true spans 88 to 99. Text shorter than these offsets makes setSpan
            // throw.
            builder.setSpan(new URLSpanNoUnderline("https://www.company.example/agreement/deviceInformationSharing.html") {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // The override ignores the span's own URL and opens the policy route
                            // instead.
                            intentToWebViewActivity();
                        }
                    }, AppContext.getInstance().isReady() ? dialogContent.length() - 12 : dialogContent.length() - 11,
                    dialogContent.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(builder);
        } else {
            contentView.setText(dialogContent);
        }

        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);

        // Outside taps never cancel the dialog, and because onKey swallows back, even the
        // cancellable mode closes only through its views.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);

        return rootView;
    }

    protected void intentToWebViewActivity() {
        // Opens the "/login/policy" route with a fixed URL and a title shown by the web view.
        ARouter.getInstance().build("/login/policy")
            .withString("INTENT_FORWARD_TAG", "用户隐私协议")
            .withString("URL", "https://www.company.example/agreement/privacyPolicy.html")
            .withString("INTENT_WEBVIEW_TITLE", "隐私政策")
            .navigation();
    }

    /**
     * An inner class, so it can read the outer dialog's context when drawing.
     */
    class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The theme attribute is resolved to a colour resource against the stored context, so
            // that context must be non-null when the text is drawn.
            super.updateDrawState(ds);
            //下划线
            ds.setUnderlineText(false);
            //颜色
            ds.setColor(ContextCompat.getColor(context, ThemeViewHelper.getInstance().resolveThemeValue(context, com.zalravia.R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId));
        }
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setPersonChange(boolean personChange) {
        isPersonChange = personChange;
    }

    public void setPersonGov(boolean personGov) {
        isPersonGov = personGov;
    }

    public void setAgreeText(String agreeText) {
        this.agreeText = agreeText;
    }

    private boolean isPersonGov;
    private boolean isPersonChange;

    private String contentText;

    public void setListener(PrivacyChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes back and menu; other keys continue to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return keyCode == KeyEvent.KEYCODE_MENU;
    }
}
