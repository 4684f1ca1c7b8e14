// Store stand-in: the acknowledge listener.
package n;

import com.android.billingclient.api.d_2;

public interface b_2 {
    void a(d_2 billingResult);
}
