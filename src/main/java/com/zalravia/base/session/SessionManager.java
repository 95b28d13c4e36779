package com.zalravia.base.session;

import com.zalravia.base.model.UserSession;

/**
 * Ends the signed-in session on this device (the stored user of UserSession).
 */
public class SessionManager {

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Clears the stored user, token and profile (UserSession.clear). */
    public void clearSession() {
        UserSession.getInstance().clear();
    }

    private static class Holder {
        private static final SessionManager INSTANCE = new SessionManager();
    }
}
