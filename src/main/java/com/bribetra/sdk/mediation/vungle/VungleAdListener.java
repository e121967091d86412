package com.bribetra.sdk.mediation.vungle;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdHolder;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.vungle.publisher.VungleAdEventListener;

/**
 * Écouteur des évènements Vungle pour les formats Interstitial et Rewarded.
 */
public final class VungleAdListener extends AdHolder implements VungleAdEventListener {

	/**
	 * Constructeur
	 *
	 * @param mediationAd objet Mediation encapsulé
	 */
	public VungleAdListener(MediationAd mediationAd) {
		super(mediationAd);
	}

	@Override
	public final void onAdStart(String placement) {

		try {
			if (!placement.equals(this.placement)) {
				return;
			}

			//L'annonce a été affichée.
			this.notifyShown();

		} catch (Throwable e) {
			Logger.error(NativeBridge.spu(""), e);
			ErrorReportingHelper.report(NativeBridge.spu(""), e);
		}

	}

	@Override
	public final void onAdEnd(String placement, boolean completed, boolean clicked) {

		try {
			if (!placement.equals(this.placement)) {
				return;
			}

			//Si l'annonce a été cliquée
			if (clicked) {
				this.notifyClicked();
			}

			//L'annonce n'est plus affichée.
			this.notifyHidden();

			//Si l'utilisateur a regardé l'annonce jusqu'à la fin, on lui envoi une récompense.
			if (completed) {
				this.notifyRewardedFinished();
			}

		} catch (Throwable e) {
			Logger.error(NativeBridge.spu(""), e);
			ErrorReportingHelper.report(NativeBridge.spu(""), e);
		}

	}

	@Override
	public final void onUnableToPlayAd(String placement, String reason) {

		try {
			if (!placement.equals(this.placement)) {
				return;
			}

			//La lecture de l'annonce a échoué
			this.notifyShowFailed(AdError.AdErrorType.UNKNOWN, reason);

		} catch (Throwable e) {
			Logger.error(NativeBridge.spu(""), e);
			ErrorReportingHelper.report(NativeBridge.spu(""), e);
		}

	}

	@Override
	public final void onAdAvailabilityUpdate(String placement, boolean isAdAvailable) {
		try {
			if (!placement.equals(this.placement)) {
				return;
			}

			if (isAdAvailable) {
				//La requête de l'annonce a réussie.
				this.notifyLoaded();
			} else {
				//Il n'y a pas d'annonce disponible
				this.notifyLoadFailed(AdError.AdErrorType.NO_FILL);
			}
		} catch (Throwable e) {
			Logger.error(NativeBridge.spu(""), e);
			ErrorReportingHelper.report(NativeBridge.spu(""), e);
		}
	}
}
