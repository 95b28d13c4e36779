/*
 * Same QQ join dialog, but it is fed a list of YQContact through setContacts or setData and shows
 * and uses only the first contact. The title text depends on that contact's class type, and the
 * validation row appears only when it has a validation key. dismissNotified ties dismiss() and
 * onDestroy together so the listener runs at most once per close and not at all while the activity
 * is being recreated for a configuration change. The listener can be set through either
 * setDismissListener or setOnCloseListener.
 */
package com.zalravia.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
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

import com.google.android.material.snackbar.Snackbar;
import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

import java.util.List;

public class YQQqDialog extends DialogFragment implements View.OnClickListener {

    private DismissListener dismissListener;
    private List<YQContact> contacts;
    private int contactType;
    private RelativeLayout validateContainer;
    private TextView validateText;
    private TextView copyButton;
    private Context context;
    /**
     * Set by dismiss() after notifying, checked by onDestroy to avoid a second call, then cleared
     * at the end of onDestroy.
     */
    private boolean dismissNotified;


    public interface DismissListener {
        void onDismiss();
    }

    protected String getGroupNumber() {
        return "YOUR_QQ_GROUP_NUMBER";
    }

    public YQQqDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @SuppressLint("ValidFragment")
    public YQQqDialog(Context context) {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        this.context = context;
    }

    public void joinGroup(View view, Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Snackbar.make(view, " " + getString(R.string.qq_hint), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void setContacts(List<YQContact> contacts, int intExtra) {
        // A null list is ignored and any earlier list kept; the type value is stored either way.
        if (contacts != null) {
            this.contacts = contacts;
        }
        contactType = intExtra;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Alias of setDismissListener.
     */
    public void setOnCloseListener(DismissListener dismissListener) {
        setDismissListener(dismissListener);
    }

    /**
     * Alias of setContacts.
     */
    public void setData(List<YQContact> contacts, int intExtra) {
        setContacts(contacts, intExtra);
    }

    /**
     * The listener is called here, or from onDestroy when the dialog closed another way, and is
     * notified once per dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Trace: dismiss() sets the flag and calls the listener; the later onDestroy sees the
        // flag, skips its call and resets it to false.
        if (dismissListener != null && !dismissNotified) {
            dismissNotified = true;
            dismissListener.onDismiss();
        }
    }

    @SuppressLint("NewApi")
    protected void applyTheme(Context context, View rootView) {
        // Falls back to the host activity; the casts below require the context to be an Activity.
        if (context == null) {
            context = getActivity();
        }

        AttrResolver.getInstance().setBackgroundOfChildByAttr(context, rootView, R.id.qq_copy_text, R.attr.dialog_bg_text_copy);
        AttrResolver.getInstance().setTextColorOfChildByAttr((Activity) context, rootView, R.id.qq_copy_text, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
        AttrResolver.getInstance().setTextColorOfChildByAttr((Activity) context, rootView, R.id.qq_name, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
        AttrResolver.getInstance().setTextColorOfChildByAttr((Activity) context, rootView, R.id.qq_copy, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
        AttrResolver.getInstance().setBackgroundOfChildByAttr(context, rootView, R.id.ads_button_confirm, R.attr.act_login_button_selector);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog created, showsDialog is turned off so super.onActivityCreated skips its
        // dialog setup and the view is used as a plain fragment view.
        if (getDialog() == null) {
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ads_button_confirm) {
            // Only the first contact is used; onCreateView dismisses when the list is null or
            // empty, so this branch is reached only with at least one contact.
            String androidKey = contacts.get(0).getQqKeyAndroid();
            if (TextUtils.isEmpty(androidKey)) {
                return;
            }
            joinGroup(v, context, androidKey);
            // A visible validation row keeps the dialog open after launching QQ so the code can
            // still be copied.
            if (validateContainer.getVisibility() != View.VISIBLE) {
                dismiss();
            }

        } else if (id == R.id.qq_copy_text) {//复制验证码,之后提示粘贴到验证框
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
        // An empty or missing list closes the dialog at once, which also notifies the listener,
        // and returns the bare layout without theming or click handlers.
        if (contacts == null || contacts.isEmpty()) {
            dismiss();
            return root;
        }
        applyTheme(context, root);

        TextView account = root.findViewById(R.id.qq_name);
        TextView title = root.findViewById(R.id.title);
        validateText = root.findViewById(R.id.qq_copy);//验证码
        validateContainer = root.findViewById(R.id.re_qq_copy);

        copyButton = root.findViewById(R.id.qq_copy_text);
        copyButton.setOnClickListener(this);

        // classType 1 shows join_agreement_qq_group; any other value shows add_qq_group.
        title.setText(getString(contacts.get(0).getClassType() == 1 ? R.string.join_agreement_qq_group : R.string.add_qq_group));
        account.setText(contacts.get(0).getContactValue());

        //当返回验证码不为空时显示验证框
        if (!TextUtils.isEmpty(contacts.get(0).getQqKeyValidate())) {
            validateContainer.setVisibility(View.VISIBLE);
            validateText.setText(contacts.get(0).getQqKeyValidate());
            root.findViewById(R.id.qq_copy_text).setOnClickListener(this);
        } else {
            validateContainer.setVisibility(View.GONE);
        }

        root.findViewById(R.id.ads_button_confirm).setOnClickListener(this);
        root.findViewById(R.id.ads_button_cancel).setOnClickListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // During a configuration change the fragment is destroyed and rebuilt, so the listener is
        // skipped; e.g. a rotation calls nothing, while closing by back press calls it once here.
        boolean recreating = getActivity() != null && getActivity().isChangingConfigurations();
        if (dismissListener != null && !dismissNotified && !recreating) {
            dismissListener.onDismiss();
        }
        // Cleared so the next dismissal of this instance notifies again.
        dismissNotified = false;
    }
}
