/*
 * Shows one product's detail page: a header with a picture, price, seat and sale-time lines, a
 * discount line and reward rows, followed by either a web page showing the product image or a
 * plain description. onCreate runs a fixed sequence. init reads the product from the intent and
 * builds the header, loadProfileContent places that header, updateBuyButton sets the buy button's
 * state from the server time, and renderRewards fills the header's reward area. Buying fetches the
 * user's addresses and opens a confirm page with request code 17. On an OK result this page
 * reports success to its own caller and shows a dialog.
 */
package com.zalravia.commodity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.pay.YQCommodityConfirmable;
import com.zalravia.logicprocessor.model.user.YQMyAddress;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("Registered")
@Route(path = "/commodity/details")
public class YQCommodityDetailsActivity extends YQBaseActivity {

    /**
     * Inflated in init without a parent. It is placed later, either inside the web view or in
     * container_header.
     */
    private View headerView;
    private ImageView titleImage;
    private TextView buyButton,counselButton;
    /**
     * Parcelable read from the intent in init. Nearly every method here reads it, so it must be
     * set before any of them run.
     */
    private YQCommodity commodity;

    /**
     * Wraps the product for the confirm page and passes the joined exam names and a copy of the
     * test types.
     */
    private void navigateToConfirm(YQExpress express) {

        navigateToConfirmPage(express, new YQCommodityConfirmable(commodity), joinExamNames(),
                new ArrayList<>(commodity.getTestType()));

    }

    /**
     * Joins the exam names with the horizontal_line string; for example ["A", "B"] gives "A" +
     * separator + "B". The result is null when the list is empty. Because the first branch tests
     * for emptiness, a leading empty name is replaced by the next name instead of being joined.
     */
    private String joinExamNames() {
        String examJoin = null;

        for (String exam : commodity.getExam()) {
            if (TextUtils.isEmpty(examJoin)) {
                examJoin = exam;
            } else {
                examJoin = examJoin + getString(R.string.horizontal_line) + exam;
            }
        }

        return examJoin;
    }

    /**
     * Starts with the free label or the RMB price formatted by the decimal_format pattern. The
     * sale-end label then overrides it when the end time is positive and already past. Otherwise
     * the sold-out label overrides it when seats are limited and the buy count has reached the
     * seat number.
     */
    private String getPriceText(YQCommodity commodity) {
        DecimalFormat df = new DecimalFormat(getString(R.string.decimal_format));
        String priceTex;
        priceTex = commodity.isFree() ? getString(R.string.free_free) :
                getString(R.string.rmb_price, df.format(commodity.getCurrentRMBPrice()));
        if (ServerTimeProvider.getInstance().getServerTime() > commodity.getEndSaleTime() && commodity.getEndSaleTime() > 0)
            priceTex = getString(R.string.sale_end);
        else if (commodity.isSeatLimited() && commodity.getStats().getBuyCount() >= commodity.getSeatNumber())
            priceTex = getString(R.string.sale_out);
        return priceTex;

    }

    /**
     * Checks are made in order: not yet on sale, sale ended, then seats full. A start or end time
     * of 0 disables that check. The final branch only enables the button and leaves its text as
     * the layout set it.
     */
    private void updateBuyButton() {
        long nowTime = ServerTimeProvider.getInstance().getServerTime();
        if (nowTime < commodity.getStartSaleTime() && commodity.getStartSaleTime() != 0) {
            buyButton.setText(R.string.coming_sale);
            buyButton.setEnabled(false);
        } else if (nowTime > commodity.getEndSaleTime() && commodity.getEndSaleTime() != 0) {
            buyButton.setEnabled(false);
            buyButton.setText(R.string.to_buy);
        } else if (commodity.getStats().getBuyCount() >= commodity.getSeatNumber() && commodity.isSeatLimited()) {
            buyButton.setEnabled(false);
            buyButton.setText(R.string.to_buy);
        } else
            buyButton.setEnabled(true);

    }

    /**
     * Loads the user's address list and moves on with the first express entry, or with null when
     * there are none. The confirm page then receives no address.
     */
    private void fetchAddressThenBuy() {
        showLoading();
        Injection.provideUserRepository().getUserAddressList(new YQICourseCallback<YQMyAddress>() {
            @Override
            public void onSuccess(YQMyAddress yqMyAddress) {
                hideLoading();
                navigateToConfirm(yqMyAddress.getExpress() != null && yqMyAddress.getExpress().size() > 0 ?
                        yqMyAddress.getExpress().get(0) : null);
            }

            @Override
            public void onFailure(ApiException e) {
                YQCommodityDetailsActivity.this.showRequestError(YQCommodityDetailsActivity.this, e);
            }
        });
    }

    /**
     * Adds a discount row to layout_reward when a discount description exists, then one row for
     * each non-null reward. Colors, the discount icon and the click background come from theme
     * attributes.
     */
    private void renderRewards() {
        TypedValue discountIcon = resolveDiscountIcon();
        TypedValue baseColorValue = new TypedValue();
        TypedValue selectableItemBg = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, baseColorValue, true);
        getTheme().resolveAttribute(R.attr.selectableItemBackground, selectableItemBg, true);
        int baseColor = ContextCompat.getColor(this, baseColorValue.resourceId);

        LinearLayout layoutReward = headerView.findViewById(R.id.layout_reward);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(commodity.getDiscountInfo().getDesc())) {
            TextView discountTextView = new TextView(this);
            // The discount row is built in code: 45dp tall, 16dp padding at each side, and the
            // icon 10dp from the text. The sizes are converted with dp2px.
            discountTextView.setHeight(ResourceHelper.getInstance().dp2px(45));
            discountTextView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ResourceHelper.getInstance().dp2px(16);
            discountTextView.setPadding(padding, 0, padding, 0);
            discountTextView.setText(commodity.getDiscountInfo().getDesc());
            discountTextView.setTextSize(14F);
            discountTextView.setTextColor(baseColor);
            discountTextView.setCompoundDrawablePadding(ResourceHelper.getInstance().dp2px(10));
            discountTextView.setCompoundDrawablesWithIntrinsicBounds(discountIcon.resourceId, 0, 0, 0);

            layoutReward.addView(discountTextView, layoutParams);
        }

        if (!commodity.getRewards().isEmpty())
            for (int i = 0; i < commodity.getRewards().size(); i++) {
                YQReward reward = commodity.getRewards().get(i);
                if (reward != null) {
                    View rewardItemView = View.inflate(this, R.layout.item_course_detail_rewards, null);

                    // Only rewards with a link get the arrow, the ripple background and a click
                    // handler. The reward is stored as the view tag so rewardClickListener can
                    // read it back.
                    if (!TextUtils.isEmpty(reward.getLink())) {
                        rewardItemView.findViewById(R.id.image_right).setVisibility(View.VISIBLE);
                        rewardItemView.setBackgroundResource(selectableItemBg.resourceId);
                        rewardItemView.setTag(reward);
                        rewardItemView.setOnClickListener(rewardClickListener);
                    }

                    // The last reward row hides its divider so that no line is drawn below the
                    // list.
                    if (i == commodity.getRewards().size() - 1) {
                        rewardItemView.findViewById(R.id.divide_line).setVisibility(View.GONE);
                    }

                    TextView content = rewardItemView.findViewById(R.id.content);
                    content.setText(reward.getDesc());
                    layoutReward.addView(rewardItemView, layoutParams);
                }
            }
        else //如果沒有活動
            headerView.findViewById(R.id.dash_line).setVisibility(View.GONE);
        if ((commodity.getDiscountInfo() == null || TextUtils.isEmpty(commodity.getDiscountInfo().getDesc()))
                && commodity.getRewards() == null) {
            headerView.findViewById(R.id.dash_line).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a 300:173 aspect ratio across the screen width. The ratio is rounded to one decimal
     * before multiplying, and intValue then truncates. For a width of 1080 this gives 3.6 × 173 =
     * 622.8, so 622. For a width of 1000 it gives 3.3 × 173 = 570.9, so 570.
     */
    private void adjustTitleImageHeight() {
        int screenWidth = LocaleManager.getInstance().getScreenWidth();
        BigDecimal iconWidth = new BigDecimal(300);
        BigDecimal iconHeight = new BigDecimal(173);
        BigDecimal screenNumber = new BigDecimal(screenWidth);
        BigDecimal imageHeight = screenNumber.divide(iconWidth, 1, BigDecimal.ROUND_HALF_UP).multiply(iconHeight);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                imageHeight.intValue());
        titleImage.setLayoutParams(layoutParams);
    }

    /**
     * With a profile URL, the header is added inside the web view, and the page shows the image
     * with a top margin equal to the header's height. Without one, the web view is hidden and the
     * header and text description go into the plain layout.
     */
    private void loadProfileContent() {
        if (!TextUtils.isEmpty(commodity.getProfileUrl())) {

            final WebView webView = findViewById(R.id.wv_lesson_detail);

            webView.addView(headerView);
            webView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });

            // The header height is only known after layout, so the HTML is built in a one-shot
            // layout listener that removes itself first. This stops a reload on every later layout
            // pass.
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int realHeight = ResourceHelper.getInstance().px2dp(headerView.getHeight());
                    String htmlData = "<html><body style=\"margin:0;\"><img width=100% src=\"" + commodity.getProfileUrl() + "\" style=\"margin-top:" + realHeight + "px;\"></body></html>";
                    webView.loadData(htmlData, "text/html", "utf-8");
                }
            });
        } else {
            findViewById(R.id.wv_lesson_detail).setVisibility(View.GONE);
            LinearLayout layout_lesson_detail = findViewById(R.id.layout_lesson_detail);
            layout_lesson_detail.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.container_header)).addView(headerView);
            ((TextView) findViewById(R.id.desc)).setText(commodity.getDesc());
        }
    }

    /**
     * Reads the page title and product from the intent, then fills the header's text fields.
     * getPriceText is called for each field and reads the server time each time.
     */
    @SuppressLint("InflateParams")
    private void init() {
        initToolbarTitle();
        initActionBar();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        commodity = getIntent().getParcelableExtra("INTENT_COMMODITY_DETAIL");
        buyButton = findViewById(R.id.button_add);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_commodity_detail, null);
        titleImage = headerView.findViewById(R.id.title_image);
        GlideImageLoader.getInstance().loadUrlInActivity(this, commodity.getBgUrl(), titleImage);

        ((TextView) findViewById(R.id.text_status)).setText(getPriceText(commodity));
        ((TextView) headerView.findViewById(R.id.people)).setText(getSeatStatusText(this, commodity));
        ((TextView) headerView.findViewById(R.id.time)).setText(getSaleTimeText(this, commodity));
        ((TextView) headerView.findViewById(R.id.price)).setText(getPriceText(commodity));
        ((TextView) headerView.findViewById(R.id.title)).setText(commodity.getName());

        // The price color is applied only when the price text is not the sale-end or sold-out
        // label. This is decided by comparing the rendered strings.
        if (!getPriceText(commodity).equals(getString(R.string.sale_end)) && !getPriceText(commodity).equals(getString(R.string.sale_out))) {
            TypedValue colorPrice = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_ff8f64_fd6060, colorPrice, true);
            ((TextView) findViewById(R.id.text_status)).setTextColor(ContextCompat.getColor(this, colorPrice.resourceId));
            ((TextView) headerView.findViewById(R.id.price)).setTextColor(ContextCompat.getColor(this, colorPrice.resourceId));
        }

        counselButton = findViewById(R.id.button_counsel);

        // The counsel button is visible only when the product has at least one contact. It is
        // stored through setCounselButton in both branches.
        if (commodity.getContacts() != null && !commodity.getContacts().isEmpty()) {
            counselButton.setVisibility(View.VISIBLE);
            setCounselButton(counselButton);

        } else {
            counselButton.setVisibility(View.GONE);
            setCounselButton(counselButton);
        }
    }

    /**
     * For each sale status listed, the result shows the seat number when seats are limited and the
     * buy count otherwise. Night mode picks the night string variants. Any other status returns
     * null.
     */
    protected Spanned getSeatStatusText(Context context, YQCommodity commodity) {
        Spanned statusText = null;
        switch (commodity.getSaleStatus()) {
            case BEFORE_SALE_TIME:
            case ON_SALE_HAS_END:
            case ON_SALE:
            case SELL_OUT:
            case STOP_SALE:
            case SELL_OUT_HAS_END:
                statusText = commodity.isSeatLimited() ? UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.limit_sale_number_night : R.string.limit_sale_number, commodity.getSeatNumber())) :
                        UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.already_bought_number_night : R.string.already_bought_number, commodity.getStats().getBuyCount()));
                break;
        }
        return statusText;
    }

    /**
     * Picks a sale-time line from the sale status. restTime is divided by 86400 and 3600, which
     * treats server times as seconds. For example, 90061 left gives 1 day and 3661 / 3600 = 1
     * hour.
     */
    protected Spanned getSaleTimeText(Context context, YQCommodity commodity) {
        long saleTime;
        long restTime = commodity.getEndSaleTime() - ServerTimeProvider.getInstance().getServerTime();
        Spanned saleTimeText = null;
        long day;
        long hour;
        switch (commodity.getSaleStatus()) {
            case BEFORE_SALE_TIME:
                saleTime = commodity.getStartSaleTime();
                saleTimeText = UrlBuilder.fromHtmlCompat((context.getString(isNightMode ? R.string.start_sale_night : R.string.start_sale, ServerTimeProvider.getInstance().formatTime(saleTime, getString(R.string.month_day_hour)))));
                break;
            case ON_SALE:
            case SELL_OUT:
                saleTimeText = UrlBuilder.fromHtmlCompat(context.getString(R.string.on_sale));
                break;
            case ON_SALE_HAS_END:
            case SELL_OUT_HAS_END:
                day = restTime / 86400;
                hour = restTime % 86400 / 3600;
                saleTimeText = UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.rest_sale_day_night : R.string.rest_sale_day, day, hour));
                break;
            case STOP_SALE:
                saleTimeText = UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
                break;
        }
        return saleTimeText;
    }

    /**
     * Tries to open the link as an in-app deep link first. If it does not match, the link opens in
     * the web-view route with sharing on and the reward id passed as the ad id.
     */
    protected void openRewardLink(String rewardLink, int rewardId) {
        YQAdsDeepLinkActivity yqAdsDeepLinkActivity = new YQAdsDeepLinkActivity(this, "实物详情页赠品广告", new YQAd(rewardId, Integer.MAX_VALUE));
        boolean isSuccess = yqAdsDeepLinkActivity.matchDeepLink(rewardLink);
        if (!isSuccess)
            ARouter.getInstance()
                    .build("/base/web_view")
                    .withString("URL", rewardLink)
                    .withString("INTENT_FORWARD_TAG", "实物详情页赠品广告")
                    .withBoolean("INTENT_SHARE", true)
                    .withInt("INTENT_AD_ID", rewardId)
                    .navigation();
    }

    /**
     * The address is added to the bundle only when non-null. Request code 17 is the value
     * onActivityResult checks.
     */
    protected void navigateToConfirmPage(YQExpress yqExpress, YQCommodityConfirmable commodityConfirmable, String examJoin, ArrayList<String> testType) {
        Bundle args = new Bundle();
        args.putParcelable("INTENT_CONFIRM", commodityConfirmable);
        if (yqExpress != null) {
            args.putParcelable("INTENT_USER_EXPRESS", yqExpress);
        }

        ARouter.getInstance()
                .build("/base/confirm")
                .with(args)
                .withString("INTENT_EXAM_STRINGS", examJoin)
                .withStringArrayList("INTENT_EXAM_TYPE_ARR", testType)
                .withString("INTENT_FORWARD_TAG", "YQCommodityDetailsActivity")
                .navigation(this, 17);
    }

    /**
     * Stores the given view as counselButton despite the parameter name.
     */
    public void setCounselButton(TextView buyButton) {
        this.counselButton = buyButton;
    }

    public TypedValue resolveDiscountIcon() {
        TypedValue discountIcon = new TypedValue();
        getTheme().resolveAttribute(R.attr.act_commodity_discount_icon, discountIcon, true);
        return discountIcon;
    }

    /**
     * Only an OK result from the confirm page (code 17) is handled. It passes RESULT_OK on to this
     * page's caller, then shows a dialog with two listeners. The first does nothing and the second
     * dismisses the dialog and finishes the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 17 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            showConfirmDialog(R.string.prompt, getString(R.string.order_is_successful_tips), 0,
                    R.string.im_know, (dialog, which) -> {
                    }, (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
        }
    }

    /**
     * Rapid repeat clicks are rejected with a toast before any action. When isPrivacyAgreed is
     * set, the buy button goes to interceptBasicWithActivity with code 997; otherwise it starts
     * the address-and-buy flow.
     */
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int id = v.getId();
        if (id == R.id.button_add) {
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(this, 997);
            } else
                fetchAddressThenBuy();
        } else if (id == R.id.button_counsel) {
            showCounselorChoices(this, commodity.getContacts(), YQCommodityDetailsActivity.this.commodity.getName(), true, "");
        }
    }

    /**
     * Shares the same rapid-click guard as onClick. The tag is always a YQReward, because
     * renderRewards attaches this listener only together with setTag(reward).
     */
    private View.OnClickListener rewardClickListener = v -> {
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        YQReward reward = (YQReward) v.getTag();
        openRewardLink(reward.getLink(), reward.getId());
    };

    /**
     * init must run first because it sets commodity, headerView and buyButton, which the later
     * steps read. loadProfileContent places the header before renderRewards adds rows to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);

        init();

        loadProfileContent();

        updateBuyButton();

        renderRewards();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title image height is set again on every resume rather than once in onCreate.
        adjustTitleImageHeight();
    }

    /**
     * After the base handling, opens the chat route with counselKey as the course name.
     */
    @Override
    protected void onPageMissing(String pagePath) {
        super.onPageMissing(pagePath);
        ARouter.getInstance()
                .build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("INTENT_FORWARD_TAG", "YQCommodityDetailsActivity")
                .navigation();
    }
}
