/*
 * Shows the user's vouchers in a dialog anchored to the bottom of the screen. The caller must put
 * a parcelable ArrayList under "VOUCHER_LIST" in the arguments. onCreateView sets up the dialog
 * window first: gravity, animation, no title, a transparent background and the window size. It
 * then inflates the layout and hands it to setupContent, which shows the voucher count and fills
 * the list. The close icon dismisses the dialog.
 */
package com.zalravia.coursedetails.view;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.coursedetails.adapter.YQDialogVoucherListAdapter;

import java.util.ArrayList;

public class YQVoucherDialogFragment extends DialogFragment implements View.OnClickListener {

    public YQVoucherDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is used without a check, so this code relies on the fragment being shown as
        // a dialog.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottom_sheet_animation;
        getDialog().getWindow().setAttributes(params);
        // requestFeature must run before the dialog's content is set. DialogFragment sets the
        // content from the view this method returns, so this call comes early enough.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content frame is passed only so the root gets its layout params. attachToRoot is
        // false because the dialog attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_course_detail_voucher, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);
        if(getDialog() != null) {
            // The window is sized to the full screen width and 71% of the screen height. For
            // example, a 1080x2340 display gives 1080 x (int)1661.4 = 1080x1661.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //设置Dialog的高度、宽度
            getDialog().getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.71));
        }
        setupContent(view);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupContent(View view) {
        // This is a raw list, and it must be present, because its size is read on the next lines
        // without a null check.
        ArrayList vouchers = getArguments().getParcelableArrayList("VOUCHER_LIST");
        ImageView closeView = view.findViewById(R.id.close);
        TextView voucherCount = view.findViewById(R.id.my_voucher_count);
        // The string resource formats the voucher count into the header, for example 3 vouchers
        // gives the resource's text with 3 filled in.
        voucherCount.setText(getActivity().getString(R.string.my_course_voucher_use_count, vouchers.size()));

        closeView.setOnClickListener(this);
        YQBaseRecyclerView recyclerView = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        YQDialogVoucherListAdapter adapter = new YQDialogVoucherListAdapter(getActivity());
        adapter.setItems(vouchers);
        recyclerView.setAdapter(adapter);
        // The items are set before the adapter is attached, and then a full refresh is requested.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
