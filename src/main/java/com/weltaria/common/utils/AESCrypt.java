/*
 * Decrypts Base64 text with AES in CBC mode, using the UTF-8 bytes of the given strings as the key
 * and IV.
 */
package com.weltaria.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV given as text.
 */
public class AESCrypt {

    /**
     * @param base64 the Base64 of the cipher text
     * @return the plain text
     */
    public static String decrypt(String base64, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's exactly 16; otherwise init
        // throws a GeneralSecurityException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // trim() drops surrounding whitespace such as a trailing newline, which the basic decoder
        // rejects. Text that is not Base64 throws IllegalArgumentException, which is not a
        // GeneralSecurityException.
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(base64.trim()));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
