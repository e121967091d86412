/*
 * Builds and runs a full-screen ad UI inside a host Activity. createView stores the response and
 * adapter config, passes them to the launch policy, restores state, wraps the subclass content in
 * a container with a close icon, and can fade it in. Closing comes from the close icon or a back
 * press, both guarded by startTime so the close sequence runs once: onBeforeClose, then dismiss.
 * dismiss either fades out and then notifies and finishes, or does both at once. setCloseListener
 * has to be called before any dismiss, because notifyCloseListener calls the listener with no null
 * check.
 */
package com.bribetra.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.cache.presenter.AdPresenter;
import com.bribetra.sdk.drawable.CloseDrawable;
import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.response.InterstitialResponse;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.launch.LaunchPolicy;
import com.bribetra.sdk.view.AdContainerView;

public abstract class BaseAdActivity {

    /**
     * la config du SDK
     */
    public SdkConfig adConfig = CacheManager.getInstance().getValidEntry(true, true);
    public InterstitialResponse response;
    /**
     * Passed to the container in createView, so it must be set before createView to take effect.
     */
    public int style = 0;
    public ResultListener resultListener = null;
    public AdContainerView contentView;
    public AdapterConfig adapterConfig;
    /**
     * Controls both the fade-in in createView and whether dismiss(true) fades out; it defaults to
     * false.
     */
    public boolean animated;
    protected Activity activity;
    protected AdPresenter presenter;
    protected CloseListener closeListener = null;
    protected ErrorListener errorListener = null;
    /**
     * One policy per instance; createView gives it the response and adapter config, and release
     * releases it.
     */
    protected LaunchPolicy launchPolicy = new LaunchPolicy();
    /**
     * moment du clic sur la croix ou du retour, évite de traiter la fermeture deux fois
     */
    protected Long startTime = null;

    /**
     * The activity must be stored before createContainer, which builds its views with it.
     * onRestoreState runs before the container is built, so restored fields such as style are
     * applied.
     */
    public View createView(
        Activity activity,
        Bundle savedInstanceState,
        InterstitialResponse response,
        AdapterConfig adapterConfig
    ) {
        this.activity = activity;
        this.response = response;
        this.adapterConfig = adapterConfig;

        this.launchPolicy.response = this.response;
        this.launchPolicy.setAdapterConfig(this.adapterConfig);

        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }

        this.contentView = this.createContainer();
        this.contentView.setStyle(this.style);

        // MATCH_PARENT on both axes makes the container fill the activity window.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity.setContentView(this.contentView, layoutParams);

        if (this.animated) {
            // Alpha goes from 0 to 1 over 400 ms.
            Animation fadeIn = new AlphaAnimation(0.0F, 1F);
            fadeIn.setDuration(400);
            this.contentView.startAnimation(fadeIn);
        }

        return this.contentView;
    }

    public void release() {
        this.launchPolicy.release();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Surchargeable
    }

    public final void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public final void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public final void setPresenter(AdPresenter presenter) {
        this.presenter = presenter;
    }

    public final void setLaunchListener(LaunchPolicy.Listener launchListener) {
        this.launchPolicy.listener = launchListener;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Cette méthode peut être appelé depuis l'implémentation de
     * cette classe pour fermer la popup
     */
    protected final void close() {
        this.dismiss(true);
    }

    /**
     * Surchargeable
     */
    public void onRestoreState(Bundle savedInstanceState) {
        // NOOP
    }

    /**
     * Ferme la pub, avec une animation si elle est activée
     */
    public final void dismiss(boolean animated) {
        // The animated path needs a container, animation enabled on this instance, and a caller
        // asking for it. Otherwise the listener is notified and the activity finished at once.
        // animateClose is posted to the main thread when dismiss is called from elsewhere.
        if ((this.contentView != null) && this.animated && animated) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.animateClose();
            } else {
                ListenerNotifier.runOnMainThread(
                    NativeBridge.spu(""),
                    new Runnable() {

                        @Override
                        public void run() {
                            BaseAdActivity.this.animateClose();
                        }
                    }
                );
            }
        } else {
            this.notifyCloseListener();
            this.finishActivity();
        }
    }

    void animateClose() {
        try {
            // Fades from 1 to 0 over 350 ms. fillAfter keeps the view transparent after the end,
            // so it does not flash back before finish.
            AlphaAnimation fadeOut = new AlphaAnimation(1F, 0F);
            fadeOut.setDuration(350);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The close listener and finish run only once the fade-out has ended.
                    try {
                        BaseAdActivity.this.notifyCloseListener();
                        BaseAdActivity.this.finishActivity();
                    } catch (Throwable e) {
                        ErrorReportingHelper.report(NativeBridge.spu(""), BaseAdActivity.this.response, e);
                        Logger.error(NativeBridge.spu(""), e);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.contentView.startAnimation(fadeOut);
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.INTERSTITIAL, e);
        }
    }


    public final boolean onBackPressed() {
        // Back is consumed, returning true, whenever the close icon allows it, even while a close
        // is already underway. Returning false lets the host handle back.
        if ((this.contentView != null) && this.contentView.closeIcon.isBackEnabled()) {
            // startTime doubles as a once-only flag: a second press returns true without closing
            // again.
            if (this.startTime == null) {
                this.startTime = System.currentTimeMillis();
                this.onBeforeClose();
                this.dismiss(true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Surcharger pour avoir du code s'exécutant juste avant de fermer la pub
     * (la pub ne sera pas encore fermée)
     */
    protected void onBeforeClose() {
        // NOOP
    }

    protected final void notifyCloseListener() {
        this.closeListener.onClosed();
    }

    @SuppressLint("NewApi")
    protected void finishActivity() {
        this.activity.finish();
        // Zero resource ids for the transition suppress the exit animation after finish.
        this.activity.overridePendingTransition(0, 0);
    }


    public void onResume() {
        // NOOP
    }


    public void onPause() {
        // NOOP
    }

    @SuppressLint("NewApi")
    public AdContainerView createContainer() {
        // The close icon is sized to its intrinsic bounds, and its callback is the container's, so
        // drawable invalidations redraw the container.
        AdContainerView v = new AdContainerView(this.activity);

        CloseDrawable icon = new CloseDrawable(
            this.activity
        );
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        v.closeIcon = icon;
        v.closeIcon.setCallback(v.drawableCallback);
        v.setShowCloseIcon(true);
        v.closeClickListener = new AdContainerView.CloseClickListener() {

            @Override
            public void onCloseClicked() {
                try {
                    // Same once-only guard as onBackPressed; close() then dismisses with animation
                    // requested.
                    if (BaseAdActivity.this.startTime == null) {
                        BaseAdActivity.this.startTime = System.currentTimeMillis();
                        BaseAdActivity.this.onBeforeClose();
                        BaseAdActivity.this.close();
                    }
                } catch (Throwable e) {
                    // Errors here are only logged, not reported.
                    Logger.error(NativeBridge.spu(""), e);
                }
            }
        };
        // The subclass content is added into the container with the subclass's own layout params.
        v.addView(this.createContentView(), this.createLayoutParams());
        return v;
    }

    public abstract View createContentView();

    public abstract ViewGroup.LayoutParams createLayoutParams();


    public interface ErrorListener {

        void onError(Throwable error);
    }


    public interface CloseListener {

        void onClosed();
    }


    public interface ResultListener {

        void onResult(InterstitialResponse response, Boolean shouldReward);
    }

}
