/*
 * Parses RSA keys from Base64, a public key as X.509 and a private key as PKCS#8. It then runs one
 * RSA operation whose direction is chosen by the key's type. All failures reach the caller as
 * exceptions.
 */
package com.miritor.passionet.commonsdk.crypto.rsa;

import com.miritor.passionet.commonsdk.crypto.Base64Util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA keys from their Base64 text, and RSA/ECB/PKCS1Padding with them: a public key encrypts, a
 * private key decrypts.
 */
class RsaKeyUtil {
    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    static PublicKey publicKeyFromString(String text) throws Exception {
        return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64Util.decode(text)));
    }

    static PrivateKey privateKeyFromString(String text) throws Exception {
        return KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(text)));
    }

    static byte[] transform(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Any key that is not a PublicKey decrypts. With PKCS#1 padding, one call takes at most
        // the key size in bytes minus 11; for example, 245 bytes for a 2048-bit key.
        cipher.init(key instanceof PublicKey ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
