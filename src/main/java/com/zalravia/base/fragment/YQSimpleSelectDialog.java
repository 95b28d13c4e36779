/*
 * Shows a list of strings in an AlertDialog built from the fragment's arguments, and reports the
 * tapped row's index to an ItemSelectListener. onCreateDialog reads the items, an optional
 * preselected index and a title from the bundle. onResume refreshes the adapter and sizes the
 * window.
 */
package com.zalravia.base.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalravia.base.adapter.YQScreeningListAdapter;

import java.util.ArrayList;

public class YQSimpleSelectDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public interface ItemSelectListener {
		void onItemSelected(int index);
	}

	private ItemSelectListener itemSelectListener;
	private YQScreeningListAdapter adapter;


	/**
	 * The style is set in the constructor, so it is in place before onCreateDialog builds the
	 * dialog.
	 */
	public YQSimpleSelectDialog() {
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
	}

	public void setItemSelectListener(ItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (itemSelectListener != null) {
			itemSelectListener.onItemSelected(which);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		adapter = new YQScreeningListAdapter(getActivity());
		adapter.setSelectable(false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			ArrayList<String> list = bundle.getStringArrayList("SIMPLE_ADAPTER_DATA");
			// A missing SIMPLE_ADAPTER_SELECT reads as -1, which leaves selection off; 0 or more
			// turns selection on and highlights that row.
			int selectIndex = bundle.getInt("SIMPLE_ADAPTER_SELECT", -1);
			if (selectIndex > -1) {
				adapter.setSelectable(true);
				adapter.setSelectedPosition(selectIndex);
			}
			adapter.setItems(list);
			// Without arguments, no items or title are set and the dialog is empty.
			builder.setAdapter(adapter, this);
			builder.setTitle(bundle.getString("SIMPLE_ADAPTER_TITLE"));
		}
		return builder.create();

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}


	@Override
	public void onResume() {

		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		if (getDialog() != null) {

			Window dialogWindow = getDialog().getWindow();
			Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// For a 1080 px wide display, the width becomes (int)(1080 * 0.95) = 1026 px.
			p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
			p.gravity = Gravity.CENTER; // 居中显示
			dialogWindow.setAttributes(p);
		}
	}

}
