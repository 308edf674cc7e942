package com.google.android.ump;

/** Stand-in for the User Messaging Platform (consent; not served by the registries here): consent counts as gathered without a form, so ads may be requested. */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
