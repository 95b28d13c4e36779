package com.android.volley;

/**
 * Stand-in for Volley's VolleyError as the app's modified Volley has it (the modified library is
 * not served; com.android.volley:volley:1.2.1 is, and this class replaces its VolleyError in the
 * build). Volley 1.2.1's members, plus the code of the error: the app's screens switch on
 * error.getCode() (e.g. 611); 0 when the request that failed gave it none.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;
    private int code;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    /** The error's code, set by the request that failed (Request.parseNetworkError). */
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
