package com.zalravia.logicprocessor.model.pay;

import android.content.Intent;

/**
 * Receives the result intent of a Ping++ client payment, handed on from the paying screen's
 * onActivityResult.
 */
public interface YQPingPlusResponseListener {

    void onPingPlusCallback(Intent data);
}
