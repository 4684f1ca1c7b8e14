// Store stand-in: the purchases-updated listener, told how a purchase flow ended.
package n;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface j {
    void onPurchasesUpdated(d_2 billingResult, List<h> purchases);
}
