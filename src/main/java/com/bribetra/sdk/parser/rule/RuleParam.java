/*
 * Holds one rule parameter: a CheckpointEvent, a cleaned text value and a map from attribute names
 * to values. Rule.getParams builds it from an XML node, fromJson rebuilds it from JSON, and toJson
 * writes it back out. The JSON form stores the event name, the value and an array of name/value
 * objects, one per attribute.
 */
package com.bribetra.sdk.parser.rule;

import android.annotation.SuppressLint;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.XmlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * Représente un param de rule
 */
@SuppressLint("NewApi")
public final class RuleParam {

    public CheckpointEvent type;
    public Map<String, String> attributes;
    public String value;

    /**
     * Used only by fromJson; type starts null and the map starts empty so that fromJson can fill
     * both.
     */
    private RuleParam() {
        this.type = null;
        this.attributes = new HashMap<>();
    }

    /**
     * Package-private; Rule.getParams calls it only with events other than UNSUPPORTED.
     */
    RuleParam(CheckpointEvent type, Node node) {
        this.type = type;
        this.value = XmlUtils.cleanText(node.getTextContent());
        this.attributes = XmlUtils.getAttributes(node);
    }

    public static RuleParam fromJson(JSONObject json) throws JSONException {
        RuleParam result = new RuleParam();

        // getString and getJSONArray throw JSONException when a key is missing, so an incomplete
        // object fails as a whole instead of producing defaults.
        result.type = CheckpointEvent.fromValue(json.getString(NativeBridge.spu("")));
        result.value = json.getString(NativeBridge.spu(""));

        JSONArray attributes = json.getJSONArray(NativeBridge.spu(""));
        for (int j = 0; j < attributes.length(); j++) {
            JSONObject attr = attributes.getJSONObject(j);
            String name = attr.getString(NativeBridge.spu(""));
            String value = attr.getString(NativeBridge.spu(""));

            // A repeated attribute name keeps the last value read for it.
            result.attributes.put(name, value);
        }

        return result;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        // Stores the event's eventName, the form that fromJson passes back into
        // CheckpointEvent.fromValue.
        result.put(NativeBridge.spu(""), this.type.eventName);
        result.put(NativeBridge.spu(""), this.value);
        JSONArray attributes = new JSONArray();
        // HashMap iteration order is unspecified, so two params with equal attributes may write
        // their attribute arrays in different orders.
        Set<Map.Entry<String, String>> set = this.attributes.entrySet();
        for (Map.Entry<String, String> entry : set) {
            JSONObject attribute = new JSONObject();
            attribute.put(NativeBridge.spu(""), entry.getKey());
            attribute.put(NativeBridge.spu(""), entry.getValue());
            attributes.put(attribute);
        }
        result.put(NativeBridge.spu(""), attributes);

        return result;
    }

}
