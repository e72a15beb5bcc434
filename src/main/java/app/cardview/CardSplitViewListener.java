package app.cardview;

/**
 * Listener for the creation of a split view.
 */
public interface CardSplitViewListener
{
	/**
	 * Receives the newly created split view; the controllers here fill it with child widgets.
	 */
	void onCreateSplitView( CardWidgetSplitView a_view );
}
