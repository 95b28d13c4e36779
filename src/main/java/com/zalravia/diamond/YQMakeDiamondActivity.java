/*
 * Shows the user's crystal balance above a pinned-header list of tasks, which are loaded through
 * the crystal repository into MakeDiamondAdapter. The balance is kept in UserSession and shown by
 * a Handler loop that counts displayedDiamonds up toward targetDiamonds. updateCrystals, a return
 * from the lottery page and a return from the buy page each set a new target and restart that
 * loop. onClick routes taps to the buy, rule, details and lottery pages, and the buy and lottery
 * pages are started for a result with request codes 12 and 83, which onActivityResult matches.
 * onDestroy clears the Handler so no pending count step runs after the activity is gone.
 */
package com.zalravia.diamond;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQCrystalRepository;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;

public class YQMakeDiamondActivity extends YQBaseActivity {

    private YQPinnedHeaderListView listView;

    private View headerView;
    private TextView diamondCount;
    /**
     * Balance the count animation stops at; each place that sets it also stores it in UserSession
     * or reads it from there.
     */
    private int targetDiamonds;
    /**
     * Value currently shown in diamondCount; it starts at the stored balance and is what the
     * animation counts up from.
     */
    private int displayedDiamonds;
    /**
     * Amount added per animation tick, fixed each time an animation starts.
     */
    private int animationStep;
    private Handler handler;

    private MakeDiamondAdapter adapter;

    private String lotteryUrl;

    private TextView lotteryText;
    private RelativeLayout lotteryLayout;

    @SuppressLint("InflateParams")
    private void init() {
        // One Handler on this thread's looper, shared by startCountAnimation and onDestroy.
        handler = new Handler();

        initToolbarTitle();
        initActionBar();
        setTitleVisibility(View.VISIBLE);

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listView = findViewById(R.id.listview);

        adapter = new MakeDiamondAdapter(this);
        listView.setAdapter(adapter);

        // Request code 0 takes the full-bind branch in loadTasks, filling the list and the lottery
        // entry.
        loadTasks(0);

        headerView = inflater.inflate(R.layout.item_make_diamond_list_group, null);

        diamondCount = findViewById(R.id.diamond_count);
        // The label and displayedDiamonds both start at the stored balance, so a later animation
        // counts up from what is already shown.
        diamondCount.setText(String.valueOf(UserSession.getInstance().getCrystals()));

        displayedDiamonds = UserSession.getInstance().getCrystals();

        lotteryText = findViewById(R.id.lottery);

        lotteryLayout = findViewById(R.id.lottery_rl);
    }

    /**
     * Fetches the user's task data. Request code 83 only refreshes and animates the balance, and
     * any other value rebinds the list and the lottery entry. On failure the list shows the
     * failure empty view, and the reload button in onClick calls back here with 0.
     */
    private void loadTasks(final int requestCode) {
        YQCrystalRepository repository = Injection.provideCrystalRepository();

        repository.getTaskMy(new YQICourseCallback<YQTaskMyModel>() {
            @Override
            public void onSuccess(YQTaskMyModel taskMyModel) {
                // Returning from the lottery page only refreshes the crystal balance
                if (requestCode == 83) {
                    YQMakeDiamondActivity.this.targetDiamonds = taskMyModel.getCrystals();
                    UserSession.getInstance().setCrystals(taskMyModel.getCrystals());

                    startCountAnimation();
                } else {
                    adapter.setMyModel(taskMyModel);
                    bindTaskModel(taskMyModel);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                listView.setEmptyView(findViewById(R.id.empty_view_fail));
            }
        });
    }

    /**
     * Fills the adapter with the filtered tasks, pins the group header and stores the lottery URL
     * that openLotteryWeb later joins with the session suffix. The lottery row is set visible only
     * when isTestEnv is true; otherwise its visibility stays as the layout defines it.
     */
    private void bindTaskModel(YQTaskMyModel taskMyModel) {
        adapter.setItems(taskMyModel.getFilterTasks());

        listView.setPinnedHeaderView(headerView);

        adapter.notifyDataSetChanged();

        lotteryText.setText(taskMyModel.getLotteryTitle());

        if (isTestEnv) {
            lotteryLayout.setVisibility(View.VISIBLE);
        }

        lotteryUrl = taskMyModel.getLotteryUrl();
    }

    /**
     * displayedDiamonds is read from the session before setCrystals overwrites it, so the count
     * starts from the old stored balance and ends at the new one, with session and label then in
     * agreement.
     */
    public void updateCrystals(int crystals) {
        displayedDiamonds = UserSession.getInstance().getCrystals();

        targetDiamonds = crystals;
        UserSession.getInstance().setCrystals(targetDiamonds);
        startCountAnimation();
    }

    // Counts the shown balance up to the target in steps, one step every 5 ms
    private void startCountAnimation() {
        // The step is a fiftieth of the gap but at least 2: from 0 to 1000 it is 20, about 50
        // ticks, while from 990 to 1000 the gap of 10 gives 0, so 2 is used. If the target is at
        // or below the shown value, the first run goes straight to the else branch and shows the
        // target.
        animationStep = Math.max(2, (targetDiamonds - displayedDiamonds) / 50);

        // Recreated if missing, so the post below always has a Handler.
        if (handler == null) {
            handler = new Handler();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // A step may pass the target, e.g. 999 + 2 = 1001; the next tick then lands in the
                // else branch, which sets and shows the exact target.
                if (displayedDiamonds < targetDiamonds) {
                    displayedDiamonds += animationStep;
                    diamondCount.setText(String.valueOf(displayedDiamonds));
                    handler.postDelayed(this, 5);
                } else {
                    displayedDiamonds = targetDiamonds;
                    diamondCount.setText(String.valueOf(targetDiamonds));
                }
            }
        });
    }

    public void showEmptyView() {
        listView.setEmptyView(findViewById(R.id.empty_view));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12 matches navigateToBuy, and on RESULT_OK the count animates to the balance now
        // held in UserSession. Code 83 matches the lottery page, and a success reloads tasks
        // through the branch that only refreshes the balance.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                targetDiamonds = UserSession.getInstance().getCrystals();
                startCountAnimation();
            }
        } else if (requestCode == 83) {
            if (resultCode == Activity.RESULT_OK) {
                loadTasks(83);
            }
        }
    }

    public void onClick(View view) {
        // A true result from checkFastClick drops repeated taps.
        if (checkFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.button_reload) {
            loadTasks(0);
        } else if (id == R.id.buy) {
            navigateToBuy(12);
        } else if (id == R.id.doubt_sign) {
            navigateToRule();
        } else if (id == R.id.lottery_rl) {
            openLotteryWeb(83);
        } else if (id == R.id.diamond_count) {
            navigateToDetails();
        }
    }

    private void navigateToBuy(int requestCode) {
        ARouter.getInstance().build("/diamond/diamond_buy").navigation(this, requestCode);
    }

    private void navigateToRule() {
        ARouter.getInstance().build("/diamond/diamond_rule").navigation(this);
    }

    private void navigateToDetails() {
        ARouter.getInstance().build("/diamond/diamond_details")
                .withString("INTENT_DIAMOND", String.valueOf(UserSession.getInstance().getCrystals()))
                .navigation(this);
    }

    /**
     * Joins the URL stored by the last full task bind with the session's URL suffix, and passes
     * this class name as the web page's forward tag.
     */
    private void openLotteryWeb(int requestCode) {
        UserSession session = UserSession.getInstance();
        String url = lotteryUrl + session.getUrlSuffix();
        ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", "YQMakeDiamondActivity")
                .withString("URL", url)
                .navigation(this, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_diamond);

        init();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes the pending count steps, which would otherwise keep reposting themselves and
            // touching diamondCount after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Shows the stored balance at once, without animation; displayedDiamonds follows the
        // number shown.
        displayedDiamonds = UserSession.getInstance().getCrystals();
        diamondCount.setText(String.valueOf(displayedDiamonds));
    }
}
