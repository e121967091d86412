/*
 * Native ad response whose url field holds a JSON document of ad assets rather than a link. After
 * AdResponse has parsed the common fields, the constructor parses that text into a title, optional
 * texts, an image URL, two category lists, a rating and two optional Dimension objects. A missing
 * title, a missing Dimension name, or any JSONException makes construction fail with a
 * FormatException. toJson writes only the base fields, and their url still carries the raw asset
 * text.
 */
package com.bribetra.sdk.response;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.waterfall.AdFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeResponse extends AdResponse {

    public NativeResponse(JSONObject jsonObject) throws FormatException {
        super(jsonObject);
        // The lists are created here, after super returns, so categories and blockedCategories are
        // empty rather than null when their keys are absent.
        this.categories = new ArrayList<String>();
        this.blockedCategories = new ArrayList<String>();

        try {
            // Throws a JSONException when url is not the text of a JSON object; the catch below
            // wraps it as a FormatException.
            JSONObject nativeResponseJson = new JSONObject(this.url);
            if (!nativeResponseJson.has(NativeBridge.decode(""))) {
                // Propagates as thrown rather than wrapped, since the handler below catches only
                // JSONException.
                throw new FormatException(NativeBridge.decode(""), new Exception(
                        NativeBridge.decode("")));
            }
            this.title = nativeResponseJson.getString(NativeBridge.decode(""));

            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                this.subtitle = nativeResponseJson.getString(NativeBridge.decode(""));
            }
            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                this.description = nativeResponseJson.getString(NativeBridge.decode(""));
            }
            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                this.imageUrl = nativeResponseJson.getString(NativeBridge.decode(""));
            }
            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                JSONArray categoriesJsonArray = nativeResponseJson.getJSONArray(NativeBridge.decode(""));
                for (int i = 0; i < categoriesJsonArray.length(); i++) {
                    // Entries are appended in array order, duplicates included.
                    this.categories.add(categoriesJsonArray.getString(i));
                }
            }
            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                this.ctaText = nativeResponseJson.getString(NativeBridge.decode(""));
            }
            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                JSONArray blockedCategoriesJsonArray = nativeResponseJson.getJSONArray(NativeBridge.decode(""));
                for (int i = 0; i < blockedCategoriesJsonArray.length(); i++) {
                    this.blockedCategories.add(blockedCategoriesJsonArray.getString(i));
                }
            }
            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                // The number is read as a double and narrowed to float; rating stays null when the
                // key is absent.
                this.rating = (float) nativeResponseJson.getDouble(NativeBridge.decode(""));
            }
            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                // A FormatException from Dimension for a missing name propagates unchanged out of
                // this constructor.
                this.portrait = new Dimension(nativeResponseJson.getJSONObject(NativeBridge.decode("")));
            }
            if (nativeResponseJson.has(NativeBridge.decode(""))) {
                this.landscape = new Dimension(nativeResponseJson.getJSONObject(NativeBridge.decode("")));
            }
        } catch (JSONException e) {
            throw new FormatException(NativeBridge.decode(""), e);
        }
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.NATIVE;
    }

    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;
    public List<String> categories;
    public String ctaText;
    public List<String> blockedCategories;
    public Float rating;
    public Dimension portrait;
    public Dimension landscape;

    /**
     * Inner class, so each instance is tied to its NativeResponse. name is required, while width
     * and height are each optional on their own, unlike the base class size, which needs both
     * keys.
     */
    public final class Dimension {
        public String name;
        public Integer width;
        public Integer height;

        public Dimension(JSONObject jsonObject) throws FormatException, JSONException {
            if (!jsonObject.has(NativeBridge.decode(""))) {
                throw new FormatException(NativeBridge.decode(""), new Exception(NativeBridge.decode("")));
            }
            this.name = jsonObject.getString(NativeBridge.decode(""));
            if (jsonObject.has(NativeBridge.decode(""))) {
                this.width = jsonObject.getInt(NativeBridge.decode(""));
            }
            if (jsonObject.has(NativeBridge.decode(""))) {
                this.height = jsonObject.getInt(NativeBridge.decode(""));
            }
        }
    }

    @Override
    public final DisplayMode getDisplayMode() {
        // Delegates unchanged, so the marker test runs on the asset JSON text held in url.
        return super.getDisplayMode();
    }
}
