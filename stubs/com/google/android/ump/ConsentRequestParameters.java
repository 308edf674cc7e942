package com.google.android.ump;

/** Stand-in for the User Messaging Platform (consent; not served by the registries here): consent counts as gathered without a form, so ads may be requested. */
public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
