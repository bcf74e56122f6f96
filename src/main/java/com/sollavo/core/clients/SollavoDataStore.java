package com.sollavo.core.clients;

import com.sollavo.core.models.ClientFeaturesModel;

/**
 * The app's in-memory store of the signed-in client's data; the client's session sets its features
 * after sign-in.
 */
public final class SollavoDataStore {

    private static final SollavoDataStore INSTANCE = new SollavoDataStore();

    /**
     * Volatile so that features set by the session on one thread are seen by readers on another;
     * null until set.
     */
    private volatile ClientFeaturesModel clientFeatures;

    public static SollavoDataStore getInstance() {
        return INSTANCE;
    }

    public ClientFeaturesModel getClientFeatures() {
        return clientFeatures;
    }

    public void setClientFeatures(ClientFeaturesModel clientFeatures) {
        this.clientFeatures = clientFeatures;
    }
}
