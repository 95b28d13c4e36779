/*
 * Builds a bottom-anchored, full-screen share sheet for a course detail and sends the user's
 * choice to Weibo, a WeChat chat, WeChat Moments or the clipboard. initData reads the title,
 * content and link from the fragment arguments and picks one of two fixed share images by
 * AppContext.isReady(). bindView creates the ShareHelper2 and routes every button to onClick. Each
 * share runs through SdkInitializer.helper.checkAndRun with the host given to setShareActivity, so
 * that setter belongs in the same chain as newInstance().
 */
package com.zalravia.base.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.ShareHelper2;
import com.zalravia.base.utils.ui.AgreementUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

public class YQCourseDetailsShareDialog extends YQBaseDialogFragment implements View.OnClickListener {

    private String shareImageUrl;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Created in bindView, so a share action that runs before the view is bound finds it null and
     * does nothing.
     */
    private ShareHelper2 shareHelper;
    /**
     * Host handed to checkAndRun and used for the copy toast; it stays null unless
     * setShareActivity is called.
     */
    private ShareBaseActivity shareActivity;

    private void shareToWeibo() {
        if (shareHelper != null) {
            shareHelper.shareWeibo(shareTitle, shareContent, shareUrl, shareImageUrl);
        }
    }

    private void shareToWechat() {
        if (shareHelper != null) {
            // The leading 0 here versus 1 in shareToWechatMoments is the only thing that separates
            // the two WeChat targets.
            shareHelper.shareWechat(0, shareTitle, shareContent, shareUrl, shareImageUrl);
        }
    }

    private void shareToWechatMoments() {
        if (shareHelper != null) {
            shareHelper.shareWechat(1, shareTitle, shareContent, shareUrl, shareImageUrl);
        }
    }

    public static YQCourseDetailsShareDialog newInstance() {
        return new YQCourseDetailsShareDialog();
    }

    @Override
    public void initData(Bundle savedInstantState) {
        super.initData(savedInstantState);
        // Without arguments all four share fields stay null, and the share calls receive null text
        // and link.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareTitle = bundle.getString("ARG_SHARE_COURSE_DETAIL_TITLE");
            shareContent = bundle.getString("ARG_SHARE_COURSE_DETAIL_CONTENT");
            shareUrl = bundle.getString("ARG_SHARE_COURSE_DETAIL_URL");
            // Only the image depends on the app state; title, content and link come straight from
            // the arguments.
            if (AppContext.getInstance().isReady()) {
                shareImageUrl = "http://cdn.share-assets.example/others/f320b8b86291acd5554d59bfe759ee28.png";
            } else {
                shareImageUrl = "http://cdn.share-assets.example/others/12e8920ee68b498bfcd7883d9c1a27cb.png";
            }
        }
    }

    /**
     * Returns this so the call can be chained after newInstance().
     */
    public YQCourseDetailsShareDialog setShareActivity(ShareBaseActivity shareActivity) {
        this.shareActivity = shareActivity;
        return this;
    }

    @Override
    public void onClick(View view) {
        boolean isCopy = false;
        // A throttled tap shows a toast and returns before anything is shared, reported or
        // dismissed, so the sheet stays open.
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);
            }
            return;
        }
        String channel = null;
        int id = view.getId();
        // Each share branch passes a numeric code to checkAndRun: 5 for Weibo and 4 for both
        // WeChat targets. The share itself sits in the lambda, so checkAndRun decides whether and
        // when it runs.
        if (id == R.id.sina) {
            SdkInitializer.helper.checkAndRun(5, shareActivity, () -> shareToWeibo());
            // channel is set at once, so the report below goes out whether or not the share lambda
            // has run yet.
            channel = "weibo";
        } else if (id == R.id.wechat) {
            SdkInitializer.helper.checkAndRun(4, shareActivity, () -> shareToWechat());
            channel = "weixin";
        } else if (id == R.id.wechat_friends) {
            SdkInitializer.helper.checkAndRun(4, shareActivity, () -> shareToWechatMoments());
            channel = "wx_timeline";
        } else if (id == R.id.copy_link) {
            isCopy = true;
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clip = ClipData.newPlainText("Label", shareUrl);
            clipboard.setPrimaryClip(clip);

            if (shareActivity != null) {
                shareActivity.showToast(R.string.copy_success);
            }
        }
        // Copy taps are not reported. Any other tap is reported, including one on
        // rl_share_details, which matches no branch and reports a null channel. Both callbacks are
        // empty, so the report's result never affects the dialog.
        if (!isCopy) {
            Injection.provideUserRepository().userShare(channel, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(ApiException e) {
                }
            });
        }
        // Every tap that passes the throttle, including one on the rl_share_details area, closes
        // the sheet.
        dismiss();
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        setGravityBottom(true);
        setFullScreen(true);
        // Built from the host activity here, which is why the share methods check for null.
        shareHelper = new ShareHelper2(getActivity());

        holder.setOnClickListener(R.id.rl_share_details, this);
        holder.setOnClickListener(R.id.sina, this);
        holder.setOnClickListener(R.id.wechat_friends, this);
        holder.setOnClickListener(R.id.wechat, this);
        holder.setOnClickListener(R.id.copy_link, this);

        // Only the Weibo button goes through AgreementUtils.updateAgreementView.
        View sinaIcon = holder.findView(R.id.sina);
        AgreementUtils.updateAgreementView(sinaIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_assistant_share;
    }
}
