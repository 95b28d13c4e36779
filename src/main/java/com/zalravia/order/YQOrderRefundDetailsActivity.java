/*
 * Shows the progress of one refund from YQOrderRefundData passed in the launching intent,
 * finishing at once when none is given. The creation time and an optional progress note are always
 * filled, and the refund status then decides which timeline blocks and times appear. A tap opens
 * the refund-info submission screen for a result, and a successful result stores the returned name
 * and account in the in-memory refund data.
 */
package com.zalravia.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.logicprocessor.model.order.YQOrderRefundData;

@Route(path = "/order/refund_details")
public class YQOrderRefundDetailsActivity extends YQBaseActivity {

    private YQOrderRefundData refundData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page id here and the order id in initRefundData, after the refund data has
        // been read.
        trackPageEvent("page_id", 16200);
        setContentView(R.layout.activity_refund_details);
        initToolbarTitle();
        initActionBar();
        initRefundData();
    }

    private void initRefundData() {
        refundData = getIntent().getParcelableExtra("INTENT_REFUND_DETAILS_DATA");
        // Without refund data there is nothing to show, so the screen closes before any view is
        // filled.
        if (refundData == null) {
            finish();
            return;
        }
        trackPageEvent("order_id", refundData.getOrderId());
        updateStatusViews();
    }

    private void updateStatusViews() {
        showProgressTip();
        showCreateTime();
        // Status 2 shows the second timeline block, while 3 and 4 add the third block with a
        // success or failure time. Any other status leaves only the creation time and tip.
        switch (refundData.getRefundStatus()) {
            case 2:  // 正在退款
                findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
                showReviewingTime();
                break;
            case 4:  // 退款失败
                findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_3).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_refund_state)).setText(R.string.refund_fail);
                findViewById(R.id.tv_refund_fail_desc).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_submit_alipay).setVisibility(View.VISIBLE);
                showReviewingTime();
                showRefundFailTime();
                break;
            case 3: // 退款完成
                findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_3).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_refund_state)).setText(R.string.has_repaid);
                showReviewingTime();
                showRefundSuccessTime();
                break;
            default:
                break;
        }
    }

    /**
     * 填充创建申请时间信息
     */
    private void showCreateTime() {
        String createTime = refundData.getFormatCreateTime();
        ((TextView) findViewById(R.id.tv_year_month_data1)).setText(createTime);
    }

    /**
     * 填充退款失败时间信息
     */
    private void showRefundFailTime() {
        // The failure and success times share the third date view; the status switch calls only
        // one of the two.
        String date = refundData.getFormatRefundFailTime();
        ((TextView) findViewById(R.id.tv_year_month_data3)).setText(date);
    }

    /**
     * 填充退款成功时间信息
     */
    private void showRefundSuccessTime() {
        String date = refundData.getFormatRefundSuccessTime();
        ((TextView) findViewById(R.id.tv_year_month_data3)).setText(date);
    }

    /**
     * 显示退款进度说明
     */
    private void showProgressTip() {
        // The tip shows only when metadata exists and its progress text is non-empty; otherwise
        // the view keeps its layout visibility.
        if (refundData.getMetaData() != null && !TextUtils.isEmpty(refundData.getMetaData()
                .getProgressExplain())) {
            TextView tvTip = findViewById(R.id.view_tip);
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(refundData.getMetaData().getProgressExplain());
        }
    }

    /**
     * 填充财务审批时间信息
     */
    private void showReviewingTime() {
        String date = refundData.getFormatTreasurerReviewingTime();
        ((TextView) findViewById(R.id.tv_year_month_data2)).setText(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any OK result that carries data is accepted, whatever the request code. It updates only
        // refundData, so a later tap passes the new account along, and the shown views are not
        // refreshed here.
        if (resultCode == RESULT_OK && data != null) {
            String name = data.getStringExtra("INTENT_REFUND_REAL_NAME");
            String alipay = data.getStringExtra("INTENT_REFUND_ALIPAY_INFO");
            YQOrderRefundData.UserReceiveAccount account = new YQOrderRefundData
                    .UserReceiveAccount();
            account.setUserName(name);
            account.setAlipayNumber(alipay);
            refundData.setUserReceiveAccount(account);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        // Passes the current refund data and a true from-submit flag, and starts the screen for a
        // result so onActivityResult receives the entered account.
        Postcard postcard = ARouter.getInstance().build("/order/submit_refund_info")
                .withParcelable("INTENT_REFUND_DETAILS_DATA", refundData);
        postcard.withBoolean("INTENT_FROM_SUBMIT_ALIPAY", true);
        postcard.navigation(this, 96);
    }
}
