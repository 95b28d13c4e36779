/*
 * Shows the signer's name, ID card number and phone from the protocol data passed in, and lets the
 * user either edit them or go on to confirmation. On creation, init copies the intent extras into
 * fields and renders them. The alter button opens the person-info route with request code 63, and
 * its returned data replaces protocolData and is rendered again. The confirm button sends the
 * stored fields to the base confirm route. Apart from protocolData, the fields are only read from
 * the intent and handed on.
 */
package com.zalravia.coursedetails.protocol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQProtocolData;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

import java.util.ArrayList;

@Route(path = "/course_details/protocol_confirm")
public class YQConfirmAgreementPersonActivity extends YQBaseActivity implements View.OnClickListener {

    private YQExpress express;
    private String examStrings;
    private YQCourseConfirmable confirmable;
    private YQTargetInfoInProgress targetInfo;
    private ArrayList<String> examTypes;
    /**
     * Signer details shown on screen. The result for request code 63 replaces this value, and the
     * result may set it to null.
     */
    private YQProtocolData protocolData;

    /**
     * Looks up the views and sets the click listeners on every call, then writes only non-empty
     * values. An empty or absent field keeps the text already shown; for example, if an edit
     * returns an empty phone, the earlier phone number stays on screen.
     */
    private void showPersonInfo() {
        TextView textName = findViewById(R.id.person_name);
        TextView textCard = findViewById(R.id.person_card);
        TextView textPhone = findViewById(R.id.person_phone);
        Button textAlter = findViewById(R.id.agreement_alter);
        Button textConfirm = findViewById(R.id.agreement_confirm);
        textAlter.setOnClickListener(this);
        textConfirm.setOnClickListener(this);
        if (null != protocolData) {
            if (!TextUtils.isEmpty(protocolData.getName())) {
                textName.setText(protocolData.getName());
            }
            if (!TextUtils.isEmpty(protocolData.getIdCard())) {
                textCard.setText(protocolData.getIdCard());
            }
            if (!TextUtils.isEmpty(protocolData.getPhone())) {
                textPhone.setText(protocolData.getPhone());
            }
        }
    }

    private void navigateToConfirm() {
        Bundle bundle = new Bundle();
        String assistantCode = getIntent().getStringExtra("INTENT_ASSISTANT_CODE");
        if (null != express) {
            bundle.putParcelable("INTENT_USER_EXPRESS", express);
        }
        Postcard postcard = ARouter.getInstance().build("/base/confirm");
        // With NEW_TASK and CLEAR_TOP, if a confirm screen is already running in the task, the
        // activities above it are closed rather than a second one being stacked.
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        postcard.with(bundle);
        postcard.withParcelable("INTENT_CONFIRM", confirmable);
        postcard.withParcelable("INTENT_COURSE_TARGET_INFO", targetInfo);
        postcard.withStringArrayList("INTENT_EXAM_TYPE_ARR", examTypes);
        postcard.withString("INTENT_EXAM_STRINGS", examStrings);
        postcard.withString("INTENT_FORWARD_TAG", YQConfirmAgreementPersonActivity.class.getSimpleName());
        // The assistant code from the incoming intent is written into confirmable after the object
        // was added to the postcard. The bundle keeps the same object reference, so the change is
        // still carried when navigation runs.
        if (!TextUtils.isEmpty(assistantCode)) {
            confirmable.setAssistantCode(assistantCode);
        }
        postcard.navigation();
    }

    private void navigateToPersonInfo() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_PROTOCOL_DATA", protocolData);
        // Opens the edit screen for result with code 63, the code onActivityResult waits for, and
        // flags that the request came from this confirmation screen.
        ARouter.getInstance().build("/course_details/protocol_person_info").with(bundle)
                .withBoolean("INTENT_IS_FROM_CONFIRM_AGREE", true)
                .withParcelable("INTENT_CONFIRM", confirmable)
                .navigation(this, 63);
    }

    @SuppressLint("NewApi")
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        // Any extra may be absent and leave its field null; a null protocolData makes
        // showPersonInfo leave the layout's default texts.
        confirmable = getIntent().getParcelableExtra("INTENT_CONFIRM");
        targetInfo = getIntent().getParcelableExtra("INTENT_COURSE_TARGET_INFO");
        express = getIntent().getParcelableExtra("INTENT_USER_EXPRESS");
        examStrings = getIntent().getStringExtra("INTENT_EXAM_STRINGS");
        examTypes = getIntent().getStringArrayListExtra("INTENT_EXAM_TYPE_ARR");
        protocolData = getIntent().getParcelableExtra("INTENT_PROTOCOL_DATA");
        showPersonInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return carrying data replaces protocolData. If
        // that intent lacks the extra, the field becomes null and the texts already shown remain.
        if (requestCode == 63 && data != null) {
            protocolData = data.getParcelableExtra("INTENT_PROTOCOL_DATA");
            showPersonInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // When ClickThrottle reports a rapid click, a toast is shown and neither navigation runs.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int i = v.getId();
        if (i == R.id.agreement_alter) {
            navigateToPersonInfo();
        } else if (i == R.id.agreement_confirm) {
            navigateToConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because showPersonInfo looks up its views by id.
        setContentView(R.layout.activity_confirm_agreement_person);
        init();
    }

}
