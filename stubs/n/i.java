// Store stand-in: the owned purchases listener.
package n;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface i {
    void a(d_2 billingResult, List<h> purchases);
}
