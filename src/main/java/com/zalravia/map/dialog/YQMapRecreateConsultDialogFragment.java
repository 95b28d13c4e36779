/*
 * Shows a bottom sheet listing consult contacts for a course and sends each tap to the matching
 * contact channel. The host sets the list with setContacts, and the VIP flag with setVipType,
 * before the sheet is built. setupDialog calls initViews, which reads the course arguments and
 * hands that list to the adapter, and onCopyClick later indexes the list by adapter position.
 * onAttach stores the host as YQNoRecreateActivity, and the row, copy and close handlers call back
 * into it for tips, dialogs and launches. Dragging the sheet fully hidden dismisses the fragment
 * through the attached sheet callback.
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
import com.zalravia.base.YQNoRecreateActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;
import com.zalravia.map.paymapdetail.YQMapConsultAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Description: 新进度条浮框------咨询
 */
public class YQMapRecreateConsultDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQNewContact>, YQMapConsultAdapter.OnCopyClickListener {

    /**
     * Set in onAttach by casting the host context, so attaching to any other activity type throws
     * ClassCastException; the click handlers use it without a null check.
     */
    protected YQNoRecreateActivity activity;

    private boolean isTypeTwo;
    private int type;
    private String courseName;
    private String intentForwardTag;
    private int courseId;
    private boolean isVipType;
    private List<YQNewContact> contacts;

    private boolean isFreeMode;

    /**
     * Dismisses the fragment once a drag takes the sheet to STATE_HIDDEN, so no hidden dialog
     * stays attached; slide offsets are ignored.
     */
    private  BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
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
     * 初始化视图
     *
     * @param view
     */
    private void initViews(View view) {
        // Arguments must be set before the sheet is built; missing ints default to 0 and missing
        // strings to null, and these values flow into the online service call.
        courseId = getArguments().getInt("course_id", 0);
        type = getArguments().getInt("TYPE", 0);
        courseName = getArguments().getString("INTENT_COURSE_NAME");
        intentForwardTag = getArguments().getString("INTENT_FORWARD_TAG");
        view.findViewById(R.id.close).setOnClickListener(this);
        isTypeTwo = type == 2;

        YQBaseRecyclerView consultList = view.findViewById(R.id.list);
        consultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        YQMapConsultAdapter adapter = new YQMapConsultAdapter(getActivity());
        adapter.setItemClickListener(this);
        // The list is handed over only here, so a later setContacts reaches onCopyClick but not
        // the adapter.
        adapter.setItems(contacts);
        adapter.setCopyListener(this);

        consultList.setAdapter(adapter);
    }


    /**
     * 打开拨号界面，拨打电话
     *
     * @param number 老师电话
     */
    private void dialPhone(String number) {
        // Skips the launch when the host is finishing or the fragment is detached, since
        // Fragment.startActivity on an unattached fragment throws.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so 123 becomes tel:123; no
        // call is placed and no call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * 在线客服
     *
     * @param contact
     */
    private void openOnlineService(YQNewContact contact) {
        // Trial users go straight to customer service with the course id, name and forward tag;
        // other users pass only the label to runAfterLogin. isFrontBackAfter picks which of the
        // two fixed labels is sent.
        if (activity.isTrialUser) {
            activity.openCustomerService(activity, contact.isFrontBackAfter(),
                courseId, courseName, contact.isFrontBackAfter() ? "订单与售后" : "售前", intentForwardTag);
        } else {
            activity.runAfterLogin(activity, contact.isFrontBackAfter() ? "订单与售后" : "售前");
        }
    }

    /**
     * 打开QQ聊天
     *
     * @param contact
     * @param qqKey   qqkey
     */
    public void openQqChat(final YQNewContact contact, final String qqKey) {
        // QQ opens only after the user confirms. The confirm dialog is shown on the activity's
        // fragment manager, so it is independent of this sheet, which stays open.
        YQConfirmDialog.newInstance().setListener(new YQConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel(YQBaseDialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(YQBaseDialogFragment dialog) {
                dialog.dismiss();
                JSONArray items = new JSONArray();
                items.put(courseId);
                items.put(contact.getNumberValue());

                Intent intent = new Intent();
                // The key is appended to the URI as given; when the contact has no extra info, the
                // caller passes an empty key.
                intent.setData(Uri.parse(
                    "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));
                // If no installed app handles the URI, startActivity throws
                // ActivityNotFoundException, which is caught and shown as a toast.
                try {
                    YQMapRecreateConsultDialogFragment.this.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.qq_hint), Toast.LENGTH_SHORT).show();
                }
            }
        }).setTitleText(getString(R.string.about_to_open_qq)).setContentText(getString(R.string.third_party_privacy_policy))
            .setConfirmTextRes(R.string.ok)
            .setWidthMarginDp(30)
            .setCanceledOnTouchOutside2(false)
            .showDirect(activity.getSupportFragmentManager());

    }

    /**
     * Branches are checked in order and the first matching contact kind wins. Only the phone
     * branch dismisses the sheet, and a teacher WeChat contact with an empty number does nothing.
     */
    @Override
    public void onItemClick(YQNewContact item, int position) {
        // 避免快速点击
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQNoRecreateActivity) getActivity()).showTip(R.string.fast_text);
            }
            return;
        }

        if (item.isOnLineService()) {
            openOnlineService(item);
        } else if (item.isWeChatSmallProgram()) {
            // The number value serves as the mini program id; the launch parameter falls back to
            // an empty string when otherInfo is null.
            activity.launchMiniProgramAlt(activity, item.getNumberValue(),
                    item.getOtherInfo() != null ? item.getOtherInfo().getParam() : "");
        } else if (item.isPhoneNumber()) {
            dialPhone(item.getNumberValue());
            dismiss();
        } else if (item.isQQGroup()) {
            openQqChat(item, item.getOtherInfo() != null ? item.getOtherInfo().getQqKeyAndroid() : "");
        } else if (item.isTeacherWeChat() && !TextUtils.isEmpty(item.getNumberValue())) {
            FragmentManager fragmentManager = getFragmentManager();
            // The dialog receives 6 for VIP and 5 otherwise, gets the number under wxNumber, and
            // is added under the tag freeWechat.
            Fragment dialogFragment = new YQFreeWechatDialog(isVipType ? "6" : "5");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("wxNumber", item.getNumberValue());
            dialogFragment.setArguments(bundle);
            ft.add(dialogFragment, "freeWechat");
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, instead of throwing IllegalStateException.
            ft.commitAllowingStateLoss();
        }
    }

    private String getQqAppId() {
        String qqId = "YOUR_QQ_APP_ID";
        return qqId;
    }

    public void setVipType(boolean vipType) {
        isVipType = vipType;
    }

    /**
     * Null becomes an empty list, so this setter never leaves contacts null; a non-null list is
     * stored as the same reference.
     */
    public void setContacts(List<YQNewContact> contacts) {
        if (contacts == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts = contacts;
        }
    }

    public void setFreeMode(boolean freeMode) {
        isFreeMode = freeMode;
    }

    /**
     * The adapter position indexes contacts directly, so both must hold the same list. An empty
     * number dismisses the sheet and shows a tip. Otherwise the number is copied as plain text,
     * the sheet is dismissed, and a confirmation is shown through the activity.
     */
    @Override
    public void onCopyClick(int position) {
        YQNewContact item = contacts.get(position);
        if (item.isFrontBackAfter()) {
            item.isTeacherQQ();
        }
        if (item == null || TextUtils.isEmpty(item.getNumberValue())) {
            dismiss();
            activity.showTip(R.string.number_problem);
        } else {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", item.getNumberValue()));
            dismiss();

            if (item.isWeChatPublicNumber()) {
                activity.showConfirmDialog(0, activity.getString(R.string.wechat_public_number_already_copy), R.string.known, 0, null, null);
            } else {
                // The same QQ or WeChat label fills both placeholders of the copy message.
                String wechatOrQQ = item.isTeacherQQ() ? activity.getString(R.string.qq_large) : activity.getString(R.string.wechat);
                activity.showConfirmDialog(0, activity.getString(R.string.copy_wechat_or_qq, wechatOrQQ, wechatOrQQ), R.string.known, 0, null, null);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQNoRecreateActivity) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Views are inflated and initialised before the null check below, so arguments and
        // contacts are read even when the dialog is null.
        View contentView = View.inflate(getContext(), R.layout.dialog_fragment_consult, null);
        initViews(contentView);

        if (null == dialog) {
            return;
        }

        dialog.setContentView(contentView);
        // 设置Dialog的View
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {

            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
    }
}
