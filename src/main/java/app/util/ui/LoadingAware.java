package app.util.ui;

/**
 * A view or controller that shows whether the requests it depends on are still pending.
 */
public interface LoadingAware
{
    /**
     * @param loading True while at least one observed request is pending; False otherwise.
     */
    void setLoading (boolean loading);
}
