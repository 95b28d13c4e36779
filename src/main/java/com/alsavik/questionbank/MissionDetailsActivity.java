/*
 * Shows one mission passed as JSON in the intent and lets the user buy or enter it. onCreate
 * parses the mission and sets the purchase area to one of three states: already added, paid with
 * its crystal price, or free. A click on the purchase area either opens the mission map for an
 * added mission or starts a purchase, after a confirm dialog for paid missions. purchaseMission
 * sends request code 8, and handleResponse stores the bought mission in UserInfo, switches to the
 * added state and sends request 21 with the mission id.
 */
package com.alsavik.questionbank;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapter.MissionPagerAdapter;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.view.QViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionDetailsActivity extends BaseActivity {

    private TextView statusText;
    private TextView actionText;
    private RelativeLayout purchaseButton;
    private boolean free;
    private Mission mission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_details);

        String missionDetails = getIntent().getStringExtra("MISSION_DETAILS");
        try {
            // A price of 0 marks the mission free; on a parse failure onCreate returns right after
            // setting the content view, leaving the view fields unassigned.
            mission = new Mission(new JSONObject(missionDetails));
            if (mission.getPrice() == 0) {
                free = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        initToolbar();

        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitleEnabled(true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle(mission.getName());
        }

        initActionBar();

        statusText = (TextView) findViewById(R.id.purchase_status);
        actionText = (TextView) findViewById(R.id.purchase_action);
        purchaseButton = (RelativeLayout) findViewById(R.id.purchase);

        QViewPager viewPager = (QViewPager) findViewById(R.id.details_pages);
        viewPager.setAdapter(new MissionPagerAdapter(this, getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.q_bank));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tm_book));
        tabLayout.setupWithViewPager(viewPager);

        TypedValue typedValue = new TypedValue();
        // The added state is checked before the price, so an added paid mission shows the added
        // label and no price.
        if (UserInfo.getInstance().isMissionAdded(mission.getId())) {
            showAddedState();
            getTheme().resolveAttribute(R.attr.mainMissionColor, typedValue, true);
            statusText.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            getTheme().resolveAttribute(R.attr.addedMissionIcon, typedValue, true);
            statusText.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
            statusText.setText(R.string.added_mission);
        } else if (!free) {
            // A paid mission shows its price with the crystal icon both in the action text and in
            // the status text.
            actionText.setText(getString(R.string.format_to_be_spent, mission.getPrice()));
            getTheme().resolveAttribute(R.attr.crystalColor, typedValue, true);
            actionText.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
            purchaseButton.setEnabled(true);
            statusText.setText(String.valueOf(mission.getPrice()));
            statusText.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
        } else {
            statusText.setText(R.string.free_missions);
        }

        TextView numberText = (TextView) findViewById(R.id.numberText);
        numberText.setText(getString(R.string.format_mission_numbers, mission.getPeopleNumberString()));

        TextView caption = (TextView) findViewById(R.id.mission_caption);
        caption.setText(mission.getExam() + mission.getTestTypeString() + "-" + mission.getTagString());

        if (nightMode) {
            findViewById(R.id.details_tab).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark_night));
        }
    }

    @Override
    protected final void refreshPurchaseState() {
        // In this class only purchaseMission disables the button, so this restores the buy label
        // after a purchase that has not completed, using the price to choose between the crystal
        // text with its icon and the free text.
        if (!purchaseButton.isEnabled()) {
            if (mission.getPrice() > 0) {
                actionText.setText(getString(R.string.format_to_be_spent, mission.getPrice()));

                TypedValue value = new TypedValue();
                getTheme().resolveAttribute(R.attr.crystalColor, value, true);
                actionText.setCompoundDrawablesWithIntrinsicBounds(value.resourceId, 0, 0, 0);
            } else {
                actionText.setText(R.string.purchase_action_free);
            }
            purchaseButton.setEnabled(true);
        }
    }

    @Override
    public void onResponse(Request request, Object jsonObject) {
        handleResponse(request, (JSONObject) jsonObject);
    }

    @Override
    public final void handleResponse(Request request, JSONObject jsonObject) {
        super.handleResponse(request, jsonObject);

        // Code 8 is the purchase reply: its chapters, map url and overall rank are copied onto the
        // mission before the mission is handed to UserInfo. The crystal balance is updated only
        // when the reply carries it.
        if (jsonObject != null) {
            switch (request.getCode()) {
                case 8:
                    mission.populateChapters(jsonObject.optJSONArray("chapters"));
                    mission.setUrl(jsonObject.optString("map_url"));
                    mission.setAllRank(jsonObject.optInt("all_rank"));
                    UserInfo.getInstance().addMission(mission, true);

                    if (jsonObject.has("crystals")) {
                        UserInfo.getInstance().setDiamond(jsonObject.optInt("crystals"));
                    }

                    showToast(R.string.purchase_success);
                    showAddedState();

                    // The id is sent as a one-element array of strings.
                    sendArrayRequest(21, new JSONArray().put(String.valueOf(mission.getId())));
                    break;

                default:
                    break;
            }
        }
    }

    final void purchaseMission() {
        JSONObject params = new JSONObject();
        try {
            // The button stays disabled until handleResponse or refreshPurchaseState enables it
            // again, so taps on it are ignored while the request is out.
            resetPriceIcon();
            actionText.setText(R.string.purchasing_mission);
            purchaseButton.setEnabled(false);

            params.put("token", UserInfo.getInstance().getToken());
            params.put("map_id", mission.getId());
            sendRequest(params, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetPriceIcon() {
        // Only paid missions get the crystal icon in this class, so free ones have nothing to
        // clear.
        if (!free) {
            actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void showAddedState() {
        resetPriceIcon();
        actionText.setText(R.string.enter_mission);
        purchaseButton.setEnabled(true);
    }

    /**
     * Runs the action of the confirm button chosen for the purchase dialog.
     */
    private void handleDialogChoice(int buttonTextId) {
        // The confirm button's text id doubles as the action: the purchase text buys, the recharge
        // text opens MakeDiamondActivity.
        switch (buttonTextId) {
            case R.string.purchase_yes_button:
                purchaseMission();
                break;
            case R.string.recharge_function:
                startActivity(new Intent(this, MakeDiamondActivity.class));
                break;
            default:
                break;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.purchase:
                // An added mission opens its map screen and this screen finishes.
                if (UserInfo.getInstance().isMissionAdded(mission.getId())) {
                    Intent intent = new Intent(this, MissionMapActivity.class);
                    intent.putExtra("MISSION_ID", mission.getId());
                    startActivity(intent);
                    finish();
                } else {
                    if (!free) {
                        int myCrystals = UserInfo.getInstance().getDiamond();
                        // The confirm button depends on the balance: with a price of 30, a balance
                        // of 20 gives the recharge button and a balance of 30 or more gives the
                        // purchase button. The message shows both price and balance.
                        final int buttonTextId = myCrystals >= mission.getPrice() ? R.string.purchase_yes_button
                                : R.string.recharge_function;
                        showAlertDialog(0, String.format(getString(R.string.purchase_mission_message), mission.getPrice(), myCrystals),
                                buttonTextId, R.string.ignore_mission_alert,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleDialogChoice(buttonTextId);
                                    }
                                }, null);
                    } else {
                        // Free missions are bought at once, without a dialog.
                        purchaseMission();
                    }
                }
                break;
            default:
                break;
        }
    }
}
