/*
 * Base fragment for one step of picking an exam target: a subclass fills the list in bindList and
 * sets ready, and a click then plays a two-stage exit. onItemViewClick records the item, its
 * adapter position and its on-screen location, then startCollapseAnimation runs a layout animation
 * over parentLayout's children. collapseListener counts child animation ends; at visibleCount - 1
 * it adds an overlay text view at the item's position to the host activity's container and starts
 * a second layout animation on the list. entranceListener counts those ends and, at the list's
 * child count minus one, passes the overlay and location to the listener.
 */
package com.zalravia.login.moduleExamTarget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.view.YQBaseRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Hosts must be YQExamTargetCommonActivity, since several methods cast getActivity() to it;
 * bindList must end by setting ready to true or every click is dropped.
 */
abstract public class YQTargetExchangeFragment extends YQBaseFragment
        implements YQRecyclerViewAdapter.OnItemViewClickListener<String> {
    /**
     * Host activity's container, fetched only when the collapse stage finishes; the overlay is
     * added to it.
     */
    FrameLayout container;
    protected YQBaseRecyclerView recyclerView;
    /**
     * Gate for clicks: set true by subclasses in bindList, cleared by the first accepted click so
     * a second tap cannot restart the animations.
     */
    protected boolean ready = false;
    protected TargetExchangeListener listener;
    private View rootView;
    private View animatedView;
    private View itemView;
    private String targetName;
    /**
     * Screen x and y of the clicked item's background view, filled by getLocationOnScreen.
     */
    private int[] targetLocation;

    /**
     * Adapter position of the clicked item; for the two-column exam-type grid its parity tells the
     * column.
     */
    private int position;

    /**
     * Layout whose visible children run the collapse animation; assigned after bindList in
     * onCreateView.
     */
    private LinearLayout parentLayout;

    /**
     * Counters for the two stages, reset at the start of each collapse.
     */
    private int visibleCount;
    private int collapsedCount;
    private int entranceCount;

    /**
     * One listener serves every child of the layout animation, so onAnimationEnd runs once per
     * animated child and the counters rely on that.
     */
    @SuppressLint("NewApi")
    private Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
        // Each child's start disables back navigation in the host; the cast fails if the host is
        // another activity type.
        @Override
        public void onAnimationStart(Animation animation) {
            ((YQExamTargetCommonActivity) Objects.requireNonNull(getActivity())).setBackEnabled(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            collapsedCount++;
            // Once the header items have collapsed, show the chosen target and animate the list out
            if (collapsedCount == visibleCount - 1) {
                // Example: with four visible children this runs on the third end, when
                // collapsedCount reaches 3.
                container = ((YQExamTargetCommonActivity) Objects.requireNonNull(getActivity())).getContainer();

                addTargetView();
                container.requestLayout();

                // A fresh controller is built for the list, wiring entranceListener, so the list's
                // animation only starts once the overlay is in place.
                recyclerView.setLayoutAnimation(createEntranceController());
                recyclerView.startLayoutAnimation();
            }
        }
    };

    private Animation.AnimationListener entranceListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            entranceCount++;
            // getChildCount counts only rows currently attached; with six on screen the listener
            // is notified on the fifth end. A null listener means the sequence ends without a
            // callback.
            if (entranceCount == recyclerView.getChildCount() - 1) {
                if (listener != null) {
                    listener.onTargetAnimated(getFragmentType(), targetName, animatedView, targetLocation);
                }
            }
        }
    };

    private void addTargetView() {
        // Inflating against container without attaching gives the view FrameLayout.LayoutParams,
        // which the cast below relies on.
        animatedView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_animator_text, container, false);
        TextView animatedTextView = animatedView.findViewById(R.id.text_target);
        animatedTextView.setText(targetName);
        // The description line is shown only when the subclass's shouldShowDesc accepts the item;
        // getDescText then supplies its text.
        if (shouldShowDesc(targetName)) {
            animatedView.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            ((TextView) animatedView.findViewById(R.id.desc)).setText(getDescText(getActivity()));
        }

        // Place the overlay at the clicked item's on-screen position
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animatedView.getLayoutParams();
        // Screen coordinates include the status bar, so its height is taken off y to turn the
        // item's screen position into a top margin inside container.
        int offset = ScreenUtils2.getInstance().getStatusBarHeight();
        if (getFragmentType() == TargetExchangeListener.TYPE_EXAM_TYPE) {
            // Odd positions, the right column of the two-column grid, end 20dp from the right
            // edge; even ones get a right margin that makes the overlay as wide as the item, e.g.
            // screen 1080, x 45, item width 480 gives 555.
            if (position % 2 != 0) {
                layoutParams.setMargins(targetLocation[0],
                        targetLocation[1] - offset,
                        AppConfig.getInstance().dpToPxApply(20.0F),
                        0);
            } else {
                layoutParams.setMargins(targetLocation[0],
                        targetLocation[1] - offset,
                        ScreenUtils2.getInstance().getScreenWidth() - targetLocation[0] - itemView.getWidth(),
                        0);
            }
        } else {
            // Other types stretch the overlay from the item's left edge to 20dp short of the
            // screen's right edge.
            layoutParams.setMargins(targetLocation[0],
                    targetLocation[1] - offset,
                    AppConfig.getInstance().dpToPxApply(20.0F),
                    0);
        }

        container.addView(animatedView);
    }

    /**
     * Uses the same disappear animation as the collapse; a delay of 0.3 starts each row 0.3 of the
     * animation's duration after the one before, in list order.
     */
    private LayoutAnimationController createEntranceController() {
        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.guide_item_animation_disappear);
        animation.setAnimationListener(entranceListener);

        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.3f);

        return controller;
    }

    /**
     * Adds onto visibleCount instead of a local count, so the caller must zero it first; e.g.
     * three visible of five children adds 3.
     */
    private int countVisibleChildren() {
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            if (parentLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }

        return visibleCount;
    }

    private void startCollapseAnimation() {
        // Stops any animation still on the root view before the new layout animation begins.
        rootView.clearAnimation();

        // visibleCount is zeroed here because countVisibleChildren only adds to it; the other two
        // counters restart so both stages count from zero.
        visibleCount = 0;
        collapsedCount = 0;
        entranceCount = 0;
        visibleCount = countVisibleChildren();

        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.guide_item_animation_disappear);
        animation.setAnimationListener(collapseListener);

        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.3f);

        parentLayout.setLayoutAnimation(controller);
        parentLayout.startLayoutAnimation();
    }

    @SuppressLint("NewApi")
    protected ArrayList<String> loadStringArray(int arrayId) {
        ArrayList<String> strings = new ArrayList<>();
        Collections.addAll(strings, Objects.requireNonNull(getActivity()).getResources().getStringArray(arrayId));

        return strings;
    }

    public View getContentView() {
        return rootView;
    }

    @Override
    @SuppressLint("NewApi")
    public void onItemViewClick(View view, String targetDes, int position) {
        if (!ready) {
            return;
        }

        if (NetworkUtils.isNetworkConnected()) {
            ready = false;
            targetName = targetDes;
            itemView = view;
            this.position = position;

            targetLocation = new int[2];
            int[] textLocation = new int[2];
            View target = view.findViewById(R.id.background);
            // The position comes from the item's background view rather than its root;
            // addTargetView uses it as the overlay's left and top margins.
            target.getLocationOnScreen(targetLocation);
            View center = view.findViewById(R.id.center_text);
            center.getLocationOnScreen(textLocation);

            startCollapseAnimation();
        } else {
            ((YQExamTargetCommonActivity) Objects.requireNonNull(getActivity())).showNoNetworkToast();
        }
    }

    public void setListener(TargetExchangeListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_target_exchange, container, false);

        // For the target step, entry from registration shows title1 and title2, with back only
        // when the user has no phone; other entries keep back hidden unless opened from home,
        // where the toolbar is left as is; all other steps show toolbar, back and divider.
        if (getFragmentType() == TargetExchangeListener.TYPE_TARGET) {
            if (((YQExamTargetCommonActivity) Objects.requireNonNull(getActivity())).isFromRegister()) {
                TextView title1 = rootView.findViewById(R.id.title1);
                TextView title2 = rootView.findViewById(R.id.title2);
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                if (UserSession.getInstance().hasNoPhone()) {
                    title1.setText(getString(R.string.tour_cause));
                    title1.setTextSize(14.0f);
                    title2.setText(getString(R.string.tour_target));
                    title2.setTextSize(31.0f);

                    ((YQExamTargetCommonActivity) getActivity()).setToolBarVisible(true);
                    ((YQExamTargetCommonActivity) getActivity()).setBackButtonVisible(true);
                } else {
                    ((YQExamTargetCommonActivity) getActivity()).setToolBarVisible(true);
                    ((YQExamTargetCommonActivity) getActivity()).setBackButtonVisible(false);
                }

            } else if (!((YQExamTargetCommonActivity) getActivity()).isFromHome()) {
                ((YQExamTargetCommonActivity) getActivity()).setToolBarVisible(true);
                ((YQExamTargetCommonActivity) getActivity()).setBackButtonVisible(false);
                rootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }

        } else {
            ((YQExamTargetCommonActivity) Objects.requireNonNull(getActivity())).setToolBarVisible(true);
            ((YQExamTargetCommonActivity) getActivity()).setBackButtonVisible(true);
            rootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }

        // An empty title, as the target step returns on the no-phone tour path, leaves title3 at
        // its layout visibility.
        if (!TextUtils.isEmpty(getTitleText())) {
            ((TextView) rootView.findViewById(R.id.title3)).setText(getTitleText());
            rootView.findViewById(R.id.title3).setVisibility(View.VISIBLE);
        }

        // recyclerView is assigned before bindList because a subclass binds through this field;
        // parentLayout is looked up after it.
        recyclerView = rootView.findViewById(R.id.list);
        bindList(rootView);
        parentLayout = rootView.findViewById(R.id.parent);

        return rootView;
    }

    /**
     * One of the TargetExchangeListener TYPE constants; it picks header setup, overlay margins and
     * the type passed to the listener.
     */
    abstract protected int getFragmentType();

    abstract protected String getTitleText();

    /**
     * Must fill the list, register this fragment as the item click listener and set ready to true.
     */
    abstract protected void bindList(View rootView);

    /**
     * Hooks for the overlay's description line; by default none is shown.
     */
    protected boolean shouldShowDesc(String itemName) {
        return false;
    }

    protected String getDescText(Context context) {
        return null;
    }
}
