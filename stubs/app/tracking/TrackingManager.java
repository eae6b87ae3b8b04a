// Stand-in for the ad-attribution SDK's tracking hook (outside code no registry serves): does nothing.
package app.tracking;

import android.content.Context;

public class TrackingManager {

    private static TrackingManager instance;

    public static synchronized TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    public void update(Context context) {
    }
}
