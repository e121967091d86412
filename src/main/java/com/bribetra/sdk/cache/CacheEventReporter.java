package com.bribetra.sdk.cache;

import com.bribetra.sdk.loading.LoadState;
import com.bribetra.sdk.loading.AdState;
import com.bribetra.sdk.targeting.AdEvent;
import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.request.EventRequest;
import com.bribetra.sdk.request.ReportRequest;
import com.bribetra.sdk.util.TaskScheduler;

import java.util.HashMap;
import java.util.Map;

/**
 * Détermine si on envoi un événement ou un report
 */
public final class CacheEventReporter {

    // -------------------------------------------------------------
    // Instance
    // -------------------------------------------------------------

    /**
     * Le planificateur qui décide des envois
     */
    private TaskScheduler scheduler = null;

    /**
     * Le cache pour savoir si on tracke
     */
    private CacheManager cache = null;
    /**
     * La source transmise aux requêtes
     */
    private AdSource adSource = null;

    // -------------------------------------------------------------
    // Constructeur
    // -------------------------------------------------------------

    /**
     * Constructeur
     * @param cache la source de l'information de cache
     * @param adSource la source utilisée pour faire la requête
     */
    public CacheEventReporter(CacheManager cache, AdSource adSource) {
        this.cache = cache;
        this.adSource = adSource;
        this.scheduler = TaskScheduler.getInstance();
    }

    // -------------------------------------------------------------
    // Méthodes
    // -------------------------------------------------------------

    /**
     * Send an event to track the ad
     *
     * @param sourceType Source for which the event will be tracked
     * @param waterfall La waterfall dont l'état est transmis
     */
    public void reportLoadSuccess(final SourceType sourceType, final Waterfall waterfall) {
        // On regarde si l'envoi doit être fait
        if (this.scheduler.shouldRun(this.cache.getValidEntry(true, true), AdEvent.EVENT, sourceType)) {
            AdSource source = this.adSource;
            EventRequest request = new EventRequest();
            request.sourceId = source.id;
            request.sourceName = source.name;
            request.isRetry = waterfall.disabled;
            request.sourceType = sourceType;
            request.send();
            this.scheduler.markRun(AdEvent.EVENT, sourceType);
        }
    }

    /**
     * Send an event to track a failure
     *
     * @param sourceType Source for which the event will be tracked
     * @param waterfall L'état de la waterfall transmis avec le report
     */
    public void reportLoadFailure(final SourceType sourceType, final Waterfall waterfall) {
        if (this.scheduler.shouldRun(this.cache.getValidEntry(true, true), AdEvent.REPORT, sourceType)) {
            AdSource source = this.adSource;
            ReportRequest request = new ReportRequest();
            request.sourceId = source.id;
            request.sourceName = source.name;
            request.sourceType = sourceType;
            request.waterfall = waterfall;
            request.disabled = waterfall.disabled;

            Map<String, AdState> adStates = new HashMap<>();

            if (waterfall.mediation != null) {
                adStates = waterfall.mediation.getStatesByNetwork();
            }
            // Pas de résultat de médiation : on crée un état pour chaque entrée
            else {
                for (WaterfallEntry waterfallEntry : waterfall.entries) {
                    AdState adState = new AdState(waterfallEntry);
                    adState.setState(LoadState.ERROR);
                    adStates.put(waterfallEntry.networkName, adState);
                }
            }

            request.states = adStates;
            request.send();
            this.scheduler.markRun(AdEvent.REPORT, sourceType);
        }
    }

}
