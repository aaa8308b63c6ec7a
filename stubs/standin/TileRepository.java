/*
 * Builds the whole repository in the constructor, so the first request already finds every file.
 * Each file is written into repository-work, zipped into Repository and then deleted; the work
 * folder is removed at the end. handle resolves the request path canonically against the parent of
 * Repository and serves only regular files inside Repository. Tiles are zoom 8, and each tile's
 * zoom-5 parent is found by shifting x and y right by 3: tile 8-131.0-87.0 gets parent
 * 5-16.0-10.0. The two parent rasters are made only once per parent. MBTiles rows are flipped, so
 * zoom-8 row y is stored as 255 - y.
 */
package standin;

import android.database.sqlite.SQLiteDatabase;

import com.ixvimex.support.TilesDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the tile repository of downloads.example and maps.example: serves the files under
 * its Repository folder by path, 404 where there is none. At its start it makes that repository
 * from the plain list stubs/standin/tiles.txt: the catalogue Marine/Tiles/TListE.zip (TListE.sqlite
 * with a row per tile, AppsList.GEC with a row per product) and, per tile, its vector file
 * (Marine/Tiles), the raster files of its zoom-5 parent in both styles (Marine/Rtiles0 and
 * Marine/Rtiles1), its overlay (Overlay/Rtiles0) and its extra layers (Extra/<area>), each a zip
 * holding one file. The raster, overlay and extra files are MBTiles of plain one-colour PNG tiles,
 * one colour per layer.
 */
final class TileRepository implements HttpHandler {

	/** The list of tiles, from the project folder. */
	static final String LIST = "stubs/standin/tiles.txt";

	/** Colours (ARGB) of the tiles of each layer: parent in style 0 and 1, overlay, extra layer. */
	static final int STYLE0 = 0xFFE8D8A8, STYLE1 = 0xFFB8D8A0, OVERLAY = 0x80E04040, EXTRA = 0x804040E0;

	private final File folder;
	private final File work;

	TileRepository(File root) throws Exception {
		folder = new File(root, "Repository");
		work = new File(root, "repository-work");
		StandInServer.delete(folder);
		work.mkdirs();
		make();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(folder.getParentFile(), path).getCanonicalFile();
		if (file.getPath().startsWith(folder.getCanonicalPath() + File.separator) && file.isFile())
			StandInServer.reply(exchange, 200, "application/zip", Files.readAllBytes(file.toPath()));
		else
			StandInServer.reply(exchange, 404, "text/plain", "no such file: " + path);
	}

	private void make() throws Exception {
		// Tile names are stored as the app's own encodeKey gives them.
		Method encodeKey = TilesDatabase.class.getDeclaredMethod("encodeKey", String.class);
		encodeKey.setAccessible(true);
		File list = new File(work, "TListE.sqlite");
		SQLiteDatabase tiles = SQLiteDatabase.openOrCreateDatabase(list, null);
		tiles.execSQL("CREATE TABLE tiles (OGC_FID INTEGER PRIMARY KEY, GEOMETRY BLOB, name TEXT, inapp TEXT, version INTEGER, additional TEXT)");
		Set<String> products = new TreeSet<String>();
		Set<String> parents = new HashSet<String>();
		for (String line : Files.readAllLines(new File(LIST).toPath(), StandardCharsets.UTF_8)) {
			String[] columns = line.trim().split("\\s+");
			if (line.startsWith("#") || columns.length < 4)
				continue;
			String tile = columns[0];
			String name = (String) encodeKey.invoke(null, tile);
			String additional = columns[3].equals("-") ? null : columns[3];
			tiles.execSQL("INSERT INTO tiles (name, inapp, version, additional) VALUES (?, ?, ?, ?)",
					new Object[] {name, stored(columns[2], name), Long.valueOf(columns[1]), additional});
			products.addAll(Arrays.asList(columns[2].split(",")));
			if (additional != null)
				products.addAll(Arrays.asList(additional.split(",")));

			String[] zxy = tile.split("-");
			int x = (int) Float.parseFloat(zxy[1]);
			int y = (int) Float.parseFloat(zxy[2]);
			File vector = new File(work, tile + ".sqlite");
			SQLiteDatabase chart = SQLiteDatabase.openOrCreateDatabase(vector, null);
			chart.execSQL("CREATE TABLE tile (name TEXT, version INTEGER)");
			chart.execSQL("INSERT INTO tile VALUES (?, ?)", new Object[] {tile, Long.valueOf(columns[1])});
			chart.close();
			zip("Marine/Tiles/" + tile + ".zip", vector);
			String parent = "5-" + (x >> 3) + ".0-" + (y >> 3) + ".0";
			if (parents.add(parent)) {
				zip("Marine/Rtiles0/" + parent + ".zip", mbtiles(parent, 5, x >> 3, y >> 3, 7, STYLE0));
				zip("Marine/Rtiles1/" + parent + ".zip", mbtiles(parent, 5, x >> 3, y >> 3, 7, STYLE1));
			}
			zip("Overlay/Rtiles0/" + tile + ".zip", mbtiles(tile, 8, x, y, 8, OVERLAY));
			for (String product : columns[2].split(","))
				if (product.contains("."))
					zip("Extra/" + product.substring(0, product.lastIndexOf('.')).toLowerCase(Locale.ROOT) + "/" + tile + ".zip",
							mbtiles(tile, 8, x, y, 8, EXTRA));
		}
		tiles.close();

		File apps = new File(work, "AppsList.GEC");
		SQLiteDatabase appsList = SQLiteDatabase.openOrCreateDatabase(apps, null);
		appsList.execSQL("CREATE TABLE AppInfo (APP_NAME TEXT, BUNDLE_IDENTIFIER TEXT, LINK_IOS TEXT, LINK_IPAD TEXT, LINK_ANDROID TEXT, AREA_NAME TEXT, TYPE TEXT)");
		for (String product : products)
			appsList.execSQL("INSERT INTO AppInfo (APP_NAME, BUNDLE_IDENTIFIER, AREA_NAME, TYPE) VALUES (?, ?, ?, 'M')",
					new Object[] {product, product, product.split("\\.")[0]});
		appsList.close();
		zip("Marine/Tiles/TListE.zip", list, apps);
		StandInServer.delete(work);
	}

	/**
	 * The product list as the catalogue stores it: encoded with the row's name, so that the app's
	 * own reading of the column (TilesDatabase.combineKeys) gives the list back.
	 */
	private static String stored(String products, String name) {
		byte[] value = products.getBytes(StandardCharsets.US_ASCII);
		byte[] key = name.getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < value.length; i++)
			value[i] = (byte) (value[i] + 38 - key[i % key.length]);
		return new String(value, StandardCharsets.US_ASCII);
	}

	/**
	 * An MBTiles file <name>.mbtiles holding the tile zoom/x/y and the tiles under it down to
	 * maxZoom, all of one colour.
	 */
	private File mbtiles(String name, int zoom, int x, int y, int maxZoom, int colour) throws IOException {
		File file = new File(work, name + ".mbtiles");
		byte[] png = png(colour);
		SQLiteDatabase archive = SQLiteDatabase.openOrCreateDatabase(file, null);
		archive.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
		for (int z = zoom; z <= maxZoom; z++) {
			int n = 1 << (z - zoom);
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					// MBTiles count the rows from the south
					archive.execSQL("INSERT INTO tiles VALUES (?, ?, ?, ?)",
							new Object[] {z, x * n + i, (1 << z) - 1 - (y * n + j), png});
		}
		archive.close();
		return file;
	}

	private static byte[] png(int colour) throws IOException {
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		int[] pixels = new int[256 * 256];
		Arrays.fill(pixels, colour);
		image.setRGB(0, 0, 256, 256, pixels, 0, 256);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Puts the files into the zip at the path in the repository; each file is then deleted. */
	private void zip(String path, File... files) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		try {
			for (File entry : files) {
				out.putNextEntry(new ZipEntry(entry.getName()));
				Files.copy(entry.toPath(), out);
				out.closeEntry();
				entry.delete();
			}
		} finally {
			out.close();
		}
	}
}
