/*
 * Turns Serializable objects into plain lowercase strings and back. The object is written with
 * Java serialization, and each byte becomes two letters from 'a' to 'p', high nibble first. For
 * example, byte 0x3C becomes "dm". deserialize reverses both steps.
 */
package coop.amul.orderapp.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

    /**
     * Returns "" for null input and null if serialization fails.
     */
    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) return "";
        try {
            ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
            objStream.writeObject(obj);
            objStream.close();
            return encodeBytes(serialObj.toByteArray());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null for null or empty input. When decoding or reading fails, it returns the input
     * string itself, so callers can get either the object or the original text.
     */
    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0) return null;
        try {
            ByteArrayInputStream serialObj = new ByteArrayInputStream(
                    decodeBytes(str));
            ObjectInputStream objStream = new ObjectInputStream(serialObj);
            return objStream.readObject();
        } catch (Exception e) {
        }
        return str;
    }

    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF keeps only the nibble after the sign-extending shift, so negative bytes
            // also map into 'a' to 'p'.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ('a')));
            strBuf.append((char) (((bytes[i]) & 0xF) + ('a')));
        }
        return strBuf.toString();
    }

    /**
     * The input must have even length; an odd length makes charAt(i + 1) throw on the last pair.
     * For "dm", 'd' gives 3 << 4 = 0x30, and adding 'm' - 'a' = 12 gives 0x3C.
     */
    public static byte[] decodeBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }
}
