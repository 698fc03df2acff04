/*
 * Stand-in for the remote config server, which cannot be had here. It serves
 * POST /DbtRemoteConfig/getParameter/obtain?ENCODE_DATA=...&sign=...&scVer=1.1 on this machine:
 * decodes the request, checks its sign, looks its _dbt_id up in a JSON data file (one parameter
 * map per config id) and answers AES/CBC/PKCS5Padding-encrypted Base64, as the client decrypts it.
 * Kept out of the library jar.
 */
package configserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigServer {
    public static final String OK = "0000";
    public static final String BAD_SIGN = "1001";
    public static final String UNKNOWN_ID = "1002";
    private static final String KEY = "AES_KEY_PLACEHLD";
    private static final String IV = "0000000000000000";

    private final HttpServer server;
    private final JsonObject configs;
    private final Map<String, Integer> answered = new HashMap<>();

    /**
     * Starts serving on the port of hostUrl (such as http://127.0.0.1:18445), on loopback.
     */
    public static ConfigServer start(String hostUrl, String dataFile) throws IOException {
        return new ConfigServer(URI.create(hostUrl).getPort(), dataFile);
    }

    private ConfigServer(int port, String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            configs = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/DbtRemoteConfig/getParameter/obtain", this::obtain);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many replies with this code were sent. */
    public synchronized int answered(String code) {
        return answered.getOrDefault(code, 0);
    }

    private void obtain(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject reply = new JsonObject();
        String code = BAD_SIGN;
        try {
            String json = new String(Base64.getUrlDecoder().decode(query.getOrDefault("ENCODE_DATA", "")), StandardCharsets.UTF_8);
            if (md5(json).equalsIgnoreCase(query.getOrDefault("sign", ""))) {
                JsonElement id = JsonParser.parseString(json).getAsJsonObject().get("_dbt_id");
                JsonElement params = id == null ? null : configs.get(id.getAsString());
                code = params != null && params.isJsonObject() ? OK : UNKNOWN_ID;
                if (OK.equals(code)) {
                    reply.add("paramValueMap", params);
                }
            }
        } catch (RuntimeException e) {
            code = BAD_SIGN;
        }
        reply.addProperty("code", code);
        reply.addProperty("unixTimeStamp", System.currentTimeMillis());
        reply.addProperty("zoneTime", TimeZone.getDefault().getID());
        byte[] body;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            body = Base64.getEncoder().encode(cipher.doFinal(reply.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        synchronized (this) {
            answered.merge(code, 1, Integer::sum);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
