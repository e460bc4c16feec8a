/*
 * Wraps a Volley error in the fork's own type, copying the network response for status access and
 * keeping the original as the cause.
 */
package com.baseproject.volley;

/**
 * Why a request of the base layer's Volley fork failed: Volley's own error, passed on to the
 * fork's listeners.
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause.networkResponse);
        initCause(cause);
    }

    @Override
    public String getMessage() {
        return getCause() == null ? null : getCause().toString();
    }
}
