/*
 * Holds a single lazily created Limiter for the whole process.
 */
package com.bribetra.sdk.loading;

/**
 * Le Limiter partagé par tous les chargeurs.
 */
public final class SharedLimiter extends Limiter {

	private static SharedLimiter instance = null;

	public static SharedLimiter getInstance() {
		// The outer check skips the lock once the instance exists, and the inner check stops two
		// first callers from each creating an instance.
		if (SharedLimiter.instance == null) {
			synchronized (SharedLimiter.class) {
				if (SharedLimiter.instance == null) {
					SharedLimiter.instance = new SharedLimiter();
				}
			}
		}
		return SharedLimiter.instance;
	}
}
