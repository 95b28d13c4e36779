package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ShanYan one-key login SDK's ShanYanCustomInterface (vendor SDK, not on Maven
 * Central): a click on a custom view of the auth page.
 */
public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
