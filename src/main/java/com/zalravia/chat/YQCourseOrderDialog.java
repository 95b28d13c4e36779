/*
 * Shows a bottom-anchored dialog that lists the user's course orders and turns a tapped order
 * group into an HTML summary for a caller-supplied callback. onAttach stores the host activity.
 * onCreateView then styles the window, inflates the layout, wires the list in setupViews and
 * starts loadOrders. loadOrders fetches orders from the order repository, has the model group
 * them, and uses filterOrderGroups to keep only items whose object type is 1 or 6. The surviving
 * groups go to YQCourseOrderListAdapter. The row click handler calls htmlCallback directly, so
 * setHtmlCallback must be called before the user can tap a row.
 */
package com.zalravia.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.order.YQOrder;
import com.zalravia.logicprocessor.model.order.YQOrderMyModel;

import java.util.ArrayList;
import java.util.List;

public class YQCourseOrderDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Host activity captured in onAttach and used for strings, loading indicators and error
     * display. showProgress and hideProgress do nothing while it is null.
     */
    private YQBaseActivity activity;
    private View rootView;

    private YQBaseRecyclerView orderList;
    private ImageView closeButton;

    private YQCourseOrderListAdapter orderAdapter;
    /**
     * Each inner list becomes one row: either a single order or several orders merged by
     * YQOrderMyModel.handleOrderList. Filtering has already been applied.
     */
    private List<List<YQOrder>> orderGroups;
    /**
     * Receives the HTML built on a row tap. It is called without a null check, so it must be set
     * before the first tap.
     */
    private HtmlCallback htmlCallback;

    public YQCourseOrderDialog () {
        // The theme is applied in the constructor so it is in place before the dialog window is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.buy_diamond_dialog_style);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be a YQBaseActivity; attaching to any other Context throws
        // ClassCastException.
        this.activity = (YQBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Window attributes are edited before the content is attached: bottom gravity plus the
        // bottom_sheet_animation style.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottom_sheet_animation;
        getDialog().getWindow().setAttributes(params);

        // requestFeature must run before the window content is set, which is why it is called
        // here, before onCreateView returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);// 点击外部空白处可以消失
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content frame is passed as parent only so layout params resolve; attachToRoot is
        // false because the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.layout_course_order, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);

        //设置dialog的宽为屏幕宽度，高为屏幕高度的60%
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = getDialog().getWindow();
            // Height is truncated to an int. For example, a 1080x2340 display gives a 1080x1404
            // window.
            window.setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.60));
        }
        rootView = view;
        setupViews(view);
        // Orders are fetched each time the view is created, so a recreated view refetches them.
        loadOrders();
        return view;
    }

    private void setupViews(View view) {

        orderList = view.findViewById(R.id.list);
        closeButton = view.findViewById(R.id.iv_course_order_close);
        closeButton.setOnClickListener(this);

        orderAdapter = new YQCourseOrderListAdapter(activity);
        orderList.setLayoutManager(new LinearLayoutManager(activity));
        orderList.setAdapter(orderAdapter);
        orderAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<List<YQOrder>>() {
            @Override
            public void onItemClick(List<YQOrder> items, int position) {
                // filterOrderGroups keeps only non-empty groups, so every row has at least one
                // order and get(0) is defined.
                YQOrder yqOrder = items.get(0);
                StringBuilder html = new StringBuilder();
                int courseId = 0;
                // Single order: a protocol order shows its agreement number before its order id,
                // and the link ends with this order's own objectId.
                if (items.size() == 1) {
                    if (yqOrder.isProtocolOrder()) {
                        html.append("<p>")
                                .append(activity.getString(R.string.agreement_number, yqOrder.getProtocolId()))
                                .append("</p>");
                        html.append("<p>");
                        html.append(activity.getString(R.string.express_order_number, yqOrder.getId()))
                                .append("</p>");
                        html.append("<br>");

                    } else {
                        html.append("<p>");
                        html.append(activity.getString(R.string.express_order_number, yqOrder.getId()))
                                .append("</p>");
                        html.append("<br>");
                    }
                    html.append("<p>");
                    html.append(activity.getString(R.string.course_name, yqOrder.getSubject()))
                            .append("</p>");
                    html.append("<br>");
                    html.append("<p>");
                    html.append(activity.getString(R.string.course_links));
                    html.append("</p>");
                    html.append("<p>");
                    html.append(UrlConfig.getCourseProfileSecureUrl()).append(yqOrder.getObjectId());
                    html.append("</p>");
                } else {
                    // Takes the objectId of the last item whose objectType is 1; courseId stays 0
                    // when no item has that type. Every block then ends with this same id. For
                    // example, items of types 6 and 1 with objectIds 40 and 12 both produce links
                    // ending in 12.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getObjectType() == 1) {
                            courseId = items.get(i).getObjectId();
                        }
                    }
                    for (int i = 0; i < items.size(); i++) {
                        YQOrder cardOrder = items.get(i);
                        if (cardOrder.isProtocolOrder()) {
                            html.append("<p>");
                            html.append(activity.getString(R.string.agreement_number, cardOrder.getProtocolId()));
                            html.append("</p>");
                            html.append("<p>");
                            html.append(activity.getString(R.string.express_order_number, cardOrder.getId()));
                            html.append("</p>");
                            html.append("<br>");
                        } else {
                            html.append("<p>");
                            html.append(activity.getString(R.string.express_order_number, cardOrder.getId()));
                            html.append("</p>");
                            html.append("<br>");
                        }
                        html.append("<p>");
                        html.append(activity.getString(R.string.course_name, cardOrder.getSubject()));
                        html.append("</p>");
                        html.append("<br>");
                        html.append("<p>");
                        html.append("</p>");
                        html.append("<p>");
                        html.append(activity.getString(R.string.course_links));
                        html.append("</p>");
                        html.append("<p>");
                        html.append(UrlConfig.getCourseProfileSecureUrl()).append(courseId);
                        html.append("</p>");
                        // Separators go between blocks, never after the last one, so three items
                        // produce two separators.
                        if (i != (items.size() - 1)) {
                            html.append("<br>");
                            html.append("<p>");
                            html.append("————————————");
                            html.append("</p>");
                        }
                    }
                }
                htmlCallback.onHtmlReady(html.toString());
            }
        });
    }

    private void loadOrders() {
        showProgress();
        // Both callbacks hide the progress shown just above, so the loading indicator clears on
        // success and on failure.
        Injection.provideOrderRepository().getOrderMy(new YQICourseCallback<YQOrderMyModel>() {
            @Override
            public void onSuccess(YQOrderMyModel model) {
                hideProgress();
                // An empty raw list shows the empty view and hides the list without touching the
                // adapter.
                if (model.getOrders().size() == 0) {
                    rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    orderList.setVisibility(View.GONE);
                } else {
                    // Grouping runs before filtering, so merged groups are pruned item by item
                    // afterwards.
                    orderGroups = model.handleOrderList();
                    orderGroups = filterOrderGroups(orderGroups);
                    // Filtering can leave nothing, for example when every order has an object type
                    // other than 1 or 6. The empty view then shows, and the adapter still receives
                    // the empty list.
                    if (orderGroups.isEmpty()) {
                        rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        orderList.setVisibility(View.GONE);
                    }
                    orderAdapter.setItems(orderGroups);
                    orderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                hideProgress();
                // The error is reported through the host activity; the list and the empty view
                // keep their previous state.
                activity.showRequestError(activity, e);
            }
        });
    }

    /*
     * 过滤订单中的不必要的内容.
     */
    public List<List<YQOrder>> filterOrderGroups(List<List<YQOrder>> orderGroups) {
        // Builds new lists and leaves the input untouched. It keeps only orders of object type 1
        // or 6, preserves their order within each group, and drops groups that end up empty. For
        // example, [[type 1, type 3], [type 3]] becomes [[type 1]].
        List<List<YQOrder>> targetList = new ArrayList<>();
        for (List<YQOrder> orders : orderGroups) {
            List<YQOrder> targetOrders = new ArrayList<>();
            for (YQOrder order : orders) {
                if (order.getObjectType() == 6 || order.getObjectType() == 1) {
                    targetOrders.add(order);
                }
            }
            if (!targetOrders.isEmpty())
                targetList.add(targetOrders);
        }
        return targetList;
    }

    public void showProgress() {
        if (activity == null) return;
        activity.showLoading();
    }

    public void hideProgress() {
        if (activity == null) return;
        activity.hideLoading();
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener; it dismisses the dialog.
        switch (view.getId()) {
            case R.id.iv_course_order_close:
                dismiss();
        }
    }

    public void setHtmlCallback(HtmlCallback htmlCallback) {
        this.htmlCallback = htmlCallback;
    }

    /**
     * Implemented by the caller to receive the HTML built for a tapped order group.
     */
    public interface HtmlCallback {
        void onHtmlReady(String html);
    }
}
