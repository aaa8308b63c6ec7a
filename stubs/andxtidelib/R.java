package andxtidelib;

/**
 * Stands in for andxtidelib's generated R class (the XTide JNI wrapper, not served). The build
 * copies Debian's xtide-data harmonics file into the app's resources under this raw name; the id
 * is pinned in src/main/res/values/public.xml.
 */
public final class R {
    public static final class raw {
        public static final int harmonics_dwf_20141224_free_tcd = 0x7f050000;
    }
}
