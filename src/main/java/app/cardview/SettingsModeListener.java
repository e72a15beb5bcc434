/*
 * Callback that is handed a CardWidgetSettingsButton.Mode value.
 */
package app.cardview;

public interface SettingsModeListener {
    void onModeSelected(CardWidgetSettingsButton.Mode mode);
}
