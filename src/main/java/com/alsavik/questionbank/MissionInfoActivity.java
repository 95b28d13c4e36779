/*
 * Shows progress statistics for one of the user's missions, found in UserInfo by the id in the
 * intent. onCreate sends request code 5 for that mission and, when the mission is found locally,
 * stretches the action row to fill the screen and fills the progress circle and the time, level,
 * star, answer, rank and percentile views from the local data. handleResponse takes the first
 * entry of the reply's "maps" array and, if it has the same id and the mission is loaded, copies
 * its chapters and overall rank onto the mission on a background thread. The share menu item opens
 * a dialog fragment given the progress board's layout id.
 */
package com.alsavik.questionbank;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.fragment.ShareDialogFragment;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.NetworkUtils;
import com.alsavik.questionbank.util.TextFormatter;
import com.alsavik.questionbank.view.CircleProgressBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionInfoActivity extends BaseActivity {

    private int missionId;
    Mission mission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_info);
        // A missing extra gives id 0.
        missionId = getIntent().getIntExtra("MISSION_ID", 0);

        mission = UserInfo.getInstance().getMissionById(missionId);
        // The request goes out even when the mission is not found locally; handleResponse checks
        // for that case.
        try {
            JSONObject params = new JSONObject();
            params.put("token", UserInfo.getInstance().getToken());
            params.put("map_id", missionId);
            ApiRequest jsonRequest = new ApiRequest(5,
                    params, this, this);
            NetworkUtils.getInstance().addRequest(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mission != null) {
            int panelHeight = AppSettings.getInstance().getScreenHeight();

            // Get the real panel height.
            int twoDp = AppSettings.getInstance().dpToPx(50.0f);
            int oneDp = AppSettings.getInstance().dpToPx(3.0f);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            LinearLayout actions = (LinearLayout) findViewById(R.id.mission_progress_board);
            actions.measure(widthSpec, heightSpec);
            int actionsHeight = actions.getMeasuredHeight();
            // The board's natural height plus 50 dp, less 3 dp, is compared with the screen
            // height; if it fits, action_row grows by the leftover space. At density 3 with a 1920
            // px screen, a 1200 px board and a 300 px row: 150 + 1200 - 9 = 1341, so the row
            // becomes 1920 - 1341 + 300 = 879 px.
            int currentHeight = twoDp + actionsHeight - oneDp;
            if (currentHeight <= panelHeight) {

                LinearLayout panel = (LinearLayout) findViewById(R.id.action_row);
                panel.measure(widthSpec, heightSpec);
                int panelCurHeight = panel.getMeasuredHeight();

                // Get layout params and adjust panel layout.
                ViewGroup.LayoutParams params = panel.getLayoutParams();
                params.height = panelHeight - currentHeight + panelCurHeight;
                panel.setLayoutParams(params);
            }

            TypedValue value = new TypedValue();
            initToolbar();
            initActionBar();

            getTheme().resolveAttribute(R.attr.dividerColor, value, true);
            setToolbarColor(value.resourceId);
            getTheme().resolveAttribute(R.attr.sphereColor, value, true);
            setTitleColor(value.resourceId);
            setNavigationIconColor(value.resourceId);

            int allRank = mission.getAllRank();

            CircleProgressBar progressCircle = (CircleProgressBar) findViewById(R.id.pb_progress);
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Whole percent of levels reached, e.g. level 7 of 20 gives 35; a mission with no
            // levels gives 0 rather than dividing by zero.
            int percent = mission.getLevelCount() == 0 ? 0 : mission.getCurLevel() * 100 / mission.getLevelCount();
            progressCircle.setTextView((TextView) findViewById(R.id.tv_percent));
            progressCircle.setProgress(percent);

            int timeFormatId = (nightMode) ? R.string.hours_format : R.string.mission_time;
            String time;
            TextView tt = (TextView) findViewById(R.id.tv_spending_time);
            // Under an hour the time is shown in hours to one decimal, e.g. 1800 s gives 0.5. From
            // an hour on, a remainder under a minute shows whole hours only, e.g. 7230 s gives 2,
            // otherwise hours and minutes, e.g. 5400 s gives 1 and 30.
            if (mission.getTotalTime() < 3600) {
                time = String.format(getString(timeFormatId),
                        decimalFormat.format(mission.getTotalTime() / 3600.0f));
            } else {
                long totalSeconds = mission.getTotalTime();
                long leftOverSeconds = totalSeconds % 3600;
                if (leftOverSeconds < 60) {
                    time = totalSeconds / 3600 + "";
                } else {
                    int resId = (nightMode) ? R.string.hours_minutes_format
                            : R.string.hours_minutes_format_alt_2;
                    time = String.format(getString(resId), totalSeconds / 3600,
                            (totalSeconds % 3600) / 60);
                }
            }
            tt.setText(TextFormatter.fromHtml(time));

            tt = (TextView) findViewById(R.id.tv_mission_level);
            tt.setText(getString(R.string.ratio_format, String.valueOf(mission.getCurLevel()),
                    mission.getLevelCount()));

            tt = (TextView) findViewById(R.id.tv_total_stars_num);
            // The star total is shown against three stars per level.
            tt.setText(getString(R.string.ratio_format, String.valueOf(mission.getTotalStar()),
                    mission.getLevelCount() * 3));

            tt = (TextView) findViewById(R.id.tv_answer_num);
            tt.setText(String.valueOf(mission.getTotalQuestion()));

            tt = (TextView) findViewById(R.id.tv_correct_rate);
            // Whole percent of correct answers, e.g. 45 of 60 gives 75; no questions gives 0.
            tt.setText(String.valueOf(mission.getTotalQuestion() == 0 ? 0
                    : (mission.getTotalCorrect() * 100 / mission.getTotalQuestion())));

            tt = (TextView) findViewById(R.id.mission_rank);
            // A rank or overall rank of 0 or less is shown as "--".
            tt.setText(TextFormatter.fromHtml(getString(R.string.rank_format,
                    mission.getRank() > 0 ? mission.getRank() : "--",
                    allRank > 0 ? allRank : "--")));

            tt = (TextView) findViewById(R.id.tv_date);
            Resources resources = getResources();
            // Current time cut to the hour; the date and hour halves are split on the space so an
            // hour such as 09:00 can drop its leading zero and show as 9:00.
            String dateTime = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:00")
                    .format(new Date(System.currentTimeMillis()));
            String date = dateTime.split(" ")[0];
            String hour = dateTime.split(" ")[1];
            // drop the leading zero of the hour
            tt.setText(resources.getString(R.string.longest_mission_time,
                    hour.startsWith("0") ? date + " " + hour.substring(1, hour.length()) : dateTime));

            tt = (TextView) findViewById(R.id.tv_mission_name);
            tt.setText(mission.getName());

            tt = (TextView) findViewById(R.id.customer_transcend);
            int resId = AppSettings.getInstance().getBoolean("NIGHT_MODE", false) ?
                    R.string.customer_title_night : R.string.customer_title_alt;
            // With both ranks positive the share of users behind is shown, e.g. rank 25 of 200
            // gives 87%. A rank of 0 with a non-negative total gives 0%, a total of 0 with a
            // positive rank gives "--", and any other mix sets null text.
            tt.setText(TextFormatter.fromHtml(mission.getRank() > 0 && allRank > 0 ? String.format(
                    getString(resId),
                    ((allRank - mission.getRank()) * 100 / allRank) + "%")
                    : mission.getRank() == 0 && allRank >= 0 ?
                    (String.format(getString(resId), "0%"))
                    : allRank == 0 && mission.getRank() > 0 ?
                    (String.format(getString(resId), "--")) : null));

            tt = (TextView) findViewById(R.id.tv_three_stars_num);
            resId = AppSettings.getInstance().getBoolean("NIGHT_MODE", false) ? R.string.three_stars_night
                    : R.string.three_stars;
            tt.setText(TextFormatter.fromHtml(String.format(getString(resId), countThreeStarLevels())));
        }
    }

    private int countThreeStarLevels() {
        int threeStarLevels = 0;
        // Counts three-star levels chapter by chapter; a level with zero stars ends the scan of
        // its chapter, so three-star levels after it are not counted, and scanning goes on with
        // the next chapter.
        for (int i = 0; i < mission.getChapters().size(); i++) {
            for (int j = 0; j < mission.getChapters().get(i).getLevels().size(); j++) {
                if (mission.getChapters().get(i).getLevels().get(j).getStar() == 3) {
                    threeStarLevels++;
                } else if (mission.getChapters().get(i).getLevels().get(j).getStar() == 0) {
                    break;
                }
            }
        }
        return threeStarLevels;
    }

    @Override
    public void onResponse(Request request, Object jsonObject) {
        handleResponse(request, (JSONObject) jsonObject);
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        switch (request.getCode()) {
            case 5:
                try {
                    // Only the first map of the reply is checked; a missing or empty array throws
                    // and is only logged.
                    JSONArray jsonArray = response.optJSONArray("maps");
                    JSONObject mission = jsonArray.getJSONObject(0);
                    if (mission.optInt("id") == missionId && this.mission != null) {
                        new doGetMissionDetailsOnChangeToClassic(mission).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the mission's chapters and overall rank from the reply off the main thread; it does
     * not touch the views set in onCreate.
     */
    private class doGetMissionDetailsOnChangeToClassic extends Thread {

        private JSONObject missionDetails;

        doGetMissionDetailsOnChangeToClassic(JSONObject mission) {
            missionDetails = mission;
        }

        @Override
        public void run() {
            mission.populateChapters(missionDetails.optJSONArray("chapters"));
            mission.setAllRank(missionDetails.optInt("all_rank"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                // The fragment gets the progress board's id and is added without a container;
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // is saved.
                ShareDialogFragment sddf = new ShareDialogFragment();
                Bundle b = new Bundle();
                b.putInt("SHARE_LAYOUT_ID", R.id.mission_progress_board);
                sddf.setArguments(b);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(sddf, "dialog");
                ft.commitAllowingStateLoss();
                break;

            default:
                // Any other item, such as the navigation icon, is left to the base class.
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

}
