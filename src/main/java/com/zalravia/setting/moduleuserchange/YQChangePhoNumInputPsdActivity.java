/*
 * Asks the user to re-enter their password before changing the phone number. The password is
 * checked by logging in with the stored phone number. Success, or error code 685, opens the
 * phone-number page in change mode; code 660 shows a dialog, and the account-closed callback shows
 * the closed-account notice. While the user types, the next button, its text color and a clear
 * icon follow whether the field is empty, and an eye check box toggles masking.
 */
package com.zalravia.setting.moduleuserchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.user.YQUserLogin;
import com.zalravia.login.moduleSplash.LoginCallback;

@Route(path = "/setting/change_phonum_input_psd")
public class YQChangePhoNumInputPsdActivity extends YQBaseActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    private Button nextButton;
    private EditText passwordEdit;
    private CheckBox eyeCheckBox;
    private ImageView emptyImage;

    /**
     * setChecked(true) comes after passwordEdit and the listener are set. The box starts
     * unchecked, so this change fires onCheckedChanged, which masks the field and picks the icon.
     */
    private void initViews() {
        nextButton = findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        passwordEdit = findViewById(R.id.change_phone_number_password);
        passwordEdit.addTextChangedListener(this);

        emptyImage = findViewById(R.id.image_empty);

        eyeCheckBox = findViewById(R.id.eye_psd);
        eyeCheckBox.setOnCheckedChangeListener(this);

        eyeCheckBox.setChecked(true);
        emptyImage.setOnClickListener(this);
    }

    private void openChangePhoneNumberPage() {
        ARouter.getInstance().build("/login/register_phone_number")
                .withString("INTENT_FORWARD_TAG", "YQChangePhoNumInputPsdActivity")
                .withBoolean("CHANGE_PHONE_NUMBER", true)
                .navigation();
    }

    /**
     * Resolves the theme attribute to a color resource id, following references, then applies that
     * color to the next button's text.
     */
    private void updateNextButtonColor(int themeAttr) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(themeAttr, typedValue, true);
        ((Button) findViewById(R.id.button_next)).setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
    }

    /**
     * A non-empty field enables the next button and shows the clear icon; emptying it reverses
     * both and switches to the other color attribute.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (passwordEdit.getText().length() > 0) {
            nextButton.setEnabled(true);
            emptyImage.setVisibility(View.VISIBLE);
            updateNextButtonColor(R.attr.color_ffffff_e0e0e0);

        } else {
            nextButton.setEnabled(false);
            emptyImage.setVisibility(View.GONE);
            updateNextButtonColor(R.attr.color_ffffff_7c7c7c);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 108 with RESULT_OK opens the phone-number page, the same as a successful
        // password check.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            openChangePhoneNumberPage();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Checked means masked: the box shows the not-see icon and the field uses
     * PasswordTransformationMethod, while unchecked shows the text as typed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(isChecked ? R.attr.com_password_not_see_icon : R.attr.com_password_see_icon,
                typedValue, true);
        buttonView.setButtonDrawable(ContextCompat.getDrawable(this, typedValue.resourceId));
        passwordEdit.setTransformationMethod(isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        if (checkFastClick()) {
            return;
        }

        if (view.getId() == R.id.button_next){
            String password = passwordEdit.getText().toString();
            // Five or fewer characters are rejected before any request: "12345" gets the field
            // error, and "123456" goes on to the login check.
            if (password.length() <= 5) {
                passwordEdit.setError(getString(R.string.error_password));
                return;
            }

            UserSession.getInstance().getPhone();
            // Every callback below hides this loading indicator before acting.
            showLoading();
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(passwordEdit.getWindowToken(),0);
            // Logs in with the session's phone number and the typed password, so a successful
            // login confirms the password.
            Injection.provideUserRepository().userLogin(UserSession.getInstance().getPhone(), password, new LoginCallback<YQUserLogin>() {
                @Override
                public void onSuccess(YQUserLogin user) {
                    hideLoading();
                    openChangePhoneNumberPage();
                }

                @Override
                public void onFailure(ApiException error) {
                    hideLoading();
                    // 660 shows a dialog, 685 proceeds as if the password were verified, and any
                    // other code reports a wrong password.
                    if (error.getCode() == 660) {
                        showCustomDialog(R.string.prompt, getString(R.string.more_login_error), R.string.got_it, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, false);

                    } else if (error.getCode() == 685) {
                        openChangePhoneNumberPage();

                    } else {
                        showToast(R.string.password_incorrect);
                    }
                }

                @Override
                public void onAccountClose(int errorCode) {
                    hideLoading();
                    showAccountClose(errorCode);
                }
            });
        } else if (view.getId() == R.id.image_empty){
            passwordEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 8000);
        setContentView(R.layout.activity_change_pho_num_input_psd);
        initToolbarTitle();
        initActionBar();
        initViews();
    }
}
