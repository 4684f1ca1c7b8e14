// Stand-in for the analytics library (under the code's names): it logs what it gets.
package t;

public class a_2 {
    public static void g(String store, String currency, float value, String sku, String cart, String orderId, String token) {
        System.out.println("[analytics] purchase " + store + " " + currency + " " + value + " " + sku + " " + cart + " " + orderId + " " + token);
    }

    public static void c(String name, String data) {
        System.out.println("[analytics] " + name + " " + data);
    }
}
