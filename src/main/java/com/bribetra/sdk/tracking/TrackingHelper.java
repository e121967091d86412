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
     * @param source AdSource associée au tracking
     * @return Uri
     */
    public static Uri resolveUri(AdSource source) {
        Uri uriRequest = null;
        if(source.hasUrl()) {
            try {
                uriRequest = Uri.parse(source.getUrl().toString());
            } catch (MalformedURLException e) {
            }
        } else {
            uriRequest =Uri.parse(source.getAlternate());
        }
        return uriRequest;
    }

    /**
     * Mets en forme les paramètres de requête natifs
     *
     * @param source   AdSource recevant les paramètres
     * @param item RuleItem source des paramètres
     * @throws SdkException SdkException
     */
    public static void writeRequestParams(AdSource source, RuleItem item) throws SdkException {
        ValueRule rule = (ValueRule) item.rule;
        Element element = rule.element;
        source.putExtra(NativeBridge.spu(""), item.getCleanText());
        long duration = rule.getDurationValue();
        source.putExtra(NativeBridge.spu(""), Long.toString(duration));
        if(rule.hasValidValue()) {
            source.putExtra(NativeBridge.spu(""), rule.getValidatedString());
        }
        int width = item.getWidth();
        source.putExtra(NativeBridge.spu(""), Integer.toString(width));
        int height = item.getHeight();
        source.putExtra(NativeBridge.spu(""), Integer.toString(height));
        source.putExtraList(NativeBridge.spu(""), element.getLabels());
        source.putExtraList(NativeBridge.spu(""), element.getTags());
        source.putExtra(NativeBridge.spu(""), rule.getStringValue());
        source.putExtraList(NativeBridge.spu(""), rule.getChildValues());
        JSONArray paramsArray = new JSONArray();
        for (RuleParam param : rule.getParams()) {
            try {
                paramsArray.put(param.toJson());
            } catch (JSONException e) {
            }
        }
        source.putExtra(NativeBridge.spu(""), paramsArray.toString());
    }

    /**
     * Recherche les URLs de paramètres pour un événement spécifique
     *
     * @param source AdSource Interne associée à l'événement
     * @param type          CheckpointEvent
     * @return Liste de String, jamais null
     */
    public static List<String> getUrlsForType(AdSource source, CheckpointEvent type) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(source.getExtra(NativeBridge.spu("")));
            for (int i = 0; i < jsonArray.length(); i++) {
                RuleParam param = RuleParam.fromJson(jsonArray.getJSONObject(i));
                if (param.type == type) {
                    list.add(param.value);
                }
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Recherche les paramètres pour un événement spécifique
     *
     * @param source AdSource Interne associée à l'événement
     * @param type          CheckpointEvent
     * @return Liste de RuleParam, jamais null
     */
    public static List<RuleParam> getEventsForType(AdSource source, CheckpointEvent type) {
        List<RuleParam> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(source.getExtra(NativeBridge.spu("")));
            for (int i = 0; i < jsonArray.length(); i++) {
                RuleParam param = RuleParam.fromJson(jsonArray.getJSONObject(i));
                if (param.type == type) {
                    list.add(param);
                }
            }
        } catch (JSONException e) {
        }
        return list;
    }
}
