package com.easefun.polyv.businesssdk.api.common.player;

/**
 * Stand-in for the Polyv live SDK's PolyvPlayError (vendor SDK, not on Maven Central): why playing
 * failed, and in which stage (ad, warm-up or main video).
 */
public class PolyvPlayError {

    public static final int PLAY_STAGE_HEADAD = 1;
    public static final int PLAY_STAGE_TEASER = 2;
    public static final int PLAY_STAGE_TAILAD = 3;
    public static final int PLAY_STAGE_MAIN = 4;

    private final int playStage;
    private final int errorCode;
    private final String errorDescribe;
    private final String playPath;

    public PolyvPlayError(int playStage, int errorCode, String errorDescribe, String playPath) {
        this.playStage = playStage;
        this.errorCode = errorCode;
        this.errorDescribe = errorDescribe;
        this.playPath = playPath;
    }

    public int getPlayStage() {
        return playStage;
    }

    public boolean isMainStage() {
        return playStage == PLAY_STAGE_MAIN;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescribe() {
        return errorDescribe;
    }

    public String getPlayPath() {
        return playPath;
    }
}
