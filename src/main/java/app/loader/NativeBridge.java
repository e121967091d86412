/*
 * Returns every argument as given: spu hands back the same String object, null included, and
 * decode, resolve, decodeString, decrypt and lookup each just call spu.
 */
package app.loader;

// The app's native string loader: every hidden string passes through here unchanged.
public final class NativeBridge
{
    public static String spu(final String s) {
        return s;
    }
    
    public static String decode(final String s) {
        return spu(s);
    }
    
    public static String resolve(final String s) {
        return spu(s);
    }
    
    public static String decodeString(final String s) {
        return spu(s);
    }
    
    public static String decrypt(final String s) {
        return spu(s);
    }
    
    public static String lookup(final String s) {
        return spu(s);
    }
}
