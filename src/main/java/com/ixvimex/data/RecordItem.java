/*
 * Read accessors shared by stored records such as Track.
 */
package com.ixvimex.data;

public interface RecordItem {
   int getType();

   long getId();

   String getName();

   String getDescription();

   int getStatus();
}
