/*
 * Shows a bottom-anchored dialog for choosing one voucher from a parcelable list in the arguments.
 * initViews finds the preselected voucher by id, moves it to the front and marks row 0 as
 * selected, which also sets selectedVoucher. A tap on a row or its select button highlights that
 * row, then half a second later reports the voucher to the listener and dismisses. The close
 * button reports the current selectedVoucher the same way. TYPE decides the callback: 0 calls
 * onVoucherPicked, and any other value calls onVoucherConfirmed.
 */
package com.zalravia.map.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.map.paymapdetail.YQMapVoucherSelectListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 卡券选择弹窗
 */
public class YQMapVoucherDialogFragment extends DialogFragment implements View.OnClickListener, YQRecyclerViewAdapter.OnChildClickListener {

    private int missionId;
    private int type;

    private YQMapVoucherSelectListAdapter adapter;

    /**
     * Both callbacks receive the voucher's id as their int argument, along with the voucher
     * itself.
     */
    public interface VoucherSelectListener {
        void onVoucherPicked(int mapId, YQVoucher voucher);

        void onVoucherConfirmed(int rewardId, YQVoucher yqVoucher);
    }

    private VoucherSelectListener listener;
    /**
     * Set to the front voucher by reorderVouchers and replaced on every child click; it stays null
     * only when the list is empty.
     */
    private YQVoucher selectedVoucher;


    public void setListener(VoucherSelectListener listener) {
        this.listener = listener;
    }


    /**
     * 初始化视图
     *
     * @param view
     */
    private void initViews(View view) {
        // Arguments must be present and VOUCHER_LIST must be non-null, because its size is shown
        // below.
        missionId = getArguments().getInt("MISSION_ID", 0);
        List<YQVoucher> vouchers = getArguments().getParcelableArrayList("VOUCHER_LIST");
        // A missing or 0 selection id, or one not in the list, selects the first voucher.
        int selectId = getArguments().getInt("INTENT_SELECT_VOUCHER_ID");
        type = getArguments().getInt("TYPE");
        ImageView close = view.findViewById(R.id.close);
        TextView voucherCount = view.findViewById(R.id.my_voucher_count);
        voucherCount.setText(getActivity().getString(R.string.my_course_voucher_use_count, vouchers.size()));
        close.setOnClickListener(this);

        YQBaseRecyclerView dialogList = view.findViewById(R.id.list);
        dialogList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // pos is an index, or -1 when the id is not found or the list is empty.
        int pos = findVoucherPosition(vouchers, selectId);

        adapter = new YQMapVoucherSelectListAdapter(getActivity());

        // reorderVouchers takes that index in its selectId parameter.
        adapter.setItems(reorderVouchers(vouchers, pos));
        // After reordering, the chosen voucher is always first, so row 0 is the one to highlight.
        adapter.setSelectedPosition(0);
        adapter.setChildClickListener(this);

        dialogList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 将本次选协的奖券放到第一个
     *
     * @param vouchers
     * @param selectId
     * @return
     */
    private List<YQVoucher> reorderVouchers(List<YQVoucher> vouchers, int selectId) {
        // A null or empty list returns a new empty list and leaves selectedVoucher unchanged.
        if (vouchers == null || vouchers.isEmpty()) {
            return new ArrayList<>();
        }

        // Works on a copy so the argument list keeps its order.
        List<YQVoucher> yqVouchers = new ArrayList<>(vouchers);

        // -1 (the selection id is not in the list) takes the first voucher.
        int selectVoucherId = yqVouchers.get(Math.max(selectId, 0)).getId();
        YQVoucher yqVoucher = null;

        // Only the first voucher with the chosen id moves: for ids 7, 9, 4 and index 2, the id is
        // 4 and the result is 4, 7, 9.
        Iterator<YQVoucher> iter = yqVouchers.iterator();
        while (iter.hasNext()) {
            YQVoucher sv = iter.next();
            if (sv.getId() == selectVoucherId) {
                iter.remove();
                yqVoucher = sv;
                break;
            }
        }
        if (yqVoucher != null) {
            selectedVoucher = yqVoucher;
            yqVouchers.add(0, yqVoucher);
        }
        return yqVouchers;
    }

    @Override
    public boolean onChildClick(View view, int pos) {
        // Updated before the id check, so a click on any other child view still changes what the
        // close button reports.
        selectedVoucher = (YQVoucher) adapter.getItems().get(pos);

        boolean hit = false;

        switch (view.getId()) {
            case R.id.layout_voucher:
            case R.id.tv_select: {
                hit = true;
                adapter.setSelectedPosition(pos);
                adapter.notifyDataSetChanged();
                // Captured so the delayed report uses the voucher tapped now, even if another tap
                // changes selectedVoucher within the delay.
                final YQVoucher voucher = selectedVoucher;
                // The no-argument Handler posts to the calling thread's looper, and the 500 ms
                // delay lets the highlight show before the dialog closes. Each qualifying tap
                // schedules its own report.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (type == 0) {
                                listener.onVoucherPicked(voucher.getId(), voucher);
                            } else {
                                listener.onVoucherConfirmed(voucher.getId(), voucher);
                            }

                        }

                        dismiss();
                    }
                }, 500);
            }
            break;
        }

        // Returns true only for the row and select-button ids.
        return hit;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close: {
                // With nothing selected, close neither reports nor dismisses.
                if (selectedVoucher == null) return;
                if (listener != null) {
                    if (type == 0) {
                        listener.onVoucherPicked(selectedVoucher.getId(), selectedVoucher);
                    } else {
                        listener.onVoucherConfirmed(selectedVoucher.getId(), selectedVoucher);
                    }
                }
                dismiss();
            }
            break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottom_sheet_animation;
        getDialog().getWindow().setAttributes(params);

        // 去除dialog的FULL_PARENT整体半透明背景
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 点击屏幕是否消失
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        ViewGroup viewGroup = (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content);
        View view = inflater.inflate(R.layout.fragment_map_detail_voucher, viewGroup, false);
        if (getDialog() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The window takes 60 percent of the screen height at full width, so a 2000 px tall
            // screen gives 1200 px.
            int heightLayout = (int) (metrics.heightPixels * 0.6);

            getDialog().getWindow().setLayout(metrics.widthPixels, heightLayout);
        }

        // Runs after sizing, so the list lays out in the final window.
        initViews(view);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 获取当前卡券的位置
     *
     * @param vouchers
     * @param selectId
     * @return
     */
    public int findVoucherPosition(List<YQVoucher> vouchers, int selectId) {
        // Returns -1 for a null list. A selectId of 0 returns 0 once the loop runs, so an empty
        // list still gives -1. Otherwise it returns the first index whose id matches, or -1.
        if (vouchers == null) return -1;
        for (int i = 0; i < vouchers.size(); i ++) {
            if (selectId == 0) {
                return 0;
            }
            if (selectId == vouchers.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }
}
