/*
 * Hosts the customer-service chat screen: it reads routing extras from the launching intent,
 * resolves queue, agent and visitor identity objects, writes them back into the intent, and hands
 * the extras to a YQChatFragment added to R.id.container. A ChatManager message listener reacts to
 * session-closed messages and to ticket or comment notification events. The activity also
 * registers itself with ListenerManagerEase to receive URL clicks and robot-menu picks from the
 * chat UI. The title bar follows a stored IS_HAS_LEAVE_MESSAGE flag, which is refreshed on create,
 * on restart and on notifications, and cleared when the ticket list opens. onDestroy undoes both
 * registrations and resets the pending flag set in onCreate.
 */
package com.zalravia.chat.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.chat.ChatEventParser;
import com.zalravia.base.chat.ChatIdentityParser;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ListenerRegistry;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.toast.xtoast.YQXToastUtils;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQUserMessagesModel;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天页面
 */

@Route(path = "/service/chat")
public class YQChatActivity extends YQBaseActivity implements IListener {

    public int typeIdOne = 1;

    public int typeIdTwo = 2;

    public int typeIdThree = 3;

    public int typeIdFour = 4;

    private String userId;

    protected String courseName;

    protected int courseId;

    protected double coursePrice;

    private YQChatFragment chatFragment;

    /**
     * Queue name taken from the intent extras, possibly rewritten in init; it is forwarded to the
     * choose-consult page and reused by onNewIntent.
     */
    public String queueInfo;

    /**
     * Set only in onNewIntent, always to the current queueInfo; passed to
     * checkLoginSilentlyAfterConsent when a session-closed message arrives.
     */
    public String lastQueueInfo;

    /**
     * True when the incoming queue was the cancellation tech-support entry; updateTitleBar then
     * hides the primary title and moves the middle title to the right edge.
     */
    private boolean isTechSupportCancelled;

    /**
     * Read from the intent only for course-detail chats, and forwarded whenever this screen
     * re-routes or opens choose-consult.
     */
    public boolean isPreSaleAfterSale;

    /**
     * Built in init and attached, with the queue and agent identities, to each message passed
     * through attachVisitorInfo.
     */
    private VisitorInfo visitorInfo;

    private boolean isFromCourseDetailRight;

    private boolean unusedFlag;

    /**
     * 是否从视频页进入的聊天页：是则隐藏课程价格
     */
    private boolean isFromVideo;

    private boolean isFromCourseDetailClick;

    private QueueIdentityInfo queueIdentityInfo;

    private AgentIdentityInfo agentIdentityInfo;

    /**
     * message 会话监听
     */
    protected ChatManager.MessageListener messageListener = null;

    /**
     * Sets the content view before init, because init and initCourseInfo look up views in it. Sets
     * the session pending flag before init so ClickRobotMenu records see it; onDestroy clears it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited isPrivacyAgreed flag is true, hands off to interceptBasicFunction
        // with code 998 and finishes; the return keeps init from running on a finishing activity.
        if(isPrivacyAgreed){
            interceptBasicFunction(this, 998);
            finish();
            return;
        }
        trackPageEvent("page_id", 9000);
        setContentView(R.layout.activity_chat);
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        UserSession.getInstance().setPending(true);
        init();
    }

    /**
     * Re-opens this same route with pageName as the queue info, so the new instance's init parses
     * it into a queue identity; only course-detail chats also carry the pre-sale flag.
     */
    @Override
    protected void onPageMissing(String pageName) {
        super.onPageMissing(pageName);
        if (isTeaCourseDetailChat()) {
            ARouter.getInstance().build("/service/chat")
                    .withString("INTENT_CODE_COURSE_NAME", this.counselKey).withString("extra_queue_info", pageName)
                    .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true).withBoolean("INTENT_PRE_SALE_AFTER_SALE", isPreSaleAfterSale).navigation();
        } else {
            ARouter.getInstance().build("/service/chat")
                    .withString("INTENT_CODE_COURSE_NAME", this.counselKey).withString("extra_queue_info", pageName)
                    .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true).navigation();
        }
    }

    @Override
    protected void showXToast(int message) {
        // No toast once the activity is finishing; failures while showing the 4000 ms centered
        // toast are only printed.
        if (isFinishing()) {
            return;
        }
        try {
            new YQXToastUtils<>(this)
                    .setTextRes(android.R.id.message, message)
                    .setDuration(4000)
                    .setGravity(Gravity.CENTER)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a String that exactly matches one entry of the conversion_to_artificial_labor
     * array; any other type, and null, give false.
     */
    private boolean isArtificialLaborLabel(Object label) {
        if (label instanceof String) {
            return Arrays.asList(getResources().getStringArray(R.array.conversion_to_artificial_labor)).contains(label);
        }
        return false;
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    private void initCourseInfo() {
        // A missing price extra defaults to 0, which still renders as "0.0" through
        // String.valueOf; 99 renders as "99.0" inside rmb_price.
        coursePrice = getIntent().getDoubleExtra("INTENT_COURSE_PRICE", 0d);
        courseName = getIntent().getStringExtra("INTENT_COURSE_NAME");
        TextView course_name = findViewById(R.id.course_name);
        TextView course_price = findViewById(R.id.course_price);
        TextView send_url = findViewById(R.id.send_url);
        RelativeLayout course_back = findViewById(R.id.course_back);
        course_price.setTextColor(ContextCompat.getColor(YQChatActivity.this, getPriceColorValue().resourceId));
        send_url.setTextColor(ContextCompat.getColor(YQChatActivity.this, getPriceColorValue().resourceId));
        send_url.setBackground(ContextCompat.getDrawable(YQChatActivity.this, AttrResolver.getInstance().resolveThemeValue(YQChatActivity.this, R.attr.act_commodity_button_consult_bg).resourceId));
        // The course card stays at its layout visibility unless a course name is present.
        if (!TextUtils.isEmpty(courseName)) {
            course_back.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(courseName)) {
            course_name.setText(courseName);
        }
        // isFromVideo must already be read from the intent; init sets it before calling this
        // method. The price text is still set below even when hidden.
        if (isFromVideo) {
            course_price.setVisibility(View.GONE);
        }
        course_price.setText(getString(R.string.rmb_price, String.valueOf(coursePrice)));
    }

    /**
     * Starts the ticket list in a new task and tags the caller as YQChatActivity.
     */
    private void openTicketList() {
        ARouter.getInstance().build("/service/ticket_list")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("INTENT_FORWARD_TAG", "YQChatActivity")
                .navigation();
    }

    /**
     * Each identity object is added only when non-null, so a plain chat with no queue or agent
     * info carries just the visitor info.
     */
    public void attachVisitorInfo(Message message) {
        if (visitorInfo != null) {
            message.addContent(visitorInfo);
        }
        if (queueIdentityInfo != null) {
            message.addContent(queueIdentityInfo);
        }
        if (agentIdentityInfo != null) {
            message.addContent(agentIdentityInfo);
        }
    }

    protected void openWebView(String url, boolean share, int adId, String pageId) {
        // The deep-link handler gets the first chance at the URL; when it matches, no web view is
        // opened.
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(YQChatActivity.this, pageId, new YQAd(adId, Integer.MAX_VALUE));
        if (adsDeepLinkActivity.matchDeepLink(url)) return;
        ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", pageId)
                .withString("URL", url)
                .withBoolean("INTENT_SHARE", share)
                .withInt("INTENT_AD_ID", adId).navigation();
    }

    /**
     * The stored leave-message flag chooses the title icon; both branches also rebuild the rest of
     * the title bar.
     */
    private void refreshLeaveMessageState() {
        if (UserPreferences.getInstance().getBoolean2("IS_HAS_LEAVE_MESSAGE", false)) {
            updateTitleBar(true);
        } else {
            updateTitleBar(false);
        }
    }

    private void registerMessageListener() {
        messageListener = new ChatManager.MessageListener() {
            @SuppressLint("NewApi")
            @Override
            public void onMessage(List<Message> list) {
                // Each message goes through two independent checks: a session-closed text, then
                // ticket or comment notifications.
                for (Message message : list) {
                    try {
                        // Attribute lookup failures raise HyphenateException; they are printed and
                        // the notification check below still runs for this message.
                        JSONObject weiChatObject = message.getJSONObjectAttribute("weichat");
                        final JSONObject eventObject = weiChatObject.optJSONObject("event");
                        JSONObject htmlObject = weiChatObject.optJSONObject("html_safe_body");
                        if (htmlObject != null) {
                            String htmlMessage = htmlObject.optString("msg");
                            // Matches only when the HTML body equals the localized thank-you text
                            // and the event name is ServiceSessionClosedEvent; both must hold.
                            if (!TextUtils.isEmpty(htmlMessage) && eventObject != null && htmlMessage.equals(getString(R.string.thank_you_for_your_visit)) && eventObject.optString("eventName").equals("ServiceSessionClosedEvent")) {
                                checkLoginSilentlyAfterConsent(YQChatActivity.this, lastQueueInfo);
                            }
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    if (MessageHelper.isNotificationMessage(message)) {
                        String eventName = ChatEventParser.getInstance().parseEventName(message);
                        // Ticket status changes and new comments set the persisted leave-message
                        // flag and switch the title icon at once, so it survives until the ticket
                        // list is opened.
                        if (!TextUtils.isEmpty(eventName) && (eventName.equals("TicketStatusChangedEvent") || eventName.equals("CommentCreatedEvent"))) {
                            UserPreferences.getInstance().putBoolean("IS_HAS_LEAVE_MESSAGE", true);
                            updateTitleBar(true);
                            JSONObject eventObject = null;
                            try {
                                // Any missing level in the weichat/event/ticket path leaves
                                // eventObject null, and the event is still dispatched with null
                                // data.
                                eventObject = message.getJSONObjectAttribute("weichat").getJSONObject("event").getJSONObject("ticket");
                            } catch (Exception e) {

                            }
                            ListenerRegistry.getInstance().dispatchEvent(eventName, eventObject);
                        }
                    }
                }
            }

            @Override
            public void onCmdMessage(List<Message> list) {

            }

            @Override
            public void onMessageSent() {

            }

            @Override
            public void onMessageStatusUpdate() {
            }
        };
        // When no chat manager exists the listener is never added; onDestroy performs the same
        // null check before removal.
        if (ChatClient.getInstance().chatManager() != null) {
            ChatClient.getInstance().chatManager().addMessageListener(messageListener);
        }
    }

    private TypedValue getPriceColorValue() {
        return AttrResolver.getInstance().resolveThemeValue(YQChatActivity.this,
                R.attr.color_ff8f5d_fd6060_f8726c_fd6060);
    }

    /**
     * true selects the read-message icon attribute and false selects the consult icon; both are
     * resolved from the current theme so they follow the active skin.
     */
    private void updateTitleBar(boolean isMessageRead) {
        setTitleVisibility(isTechSupportCancelled ? View.INVISIBLE : View.VISIBLE);
        setTitleVisibility2(View.VISIBLE);
        setTitleText2(R.string.leave_title);
        TextView middleTextTitle = findViewById(R.id.middle_text_title);
        TypedValue messageTypedValue = new TypedValue();
        TypedValue sidetypedValue = new TypedValue();
        if (isMessageRead) {
            getTheme().resolveAttribute(R.attr.com_act_chat_message_read_icon, messageTypedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.com_act_chat_consult_message_icon, messageTypedValue, true);
        }
        middleTextTitle.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(YQChatActivity.this, messageTypedValue.resourceId), null, null);
        // With tech support cancelled the primary title stays invisible, and the middle title is
        // re-laid out as wrap-content, aligned to the parent's right with a 10 dp margin.
        if (!isTechSupportCancelled) {
            setTitleText(R.string.manpower);
            TextView sideTextTitle = findViewById(R.id.side_text_title);
            getTheme().resolveAttribute(R.attr.com_act_chat_people_message_icon, sidetypedValue, true);
            sideTextTitle.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(YQChatActivity.this, sidetypedValue.resourceId), null, null);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = ResourceHelper.getInstance().dpToPxApply(10f);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            middleTextTitle.setLayoutParams(layoutParams);
        }
    }

    private void init() {
        // Fixed conversation id; onNewIntent compares incoming intents against it to decide
        // whether to restart.
        userId = "im_service";
        chatFragment = new YQChatFragment();
        chatFragment.setChatActivity(YQChatActivity.this);
        Intent mIntent = getIntent();
        pageTitle = mIntent.getStringExtra("INTENT_FORWARD_TAG");
        isFromCourseDetailRight = mIntent.getBooleanExtra("INTENT_TEA_COURSE_DETAIL_TO_CHAT", false);
        isFromCourseDetailClick = mIntent.getBooleanExtra("INTENT_TEA_COURSE_DETAIL_CLICK_RIGHT_TO_CHAT", false);
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        isFromVideo = getIntent().getBooleanExtra("INTENT_FROM_VIDEO", false);

        // The pre-sale flag is read only when one of the two course-detail flags read just above
        // is set.
        if (isTeaCourseDetailChat()) {
            isPreSaleAfterSale = mIntent.getBooleanExtra("INTENT_PRE_SALE_AFTER_SALE", false);
        }
        // An agent identity string takes precedence; queue info is considered only when no agent
        // identity is supplied.
        if (!TextUtils.isEmpty(mIntent.getStringExtra("TEA_COURSE_DETAIL_AGENT_IDENTITY"))) {
            agentIdentityInfo = ChatIdentityParser.parseAgentIdentity(mIntent.getStringExtra("TEA_COURSE_DETAIL_AGENT_IDENTITY"));
            mIntent.putExtra("extra_agent_info", agentIdentityInfo);
        } else if (mIntent.getBooleanExtra("IS_HAS_EXTRA_QUEUE_INFO", false)) {
            queueInfo = mIntent.getStringExtra("extra_queue_info");

            if (!TextUtils.isEmpty(queueInfo)) {

                // Outside the test environment, the two listed queue names are folded into the
                // after-sale complaint queue, for example "快递查询" becomes "售后投诉".
                if (!isTestEnv && (queueInfo.equals("订单与售后") || queueInfo.equals("快递查询"))) {
                    queueInfo = "售后投诉";
                }

                // The cancellation entry is mapped to the tech support queue, and the flag is set
                // here because refreshLeaveMessageState below reads it through updateTitleBar.
                if (queueInfo.equals("注销技术支持")) {
                    queueInfo = "技术支持";
                    isTechSupportCancelled = true;
                }
                queueIdentityInfo = ChatIdentityParser.parseQueueIdentity(queueInfo);
                ListenerManagerEase.getInstance().sendBroadCast("queueIdentity", queueIdentityInfo);
                // Replaces the String extra with the parsed object, so the fragment's arguments
                // carry the identity rather than the name.
                mIntent.putExtra("extra_queue_info", queueIdentityInfo);
            }
        }
        visitorInfo = new VisitorInfo();
        visitorInfo.nickName(UserSession.getInstance().getUsername());
        visitorInfo.name(UserSession.getInstance().getUsername());
        // VIP users get the single tag "vip" and a vip_status broadcast before the visitor info is
        // broadcast.
        if (YQUserPrivilege.getInstance().getModel().isVipValid()) { // 是否是vip
            ListenerManagerEase.getInstance().sendBroadCast("vip_status", true);
            ArrayList<String> tags = new ArrayList<>();
            tags.add("vip");
            visitorInfo.vip(tags);
        }
        ListenerManagerEase.getInstance().sendBroadCast("visitorInfo", visitorInfo);
        mIntent.putExtra("userId", userId);
        mIntent.putExtra("showUserNick", true);
        mIntent.putExtra("INTENT_CODE_COURSE_NAME", getIntent().getStringExtra("INTENT_CODE_COURSE_NAME"));
        mIntent.putExtra("extra_visitor_info", visitorInfo);
        mIntent.putExtra("INTENT_CODE_COURSE_NAME", getIntent().getStringExtra("INTENT_CODE_COURSE_NAME"));
        mIntent.putExtra("INTENT_CODE_ORDER_ID", getIntent().getStringExtra("INTENT_CODE_ORDER_ID"));
        // Arguments are taken from the intent extras after all the puts above and must be set
        // before the fragment is committed.
        chatFragment.setArguments(mIntent.getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        initCourseInfo();
        registerMessageListener();
        // IS_FROM_CHOOSE is set by openChooseConsult; such launches send the transfer-to-manual
        // text at once, with the identity objects attached.
        if (mIntent.getBooleanExtra("IS_FROM_CHOOSE", false)) {
            Message introMessage = Message.createTxtSendMessage(getString(R.string.transfer_to_manual_customer_service), userId);
            attachVisitorInfo(introMessage);
            ChatClient.getInstance().chatManager().sendMessage(introMessage);
        }
        refreshLeaveMessageState();
        // Registered last, after the fragment and message listener exist, so notifyEvent callbacks
        // find a ready screen.
        ListenerManagerEase.getInstance().registerListener(this);
    }


    /**
     * 打开选择咨询页面
     */
    protected void openChooseConsult(boolean chooseConsultActivity) {
        // The full postcard, carrying queue, course and agent extras, is built only when the
        // caller's flag is false and the build is a test environment; otherwise choose-consult
        // opens with no extras.
        if (!chooseConsultActivity && isTestEnv) {
            Postcard postcard = ARouter.getInstance().build("/service/choose_consult");
            if (isTeaCourseDetailChat()) {
                postcard.withBoolean("INTENT_PRE_SALE_AFTER_SALE", isPreSaleAfterSale);
                postcard.withBoolean("INTENT_TEA_COURSE_DETAIL_CLICK_RIGHT_TO_CHAT", true);
            }
            postcard.withBoolean("IS_FROM_CHOOSE", true);
            // Queue info is forwarded only when present, so the next chat instance knows whether
            // to parse it.
            if(queueInfo!=null){
                postcard.withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true);
                postcard.withString("extra_queue_info", queueInfo);
            }
            postcard.withString("INTENT_FORWARD_TAG", "YQChooseConsultActivity");
            if (!TextUtils.isEmpty(getIntent().getStringExtra("TEA_COURSE_DETAIL_AGENT_IDENTITY"))) {
                postcard.withString("TEA_COURSE_DETAIL_AGENT_IDENTITY", getIntent().getStringExtra("TEA_COURSE_DETAIL_AGENT_IDENTITY"));
            }
            postcard.navigation();
        } else {
            ARouter.getInstance().build("/service/choose_consult")
                    .navigation();

        }
    }

    /**
     * 打开课程详情
     */
    protected void openCourseDetails() {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "YQChatActivity")
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation(this);
    }

    /**
     * True if either course-detail extra was set in init; before init runs, both flags are false.
     */
    public boolean isTeaCourseDetailChat() {
        if (isFromCourseDetailRight || isFromCourseDetailClick) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the middle title on each call; a missing view is ignored and exceptions are only
     * printed.
     */
    protected void setTitleVisibility2(int visibility) {
        try {
            TextView titleView = findViewById(R.id.middle_text_title);
            if (titleView != null) {
                titleView.setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleText2(int resourceID) {
        try {
            TextView titleView = findViewById(R.id.middle_text_title);
            if (titleView != null) {
                titleView.setText(resourceID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyEvent(String event, Object data) {
        // URL clicks open a shareable web view with ad id 0; only String data is accepted, and
        // failures are printed.
        if (!TextUtils.isEmpty(event) && event.equals("ClickUrlEvent")) {
            if (data != null && data instanceof String) {
                try {
                    openWebView((String) data, true, 0, "环信链接广告");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // data is cast to String without the check used above, so callers must send a String.
        if (!TextUtils.isEmpty(event) && event.equals("ClickRobotMenu")) {
            // Builds a one-item message list for the local cache: read times is 1 while the
            // session is pending (set in onCreate) and 0 otherwise, and the send time is the
            // server clock in seconds.
            ArrayList<YQUserMessagesModel.Message> messageTitles = new ArrayList<>();
            YQUserMessagesModel.Message userMessages = new YQUserMessagesModel.Message();
            userMessages.setId(177777777);
            userMessages.setReadTimes(UserSession.getInstance().isPending() ? 1L : 0L);
            userMessages.setTitle((String) data);
            userMessages.setSendTime(TimeUtils.getInstance().getServerTimeSeconds());
            messageTitles.add(userMessages);
            new MessageCacheDao().saveUserMessages(messageTitles);
            LogUtils2.logError("发送聊天文本xxxx" + data);
            // Broadcast after caching, so listeners receive the chosen menu text itself.
            ListenerManagerEase.getInstance().sendBroadCast("im_notice_text", (String) data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first; the activity then finishes through the default
        // behavior.
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    public void onClick(View v) {
        // Repeated taps inside the fast-click window are dropped before any branch runs.
        if (checkFastClick()) return;
        if (v.getId() == R.id.side_text_title) {
            // Passes the intent's IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY flag, where false is
            // what enables the full postcard in openChooseConsult.
            openChooseConsult(getIntent().getBooleanExtra("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", false));
        } else if (v.getId() == R.id.send_url) {
            chatFragment.sendCourseLink();
        } else if (v.getId() == R.id.course_back) {
            openCourseDetails();
        } else if (v.getId() == R.id.middle_text_title) {
            // Clears the persisted flag before leaving, so refreshLeaveMessageState in onRestart
            // shows the consult icon on return.
            UserPreferences.getInstance().putBoolean("IS_HAS_LEAVE_MESSAGE", false);
            openTicketList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up leave-message flag changes made while the screen was stopped, such as the clear
        // in onClick.
        refreshLeaveMessageState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls in onClick and openChooseConsult read the new extras.
        setIntent(intent);
        // An existing queue name is kept and only an empty one is taken from the new intent;
        // either way lastQueueInfo ends equal to queueInfo.
        if(TextUtils.isEmpty(queueInfo)){
            queueInfo = intent.getStringExtra("extra_queue_info");
            lastQueueInfo = queueInfo;
        }else {
            lastQueueInfo = queueInfo;
        }
        String userId = intent.getStringExtra("userId");
        // Only an intent whose userId equals "im_service" keeps this instance; a different or
        // missing userId (null) finishes it and relaunches with the new intent.
        if (this.userId.equals(userId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        // For a single permission, a denial stores false under that permission's name, e.g. one
        // denied result for CAMERA stores CAMERA=false.
        if (permissions != null && permissions.length == 1) {
            if (grantResults != null && grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    UserPreferences.getInstance().putBoolean(permissions[0], false);
                }
            }
        } else {
            // For any other request, exactly two results are checked; if either is denied, false
            // is stored only under the first permission's name. Other lengths store nothing.
            if (grantResults != null && grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    UserPreferences.getInstance().putBoolean(permissions[0], false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners added in init so neither keeps calling into a destroyed activity,
        // then clears the pending flag set in onCreate.
        ListenerManagerEase.getInstance().unRegisterListener(this);
        if (messageListener != null && ChatClient.getInstance().chatManager() != null) {
            ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
        UserSession.getInstance().setPending(false);
    }
}
