/*
 * Read-only content of a native ad: its texts, icon and cover images, rating and network name. The
 * boxed Float and Integer return types let implementations return null for unknown values such as
 * the rating or an image's size.
 */
package com.bribetra.sdk;

/**
 * Publicité native remise à l'application : ses textes et ses images.
 */
public interface NativeAd {

    String getTitle();

    String getDescription();

    String getCallToAction();

    Image getIcon();

    Image getCover();

    Float getRating();

    /**
     * @return le nom du réseau de la publicité
     */
    String getNetwork();

    /**
     * Image d'une publicité native ; sa taille est connue une fois l'image téléchargée.
     */
    interface Image {

        Integer getWidth();

        Integer getHeight();

        String getUrl();

        Type getType();

        enum Type {
            ICON,
            COVER
        }
    }
}
