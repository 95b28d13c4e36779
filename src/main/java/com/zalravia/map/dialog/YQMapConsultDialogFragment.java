/*
 * Presents a bottom sheet that lists contact entries and acts on a tap according to each entry's
 * kind. The caller supplies the list through setContacts and the course data through the argument
 * bundle. setupDialog inflates the layout, initViews reads the arguments and wires a
 * YQMapConsultAdapter, and a BottomSheetBehavior callback dismisses the fragment when the sheet is
 * hidden. onItemClick dispatches to the online service, a mini program, the dialer, a QQ group
 * confirmation or a teacher WeChat dialog. onCopyClick copies an entry's number and shows a hint;
 * both paths rely on the host activity captured in onAttach.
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

public class YQMapConsultDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener,
        YQRecyclerViewAdapter.OnItemClickListener<YQNewContact>, YQMapConsultAdapter.OnCopyClickListener {
    /**
     * The adapter receives this same list, and onCopyClick indexes it with the adapter's
     * positions.
     */
    private List<YQNewContact> contacts;
    private int type;
    private int courseId;
    private boolean isTeacherVisible;
    private String courseName;
    private String forwardTag;
    private boolean isFreeWechatType;
    protected YQBaseActivity activity;
    private boolean isSecondType;
    /**
     * Dismisses the fragment once the sheet reaches STATE_HIDDEN, for example after a downward
     * swipe, so the fragment goes away together with the sheet.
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
     * Assumes getArguments() is non-null; missing int keys fall back to 0. setContacts must
     * already have run, because the list is handed to the adapter here.
     */
    private void initViews(View view) {
        // 获取传进来的value
        Bundle extras = getArguments();
        courseId = extras.getInt("course_id", 0);
        type = extras.getInt("TYPE", 0);
        courseName = extras.getString("INTENT_COURSE_NAME");
        forwardTag = extras.getString("INTENT_FORWARD_TAG");

        // 关闭
        View close = view.findViewById(R.id.close);
        close.setOnClickListener(this);
        isSecondType = type == 2;//是二类课程
        YQBaseRecyclerView recycler = view.findViewById(R.id.list);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        YQMapConsultAdapter adapter = new YQMapConsultAdapter(getActivity());
        adapter.setItemClickListener(this);
        adapter.setItems(contacts);//设置数据
        adapter.setCopyListener(this);//微信，qq的拷贝监听
        recycler.setAdapter(adapter);
    }

    //拨打电话
    private void dialPhone(String number) {
        // Does nothing when the host is gone or the fragment is detached, since startActivity
        // needs an attached fragment.
        if (null == activity || activity.isFinishing() || !isAdded()) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /*销售与售后分别使用各自的上下班时间*/
    private void openOnlineService(YQNewContact contact) {
        // Both branches label the request the same way: after-sales contacts (isFrontBackAfter)
        // get 订单与售后 and the others 售前. isTestEnv only decides which host method handles the
        // request.
        if (activity.isTestEnv) {
            activity.checkWorkTimeAndLeave(activity, contact.isFrontBackAfter(), courseId, courseName, contact.isFrontBackAfter() ? "订单与售后" : "售前", forwardTag);
        } else {
            activity.checkLoginAfterConsent(activity, !contact.isFrontBackAfter() ? "售前" : "订单与售后");
        }
    }

    /**
     * Asks for confirmation before leaving the app. On confirm the intent carries qqKey in its
     * data URI. If no installed app handles it, startActivity throws and a qq_hint toast is shown
     * instead.
     */
    public void showQqGroupDialog(final YQNewContact contact, final String qqKey) {
        YQConfirmDialog.newInstance().setListener(new YQConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel(YQBaseDialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(YQBaseDialogFragment dialog) {
                dialog.dismiss();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(courseId);
                jsonArray.put(contact.getNumberValue());
                /*需要QQ客户端,否则无法打开*/
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.qq_hint), Toast.LENGTH_SHORT).show();
                }
            }
        }).setTitleText(getString(R.string.about_to_open_qq))
                .setContentText(getString(R.string.third_party_privacy_policy))
                .setConfirmTextRes(R.string.ok)
                .setWidthMarginDp(30)
                .setCanceledOnTouchOutside2(false)
                .showDirect(activity.getSupportFragmentManager());
    }

    /*可能是qq客服,qq,微信,微信小程序或是电话*/
    @Override
    public void onItemClick(YQNewContact contact, int position) {
        // Rejects rapid repeat taps with a toast before any branch runs.
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);
            }
            return;
        }
        // The checks run in this order, so an entry matching several kinds takes the first branch,
        // and entries matching none do nothing. Only the phone branch closes this sheet.
        if (contact.isOnLineService()) {
            openOnlineService(contact);
        } else if (contact.isWeChatSmallProgram()) {
            // A missing otherInfo passes an empty parameter instead of dereferencing null.
            activity.launchWeChatMiniProgramFromActivity(activity, contact.getNumberValue(),
                    contact.getOtherInfo() != null ? contact.getOtherInfo().getParam() : "");
        } else if (contact.isPhoneNumber()) {//拨打电话
            dialPhone(contact.getNumberValue());
            dismiss();
        } else {
            if (contact.isQQGroup()) {//qq群
                showQqGroupDialog(contact,
                        contact.getOtherInfo() != null ? contact.getOtherInfo().getQqKeyAndroid() : "");
            } else {
                // Teacher WeChat entries with an empty number are ignored. The dialog gets "6"
                // when setFreeWechatType(true) was called and "5" otherwise, plus the number under
                // wxNumber.
                if (contact.isTeacherWeChat() && !TextUtils.isEmpty(contact.getNumberValue())) {
                    FragmentManager mFragmentManager = getFragmentManager();
                    Fragment fragment = new YQFreeWechatDialog(isFreeWechatType ? "6" : "5");
                    FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("wxNumber", contact.getNumberValue());
                    fragment.setArguments(bundle);
                    mTransaction.add(fragment, "freeWechat");
                    // commitAllowingStateLoss avoids the exception a plain commit throws after the
                    // host has saved its state, but the added dialog is lost if that state is
                    // later restored.
                    mTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /*是否为限免微信弹窗*/
    public void setFreeWechatType(boolean freeWechat) {
        isFreeWechatType = freeWechat;
    }

    /**
     * A null argument is stored as an empty list, so the sheet shows no entries instead of holding
     * null.
     */
    public void setContacts(List<YQNewContact> contacts) {
        if (contacts == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts = contacts;
        }
    }

    public void setTeacherVisible(boolean v) {
        isTeacherVisible = v;
    }

    private String getQqServiceNumber() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    public void onCopyClick(int position) {
        YQNewContact contact = contacts.get(position);
        boolean hasDialog = contact.isFrontBackAfter() && contact.isTeacherQQ();
        // An entry without a number closes the sheet and shows number_problem instead of copying.
        if (contact == null || TextUtils.isEmpty(contact.getNumberValue())) {
            dismiss();
            activity.showToast(R.string.number_problem);
            return;
        }
        String copyID = contact.getNumberValue();
        /*复制并提示*/
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The number goes to the clipboard as plain text before the sheet is dismissed and the
        // hint is shown.
        ClipData clip = ClipData.newPlainText("Label", copyID);
        clipboard.setPrimaryClip(clip);
        dismiss();
        // Public accounts get their own message. Other entries name the app, QQ for isTeacherQQ
        // entries and WeChat otherwise, and that name is passed twice into copy_wechat_or_qq.
        if (contact.isWeChatPublicNumber()) {
            activity.showConfirmDialog(0, activity.getString(R.string.wechat_public_number_already_copy), R.string.known, 0, null, null);
        } else {/*微信号和QQ号的复制提示*/
            String app = contact.isTeacherQQ() ? activity.getString(R.string.qq_large) : activity.getString(R.string.wechat);
            String string = activity.getString(R.string.copy_wechat_or_qq, app, app);
            activity.showConfirmDialog(0, string, R.string.known, 0, null, null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQBaseActivity, or this cast fails; every action in this sheet goes
        // through this reference.
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close) {
            dismiss();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // initViews runs before the null check, so the arguments are read and the adapter is built
        // even when no dialog is passed.
        View view = View.inflate(getContext(), R.layout.dialog_fragment_consult, null);
        initViews(view);
        if (dialog == null) {
            return;
        }
        dialog.setContentView(view);
        // The view's parent exists only after setContentView. It is the bottom sheet container,
        // whose CoordinatorLayout params carry the BottomSheetBehavior that receives the hide
        // callback.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
    }
}
