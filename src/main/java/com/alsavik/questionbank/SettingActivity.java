/*
 * Settings screen showing the user's name and phone, a night-mode switch, cache and
 * downloaded-video sizes, the version with an update hint, and the video storage location. onClick
 * routes each row tap, logging an analytics event for each row, to a screen, a dialog, an update
 * check, or the video move. Moving video files needs both storage permissions. When they are
 * missing, the request uses code 45 and onRequestPermissionsResult resumes the move once it is
 * granted. Returning from video management with RESULT_OK (code 23) recomputes the sizes.
 */
package com.alsavik.questionbank;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gensee.download.VodDownLoadEntity;
import com.alsavik.questionbank.cache.ErrorLogDatabase;
import com.alsavik.questionbank.cache.ImageDownloader;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.common.VideoFileMover;
import com.alsavik.questionbank.dialog.MoveDialog;
import com.alsavik.questionbank.download.DownloadManager;
import com.alsavik.questionbank.model.MetaConfig;
import com.alsavik.questionbank.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Created in code instead of the layout so the switch class can follow the platform level.
	 */
	private CompoundButton nightModeSwitch;

	/**
	 * Builds the whole screen; onCreate calls it once.
	 */
	final void setupViews() {
		setContentView(R.layout.activity_setting);
		initTitle();
		initBackButton();


		((TextView) findViewById(R.id.tv_change_password_setting)).setText(UserInfo.getInstance().getName());
		((TextView) findViewById(R.id.tv_change_phonenum_setting)).setText(UserInfo.getInstance().getPhoneNumber());

		// 夜间模式开关

		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = AppSettings.getInstance().dpToPx(10.0f);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The platform Switch is used from Lollipop on. Older systems get SwitchCompat with its
		// background cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			nightModeSwitch = new Switch(this);
		} else {
			nightModeSwitch = new SwitchCompat(this);
			nightModeSwitch.setBackgroundColor(0);
		}

		nightModeSwitch.setLayoutParams(lp);
		((RelativeLayout) findViewById(R.id.rl_night_mode)).addView(nightModeSwitch);
		// nightMode is inherited state, so the switch opens showing the current mode.
		nightModeSwitch.setChecked(nightMode);

		nightModeSwitch.setOnCheckedChangeListener(new NightModeChangeListener(this));

		// Runs a silent update check when no remote config is loaded yet. The version line below
		// still falls back to remote version 0 and an empty name while the config is null.
		if (AppSettings.getInstance().getMetaConfig() == null) {
			checkUpdate(false);
		}
		refreshCacheSize();
		MetaConfig metaConfig = AppSettings.getInstance().getMetaConfig();
		int remoteVersion = metaConfig == null ? 0 : metaConfig.getCurrentVersion();
		String remoteVersionName = metaConfig == null ? "" : metaConfig.getCurrentVersionName();
		int versionCode = AppSettings.getInstance().getVersionCode();
		String versionName = AppSettings.getInstance().getVersionName();
		((TextView) findViewById(R.id.tv_version)).setText(remoteVersion > versionCode ? getString(R.string.setting_activity_version_tips, remoteVersionName) : (getString(R.string.versions, versionName)));
		refreshNightModeText();
	}

	/**
	 * Shows two sizes in megabytes with one decimal: the error-log database plus the image cache,
	 * and the summed lengths of downloaded videos. For example, 3,670,016 bytes / 1024 / 1024 =
	 * 3.5, shown as "3.5 MB".
	 */
	final void refreshCacheSize() {
		ErrorLogDatabase.getInstance();
		final double count = ErrorLogDatabase.getDatabaseSize() + ImageDownloader.getInstance().getCacheSize();
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		String imageAndDatabaseSize = decimalFormat.format(count / 1024d / 1024d) + " MB";
		((TextView) findViewById(R.id.tv_cache_size)).setText(imageAndDatabaseSize);
		double videoSize = 0;
		for (VodDownLoadEntity entity : DownloadManager.getInstance().getVodDownloader().getDownloadList()) {
			videoSize += entity.getnLength();
		}
		String videoSizeString = decimalFormat.format(videoSize / 1024d / 1024d) + " MB";
		((TextView) findViewById(R.id.tv_cache_video_size)).setText(videoSizeString);
	}

	/**
	 * Sets the video storage location label to external or internal, according to the mover's
	 * current selection.
	 */
	final void refreshNightModeText() {
		if (DownloadManager.getInstance().getVideoFileMover().isExternalSelected()) {
			((TextView) findViewById(R.id.tv_location_cache_video)).setText(R.string.selected_external_storage);
		} else {
			((TextView) findViewById(R.id.tv_location_cache_video)).setText(R.string.selected_internal_storage);
		}
	}

	/**
	 * Only one move runs at a time: while the mover is busy, a tip is shown instead. The
	 * downloader is bound to the mover before the dialog starts it.
	 */
	private void moveVideoFiles() {
		final VideoFileMover videofileMover = DownloadManager.getInstance().getVideoFileMover();
		if (!videofileMover.isMoving()) {
			videofileMover.setDownloader(DownloadManager.getInstance().getVodDownloader());
			MoveDialog moveDialog = new MoveDialog(getLayoutInflater(), this, videofileMover);
			moveDialog.show(new VideoMoveListener(this, videofileMover, moveDialog), null);
		} else {
			showTip("视频文件移动中，请稍后再试！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 23:
			if (resultCode == RESULT_OK) {
				refreshCacheSize();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_change_password_setting:// 修改密码
			MobclickAgent.onEvent(this, "click_modify_password_setting");
			final Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_night_mode:
			MobclickAgent.onEvent(this, "click_night_mode_setting");
			nightModeSwitch.toggle();
			break;

		case R.id.ll_version:// 版本更新
			MobclickAgent.onEvent(this, "click_version_setting");
			checkUpdate(true);
			break;

		case R.id.ll_clean:// 清除缓存
			MobclickAgent.onEvent(this, "click_cache_setting");
			showDialog(R.string.dialog_alert, getString(R.string.clearCache), R.string.common_ok, R.string.btn_cancel, new ClearCacheListener(this), null);
			break;

		case R.id.ll_course_document:// 课程课件
			MobclickAgent.onEvent(this, "click_course_document_setting");
			startActivityForResult(new Intent(this, VideoManagementActivity.class), 23);
			break;

		case R.id.ll_to_appraise:// 去评分
			MobclickAgent.onEvent(this, "click_favourable_comment_setting");
			openAppMarket(this);
			break;

		case R.id.ll_about_trainee:// 关于我们
			MobclickAgent.onEvent(this, "click_about_us_setting");
			final Intent aboutTrainee = new Intent(this, AboutActivity.class);
			startActivity(aboutTrainee);
			break;

		case R.id.ll_feed_back:// 意见反馈
			MobclickAgent.onEvent(this, "click_feedback_setting");
			final Intent assessTrainee = new Intent(this, FeedBackActivity.class);
			assessTrainee.putExtra("INTENT_IS_FEEDBACK", true);
			startActivity(assessTrainee);
			break;

		case R.id.tv_logout:// 退出登录
			MobclickAgent.onEvent(this, "click_log_off");
			// Local data is cleared when the device is online, before the confirmation dialog is
			// shown.
			if (NetworkUtils.isConnected()) {
				AppSettings.getInstance().clearLocalData();
			}
			showDialog(0, getString(R.string.log_out), 2131035251, 2131034768, new LogoutListener(this), null);
			break;

		case R.id.ll_video_location:
			DownloadManager.getInstance();
			// The move is allowed only when canMoveFiles accepts the current downloader; otherwise
			// a tip says videos are downloading. It starts directly only when both permissions are
			// already granted.
			if (VideoFileMover.canMoveFiles(DownloadManager.getInstance().getVodDownloader())) {
				boolean hasPermission = false;
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					hasPermission = true;
				} else {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 45);
				}
				if (hasPermission) {
					moveVideoFiles();
				}
			} else {
				showTip("视频下载中，请稍后再试！");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any request code reaches this check, and only the first result is read, which is
		// READ_EXTERNAL_STORAGE in the code-45 request made from onClick.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Permission Granted
			moveVideoFiles();
		}
	}
}
