/*
 * Lists the shipments of one order and lets the user open tracking details or change the delivery
 * address of a pending package. onCreate builds the repository and adapter, binds the views, then
 * fetches the express list by the order id from the intent. The fetched model feeds the adapter
 * and the delivery-explanation link. A change-address tap stores the package id and opens the
 * address picker for a result. The returned address is then sent with that id, and the list is
 * reloaded.
 */
package com.zalravia.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.order.YQOrderExpressListModel;
import com.zalravia.logicprocessor.model.order.YQOrderRepository;
import com.zalravia.logicprocessor.model.order.YQOrderUpdateExpress;

@Route(path = "/order/see_express")
public class YQSeeExpressActivity extends YQBaseActivity implements View.OnClickListener,
                                                                    YQRecyclerViewAdapter.OnChildClickListener {

    private YQOrderRepository orderRepository;

    private YQOrderExpressListModel expressListModel;
    private YQBaseRecyclerView expressListView;
    private YQSeeExpressListAdapter expressAdapter;
    /**
     * Read from the intent at the start of loadExpressList, before the request is sent. It is also
     * used for tracking and for the chat route.
     */
    private int orderId;
    private int groupId;
    /**
     * Id of the package whose address is being changed. It is set on the change_address tap, sent
     * with the update, and reset to 0 after success or failure.
     */
    private int selectedExpressId;
    int state;
    private String type = "";

    /**
     * Re-reads the intent extras on each call, including the reload after an address change. It
     * then replaces expressListModel with the fetched model.
     */
    private void loadExpressList() {
        showProgress();
        orderId = getIntent().getIntExtra("INTENT_ORDER_ID", 0);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        type = getIntent().getStringExtra("TYPE");
        orderRepository.getExpressList(orderId, new YQICourseCallback<YQOrderExpressListModel>() {
            @Override
            public void onSuccess(YQOrderExpressListModel model) {
                hideProgressDialog();
                expressListModel = model;
                showExpressList();
            }

            @Override
            public void onFailure(ApiException e) {
                showError(YQSeeExpressActivity.this, e);
            }
        });
    }

    /**
     * Attaches the adapter only when the list has at least one item, so an empty list leaves the
     * view without an adapter. The explanation link appears only for non-empty explain text.
     */
    private void showExpressList() {
        if (expressListModel.getExpressList().size() > 0) {
            expressAdapter.setItems(expressListModel.getExpressList());
            expressAdapter.setChildClickListener(this);
            expressListView.setAdapter(expressAdapter);
            expressAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(expressListModel.getDeliveryExplain())) {
            findViewById(R.id.see_express_explain).setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        findViewById(R.id.see_express_explain).setOnClickListener(this);
        findViewById(R.id.roast).setVisibility(View.GONE);
        // The view with the batch_download id is reused as the customer-service button. Its taps
        // are handled in onClick under that id.
        TextView buttonCustomerService = findViewById(R.id.batch_download);
        buttonCustomerService.setText(R.string.customer_service_new);
        //noinspection ConstantConditions
        ThemeViewHelper.getInstance().setTopDrawableOfTextViewByAttr(
                this, buttonCustomerService, R.attr.act_lesson_list_consult);
        expressListView = findViewById(R.id.see_express_list);
        expressListView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void openExpressDetail(YQExpress express) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_EXPRESS", express);
        ARouter.getInstance().build("/order/check_express")
                     .withString("INTENT_FORWARD_TAG", "查看物流页")
                     .with(bundle)
                     .navigation();
    }

    private void openDeliveryExplain() {
        ARouter.getInstance().build("/order/delivery_explain")
                     .withString("INTENT_DELIVERY_EXPLAIN", expressListModel.getDeliveryExplain())
                     .navigation();
    }

    /**
     * Request code 64 is the one onActivityResult checks before it updates the address.
     */
    private void openChangeAddress() {
        ARouter.getInstance().build("/myaddress/my_address")
                     .withString("INTENT_FORWARD_TAG", "查看物流页")
                     .navigation(this, 64);
    }

    /**
     * Sends the picked address together with the stored package id. On success it reloads the
     * whole list instead of patching one item.
     */
    private void updateExpressAddress(YQExpress express) {
        showProgress();
        orderRepository.getUpdateOrderExpress(express, selectedExpressId, new YQICourseCallback<YQOrderUpdateExpress>() {
            @Override
            public void onSuccess(YQOrderUpdateExpress updateExpress) {
                showToastRes(R.string.change_success);
                loadExpressList();
                selectedExpressId = 0;
            }

            @Override
            public void onFailure(ApiException e) {
                selectedExpressId = 0;
                showError(YQSeeExpressActivity.this, e);
            }
        });
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        orderRepository = Injection.provideOrderRepository();
        expressAdapter = new YQSeeExpressListAdapter(this);
    }

    @Override
    public boolean onChildClick(View childView, int position) {
        int id = childView.getId();
        if (id == R.id.see_detail) {
            if (checkFastClick()) {
                return false;
            }
            openExpressDetail(expressListModel.getExpressList().get(position));
        } else if (id == R.id.change_address) {
            if (checkFastClick()) {
                return false;
            }
            selectedExpressId = expressListModel.getExpressList().get(position).getId();
            openChangeAddress();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 64 && resultCode == RESULT_OK && data != null) {
            updateExpressAddress((YQExpress)data.getParcelableExtra("INTENT_CHANGE_ADDRESS_EXPRESS"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.see_express_explain) {
            openDeliveryExplain();
        } else if (id == R.id.batch_download) {
            checkLoginSilentlyAfterConsent(this, "订单与售后");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 16500);
        setContentView(R.layout.activity_see_express);
        init();
        initViews();
        loadExpressList();
        trackPageEvent("order_id", orderId);
        trackPageEvent("object_id", groupId);
    }

    @Override
    protected void onPageMissing(String from) {
        super.onPageMissing(from);
        Postcard postcard = ARouter.getInstance().build("/service/chat")
                                         .withString("INTENT_FORWARD_TAG", "查看物流页")
                                         .withString("extra_queue_info", from)
                                         .withString("INTENT_CODE_COURSE_NAME", counselKey)
                                         .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                                         .withString("INTENT_CODE_ORDER_ID", String.valueOf(orderId));
        if (isTestEnv) {
            postcard.withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", false);
        }
        postcard.navigation();
    }
}
