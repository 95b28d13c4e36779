/*
 * Shows a full-screen share sheet built on a given view, offering WeChat, WeChat zone and Sina
 * targets plus a backdrop that closes it. Each target first goes through the SDK initializer. The
 * initializer then runs the matching share with the prepared title, summary, text and URL, which
 * closes the popup and tells the listener.
 */
package com.zalravia.base.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalravia.R;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.ShareHelper2;

public class SharePopup extends PopupWindow implements View.OnClickListener {
    private static final int TYPE_WECHAT = 0;
    private static final int TYPE_WECHAT_ZONE = 1;
    private static final int TYPE_SINA = 2;
    private static final int TYPE_OTHER = 3;

    private final ShareHelper2 shareHelper;

    private YQBaseActivity activity;

    private View contentView;
    private int shareType;
    private int imageCount;
    private int courseCount;
    private String shareTitle;
    private String shareSummary;
    private String shareText;
    private String shareUrl;
    private ShareListener listener;

    public SharePopup(YQBaseActivity activity, View view, int imageCount, int courseCount, String shareTitle, String shareUrl, int shareType) {
        // The supplied view becomes the content, and the window fills the screen.
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        contentView = view;
        this.shareType = shareType;
        this.imageCount = imageCount;
        this.courseCount = courseCount;
        // The share template is filled with courseCount first and imageCount second, so its format
        // specifiers must take them in that order.
        this.shareText = String.format(getShareTemplate(), courseCount, imageCount);
        this.shareTitle = shareTitle;
        this.shareSummary = activity.getResources().getString(R.string.light_learn_share_summary);
        this.shareUrl = shareUrl;

        bindClicks();
        adjustLayout();

        shareHelper = new ShareHelper2(activity);
    }

    private void adjustLayout() {
        // Example at density 3 on a 1080 px wide screen: 252 dp is 756 px, leaving 324, and 20% of
        // that gives a 64 px left margin (64.8 truncated).
        int shareItemTotalWidth = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(252f);
        double rate = 0.2;
        // One params object is shared by all three targets, so each gets the same 56 dp width and
        // margin, and a later change to it affects all three.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppConfig.getInstance().dpToPxApply(56f), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (shareItemTotalWidth * rate);

        contentView.findViewById(R.id.we_chat).setLayoutParams(layoutParams);
        contentView.findViewById(R.id.we_chat_zone).setLayoutParams(layoutParams);
        contentView.findViewById(R.id.sina).setLayoutParams(layoutParams);
    }

    private String getShareTemplate() {
        return UrlConfig.getVideoShareUrl();
    }

    private void bindClicks() {
        contentView.findViewById(R.id.sina).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.we_chat).setOnClickListener(this);
        contentView.findViewById(R.id.we_chat_zone).setOnClickListener(this);
        contentView.findViewById(R.id.sina).setOnClickListener(this);
        contentView.findViewById(R.id.bottom_bac).setOnClickListener(this);
    }

    private void shareToWeChat() {
        // The first argument picks the WeChat target: 0 here, 1 for the zone share.
        shareHelper.shareWeChat(0, shareTitle, shareSummary, shareText, shareUrl);
        dismiss();
        // A listener must be set before any share, as it is called without a null check.
        listener.onShareFinished();
    }

    private void shareToWeChatZone() {
        shareHelper.shareWeChat(1, shareTitle, shareSummary, shareText, shareUrl);
        dismiss();
        listener.onShareFinished();
    }

    private void shareToSina() {
        shareHelper.shareSina(shareTitle, shareSummary, shareText, shareUrl);
        // Unlike the WeChat paths, this tells the listener before the popup closes.
        listener.onShareFinished();
        dismiss();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_bac) {
            dismiss();
            return;
        } else if (id == R.id.we_chat) {
            // Each share runs through initThenRun, with code 4 for both WeChat targets and 5 for
            // Sina.
            SdkInitializer.helper.initThenRun(4, activity,
                    this::shareToWeChat);
        } else if (id == R.id.we_chat_zone) {
            SdkInitializer.helper.initThenRun(4, activity,
                    this::shareToWeChatZone);
        } else if (id == R.id.sina) {
            SdkInitializer.helper.initThenRun(5, activity, this::shareToSina);
        }
    }

    public interface ShareListener {
        void onShareFinished();
    }
}
