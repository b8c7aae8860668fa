/*
 * Keeps one RSA key pair per process as Base64Util-encoded text in a map owned by a lazily created
 * singleton. A caller first runs generateKeyPair, after which getPublicKey and getPrivateKey
 * return the two strings. Before that, or if generation failed, both getters return null.
 */
package com.miritor.passionet.commonsdk.crypto.rsa;

import android.util.ArrayMap;
import android.util.Log;

import com.miritor.passionet.commonsdk.crypto.Base64Util;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * Description: 钥匙对管理
 */

public class KeyPairStore {


    private static KeyPairStore instance;
    /**
     * Holds at most two entries, under PUBLIC_KEY_NAME and PRIVATE_KEY_NAME, and each successful
     * generateKeyPair overwrites both.
     */
    private ArrayMap<String, String> keyMap;
    private static String algorithm = "RSA";
    public static final String PUBLIC_KEY_NAME = "publicKey";
    public static final String PRIVATE_KEY_NAME = "privateKey";
    private static String emptyText = "";

    private KeyPairStore() {
        keyMap = new ArrayMap<>();
    }

    public static KeyPairStore getInstance() {
        if (instance == null) {
            synchronized (KeyPairStore.class) {
                if (instance == null) {
                    instance = new KeyPairStore();
                }
            }
        }
        return instance;
    }

    /**
     * 生成密钥对
     */
    public void generateKeyPair(int keySize){
        try {
            String publicKeyText = "";
            String privateKeyText = "";
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
            // An unsupported size makes initialize throw InvalidParameterException. That exception
            // is not caught here, and because the map writes come later, the stored pair stays
            // unchanged.
            keyPairGenerator.initialize(keySize);
            //生成一个密钥对，保存在keyPair中
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            //得到公钥字符串
            publicKeyText = Base64Util.encode(keyPair.getPublic().getEncoded());
            //得到私钥字符串
            privateKeyText = Base64Util.encode((keyPair.getPrivate().getEncoded()));

            Log.d("ENCRYPTSECRETCHAT","生成的密钥对publicKey="+publicKeyText);

            keyMap.put(PUBLIC_KEY_NAME, publicKeyText);
            keyMap.put(PRIVATE_KEY_NAME, privateKeyText);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public String getPublicKey() {
        return keyMap.get(PUBLIC_KEY_NAME);
    }

    public String getPrivateKey() {
        return keyMap.get(PRIVATE_KEY_NAME);
    }

    /**
     * Removes both entries so the getters return null again.
     */
    private void clearKeys() {
        keyMap.remove(PUBLIC_KEY_NAME);
        keyMap.remove(PRIVATE_KEY_NAME);
    }
}
