// Store stand-in: a purchase. a() original JSON, b() order id, c() product ids, d() state
// (1 = purchased), e() token, f() signature, g() acknowledged.
package n;

import java.util.ArrayList;

public class h {
    private final String productId;
    private final String orderId;
    private final String token;
    private final boolean acknowledged;

    public h(String productId, String orderId, String token, boolean acknowledged) {
        this.productId = productId;
        this.orderId = orderId;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public String a() {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"purchaseToken\":\"" + token + "\",\"acknowledged\":" + acknowledged + "}";
    }

    public String b() {
        return orderId;
    }

    public ArrayList<String> c() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(productId);
        return ids;
    }

    /**
     * Always 1 here, so no purchase is ever pending; the billing library's purchase state can also
     * be 2 (pending).
     */
    public int d() {
        return 1;
    }

    public String e() {
        return token;
    }

    /** The store stand-in signs nothing. */
    public String f() {
        return "";
    }

    public boolean g() {
        return acknowledged;
    }
}
