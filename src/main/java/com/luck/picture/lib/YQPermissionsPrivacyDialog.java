/*
 * Shows a frameless, translucent privacy consent dialog whose body text comes from the
 * INTENT_CONTENT argument and whose agree and disagree choices go to a PrivacyListener. onAttach
 * stores the context, onCreate reads the argument, and onCreateView builds the view. It decides
 * cancelability and the close icon from whether that argument exists, may rewrite a phrase, and
 * then either links the tail of the text or shows contentText as plain text. Tapping the link
 * opens YQPolicyActivity with a fixed policy address. Back and menu keys are swallowed and outside
 * touches are ignored, so within the dialog only agree and the close icon close it.
 */
package com.luck.picture.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.hyphenate.helpdesk.easeui.util.EaseUIUtils;

/**
 * 隐私协议
 */
public class YQPermissionsPrivacyDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Set in onAttach. Starting YQPolicyActivity and resolving link colours both use it, so both
     * need the fragment to be attached.
     */
    private Context context;

    private TextView messageView;
    private TextView titleView;
    private TextView contentView;
    private TextView agreeView;
    private ImageView closeView;

    private PrivacyListener listener;
    private boolean personGov;
    private boolean personChange;

    private String contentText;
    /**
     * When true, onCreateView shows contentText as plain text instead of the linked INTENT_CONTENT
     * text, so it must be set before the view is created.
     */
    private boolean showContentText = false;

    private String intentContent;
    public String agreeText;

    public YQPermissionsPrivacyDialog() {
        // STYLE_NO_FRAME with a translucent theme lets the inflated layout draw its own card over
        // a see-through window.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setShowContentText(boolean showContentText) {
        this.showContentText = showContentText;
    }

    /**
     * Puts a fixed policy address in INTENT_URL. The link span calls this from its click handler
     * instead of opening its own url.
     */
    protected void intentToWebViewActivity() {
        Intent intent = new Intent(context, YQPolicyActivity.class);
        intent.putExtra("INTENT_URL", "https://www.company.example/agreement/privacyPolicy-211123.html");
        context.startActivity(intent);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps do nothing at all, so even agree leaves the dialog open.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        // Agree reports and then dismisses. Disagree only reports, so the listener decides whether
        // the dialog closes.
        if (id == R.id.agree) {
            listener.onClickAgree();
            dismissAllowingStateLoss();
        } else if (id == R.id.disagree) {
            listener.onClickDisagree();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or key leaves intentContent null, which makes the dialog
            // non-cancelable and skips the linked-text path.
            intentContent = bundle.getString("INTENT_CONTENT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_sdk_privacy, container);
        messageView = rootView.findViewById(R.id.message);
        titleView = rootView.findViewById(R.id.title_name);
        contentView = rootView.findViewById(R.id.content);
        agreeView = rootView.findViewById(R.id.agree);
        TextView disagreeView = rootView.findViewById(R.id.disagree);
        closeView = rootView.findViewById(R.id.iv_format_close);
        // With no argument the dialog cannot be cancelled. With one, the close icon shows and acts
        // as a disagree that also dismisses.
        if (intentContent == null) {
            getDialog().setCancelable(false);
        } else {
            closeView.setVisibility(View.VISIBLE);
            getDialog().setCancelable(true);
            closeView.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Dismiss runs before the callback, so the listener
                                                  // sees a dialog that is already closing.
                                                  dismissAllowingStateLoss();
                                                  if (listener != null) {
                                                      listener.onClickDisagree();
                                                  }
                                              }
                                          }
                    );
        }
        // When EaseUIUtils.isTeacherService is false, the name in the content is rewritten and the agree button gets the
        // matching background.
        if (!EaseUIUtils.isTeacherService) {
            // Only text containing the exact phrase is changed, and replace swaps every
            // occurrence. Both phrases are five characters long, so the span offsets computed
            // below stay the same.
            if(intentContent != null && intentContent.contains("一起考教师")){
                intentContent = intentContent.replace("一起考教师", "一起考公考");
                agreeView.setBackgroundResource(R.drawable.bg_round_4dp_agree_civ);
            }
        }
        // The span starts 12 characters before the end and stops before the final character. For
        // example, 50 characters link indices 38 to 48 and leave index 49 plain.
        if (!showContentText && intentContent != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(intentContent);
            // Without LinkMovementMethod the TextView does not pass taps on to the clickable span.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            spannableStringBuilder.setSpan(
                    new URLSpanNoUnderline("https://www.company.example/agreement/deviceInformationSharing.html") {
                        @Override
                        public void onClick(@NonNull View widget) {
                            intentToWebViewActivity();
                        }
                    },
                    intentContent.length() - 12, intentContent.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            contentView.setText(spannableStringBuilder);
        } else {
            // Used when showContentText is true or there is no argument. contentText comes from
            // setContentText and may still be null here.
            contentView.setText(contentText);
        }
        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
        // Outside touches cannot close it, and the key listener below swallows back, so
        // setCancelable(true) still does not let back close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        return rootView;
    }

    public void setAgreeText(String agreeText) {
        this.agreeText = agreeText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setPersonChange(boolean personChange) {
        this.personChange = personChange;
    }

    public void setPersonGov(boolean personGov) {
        this.personGov = personGov;
    }

    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }

    /**
     * Link span drawn without an underline and in a colour chosen by EaseUIUtils.isTeacherService.
     */
    class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            // super applies the default link colour and underline first. Both are then overridden,
            // so the colour depends only on the EaseUIUtils flag.
            super.updateDrawState(paint);
            paint.setUnderlineText(false);
            if (EaseUIUtils.isTeacherService) {
                paint.setColor(ContextCompat.getColor(context, R.color.color_27c2b2));
            } else {
                paint.setColor(ContextCompat.getColor(context, R.color.color_44b6fe));
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back and menu never reach the dialog's default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }

    /**
     * onClickDisagree fires both from the disagree button and from the close icon; only the close
     * icon also dismisses.
     */
    public interface PrivacyListener {

        void onClickAgree();

        void onClickDisagree();
    }
}
