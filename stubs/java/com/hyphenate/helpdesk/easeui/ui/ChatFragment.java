package com.hyphenate.helpdesk.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.widget.EaseChatInputMenu;
import com.hyphenate.helpdesk.easeui.widget.EaseTitleBar;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.hyphenate.helpdesk.model.Content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the helpdesk easeui module's ChatFragment (vendor module, not on Maven Central): a
 * title bar, the conversation's message list and a text input, built in code. Messages go through
 * ChatClient, which connects to nothing, so they stay on the device.
 * Arguments: "userId" (the IM service number), "extra_visitor_info", "extra_queue_info",
 * "extra_agent_info" (infos attached to each message), "INTENT_CODE_COURSE_NAME".
 */
public class ChatFragment extends Fragment {

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_SELECT_VIDEO = 6;

    protected Bundle fragmentArgs;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected MessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseChatFragmentListener chatFragmentListener;

    /** The hooks a host gets from the chat. */
    public interface EaseChatFragmentListener {
        /** True when the click was handled. */
        boolean onMessageBubbleClick(Message message);

        void onMessageBubbleLongClick(Message message);

        void onAvatarClick(String username);

        void onMessageItemClick(Message message, MessageList.ItemAction action);

        void onMessageSent();

        /** True when the click was handled. */
        boolean onExtendMenuItemClick(int itemId, View view);

        CustomChatRowProvider onSetCustomChatRowProvider();
    }

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = fragmentArgs.getString("userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(inflater.getContext());
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        messageList = new MessageList(inflater.getContext());
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        inputMenu = new EaseChatInputMenu(inflater.getContext());
        root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpView();
    }

    /** Fills the views: message list, input (the title stays empty: the host screen's toolbar names the chat); subclasses set their listener first. */
    protected void setUpView() {
        resetChatFragmentBg();
        setIsTeacher();
        setVipUser();
        CustomChatRowProvider provider = chatFragmentListener != null
                ? chatFragmentListener.onSetCustomChatRowProvider() : null;
        messageList.init(toChatUsername, provider);
        messageList.setItemClickListener(new MessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(Message message) {
                return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(Message message) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }
        });
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
        registerExtendMenuItem();
    }

    /** Applies the night background; true when it did. */
    protected boolean resetChatFragmentBg() {
        return false;
    }

    /** Marks the chat as a teacher-service chat; true when it is one. */
    protected boolean setIsTeacher() {
        return false;
    }

    /** Marks the visitor as a VIP; true when they are. */
    protected boolean setVipUser() {
        return false;
    }

    /** Adds the extend menu items (pictures, camera, video); this stand-in's input shows none. */
    protected void registerExtendMenuItem() {
    }

    /** Shows the course order picker; the subclass supplies it. */
    protected void showCourseOrder() {
    }

    public void itemPicture() {
        selectPicFromLocal();
    }

    public void itemTakePicture() {
        selectPicFromCamera();
    }

    public void itemVideo() {
    }

    /** Picks a picture from the gallery. */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /** Takes a picture with the camera. */
    protected void selectPicFromCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
    }

    /** Picks a video from the gallery. */
    protected void selectVideoFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
    }

    /** Sends a text message to the conversation. */
    protected void sendTextMessage(String content) {
        Message message = Message.createTxtSendMessage(content, toChatUsername);
        attachMessageAttrs(message);
        sendMessage(message);
    }

    /** Sends the course being consulted on as a track message. */
    public void sendCourseLink() {
        String courseName = fragmentArgs.getString("INTENT_CODE_COURSE_NAME");
        if (TextUtils.isEmpty(courseName)) {
            return;
        }
        Message message = Message.createTxtSendMessage(courseName, toChatUsername);
        try {
            JSONObject track = new JSONObject().put("title", courseName);
            message.setAttribute("msgtype", new JSONObject().put("track", track));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        attachMessageAttrs(message);
        sendMessage(message);
    }

    /** Adds the visitor, queue and agent infos of the arguments to the message. */
    protected void attachMessageAttrs(Message message) {
        addContent(message, fragmentArgs.getSerializable("extra_visitor_info"));
        addContent(message, fragmentArgs.getSerializable("extra_queue_info"));
        addContent(message, fragmentArgs.getSerializable("extra_agent_info"));
    }

    private static void addContent(Message message, Serializable info) {
        if (info instanceof Content) {
            message.addContent((Content) info);
        }
    }

    protected void sendMessage(Message message) {
        ChatClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
        if (chatFragmentListener != null) {
            chatFragmentListener.onMessageSent();
        }
    }

    /** Closes the extend menu when back is pressed. */
    public void onBackPressed() {
        if (inputMenu != null) {
            inputMenu.hideExtendMenuContainer();
        }
    }
}
