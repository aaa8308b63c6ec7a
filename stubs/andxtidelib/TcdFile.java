package andxtidelib;

/**
 * Stands in for the native side of andxtidelib (the XTide JNI wrapper, not served): libtcdjni
 * (tcdjni.c, built by the Maven build) reads a harmonics file through Debian's libtcd. libtcd
 * keeps one open file, so every call goes through this class's lock.
 */
final class TcdFile {
    static {
        System.loadLibrary("tcdjni");
    }

    private TcdFile() {
    }

    static synchronized native boolean open(String path);

    static synchronized native int[] header();

    static synchronized native double[] speeds();

    static synchronized native float[] equilibriums(int year);

    static synchronized native float[] nodeFactors(int year);

    static synchronized native String[] station(int num, double[] numbers);

    static synchronized native boolean constants(int num, float[] amplitudes, float[] epochs);
}
