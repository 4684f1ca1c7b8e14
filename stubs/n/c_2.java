// Store stand-in (billing library under the code's names): the connection listener.
package n;

import com.android.billingclient.api.d_2;

public interface c_2 {
    void a(d_2 billingResult);

    void b();
}
