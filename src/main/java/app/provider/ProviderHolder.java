/*
 * Holds one process-wide instance whose constructor creates the session manager once. getSession
 * returns that same object on every call.
 */
package app.provider;

import app.session.SyrupPayManager;

public class ProviderHolder {

    private static ProviderHolder instance;  // singleton

    private SyrupPayManager session = null;
    
    private ProviderHolder() {
        this.session = SyrupPayManager.create();
    }
    
    public static ProviderHolder getInstance() {
        if (instance == null) {
            instance = new ProviderHolder();
        }
        return instance;
    }

    public SyrupPayManager getSession() {
        return session;
    }
}
