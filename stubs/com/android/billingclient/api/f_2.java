// Store stand-in: a product's details; c() id, a() name, b() its one-time offer.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public class f_2 {
    private final String id;
    private final String name;
    private final a_2 offer;

    f_2(String id, String name, long micros, String currency) {
        this.id = id;
        this.name = name;
        this.offer = new a_2(micros, currency);
    }

    public String c() {
        return id;
    }

    public String a() {
        return name;
    }

    public a_2 b() {
        return offer;
    }

    /** The one-time offer: a() formatted price, b() price in micros, c() currency code. */
    public static class a_2 {
        private final long micros;
        private final String currency;

        a_2(long micros, String currency) {
            this.micros = micros;
            this.currency = currency;
        }

        public String a() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currency));
            // Formats in the JVM's default locale; the store supplies its own text.
            return format.format(micros / 1000000.0);
        }

        public long b() {
            return micros;
        }

        public String c() {
            return currency;
        }
    }
}
