/*
 * Shows a dialog after sign-in that lists today's bonuses, built from activity records passed in
 * the fragment arguments. initData reads those records, and bindView uses them. bindView loads a
 * portrait and a GIF, picks the consecutive and cumulative records by type, and reveals a bonus
 * label for any award whose day equals the current streak or total. Clicking the close button
 * dismisses the dialog. Clicking the consecutive-days text also dismisses it and hands the records
 * to the registered listener.
 */
package com.zalravia.diamond;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.RadioImageView;
import com.zalravia.logicprocessor.model.crystal.ConsecutiveAwards;
import com.zalravia.logicprocessor.model.crystal.CumulativeAwards;
import com.zalravia.logicprocessor.model.crystal.YQSignInActivityListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Yq sign in receive dialog.
 */
public class YQSignInReceiveDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * The constant STATE_CUMULATIVE.
     */
    private static final int STATE_CUMULATIVE = 2;
    /**
     * The constant STATE_CONTINUOUS.
     */
    private static final int STATE_CONTINUOUS = 1;

    /**
     * The Content layout.
     */
    private RelativeLayout contentLayout;
    /**
     * The Sign in layout.
     */
    private LinearLayout signInLayout;
    /**
     * The Exclusive image.
     */
    private RadioImageView exclusiveImage;
    private boolean nightMode;

    private List<YQSignInActivityListModel.ActivityLists> awardLists;
    /**
     * Set true during binding when an award day matches the current streak or total. Together they
     * decide whether the divider and the bonus area show.
     */
    private boolean hasConsecutiveBonus = false, hasCumulativeBonus = false;
    private OnContinuousDayClickListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sign_in_receive;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null if the argument is absent, and bindView then stops after loading the
            // images.
            awardLists = bundle.getParcelableArrayList("INTENT_SIGIN_IN_RECEIVE");
        }
    }

    /**
     * Load exclusive image.
     */
    public void loadExclusiveImage() {
        // Falls back to a bundled drawable when the session holds no portrait URL, whether that
        // value is empty or null.
        if (TextUtils.isEmpty(UserSession.getInstance().getSignInGodPhotoUrl())) {
            GlideImageLoader.getInstance().loadResourceInContext(ResourceHelper.getInstance().getContext(), R.drawable.nomal_gad, exclusiveImage);
        } else {
            GlideImageLoader.getInstance().loadUrlInContext(ResourceHelper.getInstance().getContext(), UserSession.getInstance()
                    .getSignInGodPhotoUrl(), exclusiveImage);
        }
    }

    /**
     * Sets on continuous day listener.
     *
     * @param listener the listener
     */
    public void setOnContinuousDayListener(OnContinuousDayClickListener listener) {
        this.listener = listener;
    }

    /**
     * The interface On continuous day click listener.
     */
    interface OnContinuousDayClickListener{
        /**
         * On continuous day click.
         *
         * @param list the list
         */
        void onContinuousDayClick(List<YQSignInActivityListModel.ActivityLists> list);
    }

    @Override
    public void onClick(View view) {
        int[] signInLocation = new int[2];
        signInLayout.getLocationOnScreen(signInLocation);
        // Searches the touchable views of the clicked view for one whose on-screen bounds contain
        // the top-left corner of the sign-in layout.
        View touchedView = findTouchedView(view, signInLocation[0], signInLocation[1]);
        // If that view is the content layout, the dialog closes; otherwise the click is handled by
        // view id.
        if ((touchedView != null) && (touchedView.getId() == contentLayout.getId()))
            this.dismiss();
        else {
            int id = view.getId();
            if (id == R.id.iv_dialog_sign_in_close) {
                this.dismiss();
            } else if (id == R.id.tv_continuous_day) {
                this.dismiss();
                // Dismisses first, then passes the records to the listener if one has been set.
                if (listener != null)
                    listener.onContinuousDayClick(awardLists);
            }
        }
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        signInLayout = holder.findView(R.id.ll_sign_in_dialog);
        contentLayout = holder.findView(com.hyphenate.helpdesk.R.id.rl_content);
        nightMode = AppState.getInstance().isNightMode();
        exclusiveImage = holder.findView(R.id.iv_sign_in_exclusive);
        holder.setOnClickListener(R.id.iv_dialog_sign_in_close, this);
        loadExclusiveImage();

        // Caches the decoded resource on disk and fits the GIF inside its view.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        ImageView imageViewOne = holder.findView(R.id.iv_gif_topic_result_success);
        GlideImageLoader.getInstance().loadGifInContext(context, R.drawable.bg_gif_topic_result_success,
                requestOptions, imageViewOne, 1);

        // With no records, the consecutive-days text gets no click listener and no bonus label is
        // shown.
        if (awardLists == null || awardLists.size() == 0) {
            return;
        }
        holder.setOnClickListener(R.id.tv_continuous_day, this);
        TextView continuousText = holder.findView(R.id.tv_continuous_day);
        List<ConsecutiveAwards> consecutiveAwardsList = new ArrayList<>();
        List<CumulativeAwards> cumulativeAwardsList = new ArrayList<>();
        int continuousDays = 0, cumulativeDays = 0;
        // Type 1 records supply the consecutive awards and streak and set the streak text. Type 2
        // records supply the cumulative awards and total. If a type occurs twice, the later record
        // wins.
        for (YQSignInActivityListModel.ActivityLists item : awardLists) {
            if (item.getType() == STATE_CONTINUOUS) {
                consecutiveAwardsList = item.getConsecutiveAwards();
                continuousDays = item.getConsecutiveDay();
                continuousText.setText(UrlBuilder.fromHtmlCompat(context.getString(R.string.continuous_sign_in,
                        item.getConsecutiveDay())));
            } else if (item.getType() == STATE_CUMULATIVE) {
                cumulativeAwardsList = item.getCumulativeAwards();
                cumulativeDays = item.getCumulativeDay();
            }
        }
        TextView consecutiveV = holder.findView(R.id.tv_consecutive_bonus);
        // For example, with a streak of 3 and awards for days 1, 3 and 7, only the day-3 award is
        // shown. Object type 4 picks the diamond icon and count text, and any other type picks the
        // VIP card and day count. Several awards on the same day would each overwrite the label.
        for (ConsecutiveAwards items : consecutiveAwardsList) {
            if (items.getDay() == continuousDays) {
                holder.setVisible(R.id.tv_consecutive_bonus, true);
                hasConsecutiveBonus = true;
                if (items.getObjectType() == 4) {
                    consecutiveV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_today_award_diamonds, 0, 0);
                    holder.setText(R.id.tv_consecutive_bonus,context.getString(R.string.receive_diamond, items.getObjectNum()));
                } else {
                    consecutiveV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_today_award_vip_card, 0, 0);
                    holder.setText(R.id.tv_consecutive_bonus, context.getString(R.string.vip_days, items.getObjectNum()));
                }
            }
        }
        // Only the visibility changes here; the cumulative label keeps the text it has in the
        // layout.
        for (CumulativeAwards items : cumulativeAwardsList) {
            if (items.getDay() == cumulativeDays) {
                hasCumulativeBonus = true;
                holder.setVisible(R.id.tv_cumulative_bonus, true);
            }
        }
        // The divider shows only when both bonuses show, and the bonus area shows when either
        // does.
        holder.setVisible(R.id.view_line, hasConsecutiveBonus && hasCumulativeBonus);
        holder.setVisible(R.id.today_bonus_view, hasConsecutiveBonus || hasCumulativeBonus);
    }

    /**
     * Find touched view .
     *
     * @param parent the fragment view
     * @param x      the x
     * @param y      the y
     * @return the view
     */
    private View findTouchedView(View parent, float x, float y) {
        // Returns the first touchable, in getTouchables order, that contains the point, or null
        // when none does.
        ArrayList<View> childViews = parent.getTouchables();
        for (View childView : childViews) {
            if (isPointInView(childView, x, y)) {
                return childView;
            }
        }
        return null;
    }

    /**
     * Is point in view boolean.
     *
     * @param targetView the target view
     * @param x          the x
     * @param y          the y
     * @return whether the point lies within the view
     */
    private boolean isPointInView(View targetView, float x, float y) {
        if (targetView == null) {
            return false;
        }
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int left = location[0], top = location[1];
        // Bounds use the measured size and include every edge: a view at (100, 200) measuring 50
        // by 40 contains the point (150, 240).
        int right = left + targetView.getMeasuredWidth();
        int bottom = top + targetView.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }
}
