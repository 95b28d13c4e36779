/*
 * Keeps a "shown" flag for each user guide in PreferenceStore. An absent or false key means the
 * guide should show, and marking a guide writes true; no method here sets a flag back to false.
 */
package com.zalravia.base.guidance;

import com.zalravia.base.utils.PreferenceStore;

public class UserGuideStatus {

    /**
     * An unset key reads false, so every guide shows until it is marked.
     */
    public static boolean getFlag(String key) {
        return PreferenceStore.getInstance().getBoolean(key, false);
    }

    public static boolean shouldShowSubjectCardTabGuide() {
        return !getFlag("PREFERENCE_USER_GUIDE_SUBJECT_CARD_TAB");
    }

    public static boolean shouldShowDraftGuide() {
        return !getFlag("PREFERENCE_USER_GUIDE_DRAFT");
    }

    public static boolean shouldShowSwitchMissionQuestionGuide() {
        return !getFlag("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION");
    }

    public static boolean shouldShowSwitchSubjectCardGuide() {
        return !getFlag("PREFERENCE_USER_GUIDE_SWITCH_SUBJECT_CARD");
    }

    public static void setFlag(String key) {
        PreferenceStore.getInstance().putBoolean(key, true);
    }

    /**
     * Same as setFlag, for callers that pass their own key.
     */
    public static void markFinished(String key) {
        setFlag(key);
    }

    /**
     * Alias of the mission-question check; both read the same key.
     */
    public static boolean shouldShowSwitchQuestionGuide() {
        return shouldShowSwitchMissionQuestionGuide();
    }

    public static void markSubjectCardTabGuideShown() {
        setFlag("PREFERENCE_USER_GUIDE_SUBJECT_CARD_TAB");
    }

    public static void markDraftGuideShown() {
        setFlag("PREFERENCE_USER_GUIDE_DRAFT");
    }

    /**
     * Package-private; the guide dialogs in this package call these when their final button is
     * tapped.
     */
    static void markSwitchMissionQuestionGuideShown() {
        setFlag("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION");
    }

    static void markSwitchSubjectCardGuideShown() {
        setFlag("PREFERENCE_USER_GUIDE_SWITCH_SUBJECT_CARD");
    }

}
