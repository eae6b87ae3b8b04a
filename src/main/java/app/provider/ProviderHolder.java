package app.provider;

import app.session.SessionManager;

/**
 * Created lazily on first getInstance call; the session is made once in the constructor and never
 * replaced.
 */
public class ProviderHolder {

    private static ProviderHolder instance;  // singleton

    private SessionManager session = null;
    
    private ProviderHolder() {
        this.session = SessionManager.create();
    }
    
    public static ProviderHolder getInstance() {
        if (instance == null) {
            instance = new ProviderHolder();
        }
        return instance;
    }

    public SessionManager getSession() {
        return session;
    }
}
