package com.brisato.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for computing MD5 checksums.
 */
public final class Md5Utils {

    /** The hex digits. */
    private static char[] hexDigits =
    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
        'f'};


    /**
     * Compute md5 for a file and return in string.
     *
     * @param file the file to compute md5
     * @return the string value of md5 signature
     */
    public static String computeMd5(File file) {
        String signature = "";

        // Does the file exist
        if (!file.isFile()) {
            // A missing path or a directory gives the empty string, the same result as a read
            // failure, so callers cannot tell the two apart.
            return signature;
        }

        // File exist
        try {
            MessageDigest digest = null;
            InputStream inStream = null;
            final byte buffer[] = new byte[1024];
            int numRead = 0;

            inStream = new FileInputStream(file);
            try {
                digest = MessageDigest.getInstance("MD5");
                while ((numRead = inStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, numRead);
                }
            } finally {
                inStream.close();
            }
            signature = toHex(digest.digest());
        } catch (Exception exp) {
            exp.printStackTrace();

            // Any failure, including a missing MD5 algorithm, yields "" rather than a partial
            // hash.
            return "";
        }

        return signature;
    }



    /**
     * Compute md5 for a string's UTF-8 bytes.
     *
     * @param text the text, may be null
     * @return the md5 hex string, or null for null text
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(
                    text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Convert bytes to hex string.
     *
     * @param bytes the bytes to convert to hex
     * @return the hex equivalent of bytes
     */
    private static String toHex(byte bytes[]) {
        // Each byte becomes two hex characters, so a 16-byte MD5 digest gives a 32-character
        // string.
        StringBuilder builder = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            builder.append(
                    hexDigits[(bytes[i] & 0xF0) >>> 4]);
            builder.append(
                    hexDigits[bytes[i] & 0x0F]);
        }

        return builder.toString();
    }
}
