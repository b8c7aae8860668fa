/*
 * Performs RSA encryption and decryption on strings. RsaKeyUtil turns key text into key objects,
 * and RsaKeyUtil.transform runs the bytes through the cipher. encryptWith and decryptWith take the
 * key text on each call, while encryptWithPublicKey and decryptWithPrivateKey read the class's
 * static key fields instead. Ciphertext leaves and enters as Base64Util text, and each of the four
 * cipher methods returns null instead of throwing when any step fails.
 */
package com.miritor.passionet.commonsdk.crypto.rsa;

import android.util.Log;

import com.miritor.passionet.commonsdk.crypto.Base64Util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Description: RSA加密
 */

public  class RsaHelper {

    private static RsaHelper instance;
    private static String publicKeyText = "";
    private static String privateKeyText = "";


    private RsaHelper() {
    }

    public static RsaHelper getInstance() {
        if (instance == null) {
            synchronized (RsaHelper.class) {
                if (instance == null) {
                    instance = new RsaHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The text is encoded with the platform default charset, which is UTF-8 on Android and must
     * match the charset decryptWith uses to rebuild the string. A null text or an unparsable key
     * is caught and yields null.
     */
    public String encryptWith(String text, String publicKeyText){
        String encryptText= null;
        try {
            PublicKey publicKey = RsaKeyUtil.publicKeyFromString(publicKeyText);
            byte[] encryptData = RsaKeyUtil.transform(text.getBytes(), publicKey);
            encryptText = Base64Util.encode(encryptData);
        } catch (Exception e) {
            Log.d("NEWENCRYPTSECRETCHAT","使用对方的公钥加密的e="+e);
            e.printStackTrace();
        }
        return encryptText;
    }

    public String decryptWith(String encryptText, String privateKeyText){
        String deviceText = null;
        try {
            PrivateKey privateKey = RsaKeyUtil.privateKeyFromString(privateKeyText);
            // The input is Base64Util-decoded before transform, reversing the encoding applied on
            // the encrypt side.
            byte[] decryptDate = RsaKeyUtil.transform(Base64Util.decode(encryptText), privateKey);
            deviceText = new String(decryptDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceText;
    }

    /**
     * 使用内置的公钥(Base64编码)加密数据，返回Base64编码的密文，失败时返回null
     */
    public String encryptWithPublicKey(String text){
        String encryptText= null;
        try {

            PublicKey publicKey = RsaKeyUtil.publicKeyFromString(publicKeyText);
            byte[] encryptData = RsaKeyUtil.transform(text.getBytes(), publicKey);
            encryptText = Base64Util.encode(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptText;
    }

    public String decryptWithPrivateKey(String encryptText){
        String deviceText = null;
        try {
            PrivateKey privateKey = RsaKeyUtil.privateKeyFromString(privateKeyText);
            byte[] decryptDate = RsaKeyUtil.transform(Base64Util.decode(encryptText), privateKey);
            deviceText = new String(decryptDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceText;
    }

    /**
     * Reads a Base64Util-encoded X.509 SubjectPublicKeyInfo, the form KeyPairStore stores for its
     * public key, and lets decoding or parsing errors propagate to the caller.
     */
    private static PublicKey parsePublicKey(String key) throws Exception{
        byte[] pubKeyBytes = Base64Util.decode(key);
        //消息密钥标准
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pubKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(x509EncodedKeySpec);
    }




}
