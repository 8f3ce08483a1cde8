/*
 * Collects reporting settings in a Builder and copies them all into JJEventConfig's static fields
 * when init is called. Until then EventReporter drops every event. Each setter returns the Builder
 * so calls can be chained.
 */
package com.mm.android.mobilecommon.jjevent;

import android.content.Context;

/**
 * Sets up event reporting: new Builder(context).set...().init().
 */
public class JJEventConfigBuilder {

    public static class Builder {
        private final Context context;
        private boolean debugMode;
        /**
         * These defaults match JJEventConfig's own, so an unset value keeps the same setting after
         * init.
         */
        private int maxCacheCount = 15;
        private long reportInterval = 1L;
        private long cacheExpireTime = 86400000L;
        private String userId = "";
        private String eventHost = JJEventConstants.DEFAULT_HOST;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /** How many events are kept before the oldest are dropped. */
        public Builder setMaxCacheCount(int maxCacheCount) {
            // Zero or less is stored as given; EventReporter still keeps at least one event.
            this.maxCacheCount = maxCacheCount;
            return this;
        }

        public Builder setReportInterval(long reportInterval) {
            this.reportInterval = reportInterval;
            return this;
        }

        /** How long, in ms, a kept event stays before it is dropped. */
        public Builder setCacheExpireTime(long cacheExpireTime) {
            this.cacheExpireTime = cacheExpireTime;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setEventHost(String eventHost) {
            this.eventHost = eventHost;
            return this;
        }

        /**
         * Sets initialized last, after every setting is written. A second init overwrites all
         * settings with this builder's values, including the defaults of settings that were never
         * set.
         */
        public void init() {
            JJEventConfig.debugMode = debugMode;
            JJEventConfig.maxCacheCount = maxCacheCount;
            JJEventConfig.reportInterval = reportInterval;
            JJEventConfig.cacheExpireTime = cacheExpireTime;
            JJEventConfig.userId = userId;
            JJEventConfig.eventHost = eventHost;
            JJEventConfig.initialized = true;
        }
    }
}
