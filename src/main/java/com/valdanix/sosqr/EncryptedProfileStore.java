/*
 * Stores profile text encrypted in the app's private files directory and reads such a file back as
 * text. Both methods share one cipher built from the seed's bytes and re-initialise it in their
 * own mode at the start of each call, so calls on one store must not overlap. Text is converted
 * with the platform default charset in both directions.
 */
package com.valdanix.sosqr;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public final class EncryptedProfileStore {
    public AesCipher cipherState;


    public EncryptedProfileStore(String seed) {

        this.cipherState = new AesCipher(seed.getBytes());
    }

    public final void encryptToFile(Context context, String data) throws Exception {

        // Because this runs before any stream is opened, a rejected key or IV throws before
        // profiles.enc is created or truncated.
        cipherState.cipher.init(Cipher.ENCRYPT_MODE, cipherState.keySpec, cipherState.ivSpec);

        FileOutputStream fileOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        CipherOutputStream cipherOutputStream = null;
        try {
            byte[] bytes = data.getBytes();
            byteArrayInputStream = new ByteArrayInputStream(bytes);

            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "profiles.enc");

            // Opening the output stream replaces any earlier profiles.enc rather than appending to
            // it.
            fileOutputStream = new FileOutputStream(file);

            Cipher encryptCipher;
            try {
                cipherState.cipher.init(Cipher.ENCRYPT_MODE, cipherState.keySpec, cipherState.ivSpec);
                encryptCipher = cipherState.cipher;
            } catch (InvalidKeyException e) {
                encryptCipher = null;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                encryptCipher = null;
            }

            cipherOutputStream = new CipherOutputStream(fileOutputStream, encryptCipher);

            byte[] buffer = new byte[1024];
            // The text is copied through the cipher in chunks of up to 1024 bytes, and the cipher
            // stream holds back any incomplete block until it is closed.
            for (int read = byteArrayInputStream.read(buffer); read != -1; read = byteArrayInputStream.read(buffer)) {
                cipherOutputStream.write(buffer, 0, read);
            }
            cipherOutputStream.flush();
        } catch (Throwable th) {
            if (cipherOutputStream != null) {
                cipherOutputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (byteArrayInputStream != null) {
                byteArrayInputStream.close();
            }
            throw th;
        }
        // Closing the cipher stream first runs the cipher's final step and writes the last block,
        // which flush does not do. It also closes the file stream beneath it.
        cipherOutputStream.close();
        fileOutputStream.close();
        byteArrayInputStream.close();
    }

    public final String decryptFile(File file) throws Exception {

        cipherState.cipher.init(Cipher.DECRYPT_MODE, cipherState.keySpec, cipherState.ivSpec);

        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        CipherInputStream cipherInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);

            cipherInputStream = new CipherInputStream(fileInputStream, this.cipherState.cipher);

            byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            for (int read = cipherInputStream.read(buffer); read != -1; read = cipherInputStream.read(buffer)) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (Throwable th) {
            if (cipherInputStream != null) {
                cipherInputStream.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
            throw th;
        }
        cipherInputStream.close();
        fileInputStream.close();
        byteArrayOutputStream.close();

        // Closing a ByteArrayOutputStream keeps its contents, so its bytes can still be read here
        // and decoded with the default charset.
        return new String(byteArrayOutputStream.toByteArray());
    }
}
