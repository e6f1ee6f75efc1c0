// Stand-in for the maker's HTTP library (com.appbox.retrofithttp.exception.ApiException): a failed
// request, with the HTTP status (or -1 when no answer came) and a message.
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
