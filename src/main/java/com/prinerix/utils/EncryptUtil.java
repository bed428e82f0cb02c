/*
 * Static helpers that turn strings into hex digests, Base64, URL-encoded text and a reversible
 * byte scramble. md5, sha and sha1 share encode(), which hashes the text's platform-default bytes
 * and writes each byte as two lowercase hex digits; md5 then uppercases the result. lappMd5 and
 * lappSha build a longer input from Base64 copies of the text before hashing. Most failures are
 * logged and returned as null or an empty string rather than thrown, so callers must check
 * results.
 */
package com.prinerix.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;

public class EncryptUtil {
    private static Logger logger = LogUtil.log(EncryptUtil.class);

    public static String md5(String plainText){
        // MD5 yields 16 bytes, so the result is 32 hex characters, uppercased here while sha and
        // sha1 stay lowercase.
        return encode(plainText, "MD5").toUpperCase();
    }

    public static String sha(String plainText){
        return encode(plainText, "SHA");
    }

    public static String sha1(String plainText){
        return encode(plainText, "SHA-1");
    }

    public static String base64Encode(String content){
        // getBytes() uses the platform default charset; UTF-8 only decides how the Base64 output
        // bytes become a String.
        return base64Encode(content.getBytes(), "UTF-8");
    }

    public static String base64Encode(byte[] bytes){
        return base64Encode(bytes, "UTF-8");
    }

    public static String base64Encode(byte[] bytes, String charset){
        try {
            Base64 base64 = new Base64();
            // Base64 output is ASCII, so any ASCII-compatible charset gives the same text; an
            // unknown charset name is caught and null is returned.
            return new String(base64.encode(bytes), charset);
        } catch (Exception e) {
            logger.error("base64Encode error!", e);
            return null;
        }
    }

    public static String base64Decode(String base64Str){
        return new String(base64Decode(base64Str, "UTF-8"));
    }

    public static byte[] base64Decode(String base64Str, String charset){
        try {
            Base64 base64 = new Base64();
            return base64.decode(base64Str);
        } catch (Exception e) {
            logger.error("base64Decode error!", e);
            return null;
        }
    }

    /**
     * If the algorithm name is unknown, the error is logged and an empty string is returned, not
     * null. The capacity of 32 fits an MD5 result, and longer digests such as SHA-1's 40
     * characters simply grow the builder.
     */
    private static String encode(String plainText, String algorithm){
        MessageDigest md = null;
        StringBuilder hexValue = new StringBuilder(32);

        try {
            md = MessageDigest.getInstance(algorithm);
            byte[] byteData = md.digest(plainText.getBytes());

            for(int i = 0; i < byteData.length; ++i) {
                // Masking with 255 maps the signed byte to 0..255: byte -1 gives 255 and hex ff,
                // while byte 5 gives hex 5, which the next step pads to 05.
                String hex = Integer.toHexString(255 & byteData[i]);
                if(hex.length() == 1) {
                    hexValue.append('0');
                }

                hexValue.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            logger.error("encode error!", e);
        }

        return hexValue.toString();
    }

    public static String byteToHex(byte[] bytes){
        StringBuilder str = new StringBuilder("");
        // Null or empty input returns null rather than an empty string; otherwise each byte
        // becomes two lowercase hex digits, as in encode.
        if(bytes != null && bytes.length > 0) {
            for(int i = 0; i < bytes.length; ++i) {
                String hex = Integer.toHexString(255 & bytes[i]);
                if(hex.length() < 2) {
                    str.append(0);
                }

                str.append(hex);
            }

            return str.toString();
        } else {
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("lappmd5加密:" + md5("hc123").toLowerCase());
    }

    public static String soeEncode(String src){
        byte[] bytes = src.getBytes();

        for(int i = 0; i < bytes.length; ++i) {
            // Subtraction binds tighter than XOR, so each byte becomes (b - 10) XOR 10; for 'A'
            // (65), 65 - 10 = 55 and 55 XOR 10 = 61. The array is then reversed and
            // Base64-encoded.
            bytes[i] = (byte)(bytes[i] - 10 ^ 10);
        }

        Base64 base64 = new Base64();
        ArrayUtils.reverse(bytes);
        return new String(base64.encode(bytes));
    }

    /**
     * Undoes soeEncode in reverse order: it Base64-decodes, reverses the array, then maps each
     * byte back with (b XOR 10) + 10, so 61 gives 55 and then 65. Both directions use the platform
     * default charset.
     */
    public static String soeDecode(String dest){
        Base64 base64 = new Base64();
        byte[] bytes = base64.decode(dest.getBytes());
        ArrayUtils.reverse(bytes);

        for(int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte)((bytes[i] ^ 10) + 10);
        }

        return new String(bytes);
    }

    /**
     * Joins the Base64 of src plus a fixed suffix, then src itself, then the Base64 of src, and
     * hashes the result with md5 to uppercase hex; lappSha does the same with sha and gives
     * lowercase.
     */
    public static String lappMd5(String src){
        String key = base64Encode(src + "@lapp");
        String content = base64Encode(src);
        return md5(key + src + content);
    }

    public static String lappSha(String src){
        String key = base64Encode(src + "@lapp");
        String content = base64Encode(src);
        return sha(key + src + content);
    }

    public static String urlDecode(String str){
        return urlDecode(str, "UTF-8");
    }

    public static String urlEncode(String str){
        return urlEncode(str, "UTF-8");
    }

    /**
     * URLDecoder turns + into a space and %XX sequences into bytes in the given charset; an
     * unknown charset name returns null, as in urlEncode, which writes spaces as +.
     */
    public static String urlDecode(String str, String charset){
        try {
            return URLDecoder.decode(str, charset);
        } catch (UnsupportedEncodingException e) {
            logger.error("urlDecode error!", e);
            return null;
        }
    }

    public static String urlEncode(String str, String charset){
        try {
            return URLEncoder.encode(str, charset);
        } catch (UnsupportedEncodingException e) {
            logger.error("urlEncode error!", e);
            return null;
        }
    }
}
