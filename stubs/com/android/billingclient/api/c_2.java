// Store stand-in: a purchase flow's parameters, the products to buy.
package com.android.billingclient.api;

import java.util.List;

public class c_2 {
    final List<b_2> products;

    private c_2(List<b_2> products) {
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

        /**
         * Takes a null or empty product list without a check; the billing library's builder throws
         * when no product is given.
         */
        public c_2 a() {
            return new c_2(products);
        }
    }

    /** One product of the flow: its details. */
    public static class b_2 {
        final f_2 details;

        private b_2(f_2 details) {
            this.details = details;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private f_2 details;

            public a_2 b(f_2 productDetails) {
                details = productDetails;
                return this;
            }

            public b_2 a() {
                return new b_2(details);
            }
        }
    }
}
