/*
 * Callback through which createScrollView lets a caller fill the new scroll view.
 */
package app.cardview;

public interface ScrollViewCreatedListener {
    void onCreateScrollView(CardWidgetScrollView scrollView);
}
