/*
 * Holds the three int codes, 0 to 2, that mark a StyledTile's kind; the interface has no methods.
 */
package com.ixvimex.tiles;

/**
 * What a StyledTile stands for: a plain tile of one style, the full tile, or a tile derived in a
 * subfolder (extras).
 */
public interface TileKind {

	public static final int NORMAL = 0;
	public static final int FULL = 1;
	public static final int DERIVED = 2;
}
