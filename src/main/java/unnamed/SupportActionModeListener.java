/*
 * Callbacks around a support action mode: one that may supply the mode for a callback before it
 * starts, and notifications when a mode starts and when it finishes.
 */
package unnamed;

public interface SupportActionModeListener {
    void onSupportActionModeFinished(ActionModeHandle mode);

    void onSupportActionModeStarted(ActionModeHandle mode);

    ActionModeHandle onWindowStartingSupportActionMode(ModeCallback callback);
}
