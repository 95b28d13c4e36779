/*
 * Shows the about screen: the installed version name, a list of key/value rows taken from the app
 * meta config, and a footer that opens a web page. Rows reach the list through the static
 * aboutItems and aboutAdapter pair: onCreate and checkForUpdate fill aboutItems, and
 * refreshAboutItems pushes it into the adapter. checkForUpdate also compares version codes from
 * the meta config with the installed one to choose a forced or an optional update dialog.
 * Long-pressing a row copies its value to the clipboard.
 */
package com.zalravia.setting.moduleabout;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.ApkUpdateDownloader;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/setting/about")
public class YQAboutActivity extends YQBaseActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Both fields are static so refreshAboutItems can run without an instance. Nothing is
     * refreshed while either of them is null.
     */
    public static JSONArray aboutItems;
    @SuppressLint("StaticFieldLeak")
    public static YQAboutAdapter aboutAdapter;

    /**
     * The adapter this instance created, kept so onDestroy can tell whether the static
     * aboutAdapter still belongs to this screen.
     */
    private YQAboutAdapter ownAdapter;

    /**
     * Copies every element of aboutItems into a new list and swaps it into the adapter. If any
     * element is not a JSON object, getJSONObject throws, the exception is printed and the adapter
     * keeps its previous rows.
     */
    public static void refreshAboutItems() {
        if (aboutItems == null || aboutAdapter == null) {
            return;
        }

        try {
            List<JSONObject> items = new ArrayList<>();
            for (int index = 0; index < aboutItems.length(); index++) {
                JSONObject object = aboutItems.getJSONObject(index);
                items.add(object);
            }
            aboutAdapter.setItems(items);
            aboutAdapter.notifyDataSetChanged();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Records the forceUpdate flag, then returns when no meta config is loaded. Otherwise it picks
     * a dialog by version code: with minVersion 30, currentVersion 35 and an installed 28, the
     * forced dialog with a quit button appears; with an installed 32, the optional dialog with
     * background download; with an installed 35, only a toast, and only when forceUpdate is true.
     */
    protected void checkForUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        if (AppMetaConfig.getInstance() == null) {
            return;
        }
        // 离线下载最大总上限
        UserPreferences.getInstance().putInt("PREFERENCE_OFFLINE_TOTAL_COUNT", AppMetaConfig.getInstance().getMaxOfflineCount());
        UserPreferences.getInstance().putInt("PERFERENCE_FREE_SWITCH_TIME", AppMetaConfig.getInstance().getFreeSwitchTimes());
        int minVersion = AppMetaConfig.getInstance().getMinVersion();
        int currentVersion = AppMetaConfig.getInstance().getCurrentVersion();
        downloadUrl = AppMetaConfig.getInstance().getAndroidUrl();
        String displayVersion = AppMetaConfig.getInstance().getCurrentVersionName();
        String versionDescription = AppMetaConfig.getInstance().getUpdateDescription();
        int localVersion = LocaleManager.getInstance().getVersionCode();

        if (minVersion > localVersion) {
            isBackgroundDownload = false;
            checkUpdate(getResources().getString(R.string.force_update,displayVersion), versionDescription,R.string.quit);

        } else if (currentVersion > localVersion) {
            isBackgroundDownload = true;
            checkUpdate(getResources().getString(R.string.dialog_update, displayVersion), versionDescription, R.string.update_dialog_negative);

        } else {
            if (forceUpdate) {
                showToast(R.string.no_new_version);
            }

        }

        if (AppMetaConfig.getInstance() != null) {
            aboutItems = AppMetaConfig.getInstance().getAds();
            refreshAboutItems();
        }

        // The first-launch flag reads as true when never stored, so the first run through here
        // sets it to false.
        if (UserPreferences.getInstance().getBoolean2("FIRST_LAUNCH", true)) {
            UserPreferences.getInstance().putBoolean("FIRST_LAUNCH", false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.footer_view) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG","YQAboutActivity")
                    .withString("URL", "https://www.vendor.example/agreement/businessEntityInformation.html")
                    .withString("INTENT_WEBVIEW_TITLE", getString(R.string.business_entity_information))
                    .navigation();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 8100);
        setContentView(R.layout.activity_about);
        initToolbarTitle();
        initActionBar();

        TextView versionTextView = findViewById(R.id.version);
        versionTextView.setText("v" + LocaleManager.getInstance().getVersionName());
        ListView listView = findViewById(R.id.listview);
        listView.setOnItemLongClickListener(this);
        // The same new adapter goes into the static field, so refreshAboutItems updates this list,
        // and into ownAdapter for the check in onDestroy.
        listView.setAdapter(aboutAdapter = ownAdapter = new YQAboutAdapter(this));

        // 设置Footer
        View view = LayoutInflater.from(this).inflate(R.layout.footer_about_list_view, null);
        view.setOnClickListener(this);
        listView.addFooterView(view);

        if (AppMetaConfig.getInstance() == null) {
            checkForUpdate(false);
        } else {
            aboutItems = AppMetaConfig.getInstance().getAds();
            refreshAboutItems();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static adapter only if it is still this instance's, so a newer about screen
        // that replaced it keeps receiving refreshes.
        if (aboutAdapter == ownAdapter) {
            aboutAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's "key" becomes the clip label and its "value" the copied text; returning true
        // consumes the long press.
        JSONObject object = aboutAdapter.getItem(position);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(object.optString("key"),object.optString("value"));
        clipboardManager.setPrimaryClip(clipData);
        showToast(R.string.copied_to_clipboard);
        return true;
    }

    /**
     * After the base handling, passes the content to ApkUpdateDownloader with the app name and the
     * notification icon.
     */
    @Override
    protected void showNotification(String content) {
        super.showNotification(content);
        new ApkUpdateDownloader(content, getResources().getString(R.string.app_name), R.drawable.jpush_notification_icon);
    }
}
