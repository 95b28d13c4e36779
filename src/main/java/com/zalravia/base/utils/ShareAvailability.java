package com.zalravia.base.utils;

import android.view.View;

/**
 * Whether sharing to Weibo may be offered: only after the user agreed to the third-party terms
 * (PREFERENCE_HAS_AGREE_GOV). The check and the view update are AgreementUtils'.
 */
public class ShareAvailability {

    private ShareAvailability() {
    }

    /** Shows the view when agreed (else INVISIBLE) and returns whether agreed; see AgreementUtils. */
    public static boolean updateAgreementView(View view) {
        return com.zalravia.base.utils.ui.AgreementUtils.updateAgreementView(view);
    }

    /** The same check under the name some dialogs use. */
    public static class AgreementUtils {
        private AgreementUtils() {
        }

        public static boolean updateAgreementView(View view) {
            return com.zalravia.base.utils.ui.AgreementUtils.updateAgreementView(view);
        }
    }
}
