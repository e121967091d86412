/*
 * Checks, under Robolectric, how an app-install native ad is bound to an app's own template layout
 * and later unbound, and that the renderer factory picks its renderer from the type of the wrapped
 * ad. The first test builds a template holding a title and an icon, renders a wrapped ad into it,
 * inspects the ad view the renderer inserted, then restores the template. The second checks the
 * factory's choice for a content ad and for an ad of no known type.
 */
package com.bribetra.sdk.mediation.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.mediation.nativead2.TestNativeAdapter;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRendererTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TestNativeAdapter adapter = new TestNativeAdapter("net");

    @Test
    public void theAdIsRenderedAroundTheTemplateViewsThenTheTemplateIsRestored() {
        LinearLayout template = new LinearLayout(this.context);
        template.setOrientation(LinearLayout.VERTICAL);
        new FrameLayout(this.context).addView(template);
        TextView title = new TextView(this.context);
        title.setText("title");
        ImageView icon = new ImageView(this.context);
        template.addView(title);
        template.addView(icon);
        NativeAdWrapper<NativeAppInstallAd> ad = new NativeAdWrapper<>(this.adapter, new NativeAppInstallAd());
        ad.setTitle("title");

        // After rendering, the template keeps one child, the network's ad view, which holds a copy
        // of the template with the same orientation; the assertSame checks show the title and icon
        // views are moved into that copy, not cloned.
        NativeAdRendererFactory.create(this.context, ad).renderAd(ad, template);
        NativeAppInstallAdView adView = (NativeAppInstallAdView) template.getChildAt(0);
        LinearLayout copy = (LinearLayout) adView.getChildAt(0);
        assertEquals(1, template.getChildCount());
        assertEquals(LinearLayout.VERTICAL, copy.getOrientation());
        assertSame(title, copy.getChildAt(0));
        // The ad view's private fields are read by reflection to check that the title and icon
        // views and the wrapped network ad were registered on it.
        assertSame(title, ReflectionHelpers.getField(adView, "titleView"));
        assertSame(icon, ReflectionHelpers.getField(adView, "iconView"));
        assertSame(ad.item, ReflectionHelpers.getField(adView, "nativeAd"));

        // Removing the ad view puts the title and icon back into the template in their first
        // order, so it has two children again with the icon second.
        NativeAdRenderer.removeNativeAdView(template);
        assertEquals(2, template.getChildCount());
        assertSame(icon, template.getChildAt(1));
    }

    @Test
    public void theRendererFollowsTheTypeOfTheAd() {
        NativeAdWrapper<NativeContentAd> content = new NativeAdWrapper<>(this.adapter, new NativeContentAd());
        assertTrue(NativeAdRendererFactory.create(this.context, content) instanceof NativeContentAdRenderer);
        try {
            // An ad wrapping a String is of no type the factory knows, so create must throw
            // IllegalStateException; reaching the AssertionError means it did not.
            NativeAdRendererFactory.create(this.context, this.adapter.addAd("other", null));
            throw new AssertionError();
        } catch (IllegalStateException expected) {
        }
    }
}
