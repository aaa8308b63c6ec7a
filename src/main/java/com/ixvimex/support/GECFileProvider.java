/*
 * Subclasses the support-library FileProvider with no added behaviour, under its own class name.
 */
package com.ixvimex.support;

public class GECFileProvider extends android.support.v4.content.FileProvider {
}
