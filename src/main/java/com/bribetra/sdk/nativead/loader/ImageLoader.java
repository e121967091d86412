/*
 * Turns native ad images and details into Asset objects for download, through a lazily created
 * process-wide singleton. Kind names the image roles. configFor returns the kind unchanged,
 * isSupported accepts every kind and prepare leaves the asset untouched, so every image is handled
 * the same way whatever its kind.
 */
package com.bribetra.sdk.nativead.loader;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.asset.ImageAsset;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;

/**
 * Fait des images des publicités natives les assets que le cache télécharge.
 */
public final class ImageLoader {

    /**
     * Genres d'images d'une publicité native.
     */
    public enum Kind {
        ICON,
        COVER,
        DETAILS,
        ATTRIBUTION;

        public static Kind[] all() {
            return Kind.values();
        }
    }

    private static ImageLoader instance = null;

    public static ImageLoader getInstance() {
        // Creates the instance on first use; the second null check inside the lock stops two
        // threads that both saw null from each creating an instance.
        if (ImageLoader.instance == null) {
            synchronized (ImageLoader.class) {
                if (ImageLoader.instance == null) {
                    ImageLoader.instance = new ImageLoader();
                }
            }
        }
        return ImageLoader.instance;
    }

    /**
     * @return le réglage des assets de ce genre : le genre lui-même
     */
    public static Kind configFor(Kind kind) {
        return kind;
    }

    /**
     * Toutes les images sont téléchargées à l'avance, quel que soit leur genre.
     */
    public boolean isSupported(Kind kind) {
        return true;
    }

    /**
     * Prépare l'asset au téléchargement : le genre de son réglage ne change rien au téléchargement.
     */
    public void prepare(Asset asset) {
    }

    /**
     * @return l'asset de l'image, dont la taille est lue une fois téléchargée
     */
    public ImageAsset toAsset(NativeAd.Image image) {
        return new ImageAsset(image.getUrl());
    }

    public Asset toDetailsAsset(NativeAdWrapper.Details details) {
        // The details asset is built from the headline text alone.
        return new Asset(details.headline);
    }
}
