/*
 * Shows a dialog where the user picks a province from three grids, grouped by the pinyin initial
 * of each name, or taps a location found from the IP address. bindView first calls loadCities to
 * read the saved choice and split the province list, then builds one adapter per group and starts
 * locateUser. The selectedAddress field is shared by every path: a grid tap or a tap on the
 * located province sets it, and commitSelection stores it under KEY_COURSE_CURRENT_ADDRESS,
 * dismisses the dialog and tells the choose listener. The saved value is read back on the next
 * bind to preselect the matching item.
 */
package com.zalravia.homeactivity.chooseaddress;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PinyinUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQChooseTarget;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择省份的对话框
 */
public class YQCourseChooseAddressDialog extends YQBaseDialogFragment implements View.OnClickListener {
	/**
	 * Initials a, b, c, f and g send a province to the first grid, compared as lowercase
	 * one-letter strings against the PinyinUtils.getInitial result.
	 */
	private static final String[] firstGroupInitials = {"a", "b", "c", "f", "g"};
	/**
	 * Initials h, j, l, n and q go to the second grid, and every other initial falls through to
	 * the third.
	 */
	private static final String[] secondGroupInitials = {"h", "j", "l", "n", "q"};
	/**
	 * Set in onAttach by casting the host context, so attaching to anything other than a
	 * YQBaseActivity throws ClassCastException.
	 */
	private YQBaseActivity activity;
	/**
	 * Its text doubles as state, since onClick compares it with the placeholder strings to decide
	 * whether a tap may commit.
	 */
	private TextView currentProvinceView;
	private YQTeacherCourseTargetCourseAdapter firstGroupAdapter;
	private YQTeacherCourseTargetCourseAdapter secondGroupAdapter;
	private YQTeacherCourseTargetCourseAdapter thirdGroupAdapter;
	private OnAddressDialogDismissListener dismissListener;
	private OnAddressChosenListener chooseListener;
	/**
	 * Full province list from AppMetaConfig, which locateUser also uses to check whether the
	 * located address is supported.
	 */
	private List<String> allCities;
	private List<String> firstGroupCities = new ArrayList<>();
	private List<String> secondGroupCities = new ArrayList<>();
	private List<String> thirdGroupCities = new ArrayList<>();
	/**
	 * Starts from the saved preference in loadCities and is replaced by each grid or location tap
	 * before commitSelection persists it.
	 */
	private String selectedAddress = "";
	private String pendingAddress;

	public static YQCourseChooseAddressDialog newInstance() {
		return new YQCourseChooseAddressDialog();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (YQBaseActivity) context;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.parent) {
			dismiss();
		} else if (v.getId() == R.id.tv_current_province) {
			// Taps are ignored while the text is the locating message or the fallback title, so
			// only a real province name gets saved.
			if (currentProvinceView.getText().toString().equals(context.getResources().getString(R.string.current_province_title)) || currentProvinceView.getText().toString().equals(context.getResources().getString(R.string.is_location))) {
				return;
			}

			// Trimming keeps surrounding whitespace out of the stored value so it can match grid
			// names exactly on the next bind.
			selectedAddress = currentProvinceView.getText().toString().trim();
			commitSelection();
		} else if (v.getId() == R.id.tv_refresh) {
			// Re-location runs only while isSkipOnboarding is false, and the flag is set to true
			// right after, so refresh acts at most once until that flag is reset elsewhere.
			if (!AppConfig.getInstance().isSkipOnboarding()) {
				locateUser();
				AppConfig.getInstance().setSkipOnboarding(true);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The dismiss listener is optional, so without one only the base dismissal runs.
		if (dismissListener == null) return;

		dismissListener.onDismiss();
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_course_choose_address;
	}

	@Override
	public void bindView(ViewHolder viewHolder, YQBaseDialogFragment dialog) {
		// Must run before the adapters are built, because the loops below read the group lists and
		// selectedAddress that it fills.
		loadCities();

		LinearLayout parentLayout = (LinearLayout) viewHolder.findView(R.id.parent);
		currentProvinceView = (TextView) viewHolder.findView(R.id.tv_current_province);
		RecyclerView rvProvinces1 = (RecyclerView) viewHolder.findView(R.id.rv_provinces1);
		RecyclerView rvProvinces2 = (RecyclerView) viewHolder.findView(R.id.rv_provinces2);
		RecyclerView rvProvinces3 = (RecyclerView) viewHolder.findView(R.id.rv_provinces3);
		TextView refreshView = (TextView) viewHolder.findView(R.id.tv_refresh);

		refreshView.setOnClickListener(this);

		// 开启跑马灯效果
		currentProvinceView.setSelected(true);

		// 第一分组列表
		firstGroupAdapter = new YQTeacherCourseTargetCourseAdapter(context, false);
		// Builds one item per province and marks the one equal to the saved address, so the grid
		// opens with the last choice highlighted; an empty saved value matches nothing.
		List<YQChooseTarget> targets = new ArrayList<>();
		for (String city : firstGroupCities) {
			YQChooseTarget target = new YQChooseTarget();
			if (city.equals(selectedAddress)) {
				target.setSelected(true);
				selectedAddress = city;
			}

			target.setName(city);
			targets.add(target);
		}

		firstGroupAdapter.setItems(targets);
		// Four columns per row, so a group of five provinces takes two rows.
		rvProvinces1.setLayoutManager(new GridLayoutManager(context, 4));
		rvProvinces1.setAdapter(firstGroupAdapter);
		firstGroupAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
			@Override
			public void onItemClick(YQChooseTarget data, int position) {
				// With no network the tap changes nothing and only shows the toast, which needs
				// the context to be a YQHomeActivity.
				if (NetworkUtils.isNetworkConnected()) {
					YQChooseTarget target = firstGroupAdapter.getItems().get(position);
					selectedAddress = target.getName();

					// 更新选中状态
					for (YQChooseTarget t : firstGroupAdapter.getItems()) {
						// Matching is by name rather than position, so a repeated name would also
						// be highlighted.
						if (t.getName().equals(selectedAddress)) {
							t.setSelected(true);
						} else {
							t.setSelected(false);
						}
					}

					// Clears the other two grids so only one item across all groups stays
					// highlighted; both adapters exist by now because taps arrive only after
					// bindView has finished.
					for (YQChooseTarget t : secondGroupAdapter.getItems()) {
						t.setSelected(false);
					}

					for (YQChooseTarget t : thirdGroupAdapter.getItems()) {
						t.setSelected(false);
					}

					// Clearing the selected state stops the marquee on the located province while
					// a grid item is the choice.
					currentProvinceView.setSelected(false);
					// All three grids are refreshed because selection flags may have changed in
					// each.
					firstGroupAdapter.notifyDataSetChanged();
					secondGroupAdapter.notifyDataSetChanged();
					thirdGroupAdapter.notifyDataSetChanged();

					// Persists and closes at once, so a grid tap is final with no confirm step.
					commitSelection();
				} else {
					((YQHomeActivity) context).showNoNetworkToast();
				}
			}
		});

		// 第二分组列表
		secondGroupAdapter = new YQTeacherCourseTargetCourseAdapter(context, false);
		targets = new ArrayList<>();
		for (String city : secondGroupCities) {
			YQChooseTarget target = new YQChooseTarget();
			if (city.equals(selectedAddress)) {
				target.setSelected(true);
				selectedAddress = city;
			}

			target.setName(city);
			targets.add(target);
		}

		secondGroupAdapter.setItems(targets);
		rvProvinces2.setLayoutManager(new GridLayoutManager(context, 4));
		rvProvinces2.setAdapter(secondGroupAdapter);
		secondGroupAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
			@Override
			public void onItemClick(YQChooseTarget data, int position) {
				// Same flow as the first grid, with the second grid keeping the highlight.
				if (NetworkUtils.isNetworkConnected()) {
					YQChooseTarget target = secondGroupAdapter.getItems().get(position);
					selectedAddress = target.getName();

					// 更新选中状态
					for (YQChooseTarget t : secondGroupAdapter.getItems()) {
						if (t.getName().equals(selectedAddress)) {
							t.setSelected(true);
						} else {
							t.setSelected(false);
						}
					}

					for (YQChooseTarget t : firstGroupAdapter.getItems()) {
						t.setSelected(false);
					}

					for (YQChooseTarget t : thirdGroupAdapter.getItems()) {
						t.setSelected(false);
					}

					currentProvinceView.setSelected(false);
					firstGroupAdapter.notifyDataSetChanged();
					secondGroupAdapter.notifyDataSetChanged();
					thirdGroupAdapter.notifyDataSetChanged();

					commitSelection();
				} else {
					((YQHomeActivity) context).showNoNetworkToast();
				}
			}
		});

		// 第三分组列表
		thirdGroupAdapter = new YQTeacherCourseTargetCourseAdapter(context, false);
		targets = new ArrayList<>();
		for (String city : thirdGroupCities) {
			YQChooseTarget target = new YQChooseTarget();
			if (city.equals(selectedAddress)) {
				target.setSelected(true);
				selectedAddress = city;
			}

			target.setName(city);
			targets.add(target);
		}

		thirdGroupAdapter.setItems(targets);
		rvProvinces3.setLayoutManager(new GridLayoutManager(context, 4));
		rvProvinces3.setAdapter(thirdGroupAdapter);
		thirdGroupAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
			@Override
			public void onItemClick(YQChooseTarget data, int position) {
				// Same flow again, with the third grid keeping the highlight.
				if (NetworkUtils.isNetworkConnected()) {
					YQChooseTarget target = thirdGroupAdapter.getItems().get(position);
					selectedAddress = target.getName();

					// 更新选中状态
					for (YQChooseTarget t : thirdGroupAdapter.getItems()) {
						if (t.getName().equals(selectedAddress)) {
							t.setSelected(true);
						} else {
							t.setSelected(false);
						}
					}

					for (YQChooseTarget t : firstGroupAdapter.getItems()) {
						t.setSelected(false);
					}

					for (YQChooseTarget t : secondGroupAdapter.getItems()) {
						t.setSelected(false);
					}

					currentProvinceView.setSelected(false);
					firstGroupAdapter.notifyDataSetChanged();
					secondGroupAdapter.notifyDataSetChanged();
					thirdGroupAdapter.notifyDataSetChanged();

					commitSelection();
				} else {
					((YQHomeActivity) context).showNoNetworkToast();
				}
			}
		});

		// Starts location only after every view and adapter exists, because the callbacks write to
		// currentProvinceView.
		locateUser();
		// Tapping the outer layout closes the dialog without saving anything.
		parentLayout.setOnClickListener(this);
		currentProvinceView.setOnClickListener(this);
	}

	/**
	 * Returns this so both listeners can be chained onto newInstance before the dialog is shown.
	 */
	public YQCourseChooseAddressDialog setOnDismissListener(OnAddressDialogDismissListener listener) {
		dismissListener = listener;
		return this;
	}

	public YQCourseChooseAddressDialog setOnChooseListener(OnAddressChosenListener listener) {
		chooseListener = listener;
		return this;
	}

	/**
	 * 加载省份列表，并按拼音首字母分组
	 */
	private void loadCities() {
		// Falls back to an empty string when nothing was saved, which matches no grid item.
		this.selectedAddress = PreferenceStore.getInstance().getString("KEY_COURSE_CURRENT_ADDRESS", "");
		this.allCities = AppMetaConfig.getInstance().getProvinceList();
		// The list is iterated directly, so getProvinceList must return a non-null list.
		for (String city : allCities) {
			String initial;
			// This one name gets initial c directly instead of the PinyinUtils result, which
			// places it in the first group.
			if (city.equals("重庆")) {
				initial = "c";
			} else {
				initial = PinyinUtils.getInitial(city);
			}

			// Example: a name with initial h misses the first array, hits the second and joins
			// secondGroupCities; initial s misses both and lands in the third.
			if (Arrays.asList(YQCourseChooseAddressDialog.firstGroupInitials).contains(initial)) {
				firstGroupCities.add(city);
			} else if (Arrays.asList(YQCourseChooseAddressDialog.secondGroupInitials).contains(initial)) {
				secondGroupCities.add(city);
			} else {
				thirdGroupCities.add(city);
			}
		}

		// A Collator for Locale.CHINA orders each group by that locale's collation rules rather
		// than by raw character codes.
		Collator c = Collator.getInstance(Locale.CHINA);
		Collections.sort(firstGroupCities, c);
		Collections.sort(secondGroupCities, c);
		Collections.sort(thirdGroupCities, c);
	}

	/**
	 * 保存所选地区，关闭对话框并通知监听者
	 */
	private void commitSelection() {
		// Saved before dismissing so the next bind reads the new value.
		PreferenceStore.getInstance().putString("KEY_COURSE_CURRENT_ADDRESS", selectedAddress);
		this.dismiss();
		if (chooseListener == null) return;

		chooseListener.onChosen();
	}

	private void locateUser() {
		// The locating text stays until the callback replaces it, and onClick ignores taps while
		// it shows.
		currentProvinceView.setText(context.getResources().getString(R.string.is_location));
		Injection.provideConfigRepository().getUserLocationByIpAddress(new YQICourseCallback<String>() {
			@Override
			public void onSuccess(String address) {
				boolean isSupport = false;
				for (String city : allCities) {
					// TextUtils.equals returns false for a null address, so a null result counts
					// as unsupported.
					if (TextUtils.equals(address, city)) {
						isSupport = true;
						break;
					}
				}

				if (isSupport) {
					currentProvinceView.setText(address);
				} else {
					// An unlisted location falls back to the title text, which onClick also
					// ignores even though the view becomes clickable.
					currentProvinceView.setText(context.getResources().getString(R.string.current_province_title));
				}

				currentProvinceView.setClickable(true);
			}

			@Override
			public void onFailure(ApiException exception) {
				currentProvinceView.setText(context.getResources().getString(R.string.current_province_title));
				// On failure the view is made unclickable, so no tap reaches onClick until a later
				// success makes it clickable again.
				currentProvinceView.setClickable(false);
			}
		});
	}

	/**
	 * Called from onDismiss whenever the dialog goes away, whether by a commit or by tapping the
	 * outer layout.
	 */
	public interface OnAddressDialogDismissListener {
		void onDismiss();
	}

	/**
	 * Called after a choice is saved and dismissal is requested; it carries no value, so the
	 * choice is available only through the stored preference.
	 */
	public interface OnAddressChosenListener {
		void onChosen();
	}
}
