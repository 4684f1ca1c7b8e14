/*
 * Sends requests along the script path to a GameServer on this machine and checks what the app
 * answers: the decoded login reply under sreq, a blocked request's reply, and each kind of failure
 * under freq.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private GameServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; port() gives the one chosen.
        server = new GameServer(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the script's request message; data goes in unquoted, so it must already be JSON.
     */
    private static String request(int port, String data) {
        return "{\"url\":\"http://127.0.0.1:" + port + "/api\",\"type\":\"POST\",\"data\":" + data + "}";
    }

    @Test
    public void loginSendsThePlayerAndDecodesTheReply() throws Exception {
        // player-1 is the id that Harness gives the signed-in player.
        server.putPlayer("player-1", "{\"coins\":7}", "{\"lang\":\"id\"}");
        Harness.launch(true);
        Harness.script("request", request(server.port(), "{\"f\":\"l\",\"args\":{}}"));
        JSONObject reply = new JSONObject(Harness.lastSent("sreq"));
        assertEquals("{\"coins\":7}", reply.getString("pd"));
        assertEquals("{\"lang\":\"id\"}", reply.getString("lc"));
        assertEquals("1", reply.getString("uid"));
        assertEquals(reply.getString("sid"), ServerManager.getInstance().sid);
    }

    @Test
    public void blockedRequestHasItsReplyWhenItReturns() throws Exception {
        Harness.launch(true);
        // Called directly, not through the script; the note's +, & and % must come back unchanged.
        ServerManager.getInstance().doRequestBlocked(request(server.port(), "{\"f\":\"gs\",\"args\":{\"note\":\"1+1 & 50%\"}}"));
        assertEquals("1+1 & 50%", new JSONObject(Harness.lastSent("sreq")).getJSONObject("args").getString("note"));
    }

    @Test
    public void failedRequestsGoToFreq() throws Exception {
        HttpServer busy = Harness.replyServer("Server busy");
        Harness.launch(true);
        Harness.script("request", request(server.port(), "{\"f\":\"bi\",\"args\":{}}"));
        assertEquals("purchase not found", new JSONObject(Harness.lastSent("freq")).getString("error"));

        Harness.script("request", request(busy.getAddress().getPort(), "{\"f\":\"gs\",\"args\":{}}"));
        busy.stop(0);
        // A reply that is not JSON is passed to freq as it is.
        assertEquals("Server busy", Harness.lastSent("freq"));

        // With the server stopped, freq gets a fixed disconnected error and prerollIsCalled is
        // set.
        server.stop();
        Harness.script("request", request(server.port(), "{\"f\":\"gs\",\"args\":{}}"));
        assertEquals("{\"error\": \"disconnected\"}", Harness.lastSent("freq"));
        assertTrue(AppActivity.prerollIsCalled);
    }
}
