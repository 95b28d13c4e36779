/*
 * Shows a mission's pass records in a list and opens the mistake explanation for a tapped record.
 * onCreate sets the layout, then init wires the repository, ListView and adapter before loadLogs
 * fetches records for the MISSION_ID extra. Loaded records are kept in the logs field and given to
 * the adapter, so onItemClick can index the same list. loadLogDetails fetches the tapped record's
 * questions and routes to one of two explanation screens.
 */
package com.zalravia.map.log;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogsModel;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/log/list")
public class YQLogListActivity extends YQBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TITLE = "\u95ef\u5173\u8bb0\u5f55\u9875";

    private long missionId;
    private List<YQUserLogsModel.Logs> logs;
    private ListView listView;
    private YQLogListAdapter adapter;
    private YQMapFunctionRepository repository;

    /**
     * Shows the loading indicator, then requests the records; the reload button calls this again
     * to retry.
     */
    private void loadLogs() {
        showLoading();
        repository.getUserLogs((int)missionId, new YQMapFunctionDataSource.GetUserLogCallback() {
            @Override
            public void onUserLogsLoaded(List<YQUserLogsModel.Logs> logs) {
                dismissLoading();

                // With a null or empty result the adapter is left unchanged and the ListView shows
                // the plain empty view.
                if (logs == null || logs.isEmpty()) {
                    listView.setEmptyView(findViewById(R.id.empty_view));
                    return;
                }

                showLogs(logs);
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                handleRequestError(YQLogListActivity.this, exception);

                // On failure the failure view becomes the empty view and the plain one is hidden,
                // so the two never show together.
                listView.setEmptyView(findViewById(R.id.empty_view_fail));
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        });
    }

    private void loadLogDetails(final YQUserLogsModel.Logs log) {
        showLoading();

        repository.getUserLogDetails(log, new YQMapFunctionDataSource.GetLogDetailsCallback() {
            @Override
            public void onLogDetailsLoaded(YQUserLogDetailsModel logDetails) {
                dismissLoading();

                // The full question list goes to the StudyDataManager singleton, while only the
                // wrong questions travel in the route extras.
                StudyDataManager.getInstance().setQuestions(logDetails.getQuestions());

                navigateToExplain((int)missionId, log.getLevelId(), logDetails.getErrorQuestions());
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                handleRequestError(YQLogListActivity.this, exception);
            }
        });
    }

    private void navigateToExplain(int missionId, int levelId, ArrayList<YQQuestion> errorQuestions) {
        // Both routes get the same extras. If the running app version is in the config's H5 render
        // list, /error/explain opens; otherwise /error/explain_detail opens.
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getAppVersion())) {
            ARouter.getInstance().build("/error/explain")
                    .withString("INTENT_FORWARD_TAG", "YQLogListActivity")
                    .withInt("MISSION_ID", missionId)
                    .withInt("FROM_TYPE", 7)
                    .withInt("LEVEL_ID", levelId)
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", errorQuestions)
                    .navigation();
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                    .withString("INTENT_FORWARD_TAG", "YQLogListActivity")
                    .withInt("MISSION_ID", missionId)
                    .withInt("FROM_TYPE", 7)
                    .withInt("LEVEL_ID", levelId)
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", errorQuestions)
                    .navigation();
        }
    }

    private void showLogs(List<YQUserLogsModel.Logs> logs) {
        this.logs = logs;
        Log.i("data.size",   "(Record)"+ this.logs.size());
        adapter.setItems(this.logs);
        adapter.notifyDataSetChanged();
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();

        // These must exist before loadLogs runs, since its callbacks use listView and showLogs
        // uses adapter.
        repository = Injection.provideMapFunctionRepository();

        listView = (ListView) findViewById(R.id.pass_listview);
        // A missing extra gives 0, so the records for mission id 0 are requested.
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        trackPageEvent("map_id", (int)missionId);
        adapter = new YQLogListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadLogs();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_reload:
                loadLogs();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 3000);
        // Set before init, which finds its views by id in this layout.
        setContentView(R.layout.activity_pass_record);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that come before any records have loaded or that fall past the end of the
        // loaded list.
        if (logs == null || position >= logs.size()) {
            return;
        }

        // Taps that checkFastClick flags are dropped, so rapid taps do not start several detail
        // requests.
        if (checkFastClick()) {
            return;
        }
        loadLogDetails(logs.get(position));
    }

}
