/*
 * Declares a final class with no declared fields, methods or constants.
 */
package com.lanritix;

public final class  AttrIds {
}
