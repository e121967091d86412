/*
 * JSON helpers: a recursive deep-equality test over JSONObject and JSONArray trees, and an escaper
 * that rewrites special characters in a string. zzc descends into nested objects and arrays and
 * uses equals only on leaf values. zzgl scans with the ESCAPED_CHARACTERS pattern and builds a new
 * string only when at least one match is found. Both patterns are compiled once as static fields.
 */
package com.google.android.gms.common.util;

import android.text.TextUtils;

import app.loader.NativeBridge;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class zzn
{
    private static final Pattern zzfzc = Pattern.compile(NativeBridge.decrypt(""));
    private static final Pattern ESCAPED_CHARACTERS = Pattern.compile(NativeBridge.decrypt(""));
    
    // Deep equality of JSON values, comparing objects and arrays element by element.
    public static boolean zzc(final Object value, final Object other) {
        // Two nulls count as equal and a single null as unequal; JSONObject.NULL is an object, not
        // Java null, so it reaches the final equals branch.
        if (value == null && other == null) {
            return true;
        }
        if (value == null || other == null) {
            return false;
        }
        if (value instanceof JSONObject && other instanceof JSONObject) {
            final JSONObject jsonObject = (JSONObject)value;
            final JSONObject otherObject = (JSONObject)other;
            // Checking sizes first lets the key loop test only one direction: if every key here
            // exists in the other object and the counts match, the key sets are equal.
            if (jsonObject.length() != otherObject.length()) {
                return false;
            }
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                if (!otherObject.has(key)) {
                    return false;
                }
                try {
                    // Recursion handles nesting to any depth, and the first mismatch ends the
                    // whole comparison with false.
                    if (!zzc(jsonObject.get(key), otherObject.get(key))) {
                        return false;
                    }
                    continue;
                }
                catch (JSONException ex) {
                    return false;
                }
            }
            return true;
        }
        else if (value instanceof JSONArray && other instanceof JSONArray) {
            final JSONArray jsonArray = (JSONArray)value;
            final JSONArray otherArray = (JSONArray)other;
            // Arrays must match in length and in order, so [1,2] and [2,1] are unequal.
            if (jsonArray.length() != otherArray.length()) {
                return false;
            }
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    if (!zzc(jsonArray.get(i), otherArray.get(i))) {
                        return false;
                    }
                    continue;
                }
                catch (JSONException ex) {
                    return false;
                }
            }
            return true;
        }
        else {
            // Leaf values and mixed kinds reach equals, so an object compared with an array is
            // false, and Integer 1 against Long 1 is false because their equals checks the type.
            return value.equals(other);
        }
    }
    
    // Replaces each matched control or special character with its escaped form.
    public static String zzgl(final String s) {
        if (!TextUtils.isEmpty(s)) {
            // The buffer is created on the first match, so a string with no match is returned as
            // the same instance, unchanged.
            StringBuffer sb = null;
            final Matcher matcher = ESCAPED_CHARACTERS.matcher(s);
            while (matcher.find()) {
                if (sb == null) {
                    sb = new StringBuffer();
                }
                // A match whose first character has no case here stays as it is: appendReplacement
                // is not called, so its text is copied along with the next segment.
                switch (matcher.group().charAt(0)) {
                    case '\b': {
                        // appendReplacement gives backslash and dollar sign special meaning in the
                        // replacement string, so each replacement must be written with that in
                        // mind.
                        matcher.appendReplacement(sb, NativeBridge.decrypt(""));
                        break;
                    }
                    case '\t': {
                        matcher.appendReplacement(sb, NativeBridge.decrypt(""));
                        break;
                    }
                    case '\n': {
                        matcher.appendReplacement(sb, NativeBridge.decrypt(""));
                        break;
                    }
                    case '\f': {
                        matcher.appendReplacement(sb, NativeBridge.decrypt(""));
                        break;
                    }
                    case '\r': {
                        matcher.appendReplacement(sb, NativeBridge.decrypt(""));
                        break;
                    }
                    case '"': {
                        matcher.appendReplacement(sb, NativeBridge.decrypt(""));
                        break;
                    }
                    case '/': {
                        matcher.appendReplacement(sb, NativeBridge.decrypt(""));
                        break;
                    }
                    case '\\': {
                        matcher.appendReplacement(sb, NativeBridge.decrypt(""));
                        break;
                    }
                }
            }
            if (sb != null) {
                // appendTail copies the text after the last match; without it the end of the
                // string would be lost.
                matcher.appendTail(sb);
                return sb.toString();
            }
        }
        return s;
    }
}
