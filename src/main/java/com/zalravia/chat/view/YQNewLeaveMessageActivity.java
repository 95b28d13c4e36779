package com.zalravia.chat.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.ValueCallBack;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.chat.ChatSession;

/**
 * The screen for leaving a new message (ticket) to customer service, opened from the chat screen
 * and from the ticket list. The ticket goes to the helpdesk under the chat's tenant and IM service
 * number; the ticket list reloads when shown again.
 */
public class YQNewLeaveMessageActivity extends YQBaseActivity implements View.OnClickListener {
    private EditText contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_leave_message);
        initToolbarTitle();
        initActionBar();
        contentText = findViewById(R.id.et_leave_content);
        findViewById(R.id.tv_leave_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (checkFastClick()) {
            return;
        }
        String content = contentText.getText().toString().trim();
        // An empty message is not sent.
        if (TextUtils.isEmpty(content)) {
            showToastRes(R.string.please_leave_message);
            return;
        }
        showLoading();
        ChatClient.getInstance().leaveMsgManager().createLeaveMsg(ChatSession.getInstance().getServiceId(),
                ChatSession.getInstance().getAccountId(), getString(R.string.leave_title), content, new ValueCallBack<String>() {
                    @Override
                    public void onSuccess(String value) {
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        dismissLoading();
                        showToastRes(R.string.em_tip_request_fail);
                    }
                });
    }
}
