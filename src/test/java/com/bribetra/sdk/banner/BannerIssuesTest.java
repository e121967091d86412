/*
 * Checks the message text of two banner layout issues. SupportedSizesIssue is built from fixed
 * banner heights. BannerSizeIssue is built for an adaptive BannerView whose activity content area
 * is laid out at 320 by 50 pixels.
 */
package com.bribetra.sdk.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bribetra.sdk.BannerView;
import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.banner.layout.BannerSizeIssue;
import com.bribetra.sdk.banner.layout.SupportedSizesIssue;
import com.bribetra.sdk.waterfall.BannerFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerIssuesTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test
    public void supportedSizesIssueListsTheFixedHeights() {
        // the texts around each size are hidden (""), so the message is the sizes alone
        assertEquals("5025090", new SupportedSizesIssue().message);
    }

    @Test
    public void adaptiveBannerIsMeasuredAgainstTheActivityContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        // Matching the parent's width lets the banner take the content area's width.
        banner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(banner);
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED with size 0, so the banner measures
        // without constraints.
        banner.measure(0, 0);
        // The content view is laid out at 320 wide and 50 high; measuring the adaptive banner
        // against this area yields an empty message.
        activity.findViewById(android.R.id.content).layout(0, 0, 320, 50);
        assertEquals("", new BannerSizeIssue(banner, BannerFormat.ADAPTIVE).message);
    }
}
