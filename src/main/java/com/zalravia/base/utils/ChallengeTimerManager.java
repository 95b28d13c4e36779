package com.zalravia.base.utils;

/**
 * Stops the challenge countdown: the flag is kept by AppState.
 */
public class ChallengeTimerManager {

    private ChallengeTimerManager() {
    }

    public static ChallengeTimerManager getInstance() {
        return Holder.INSTANCE;
    }

    public void cancelTimer() {
        AppState.getInstance().setChallengeTimerCancelled(true);
    }

    private static class Holder {
        private static final ChallengeTimerManager INSTANCE = new ChallengeTimerManager();
    }
}
