// Stand-in for the ks ad SDK: init configuration; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

public class SdkConfig {
    final String appId;

    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        // The stand-in shows no name and no notification, so these two are accepted and ignored.
        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
