// Stand-in for the ad network SDK interface com.aerserv.sdk.AerServEventListener (the callback the project
// implements).
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {

    void onAerServEvent(AerServEvent event, List<Object> args);
}
