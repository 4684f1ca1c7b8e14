// Store stand-in: the acknowledge parameters, a purchase token.
package n;

public class a_2 {
    public final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static a_3 b() {
        return new a_3();
    }

    public static class a_3 {
        private String token;

        public a_3 b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        /**
         * Builds even when no purchase token was set, leaving it null, unlike the billing library,
         * whose builder throws then.
         */
        public a_2 a() {
            return new a_2(token);
        }
    }
}
