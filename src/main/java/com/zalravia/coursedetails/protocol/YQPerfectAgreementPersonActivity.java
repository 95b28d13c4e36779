/*
 * Collects the three personal fields, fills them in from an extra or from the server, and saves
 * them before moving on. onCreate reads the confirmable and the from-confirm flag that onClick
 * uses later; data passed in INTENT_PROTOCOL_DATA takes priority, and otherwise the course
 * repository is asked for earlier data. onClick validates the fields, sends them as a map to
 * saveProtocolData under a contract id, and on success either returns the data as the result or
 * routes to the confirmation with this screen's own extras plus the new data. A failed save leaves
 * the screen open.
 */
package com.zalravia.coursedetails.protocol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQProtocolData;
import com.zalravia.logicprocessor.model.course.api.YQProtocolDataModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The personal data of a course agreement: name, ID card and phone, saved with the agreement
 * (user/save_protocol_data). Opened from the agreement text, it goes on to the agreement
 * confirmation with everything it was given; opened from that confirmation (request 63), it hands
 * the edited data back.
 */
@Route(path = "/course_details/protocol_person_info")
public class YQPerfectAgreementPersonActivity extends YQBaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText cardEdit;
    private EditText phoneEdit;
    /**
     * May be null; it is used only as the fallback source of the contract id in onClick.
     */
    private YQCourseConfirmable confirmable;
    /**
     * Decides in onClick whether a successful save returns a result or opens the confirmation
     * screen.
     */
    private boolean fromConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_agreement_person);
        initToolbarTitle();
        initActionBar();
        nameEdit = findViewById(R.id.et_person_name);
        cardEdit = findViewById(R.id.et_person_card);
        phoneEdit = findViewById(R.id.et_person_phone);
        findViewById(R.id.agreement_save).setOnClickListener(this);
        confirmable = getIntent().getParcelableExtra("INTENT_CONFIRM");
        fromConfirm = getIntent().getBooleanExtra("INTENT_IS_FROM_CONFIRM_AGREE", false);

        YQProtocolData protocolData = getIntent().getParcelableExtra("INTENT_PROTOCOL_DATA");
        // Data that was passed in is shown as is, and no request is made.
        if (protocolData != null) {
            showProtocolData(protocolData);
        } else {
            // what the user filled into an earlier agreement
            Injection.provideCourseShowRepository().getProtocolData(new YQICourseCallback<YQProtocolDataModel>() {
                @Override
                public void onSuccess(YQProtocolDataModel model) {
                    // A model with no stored data leaves the fields empty.
                    if (model.getProtocolData() != null) {
                        showProtocolData(model.getProtocolData());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    // A failed load only reports the error; the fields stay editable so the user
                    // can type them in.
                    handleApiError(YQPerfectAgreementPersonActivity.this, exception);
                }
            });
        }
    }

    private void showProtocolData(YQProtocolData protocolData) {
        nameEdit.setText(protocolData.getName());
        cardEdit.setText(protocolData.getIdCard());
        phoneEdit.setText(protocolData.getPhone());
    }

    @Override
    public void onClick(View v) {
        // Rapid taps are rejected before any other check, so one tap burst cannot send the save
        // twice.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        // The id check keeps any view other than the save button from triggering a save.
        if (v.getId() != R.id.agreement_save) {
            return;
        }
        // Declared final so the success callback hands on the same trimmed values it saved.
        final YQProtocolData protocolData = new YQProtocolData();
        protocolData.setName(nameEdit.getText().toString().trim());
        protocolData.setIdCard(cardEdit.getText().toString().trim());
        protocolData.setPhone(phoneEdit.getText().toString().trim());
        // Fields are trimmed before this check, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(protocolData.getName()) || TextUtils.isEmpty(protocolData.getIdCard())
                || TextUtils.isEmpty(protocolData.getPhone())) {
            showToast(R.string.agreement_person_incomplete);
            return;
        }
        // The keys are the form field names the save request expects.
        Map<String, String> formInputs = new HashMap<>();
        formInputs.put("name", protocolData.getName());
        formInputs.put("id_card", protocolData.getIdCard());
        formInputs.put("phone", protocolData.getPhone());
        // The explicit extra wins; without it the confirmable's agree id is used, or 0 when there
        // is no confirmable, so no extra and an agree id of 12 gives 12.
        int contractId = getIntent().getIntExtra("INTENT_IS_CONTRACT_ID", confirmable == null ? 0 : confirmable.getAgreeId());
        // Only an extra of exactly 1 marks an upgrade; a missing extra reads as 0, a normal save.
        boolean upgrade = getIntent().getIntExtra("INTENT_UPGRADE_PROTOCOL", 0) == 1;
        showLoading();
        Injection.provideCourseShowRepository().saveProtocolData(contractId, upgrade, formInputs, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                dismissLoading();
                if (fromConfirm) {
                    Intent data = new Intent();
                    data.putExtra("INTENT_PROTOCOL_DATA", protocolData);
                    setResult(RESULT_OK, data);
                } else {
                    // everything this screen was given goes on to the confirmation
                    Postcard postcard = ARouter.getInstance().build("/course_details/protocol_confirm");
                    // All original extras are copied first and INTENT_PROTOCOL_DATA is written
                    // after them, so the new data replaces any passed-in copy.
                    postcard.with(getIntent().getExtras());
                    postcard.withParcelable("INTENT_PROTOCOL_DATA", protocolData);
                    postcard.navigation();
                }
                // Runs in both branches, so this screen leaves the back stack after every
                // successful save.
                finish();
            }

            @Override
            public void onFailure(ApiException exception) {
                // The screen stays open with the entered values, so the save can be retried.
                dismissLoading();
                handleApiError(YQPerfectAgreementPersonActivity.this, exception);
            }
        });
    }
}
