/*
 * Shows a centred list of YQOptionsBean choices and reports the one the user taps. onCreateView
 * shapes the window, reads a title and the option list from the arguments bundle, and binds the
 * list to a RecyclerView with a divider taken from the theme. A tap marks only that option as
 * default, passes the row's label view, position and key to the ItemChooseListener, refreshes the
 * list and dismisses. The arguments and the listener must be set before the view is built or
 * tapped, and the host activity must be a YQBaseActivity.
 */
package com.zalravia.base.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQAgreementChooseAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.view.YQDividerItemDecoration;
import com.zalravia.logicprocessor.model.course.YQOptionsBean;

import java.util.List;
import java.util.Objects;

public class YQAgreementChooseExamDialog extends DialogFragment {

    /**
     * The adapter is built on this same list, so setDefault changes made on a tap show after
     * notifyDataSetChanged.
     */
    private List<YQOptionsBean> options;
    private RecyclerView recyclerView;
    private YQAgreementChooseAdapter adapter;
    private ItemChooseListener itemChooseListener;

    public YQAgreementChooseExamDialog() {
        this.setStyle(STYLE_NORMAL, R.style.buy_diamond_dialog_style);
    }

    public void setItemChooseListener(ItemChooseListener itemChooseListener) {
        this.itemChooseListener = itemChooseListener;
    }

    public interface ItemChooseListener {

        void onItemChoose(View item,int position, String optionKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        this.getDialog().getWindow().setAttributes(params);
        // requestFeature must run before the dialog window gets its content. That is why it comes
        // before anything is set on the dialog.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(true);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Passing the content frame as parent with attachToRoot false gives the layout
        // parent-based layout params without attaching it.
        View view = inflater.inflate(R.layout.agreement_choose_exam_dialog, (ViewGroup) this.getDialog().getWindow().findViewById(android.R.id.content), false);
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // The width is the screen width minus 50dp, and the height is 35% of the screen
            // height, truncated. If 50dp converts to 150px on a 1080px-wide screen, the width is
            // 930. A 1921px-tall screen gives (int)672.35 = 672.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //宽度为屏幕宽度减去50dp，高度为屏幕高度的35%
            this.getDialog().getWindow().setLayout(dm.widthPixels - AppConfig.getInstance().dpToPxContext((YQBaseActivity) getActivity(), 50.0F),
                    (int) (dm.heightPixels * 0.35));
        }
        this.getDialog().setCanceledOnTouchOutside(true);
        this.getDialog().setCancelable(false);
        // Resolves a theme attribute to the divider drawable's resource id, which is later given
        // to YQDividerItemDecoration.
        TypedValue dividerLineDrawable = new TypedValue();
        Activity activity = getActivity();
        // Fails at once with NullPointerException if the fragment is not attached to an activity.
        Objects.requireNonNull(activity);
        activity.getTheme().resolveAttribute(R.attr.com_fra_course_divider_line_horizontal_shape, dividerLineDrawable, true);
        Bundle bundle = this.getArguments();
        // The title is inserted into the please_choose format string. Both values come from fixed
        // keys in the arguments bundle.
        String tvTitle = bundle.getString("INTENT_AGREEMENT_COMPONENTS_CHOOSE_TITLE");
        options = bundle.getParcelableArrayList("INTENT_AGREEMENT_COMPONENTS");
        TextView chooseTitle = view.findViewById(R.id.tv_agreement_choose_title);
        chooseTitle.setText(getString(R.string.please_choose, tvTitle));
        recyclerView = view.findViewById(R.id.lv_agreement_choose);
        recyclerView.setLayoutManager(new LinearLayoutManager((YQBaseActivity) getActivity()));
        adapter = new YQAgreementChooseAdapter(options);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new YQDividerItemDecoration(getActivity(), dividerLineDrawable.resourceId));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Leaves exactly one option marked as default. With three options and a tap at
                // position 1, the flags become false, true, false.
                for (int i = 0; i < options.size(); i++) {
                    //被选中的该项选项被设置默认选项
                    if (i == position) {
                        options.get(i).setDefault(true);
                    }
                    //没有被选中的设置非默认
                    else {
                        options.get(i).setDefault(false);
                    }
                }
                //改变了数据集需要刷新
                LinearLayout layout = (LinearLayout) view;
                TextView textView = (TextView) layout.getChildAt(0);
                // The listener call, refresh and dismiss all happen only when that first child
                // exists. A tap with no child still changes the default flags.
                if (textView != null) {
                    itemChooseListener.onItemChoose(textView, position, options.get(position).getKey());
                    adapter.notifyDataSetChanged();
                    // Every successful choice closes the dialog.
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
