/*
 * A static setter for the dashboard's protected queue field; it can reach the field because both
 * classes share the package.
 */
package app.calrenor;

/**
 * Member injection for CalreNorDashboardView.
 */
public final class DashboardBridge
{
    public static void assignMessages(CalreNorDashboardView view, HudMessageQueue messages)
    {
        view.messages = messages;
    }
}
