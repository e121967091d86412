/*
 * Forwards spu to NativeBridge.spu, so it also returns its argument unchanged.
 */
package app.loader;

// Another name of the native string loader; see NativeBridge.
public final class nsBDL
{
    public static String spu(final String s) {
        return NativeBridge.spu(s);
    }
}
