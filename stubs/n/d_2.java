// Store stand-in: the consume parameters, a purchase token.
package n;

public class d_2 {
    public final String token;

    private d_2(String token) {
        this.token = token;
    }

    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {
        private String token;

        public a_2 b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        /**
         * Builds even when no purchase token was set, leaving it null, unlike the billing library,
         * whose builder throws then.
         */
        public d_2 a() {
            return new d_2(token);
        }
    }
}
