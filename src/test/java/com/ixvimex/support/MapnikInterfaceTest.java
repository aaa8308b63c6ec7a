/*
 * Checks the drawing gate of the MapnikInterface singleton. After initialize(), drawing stays off
 * while Aqua1.xml is absent from the presentation directory. Once the file exists and
 * reloadPresentation() is called, drawing turns on.
 */
package com.ixvimex.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvimex.appconfig.AppConstants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapnikInterfaceTest {

	@Test
	public void vectorFlavourLoadsTheRendererAndDrawsOnceItsStyleIsThere() throws Exception {
		MapnikInterface.initialize();
		MapnikInterface mapnik = MapnikInterface.get();
		assertNotNull(mapnik);
		// No Presentation/Aqua1.xml yet: the engine takes no style and nothing is drawn.
		assertFalse(mapnik.isDrawingEnabled());

		File style = new File(AppConstants.presentationDir, "Aqua1.xml");
		// The presentation directory may not exist yet in the test file system, and creating the
		// file below would fail without it.
		style.getParentFile().mkdirs();
		// The file is left empty; the assertion after the reload still expects drawing to be
		// enabled.
		new FileOutputStream(style).close();
		mapnik.reloadPresentation();
		assertTrue(mapnik.isDrawingEnabled());
	}
}
