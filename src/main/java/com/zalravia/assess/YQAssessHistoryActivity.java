/*
 * Shows the user's assessment history in a vertical list. onCreate builds the list and its adapter
 * before loadHistory runs, so the repository's answer has an adapter to fill. loadHistory asks the
 * user repository for the history between two times derived from one server-time reading. The
 * shared ScreenCallback drops the answer once the screen is finishing and shows a failure as a
 * toast.
 */
package com.zalravia.assess;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.assess.adapter.YQHistoryOutAdapter;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.user.YQAssessHistoryInfoModel;

/**
 * The assessment history of the last half year (user/assess_history), newest first; a row opens
 * that assessment on /assess/detail.
 */
@Route(path = "/assess/history")
public class YQAssessHistoryActivity extends YQAssessListActivity {

    private YQHistoryOutAdapter historyAdapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_assess_history, R.string.assess_history_title);
        emptyView = findViewById(R.id.tv_assess_history_empty);
        RecyclerView historyList = findViewById(R.id.rv_assess_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new YQHistoryOutAdapter(this);
        historyList.setAdapter(historyAdapter);
        loadHistory();
    }

    private void loadHistory() {
        // untilTime is the upper end of the queried range, and sinceTime is derived from it, so
        // both ends come from the same clock reading.
        final long untilTime = TimeUtils.getInstance().getServerTimeSeconds();
        final long sinceTime = TimeUtils.getInstance().subtractEpochOffset(untilTime);
        Injection.provideUserRepository().getUserAssessHistory(untilTime, sinceTime, new ScreenCallback<YQAssessHistoryInfoModel>() {
            @Override
            void onShown(YQAssessHistoryInfoModel model) {
                // A null history and an empty one are handled alike: only the empty view shows,
                // and the adapter gets neither range nor items.
                if (model.getAssessHistory() == null || model.getAssessHistory().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                // The adapter receives the same since and until values the query used, with 0 as
                // its middle argument.
                historyAdapter.setTimeRange(sinceTime, 0, untilTime);
                historyAdapter.setItems(model.invertList(model.getAssessHistory()));
            }
        });
    }
}
