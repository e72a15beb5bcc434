/*
 * Each method serves one need of the web panels. clearCookies is static and acts on the
 * process-wide CookieManager. The file chooser keeps one pending callback between
 * setFilePathCallback and onFileChosen. startDownload hands a PDF to the system DownloadManager.
 */
package app.features;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import app.ActivityInjector;
import app.di.AppModule;

/**
 * Services for the web panels: cookies, the file chooser result and PDF downloads.
 */
public class WebFeature {
    ActivityInjector activityHolder;

    /** Waits for the file chooser's result */
    private ValueCallback<Uri[]> filePathCallback;

    public WebFeature() {
        AppModule.getComponent().inject(this);
    }

    /**
     * Ends the web session by removing all cookies.
     */
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removal runs asynchronously with no callback; flush then writes the cookie store to
        // storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public void setFilePathCallback(ValueCallback<Uri[]> callback) {
        // Only one callback is held; a later one replaces it.
        this.filePathCallback = callback;
    }

    /**
     * Hands the chosen file to the waiting web page; null data cancels the choice.
     */
    public void onFileChosen(Intent data) {
        if (filePathCallback == null) {
            return;
        }
        // A cancelled chooser usually delivers null data, and an intent without a data URI is
        // handled the same way.
        Uri uri = data != null ? data.getData() : null;
        // WebView expects null for a cancelled choice and an array otherwise.
        filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        // Cleared so each callback is answered once; a later result with no new callback stops at
        // the check above.
        filePathCallback = null;
    }

    /**
     * Downloads a PDF into the public download folder.
     */
    public void startDownload(FragmentActivity activity, String url, String contentDisposition) {
        // The name comes from the disposition header if one is given, otherwise from the URL, so
        // ".../invoice.pdf" gives "invoice.pdf".
        String fileName = URLUtil.guessFileName(url, contentDisposition, "application/pdf");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/pdf");
        // The notification stays after completion so the user can open the file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the shared Downloads folder, not app storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
