/*
 * The only two tracking URL types here are impression and click.
 */
package com.facebook.ads.internal.g;

// Types of the tracking URLs of an ad payload, named as the payload's types in upper case.
public enum j {
  IMPRESSION,
  CLICK
}
