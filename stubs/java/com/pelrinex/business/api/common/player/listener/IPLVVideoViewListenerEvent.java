package com.pelrinex.business.api.common.player.listener;

/**
 * Stand-in for the PLV live-scenes SDK's IPLVVideoViewListenerEvent (vendor SDK under com.pelrinex,
 * not on Maven Central): player listeners.
 */
public interface IPLVVideoViewListenerEvent {

    /** The player getting ready. */
    interface OnPreparedListener {
        void onPreparing();

        void onPrepared();
    }

    /** The network dropping and coming back; true when handled. */
    interface OnNetworkStateListener {
        boolean onNetworkError();

        boolean onNetworkRecover();
    }

    /** A gesture on the player: whether it started and whether it ended. */
    interface OnGestureListener {
        void callback(boolean start, boolean end);
    }

    /** A SEI frame in the stream. */
    interface OnSEIRefreshListener {
        void onSEIRefresh(int seiType, byte[] seiData);
    }

    interface OnVideoPauseListener {
        void onPause();
    }
}
