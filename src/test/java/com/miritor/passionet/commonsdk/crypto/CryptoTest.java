/*
 * Runs the secret-chat key exchange end to end with the singletons KeyPairStore, AesKeyManager,
 * RsaHelper and EncryptUtil. KeyPairStore holds one current pair, and each generateKeyPair call
 * replaces the keys that getPublicKey and getPrivateKey return next. The tests use that to get a
 * second, unrelated private key. Failures in either cipher are expected as null returns rather
 * than thrown exceptions.
 */
package com.miritor.passionet.commonsdk.crypto;

import com.miritor.passionet.commonsdk.crypto.aes.AesKeyManager;
import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.miritor.passionet.commonsdk.crypto.rsa.KeyPairStore;
import com.miritor.passionet.commonsdk.crypto.rsa.RsaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    /**
     * The secret chat's key exchange: the AES key goes over RSA-encrypted with the other side's public key, only
     * its private key opens it, and the message encrypted with the AES key comes back with that key alone.
     */
    @Test
    public void rsaCarriesAesKeyRoundTrip() {
        KeyPairStore.getInstance().generateKeyPair(1024);
        String publicKey = KeyPairStore.getInstance().getPublicKey();
        String privateKey = KeyPairStore.getInstance().getPrivateKey();
        String aesKey = AesKeyManager.getInstance().generateKey();
        assertEquals(16, aesKey.length());

        String sealed = RsaHelper.getInstance().encryptWith(aesKey, publicKey);
        assertNotEquals(aesKey, sealed);
        assertEquals(aesKey, RsaHelper.getInstance().decryptWith(sealed, privateKey));

        // A new pair replaces the first, so the private key read on the next line belongs to a
        // different pair and cannot open the sealed value.
        KeyPairStore.getInstance().generateKeyPair(1024);
        assertNull(RsaHelper.getInstance().decryptWith(sealed, KeyPairStore.getInstance().getPrivateKey()));

        String cipher = EncryptUtil.getInstance().encrypt("见面时间：周五 7 点", aesKey);
        assertEquals("见面时间：周五 7 点", EncryptUtil.getInstance().decrypt(cipher, aesKey));
        // Any other newly generated AES key is wrong for this cipher text, and decrypt is expected
        // to return null rather than garbled text.
        assertNull(EncryptUtil.getInstance().decrypt(cipher, AesKeyManager.getInstance().generateKey()));
    }

    /** A broken public key or sealed key gives null instead of an exception. */
    @Test
    public void badKeysGiveNull() {
        assertNull(RsaHelper.getInstance().encryptWith("key", "not-a-key"));
        KeyPairStore.getInstance().generateKeyPair(1024);
        // A Base64 string that encryptWith never produced; decryptWith must answer null for it.
        assertNull(RsaHelper.getInstance().decryptWith("bm61HXVoBMeeNU==", KeyPairStore.getInstance().getPrivateKey()));
    }
}
