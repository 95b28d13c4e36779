/*
 * Records each builder call in an insertion-ordered map keyed by setter name. Calling the same
 * setter again replaces its earlier value, while repeated addCustomView calls accumulate under
 * numbered keys.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ShanYan one-key login SDK's ShanYanUIConfig (vendor SDK, not on Maven Central):
 * the look of the auth page, kept as named settings. The auth page never opens in this build.
 */
public class ShanYanUIConfig {

    private final Map<String, Object> settings;

    private ShanYanUIConfig(Map<String, Object> settings) {
        // Copying into a new map means setters called on the builder after build() do not change
        // configs that were already built, and the unmodifiable wrapper makes getSettings
        // read-only.
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    /** The settings made on the builder, by setter name (several arguments as an Object[]). */
    public Map<String, Object> getSettings() {
        return settings;
    }

    /** Collects the settings of one auth page. */
    public static class Builder {

        private final Map<String, Object> settings = new LinkedHashMap<>();

        private Builder put(String name, Object... values) {
            settings.put(name, values.length == 1 ? values[0] : values);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(settings);
        }

        public Builder addCustomView(View view, boolean isFinish, boolean type, com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface listener) {
            // Each custom view is kept: addCustomView#0, addCustomView#1, ...
            int index = 0;
            while (settings.containsKey("addCustomView#" + index)) {
                index++;
            }
            return put("addCustomView#" + index, view, isFinish, type, listener);
        }

        public Builder setActivityTranslateAnim(String enterAnim, String exitAnim) {
            return put("setActivityTranslateAnim", enterAnim, exitAnim);
        }

        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            return put("setAppPrivacyColor", baseColor, privacyColor);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("setAppPrivacyOne", name, url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("setAppPrivacyTwo", name, url);
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            return put("setAuthBGImgPath", drawable);
        }

        public Builder setCheckBoxWH(int width, int height) {
            return put("setCheckBoxWH", width, height);
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            return put("setCheckedImgPath", drawable);
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return put("setDialogTheme", isDialog, width, height, offsetX, offsetY, isBottom);
        }

        public Builder setLoadingView(View view) {
            return put("setLoadingView", view);
        }

        public Builder setLogBtnHeight(int height) {
            return put("setLogBtnHeight", height);
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            return put("setLogBtnImgPath", drawable);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return put("setLogBtnOffsetY", offsetY);
        }

        public Builder setLogBtnText(String text) {
            return put("setLogBtnText", text);
        }

        public Builder setLogBtnTextColor(int color) {
            return put("setLogBtnTextColor", color);
        }

        public Builder setLogBtnTextSize(int size) {
            return put("setLogBtnTextSize", size);
        }

        public Builder setLogBtnWidth(int width) {
            return put("setLogBtnWidth", width);
        }

        public Builder setLogoHidden(boolean hidden) {
            return put("setLogoHidden", hidden);
        }

        public Builder setNavReturnBtnHeight(int height) {
            return put("setNavReturnBtnHeight", height);
        }

        public Builder setNavReturnBtnOffsetRightX(int offsetRightX) {
            return put("setNavReturnBtnOffsetRightX", offsetRightX);
        }

        public Builder setNavReturnBtnOffsetX(int offsetX) {
            return put("setNavReturnBtnOffsetX", offsetX);
        }

        public Builder setNavReturnBtnOffsetY(int offsetY) {
            return put("setNavReturnBtnOffsetY", offsetY);
        }

        public Builder setNavReturnBtnWidth(int width) {
            return put("setNavReturnBtnWidth", width);
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            return put("setNavReturnImgPath", drawable);
        }

        public Builder setNavText(String text) {
            return put("setNavText", text);
        }

        public Builder setNavTextBold(boolean bold) {
            return put("setNavTextBold", bold);
        }

        public Builder setNavTextColor(int color) {
            return put("setNavTextColor", color);
        }

        public Builder setNavTextSize(int size) {
            return put("setNavTextSize", size);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return put("setNumFieldOffsetY", offsetY);
        }

        public Builder setNumberBold(boolean bold) {
            return put("setNumberBold", bold);
        }

        public Builder setNumberColor(int color) {
            return put("setNumberColor", color);
        }

        public Builder setNumberSize(int size) {
            return put("setNumberSize", size);
        }

        public Builder setOperatorPrivacyAtLast(boolean atLast) {
            return put("setOperatorPrivacyAtLast", atLast);
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {
            return put("setPrivacyBookSymbol", bookSymbol);
        }

        public Builder setPrivacyCustomToastText(String text) {
            return put("setPrivacyCustomToastText", text);
        }

        public Builder setPrivacyOffsetBottomY(int offsetBottomY) {
            return put("setPrivacyOffsetBottomY", offsetBottomY);
        }

        public Builder setPrivacyOffsetGravityLeft(boolean gravityLeft) {
            return put("setPrivacyOffsetGravityLeft", gravityLeft);
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return put("setPrivacyOffsetX", offsetX);
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return put("setPrivacyOffsetY", offsetY);
        }

        public Builder setPrivacyState(boolean checked) {
            return put("setPrivacyState", checked);
        }

        public Builder setPrivacyText(String head, String separator1, String separator2, String separator3, String tail) {
            return put("setPrivacyText", head, separator1, separator2, separator3, tail);
        }

        public Builder setPrivacyTextSize(int size) {
            return put("setPrivacyTextSize", size);
        }

        public Builder setShanYanSloganHidden(boolean hidden) {
            return put("setShanYanSloganHidden", hidden);
        }

        public Builder setStatusBarColor(int color) {
            return put("setStatusBarColor", color);
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            return put("setUncheckedImgPath", drawable);
        }
    }
}
