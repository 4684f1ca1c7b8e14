package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.a_2;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import n.h;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private static final String PERIDOT = "com.tahubulatstories.peridot_new_1";
    private static final String BUY = "{\"sku\":\"" + PERIDOT + "\",\"sid\":\"s1\"}";
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0);
        // Each test starts with the purchase check pointed at this server;
        // refusedPurchaseCheckFails points it elsewhere.
        checkAt("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void checkAt(String base) {
        System.setProperty("gameserver.iapUrl", base + "/iap/checkiap.php");
    }

    @Test
    public void productListWaitsForSetupThenCarriesCatalogueAndPlayerName() throws Exception {
        Harness.launch(true);
        // Nothing is sent before setupIAP.
        assertEquals(null, Harness.lastSent("finishInitIAP"));
        Harness.script("setupIAP", "");
        JSONObject list = new JSONObject(Harness.lastSent("finishInitIAP"));
        assertEquals("Budi", list.getString("name"));
        JSONArray products = new JSONArray(list.getString("iap"));
        assertEquals(5, products.length());
        assertEquals(PERIDOT, products.getJSONObject(2).getString("type"));
        assertEquals("IDR30,000.00", products.getJSONObject(2).getString("double"));
    }

    @Test
    public void unpaidPurchaseFails() {
        Harness.launch(true);
        Harness.script("purchaseItem", BUY);
        assertEquals("", Harness.lastSent("onFailedIAP"));
        assertEquals(null, Harness.lastSent("onbought"));
    }

    @Test
    public void paidPurchaseIsConsumedCheckedAndBought() {
        Harness.launch(true);
        // Called after launch, since launch turns paying off.
        a_2.payForTest(true);
        Harness.script("purchaseItem", BUY);
        assertEquals(PERIDOT, Harness.lastSent("onbought"));
        // An empty owned list shows that the purchase was consumed.
        assertTrue(a_2.owned.isEmpty());
        assertEquals(null, Harness.lastSent("onFailedIAP"));
    }

    @Test
    public void refusedPurchaseCheckFails() throws Exception {
        HttpServer refusing = Harness.replyServer("{\"error\":\"refused\"}");
        checkAt("http://127.0.0.1:" + refusing.getAddress().getPort());
        Harness.launch(true);
        a_2.payForTest(true);
        Harness.script("purchaseItem", BUY);
        // Stopped only after the script has settled, so the refusal has already been received.
        refusing.stop(0);
        assertEquals("", Harness.lastSent("onFailedIAP"));
        assertEquals(null, Harness.lastSent("onbought"));
    }

    @Test
    public void restoreReportsWhatIsOwned() throws Exception {
        Harness.launch(true);
        Harness.script("restoreIAP", "");
        assertEquals("restore_none_title", new JSONObject(Harness.lastSent("NotifBeliIAP")).getString("title"));

        // Owning this item makes the restore name it VIP Pass.
        a_2.owned.add(new h("com.tahubulatstories.vip", "GPA.1", "token-vip", true));
        Harness.script("restoreIAP", "");
        JSONObject have = new JSONObject(Harness.lastSent("NotifBeliIAP"));
        assertEquals("restore_have_title", have.getString("title"));
        assertEquals("VIP Pass", have.getString("namaitem"));

        a_2.owned.clear();
        a_2.owned.add(new h("prereg_rew_1", "GPA.2", "token-prereg", true));
        Harness.script("restoreIAP", "");
        // prereg_rew_1 is reported through ext and consumed, leaving nothing owned.
        assertEquals("prereg_rew_1", new JSONObject(Harness.lastSent("NotifBeliIAP")).getString("ext"));
        assertTrue(a_2.owned.isEmpty());
    }
}
