// Stand-in for com.tapjoy.TJActionRequest (outside SDK).
package com.tapjoy;

public interface TJActionRequest {

    void completed();
}
