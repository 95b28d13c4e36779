/*
 * A singleton listener that keeps the video screen's course query and chosen target info and runs
 * the purchase flow from them. Its state arrives through ListenerManagerEase broadcasts. "course"
 * stores the query, "initTargetInfo" reloads target info from it, "targetInfo" replaces it, and
 * "YQExpress" resumes a purchase that waited for an address lookup. register() or
 * showTargetInfoDialog() must have registered it before those broadcasts are sent.
 */
package com.zalravia.base.play.playhelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.play.fragment.YQVideoTargetInfoDialogFragment;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.user.YQMyAddress;

public class TargetInfoManager implements IListener {

    protected YQTargetInfoInProgress targetInfo;
    protected YQCourseQuery courseQuery;
    public static final String TARGET_INFO_KEY = "TARGET_INFO";
    /**
     * The activity saved by startPurchase, so the later "YQExpress" event can cast it back and
     * open the purchase page with it.
     */
    protected Context context;

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final TargetInfoManager instance = new TargetInfoManager();
    }

    public static TargetInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    public void register() {
        ListenerManagerEase.getInstance().registerListener(this);
    }

    /**
     * Passes the current targetInfo with the lesson list hidden and the "to buy" button text. The
     * user's choice replaces targetInfo through targetInfoCallback.
     */
    public void showTargetInfoDialog(YQBaseActivity activity) {
        ListenerManagerEase.getInstance().registerListener(this);
        YQVideoTargetInfoDialogFragment targetInfoDialogFragment = new YQVideoTargetInfoDialogFragment();
        Bundle targetInfoBundle = new Bundle();
        targetInfoBundle.putParcelable(TARGET_INFO_KEY, targetInfo);
        targetInfoBundle.putBoolean("TARGET_SHOW_LESSON_LIST", false);
        targetInfoBundle.putString("TARGET_SET_LESSON_BUY_TEXT", activity.getString(R.string.to_buy));
        targetInfoDialogFragment.setArguments(targetInfoBundle);
        targetInfoDialogFragment.setListener(targetInfoCallback);
        targetInfoDialogFragment.show(activity.getSupportFragmentManager(),
                "target");


    }

    private YQVideoTargetInfoDialogFragment.TargetInfoListener targetInfoCallback = new YQVideoTargetInfoDialogFragment.TargetInfoListener() {
        @Override
        public void onTargetInfoSelected(YQTargetInfoInProgress targetInfoInProgress) {
            targetInfo = targetInfoInProgress;
            updateTargetText();
        }
    };

    /**
     * Dereferences targetInfo, so both callers set it just before calling.
     */
    private void updateTargetText() {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(targetInfo.getSegment())) {
            sb.append(targetInfo.getSegment());
            sb.append("  ");
        }
        if (!TextUtils.isEmpty(targetInfo.getCourse())) {
            sb.append(targetInfo.getCourse());
            sb.append("  ");
        }
        if (!TextUtils.isEmpty(targetInfo.getProvince())) {
            sb.append(targetInfo.getProvince());
            sb.append("  ");
        }
        if (!TextUtils.isEmpty(targetInfo.getCity())) {
            sb.append(targetInfo.getCity());
        }


    }

    /**
     * When the course has an attachment, this only saves the activity and requests the address
     * list; the purchase page opens later, when the "YQExpress" broadcast reaches notifyEvent. If
     * no "course" broadcast has arrived yet, courseQuery is null and the exception is caught and
     * printed, so nothing opens.
     */
    public void startPurchase(YQBaseActivity activity) {
        try {
            if (courseQuery.getCourseData().getHasAttachment()) {
                this.context = activity;
                PlayCourseHelper.getInstance().loadUserExpress(activity);
            }else {
                int maxClassroomNumber = courseQuery.getCourseData().getMaxClassroomNumber();
                if (maxClassroomNumber > 1){
                    openPurchase(null, activity);
                }else {
                    openPurchase(null, activity);
                }
            }
        }catch (Exception exp){
            exp.printStackTrace();
        }
    }

    /**
     * Courses that do not show a protocol class go straight to the confirm page. The others go
     * through confirmWithAddress to the protocol-details page.
     */
    private void openPurchase(YQExpress userExpress, YQBaseActivity activity) {
        if (!courseQuery.isShowProtocolClass()){
            PlayNavigator.getInstance().openConfirmPage(userExpress, new YQCourseConfirmable(courseQuery, null), targetInfo, activity);
        }else {
            confirmWithAddress(userExpress, activity);
        }




    }

    /**
     * Builds a confirmable with the protocol name as its display name. For PROTOCOL_UPGRADE, the
     * attachment is turned off, and openProtocolDetails also leaves out the express. On failure,
     * nothing opens.
     */
    private void confirmWithAddress(YQExpress express, YQBaseActivity activity) {
        Injection.provideUserRepository().getUserAddressList(new YQICourseCallback<YQMyAddress>() {
            @Override
            public void onSuccess(YQMyAddress myAddress) {

                YQSourceInfo sourceInfo = new YQSourceInfo(activity);
                YQCourseConfirmable courseConfirmable = new YQCourseConfirmable(courseQuery, 0, sourceInfo);
                courseConfirmable.setDisplayName(courseQuery.getCourseProtocolName());

                if (courseQuery.getProtocolStatus() == YQCourse.ProtocolStatus.PROTOCOL_UPGRADE){
                    courseConfirmable.setHasAttachment(false);
                }

                PlayNavigator.getInstance().openProtocolDetails(express, courseConfirmable, courseQuery, targetInfo);
            }

            @Override
            public void onFailure(ApiException apiException) {

            }
        });

    }

    /**
     * Each event name is checked on its own, and names that do not match are ignored.
     */
    @Override
    public void notifyEvent(String event, Object eventData) {

        if (TextUtils.isEmpty(event))
            return;

        if (event.equals("initTargetInfo")) {
            if (eventData instanceof Boolean) {
                // Only a Boolean true triggers the reload. targetInfo is cleared first, then
                // rebuilt from courseQuery, which bindCourseView sends in the "course" broadcast
                // just before this one.
                if ((boolean) eventData) {
                    try {
                        targetInfo = null;
                        loadTargetInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (event.equals("course")) {

            if (eventData instanceof YQCourseQuery) {

                try {
                    courseQuery = (YQCourseQuery) eventData;
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
        if (event.equals("targetInfo")) {

            if (eventData instanceof YQTargetInfoInProgress) {

                try {
                    targetInfo = (YQTargetInfoInProgress) eventData;

                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }

        if (event.equals("YQExpress")) {

            try {
                // A null payload means the user has no address. context must already have been set
                // by startPurchase.
                if (eventData == null){
                    openPurchase(null, (YQBaseActivity) context);
                }else {
                    openPurchase((YQExpress) eventData, (YQBaseActivity) context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Acts only when the course query says the target-info layout is visible. It broadcasts the
     * value to the registered listeners, including this one, which stores it again under
     * "targetInfo".
     */
    private void loadTargetInfo() {
        if (courseQuery.isLayoutTargetInfoVisibility()) {
            targetInfo = courseQuery.getTargetInfo();
            ListenerManagerEase.getInstance().sendBroadCast("targetInfo", targetInfo);

            updateTargetText();
        }
    }

}
