/*
 * Provides one shared instance that computes CRC32 checksums of strings and encrypts strings to
 * Base64 text and back. encrypt puts a fresh random 16-byte IV in front of the cipher output using
 * concat, and decrypt splits that same layout. Both methods must therefore agree on the IV length
 * and on the transformation, key and charset that each fetches from NativeBridge.decode. Each
 * public method returns null for empty input or on any failure instead of throwing.
 */
package com.appnext.base.helpers;

import android.text.TextUtils;
import android.util.Base64;

import app.loader.NativeBridge;

import com.appnext.base.ErrorLogger;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    private static final String TAG          = "";
    private static final String defaultValue = "";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final CryptoHelper instance = new CryptoHelper();

    private CryptoHelper() {
        init();
    }

    public static CryptoHelper getInstance() {
        return instance;
    }

    private void init() {

    }

    /**
     * Checksums the string's bytes in the platform default charset, giving a value from 0 to
     * 2^32-1; null or empty input returns null.
     */
    public Long crc32Value(String input) {
        Long crcValue = null;

        try {

            if (!TextUtils.isEmpty(input)) {
                CRC32 crc = new CRC32();
                crc.update(input.getBytes());
                crcValue = crc.getValue();
            }

        } catch (Throwable t) {
        }


        return crcValue;
    }

    /**
     * Uses the same checksum as crc32Value, written as lowercase hex with no leading zeros; for
     * example, a CRC of 0x0000ABCD gives "abcd".
     */
    public String crc32Hex(String input) {
        String crcValue = null;

        try {

            if (!TextUtils.isEmpty(input)) {
                CRC32 crc = new CRC32();
                crc.update(input.getBytes());
                crcValue = Long.toHexString(crc.getValue());
            }

        } catch (Throwable t) {
        }


        return crcValue;
    }

    public String encrypt(String decrypted) {

        String output = null;

        if (!TextUtils.isEmpty(decrypted)) {

            try {

                // A new IV on each call makes equal plaintexts encrypt to different outputs;
                // decrypt reads the IV back from the prefix.
                byte[] iv = new byte[16];
                SecureRandom prng = new SecureRandom();
                prng.nextBytes(iv);

                Cipher cipher = Cipher
                        .getInstance(NativeBridge.decode(""));
                cipher.init(Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(NativeBridge.decode("").getBytes(NativeBridge.decode("")), NativeBridge.decode("")),
                        new IvParameterSpec(iv));
                byte[] encrypted =
                        cipher.doFinal(decrypted.getBytes(NativeBridge.decode("")));
                // The output is 16 IV bytes followed by the cipher text, Base64-encoded on a
                // single line because of NO_WRAP.
                output = Base64.encodeToString(concat(iv, encrypted),
                        Base64.NO_WRAP);

            } catch (Throwable t) {
                ErrorLogger.logError(t);
            }

        }

        return output;
    }

    public String decrypt(String encrypted) {

        String output = null;

        if (!TextUtils.isEmpty(encrypted)) {

            try {

                byte[] allIvEncrypted =
                        Base64.decode(encrypted, Base64.NO_WRAP);

                // the first 16 bytes hold the IV, the rest is the cipher text
                byte[] iv = Arrays.copyOfRange(allIvEncrypted, 0, 16);
                // If the decoded input is shorter than 16 bytes, this range is invalid and throws;
                // the exception is caught, logged, and null is returned.
                byte[] encrypt = Arrays.copyOfRange(allIvEncrypted, 16,
                        allIvEncrypted.length);

                Cipher cipher = Cipher
                        .getInstance(NativeBridge.decode(""));
                cipher.init(Cipher.DECRYPT_MODE,
                        new SecretKeySpec(NativeBridge.decode("").getBytes(NativeBridge.decode("")), NativeBridge.decode("")),
                        new IvParameterSpec(iv));
                output = new String(cipher.doFinal(encrypt), NativeBridge.decode(""));

            } catch (Throwable t) {
                ErrorLogger.logError(t);
            }

        }

        return output;

    }

    /**
     * Copies arrayOne and then arrayTwo into a new array; for example, lengths 16 and 32 give 48
     * bytes, with arrayTwo starting at index 16.
     */
    private byte[] concat(byte[] arrayOne, byte[] arrayTwo) {

        int finalLength = arrayOne.length + arrayTwo.length;
        byte[] finalArray = new byte[finalLength];

        for (int i = 0; i < finalArray.length; i++) {
            finalArray[i] =
                    (i < arrayOne.length) ? arrayOne[i]
                            : arrayTwo[i - arrayOne.length];
        }

        return finalArray;
    }

}
