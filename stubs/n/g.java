// Store stand-in: the product details listener.
package n;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import java.util.List;

public interface g {
    void a(d_2 billingResult, List<f_2> productDetailsList);
}
