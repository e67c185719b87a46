/*
 * Builds an OkHttpClient from collected settings: custom interceptors, an optional body-level
 * logging interceptor, and read, write and connect timeouts in seconds, each 10 by default.
 * Setters return the builder so calls chain, and each call to build makes a new client from the
 * current settings.
 */
package com.ixmebex.libs.netlib.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpConfig {

    public static class Builder {
        private final Context context;
        /**
         * build adds these in list order, so the first one added sees each request first.
         */
        private final List<Interceptor> interceptors = new ArrayList<>();
        /**
         * Seconds; a value of 0 is passed on to OkHttp, where it means no timeout.
         */
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private long connectTimeout = 10;
        /**
         * False by default, so no logging interceptor is added unless setDebug(true) is called
         * before build.
         */
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAddInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * In seconds.
         */
        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * In seconds.
         */
        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * In seconds.
         */
        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * When true, requests and responses are logged with their bodies.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            // Added last so it logs the requests as the other interceptors left them.
            if (debug) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                // BODY prints headers and whole bodies, so each body is read into memory to be
                // logged.
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            return builder.build();
        }
    }
}
