/*
 * Sends POST requests described by a JSON string and passes the server's reply to the game script
 * through JsbBridge, or, for purchases, to IAPManager. executeRequest turns the inner data object
 * into text, adds the player id and name when its "f" field is "l", signs the text with a SHA-256
 * hash and URL-encodes it. It then sorts the reply by its first character and forwards it on a
 * success or failure event. doRequest runs that on a new thread. doRequestIAP posts unsigned data
 * and turns the reply into a purchase success or failure. One shared instance keeps the session id
 * taken from "l" replies.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.JsbBridge;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import n.h;

import org.json.JSONObject;

public class ServerManager {
    /**
     * Created lazily by getInstance and kept for the life of the process, so sid persists between
     * requests.
     */
    private static ServerManager Instance;
    /**
     * Starts empty and is overwritten only by an "l" reply that carries a sid.
     */
    public String sid;

    /**
     * Produces lower-case hex, two digits per byte: 0x0A gives "a", padded to "0a", and -1 masked
     * with 0xFF gives "ff". A SHA-256 digest yields 64 characters.
     */
    private String bytesToHexString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                stringBuffer.append('0');
            }
            stringBuffer.append(hex);
        }
        return stringBuffer.toString();
    }

    private ServerManager(){
        sid = "";
    }

    public static ServerManager getInstance(){
        if(Instance == null){
            Instance = new ServerManager();
        }
        return Instance;
    }

    /**
     * Runs executeRequest on a new thread for each call, so the network work stays off the
     * caller's thread. Results reach the script only through JsbBridge.
     */
    public void doRequest(final String request){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    executeRequest(request);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Blocks the caller until the reply has been read. On Android's main thread the network call
     * throws, and executeRequest reports that as a disconnect.
     */
    public void doRequestBlocked(final String request){
        executeRequest(request);
    }

    /**
     * request needs "type", "url" and "data". Only type POST does anything, so any other type
     * returns without calling IAPManager. purchase, skipSignature and signature pass unchanged to
     * purchaseSuccess.
     */
    public void doRequestIAP(String request, h purchase, boolean skipSignature, String signature){
        try {
            JSONObject obj = new JSONObject(request);

            if(obj.getString("type").compareTo("POST") == 0){

                URL url = new URL(obj.getString("url"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);

                String plainData = obj.getString("data");

                // Unlike executeRequest, the data goes out as it is, with no URL encoding and no
                // hash.
                String data = "data=" + plainData;

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = data.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                // An error status of 400 or above makes getInputStream throw, which reaches the
                // catch below and fails the purchase.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }

                    Log.d("SERVER_MANAGER", response.toString());

                    // Success needs a reply that starts with '{' and has no "error" key. An empty
                    // reply makes charAt(0) throw, which also fails the purchase through the
                    // catch.
                    if(response.charAt(0) == '{'){
                        JSONObject jss = new JSONObject(String.valueOf(response));

                        if(jss.has("error")) {
                            IAPManager.getInstance().purchaseFailed();
                        }
                        else{

                            IAPManager.getInstance().purchaseSuccess(purchase, skipSignature, signature);

                        }
                    }
                    else{
                        IAPManager.getInstance().purchaseFailed();
                    }
                }
            }

        } catch (Exception e){
            IAPManager.getInstance().purchaseFailed();
            e.printStackTrace();
        }
    }

    /**
     * Used by doRequest and doRequestBlocked. For a POST request, each path below sends one script
     * event, with failures on "freq"; any other type sends none. prerollIsCalled is set at the end
     * either way.
     */
    public void executeRequest(String request){
        try {
            JSONObject obj = new JSONObject(request);

            if(obj.getString("type").compareTo("POST") == 0){

                URL url = new URL(obj.getString("url"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);

                // "data" must be a nested JSON object. getString returns its text, which is parsed
                // again into jsonhash as a separate copy that can be changed without touching obj,
                // while getJSONObject reads "f" from the original.
                String plainData = obj.getString("data");
                JSONObject jsonhash = new JSONObject(plainData);


                // "l" requests must also carry an "args" object. The signed-in player's id and
                // name are added to it before signing, so the hash covers them.
                if(obj.getJSONObject("data").getString("f").compareTo("l") == 0){
                    jsonhash.getJSONObject("args").put("gid", GPGSManager.getInstance().getUserId());
                    jsonhash.getJSONObject("args").put("gname", GPGSManager.getInstance().getUserName());
                }

                String dataKey = jsonhash.toString();

                // The hash covers the JSON text before URL encoding. Reusing dataKey keeps the
                // sent text and the hashed text identical.
                String data = "data=" + URLEncoder.encode(dataKey, "utf-8") + "&hash=" + this.hash(dataKey);

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = data.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                // Lines are trimmed and joined with no separator, so the reply is checked as one
                // string.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }

                    // The first character picks the path: '{' is parsed as an object, '[' is
                    // passed on as a success, and anything else is a failure. An empty reply makes
                    // charAt throw and ends in the disconnected failure.
                    if(response.charAt(0) == '{'){
                        Log.d("SERVER_MANAGER", response.toString());

                        JSONObject jss = new JSONObject(String.valueOf(response));

                        if(jss.has("error")) {
                            JsbBridge.sendToScript("freq", response.toString());
                        }
                        else{
                            // "l" replies are rebuilt instead of forwarded: "data" and "dlc" are
                            // decoded into "pd" and "lc", "di" defaults to -1, and "over" is
                            // copied when it is present.
                            if(obj.getJSONObject("data").getString("f").compareTo("l") == 0){

                                // Data dan lokal dikodekan dengan XOR 0xAA
                                String enc_pd = jss.getString("data");
                                String pd = "";
                                for (int i = 0; i < enc_pd.length(); i++) {
                                    // Each char is XORed on its own, and applying the same XOR
                                    // again gives back the input.
                                    pd += Character.toString((char)(enc_pd.charAt(i) ^ 170));
                                }
                                String enc_local = jss.getString("dlc");
                                String loc = "";
                                for (int i = 0; i < enc_local.length(); i++) {
                                    loc += Character.toString((char)(enc_local.charAt(i) ^ 170));
                                }

                                // sid is stored before the result is built, so it is kept even if
                                // a later required field is missing and the request then fails.
                                if(jss.has("sid")){
                                    try {
                                        sid = jss.getString("sid");
                                    } catch (Exception e) {

                                    }
                                }
                                JSONObject result = new JSONObject();
                                result.put("pd", pd);
                                result.put("lc",loc);
                                if (jss.has("di")){
                                    result.put("di", jss.getInt("di"));
                                }
                                else{
                                    result.put("di", -1);
                                }

                                // Each key read here with a get call is required. If news, uid,
                                // sid, mrt_enabled, sisa_time, eventSK, endless_mrt, vip, pit or
                                // tsp is missing or of the wrong type, a JSONException reaches the
                                // outer catch, and the script gets the disconnected failure
                                // instead.
                                result.put("news", jss.getJSONArray("news"));
                                result.put("uid", jss.getString("uid"));
                                result.put("sid", jss.getString("sid"));
                                result.put("mrt_enabled", jss.getBoolean("mrt_enabled"));
                                result.put("sisa_time", jss.getLong("sisa_time"));
                                result.put("eventSK", jss.getJSONObject("eventSK"));
                                result.put("endless_mrt", jss.getBoolean("endless_mrt"));
                                result.put("vip", jss.getJSONObject("vip"));
                                result.put("pit", jss.getJSONArray("pit"));
                                result.put("tsp", jss.getLong("tsp"));

                                if(jss.has("over"))
                                {
                                    // When "over" is present it must hold an int "di", because
                                    // this log line reads it first.
                                    Log.d("SERVER_MANAGER", jss.getJSONObject("over").getInt("di") + "");
                                    result.put("over", jss.getJSONObject("over"));
                                }

                                Log.d("SERVER_MANAGER", result.toString());
                                JsbBridge.sendToScript("sreq", result.toString());
                            }
                            else{
                                Log.d("SERVER_MANAGER", response.toString());
                                JsbBridge.sendToScript("sreq", response.toString());
                            }
                        }
                    }
                    else if(response.charAt(0) == '['){
                        Log.d("SERVER_MANAGER", response.toString());
                        JsbBridge.sendToScript("sreq", response.toString());
                    }
                    else{
                        JsbBridge.sendToScript("freq", response.toString());
                    }
                }

            }

        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("SERVER_MANAGER", e.toString());
            JsbBridge.sendToScript("freq", "{\"error\": \"disconnected\"}");
            e.printStackTrace();
        }
        // Reached after every outcome, since the catch above takes any Exception, so the flag is
        // also set after failures.
        AppActivity.prerollIsCalled = true;
    }

    /**
     * Returns the hex SHA-256 of "and=" + input + "&key=" followed by the fixed key text. It
     * returns an empty string only if the platform lacks SHA-256. getBytes uses the default
     * charset, which is UTF-8 on Android.
     */
    public String hash(String javascriptInput){
        String resultHash = "";
        String pw = "and="+javascriptInput+"&key=YOUR_HASH_KEY";
        try {
            // getInstance() method is called with algorithm SHA-256
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            md.update(pw.getBytes());

            resultHash = bytesToHexString(md.digest());


            Log.i("HashUtil", "result is " + resultHash);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultHash;
    }
}
