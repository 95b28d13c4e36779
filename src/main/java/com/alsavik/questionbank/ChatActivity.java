/*
 * Hosts a ChatFragment for a one-to-one chat with the fixed id "im_service". It forwards back
 * presses, permission results and sendMessage to that fragment.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;

import com.alsavik.questionbank.fragment.ChatFragment;

public class ChatActivity extends BaseActivity2 {
    private ChatFragment chatFragment;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        initToolbar();
        initBackButton();
        // 获取单聊参数
        userId = "im_service";
        chatFragment = new ChatFragment();
        Intent intent = getIntent();
        // 设置参数
        intent.putExtra("userId", userId);
        intent.putExtra("showUserNick", true);
        chatFragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.chat_content, chatFragment)
                .commit();
    }

    public final void sendMessage(String creator, String content) {
        chatFragment.sendMessage(creator, content);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment decides what back does.
        chatFragment.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String newId = intent.getStringExtra("userId");
        // An intent for any other userId, or none, finishes this screen and starts a new one with
        // that intent.
        if (userId.equals(newId)) {
            // 如果是当前聊天人则传递参数到fragment
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }
}
