package com.sollavo.core.models;

/**
 * The features that the signed-in client's account enables.
 */
public class ClientFeaturesModel {

    /**
     * Fixed at construction, so a change of features takes a new model.
     */
    private final boolean pushEnabled;

    public ClientFeaturesModel(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }
}
