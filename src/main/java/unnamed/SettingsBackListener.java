/*
 * A single callback with no arguments; the implementer decides what going back does.
 */
package unnamed;

/**
 * Told when a settings page asks to go back to the settings list.
 */
public interface SettingsBackListener {

    void onBackPressed();
}
