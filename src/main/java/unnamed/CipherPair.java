package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * The licence policy's obfuscator: two AES ciphers that LoadingScreen builds from a device-bound
 * key (derived with CryptoConstants.SALT) and the IV below, one to encrypt and one to decrypt.
 */
public final class CipherPair {
    public static final byte[] IV = {
            16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74};

    public final byte kind;
    public final boolean flag;
    public Cipher encryptCipher;
    public Cipher decryptCipher;

    public CipherPair(byte kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /** Encrypts the value with the device-bound key, as Base64 text. */
    public String obfuscate(String value) {
        try {
            byte[] data = encryptCipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Invalid environment", e);
        }
    }
}
