/*
 * Stand-in for the web services Back Talk Free names, for the tests and the start command only (not
 * part of the app). One HTTP server on 127.0.0.1 port 80 answers every host the app calls (stubs/hosts
 * points the names here) by its Host header and path, and computes each reply from the request and the
 * files beside it in stubs/server:
 * - the answer services AnswerSearch reads (True Knowledge, Ask, Yahoo, WikiAnswers, Wikipedia search
 *   and article, ChaCha, DuckDuckGo XML, Google image search JSON): the question's words pick a topic
 *   of knowledge.txt, rendered in the page shape AnswerSearch parses, else that service's "no answer"
 *   page; the topics' pictures are served from www.appmaker.example/images/NAME.png|jpg|gif;
 * - the chatbot www.pandorabots.com/pandora/talk-xml: the first pattern of chatbot.txt that the input
 *   matches gives the reply in <that>;
 * - the add-on archive www.appmaker.example/backtalkfree/addon/btfreefiles1.70: zipped on request from
 *   the names in addon.txt, each PNG the one placeholder.png, each sound one short silent WAV;
 * - IzarTravels' photo list /backtalkfree/pics/filelist.txt and photos /backtalk/pics/NAME from pics/.
 * Pictures go out as application/octet-stream: on the JVM, URLConnection.getContent() turns image/*
 * into an AWT image producer, where Android gives the InputStream the app casts it to.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {

	static final File DATA_DIR = new File("stubs", "server");
	static final String IMAGE_BASE = "http://www.appmaker.example/images/";
	static final String HTML = "text/html; charset=utf-8";
	static final String BINARY = "application/octet-stream";

	/**
	 * Robolectric loads this class once per sandbox, so the running server is kept where every
	 * sandbox of the JVM sees it: in the system properties.
	 */
	private static final String RUNNING = "standin.server";

	/**
	 * Starts the server once per JVM. When port 80 is already taken (another JVM's stand-in), it
	 * returns quietly and that server answers.
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(RUNNING) == null) {
				HttpServer server = bind();
				if (server != null) {
					System.getProperties().put(RUNNING, server);
				}
			}
		}
	}

	/** Stops this JVM's server, so the app finds the services down until start() is called again. */
	public static void stop() {
		synchronized (System.getProperties()) {
			HttpServer server = (HttpServer) System.getProperties().remove(RUNNING);
			if (server != null) {
				server.stop(0);
			}
		}
	}

	/** A started server on 127.0.0.1:80, or null when the port is taken. */
	private static HttpServer bind() {
		HttpServer created;
		try {
			created = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
		} catch (BindException e) {
			return null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		created.createContext("/", StandInServer::handle);
		created.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stand-in-server");
			thread.setDaemon(true);
			return thread;
		}));
		// The dispatcher thread takes the daemon flag of the thread that starts it, so a daemon
		// starter keeps the server from holding the JVM open.
		Thread starter = new Thread(created::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return created;
	}

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			byte[] body = exchange.getRequestBody().readAllBytes();
			reply = route(host, exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
					parseQuery(exchange.getRequestURI().getRawQuery()), new String(body, StandardCharsets.UTF_8));
		} catch (Exception e) {
			reply = new Reply(500, "text/plain; charset=utf-8", "Stand-in server error: " + e);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		exchange.getResponseBody().write(reply.body);
		exchange.close();
	}

	static Reply route(String host, String method, String path, Map<String, String> query, String body) throws IOException {
		switch (host) {
		case "www.appmaker.example":
			if (path.equals("/backtalkfree/addon/btfreefiles1.70")) {
				return addonArchive();
			}
			if (path.equals("/backtalkfree/pics/filelist.txt")) {
				return photoList();
			}
			if (path.startsWith("/backtalk/pics/")) {
				return photo(decode(path.substring("/backtalk/pics/".length())));
			}
			if (path.startsWith("/images/")) {
				return picture(decode(path.substring("/images/".length())));
			}
			break;
		case "www.pandorabots.com":
			if (path.equals("/pandora/talk-xml") && method.equals("POST")) {
				return chatbot(body);
			}
			break;
		case "www.trueknowledge.com":
			if (path.startsWith("/q/")) {
				return trueKnowledge(decode(path.substring(3)));
			}
			break;
		case "www.ask.com":
			if (path.equals("/web")) {
				return ask(query.getOrDefault("q", ""));
			}
			break;
		case "search.yahoo.com":
			if (path.equals("/search")) {
				return yahoo(query.getOrDefault("p", ""));
			}
			break;
		case "wiki.answers.com":
			if (path.startsWith("/Q/")) {
				return wikiAnswers(decode(path.substring(3)));
			}
			break;
		case "en.wikipedia.org":
			if (path.equals("/w/index.php") && "Special:Search".equals(query.get("title"))) {
				return wikipediaSearch(query.getOrDefault("search", ""));
			}
			if (path.startsWith("/wiki/")) {
				return wikipediaArticle(decode(path.substring(6)).replace('_', ' '));
			}
			break;
		case "www.chacha.com":
			if (path.startsWith("/question/")) {
				return chacha(decode(path.substring(10)));
			}
			break;
		case "api.duckduckgo.com":
			if (path.equals("/") && "xml".equals(query.get("format"))) {
				return duckDuckGo(query.getOrDefault("q", ""));
			}
			break;
		case "ajax.googleapis.com":
			if (path.equals("/ajax/services/search/images")) {
				return googleImages(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("start", "0")));
			}
			break;
		}
		return new Reply(404, HTML, page("Not Found", "<h1>Not Found</h1><p>" + escape(host + path) + " is not here.</p>"));
	}

	// ---- answer services

	/** A topic of knowledge.txt: title | keywords | answer | picture name. */
	static final class Topic {
		final String title;
		final Set<String> keywords;
		final String answer;
		final String picture;

		Topic(String[] fields) {
			title = fields[0].trim();
			keywords = new LinkedHashSet<>(words(fields[1]));
			answer = fields[2].trim();
			picture = fields[3].trim();
		}

		String articlePath() {
			return "/wiki/" + title.replace(' ', '_');
		}
	}

	static List<Topic> topics() throws IOException {
		List<Topic> topics = new ArrayList<>();
		for (String line : dataLines("knowledge.txt")) {
			topics.add(new Topic(line.split("\\|", -1)));
		}
		return topics;
	}

	static List<String> words(String text) {
		List<String> words = new ArrayList<>();
		for (String word : text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return words;
	}

	/** Topics sharing a keyword with the question, most shared keywords first (file order on ties). */
	static List<Topic> matches(String question) throws IOException {
		Set<String> asked = new LinkedHashSet<>(words(question));
		List<Topic> found = new ArrayList<>();
		Map<Topic, Integer> scores = new HashMap<>();
		for (Topic topic : topics()) {
			int score = 0;
			for (String keyword : topic.keywords) {
				if (asked.contains(keyword)) {
					score++;
				}
			}
			if (score > 0) {
				found.add(topic);
				scores.put(topic, score);
			}
		}
		found.sort((a, b) -> scores.get(b) - scores.get(a));
		return found;
	}

	static Topic bestMatch(String question) throws IOException {
		List<Topic> found = matches(question);
		return found.isEmpty() ? null : found.get(0);
	}

	static String spoken(String encodedQuestion) {
		return String.join(" ", encodedQuestion.split("[^A-Za-z0-9']+")).trim();
	}

	static Reply trueKnowledge(String question) throws IOException {
		Topic topic = bestMatch(question);
		String head = "<h1 class=\"tk_question\">" + escape(spoken(question)) + "</h1>";
		if (topic == null) {
			return html(spoken(question) + " - True Knowledge", head
					+ "<div id=\"answer\">Sorry, True Knowledge doesn't know the answer to that question yet.</div>");
		}
		return html(spoken(question) + " - True Knowledge", head + "<div class=\"tk_object\">"
				+ "<img class=\"tk_object_image\" src=\"" + IMAGE_BASE + topic.picture + ".png\" alt=\"" + escape(topic.title) + "\">"
				+ "<div class=\"tk_common\">" + escape(topic.answer) + "</div></div>");
	}

	static Reply ask(String question) throws IOException {
		Topic topic = bestMatch(question);
		if (topic == null) {
			return html(spoken(question) + " - Ask.com", "<div id=\"noresults\"><p>No results were found for <b>"
					+ escape(spoken(question)) + "</b>.</p></div>");
		}
		return html(spoken(question) + " - Ask.com", "<div class=\"answers_ui_card\">"
				+ "<img class=\"answers_ui_image\" src=\"" + IMAGE_BASE + topic.picture + ".png\">"
				+ "<div class=\"answers_ui_t18\">" + escape(topic.answer) + "</div></div>");
	}

	static Reply yahoo(String question) throws IOException {
		Topic topic = bestMatch(question);
		if (topic == null) {
			return html(spoken(question) + " - Yahoo Search Results", "<div id=\"web\"><p>We did not find results for: <b>"
					+ escape(spoken(question)) + "</b>.</p></div>");
		}
		return html(spoken(question) + " - Yahoo Search Results", "<div id=\"web\"><ol><li><h3><a href=\"http://en.wikipedia.org"
				+ topic.articlePath() + "\">" + escape(topic.title) + "</a></h3>"
				+ "<p class=\"sm-abs\">" + escape(topic.answer) + "</p></li></ol></div>");
	}

	static Reply wikiAnswers(String question) throws IOException {
		Topic topic = bestMatch(question);
		String head = "<h1>" + escape(spoken(question)) + "?</h1>";
		if (topic == null) {
			return html(spoken(question) + " - WikiAnswers", head
					+ "<div class=\"unanswered\">This question has not been answered yet.</div>");
		}
		return html(spoken(question) + " - WikiAnswers", head + "<div id=\"editorText\">" + escape(topic.answer) + "</div>");
	}

	static Reply wikipediaSearch(String question) throws IOException {
		List<Topic> found = matches(question);
		if (found.isEmpty()) {
			return html("Search results - Wikipedia", "<p class=\"mw-search-nonefound\">There were no results matching the query.</p>");
		}
		StringBuilder results = new StringBuilder("<ul class=\"mw-search-results\">");
		for (Topic topic : found) {
			results.append("<li class=\"mw-search-result\"><div class=\"mw-search-result-heading\"><a href=\"")
					.append(topic.articlePath()).append("\" title=\"").append(escape(topic.title)).append("\">")
					.append(escape(topic.title)).append("</a></div></li>");
		}
		return html("Search results - Wikipedia", results.append("</ul>").toString());
	}

	static Reply wikipediaArticle(String title) throws IOException {
		for (Topic topic : topics()) {
			// Article titles match here in any letter case, unlike Wikipedia, where titles are
			// case-sensitive after their first letter, so a link cased differently from the real
			// article would not reach it there.
			if (topic.title.equalsIgnoreCase(title)) {
				return html(topic.title + " - Wikipedia", "<h1 id=\"firstHeading\">" + escape(topic.title) + "</h1>"
						+ "<div id=\"mw-content-text\"><table class=\"infobox\"><tr><td><img alt=\"" + escape(topic.title)
						+ "\" src=\"//www.appmaker.example/images/" + topic.picture + ".jpg\"></td></tr></table>"
						+ "<p class=\"mw-empty-elt\"></p><p>" + escape(topic.answer) + "</p></div>");
			}
		}
		return new Reply(404, HTML, page(title + " - Wikipedia",
				"<p>Wikipedia does not have an article with this exact name.</p>"));
	}

	static Reply chacha(String question) throws IOException {
		Topic topic = bestMatch(question);
		String head = "<h1>" + escape(spoken(question)) + "?</h1>";
		if (topic == null) {
			return html(spoken(question), head + "<p>We could not find an answer. Please try asking another question.</p>");
		}
		return html(spoken(question), "<div id=\"question-answer\">" + head + "<h2>" + escape(topic.answer) + "</h2></div>");
	}

	static Reply duckDuckGo(String question) throws IOException {
		Topic topic = bestMatch(question);
		String[] fields = topic == null ? new String[] { "", "", "", "", "", "" }
				: new String[] { topic.title, topic.answer, topic.answer, "Wikipedia",
						"http://en.wikipedia.org" + topic.articlePath(), topic.picture.isEmpty() ? "" : IMAGE_BASE + topic.picture + ".jpg" };
		String[] names = { "Heading", "AbstractText", "Abstract", "AbstractSource", "AbstractURL", "Image" };
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DuckDuckGoResponse version=\"1.0\">\n");
		for (int i = 0; i < names.length; i++) {
			xml.append("<").append(names[i]).append(">").append(escape(fields[i])).append("</").append(names[i]).append(">\n");
		}
		xml.append("<Type>").append(topic == null ? "" : "A").append("</Type>\n</DuckDuckGoResponse>\n");
		return new Reply(200, "application/xml; charset=utf-8", xml.toString());
	}

	static Reply googleImages(String question, int start) throws IOException {
		List<Topic> found = matches(question);
		StringBuilder json = new StringBuilder("{\"responseData\": {\"results\":[");
		// Each request gets at most one result, the match at index start, whereas the Google AJAX
		// image search returned a page of several results (four by default) beginning at start, so
		// a client paging through this reply advances one topic at a time.
		if (start >= 0 && start < found.size()) {
			Topic topic = found.get(start);
			String url = IMAGE_BASE + topic.picture + ".jpg";
			json.append("{\"GsearchResultClass\":\"GimageSearch\",\"title\":\"").append(jsonText(topic.title))
					.append("\",\"unescapedUrl\":\"").append(url).append("\",\"url\":\"").append(url)
					.append("\",\"visibleUrl\":\"www.appmaker.example\",\"contentNoFormatting\":\"")
					.append(jsonText(topic.answer)).append("\"}");
		}
		json.append("], \"cursor\":{\"estimatedResultCount\":\"").append(found.size()).append("\",\"currentPageIndex\":")
				.append(Math.max(start, 0)).append("}}, \"responseDetails\": null, \"responseStatus\": 200}");
		return new Reply(200, "text/javascript; charset=utf-8", json.toString());
	}

	/** A topic's picture: placeholder.png, re-encoded when the name asks for jpg or gif. */
	static Reply picture(String name) throws IOException {
		int dot = name.lastIndexOf('.');
		String format = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
		boolean known = false;
		for (Topic topic : topics()) {
			known |= dot > 0 && topic.picture.equals(name.substring(0, dot));
		}
		if (!known || !Arrays.asList("png", "jpg", "jpeg", "gif").contains(format)) {
			return new Reply(404, HTML, page("Not Found", "<p>No picture " + escape(name) + ".</p>"));
		}
		byte[] png = Files.readAllBytes(new File(DATA_DIR, "placeholder.png").toPath());
		if (format.equals("png")) {
			return new Reply(200, BINARY, png);
		}
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		opaque.createGraphics().drawImage(image, 0, 0, Color.WHITE, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(opaque, format.equals("gif") ? "gif" : "jpg", out);
		return new Reply(200, BINARY, out.toByteArray());
	}

	// ---- chatbot

	static Reply chatbot(String body) throws IOException {
		int inputAt = body.indexOf("input=");
		int custAt = body.lastIndexOf("&custid=");
		String botid = inputAt > 0 && body.startsWith("botid=") ? body.substring(6, inputAt - 1) : "";
		String input = inputAt < 0 ? "" : body.substring(inputAt + 6, custAt > inputAt ? custAt : body.length());
		String custid = custAt < 0 ? "" : decode(body.substring(custAt + 8));
		if (custid.isEmpty() || custid.equals("null")) {
			custid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		}
		input = decode(input);
		return new Reply(200, "text/xml; charset=utf-8", "<result status=\"0\" botid=\"" + escape(botid) + "\" custid=\""
				+ escape(custid) + "\"><input>" + escape(input) + "</input><that>" + escape(chatReply(input)) + "</that></result>");
	}

	/** The reply of the first pattern the input's words match; each * of the reply repeats the next matched words. */
	static String chatReply(String input) throws IOException {
		String said = String.join(" ", input.split("[^A-Za-z0-9']+")).trim();
		for (String line : dataLines("chatbot.txt")) {
			String[] rule = line.split("\\|", 2);
			StringBuilder regex = new StringBuilder();
			for (String token : rule[0].trim().split("\\s+")) {
				regex.append(regex.length() == 0 ? "" : " ").append(token.equals("*") ? "(.+?)" : Pattern.quote(token));
			}
			Matcher matcher = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(said);
			if (!matcher.matches()) {
				continue;
			}
			StringBuilder reply = new StringBuilder();
			int star = 0;
			for (char c : rule[1].trim().toCharArray()) {
				if (c == '*' && matcher.groupCount() > 0) {
					reply.append(matcher.group(Math.min(++star, matcher.groupCount())));
				} else {
					reply.append(c);
				}
			}
			return reply.toString();
		}
		return "";
	}

	// ---- add-on archive and photos

	static Reply addonArchive() throws IOException {
		byte[] png = Files.readAllBytes(new File(DATA_DIR, "placeholder.png").toPath());
		byte[] sound = silentWav();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String line : dataLines("addon.txt")) {
				for (String name : expand(line)) {
					zip.putNextEntry(new ZipEntry(name));
					if (!name.endsWith("/")) {
						zip.write(name.endsWith(".png") ? png : sound);
					}
					zip.closeEntry();
				}
			}
		}
		return new Reply(200, BINARY, bytes.toByteArray());
	}

	/** Expands one [from-to] range of a name: numbers, or letter runs of one length (aa, ab, ... az, ba). */
	static List<String> expand(String line) {
		List<String> names = new ArrayList<>();
		Matcher range = Pattern.compile("\\[([a-z0-9]+)-([a-z0-9]+)\\]").matcher(line);
		if (!range.find()) {
			names.add(line);
			return names;
		}
		String head = line.substring(0, range.start());
		String tail = line.substring(range.end());
		String from = range.group(1);
		String to = range.group(2);
		if (from.matches("\\d+")) {
			for (int n = Integer.parseInt(from); n <= Integer.parseInt(to); n++) {
				names.add(head + n + tail);
			}
			return names;
		}
		char[] letters = from.toCharArray();
		while (true) {
			names.add(head + new String(letters) + tail);
			if (new String(letters).equals(to)) {
				return names;
			}
			int i = letters.length - 1;
			while (letters[i] == 'z') {
				letters[i--] = 'a';
			}
			letters[i]++;
		}
	}

	/** A tenth of a second of silence: 8 kHz mono 16-bit PCM in a RIFF/WAVE file. */
	static byte[] silentWav() {
		int rate = 8000;
		int dataSize = rate / 10 * 2;
		ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
		wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
		return wav.array();
	}

	static File[] photos() {
		File[] photos = new File(DATA_DIR, "pics").listFiles(File::isFile);
		Arrays.sort(photos);
		return photos;
	}

	static Reply photoList() {
		StringBuilder list = new StringBuilder();
		for (File photo : photos()) {
			list.append(list.length() == 0 ? "" : "\n").append(photo.getName());
		}
		return new Reply(200, "text/plain; charset=utf-8", list.toString());
	}

	static Reply photo(String name) throws IOException {
		for (File photo : photos()) {
			if (photo.getName().equals(name)) {
				return new Reply(200, BINARY, Files.readAllBytes(photo.toPath()));
			}
		}
		return new Reply(404, HTML, page("Not Found", "<p>No photo " + escape(name) + ".</p>"));
	}

	// ---- helpers

	/** The lines of a data file, without blank lines and # comments. */
	static List<String> dataLines(String name) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(new File(DATA_DIR, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				lines.add(line.trim());
			}
		}
		return lines;
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return query;
	}

	/** Form decoding; text that is not valid form encoding (the chatbot input is sent raw) stays as sent. */
	static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String jsonText(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n<body>"
				+ body + "</body></html>\n";
	}

	static Reply html(String title, String body) {
		return new Reply(200, HTML, page(title, body));
	}
}
