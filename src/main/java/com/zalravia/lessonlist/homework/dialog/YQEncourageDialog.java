/*
 * Dialog fragment with three layouts, chosen by mode. The banner layout can show an ad image that
 * links onward. Callers configure it through the chainable setMode, setAllDone and setAd before
 * showing it. bindView reads those fields to toggle view groups, pick message text and load the ad
 * image, then registers this instance as the click listener for four views. In onClick, a click
 * either just dismisses the dialog, or dismisses it and tries to open the ad link, first as an
 * in-app deep link and otherwise in the web-view route.
 */
package com.zalravia.lessonlist.homework.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;

/**
 *  完成作业提交弹框
 */
public class YQEncourageDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * Layout selector read by bindView: 2 shows the banner layout, 1 the congratulation layout,
     * and any other value, including the default 0, the come-on layout.
     */
    private int mode;
    /**
     * In every mode this chooses between the "all targets met" message and the "all tasks
     * completed" message.
     */
    private boolean allDone = false;
    /**
     * Supplies the banner image URL, the link and the title used for the web-view screen; null
     * disables both.
     */
    private YQHomeworkCompleteAdBean.AdsBean ad;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_encourage;
    }

    /**
     * Sets a fixed width margin of 50dp and turns off dismissal by outside touch. The mode,
     * allDone and ad values still come from the setters.
     */
    public static YQEncourageDialog newInstance() {
        YQEncourageDialog dialog = new YQEncourageDialog();

        // set some dialog preference
        dialog.setWidthMarginDp(50);
        dialog.setCanceledOnTouchOutside2(false);
        return dialog;
    }

    public YQEncourageDialog setAllDone(boolean allDone) {
        this.allDone = allDone;
        return this;
    }

    public YQEncourageDialog setAd(YQHomeworkCompleteAdBean.AdsBean ad) {
        this.ad = ad;
        return this;
    }

    public YQEncourageDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_encourage_close:
            case R.id.tv_encourage_see_later:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_encourage_go_have_look:
            case R.id.iv_encourage_banner:
                dismissAllowingStateLoss();

                // With no ad, or with an empty link, the go-look text and the banner image only
                // close the dialog.
                if (ad != null && !TextUtils.isEmpty(ad.getLink())) {
                    YQAdsDeepLinkActivity activity =
                            new YQAdsDeepLinkActivity(getContext(), "YQHomeworkFragment", null);
                    // matchDeepLink reports whether the link was handled inside the app. When it
                    // returns false, the link opens in the /base/web_view route, tagged with this
                    // dialog's name and titled with the ad title.
                    boolean deal = activity.matchDeepLink(ad.getLink());
                    if (!deal) {
                        ARouter.getInstance().build("/base/web_view")
                                .withString("INTENT_FORWARD_TAG", "YQEncourageDialog")
                                .withString("URL", ad.getLink())
                                .withString("INTENT_WEBVIEW_TITLE", ad.getTitle())
                                .navigation();
                    }
                }

                break;
        }
    }

    @Override
    public void bindView(YQBaseDialogFragment.ViewHolder holder, final YQBaseDialogFragment fragment) {

        // Banner mode shows the banner group and the trophy and hides the close icon and the other
        // group. The two other modes do the reverse.
        if (mode == 2) { // banner
            holder.setVisible(R.id.ll_encourage_other_ui, false);
            holder.setVisible(R.id.iv_encourage_close, false);
            holder.setVisible(R.id.ll_encourage_banner_ui, true);
            holder.setVisible(R.id.iv_encourage_trophy, true);

            ImageView imageView = (ImageView) holder.findView(R.id.iv_encourage_banner);
            // The ad image appears only when a background URL exists. Glide loads it bound to this
            // fragment, with corners rounded to 10dp converted to pixels for the current context.
            if (ad != null && !TextUtils.isEmpty(ad.getBgUrl())) {
                imageView.setVisibility(View.VISIBLE);
                final RequestOptions mRoundRequestOptions =
                        RequestOptions.bitmapTransform(new RoundedCorners(
                                AppConfig.getInstance().dpToPxContext(getContext(), 10.0F)));
                Glide.with(this)
                        .load(ad.getBgUrl())
                        .apply(mRoundRequestOptions)
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (allDone) {
                holder.setText(R.id.tv_iv_encourage_banner_title, "你的全部任务均已达标！");
            } else {
                holder.setText(R.id.tv_iv_encourage_banner_title, "恭喜！您已完成本次全部任务");
            }
        } else if (mode == 1){ // congratulation
            holder.setVisible(R.id.ll_encourage_other_ui, true);
            holder.setVisible(R.id.iv_encourage_close, true);
            holder.setVisible(R.id.ll_encourage_banner_ui, false);
            holder.setVisible(R.id.iv_encourage_trophy, false);

            holder.setText(R.id.tv_encourage_title, "恭喜你!");
            if (allDone) {
                holder.setText(R.id.tv_encourage_content, "你的全部任务均已达标！");
            } else {
                holder.setText(R.id.tv_encourage_content, "你已成功完成本次全部任务！");
            }
            // The decorative image comes from a theme attribute, so the drawable follows the
            // active theme. This mode and the come-on mode resolve different attributes.
            holder.setBackgroundResource(R.id.ic_encourage_come_on,
                    ThemeViewHelper.getInstance()
                            .resolveThemeValue(getContext(), R.attr.ic_encourage_congratulation).resourceId);

        } else { // come on
            holder.setVisible(R.id.ll_encourage_other_ui, true);
            holder.setVisible(R.id.iv_encourage_close, true);
            holder.setVisible(R.id.ll_encourage_banner_ui, false);
            holder.setVisible(R.id.iv_encourage_trophy, false);

            holder.setText(R.id.tv_encourage_title, "继续加油!");
            if (allDone) {
                holder.setText(R.id.tv_encourage_content, "恭喜你！今日作业已达标，继续加油吧～");
            } else {
                holder.setText(R.id.tv_encourage_content, "恭喜你！今日作业已完成，继续加油吧～");
            }

            holder.setBackgroundResource(R.id.ic_encourage_come_on,
                    ThemeViewHelper.getInstance()
                            .resolveThemeValue(getContext(), R.attr.ic_encourage_come_on).resourceId);
            // Only the come-on mode replaces the title's layout params: wrap-content size, top
            // margin 50 and right margin 20. setMargins takes pixels, so these values do not scale
            // with screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 50, 20, 0);
            holder.findView(R.id.tv_encourage_title).setLayoutParams(layoutParams);
        }

        // All four listeners are attached in every mode, whether or not the view is visible, and
        // each one routes to onClick above.
        holder.setOnClickListener(R.id.iv_encourage_close, this);
        holder.setOnClickListener(R.id.tv_encourage_see_later, this);
        holder.setOnClickListener(R.id.tv_encourage_go_have_look, this);
        holder.setOnClickListener(R.id.iv_encourage_banner, this);
    }

}
