package android.support.a;

/**
 * Created once by the application at start; it holds nothing.
 */
public final class SupportHelper {
}
