/*
 * Blowfish encryption of settings values: enc gives hex cipher text, dec reverses it and is what
 * JsmPropertyDecoder calls for enc. properties. main prints enc(args[0]) for writing such a
 * value into project.properties.
 */
package com.prinerix.utils;

import com.prinerix.exception.BaseException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * Blowfish加解密工具类
 */
public class BlowFishUtil {

    private static final String ALGORITHM = "Blowfish";

    private static final byte[] KEY = "prinerix-jsm-frame".getBytes(StandardCharsets.UTF_8);

    public static String enc(String plainText) {
        try {
            return EncryptUtil.byteToHex(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new BaseException("enc error", e);
        }
    }

    public static String dec(String cipherText) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Hex.decodeHex(cipherText.toCharArray())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BaseException("dec error:" + cipherText, e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
        return cipher;
    }

    public static void main(String[] args) {
        System.out.println(enc(args[0]));
    }
}
