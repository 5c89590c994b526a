/*
 * Provides DES and RSA helpers that take and return Base64 text, plus the key material used by the
 * proxy requests. A DES key is generated once per process when the class loads. HttpRequest
 * encrypts request bodies with it and sends it RSA-encrypted under the fixed public key, and
 * OkWeatherCallBackImpl decrypts replies with the same key. Each public method returns the empty
 * string when its key or text is empty or the cipher throws, logging the message, so callers see
 * no exception and must treat the empty string as failure.
 */
package com.valvozo.azdwchddrcas.util;

import android.text.TextUtils;
import android.util.Base64;

import com.dbs.Logger;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
    //DES密钥：每次启动随机生成，经RSA加密后放在请求头enKey中交给代理
    public static final String ENCRYPTKEY_KEY_STRING = newDESKey();
    public static final String PUBLIC_KEY_STRING = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDD4cefwdLGkIi1IyUkms9QFEMdOwRciP/bhCQcd4ebpNei3QtRaf6HXzClsSyoB/VN9zA4lqpHvCar3Xb+9lpBgEIR3gouwUESXAmK/l/lqQr08xUoaUYO6BY0r3okOELz0dxm7T5TifeCpoFd1RTNQkZuZoKmVWnKV6TB0WfKCwIDAQAB";
    public static final String XIN_PUBLIC_KEY_STRING ="";

    /**
     * Six random bytes Base64-encode to exactly eight ASCII characters with no padding (two groups
     * of 3 bytes, 4 characters each), and those eight bytes are what DESKeySpec reads as the DES
     * key.
     */
    private static String newDESKey() {
        byte[] key = new byte[6];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    private static SecretKeySpec getSecretKey(String key) throws Exception{
        SecretKeyFactory keyFactory=SecretKeyFactory.getInstance("DES");
        // DESKeySpec takes the first 8 bytes of the key text and throws if there are fewer, which
        // the DES methods turn into the empty string.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes());
        byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
        return new SecretKeySpec(keyBytes, "DES");
    }

    public static String encryptDES(String key, String text){
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return "";
        }

        try {
            SecretKeySpec secretKey = getSecretKey(key);
            // Plain "DES" leaves mode and padding to the provider's default; decryptDES uses the
            // same transformation, so both sides match.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] cipherByte = cipher.doFinal(text.getBytes());
            return Base64.encodeToString(cipherByte,Base64.NO_WRAP);
        } catch (Throwable e) {
            Logger.e("" + e.getMessage());
        }

        return "";
    }

    public static String decryptDES(String key,String text){
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return "";
        }

        try {
            SecretKeySpec secretKey = getSecretKey(key);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] cipherByte = cipher.doFinal(Base64.decode(text,Base64.NO_WRAP));
            return new String(cipherByte,"UTF-8");
        } catch (Throwable e) {
            Logger.e("" + e.getMessage());
        }

        return "";
    }

    /**
     * Prints a fresh 1024-bit RSA pair as Base64 X.509 and PKCS#8 text, the formats that
     * decodePublicKey and decodePrivateKey read back.
     */
    private static void generateKeyPair(){
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
            keyPairGen.initialize(1024);
            KeyPair keyPair = keyPairGen.generateKeyPair();
            System.out.println("public:\n"+encodeKeyToString(keyPair.getPublic()));
            System.out.println("private:\n"+encodeKeyToString(keyPair.getPrivate()));
        } catch (Throwable e) {
            Logger.e( "RSA生成密钥出错:" + e.getMessage() );
        }
    }


    /**
     * 获得密钥的base64字符串编码信息
     */
    private static String encodeKeyToString(Key key)throws Exception{
        return Base64.encodeToString(key.getEncoded(),Base64.NO_WRAP);
    }

    private static PublicKey decodePublicKey(String encodedPublicKey)throws Exception{
        byte[] publicKeyBytes = Base64.decode(encodedPublicKey,Base64.NO_WRAP);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory rsaKeyFactory = KeyFactory.getInstance("RSA");
        return rsaKeyFactory.generatePublic(publicKeySpec);
    }

    private static PrivateKey decodePrivateKey(String privateKey)throws Exception{

        byte[] privateKeyBytes = Base64.decode(privateKey,Base64.NO_WRAP);
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory rsaKeyFactory = KeyFactory.getInstance("RSA");
        return rsaKeyFactory.generatePrivate(privateKeySpec);
    }

    /**
     * key must be a Base64 X.509 public key such as PUBLIC_KEY_STRING. PKCS#1 padding is
     * randomized, so the same text gives a different ciphertext on each call.
     */
    public static String encryptRSA(String key,String text){
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return "";
        }

        try {
            PublicKey publicKey = decodePublicKey(key);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init( Cipher.ENCRYPT_MODE, publicKey );
            byte[] cipherByte = cipher.doFinal( text.getBytes() );
            return Base64.encodeToString( cipherByte,Base64.NO_WRAP);
        } catch (Throwable e) {
            Logger.e("" + e.getMessage());
        }

        return "";
    }

    /**
     * Expects a Base64 PKCS#8 private key and decodes the plaintext with the platform default
     * charset.
     */
    public static String decryptRSA(String key,String text){
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return "";
        }

        try {
            PrivateKey privateKey = decodePrivateKey(key);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] cipherByte = cipher.doFinal(Base64.decode(text,Base64.NO_WRAP));
            return new String(cipherByte);
        } catch (Throwable e) {
            Logger.e("" + e.getMessage());
        }

        return "";
    }
}
