/*
 * Robolectric test that, once an application context exists, checks the values AppConstants
 * exposes for this flavour. These are the app type, map type 1 with its Vector name, the tides
 * flag held as the string "True", and two derived paths.
 */
package com.ixvimex.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lanritix.ApplicationContextProvider;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

	@Test
	public void startedApplicationGivesTheFlavourAndPaths() {
		assertTrue(ApplicationContextProvider.getAppContext() != null);
		assertEquals("AquaMap", AppConstants.appType);
		assertEquals(1, AppConstants.mapType);
		assertEquals("True", AppConstants.tidesFlag);
		assertEquals("Vector", AppConstants.mapTypeName);
		assertEquals("marine", AppConstants.simpleName);
		// Checked relative to externalPath rather than as a fixed string, so the test holds
		// wherever the external storage root lies.
		assertEquals(AppConstants.externalPath + "/MyAssets/VTiles", AppConstants.vTilesDir);
		assertEquals("/Marine", AppConstants.webPath);
	}
}
