/*
 * Answers imagery metadata for Aerial, AerialWithLabels and Road with a tile URL template on this
 * same host, then draws each requested tile as a one-colour image. Unknown sets and malformed tile
 * names get 404 answers, and wrong keys get 401.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Bing Maps imagery metadata and tile service (dev.virtualearth.net), which
 * osmdroid's Bing tile source asks for the tile URL of an imagery set
 * (GET /REST/V1/Imagery/Metadata/<set>?mapVersion=v1&output=json&key=<key>) and then fetches the
 * tiles from. The metadata answers in the JSON shape the tile source reads, with a URL template
 * that points back at this host; the tiles are plain one-colour images, one colour per imagery
 * set. Like the service, it answers a key that it does not know with "InvalidCredentials".
 */
public final class ImageryServer implements HttpHandler {

	/** The one key registered here: the placeholder of the app's manifest (meta-data BING_KEY). */
	static final String KEY = "placeholder-bing-maps-key";

	/** Colour of the aerial imagery tiles (JPEG). */
	public static final int AERIAL = 0x2E6B3F;

	/** Colour of the road map tiles (PNG). */
	public static final int ROAD = 0xE8C88A;

	/** Tile side in pixels, as the metadata gives it. */
	private static final int SIZE = 256;

	private static final String METADATA = "/REST/V1/Imagery/Metadata/";

	private static final String TILES = "/tiles/";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(METADATA))
			metadata(exchange, path.substring(METADATA.length()));
		else if (path.startsWith(TILES))
			tile(exchange, path.substring(path.lastIndexOf('/') + 1));
		else
			StandInServer.reply(exchange, 404, "text/plain", "no such path: " + path);
	}

	private void metadata(HttpExchange exchange, String set) throws IOException {
		String file;
		if (set.equals("Aerial") || set.equals("AerialWithLabels"))
			file = "a{quadkey}.jpeg";
		else if (set.equals("Road"))
			file = "r{quadkey}.png";
		else {
			StandInServer.reply(exchange, 404, "application/json", status(404, "ValidCredentials", "Not Found", ""));
			return;
		}
		if (!KEY.equals(StandInServer.fields(exchange).get("key"))) {
			StandInServer.reply(exchange, 401, "application/json", status(401, "InvalidCredentials", "Unauthorized", ""));
			return;
		}
		// The mapVersion and output fields are ignored and the answer is always JSON, whereas the
		// Bing Maps REST service can also answer XML.
		String template = "http://" + exchange.getRequestHeaders().getFirst("Host") + TILES + "{subdomain}/" + file + "?mkt={culture}";
		// The tile source reads the zoom range as ZoomMin and ZoomMax.
		String resource = "{\"imageHeight\":" + SIZE + ",\"imageWidth\":" + SIZE + ",\"imageUrl\":\"" + template + "\","
				+ "\"imageUrlSubdomains\":[\"t0\",\"t1\",\"t2\",\"t3\"],\"ZoomMin\":1,\"ZoomMax\":19}";
		StandInServer.reply(exchange, 200, "application/json", status(200, "ValidCredentials", "OK",
				",\"resourceSets\":[{\"estimatedTotal\":1,\"resources\":[" + resource + "]}]"));
	}

	/** The reply's status fields, then the given further fields. */
	private static String status(int code, String authentication, String description, String more) {
		return "{\"authenticationResultCode\":\"" + authentication + "\",\"statusCode\":" + code
				+ ",\"statusDescription\":\"" + description + "\"" + more + "}";
	}

	/** Tile a<quadkey>.jpeg (aerial) or r<quadkey>.png (road), all of the set's colour. */
	private void tile(HttpExchange exchange, String name) throws IOException {
		int dot = name.indexOf('.');
		String quadkey = dot > 1 ? name.substring(1, dot) : "";
		String format = dot > 1 ? name.substring(dot + 1) : "";
		int colour;
		if (name.startsWith("a") && format.equals("jpeg"))
			colour = AERIAL;
		else if (name.startsWith("r") && format.equals("png"))
			colour = ROAD;
		else
			colour = -1;
		if (colour < 0 || !quadkey.matches("[0-3]+")) {
			StandInServer.reply(exchange, 404, "text/plain", "no such tile: " + name);
			return;
		}
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(colour));
		g.fillRect(0, 0, SIZE, SIZE);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format.equals("png") ? "png" : "jpeg", out);
		StandInServer.reply(exchange, 200, "image/" + format, out.toByteArray());
	}
}
