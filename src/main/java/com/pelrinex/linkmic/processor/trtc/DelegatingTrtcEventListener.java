/*
 * Forwards every TRTC event callback it overrides to one listener given at construction, passing
 * the arguments unchanged and adding no logic of its own. The class is abstract, so a subclass can
 * override only the callbacks it wants to intercept and let all the others pass straight through.
 * A subclass that overrides a callback but still wants the delegate to see the event must call
 * super. The delegate is the only state, and every callback reads it.
 */
package com.pelrinex.linkmic.processor.trtc;

import android.os.Bundle;

import com.pelrinex.rtc.trtc.PLVTRTCDef;
import com.pelrinex.rtc.trtc.PLVTRTCEventListener;

import java.util.ArrayList;

/**
 * 代理trtc回调，将所有回调转发给委托对象
 */
public abstract class DelegatingTrtcEventListener extends PLVTRTCEventListener {
    /**
     * Shared by every forwarding method and assigned only in the constructor; no shown method
     * replaces it, so all events go to the same listener for the object's lifetime.
     */
    private PLVTRTCEventListener delegate;

    /**
     * 用于委托调用方法
     *
     * @param delegate 接收转发回调的监听器
     */
    public DelegatingTrtcEventListener(PLVTRTCEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        delegate.onAudioRouteChanged(newRoute, oldRoute);
    }

    @Override
    public void onCameraDidReady() {
        delegate.onCameraDidReady();
    }

    @Override
    public void onConnectOtherRoom(String userId, int errorCode, String errorMsg) {
        delegate.onConnectOtherRoom(userId, errorCode, errorMsg);
    }

    @Override
    public void onConnectionLost() {
        delegate.onConnectionLost();
    }

    @Override
    public void onConnectionRecovery() {
        delegate.onConnectionRecovery();
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        delegate.onDisConnectOtherRoom(errCode, errMsg);
    }

    @Override
    public void onEnterRoom(long elapsed) {
        delegate.onEnterRoom(elapsed);
    }

    @Override
    public void onError(int errcode, String errMsg, Bundle extraInfo) {
        delegate.onError(errcode, errMsg, extraInfo);
    }

    @Override
    public void onExitRoom(int reason) {
        delegate.onExitRoom(reason);
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        delegate.onFirstAudioFrame(userId);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        delegate.onFirstVideoFrame(userId, streamType, width, height);
    }

    @Override
    public void onMicDidReady() {
        delegate.onMicDidReady();
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        delegate.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
    }

    @Override
    public void onNetworkQuality(PLVTRTCDef.TRTCQuality trtcQuality, ArrayList<PLVTRTCDef.TRTCQuality> arrayList) {
        delegate.onNetworkQuality(trtcQuality, arrayList);
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        delegate.onRecvCustomCmdMsg(userId, cmdID, seq, message);
    }

    @Override
    public void onRecvSEIMsg(String s, byte[] bytes) {
        delegate.onRecvSEIMsg(s, bytes);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        delegate.onRemoteUserEnterRoom(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        delegate.onRemoteUserLeaveRoom(userId, reason);
    }

    @Override
    public void onScreenCapturePaused() {
        delegate.onScreenCapturePaused();
    }

    @Override
    public void onScreenCaptureResumed() {
        delegate.onScreenCaptureResumed();
    }

    @Override
    public void onScreenCaptureStarted() {
        delegate.onScreenCaptureStarted();
    }

    @Override
    public void onScreenCaptureStopped(int reason) {
        delegate.onScreenCaptureStopped(reason);
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        delegate.onSendFirstLocalAudioFrame();
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        delegate.onSendFirstLocalVideoFrame(streamType);
    }

    @Override
    public void onSetMixTranscodingConfig(int errCode, String errMsg) {
        delegate.onSetMixTranscodingConfig(errCode, errMsg);
    }

    @Override
    public void onStartPublishCDNStream(int errCode, String errMsg) {
        delegate.onStartPublishCDNStream(errCode, errMsg);
    }

    @Override
    public void onStartPublishing(int errCode, String errMsg) {
        delegate.onStartPublishing(errCode, errMsg);
    }

    @Override
    public void onStopPublishCDNStream(int errCode, String errMsg) {
        delegate.onStopPublishCDNStream(errCode, errMsg);
    }

    @Override
    public void onStopPublishing(int errCode, String errMsg) {
        delegate.onStopPublishing(errCode, errMsg);
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        delegate.onSwitchRole(errCode, errMsg);
    }

    @Override
    public void onSwitchRoom(int errCode, String errMsg) {
        delegate.onSwitchRoom(errCode, errMsg);
    }

    @Override
    public void onTryToReconnect() {
        delegate.onTryToReconnect();
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        delegate.onUserAudioAvailable(userId, available);
    }

    @Override
    public void onUserSubStreamAvailable(String s, boolean b) {
        delegate.onUserSubStreamAvailable(s, b);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        delegate.onUserVideoAvailable(userId, available);
    }

    /**
     * The volume list and the trailing int keep their order and identity when forwarded.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<PLVTRTCDef.TRTCVolumeInfo> arrayList, int i) {
        delegate.onUserVoiceVolume(arrayList, i);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle bundle) {
        delegate.onWarning(warningCode, warningMsg, bundle);
    }

}
