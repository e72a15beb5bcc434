package app;

/**
 * Keyboard change kinds of MainActivity$EventDetectKeyboardChange.
 */
public enum MainActivity$EventDetectKeyboardChange$EventType {
    APPEARED,
    DISAPPEARED
}
