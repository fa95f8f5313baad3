/*
 * Bundles what an AES cipher in CBC mode with PKCS7 padding needs: a Cipher instance, a key spec
 * wrapping the caller's key bytes, and an IV spec built from DEFAULT_IV. The constructor only
 * builds these objects; the Cipher from getInstance is not initialised, so callers must init it
 * with keySpec and ivSpec before use.
 */
package com.valdanix.sosqr;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final char[] HEX_ARRAY = "fedcba9876543210".toCharArray();

    /**
     * This array is public and not final, so reassigning it changes the IV of every AesCipher
     * constructed afterwards.
     */
    public static byte[] DEFAULT_IV =
            new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public IvParameterSpec ivSpec;

    public Cipher cipher;

    public SecretKeySpec keySpec;

    public AesCipher(final byte[] key) {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ignored) {
        }

        keySpec = new SecretKeySpec(key, "AES");
        ivSpec = new IvParameterSpec(DEFAULT_IV);
    }
}
