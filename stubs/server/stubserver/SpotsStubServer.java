// Stand-in for the outside services the app talks to, for tests and the start (not the real
// services): the app's own server (sign-in, token renewal, S3 credentials, spot sync, spot data,
// notifications, GCM registration), Amazon S3 (path-style PutObject, served back by GET), the web
// suggestions service (complete/search, from the word list words.txt beside this file) and the CDN
// of remote resources. A small HTTP server on loopback (JDK and Gson); all state is in memory.
// S3 listens on a port of its own over plain sockets: com.sun.net.httpserver writes header names as
// "Etag", and the S3 client reads the upload's checksum from "ETag" only.
// Run alone, from the project folder:
//   java -cp $(find ~/.m2 -name 'gson-2.10.1.jar'):stubs/server stubs/server/stubserver/SpotsStubServer.java [port]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpotsStubServer implements HttpHandler {
	static final String BUCKET = "spots-photos";

	/** The Facebook access token the Facebook stand-in hands out, and the email its /me gives. */
	static final String FACEBOOK_TOKEN = "facebook-access-token";
	static final String FACEBOOK_EMAIL = "user@example.com";

	/**
	 * JSON as the app sends and reads it: objects read as maps, arrays as lists, integers as Long;
	 * nulls are written, and no character is escaped for HTML.
	 */
	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.serializeNulls().disableHtmlEscaping().create();

	/** CDN path, name of the bundled copy in src/main/res/raw, and the shape served without one. */
	private static final String[][] CDN_FILES = {
			{ "gallery/gallery_v2.json", "gallery", "{\"version\":1,\"categories\":{},\"items\":{}}" },
			{ "games/games_v2.json", "games", "{\"version\":1,\"categories\":{},\"items\":{}}" },
			{ "config/apps_blacklist_v2.json", "apps_blacklist", "{\"remote\":[],\"local\":[]}" } };

	private final HttpServer server;
	private final ServerSocket s3Server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final SecureRandom random = new SecureRandom();
	private final List<String> words = new ArrayList<String>();
	private boolean verbose;

	// Users: sign-in ("google:<account>", "facebook:<email>", "email:<name>") -> GUID, and names.
	private final Map<String, String> guidsBySignIn = new HashMap<String, String>();
	private final Map<String, String[]> namesByGuid = new HashMap<String, String[]>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	// Issued tokens -> GUID: app tokens (header "token") and S3 session tokens.
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> s3Tokens = new HashMap<String, String>();
	// Per user: "<guid> <spot id>" -> sequences 1..n in order; notifications; GCM ids.
	private final Map<String, List<Map<String, Object>>> spots = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, List<Map<String, Object>>> notifications = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Set<String>> gcmIds = new HashMap<String, Set<String>>();
	// S3 objects by "<bucket>/<key>", with their content types.
	private final Map<String, byte[]> s3Objects = new HashMap<String, byte[]>();
	private final Map<String, String> s3Types = new HashMap<String, String>();

	private SpotsStubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
		s3Server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		InputStream in = SpotsStubServer.class.getResourceAsStream("words.txt");
		if (in != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.trim().isEmpty()) {
					words.add(line.trim());
				}
			}
			reader.close();
		}
	}

	/** Starts the server on the loopback port given, 0 for any free port. */
	public static SpotsStubServer start(int port) throws IOException {
		final SpotsStubServer s = new SpotsStubServer(port);
		s.server.start();
		s.executor.execute(new Runnable() {
			public void run() {
				s.acceptS3();
			}
		});
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The app server's base URL, ending in '/'. */
	public String baseUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
	}

	/** The S3 endpoint, with no '/' at the end. */
	public String s3Endpoint() {
		return "http://" + s3Server.getInetAddress().getHostAddress() + ":" + s3Server.getLocalPort();
	}

	/** Stops the server; the settings pointAppAtMe set are cleared if they still point here. */
	public void stop() {
		for (String setting : new String[] { "spots.server.url", "spots.suggest.url", "spots.s3.endpoint", "spots.cdn.url" }) {
			String value = System.getProperty(setting);
			if (value != null && (value.startsWith(baseUrl()) || value.equals(s3Endpoint()))) {
				System.clearProperty(setting);
			}
		}
		server.stop(0);
		try {
			s3Server.close();
		} catch (IOException e) {
		}
		executor.shutdownNow();
	}

	/** Sets the settings the app reads so that it talks to this server. */
	public void pointAppAtMe() {
		System.setProperty("spots.server.url", baseUrl());
		System.setProperty("spots.suggest.url", baseUrl() + "complete/search");
		System.setProperty("spots.s3.endpoint", s3Endpoint());
		System.setProperty("spots.cdn.url", baseUrl() + "cdn/");
	}

	public static void main(String[] args) throws IOException {
		SpotsStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		s.verbose = true;
		System.out.println("Spots stand-in server at " + s.baseUrl() + " (" + s.words.size() + " suggestion words)");
		System.out.println("Settings: -Dspots.server.url=" + s.baseUrl() + " -Dspots.suggest.url=" + s.baseUrl()
				+ "complete/search -Dspots.s3.endpoint=" + s.s3Endpoint()
				+ " -Dspots.cdn.url=" + s.baseUrl() + "cdn/");
	}

	// State for tests and the start

	/** The user GUID an app token was issued for, or null if the server never issued it. */
	public synchronized String guidOf(String token) {
		return tokens.get(token);
	}

	/** The sequences stored for one user's spot, numbered 1..n: {sequence, sequence_data}. */
	public synchronized List<Map<String, Object>> sequences(String guid, String spotId) {
		return new ArrayList<Map<String, Object>>(spotSequences(guid, spotId));
	}

	/** The notifications a user sent, in order: {sequence, data}. */
	public synchronized List<Map<String, Object>> notifications(String guid) {
		List<Map<String, Object>> list = notifications.get(guid);
		return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list);
	}

	/** The GCM registration ids reported for a user. */
	public synchronized Set<String> gcmIds(String guid) {
		Set<String> ids = gcmIds.get(guid);
		return ids == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(ids);
	}

	// Requests

	private static class Reply {
		final int code;
		final byte[] body;
		final String type;
		String etag;

		Reply(int code, byte[] body, String type) {
			this.code = code;
			this.body = body;
			this.type = type;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			byte[] body = readAll(ex.getRequestBody());
			synchronized (this) {
				reply = route(ex, ex.getRequestURI().getPath().substring(1), body);
			}
		} catch (RuntimeException e) {
			// malformed JSON or fields of the wrong type
			reply = json(400, error(String.valueOf(e)));
		}
		if (verbose) {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + reply.code);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.etag != null) {
			ex.getResponseHeaders().set("ETag", reply.etag);
		}
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) {
			ex.getResponseBody().write(reply.body);
		}
		ex.close();
	}

	private Reply route(HttpExchange ex, String path, byte[] body) {
		String method = ex.getRequestMethod();
		if (path.startsWith("cdn/")) {
			return cdn(path.substring("cdn/".length()));
		}
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		Map<String, String> params = "POST".equals(method) ? form(new String(body, StandardCharsets.UTF_8)) : query;
		if (path.equals("auth/googletoken")) {
			// The Google stand-in's token is "google:<account>"; an account must be an email.
			String token = query.get("auth_token");
			if (token == null || !token.startsWith("google:") || token.indexOf('@') < "google:".length() + 1) {
				return json(401, error("invalid Google token"));
			}
			return signIn(token, token.substring("google:".length()));
		} else if (path.equals("auth/fbtoken")) {
			if (!FACEBOOK_TOKEN.equals(query.get("access_token"))) {
				return json(401, error("invalid Facebook access token"));
			}
			return signIn("facebook:" + FACEBOOK_EMAIL, FACEBOOK_EMAIL);
		} else if (path.equals("login")) {
			// The first sign-in of a name sets its password.
			String name = params.get("username");
			String password = params.get("password");
			if (isEmpty(name) || isEmpty(password) || (passwords.containsKey(name) && !passwords.get(name).equals(password))) {
				return json(401, error("wrong user name or password"));
			}
			passwords.put(name, password);
			return signIn("email:" + name, name);
		} else if (path.equals("complete/search")) {
			return suggest(query.get("q"));
		}

		String guid = tokens.get(ex.getRequestHeaders().getFirst("token"));
		if (guid == null || !guid.equals(ex.getRequestHeaders().getFirst("guid"))) {
			return json(401, error("unknown token"));
		}
		if (path.equals("auth/renew")) {
			return issueToken(guid);
		} else if (path.equals("s3/federatedtoken")) {
			String sessionToken = hex(32);
			s3Tokens.put(sessionToken, guid);
			return json(200, map("Credentials", map("AccessKeyId", "ASIA" + hex(8).toUpperCase(Locale.ROOT),
					"SecretAccessKey", hex(20), "SessionToken", sessionToken),
					"FederatedUser", map("FederatedUserId", "spots:" + guid, "Bucket", BUCKET)));
		} else if (path.equals("spots/update")) {
			return update(guid, (List<?>) parse(params.get("data")));
		} else if (path.equals("spots/data") || path.equals("spots/objectids")) {
			return spotData(guid, (List<?>) parse(query.get("requests")), path.equals("spots/objectids"));
		} else if (path.equals("spots/notify")) {
			Map<?, ?> notification = (Map<?, ?>) parse(params.get("data"));
			Number sequence = (Number) notification.get("sequence");
			Map<?, ?> data = (Map<?, ?>) notification.get("data");
			if (sequence == null || data == null || data.get("spot_id") == null || data.get("event_type") == null) {
				return json(400, error("a notification needs sequence, spot_id and event_type"));
			}
			list(notifications, guid).add(map("sequence", sequence.longValue(), "data", data));
			return json(200, map("sequence", sequence.longValue()));
		} else if (path.equals("gcm/register") || path.equals("gcm/unregister")) {
			String regId = params.get("reg_id");
			if (isEmpty(regId)) {
				return json(400, error("reg_id is missing"));
			}
			if (!guid.equals(params.get("guid"))) {
				return json(403, error("guid is not the signed-in user's"));
			}
			if (!gcmIds.containsKey(guid)) {
				gcmIds.put(guid, new LinkedHashSet<String>());
			}
			if (path.equals("gcm/register")) {
				gcmIds.get(guid).add(regId);
			} else {
				gcmIds.get(guid).remove(regId);
			}
			return json(200, map("reg_id", regId));
		}
		return json(404, error("no such path: " + path));
	}

	private Reply signIn(String signIn, String email) {
		String guid = guidsBySignIn.get(signIn);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			guidsBySignIn.put(signIn, guid);
			// "jane.doe@..." gives Jane and Doe
			String[] parts = email.split("@")[0].split("[._]", 2);
			namesByGuid.put(guid, new String[] { capitalize(parts[0]), parts.length > 1 ? capitalize(parts[1]) : "" });
		}
		return issueToken(guid);
	}

	/** A new token for the user; earlier ones stay valid, since the app may still send them. */
	private Reply issueToken(String guid) {
		String token = hex(24);
		tokens.put(token, guid);
		String[] names = namesByGuid.get(guid);
		return json(200, map("token", token, "guid", guid, "givenName", names[0], "familyName", names[1]));
	}

	/**
	 * Stores the posted sequences of every spot, or none: each must be the spot's latest + 1
	 * (counting the ones before it in the same post), else 409.
	 */
	private Reply update(String guid, List<?> posted) {
		Map<String, Integer> latest = new HashMap<String, Integer>();
		for (Object spot : posted) {
			String spotId = (String) ((Map<?, ?>) spot).get("spot_id");
			// sequences are kept numbered 1..n, so the latest is the count
			int last = latest.containsKey(spotId) ? latest.get(spotId) : spotSequences(guid, spotId).size();
			for (Object sequence : (List<?>) ((Map<?, ?>) spot).get("sequences")) {
				int number = ((Number) ((Map<?, ?>) sequence).get("sequence")).intValue();
				if (number != last + 1) {
					return json(409, map("error", "stale sequence", "spot_id", spotId, "sequence", number, "latest", last));
				}
				last = number;
			}
			latest.put(spotId, last);
		}
		for (Object spot : posted) {
			String spotId = (String) ((Map<?, ?>) spot).get("spot_id");
			for (Object sequence : (List<?>) ((Map<?, ?>) spot).get("sequences")) {
				Map<?, ?> s = (Map<?, ?>) sequence;
				Object events = s.get("sequence_data");
				spotSequences(guid, spotId).add(map("sequence", ((Number) s.get("sequence")).longValue(),
						"sequence_data", events == null ? new ArrayList<Object>() : events));
			}
		}
		return json(200, map("stored", latest));
	}

	/**
	 * Spot data: the sequences after the one asked for. Object ids: a snapshot of the ids the adds
	 * and deletes leave, at the latest sequence. Object data is never snapshotted, since it is
	 * encrypted on the device and updates are merged there.
	 */
	private Reply spotData(String guid, List<?> requests, boolean objectIds) {
		List<Object> answer = new ArrayList<Object>();
		for (Object request : requests) {
			String spotId = (String) ((Map<?, ?>) request).get("spot_id");
			int after = ((Number) ((Map<?, ?>) request).get("sequence")).intValue();
			List<Map<String, Object>> sequences = spotSequences(guid, spotId);
			if (!objectIds) {
				int from = Math.max(0, Math.min(after, sequences.size()));
				answer.add(map("spot_id", spotId, "sequences", sequences.subList(from, sequences.size())));
				continue;
			}
			Set<Object> ids = new LinkedHashSet<Object>();
			for (Map<String, Object> sequence : sequences) {
				for (Object event : (List<?>) sequence.get("sequence_data")) {
					Map<?, ?> e = (Map<?, ?>) event;
					if ("add".equals(e.get("type"))) {
						ids.add(e.get("object_id"));
					} else if ("delete".equals(e.get("type"))) {
						ids.remove(e.get("object_id"));
					}
				}
			}
			answer.add(map("spot_id", spotId, "sequence", sequences.size(), "snapshot", ids));
		}
		return json(200, answer);
	}

	/** Words from words.txt that start with the query, at most 10: ["query", [words]]. */
	private Reply suggest(String q) {
		q = q == null ? "" : q;
		String prefix = q.trim().toLowerCase(Locale.ROOT);
		List<String> found = new ArrayList<String>();
		for (String word : words) {
			if (!prefix.isEmpty() && found.size() < 10 && word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
				found.add(word);
			}
		}
		return json(200, Arrays.asList(q, found));
	}

	/**
	 * Serves the resource files as plain JSON, the bundled copy when it is found (run from the
	 * project folder). The app expects them AES-encrypted under a key it leaves as a placeholder,
	 * so it keeps its bundled copy.
	 */
	private Reply cdn(String path) {
		for (String[] file : CDN_FILES) {
			if (file[0].equals(path)) {
				Path bundled = Paths.get("src/main/res/raw", file[1] + ".json");
				try {
					byte[] body = Files.exists(bundled) ? Files.readAllBytes(bundled) : file[2].getBytes(StandardCharsets.UTF_8);
					return new Reply(200, body, "application/json; charset=UTF-8");
				} catch (IOException e) {
					return json(500, error(e.toString()));
				}
			}
		}
		return json(404, error("no such file: " + path));
	}

	/**
	 * S3 on path-style URLs: PUT stores, GET serves back. The signature is not checked, but a
	 * session token, when sent, must be one issued here, and lets the user write under
	 * "<guid>/" only.
	 */
	private Reply s3(String method, String path, Map<String, String> headers, byte[] body) throws IOException {
		if (!path.startsWith(BUCKET + "/")) {
			return s3Error(404, "NoSuchBucket", "The specified bucket does not exist.");
		}
		if ("GET".equals(method)) {
			byte[] object = s3Objects.get(path);
			// GET checks neither a signature nor a session token, so any stored object is served
			// to anyone, while real S3 refuses an unsigned read of an object that is not public;
			// the reply also carries no ETag or Last-Modified header, both of which real S3 sends
			// on GET.
			return object == null ? s3Error(404, "NoSuchKey", "The specified key does not exist.") : new Reply(200, object, s3Types.get(path));
		}
		// HEAD, DELETE and POST all get 405 here, while real S3 answers HEAD and DELETE on objects
		// and starts multipart uploads with POST.
		if (!"PUT".equals(method)) {
			return s3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
		}
		String sessionToken = headers.get("x-amz-security-token");
		// A PUT that sends no session token is stored under any key in the bucket, while real S3
		// rejects a write that carries no valid signature.
		if (sessionToken != null) {
			String guid = s3Tokens.get(sessionToken);
			if (guid == null) {
				return s3Error(403, "InvalidToken", "The provided token is malformed or otherwise invalid.");
			}
			if (!path.startsWith(BUCKET + "/" + guid + "/")) {
				return s3Error(403, "AccessDenied", "Access Denied");
			}
		}
		String sha = headers.get("x-amz-content-sha256");
		String encoding = headers.get("content-encoding");
		// The chunk signatures in an aws-chunked body are dropped unchecked, while real S3
		// verifies each one against the request's signing key.
		if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
			body = readChunked(new ByteArrayInputStream(body));
		}
		byte[] md5;
		try {
			md5 = MessageDigest.getInstance("MD5").digest(body);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		String contentMd5 = headers.get("content-md5");
		if (contentMd5 != null && !contentMd5.equals(Base64.getEncoder().encodeToString(md5))) {
			return s3Error(400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
		}
		String type = headers.get("content-type");
		s3Objects.put(path, body);
		s3Types.put(path, type != null ? type : "application/octet-stream");
		Reply reply = new Reply(200, new byte[0], "application/xml");
		reply.etag = "\"" + hex(md5) + "\"";
		return reply;
	}

	/**
	 * Real S3 error bodies also name the Resource, RequestId and HostId; this one carries only
	 * Code and Message.
	 */
	private static Reply s3Error(int code, String name, String message) {
		return new Reply(code, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + name + "</Code><Message>"
				+ message + "</Message></Error>").getBytes(StandardCharsets.UTF_8), "application/xml");
	}

	private void acceptS3() {
		while (!s3Server.isClosed()) {
			try {
				final Socket socket = s3Server.accept();
				executor.execute(new Runnable() {
					public void run() {
						serveS3(socket);
					}
				});
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** One request per connection. */
	private void serveS3(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String[] request = line(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String header; !(header = line(in)).isEmpty();) {
				int colon = header.indexOf(':');
				headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = headers.containsKey("content-length") ? readFully(in, Integer.parseInt(headers.get("content-length")))
					: "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? readChunked(in) : new byte[0];
			Reply reply;
			synchronized (this) {
				reply = s3(request[0], new URI(request[1]).getPath().substring(1), headers, body);
			}
			if (verbose) {
				System.out.println(request[0] + " " + request[1] + " -> " + reply.code + " (S3)");
			}
			// Any code other than 200 goes out with the reason phrase "Error" instead of the
			// standard phrase real S3 sends; the status code itself is unchanged.
			out.write(("HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
					+ "\r\nContent-Length: " + reply.body.length + (reply.etag != null ? "\r\nETag: " + reply.etag : "")
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			// a broken request: drop the connection
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Reads "<hex size>[;extension]\r\n<data>\r\n" chunks up to size 0 (HTTP and aws-chunked). */
	private static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0;) {
			out.write(readFully(in, size));
			line(in);
		}
		return out.toByteArray();
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		for (int n = 0, read; n < length; n += read) {
			if ((read = in.read(bytes, n, length - n)) < 0) {
				throw new IOException("connection closed");
			}
		}
		return bytes;
	}

	// Helpers

	private List<Map<String, Object>> spotSequences(String guid, String spotId) {
		return list(spots, guid + " " + spotId);
	}

	private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> lists, String key) {
		if (!lists.containsKey(key)) {
			lists.put(key, new ArrayList<Map<String, Object>>());
		}
		return lists.get(key);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> error(String message) {
		return map("error", message);
	}

	private static Reply json(int code, Object value) {
		return new Reply(code, GSON.toJson(value).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	/** Strict JSON, one value and nothing after it; throws IllegalArgumentException otherwise. */
	private static Object parse(String text) {
		try {
			JsonReader reader = new JsonReader(new StringReader(text));
			Object value = GSON.getAdapter(Object.class).read(reader);
			if (reader.peek() != JsonToken.END_DOCUMENT) {
				throw new IllegalArgumentException("bad JSON after the value");
			}
			return value;
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Form or query text to a map. Values the app sends unencoded are kept as they are. */
	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
			}
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02x", b & 0xff));
		}
		return s.toString();
	}

	private static String capitalize(String s) {
		return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
