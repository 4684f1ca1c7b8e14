// Stand-in for the app-events logger (under a name in the code's style): it logs the purchases
// it gets.
package u;

import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

public class a_2 {
    public void c(BigDecimal amount, Currency currency, Bundle parameters) {
        System.out.println("[app-events] purchase " + amount + " " + currency + " " + parameters);
    }
}
