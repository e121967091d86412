package com.bribetra.sdk.tracking;

import android.net.Uri;

import app.loader.NativeBridge;

import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.error2.SdkException;
import com.bribetra.sdk.parser.element.Element;
import com.bribetra.sdk.parser.rule.CheckpointEvent;
import com.bribetra.sdk.parser.rule.RuleItem;
import com.bribetra.sdk.parser.rule.RuleParam;
import com.bribetra.sdk.parser.rule.ValueRule;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helper de tracking
 */
public final class TrackingHelper {

    /**
     * Donne l'Uri de requête du Tracker (en fonction de s'il faudra utiliser l'URL ou l'alternative)
     *
     * @param adapterConfig AdSource associée au tracking
     * @return Uri
     */
    public static Uri resolveUri(AdSource adapterConfig) {
        Uri uriRequest = null;
        if(adapterConfig.hasUrl()) {
            try {
                uriRequest = Uri.parse(adapterConfig.getUrl().toString());
            } catch (MalformedURLException e) {
            }
        } else {
            uriRequest =Uri.parse(adapterConfig.getAlternate());
        }
        return uriRequest;
    }

    /**
     * Mets en forme les paramètres de requête natifs
     *
     * @param adapterConfig   AdSource recevant les paramètres
     * @param viewableMommentEvent RuleItem source des paramètres
     * @throws SdkException SdkException
     */
    public static void writeRequestParams(AdSource adapterConfig, RuleItem viewableMommentEvent) throws SdkException {
        ValueRule r = (ValueRule) viewableMommentEvent.rule;
        Element el = r.element;
        adapterConfig.putExtra(NativeBridge.spu(""), viewableMommentEvent.getCleanText());
        long duration = r.getDurationValue();
        adapterConfig.putExtra(NativeBridge.spu(""), Long.toString(duration));
        if(r.hasValidValue()) {
            adapterConfig.putExtra(NativeBridge.spu(""), r.getValidatedString());
        }
        int width = viewableMommentEvent.getWidth();
        adapterConfig.putExtra(NativeBridge.spu(""), Integer.toString(width));
        int height = viewableMommentEvent.getHeight();
        adapterConfig.putExtra(NativeBridge.spu(""), Integer.toString(height));
        adapterConfig.putExtraList(NativeBridge.spu(""), el.getLabels());
        adapterConfig.putExtraList(NativeBridge.spu(""), el.getTags());
        adapterConfig.putExtra(NativeBridge.spu(""), r.getStringValue());
        adapterConfig.putExtraList(NativeBridge.spu(""), r.getChildValues());
        JSONArray paramsArray = new JSONArray();
        for (RuleParam ri : r.getParams()) {
            try {
                paramsArray.put(ri.toJson());
            } catch (JSONException e) {
            }
        }
        adapterConfig.putExtra(NativeBridge.spu(""), paramsArray.toString());
    }

    /**
     * Recherche les URLs de paramètres pour un événement spécifique
     *
     * @param adapterConfig AdSource Interne associée à l'événement
     * @param type          CheckpointEvent
     * @return Liste de String, jamais null
     */
    public static List<String> getUrlsForType(AdSource adapterConfig, CheckpointEvent type) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(adapterConfig.getExtra(NativeBridge.spu("")));
            for (int i = 0; i < jsonArray.length(); i++) {
                RuleParam ri = RuleParam.fromJson(jsonArray.getJSONObject(i));
                if (ri.type == type) {
                    list.add(ri.value);
                }
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Recherche les paramètres pour un événement spécifique
     *
     * @param adapterConfig AdSource Interne associée à l'événement
     * @param type          CheckpointEvent
     * @return Liste de RuleParam, jamais null
     */
    public static List<RuleParam> getEventsForType(AdSource adapterConfig, CheckpointEvent type) {
        List<RuleParam> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(adapterConfig.getExtra(NativeBridge.spu("")));
            for (int i = 0; i < jsonArray.length(); i++) {
                RuleParam ri = RuleParam.fromJson(jsonArray.getJSONObject(i));
                if (ri.type == type) {
                    list.add(ri);
                }
            }
        } catch (JSONException e) {
        }
        return list;
    }
}
