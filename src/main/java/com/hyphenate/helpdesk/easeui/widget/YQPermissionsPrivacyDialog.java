/*
 * Shows a privacy consent dialog whose text ends in a tappable link, with agree and disagree
 * buttons that report to a PersonalCallBack. The text comes from the INTENT_CONTENT argument read
 * in onCreate, or from a string resource when that argument is absent. That choice also decides
 * whether a close button is shown and whether the dialog is cancelable. The link opens
 * YQPolicyActivity through the Context saved in onAttach, which the link colouring also uses.
 */
package com.hyphenate.helpdesk.easeui.widget;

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

import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.ui.YQPolicyActivity;
import com.hyphenate.helpdesk.easeui.util.EaseUIUtils;

public class YQPermissionsPrivacyDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    private String contentText;
    private String contentTxt;
    private TextView messageView;
    private TextView contentView;
    private TextView agree;
    private ImageView closeView;
    private PersonalCallBack personalCallBack;
    public String agreeText;
    private boolean isPersonGov;
    private boolean isPersonChange;

    private TextView titleName;

    private Context activity;


    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setPersonGov(boolean isPersonGov) {
        this.isPersonGov = isPersonGov;
    }

    public void setPersonChange(boolean isPersonChange) {
        this.isPersonChange = isPersonChange;
    }


    public YQPermissionsPrivacyDialog() {
        // Set in the constructor so the frameless translucent style is in place before the dialog
        // is created.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }


    protected void intentToWebViewActivity() {
        // Only INTENT_URL is passed; YQPolicyActivity sets its own fixed heading.
        Intent intent = new Intent(activity, YQPolicyActivity.class);
        intent.putExtra("INTENT_URL", "https://www.vendor.example/agreement/privacyPolicy-211123.html");
        activity.startActivity(intent);

    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View view) {
        // 回调的对象为空，就不要进行处理了
        if (personalCallBack == null) {
            return;
        }

        int id = view.getId();
        // Agree reports and then dismisses; disagree only reports and leaves the dialog open.
        if (id == R.id.agree) {
            personalCallBack.onClickAgree();
            dismissAllowingStateLoss();
        } else if (id == R.id.disagree) {
            personalCallBack.onClickDisagree();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contentTxt = bundle.getString("INTENT_CONTENT");
        }
    }

    /**
     * 创建View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_sdk_privacy, container);
        messageView = view.findViewById(R.id.message);
        titleName = view.findViewById(R.id.title_name);
        contentView = view.findViewById(R.id.content);
        agree = view.findViewById(R.id.agree);
        TextView disagree = view.findViewById(R.id.disagree);
        closeView = view.findViewById(R.id.iv_format_close);
        // Without argument text the default text is shown with no close button, and the dialog is
        // not cancelable. Supplied text shows a close button that dismisses and then reports
        // disagree.
        if (contentTxt == null) {
            contentTxt = getString(R.string.sdk_text) ;
            getDialog().setCancelable(false);
        } else {
            closeView.setVisibility(View.VISIBLE);
            getDialog().setCancelable(true);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                    if (personalCallBack != null) {
                        personalCallBack.onClickDisagree();
                    }
                }
            });
        }

        // Both phrases are five characters long, so the swap leaves the length unchanged for the
        // link offsets below.
        if(!EaseUIUtils.isTeacherService){
            if (contentTxt.contains("一起考教师")) {
                contentTxt = contentTxt.replace("一起考教师", "一起考公考");
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(contentTxt);
        // LinkMovementMethod makes the span's onClick fire on tap; without it the link would only
        // be coloured.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // 文末的链接文字
        ssb.setSpan(new URLSpanNoUnderline("https://www.vendor.example/agreement/deviceInformationSharing.html") {
            public void onClick(@NonNull View widget) {
                intentToWebViewActivity();
            }
        }, contentTxt.length() - 12, contentTxt.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(ssb);
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);

        return view;
    }

    public void setPersonalCallBack(PersonalCallBack personalCallBack) {
        this.personalCallBack = personalCallBack;
    }


    public void setAgreeText(String agreeText) {
        this.agreeText = agreeText;
    }


    /**
     * 监听拦截键盘事件
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning true consumes the key before the Dialog handles it, so back never cancels the
        // dialog, even after setCancelable(true).
        switch (i) {
            case KeyEvent.KEYCODE_BACK:  //屏蔽返回键
            case KeyEvent.KEYCODE_MENU:  //屏蔽手机MENU按钮
                return true;
            default:
                return false;
        }
    }

    // ------------------- 以下是监听点击事件 ------------
    public interface PersonalCallBack {
        void onClickAgree();

        void onClickDisagree();
    }
    private class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url){ super(url);}
        /*
         * 去掉下划线
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Runs whenever the link is drawn, so the colour follows the teacher-service flag at
            // that moment; it needs the Context from onAttach.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (EaseUIUtils.isTeacherService) {
                ds.setColor(ContextCompat.getColor(activity, R.color.color_27c2b2));
            }else{
                ds.setColor(ContextCompat.getColor(activity, R.color.color_44b6fe));
            }

        }
    }
}
