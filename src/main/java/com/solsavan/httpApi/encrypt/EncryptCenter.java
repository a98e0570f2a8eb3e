package com.solsavan.httpApi.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the H5 proxy's payloads, named to the server in the header X-xSimple-EM:
 * "" sends them as they are, "BASE64" encodes them.
 */
public class EncryptCenter {
    public static final String TYPE_BASE64 = "BASE64";

    private static String sType = "";

    public static String getType() {
        return sType;
    }

    public static void setDefaultsType(String type) {
        sType = type == null ? "" : type;
    }

    public static String encrtpy(String data, String type) {
        if (data == null || !TYPE_BASE64.equals(type)) {
            return data;
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String data, String type) {
        if (data == null || !TYPE_BASE64.equals(type)) {
            return data;
        }
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
