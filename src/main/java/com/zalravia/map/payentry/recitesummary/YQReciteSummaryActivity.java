/*
 * Shows the recite summary for one level: counts of recited, mastered and unmastered items plus a
 * per-item review list, and lets the user share the page as a screenshot poster. onCreate reads
 * the launch extras and binds the views, then fires a recite submission and requests the summary.
 * The summary callback fills the count texts and hands the item list to YQReciteSummaryAdapter.
 * Sharing goes through showShareDialog, then after a delay captureAndShare, which switches views
 * and colors to the share look, captures the scroll view, shares the bitmap and restores the
 * normal look. The back key, the back icon and the continue button each post a recite-plan refresh
 * event before the screen closes.
 */
package com.zalravia.map.payentry.recitesummary;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.fragment.YQPosterShareDialog;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ScreenshotUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryBean;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 背-口诀汇总
 */
@Route(path = "/mission/recite_summary")
public class YQReciteSummaryActivity extends ShareBaseActivity implements View.OnClickListener {

    /**
     * Root view captured as the share image; a null value makes showShareDialog return without
     * showing anything.
     */
    private NestedScrollView scrollView;
    /**
     * The header and scan-code parts are made visible only while captureAndShare takes the
     * screenshot, and hidden again right after.
     */
    private RelativeLayout shareLayout, scanCodeLayout, shareContainer, reciteSummaryResultLayout;
    /**
     * Each is read from the launch intent in initViewsAndData and defaults to 0 when the extra is
     * absent; wordFillingRealLevelId keys the summary request, while missionId and realLevelId go
     * into the recite submission.
     */
    private int wordFillingRealLevelId, realLevelId, missionId, writeFinishState, chapterId;
    /**
     * May be null when the extra is missing, in which case fitMapNameTitle leaves the title
     * untouched.
     */
    private String missionName;
    private TextView reciteSummaryText, reciteSummaryResultText, shareText2, shareText3, shareText4, shareText5, shareTitle;
    private TextView updateReciteCountText, haveMasterCountText, failingToMasterText;
    private LinearLayout bottomFunctionLayout, myReciteSummaryResult, myReciteSummaryReview;
    /**
     * Recreated on every share tap; the capture step also uses it to share the bitmap and to
     * dismiss itself.
     */
    private YQPosterShareDialog posterShareDialog;
    private ImageView shareCupImage;
    private RecyclerView reviewRecyclerView;
    /**
     * The measured width of titlePlaceholderView is the space the share title must fit into.
     */
    private View topBgView, titlePlaceholderView;
    /**
     * Starts empty so the adapter has a list before data arrives, then is replaced by the list
     * from the summary response.
     */
    private List<YQReciteSummaryBean> reciteLists;
    private ImageView backImage;
    private YQReciteSummaryAdapter adapter;

    /**
     * Builds the styled text for one counter from the recite_counts string formatted with the
     * count; all three counters use it, the zeroed ones included.
     */
    private Spanned buildCountSpan(int count) {
        String string = getString(R.string.recite_counts, count);
        // The styled range runs from index 0 to one before the last character, with a factor of
        // 3.15.
        return StringUtils.getInstance().sizeAndBoldTail(this, string,0, string.length()-1, 3.15F);
    }

    /**
     * Reports the recite for this mission and level with the fixed arguments null and 1; both
     * callbacks are empty, so the screen neither waits for nor reacts to the outcome.
     */
    private void submitUserRecite() {
        YQQuestionSceneRepository.getInstance().getUserReciteSubmit(missionId, realLevelId, null, 1, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the default back handling, so listeners of the recite-plan refresh event
        // also hear about exits through the back key.
        EventPublisher.getInstance().postRecitePlanRefresh();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are rejected with a toast before any action runs, so a double tap
        // cannot open two share dialogs or finish twice.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }

        int id = view.getId();
        if (id == R.id.tv_friends_share) {
            // 朋友分享
            showShareDialog();
        } else if (id == R.id.tv_continue_to_write) {
            // 继续习题
            finishWithResult();
        } else if (id == R.id.iv_back) {
            // Posts the same refresh as the other exits but finishes without setting a result
            // code, unlike the continue button.
            EventPublisher.getInstance().postRecitePlanRefresh();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page view is tracked with a fixed id before the layout is inflated; initViewsAndData
        // must follow setContentView because it looks up views in that layout.
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 4400);
        setContentView(R.layout.activity_recite_summary);
        initViewsAndData();
    }

    /**
     * The title is fitted here rather than in onCreate because measured widths exist only after
     * layout; it runs again each time focus returns, measuring with the current sizes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            fitMapNameTitle(missionName);
        }
    }

    /**
     * Sets the share title to the formatted map name. When the text is wider than the placeholder,
     * it shortens the part before the last 》 and adds an ellipsis.
     */
    private void fitMapNameTitle(String mapName) {
        if (mapName == null) {
            return;
        }

        String str = getString(R.string.recite_summary_map_name, mapName);

        float titleWidth = shareTitle.getPaint().measureText(str);
        float mViewWidth = titlePlaceholderView.getMeasuredWidth();
        LogUtils2.e("view===>>>" + mViewWidth);
        // A zero text width means there is nothing to fit, so the title keeps its previous text.
        if (titleWidth == 0) {
            return;
        }

        if (titleWidth > mViewWidth) {
            // The split keeps the closing mark and everything after it whole; for a string ending
            // in 》, tailStr is ...》 and only headStr gets trimmed.
            int index = str.lastIndexOf("》");
            if (index != -1) {
                String headStr = str.substring(0, index);
                String tailStr = "..." + str.substring(index);
                float headWidth = shareTitle.getPaint().measureText(headStr);
                float tailWidth = shareTitle.getPaint().measureText(tailStr);

                // Drops one character at a time from the head until head plus the "...》" tail
                // fits or the head is empty. Example: with a 300 px placeholder and a 40 px tail,
                // the head is cut until it measures 260 px or less.
                while (headStr.length() > 0 && mViewWidth - headWidth < tailWidth) {
                    headStr = headStr.substring(0, headStr.length() - 1);
                    headWidth = shareTitle.getPaint().measureText(headStr);
                }

                shareTitle.setText(headStr + tailStr);
            } else {
                // With no 》 there is no place to cut, so the full text is set even when it is too
                // wide.
                shareTitle.setText(str);
            }
        } else {
            shareTitle.setText(str);
        }
    }

    /**
     * Posts the refresh event, sets result code 10005 for the launching activity, then closes.
     */
    public void finishWithResult() {
        EventPublisher.getInstance().postRecitePlanRefresh();
        setResult(10005);
        finish();
    }

    /**
     * Reads the intent extras, binds every view and click listener and attaches the adapter to the
     * empty list. It then starts both network calls; the submission and the summary request run
     * independently of each other.
     */
    private void initViewsAndData() {
        wordFillingRealLevelId = getIntent().getIntExtra("INTENT_WORD_FILLING_REAL_LEVEL_ID", 0);
        realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        missionName = getIntent().getStringExtra("MISSION_NAME");
        writeFinishState = getIntent().getIntExtra("INTENT_WRITE_FINISH", 0);
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);

        reciteLists = new ArrayList<>();
        scrollView = (NestedScrollView) findViewById(R.id.recite_scroll_view);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_recite_share);
        shareTitle = (TextView) findViewById(R.id.tv_share_title);
        scanCodeLayout = (RelativeLayout) findViewById(R.id.rl_share_scan_code);
        topBgView = findViewById(R.id.view_top_bg);
        shareContainer = (RelativeLayout) findViewById(R.id.rl_share_1);
        reciteSummaryResultLayout = (RelativeLayout) findViewById(R.id.rv_recite_summary_result);
        reciteSummaryText = (TextView) findViewById(R.id.tv_recite_summary);
        reciteSummaryResultText = (TextView) findViewById(R.id.tv_recite_summary_result);
        shareCupImage = (ImageView) findViewById(R.id.iv_share_cup);
        titlePlaceholderView = findViewById(R.id.share_title_placeholder);

        myReciteSummaryResult = (LinearLayout) findViewById(R.id.my_recite_summary_result);
        myReciteSummaryReview = (LinearLayout) findViewById(R.id.my_recite_summary_review);

        shareText2 = (TextView) findViewById(R.id.tv_share_2);
        shareText3 = (TextView) findViewById(R.id.tv_share_3);
        shareText4 = (TextView) findViewById(R.id.tv_share_4);
        shareText5 = (TextView) findViewById(R.id.tv_share_5);

        backImage = (ImageView) findViewById(R.id.iv_back);
        bottomFunctionLayout = (LinearLayout) findViewById(R.id.rl_bottom_function);
        updateReciteCountText = (TextView) findViewById(R.id.tv_update_recite_count);
        haveMasterCountText = (TextView) findViewById(R.id.tv_have_master_count);
        failingToMasterText = (TextView) findViewById(R.id.tv_failing_to_master);

        reviewRecyclerView = (RecyclerView) findViewById(R.id.rv_recite_summary_review);

        findViewById(R.id.tv_friends_share).setOnClickListener(this);
        findViewById(R.id.tv_continue_to_write).setOnClickListener(this);
        backImage.setOnClickListener(this);

        // The adapter starts on the empty reciteLists; the summary callback later supplies the
        // real data through setNewData.
        adapter = new YQReciteSummaryAdapter(reciteLists);
        reviewRecyclerView.setAdapter(adapter);
        reviewRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        submitUserRecite();

        loadReciteSummary();
    }

    /**
     * Requests the summary, sending wordFillingRealLevelId as a string, and binds the counts and
     * list from the reply.
     */
    private void loadReciteSummary() {
        Injection.provideMapsRepository()
                .reciteSummary(String.valueOf(wordFillingRealLevelId), new YQMapsDataSource.ReciteSummaryCallback() {
                    @Override
                    public void onSuccess(YQReciteSummaryModel model) {
                        // A null model leaves the list and all counts as they are, while the
                        // failure path sets the counts to zero.
                        if (model != null) {
                            reciteLists = model.getLists();
                            bindCounts(model);

                            // An empty or missing list skips the adapter refresh, so the review
                            // list keeps its empty start state.
                            if (reciteLists != null && reciteLists.size() != 0) {
                                adapter.setNewData(reciteLists);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {

                        // On failure, the null branch of bindCounts sets all three counters to 0.
                        bindCounts(null);
                    }
                });
    }

    /**
     * Fills the three counters: list size as recited, model.getLearns() as mastered, and their
     * difference as unmastered. A null model or a null or empty list sets all three to 0. Example:
     * 10 items with learns 7 shows 10, 7 and 3; the difference is not clamped, so learns above the
     * list size gives a negative count.
     */
    private void bindCounts(YQReciteSummaryModel model) {
        if (model == null || model.getLists() == null || model.getLists().size() == 0) {
            updateReciteCountText.setText(buildCountSpan(0));
            haveMasterCountText.setText(buildCountSpan(0));
            failingToMasterText.setText(buildCountSpan(0));

            return;
        }

        updateReciteCountText.setText(buildCountSpan(model.getLists().size()));

        int learns = model.getLearns();
        haveMasterCountText.setText(buildCountSpan(learns));

        int failed = model.getLists().size() - learns;
        failingToMasterText.setText(buildCountSpan(failed));
    }

    /**
     * 应用分享截图主题
     *
     * @param isShare
     */
    private void applyShareTheme(boolean isShare) {
        // Outside night mode nothing is recolored and the adapter theme mode stays as it was.
        if (!isNightMode) {
            return;
        }

        // Two holders are used, colorTypedValue mostly for color attributes and resolvedValue for
        // drawable attributes, and each is reused for later lookups.
        TypedValue colorTypedValue = new TypedValue();
        TypedValue resolvedValue = new TypedValue();

        // 0 is only a starting value; the adapter ends in mode 1 for sharing or mode 2 for the
        // themed look.
        int adapterThemeMode = 0;
        // Share look: fixed resource colors and drawables rather than theme attributes, so the
        // capture does not use the night colors.
        if (isShare) {
            shareContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f5f5f5));
            reciteSummaryResultLayout.setBackgroundResource(R.drawable.bg_bs);
            reciteSummaryText.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
            reciteSummaryResultText.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
            shareCupImage.setImageResource(R.drawable.bg_tab_pattern_barrier_recite);

            myReciteSummaryResult.setBackgroundResource(R.drawable.bg_recite_summary_progress);
            myReciteSummaryReview.setBackgroundResource(R.drawable.shadow_e3f2f0);

            shareText2.setTextColor(ContextCompat.getColor(this, R.color.color_9b9b9b));
            shareText3.setTextColor(ContextCompat.getColor(this, R.color.color_9b9b9b));
            shareText4.setTextColor(ContextCompat.getColor(this, R.color.color_9b9b9b));

            updateReciteCountText.setTextColor(ContextCompat.getColor(this, R.color.color_27c2b2));
            haveMasterCountText.setTextColor(ContextCompat.getColor(this, R.color.color_27c2b2));
            failingToMasterText.setTextColor(ContextCompat.getColor(this, R.color.color_27c2b2));

            reviewRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffffff));

            shareText5.setTextColor(ContextCompat.getColor(this, R.color.color_222222));
            shareText5.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                    R.drawable.bg_corner_solid_2dp_27c2b2), null,
                    null, null);

            adapterThemeMode = 1;
        } else {

            // Restore look: each color or drawable is resolved from an attribute of the current
            // theme, bringing the night values back after the capture.
            getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, colorTypedValue, true);
            shareContainer.setBackgroundColor(ContextCompat.getColor(this, colorTypedValue.resourceId));

            getTheme().resolveAttribute(R.attr.bg_recite_summary, resolvedValue, true);
            reciteSummaryResultLayout.setBackgroundResource(resolvedValue.resourceId);

            getTheme().resolveAttribute(R.attr.bg_tab_pattern_barrier_recite, resolvedValue, true);
            shareCupImage.setImageResource(resolvedValue.resourceId);

            getTheme().resolveAttribute(R.attr.bg_recite_summary_progress, resolvedValue, true);
            myReciteSummaryResult.setBackgroundResource(resolvedValue.resourceId);

            getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, colorTypedValue, true);
            reciteSummaryText.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));
            reciteSummaryResultText.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));

            getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, colorTypedValue, true);
            shareText2.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));
            shareText3.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));
            shareText4.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));

            getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0, colorTypedValue, true);
            updateReciteCountText.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));
            haveMasterCountText.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));
            failingToMasterText.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));

            getTheme().resolveAttribute(R.attr.bg_recite_summary_review, resolvedValue, true);
            myReciteSummaryReview.setBackgroundResource(resolvedValue.resourceId);

            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorTypedValue, true);
            shareText5.setTextColor(ContextCompat.getColor(this, colorTypedValue.resourceId));

            getTheme().resolveAttribute(R.attr.shape_corner_solid_27c2b2_e0e0e0_38b0fb_e0e0e0_2dp, resolvedValue
                    , true);
            shareText5.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                    resolvedValue.resourceId), null,
                    null, null);

            getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, resolvedValue, true);
            reviewRecyclerView.setBackgroundResource(resolvedValue.resourceId);
            adapterThemeMode = 2;
        }

        // The adapter reads the mode only while binding rows, so every row must be rebound for the
        // new colors to show.
        adapter.setThemeMode(adapterThemeMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds and shows a new poster share dialog; picking a share target triggers the capture
     * after a delay.
     */
    private void showShareDialog() {
        if (scrollView == null) {
            return;
        }

        posterShareDialog = createPosterShareDialog();
        if (!posterShareDialog.isAdded()) {
            posterShareDialog.showDirect(getSupportFragmentManager());
        }

        // The listener is set after the dialog is shown; shareType is passed on unchanged to
        // captureAndShare, where 1, 2 and 3 select the target.
        posterShareDialog.setListener(new YQPosterShareDialog.ShareListener() {
            @Override
            public void onShare(int shareType) {
                // The loading dialog covers the screen while the layout switches to the share
                // look, and stays until the capture runnable hides it.
                showLoadingWithStyle(false, R.style.YQBaseDialogFragment);
                DelayedTrigger delayedTrigger = new DelayedTrigger();
                // Waits a delay of 1f on DelayedTrigger before the listener runs captureAndShare.
                delayedTrigger.scheduleDelayed(1f);
                delayedTrigger.setListener(new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        captureAndShare(shareType);
                    }
                });
            }
        });
    }

    /**
     * Switches the page to the share look, captures the scroll view to a bitmap, hands the bitmap
     * to the dialog by type, then restores the normal look. The restore runs even when the capture
     * returns null.
     */
    private void captureAndShare(int type) {
        applyShareTheme(true);

        // Hiding the bottom buttons and showing the header, scan-code area and top background puts
        // these parts into the captured image only.
        bottomFunctionLayout.setVisibility(View.GONE);
        scanCodeLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        topBgView.setVisibility(View.VISIBLE);

        // Posting defers the capture to a later main-thread message, so the visibility and color
        // changes can be laid out before ScreenshotUtils draws the view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap scaledBitmap = ScreenshotUtils.captureView(scrollView);
                if (scaledBitmap != null) {
                    // Type 1 goes to sharePoster, and 2 and 3 go to sharePosterTo with target 0
                    // and 1; any other value shares nothing, but the restore below still runs.
                    switch (type) {
                        case 1:
                            posterShareDialog.sharePoster(scaledBitmap);
                            break;
                        case 2:
                            posterShareDialog.sharePosterTo(0, scaledBitmap);
                            break;
                        case 3:
                            posterShareDialog.sharePosterTo(1, scaledBitmap);

                            break;
                        default:
                            break;
                    }
                }

                // In night mode this restores the themed colors and adapter mode 2; in day mode
                // applyShareTheme returns at once.
                applyShareTheme(false);

                scanCodeLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                topBgView.setVisibility(View.GONE);
                bottomFunctionLayout.setVisibility(View.VISIBLE);
                // Closes the share dialog and the loading indicator once the page is back to its
                // normal look.
                posterShareDialog.dismissAllowingStateLoss();
                hideLoading();
            }
        });
    }
}
