package dev.andro.replace.photo.inapp;

/**
 * Part of the stand-in for the app store's billing service (see IabHelper): the answer to a billing
 * call.
 */
public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESPONSE_OK;
    }

    public int getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
