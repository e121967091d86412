/*
 * Callback that receives either the ECPM answer or an error message.
 */
package com.appnext.core.callbacks;

import com.appnext.core.ECPM;

/**
 * Hears the answer to an eCPM query.
 */
public interface OnECPMLoaded {

    void ecpm(ECPM ecpm);

    void error(String error);
}
