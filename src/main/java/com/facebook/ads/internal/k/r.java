package com.facebook.ads.internal.k;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import app.loader.NativeBridge;

import java.lang.ref.WeakReference;

/**
 * Loads an image from a URL in the background, together with a blurred copy when the target
 * view needs one
 */
public class r extends AsyncTask<String, Void, Bitmap[]> {
  private static final String a = r.class.getSimpleName();

  private s e;
  private final WeakReference<Context> b_3;
  private final WeakReference<com.facebook.ads.internal.view.e> d;
  private final WeakReference<ImageView> c_3;

  public r(ImageView targetView) {
    this.b_3 = new WeakReference<>(targetView.getContext());
    this.d = null;
    this.c_3 = new WeakReference<>(targetView);
  }

  public r(com.facebook.ads.internal.view.e targetView) {
    this.b_3 = new WeakReference<>(targetView.getContext());
    this.d = new WeakReference<>(targetView);
    this.c_3 = null;
  }

  public r a(s callback) {
    this.e = callback;
    return this;
  }

  /**
   * Starts loading on the thread pool executor
   */
  public void a(String... imageUrls) {
    executeOnExecutor(THREAD_POOL_EXECUTOR, imageUrls);
  }

  @Override
  protected Bitmap[] doInBackground(String... imageUrls) {
    return b(imageUrls);
  }

  @Override
  protected void onPostExecute(Bitmap[] bitmaps) {
    a(bitmaps);
  }

  protected Bitmap[] b(String... imageUrls) {
    String imageUrlStr = imageUrls[0];
    Bitmap bitmap = null;
    Bitmap blurred = null;
    Context mContext = b_3.get();
    if (mContext == null) {
      return new Bitmap[]{null, null};
    }

    try {
      bitmap = com.facebook.ads.internal.c.c.a(mContext).a(imageUrlStr);
      if (d != null && d.get() != null && bitmap != null) {
        // Falls back to the original image if blurring fails
        blurred = bitmap;
        ae blurEffect = new ae(bitmap);
        int radius = Math.round(bitmap.getWidth() / 40.0f);
        blurEffect.a(radius);
        blurred = blurEffect.a();
      }

    } catch (Throwable e) {
      // Any failure while loading or blurring is logged and reported
      Log.e(a, NativeBridge.spu("") + imageUrlStr, e);
      c.a(b.a(e, null));
    }

    return new Bitmap[]{bitmap, blurred};
  }

  protected void a(Bitmap[] imageBitmaps) {
    if (c_3 != null) {
      ImageView targetView = c_3.get();
      if (targetView != null) {
        targetView.setImageBitmap(imageBitmaps[0]);
      }
    }

    if (d != null) {
      com.facebook.ads.internal.view.e targetView = d.get();
      if (targetView != null) {
        targetView.a(imageBitmaps[0], imageBitmaps[1]);
      }
    }

    if (e != null) {
      e.a();
    }
  }
}
