/*
 * Handles the two buttons of the second and last reconfirmation dialog in the consent chain that
 * starts in PersonalDialogListener. Agreeing stores the chosen consent value and flips the two
 * agreement flags. It then clears cached user data, logs out, resets Injection and the Retrofit
 * helper, and restarts the home activity. Disagreeing closes both reconfirmation dialogs.
 */
package com.zalravia.homeactivity;

import com.zalravia.base.dialog.YQAgainPersonalDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;

class AgainAgreeListener implements YQAgainPersonalDialog.AgreementListener{
    private final AgainPersonalDialogListener againListener;
    private final YQAgainPersonalDialog dialog;
    AgainAgreeListener(AgainPersonalDialogListener againListener,  YQAgainPersonalDialog personalDialog) {
        this.againListener = againListener;
        dialog = personalDialog;
    }

    @Override
    public void onClickAgree() {
        // A type of 1 stores govValue under the government key. Any other type stores
        // personalValue and reloads the policy text into the original dialog.
        if (againListener.personalListener.type == 1) {
            UserPreferences.getInstance().putInt("PREFERENCE_LOCAL_PERSONAL_GOV", againListener.personalListener.govValue);
        } else {
            UserPreferences.getInstance().putInt("PREFERENCE_LOCAL_PERSONAL", againListener.personalListener.personalValue);
            againListener.personalListener.personalDialog.setContentText(AppMetaConfig.getInstance().getUserPolicyContent());
        }
        UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_AGREE_GOV", false);
        UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_DISAGREE_PRO", true);
        CacheManager.getInstance().resetUserPreferences();
        CacheManager.getInstance().logout(true);
        Injection.rest();
        YQRetrofitHelper.getInstance().reset();
        againListener.personalListener.activity.restartAfterReset();
    }

    @Override
    public void onClickDisagree() {
        // Closing the first reconfirmation dialog too leaves the original consent dialog showing,
        // because no shown path dismisses it.
        againListener.dialog.dismissAllowingStateLoss();
        dialog.dismissAllowingStateLoss();
    }
}
