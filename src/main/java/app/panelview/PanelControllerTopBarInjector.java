package app.panelview;

import app.topbar.TopBarView$TopbarAccessor;

public final class PanelControllerTopBarInjector {
	public static void setTopbarAccessor(PanelController panelController,
	                                     TopBarView$TopbarAccessor topBarAccessor) {
		panelController.panelAccessor = topBarAccessor;
	}
}
