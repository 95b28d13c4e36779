/*
 * Lists the consultation contacts for a course video screen, filtered to either the pre-sale
 * channel or the order and after-sale channel, and opens each contact type in its own way. The
 * host calls setContactData, setViewFlags and setCourseInfo before the view exists, because
 * onCreateView calls buildContacts once and hands that filtered, sorted list to the adapter; later
 * setContactData calls do not refresh it. Row taps go through onItemClick to mini-program, WeChat,
 * QQ or online-service flows on the host YQBaseVideoActivity. Copy taps go through onCopy, which
 * indexes the same filtered list.
 */
package com.zalravia.base.play.fragment;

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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.dialog.YQWechatDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.play.adapter.YQVideoConsultAdapter;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQDividerItemDecoration;
import com.zalravia.logicprocessor.model.course.YQClassInCourseProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class YQVideoConsultFragment extends YQBaseFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQContact>, YQVideoConsultAdapter.OnCopyListener {

    /**
     * Raw contacts as given to setContactData; this can be the caller's own list, and extra
     * entries from the course progress are appended to it.
     */
    private List<YQContact> contacts;
    /**
     * Rebuilt by each buildContacts call; its positions match the adapter rows, which onCopy
     * relies on when it looks up a tapped position.
     */
    private List<YQContact> filteredContacts;
    /**
     * Set in onAttach; every handler here reads it, so none of them may run before the fragment is
     * attached.
     */
    protected YQBaseVideoActivity activity;
    private int classId;
    private boolean isPreSaleView;
    private boolean isAfterSaleView;
    private String courseKey;
    private int lessonId;

    /**
     * Keeps the contacts of one channel that pass the type checks, gives each a sort tag from its
     * consult type and sorts by tag. With null or empty contacts it returns a new empty list.
     */
    private List<YQContact> buildContacts() {
        filteredContacts = new ArrayList<>();
        if (contacts != null && !contacts.isEmpty()) {
            // The pre-sale branch (frontBackAfter false) runs only when the after-sale flag is off
            // and either online mode is on or the pre-sale flag is off. For example, pre-sale
            // true, after-sale false and online mode off falls to the else branch and lists order
            // and after-sale entries.
            if (!isAfterSaleView && (isOnlineMode || !isPreSaleView)) {//售前渠道
                for (YQContact yqContact : contacts) {
                    if (!yqContact.isFrontBackAfter() && (yqContact.isWeChatPublicNumber()
                            || yqContact.isTeacherWeChat()
                            || yqContact.isTeacherQQ()
                            || yqContact.isQQGroup()
                            || yqContact.isOnLineService()
                            || yqContact.isWxSmallProgramGroup()
                            || yqContact.isWeChatSmallProgram())) {
                        filteredContacts.add(yqContact);
                    }
                }
            } else {//订单与售后渠道
                for (YQContact yqContact : contacts) {
                    if (yqContact.isFrontBackAfter() && (yqContact.isWeChatPublicNumber()
                            || yqContact.isTeacherWeChat()
                            || yqContact.isTeacherQQ()
                            || yqContact.isQQGroup()
                            || yqContact.isOnLineService()
                            || yqContact.isWxSmallProgramGroup()
                            || yqContact.isWeChatSmallProgram())) {
                        filteredContacts.add(yqContact);
                    }
                }
            }
            // Consult types 3 and 99 get the lowest tag, 101, so they sort first. Types 7, 6, 5, 4
            // and 1 follow with tags 102 to 106. Any other type keeps the tag it already has.
            for (YQContact item : filteredContacts) {
                switch (item.getConsultType()) {
                    case 1:
                        item.setTag(106);
                        break;
                    case 3:
                    case 99:
                        item.setTag(101);
                        break;
                    case 4:
                        item.setTag(105);
                        break;
                    case 5:
                        item.setTag(104);
                        break;
                    case 6:
                        item.setTag(103);
                        break;
                    case 7:
                        item.setTag(102);
                        break;
                    default:
                        break;
                }

            }

            // Ascending by tag: tags 101 and 104 compare as -3, so the 101 entry comes first.
            // Collections.sort is stable, so entries with equal tags keep their filter order.
            Collections.sort(filteredContacts, new Comparator<YQContact>() {
                @Override
                public int compare(YQContact consultItem, YQContact t1) {
                    return consultItem.getTag() - t1.getTag();
                }
            });
        }

        return filteredContacts;

    }

    /**
     * 开启客服
     */
    private void openOnlineService(YQContact item) {
        // The test-environment flag picks the work-time check, which also takes the class id,
        // course key and a source screen name. Otherwise a silent login check runs. Both get the
        // after-sale label when frontBackAfter is true and the pre-sale label when it is false.
        if (activity.isTestEnv) {
            activity.checkWorkTimeAndLeave(activity, item.isFrontBackAfter(), classId, courseKey, item.isFrontBackAfter() ? "订单与售后" : "售前", "YQChooseConsultActivity");
        } else {
            activity.checkLoginSilentlyAfterConsent(activity, item.isFrontBackAfter() ? "订单与售后" : "售前");
        }
    }

    protected String getQqAppId() {
        return "YOUR_QQ_APP_ID";
    }

    /**
     * 弹出打开 QQ 的确认框
     *
     * @param item           联系方式项
     * @param qqLaunchString QQ 跳转 key
     */
    public void showQqConfirmDialog(final YQContact item, final String qqLaunchString) {
        // Before onAttach there is no host to show the dialog on, so nothing happens.
        if (activity == null) return;
        YQConfirmDialog.newInstance()
                .setListener(new YQConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel(YQBaseDialogFragment d) {
                        d.dismiss();
                    }

                    @Override
                    public void onConfirm(YQBaseDialogFragment d) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(classId);
                        jsonArray.put(item.getContactValue());
                        Intent intent = new Intent();
                        // The launch key is appended as the last value of an already URL-encoded
                        // link inside QQ's custom-scheme URI. startActivity throws when no
                        // installed app handles the scheme, and the catch turns that into a hint
                        // toast.
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqLaunchString));
                        try {
                            startActivity(intent);
                            jsonArray.put("1");
                        } catch (Exception e) {
                            Toast.makeText(activity, activity.getString(R.string.qq_hint), Toast.LENGTH_SHORT).show();
                            jsonArray.put("0");
                        }
                    }
                }).setTitleText(getString(R.string.about_to_open_qq))
                .setContentText(getString(R.string.third_party_privacy_policy))
                .setConfirmTextRes(R.string.ok)
                .setWidthMarginDp(30)
                .setCanceledOnTouchOutside(false)
                .showDirect(activity.getSupportFragmentManager());
    }

    @Override
    public void onItemClick(YQContact item, int position) {
        // Rapid repeat taps are dropped with a toast; the null check guards only the toast.
        if (ClickThrottle.isRapidClick()) {
            if (activity != null) {
                activity.showResToast(R.string.fast_text);
            }
            return;
        }
        // The first matching branch wins, so a contact flagged both as a mini-program and as
        // another type takes the mini-program path.
        if (item.isWeChatSmallProgram()) {
            activity.launchWeChatMiniProgramFromActivity(activity, item.getContactValue(), item.getParam());
        } else if (item.isWxSmallProgramGroup()) {
            // This dialog goes through the platform FragmentManager, while the WeChat-number
            // dialog below uses the support one. commitAllowingStateLoss avoids an exception when
            // the state is already saved.
            FragmentManager fragmentManager = activity.getFragmentManager();
            YQWechatDialog dialogFragment = new YQWechatDialog(activity, item.getWxKey(), item.getWxLink());
            // Create and show the dialog.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialogFragment, "wechat");
            ft.commitAllowingStateLoss();
        } else if (item.isQQGroup() || (!TextUtils.isEmpty(item.getQqKeyAndroid()) && !TextUtils.isEmpty(item.getContactKey()))) {
            String qqLaunchString = item.getQqKeyAndroid();
            if (!TextUtils.isEmpty(qqLaunchString)) {
                showQqConfirmDialog(item, qqLaunchString);
            }
        } else if (item.isTeacherWeChat()) {
            Fragment freeWechatDialogFragment = new YQFreeWechatDialog("9");
            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Supply num input as an argument.
            Bundle bundle = new Bundle();
            // The dialog reads the WeChat number to show from the "wxNumber" argument.
            bundle.putString("wxNumber", item.getContactValue());
            freeWechatDialogFragment.setArguments(bundle);
            transaction.add(freeWechatDialogFragment, "freeWechat");
            transaction.commitAllowingStateLoss();
        } else if (item.isOnLineService()) {
            activity.pauseForDialog();
            openOnlineService(item);
        }
    }

    /**
     * A null list is replaced with a new empty one; otherwise the caller's list is stored by
     * reference, so the entries added below also appear in it. This must run before onCreateView
     * to be listed.
     */
    public void setContactData(List<YQContact> data, String courseKey, YQClassInCourseProgress YQClassInCourseProgress) {
        if (data == null) {
            contacts = new ArrayList<>();
        } else {
            contacts = data;
        }
        //把课程进度中的售后QQ与微信加入联系方式
        if (YQClassInCourseProgress != null && !TextUtils.isEmpty(YQClassInCourseProgress.getQqKeyAndroid())) {
            YQContact item = new YQContact();
            item.setQqKeyAndroid(YQClassInCourseProgress.getQqKeyAndroid());
            item.setFrontBackAfter(true);
            item.setConsultType(3);
            contacts.add(item);
        }
        // An after-sale WeChat entry with consult type 99 also sorts with tag 101; its key and
        // link later feed YQWechatDialog.
        if (YQClassInCourseProgress != null && !TextUtils.isEmpty(YQClassInCourseProgress.getWxKey())) {
            YQContact item2 = new YQContact();
            item2.setWxKey(YQClassInCourseProgress.getWxKey());
            item2.setWxLink(YQClassInCourseProgress.getWxLink());
            item2.setFrontBackAfter(true);
            item2.setConsultType(99);
            contacts.add(item2);
        }
        this.courseKey = courseKey;
    }

    /**
     * Read only by buildContacts, so changing the flags after the view is created has no effect on
     * the list.
     */
    public void setViewFlags(boolean isPreSaleView, boolean isAfterSaleView) {
        this.isAfterSaleView = isAfterSaleView;
        this.isPreSaleView = isPreSaleView;
    }

    /**
     * Only the class id and the course id (as lessonId) are kept. classId is later passed to the
     * work-time check.
     */
    public void setCourseInfo(int classId, int courseId, String courseKey, String className) {
        this.classId = classId;
        this.lessonId = courseId;

    }

    @Override
    public void onCopy(int position) {
        // The position comes from the adapter, which holds filteredContacts, so the same index
        // selects the tapped contact.
        YQContact contact = filteredContacts.get(position);
        // The host's copy-dialog flag is set before copying; the button of either dialog below
        // clears it.
        activity.setCopyDialogShowing(true);
        if (!TextUtils.isEmpty(contact.getContactValue())) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", contact.getContactValue());
            clipboard.setPrimaryClip(clip);
            if (contact.isWeChatPublicNumber()) {
                activity.showCustomDialog(0, activity.getString(R.string.wechat_public_number_already_copy), R.string.known, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setCopyDialogShowing(false);
                    }
                }, null, false);
            } else {
                String qqOrWeChatTemp;
                // The same label (QQ for teacher QQ contacts, WeChat otherwise) fills both
                // placeholders of the copy message.
                if (contact.isTeacherQQ()) {
                    qqOrWeChatTemp = activity.getString(R.string.qq_large);
                } else {
                    qqOrWeChatTemp = activity.getString(R.string.wechat);
                }
                activity.showCustomDialog(0, activity.getString(R.string.copy_wechat_or_qq, qqOrWeChatTemp, qqOrWeChatTemp), R.string.known, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setCopyDialogShowing(false);
                    }
                }, null, false);

            }

        } else {
            // An empty contact value copies nothing and only shows a toast.
            activity.showResToast(R.string.number_problem);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a YQBaseVideoActivity; every other method
        // depends on this field.
        activity = (YQBaseVideoActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TypedValue lineColor = new TypedValue();
        // Resolves the theme attribute to the divider drawable's resource id used by the item
        // decoration below.
        activity.getTheme().resolveAttribute(R.attr.com_fra_course_divider_line_horizontal_shape, lineColor, true);
        View view = inflater.inflate(R.layout.fragment_video_consult, container, false);
        YQBaseRecyclerView list = view.findViewById(R.id.list);
        list.addItemDecoration(new YQDividerItemDecoration(activity, lineColor.resourceId));
        list.setLayoutManager(new LinearLayoutManager(activity));
        YQVideoConsultAdapter adapter = new YQVideoConsultAdapter(activity);
        adapter.setItemClickListener(this);
        // buildContacts runs here only, so the adapter shows the contacts and flags set before the
        // view was created.
        adapter.setItems(buildContacts());
        adapter.setOnCopyListener(this);
        list.setAdapter(adapter);
        return view;
    }
}
