package app;

/**
 * Posted by MainActivity when the soft keyboard appears or disappears.
 */
public class MainActivity$EventDetectKeyboardChange {
    public final MainActivity$EventDetectKeyboardChange$EventType type;

    public MainActivity$EventDetectKeyboardChange(MainActivity$EventDetectKeyboardChange$EventType type) {
        this.type = type;
    }
}
