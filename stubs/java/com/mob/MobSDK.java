package com.mob;

/**
 * Stand-in for MobSDK (Mob's own SDK, not on Maven Central): only remembers the privacy-policy
 * answer.
 */
public class MobSDK {

    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    /** Records whether the user accepted the privacy policy. */
    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /** Whether the user accepted the privacy policy. */
    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
