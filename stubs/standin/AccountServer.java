/*
 * Serves the sign-in form, the account page with its file links, app registration and listing, and
 * file upload, all from one in-memory map of accounts read from the list when the server is built.
 * Every request runs under the handler's lock, so the item and device sets change one request at a
 * time. The account folders are deleted and refilled from the list on each start, so registrations
 * and uploads last only while the server runs.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's account services: the sign-in page (www.account.example), the account
 * page (www.vendor.example) and the app server (www.app-server.example). The accounts at its start
 * come from the plain list stubs/standin/accounts.txt, their files from stubs/standin/accounts/;
 * it keeps each account's files in its folder (accounts/<id> in the server's folder).
 * <ul>
 * <li>/login/source/loginApp.php: a plain sign-in form; posted with a known user name and its
 * password it redirects to /login/thank-you?GEC=&lt;id&gt;&amp;username=&lt;name&gt;.</li>
 * <li>/MyTerraApp.html?GEC=&lt;id&gt;: the account page, the account's files as links; /files/&lt;id&gt;/&lt;name&gt;
 * serves each.</li>
 * <li>RegisterMyApp.php (userid, deviceid, app): adds the item to the account's items and the
 * device to its devices.</li>
 * <li>GetMyApps.php (userid, deviceid): {"Error":"0","App":[items]}; "4" when the account's
 * devices with the asking one are more than {@link #DEVICES}; "1" for an unknown account.</li>
 * <li>UploadFile1.php?user=&lt;name&gt;: stores the multipart part "userfile" in the account's folder,
 * {"error":"0"}; "1" without a file, "2" for an unknown user name.</li>
 * </ul>
 */
final class AccountServer implements HttpHandler {

	/** The accounts at the start, from the project folder. */
	static final String LIST = "stubs/standin/accounts.txt";

	/** The devices that one account may be used on. */
	static final int DEVICES = 2;

	private static final class Account {
		String id, name, password;
		final Set<String> items = new LinkedHashSet<String>();
		final Set<String> devices = new LinkedHashSet<String>();
		File folder;
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

	AccountServer(File root) throws IOException {
		File folder = new File(root, "accounts");
		StandInServer.delete(folder);
		for (String line : Files.readAllLines(new File(LIST).toPath(), StandardCharsets.UTF_8)) {
			String[] columns = line.trim().split("\\s+");
			if (line.startsWith("#") || columns.length < 6)
				continue;
			Account account = new Account();
			account.id = columns[0];
			account.name = columns[1];
			account.password = columns[2];
			account.items.addAll(Arrays.asList(columns[3].split(",")));
			if (!columns[4].equals("-"))
				account.devices.addAll(Arrays.asList(columns[4].split(",")));
			account.folder = new File(folder, account.id);
			account.folder.mkdirs();
			if (!columns[5].equals("-"))
				for (String file : columns[5].split(","))
					Files.copy(new File(new File(LIST).getParentFile(), "accounts/" + file).toPath(), new File(account.folder, file).toPath());
			accounts.put(account.id, account);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> fields = StandInServer.fields(exchange);
		Account account = accounts.get(path.equals("/MyTerraApp.html") ? fields.get("GEC") : fields.get("userid"));
		if (path.equals("/login/source/loginApp.php"))
			signIn(exchange, fields);
		else if (path.equals("/login/thank-you"))
			StandInServer.reply(exchange, 200, "text/html", page("Thank you", "<p>Signed in.</p>"));
		else if (path.equals("/MyTerraApp.html") && account != null)
			StandInServer.reply(exchange, 200, "text/html", accountPage(account));
		else if (path.startsWith("/files/"))
			file(exchange, path);
		else if (path.equals("/RegisterMyApp.php") && account != null) {
			account.items.add(fields.get("app"));
			account.devices.add(fields.get("deviceid"));
			json(exchange, "{\"Error\":\"0\"}");
		} else if (path.equals("/GetMyApps.php") && account != null) {
			Set<String> devices = new LinkedHashSet<String>(account.devices);
			devices.add(fields.get("deviceid"));
			if (devices.size() > DEVICES)
				json(exchange, "{\"Error\":\"4\"}");
			else
				json(exchange, "{\"Error\":\"0\",\"App\":[\"" + String.join("\",\"", account.items) + "\"]}");
		} else if (path.equals("/RegisterMyApp.php") || path.equals("/GetMyApps.php"))
			json(exchange, "{\"Error\":\"1\"}");
		else if (path.equals("/UploadFile1.php"))
			upload(exchange, fields.get("user"));
		else
			StandInServer.reply(exchange, 404, "text/html", page("Not found", "<p>No such page.</p>"));
	}

	private void signIn(HttpExchange exchange, Map<String, String> fields) throws IOException {
		String message = "";
		if ("POST".equals(exchange.getRequestMethod())) {
			for (Account account : accounts.values())
				if (account.name.equals(fields.get("username")) && account.password.equals(fields.get("password"))) {
					exchange.getResponseHeaders().set("Location", "https://www.account.example/login/thank-you?GEC=" + account.id + "&username=" + account.name);
					StandInServer.reply(exchange, 302, "text/html", "");
					return;
				}
			message = "<p>Wrong user name or password.</p>";
		}
		StandInServer.reply(exchange, 200, "text/html", page("Sign in", message
				+ "<form method=\"post\" action=\"/login/source/loginApp.php\">"
				+ "<input name=\"username\"> <input name=\"password\" type=\"password\"> <input type=\"submit\" value=\"Sign in\"></form>"));
	}

	private static String accountPage(Account account) throws IOException {
		StringBuilder links = new StringBuilder("<ul>");
		for (String name : new TreeSet<String>(Arrays.asList(account.folder.list()))) {
			try {
				links.append("<li><a href=\"").append(new URI(null, null, "/files/" + account.id + "/" + name, null).toASCIIString())
						.append("\">").append(name).append("</a></li>");
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
		}
		return page(account.name, links.append("</ul>").toString());
	}

	private void file(HttpExchange exchange, String path) throws IOException {
		String[] parts = path.split("/");
		Account account = parts.length == 4 ? accounts.get(parts[2]) : null;
		File file = account == null ? null : new File(account.folder, new File(parts[3]).getName());
		if (file != null && file.isFile())
			StandInServer.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		else
			StandInServer.reply(exchange, 404, "text/html", page("Not found", "<p>No such file.</p>"));
	}

	/** Stores the part "userfile" of the multipart body under the user. */
	private void upload(HttpExchange exchange, String user) throws IOException {
		Account account = null;
		for (Account a : accounts.values())
			if (a.name.equals(user))
				account = a;
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		// Bytes kept one to one as characters, so that the parts can be found as text
		String body = new String(StandInServer.body(exchange), StandardCharsets.ISO_8859_1);
		String delimiter = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		for (String part : body.split(Pattern.quote(delimiter))) {
			int end = part.indexOf("\r\n\r\n");
			int name = part.indexOf("filename=\"");
			if (end < 0 || name < 0 || name > end || !part.substring(0, end).contains("name=\"userfile\""))
				continue;
			if (account == null) {
				json(exchange, "{\"error\":\"2\"}");
				return;
			}
			String fileName = new File(part.substring(name + 10, part.indexOf('"', name + 10))).getName();
			byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Files.write(new File(account.folder, fileName).toPath(), content);
			json(exchange, "{\"error\":\"0\"}");
			return;
		}
		json(exchange, "{\"error\":\"1\"}");
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		StandInServer.reply(exchange, 200, "application/json", body);
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>\n";
	}
}
