/*
 * Shows the notices for one course. onCreate reads the course id and update time from the intent,
 * and init builds the list only for a positive id. loadCourseMessages then fetches messages from
 * the course repository. A worker thread marks each message read or unread from MessageCacheDao,
 * sorts them newest first and posts the model to CourseNoticeHandler, which fills the adapter on
 * the main thread. Read state goes back to the cache when a message is opened through openMessage,
 * and for messages without a jump URL, when the user leaves with back.
 */
package com.zalravia.lessonlist.lessonlist.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lessonlist.lessonlist.adapter.YQCourseMessageListAdapter;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Route(path = "/lesson/notice")
public class YQCourseNoticeActivity extends YQBaseActivity {

    private int courseId;
    private long courseUpdateTime;
    private YQCourseMessageListAdapter messageAdapter;
    private ListView messageListView;
    private CourseNoticeHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, and init then skips building the list and adapter entirely.
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        setContentView(R.layout.activity_course_notice);
        trackPageEvent("page_id", 13900);
        trackPageEvent("course_id", courseId);
        // The handler and courseUpdateTime are set before init, because init starts
        // loadCourseMessages, whose worker thread reads courseUpdateTime and posts to the handler.
        handler = new CourseNoticeHandler(this);
        courseUpdateTime = getIntent().getLongExtra("INTENT_COURSE_UPDATE_TIME", 0L);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null drops every pending message, so a load that finishes late does not
            // update the adapter after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        messageListView = findViewById(R.id.message_listview);

        // With courseId 0 or below, messageAdapter stays null, which onResume and onBackPressed
        // check for.
        if (courseId > 0) {
            setTitleVisibility(View.GONE);
            messageAdapter = new YQCourseMessageListAdapter(this);
            loadCourseMessages();
            messageListView.setAdapter(messageAdapter);
            messageListView.setDividerHeight(2);
        }
    }

    private void loadCourseMessages() {
        // A zero courseUpdateTime is the case where the fetched list also replaces the cached copy
        // further down.
        Injection.provideCourseRepository().getCourseMessage(courseId, courseUpdateTime, new YQICourseCallback<YQCourseMessageModel>() {
            @Override
            public void onSuccess(final YQCourseMessageModel model) {
                // Stamps the course id onto the returned model before it is shown or cached.
                model.setCourseId(courseId);

                if (model.getMessages() == null || model.getMessages().isEmpty()) {
                    // 没有消息时显示空状态布局
                    messageListView.setEmptyView(findViewById(R.id.empty_view));
                    // An empty or null list returns before the worker thread, so nothing is
                    // sorted, posted or cached.
                    return;
                }

                // Read-state lookup, sorting and cache writes run on this thread; only the posted
                // message touches the adapter.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 标记每条消息的已读状态
                        for (YQCourseMessageModel.Messages messages : model.getMessages()) {
                            MessageCacheDao cacheDao = new MessageCacheDao();
                            // A message counts as read only if its id is in the cached read-id
                            // list for this course; a null or empty list leaves it unread.
                            List<Integer> ids = cacheDao.getReadCourseMessageIds(courseId);
                            if (ids == null || ids.isEmpty()) {
                                messages.setIsRead(false);
                                continue;
                            }
                            if (!ids.contains(messages.getId())) {
                                messages.setIsRead(false);
                                continue;
                            }
                            // 已读
                            messages.setIsRead(true);
                        }

                        // 消息列表倒序显示
                        Collections.sort(model.getMessages(), new Comparator<YQCourseMessageModel.Messages>() {
                            @Override
                            public int compare(YQCourseMessageModel.Messages o1, YQCourseMessageModel.Messages o2) {
                                // Arguments are swapped for descending order: createTime 200 sorts
                                // before 100.
                                return Long.compare(o2.getCreateTime(), o1.getCreateTime());
                            }
                        });

                        Message message = Message.obtain();
                        message.obj = model;
                        // The what value 101 must match the check in
                        // CourseNoticeHandler.handleMessage.
                        message.what = 101;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                        // The model is posted before the cache write, so the list can appear while
                        // the cache is still being replaced.
                        if (courseUpdateTime == 0L) {
                            MessageCacheDao cacheDao = new MessageCacheDao();
                            // Cached messages absent from the new list are removed, then the new
                            // list is saved.
                            cacheDao.deleteCourseMessagesNotIn(courseId, model.getMessages());
                            cacheDao.saveCourseMessages(model.getMessages(), courseId);
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(ApiException exception) {
                // Nothing.
            }
        });
    }

    @Override
    public void onResume() {
        if (courseId > 0) {
            setTitleRes(R.string.course_message);
        }
        if (messageAdapter != null) {
            // Refreshes rows on return so read state set in openMessage shows.
            messageAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed, on a separate thread, so the DAO writes in
        // markMessagesRead happen off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    markMessagesRead(messageAdapter.getItems());
                }
            }
        }).start();
    }

    /**
     * 标记没有跳转链接的未读消息为已读
     */
    private void markMessagesRead(List<YQCourseMessageModel.Messages> items) {
        MessageCacheDao cacheDao = new MessageCacheDao();
        for (YQCourseMessageModel.Messages message : items) {
            // Only unread messages with an empty jump URL are marked; a message that has a link
            // stays unread until it is opened through openMessage.
            if (!message.isRead() && TextUtils.isEmpty(message.getJumpUrl())) {
                message.setIsRead(true);
                cacheDao.saveCourseMessage(message, courseId);
            }
        }
    }

    /**
     * Created on the main thread in onCreate, so handleMessage runs there and may touch the
     * adapter directly.
     */
    private class CourseNoticeHandler extends Handler {

        WeakReference<YQCourseNoticeActivity> activityRef;

        CourseNoticeHandler(YQCourseNoticeActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                final YQCourseMessageModel model = (YQCourseMessageModel) msg.obj;
                messageAdapter.setItems(model.getMessages());
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    public void openMessage(final YQCourseMessageModel.Messages message) {
        // Read state is saved before navigating, so it is in the cache even if navigation fails.
        message.setIsRead(true);
        MessageCacheDao cacheDao = new MessageCacheDao();
        cacheDao.saveCourseMessage(message, courseId);

        if (message.isLogistics()) {
            // For logistics messages the jump URL must hold a decimal order id; Integer.parseInt
            // throws NumberFormatException otherwise.
            int orderId = Integer.parseInt(message.getJumpUrl());
            ARouter.getInstance().build("/order/see_express")
                    .withString("INTENT_FORWARD_TAG", "课程消息查看详情")
                    .withInt("INTENT_ORDER_ID", orderId)
                .withInt("GROUP_ID", courseId)
                .withString("TYPE", getString(R.string.course))
                    .navigation();
        } else {
            // Other messages try a deep-link match first, and the web view opens with sharing
            // enabled only when no deep link matches.
            YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(
                    YQCourseNoticeActivity.this, "课程消息查看详情", null);
            if (!deepLinkActivity.matchDeepLink(message.getJumpUrl())) {
                ARouter.getInstance().build("/base/web_view")
                        .withString("INTENT_FORWARD_TAG", "课程消息查看详情")
                        .withString("URL", message.getJumpUrl())
                        .withBoolean("INTENT_SHARE", true)
                    .withString("TYPE", getString(R.string.course))
                    .navigation();
            }
        }
    }
}
