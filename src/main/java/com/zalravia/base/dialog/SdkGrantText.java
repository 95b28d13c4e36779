package com.zalravia.base.dialog;

import android.content.Context;

import com.zalravia.R;

/**
 * The request text of the SDK grant dialogs: the SDK named by its switch type (1-based index into
 * sdk_grant_names) in the request sentence.
 */
final class SdkGrantText {

    private SdkGrantText() {
    }

    static String of(Context context, int sdkType) {
        String[] names = context.getResources().getStringArray(R.array.sdk_grant_names);
        String name = sdkType >= 1 && sdkType <= names.length ? names[sdkType - 1] : "";
        return context.getString(R.string.sdk_grant_request_content, name);
    }
}
