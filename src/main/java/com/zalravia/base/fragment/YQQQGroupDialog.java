/*
 * Translucent, frameless dialog that shows a QQ group number with an optional validation code and
 * a button that opens QQ to join the group. Values arrive in the arguments bundle under the KEY_
 * constants and are read in onCreateView, which also decides whether the validation row is shown.
 * The host activity is kept from onAttach and used for theming and for launching the deep link.
 * The dismiss listener fires from onDestroy.
 */
package com.zalravia.base.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AttrResolver;

public class YQQQGroupDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Argument keys read in onCreateView: the number becomes the title, the Android key feeds the
     * join link, and a non-empty validation value shows the copy row.
     */
    public static final String KEY_QQ_NUMBER = "QQ_NUMBER";
    public static final String KEY_QQ_VALIDATE = "QQ_KEY_VALIDATE";
    public static final String KEY_QQ_ANDROID = "QQ_KEY_ANDROID";

    public static final String KEY_FORWARD_SOURCE = "FORWARD_SOURCE";
    public static final String KEY_OBJECT_ID = "OBJECT_ID";

    private DismissListener dismissListener;

    private String qqNumber;
    private String androidKey;
    private String forwardSource;
    private int objectId;

    private RelativeLayout validateContainer;
    private TextView validateText;
    private TextView copyButton;
    private YQBaseActivity activity;

    public interface DismissListener {
        void onDismiss();
    }

    protected String getGroupNumber() {
        return "YOUR_QQ_GROUP_NUMBER";
    }

    public YQQQGroupDialog() {
        // The style is set in the constructor so it is already in place when the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @SuppressLint("NewApi")
    protected void applyTheme(View rootView) {
        // Falls back to getActivity when onAttach has not set the field yet; both paths require
        // the host to be a YQBaseActivity.
        if (activity == null) {
            activity = (YQBaseActivity) getActivity();
        }

        AttrResolver.getInstance().setBackgroundOfChildByAttr(activity, rootView, R.id.qq_copy_text, R.attr.dialog_bg_text_copy);
        AttrResolver.getInstance().setTextColorOfChildByAttr(activity, rootView, R.id.qq_copy_text, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
        AttrResolver.getInstance().setTextColorOfChildByAttr(activity, rootView, R.id.qq_name, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
        AttrResolver.getInstance().setTextColorOfChildByAttr(activity, rootView, R.id.qq_copy, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
        AttrResolver.getInstance().setBackgroundOfChildByAttr(activity, rootView, R.id.ads_button_confirm, R.attr.act_login_button_selector);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails at attach time if the host is not a YQBaseActivity.
        this.activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ads_button_confirm) {
            // Without an Android key the confirm button does nothing and the dialog stays open.
            if (TextUtils.isEmpty(androidKey)) {
                return;
            }
            joinGroup(v, activity, androidKey);
            // With the validation row visible the dialog stays open after launching QQ, keeping
            // the code on screen for copying; otherwise it closes.
            if (validateContainer.getVisibility() != View.VISIBLE) {
                dismiss();
            }
        } else if (id == R.id.qq_copy_text) {//复制验证码,之后提示粘贴到验证框
            // The button label switches to already_copy and the shown code is placed on the
            // clipboard.
            copyButton.setText(getString(R.string.already_copy));

            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", validateText.getText().toString());
            cmb.setPrimaryClip(clip);
        } else if (id == R.id.ads_button_cancel) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_qq, container);
        applyTheme(root);

        TextView title = root.findViewById(R.id.qq_name);

        validateText = root.findViewById(R.id.qq_copy);//验证码
        validateContainer = root.findViewById(R.id.re_qq_copy);

        copyButton = root.findViewById(R.id.qq_copy_text);
        copyButton.setOnClickListener(this);

        root.findViewById(R.id.ads_button_confirm).setOnClickListener(this);
        root.findViewById(R.id.ads_button_cancel).setOnClickListener(this);


        // With no arguments the title stays empty, the validation row keeps its layout default and
        // androidKey stays null, so confirm does nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            qqNumber = bundle.getString(KEY_QQ_NUMBER);
            androidKey = bundle.getString(KEY_QQ_ANDROID);
            String validateKey = bundle.getString(KEY_QQ_VALIDATE);
            forwardSource = bundle.getString(KEY_FORWARD_SOURCE);
            objectId = bundle.getInt(KEY_OBJECT_ID);

            title.setText(qqNumber);

            //当返回验证码不为空时显示验证框
            if (!TextUtils.isEmpty(validateKey)) {
                validateContainer.setVisibility(View.VISIBLE);
                validateText.setText(validateKey);
                root.findViewById(R.id.qq_copy_text).setOnClickListener(this);
            } else {
                validateContainer.setVisibility(View.GONE);
            }
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires whenever the fragment is destroyed, not only after dismiss().
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void joinGroup(View view, Context context, String key) {
        Intent intent = new Intent();
        // The key is appended as the last value of the QQ deep-link URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // If no app can handle the intent, the exception is caught and a Snackbar anchored on
            // the tapped view shows qq_hint.
            startActivity(intent);
        } catch (Exception e) {
            Snackbar.make(view, " " + getString(R.string.qq_hint), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
