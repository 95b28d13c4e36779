/*
 * Starts and stops the VodSite SDK through two static wrappers, passing null as the second
 * argument to init.
 */
package com.zalravia.gensee;

import android.content.Context;

import com.gensee.vod.VodSite;

public class GenseeVodManager {
	public static void initSdk(Context context) {
		VodSite.init(context, null);
	}
	
	public static void releaseSdk() {
		VodSite.release();
	}
}
