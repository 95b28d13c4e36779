package com.android.volley;

/**
 * Stand-in for Volley's Response as the app's modified Volley has it (the modified library is not
 * served; com.android.volley:volley:1.2.1 is, and this class replaces its Response in the build).
 * Response itself is Volley 1.2.1's. The app's listeners also take the request that was answered,
 * so a screen that sends several requests tells the replies apart by request.getCode(); the
 * listeners keep Volley's one-argument forms too, which the served toolbox requests call.
 * A listener overrides one of its two forms: each falls back to the other.
 */
public class Response<T> {

    /** Callback interface for delivering parsed responses. */
    public interface Listener<T> {
        /** Volley's form; the toolbox requests (ImageRequest, JsonRequest) call this one. */
        default void onResponse(T response) {
            onResponse(null, response);
        }

        /** The app's form: the reply together with the request it answers. */
        default void onResponse(Request<?> request, T response) {
            onResponse(response);
        }
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        /** Volley's form. */
        default void onErrorResponse(VolleyError error) {
            onErrorResponse(null, error);
        }

        /** The app's form: the error together with the request that failed (Request.deliverError). */
        default void onErrorResponse(Request<?> request, VolleyError error) {
            onErrorResponse(error);
        }
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry);
    }

    /** Returns a failed response containing the given error code and an optional localized message. */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information if errorCode != OK. */
    public final VolleyError error;

    /** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
