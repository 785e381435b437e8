/*
 * Marks failures from JSON decoding, from a non-200 status or from a throwing listener, which
 * GsonErrorListener reports as data errors.
 */
package com.dorlevo.doduotrip.http;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class GsonParseError extends VolleyError {
    public GsonParseError(Throwable cause) {
        super(cause);
    }
    public GsonParseError(String message) {
        super(message);
    }
    public GsonParseError(NetworkResponse response) {
        super(response);
    }
}
