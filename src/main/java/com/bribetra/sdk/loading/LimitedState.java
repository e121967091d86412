/*
 * An AdState that also carries a count, reported only while the state is LOADED and as 0
 * otherwise.
 */
package com.bribetra.sdk.loading;

import com.bribetra.sdk.waterfall.WaterfallEntry;

public final class LimitedState extends AdState {

	int count;

	public LimitedState(WaterfallEntry entry) {
		super(entry);
	}

	public final int getCount() {
		return this.getState() == LoadState.LOADED ? this.count : 0;
	}
}
