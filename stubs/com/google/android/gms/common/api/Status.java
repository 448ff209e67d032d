// Stand-in for Google Play services' Status (not served here): the outcome of a call, here of a
// sign-in, with a code and a message that says why it failed.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{code=" + statusCode + ", message=" + statusMessage + "}";
    }
}
