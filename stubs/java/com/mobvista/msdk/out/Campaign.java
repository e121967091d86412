// Stand-in for com.mobvista.msdk.out.Campaign (outside SDK): one native ad; it carries no content.
package com.mobvista.msdk.out;

public class Campaign {

    public String getAppName() {
        return null;
    }

    public String getAppDesc() {
        return null;
    }

    public String getAdCall() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }
}
