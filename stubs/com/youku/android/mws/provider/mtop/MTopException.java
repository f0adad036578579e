// Stand-in for the host's MTop error: the server's status code and message.
package com.youku.android.mws.provider.mtop;

public class MTopException extends Exception {
    private final int mErrorCode;
    private final String mErrorMessage;

    public MTopException(int errorCode, String errorMessage) {
        super(errorCode + ": " + errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
