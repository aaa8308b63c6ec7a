/*
 * Stands in for the native side of andxtidelib (the XTide JNI wrapper, not served): reads the
 * harmonics file (.tcd) of Debian's xtide-data through Debian's libtcd for andxtidelib.TcdFile.
 * Built by the Maven build with gcc into target/native/libtcdjni.so.
 */
#include <jni.h>
#include <string.h>
#include <tcd.h>

/* The .tcd strings are ISO-8859-1: each byte is one UTF-16 unit. */
static jstring latin1(JNIEnv *env, const char *s)
{
    jchar buf[MONOLOGUE_LENGTH];
    jsize n = 0;
    while (s[n] && n < MONOLOGUE_LENGTH) {
        buf[n] = (unsigned char) s[n];
        n++;
    }
    return (*env)->NewString(env, buf, n);
}

JNIEXPORT jboolean JNICALL Java_andxtidelib_TcdFile_open(JNIEnv *env, jclass cls, jstring path)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    NV_BOOL ok = open_tide_db((NV_CHAR *) p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* number of records, first year, number of years, number of constituents */
JNIEXPORT jintArray JNICALL Java_andxtidelib_TcdFile_header(JNIEnv *env, jclass cls)
{
    DB_HEADER_PUBLIC h = get_tide_db_header();
    jint v[4];
    jintArray a = (*env)->NewIntArray(env, 4);
    v[0] = h.number_of_records;
    v[1] = h.start_year;
    v[2] = h.number_of_years;
    v[3] = h.constituents;
    (*env)->SetIntArrayRegion(env, a, 0, 4, v);
    return a;
}

/* speed of each constituent, degrees per hour */
JNIEXPORT jdoubleArray JNICALL Java_andxtidelib_TcdFile_speeds(JNIEnv *env, jclass cls)
{
    DB_HEADER_PUBLIC h = get_tide_db_header();
    jdoubleArray a = (*env)->NewDoubleArray(env, h.constituents);
    jdouble v;
    NV_U_INT32 i;
    for (i = 0; i < h.constituents; i++) {
        v = get_speed(i);
        (*env)->SetDoubleArrayRegion(env, a, i, 1, &v);
    }
    return a;
}

/* equilibrium argument (degrees) or node factor of each constituent for one year */
static jfloatArray yearly(JNIEnv *env, jint year, int node)
{
    DB_HEADER_PUBLIC h = get_tide_db_header();
    jfloatArray a = (*env)->NewFloatArray(env, h.constituents);
    jfloat v;
    NV_U_INT32 i;
    for (i = 0; i < h.constituents; i++) {
        v = node ? get_node_factor(i, year - h.start_year) : get_equilibrium(i, year - h.start_year);
        (*env)->SetFloatArrayRegion(env, a, i, 1, &v);
    }
    return a;
}

JNIEXPORT jfloatArray JNICALL Java_andxtidelib_TcdFile_equilibriums(JNIEnv *env, jclass cls, jint year)
{
    return yearly(env, year, 0);
}

JNIEXPORT jfloatArray JNICALL Java_andxtidelib_TcdFile_nodeFactors(JNIEnv *env, jclass cls, jint year)
{
    return yearly(env, year, 1);
}

static TIDE_RECORD rec;

/*
 * Reads record num: fills numbers with record type, latitude, longitude, reference station,
 * zone offset, datum offset, min and max direction, min time add, min level add, min level
 * multiply, max time add, max level add, max level multiply; returns name, level units and
 * time zone, or null past the last record.
 */
JNIEXPORT jobjectArray JNICALL Java_andxtidelib_TcdFile_station(JNIEnv *env, jclass cls, jint num, jdoubleArray numbers)
{
    jdouble v[14];
    jobjectArray s;
    if (read_tide_record(num, &rec) < 0) return NULL;
    v[0] = rec.header.record_type;
    v[1] = rec.header.latitude;
    v[2] = rec.header.longitude;
    v[3] = rec.header.reference_station;
    v[4] = rec.zone_offset;
    v[5] = rec.datum_offset;
    v[6] = rec.min_direction;
    v[7] = rec.max_direction;
    v[8] = rec.min_time_add;
    v[9] = rec.min_level_add;
    v[10] = rec.min_level_multiply;
    v[11] = rec.max_time_add;
    v[12] = rec.max_level_add;
    v[13] = rec.max_level_multiply;
    (*env)->SetDoubleArrayRegion(env, numbers, 0, 14, v);
    s = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, s, 0, latin1(env, rec.header.name));
    (*env)->SetObjectArrayElement(env, s, 1, latin1(env, get_level_units(rec.level_units)));
    (*env)->SetObjectArrayElement(env, s, 2, latin1(env, get_tzfile(rec.header.tzfile)));
    return s;
}

/* amplitude and epoch (degrees) of each constituent of reference station num */
JNIEXPORT jboolean JNICALL Java_andxtidelib_TcdFile_constants(JNIEnv *env, jclass cls, jint num, jfloatArray amplitudes, jfloatArray epochs)
{
    DB_HEADER_PUBLIC h = get_tide_db_header();
    if (read_tide_record(num, &rec) < 0) return JNI_FALSE;
    (*env)->SetFloatArrayRegion(env, amplitudes, 0, h.constituents, rec.amplitude);
    (*env)->SetFloatArrayRegion(env, epochs, 0, h.constituents, rec.epoch);
    return JNI_TRUE;
}
