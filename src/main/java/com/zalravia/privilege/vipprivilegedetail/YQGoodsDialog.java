/*
 * Shows a purchase dialog that lists VIP goods in a horizontal list, lets the user pick one, and
 * passes the pick to an OnGoodsSelectedListener once the agreement icon is ticked. Callers set the
 * goods list, VIP name and listener through the chained setters before showing, because bindView
 * reads them to build the adapter, title and pay button. bindView preselects the first item and
 * fills the button from it. Tapping an item moves the selected flag on the shared goods objects,
 * updates selectedIndex and redraws the button, and onClick then reads selectedIndex to choose the
 * goods passed to the listener.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel;

import java.util.List;

public class YQGoodsDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * One shared instance, created when the class loads and returned by getInstance, so its fields
     * keep their values from one show to the next.
     */
    public static YQGoodsDialog instance = new YQGoodsDialog();
    private OnGoodsSelectedListener listener;
    private TextView agreementText;
    private RecyclerView goodsRecyclerView;
    private RelativeLayout agreementLayout;
    private RelativeLayout checkAgreementLayout;
    private ImageView checkAgreementIcon;
    private List<YQVipGoodsModel.VipGoods> goodsList;
    /**
     * Position in goodsList of the chosen item; reset to 0 on each bind, changed by item taps, and
     * read by onClick when paying.
     */
    private int selectedIndex;
    private String vipName = "VIP会员";  // 默认

    public static YQGoodsDialog getInstance() {
        return instance;
    }

    /**
     * URLSpan that keeps the superclass link styling but clears the underline after it, so the
     * order of the two calls matters.
     */
    private static class URLSpanNoUnderline extends URLSpan {

        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }


    /**
     * Builds the agreement line from one string resource with two clickable, coloured ranges:
     * characters 6 to 14 open the VIP agreement page and 15 to the end open the renewal page, so
     * these offsets must match the resource text. Both clicks go through ClickThrottle, so a rapid
     * repeat tap shows a toast instead of opening a second page.
     */
    private void setAgreementLinks() {
        SpannableString sp = new SpannableString(getString(R.string.pay_agreement_content));
        sp.setSpan(new URLSpanNoUnderline(UrlConfig.getVipAgreementUrl()) {
            @Override
            public void onClick(View widget) {
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils2.show(R.string.fast_text);
                } else {
                    openWebView(UrlConfig.getVipAgreementUrl(), getString(R.string.app_name_more) + getString(R.string.vip_agreement_title));
                }
            }
        }, 6, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new URLSpanNoUnderline(UrlConfig.getVipRepayUrl()) {
            @Override
            public void onClick(View widget) {
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils2.show(R.string.fast_text);
                } else {
                    openWebView(UrlConfig.getVipRepayUrl(), getString(R.string.vip_pay_agreement_title));
                }
            }
        }, 15, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_8f6935)), 6, 14, 0);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_8f6935)), 15, sp.length(), 0);
        agreementText.setText(sp);
        // Without LinkMovementMethod the TextView would draw the spans but never pass taps to
        // their onClick.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Casts context to YQBaseActivity to get its fragment manager, so this dialog must be hosted
     * by such an activity.
     */
    private void showInstructionsDialog() {
        YQVipBuyInstructionsDialog.newInstance()
                .setDimAmount(0.6f)
                .setCanceledOnTouchOutside2(true)
                .setGravityBottom(true)
                .showDirect(((YQBaseActivity) context).getSupportFragmentManager());
    }

    /**
     * Routes to the shared web view screen through ARouter, passing the URL and title as extras
     * together with a fixed forward tag.
     */
    protected void openWebView(String url, String title) {
        ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", "YQMakeDiamondActivity")
                .withString("URL", url)
                .withString("INTENT_WEBVIEW_TITLE", title)
                .navigation();
    }

    public interface OnGoodsSelectedListener {
        void onGoodsSelected(YQVipGoodsModel.VipGoods goodsModel);
    }

    public YQGoodsDialog setOnGoodsSelectedListener(OnGoodsSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public YQGoodsDialog setGoodsList(List<YQVipGoodsModel.VipGoods> goodsList) {
        this.goodsList = goodsList;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Paying requires the agreement icon to be in its selected state; otherwise the agreement
        // row shakes and nothing is sent.
        if (view.getId() == R.id.tv_to_pay) {
            if (checkAgreementIcon.isSelected()) {
                if (listener != null) {
                    // selectedIndex comes from the last item tap or the reset in bindView, so
                    // goodsList must still hold that position.
                    listener.onGoodsSelected(goodsList.get(selectedIndex));
                }
                dismiss();
            } else {
                // Moves between -10 and +10 px horizontally, 70 ms per pass; a repeat count of 5
                // in REVERSE mode gives 6 passes, about 420 ms of shaking.
                Animation shakeAnim = new TranslateAnimation(-10, 10, 0, 0);
                shakeAnim.setDuration(70);
                shakeAnim.setRepeatCount(5);
                shakeAnim.setRepeatMode(Animation.REVERSE);
                agreementLayout.startAnimation(shakeAnim);
            }
        } else if (view.getId() == R.id.iv_close) {
            this.dismiss();
        } else if (view.getId() == R.id.tv_pay_desc) {  // 跳转到续费说明界面
            showInstructionsDialog();
        } else if (view.getId() == R.id.rl_check_agreement) {
            // The icon's selected flag serves as the agreement state that the pay branch checks.
            if (checkAgreementIcon.isSelected()) {
                checkAgreementIcon.setSelected(false);
            } else {
                checkAgreementIcon.setSelected(true);
            }
        }
    }

    public YQGoodsDialog setVipName(String vipName) {
        this.vipName = vipName;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, YQBaseDialogFragment yqBaseDialogFragment) {
        // Reset on every bind so selectedIndex agrees with the first item, which is preselected
        // below.
        selectedIndex = 0;
        TextView payBtnView = (TextView) viewHolder.findView(R.id.tv_to_pay);
        TextView payDescView = (TextView) viewHolder.findView(R.id.tv_pay_desc);
        viewHolder.setText(R.id.tv_title, getString(R.string.choose_current_vip, vipName));
        agreementText = (TextView) viewHolder.findView(R.id.tv_to_agreement);
        goodsRecyclerView = (RecyclerView) viewHolder.findView(R.id.rv_goods_list);
        ImageView closeView = (ImageView) viewHolder.findView(R.id.iv_close);
        agreementLayout = (RelativeLayout) viewHolder.findView(R.id.rl_agreement);
        checkAgreementLayout = (RelativeLayout) viewHolder.findView(R.id.rl_check_agreement);
        checkAgreementIcon = (ImageView) viewHolder.findView(R.id.iv_check_agreement);

        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        // The adapter holds the same goods objects, so the setSelected calls here and in the item
        // click change what it draws.
        YQPayGoodsAdapter payGoodsAdapter = new YQPayGoodsAdapter(goodsList);
        // With a null or empty list nothing is preselected, and the pay button keeps the text from
        // the layout.
        if (goodsList != null && !goodsList.isEmpty()) {
            for (YQVipGoodsModel.VipGoods goodsModel : goodsList) {
                goodsModel.setSelected(false);
            }
            // Only the first item starts selected, which matches selectedIndex 0.
            goodsList.get(0).setSelected(true);
            // 免费领取
            if (goodsList.get(0).getType() == 2) {
                // The button shows the item length as a day count, the description is hidden, and
                // the top margin is 25 dp.
                payBtnView.setText(getString(R.string.collect_immediately1, String.valueOf(goodsList.get(0).getLength())));
                payDescView.setVisibility(View.GONE);
                LinearLayout.LayoutParams payBtnViewParams = (LinearLayout.LayoutParams) payBtnView.getLayoutParams();
                payBtnViewParams.topMargin = AppConfig.getInstance().dpToPxApply(25);
                payBtnView.setLayoutParams(payBtnViewParams);
            } else if (goodsList.get(0).getType() == 1) { // 续费状态
                // Shows the discount price only when it is nonzero and isSign is false; otherwise
                // it shows the full price. Example: price 2500 and discountPrice 1800 gives 18
                // when unsigned (1800/100) and 25 when signed.
                if (goodsList.get(0).getDiscountPrice() != 0 && !goodsList.get(0).isSign()) {
                    payBtnView.setText(getString(R.string.pay_goods_price1, AppConfig.formatDecimal((float) goodsList.get(0).getDiscountPrice() / 100, false)));
                } else {
                    payBtnView.setText(getString(R.string.pay_goods_price1, AppConfig.formatDecimal((float) goodsList.get(0).getPrice() / 100, false)));
                }
                payDescView.setVisibility(View.VISIBLE);
                // The description always quotes the full price, and the button drops to a 13 dp
                // top margin to make room for it.
                payDescView.setText(Html.fromHtml(getString(R.string.vip_pay_goods_desc, AppConfig.formatDecimal((float) goodsList.get(0).getPrice() / 100, false))));
                LinearLayout.LayoutParams payBtnViewParams = (LinearLayout.LayoutParams) payBtnView.getLayoutParams();
                payBtnViewParams.topMargin = AppConfig.getInstance().dpToPxApply(13);
                payBtnView.setLayoutParams(payBtnViewParams);
            } else {
                // Any other type shows the full price when no discount is set and the discount
                // price otherwise, with no description.
                if (goodsList.get(0).getDiscountPrice() == 0) {
                    payBtnView.setText(getString(R.string.pay_goods_price1, AppConfig.formatDecimal((float) goodsList.get(0).getPrice() / 100, false)));
                } else {
                    payBtnView.setText(getString(R.string.pay_goods_price1, AppConfig.formatDecimal((float) goodsList.get(0).getDiscountPrice() / 100, false)));
                }

                payDescView.setVisibility(View.GONE);
                LinearLayout.LayoutParams payBtnViewParams = (LinearLayout.LayoutParams) payBtnView.getLayoutParams();
                payBtnViewParams.topMargin = AppConfig.getInstance().dpToPxApply(25);
                payBtnView.setLayoutParams(payBtnViewParams);
            }
        }
        goodsRecyclerView.setAdapter(payGoodsAdapter);
        // Must run after agreementText is looked up above, because it writes into that view.
        setAgreementLinks();

        // Clearing every flag and then marking one keeps exactly one item selected, and
        // notifyDataSetChanged redraws every row so the old choice loses its highlight. The button
        // update below repeats bindView's per-type rules for the tapped item.
        payGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (YQVipGoodsModel.VipGoods goodsModel : goodsList) {
                    goodsModel.setSelected(false);
                }
                selectedIndex = position;
                YQVipGoodsModel.VipGoods goodsModel = goodsList.get(position);
                goodsModel.setSelected(true);
                payGoodsAdapter.notifyDataSetChanged();
                if (goodsModel.getType() == 2) {
                    int day = goodsModel.getLength();
                    payBtnView.setText(getString(R.string.collect_immediately1, String.valueOf(day)));
                    payDescView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams payBtnViewParams = (LinearLayout.LayoutParams) payBtnView.getLayoutParams();
                    payBtnViewParams.topMargin = AppConfig.getInstance().dpToPxApply(25);
                    payBtnView.setLayoutParams(payBtnViewParams);
                } else if (goodsModel.getType() == 1) {
                    if (goodsModel.getDiscountPrice() != 0 && !goodsModel.isSign()) {
                        payBtnView.setText(getString(R.string.pay_goods_price1, AppConfig.formatDecimal((float) goodsModel.getDiscountPrice() / 100, false)));
                    } else {
                        payBtnView.setText(getString(R.string.pay_goods_price1, AppConfig.formatDecimal((float) goodsModel.getPrice() / 100, false)));
                    }
                    payDescView.setVisibility(View.VISIBLE);
                    // 需要获取原价
                    String normalPrice = getString(R.string.vip_pay_goods_desc, AppConfig.formatDecimal((float) goodsModel.getPrice() / 100, false));
                    payDescView.setText(Html.fromHtml(normalPrice));
                    LinearLayout.LayoutParams payBtnViewParams = (LinearLayout.LayoutParams) payBtnView.getLayoutParams();
                    payBtnViewParams.topMargin = AppConfig.getInstance().dpToPxApply(13);
                    payBtnView.setLayoutParams(payBtnViewParams);
                } else {
                    if (goodsModel.getDiscountPrice() == 0) {
                        payBtnView.setText(getString(R.string.pay_goods_price1, AppConfig.formatDecimal((float) goodsModel.getPrice() / 100, false)));
                    } else {
                        payBtnView.setText(getString(R.string.pay_goods_price1, AppConfig.formatDecimal((float) goodsModel.getDiscountPrice() / 100, false)));
                    }
                    payDescView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams payBtnViewParams = (LinearLayout.LayoutParams) payBtnView.getLayoutParams();
                    payBtnViewParams.topMargin = AppConfig.getInstance().dpToPxApply(25);
                    payBtnView.setLayoutParams(payBtnViewParams);
                }
            }
        });

        // All four click targets share this dialog's onClick, which dispatches on the view id.
        payBtnView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        payDescView.setOnClickListener(this);
        checkAgreementLayout.setOnClickListener(this);

        // 延迟滚动到第一项
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is bound to the looper of the thread running bindView, so this
                // scroll runs 100 ms after binding returns.
                goodsRecyclerView.scrollToPosition(0);
            }
        }, 100);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_goods;
    }

}
