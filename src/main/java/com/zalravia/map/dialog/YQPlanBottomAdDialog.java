/*
 * Shows a dialog with an ad's title and a rounded banner image. Tapping the image opens the ad
 * link through the in-app web view route, and the cancel text closes the dialog. The ad must be
 * supplied through setAd before the dialog is shown, because bindView reads it directly.
 */
package com.zalravia.map.dialog;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;

public class YQPlanBottomAdDialog extends YQBaseDialogFragment {
    private YQHomeworkCompleteAdBean.AdsBean ad;

    public static YQPlanBottomAdDialog newInstance() {
        return new YQPlanBottomAdDialog();
    }

    /**
     * Returns this so creation can be chained, as in newInstance().setAd(ad).
     */
    public YQPlanBottomAdDialog setAd(YQHomeworkCompleteAdBean.AdsBean ad) {
        this.ad = ad;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_plan_bottom_ad;
    }

    @Override
    public void bindView(final ViewHolder viewHolder, YQBaseDialogFragment fragment) {
        viewHolder.setText(R.id.tv_title, ad.getTitle());
        ImageView imageView = (ImageView) viewHolder.findView(R.id.iv_ad);
        // The corner radius is 11dp converted to pixels for the current context, so the rounding
        // follows screen density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dpToPxContext(context, 11f)));
        // The same drawable is shown while the image loads and again as the fallback when the load
        // fails.
        options.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_next_challenge).error(R.drawable.bg_next_challenge);
        Glide.with(context).load(ad.getBgUrl()).apply(options).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web view screen receives the ad link and title, along with a fixed forward
                // tag.
                ARouter.getInstance().build("/base/web_view")
                        .withString("INTENT_FORWARD_TAG", "YQEntryFragment")
                        .withString("URL", ad.getLink())
                        .withString("INTENT_WEBVIEW_TITLE", ad.getTitle())
                        .navigation();
            }
        });
        viewHolder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YQPlanBottomAdDialog.this.dismiss();
            }
        });
    }
}
