/*
 * Tracks in bound whether the connection to the bound service is live. The binder itself is not
 * kept.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The main screen's binding to WDTApplicationStateService, which marks the app as in front while
 * it lasts.
 */
public final class StateServiceConnection implements ServiceConnection {

    public boolean bound;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The platform calls this when the service's process goes away, not on unbindService, so
        // bound stays true after an unbind by the app.
        bound = false;
    }
}
