/*
 * Shows one of two refund forms, chosen by a boolean intent extra, and sends the user's input to
 * the order repository. In alipay mode it collects a real name and an alipay account. In express
 * mode it collects a courier number. onCreate reads the parcelable refund data and the mode flag,
 * then calls the matching setup method. That method decides from the refund data whether to show
 * editable inputs or read-only text. onClick sends to the submit method for the same mode, and
 * each submit finishes the activity once the request succeeds.
 */
package com.zalravia.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.order.YQOrderRefundData;

import okhttp3.ResponseBody;

/**
 * 提交退款邮寄单号
 */
@Route(path = "/order/submit_refund_info")
public class YQRefundInfoSubmitActivity extends YQBaseActivity {

    /**
     * Looked up in onCreate by the side_text_title id before either setup method runs. It drives
     * only the alipay form and stays disabled until both alipay inputs hold text.
     */
    private TextView submitButton;
    /**
     * Submit button for express mode only. It is enabled by expressWatcher and hidden when the
     * courier number can no longer be edited.
     */
    private TextView expressSubmitButton;
    private EditText alipayAccountInput;
    private EditText realNameInput;
    private EditText expressNumberInput;
    /**
     * Read once in onCreate with a default of false, so an intent without this extra opens
     * express-number mode. It selects both the layout set up and the submit path taken by onClick.
     */
    private boolean fromSubmitAlipay;

    /**
     * Uses the same flag that chose the layout, so a click always runs the submit that matches the
     * visible inputs.
     */
    public void onClick(View view) {
        if (fromSubmitAlipay) {
            submitAlipayInfo();
        } else {
            submitExpressNumber();
        }
    }

    /**
     * Shows the alipay rows and tip, then either wires editable inputs or fills read-only labels
     * from the refund's stored receive account.
     */
    private void setupAlipayView() {
        setTitleRes(R.string.submit_alipay_info);
        findViewById(R.id.layout_real_name).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_alipay_account).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        // Starts disabled. Only the two watchers below can enable it, once both fields are
        // non-empty.
        submitButton.setEnabled(false);
        // The inputs are looked up only in this branch. In the read-only branch realNameInput and
        // alipayAccountInput stay null, and the submit button is hidden.
        if (refundData.couldSubmitAlipayInfo()) {
            // 可以填写信息, 显示输入框与提交按钮
            realNameInput = findViewById(R.id.edit_fill_real_name);
            alipayAccountInput = findViewById(R.id.edit_fill_alipay_account);
            realNameInput.addTextChangedListener(realNameWatcher);
            alipayAccountInput.addTextChangedListener(alipayWatcher);
            realNameInput.setVisibility(View.VISIBLE);
            alipayAccountInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            // 直接显示信息, 不需要提交按钮
            TextView showRealName = findViewById(R.id.tv_show_real_name);
            TextView showAlipayAccount = findViewById(R.id.tv_show_alipay_account);
            showRealName.setVisibility(View.VISIBLE);
            showAlipayAccount.setVisibility(View.VISIBLE);
            showRealName.setText(refundData.getUserReceiveAccount().getUserName());
            showAlipayAccount.setText(refundData.getUserReceiveAccount().getAlipayNumber());
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up express mode: it shows an optional explanation, then either an editable
     * courier-number field or the stored number as plain text.
     */
    private void setupExpressNumberView() {
        setTitleRes(R.string.submit_refund_express_number);
        // The tip view appears only when metadata exists and its transport explanation is
        // non-empty. Otherwise it keeps its layout visibility.
        if (refundData.getMetaData() != null &&
            !TextUtils.isEmpty(refundData.getMetaData().getTransportOrderExplain())) {
            TextView explain = findViewById(R.id.view_tip);
            explain.setVisibility(View.VISIBLE);
            explain.setText(refundData.getMetaData().getTransportOrderExplain());
        }
        findViewById(R.id.layout_express_number).setVisibility(View.VISIBLE);
        TextView expressNumberShowing = findViewById(R.id.show_number);
        expressNumberInput = findViewById(R.id.fill_number);
        expressSubmitButton = findViewById(R.id.tv_express_submit);
        // Disabled at first. Because the watcher is attached after the stored number is restored,
        // the pre-filled text does not enable it, and the user must edit the field first.
        expressSubmitButton.setEnabled(false);
        if (refundData.couldSubmitExpressNumber()) {
            // 可以填写快递单号, 显示快递输入框
            expressSubmitButton.setVisibility(View.VISIBLE);
            expressNumberInput.setVisibility(View.VISIBLE);
            expressNumberShowing.setVisibility(View.GONE);
            // 恢复之前填写过的内容
            expressNumberInput.setText(refundData.getCourierNumber());
            expressNumberInput.setSelection(refundData.getCourierNumber().length());
            expressNumberInput.requestFocus();
            expressNumberInput.addTextChangedListener(expressWatcher);
        } else {
            // 直接显示快递单号, 不需要展示快递输入框与提交按钮
            expressSubmitButton.setVisibility(View.GONE);
            expressNumberInput.setVisibility(View.GONE);
            expressNumberShowing.setVisibility(View.VISIBLE);
            expressNumberShowing.setText(refundData.getCourierNumber());
        }
    }

    /**
     * Enables the express submit button whenever the field holds at least one character. Clearing
     * the field disables it again.
     */
    private final TextWatcher expressWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            expressSubmitButton.setEnabled(s.toString().length() > 0);
        }
    };

    /**
     * Checks both alipay fields, not just the one that changed. Typing a name while the account is
     * empty leaves the button disabled.
     */
    private final TextWatcher alipayWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            submitButton.setEnabled(!TextUtils.isEmpty(alipayAccountInput.getText())
                                    && !TextUtils.isEmpty(realNameInput.getText()));
        }
    };

    /**
     * Uses the same two-field check as alipayWatcher, so an edit in either field re-evaluates
     * whether submit is allowed.
     */
    private final TextWatcher realNameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            submitButton.setEnabled(!TextUtils.isEmpty(alipayAccountInput.getText())
                                    && !TextUtils.isEmpty(realNameInput.getText()));
        }
    };

    /**
     * Copies both fields into final strings before the async call, so the success callback returns
     * the exact values that were sent.
     */
    private void submitAlipayInfo() {
        final String alipayAccount = alipayAccountInput.getText().toString();
        final String realName = realNameInput.getText().toString();
        Injection.provideOrderRepository().setUserReceiveData(refundData.getId(),
                realName, alipayAccount, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                // Hands the submitted account and name back to the caller under fixed keys with
                // RESULT_OK. A failure only shows the error message and keeps the screen open.
                Intent result = new Intent();
                result.putExtra("INTENT_REFUND_ALIPAY_INFO",
                                alipayAccount);
                result.putExtra("INTENT_REFUND_REAL_NAME", realName);
                setResult(RESULT_OK, result);
                showToast("提交成功");
                finish();
            }

            @Override
            public void onFailure(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Sends the courier number for this refund id. It skips the request when the number is
     * unchanged.
     */
    private void submitExpressNumber() {
        final String expressNumber = expressNumberInput.getText().toString();
        // TextUtils.equals treats two nulls as equal. For example, a stored number "A1" with
        // unchanged input "A1" only shows a toast and sends nothing.
        if (TextUtils.equals(expressNumber, refundData.getCourierNumber())) {
            showToast("快递单号未变化");
            return;
        }
        Injection.provideOrderRepository().setUserReceiveData(refundData.getId(),
                expressNumber, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                // Updates the in-memory refund data only after the server accepts the number, then
                // finishes without setting a result.
                refundData.setCourierNumber(expressNumber);
                showToast("提交成功");
                finish();
            }

            @Override
            public void onFailure(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Parcelable refund details taken from the launching intent. Every setup and submit method
     * reads it, so it must be non-null before any of them run.
     */
    private YQOrderRefundData refundData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 18000);
        setContentView(R.layout.activity_fill_express_number);
        initToolbarTitle();
        initActionBar();
        refundData = getIntent().getParcelableExtra("INTENT_REFUND_DETAILS_DATA");
        fromSubmitAlipay = getIntent().getBooleanExtra("INTENT_FROM_SUBMIT_ALIPAY", false);
        // Exits before any view setup, because both setup methods dereference refundData straight
        // away.
        if (refundData == null) {
            showToast("退款信息不完整");
            finish();
            return;
        }
        // Must be assigned before setupAlipayView, which disables this button at once.
        submitButton = findViewById(R.id.side_text_title);
        if (fromSubmitAlipay) {
            setupAlipayView();
        } else {
            setupExpressNumberView();
            // The order id is tracked only in express mode.
            trackPageEvent("order_id", refundData.getOrderId());
        }
    }
}
