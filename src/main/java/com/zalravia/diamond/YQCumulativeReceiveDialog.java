/*
 * Lists cumulative sign-in awards and lets the user claim one. initData reads from the arguments
 * the awards, the prior status, the activity id, the cumulative day count and the deadline.
 * bindView rewrites each award's status from the prior status and hands the list to
 * YQCumulativeReceiveAdapter. Tapping the receive button of a claimable award sends receiveAward;
 * on success the claimed award becomes received, every other award becomes unavailable, and the
 * listener is told. A received award's button, or a tap anywhere on a row, passes that award to
 * the listener.
 */
package com.zalravia.diamond;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.CumulativeAwards;
import com.zalravia.logicprocessor.model.crystal.YQCrystalRepository;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 累计签到奖励领取弹窗
 */

public class YQCumulativeReceiveDialog extends YQBaseDialogFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private final static int STATUS_UNAVAILABLE = 1;
    private final static int STATUS_RECEIVED = 2;
    private final static int STATUS_VIEW = 3;
    private final static int STATUS_TO_RECEIVE = 4;


    private List<CumulativeAwards.Awards> awardsList = new ArrayList<>();

    private CumulativeReceiveListener listener;
    private YQCumulativeReceiveAdapter adapter;


    /**
     * After a successful claim this holds STATUS_VIEW, so a later bindView falls through to the
     * per-award branch.
     */
    private int statusType;//之前是哪种状态 4：去领取 2：已领取
    private int activityId;//活动id
    private int activityDay;//签到累计天数
    private String endTime = "";
    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // A tap on the whole row forwards the award whatever its status.
        CumulativeAwards.Awards awards = ((List<CumulativeAwards.Awards>) adapter.getData()).get(position);
        if (awards == null) {
            return;
        }
        if (listener != null) {
            listener.onAwardSelected(awards);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If arguments exist but hold no award list, awardsList becomes null and bindView
            // returns before creating the adapter. Missing int keys read as 0, which bindView
            // handles like any other unlisted status.
            awardsList = arguments.getParcelableArrayList("INTENT_SIGIN_IN_AWARDS");
            statusType = arguments.getInt("INTENT_STATUS_TYPE");
            activityId = arguments.getInt("INTENT_ACTIVITY_ID");
            activityDay = arguments.getInt("INTENT_ACTIVITY_DAY");
            endTime = arguments.getString("INTENT_ACTIVITY_END_TIME");
        }

    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        int id = view.getId();
        if (id == R.id.tv_receive) {
            // This is the same list the adapter shows. The success callback edits these items in
            // place and then refreshes the adapter.
            final List<CumulativeAwards.Awards> list = adapter.getData();
            CumulativeAwards.Awards awards = ((List<CumulativeAwards.Awards>) adapter.getData()).get(position);
            if (awards == null) {
                return;
            }
            if (awards.getStatusType() == STATUS_TO_RECEIVE) {
                // With no network the failure toast shows and no request is sent.
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(context, getString(R.string.exchange_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                YQCrystalRepository.getInstance().receiveAward(activityId, activityDay, awards.getId(), new YQICourseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        statusType = STATUS_VIEW;
                        // With three awards and the middle one claimed, the statuses become 1, 2,
                        // 1.
                        for (int i = 0; i < list.size(); i++) {
                            if (i == position) {
                                list.get(i).setStatusType(STATUS_RECEIVED);//已领取
                            } else {
                                list.get(i).setStatusType(STATUS_UNAVAILABLE);// 不可用
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onAwardReceived();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Context is read once into a local variable; if it is null, no toast is
                        // shown.
                        Context currentContext = context;
                        if (currentContext == null) {
                            return;
                        }
                        Toast.makeText(currentContext, getString(R.string.exchange_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (awards.getStatusType() != STATUS_UNAVAILABLE) {
                if (listener != null) {
                    listener.onAwardSelected(awards);
                }
            }
        }
    }

    /**
     * Read at click time, so it can be set at any point before the user taps. With no listener,
     * claims still go through.
     */
    public void setListener(CumulativeReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dialog_sign_in_close) {
            dismiss();
        }
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        setCanceledOnTouchOutside2(true);
        holder.setText(R.id.tv_receive_time, "需在" + endTime + "之前领取，过期失效");

        holder.setOnClickListener(R.id.iv_dialog_sign_in_close, this);
        // Looked up before the null check. With no list, the close button still works but no
        // adapter is attached.
        RecyclerView recyclerView = holder.findView(R.id.rv_cumulative);

        if (awardsList == null) {
            return;
        }

        // Replaces the statuses that came with the awards. A value of 2 marks every award received
        // and 4 marks every award claimable. Any other value uses each award's isReceive flag.
        if (statusType == STATUS_RECEIVED) {//已领取
            for (CumulativeAwards.Awards bean : awardsList) {
                bean.setStatusType(STATUS_RECEIVED);
            }
        } else if (statusType == STATUS_TO_RECEIVE) {//去领取
            for (CumulativeAwards.Awards bean : awardsList) {
                bean.setStatusType(STATUS_TO_RECEIVE);
            }
        } else {//不可用
            for (CumulativeAwards.Awards bean : awardsList) {
                if (bean.isReceive()) {
                    bean.setStatusType(STATUS_RECEIVED);//已领取
                } else {
                    bean.setStatusType(STATUS_UNAVAILABLE);// 不可用
                }
            }
        }

        adapter = new YQCumulativeReceiveAdapter(awardsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cumulative_receive;
    }

    /**
     * 列表项点击事件
     */
    public interface CumulativeReceiveListener {
        /**
         * Called after a successful claim, once the list has been refreshed.
         */
        void onAwardReceived();

        /**
         * Called with the tapped award on any row tap. Also called on a button tap when the status
         * is neither claimable nor unavailable.
         */
        void onAwardSelected(CumulativeAwards.Awards award);
    }
}
