/*
 * Shows a form for creating or editing one delivery address. The form is prefilled from the
 * YQExpress passed in INTENT_CHANGE_ADDRESS_EXPRESS, and a new entry is created when none is
 * passed. init reads the intent, binds the views, fills the form and picks the title and
 * save-button label from INTENT_FORWARD_TAG. onClick handles every tap: the save button validates,
 * copies the form into express and calls insertAddress or saveAddress; the area row opens
 * YQAddressDialogFragment, whose listener fills province, city, section and village; the switch
 * views flip isDefault. Each successful request ends the activity with RESULT_OK, and save-and-use
 * callers also get the saved express back.
 */
package com.zalravia.myaddress;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.fragment.YQAddressDialogFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

@Route(path = "/myaddress/change_address")
public class YQChangeAddressActivity extends YQBaseActivity implements View.OnClickListener {

    private boolean addFirstAddress;
    /**
     * Set only in init, when no express was passed. onClick needs this flag because it creates a
     * YQExpress before saving, so express == null can no longer tell create from edit.
     */
    private boolean creating;
    /**
     * Default-address flag shown by updateDefaultSwitch. It starts false, is copied from express
     * when editing, is toggled by any of the three switch views and is sent to the repository as
     * is.
     */
    private boolean isDefault;
    /**
     * Region parts chosen in the picker or copied from a valid express. They stay null on a new
     * form until an area is picked, and village may stay null because onSelected accepts a null
     * village.
     */
    private String section;
    private String city;
    private String province;
    private String village;
    private int sourceType;
    /**
     * True when the page was reached from a confirm, order-detail or logistics flow.
     * finishWithResult then returns the saved express to the caller and clears this flag.
     */
    private boolean saveAndUse;
    private RelativeLayout switchLayout;
    private View defaultSwitch, chooseSwitch;
    private EditText detailAddressInput;
    private EditText recipientInput ;
    private EditText phoneInput;
    private TextView localAreaText;
    private TextView saveButton;
    /**
     * Address being edited, or null on a new form until the save button creates one. onClick
     * writes the form into it so finishWithResult can return it.
     */
    private YQExpress express;
    private YQUserRepository userRepository;
    /**
     * Receives the picker's result: stores all four region parts, a null village included, and
     * shows them joined with no separator, e.g. A, B, C and null give ABC.
     */
    private YQAddressDialogFragment.AddressSelectionListener addressSelectListener = new YQAddressDialogFragment.AddressSelectionListener() {
        @Override//从地址列表中选择地址后执行此函数
        @SuppressLint("SetTextI18n")
        public void onSelected(String province, String city, String section, String village) {
            YQChangeAddressActivity.this.province = province;//省
            YQChangeAddressActivity.this.city = city;//市
            YQChangeAddressActivity.this.section = section;//区
            YQChangeAddressActivity.this.village = village;//乡
            if (village == null)//如果没有乡
                localAreaText.setText(province + city + section);
            else
                localAreaText.setText(province + city + section + village);
        }
    };

    /**
     * Needs setContentView first, since bindViews looks up the layout's views. fillFormFromExpress
     * must run after bindViews because it writes into those views.
     */
    private void init() {
        initToolbarTitle();// 初始化标题
        initActionBar();// 初始化标题栏
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");//获取跳转来源
        express = getIntent().getParcelableExtra("INTENT_CHANGE_ADDRESS_EXPRESS");
        addFirstAddress = getIntent().getBooleanExtra("INTENT_ADD_FIRST_ADDRESS_TO_CHANGE_ADDRESS", false);
        bindViews();// 初始化界面
        fillFormFromExpress();// 用传入的地址填充表单
        // Switching on a String throws NullPointerException when it is null, so every caller must
        // send INTENT_FORWARD_TAG. The four listed tags come from flows that pick an address, so
        // saving from them also hands the address back.
        switch (pageTitle) {
            case "YQConfirmActivity":// 确认页来的
            case "YQConfirmActivity_YQMyAddressActivity":// 确认页经地址列表来的
            case "YQOrderDetailsActivity_YQMyAddressActivity":
            case "查看物流页_我的地址列表页":
                saveButton.setText(R.string.save_and_use);// 改变保存名称
                saveAndUse = true;
                break;
            default:
                break;
        }
        resolveSourceType();// 根据界面来源确定类型
        // Only edit mode makes the title side text visible with a delete label; onClick routes
        // R.id.side_text_title to deleteAddress.
        if (express == null) {// 如果没有传过来地址对象，即新建
            setTitleRes(R.string.create_address);// 头部
            creating = true;
            setLoading(true, false);
        } else {// 如果传过来地址包，即修改
            setTitleRes(R.string.edit_address);// 头部
            setTitleVisibility(View.VISIBLE);
            setTitleText(R.string.delete);// 删除字样
            setTitleColor(ContextCompat.getColor(this, AttrResolver.getInstance().resolveAttribute(this, R.attr.color_666666_e0e0e0).resourceId));//删除字段颜色
            checkCompareState(true, false);
        }
        // Logs 1 for a new address and 0 for an edit; the address id is logged only when an
        // address exists.
        trackPageEvent("is_create", express == null ? 1 : 0);// 如果 express 不存在 是否创建
        if (express != null)
            trackPageEvent("address_id", express.getId());
    }


    /**
     * Also obtains userRepository, so it must run before any insert, save or delete request, even
     * on a new form where no fields are filled.
     */
    @SuppressLint("StringFormatMatches")
    private void fillFormFromExpress() {
        // 从接口里找UserRepository
        userRepository = Injection.provideUserRepository();
        if (express != null) {// 如果传过来地址
            recipientInput.setText(express.getRecipient());// 设置名字
            // The stored mobile is written as text; onClick parses the typed text back with
            // Long.parseLong before saving.
            phoneInput.setText(String.valueOf(express.getMobile()));// 电话
            // Region fields and the area text are copied only for an address UserSession accepts;
            // otherwise the region fields stay null and the area text is not set from express.
            if (UserSession.getInstance().isExpressAddressValid(express)) {// 判断地址是否合理
                localAreaText.setText(express.getCity());//显示地址概要
                province = express.getExpressProvince();
                city = express.getExpressCity();
                section = express.getExpressSection();
                village = express.getExpressVillage();

            }
            detailAddressInput.setText(express.getAddress());//详细地址
            isDefault = express.isDefault();// 获取表里是否默认项
            // Brings the switch views in line with the loaded isDefault before the user sees the
            // form.
            updateDefaultSwitch();// 根据上条判断加转换图片
        }
    }

    /**
     * Sends a new address built from the trimmed form fields and the region parts. On success
     * finishWithResult closes the page; on failure the page stays open and handleRequestError
     * deals with the error.
     */
    private void insertAddress() {
        userRepository.userInsertAddress(recipientInput.getText().toString().trim(), phoneInput.getText().toString().trim(), city,
                province, section, village, detailAddressInput.getText().toString().trim(), isDefault, new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException exception) {
                        setLoading(false, false);
                        handleRequestError(YQChangeAddressActivity.this, exception);
                    }

                    @Override
                    public void onSuccess() {
                        hideLoading();
                        setLoading(false, true);
                        finishWithResult();
                    }
                });
    }

    /**
     * Updates the existing address identified by express.getId(). It is reached only in edit mode,
     * where express came from the intent, and success finishes through finishWithResult like
     * insertAddress.
     */
    private void saveAddress() {
        userRepository.userSaveExpress(recipientInput.getText().toString().trim(), phoneInput.getText().toString().trim(), city,
                province, section, village, detailAddressInput.getText().toString().trim(), express.getId(),
                isDefault, new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException exception) {
                        checkCompareState(false, false);
                        handleRequestError(YQChangeAddressActivity.this, exception);
                    }

                    @Override
                    public void onSuccess() {
                        hideLoading();
                        checkCompareState(false, true);
                        finishWithResult();
                    }
                });
    }

    /**
     * Deletes the address by id. On success it returns RESULT_OK with no data, which
     * YQMyAddressActivity treats as a reason to reload its list.
     */
    private void deleteAddress() {
        showLoading();
        userRepository.userDelAddress(express.getId(), new YQResponseCallback() {
            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(YQChangeAddressActivity.this, exception);
            }

            @Override
            public void onSuccess() {
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * With saveAndUse the updated express goes back under INTENT_CHANGE_ADDRESS_EXPRESS, so the
     * list page forwards it to its own caller. Otherwise RESULT_OK carries no data and the list
     * page reloads instead.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (saveAndUse) {// 如果保存并使用，即传参册返回
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_CHANGE_ADDRESS_EXPRESS", express);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            saveAndUse = false;
            showToast(R.string.use_success);
        } else {
            setResult(RESULT_OK);//返回一个成功的标志到OnActivityResult中
            showToast(R.string.save_success);
        }
        finish();// 结束
    }

    /**
     * Maps the source tag to a number: the mine-page list gives 0, the order-detail list gives 2,
     * and any other tag, confirm and logistics included, gives 1.
     */
    private void resolveSourceType() {// 确认（获取）地址上一界面类型
        switch (pageTitle) {
            case "YQMineActivity_YQMyAddressActivity"://我的界面
                sourceType = 0;
                break;
            case "YQOrderDetailsActivity_YQMyAddressActivity":
                sourceType = 2;
                break;
            default:
                sourceType = 1;
                break;
        }
    }

    private void checkCompareState(boolean fromInit, boolean compared) {
        express.isCompare();
    }

    /**
     * Checks the fields in order and stops at the first failure with one message. The length test
     * runs before substring(0, 1), so an empty phone fails there instead of throwing. For example,
     * 13800000000 passes both tests, 23800000000 fails the second and 1380000 fails the first.
     */
    public boolean validateForm() {
        // 限制名字为空
        if (recipientInput.getText().toString().trim().isEmpty()) {
            showToast(R.string.please_input_name);// 提示并吐司
            return false;
        }

        // 电话号码必须为11位
        if (phoneInput.getText().toString().trim().length() != 11) {
            showToast(R.string.error_phone_number);// 提示并吐司
            return false;
        }

        // 电话号码必须以1为开头
        if (!phoneInput.getText().toString().trim().substring(0, 1).equals("1")) {
            showToast(R.string.error_phone_text);// 提示并吐司
            return false;
        }

        // 必须填写区域
        if (TextUtils.isEmpty(localAreaText.getText().toString().trim())) {
            showToast(R.string.error_area);// 提示并吐司
            return false;
        }

        // 必须填写详细地址
        if (TextUtils.isEmpty(detailAddressInput.getText().toString().trim())) {
            showMessage(getString(R.string.error_address));// 提示并吐司
            return false;
        }
        return true;
    }

    /**
     * Exactly one of the two switch views is visible at a time, and the track background follows
     * the same flag through a theme attribute.
     */
    private void updateDefaultSwitch() {
        if (isDefault) {

            chooseSwitch.setVisibility(View.VISIBLE);
            defaultSwitch.setVisibility(View.GONE);

            AttrResolver.getInstance().setBackgroundAttr(this, this.switchLayout, R.attr.act_change_address_check_track);
        } else {
            chooseSwitch.setVisibility(View.GONE);
            defaultSwitch.setVisibility(View.VISIBLE);

            AttrResolver.getInstance().setBackgroundAttr(this, this.switchLayout, R.attr.com_act_change_address_default_track);

        }
    }

    /**
     * Every clickable view uses this activity as its listener, so onClick tells them apart by id.
     * The switch row and both switch views share one toggle case.
     */
    private void bindViews() {
        recipientInput = findViewById(R.id.recipient);
        phoneInput = findViewById(R.id.phone);
        localAreaText = findViewById(R.id.local_area);
        saveButton = findViewById(R.id.save_address);
        detailAddressInput = findViewById(R.id.detail_address);
        switchLayout = findViewById(R.id.switch_rl);
        defaultSwitch = findViewById(R.id.switch_default);
        chooseSwitch = findViewById(R.id.switch_choose);

        saveButton.setOnClickListener(this);
        localAreaText.setOnClickListener(this);
        findViewById(R.id.local_area_ll).setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        chooseSwitch.setOnClickListener(this);
    }

    /**
     * Passes the current region parts as arguments and leaves out village when it is null; the
     * selection comes back through addressSelectListener.
     */
    private void showAreaPicker() {
        YQAddressDialogFragment addressDialogFragment = new YQAddressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        bundle.putString("city", city);
        bundle.putString("section", section);
        if (village != null)
            bundle.putString("village", village);
        addressDialogFragment.setArguments(bundle);
        addressDialogFragment.setOnAddressSelectedListener(this.addressSelectListener);// 选择（选择地址后的）响应
        addressDialogFragment.show(getSupportFragmentManager(), "address");// 显示（弹出框）
    }

    @Override
    public void onClick(View v) {
        // Ignores repeat taps that checkFastClick rejects, before any request can start.
        if (checkFastClick()) return;// 限制快速点击，使其不错乱
        switch (v.getId()) {
            case R.id.save_address:// 保存地址
                if (validateForm()) {// 验证
                    showLoading();
                    // A new form gets its YQExpress here, so the same object can be filled and
                    // then returned by finishWithResult.
                    if (express == null)
                        express = new YQExpress();// 若地址为空为其新建
                    // Long.parseLong reads the text that validateForm accepted as 11 characters
                    // starting with 1.
                    express.setMobile(Long.parseLong(phoneInput.getText().toString().trim()));// 设置电话
                    express.setRecipient(recipientInput.getText().toString().trim());// 设置人名
                    String cityAreaString;
                    // A null or empty village is left out of the joined area text, matching what
                    // onSelected shows.
                    if (village != null && !village.equals("")) { // 设置城区名
                        cityAreaString = province + city + section + village;
                    } else {
                        cityAreaString = province + city + section;
                    }
                    express.setCity(cityAreaString);
                    express.setExpressProvince(province);
                    express.setExpressSection(section);
                    express.setExpressCity(city);
                    express.setExpressVillage(village);
                    express.setAddress(detailAddressInput.getText().toString().trim());// 详细地址
                    express.setIsDefault(isDefault ? 1 : 0);// 默认地址
                    // Chooses insert or update by the flag from init, since express is no longer
                    // null here even for a new address.
                    if (creating) // 创建
                        insertAddress();
                    else// 编辑
                        saveAddress();
                }
                break;
            case R.id.side_text_title:// 删除
                // Delete is attempted only when a network is available; otherwise a no-network
                // toast is shown and nothing is sent.
                if (!NetworkUtils.isNetworkAvailable())
                    showNoNetworkToast();
                else
                    deleteAddress();
                break;
            case R.id.local_area:// 区域
            case R.id.local_area_ll:
                showAreaPicker();
                break;
            case R.id.switch_rl:// 默认地址
            case R.id.switch_default:
            case R.id.switch_choose:
                // Only the local flag changes here; the new value is sent with the next save.
                isDefault = !isDefault;// 没有设为默认地址变默认，设为默认地址则取消
                updateDefaultSwitch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 12900);
        // The layout must be in place before init, which looks up its views.
        setContentView(R.layout.activity_change_address);
        init();
    }

    private void setLoading(boolean fromInit, boolean succeeded) {}
}
