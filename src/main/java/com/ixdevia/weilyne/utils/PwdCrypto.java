/*
 * Hashes a password with MD5 and renders the 16 digest bytes as concatenated unsigned decimal
 * numbers; null or empty input returns null.
 */
package com.ixdevia.weilyne.utils;

import java.security.MessageDigest;

public class PwdCrypto {


    /**
     * @return MD5各字节十进制值拼接成的字符串
     */
    public static String encrypt(String password) throws Exception{
        if (password == null || "".equals(password)) {
            return null;
        }
        // getBytes uses the platform default charset, so the digest of non-ASCII input depends on
        // it.
        byte[] temp = password.getBytes();
        MessageDigest algorithm = MessageDigest.getInstance("MD5");
        algorithm.reset();
        algorithm.update(temp);
        byte[] passwordMD5 = algorithm.digest();
        int passwordMD5Values[] = new int[passwordMD5.length];
        for (int i = 0; i < passwordMD5.length; i++) {
            passwordMD5Values[i] = passwordMD5[i] & 0xff;
        }
        StringBuffer passwordMD5Text = new StringBuffer("");
        // There is no padding or separator, so each byte adds one to three digits and the output
        // length varies; for example, bytes 0x0A, 0xFF give "10255".
        for (int i = 0; i < passwordMD5Values.length; i++)
            passwordMD5Text.append(passwordMD5Values[i]);
        return passwordMD5Text.toString();
    }


}
