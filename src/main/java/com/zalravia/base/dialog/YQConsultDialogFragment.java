/*
 * Shows a bottom sheet that lists contact channels for a course and routes a tapped or copied
 * entry to the matching action. setContacts() and the arguments bundle must be filled before the
 * sheet is shown, because setupDialog inflates the list and initView reads both at that point.
 * onAttach caches the host YQBaseActivity, which the handlers use to launch intents, show
 * follow-up dialogs and reach the clipboard. The close button and a fully hidden sheet both end in
 * dismiss().
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQConsultAdapter;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQQqDialog;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class YQConsultDialogFragment extends BottomSheetDialogFragment
    implements View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQContact>,
    YQConsultAdapter.OnCopyListener {
  private List<YQContact> contacts;
  private int courseId;
  private boolean isFlag;
  private boolean isFreeWechat;
  private boolean isFromLesson;
  private String courseName;
  private String forwardTag;

  /**
   * Set in onAttach by casting the context, so the host must be a YQBaseActivity or the cast
   * throws ClassCastException.
   */
  protected YQBaseActivity activity;

  private void initView(View view) {
    // getArguments() is used without a check, so the fragment needs an arguments bundle; missing
    // keys fall back to 0, false or null.
    courseId = getArguments().getInt("course_id", 0);
    isFromLesson = getArguments().getBoolean("INTENT_IS_FROM_LESSON", false);
    courseName = getArguments().getString("INTENT_COURSE_NAME");
    forwardTag = getArguments().getString("INTENT_FORWARD_TAG");

    view.findViewById(R.id.close).setOnClickListener(this);

    YQBaseRecyclerView recyclerView = view.findViewById(R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    YQConsultAdapter adapter = new YQConsultAdapter(getActivity());
    adapter.setItemClickListener(this);
    adapter.setItems(contacts);
    adapter.setOnCopyListener(this);
    recyclerView.setAdapter(adapter);
  }

  private void dialPhone(String n) {
    // ACTION_DIAL only opens the dialer with the number filled in. The guard skips this when the
    // host is finishing or the fragment is not added.
    if (activity == null || activity.isFinishing() || !isAdded()) return;
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + n));
    startActivity(intent);
  }

  private String getServiceQq() {
    return "QQ_APP_ID_PLACEHOLDER";
  }

  private void openOnlineService(final YQContact contact) {
    // isTestEnv chooses between two activity flows. Both get one of two fixed labels picked by
    // isFrontBackAfter(), and only the first also gets the course id, name and forward tag read in
    // initView.
    if (activity.isTestEnv) {
      activity.checkWorkTimeAndLeave(activity, contact.isFrontBackAfter(), courseId, courseName,
          contact.isFrontBackAfter() ? "订单与售后" : "售前", forwardTag);
    } else {
      activity.checkLoginAfterConsent(activity, contact.isFrontBackAfter() ? "订单与售后" : "售前");
    }
  }

  /**
   * Asks for confirmation first; only on confirm is an intent built whose data URI ends with
   * qqKey. If no installed app handles that scheme, startActivity throws, and the catch shows the
   * qq_hint toast instead of crashing.
   */
  public void openQq(final YQContact contact, final String qqKey) {
    YQConfirmDialog.newInstance()
        .setListener(new YQConfirmDialog.ConfirmListener() {
          @Override public void onConfirm(YQBaseDialogFragment dialog) {
            dialog.dismiss();

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(courseId);
            jsonArray.put(contact.getContactValue());

            Intent qqIntent = new Intent();
            qqIntent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + qqKey));

            try {
              startActivity(qqIntent);
            } catch (Exception e) {
              Toast.makeText(activity, activity.getString(R.string.qq_hint), Toast.LENGTH_SHORT)
                  .show();
            }
          }

          @Override public void onCancel(YQBaseDialogFragment dialog) {
            dialog.dismiss();
          }
        })
        .setTitleText(getString(R.string.about_to_open_qq))
        .setContentText(getString(R.string.third_party_privacy_policy))
        .setConfirmTextRes(R.string.ok)
        .setWidthMarginDp(30)
        .setCanceledOnTouchOutside2(false)
        .showDirect(activity.getSupportFragmentManager());
  }

  @Override public void onItemClick(YQContact item, int position) {
    // The throttle is checked before any branch, so a tap inside its window only shows a toast and
    // starts nothing.
    if (ClickThrottle.isRapidClick()) {
      if (getActivity() != null) {
        ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);
      }
    } else {
      // Types are tested in this order and the first match wins; an item matching none does
      // nothing. Only the phone branch and the front-back-after QQ group branch dismiss this
      // sheet.
      if (item.isOnLineService()) {
        openOnlineService(item);
      } else if (item.isWeChatSmallProgram()) {
        activity.launchWeChatMiniProgramFromActivity(activity, item.getContactValue(),
            item.getParam());
      } else if (item.isPhoneNumber()) {
        dialPhone(item.getContactValue());
        dismiss();
      } else if (item.isQQGroup()) {
        if (item.isFrontBackAfter()) {
          // The QQ dialog opens when the contact has a value or AppContext reports ready. When
          // both fail, a one-button notice dialog is shown instead.
          if (!TextUtils.isEmpty(item.getContactValue()) || AppContext.getInstance().isReady()) {
            List<YQContact> itemList = new ArrayList<>();
            itemList.add(item);

            // This branch and the mini-program group branch use the activity's platform
            // FragmentManager, while the teacher branch uses the support manager.
            // commitAllowingStateLoss lets the add run even after the host saved its state, so the
            // dialog may be lost on restore.
            FragmentManager manager = activity.getFragmentManager();

            YQQqDialog dialog = new YQQqDialog();
            dialog.setContacts(itemList, courseId);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, "qq");
            transaction.commitAllowingStateLoss();
            dismiss();
          } else {
            activity.showConfirmDialog(0, getString(R.string.pay_class_and_add_qq_group),
                0, R.string.i_know, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                }, null);
          }
        } else {
          openQq(item, item.getQqKeyAndroid());
        }
      } else if (item.isWxSmallProgramGroup()) {
        FragmentManager manager = activity.getFragmentManager();

        YQWechatDialog dialog = new YQWechatDialog(activity, item.getWxKey(), item.getWxLink());
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, "wechat");
        transaction.commitAllowingStateLoss();
      } else if (item.isTeacherWeChat()) {
        if (!TextUtils.isEmpty(item.getContactValue())) {
          androidx.fragment.app.FragmentManager fm = getFragmentManager();
          // The argument is "6" when setFreeWechat(true) was called and "5" otherwise. The number
          // itself travels under "wxNumber", and an empty value opens nothing.
          YQFreeWechatDialog dialog = new YQFreeWechatDialog(isFreeWechat ? "6" : "5");
          androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
          Bundle bundle = new Bundle();
          bundle.putString("wxNumber", item.getContactValue());
          dialog.setArguments(bundle);
          transaction.add(dialog, "freeWechat");
          transaction.commitAllowingStateLoss();
        }
      }
    }
  }

  public void setFreeWechat(boolean isFreeWechat) {
    this.isFreeWechat = isFreeWechat;
  }

  public void setContacts(List<YQContact> contacts) {
    // A null list becomes an empty one, so after this call the adapter and onCopy always get a
    // list.
    if (contacts == null) {
      this.contacts = new ArrayList<>();
    } else {
      this.contacts = contacts;
    }
  }

  public void setFlag(boolean flag) {
    isFlag = flag;
  }

  @Override public void onCopy(int position) {
    YQContact item = contacts.get(position);
    if (item.isFrontBackAfter()) {
      item.isTeacherQQ();
    }
    // An empty contact value copies nothing; it closes the sheet and shows the number_problem
    // toast.
    if (item != null && !TextUtils.isEmpty(item.getContactValue())) {
      ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData mClipData = ClipData.newPlainText("Label", item.getContactValue());
      cmb.setPrimaryClip(mClipData);
      // The sheet is dismissed before the follow-up dialog appears, which is why that dialog is
      // shown by the activity rather than by this fragment.
      dismiss();

      /**
       * 定制 如果是微信公众号
       */
      if (item.isWeChatPublicNumber()) {
        activity.showConfirmDialog(0, activity.getString(R.string.wechat_public_number_already_copy),
            R.string.known, 0, null, null);
      } else {
        String type;
        if (item.isTeacherQQ()) {
          type = activity.getString(R.string.qq_large);
        } else {
          type = activity.getString(R.string.wechat);
        }

        // One label fills both placeholders of copy_wechat_or_qq: qq_large for teacher QQ entries
        // and wechat for every other entry that is not a public account.
        activity.showConfirmDialog(0, activity.getString(R.string.copy_wechat_or_qq, type, type),
            R.string.known, 0, null, null);
      }
    } else {
      dismiss();
      activity.showToast(R.string.number_problem);
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    activity = (YQBaseActivity) context;
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.close) {
      dismiss();
    }
  }

  @SuppressLint("RestrictedApi") @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.dialog_fragment_consult, null);
    initView(contentView);
    if (dialog == null) {
      return;
    }

    dialog.setContentView(contentView);

    // After setContentView, the inflated view's parent is the sheet container, whose
    // CoordinatorLayout params carry the behavior. The callback is attached only when that
    // behavior is a BottomSheetBehavior.
    CoordinatorLayout.LayoutParams params =
        (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
    CoordinatorLayout.Behavior behavior = params.getBehavior();

    if (behavior != null && behavior instanceof BottomSheetBehavior) {
      ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
    }
  }

  /**
   * Created with the instance, so it already exists when setupDialog registers it. Dragging the
   * sheet down to STATE_HIDDEN dismisses the fragment so it does not stay with no visible sheet.
   */
  private BottomSheetBehavior.BottomSheetCallback sheetCallback =
      new BottomSheetBehavior.BottomSheetCallback() {
        @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {
          if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss();
        }

        @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
      };
}
