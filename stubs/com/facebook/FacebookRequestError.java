// Stand-in for the Facebook SDK 3 request error: the HTTP status and message of a failed Graph request.
package com.facebook;

public final class FacebookRequestError {

    private final int requestStatusCode;
    private final String errorMessage;

    FacebookRequestError(int requestStatusCode, String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // The SDK's string also shows errorCode and errorType.
        return "{HttpStatus: " + requestStatusCode + ", errorMessage: " + errorMessage + "}";
    }
}
