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
  private static final String TAG = r.class.getSimpleName();

  private s callback;
  private final WeakReference<Context> contextRef;
  private final WeakReference<com.facebook.ads.internal.view.e> blurredViewRef;
  private final WeakReference<ImageView> imageViewRef;

  public r(ImageView targetView) {
    this.contextRef = new WeakReference<>(targetView.getContext());
    this.blurredViewRef = null;
    this.imageViewRef = new WeakReference<>(targetView);
  }

  public r(com.facebook.ads.internal.view.e targetView) {
    this.contextRef = new WeakReference<>(targetView.getContext());
    this.blurredViewRef = new WeakReference<>(targetView);
    this.imageViewRef = null;
  }

  public r a(s callback) {
    this.callback = callback;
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
    Context context = contextRef.get();
    if (context == null) {
      return new Bitmap[]{null, null};
    }

    try {
      bitmap = com.facebook.ads.internal.c.c.a(context).a(imageUrlStr);
      if (blurredViewRef != null && blurredViewRef.get() != null && bitmap != null) {
        // Falls back to the original image if blurring fails
        blurred = bitmap;
        ae blurEffect = new ae(bitmap);
        int radius = Math.round(bitmap.getWidth() / 40.0f);
        blurEffect.a(radius);
        blurred = blurEffect.a();
      }

    } catch (Throwable e) {
      // Any failure while loading or blurring is logged and reported
      Log.e(TAG, NativeBridge.spu("") + imageUrlStr, e);
      c.a(b.a(e, null));
    }

    return new Bitmap[]{bitmap, blurred};
  }

  protected void a(Bitmap[] imageBitmaps) {
    if (imageViewRef != null) {
      ImageView targetView = imageViewRef.get();
      if (targetView != null) {
        targetView.setImageBitmap(imageBitmaps[0]);
      }
    }

    if (blurredViewRef != null) {
      com.facebook.ads.internal.view.e targetView = blurredViewRef.get();
      if (targetView != null) {
        targetView.a(imageBitmaps[0], imageBitmaps[1]);
      }
    }

    if (callback != null) {
      callback.a();
    }
  }
}
