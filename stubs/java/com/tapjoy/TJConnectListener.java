// Stand-in for com.tapjoy.TJConnectListener (outside SDK).
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
