/*
 * Immutable settings that can only be made through Builder, because the constructor is private;
 * the builder keeps the last interval set and doesn't check it.
 */
package app.remoteconfig;

/**
 * Fetch settings for a remote config. The interval is in seconds: a fetch sooner than that after
 * the last one keeps the values already fetched.
 */
public final class RemoteConfigSettings {
    public final long fetchInterval;

    private RemoteConfigSettings(long fetchInterval) {
        this.fetchInterval = fetchInterval;
    }

    public final long getFetchInterval() {
        return fetchInterval;
    }

    public static final class Builder {
        // Firebase's own default: 12 hours.
        private long fetchInterval = 43200L;

        /**
         * Returns the builder for chaining; for example, setFetchInterval(3600).build() gives a
         * one-hour interval.
         */
        public final Builder setFetchInterval(long seconds) {
            this.fetchInterval = seconds;
            return this;
        }

        public final RemoteConfigSettings build() {
            return new RemoteConfigSettings(fetchInterval);
        }
    }
}
