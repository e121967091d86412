package com.bribetra.sdk.cache;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.ad.request.cache.config.CacheStorage;
import com.bribetra.sdk.ad.request.cache.config.CacheStorageImpl;
import com.bribetra.sdk.error.check.NotFoundException;
import com.bribetra.sdk.error.check.NotInitializedException;
import com.bribetra.sdk.error.check.UnavailableException;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.device.NetworkUtil;
import com.bribetra.sdk.util.device.PermissionUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Gère l'entrée de configuration mise en cache et notifie ses listeners.
 */
public final class CacheManager {

    /**
     * Un CacheListener reçoit des événements signalant que le cache a été mis à jour.
     */
    public interface CacheListener {

        /**
         * Appelé quand le cache contient les données valides les plus récentes.
         *
         * @param config le contenu le plus récent du cache.
         */
        void onCacheUpdated(SdkConfig config);

    }

    /**
     * Instance unique.
     */
    private static CacheManager instance = null;

    /**
     * Entrée courante dans le cache sur disque
     */
    private static SdkConfig cachedEntry = null;


    /**
     * Le moyen d'accéder au disque
     */
    public CacheStorage storage = null;
    /**
     * Les listeners définis.
     */
    public Set<CacheListener> listeners = null;

    // -------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------

    /**
     * Crée ou retourne l'instance unique de la classe.
     *
     * @return instance CacheManager
     */
    public synchronized static CacheManager getInstance() {
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        return CacheManager.instance;
    }

    /**
     * Constructeur privé. Réservé pour le Singleton.
     */
    private CacheManager() {
        this.storage = new CacheStorageImpl(NativeBridge.spu(""));

        this.listeners = new HashSet<>();
    }

    // -------------------------------------------------------------
    // Méthodes statiques
    // -------------------------------------------------------------

    /**
     * Vérifies les prérequis d'accès au cache.
     *
     * @param context Représentant le contexte de l'application
     * @param needsConnection Vérifie si la connexion Internet est requise.
     * @throws UnavailableException S'il manque la permission requise.
     * @throws NotInitializedException Si le SDK est utilisé sans être initialisé.
     * @throws NotFoundException Si la connexion Internet est requise mais qu'il n'y a pas de connexion.
     */
    public static void checkRequirements(Context context, boolean needsConnection) throws NotInitializedException, UnavailableException, NotFoundException {
            //Vérification de la permission requise
            if (!PermissionUtil.hasPermission(context, NativeBridge.spu(""))) {
                throw new UnavailableException();
            }

            if (AppContext.get() == null) {
                throw new NotInitializedException();
            }

            if (needsConnection) {
                // Sans cette permission, on considère que l'appareil est connecté
                boolean isConnected = (
                        !PermissionUtil.hasPermission(context, NativeBridge.spu("")) ||
                                NetworkUtil.getConnectedNetworkInfo(context) != null
                );

                if (!isConnected) {
                    throw new NotFoundException();
                }
            }
    }

    // -------------------------------------------------------------
    // Méthodes publiques
    // -------------------------------------------------------------

    /**
     * Retourne le cache si elle est valide et disponible.
     *
     * @param allowTracking Détermine si on rend également les entrées utilisant du tracking.
     * @param allowTestMode Détermine si on rend également les entrées en mode test.
     * @return L'entrée du cache ou null si elle est inutilisable.
     */
    public synchronized SdkConfig getValidEntry(
            boolean allowTracking,
            boolean allowTestMode
    ) {
        SdkConfig result = null;

        if (AppContext.get() != null) {
            if (CacheManager.cachedEntry == null) {
                CacheManager.cachedEntry = this.storage.load();
            }

            if (CacheManager.cachedEntry != null && (allowTracking || !CacheManager.cachedEntry.trackingEnabled) && (allowTestMode || !CacheManager.cachedEntry.testMode) ) {
                result = CacheManager.cachedEntry;
            }
        }

        return result;
    }

    /**
     * Identifiant de l'entrée de cache courante.
     *
     * @return L'identifiant ou null si l'entrée est invalide.
     */
    public Long getCachedVersion(boolean allowTracking) {
        SdkConfig validEntry = this.getValidEntry(allowTracking, false);
        if (validEntry == null) {
            return null;
        } else {
            return validEntry.configId;
        }
    }


    /**
     * Écrire le nouveau cache si il y en a déjà une, l'écraser. Ne rien faire
     * si le cache actuelle est déjà plus récente que celle nouvellement fourni.
     *
     * @param config Informations du cache à mettre à jour.
     */
    public synchronized void updateIfNewer(SdkConfig config) {
        // On ne met à jour que si l'ID est plus grand que la sauvegarde courante.
        if (CacheManager.cachedEntry == null || CacheManager.cachedEntry.configId < config.configId) {
            CacheManager.cachedEntry = config;
            synchronized (this.listeners) {
                for (CacheListener cacheListener : this.listeners) {
                    cacheListener.onCacheUpdated(config);
                }
            }

            this.storage.save(config);
        }
    }

    /**
     * Vider le cache s'il contient une entrée valide.
     */
    public synchronized void clear() {
        SdkConfig validEntry = this.getValidEntry(true, true);
        if (validEntry != null) {
            CacheManager.cachedEntry = null;
            this.storage.delete();
        }
    }

}
