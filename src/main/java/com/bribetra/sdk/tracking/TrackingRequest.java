package com.bribetra.sdk.tracking;

import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.source.UrlAdSource;
import com.bribetra.sdk.error2.SdkException;
import com.bribetra.sdk.parser.rule.RuleItem;

import java.net.URL;

/**
 * Requêteur de Tracking
 */
public final class TrackingRequest extends UrlAdSource {

    /**
     * Construit un Tracking Request depuis un RuleItem
     *
     * @param response             Réponse d'annonce associée à cet affichage
     * @param item RuleItem d'origine
     * @param url                  URL du tracker
     * @throws SdkException SdkException
     */
    public TrackingRequest(AdResponse response, RuleItem item, URL url) throws SdkException {
        super(response, TrackerType.TRACKING, true, url);
        TrackingHelper.writeRequestParams(this, item);
    }
}
