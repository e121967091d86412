/*
 * Keeps one SdkConfig on disk: save overwrites it, load reads it back or gives null, and delete
 * removes it.
 */
package com.bribetra.sdk.ad.request.cache.config;

import com.bribetra.sdk.config.SdkConfig;

/**
 * Stockage sur disque de la dernière configuration reçue.
 */
public interface CacheStorage {

    /**
     * @return la configuration enregistrée, ou null s'il n'y en a pas de lisible
     */
    SdkConfig load();

    void save(SdkConfig config);

    void delete();

}
