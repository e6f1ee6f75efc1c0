// Stand-in for the Kuaishou content SDK (com.kwad.sdk), which is not served: plain, no network.
package com.kwad.sdk.api;

/** A content scene by its position id. */
public class KsScene {
    private final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
