package app.communication;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.CarSharingApplication;
import app.model.UserAccount;

import com.moritz.app.R;

import util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Builds HTTP requests against the configured API.
 */
public final class HttpRequestBuilder {

    /**
     * HttpRequestOperationType
     */
    public enum HttpRequestOperationType {
        Get, Put, Post
    }

    /**
     * Defaults to GET. Params become query parameters unless the type is Post.
     */
    private HttpRequestOperationType operationType = HttpRequestOperationType.Get;
    private String url = "";
    private Map<String, Object> params = null;
    private Context context;

    public HttpRequestBuilder(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /**
     * Add GET/URL params to url
     */
    private Uri.Builder appendQueryParams(Uri.Builder builder) {
        // Get and Put send params in the query string. Post sends them only as the JSON body. Each
        // value must be non-null, because toString() is called on it.
        if (operationType != HttpRequestOperationType.Post && params != null) {
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key).toString());
            }
        }

        return builder;
    }

    /**
     * Add POST/Body params to request in json format
     */
    private void setJsonBody(HttpPost request) {
        if (params != null) {
            try {
                final JSONObject json = new JSONObject(params);
                // UTF-8 is always available, so the catch only satisfies the checked exception.
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF-8")));
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public final HttpRequestBuilder setOperationType(HttpRequestOperationType operationType) {
        this.operationType = operationType;
        return this;
    }

    /**
     * Replaces a placeholder in the url with the given value
     */
    public final HttpRequestBuilder replacePlaceholder(final CharSequence placeholder, final Integer value) {
        // value must be non-null, because it is unboxed. Every occurrence is replaced, e.g.
        // "cars/{id}" with "{id}" and 42 gives "cars/42". If the placeholder is missing, url stays
        // unchanged and a warning is logged.
        final String replacement = Integer.toString(value);
        final String replacedUrl = url.replace(placeholder, replacement);

        if (!TextUtils.equals(url, replacedUrl)) { // Only replace url when replacement was done
            url = replacedUrl;
        } else {
            Logger.warn(url + " does not contain key " + placeholder);
        }

        return this;
    }

    /**
     * Adds a param (query or body - depending on used operation type)
     */
    public final HttpRequestBuilder addParam(String key, Object value) {
        // Created on first use. Adding the same key again overwrites its value.
        if (params == null) {
            params = new HashMap();
        }

        params.put(key, value);
        return this;
    }

    /**
     * Build the HttpRequestBase
     */
    public final HttpRequestBase build() {
        // Add host / base
        String[] apiStr = context.getString(R.string.url_api_release).split("/");
        // The first "/" segment of url_api_release is the authority and the rest become path
        // segments, e.g. "host/v1" gives authority "host" and path "v1".
        Uri.Builder uriBuilder = new Uri.Builder().scheme(context.getString(R.string.url_protocol_release))
                .authority(apiStr[0]);

        // Add api (if there is one)
        for (int i = 1, toI = apiStr.length; i < toI; ++i) {
            uriBuilder.appendEncodedPath(apiStr[i]);
        }

        // Appended without encoding, so url must already be encoded.
        uriBuilder.appendEncodedPath(url);

        // Add operation specific parameters
        appendQueryParams(uriBuilder);

        // Build the final URL string
        String urlString = uriBuilder.build().toString();

        // Create the request for the operation type
        HttpRequestBase req = null;
        switch (operationType) {
            case Get:
                req = new HttpGet(urlString);
                break;
            case Post:
                HttpPost post = new HttpPost(urlString);
                req = post;
                setJsonBody(post);

                break;
            case Put:
                req = new HttpPut(urlString);
                break;
        }

        // Set access token if available
        UserAccount userAccount = CarSharingApplication.getUserSession().getAccount();
        // The Authorization header is added only when a non-empty access token exists.
        if (userAccount != null && !TextUtils.isEmpty(userAccount.getAccessToken())) {
            req.addHeader("Authorization", "Bearer " + userAccount.getAccessToken());
        }

        // Add general stuff
        req.addHeader("Accept", "application/json");
        req.addHeader("http.useragent", System.getProperty("http.agent"));

        // Build the actual request
        return req;
    }
}
