/*
 * Phases of a synchronisation run; the ordinal of NumberOfStatusType, 10, equals the number of
 * phases before it.
 */
package com.ixvimex.activecaptain;

public enum SyncStatus {
	Nothing,
	DetailsDownload,
	ReviewsDownload,
	DetailsImport,
	ReviewsImport,
	DetailsUpdate,
	ReviewsUpdate,
	DetailsSweep,
	ReviewsSweep,
	Completed,
	NumberOfStatusType
}
