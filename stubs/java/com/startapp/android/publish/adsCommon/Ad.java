// Stand-in for com.startapp.android.publish.adsCommon.Ad (outside SDK): the ad a load reports.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
