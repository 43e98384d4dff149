// Stand-in for the Play billing library (3.x), standing for the store.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;
    String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Returns the builder's single instance without checking that a type or list was set, so
         * setters called after build still change it.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
