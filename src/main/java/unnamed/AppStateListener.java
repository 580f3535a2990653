/*
 * Two callbacks for moves of the whole app between the foreground and the background.
 */
package unnamed;

/**
 * Told by WDTApplicationStateService when the app comes to the foreground or goes to the
 * background.
 */
public interface AppStateListener {

    void onForeground();

    void onBackground();
}
