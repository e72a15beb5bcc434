package app;

/**
 * Asks MainActivity to handle a back navigation, as if Back was pressed.
 */
public class MainActivity$EventNavigateBack extends AppEvent {
}
