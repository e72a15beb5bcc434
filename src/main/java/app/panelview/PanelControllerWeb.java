/*
 * Shows a web page inside a full-view panel. The Destination constructor builds the address from a
 * string resource: it fills in the device language, an optional location id and, for quick access,
 * the stored access token. The String constructor takes the address as given. Once the root view
 * exists, onViewCreated configures the bound WebView, registers the JavaScript bridge, clients and
 * download listener, then loads the fixed address and styles the top bar. tel: and mailto: links
 * go to other apps through the currently tracked activity, and PDF downloads go to WebFeature.
 */
package app.panelview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import app.ActivityInjector;
import app.di.AppModule;
import app.features.WebFeature;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.global.UserSession;
import app.model.UserAccount;
import app.topbar.TopBarView;

import util.log.Logger;

import butterknife.BindView;

import com.moritz.app.R;

import java.util.Locale;

import javax.inject.Inject;

/**
 * {@link PanelController} for showing content that relies on WebView integrations.
 */
public class PanelControllerWeb extends PanelController
{
    // injectables
    @Inject protected Context context;
    /**
     * Source of the signed-in account whose access token fills the QUICK_ACCESS address; with no
     * account the placeholder stays in place.
     */
    @Inject protected UserSession accountStore;
    /**
     * Supplies the activity that starts dial and mail intents and hosts PDF downloads; it may
     * report null, which overrideUrlLoading logs and treats as not handled.
     */
    @Inject protected ActivityInjector activityTracker;
    @Inject protected TemplateFactory stringProvider;
    @Inject protected SessionManager sessionManager;
    /**
     * Receives PDF download requests and, each time the panel is shown, a null file choice;
     * REGISTRATION uses its static clearCookies instead.
     */
    @Inject protected WebFeature webFeature;

    /**
     * Assigned by PanelControllerWeb_ViewBinding from the web_content view once the root view is
     * bound, so it is only usable from onViewCreated on.
     */
    @BindView(R.id.web_content) protected WebView web;

    // the url that is shown in the web view
    final String url;

    // ----------------------------------------------------------
    /**
     * Initializes the controller to show a specific target.
     *
     * @param destination The destination this controller will lead the user to.
     */
    public PanelControllerWeb(Destination destination)
    {
        // Injection must come first because the switch below reads resources through the injected
        // context and the token through accountStore.
        AppModule.getComponent().inject(this);

        // Every branch, including default, must assign url because the field is final; INFO and
        // QUICK_ACCESS skip the location id, while the other known destinations get it before the
        // language is filled in.
        switch (destination)
        {
            case INFO:
                this.url = replaceLanguage(context.getResources().getString(R.string.url_sub_web_info));
                break;

            case HELP:
                this.url = replaceLanguage(withLocation(context.getResources().getString(R.string.url_sub_web_help)));
                break;

            case IMPRINT:
                this.url = replaceLanguage(withLocation(context.getResources().getString(R.string.url_sub_web_imprint)));
                break;

            case REGISTRATION:
                // This runs at construction time, before any page of this panel is loaded.
                WebFeature.clearCookies();
                this.url = replaceLanguage(withLocation(context.getResources().getString(R.string.url_sub_web_register)));
                break;

            case RESTORE_PASSWORD:
                this.url = replaceLanguage(withLocation(context.getResources()
                                                               .getString(R.string.url_sub_web_password_recovery)));
                break;

            case QUICK_ACCESS:
                UserAccount user = accountStore.getAccount();
                // This local url shadows the final field; only the assignment below writes
                // this.url.
                String url = context.getResources().getString(R.string.url_sub_web_quick_access);

                // Without an account or without a token, the [user_token] placeholder stays in the
                // address unchanged.
                if (user != null)
                {
                    String accessToken = user.getAccessToken();
                    if (accessToken != null)
                        url = url.replace("[user_token]", accessToken);
                }

                this.url = replaceLanguage(url);
                break;

            case CONTACT:
                this.url = replaceLanguage(withLocation(context.getResources().getString(R.string.url_sub_web_contact)));
                break;

            default:
                // Reached only for a Destination value without a case above; a null address makes
                // onViewCreated return before touching the web view.
                this.url = null;
                break;
        }
    }

    // ----------------------------------------------------------
    /**
     * Initializes the controller to show a {@link PanelControllerWeb} displaying the given url.
     *
     * @param url The Url of which content to display in the web view of this panel controller.
     */
    public PanelControllerWeb(String url)
    {
        // Unlike the Destination constructor, the given address is used as is, with no language,
        // location or token substitution.
        AppModule.getComponent().inject(this);
        this.url = url;
    }

    // ----------------------------------------------------------
    /**
     * Searches for the placeholder ':lang' in an url and replaces it with the current locale.
     *
     * @param url The Url to manipulate.
     * @return The manipulated url.
     */
    public static String replaceLanguage(String url)
    {
        // Every occurrence of :lang is replaced with the default locale's language code, for
        // example a path /:lang/help becomes /de/help under a German locale; an address without
        // the placeholder comes back unchanged.
        return url.replace(":lang", Locale.getDefault().getLanguage());
    }

    // ----------------------------------------------------------
    /**
     * Decorates a url with the current location id.
     * @param url The base url that shall be decorated.
     * @return The decorated url.
     */
    private String withLocation(String url)
    {
        // Instance shortcut that feeds the injected context to the static appendLocationId.
        return appendLocationId(url, this.context);
    }

    // ----------------------------------------------------------
    /**
     * Opens telephone and mail links in the matching apps instead of the web view.
     *
     * @param controller The controller whose web view is about to load the url.
     * @param url The url to load.
     * @return True if the url was handled and shall not be loaded by the web view.
     */
    static boolean overrideUrlLoading(PanelControllerWeb controller, String url)
    {
        // The activity is looked up at call time, so whichever activity the tracker currently
        // holds starts the intent.
        Activity activity = controller.activityTracker.getActivity();
        if (activity == null)
        {
            // Without an activity no intent can be started, so control falls through to return
            // false and the web view loads the url itself.
            Logger.log("Unable to override url loading; activity is null!");
        }
        else
        {
            if (url.startsWith("tel:"))
            {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            }

            if (url.startsWith("mailto:"))
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The recipient is the url string with its mailto: prefix stripped; EXTRA_EMAIL
                // expects an array of addresses, here with a single entry.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Uri.parse(url).toString().replace("mailto:", "")});
                // The message/rfc822 type narrows the chooser to apps registered for mail
                // messages.
                intent.setType("message/rfc822");
                // Wrapping in a chooser with an empty title lets the user pick the mail app each
                // time.
                activity.startActivity(Intent.createChooser(intent, ""));
                return true;
            }
        }

        // False means the web view should load the url normally, which covers every scheme other
        // than tel: and mailto:.
        return false;
    }

    // ----------------------------------------------------------
    /**
     * Returns the id of the layout to use when inflating this controllers root view.
     */
    @Override
    protected final int getLayoutId()
    {
        // The layout must contain a WebView with id web_content, since the view binding requires
        // it.
        return R.layout.panel_content_web;
    }

    /**
     * Always full view, so PanelFragment.widthFor sizes this panel to the measured width of the
     * fragment root's parent.
     */
    @Override
    public final PanelController.DisplayMode getDisplayMode()
    {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    // ----------------------------------------------------------
    /**
     * Initializes this component after its root view has been created.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected final void onViewCreated()
    {
        // The check comes before any setting, so a null address leaves the web view unconfigured
        // and skips the top bar styling below.
        if (this.url == null)
        {
            Logger.log("Skipping load url; url is null!");
            return;
        }

        // enable javascript
        web.getSettings().setJavaScriptEnabled(true);
        // enable setting javascript window.open(...)
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // javascript interface
        web.addJavascriptInterface(new PanelControllerWebAndroidJsInterface(), "android");

        // start with a minimal scale, the overview mode fits the page
        this.web.setInitialScale(1);
        // fit the content to the screen width
        this.web.getSettings().setLoadWithOverviewMode(true);
        // Together with overview mode and an initial scale of 1, the wide viewport lays the page
        // out at its own viewport width and then zooms out to fit the screen.
        this.web.getSettings().setUseWideViewPort(true);

        // append to user agent
        String userAgent = web.getSettings().getUserAgentString();
        // The default agent is read first and a fixed app marker appended, so requests carry the
        // platform agent followed by the marker.
        web.getSettings().setUserAgentString(userAgent + " | FLB Version Android: 2.1.61 |");

        // use custom clients to handle url loading
        this.web.setWebViewClient(new WebNavigationClient(this));
        // Both clients receive this controller; they are set before loadUrl so the very first
        // navigation already passes through them.
        this.web.setWebChromeClient(new PanelWebChromeClient(this));

        // handle download events
        this.web.setDownloadListener(this::onDownloadRequested);

        // start loading contents
        this.web.loadUrl(this.url);

        // configure topbar
        TopBarView topbar = this.getTopBar();
        // Only reached when an address exists, because of the early return at the top.
        topbar.setStyle(TopBarView.BarStyle.PRIMARY);
        topbar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topbar.setRightButtonType(TopBarView.ButtonType.NONE);
        topbar.setLogoVisible(true);
    }

    // ----------------------------------------------------------
    /**
     * Called when this panel controller has become visible.
     */
    @Override
    protected final void onShow()
    {
        this.webFeature.onFileChosen(null);
    }

    // ----------------------------------------------------------
    /**
     * Handles a download event from web view.
     *
     * @param url The url of the item to download.
     * @param userAgent The user agent that requested it.
     * @param contentDisposition The content disposition header string.
     * @param mimetype The mime type of the download.
     * @param contentLength The length of the data.
     */
    private void onDownloadRequested(String url,
                                     String userAgent,
                                     String contentDisposition,
                                     String mimetype,
                                     long contentLength)
    {
        // we only support pdfs
        if (mimetype.equals("application/pdf"))
        {
            // The tracked activity is cast to FragmentActivity, so it must be one when a PDF
            // download starts; downloads of any other MIME type never get here and are dropped
            // without notice.
            this.webFeature.startDownload((FragmentActivity) this.activityTracker.getActivity(),
                                               url,
                                               contentDisposition);
        }
    }

    // ----------------------------------------------------------
    /**
     * Appends the location id to an url.
     * @param url The base url to decorate.
     * @param context The context from which to extract additional parameters.
     * @return The decorated url.
     */
    private static String appendLocationId(String url, Context context)
    {
        // load account
        UserAccount user = UserAccount.fromPreferences(context);

        // An override of zero or more replaces the account's location for every user; a negative
        // value disables it.
        int overrideLocationId = context.getResources().getInteger(R.integer.config_user_override_location);

        // Example: an override of 7 turns base into base?locationId=7; with a negative override
        // and a stored account at location 12 it becomes base?locationId=12; Locale.US keeps the
        // digits ASCII.
        if (overrideLocationId >= 0)
        {
            // the configured location overrides the one of the account
            url = String.format(Locale.US, "%s?locationId=%d", url, overrideLocationId);
        }
        else if (user != null)
        {
            // use the location id of the stored account
            url = String.format(Locale.US, "%s?locationId=%d", url, user.getLocationId());
        }

        // With a negative override and no stored account, the address comes back unchanged.
        return url;
    }

    /** The predefined destinations in which this handler can transition. */
    public enum Destination
    {
        /**
         * Each constant selects its address resource and substitutions in the Destination
         * constructor; a constant without a case there gets a null address.
         */
        HELP,
        INFO,
        IMPRINT,
        REGISTRATION,
        RESTORE_PASSWORD,
        QUICK_ACCESS,
        CONTACT,
    }
}
