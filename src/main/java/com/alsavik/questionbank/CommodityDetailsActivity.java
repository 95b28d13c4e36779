/*
 * Shows one commodity passed in by the launching intent. A header holds its image, price, seats,
 * time and name, followed by optional discount and reward rows, then either a WebView or a scroll
 * view with the plain description. The enroll button is enabled only inside the sale window and
 * while seats remain. Pressing it sends request 113. The reply opens ConfirmActivity with the
 * commodity and any express data, and a RESULT_OK from there is passed back to this activity's
 * caller before it finishes.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.model.Commodity;
import com.alsavik.questionbank.model.Express;
import com.alsavik.questionbank.model.Reward;

import java.math.BigDecimal;

import org.json.JSONObject;

public class CommodityDetailsActivity extends BaseActivity {

    /**
     * Header image; onResume sizes it from the screen width.
     */
    private ImageView bgImage;

    /**
     * onCreate sets its enabled state from the sale window and the seat count.
     */
    private Button enrollButton;

    // header view
    View detailView;

    // current commodity
    Commodity commodity;

    // reward item click listener
    private View.OnClickListener rewardClickListener = new RewardLinkClickListener(this);

    /**
     * Fills the header's reward layout with an optional discount row and one row per reward, then
     * hides label 2 when neither was added.
     */
    private void addRewardViews() {
        TypedValue rewardTextValue = new TypedValue();
        TypedValue colorValue = new TypedValue();
        TypedValue rewardBgValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.art_ic_discount, rewardTextValue, true);
        getTheme().resolveAttribute(R.attr.rewardDiscount, colorValue, true);
        getTheme().resolveAttribute(R.attr.art_bg_reward, rewardBgValue, true);
        int colorResId = ContextCompat.getColor(this, colorValue.resourceId);
        LinearLayout layout = (LinearLayout) detailView.findViewById(R.id.commodity_detail_reward_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty discount description adds no discount row.
        if (!TextUtils.isEmpty(commodity.getDiscountInfo().getDesc())) {
            TextView discountText = new TextView(this);
            // Discount row is 45 dp high with 16 dp side padding and 14 sp text in the theme's
            // rewardDiscount color, with the art_ic_discount icon on its left, 10 dp from the
            // text.
            discountText.setHeight(AppSettings.getInstance().dpToPx(45));
            discountText.setGravity(Gravity.CENTER_VERTICAL);
            int padding = AppSettings.getInstance().dpToPx(16);
            discountText.setPadding(padding, 0, padding, 0);
            discountText.setText(commodity.getDiscountInfo().getDesc());
            discountText.setTextSize(14);
            discountText.setTextColor(colorResId);
            discountText.setCompoundDrawablePadding(AppSettings.getInstance().dpToPx(10));
            discountText.setCompoundDrawablesWithIntrinsicBounds(rewardTextValue.resourceId, 0, 0, 0);
            layout.addView(discountText, params);
        }
        if (!commodity.getRewards().isEmpty()) {
            for (Reward reward : commodity.getRewards()) {
                // Null rewards are skipped. A reward with a link gets the external-link icon, a
                // background and the click handler, with the link stored as the view's tag.
                if (reward != null) {
                    View rewardView = View.inflate(this, R.layout.item_reward, null);
                    if (!TextUtils.isEmpty(reward.getLink())) {
                        rewardView.findViewById(R.id.reward_external_link_image).setVisibility(View.VISIBLE);
                        rewardView.setBackgroundResource(rewardBgValue.resourceId);
                        rewardView.setTag(reward.getLink());
                        rewardView.setOnClickListener(this.rewardClickListener);
                    }
                    TextView rewardTitle = (TextView) rewardView.findViewById(R.id.reward_title);
                    rewardTitle.setText(reward.getDesc());
                    layout.addView(rewardView, params);
                }
            }
        }
        // Label 2 stays visible when either a discount row or any reward was added.
        if ((commodity.getDiscountInfo() != null && !TextUtils.isEmpty(commodity.getDiscountInfo().getDesc())) || !commodity.getRewards().isEmpty()) {
            return;
        }
        // set label ring view gone if there are no rewards
        this.detailView.findViewById(R.id.commodity_detail_label_2).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        setupToolbar();
        setupTitle();
        // get commodity detail
        Intent intent = getIntent();
        // Expected from CommodityActivity after its request 124; the rest of onCreate reads this
        // commodity.
        commodity = intent.getParcelableExtra("INTENT_COMMODITY_DETAIL");
        // Header inflated without a parent; it is added later either into the WebView or into the
        // header layout.
        detailView = LayoutInflater.from(this).inflate(R.layout.fragment_get_question, null);
        bgImage = (ImageView) detailView.findViewById(R.id.commodity_header_image);
        com.squareup.picasso.Picasso.with(this).load(commodity.getBgUrl()).into(bgImage);
        TextView priceText = (TextView) findViewById(R.id.commodity_detail_price_top);
        priceText.setText(commodity.getPriceText(this));
        ((TextView) detailView.findViewById(R.id.commodity_detail_remain_seat)).setText(commodity.getSeatText(this));
        ((TextView) detailView.findViewById(R.id.commodity_detail_left_time)).setText(commodity.getTimeText(this));
        TextView promoteText = (TextView) detailView.findViewById(R.id.commodity_detail_title);
        promoteText.setText(commodity.getPriceText(this));
        TextView commodity_title = (TextView) detailView.findViewById(R.id.commodity_title);
        commodity_title.setText(commodity.getName());
        // Prices other than the free and unlock texts are drawn in the theme's accent color, both
        // at the top and in the header.
        if (!commodity.getPriceText(this).equals(getString(R.string.commodity_price_free)) && !commodity.getPriceText(this).equals(getString(R.string.commodity_price_unlock))) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            priceText.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            promoteText.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        }
        enrollButton = (Button) findViewById(R.id.commodity_buy_btn);
        // The consult button is hidden when there are no contacts.
        if(commodity.getContacts() == null || commodity.getContacts().isEmpty()) {
            Button consult = (Button) findViewById(R.id.commodity_consult_btn);
            consult.setVisibility(View.GONE);
        }
        // With a profile URL the header goes inside the WebView, and a client plus a layout
        // listener on the header are attached. Without one the WebView is hidden and the header
        // and plain description go into the scroll view.
        if (!TextUtils.isEmpty(commodity.getProfileUrl())) {
            WebView webView = (WebView) findViewById(R.id.commodity_detail_web_view);
            webView.addView(this.detailView);
            int bgRes = ContextCompat.getColor(this, R.color.bgColor4);
            webView.setBackgroundColor(bgRes);
            webView.setWebViewClient(new DetailWebViewClient(this));
            ViewTreeObserver detailTreeObserver = detailView.getViewTreeObserver();
            detailTreeObserver.addOnGlobalLayoutListener(new DetailLayoutListener(this, webView));
        } else {
            findViewById(R.id.commodity_detail_web_view).setVisibility(View.GONE);//set webview gone
            findViewById(R.id.commodity_detail_scroll_view).setVisibility(View.VISIBLE);//set scroll view visible
            LinearLayout layout = (LinearLayout) findViewById(R.id.commodity_header_layout);
            layout.addView(detailView);
            TextView detailContent = (TextView) findViewById(R.id.commodity_content);
            detailContent.setText(commodity.getDesc());
        }
        // Server time in seconds compared with the sale times; a time of 0 skips that check.
        // Example: start 1000 and now 900 shows the enroll text and disables the button; end 1000
        // and now 1100 disables it. Otherwise a buy count at or above the seat number disables it
        // only when seats are limited.
        long now = ServerClock.getInstance().getCurrentTimeMillis() / 1000;
        if (now < commodity.getStartSaleTime() && commodity.getStartSaleTime() != 0) {
            enrollButton.setText(R.string.commodity_buy_button_enroll);
            enrollButton.setEnabled(false);
        } else if (now > commodity.getEndSaleTime() && commodity.getEndSaleTime() != 0) {
            enrollButton.setEnabled(false);
        } else if (commodity.getStats().getBuyCount() >= commodity.getSeatNumber() && commodity.isSeatLimited()) {
            enrollButton.setEnabled(false);
        } else {
            enrollButton.setEnabled(true);
        }
        // set discount and reward info
        addRewardViews();


    }

    /**
     * Buy sends an empty JSON object with code 113, answered in handleResult. Consult opens the
     * contact dialog with the commodity's contacts and name.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commodity_buy_btn:
                //buy commodity
                JSONObject data = new JSONObject();
                try {
                    sendRequest(data, 113);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.commodity_consult_btn:
                showContactDialog(commodity.getContacts(), commodity.getName(), true);
                break;
        }
    }

    /**
     * A null reply is ignored. For 113 it hides loading and starts ConfirmActivity for result 17
     * with the commodity, adding the parsed Express when the reply holds an express object.
     */
    @Override
    public final void handleResult(Request request, final JSONObject json) {
        if (json == null) {
            return;
        }
        switch (request.getCode()) {
            case 113:
                hideLoading();
                Intent intent = new Intent(CommodityDetailsActivity.this, ConfirmActivity.class);
                intent.putExtra("INTENT_CONFIRM", commodity);
                if (json != null && json.optJSONObject("express") != null) {
                    Express express = (Express) JsonUtils.fromJson(json.optJSONObject("express"), Express.class);
                    intent.putExtra("INTENT_USER_EXPRESS", (Parcelable) express);
                }
                startActivityForResult(intent, 17);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Object result) {
        handleResult(request, (JSONObject) result);
    }

    /**
     * A RESULT_OK from ConfirmActivity is passed on to this activity's caller and closes this
     * screen; other results keep it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Gives the header image a 300:173 shape. The width ratio is rounded half up to one decimal,
     * then multiplied and truncated. Example: width 1080 gives 3.6 and 622.8, so a height of 622;
     * width 720 gives 2.4 and a height of 415.
     */
    @Override
    public void onResume() {
        super.onResume();

        BigDecimal temp = new BigDecimal(AppSettings.getInstance().getScreenWidth()).divide(new BigDecimal(300),1 , BigDecimal.ROUND_HALF_UP);
        int useHeight = temp.multiply(new BigDecimal(173)).intValue();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, useHeight);
        bgImage.setLayoutParams(layoutParams);
    }

}
