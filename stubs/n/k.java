// Store stand-in: the owned purchases query (its product type).
package n;

public class k {
    private k() {
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        /**
         * The product type is dropped here, whereas the billing library's query returns only
         * purchases of that type.
         */
        public a_2 b(String productType) {
            return this;
        }

        public k a() {
            return new k();
        }
    }
}
