// Stand-in for a Gallery web server's remote protocol script, gallery_remote2.php: a Gallery
// server can't be had here, so this answers the commands that iGallery's GalleryConnection sends,
// keeping albums as folders under DATA_DIR. Start it with
//   java stubs/gallery/GalleryRemoteServer.java PORT DATA_DIR USER PASSWORD
// and it serves http://127.0.0.1:PORT/gallery_remote2.php
package gallery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GalleryRemoteServer implements HttpHandler {
	private static final String CAPTIONS = "captions.properties";

	private File dataDir;
	private String user;
	private String password;
	private HashSet sessions = new HashSet();
	private Random random = new Random();

	public GalleryRemoteServer(File dataDir, String user, String password) {
		this.dataDir = dataDir;
		this.user = user;
		this.password = password;
	}

	/**
	 * Port 0 takes a free port; the returned server tells which.
	 */
	public static HttpServer start(int port, File dataDir, String user, String password) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gallery_remote2.php", new GalleryRemoteServer(dataDir, user, password));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
		System.out.println("Serving http://127.0.0.1:" + server.getAddress().getPort() + "/gallery_remote2.php");
	}

	public void handle(HttpExchange exchange) throws IOException {
		Hashtable fields = new Hashtable();
		byte[] file = readForm(exchange, fields);
		StringBuffer reply = new StringBuffer("#__GR2PROTO__\n");
		answer(exchange, fields, file, reply);
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private void answer(HttpExchange exchange, Hashtable fields, byte[] file, StringBuffer reply) throws IOException {
		// Only login, fetch-albums, fetch-album-images and add-item are answered here, and
		// protocol_version is never read; a real gallery_remote2.php also handles commands such as
		// new-album and checks the client's protocol version.
		String cmd = (String)fields.get("cmd");
		if ("login".equals(cmd)) {
			if (!user.equals(fields.get("uname")) || !password.equals(fields.get("password"))) {
				status(reply, 201, "Login incorrect");
				return;
			}
			String session = Long.toHexString(random.nextLong());
			sessions.add(session);
			exchange.getResponseHeaders().add("Set-Cookie", "GALLERYSID=" + session + "; path=/");
			status(reply, 0, "Login successful");
			return;
		}
		boolean upload = "add-item".equals(cmd);
		if (!upload && !"fetch-albums".equals(cmd) && !"fetch-album-images".equals(cmd)) {
			status(reply, 301, "Unknown command " + cmd);
			return;
		}
		Matcher cookie = Pattern.compile("GALLERYSID=(\\w+)").matcher(String.valueOf(exchange.getRequestHeaders().get("Cookie")));
		if (!cookie.find() || !sessions.contains(cookie.group(1))) {
			status(reply, upload ? 401 : 405, "Not logged in");
			return;
		}

		Vector albums = new Vector();
		Vector parents = new Vector();
		listAlbums(dataDir, 0, albums, parents);
		if ("fetch-albums".equals(cmd)) {
			status(reply, 0, "Fetch albums successful");
			line(reply, "album_count", "" + albums.size());
			for (int n=1; n<=albums.size(); n++) {
				File album = (File)albums.get(n - 1);
				line(reply, "album.name." + n, album.getName());
				// The title is the folder name and the summary is always empty here, while a real
				// Gallery keeps a title and a summary for each album apart from its name.
				line(reply, "album.title." + n, album.getName());
				line(reply, "album.summary." + n, "");
				line(reply, "album.parent." + n, "" + parents.get(n - 1));
			}
			return;
		}

		File album = null;
		for (int n=0; album == null && n<albums.size(); n++) {
			if (((File)albums.get(n)).getName().equals(fields.get("set_albumName")))
				album = (File)albums.get(n);
		}
		if (album == null) {
			status(reply, upload ? 403 : 405, "No album " + fields.get("set_albumName"));
			return;
		}
		Properties captions = new Properties();
		File captionFile = new File(album, CAPTIONS);
		if (captionFile.exists()) {
			InputStream in = new FileInputStream(captionFile);
			captions.load(in);
			in.close();
		}

		if (upload) {
			String name = (String)fields.get("userfile_name");
			if (file == null || name == null) {
				status(reply, 402, "No file");
				return;
			}
			name = new File(name).getName();
			OutputStream os = new FileOutputStream(new File(album, name));
			os.write(file);
			os.close();
			captions.setProperty(name, (String)fields.get("caption"));
			os = new FileOutputStream(captionFile);
			captions.store(os, "Captions recorded at upload");
			os.close();
			status(reply, 0, "Add photo successful");
			return;
		}

		status(reply, 0, "Fetch images successful");
		File[] files = album.listFiles();
		Arrays.sort(files);
		int count = 0;
		for (int i=0; i<files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory() || name.equals(CAPTIONS))
				continue;
			count++;
			int dot = name.lastIndexOf('.');
			line(reply, "image.name." + count, name);
			line(reply, "image.caption." + count, captions.getProperty(name, dot > 0 ? name.substring(0, dot) : name));
		}
		line(reply, "image_count", "" + count);
	}

	/**
	 * Folders in the order listed, each before the folders inside it; parents holds the number of
	 * each one's parent folder, 0 for the top.
	 */
	private void listAlbums(File dir, int parent, Vector albums, Vector parents) {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (int i=0; i<files.length; i++) {
			if (files[i].isDirectory()) {
				albums.add(files[i]);
				parents.add(Integer.valueOf(parent));
				listAlbums(files[i], albums.size(), albums, parents);
			}
		}
	}

	/**
	 * Reads the multipart/form-data fields; returns the bytes of the "userfile" part, or null.
	 */
	private byte[] readForm(HttpExchange exchange, Hashtable fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.indexOf("boundary=") < 0)
			return null;
		// ISO-8859-1 keeps one char a byte, so a file part goes back to its bytes unchanged
		String body = bytes.toString("ISO-8859-1");
		String[] parts = body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)));
		byte[] file = null;
		for (int i=0; i<parts.length; i++) {
			int headEnd = parts[i].indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(parts[i]);
			if (headEnd < 0 || !name.find())
				continue;
			byte[] value = parts[i].substring(headEnd + 4, parts[i].length() - 2).getBytes("ISO-8859-1");
			if (name.group(1).equals("userfile"))
				file = value;
			else
				fields.put(name.group(1), new String(value, "UTF-8"));
		}
		return file;
	}

	private static void status(StringBuffer reply, int status, String text) {
		line(reply, "status", "" + status);
		line(reply, "status_text", text);
	}

	private static void line(StringBuffer reply, String key, String value) {
		reply.append(key).append('=').append(value).append('\n');
	}
}
