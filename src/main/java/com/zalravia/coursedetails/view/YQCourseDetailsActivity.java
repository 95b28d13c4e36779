/*
 * Decides which customer-service contacts and chat entry points a course details page offers, and
 * routes the user to lesson lists, learning analysis and chat. beforeSetupBottom turns the course
 * status into the two flags isPrivilegeAdd and isOrderAdd. Those flags then steer the contact
 * dialog after lessons load, the consult-button click, the consult-button visibility and the
 * extras sent to chat in onPageMissing. A consult click either goes straight to
 * checkWorkTimeAndLeave when exactly one online-service contact applies, or opens a
 * YQConsultDialogFragment with an assembled contact list. assignChatAgent can pick a per-course
 * agent, persist it in preferences and store it in agentIdentity, which both paths carry forward.
 */
package com.zalravia.coursedetails.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.dialog.YQConsultDialogFragment;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.PrivacyDialogHelper;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path, so other screens open it with
 * ARouter.getInstance().build(path) rather than an explicit Intent.
 */
@Route(path = "/course_details/details")
public class YQCourseDetailsActivity extends YQBaseCourseDetailsActivity {
    /**
     * 是否特权按钮
     */
    protected boolean isPrivilegeAdd;
    /**
     * 是否订单按钮
     */
    private boolean isOrderAdd = false;
    /**
     * 代理身份
     */
    protected String agentIdentity;

    /**
     * The flags are only assigned here, and each branch sets both of them, so at most one of them
     * is true. For example, LOCAL_HAD_ORDER_ADD gives isOrderAdd true and isPrivilegeAdd false.
     * Any status not listed clears both flags.
     */
    @Override
    protected void beforeSetupBottom() {
        switch (courseQuery.getStatus()) {
            case LOCAL_NO_ORDER_ADD:
            case LOCAL_HAD_ORDER_ADD:
                isPrivilegeAdd = false;
                isOrderAdd = true;
                break;
            case LOCAL_NO_PRIVILEGE_ADD:
            case LOCAL_HAD_PRIVILEGE_ADD:
                isPrivilegeAdd = true;
                isOrderAdd = false;
                break;
            default:
                isPrivilegeAdd = false;
                isOrderAdd = false;
                break;
        }
    }

    /**
     * After the base refresh, shows at most one contact dialog, tried in this priority: class
     * WeChat key, then class WeChat numbers, then the class QQ group for classroom courses, then
     * the course's remaining contacts.
     */
    @Override
    protected void onLessonsRefreshed(boolean isRefresh) {
        super.onLessonsRefreshed(isRefresh);

        // For an assign-classroom course the dialog appears only on the first load (isRefresh
        // false), so a later refresh does not pop it up again.
        if (courseQuery.getCourseData().isAssignClassroom() && isRefresh) {
            return;
        }

        if ((courseQuery.getProgress() != null && courseQuery.getProgress().getClassInCourseProgress() != null && !TextUtils.isEmpty(courseQuery.getProgress().getClassInCourseProgress().getWxKey()))) {
            showWechatDialog();
        } else if (courseQuery.getProgress() != null && courseQuery.getProgress().getClassInCourseProgress() != null && !TextUtils.isEmpty(courseQuery.getProgress().getClassInCourseProgress().getWxNumbers())) {
            FragmentManager fm = getSupportFragmentManager();
            YQFreeWechatDialog dialog = new YQFreeWechatDialog("7");
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("wxNumber", courseQuery.getProgress().getClassInCourseProgress().getWxNumbers());
            dialog.setArguments(bundle);
            // The fragment is added without a container, so it is shown as a dialog.
            // commitAllowingStateLoss lets the commit proceed even if the activity state has
            // already been saved.
            ft.add(dialog, "freeWechat");
            ft.commitAllowingStateLoss();
        } else if (((courseQuery.getCourseData().isAssignClassroom()) || (courseQuery.getCourseData().isClassroom())) && courseQuery.getProgress() != null
                && courseQuery.getProgress().getClassInCourseProgress() != null && courseQuery.getProgress().getClassInCourseProgress().getContactValue() != null
                && courseQuery.getProgress().getClassInCourseProgress().getContactKey() != null) {
            List<YQContact> list = new ArrayList<>();
            // Marks the class contact before it is wrapped in a one-item list. This changes the
            // object held by the progress data, not a copy.
            courseQuery.getProgress().getClassInCourseProgress().setFrontBackAfter(true);
            list.add(courseQuery.getProgress().getClassInCourseProgress());
            showQqDialog(list);
        } else if (courseQuery.getContactsExceptQQ().size() != 0) {
            showQqDialog(courseQuery.getContactsExceptQQ());
        }

    }

    /**
     * 没有线下学员信息时弹出授权框，同意后跳转填写
     */
    @Override
    protected void onOfflineCourse() {
        // Each emission of the offline-info LiveData with no ground user shows the privacy dialog.
        // Agreeing opens the offline user-info form with the course id, name and a forward tag.
        // Disagreeing does nothing.
        viewModel.getCourseUserOfflineInfo(courseQuery.getCourseId()).observe(this, new Observer<YQCourseUserOfflineInfoModel>() {
            @Override
            public void onChanged(YQCourseUserOfflineInfoModel model) {
                if (model.getGroundUser() == null) {
                    new PrivacyDialogHelper(YQCourseDetailsActivity.this, "YQCourseDetailsActivity", getString(R.string.offline_user_info_perm_text),
                            new PrivacyDialogHelper.PrivacyDialogCallback() {
                                @Override
                                public void onClickAgree() {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("INTENT_COURSE_USER_DATA", model.getGroundUser());
                                    ARouter.getInstance().build("/base/offline_user_info").with(bundle)
                                            .withInt("INTENT_COURSE_ID", courseQuery.getCourseId())
                                            .withString("INTENT_COURSE_NAME", courseQuery.getCourseName())
                                            .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity").navigation();
                                }

                                @Override
                                public void onClickDisagree() {

                                }
                            }).showPrivacyDialog();
                }
            }
        });
    }

    /**
     * Records a tracker destination, then gates the lesson list for offline courses: the offline
     * user info must already exist, or the privacy dialog is shown instead of navigating.
     */
    @Override
    public void goCourseVideo(final int courseId, final boolean isTeaCoursePage) {

        if (courseReadTracker != null) {
            courseReadTracker.setDestination(4);
        }

        if (courseQuery.isOfflineCourse()) {
            viewModel.getCourseUserOfflineInfo(courseQuery.getCourseId()).observe(this, new Observer<YQCourseUserOfflineInfoModel>() {
                @Override
                public void onChanged(YQCourseUserOfflineInfoModel model) {
                    if (model.getGroundUser() == null) {
                        new PrivacyDialogHelper(YQCourseDetailsActivity.this, "YQCourseDetailsActivity", getString(R.string.offline_user_info_perm_text),
                                new PrivacyDialogHelper.PrivacyDialogCallback() {
                                    @Override
                                    public void onClickAgree() {
                                        ARouter.getInstance().build("/base/offline_user_info")
                                                .withInt("INTENT_COURSE_ID", courseQuery.getCourseId())
                                                .withString("INTENT_COURSE_NAME", courseQuery.getCourseData().getName()).navigation();
                                    }

                                    @Override
                                    public void onClickDisagree() {

                                    }
                                }).showPrivacyDialog();
                    } else {
                        // Ground user info is present, so the offline course proceeds to the
                        // lesson list just as an online course does.
                        navigateToLessonList(courseId, isTeaCoursePage);
                    }

                }
            });
        } else {
            navigateToLessonList(courseId, isTeaCoursePage);
        }

    }

    /**
     * When this page was opened from the lesson list (pageTitle matches), finishing returns to
     * that screen instead of stacking a second lesson list on top.
     */
    private void navigateToLessonList(int courseId, boolean isTeaCoursePage) {
        if (pageTitle.equals("YQLessonListActivity")) {
            finish();
        } else {
            ARouter.getInstance().build("/lesson/lesson_list")
                    .withInt("INTENT_COURSE_ID", courseId).withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity")
                    .withBoolean("INTENT_LESSON_LIST_FROM_TEA_VIP", isTeaCoursePage).navigation();
        }
    }

    /**
     * Checks connectivity first, so without a network only a toast appears and no route is opened.
     */
    @Override
    protected void goLearnAnalysis(int courseId) {
        if (!NetworkUtils.isNetworkConnected()) {
            showNoNetworkToast();
        } else {
            ARouter.getInstance().build("/lessonlist/LESSON_PERSONAL_LIST")
                    .withInt("INTENT_COURSE_ID", courseId).withString("INTENT_FORWARD_TAG", "YQMyCourseFragment").navigation();
        }
    }

    /**
     * The three customer-service button ids share one path. It tracks the tap, stops the protocol
     * shake, optionally assigns an agent, builds counselKey, then either jumps to chat or opens
     * the consult dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.customer_service:
            case R.id.customer_service_privilege:
            case R.id.customer_service_soon_sale:
                trackPriceBuy();

                if (protocolShakeHelper != null) {
                    // Flagging isAdvisoryAnimating before cancel lets the base class tell this
                    // cancellation apart from a natural end of the animation.
                    isAdvisoryAnimating = true;
                    protocolShakeHelper.cancel();
                }

                // An agent is only assigned in test mode outside order mode, so agentIdentity
                // keeps its earlier value or stays null otherwise.
                if (isTestEnv && !isOrderAdd) {
                    assignChatAgent();
                }

                // counselKey is the course name followed by the formatted mobile URL, with
                // agreement_id appended when a protocol is shown. onPageMissing later sends it as
                // INTENT_CODE_COURSE_NAME.
                if (isProtocolShown) {
                    counselKey = courseQuery.getCourseData().getName() + getString(R.string.mobile_url, courseQuery.getCourseData().getId())
                            + "&agreement_id=" + courseQuery.getCourseProtocolId();
                } else {
                    counselKey = courseQuery.getCourseData().getName() + getString(R.string.mobile_url, courseQuery.getCourseData().getId());
                }

                // Direct chat is chosen when exactly one online-service contact applies in one of
                // four cases. First, a non-assign-classroom course with one such teacher contact.
                // Second, an assign-classroom course in privilege mode whose filtered list is that
                // single contact. Third, an assign-classroom course in order mode whose class has
                // no complete QQ group and no WeChat key. Fourth, any course outside order mode
                // with one such teacher contact.
                if (
                        (!courseQuery.getCourseData().isAssignClassroom() //不是指定教室
                                && (courseQuery.getContactListForTea().size() == 1 && ((YQContact) courseQuery.getContactListForTea().get(0)).isOnLineService()))
                                ||
                                (
                                        (
                                                (courseQuery.getCourseData().isAssignClassroom()
                                                        && (
                                                        (getContactsExceptQQ().size() == 1 && isPrivilegeAdd && getContactsExceptQQ().get(0).isOnLineService()) ||
                                                                (courseQuery.getContactListForTea().size() == 1
                                                                        && ((YQContact) courseQuery.getContactListForTea().get(0)).isOnLineService() && isOrderAdd &&
                                                                        !isPrivilegeAdd && (courseQuery.getProgress() == null || courseQuery.getProgress().getClassInCourseProgress() == null
                                                                        || (courseQuery.getProgress().getClassInCourseProgress() != null && (courseQuery.getProgress().getClassInCourseProgress().getContactValue() == null ||
                                                                        courseQuery.getProgress().getClassInCourseProgress().getContactKey() == null) && !courseQuery.isHasWxKey())))))
                                                ||
                                                        (courseQuery.getContactListForTea().size() == 1 && !isOrderAdd && ((YQContact) courseQuery.getContactListForTea().get(0))
                                                                .isOnLineService())
                                        )
                                )
                ) {
                    // The service label comes from isOrderAdd: order and after-sale in order mode,
                    // pre-sale otherwise.
                    checkWorkTimeAndLeave(this, isOrderAdd, courseQuery.getCourseId(), courseQuery.getCourseName(), isOrderAdd ? "订单与售后" : "售前",
                            "YQCourseDetailsActivity");
                } else {
                    List<YQContact> contactList;
                    // Privilege mode on an assign-classroom course uses the filtered list.
                    // Otherwise the teacher contact list is used, and only assign-classroom order
                    // mode may append class group contacts to it.
                    if (courseQuery.getCourseData().isAssignClassroom() && isPrivilegeAdd) {
                        contactList = getContactsExceptQQ();
                    } else if (courseQuery.getCourseData().isAssignClassroom() && !isPrivilegeAdd) {
                        contactList = courseQuery.getContactListForTea();
                        if (courseQuery.getProgress() != null && isOrderAdd && courseQuery.getProgress().getClassInCourseProgress() != null) {
                            if (courseQuery.getProgress().getClassInCourseProgress().getContactValue() != null && courseQuery.getProgress().getClassInCourseProgress().getContactKey() != null) {
                                // The QQ group entry needs both key and value. The WeChat group
                                // entry depends only on isHasWxKey, so either one, both or neither
                                // may be added.
                                contactList.add(courseQuery.getQQGroupContact());
                            }
                            if (courseQuery.isHasWxKey()) {
                                contactList.add(courseQuery.getWxGroupContact());
                            }
                        }
                    } else {
                        contactList = courseQuery.getContactListForTea();
                    }

                    // Only the first online-service contact receives the assigned agent identity,
                    // thanks to the break.
                    if (!TextUtils.isEmpty(agentIdentity)) {
                        for (YQContact yqContact : contactList) {
                            if (yqContact.isOnLineService()) {
                                yqContact.setContactValue(agentIdentity);
                                break;
                            }
                        }
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    YQConsultDialogFragment consultDialogFragment = new YQConsultDialogFragment();
                    transaction.add(consultDialogFragment, "consultDialogFragment");
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_id", courseQuery.getCourseData().getId());
                    bundle.putBoolean("INTENT_IS_FROM_LESSON", false);
                    bundle.putString("INTENT_COURSE_NAME", courseQuery.getCourseName());
                    bundle.putString("INTENT_FORWARD_TAG", pageTitle);
                    // The contacts are passed through courseQuery.getContactList together with
                    // isOrderAdd. The same flag also sets the dialog's free-WeChat mode below.
                    consultDialogFragment.setContacts(courseQuery.getContactList(contactList, isOrderAdd));
                    consultDialogFragment.setFlag(true);
                    consultDialogFragment.setFreeWechat(isOrderAdd);
                    consultDialogFragment.setArguments(bundle);
                    transaction.commitAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * For an assign-classroom course in order mode, the button shows only when the assembled list
     * is non-empty. For example, two teacher contacts plus a class QQ group and a WeChat key give
     * four entries, so it is visible. Every other course falls back to
     * courseQuery.isContactViewVisibility.
     */
    @Override
    protected void setupConsultButton() {
        super.setupConsultButton();
        if (courseQuery.getCourseData().isAssignClassroom() && isOrderAdd) {//指定教室
            List<YQContact> contactList = getContactsExceptQQ();

            if (!isPrivilegeAdd && courseQuery.getProgress() != null && courseQuery.getProgress().getClassInCourseProgress() != null) {//有班级
                if (courseQuery.getProgress().getClassInCourseProgress().getContactValue() != null && courseQuery.getProgress().getClassInCourseProgress().getContactKey() != null) {
                    contactList.add(courseQuery.getQQGroupContact());
                }

                if (courseQuery.isHasWxKey()) {
                    contactList.add(courseQuery.getWxGroupContact());
                }
            }
            customerServiceText.setVisibility(contactList.size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            customerServiceText.setVisibility(!courseQuery.isContactViewVisibility() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds a new list in teacher-contact order. Only in privilege mode does it drop contacts
     * that are both front-back-after and QQ group. Callers may append to the result without
     * changing the list it was copied from, though the contact objects are shared.
     */
    private List<YQContact> getContactsExceptQQ() {
        List<YQContact> contacts = new ArrayList<>();
        for (int i = 0; i < courseQuery.getContactListForTea().size(); i++) {
            YQContact yqContact = (YQContact) courseQuery.getContactListForTea().get(i);
            if (isPrivilegeAdd && yqContact.isFrontBackAfter() && yqContact.isQQGroup()) {
                continue;
            }
            contacts.add(yqContact);
        }

        return contacts;
    }

    /**
     * Which layout gets the visibility depends on isBottomSoonSale. Both follow the same
     * teacher-contact visibility rule.
     */
    @Override
    protected void setupListenButton() {
        super.setupListenButton();
        if (isBottomSoonSale) {
            customerServiceSoonSaleLayout.setVisibility(!courseQuery.isContactViewVisibilityForTea() ? View.GONE : View.VISIBLE);
        } else {
            customerServiceLayout.setVisibility(!courseQuery.isContactViewVisibilityForTea() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * After the course is added, the customer-service layout is shown again and its label reset,
     * since the base class may have changed it.
     */
    @Override
    protected void onCourseAdded() {
        super.onCourseAdded();
        customerServiceLayout.setVisibility(courseQuery.isContactViewVisibilityForTea() ? View.VISIBLE : View.GONE);
        customerServiceTipText.setText(R.string.customer_service);
    }

    @Override
    protected void setupPrivilegeBottom() {
        super.setupPrivilegeBottom();
        customerServiceLayout.setVisibility(courseQuery.isContactViewVisibilityForTea() ? View.VISIBLE : View.GONE);
        customerServiceTipText.setText(R.string.customer_service);
    }

    /**
     * Opens chat with the queue info. Price and name come from the protocol when one is shown,
     * otherwise from the course. The order-mode flag decides between pre-sale and after-sale. The
     * agent identity extra is added only when non-empty.
     */
    @Override
    protected void onPageMissing(String queueInfo) {
        super.onPageMissing(queueInfo);
        Postcard postcard = ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", queueInfo)
                .withInt("INTENT_COURSE_ID", courseQuery.getCourseId())
                .withDouble("INTENT_COURSE_PRICE", isProtocolShown ? Double.valueOf(courseQuery.getProtocolPrice()) : courseQuery.getCourseData().getCurrentRMBPrice())
                .withString("INTENT_COURSE_NAME", isProtocolShown ? courseQuery.getCourseProtocolName() : courseQuery.getCourseData().getName()) //如果有同路协议取同路协议名称
                .withBoolean("INTENT_TEA_COURSE_DETAIL_TO_CHAT", true) //是特权班课详情页的动作
                .withBoolean("INTENT_PRE_SALE_AFTER_SALE", isOrderAdd)  //是否订单与售后
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity");

        if (!TextUtils.isEmpty(agentIdentity)) {
            postcard.withString("TEA_COURSE_DETAIL_AGENT_IDENTITY", agentIdentity);
        }

        postcard.navigation();
    }

    /**
     * A linear equality scan. It returns false for an empty list or when no element equals
     * contact.
     */
    private boolean containsContact(List<String> list, String contact) {
        for (String str : list) {
            if (str.equals(contact)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the first online pre-sale contact (not front-back-after) that has a non-empty agent
     * list. It reuses the agent stored for this course id while it is still in that list, and
     * otherwise picks one at random. For example, with the list [a, b, c], a stored "b" is kept,
     * while a stored "d" is replaced by a random pick. The map is written back every time, and
     * agentIdentity is left unchanged when no list is found.
     */
    private void assignChatAgent() {
        List<String> hxPreSaleServiceList = null;
        for (YQContact yqContact : courseQuery.getContactList()) {
            if (yqContact.isOnLineService() && !yqContact.isFrontBackAfter()) {
                if (yqContact.getHxPreSaleService() != null && !yqContact.getHxPreSaleService().isEmpty()) {
                    hxPreSaleServiceList = yqContact.getHxPreSaleService();
                    break;
                }
            }
        }

        if (hxPreSaleServiceList != null && !hxPreSaleServiceList.isEmpty()) {
            int randomResult = AppConfig.getInstance().randomInt(hxPreSaleServiceList.size());
            Map<Integer, String> preferenceMap = PreferenceStore.getInstance().getMap(this, "PREFERENCE_CHAT_COURSE_CUSTOMER");
            String cusKey = PreferenceStore.getInstance().getMapValue(this, "PREFERENCE_CHAT_COURSE_CUSTOMER", courseQuery.getCourseData().getId());

            if (preferenceMap.size() == 0 || TextUtils.isEmpty(cusKey) || !containsContact(hxPreSaleServiceList, cusKey)) {
                agentIdentity = hxPreSaleServiceList.get(randomResult);
                preferenceMap.put(courseQuery.getCourseData().getId(), agentIdentity);
            } else {
                agentIdentity = cusKey;
            }
            //存储
            PreferenceStore.getInstance().putMap(this, "PREFERENCE_CHAT_COURSE_CUSTOMER", preferenceMap);
        }
    }

    /**
     * Tracks the page id, and the A/B mode read from preferences with a default of 0 when the key
     * is unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPageEvent("page_id", 6900);
        trackPageEvent("ab_mode", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_COURSE_DETAILS_FREE_TRY", 0));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // courseQuery may still be null here. The lesson list reloads only while the target info
        // layout is visible.
        if (courseQuery != null && courseQuery.isLayoutTargetInfoVisibility()) {
            refreshLessonList();
        }
    }
}
