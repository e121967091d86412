// Stand-in for com.mopub.common.MoPubReward (outside SDK): opaque.
package com.mopub.common;

public class MoPubReward {
}
