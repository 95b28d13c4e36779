/*
 * Shows purchasable goods in a grid and buys the one the user taps. onCreate tracks the page and
 * calls init, which starts loading the store list and sets up the grid adapter; the loaded goods
 * fill both goodsList and the adapter from the same list. A tap opens a pay-channel dialog, then a
 * permission request, then submits an order through the buy-goods repository. A direct success
 * finishes with RESULT_OK. On the Ping++ path a payment is started, and its result comes back
 * through onActivityResult to the stored listener.
 */
package com.zalravia.diamond;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQStoreListsModel;
import com.zalravia.logicprocessor.model.pay.YQBuyGoodsRepository;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 题钻购买
 */
@Route(path = "/diamond/diamond_buy")
public class YQDiamondBuyActivity extends YQBaseActivity implements AdapterView.OnItemClickListener {

    private YQDiamondBuyAdapter adapter;
    /**
     * Holds the same goods the adapter shows, so a grid position picks the matching goods in
     * submitOrder.
     */
    private List<YQStoreListsModel.Goods> goodsList;
    /**
     * Replaced by the channel chosen in the dialog before each order.
     */
    private String payChannel = "wx";
    /**
     * Position tapped last. It is read later in submitOrder, after the dialog and permission
     * steps.
     */
    private int selectedPosition;

    private void loadGoods() {
        showLoading();
        Injection.provideCrystalRepository().getStroeLists(new YQICourseCallback<YQStoreListsModel>() {
            @Override
            public void onSuccess(YQStoreListsModel storeLists) {
                hideLoading();
                goodsList = storeLists.getGoods();
                showGoods(storeLists);
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQDiamondBuyActivity.this, e);
            }
        });
    }

    private void showGoods(YQStoreListsModel storeLists) {
        adapter.setItems(storeLists.getGoods());
        adapter.notifyDataSetChanged();
    }

    /**
     * Set by onPingPayListener just before the payment starts, and used by onActivityResult.
     */
    private YQPingPlusResponseListener pingPlusListener;

    private void init() {
        setContentView(R.layout.activity_diamond_buy);
        initToolbarTitle();
        initActionBar();
        loadGoods();
        adapter = new YQDiamondBuyAdapter(this);
        goodsList = new ArrayList<>();
        GridView diamondsGrid = findViewById(R.id.diamonds);
        diamondsGrid.setAdapter(adapter);
        diamondsGrid.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, a non-OK result, or no stored listener are dropped.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && pingPlusListener != null) {
            pingPlusListener.onPingPlusCallback(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 9900);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Rapid repeat taps are ignored.
        if (checkFastClick()) {
            return;
        }
        // While isPrivacyAgreed is true, the tap goes to interceptBasicWithActivity with code 997
        // and no order starts.
        if (isPrivacyAgreed) {//统一拦截，如果当前屏蔽了同意弹窗，不允许执行正式逻辑。先走前面的再走回调
            interceptBasicWithActivity(this, 997);
            return;
        }
        selectedPosition = position;
        showPayChannelDialog(new YQPayChannelDialog(), new YQPayChannelDialog.PayChannelCallback() {
            @Override
            public void onChannelSelected(String payChannel) {
                YQDiamondBuyActivity.this.payChannel = payChannel;
                // Order submission runs only from the permission helper's callback, which is
                // called with argument 6.
                PermissionDialogHelper.helper.requestPermission(6, YQDiamondBuyActivity.this, () -> submitOrder());
            }

            private void submitOrder() {
                YQBuyGoodsRepository repository = Injection.provideBuyGoodsRespoitory();
                YQSubmitOrder submitOrder = new YQSubmitOrder();
                submitOrder.setPayChannel(payChannel);
                submitOrder.setId(goodsList.get(selectedPosition).getId());
                submitOrder.setOrderType(12);
                repository.getOrderPay(submitOrder, new YQOrderPayListener() {
                    @Override
                    public void onNetworkError(ApiException e) {
                        // Network errors and payment failures only show a toast, and the activity
                        // stays open.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onPayFailListener(String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onPaySuccessListener() {
                        showToastRes(R.string.pay_success);

                        // Reports the successful purchase to the caller before closing.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onPingPayListener(String charge, YQPingPlusResponseListener listener) {
                        pingPlusListener = listener;
                        try {
                            // If the payment cannot start, the exception is printed and the
                            // activity closes without setting a result.
                            Pingpp.createPayment(YQDiamondBuyActivity.this, charge);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
            }
        });
    }
}
