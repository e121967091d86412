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
    private static final Pattern zzfzd = Pattern.compile(NativeBridge.decrypt(""));
    
    // Deep equality of JSON values, comparing objects and arrays element by element.
    public static boolean zzc(final Object o, final Object o2) {
        if (o == null && o2 == null) {
            return true;
        }
        if (o == null || o2 == null) {
            return false;
        }
        if (o instanceof JSONObject && o2 instanceof JSONObject) {
            final JSONObject jsonObject = (JSONObject)o;
            final JSONObject jsonObject2 = (JSONObject)o2;
            if (jsonObject.length() != jsonObject2.length()) {
                return false;
            }
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String s = keys.next();
                if (!jsonObject2.has(s)) {
                    return false;
                }
                try {
                    if (!zzc(jsonObject.get(s), jsonObject2.get(s))) {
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
        else if (o instanceof JSONArray && o2 instanceof JSONArray) {
            final JSONArray jsonArray = (JSONArray)o;
            final JSONArray jsonArray2 = (JSONArray)o2;
            if (jsonArray.length() != jsonArray2.length()) {
                return false;
            }
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    if (!zzc(jsonArray.get(i), jsonArray2.get(i))) {
                        return false;
                    }
                    continue;
                }
                catch (JSONException ex2) {
                    return false;
                }
            }
            return true;
        }
        else {
            return o.equals(o2);
        }
    }
    
    // Replaces each matched control or special character with its escaped form.
    public static String zzgl(final String s) {
        if (!TextUtils.isEmpty(s)) {
            StringBuffer sb = null;
            final Matcher matcher = zzfzd.matcher(s);
            while (matcher.find()) {
                if (sb == null) {
                    sb = new StringBuffer();
                }
                switch (matcher.group().charAt(0)) {
                    case '\b': {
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
                matcher.appendTail(sb);
                return sb.toString();
            }
        }
        return s;
    }
}
