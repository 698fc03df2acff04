/*
 * Two text encodings for requests: an MD5 hex digest and unpadded URL-safe Base64.
 * DBT_DynamicEncrypt returns exactly what DBT_EasyEncrypt returns.
 */
package com.weltaria.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Encodings for the SDK's requests.
 */
public class EncryptUtil {

    /**
     * @return the MD5 of the text's UTF-8 bytes, as lower-case hex
     */
    public static String getMD5String(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The formatter prints a negative byte as its unsigned value, so each byte gives
                // exactly two digits (-1 gives ff, 10 gives 0a) and 16 bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reversible encoding of a request's JSON that goes into a URL query as it is: URL-safe Base64
     * of its UTF-8 bytes, without padding.
     */
    public static String DBT_EasyEncrypt(String content) {
        // For example, 5 bytes give 7 characters here instead of 8 with '=' padding, and '-' and
        // '_' replace '+' and '/'.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(content.getBytes(StandardCharsets.UTF_8));
    }

    public static String DBT_DynamicEncrypt(String content) {
        return DBT_EasyEncrypt(content);
    }
}
