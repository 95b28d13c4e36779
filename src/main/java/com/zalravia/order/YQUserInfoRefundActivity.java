/*
 * Builds a refund information form at runtime and submits it. loadForm fetches the components of
 * the intent's form-collect id and adds one EditText for each, with the component's title as hint
 * and its key as map key. onClick checks the fields, then sends their values together with the
 * order, group, type and refund-apply ids from the intent. On success the activity finishes with
 * RESULT_OK.
 */
package com.zalravia.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.order.YQOrderRefundFormCollectModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The user's information for a refund: the fields of the order's refund form (form_collect_id), each filled in
 * and sent with the refund application.
 */
@Route(path = "/order/user_info_refund")
public class YQUserInfoRefundActivity extends YQBaseActivity implements View.OnClickListener {
    /**
     * Insertion order follows the form, so fields are checked and sent in the order they are
     * shown.
     */
    private final Map<String, EditText> inputs = new LinkedHashMap<>();
    private LinearLayout formLayout;
    /**
     * Stays false if loading fails, so submit taps do nothing until the form has arrived.
     */
    private boolean formLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_refund);
        initToolbarTitle();
        initActionBar();
        setTitleRes(R.string.shop_refund_info);
        formLayout = findViewById(R.id.ll_refund_form);
        findViewById(R.id.tv_refund_submit).setOnClickListener(this);
        loadForm();
    }

    private void loadForm() {
        // A missing extra asks for form id 0.
        int formCollectId = getIntent().getIntExtra("INTENT_TO_REFUND_FORM_COLLECT_ID", 0);
        Injection.provideOrderRepository().getProtocolFormComponent(formCollectId, new YQICourseCallback<YQOrderRefundFormCollectModel>() {
            @Override
            public void onSuccess(YQOrderRefundFormCollectModel model) {
                JSONArray components = model.getComponents();
                // A null component list adds no fields but still marks the form as loaded; a
                // submit then sends an empty map.
                for (int i = 0; components != null && i < components.length(); i++) {
                    JSONObject component = components.optJSONObject(i);
                    EditText input = new EditText(YQUserInfoRefundActivity.this);
                    input.setHint(component.optString("title"));
                    formLayout.addView(input);
                    inputs.put(component.optString("key"), input);
                }
                formLoaded = true;
            }

            @Override
            public void onFailure(ApiException exception) {
                // The error goes to the base activity's handler, and no fields are added.
                handleRequestError(YQUserInfoRefundActivity.this, exception);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps that checkFastClick reports as too quick are dropped, so one tap can't send the
        // application twice.
        if (checkFastClick()) {
            return;
        }
        if (!formLoaded) {
            return;
        }
        // Every field of the form must be filled before the application is sent.
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<String, EditText> entry : inputs.entrySet()) {
            // Values are trimmed, so a field holding only spaces counts as empty. The first empty
            // field, in form order, stops the submit.
            String value = entry.getValue().getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                showToast(getString(R.string.shop_refund_fill_all));
                return;
            }
            data.put(entry.getKey(), value);
        }
        // Missing intent extras are sent as 0.
        Injection.provideOrderRepository().saveProtocolData(getIntent().getIntExtra("INTENT_ORDER_ID", 0),
                getIntent().getIntExtra("GROUP_ID", 0), getIntent().getIntExtra("TYPE", 0),
                getIntent().getIntExtra("INTENT_TO_REFUND_APPLY_ID", 0), data, new YQICourseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        showToast(getString(R.string.shop_refund_submitted));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        handleRequestError(YQUserInfoRefundActivity.this, exception);
                    }
                });
    }
}
