// Store stand-in: the consume listener, told the result and the token.
package n;

import com.android.billingclient.api.d_2;

public interface e_2 {
    void a(d_2 billingResult, String purchaseToken);
}
