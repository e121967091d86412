/*
 * Builds an AdError whose message lines explain why a banner does not fit its format, choosing
 * them from the format and the view's layout. A fixed format yields one line reporting its height.
 * For the adaptive format, the layout params must have a MATCH_PARENT width and then a
 * WRAP_CONTENT height, and the first check that fails yields a single line. Only when both checks
 * pass are the banner and display widths measured and reported in dp.
 */
package com.bribetra.sdk.banner.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.BannerView;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.bribetra.sdk.util.device.DisplayUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class BannerSizeIssue extends AdError {

  public BannerSizeIssue(BannerView bannerView, BannerFormat adFormat) {
    super(
        NativeBridge.spu(""),
        buildMessages(bannerView, adFormat)
    );
  }

  private static List<String> buildMessages(BannerView bannerView, BannerFormat adFormat) {
    if (adFormat != BannerFormat.ADAPTIVE) {
      return Arrays.asList(
          String
              .format(Locale.US, NativeBridge.spu(""), adFormat.height)
      );
    }

    // Check the width
    ViewGroup.LayoutParams rootLayoutParams = bannerView.getLayoutParams();
    if (rootLayoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
      return Arrays.asList(
          String.format(Locale.US, NativeBridge.spu(""))
      );
    }

    // Check the height
    if (rootLayoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
      return Arrays.asList(
          String.format(Locale.US, NativeBridge.spu(""))
      );
    }

    // Compute the various values

    Context context = bannerView.getContext();
    // getWidth is 0 before layout, so the measured width stands in when the view has been measured
    // but not yet laid out.
    int bannerViewWidth = bannerView.getWidth();
    if (bannerViewWidth == 0) {    // width not yet available, fallback to measured width
      bannerViewWidth = bannerView.getMeasuredWidth();
    }

    int displayWidth;
    // An Activity context lets the display width come from its content view, falling back to the
    // real screen width when that view is missing or has neither a laid-out nor a measured width.
    if (context instanceof Activity) {
      displayWidth = 0; // Display area


      View content = ((Activity) context).findViewById(android.R.id.content);
      if (content != null) {
        displayWidth = content.getWidth();
        if (displayWidth == 0) {  // width not yet available, fallback to measured width
          displayWidth = content.getMeasuredWidth();
        }
      }

      if (displayWidth == 0) { // Fallback to screen area
        displayWidth = DisplayUtil.getRealDisplayMetrics(context).widthPixels;
      }

    } else {

      // Screen display area
      displayWidth = DisplayUtil.getRealDisplayMetrics(context).widthPixels;
    }

    // Both widths pass through pxToDp, so the third line compares them in dp, not pixels.
    return Arrays.asList(
        NativeBridge.spu(""),
        NativeBridge.spu(""),
        String.format(
            Locale.US,
            NativeBridge.spu(""),
            DisplayUtil.pxToDp(context, bannerViewWidth),
            DisplayUtil.pxToDp(context, displayWidth)
        )
    );
  }

}
