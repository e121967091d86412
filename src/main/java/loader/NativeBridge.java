/*
 * Passes the string on unchanged to app.loader.NativeBridge.spu and returns that method's result.
 */
package loader;

// Another name of the native string loader; see app.loader.NativeBridge.
public final class NativeBridge
{
    public static String decode(final String s) {
        return app.loader.NativeBridge.spu(s);
    }
}
