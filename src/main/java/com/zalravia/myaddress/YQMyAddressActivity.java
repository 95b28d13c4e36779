/*
 * Lists the user's saved addresses and lets the caller pick one, edit one, add one or mark one as
 * default. loadAddressList fetches the list from the user repository. AddressValidateTask then
 * marks each entry complete or incomplete with setCompare off the main thread and hands the list
 * to the adapter. Edit and add open the change-address page with request code 64 and a combined
 * source tag from buildSourceTag, and onActivityResult either forwards an address that page
 * returned to this page's caller or reloads the list. Tapping a complete entry returns it, unless
 * the page was opened from YQMineActivity.
 */
package com.zalravia.myaddress;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQMyAddress;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.List;

@Route(path = "/myaddress/my_address")
public class YQMyAddressActivity extends YQBaseActivity implements YQRecyclerViewAdapter.OnItemClickListener<YQExpress>, YQRecyclerViewAdapter.OnChildClickListener, View.OnClickListener {

    /**
     * Current list from the last load. It is cleared when a reload starts, replaced when the load
     * succeeds, and indexed by adapter position in onChildClick and updateDefaultFlag.
     */
    private List<YQExpress> addresses;
    private YQMyAddressListAdapter adapter;
    private RelativeLayout addButtonLayout;
    private YQBaseRecyclerView recyclerView;
    private boolean addressChanged;
    private YQUserRepository userRepository;

    /**
     * Turns this page's incoming tag into the tag YQChangeAddressActivity switches on. For
     * example, YQConfirmActivity becomes YQConfirmActivity_YQMyAddressActivity, which makes that
     * page save and return the address. Any other tag, YQMineActivity included, falls to the
     * default and gets a plain save.
     */
    private String buildSourceTag() {
        switch (pageTitle) {
            case "YQConfirmActivity":
                return "YQConfirmActivity_YQMyAddressActivity";
            case "YQOrderDetailsActivity":
                return "YQOrderDetailsActivity_YQMyAddressActivity";
            case "查看物流页":
                return "查看物流页_我的地址列表页";
        }
        return "YQMineActivity_YQMyAddressActivity";// 默认值
    }

    /**
     * Called at start and whenever the change page returns without data. The repository is
     * obtained here, so setDefaultAddress depends on a load having started first.
     */
    private void loadAddressList() {
        showLoading();// 显示加载

        if (addresses != null) {// 如果地址存在，则先清零
            addresses.clear();
        }

        userRepository = Injection.provideUserRepository();// 获取仓库
        userRepository.getUserAddressList(new YQICourseCallback<YQMyAddress>() {// 取得地址列表
            @Override
            public void onSuccess(YQMyAddress address) {
                // Validation runs on a background task; the list reaches the adapter only in its
                // onPostExecute.
                addresses = address.getExpress();// 取得地址
                AddressValidateTask addressValidateTask = new AddressValidateTask();
                addressValidateTask.execute();
            }

            @Override
            public void onFailure(ApiException exception) {// 失败则显示异常
                // On failure the empty view is attached so the page is not left blank.
                recyclerView.setEmptyView(findViewById(R.id.address_empty));// 显示空界面
                handleRequestError(YQMyAddressActivity.this, exception);
            }
        });
    }

    /**
     * Sends the chosen address so the change page opens in edit mode; request code 64 brings its
     * result back to onActivityResult.
     */
    private void openEditAddress(YQExpress express) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_CHANGE_ADDRESS_EXPRESS", express);
        ARouter.getInstance().build("/myaddress/change_address").with(bundle).withString("INTENT_FORWARD_TAG", buildSourceTag()).navigation(this, 64);// 打开修改地址页
    }

    /**
     * Sends no address, so the change page creates one; isFirst is passed through as
     * INTENT_ADD_FIRST_ADDRESS_TO_CHANGE_ADDRESS.
     */
    private void openAddAddress(boolean isFirst) {
        ARouter.getInstance().build("/myaddress/change_address").withBoolean("INTENT_ADD_FIRST_ADDRESS_TO_CHANGE_ADDRESS", isFirst).withString("INTENT_FORWARD_TAG", buildSourceTag()).navigation(this, 64);// 打开修改地址页
    }

    /**
     * Marks only the given position as default and then redraws the list; e.g. position 2 in a
     * four-item list gives flags 0, 0, 1, 0.
     */
    private void updateDefaultFlag(int position) {
        for (int i = 0; i < addresses.size(); i++)
            if (i == position)
                addresses.get(i).setIsDefault(1);// 将选中的设为默认
            else
                addresses.get(i).setIsDefault(0);// 将没选中的设为非默认
        adapter.notifyDataSetChanged();
    }

    /**
     * Local flags change only after the repository reports success, so a failed request leaves the
     * list as it was.
     */
    private void setDefaultAddress(int id, int position) {
        showLoading();
        userRepository.userSetDefaultAddress(id, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(YQMyAddressActivity.this, exception);
            }

            @Override
            public void onSuccess() {
                hideLoading();
                showMessage(getString(R.string.set_address_success));
                updateDefaultFlag(position);
            }
        });
    }

    /**
     * A null address is ignored and the page stays open; otherwise the address goes back under
     * INTENT_CHANGE_ADDRESS_EXPRESS with RESULT_OK.
     */
    private void returnSelectedAddress(YQExpress express) {
        if (express == null) return;//如果地址为空
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_CHANGE_ADDRESS_EXPRESS", express);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void init() {
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");// 获取跳转标记（字符串）
    	// pageTitle must be non-null because equals is called on it. The adapter's second argument
    	// is true for every source except YQMineActivity.
    	adapter = new YQMyAddressListAdapter(this, !pageTitle.equals("YQMineActivity"));
    	adapter.setItemClickListener(this);//监听单击地址
    	adapter.setChildClickListener(this);//子项监听

        recyclerView = (YQBaseRecyclerView) findViewById(R.id.list);
    	recyclerView.setAdapter(adapter);

        TextView addAddressText = findViewById(R.id.add_address);
        addButtonLayout = findViewById(R.id.bottom_add_address);
        addAddressText.setOnClickListener(this);
        addButtonLayout.setOnClickListener(this);
    	recyclerView.setLayoutManager(new LinearLayoutManager(this));

    	// Opened from YQMineActivity, the list gets 10 dp of top padding; from any other page it
    	// gets 1 dp.
    	int padding;
        if (pageTitle.equals("YQMineActivity")) {
    		padding = AppConfig.getInstance().dpToPxApply(10.0F);
    	} else {
    		padding = AppConfig.getInstance().dpToPxApply(1.0F);
    	}

    	recyclerView.setPadding(0, padding, 0, 0);
    	loadAddressList();//加载地址列表
    }

    @Override
    public void onItemClick(YQExpress express, int position) {
    	// Entries that AddressValidateTask marked incomplete cannot be picked, and the mine page
    	// never picks.
    	if (!express.isCompare()) {
    		return;//地址不完整时不能选择
    	} else if (pageTitle.equals("YQMineActivity")) {
        	return;//我的界面，不需要选择
        } else {
        	returnSelectedAddress(express);//切换界面，传递参数
        	finish();
        }
    }

    @Override
    public boolean onChildClick(View v, int position) {
    	// A rejected fast tap reports the click as not handled.
    	if (checkFastClick()) {//避免快速点击
          return false;
    	}

	    // position indexes addresses, which holds the list the adapter last received.
	    YQExpress express = addresses.get(position);//从表中获取，执行编辑或设默认
	    switch (v.getId()) {
            case R.id.redact:
	    	    openEditAddress(express);
	    	    return true;
            case R.id.check_default:
	    	    setDefaultAddress(express.getId(), position);
	    	    return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a back press, leaves the list untouched. Data means the
        // change page returned an address to use, which is forwarded straight to this page's
        // caller. No data means a plain save or delete, so the list reloads.
        if (resultCode == RESULT_OK) {//如果成功
            addressChanged = true;
            if (data != null)
                returnSelectedAddress((YQExpress) data.getParcelableExtra("INTENT_CHANGE_ADDRESS_EXPRESS"));
            else
                loadAddressList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two add buttons differ only in the first-address flag they pass.
            case R.id.add_address:
                openAddAddress(true);// 添加首个地址
                break;
            case R.id.bottom_add_address:
                openAddAddress(false);// 打开添加地址
                break;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 10200);// 记录打开了这个页面
        setContentView(R.layout.activity_my_address);//地址列表头
        initToolbarTitle();//加载标题
    	initActionBar();
    	init();
    }

    /**
     * Decides for each entry, off the main thread, whether it is complete enough to select, then
     * publishes the list on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class AddressValidateTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected final Boolean doInBackground(Void... params)
        {
            boolean validate = false;
            try
            {
                for (YQExpress express : addresses)
                {
                    // An entry counts as complete when UserSession accepts its region and both
                    // recipient and detail address are non-null and not blank; e.g. a recipient of
                    // only spaces makes it incomplete.
                    validate = UserSession.getInstance().isExpressAddressValid(express) && express.getRecipient() != null && !TextUtils.isEmpty(express.getRecipient().trim()) && express.getAddress() != null && !TextUtils.isEmpty(express.getAddress().trim());
                    express.setCompare(validate);
                }
                // true means the loop finished. An exception in any entry makes the result false,
                // and the entries before it stay marked.
                validate = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                validate = false;
            }
            return validate;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            YQMyAddressActivity.this.hideLoading();
            adapter.setItems(addresses);// 重新加载地址列表
            adapter.notifyDataSetChanged();
            // The bottom add bar is shown only for a non-empty list, which is also scrolled to its
            // first entry.
            if (addresses.size() != 0)// 如果地址列表不为空
            {
                addButtonLayout.setVisibility(View.VISIBLE);
                recyclerView.scrollToPosition(0);
            }
            else// 否则
                addButtonLayout.setVisibility(View.GONE);
            recyclerView.setEmptyView(findViewById(R.id.address_empty));
        }
    }
}
