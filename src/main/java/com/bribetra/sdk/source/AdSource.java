/*
 * Base for a source attached to an AdResponse, identified by getId and serialised to JSON together
 * with a string-to-string extras map. Subclasses supply the id, an optional URL and an optional
 * alternate value. toJson checks hasUrl and hasAlternate before reading those, so an absent value
 * produces no key. Lists are stored in the extras as JSON array text, so putExtraList and
 * getExtraList are used as a pair on the same key. Equality and hashing use only getId.
 */
package com.bribetra.sdk.source;

import app.loader.NativeBridge;

import com.bribetra.sdk.response.AdResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Source rattachée à une réponse, sérialisable en JSON.
 */
public abstract class AdSource {

    /**
     * The default getLabel reads identifier from this, so that default needs a non-null response.
     */
    public AdResponse response = null;

    public TrackerType trackerType;

    public boolean enabled;

    /**
     * Plain values and JSON-encoded lists share this one map, so storing either kind under a key
     * replaces whatever was there.
     */
    private Map<String, String> extras = new HashMap<>();

    public AdSource(AdResponse adResponse, TrackerType trackerType, boolean enabled) {
        this.response = adResponse;
        this.trackerType = trackerType;
        this.enabled = enabled;
    }

    public abstract String getId();

    /**
     * @param key La clef de l'extra à obtenir.
     * @return L'extra demandée, ou null si aucune.
     */
    public final String getExtra(String key) {
        return this.extras.get(key);
    }

    /**
     * Ajoute un extra à cette source.
     *
     * @param key   La clef de l'extra à ajouter.
     * @param value La valeur de l'extra à ajouter.
     */
    public final void putExtra(String key, String value) {
        this.extras.put(key, value);
    }

    /**
     * Ajoute une liste d'extra à cette source.
     *
     * @param key   La clef de l'extra à ajouter.
     * @param value La valeur de l'extra à ajouter.
     */
    public final void putExtraList(String key, List<String> value) {
        // The list is stored as JSON array text; for example a and b become ["a","b"], which
        // getExtraList decodes back.
        JSONArray array = new JSONArray();
        for (String v : value) {
            array.put(v);
        }
        this.extras.put(key, array.toString());
    }

    /**
     * Obtient une liste extra de cette source.
     *
     * @param key La clef de l'extra à obtenir.
     * @return La liste des valeurs ainsi obtenue.
     */
    public final List<String> getExtraList(String key) {
        // Returns a new list every time: it is empty when the key is absent or when the stored
        // text is not a JSON array, such as a value saved with putExtra. On a JSONException,
        // elements added before it are kept.
        List<String> result = new ArrayList<>();

        String array = this.extras.get(key);
        if (array != null) {
            try {
                JSONArray jsonArray = new JSONArray(array);
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                // Liste malformée ignorée.
            }
        }

        return result;
    }

    public abstract boolean hasUrl();

    public abstract URL getUrl() throws MalformedURLException;

    public abstract boolean hasAlternate();

    public abstract String getAlternate();

    /**
     * Two AdSource objects are equal whenever their getId values are equal, even across subclasses
     * or responses; getId must not return null here.
     */
    @Override
    public boolean equals(Object o) {
        boolean result;

        if (o == null) { //Null
            result = false;
        } else if (o == this) { //Same ref
            result = true;
        } else if (o instanceof AdSource) { //Same ID
            result = this.getId().equals(((AdSource) o).getId());
        } else {
            result = false;
        }

        return result;
    }

    /**
     * If getUrl throws MalformedURLException, the URL key is left out and serialisation continues.
     * The extras are copied before iteration and written as one nested object.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        // Settings
        result.put(NativeBridge.decode(""), this.trackerType.code);
        result.put(NativeBridge.decode(""), this.enabled);
        result.put(NativeBridge.decode(""), this.getLabel());
        result.put(NativeBridge.decode(""), this.getId());
        if (this.hasUrl()) {
            try {
                result.put(NativeBridge.decode(""), this.getUrl());
            } catch (MalformedURLException e) {
            }
        }
        if (this.hasAlternate()) {
            result.put(NativeBridge.decode(""), this.getAlternate());
        }

        // Extras
        Map<String, String> extras = new HashMap<>(this.extras);
        JSONObject extraObject = new JSONObject();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            extraObject.put(entry.getKey(), entry.getValue());
        }
        result.put(NativeBridge.decode(""), extraObject);

        // Return
        return result;
    }

    /**
     * By default the label is the response's identifier; JsonAdSource overrides this with the
     * label read from its JSON.
     */
    public String getLabel() {
        return this.response.identifier;
    }

    /**
     * Matches equals, which also compares only getId, so equal sources land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

    /**
     * Rebuilds a source from JSON. The label, id and extras object are required and throw
     * JSONException when missing, while the URL and alternate are read only if present.
     */
    public static final class JsonAdSource extends AdSource {
        private String label = null;
        private String id = null;
        private boolean urlEnabled = false;
        private String url = null;
        private boolean alternateEnabled = false;
        private String alternate = null;

        public JsonAdSource(AdResponse adResponse, TrackerType trackerType, boolean enabled, JSONObject jsonObject) throws JSONException {
            super(adResponse, trackerType, enabled);

            this.label = jsonObject.getString(NativeBridge.decode(""));
            this.id = jsonObject.getString(NativeBridge.decode(""));
            // hasUrl reflects only that the key was present; the string becomes a URL only when
            // getUrl runs, and that is where a malformed value throws.
            if (jsonObject.has(NativeBridge.decode(""))) {
                this.urlEnabled = true;
                this.url = jsonObject.getString(NativeBridge.decode(""));
            }
            if (jsonObject.has(NativeBridge.decode(""))) {
                this.alternateEnabled = true;
                this.alternate = jsonObject.getString(NativeBridge.decode(""));
            }

            // Each extra is read with getString and stored one by one, so list extras saved as
            // JSON array text come back as the same text.
            JSONObject extras = jsonObject.getJSONObject(NativeBridge.decode(""));
            Iterator<String> extraIterator = extras.keys();
            while (extraIterator.hasNext()) {
                String key = extraIterator.next();
                String value = extras.getString(key);
                this.putExtra(key, value);
            }
        }

        @Override
        public final String getId() {
            return this.id;
        }

        @Override
        public final boolean hasUrl() {
            return this.urlEnabled;
        }

        @Override
        public final URL getUrl() throws MalformedURLException {
            // A null url yields null; otherwise a new URL is parsed on every call.
            return (this.url == null) ? null : new URL(this.url);
        }

        @Override
        public final boolean hasAlternate() {
            return this.alternateEnabled;
        }

        @Override
        public final String getAlternate() {
            return this.alternate;
        }

        @Override
        public final String getLabel() {
            return this.label;
        }
    }
}
