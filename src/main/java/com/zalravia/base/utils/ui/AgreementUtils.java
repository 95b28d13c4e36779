/*
 * Reads the stored PREFERENCE_HAS_AGREE_GOV flag, which defaults to false. It shows the view when
 * the flag is set and makes it INVISIBLE, keeping its layout space, otherwise. It returns the flag
 * even when the view is null.
 */
package com.zalravia.base.utils.ui;

import android.view.View;

import com.zalravia.base.utils.PreferenceStore;

public class AgreementUtils {
    public static boolean updateAgreementView(View view) {
        final PreferenceStore store = PreferenceStore.getInstance();
        boolean hasAgreement = store.getBoolean2("PREFERENCE_HAS_AGREE_GOV", false);
        if(view!=null) {
            if (hasAgreement) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return hasAgreement;
    }
}
