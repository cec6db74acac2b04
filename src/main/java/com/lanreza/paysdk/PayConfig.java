/*
 * Holds a debug flag and a payment result listener, and can only be built through Builder because
 * the constructor is private. build copies the builder's current values into a new instance, so
 * changing the builder afterwards does not affect configs already built, and the built object has
 * no setters.
 */
package com.lanreza.paysdk;

public class PayConfig {

    private boolean debug;
    private PayServiceListener payServiceListener; // 支付回调

    private PayConfig() {
    }

    public boolean isDebug() {
        return debug;
    }

    public PayServiceListener getPayServiceListener() {
        return payServiceListener;
    }

    public static class Builder {

        private boolean debug;
        private PayServiceListener payServiceListener; // 支付回调

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setPayServiceListener(PayServiceListener listener) {
            this.payServiceListener = listener;
            return this;
        }

        public PayConfig build() {
            PayConfig config = new PayConfig();
            config.debug = this.debug;
            config.payServiceListener = payServiceListener;
            return config;
        }

    }

}
