/*
 * Customizes the helpdesk SDK's chat screen. After the activity is created, it sends text hints
 * built from the course name and order id in the fragment arguments. Each time the screen resumes,
 * it waits 500 ms and then fetches the robot greeting on a background thread, stores it in user
 * preferences, and inserts it into the conversation as a received message when the SDK reports no
 * current session. Sent texts, the course-order dialog's HTML and picture or video results are
 * also written to the local message cache. Picture, camera, video and course-order actions rely on
 * the activity passed to setChatActivity, so it must be set first.
 */
package com.zalravia.chat.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.ValueCallBack;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.recorder.MediaManager;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.easeui.util.EaseUIUtils;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.hyphenate.helpdesk.easeui.widget.AlertDialogFragment;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.permission.PermissionCallback;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.config.ChatConfig;
import com.zalravia.chat.YQCourseOrderDialog;
import com.zalravia.chat.chatrow.ChatRowEvaluation;
import com.zalravia.chat.chatrow.ChatRowForm;
import com.zalravia.chat.chatrow.ChatRowOrder;
import com.zalravia.chat.chatrow.ChatRowTrack;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.logicprocessor.model.message.YQUserMessagesModel;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own EaseChatFragmentListener, registered in setUpView, so bubble, item and
 * extend-menu callbacks from the base fragment arrive back in this class.
 */
public class YQChatFragment extends ChatFragment implements ChatFragment.EaseChatFragmentListener {

	/**
	 * Extend-menu item ids; onExtendMenuItemClick acts only on 13, which sends a video invite, and
	 * 14, which requests an evaluation invite.
	 */
	private static final int MENU_ITEM_11 = 11;
	private static final int MENU_ITEM_12 = 12;
	private static final int MENU_ITEM_13 = 13;
	private static final int MENU_ITEM_14 = 14;

	/**
	 * onActivityResult handles these codes only when the result is RESULT_OK: 1 to 3 are picture
	 * results, 5 refreshes the list, 6 is a video result and 12 fills the input box.
	 */
	public static final int REQUEST_CODE_1 = 1;
	private static final int REQUEST_CODE_11 = 11;
	private static final int REQUEST_CODE_12 = 12;
	public static final int REQUEST_CODE_13 = 13;
	public static final int REQUEST_CODE_2 = 2;
	public static final int REQUEST_CODE_3 = 3;
	public static final int REQUEST_CODE_4 = 4;
	public static final int REQUEST_CODE_5 = 5;
	public static final int REQUEST_CODE_6 = 6;
	public static final int REQUEST_CODE_7 = 7;
	public static final int REQUEST_CODE_8 = 8;
	public static final int REQUEST_CODE_9 = 9;
	public static final int REQUEST_CODE_10 = 10;

	/**
	 * Host activity used as the context for permission requests and as the fragment manager for
	 * the course-order dialog; it stays null until setChatActivity is called.
	 */
	private YQChatActivity chatActivity;
	private String courseName;
	private String orderId;
	private YQCourseOrderDialog courseOrderDialog;

	/**
	 * True only when text equals one entry of the conversion_to_artificial_labor string array
	 * exactly; case and surrounding whitespace count.
	 */
	private boolean isArtificialLaborText(String text) {
		List<String> list = Arrays.asList(getResources().getStringArray(R.array.conversion_to_artificial_labor));
		return list.contains(text);
	}

	/**
	 * True when json parses as an object whose "choice" key holds an object; a parse failure, a
	 * missing key or a non-object value is caught and yields false. saveRobotWelcomeMessage uses
	 * this to tell a plain greeting from a structured one.
	 */
	private boolean isRobotChoiceJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject choice = jsonObject.getJSONObject("choice");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void refreshRobotWelcome() {
		loadRobotWelcome(toChatUsername, messageList);
	}

	/**
	 * Sends up to two messages, the course hint first and then the order hint, each skipped when
	 * its value is null or empty. Both go through the overridden sendTextMessage, so each is also
	 * cached and broadcast.
	 */
	private void sendLookingHints() {
		if (!TextUtils.isEmpty(courseName)) {
			sendTextMessage(getString(R.string.looking, courseName));

		}
		if (!TextUtils.isEmpty(orderId)) {
			sendTextMessage(getString(R.string.looking_order, orderId));
		}
	}

	/**
	 * Any earlier fragment tagged dialogFragment is removed in the same transaction that shows the
	 * new one, so repeated taps leave one dialog. Confirming clears the stored conversation for
	 * toChatUsername, refreshes the list, dismisses the dialog and releases MediaManager.
	 */
	@SuppressLint("NewApi")
	private void showClearChatDialog() {

		final FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}

		AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.setTitleText(getString(R.string.prompt));
		dialog.setContentText(getString(R.string.Whether_to_empty_all_chats));
		dialog.setupLeftButton(null, null);
		dialog.setupRightBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatClient.getInstance().chatManager().clearConversation(toChatUsername);
				messageList.refresh();
				dialog.dismiss();
				MediaManager.release();
			}
		});
		dialog.show(ft, "dialogFragment");
	}

	/**
	 * Uses commitAllowingStateLoss, so adding the dialog does not throw after the activity state
	 * has been saved. When the dialog hands back HTML, the callback caches it, broadcasts it as
	 * im_notice_text, sends it with the extension attributes and dismisses the dialog. This path
	 * calls the chat manager directly rather than sendTextMessage, so it repeats the caching and
	 * broadcast steps itself.
	 */
	private void showCourseOrderDialog() {
		FragmentTransaction ft = chatActivity.getSupportFragmentManager().beginTransaction();
		courseOrderDialog = new YQCourseOrderDialog();
		ft.add(courseOrderDialog, "YQCourseOrderDialog");
		ft.commitAllowingStateLoss();
		courseOrderDialog.setHtmlCallback(new YQCourseOrderDialog.HtmlCallback() {
			@Override
			public void onHtmlReady(String html) {
		        ArrayList<YQUserMessagesModel.Message> messages = new ArrayList<>();
				YQUserMessagesModel.Message m = new YQUserMessagesModel.Message();
				m.setId(177777777);
				m.setReadTimes(UserSession.getInstance().isPending() ? 1 : 0);
				m.setTitle(html);
				m.setSendTime(ServerTimeProvider.getInstance().getServerTimeSeconds());
				messages.add(m);
				// The cache receives a one-element list; every cache write in this class uses the
				// same fixed id, with readTimes set to 1 when the session is pending and 0
				// otherwise.
				new MessageCacheDao().saveUserMessages(messages);
				LogUtils2.logError("发送聊天文本" + html);
				ListenerManagerEase.getInstance().sendBroadCast("im_notice_text", html);


				Message message = Message.createTxtSendMessage(html, toChatUsername);

				//设置扩展属性
				attachMessageAttrs(message);

				//发送消息
				ChatClient.getInstance().chatManager().sendMessage(message);

				courseOrderDialog.dismiss();
			}
		});
	}

	/**
	 * Sent straight through the chat manager, so unlike text messages it is neither cached nor
	 * broadcast.
	 */
	private void sendVideoInvite() {
		inputMenu.hideExtendMenuContainer();
		Message message = Message.createVideoInviteSendMessage(getString(R.string.em_chat_invite_video_call), toChatUsername);
		ChatClient.getInstance().chatManager().sendMessage(message);
	}

	/**
	 * Skips the fetch when the list's last row already has the id RobotWelcomeMessageId, which is
	 * the id saveRobotWelcomeMessage gives a structured greeting. A plain greeting gets a random
	 * UUID, so it does not stop a later fetch. Otherwise the method overwrites the toChatUsername
	 * field and runs the request on a new thread.
	 */
	public void loadRobotWelcome(String toChatUsername, MessageList messageList) {
		String welcomeMessageId = null;
		// With an empty list, welcomeMessageId stays null and the fetch goes ahead.
		int messageCount = messageList.getListView().getAdapter().getCount();
		if (messageCount > 0) {
			Message lastMessage = messageList.getItem(messageList.getListView().getCount() - 1);
			welcomeMessageId = lastMessage.messageId();
		}
		if (TextUtils.equals(welcomeMessageId, "RobotWelcomeMessageId")) {
			return;
		}
		this.toChatUsername = toChatUsername;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				OkHttpClient client = new OkHttpClient();
				String tenantId = ChatConfig.getInstance().getTenantId();
				String appKey = ChatConfig.getInstance().getAppKey();
				// The app key must contain '#'. For the key "org#app", orgName is "org" and
				// appName is "app", taken from index 0 and index 1 of the split.
				String urlString = "https://kefu.easemob.com/v1/webimplugin/tenants/robots/welcome?channelType=easemob&originType=app&tenantId=" + tenantId + "&orgName=" + appKey.split("#")[0] + "&appName=" + appKey.split("#")[1] + "&userName=" + toChatUsername + "&token=" + ChatClient.getInstance().accessToken();
				Request request = new Request.Builder().url(urlString).get().build();
				Response robotResponse = null;
				try {
					// execute() blocks until the response arrives, which is why this runs on its
					// own thread instead of the main thread.
					robotResponse = client.newCall(request).execute();
					String robotResult = robotResponse.body().string();
					try {
						JSONObject msgObject = new JSONObject(robotResult);
						// Only greetingTextType 0 and 1 store anything, so any other type leaves
						// the previous RobotWelcome value in place. A missing entity or field
						// throws JSONException; it is caught here, so the session check below
						// still runs.
						int greetingTextType = msgObject.getJSONObject("entity").getInt("greetingTextType");
						String greetingText = msgObject.getJSONObject("entity").getString("greetingText");
						if (greetingTextType == 0) {
							// A type 0 greeting is plain text and is stored unchanged.
							UserPreferences.getInstance().putString("RobotWelcome", greetingText);
						} else if (greetingTextType == 1) {
							// Type 1 greetings arrive HTML-escaped. "quot;" is replaced first and
							// the leftover "&amp;" removed after, so "&amp;quot;ext&amp;quot;"
							// becomes "\"ext\"". The result must parse as JSON holding
							// ext.msgtype.
							greetingText = greetingText.replaceAll("quot;", "\"").replaceAll("&amp;", "");
							JSONObject welcomeJsonObject = new JSONObject(greetingText);
							JSONObject ext = welcomeJsonObject.getJSONObject("ext");
							JSONObject msgType = ext.getJSONObject("msgtype");
							// Only the msgtype object's JSON text is stored;
							// saveRobotWelcomeMessage later tests it for a "choice" key.
							UserPreferences.getInstance().putString("RobotWelcome", msgType.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// This callback is requested after the request above has finished. It saves whatever
				// "RobotWelcome" holds when the session id comes back. An empty id inserts the welcome;
				// errors are ignored.
				ChatClient.getInstance().chatManager().getCurrentSessionId(toChatUsername, new ValueCallBack<String>() {
					@Override
					public void onSuccess(String value) {
						if (value.isEmpty()) {
							saveRobotWelcomeMessage();
						}
					}

					@Override
					public void onError(int error, String errorMsg) {

					}
				});
			}
		});
		thread.start();

	}

	/**
	 * Builds a received TXT message from the stored greeting, saves it locally and refreshes the
	 * list; nothing is sent to the server. It returns early when the preference is empty.
	 */
	public void saveRobotWelcomeMessage() {

		String welcomeMessageString = UserPreferences.getInstance().getString2("RobotWelcome", "");
		if (TextUtils.isEmpty(welcomeMessageString)) {
			return;
		}
		Message message = Message.createReceiveMessage(Message.Type.TXT);
		EMTextMessageBody textMessageBody = null;
		// A plain greeting becomes the body under a random UUID id. A structured one gets an empty
		// body, the JSON as its msgtype attribute and the fixed id that loadRobotWelcome checks.
		if (!isRobotChoiceJson(welcomeMessageString)) {
			message.setMsgId(UUID.randomUUID().toString());
			textMessageBody = new EMTextMessageBody(welcomeMessageString);
		} else {
			try {
				textMessageBody = new EMTextMessageBody("");
				message.setAttribute("msgtype", new JSONObject(welcomeMessageString));
				message.setMsgId("RobotWelcomeMessageId");
			} catch (Exception e) {
				LogUtils2.logError("onError:" + e.getMessage());
			}
		}

		// The message is marked as coming from toChatUsername, with SUCCESS status and the device
		// clock's time.
		message.setFrom(toChatUsername);
		message.addBody(textMessageBody);
		message.setMsgTime(System.currentTimeMillis());
		message.setStatus(Message.Status.SUCCESS);
		ChatClient.getInstance().chatManager().saveMessage(message);
		messageList.refresh();
	}

	/**
	 * Sends the course name from its first 'h' onward. When there is no 'h', indexOf returns -1
	 * and Math.max turns it into 0, so the whole name is sent; for "Math hour" the result is "h
	 * hour".
	 */
	public void sendPartialCourseName() {
		if (!TextUtils.isEmpty(courseName)) {
			String subString = courseName.substring(Math.max(0, courseName.indexOf("h")));
			sendTextMessage(subString);
		}
	}

	public void setChatActivity(YQChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public void itemPicture() {
		final String[] permissions = {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
		final String[] preference = {
				"PREFERENCE_EXTERNAL_CUSTOMER_SERVICE"
		};
		// The picker opens only after every requested storage permission is granted; a denial does
		// nothing.
		PermissionManager.getInstance().requestPermissionsWithRationale(chatActivity, permissions, preference, new PermissionCallback() {
			@Override
			public void onAllPermissionsGranted() {
				selectPicFromLocal();
			}

			@Override
			public void onPermissionDenied(final String permission) {

			}
		}, getString(R.string.allow_start_read_write_permission), getString(R.string.start_permision_chat));
	}

	@Override
	public void itemTakePicture() {
		final String[] permission = {Manifest.permission.CAMERA};
		final String[] preference = {"PREFERENCE_CAMERA_SEND_PICTURES"};

		// The camera opens only after the camera permission is granted; a denial does nothing.
		PermissionManager.getInstance().requestPermissionsWithRationale(chatActivity, permission, preference, new PermissionCallback() {
			@Override
			public void onAllPermissionsGranted() {
				selectPicFromCamera();
			}

			@Override
			public void onPermissionDenied(final String permission) {

			}
		}, getString(R.string.permission_camera_title), getString(R.string.permission_camera_content));
	}

	@Override
	public void itemVideo() {
		// super.itemVideo() runs before the permission request, whatever the outcome; the local
		// video picker opens only after the camera permission is granted.
		super.itemVideo();
		final String[] permission = {Manifest.permission.CAMERA};
		final String[] preference = {"PREFERENCE_CAMERA_SEND_PICTURES"};

		PermissionManager.getInstance().requestPermissionsWithRationale(chatActivity, permission, preference, new PermissionCallback() {
			@Override
			public void onAllPermissionsGranted() {
				selectVideoFromLocal();
			}

			@Override
			public void onPermissionDenied(final String permission) {

			}
		}, getString(R.string.permission_camera_title), getString(R.string.permission_camera_content));
	}

	@Override
	public boolean onMessageBubbleClick(Message message) {

		return false;
	}

	@Override
	public void onMessageBubbleLongClick(Message message) {

	}

	@Override
	public void onAvatarClick(String username) {

	}

	@Override
	public void onMessageItemClick(final Message message, MessageList.ItemAction itemAction) {

		// Both feedback cases post the robot-quality result, true for resolved and false for
		// unsolved. On success they clear the score flag, persist the body and refresh the list.
		// Errors are ignored, so after a failed post the message can still be scored.
		switch (itemAction) {
			case ITEM_TO_NOTE:
				startActivity(new Intent(getActivity(), YQNewLeaveMessageActivity.class));
				break;
			case ITEM_RESOLVED:
				ChatManager.getInstance().postRobotQuality(message, true, null, new EMCallBack() {
					@Override
					public void onSuccess() {
						ToastUtils2.showToast("感谢您的反馈，我们会继续努力的～");
						message.setIsNeedToScore(false);
						ChatManager.getInstance().updateMessageBody(message);
						messageList.refresh();

					}

					@Override
					public void onError(int i, String s) {

					}

					@Override
					public void onProgress(int i, String s) {

					}
				});
				break;
			case ITEM_UNSOLVED:

				ChatManager.getInstance().postRobotQuality(message, false, null, new EMCallBack() {
					@Override
					public void onSuccess() {
						ToastUtils2.showToast("感谢您的反馈，我们会继续努力的～");
						message.setIsNeedToScore(false);
						ChatManager.getInstance().updateMessageBody(message);
						// The stored copy is removed by its current id before the in-memory id is
						// changed to "101"; reversing the two steps would look up the wrong id.
						EMClient.getInstance().chatManager().getConversation(message.getUserName()).removeMessage(message.getMsgId());

						message.setMsgId("101");


						messageList.refresh();
					}

					@Override
					public void onError(int i, String s) {

					}

					@Override
					public void onProgress(int i, String s) {

					}
				});
				break;

			default:
				break;
		}

	}

	@Override
	public void onMessageSent() {
		messageList.refreshSelectLast();
	}

	//-------------------------生期回调---------------------------

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the course name and order id from the inherited fragmentArgs and sends the hints.
		// This runs on every activity creation, recreation included.
		this.courseName = fragmentArgs.getString("INTENT_CODE_COURSE_NAME");
		this.orderId = fragmentArgs.getString("INTENT_CODE_ORDER_ID");
		sendLookingHints();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onResume(){
		super.onResume();
		// The welcome check reads the list's last row and runs 500 ms after each resume on the
		// main looper.
		new Handler(Looper.getMainLooper()).postDelayed(() -> refreshRobotWelcome(), 500);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			//发送图片
			if (requestCode == REQUEST_CODE_1 ||
					requestCode == REQUEST_CODE_2 ||
					requestCode == REQUEST_CODE_3) {

				// Picture results (codes 1 to 3) and video results (code 6) each write the same
				// cache entry with the same fixed title. Code 12 copies a non-empty "content"
				// extra into the input box.
				ArrayList<YQUserMessagesModel.Message> messages = new ArrayList<>();
				YQUserMessagesModel.Message m = new YQUserMessagesModel.Message();
				m.setId(177777777);
				m.setReadTimes(UserSession.getInstance().isPending() ? 1 : 0);
				m.setTitle("照片");
				m.setSendTime(ServerTimeProvider.getInstance().getServerTimeSeconds());
				messages.add(m);
				new MessageCacheDao().saveUserMessages(messages);
			} else if (requestCode == REQUEST_CODE_5) {
				messageList.refresh();
			} else if (requestCode == REQUEST_CODE_6) {
				//发视频
				ArrayList<YQUserMessagesModel.Message> messages = new ArrayList<>();
				YQUserMessagesModel.Message m = new YQUserMessagesModel.Message();
				m.setId(177777777);
				m.setReadTimes(UserSession.getInstance().isPending() ? 1 : 0);
				m.setTitle("照片");
				m.setSendTime(ServerTimeProvider.getInstance().getServerTimeSeconds());
				messages.add(m);
				new MessageCacheDao().saveUserMessages(messages);
			} else if (requestCode == REQUEST_CODE_12) {
				String content = data.getStringExtra("content");
				if (!TextUtils.isEmpty(content)) {
					inputMenu.setInputMessage(content);
				}
			}
		}

	}


	@Override
	protected void setUpView() {
		setChatFragmentListener(this);
		super.setUpView();
		// The back button navigates to the home route before finishing when isSingleActivity
		// holds, and otherwise only finishes. The delete icon opens the clear-chat confirmation.
		titleBar.setLeftImageResource(R.drawable.hd_icon_title_back);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				if (CommonUtils.isSingleActivity(requireActivity())) {
					ARouter.getInstance().build("/homeactivity/home").navigation();
				}
				getActivity().finish();

			}
		});
		titleBar.setRightImageResource(R.drawable.hd_chat_delete_icon);
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearChatDialog();
			}
		});

	}


	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		// Returns false for every id, including the two it handles. Item 14 asks the chat manager
		// to send an evaluation invite with no callback.
		switch (itemId) {

			case MENU_ITEM_13:
				sendVideoInvite();

				break;
			case MENU_ITEM_14:
				ChatClient.getInstance().chatManager().asyncSendInviteEvaluationMessage(toChatUsername, null);

				break;
			default:
				break;
		}
		return false;
	}

	@Override
	protected void registerExtendMenuItem() {
		super.registerExtendMenuItem();
	}

	@Override
	protected void showCourseOrder() {
		// The base handling runs first, then the course-order dialog is shown.
		super.showCourseOrder();

		showCourseOrderDialog();
	}

	@Override
	protected void sendTextMessage(String content) {
		// Sends through the base first, then mirrors the text into the local cache under the fixed
		// id and broadcasts it as im_notice_text. sendLookingHints and sendPartialCourseName both
		// reach this method.
		super.sendTextMessage(content);
		ArrayList<YQUserMessagesModel.Message> messages = new ArrayList<>();
		YQUserMessagesModel.Message m = new YQUserMessagesModel.Message();
		m.setId(177777777);
		m.setReadTimes(UserSession.getInstance().isPending() ? 1 : 0);
		m.setTitle(content);
		m.setSendTime(ServerTimeProvider.getInstance().getServerTimeSeconds());
		messages.add(m);
		new MessageCacheDao().saveUserMessages(messages);
		LogUtils2.logError("发送聊天文本" + content);

		ListenerManagerEase.getInstance().sendBroadCast("im_notice_text", content);
	}

	@Override
	protected boolean resetChatFragmentBg() {
		// Pushes the app's night-mode flag into EaseUIUtils and returns the same flag to the base
		// fragment.
		EaseUIUtils.getInstance().setNightMode(getContext(), AppState.getInstance().isNightMode());
		return AppState.getInstance().isNightMode();
	}

	@Override
	protected boolean setIsTeacher() {
		// AppContext.isReady() supplies both the teacher-service flag given to EaseUIUtils and the
		// value returned.
		EaseUIUtils.getInstance().setTeacherService(AppContext.getInstance().isReady());
		return AppContext.getInstance().isReady();
	}

	@Override
	protected boolean setVipUser() {
		// The user's VIP validity supplies both the EaseUIUtils flag and the value returned.
		EaseUIUtils.getInstance().setVipUser(YQUserPrivilege.getInstance().getModel().isVipValid());
		return YQUserPrivilege.getInstance().getModel().isVipValid();
	}

	@Override
	public CustomChatRowProvider onSetCustomChatRowProvider() {
		return new ChatRowProvider();
	}


	/**
	 * Row types come in received/sent pairs: location 2/1, evaluation 6/5, order 4/3, track 8/7
	 * and form 10/9. Every other message gets -1. getCustomChatRow builds rows only for the four
	 * TXT extension types and returns null otherwise.
	 */
	private final class ChatRowProvider implements CustomChatRowProvider {
		@Override
		public int getCustomChatRowTypeCount() {
			return 13;

		}

		@Override
		public int getCustomChatRowType(Message message) {
			if (message.getType() == Message.Type.LOCATION) {
				// For example, a received order message gives 4, and the same message sent gives
				// 3.
				return message.direct() == Message.Direct.RECEIVE ? 2 : 1;

			} else if (message.getType() == Message.Type.TXT) {
				switch (MessageHelper.getMessageExtType(message)) {
					case EvaluationMsg:
						return message.direct() == Message.Direct.RECEIVE ? 6 : 5;
					case OrderMsg:
						return message.direct() == Message.Direct.RECEIVE ? 4 : 3;
					case TrackMsg:
						return message.direct() == Message.Direct.RECEIVE ? 8 : 7;
					case FormMsg:
						return message.direct() == Message.Direct.RECEIVE ? 10 : 9;
					default:
						break;
				}
			}
			return -1;
		}

		@Override
		public ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter) {
			if (message.getType() == Message.Type.LOCATION) {

			} else if (message.getType() == Message.Type.TXT) {
				switch (MessageHelper.getMessageExtType(message)) {
					case EvaluationMsg:
						return new ChatRowEvaluation(getActivity(), message, position, adapter);
					case OrderMsg:
						return new ChatRowOrder(getActivity(), message, position, adapter);
					case TrackMsg:
						return new ChatRowTrack(getActivity(), message, position, adapter);
					case FormMsg:
						return new ChatRowForm(getActivity(), message, position, adapter);
					default:
						break;
				}
			}
			return null;
		}
	}

}
