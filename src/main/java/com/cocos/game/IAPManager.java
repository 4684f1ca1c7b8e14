/*
 * Connects to the billing service and manages in-app purchases for the game, passing results to
 * script through JsbBridge. Initialize builds the single instance; once the connection is up, a
 * worker thread waits five seconds and then queries details for the fixed product list and the
 * owned in-app purchases. When both queries have answered, finishRecekIAP sends the price list to
 * script, and on its first run it calls onResume to handle owned purchases. Purchases from the
 * update callback, onResume and purchaseItem all go through tryProsesPurchase, which acknowledges
 * or consumes them. tryConsume logs revenue and, when consumption succeeds, hands the order to
 * ServerManager for a server check. The lists and flags are read and written from callbacks and
 * worker threads.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g;
import com.cocos.lib.JsbBridge;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import n.c_2;
import n.e_2;
import n.h;
import n.i;
import n.j;
import n.k;

import org.json.JSONObject;

public class IAPManager implements j {

    /**
     * Read but never written in this class; while it is false, finishRecekIAP sets
     * needToSendFinishRecekIAP instead of sending finishInitIAP.
     */
    static boolean setupIsCalled;
    /**
     * Set by finishRecekIAP when the price list was ready before setupIsCalled; nothing in this
     * class clears it.
     */
    static boolean needToSendFinishRecekIAP;

    /**
     * The query job from doQueryPendingItem that is waiting for the connection; the connection
     * callback starts it on a new thread and then clears it.
     */
    private Runnable pendingTask = null;

    /**
     * Stays null until the product query answers; finishRecekIAP, tryConsume and purchaseItem all
     * iterate it, so they depend on that query having returned.
     */
    private List<f_2> mProductDetailsList;
    /**
     * Owned purchases, replaced by each purchase query in doQueryPendingItem and onResume and
     * shrunk by purchaseSuccess.
     */
    private List<h> purchaseList;
    private com.android.billingclient.api.a_2 mBillingClient;

    private Activity activity;
    private String curSKUId ;
    private String myGameId;
    private boolean billingServiceIsConnected;
    /**
     * This flag and finishQueryPurchase must both be true before finishRecekIAP builds its list;
     * they are never reset, so later calls rebuild from whatever lists are current.
     */
    private boolean finishQueryProduct = false;
    private boolean finishQueryPurchase = false;
    /**
     * doQueryPendingItem reads indexes 0 to 33 one by one, so every one of the 34 entries is
     * queried only because a builder exists for its index; a new id needs its own builder there
     * too. tryProsesPurchase gives prereg_rew_1 its own restore path.
     */
    private String[] sku = new String[]{
            "prereg_rew_1",
            "com.tahubulatstories.vip",
            "com.tahubulatstories.peridot_new_1",
            "com.tahubulatstories.peridot_new_2",
            "com.tahubulatstories.peridot_new_3",
            "com.tahubulatstories.peridot_new_4",
            "com.tahubulatstories.peridot_new_5",
            "com.tahubulatstories.peridot_new_6",
            "com.tahubulatstories.vip_full_2",
            "com.tahubulatstories.vip_disc_new_2",
            "com.tahubulatstories.b_imlek1",
            "com.tahubulatstories.b_imlek2",
            "com.tahubulatstories.b_imlek3",
            "com.tahubulatstories.starterbundle",
            "com.tahubulatstories.vip_17_an",
            "com.tahubulatstories.tako",
            "com.tahubulatstories.daily_1",
            "com.tahubulatstories.daily_2",
            "com.tahubulatstories.daily_3",
            "com.tahubulatstories.promo_daily_1",
            "com.tahubulatstories.promo_daily_2",
            "com.tahubulatstories.promo_daily_3",
            "com.tahubulatstories.promo_daily_4",
            "com.tahubulatstories.vip_pack_1",
            "com.tahubulatstories.vip_pack_2",
            "com.tahubulatstories.vip_pack_3",
            "com.tahubulatstories.vip_pack_4",
            "com.tahubulatstories.vip_pack_5",
            "com.tahubulatstories.vip_pack_6",
            "com.tahubulatstories.vip_pack_1_1",
            "com.tahubulatstories.special_offer",
            "com.tahubulatstories.special_offer_update",
            "com.tahubulatstories.paket_17an_1",
            "com.tahubulatstories.paket_17an_2",
    };

    /**
     * Set only by Initialize, so getInstance returns null until it has run.
     */
    private static IAPManager Instance;

    private IAPManager(Activity act, String baseKey, String[] sk, String deviceID) {
        activity = act;
        curSKUId = null;
        myGameId = "-1";
        // Called while billingServiceIsConnected is still false and before mBillingClient exists,
        // so it only stores its job in pendingTask; the connection callback below starts that job,
        // by which time the client has been built.
        doQueryPendingItem();
        billingServiceIsConnected = false;
        com.android.billingclient.api.a_2.a_3 billingClientBuilder = com.android.billingclient.api.a_2.d(activity);
        billingClientBuilder.b();
        billingClientBuilder.c(this);
        mBillingClient = billingClientBuilder.a();
        mBillingClient.g(new c_2() {
            @Override
            public void a(d_2 billingResult) {
                // The flag is set whatever the result code is, and the stored query job then runs
                // on its own thread.
                billingServiceIsConnected = true;
                if (pendingTask != null) {
                    new Thread(pendingTask).start();
                    pendingTask = null;
                }
            }

            @Override
            public void b() {
                // Only the flag drops; later doQueryPendingItem calls then store their job in
                // pendingTask instead of starting it.
                billingServiceIsConnected = false;
            }
        });
    }

    /**
     * Each call replaces the instance and opens a new client connection.
     */
    public static void Initialize(Activity act, String baseKey, String[] sk, String deviceID) {
        Instance = new IAPManager(act, baseKey, sk, deviceID);
    }

    public static IAPManager getInstance() {
        return Instance;
    }

    /**
     * Looks up PDSign in mProductDetailsList to log the price, then consumes the purchase by
     * purchaseToken; the server request is built in the consume callback. Returns false on every
     * path, and any exception, including a null mProductDetailsList, is printed and swallowed
     * before the consume call is made.
     */
    private boolean tryConsume(final h purchase, final String purchaseToken, final String originalJson, final String PDSign, final boolean isNewPurchase) {
        try {
            String orderId = purchase.b();
            String googlePlayToken = purchase.f();

            //track payment
            f_2.a_2 priceDetails = null;
            for (int i = 0; i < mProductDetailsList.size(); i++) {
                String pdId = mProductDetailsList.get(i).c();
                if (pdId.compareTo(PDSign) == 0) {
                    priceDetails = mProductDetailsList.get(i).b();
                    break;
                }
            }

            // If PDSign is not among the loaded details, revenue logging is skipped but
            // consumption still goes ahead.
            if (priceDetails != null) {
                String currency = priceDetails.c();
                long value = priceDetails.b();
                // Prices are held in millionths of the currency unit and divided as a float, so a
                // value of 15000000000 is reported as 15000.0.
                t.a_2.g(
                    "Google Play Store", 
                    currency, 
                    value / 1000000.0f, 
                    PDSign, 
                    "default", 
                    orderId, 
                    googlePlayToken);
                t.a_2.c("IAP", "sku=" + PDSign + ";currency=" + currency + ";value=" + (value / 1000000.0f) + ";");
                if (AppActivity.fbLogger != null) {
                    Bundle params = new Bundle();
                    params.putString("fb_content_id", PDSign);
                    params.putString("fb_currency", currency);
                    params.putString("nominal", (value * 1.0f) / 1000000.0f + "");
                    AppActivity.fbLogger.c(BigDecimal.valueOf(value / 1000000.0f), Currency.getInstance(currency), params);
                }
            }
            // The consume request carries only the purchase token passed in by tryProsesPurchase.
            n.d_2.a_2 consumeBuilder = n.d_2.b();
            consumeBuilder.b(purchaseToken);
            n.d_2 consumeParams = consumeBuilder.a();

            e_2 listener = new e_2() {
                @Override
                public void a(d_2 billingResult, String s) {
                    // Only result code 0 leads to the server request; any other code ends here
                    // with nothing sent to script or server.
                    if (billingResult.b() == 0) {
                        // Any failure while building the request is swallowed, so no server call
                        // is made.
                        try {
                            JSONObject object = new JSONObject();
                            // The setting gameserver.iapUrl points the check at another game server.
                            object.put("url", System.getProperty("gameserver.iapUrl", "https://game-server.example/iap/checkiap.php"));
                            object.put("type", "POST");
                            JSONObject f = new JSONObject();
                            f.put("f", "bi");
                            JSONObject args = new JSONObject();
                            // Keys d and s repeat the values logged above as orderId and
                            // googlePlayToken, t is the value tryProsesPurchase uses as the token,
                            // and k is the product id.
                            args.put("sid", ServerManager.getInstance().sid);
                            args.put("d", purchase.b());
                            args.put("t", purchase.e());
                            args.put("s", purchase.f());
                            args.put("k", PDSign);
                            f.put("args", args);
                            object.put("data", f);
                            ServerManager.getInstance().doRequestIAP(object.toString(), purchase, isNewPurchase, PDSign);
                        } catch (Exception e) {}
                    }
                }
            };

            // Consumption finishes later in the listener, so the method returns before the server
            // request is sent.
            mBillingClient.b(consumeParams, listener);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one job that runs both the product details query and the owned-purchase query; it
     * starts on a new thread when connected, otherwise it waits in pendingTask for the connection
     * callback.
     */
    public void doQueryPendingItem() {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // The delay runs on the worker thread, so the caller is not blocked for the
                    // five seconds.
                    Thread.sleep(5000);
                    // Each of the 34 builders below takes one sku entry by fixed index and the
                    // type "inapp"; an index past the array would throw and be printed by the
                    // catch.
                    g.a_2 params = g.a();
                    g.b_2.a_2 product = g.b_2.a();
                    product.b(sku[0]);
                    product.c("inapp");
                    g.b_2.a_2 product2 = g.b_2.a();
                    product2.b(sku[1]);
                    product2.c("inapp");
                    g.b_2.a_2 product3 = g.b_2.a();
                    product3.b(sku[2]);
                    product3.c("inapp");
                    g.b_2.a_2 product4 = g.b_2.a();
                    product4.b(sku[3]);
                    product4.c("inapp");
                    g.b_2.a_2 product5 = g.b_2.a();
                    product5.b(sku[4]);
                    product5.c("inapp");
                    g.b_2.a_2 product6 = g.b_2.a();
                    product6.b(sku[5]);
                    product6.c("inapp");
                    g.b_2.a_2 product7 = g.b_2.a();
                    product7.b(sku[6]);
                    product7.c("inapp");
                    g.b_2.a_2 product8 = g.b_2.a();
                    product8.b(sku[7]);
                    product8.c("inapp");
                    g.b_2.a_2 product9 = g.b_2.a();
                    product9.b(sku[8]);
                    product9.c("inapp");
                    g.b_2.a_2 product10 = g.b_2.a();
                    product10.b(sku[9]);
                    product10.c("inapp");
                    g.b_2.a_2 product11 = g.b_2.a();
                    product11.b(sku[10]);
                    product11.c("inapp");
                    g.b_2.a_2 product12 = g.b_2.a();
                    product12.b(sku[11]);
                    product12.c("inapp");
                    g.b_2.a_2 product13 = g.b_2.a();
                    product13.b(sku[12]);
                    product13.c("inapp");
                    g.b_2.a_2 product14 = g.b_2.a();
                    product14.b(sku[13]);
                    product14.c("inapp");
                    g.b_2.a_2 product15 = g.b_2.a();
                    product15.b(sku[14]);
                    product15.c("inapp");
                    g.b_2.a_2 product16 = g.b_2.a();
                    product16.b(sku[15]);
                    product16.c("inapp");
                    g.b_2.a_2 product17 = g.b_2.a();
                    product17.b(sku[16]);
                    product17.c("inapp");
                    g.b_2.a_2 product18 = g.b_2.a();
                    product18.b(sku[17]);
                    product18.c("inapp");
                    g.b_2.a_2 product19 = g.b_2.a();
                    product19.b(sku[18]);
                    product19.c("inapp");
                    g.b_2.a_2 product20 = g.b_2.a();
                    product20.b(sku[19]);
                    product20.c("inapp");
                    g.b_2.a_2 product21 = g.b_2.a();
                    product21.b(sku[20]);
                    product21.c("inapp");
                    g.b_2.a_2 product22 = g.b_2.a();
                    product22.b(sku[21]);
                    product22.c("inapp");
                    g.b_2.a_2 product23 = g.b_2.a();
                    product23.b(sku[22]);
                    product23.c("inapp");
                    g.b_2.a_2 product24 = g.b_2.a();
                    product24.b(sku[23]);
                    product24.c("inapp");
                    g.b_2.a_2 product25 = g.b_2.a();
                    product25.b(sku[24]);
                    product25.c("inapp");
                    g.b_2.a_2 product26 = g.b_2.a();
                    product26.b(sku[25]);
                    product26.c("inapp");
                    g.b_2.a_2 product27 = g.b_2.a();
                    product27.b(sku[26]);
                    product27.c("inapp");
                    g.b_2.a_2 product28 = g.b_2.a();
                    product28.b(sku[27]);
                    product28.c("inapp");
                    g.b_2.a_2 product29 = g.b_2.a();
                    product29.b(sku[28]);
                    product29.c("inapp");
                    g.b_2.a_2 product30 = g.b_2.a();
                    product30.b(sku[29]);
                    product30.c("inapp");
                    g.b_2.a_2 product31 = g.b_2.a();
                    product31.b(sku[30]);
                    product31.c("inapp");
                    g.b_2.a_2 product32 = g.b_2.a();
                    product32.b(sku[31]);
                    product32.c("inapp");
                    g.b_2.a_2 product33 = g.b_2.a();
                    product33.b(sku[32]);
                    product33.c("inapp");
                    g.b_2.a_2 product34 = g.b_2.a();
                    product34.b(sku[33]);
                    product34.c("inapp");
                    // ImmutableList.of keeps the builders in sku order, one query entry per id.
                    params.b(ImmutableList.of(
                        product.a(), 
                        product2.a(), 
                        product3.a(), 
                        product4.a(), 
                        product5.a(),
                        product6.a(), 
                        product7.a(), 
                        product8.a(), 
                        product9.a(), 
                        product10.a(), 
                        product11.a(),
                        product12.a(), 
                        product13.a(), 
                        product14.a(), 
                        product15.a(), 
                        product16.a(),
                        product17.a(), 
                        product18.a(), 
                        product19.a(), 
                        product20.a(), 
                        product21.a(),
                        product22.a(),
                        product23.a(),
                        product24.a(),
                        product25.a(),
                        product26.a(),
                        product27.a(),
                        product28.a(),
                        product29.a(),
                        product30.a(),
                        product31.a(),
                        product32.a(),
                        product33.a(),
                        product34.a()));

                    g queryParams = params.a();

                    // The two queries are sent back to back and may answer in either order; each
                    // callback sets its flag and calls finishRecekIAP, which does its work only
                    // when both flags are set. The details list is stored whatever the result code
                    // is.
                    mBillingClient.e(queryParams, new n.g() {
                        @Override
                        public void a(d_2 billingResult, List<f_2> productDetailsList) {
                            mProductDetailsList = productDetailsList;
                            finishQueryProduct = true;
                            finishRecekIAP();
                        }
                    });
                    k.a_2 builder = k.a();
                    builder.b("inapp");
                    mBillingClient.f(builder.a(), new i() {
                        @Override
                        public void a(@NonNull d_2 billingResult, @NonNull List<h> list) {
                            purchaseList = list;
                            finishQueryPurchase = true;
                            finishRecekIAP();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (billingServiceIsConnected) {
            new Thread(runnable).start();
        } else {
            pendingTask = runnable;
        }
    }

    /**
     * Lets finishRecekIAP call onResume only on its first complete run.
     */
    boolean firstOnly = true;
    /**
     * Set by purchaseItem; the next onResume clears it and skips its purchase query.
     */
    boolean isProsesBuying = false;
    /**
     * Builds a JSON array as a string with one object per loaded product: type is the product id,
     * price is the value of b().a() or "x1" when an owned purchase with d() equal to 1 lists that
     * id, and double is a formatted price. The string goes to script as finishInitIAP, or waits on
     * needToSendFinishRecekIAP until setup.
     */
    public void finishRecekIAP() {        
        if (finishQueryPurchase && finishQueryProduct) {
            String retS = "[";
            for (int i = 0; i < mProductDetailsList.size(); i++) {
                String productTitle = mProductDetailsList.get(i).b().a();
                long value = mProductDetailsList.get(i).b().b();
                String currency = mProductDetailsList.get(i).b().c();
                // Currency.getInstance throws on an unknown code, which is not caught here and
                // stops the whole list.
                Currency priceCurrency = Currency.getInstance(currency);
                NumberFormat format = NumberFormat.getCurrencyInstance();
                format.setCurrency(priceCurrency);
                // The double field shows twice the listed price: 15000000000 becomes 30000000000,
                // which is divided to 30000.0 and formatted with the product's currency in the
                // device locale's currency format.
                value = value * 2;
                String prices = format.format(value / 1000000.0f);

                if (purchaseList != null) {
                    boolean bought = false;
                    for (int j = 0; j < purchaseList.size(); j++) {
                        ArrayList<String> skuz = purchaseList.get(j).c();
                        for (String skuv : skuz) {
                            if (skuv.compareTo(mProductDetailsList.get(i).c()) == 0) {
                                // Only purchases whose d() is 1 count; the first match sets the
                                // title to "x1" and ends both loops.
                                if (purchaseList.get(j).d() == 1) {
                                    productTitle = "x1";
                                    bought = true;
                                    break;
                                }
                            }
                        }
                        if (bought) break;
                    }
                }

                retS += "{\"type\":\"" + mProductDetailsList.get(i).c() + "\",";
                retS += "\"price\":\"" + productTitle + "\",";
                retS += "\"double\":\"" + prices + "\"}";
                if (i != mProductDetailsList.size() - 1) {
                    retS += ",";
                }
            }
            retS += "]";
            try {
                JSONObject json = new JSONObject();
                // The array is stored as a string value, not as a nested JSON array, so the script
                // side reads a string inside the object.
                json.put("iap", retS);
                json.put("name", GPGSManager.getInstance().getUserName());
                if (setupIsCalled) {
                    JsbBridge.sendToScript("finishInitIAP", json.toString());
                } else {
                    needToSendFinishRecekIAP = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After the first full list, owned purchases are handled once as restores; later runs,
            // such as the one from purchaseSuccess, skip this.
            if (firstOnly) {
                onResume(false);
                firstOnly = false;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull d_2 billingResult, @Nullable List<h> purchases) {
        int responseCode = billingResult.b();
        if (responseCode == 0 && purchases != null) {
            for (h purchase : purchases) {
                if (purchase.d() == 1) {
                    tryProsesPurchase(purchase, true);
                }
            }
        } else if (responseCode == 1) {
            JsbBridge.sendToScript("onFailedIAP", "");
        } else {
            JsbBridge.sendToScript("onFailedIAP", "");
        }
    }

    /**
     * Queries owned purchases again and hands each one whose d() is 1 to tryProsesPurchase as a
     * restore. When isProsesBuying is set, the call only clears it and queries nothing.
     */
    public void onResume(final boolean showEmptyNotice) {
        if (mBillingClient != null) {
            if (isProsesBuying) {
                isProsesBuying = false;
                return;
            }
            k.a_2 builder = k.a();
            builder.b("inapp");
            mBillingClient.f(builder.a(), new i() {
                @Override
                public void a(@NonNull d_2 billingResult, @NonNull List<h> list) {
                    purchaseList = list;
                    finishQueryPurchase = true;
                    // The empty-list check comes before the result code check, so with
                    // showEmptyNotice true any empty answer shows the restore_none notice and no
                    // purchase is processed.
                    if (showEmptyNotice && purchaseList.size() == 0) {
                        try {
                            JSONObject r = new JSONObject();
                            r.put("title", "restore_none_title");
                            r.put("desc", "restore_none_content");
                            JsbBridge.sendToScript("NotifBeliIAP", r.toString());
                        } catch (Exception e) {

                        }
                    } else {
                        if (billingResult.b() == 0) {
                            for (h purchase : list) {
                                if (purchase.d() == 1) {
                                    tryProsesPurchase(purchase, false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void purchaseFailed() {
        JsbBridge.sendToScript("onFailedIAP", "");
    }

    String sid = "";

    /**
     * Reads sku and sid from the JSON text. If an owned purchase with d() equal to 1 already lists
     * the sku, it is processed again as new and no purchase flow opens; otherwise the flow opens
     * for the matching product details. A missing key, a null list or any other exception is
     * swallowed without sending onFailedIAP.
     */
    public void purchaseItem(String text) {
        try {
            JSONObject r = new JSONObject(text);
            String sku2 = r.getString("sku");
            sid = r.getString("sid");
            // Set before either early return, so the next onResume skips its query even when no
            // flow opens.
            isProsesBuying = true;
            boolean error = false;
            if (purchaseList != null) {
                for (h purchase : purchaseList) {
                    if (purchase.d() == 1) {
                        ArrayList<String> skuz = (ArrayList<String>) purchase.c();
                        for (String skuv : skuz) {
                            if (skuv.compareTo(sku2) == 0) {
                                tryProsesPurchase(purchase, true);
                                error = true;
                                break;
                            }
                        }
                    }
                    if (error) {
                        break;
                    }
                }
            }
            if (error) {
                return;
            }
            // Recorded before the details lookup, so it holds the requested id even when no
            // matching details are found.
            curSKUId = sku2;
            f_2 pd = null;
            for (f_2 mpd : mProductDetailsList) {
                if (mpd.c().compareTo(sku2) == 0) {
                    pd = mpd;
                    break;
                }
            }
            if (pd != null) {
                com.android.billingclient.api.c_2.b_2.a_2 productParamsBuilder = com.android.billingclient.api.c_2.b_2.a();
                productParamsBuilder.b(pd);
                ImmutableList<com.android.billingclient.api.c_2.b_2> immutableList = ImmutableList.of(
                        productParamsBuilder.a()
                );
                com.android.billingclient.api.c_2.a_2 flowParamsBuilder = com.android.billingclient.api.c_2.a();
                flowParamsBuilder.b(immutableList);
                com.android.billingclient.api.c_2 flowParams = flowParamsBuilder.a();
                // The outcome of the flow arrives later through onPurchasesUpdated.
                mBillingClient.c(activity, flowParams);
            } else {
                // No script message is sent here, so script gets no failure notice for an unknown
                // sku.
                Log.d("FAILED IAP", "PD IS NULL");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes the purchase from purchaseList so finishRecekIAP no longer marks its product "x1",
     * sends onbought with myPayload when asked, then rebuilds and resends the price list.
     */
    public void purchaseSuccess(final h purchase, final boolean sendCallbackOnPurchaseSuccess, final String myPayload) {
        purchaseList.remove(purchase);

        if (sendCallbackOnPurchaseSuccess) {
            JsbBridge.sendToScript("onbought", myPayload);
        }

        finishRecekIAP();
    }

    public void setMyGameId(String in) {
        myGameId = in;
    }

    /**
     * When g() is false, the purchase is acknowledged by token first and every product id it lists
     * is consumed in the callback, whatever the acknowledge result. When g() is true, a new
     * purchase consumes each id directly, while a restore looks only at its first id and acts only
     * if that id is among the loaded details.
     */
    public void tryProsesPurchase(final h purchase, final boolean isNewPurchase) {
        //try mark consume and give
        final ArrayList<String> skuz = (ArrayList<String>) purchase.c();
        final String token = purchase.e();
        final String originalJson = purchase.a();
        if (!purchase.g()) {
            n.a_2.a_3 builder = n.a_2.b();
            builder.b(token);
            n.a_2 acknowledgeParams = builder.a();
            mBillingClient.a(acknowledgeParams, new n.b_2() {
                @Override
                public void a(@NonNull d_2 billingResult) {
                    // One tryConsume call per listed id, so a purchase with two ids leads to two
                    // consume requests with the same token.
                    for (String mSku : skuz) {
                        tryConsume(purchase, token, originalJson, mSku, isNewPurchase);
                    }
                }
            });
        } else {
            if (!isNewPurchase) {
                for (f_2 mpd : mProductDetailsList) {
                    ArrayList<String> skuw = (ArrayList<String>) purchase.c();
                    if (skuw.get(0).compareTo(mpd.c()) == 0) {
                        //pre-registration reward is consumed, other owned items are only reported
                        int skuIndex = skuz.get(0).compareTo("prereg_rew_1");
                        try {
                            // Only the pre-registration reward is consumed on restore; it shows
                            // its welcome notice before consumption starts.
                            if (skuIndex == 0) {
                                JSONObject r = new JSONObject();
                                r.put("title", "Selamat datang!");
                                r.put("desc", "Terima kasih telah pre-register kamu mendapatkan\n1 kantung peridot dan 3 kartu tante eksis!");
                                r.put("ext", "prereg_rew_1");
                                JsbBridge.sendToScript("NotifBeliIAP", r.toString());
                                tryConsume(purchase, token, originalJson, "prereg_rew_1", isNewPurchase);
                            } else {
                                // Other owned products only show the restore_have notice, with
                                // mpd.a() as the item name, and are not consumed here.
                                JSONObject r = new JSONObject();
                                r.put("title", "restore_have_title");
                                r.put("desc", "restore_have_content");
                                r.put("namaitem", "" + mpd.a());
                                JsbBridge.sendToScript("NotifBeliIAP", r.toString());
                            }
                        } catch (Exception e) {}
                        // Stops at the first matching product, so at most one notice is sent per
                        // purchase.
                        break;
                    }
                }
            } else {
                // A new purchase whose g() is already true skips acknowledgement and goes straight
                // to consumption for each listed id.
                for (String mSku : skuz) {
                    tryConsume(purchase, token, originalJson, mSku, isNewPurchase);
                }
            }
        }
    }
}
