/*
 * Runs a paged practice session over the entry list held in AppSettings, one entry per page. Each
 * page shows show-answer, learnt and remember buttons, and their labels double as the page's
 * state: click handling compares the visible label text with string resources. Answers go through
 * FeedBackActivity (request 0x2c), and its result decides which panel is visible. Learnt and
 * favorite changes are written to EntryDatabase first, then sent to the server with request 228,
 * or kept as pending records when offline. Marking an entry starts a 500 ms delayed message to the
 * page handler, and onPageSelected resets the per-page state through showCurrentEntry.
 */
package com.alsavik.questionbank;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.questionbank.adapters.EntryPagerAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.common.TextFormatter;
import com.alsavik.questionbank.database.EntryDatabase;
import com.alsavik.questionbank.dialogs.ShareDialogFragment;
import com.alsavik.questionbank.guide.GuideDialog;
import com.alsavik.questionbank.guide.GuideOverlay;
import com.alsavik.questionbank.guide.PreferenceUtils;
import com.alsavik.questionbank.model.Entry;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.view.QViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntryChallengeActivity extends BaseActivity2 implements
		ViewPager.OnPageChangeListener, PageRefresher {

	EntryPagerAdapter adapter;
	Entry currentEntry;
	/**
	 * Set back to true on every page change by showCurrentEntry.
	 */
	boolean answerPending = true;
	List<Entry> entries;
	TextView learnedButton;
	TextView rememberToggle;
	QViewPager pager;
	private TextView answerView;
	private TextView userAnswerView;
	private View feedbackPanel;
	private View answerPanel;
	private Handler handler;
	private TypedValue typedValue;
	private TextView showAnswerButton;
	private String userAnswer;
	/**
	 * True once FeedBackActivity returned RESULT_OK for this page; it makes the remember toggle
	 * clear the adapter's stored answer, and it is reset on page change.
	 */
	private boolean answered = false;
	private MenuItem favoriteItem;
	/**
	 * Cleared while a delayed handler message is pending for types other than 2, so repeated taps
	 * are ignored until showCurrentEntry sets it again.
	 */
	private boolean navigationEnabled = true;
	private int mapId;
	/**
	 * Type 2 keeps the user on the same list, writing learnt flags into memory and moving forward
	 * by message; other types use message 1 and may show the end-of-list dialog.
	 */
	private int entryType;
	/**
	 * updateLearnButtons installs one of these two listeners on the show-answer button, depending
	 * on whether the entry is learnt.
	 */
	private View.OnTouchListener answerTouchListener = new AnswerTouchListener(this);
	private View.OnTouchListener learnTouchListener = new LearnTouchListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0x2c:
			this.userAnswer = data.getStringExtra("ENTRY_USER_ANSWER");
			// RESULT_OK (-1) shows the answer panel with the solution visible and the hide label;
			// RESULT_CANCELED (0) hides the answer and shows the feedback panel with the user's
			// text.
			if (resultCode == -1) {
				this.answered = true;
				this.feedbackPanel.setVisibility(8);
				this.answerPanel.setVisibility(0);
				this.showAnswerButton.setVisibility(8);
				this.answerView.setVisibility(0);
				// The learnt button label chosen below is one of the values that onClick later
				// compares against.
				this.setButtonState(true, this.answerView,
						R.string.finisheduser_hide_answer_btn);
				this.adapter.setUserAnswer(this.userAnswer);
				this.adapter.setAnswerHidden(false);
				if (this.currentEntry.isLearnt()) {
					this.setButtonState(true, this.learnedButton,
							R.string.cancel_learnt_btn);
				} else {
					this.setButtonState(false, this.learnedButton,
							R.string.finisheduser_learnt_btn);
				}
			} else if (resultCode == 0) {
				this.adapter.setUserAnswer((String) null);
				this.adapter.setAnswerHidden(true);
				this.answerPanel.setVisibility(8);
				this.feedbackPanel.setVisibility(0);
				// A blank answer shows a placeholder, with separate wording for phones and tablets
				// (isPhone).
				if (this.userAnswer.trim().equals("")) {
					this.userAnswerView
							.setText(TextFormatter.fromHtml(isPhone ? this
									.getString(R.string.entry_no_user_answer_phone)
									: this
											.getString(R.string.entry_no_user_answer_tablet)));
				} else {
					this.userAnswerView.setText(this.userAnswer);
				}
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pager_practice);
		this.initToolbar();
		this.initHomeButton();
		this.typedValue = new TypedValue();
		this.handler = new PageHandler(this);
		int itemIndex = this.getIntent().getIntExtra("ENTRY_INDEX", 0);
		this.mapId = this.getIntent().getIntExtra("MISSION_ID", 0);
		this.entryType = this.getIntent().getIntExtra("ENTRY_TYPE", 0);
		this.entries = AppSettings.getInstance().getEntries();
		this.learnedButton = (TextView) this
				.findViewById(R.id.finisheduser_learnt_btn);
		this.showAnswerButton = (TextView) this.findViewById(R.id.show_answer);
		this.rememberToggle = (TextView) this
				.findViewById(R.id.finisheduser_remember_toggle);
		this.answerView = (TextView) this.findViewById(R.id.finisheduser_solve);
		this.userAnswerView = (TextView) this
				.findViewById(R.id.finisheduser_textview);
		this.answerPanel = (View) this.findViewById(R.id.answer_panel);
		this.feedbackPanel = (View) this
				.findViewById(R.id.finisheduser_solve_panel);
		this.pager = (QViewPager) this.findViewById(R.id.pager);
		this.adapter = new EntryPagerAdapter(this, this.entries);
		this.adapter.setEntries((List<Entry>) entries);
		this.pager.setAdapter(this.adapter);
		// Before setCurrentItem, the pager is still on item 0, so the buttons first reflect entry
		// 0.
		this.currentEntry = this.entries
				.get(this.pager.getCurrentItem());
		this.updateLearnButtons(this.currentEntry.isLearnt());
		// The listener is registered before setCurrentItem, so moving to itemIndex reaches
		// onPageSelected and refreshes currentEntry.
		this.pager.addOnPageChangeListener(this);
		this.adapter.setCurrentPosition(itemIndex);
		this.pager.setCurrentItem(itemIndex);
		this.showProgress(itemIndex + 1);

		// 科目详情指导图
		if (!PreferenceUtils
				.isGuideShown("PREFERENCE_USER_GUIDE_SWITCH_SUBJECT_CARD")) {
			// 引导页
			GuideDialog dimens = new GuideOverlay();
			// The image top is placed so its bottom sits 20 dp above the 364 dp mark; the bitmap
			// is decoded only to read its height.
			dimens.setGradientBounds(0, 0, 0, 0, 0); // 设置引导页渐变背景渐变的位置
			// 获取下一题图片的高度
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.guide_next);
			int portionHeight = bitmap.getHeight(); // 图片的高度
			// 设置引导页渐变背景渐变的位置和图片的位置
			dimens.setImagePosition(0,
					AppSettings.getInstance().dpToPx(364.0F) - AppSettings.getInstance().dpToPx(20.0F)
							- portionHeight);
			dimens.showGuide(getFragmentManager());
		} else {
			if (!PreferenceUtils
					.isGuideShown("PREFERENCE_USER_GUIDE_SUBJECT_CARD_TAB")) {// 引导页-科目内容

				// The tab guide appears only after the first guide has been marked as shown.
				View guideTab = findViewById(R.id.fl_guide_subject_tab);
				guideTab.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Sends a one-element user_entries array; isFavorite decides whether the favorite flag or the
	 * learnt flag is included, never both. Five retries are allowed.
	 */
	private void saveProgress(int groupId, long entryId, boolean favorite,
			boolean learnt, boolean isFavorite) {
		JSONObject object = new JSONObject();
		JSONObject param = new JSONObject();

		try {
			JSONArray e = new JSONArray();
			object.put("map_id", this.mapId);
			object.put("group_id", groupId);
			object.put("entry_id", entryId);
			if (isFavorite) {
				object.put("favorite", favorite ? 1 : 0);
			} else {
				object.put("learnt", learnt ? 1 : 0);
			}

			e.put(object);
			param.put("user_entries", e);
			ApiRequest req = new ApiRequest(228, param, this, this);
			req.setRetryCount(5);
			NetworkUtils.getInstance().addToQueue(req);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.duplicate, menu);
		this.favoriteItem = menu.findItem(R.id.favorite);
		this.updateFavoriteIcon(this.currentEntry.isFavorite());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.favorite:
			// The current favorite state is read from the database rather than the entry, then
			// inverted and written to the database, the group progress, the in-memory entry and
			// the icon.
			long entryId = this.currentEntry.getId().longValue();
			boolean favorite = EntryDatabase.getInstance()
					.isFavorite(entryId);
			EntryDatabase.getInstance().setFavorite(entryId, !favorite);
			EntryDatabase.getInstance().updateGroupProgress(this.mapId,
					this.currentEntry.getGroupId(), !favorite,
					this.currentEntry.isLearnt(), true);
			this.entries.get(this.pager.getCurrentItem()).setFavorite(
					!favorite ? 1 : 0);
			this.updateFavoriteIcon(!favorite);
			Toast.makeText(this, !favorite ? R.string.entry_add_favorite
					: R.string.entry_remove_favorite, Toast.LENGTH_SHORT)
					.show();
			if (!favorite) {
				MobclickAgent.onEvent(this, "click_collection_learning");
			}
			// The same toggle goes to the server when online, or is stored as pending when
			// offline.
			if (NetworkUtils.isConnected()) {
				this.saveProgress(this.currentEntry.getGroupId(), entryId,
						!favorite, false, true);
			} else {
				EntryDatabase.getInstance().savePendingFavorite(this.mapId,
						this.currentEntry.getGroupId(), entryId,
						!favorite ? true : false);
			}
			break;
		case R.id.share:
			ShareDialogFragment dialogFragment = new ShareDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("SHARE_ENTRY_URL", TextFormatter.getInstance().getShareUrl(
					this.currentEntry.getId().longValue()));
			bundle.putString("SHARE_ENTRY_CONTENT", TextFormatter.fromHtml(
					this.currentEntry.getContent()).toString());
			dialogFragment.setArguments(bundle);
			FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
			transaction.add(dialogFragment, "EntryShareDialog");
			// commitAllowingStateLoss lets the dialog be added even after the activity state has
			// been saved.
			transaction.commitAllowingStateLoss();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * The second argument is applied as the label text, while the background and text colour come
	 * from theme attributes.
	 */
	private void setButtonStyle(TextView textView, int bgResId) {
		this.getTheme().resolveAttribute(R.attr.btn_style, this.typedValue,
				true);
		textView.setBackgroundResource(this.typedValue.resourceId);
		this.getTheme().resolveAttribute(R.attr.text_medium, this.typedValue,
				true);
		textView.setTextColor(ContextCompat.getColor(this,
				this.typedValue.resourceId));
		textView.setText(bgResId);
	}

	private void setButtonState(boolean hasBg, TextView textView, int textId) {
		// true selects the btn_bg_p background with white text, and false selects btn_bg with h3
		// text.
		this.getTheme().resolveAttribute(
				hasBg ? R.attr.btn_bg_p : R.attr.btn_bg, this.typedValue, true);
		textView.setBackgroundResource(this.typedValue.resourceId);
		textView.setText(textId);
		this.getTheme().resolveAttribute(
				hasBg ? R.attr.text_white : R.attr.text_h3, this.typedValue,
				true);
		textView.setTextColor(ContextCompat.getColor(this,
				this.typedValue.resourceId));
	}

	private void updateLearnButtons(boolean learnt) {
		// Every call returns to the unanswered layout: the answer panel with the show-answer
		// button visible and the solution hidden.
		this.feedbackPanel.setVisibility(8);
		this.answerPanel.setVisibility(0);
		this.showAnswerButton.setVisibility(0);
		this.answerView.setVisibility(8);
		// Learnt entries show both extra buttons; the remember toggle gets the
		// entry_not_learnt_btn label, which onClick treats as the "unmark" state.
		if (learnt) {
			this.learnedButton.setVisibility(0);
			this.rememberToggle.setVisibility(0);
			this.setButtonStyle(this.showAnswerButton,
					R.string.entry_show_answer_and_feedback);
			this.setButtonState(true, this.learnedButton,
					R.string.entry_learnt_btn);
			this.setButtonState(false, this.rememberToggle,
					R.string.entry_not_learnt_btn);
			this.showAnswerButton.setOnTouchListener(this.learnTouchListener);
		} else {
			this.learnedButton.setVisibility(8);
			this.rememberToggle.setVisibility(8);
			this.setButtonStyle(this.showAnswerButton,
					R.string.entry_show_answer_btn);
			this.showAnswerButton.setOnTouchListener(this.answerTouchListener);
		}
	}

	private void updateFavoriteIcon(boolean favorite) {
		// The menu item is null until onCreateOptionsMenu runs, so earlier calls change nothing;
		// onCreateOptionsMenu applies the icon itself.
		if (this.favoriteItem != null) {
			this.getTheme().resolveAttribute(
					favorite ? R.attr.ic_favorite_filled
							: R.attr.ic_favorite_checked, this.typedValue, true);
			this.favoriteItem.setIcon(this.typedValue.resourceId);
		}

	}

	/**
	 * Writes the database and group progress first, then syncs or queues a pending record; only
	 * type 2 writes the flag back into the in-memory list.
	 */
	private void recordLearnState(boolean isLeant) {
		EntryDatabase.getInstance().setEntryLearnt(
				this.currentEntry.getId().longValue(), isLeant ? 1 : 0);
		EntryDatabase.getInstance().updateGroupProgress(this.mapId,
				this.currentEntry.getGroupId(),
				this.currentEntry.isFavorite(), isLeant, false);
		if (NetworkUtils.isConnected()) {
			this.saveProgress(this.currentEntry.getGroupId(), this.currentEntry
					.getId().longValue(),
					this.currentEntry.isFavorite(), isLeant, false);
		} else {
			EntryDatabase.getInstance().savePendingLearnt(this.mapId,
					this.currentEntry.getGroupId(),
					this.currentEntry.getId().longValue(), isLeant);
		}
		if (this.entryType == 2) {
			this.entries.get(this.pager.getCurrentItem()).setLearnt(
					isLeant ? 1 : 0);
		}
	}

	private void showProgress(int pageNumber) {
		try {
			// Shows a 1-based position, for example "3/10" on the third of ten entries.
			this.setToolbarTitle(pageNumber + "/" + this.entries.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the hadAnswer variant forwards the stored user answer; the result returns with request
	 * code 0x2c.
	 */
	private void openFeedback(boolean hadAnswer) {
		Intent intent = new Intent(this, FeedBackActivity.class);
		intent.putExtra("INTENT_IS_MEMORIZE", true);
		if (hadAnswer) {
			intent.putExtra("ENTRY_USER_ANSWER", this.userAnswer);
		}
		this.startActivityForResult(intent, 0x2c);
	}

	/**
	 * Puts the learnt button back to the entry_learnt_btn label, which onClick reads as the "open
	 * feedback" state.
	 */
	private void resetAnswer() {
		this.adapter.setUserAnswer((String) null);
		this.setButtonState(true, this.learnedButton,
				R.string.entry_learnt_btn);
		this.showAnswerButton.setVisibility(0);
		this.answerView.setVisibility(8);
	}

	/**
	 * Resets every per-page field and the button styling from the entry now under the pager.
	 */
	final void showCurrentEntry() {
		int pageNumber = this.pager.getCurrentItem();
		this.adapter.setCurrentPosition(pageNumber);
		this.answerPending = true;
		this.answered = false;
		this.currentEntry = this.entries.get(pageNumber);
		this.updateFavoriteIcon(this.currentEntry.isFavorite());
		this.updateLearnButtons(this.currentEntry.isLearnt());
		this.showProgress(pageNumber + 1);
		this.navigationEnabled = true;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.finisheduser_learnt_btn:
			// The label chooses the action: entry_learnt_btn opens feedback,
			// finisheduser_learnt_btn resets, and cancel_learnt_btn restores the combined label
			// and resets.
			if (this.learnedButton.getText().toString()
					.equals(this.getString(R.string.entry_learnt_btn))) { // 已学会
				this.openFeedback(false);
				this.adapter.setAnswerHidden(true);
			} else if (this.learnedButton.getText().toString()
					.equals(this.getString(R.string.finisheduser_learnt_btn))) {
				this.resetAnswer();
				this.setButtonStyle(this.showAnswerButton,
						R.string.entry_show_answer_btn);
			} else if (this.learnedButton.getText().toString()
					.equals(this.getString(R.string.cancel_learnt_btn))) {
				this.setButtonStyle(this.showAnswerButton,
						R.string.entry_show_answer_and_feedback);
				this.resetAnswer();
			}
			break;
		case R.id.finisheduser_solve: // 查看答案并反馈
			this.openFeedback(false);
			break;
		case R.id.finisheduser_remember_toggle: // 切换（已掌握切换和未掌握切换）
			if (this.navigationEnabled) {
				if (this.answered) {
					this.adapter.setUserAnswer((String) null);
				}

				int msgStr = this.pager.getCurrentItem();
				Message msg = Message.obtain();
				// Any other label marks nothing, but the delayed message below is still sent.
				if (this.rememberToggle.getText().toString()
						.equals(this.getString(R.string.entry_remember_toggle))) {

					MobclickAgent.onEvent(this, "click_already_remember_learning");// 友盟统计计数：用户通过“已经记住”按钮点击次数

					this.adapter.markLearnt(true);
					this.recordLearnState(true);

					// 记录，已掌握切换过多少题了
					int oldNum = AppSettings.getInstance().getInt(
							"PREFERENCE_USER_GUIDE_FIRST_REMEMBER_SUBJECT_CARD",
							0);
					// Counts marks across the session; unmarking decreases it but never below 0.
					AppSettings.getInstance().putInt(
							"PREFERENCE_USER_GUIDE_FIRST_REMEMBER_SUBJECT_CARD",
							oldNum + 1);

				} else if (this.rememberToggle.getText().toString()
						.equals(this.getString(R.string.entry_not_learnt_btn))) {
					this.adapter.markLearnt(false);
					this.recordLearnState(false);
					// 记录，已掌握切换过多少题了
					int oldNum = AppSettings.getInstance().getInt(
							"PREFERENCE_USER_GUIDE_FIRST_REMEMBER_SUBJECT_CARD",
							0);
					if (oldNum > 0) {
						AppSettings.getInstance()
								.putInt("PREFERENCE_USER_GUIDE_FIRST_REMEMBER_SUBJECT_CARD",
										oldNum - 1);
					}

				}
				// The handler receives message 1 after 500 ms and navigation stays blocked until
				// the next page is shown.
				if (entryType != 2) {
					this.navigationEnabled = false;
					msg.what = 1;
					this.handler.sendMessageDelayed(msg, 500L);
				}
				// For types other than 2, a list of at most one entry ends with a dialog:
				// congratulation for type 0, mission_no_query otherwise.
				if (entryType != 2
						&& entries.size() <= 1) {
					showAlertDialog(
							0,
							getString(entryType == 0 ? R.string.mission_congratulation
									: R.string.mission_no_query),
							R.string.back, 0, new FinishCallback(this), null);
				} else if (entryType == 2
						&& pager.getCurrentItem() != entries.size() - 1) {
					msg.what = 0;
					msg.arg1 = msgStr;
					handler.sendMessageDelayed(msg, 500L);
				}
			}
			break;
		case R.id.finisheduser_solve_textview:
			this.feedbackPanel.setVisibility(8);
			this.answerPanel.setVisibility(0);
			break;
		case R.id.finisheduser_textview: // 查看答案并反馈
			this.openFeedback(true);
		}

	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		this.showCurrentEntry();
	}

	@Override
	public final void onPagerReady() {
	}

}
