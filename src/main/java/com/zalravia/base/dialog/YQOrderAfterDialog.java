/*
 * Shows the after-sales or refund state of an order and routes the user to resubmitting exam
 * scores or contacting customer service. initData reads the "TYPE" argument, and bindView uses it
 * to choose between the order snapshot and the current order from AppConfig.
 * updateViewsByRefundStatus then sets the texts and visibility for refund statuses 0 to 7. onClick
 * decides what the submit view does by comparing its current label with string resources, so the
 * label set per status also selects the action.
 */
package com.zalravia.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.order.YQOrder;

public class YQOrderAfterDialog extends YQBaseDialogFragment implements View.OnClickListener {
    /**
     * These views are assigned in bindView; the refund update and onClick rely on them being set.
     */
    private TextView contentView;
    private TextView supplementView;
    private TextView submitView;
    private TextView relationView;

    /**
     * This is null until bindView. If AppConfig returns null, the views keep their layout texts.
     */
    private YQOrder order;

    public interface OrderActionListener {
        void onSubmit();

        void onContactService();
    }

    /**
     * The listener is optional; with none set, every button only dismisses.
     */
    private OrderActionListener listener;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the type stays "other", so the snapshot order is used.
            type = args.getString("TYPE");
        }
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_order_after;
    }

    //更新不同状态下对应控件UI
    private void updateViewsByRefundStatus() {
        if (order == null)
            return;

        // Both optional views are hidden first, so each case shows only the ones it needs.
        supplementView.setVisibility(View.GONE);
        relationView.setVisibility(View.GONE);

        // A status outside 0 to 7 matches no case, so the content and submit views keep their
        // layout text and both optional views stay hidden.
        switch (order.getOrderRefundStatus()) {
            case 0:
                contentView.setText(R.string.current_order_does_not_support);
                submitView.setText(R.string.click_to_contact_customer_service);
                break;
            case 1:
                contentView.setText(R.string.no_refund_time);
                supplementView.setText(R.string.you_still_need_a_refund);
                supplementView.setVisibility(View.VISIBLE);
                submitView.setText(R.string.click_to_contact_customer_service);
                break;
            case 2:
                // Status 2 is the only case whose submit label is submit_exam_result, and status 3
                // is the only one using resubmit_grades. These two labels make onClick call
                // onSubmit, and both statuses also show relationView as a second contact button.
                contentView.setText(R.string.you_have_not_submitted_your_score_ye);
                supplementView.setText(R.string.if_you_need_any_other_refund);
                supplementView.setVisibility(View.VISIBLE);
                submitView.setText(R.string.submit_exam_result);
                relationView.setText(R.string.click_to_contact_customer_service);
                relationView.setVisibility(View.VISIBLE);
                break;
            case 3:
                contentView.setText(R.string.submitted_score_review_refund_rejected_again);
                submitView.setText(R.string.resubmit_grades);
                relationView.setText(R.string.click_to_contact_customer_service);
                relationView.setVisibility(View.VISIBLE);
                break;
            case 4:
                contentView.setText(R.string.submitted_score_review_refund_rejected);
                submitView.setText(R.string.click_to_contact_customer_service);
                break;
            case 5:
                contentView.setText(R.string.your_current_order_has_been_refunded);
                supplementView.setText(R.string.any_questions_about_your_refund);
                supplementView.setVisibility(View.VISIBLE);
                submitView.setText(R.string.click_to_contact_customer_service);
                break;
            case 6:
                contentView.setText(R.string.fill_in_alipay_information);
                supplementView.setText(R.string.if_you_need_any_other_refund);
                supplementView.setVisibility(View.VISIBLE);
                submitView.setText(R.string.click_to_contact_customer_service);
                break;
            case 7:
                contentView.setText(R.string.wait_patiently_for_the_review);
                supplementView.setText(R.string.contact_customer_service);
                supplementView.setVisibility(View.VISIBLE);
                submitView.setText(R.string.click_to_contact_customer_service);
                break;
        }
    }

    /**
     * The default "other" makes bindView read the order snapshot.
     */
    private String type = "other";

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            this.dismissAllowingStateLoss();
        } else if (id == R.id.tv_submit) {
            // The dialog is dismissed before the listener runs, whichever label matches.
            dismissAllowingStateLoss();
            //联系客服
            if (submitView.getText().equals(getString(R.string.click_to_contact_customer_service))) {
                if (listener != null)
                    listener.onContactService();
            }
            //提交成绩
            else if (submitView.getText().equals(getString(R.string.submit_exam_result))) {
                if (listener != null)
                    listener.onSubmit();
            }
            //重新提交成绩
            else if (submitView.getText().equals(getString(R.string.resubmit_grades))) {
                if (listener != null)
                    listener.onSubmit();
            }
        } else if (id == R.id.tv_relation) {
            // relationView is visible only for statuses 2 and 3, and it always means contacting
            // service.
            this.dismissAllowingStateLoss();
            if (listener != null)
                listener.onContactService();
        }
    }


    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        setWidthMarginDp(52);
        // Outside taps do not close this dialog; only the cancel view, submit or relation view
        // does.
        setCanceledOnTouchOutside2(false);

        View cancel = holder.findView(R.id.cancel);
        cancel.setOnClickListener(this);

        contentView = holder.findView(R.id.tv_order_after_content);
        supplementView = holder.findView(R.id.tv_supplement_content);
        submitView = holder.findView(R.id.tv_submit);
        relationView = holder.findView(R.id.tv_relation);

        submitView.setOnClickListener(this);
        relationView.setOnClickListener(this);

        // Any type other than "other" reads the current order instead of the snapshot.
        if (type.equals("other")) {
            order = AppConfig.getInstance().getOrderSnapshot();
        } else {
            order = AppConfig.getInstance().getOrder();
        }

        //更新不同状态下的UI
        updateViewsByRefundStatus();
    }
}
