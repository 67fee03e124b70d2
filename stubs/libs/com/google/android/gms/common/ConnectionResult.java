// Stand-in for Play Services' ConnectionResult: the stand-in GoogleApiClient never fails to connect, so none is made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
