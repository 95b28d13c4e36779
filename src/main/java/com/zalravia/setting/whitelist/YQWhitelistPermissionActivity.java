/*
 * Screen that walks the user through exempting the app from battery optimization and allowing
 * auto-start. On creation it binds the views, shows whether the exemption is already granted,
 * picks explanation texts and step captions by isTestEnv, and fills a horizontal step list through
 * YQWhitelistPermissionAdapter. The battery button opens the system exemption request, and when
 * that screen returns with REQUEST_CODE_BATTERY the button state is read again.
 */
package com.zalravia.setting.whitelist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.PermissionSettingsJumper;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单权限设置
 */
@Route(path = "/whitelist/permission")
public class YQWhitelistPermissionActivity extends YQBaseActivity {

    private TextView explainText;
    private TextView teacherModeText;
    private TextView batteryText;
    private TextView batteryOpenButton;
    private RecyclerView stepRecyclerView;
    private YQWhitelistPermissionAdapter adapter;

    /**
     * Tags the battery request so onActivityResult can tell its return apart from other results.
     */
    public static final int REQUEST_CODE_BATTERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_whitelist);

        initToolbarTitle();
        initActionBar();
        setupViews();
    }

    /**
     * 初始化视图
     */
    private void setupViews() {
        // refreshBatteryStatus below writes to batteryOpenButton, so every lookup must run before
        // it is called.
        explainText = findViewById(R.id.tv_whitelist_explain);
        teacherModeText = findViewById(R.id.tv_whitelist_teacher_mode);
        batteryText = findViewById(R.id.tv_whitelist_battery);
        batteryOpenButton = findViewById(R.id.tv_whitelist_battery_open);
        stepRecyclerView = findViewById(R.id.step_recycler_view);

        // 显示电池优化状态
        refreshBatteryStatus();

        // isTestEnv is not declared in this class, so it is inherited from YQBaseActivity; it
        // selects the teacher texts when true and the civil texts otherwise.
        if (isTestEnv) {
            explainText.setText(this.getString(R.string.whitelist_teacher_ensure));
            teacherModeText.setText(this.getString(R.string.whitelist_teacher_mode));
            batteryText.setText(this.getString(R.string.whitelist_battery_teacher));
        } else {
            explainText.setText(this.getString(R.string.whitelist_civil_ensure));
            teacherModeText.setText(this.getString(R.string.whitelist_civil_mode));
            batteryText.setText(this.getString(R.string.whitelist_battery_civil));
        }

        // List order is display order: two fixed steps, then a third whose caption depends on the
        // same isTestEnv flag.
        List<PermissionItem> data = new ArrayList<>();
        data.add(new PermissionItem("授权管理", R.drawable.ic_set_permission_1));
        data.add(new PermissionItem("自启动管理", R.drawable.ic_set_permission_2));
        if (isTestEnv) {
            data.add(new PermissionItem("允许示例学堂自启动", R.drawable.ic_set_permission_3));
        } else {
            data.add(new PermissionItem("允许示例书院自启动", R.drawable.ic_set_permission_3));
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the step cards out side by side, left to right.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stepRecyclerView.setLayoutManager(layoutManager);

        adapter = new YQWhitelistPermissionAdapter();
        stepRecyclerView.setAdapter(adapter);
        // Data is handed over only after the adapter is attached, so the first layout pass already
        // has the three steps.
        adapter.setNewData(data);
    }

    /**
     * 刷新电池优化状态
     */
    private void refreshBatteryStatus() {
        // When the app is already exempt, the button is disabled so the request cannot be launched
        // again.
        if (PermissionSettingsJumper.getInstance().isBatteryOptimizationIgnored(this)) {
            batteryOpenButton.setText("已开启");
            batteryOpenButton.setEnabled(false);
        } else {
            batteryOpenButton.setText("打开");
            batteryOpenButton.setEnabled(true);
        }
    }

    /**
     * 打开电池优化设置
     */
    public void openBatterySettings() {
        try {
            // The package: URI names this app, so the system request applies only to it. Any
            // exception, such as no screen handling the action, is logged and the button state
            // stays as it was.
            Intent intent = new Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_BATTERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; the exemption is read again from the system, because the
        // user may have granted or refused it.
        if (requestCode == REQUEST_CODE_BATTERY) {
            refreshBatteryStatus();
        }
    }

    /**
     * This is not an override of a listener interface; it dispatches on view id, so it only runs
     * if something routes clicks to it.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_whitelist_battery_open) {
            // 打开白名单设置
            openBatterySettings();
        } else if (v.getId() == R.id.tv_whitelist_run_open) {
            // 自启动管理
            PermissionSettingsJumper.getInstance().openAutoStartSettings(this);
        }
    }
}
