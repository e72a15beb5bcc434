/*
 * Exposes two methods to page script through the WebView bridge, which PanelControllerWeb
 * registers under the name android. closeWebView posts PanelFragment.EventClose, which
 * PanelFragment handles on the main thread by resetting all panels. transferUserData decrypts a
 * base64 payload with AES in CBC mode, using a key and IV taken from string resources. It reads
 * accessToken from the resulting JSON and hands it to LoginRequest.requestSelfDetail; the listed
 * crypto, encoding and JSON failures are only logged.
 */
package app.panelview;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.communication.requests.LoginRequest;
import app.di.AppModule;

import util.log.Logger;

import com.moritz.app.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a Javascript interface to the app that can be addressed by Web views.
 */
public class PanelControllerWebAndroidJsInterface implements Serializable
{
    /**
     * Used only to read the key and IV resources; it is injected in the constructor, so it is set
     * before page script can call in.
     */
    @Inject protected Context context;

    // ----------------------------------------------------------
    /**
     * Creates a new interface instance.
     */
    public PanelControllerWebAndroidJsInterface()
    {
        // Injection has to happen here because PanelControllerWeb.onViewCreated creates this
        // object with new, not through the injector.
        AppModule.getComponent().inject(this);
    }

    // ----------------------------------------------------------
    /**
     * Closes the web view. To be called from the web content via java script bridge.
     */
    @JavascriptInterface
    public void closeWebView()
    {
        // Bridge calls arrive on a WebView background thread; PanelFragment subscribes to this
        // event with ThreadMode.MAIN, so the panel reset still runs on the main thread.
        new PanelFragment.EventClose().post();
    }

    // ----------------------------------------------------------
    /**
     * Transfers and logs in the user.
     * @param userData A base64 encoded, AES encrypted string containing a JSON object.
     */
    @JavascriptInterface
    public void transferUserData(String userData)
    {
        try
        {
            // Key and IV are the UTF-8 bytes of string resources; AES needs a 16, 24 or 32 byte
            // key and CBC a 16 byte IV, otherwise init throws and the catch below logs it.
            byte[] key = context.getResources().getString(R.string.aes_256_key).getBytes("utf-8");
            byte[] vector = context.getResources().getString(R.string.aes_256_initial_vector).getBytes("utf-8");

            byte[] message = Base64.decode(userData, Base64.DEFAULT);

            AlgorithmParameterSpec ivSpec = new IvParameterSpec(vector);
            SecretKeySpec newKey = new SecretKeySpec(key, "AES");
            // With NoPadding the ciphertext must be a whole number of 16 byte blocks or doFinal
            // throws IllegalBlockSizeException, and the plaintext comes back without any padding
            // removed.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

            byte[] decrypted = cipher.doFinal(message);

            JSONObject json = new JSONObject(new String(decrypted, "utf-8"));

            // getString throws JSONException when accessToken is absent; the catch logs it and no
            // login request is made.
            String accessToken = json.getString("accessToken");

            new LoginRequest().requestSelfDetail(accessToken);
        }
        catch (NoSuchPaddingException
                | NoSuchAlgorithmException
                | InvalidAlgorithmParameterException
                | InvalidKeyException
                | BadPaddingException
                | IllegalBlockSizeException
                | UnsupportedEncodingException
                | JSONException ex)
        {
            // Every listed failure ends here: it is logged and the call returns without a login
            // request and without reporting anything back to the page.
            Logger.logException(ex);
        }
    }
}
