/*
 * Picks the session by config.isPolyv(): LiveSession when true, otherwise VodSession.
 */
package com.zalravia.base.video.session;

import com.zalravia.base.video.VideoConfig;

public class SessionFactory {

    public BaseSession createSession(VideoConfig config) {
        return config.isPolyv() ? new LiveSession() : new VodSession();
    }
}
