package com.zalravia.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's part in an activity's recreate(), on top of Robolectric's ShadowActivity (registered for Activity in
 * robolectric.properties): as on a device, the activity is recreated after the call returns, by the host
 * ({@link AppHost}), which makes the new instance in the old one's place in its stack.
 */
@Implements(Activity.class)
public class Activities extends ShadowActivity {
    private boolean recreating;

    @Implementation
    @Override
    protected void recreate() {
        recreating = true;
    }

    /** True once after recreate() was called: the host then recreates the activity. */
    boolean takeRecreate() {
        boolean asked = recreating;
        recreating = false;
        return asked;
    }
}
