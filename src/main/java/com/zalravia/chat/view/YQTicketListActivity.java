/*
 * Shows the current account's tickets in a pull-to-refresh list, sorted so the latest updated_at
 * comes first, and opens either a ticket's detail or a new-message screen. onCreate starts the
 * first load, and refresh, restart and registry events run it again. The network callbacks pack
 * their result into a Message for ActivityHandler, which calls showTickets, appendTickets or
 * showError on the thread that created it in onCreate. The tickets field mirrors the adapter's
 * items, and page records the last page fetched so that load-more asks for the one after it.
 */
package com.zalravia.chat.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.ValueCallBack;
import com.hyphenate.helpdesk.domain.TicketEntity;
import com.hyphenate.helpdesk.domain.TicketListResponse;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQTicketListAdapter;
import com.zalravia.base.utils.ListenerRegistry;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.chat.ChatSession;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 留言列表
 */

@Route(path = "/service/ticket_list")
public class YQTicketListActivity extends YQBaseActivity implements SwipeRefreshLayout.OnRefreshListener, IListener {

    /**
     * Message codes read by ActivityHandler: MSG_APPEND goes to appendTickets, MSG_REFRESH to
     * showTickets and MSG_ERROR to showError.
     */
    private static final int MSG_APPEND = 1;
    private static final int MSG_REFRESH = 2;
    private static final int MSG_ERROR = 3;
    /**
     * Sent as the page size of every request and compared with the list size in showTickets.
     */
    private static final int MAX_PAGE_SIZE = Integer.MAX_VALUE;

    private EasyRecyclerView recyclerView;
    private YQTicketListAdapter adapter;

    /**
     * Mirror of the adapter's items: showTickets replaces it and appendTickets extends it. The
     * synchronized wrapper covers each single call.
     */
    private List<TicketEntity> tickets = Collections.synchronizedList(new ArrayList<TicketEntity>());
    private ActivityHandler handler;
    /**
     * Index of the last page loaded. Each full load resets it to 0, and only a successful
     * load-more advances it.
     */
    private int page;

    /**
     * Must run before loadTickets, because the handler's callbacks use recyclerView and adapter.
     */
    private void initViews7() {
        LinearLayout layout = findViewById(R.id.leave_empty);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is a third of getScreenHeight(), already in pixels. For example, a height
        // of 1920 gives 640.
        lp.topMargin = ScreenUtils2.getInstance().getScreenHeight() / 3;
        layout.setLayoutParams(lp);

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new YQTicketListAdapter(this);
        recyclerView.setAdapterWithProgress(adapter);
        // Reaching the footer view calls loadMoreTickets for the next page.
        adapter.setMore(R.layout.em_view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadMoreTickets();
            }
        });
        adapter.setError(R.layout.em_view_error);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (checkFastClick()) {
                    return;
                }
                TicketEntity entity = adapter.getItem(position);
                openTicketDetail(entity);
            }
        });
    }

    /**
     * Requests page 0 for the current account and service. If either id is empty, nothing is sent
     * and the list and spinner stay as they are.
     */
    private void loadTickets() {
        String tenantId = ChatSession.getInstance().getAccountId();
        String imServiceNumber = ChatSession.getInstance().getServiceId();
        if (!TextUtils.isEmpty(tenantId) && !TextUtils.isEmpty(imServiceNumber)) {
            ChatClient.getInstance().leaveMsgManager().getLeaveMsgs(imServiceNumber, tenantId,0, MAX_PAGE_SIZE,new ValueCallBack<String>() {
                @Override
                public void onSuccess(String ticketHistoryResponse) {
                    // obtainMessage returns a pooled Message whose target is already handler.
                    Message msg = handler.obtainMessage();
                    TicketListResponse ticketListResponse = null;
                    // A body that is not valid JSON leaves ticketListResponse null, so msg.obj
                    // stays null and showTickets only clears the spinner.
                    try {
                        ticketListResponse = YQGsonUtils.fromJson(new JSONObject(ticketHistoryResponse), TicketListResponse.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.what = MSG_REFRESH;//初次加载
                    if (ticketListResponse != null) {
                        msg.obj = ticketListResponse.getEntities();
                    }
                    // Resetting here makes the next load-more request page 1.
                    page = 0;//初始页为0
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
            });

        }
    }

    /**
     * nextPage is captured so that page changes only on success. For example, when page is 0, page
     * 1 is requested, and page becomes 1 once the callback succeeds.
     */
    private void loadMoreTickets() {

        final int nextPage = this.page + 1;
        String tenantId = ChatSession.getInstance().getAccountId();
        String imServiceNumber = ChatSession.getInstance().getServiceId();
        ChatClient.getInstance().leaveMsgManager().getLeaveMsgs(imServiceNumber, tenantId, nextPage, MAX_PAGE_SIZE,new ValueCallBack<String>() {
            @Override
            public void onSuccess(String ticketHistoryResponse) {
                page = nextPage;
                Message msg = handler.obtainMessage();
                TicketListResponse ticketListResponse = null;
                try {
                    ticketListResponse = YQGsonUtils.fromJson(new JSONObject(ticketHistoryResponse), TicketListResponse.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ticketListResponse != null) {
                    msg.obj = ticketListResponse.getEntities();
                }
                msg.what = MSG_APPEND; //加载更多
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // A failure posts MSG_APPEND with no obj, which appendTickets handles like an
                // empty page and stops load-more.
                handler.sendEmptyMessage(MSG_APPEND);
            }
        });
    }

    /**
     * Turns the toolbar side text into the new-message action. Its color resource is resolved from
     * a theme attribute of the current theme.
     */
    private void setupTitle() {
        TextView sideText = findViewById(R.id.side_text_title);
        if (sideText != null) {
            sideText.setText(R.string.commit_leave);
            sideText.setTextSize(16);
        }

        sideText.setTextColor(ContextCompat.getColor(this, ThemeViewHelper
            .getInstance()
            .resolveThemeValue(this, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0).resourceId));
    }

    protected void openNewLeaveMessage() {
        Intent intent = new Intent();
        intent.setClass(this, YQNewLeaveMessageActivity.class);
        startActivity(intent);
    }

    protected void openTicketDetail(TicketEntity ticket) {
        Intent intent = new Intent();
        intent.setClass(this, YQTicketDetailActivity.class);
        // putExtra compiles here only because TicketEntity is Parcelable or Serializable.
        intent.putExtra("ticket", ticket);
        startActivity(intent);
    }

    /**
     * Used after a failed full load: it clears the spinner and the items and leaves the adapter's
     * error view showing.
     */
    public void showError() {
        recyclerView.setRefreshing(false);
        recyclerView.showError();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyEvent(String message, Object body) {
        if (message.equals("clearTicketEvent")) {
            showTickets(new ArrayList<TicketEntity>());
        } else {
            onRefresh();
        }
    }

    /**
     * A null list means the response could not be read: the spinner stops and load-more is resumed
     * without touching the current items. Otherwise the mirror and the adapter are both replaced
     * and then sorted.
     */
    public void showTickets(List<TicketEntity> tickets) {
        if (tickets == null) {
            recyclerView.setRefreshing(false);
            adapter.resumeMore();
            return;
        }
        this.tickets.clear();
        this.tickets.addAll(tickets);
        adapter.clear();
        adapter.addAll(this.tickets);
        adapter.notifyDataSetChanged();
        // Calling compareTo on rhs with lhs reverses natural order, so the ticket whose updated_at
        // compares greater sorts above the other.
        adapter.sort(new Comparator<TicketEntity>() {
            @Override
            public int compare(TicketEntity lhs, TicketEntity rhs) {
                return rhs.getUpdated_at().compareTo(lhs.getUpdated_at());
            }
        });
        // stopMore runs whenever the size is below MAX_PAGE_SIZE, and resumeMore follows right
        // after it.
        if (tickets.size() < MAX_PAGE_SIZE) {
            adapter.stopMore();
        }
        adapter.resumeMore();
    }

    /**
     * A null or empty page stops paging. Otherwise the new tickets join both the mirror and the
     * adapter, and the whole adapter is re-sorted, so appended tickets can land above earlier
     * ones.
     */
    public void appendTickets(List<TicketEntity> tickets) {
        if (tickets == null || tickets.size() == 0) {
            recyclerView.setRefreshing(false);
            adapter.stopMore();
        } else {
            this.tickets.addAll(tickets);
            adapter.addAll(tickets);
            adapter.notifyDataSetChanged();
            adapter.sort(new Comparator<TicketEntity>() {
                @Override
                public int compare(TicketEntity lhs, TicketEntity rhs) {
                    return rhs.getUpdated_at().compareTo(lhs.getUpdated_at());
                }
            });
            adapter.resumeMore();
        }
    }

    /**
     * Reacts only to the side title text. It checks the network first, then the fast-click guard,
     * before opening the new-message screen.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.side_text_title) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
                return;
            }
            if (checkFastClick()) {
                return;
            }
            openNewLeaveMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 13400);
        setContentView(R.layout.em_fragment_tickets);
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        setupTitle();
        // pageTitle is inherited, and onNewIntent sets it again when the activity is reused.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // Created before loadTickets, because that method's callbacks post to it.
        this.handler = new ActivityHandler(this);
        page = 0;
        initViews7();
        loadTickets();
        //监听消息事件
        ListenerRegistry.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerRegistry.getInstance().removeListener(this);
        if (handler != null) {
            // A null token removes every pending message and callback, so no queued result reaches
            // the views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG");
    }

    @Override
    public void onRefresh() {
        loadTickets();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadTickets();
    }

    /**
     * Static with a weak reference, so queued messages do not hold the activity. A cleared
     * reference makes the message a no-op.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<YQTicketListActivity> activityRef;

        ActivityHandler(YQTicketListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            YQTicketListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_APPEND:
                    // The raw cast is unchecked, and msg.obj may be null, which both appendTickets
                    // and showTickets accept.
                    activity.appendTickets((List) msg.obj);
                    break;
                case MSG_REFRESH:
                    activity.showTickets((List) msg.obj);
                    break;
                case MSG_ERROR:
                    activity.showError();
                    break;
                default:
                    break;
            }
        }
    }
}
