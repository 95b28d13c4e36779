/*
 * Shows one course's detail screen and drives its enrollment flow. onCreate reads the Course
 * parcel from the intent, wraps it in a DetailPresenter, fills the header, privilege, reward and
 * target rows, and sets up a three-tab ViewPager (intro, info, catalog). onClick chooses the buy
 * action by comparing the buy button's visible text to string resources. It then enters the lesson
 * list, resubmits target info (217), fetches attachment data (113), opens ConfirmActivity, or
 * creates a free order (111, then payment 112). The purchase paths end in a course-info reload
 * (206), whose reply replaces course and presenter, redraws the buttons and sets a result for the
 * caller. The user's target choice lives in targetInfo and is shared by the target row, the info
 * tab and request bodies.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapter.DetailPagerAdapter;
import com.alsavik.questionbank.fragment.BaseFragment;
import com.alsavik.questionbank.fragment.CourseCatalogFragment;
import com.alsavik.questionbank.fragment.CourseDescFragment;
import com.alsavik.questionbank.fragment.CourseInfoFragment;
import com.alsavik.questionbank.fragment.RewardsDialog;
import com.alsavik.questionbank.fragment.TargetCallback;
import com.alsavik.questionbank.fragment.TargetDialog;
import com.alsavik.questionbank.listener.ListenerManager;
import com.alsavik.questionbank.listener.LiveListener;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.Express;
import com.alsavik.questionbank.model.Reward;
import com.alsavik.questionbank.model.TargetInfo;
import com.alsavik.questionbank.model.TargetInfoInProgress;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.presenter.DetailPresenter;
import com.alsavik.questionbank.presenter.impl.DetailPresenterImpl;
import com.alsavik.questionbank.storage.CourseRoomRepository;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.JsonUtils;
import com.alsavik.questionbank.util.ServerClock;
import com.alsavik.questionbank.view.DetailLayout;
import com.alsavik.questionbank.view.ScrollListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情页
 */
public class CourseDetailsActivity extends BaseActivity implements LiveListener {
    private ImageView coverImage;
    ViewPager viewPager;
    /**
     * Order is fixed: index 0 is the description tab (also the scroll listener), 1 the info tab, 2
     * the catalog; refreshTargetFragment and the group-tap click read index 1 directly.
     */
    List<BaseFragment> fragments;
    int pageLimit;
    DetailLayout detailLayout;
    /**
     * Read by onMessageReceived to choose which tab's fragment to reload.
     */
    int currentTab;
    DetailPagerAdapter pagerAdapter;

    private TextView subTitle;
    private TextView priceText;
    private Button buyButton;
    private Button secondButton;
    private TextView targetText;

    private Course course;
    /**
     * Created on first need and then reused, so extras set by a 206 reply and by a privilege
     * result accumulate in one result intent.
     */
    private Intent resultIntent;
    // Set when a failed course-info request has been sent again, until one succeeds.
    private boolean courseInfoRetried;
    /**
     * The user's current target choice; assigned only when the presenter reports a target section,
     * and passed to ConfirmActivity, TargetDialog and the info tab.
     */
    TargetInfoInProgress targetInfo;
    /**
     * Rebuilt whenever course is replaced or a privilege result arrives, so its texts always
     * reflect the current course.
     */
    DetailPresenter detailPresenter;

    private OnPageChangeListener pageChangeListener = new PageChangeHandler(this);

    private TargetCallback targetCallback = new TargetCallbackHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);

        // The course extra is required: it is dereferenced right below with no null check.
        course = getIntent().getParcelableExtra("INTENT_COURSE_DETAILS");
        detailPresenter = new DetailPresenterImpl(course, this);

        initTitleBar();
        setTitleBarText(course.getCourseData().getName());
        showTitleBar();

        coverImage = (ImageView) findViewById(R.id.detail_cover_image);
        detailLayout = (DetailLayout) findViewById(R.id.detail_summary_elastic);
        targetText = (TextView) findViewById(R.id.target_row_target_content);
        subTitle = (TextView) findViewById(R.id.course_details_student_count);
        targetButton = findViewById(R.id.target_row);
        priceText = (TextView) findViewById(R.id.course_details_price);
        buyButton = (Button) findViewById(R.id.course_details_buy);
        secondButton = (Button) findViewById(R.id.course_details_contact);
        viewPager = (ViewPager) findViewById(R.id.course_details_viewpager);

        // With three pages, a limit of 3 keeps every tab's fragment attached while another tab is
        // shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);

        fragments = new ArrayList<>();
        fragments.add(CourseDescFragment.newInstance());
        fragments.add(new CourseInfoFragment());
        fragments.add(CourseCatalogFragment.newInstance());

        // The first fragment doubles as the DetailLayout's scroll listener, so CourseDescFragment
        // must implement ScrollListener.
        detailLayout.setScrollListener((ScrollListener) fragments.get(0));
        pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.course_details_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.course_detail_tab_title_intro));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.course_detail_tab_title_info));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.course_detail_tab_title_catalog));
        tabLayout.setupWithViewPager(viewPager);
        com.squareup.picasso.Picasso.with(this).load(course.getCourseData().getBgUrl()).into(coverImage);
        final TextView name = (TextView) findViewById(R.id.detail_course_name);
        name.setText(course.getCourseData().getName());
        TextView date = (TextView) findViewById(R.id.detail_course_date_teacher);
        // Start and end times are formatted through ServerClock as yyyy.MM.dd and combined with
        // the course hours in one format string.
        date.setText(getString(R.string.course_details_course_date_teacher, ServerClock.getInstance().format(course.getCourseData().getStartTime(), "yyyy.MM.dd"), ServerClock.getInstance().format(course.getCourseData().getEndTime(), "yyyy.MM.dd"), course.getCourseData().getHours()));
        subTitle.setText(detailPresenter.getSubtitle());
        TextView durationText = (TextView) findViewById(R.id.detail_course_duration);
        durationText.setText(detailPresenter.getDurationText());
        // INITIAL sets price, target hint and buy button but leaves the title and second button
        // untouched; only the default branch fills those.
        updateButtons(ButtonState.INITIAL);
        showPrivileges();
        if (!TextUtils.isEmpty(course.getCourseData().getDiscountInfo().getDesc())) {
            TextView discount = (TextView) findViewById(R.id.detail_course_discount_detail);
            discount.setText(course.getCourseData().getDiscountInfo().getDesc());
            discount.setVisibility(View.VISIBLE);
        }
        if (!course.getCourseData().getRewards().isEmpty()) {
            findViewById(R.id.detail_course_reward).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.reward_title)).setText(((Reward) course.getCourseData().getRewards().get(0)).getDesc());
            ((TextView) findViewById(R.id.reward_count)).setText(getString(R.string.course_reward_count, course.getCourseData().getRewards().size()));
        }
        // The target row appears whenever the course has a target section, but it is clickable and
        // titled only when a target is required.
        if (detailPresenter.hasTargetSection()) {
            boolean isTargetRequired = detailPresenter.isTargetRequired();
            findViewById(R.id.target_title).setVisibility(isTargetRequired ? View.VISIBLE : View.GONE);
            targetButton.setVisibility(View.VISIBLE);
            targetButton.setEnabled(isTargetRequired);
            targetInfo = detailPresenter.getTargetInfo();
            updateTargetText();
        }
    }

    /**
     * Adds one tappable row per allowed privilege to the privileges container; nothing is added
     * when the list is empty or the presenter status is 8.
     */
    private void showPrivileges() {
        final List<String> allowedPrivileges = course.getCourseData().getAllowedPrivileges();
        if (!allowedPrivileges.isEmpty() && (detailPresenter.getStatus() != 8)) {
            TypedValue typedValueAccent = new TypedValue();
            TypedValue typedValuePlaceHolder = new TypedValue();
            getTheme().resolveAttribute(R.attr.actionBarItemBackground, typedValueAccent, true);
            LinearLayout container = (LinearLayout) findViewById(R.id.detail_course_privileges);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < allowedPrivileges.size(); i++) {
                View rowView = View.inflate(this, R.layout.item_privilege, null);
                rowView.findViewById(R.id.privilege_row_arrow).setVisibility(View.VISIBLE);
                // The privilege name is stored as the row's tag so the single shared click handler
                // can tell rows apart.
                rowView.setTag(allowedPrivileges.get(i));
                rowView.setOnClickListener(privilegeClickListener);
                TextView txtPrivilegeName = (TextView) rowView.findViewById(R.id.privilege_row_name);
                txtPrivilegeName.setText(getString(R.string.text_allowed_privilege, allowedPrivileges.get(i)));
                String privilegeName = allowedPrivileges.get(i);
                // Reset on every pass so a name matching none of the four known privileges gets no
                // icon instead of the previous row's icon.
                typedValuePlaceHolder.resourceId = 0;
                if (privilegeName.equals(getString(R.string.text_privilege_enterprise))) {
                    getTheme().resolveAttribute(R.attr.qb_enterprise_32, typedValuePlaceHolder, true);
                } else if (privilegeName.equals(getString(R.string.text_privilege_free))) {
                    getTheme().resolveAttribute(R.attr.qb_free_32, typedValuePlaceHolder, true);
                } else if (privilegeName.equals(getString(R.string.text_privilege_plus))) {
                    getTheme().resolveAttribute(R.attr.qb_scholarship_32, typedValuePlaceHolder, true);
                } else if (privilegeName.equals(getString(R.string.text_privilege_lobby))) {
                    getTheme().resolveAttribute(R.attr.qb_big_lecture_32, typedValuePlaceHolder, true);
                }
                txtPrivilegeName.setCompoundDrawablesWithIntrinsicBounds(typedValuePlaceHolder.resourceId, 0, 0, 0);
                // The last row hides its divider so the list has no trailing line.
                if (i == allowedPrivileges.size() - 1) {
                    rowView.findViewById(R.id.privilege_row_divider).setVisibility(View.GONE);
                }
                container.addView(rowView, layoutParams);
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener privilegeClickListener = new PrivilegeClickHandler(this);

    /**
     * RESET restores price and buy button after a canceled confirmation; OPENING disables the
     * button while an order is in progress; INITIAL adds the target hint; every other state also
     * refreshes the title and second button.
     */
    private void updateButtons(int buttonState) {
        switch (buttonState) {
            case ButtonState.RESET://更新价格
                priceText.setText(detailPresenter.getPriceText());
                updateBuyButton();
                break;
            case ButtonState.OPENING:
                buyButton.setText(R.string.course_details_button_opening);
                buyButton.setEnabled(false);
                break;
            case ButtonState.INITIAL://初始值 + 价格
                priceText.setText(detailPresenter.getPriceText());
                findViewById(R.id.detail_course_target_hint).setVisibility(detailPresenter.getTargetText().length() > 0 ? View.VISIBLE : View.GONE);
                ((TextView) findViewById(R.id.detail_course_target_hint)).setText(detailPresenter.getTargetText());
                updateBuyButton();
                break;
            default:
                final TextView title = (TextView) findViewById(R.id.detail_course_title);
                title.setText(detailPresenter.getTitle());
                priceText.setText(detailPresenter.getPriceText());
                findViewById(R.id.detail_course_target_hint).setVisibility(detailPresenter.getTargetText().length() > 0 ? View.VISIBLE : View.GONE);
                ((TextView) findViewById(R.id.detail_course_target_hint)).setText(detailPresenter.getTargetText());
                secondButton.setVisibility(detailPresenter.isSecondButtonVisible() ? View.VISIBLE : View.GONE);
                secondButton.setText(detailPresenter.getSecondButtonText());
                updateBuyButton();
                break;
        }
    }


    /**
     * Logs the given event code with the course id and current price, both as strings.
     */
    private void requestAction(int code) {
        JSONArray ids = new JSONArray();
        ids.put(String.valueOf(course.getCourseData().getId()));
        ids.put(String.valueOf(course.getCourseData().getCurrentPrice()));
        logEvent(code, ids);
    }

    private void updateBuyButton() {
        buyButton.setText(detailPresenter.getBuyText());
        buyButton.setTextColor(detailPresenter.getBuyTextColor());
        buyButton.setBackgroundResource(detailPresenter.getBuyBackground());
        buyButton.setEnabled(detailPresenter.isBuyEnabled());
    }

    /**
     * The buy branch dispatches on the button's current label, so the labels returned by
     * getBuyText must match these string resources exactly; the action-required label does
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.course_details_buy: {
                if (!buyButton.getText().toString().equals(getString(R.string.course_details_button_actionrequired))) {
                    if (buyButton.getText().toString().equals(getString(R.string.course_details_button_book))) {
                        // The book label logs event 34 and then falls into the final else branch,
                        // because it matches neither enter nor continue.
                        requestAction(34);
                    }
                    if (buyButton.getText().toString().equals(getString(R.string.course_detail_button_enter))) {
                        final Intent intent = new Intent(this, LessonListActivity.class);
                        intent.putExtra("INTENT_COURSE_DETAILS", course);
                        startActivity(intent);
                        // The detail screen closes once the lesson list is opened.
                        finish();
                    } else if (buyButton.getText().toString().equals(getString(R.string.course_detail_button_continue))) {
                        // Continue resubmits target info for a course already taken; a 217 reply
                        // triggers a course-info reload.
                        if (isTargetInfoComplete(true)) {
                            JSONObject request = new JSONObject();
                            try {
                                request.put("course_id", course.getCourseData().getId());
                                if (course.getCourseData().getTargetInfo().getSize() > 0) {
                                    request.put("target_info", buildTargetInfoJson());
                                }
                                sendRequest(request, 217);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        if (isTargetInfoComplete(true)) {
                            // The button stays disabled until ConfirmActivity returns or a 206
                            // reply redraws it with INITIAL.
                            updateButtons(ButtonState.OPENING);
                            try {
                                // Attachment courses first request 113; its reply may carry
                                // express data that openConfirm passes on.
                                if (course.getCourseData().getHasAttachment()) {
                                    sendRequest(new JSONObject(), 113);
                                } else {
                                    // Multi-classroom courses always go through ConfirmActivity; a
                                    // single-classroom course skips it only when its current price
                                    // is 0.
                                    if (course.getCourseData().getMaxClassroomNumber() > 1) {
                                        openConfirm(null);
                                    } else {
                                        if (course.getCourseData().getCurrentPrice() == 0) {
                                            createOrder();
                                        } else {
                                            openConfirm(null);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            }
            case R.id.course_details_contact: {
                // The second button's label decides which contacts list is used; only the
                // non-app-link label logs event 42.
                final boolean isAppLink = secondButton.getText().toString().equals(getString(R.string.course_details_button_applink));
                if (!isAppLink) {
                    logEvent(42, new JSONArray().put(String.valueOf(course.getCourseData().getId())));
                }
                // An online-service course with no contacts fetches them with request 122,
                // handling the reply in responseCallback.
                if (course.getCourseData().isHasOnlineService() && course.getCourseData().getContacts(isAppLink).isEmpty()) {
                    sendRequestWithCallback(new JSONObject(), 122, responseCallback, null);
                } else {
                    showContacts(course.getCourseData().getContacts(isAppLink), course.getCourseData().getName(), course.getCourseData().isHasOnlineService());
                }
                break;
            }
            case R.id.detail_course_reward:
                RewardsDialog rewardsDialog = new RewardsDialog();
                rewardsDialog.show(getSupportFragmentManager(), "rewards");
                break;
            case R.id.detail_group_tap:
                // Index 1 of the adapter is the info tab, matching the fragments list order.
                CourseInfoFragment fragment = (CourseInfoFragment) pagerAdapter.getItem(1);
                fragment.expand();
                break;
            case R.id.target_row:
                showTargetDialog();
                break;
        }
    }

    /**
     * Padding is in pixels: 50 left, 10 right and bottom, and the given top.
     */
    private TextView createTextView(float textSize, int paddingTop) {
        TextView textView = new TextView(this);
        textView.setTextSize(textSize);
        textView.setPadding(50, paddingTop, 10, 10);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * extras is non-null only for a 113 reply; its express object, when present, is parsed into an
     * Express parcel. The result arrives in onActivityResult under 17.
     */
    private void openConfirm(@Nullable JSONObject extras) {
        Intent intent = new Intent(this, ConfirmActivity.class);
        intent.putExtra("INTENT_CONFIRM", course);
        intent.putExtra("INTENT_COURSE_TARGET_INFO", targetInfo);
        if (extras != null && extras.optJSONObject("express") != null) {
            intent.putExtra("INTENT_USER_EXPRESS", (Parcelable) JsonUtils.parseObject(extras.optJSONObject("express"), Express.class));
        }
        startActivityForResult(intent, 17);
    }

    /**
     * First step of a free purchase: the 111 reply supplies the order id and price that
     * onJsonResponse pays with request 112.
     */
    private void createOrder() {
        JSONObject request = new JSONObject();
        try {
            request.put("course_id", course.getCourseData().getId());
            if (course.getCourseData().getTargetInfo().getSize() > 0) {
                // If buildTargetInfoJson returns null, org.json drops the target_info key instead
                // of storing it.
                request.put("target_info", buildTargetInfoJson());
            }
            request.put("client_type", "app");
            sendRequest(request, 111);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the non-empty segment, course and province into a JSON object; returns null when
     * targetInfo is null or a put fails.
     */
    private JSONObject buildTargetInfoJson() {
        if (targetInfo != null) {
            try {
                JSONObject targetInfoJson = new JSONObject();
                if (!TextUtils.isEmpty(targetInfo.getSegment())) {
                    targetInfoJson.put("segment", targetInfo.getSegment());
                }
                if (!TextUtils.isEmpty(targetInfo.getCourse())) {
                    targetInfoJson.put("course", targetInfo.getCourse());
                }
                if (!TextUtils.isEmpty(targetInfo.getProvince())) {
                    targetInfoJson.put("province", targetInfo.getProvince());
                }
                return targetInfoJson;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * When a target is required, each non-empty option list in the course's target info needs a
     * matching choice, except that a kindergarten segment needs no course. Example: segments and
     * courses offered, provinces empty, user picked kindergarten with no course, so the result is
     * true. With promptUser set, an incomplete choice opens the target dialog.
     */
    boolean isTargetInfoComplete(boolean promptUser) {
        if (detailPresenter.isTargetRequired()) {
            TargetInfo targetInfo = course.getCourseData().getTargetInfo();
            boolean targetComplete = true;
            if (!targetInfo.getSegments().isEmpty() && TextUtils.isEmpty(this.targetInfo.getSegment())) {
                targetComplete = false;
            }
            if (!targetInfo.getCourses().isEmpty() && (TextUtils.isEmpty(this.targetInfo.getSegment()) || !this.targetInfo.getSegment().equals(getString(R.string.target_segment_kindergarten)))
                    && TextUtils.isEmpty(this.targetInfo.getCourse())) {
                targetComplete = false;
            }
            if (!targetInfo.getProvinces().isEmpty() && TextUtils.isEmpty(this.targetInfo.getProvince())) {
                targetComplete = false;
            }
            if (!targetComplete) {
                if (promptUser) {
                    showTargetDialog();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Reloads the full course with request 206; onJsonResponse swaps in the reply and
     * onErrorResponse resends a failure once.
     */
    private void requestCourseInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("course_id", course.getCourseData().getId());
            sendRequest(object, 206);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The live listener is held only while the screen is in the foreground; onResume registers
        // it again.
        ListenerManager.getInstance().setListener((LiveListener) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ListenerManager.getInstance().setListener(this);
        // Cover height keeps a 300:173 ratio: width divided by 300, rounded half-up to one
        // decimal, times 173, then truncated. Example: width 1080 gives 3.6, times 173 is 622.8,
        // so 622.
        BigDecimal decimal = new BigDecimal(AppSettings.getInstance().getScreenWidth());
        BigDecimal divide = decimal.divide(new BigDecimal(300), 1, BigDecimal.ROUND_HALF_UP);
        int coverHeight = divide.multiply(new BigDecimal(173)).intValue();
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight);
        coverImage.setLayoutParams(layoutParams);
        // Rebinding on every resume keeps the info tab in step with the current target choice.
        if (detailPresenter.hasTargetSection()) {
            refreshTargetFragment();
        }
    }

    @Override
    public final void onMessageCleared() {
    }

    /**
     * Both flags are ignored; tabs 0 and 1 reload the info fragment and tab 2 refreshes the
     * catalog, found by position in the fragment manager's list.
     */
    @Override
    public final void onMessageReceived(boolean unReadCount, boolean momentsMessage) {
        switch (currentTab) {
            case 0:
            case 1:
                CourseInfoFragment infoFragment = (CourseInfoFragment) getSupportFragmentManager().getFragments().get(1);
                infoFragment.reload(false);
                break;
            case 2:
                CourseCatalogFragment catalogFragment = (CourseCatalogFragment) getSupportFragmentManager().getFragments().get(2);
                catalogFragment.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the non-empty parts with two spaces. Example: segment A, no course, province B gives
     * "A  B".
     */
    final void updateTargetText() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(targetInfo.getSegment())) {
            text.append(targetInfo.getSegment());
            text.append("  ");
        }
        if (!TextUtils.isEmpty(targetInfo.getCourse())) {
            text.append(targetInfo.getCourse());
            text.append("  ");
        }
        if (!TextUtils.isEmpty(targetInfo.getProvince())) {
            text.append(targetInfo.getProvince());
        }
        targetText.setText(text.toString());
    }

    /**
     * Null replies are dropped for every code; codes not handled here go to the base class.
     */
    @Override
    public final void onJsonResponse(Request request, JSONObject response) {
        if (response != null) {
            switch (request.getCode()) {
                case 206://获取课程信息
                    dismissLoading();
                    // A success clears the retry flag so a later failure can be retried again.
                    courseInfoRetried = false;
                    // The reply replaces course and presenter before anything that reads them
                    // runs.
                    course = JsonUtils.parseObject(response, Course.class);
                    detailPresenter = new DetailPresenterImpl(course, this);
                    // The course's added data, lessons and homework are stored locally from the
                    // fresh reply.
                    UserInfo.getInstance().addCourse(course.getCourseAdded());
                    CourseRoomRepository.saveLessons(course.getCourseData().getLessons(), course.getCourseData().getId());
                    CourseRoomRepository.saveHomework(course.getHomeWork());
                    updateButtons(ButtonState.INITIAL);
                    if (resultIntent == null) {
                        resultIntent = new Intent(this, CourseAddActivity.class);
                    }
                    // The caller receives the refreshed course as this screen's result.
                    resultIntent.putExtra("INTENT_COURSE_DETAILS", course);
                    setResult(RESULT_OK, resultIntent);
                    break;
                case 113:
                    dismissLoading();
                    openConfirm(response);
                    break;
                case 111: {
                    // The order object must be present; a missing id or price reads as 0.
                    JSONObject order = response.optJSONObject("order");
                    int orderId = order.optInt("id");
                    int price = order.optInt("price");
                    JSONObject paymentRequest = new JSONObject();
                    try {
                        paymentRequest.put("order_id", orderId);
                        JSONObject payment = new JSONObject();
                        // The whole order price is paid in crystals.
                        payment.put("crystals", price);
                        paymentRequest.put("payment", payment);
                        sendRequest(paymentRequest, 112);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 112:
                    // The local crystal balance is updated only when the reply carries it.
                    if (response.has("crystals")) {
                        UserInfo.getInstance().setDiamond(response.optInt("crystals"));
                    }
                    showToast(R.string.message_successed_book);
                    requestCourseInfo();
                    break;
                case 217:
                    requestCourseInfo();
                    break;
                case 220:
                    dismissLoading();
                    Intent intent = new Intent();
                    intent.setClass(CourseDetailsActivity.this, PrivilegeDetailActivity.class);
                    intent.putExtra("PRIVILEGE_QUERY_DETAIL", response.toString());
                    // The privilege detail screen gets the raw reply text; its result returns
                    // under 38.
                    startActivityForResult(intent, 38);
                    break;
                default:
                    super.onJsonResponse(request, response);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A confirmed purchase logs event 35, shows the course's success message in a dialog
            // or a plain toast, and reloads the course; a cancel restores the buy button.
            case 17:
                if (resultCode == RESULT_OK) {
                    requestAction(35);
                    if (!TextUtils.isEmpty(course.getCourseData().getSuccessMessage())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        TextView titleView = createTextView(24f, 30);
                        titleView.setText(R.string.message_successed_book);
                        builder.setCustomTitle(titleView);
                        TextView textView = createTextView(18f, 10);
                        // The success message is selectable so the user can copy it.
                        textView.setTextIsSelectable(true);
                        textView.setText(course.getCourseData().getSuccessMessage());
                        builder.setView(textView);
                        builder.setPositiveButton(R.string.text_positive_button, new ConfirmDialogHandler(this));
                        builder.create().show();
                    } else {
                        showToast(R.string.message_successed_book);
                    }
                    requestCourseInfo();
                } else {
                    updateButtons(ButtonState.RESET);
                }
                break;
            case 38:
                if (resultCode == RESULT_OK) {
                    // The presenter is rebuilt from the same course, the privilege rows are hidden
                    // and the full button state is redrawn; the caller is told to refresh.
                    detailPresenter = new DetailPresenterImpl(course, this);
                    findViewById(R.id.detail_course_privileges).setVisibility(View.GONE);
                    updateButtons(ButtonState.REFRESH);
                    if (resultIntent == null) {
                        resultIntent = new Intent(this, CourseAddActivity.class);
                    }
                    resultIntent.putExtra("BACK_REFRESH", true);
                    setResult(RESULT_OK, resultIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(Request request, VolleyError error) {
        super.onErrorResponse(request, error);
        // A failed course-info request is sent again right away, once; a second failure in a row
        // is not resent.
        switch (request.getCode()) {
            case 206:
                if (!courseInfoRetried) {
                    courseInfoRetried = true;
                    requestCourseInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Object response) {
        onJsonResponse(request, (JSONObject) response);
    }

    /**
     * The dialog receives the current target choice as an argument, and its results come back
     * through targetCallback.
     */
    private void showTargetDialog() {
        TargetDialog dialog = new TargetDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TARGET_INFO", targetInfo);
        dialog.setArguments(bundle);
        dialog.setCallback(targetCallback);
        dialog.show(getSupportFragmentManager(), "target");
    }

    /**
     * Reads the info tab from the fragments list at index 1, not from the fragment manager.
     */
    final void refreshTargetFragment() {
        CourseInfoFragment infoFragment = (CourseInfoFragment) fragments.get(1);
        infoFragment.bindTargetInfo(targetInfo);
    }

    /**
     * The whole target row view; enabled only when a target is required.
     */
    private View targetButton;

    /**
     * Returns the current course, which is replaced after each 206 reply.
     */
    public final Course getCourse() {
        return course;
    }
}
