package com.facebook.ads;

// Older entry of the fragment's full-screen activity; it is started with the same extras.
public class InterstitialAdActivity extends AudienceNetworkActivity {
}
