/*
 * Collects a redeem code typed across four masked input boxes and sends it to the card exchange
 * repository, then opens a success screen or shows a failure dialog; a second link loads
 * redemption history and opens the record screen. initViews gives each box a TextWatcher that
 * moves focus forward once the box holds four characters, and that enables the redeem button only
 * while all four boxes are filled. onClick drops rapid repeat clicks and checks the network, shows
 * loading, then starts one of two async requests. Each request's callbacks hide that loading
 * before they navigate or report an error. onCreate must set the layout before initViews, because
 * every view lookup depends on it.
 */
package com.zalravia.mine.moduleredeem;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PasswordMaskTransformation;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.exchange.YQCardExchangeModel;
import com.zalravia.logicprocessor.model.exchange.YQCardLogsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this route path so other screens open it through ARouter rather than an
 * explicit intent.
 */
@Route(path = "/mine/redeem_code")
public class YQRedeemCodeActivity extends YQBaseActivity implements View.OnClickListener {

    /**
     * Each box holds one part of the code; redeemCode joins the parts in order from one to four.
     */
    private EditText editTextOne;
    private EditText editTextTwo;
    private EditText editTextThree;
    private EditText editTextFour;

    /**
     * Enabled only while all four boxes hold at least four characters; the watchers switch it on
     * and off.
     */
    private Button redeemCodeButton;

    private void initViews() {

        editTextOne = findViewById(R.id.edit_text_one);
        editTextTwo = findViewById(R.id.edit_text_two);
        editTextThree = findViewById(R.id.edit_text_three);
        editTextFour = findViewById(R.id.edit_text_four);

        //输入框显示为点
        editTextOne.setTransformationMethod(new PasswordMaskTransformation());
        editTextTwo.setTransformationMethod(new PasswordMaskTransformation());
        editTextThree.setTransformationMethod(new PasswordMaskTransformation());
        editTextFour.setTransformationMethod(new PasswordMaskTransformation());

        // The array lets each watcher reach the next box by index.
        final EditText[] editTexts = new EditText[]{editTextOne, editTextTwo, editTextThree, editTextFour};

        for (int i = 0; i < editTexts.length; i++) {
            // Copied to a final local so the anonymous watcher captures this box's own index
            // rather than the loop counter.
            final int position = i;
            editTexts[i].addTextChangedListener(new TextWatcher() {
                // Keeps the latest text passed to onTextChanged so afterTextChanged can check its
                // length.
                private CharSequence text;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    text = charSequence;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    //机制判断是否输满四位，同时其后面一个爱你可以聚焦
                    if (text.length() == 4) {
                        // Only boxes 0 to 2 have a following box. For example, typing the fourth
                        // character into box 1 moves focus to box 2, while filling box 3 leaves
                        // focus where it is.
                        if (position == 0 || position == 1 || position == 2) {
                            editTexts[position + 1].setFocusable(true);
                            editTexts[position + 1].setFocusableInTouchMode(true);
                            editTexts[position + 1].requestFocus();
                        }
                    }

                    // Every box is checked on each change, so deleting one character from any box
                    // disables the button again.
                    if (editTextOne.getText().length() >= 4 && editTextTwo.getText().length() >= 4 && editTextThree.getText().length() >= 4 && editTextFour.getText().length() >= 4) {
                        redeemCodeButton.setEnabled(true);
                        // The text colour is resolved from a theme attribute so that it follows
                        // the current theme, and the disabled branch uses a different attribute.
                        redeemCodeButton.setTextColor(ContextCompat.getColor(YQRedeemCodeActivity.this, ThemeViewHelper.getInstance().resolveThemeValue(YQRedeemCodeActivity.this, R.attr.color_ffffff_e0e0e0).resourceId));
                    } else {
                        redeemCodeButton.setEnabled(false);
                        redeemCodeButton.setTextColor(ContextCompat.getColor(YQRedeemCodeActivity.this, ThemeViewHelper.getInstance().resolveThemeValue(YQRedeemCodeActivity.this, R.attr.color_ffffff_7c7c7c).resourceId));
                    }
                }
            });
        }

        // Assigned after the watchers are registered; the watchers read this field only when their
        // callbacks run.
        redeemCodeButton = findViewById(R.id.redeem_code_button);
        redeemCodeButton.setOnClickListener(this);

        // Link that opens the redemption history; onClick handles it.
        TextView redeemCodeLook = findViewById(R.id.redeem_code_look);
        redeemCodeLook.setOnClickListener(this);
    }

    /**
     * With four characters in each box, the joined code is sixteen characters long, for example
     * "AAAA"+"BBBB"+"CCCC"+"DDDD".
     */
    private void redeemCode() {

        //获取兑换码
        final String code = editTextOne.getText().toString() + editTextTwo.getText().toString() + editTextThree.getText().toString() + editTextFour.getText().toString();

        // Both callbacks hide the loading indicator that onClick showed before this request
        // started.
        Injection.provideCardExchangeRepository().getCardExchange(code, new YQICourseCallback<YQCardExchangeModel>() {
            @Override
            public void onSuccess(YQCardExchangeModel model) {
                //隐藏加载
                hideLoading();
                //兑换码正确，进入兑换码成功页面
                navigateToSuccess(model);
            }

            @Override
            public void onFailure(ApiException e) {
                //隐藏加载
                hideLoading();
                //提示错误信息
                if (e.getCode() == 634) {
                    // Server codes 634, 635 and 633 each select their own title and content pair
                    // for the dialog; any other code goes to the generic request-error display.
                    showResultDialog(R.string.redeem_code_already_use, R.string.redeem_code_already_use_content);
                } else if (e.getCode() == 635) {
                    showResultDialog(R.string.redeem_code_overdue, R.string.redeem_code_overdue_content);
                } else if (e.getCode() == 633) {
                    showResultDialog(R.string.redeem_code_error, R.string.redeem_code_error_content);
                } else {
                    showRequestError(YQRedeemCodeActivity.this, e);
                }
            }
        });
    }

    private void loadRedeemRecords() {

        // On success, only the log list inside the model is forwarded to the record screen.
        Injection.provideCardExchangeRepository().getCardLogs(new YQICourseCallback<YQCardLogsModel>() {
            @Override
            public void onSuccess(YQCardLogsModel model) {
                //隐藏加载
                hideLoading();
                //兑换记录数据加载成功，前往兑换码记录页面
                navigateToRecord(model.getLogs());
            }

            @Override
            public void onFailure(ApiException e) {
                //隐藏加载
                hideLoading();
                //提示错误信息
                showRequestError(YQRedeemCodeActivity.this, e);
            }
        });
    }

    /**
     * The string resource ids are set before the dialog has a view, so the dialog stores them and
     * applies them in onCreateView. commitAllowingStateLoss lets the transaction commit even when
     * the activity has already saved its state, which can happen if the response arrives after the
     * user has left.
     */
    private void showResultDialog(int title, int content) {
        //提示用户兑换失败

        FragmentManager manager = getFragmentManager();

        final YQSimpleHaveButtonDialog dialog = new YQSimpleHaveButtonDialog();
        dialog.setTitleRes(title);
        dialog.setContentRes(content);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, "redeemCodeDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * The cast requires logs to be an ArrayList at runtime, or it throws ClassCastException;
     * YQRedeemRecordActivity reads the list back under INTENT_CARDLOGS.
     */
    protected void navigateToRecord(List<YQCardLogsModel.CardLogs> logs) {
        ARouter.getInstance().build("/mine/redeem_record")
                .withParcelableArrayList("INTENT_CARDLOGS", (ArrayList<? extends Parcelable>) logs)
                .navigation();
    }

    /**
     * Passes the reward's name, its id and its nested reward list under the keys that
     * YQRedeemCodeSuccessActivity reads.
     */
    protected void navigateToSuccess(YQCardExchangeModel model) {
        ARouter.getInstance().build("/mine/redeem_code_success")
                .withString("INTENT_CODE_COURSE_NAME", model.getRewards().getName())
                .withInt("INTENT_COURSE_ID", model.getRewards().getId())
                .withParcelableArrayList("INTENT_REWARDS", model.getRewards().getRewards())
                .navigation();
    }

    @Override
    public void onClick(View v) {
        // When checkFastClick returns true, handling ends and the click is dropped.
        if (checkFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.redeem_code_button:

                // The network is checked before loading is shown, so the spinner only appears when
                // a request that will call back has actually started.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoNetworkToast();
                } else {
                    //显示加载
                    showLoading();
                    //兑换
                    redeemCode();
                }

                break;
            case R.id.redeem_code_look:

                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoNetworkToast();
                } else {
                    //显示加载
                    showLoading();
                    //兑换记录
                    loadRedeemRecords();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 10300);
        setContentView(R.layout.activity_redeem_code);

        // Toggles the soft keyboard as the screen opens.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        initViews();
    }
}
