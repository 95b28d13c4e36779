/*
 * Fetches a URL's body as text on a background AsyncTask and hands it to a TextListener when done.
 * loadText starts a fresh task on each call. The task's result goes through onPostExecute, which
 * the AsyncTask framework runs on the main thread.
 */
package com.zalravia.extensible.request;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextLoader {

    public interface TextListener {
        void onTextLoaded(String text);
    }

    /**
     * Read when each task finishes rather than when it starts, so whichever listener is current at
     * that moment receives the text; it must be set by then.
     */
    private TextListener listener;

    public void loadText(String url) {
        FetchTextTask task = new FetchTextTask();
        task.execute(url);
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    class FetchTextTask extends AsyncTask<String, Void, String> {

        String url;

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection inputStream = null;
            InputStream is = null;
            String responseData = "";
            url = params[0];

            try {
                inputStream = (HttpURLConnection) new URL(params[0]).openConnection();
                inputStream.setRequestMethod("GET");
                inputStream.connect();
                int response = inputStream.getResponseCode();

                // Any status other than 200 leaves the initial empty text, which the listener
                // still receives.
                if (response == HttpURLConnection.HTTP_OK) {
                    is = inputStream.getInputStream();
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    byte[] byteBuffer = new byte[4096];
                    while (true) {
                        int readLength = is.read(byteBuffer);
                        if (readLength == -1) {
                            break;
                        }
                        // The whole body is decoded with the platform default charset.
                        data.write(byteBuffer, 0, readLength);
                    }
                    responseData = data.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return responseData;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    inputStream.disconnect();
                }
            }

            return responseData;
        }

        @Override
        protected void onPostExecute(String responseData) {
            listener.onTextLoaded(responseData);
        }

    }

}
