/*
 * Stand-in for the native map renderer library "mapnik" that
 * com.ixvimex.support.MapnikInterface loads with System.loadLibrary and calls
 * through its native methods. No renderer is built here: this library keeps
 * the settings it is given, accepts a style when the style file exists, fills
 * each requested tile bitmap with one plain colour, and finds nothing on
 * queries and searches.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <sys/stat.h>

/* Colour of every rendered tile (ARGB): a plain sea blue. */
#define TILE_COLOUR ((jint) 0xFFAAD3DF)

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* State set by initMapnik and the setters. */
static int initialized = 0;
static int thumb_side = 0;
static int tile_zoom = 0;
static double safety_depth = 0.;
static char style_path[4096] = "";
static int contours = 0;
static int depth_in_feet = 0;
static int land_transparent = 0;
/* The map data file that was opened last by a render, query or search. */
static char current_file[4096] = "";

static void copy_java_string(JNIEnv *env, jstring s, char *dst, size_t size)
{
    const char *chars;

    dst[0] = '\0';
    if (s == NULL)
        return;
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL)
        return;
    strncat(dst, chars, size - 1);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

/* Appends a path part, with one '/' before it; empty parts are skipped. */
static void append_path_part(char *path, size_t size, const char *part)
{
    size_t len = strlen(path);

    if (part[0] == '\0')
        return;
    if (len > 0 && path[len - 1] != '/' && part[0] != '/')
        strncat(path, "/", size - len - 1);
    strncat(path, part, size - strlen(path) - 1);
}

static void open_data_file(JNIEnv *env, jstring filePath)
{
    char path[sizeof current_file];

    copy_java_string(env, filePath, path, sizeof path);
    pthread_mutex_lock(&lock);
    strcpy(current_file, path);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL
Java_com_ixvimex_support_MapnikInterface_initMapnik(JNIEnv *env, jclass cls, jint thumbSide,
        jstring supportDir, jstring brandDir, jstring presentation, jdouble safetyDepth, jint tileZoom)
{
    char part[sizeof style_path];
    char path[sizeof style_path] = "";
    struct stat st;
    int found;

    copy_java_string(env, supportDir, part, sizeof part);
    append_path_part(path, sizeof path, part);
    copy_java_string(env, brandDir, part, sizeof part);
    append_path_part(path, sizeof path, part);
    copy_java_string(env, presentation, part, sizeof part);
    append_path_part(path, sizeof path, part);
    found = stat(path, &st) == 0 && S_ISREG(st.st_mode);

    pthread_mutex_lock(&lock);
    thumb_side = thumbSide;
    safety_depth = safetyDepth;
    tile_zoom = tileZoom;
    strcpy(style_path, found ? path : "");
    initialized = found;
    pthread_mutex_unlock(&lock);
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_ixvimex_support_MapnikInterface_closeMapnik(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    initialized = 0;
    style_path[0] = '\0';
    current_file[0] = '\0';
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL
Java_com_ixvimex_support_MapnikInterface_isThreadSafe(JNIEnv *env, jclass cls)
{
    /* Every entry point takes the lock around the shared state. */
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_ixvimex_support_MapnikInterface_queryMapnikAt(JNIEnv *env, jclass cls, jobject m,
        jdouble latitude, jdouble longitude, jdouble threshold, jstring filePath)
{
    /* There are no map objects, so addObjectFoundToQuery is never called back. */
    open_data_file(env, filePath);
}

JNIEXPORT void JNICALL
Java_com_ixvimex_support_MapnikInterface_renderMapnik(JNIEnv *env, jclass cls, jobject outbmp,
        jdouble lax, jdouble loy, jdouble rax, jdouble loy1, jstring filePath)
{
    jclass bitmapClass;
    jmethodID eraseColor;
    int ready;

    open_data_file(env, filePath);
    pthread_mutex_lock(&lock);
    ready = initialized;
    pthread_mutex_unlock(&lock);
    if (!ready || outbmp == NULL)
        return;
    bitmapClass = (*env)->GetObjectClass(env, outbmp);
    eraseColor = (*env)->GetMethodID(env, bitmapClass, "eraseColor", "(I)V");
    if (eraseColor == NULL)
        return;
    (*env)->CallVoidMethod(env, outbmp, eraseColor, TILE_COLOUR);
}

JNIEXPORT void JNICALL
Java_com_ixvimex_support_MapnikInterface_resetMapnikDir(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    current_file[0] = '\0';
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL
Java_com_ixvimex_support_MapnikInterface_searchMapnikAt(JNIEnv *env, jclass cls, jobject m,
        jdouble x1, jdouble y1, jdouble x2, jdouble y2, jstring nearName, jboolean isNearName,
        jint searchHeight, jstring filePath)
{
    /* Nothing is found, and the search of this file is over: step 0. */
    open_data_file(env, filePath);
    return 0;
}

JNIEXPORT void JNICALL
Java_com_ixvimex_support_MapnikInterface_setMapnikContours(JNIEnv *env, jclass cls, jboolean val)
{
    pthread_mutex_lock(&lock);
    contours = val;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_ixvimex_support_MapnikInterface_setMapnikDepthUnitToFeet(JNIEnv *env, jclass cls, jboolean val)
{
    pthread_mutex_lock(&lock);
    depth_in_feet = val;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_ixvimex_support_MapnikInterface_setMapnikLandTransparency(JNIEnv *env, jclass cls, jboolean val)
{
    pthread_mutex_lock(&lock);
    land_transparent = val;
    pthread_mutex_unlock(&lock);
}
