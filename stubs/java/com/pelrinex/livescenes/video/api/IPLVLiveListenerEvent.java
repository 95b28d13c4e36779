package com.pelrinex.livescenes.video.api;

import com.pelrinex.business.model.video.PLVWatermarkVO;

/**
 * Stand-in for the PLV live-scenes SDK's IPLVLiveListenerEvent (vendor SDK under com.pelrinex, not
 * on Maven Central): live player listeners.
 */
public interface IPLVLiveListenerEvent {

    /** The channel has no live stream, or it stopped or ended. */
    interface OnNoLiveAtPresentListener {
        void onNoLiveAtPresent();

        void onLiveStop();

        void onLiveEnd();
    }

    /** The low-latency (RTC) stream starting and ending. */
    interface OnRTCPlayEventListener {
        void onRTCLiveStart();

        void onRTCLiveEnd();
    }

    interface OnLinesChangedListener {
        void onLinesChanged(int linesPos);
    }

    interface OnGetWatermarkVOListener {
        void onGetWatermarkVO(PLVWatermarkVO watermarkVO);
    }

    interface OnDanmuServerOpenListener {
        void onDanmuServerOpenListener(boolean isServerDanmuOpen);
    }

    /** The teacher opening (0) or closing link-mic. */
    interface OnMicroPhoneStatusListener {
        void showMicPhoneLine(int state);
    }

    interface OnPPTShowListener {
        void showPPTView(int showStatus);
    }

    interface OnSupportRTCListener {
        void onSupportRTC(boolean isSupport);
    }

    interface OnLowLatencyNetworkQualityListener {
        void onNetworkQuality(int quality);
    }

    interface OnGetLogoListener {
        void onLogo(String logoImage, int logoAlpha, int logoPosition, String logoHref);
    }

    interface OnOnlyAudioListener {
        void onOnlyAudio(boolean isOnlyAudio);
    }

    interface OnSessionIdChangedListener {
        void onSessionChanged(String sessionId);
    }
}
