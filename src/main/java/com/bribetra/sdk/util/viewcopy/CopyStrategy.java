package com.bribetra.sdk.util.viewcopy;

import android.view.ViewGroup;

/**
 * Recopie un ViewGroup dans un clone de même classe.
 */
public interface CopyStrategy {

    /**
     * @return vrai si la stratégie sait copier ce ViewGroup
     */
    boolean canCopy(ViewGroup view);

    /**
     * Recopie dans le clone ce qui règle la disposition des enfants de la source.
     */
    void copyLayout(ViewGroup source, ViewGroup clone);

    /**
     * @return des paramètres pour un enfant qui occupe toute la vue
     */
    ViewGroup.LayoutParams createFullSizeParams(ViewGroup.LayoutParams source);
}
