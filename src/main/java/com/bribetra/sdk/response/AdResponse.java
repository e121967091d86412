/*
 * Builds an ad response from a server JSON object and can write it back out. The constructor lets
 * the parent settings class read the object first and then runs the overridable parseJson.
 * Subclasses extend parseJson and fillJson as a matched pair, so toJson emits the keys the parser
 * reads. Trackers parsed from the JSON, and any added later through addTracker, live in one set
 * guarded by its own lock. getAllTrackers puts a click tracker built from url in front of them.
 * Equality and hashing use identifier alone.
 */
package com.bribetra.sdk.response;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.waterfall.response.source.ClickTracker;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.source.UrlAdSource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdResponse extends AdNetworkSettings {

    // PUBLIC VARS

    public String identifier;
    public String url;

    public String mediaUrl;

    public String label;

    public Integer width;
    public Integer height;

    public boolean active;

    // PRIVATE VARS

    private Set<AdSource> trackers = new HashSet<AdSource>();

    // CONSTRUCTORS

    public AdResponse(JSONObject jsonObject) throws FormatException {

        super(jsonObject);

        // we parse
        try {
            // parseJson runs inside this constructor, so subclass overrides execute before the
            // subclass's own field initializers. Fields they assign there must not have
            // initializers, or those initializers would overwrite the parsed values.
            this.parseJson(jsonObject);
        } catch (JSONException e) {
            // Any JSONException from parsing, such as a missing required key or a wrong value
            // type, is rethrown as a FormatException, so callers handle a single error type.
            throw new FormatException(NativeBridge.decode(""), e);
        }
    }

    // PUBLIC METHODS

    public abstract AdFormat getFormat();

    // the display mode depends on the content of the url
    public DisplayMode getDisplayMode() {
        // Returns ALTERNATE when url contains a fixed marker substring and DEFAULT otherwise; url
        // comes from a required key in parseJson.
        return this.url.contains(NativeBridge.decode("")) ? DisplayMode.ALTERNATE : DisplayMode.DEFAULT;
    }

    // PRIVATE METHODS

    private Set<AdSource> copyTrackers() {

        // Copies under the same lock that addTracker and fillJson take, so callers can iterate the
        // snapshot while other threads keep adding trackers.
        synchronized (this.trackers) {
            return new HashSet<AdSource>(this.trackers);
        }
    }

    /**
     * Returns all the ad sources to track,
     * including the click tracker
     */
    public final Collection<? extends AdSource> getAllTrackers() {

        List<AdSource> result = new ArrayList<AdSource>();

        // An empty or absent url yields no click tracker; for url "" the result is just the stored
        // trackers.
        if (this.url != null && this.url.length() > 0) {
            // The click tracker always comes first, and its tracker type follows the display mode
            // derived from the same url.
            result.add(new ClickTracker(this, getDisplayMode().trackerType, this.url));
        }
        result.addAll(copyTrackers());

        return result;
    }

    protected void parseJson(JSONObject jsonObject) throws JSONException {

        // we parse the trackers
        if (jsonObject.has(NativeBridge.decode(""))) {
            // Each entry must hold a type string and a postback boolean; if either is missing, a
            // JSONException is thrown and the whole constructor fails.
            JSONArray jsonTrackers = jsonObject.getJSONArray(NativeBridge.decode(""));

            for (int i = 0; i < jsonTrackers.length(); i++) {
                JSONObject trackerJson = jsonTrackers.getJSONObject(i);

                TrackerType trackerType = TrackerType
                        .fromString(trackerJson.getString(NativeBridge.decode("")));
                boolean postback = trackerJson.getBoolean(NativeBridge.decode(""));

                // Trackers go through addTracker, so sources that are equal as AdSource values
                // collapse into one entry in the set.
                this.addTracker(new AdSource.JsonAdSource(this, trackerType, postback, trackerJson));
            }
        }

        // we parse the common things
        this.identifier = jsonObject.getString(NativeBridge.decode(""));
        // identifier, url and active are required, because getString and getBoolean throw when
        // their key is missing.
        this.url = jsonObject.getString(NativeBridge.decode(""));
        this.active = jsonObject.getBoolean(NativeBridge.decode(""));
        if (jsonObject.has(NativeBridge.decode(""))) {
            this.label = jsonObject.getString(NativeBridge.decode(""));
        }

        // Size is kept only when both keys are present; with just one of them, width and height
        // both stay null.
        if (jsonObject.has(NativeBridge.decode("")) && jsonObject.has(NativeBridge.decode(""))) {
            this.width = jsonObject.getInt(NativeBridge.decode(""));
            this.height = jsonObject.getInt(NativeBridge.decode(""));
        }
        if (jsonObject.has(NativeBridge.decode(""))) {
            this.mediaUrl = jsonObject.getString(NativeBridge.decode(""));
        }

        // we add the URL trackers
        if (jsonObject.has(NativeBridge.decode(""))) {
            JSONArray urlTrackersJsonArray = jsonObject.getJSONArray(NativeBridge.decode(""));

            for (int i = 0; i < urlTrackersJsonArray.length(); i++) {
                try {
                    // Each array entry becomes a URL tracker with postback off. An entry that is
                    // not a valid URL is dropped without failing the parse, unlike the object
                    // trackers above.
                    URL urlTrackerURL = new URL(urlTrackersJsonArray.getString(i));
                    this.addTracker(new UrlAdSource(this, TrackerType.URL, false, urlTrackerURL));
                } catch (MalformedURLException e) {
                    // the URL was malformed, we skip it
                }
            }
        }
    }

    @Override
    protected final String getNetworkName() {
        // Every response reports the same fixed network name, whatever its subclass.
        return NativeBridge.decode("");
    }

    /**
     * Writes the keys that parseJson reads, so a written object can be parsed again. Optional
     * fields are omitted while null, and the trackers key is written only when the set is
     * non-empty.
     */
    protected void fillJson(JSONObject jsonObject) throws JSONException {

        // Serializes while holding the set's lock, so addTracker cannot change the set
        // mid-iteration.
        synchronized (this.trackers) {
            if (!this.trackers.isEmpty()) {
                JSONArray trackersJsonArray = new JSONArray();
                for (AdSource tracker : this.trackers) {
                    trackersJsonArray.put(tracker.toJson());

                    jsonObject.put(NativeBridge.decode(""), trackersJsonArray);
                }
            }
        }
        jsonObject.put(NativeBridge.decode(""), this.identifier);

        jsonObject.put(NativeBridge.decode(""), this.url);

        jsonObject.put(NativeBridge.decode(""), this.active);

        if (this.label != null) {
            jsonObject.put(NativeBridge.decode(""), this.label);
        }
        if (this.width != null && this.height != null) {
            jsonObject.put(NativeBridge.decode(""), this.height);
            jsonObject.put(NativeBridge.decode(""), this.width);
        }
        if (this.mediaUrl != null) {
            jsonObject.put(NativeBridge.decode(""), this.mediaUrl);
        }
    }

    public final JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            // A JSONException stops filling and is ignored, so the returned object may hold only
            // the keys written before the failure.
            this.fillJson(jsonObject);
        } catch (JSONException ignored) {

        }

        return jsonObject;
    }

    public final void addTracker(AdSource adSource) {

        synchronized (this.trackers) {
            // A source equal to one already present is kept only once.
            this.trackers.add(adSource);
        }
    }

    @Override
    public final Map<String, String> getExtraParams() {

        // Builds a new map on each call, holding only the identifier under a fixed key.
        Map<String, String> extraParams = new HashMap<String, String>();

        extraParams.put(NativeBridge.decode(""), this.identifier);

        return extraParams;
    }

    @Override
    public boolean equals(Object o) {

        // Only identifier is compared, so responses of different subclasses with the same
        // identifier are equal; hashCode uses the same field to stay consistent with this.
        return o != null && o instanceof AdResponse &&
                this.identifier.equals(((AdResponse) o).identifier);
    }

    @Override
    public int hashCode() {
        return this.identifier.hashCode();
    }
}
