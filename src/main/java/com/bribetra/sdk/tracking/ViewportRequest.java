package com.bribetra.sdk.tracking;

import app.loader.NativeBridge;

import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.waterfall.response.source.ClickTracker;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.error2.SdkException;
import com.bribetra.sdk.parser.rule.RuleItem;
import com.bribetra.sdk.util.timer.NumberParser;

import java.net.URL;
import java.util.Locale;

/**
 * AdSource Interne de tracking construite depuis un RuleItem
 */
public final class ViewportRequest extends ClickTracker {

    /**
     * Construit un Viewport Request depuis un RuleItem
     *
     * @param response      Réponse d'annonce associée à cet affichage
     * @param viewableToken RuleItem d'origine
     * @param adSourceUri   URL de la requête
     * @throws SdkException SdkException
     */
    public ViewportRequest(AdResponse response, RuleItem viewableToken, URL adSourceUri) throws SdkException {
        super(response, TrackerType.TRACKING, adSourceUri.toString());
        TrackingHelper.writeRequestParams(this, viewableToken);
    }

    @Override
    public final String getDescription() {
        int i = NumberParser.parseInt(this);
        int j = NumberParser.parseIntValue(this);
        return String.format(Locale.US, NativeBridge.spu(""), i, j);
    }
}
