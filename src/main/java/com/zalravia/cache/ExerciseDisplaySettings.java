package com.zalravia.cache;

import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceStore;

/**
 * How exercise pages look: theme (0 day, 1 night) and the stored font size step.
 */
public class ExerciseDisplaySettings {

    private ExerciseDisplaySettings() {
    }

    public static ExerciseDisplaySettings getInstance() {
        return Holder.INSTANCE;
    }

    public int getThemeIndex() {
        return AppState.getInstance().isNightMode() ? 1 : 0;
    }

    /** The font size step stored under CURRENT_FONT_SIZE, 0 when none. */
    public int getFontIndex() {
        return PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 0);
    }

    private static class Holder {
        private static final ExerciseDisplaySettings INSTANCE = new ExerciseDisplaySettings();
    }
}
