// Stand-in for the store's billing client (the store is not rebuilt here), under the names the
// code knows it by. It keeps its own state: the products of the catalogue products.tsv beside
// this file, and the owned purchases. Like the store's own library, it answers on the main thread. It answers unpaid: a purchase flow ends with a non-zero code
// and no purchase, unless a test's own call to payForTest has made it pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import n.b_2;
import n.e_2;
import n.h;
import n.i;
import n.j;
import n.k;

public class a_2 {
    private static final int ITEM_NOT_OWNED = 8;
    private static final int USER_CANCELED = 1;
    private static final String PURCHASE_SCREEN = "com.android.billingclient.PURCHASE";

    /** The purchases the store holds as owned; a test adds to it to own an item. */
    public static final List<h> owned = Collections.synchronizedList(new ArrayList<>());
    private static boolean pays;
    private static Map<String, f_2> catalogue;

    private final j purchasesListener;

    private a_2(j purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Only a test calls this: the purchase flows that follow are paid. */
    public static void payForTest(boolean paid) {
        pays = paid;
    }

    public static a_3 d(Activity activity) {
        return new a_3();
    }

    public static class a_3 {
        private j listener;

        /** Enables pending purchases. */
        public a_3 b() {
            return this;
        }

        public a_3 c(j purchasesListener) {
            listener = purchasesListener;
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }

    /** Connects: the store stand-in is always there. */
    public void g(n.c_2 stateListener) {
        later(() -> stateListener.a(new d_2(0)));
    }

    /** Product details for the ids asked that the catalogue holds. */
    public void e(g query, n.g listener) {
        List<f_2> found = new ArrayList<>();
        for (g.b_2 product : query.products) {
            f_2 details = catalogue().get(product.id);
            if (details != null) {
                found.add(details);
            }
        }
        later(() -> listener.a(new d_2(0), found));
    }

    /**
     * The query is ignored here, and every owned purchase comes back. The store's query gives only
     * purchases of the type asked.
     */
    public void f(k query, i listener) {
        List<h> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        later(() -> listener.a(new d_2(0), list));
    }

    /** Opens the store's purchase screen over the game; the flow's end goes to the listener. */
    public d_2 c(Activity activity, c_2 params) {
        ArrayList<String> ids = new ArrayList<>();
        for (c_2.b_2 product : params.products) {
            ids.add(product.details.c());
        }
        activity.startActivity(new Intent(PURCHASE_SCREEN).putStringArrayListExtra("products", ids));
        // Unpaid, the call itself returns code 1. The store's launch call reports only whether the
        // screen opened, and a cancel arrives through the listener.
        if (!pays) {
            d_2 result = new d_2(USER_CANCELED);
            later(() -> purchasesListener.onPurchasesUpdated(result, null));
            return result;
        }
        List<h> bought = new ArrayList<>();
        for (String id : ids) {
            String token = UUID.randomUUID().toString();
            h purchase = new h(id, "GPA." + token.substring(0, 8), token, false);
            owned.add(purchase);
            bought.add(purchase);
        }
        d_2 result = new d_2(0);
        later(() -> purchasesListener.onPurchasesUpdated(result, bought));
        return result;
    }

    /** Acknowledges the owned purchase with the token. */
    public void a(n.a_2 params, b_2 listener) {
        int code = ITEM_NOT_OWNED;
        synchronized (owned) {
            for (int index = 0; index < owned.size(); index++) {
                h purchase = owned.get(index);
                if (purchase.e().equals(params.token)) {
                    owned.set(index, new h(purchase.c().get(0), purchase.b(), purchase.e(), true));
                    code = 0;
                    break;
                }
            }
        }
        d_2 result = new d_2(code);
        later(() -> listener.a(result));
    }

    /** Consumes the owned purchase with the token: it is owned no more. */
    public void b(n.d_2 params, e_2 listener) {
        boolean removed = owned.removeIf(purchase -> purchase.e().equals(params.token));
        later(() -> listener.a(new d_2(removed ? 0 : ITEM_NOT_OWNED), params.token));
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static synchronized Map<String, f_2> catalogue() {
        if (catalogue == null) {
            catalogue = new LinkedHashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    a_2.class.getResourceAsStream("products.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] cols = line.split("\t");
                    catalogue.put(cols[0], new f_2(cols[0], cols[1], Long.parseLong(cols[2]), cols[3]));
                }
            } catch (Exception e) {
                throw new IllegalStateException("store catalogue products.tsv", e);
            }
        }
        return catalogue;
    }
}
