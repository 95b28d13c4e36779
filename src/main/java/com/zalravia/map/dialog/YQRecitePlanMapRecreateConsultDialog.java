/*
 * Presents a course's contact channels in a bottom sheet and routes a tap to the matching handler:
 * online service, WeChat mini program, phone dialer, QQ group or a teacher WeChat dialog. The host
 * activity captured in onAttach does most of the work, so the sheet must be attached to a
 * YQBaseActivity. Course id, type, course name and forward tag come from the fragment arguments,
 * which must be set before the sheet is shown. setupDialog builds the content view and then hooks
 * a callback so that a hidden sheet dismisses the fragment.
 */
package com.zalravia.map.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;
import com.zalravia.map.paymapdetail.YQMapConsultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing contact channels. Tapping a row opens that channel (onItemClick), and the
 * copy button copies its number (onCopyClick). setContacts must run before the sheet is set up,
 * because initView hands the list to the adapter.
 */
public class YQRecitePlanMapRecreateConsultDialog extends BottomSheetDialogFragment implements View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQNewContact>, YQMapConsultAdapter.OnCopyClickListener {
    /**
     * Set in onAttach. Most handlers below call into it without a null check, so they must not run
     * before the fragment is attached.
     */
    protected YQBaseActivity activity;
    /**
     * Not null after setContacts. The same list backs the adapter, so positions from onCopyClick
     * index straight into it.
     */
    private List<YQNewContact> contacts;
    private String courseName;
    private String forwardTag;
    private int type;
    private boolean isTypeTwo;
    private boolean autoCopy;
    /**
     * Selects the type argument passed to YQFreeWechatDialog: "6" when true, "5" otherwise.
     */
    private boolean wechatFlag;
    private int courseId;

    /**
     * Dismisses the fragment as soon as the sheet reports STATE_HIDDEN. Slide progress is ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The guard skips it when the
     * fragment is not added or the activity is finishing, because startActivity on a detached
     * fragment throws.
     */
    private void dialPhone(String phoneNumber) {
        if (activity != null && !activity.isFinishing() && isAdded()) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }
    }

    /**
     * Both branches pass one of two fixed labels chosen by isFrontBackAfter. The test-environment
     * branch also passes course id, course name and forward tag to a work-time check.
     */
    private void handleOnlineService(YQNewContact contact) {
        if (activity.isTestEnv) {
            activity.checkWorkTimeAndLeave(activity, contact.isFrontBackAfter(), courseId, courseName, contact.isFrontBackAfter() ? "订单与售后" : "售前", forwardTag);
        } else {
            activity.checkLoginAfterConsent(activity, contact.isFrontBackAfter() ? "订单与售后" : "售前");
        }
    }

    private void initView(final View view) {
        Bundle extras = getArguments();
        // getArguments must not be null here. Missing int keys fall back to 0.
        courseId = extras.getInt("course_id", 0);
        type = extras.getInt("TYPE", 0);
        courseName = extras.getString("INTENT_COURSE_NAME");
        forwardTag = extras.getString("INTENT_FORWARD_TAG");
        view.findViewById(R.id.close).setOnClickListener(this);
        this.isTypeTwo = type == 2;
        YQBaseRecyclerView listView = view.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        YQMapConsultAdapter adapter = new YQMapConsultAdapter(getActivity());
        adapter.setItemClickListener(this);
        adapter.setItems(contacts);
        adapter.setCopyListener(this);
        listView.setAdapter(adapter);

    }

    /**
     * The key is appended to a QQ deep-link URI. If no installed app can handle it, startActivity
     * throws and a hint toast is shown instead.
     */
    public void openQqGroup(YQNewContact contact, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.qq_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rapid repeated taps are rejected with a toast. Otherwise the contact types are checked in
     * the order shown and the first match wins. Only the phone case closes the sheet afterwards.
     * When otherInfo is missing, the mini-program param or QQ key becomes an empty string.
     */
    @Override
    public void onItemClick(YQNewContact contact, int position) {
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);
            }
            return;
        }
        if (contact.isOnLineService()) {
            handleOnlineService(contact);
        } else if (contact.isWeChatSmallProgram()) {
            activity.launchWeChatMiniProgramFromActivity(activity, contact.getNumberValue(), contact.getOtherInfo() != null ? contact.getOtherInfo().getParam() : "");
        } else if (contact.isPhoneNumber()) {
            dialPhone(contact.getNumberValue());
            dismiss();
        } else if (contact.isQQGroup()) {
            openQqGroup(contact, contact.getOtherInfo() != null ? contact.getOtherInfo().getQqKeyAndroid() : "");
        } else if (contact.isTeacherWeChat()) {
            // An empty number skips the teacher dialog entirely. The dialog is added under the tag
            // "freeWechat" and committed allowing state loss, so a tap after the activity has
            // saved its state does not throw.
            if (!TextUtils.isEmpty(contact.getNumberValue())) {
                FragmentManager fragmentManager = getFragmentManager();
                Fragment freeWechatDialog = new YQFreeWechatDialog(wechatFlag ? "6" : "5");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("wxNumber", contact.getNumberValue());
                freeWechatDialog.setArguments(bundle);
                fragmentTransaction.add(freeWechatDialog, "freeWechat");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private String getQqKey() {
        return "YOUR_QQ_APP_ID";
    }

    public void setWechatFlag(boolean flag) {
        this.wechatFlag = flag;
    }

    /**
     * A null list is replaced by an empty one, so the adapter and onCopyClick never index into
     * null.
     */
    public void setContacts(List<YQNewContact> contacts) {
        if (contacts == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts = contacts;
        }
    }

    public void setAutoCopy(boolean b) {
        this.autoCopy = b;
    }

    /**
     * Copies the contact's number to the clipboard as plain text, closes the sheet, then shows a
     * confirm dialog worded for the contact type. The order is WeChat public account, then teacher
     * QQ, otherwise WeChat. When the number is empty, the sheet closes and a number-problem toast
     * is shown instead.
     */
    @Override
    public void onCopyClick(int position) {
        YQNewContact contact = contacts.get(position);
        if (contact.isFrontBackAfter()) {
            contact.isTeacherQQ();
        }
        if (contact == null || TextUtils.isEmpty(contact.getNumberValue())) {
            dismiss();
            activity.showToast(R.string.number_problem);
        } else {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", contact.getNumberValue());
            cm.setPrimaryClip(mClipData);
            dismiss();
            if (contact.isWeChatPublicNumber()) {
                activity.showConfirmDialog(0, activity.getString(R.string.wechat_public_number_already_copy), R.string.known,
                        0, null, null);
            } else if (contact.isTeacherQQ()) {
                activity.showConfirmDialog(0, activity.getString(R.string.copy_wechat_or_qq, activity.getString(R.string.qq_large),
                        activity.getString(R.string.qq_large)), R.string.known, 0, null, null);
            } else {
                activity.showConfirmDialog(0, activity.getString(R.string.copy_wechat_or_qq, activity.getString(R.string.wechat), activity.getString(R.string.wechat)), R.string.known,
                        0, null, null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a YQBaseActivity.
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    /**
     * setContentView must come before getParent. The content view has no parent until it is placed
     * in the sheet container, and that container's CoordinatorLayout params carry the
     * BottomSheetBehavior.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.dialog_fragment_consult, null);
        initView(contentView);
        if (dialog == null) {
            return;
        }
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
    }
}
