package com.ixlelio.wsutils.objects;

/**
 * Base of the server models. A failed call answers with an "error" key, which is null on success.
 */
public class APIError {

    private String error;

    public String getError() {
        return error;
    }
}
