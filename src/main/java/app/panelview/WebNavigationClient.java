/*
 * Routes each URL the WebView is about to load to PanelControllerWeb.overrideUrlLoading. Its
 * result tells the WebView to skip the load (true) or perform it (false).
 */
package app.panelview;

import android.annotation.SuppressLint;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebNavigationClient extends WebViewClient {

    private PanelControllerWeb controller;

    WebNavigationClient(PanelControllerWeb controller) {
        super();
        this.controller = controller;
    }

    // This overload only exists on newer API levels
    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return PanelControllerWeb.overrideUrlLoading(controller, request.getUrl().toString());
    }

    /**
     * Called on platforms without the request overload; both overloads pass the same URL string.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return PanelControllerWeb.overrideUrlLoading(controller, url);
    }

}
