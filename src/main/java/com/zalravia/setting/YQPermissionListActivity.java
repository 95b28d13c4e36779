/*
 * Permission list screen. Tapping the background-running row routes to the whitelist permission
 * page. Tapping any other view passed to onClick opens the system permission settings through the
 * shared jumper. Rapid repeat taps are ignored.
 */
package com.zalravia.setting;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.PermissionSettingsJumper;

@Route(path = "/setting/permission")
public class YQPermissionListActivity extends YQBaseActivity {

  private void init() {
    // The layout must be set before the toolbar and action bar are initialised, since they look up
    // views in it.
    setContentView(R.layout.activity_permission_list);
    initToolbarTitle();
    initActionBar();
  }

  public void onClick(View view) {
    if (checkFastClick()) { // 防止多次点击
      return;
    }

    if (view.getId() == R.id.rl_backstage) {
      ARouter.getInstance().build("/whitelist/permission").navigation();
    } else {
      PermissionSettingsJumper.getInstance().openPermissionSettings(this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    init();
  }
}
