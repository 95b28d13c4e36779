/*
 * A singleton that wraps ARouter navigation from the video screen to the web view, protocol
 * details, confirm, course details and QR scanner pages, packing extras under fixed keys. Pages
 * opened with navigation(activity, code) are started for a result with request codes 17, 19 and
 * 21, so their results return to the given activity under those numbers. Package-private methods
 * are called by TargetInfoManager during purchase.
 */
package com.zalravia.base.play.playhelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

public class PlayNavigator {

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final PlayNavigator instance = new PlayNavigator();
    }

    public static PlayNavigator getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A matching deep link is handled first; the web-view route opens only when none matches. ad
     * is dereferenced on that path, so it must not be null. The forward tag is the same string
     * given to the deep-link helper.
     */
    public void openWebView(String url, boolean fromShareDialog, YQAd ad, YQBaseVideoActivity activity, int requestCode) {
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(activity, "一起蹭直播课程播放页禁言广告位", ad, requestCode);
        boolean isDeepLinked = adsDeepLinkActivity.matchDeepLink(url);
        if (!isDeepLinked) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("URL", url)
                    .withBoolean("INTENT_SHARE", fromShareDialog)
                    .withInt("INTENT_AD_ID", ad.getId())
                    .withString("INTENT_FORWARD_TAG", "一起蹭直播课程播放页禁言广告位")
                    .navigation();
        }

    }

    void openProtocolDetails(YQExpress userExpress, YQCourseConfirmable courseConfirmable,YQCourseQuery courseQuery ,YQTargetInfoInProgress targetInfo) {

        Postcard postcard = ARouter.getInstance().build("/course_details/protocol_details");
        // The express bundle is attached only when an address exists and the protocol status is
        // not PROTOCOL_UPGRADE. courseQuery must be non-null, since it is read here and for the
        // exam string.
        if (userExpress != null && courseQuery.getProtocolStatus() != YQCourse.ProtocolStatus.PROTOCOL_UPGRADE) {
            Bundle expressBundle = new Bundle();
            expressBundle.putParcelable("INTENT_USER_EXPRESS", userExpress);
            postcard.with(expressBundle);
        }
        postcard.withParcelable("INTENT_CONFIRM", courseConfirmable);
        postcard.withParcelable("INTENT_COURSE_TARGET_INFO", targetInfo);
        postcard.withString("INTENT_EXAM_STRINGS", courseQuery.getExam());
        postcard.withBoolean("INTENT_IS_GROUP_BUY", false);
        postcard.navigation();
    }

     /**
      * Unlike openProtocolDetails, any non-null express is attached, with no protocol-status
      * check. The result comes back under request code 17.
      */
     void openConfirmPage(YQExpress userExpress, YQCourseConfirmable courseConfirmable, YQTargetInfoInProgress targetInfo, YQBaseActivity activity) {
        Postcard postcard = ARouter.getInstance().build("/base/confirm");
        if (userExpress != null) {
            Bundle expressBundle = new Bundle();
            expressBundle.putParcelable("INTENT_USER_EXPRESS", userExpress);
            postcard.with(expressBundle);
        }
        postcard.withParcelable("INTENT_CONFIRM", courseConfirmable);
        postcard.withParcelable("INTENT_COURSE_TARGET_INFO", targetInfo);
        postcard.withString("INTENT_FORWARD_TAG", "YQVideoActivity");
        postcard.navigation(activity, 17);
    }



    public void openCourseDetails(int courseId, YQBaseVideoActivity activity) {
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing course-details activity
        // in the task instead of stacking a new copy. The result comes back under request code 19.
        ARouter.getInstance().build("/course_details/details")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withInt("INTENT_COURSE_ID", courseId)
                .withBoolean("INTENT_FROM_VIDEO", true)
                .withString("INTENT_FORWARD_TAG", "YQVideoActivity")
                .navigation(activity, 19);
    }

    public void openQrScanner(int courseId, int lessonId, int roomId, YQBaseActivity activity) {
        // The object type is always 0 here. The result comes back under request code 21.
        ARouter.getInstance().build("/video/qr_scanner")
                .withInt("INTENT_COURSE_ID", courseId)
                .withInt("INTENT_LESSON_ID", lessonId)
                .withInt("ROOM_ID", roomId)
                .withInt("INTENT_OBJECT_TYPE", 0)
                .withString("INTENT_FORWARD_TAG", "YQVideoActivity")
                .navigation(activity, 21);
    }
}
