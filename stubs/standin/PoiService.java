package standin;

import com.ixvimex.support.PasswordHasher;
import com.ixvimex.support.Utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the points-of-interest service: its account and review host www.activecaptain.com
 * (/AQUA/v2015_1.php: login, newR, syncCounts, syncD, syncR) and its download host
 * www.activemap.com (/xmlload.php: counts, details, reviews).
 *
 * Accounts (e-mail, password, captain id, name shown with the captain's reviews):
 *   ann.skipper@example.com  Harbour42  90001  Ann Skipper
 *   bo.mate@example.com      Mooring7   90002  Bo Mate
 * Login checks the hash the app sends against the one the app's own code makes of the password
 * (PasswordHasher.hash of Utility.rot13 of the lower-cased password).
 *
 * The store: 40,000 points in the Tyrrhenian Sea and on its coasts (38 to 44 N, 8.5 to 16 E) and
 * 70,000 reviews, made at the start from their numbers alone, so that they are the same on every
 * run and no list of them is held. A point whose number ends in 1-4 is a marina, 5-7 an anchorage,
 * 8-9 local knowledge (bridges, locks, ramps, shops...) and 0 a hazard; every point but local
 * knowledge has two or three reviews, and its rating is that of its reviews. Only what newR
 * changes is kept: the new reviews (one per captain and point; a second one replaces the first)
 * and the time each reviewed point last changed. The downloads are the whole store as gzip XML
 * behind a 15-byte header, made on the first request and kept until the store changes; start and
 * count select the bytes of it, as the app asks for the size that counts gave.
 */
final class PoiService implements HttpHandler {

	static final int POINTS = 40000, REVIEWS = 70000;
	private static final String SYNC_URL = "https://www.activecaptain.com/AQUA/v2015_1.php";
	/** The points and reviews of the store last changed in the five years from 2015-01-01. */
	private static final long SINCE = 1420070400L, YEARS = 5 * 365 * 86400L;
	/** Type of a point by the last digit of its number less one: 0 marina, 1 anchorage, 2 local, 3 hazard. */
	private static final int[] TYPES = {0, 0, 0, 0, 1, 1, 1, 2, 2, 3};
	/** The digits (number less one) of the points that take reviews, in order. */
	private static final int[] REVIEWED = {0, 1, 2, 3, 4, 5, 6, 9};
	private static final int REVIEWED_POINTS = POINTS / 10 * REVIEWED.length;
	private static final String[][] ACCOUNTS = {
			{"ann.skipper@example.com", "Harbour42", "90001", "Ann Skipper", "c4a7e19b20d3"},
			{"bo.mate@example.com", "Mooring7", "90002", "Bo Mate", "5f08d2c6ab71"}};
	private static final String[] PLACES = {"Porto Ercole", "Cala Galera", "Punta Ala", "Portoferraio", "Marciana",
			"Giglio", "Talamone", "Civitavecchia", "Anzio", "Ponza", "Ventotene", "Procida", "Ischia", "Capri",
			"Amalfi", "Agropoli", "Maratea", "Tropea", "Cefal\u00f9", "Ustica", "Porto Cervo", "Cala Gonone",
			"Olbia", "Bonifacio", "Calvi", "Bastia", "Capraia", "Livorno", "Viareggio", "Portovenere"};
	/** Names of local knowledge by category and subcategory (1: bridge to inlet, 2: notice, 3: ramp, 4: services). */
	private static final String[] LOCAL = {"Notice", "Bridge", "Lock", "Dam", "Ferry", "Inlet", "Ramp", "Marine store",
			"Towing", "Shopping"};
	private static final String[] TITLES = {"Great stop", "Friendly staff", "Calm night", "Good holding",
			"Crowded in August", "Beautiful bay", "Expensive but worth it", "Rolly in a swell"};
	private static final String[] TEXTS = {"Easy approach and helpful marineros.",
			"Clean showers, fuel on the dock.", "Sand bottom, anchor set at once.",
			"Walk to the old town for dinner.", "Swell from the south after midnight.",
			"Water taxi runs until late."};

	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/** Reviews written through newR, by number. */
	private final TreeMap<Integer, Review> added = new TreeMap<Integer, Review>();
	/** When each reviewed point last changed, by number. */
	private final TreeMap<Integer, Long> changed = new TreeMap<Integer, Long>();
	private int nextReview = REVIEWS + 1;
	private byte[] detailsFile, reviewsFile;

	PoiService() {
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> in = StandInServer.fields(exchange);
		String path = exchange.getRequestURI().getPath();
		String command = String.valueOf(in.get("c"));
		String[] account = account(in.get("uc"));
		if (path.equals("/AQUA/v2015_1.php") && command.equals("login"))
			text(exchange, login(in.get("u"), in.get("p")));
		else if (path.equals("/AQUA/v2015_1.php") && command.equals("newR"))
			text(exchange, account == null ? "result=ERR&reason=uc" : newReview(account, in));
		else if (path.equals("/AQUA/v2015_1.php") && command.startsWith("sync"))
			StandInServer.reply(exchange, 200, "text/xml", sync(account, command, in).getBytes(StandardCharsets.UTF_8));
		else if (path.equals("/xmlload.php") && account == null)
			text(exchange, "result=ERR&reason=uc");
		else if (path.equals("/xmlload.php") && command.equals("counts"))
			text(exchange, "result=OK&dSize=" + details().length + "&rSize=" + reviews().length);
		else if (path.equals("/xmlload.php") && (command.equals("details") || command.equals("reviews")))
			download(exchange, command.equals("details") ? details() : reviews(), in);
		else
			StandInServer.reply(exchange, 404, "text/plain", "no such request");
	}

	private static void text(HttpExchange exchange, String text) throws IOException {
		StandInServer.reply(exchange, 200, "text/plain", text);
	}

	private static String[] account(String code) {
		for (String[] account : ACCOUNTS)
			if (account[4].equals(code))
				return account;
		return null;
	}

	private static String login(String email, String hash) {
		for (String[] account : ACCOUNTS)
			if (account[0].equalsIgnoreCase(email)) {
				if (!PasswordHasher.hash(Utility.rot13(account[1].toLowerCase())).equals(hash))
					return "result=ERR&reason=pwd";
				return "result=OK&uc=" + account[4] + "&id=" + account[2] + "&url=" + SYNC_URL;
			}
		return "result=ERR&reason=acct";
	}

	/** The header, then the bytes from start, at most count of them. */
	private static void download(HttpExchange exchange, byte[] file, Map<String, String> in) throws IOException {
		int start = (int) Math.min(number(in.get("start")), file.length);
		long count = number(in.get("count"));
		int end = count <= 0 ? file.length : (int) Math.min(file.length, start + count);
		byte[] body = new byte[15 + end - start];
		System.arraycopy("result=OK&data=".getBytes(StandardCharsets.US_ASCII), 0, body, 0, 15);
		System.arraycopy(file, start, body, 15, end - start);
		StandInServer.reply(exchange, 200, "application/octet-stream", body);
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A review for a point from the account's captain; the captain's earlier one there is replaced. */
	private String newReview(String[] account, Map<String, String> in) throws UnsupportedEncodingException {
		int point = (int) number(in.get("ID"));
		if (point < 1 || point > POINTS || TYPES[(point - 1) % 10] == 2)
			return "result=ERR&reason=id";
		Review review = null;
		for (Review old : added.values())
			if (old.point == point && old.captain == Integer.parseInt(account[2]))
				review = old;
		if (review == null) {
			review = new Review();
			review.id = nextReview++;
			review.point = point;
			review.captain = Integer.parseInt(account[2]);
			review.captainText = account[3];
		}
		review.time = now();
		review.stars = (int) number(in.get("s"));
		review.title = in.get("t");
		review.text = in.get("r");
		String[] protections = {"cu", "ho", "wi", "wa", "sc", "sh"};
		for (int i = 0; i < 6; i++)
			review.protection[i] = (int) number(in.get(protections[i]));
		added.put(review.id, review);
		changed.put(point, review.time);
		detailsFile = null;
		reviewsFile = null;
		return "result=OK&rID=" + review.id + "&cTxt=" + encode(review.captainText);
	}

	/** syncCounts, syncD and syncR: what changed since the given time; pages of count records after rec (count 0: all). */
	private String sync(String[] account, String command, Map<String, String> in) throws UnsupportedEncodingException {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ActiveCaptain>");
		if (account == null)
			return x.append("<result>err</result></ActiveCaptain>").toString();
		long time = number(in.get("time"));
		x.append("<result>ok</result>");
		tag(x, "timeNow", now());
		if (command.equals("syncCounts")) {
			int points = 0, reviews = 0;
			for (int id = 1; id <= POINTS; id++)
				if (pointTime(id) >= time)
					points++;
			for (int id = 1; id < nextReview; id++)
				if (review(id) != null && review(id).time >= time)
					reviews++;
			tag(x, "detailCount", points);
			tag(x, "reviewCount", reviews);
		} else {
			boolean details = command.equals("syncD");
			long count = number(in.get("count"));
			int last = (int) number(in.get("rec")), sent = 0, end = details ? POINTS : nextReview - 1;
			for (int id = last + 1; id <= end && (count == 0 || sent < count); id++) {
				Review review = details ? null : review(id);
				if (details ? pointTime(id) >= time : review != null && review.time >= time) {
					if (details)
						point(x, id);
					else
						review(x, review);
					last = id;
					sent++;
				}
			}
			if (count == 0 || sent < count)
				tag(x, "complete", 1);
			else
				tag(x, "lastID", last);
		}
		return x.append("</ActiveCaptain>").toString();
	}

	private byte[] details() throws IOException {
		if (detailsFile == null) {
			StringBuilder x = new StringBuilder();
			tag(x, "ExportTime", now());
			detailsFile = gzip(x, true);
		}
		return detailsFile;
	}

	private byte[] reviews() throws IOException {
		if (reviewsFile == null)
			reviewsFile = gzip(new StringBuilder(), false);
		return reviewsFile;
	}

	/** The whole store of points or of reviews as gzip XML, the given start first. */
	private byte[] gzip(StringBuilder x, boolean points) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(8 << 20);
		Writer out = new OutputStreamWriter(new GZIPOutputStream(bytes, 65536), StandardCharsets.UTF_8);
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ActiveCaptain>");
		for (int id = 1; id <= (points ? POINTS : nextReview - 1); id++) {
			Review review = points ? null : review(id);
			if (points)
				point(x, id);
			else if (review != null)
				review(x, review);
			if (x.length() > 60000) {
				out.write(x.toString());
				x.setLength(0);
			}
		}
		out.write(x.append("</ActiveCaptain>").toString());
		out.close();
		return bytes.toByteArray();
	}

	/** A number from which the fields of a record are taken, the same on every run. */
	private static long mix(long n) {
		long h = n * 0x9E3779B97F4A7C15L;
		h ^= h >>> 31;
		h *= 0xBF58476D1CE4E5B9L;
		return (h ^ h >>> 29) & Long.MAX_VALUE;
	}

	private long pointTime(int id) {
		Long time = changed.get(id);
		return time != null ? time : SINCE + mix(id) % YEARS;
	}

	/** The point that generated review id is about. */
	private static int pointOf(int id) {
		int k = (id - 1) % REVIEWED_POINTS;
		return k / REVIEWED.length * 10 + REVIEWED[k % REVIEWED.length] + 1;
	}

	/** The reviews of a point: those made with the store, then those written since. */
	private List<Review> reviewsOf(int point) {
		List<Review> list = new ArrayList<Review>();
		int digit = (point - 1) % 10, k = 0;
		while (REVIEWED[k] != digit && ++k < REVIEWED.length)
			;
		for (int id = (point - 1) / 10 * REVIEWED.length + k + 1; k < REVIEWED.length && id <= REVIEWS; id += REVIEWED_POINTS)
			list.add(review(id));
		for (Review review : added.values())
			if (review.point == point)
				list.add(review);
		return list;
	}

	/** Review id of the store or written since, or null. */
	private Review review(int id) {
		if (id > REVIEWS)
			return added.get(id);
		long h = mix(id + 1000003L);
		Review review = new Review();
		review.id = id;
		review.point = pointOf(id);
		review.captain = 1000 + (int) (h % 5000);
		review.captainText = "Captain " + review.captain;
		review.time = SINCE + (h >>> 13) % YEARS;
		review.stars = 1 + (int) ((h >>> 7) % 5);
		review.title = TITLES[(int) ((h >>> 20) % TITLES.length)];
		review.text = TEXTS[(int) ((h >>> 24) % TEXTS.length)];
		if (TYPES[(review.point - 1) % 10] == 1)
			for (int i = 0; i < 6; i++)
				review.protection[i] = 1 + (int) ((h >>> (30 + 3 * i)) % 5);
		if (TYPES[(review.point - 1) % 10] == 0 && h % 4 == 0)
			review.response = "Thank you, we hope to see you again.";
		return review;
	}

	private void review(StringBuilder x, Review review) throws UnsupportedEncodingException {
		x.append("<MarkerReview>");
		tag(x, "ID", review.id);
		tag(x, "MarkerID", review.point);
		tag(x, "CaptainID", review.captain);
		tag(x, "LastUpdate", review.time);
		text(x, "CaptainText", review.captainText);
		text(x, "Date", day.format(new Date(review.time * 1000)));
		tag(x, "Stars", review.stars);
		text(x, "Title", review.title);
		text(x, "Review", review.text);
		if (TYPES[(review.point - 1) % 10] == 1) {
			String[] tags = {"Current", "Holding", "Wind", "Wake", "Scenery", "Shopping"};
			for (int i = 0; i < 6; i++)
				tag(x, tags[i], review.protection[i]);
		}
		text(x, "Response", review.response);
		x.append("</MarkerReview>");
	}

	private void point(StringBuilder x, int id) throws UnsupportedEncodingException {
		int type = TYPES[(id - 1) % 10];
		long h = mix(id);
		String place = PLACES[(int) (h % PLACES.length)];
		x.append("<MarkerDetails>");
		tag(x, "ID", id);
		tag(x, "New", h % 50 == 0 ? 1 : 0);
		tag(x, "Type", type);
		tag(x, "LastUpdate", pointTime(id));
		// In hundred-thousandths of a degree
		tag(x, "DisplayLat", BigDecimal.valueOf(3800000 + (h >>> 8) % 600000, 5));
		tag(x, "DisplayLon", BigDecimal.valueOf(850000 + (h >>> 28) % 750000, 5));
		long[] sums = new long[7], counts = new long[7];
		List<Review> reviews = type == 2 ? new ArrayList<Review>() : reviewsOf(id);
		for (Review review : reviews)
			for (int i = 0; i < 7; i++)
				if ((i == 0 ? review.stars : review.protection[i - 1]) > 0) {
					sums[i] += i == 0 ? review.stars : review.protection[i - 1];
					counts[i]++;
				}
		if (type == 0) {
			text(x, "Name", "Marina " + place + " " + id);
			text(x, "Notes", "Visitors' berths on the outer pier.");
			tag(x, "TypeMarina", 1);
			tag(x, "TypeFuel", h % 3 == 0 ? 1 : 0);
			text(x, "AddrStreet", "Via del Porto " + (1 + h % 90));
			text(x, "AddrCity", place);
			text(x, "AddrCountry", "Italy");
			text(x, "Phone", "+39 0" + (100 + h % 900) + " " + (100000 + (h >>> 10) % 900000));
			text(x, "Website", "www.marina" + id + ".example");
			text(x, "Currency", "EUR");
			tag(x, "SlipsTransient", 10 + h % 40);
			tag(x, "SlipsTotal", 100 + h % 400);
			tag(x, "SlipsTPrice", 2 + h % 5);
			tag(x, "DepthApproach", 3 + h % 6);
			tag(x, "FuelDiesel", h % 3 == 0 ? 1 : 0);
			tag(x, "DieselPrice", h % 3 == 0 ? "1.85" : "");
			tag(x, "ACPower30", 1);
			tag(x, "BadgeWiFi", h % 2);
			tag(x, "Badge", (h >>> 3) % 3 == 2 ? 3 : (h >>> 3) % 3);
			text(x, "Showers", "Yes, free");
			text(x, "Restaurant", "On the quay");
			text(x, "Channel", "VHF " + (9 + h % 8));
		} else if (type == 1) {
			text(x, "Name", "Anchorage " + place + " " + id);
			text(x, "Notes", "Open to the south; sand and weed.");
			text(x, "Approach", "Keep clear of the rocks to the east.");
			tag(x, "Tide", "0.3");
			text(x, "Dinghy", "Beach landing");
			String[] tags = {"Current", "Holding", "Wind", "Wake", "Scenery", "Shopping"};
			for (int i = 0; i < 6; i++) {
				tag(x, tags[i] + "Sum", sums[i + 1]);
				tag(x, tags[i] + "Count", counts[i + 1]);
			}
		} else if (type == 2) {
			int category = 1 + (int) (h % 4), sub = 1 + (int) ((h >>> 4) % (category == 1 ? 5 : 3));
			text(x, "Name", LOCAL[category == 1 ? sub : category == 3 ? 6 : category == 4 ? 6 + sub : 0] + " " + place + " " + id);
			text(x, "Notes", "Local knowledge from the harbour office.");
			tag(x, "LKCategory", category);
			tag(x, "LKSubCat", sub);
			text(x, "Approach", "Slow speed within 300 m.");
			tag(x, "Tide", category == 1 && sub == 1 ? "12.5" : "");
			text(x, "Channel", "VHF 16");
		} else {
			text(x, "Name", "Rocks off " + place + " " + id);
			text(x, "Notes", "Submerged rocks, 1.2 m at low water.");
		}
		if (type != 2) {
			tag(x, "RatingCount", type == 3 ? reviews.size() : counts[0]);
			if (type != 3)
				tag(x, "RatingSum", sums[0]);
		}
		x.append("</MarkerDetails>");
	}

	private static void tag(StringBuilder x, String name, Object value) {
		x.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
	}

	/** Text goes URL-encoded, as the app's parser decodes it. */
	private static void text(StringBuilder x, String name, String value) throws UnsupportedEncodingException {
		if (value != null)
			tag(x, name, encode(value));
	}

	private static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
	}

	private static final class Review {
		int id, point, captain, stars;
		long time;
		String captainText, title, text, response;
		final int[] protection = new int[6];
	}
}
