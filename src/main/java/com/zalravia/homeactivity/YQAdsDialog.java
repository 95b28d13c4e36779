/*
 * Shows a home-screen popup ad as a frameless, translucent dialog fragment with the ad's image,
 * its text, and confirm and cancel buttons. setAd() copies the ad's fields before the view is
 * created, since onCreateView reads them and reports one exposure per created view. Confirm sends
 * the user to a WeChat dialog, a QQ group dialog or a link, depending on the ad. Cancel tells the
 * host activity the ad was turned off. Both buttons dismiss the dialog and notify the
 * DismissListener. A separate exit animation fades two views and shrinks the ad toward the upper
 * right before dismissing.
 */
package com.zalravia.homeactivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.account.AppContext;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.message.YQAd;

/**
 * 自定义dialog
 */

public class YQAdsDialog extends DialogFragment implements View.OnClickListener {
    private String bgUrl;
    private String link;
    private String content;
    private YQAd ad;
    private DismissListener dismissListener;
    private View adLayout;
    private View bellView;
    private View cancelButton;
    /**
     * STYLE_NO_FRAME with a translucent theme removes the default dialog frame and background, so
     * only the inflated layout is drawn.
     */
    public YQAdsDialog() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    /**
     * 退出时的淡出动画以及弹窗的关闭动画
     */
    private void playExitAnimation() {
        //增加退出的动画效果
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        // One animation object drives both views, so they fade together over 200 ms; fill-after
        // keeps them at zero alpha once it ends.
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        bellView.startAnimation(animation);
        cancelButton.startAnimation(animation);
        // 弹窗缩小移动的动画
        playCloseAnimation();
    }

    /**
     * 首页弹屏广告展示次数上传
     */
    private void reportAdExposure(YQAd ad) {
        Injection.provideMessageRepository().adExposure(ad);
    }

    /**
     * 关闭弹屏的动画
     */
    private void playCloseAnimation() {
        // Scales the ad to zero over 500 ms while moving its X to target_x plus half its width and
        // its Y to the status bar height minus half its height. For example, with a 1080 px
        // screen, a 48 px margin and an 800 px wide ad, target_x is 232 and the final X is 632;
        // integer halving drops any odd pixel.
        int margin = AppConfig.getInstance().dpToPxApply(16f);

        int target_x = ScreenUtils2.getInstance().getScreenWidth() - margin - adLayout.getWidth();
        float pop_AnA = target_x + (adLayout.getWidth())/2;
        float pop_AnB = -(adLayout.getHeight()/2) + ScreenUtils2.getInstance().getStatusBarHeight();
        // we want view to scale
        AnimatorSet set  = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(adLayout, View.SCALE_X, 0f))
                .with(ObjectAnimator.ofFloat(adLayout, View.SCALE_Y, 0f))
                .with(ObjectAnimator.ofFloat(adLayout, View.X, pop_AnA))
                .with(ObjectAnimator.ofFloat(adLayout,View.Y,pop_AnB));
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal waits for the shrink to finish; allowing state loss lets it go through
                // even if the activity state was already saved.
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.setInterpolator(new DecelerateInterpolator());

        set.start();
    }

    /**
     * Must be called before the view is created, because onCreateView reads bgUrl and content. A
     * null ad dismisses the dialog and leaves any earlier fields in place.
     */
    public void setAd(YQAd ad) {
        if (ad != null) {
            this.ad = ad;
            bgUrl = ad.getBgUrl();
            link = ad.getLink();
            content = ad.getContent();
        } else {
            dismissAllowingStateLoss();
        }
    }
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without an ad neither button can act, so any click just closes the dialog.
        if (ad == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (id == R.id.ads_button_confirm) {
            // A rapid repeat click only shows a toast and keeps the dialog open.
            if (ClickThrottle.isRapidClick()) {
                if (getActivity() != null) {
                    ((YQBaseActivity)getActivity()).showToast(R.string.fast_text);
                }
                return;
            }
            // The WeChat route needs both the jump type and a number; a wx_number ad with no
            // number falls through to the QQ group or link branches.
            if (TextUtils.equals(ad.getJumpType(), "wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
                FragmentManager fm = getFragmentManager();
                Fragment fragment = new YQFreeWechatDialog("0");
                FragmentTransaction transaction = fm.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("wxNumber", ad.getWxNumber());
                fragment.setArguments(bundle);
                transaction.add(fragment,"freeWechat");
                transaction.commitAllowingStateLoss();
            } else if (ad.isQQGroup()) {
                YQBaseActivity activity = (YQBaseActivity) getActivity();
                activity.showQQGroupDialog(ad, "YQHomeActivity");
            } else {
                // The ad is marked read both on the object and in the message cache by its id
                // before the link opens.
                ad.setRead(true);
                MessageCacheDao messageCacheDao = new MessageCacheDao();
                messageCacheDao.setPopupAdRead(ad.getId(), true);
                openLink(link, ad);
            }
            // Confirm closes the dialog and notifies the listener whichever branch ran, unless the
            // click was throttled above.
            dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } else if (id == R.id.ads_button_cancel) {
            // Cancel hands the ad to the host activity before closing; the cast requires the host
            // to be a YQBaseActivity.
            if (getActivity() != null) {
                ((YQBaseActivity)getActivity()).adOperateOff(ad);
            }
            dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.dialog_home_ads, container);
        //图片
        ImageView bgImageView = mRootView.findViewById(R.id.ads_image);
        // The image fills the width and is 0.6 times the screen width minus 236 px tall; on a 1080
        // px screen that is 0.6 × 844 = 506.4, truncated to 506 px.
        double rate = (double) (ScreenUtils2.getInstance().getScreenWidth() - 2 * 118);
        LinearLayout.LayoutParams bgImageViewParams = new LinearLayout.LayoutParams(-1,(int) (0.6 * rate));
        bgImageView.setLayoutParams(bgImageViewParams);
        // Without a URL no load starts. Otherwise the placeholder depends on whether AppContext
        // reports ready.
        if (!TextUtils.isEmpty(bgUrl)) {
            RequestOptions options = new RequestOptions().placeholder(
                    AppContext.getInstance().isReady() ? R.drawable.bg_ad_picture_sprand_teacher : R.drawable.bg_ad_picture_sprand);
            GlideImageLoader.getInstance().loadUrlWithOptionsInActivity(getActivity(), bgUrl, options, bgImageView);
        }
        adLayout = mRootView.findViewById(R.id.layout_ad);
        bellView = mRootView.findViewById(R.id.image_bell);
        View layerView = mRootView.findViewById(R.id.layer_view);
        cancelButton = mRootView.findViewById(R.id.ads_button_cancel);
        TextView contentTextView = mRootView.findViewById(R.id.ads_content);
        contentTextView.setText(content);
        mRootView.findViewById(R.id.ads_button_confirm).setOnClickListener(this);
        mRootView.findViewById(R.id.ads_button_cancel).setOnClickListener(this);

        if (ad != null) {
            // Exposure is reported every time the view is created, and only when an ad was set.
            reportAdExposure(ad);
        }

        // The layer and bell views start hidden, even though the exit fade still animates the
        // bell.
        layerView.setVisibility(View.GONE);
        bellView.setVisibility(View.GONE);

        return mRootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the default dismissal runs here, so closing the dialog any other way does not call
        // the DismissListener.
        super.onDismiss(dialog);
    }

    /**
     * URLs the deep-link handler recognises are opened by it. Any other URL opens in the routed
     * web view with sharing enabled and the ad id attached.
     */
    protected void openLink(String url, YQAd ad) {
        YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(getActivity(), "首页弹窗广告", ad);
        if (!deepLinkActivity.matchDeepLink(url)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", "首页弹窗广告")
                    .withString("URL", url)
                    .withBoolean("INTENT_SHARE", true)
                    .withInt("INTENT_AD_ID", ad.getId())
                    .navigation();
        }
    }

    /**
     * Called right after a confirm or cancel click dismisses the dialog.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
