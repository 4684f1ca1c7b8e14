// Store stand-in: a product details query, the product ids asked for.
package com.android.billingclient.api;

import java.util.List;

public class g {
    final List<b_2> products;

    private g(List<b_2> products) {
        this.products = products;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private List<b_2> products;

        public a_2 b(List<b_2> list) {
            products = list;
            return this;
        }

        public g a() {
            return new g(products);
        }
    }

    /** One product of the query: its id and type. */
    public static class b_2 {
        final String id;

        private b_2(String id) {
            this.id = id;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private String id;

            public a_2 b(String productId) {
                id = productId;
                return this;
            }

            /**
             * The type is dropped here; the billing library keeps it, and its builder requires
             * one.
             */
            public a_2 c(String type) {
                return this;
            }

            public b_2 a() {
                return new b_2(id);
            }
        }
    }
}
