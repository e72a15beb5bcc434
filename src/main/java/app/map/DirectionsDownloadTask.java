/*
 * Downloads a directions response on a background thread and hands the text to a
 * DirectionsParseTask. doInBackground takes the first parameter as a URL, downloadText reads the
 * whole body into one string, and onPostExecute, back on the main thread, starts the parse task
 * with it. A failed download yields an empty string, which is still passed on.
 */
package app.map;

import android.os.AsyncTask;

import util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class DirectionsDownloadTask extends AsyncTask {
    private static String downloadText(final String url) throws IOException
    {
        // Stays empty if anything in the try block fails, so callers get "" rather than an
        // exception for connection or read errors.
        String text = "";

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try
        {
            URL u = new URL(url);

            urlConnection = (HttpURLConnection)u.openConnection();
            urlConnection.connect();

            inputStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer();
            String line;
            // readLine strips line breaks, so the lines are joined into one string with no
            // separators.
            while((line = br.readLine()) != null)
            {
                sb.append(line);
            }

            text = sb.toString();
            br.close();
        }
        catch(Exception e) {
            Logger.logException(e);
            System.gc();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return text;
    }

    /**
     * `params` is expected to always contain 1 string.
     */
    private String fetchDirections(String... params) {
        String url = params[0];
        String data = "";

        try{
            // Fetching the data from web service
            data = downloadText(url);
        }catch(Exception e){
            Logger.logException(e);
        }

        return data;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast works only when execute was given a String[], as requestDirections in
        // RoutePathController does; a plain Object[] would throw ClassCastException.
        return fetchDirections((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String text = (String) result;
        super.onPostExecute(text);

        DirectionsParseTask parseTask = new DirectionsParseTask();

        // Invokes the thread for parsing the JSON data
        parseTask.execute(new String[]{ text });
    }
}
