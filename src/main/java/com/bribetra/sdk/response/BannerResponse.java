/*
 * Banner ad response: parsing, serialization and trackers come unchanged from AdResponse, and only
 * the reported format is fixed to BANNER.
 */
package com.bribetra.sdk.response;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.waterfall.AdFormat;

import org.json.JSONObject;

public final class BannerResponse extends AdResponse {

    public BannerResponse(JSONObject jsonObject) throws FormatException {
        super(jsonObject);
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.BANNER;
    }

}
