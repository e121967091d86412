package com.facebook.ads.internal.k;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import app.loader.NativeBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class v {

  /**
   * Returns a hex digest of the installed application's package file, or null if it can't be read
   */
  public static final @Nullable
  String a(Context context, String appId) {
    String hashValue = null;
    try {
      PackageManager pm = context.getPackageManager();
      ApplicationInfo ai = pm.getApplicationInfo(appId, 0);

      hashValue = b(ai.sourceDir);

    } catch (Exception e) {
      p.a(e, context);
    }

    return hashValue;
  }

  /**
   * Returns a hex digest of the file at the given path
   */
  public static final @Nullable
  String b(String filePath) {
    return a(new File(filePath));
  }

  /**
   * Returns a hex digest of a file's content
   */
  public static final @Nullable
  String a(File file) {
    String hashValue = null;
    try {
      MessageDigest md = MessageDigest.getInstance(NativeBridge.spu(""));
      byte[] buffer = new byte[1024];
      InputStream is = new FileInputStream(file);
      int bytesRead = 0;
      do {
        bytesRead = is.read(buffer);
        if (bytesRead > 0) {
          md.update(buffer, 0, bytesRead);
        }
      } while (bytesRead != -1);
      is.close();

      hashValue = bytesToHex(md.digest());
    } catch (Exception e) {

    }

    return hashValue;
  }

  /**
   * Returns a hex version of the hash of the string
   */
  public static @Nullable
  String a(String value) {
    String hashValue = null;
    try {
      MessageDigest md = MessageDigest.getInstance(NativeBridge.spu(""));
      byte[] digestByte = md.digest(value.getBytes(NativeBridge.spu("")));
      hashValue = bytesToHex(digestByte);
    } catch (Exception e) {

    }

    return hashValue;
  }

  /**
   * Converts byte array to a lowercase hex string
   */
  public static String a(byte[] source) {
    StringBuilder hexBuilder = new StringBuilder();
    for (byte b : source) {
      int symbolPos = b >>> 4 & 0x0F;
      for (int i = 0; i < 2; i++) {
        hexBuilder.append((char) (0 <= symbolPos && symbolPos <= 9 ? '0' + symbolPos : 'a' +
            symbolPos - 10));
        symbolPos = b & 0x0F;
      }
    }
    return hexBuilder.toString();
  }

  // Helper method for printing out bytes in hex
  private static final String bytesToHex(byte[] buf) {
    StringBuilder strbuf = new StringBuilder();
    for (byte b : buf) {
      strbuf.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
    }
    return strbuf.toString();
  }
}
