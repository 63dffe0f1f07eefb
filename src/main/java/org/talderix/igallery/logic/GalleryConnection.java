/*
 * Sends each Gallery command as one POST and turns the answer into Properties or an exception.
 * login, fetchAlbums, fetchAlbumImages and addItem each build a flat name/value array for send.
 * send writes the form parts, posts them with the jar's cookies, stores the cookies that come back
 * and parses the key=value lines after the protocol marker. fetchAlbums and fetchAlbumImages then
 * read numbered keys from 1 up to the count in the answer. login has to run first on a
 * connection's jar: the GalleryRemoteServer, for one, answers 405 to fetch-albums without the
 * session cookie that login sets.
 */
package org.talderix.igallery.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.talderix.igallery.data.GalleryAlbum;
import org.talderix.igallery.data.GalleryImage;
import org.talderix.igallery.exceptions.CreateFailedException;
import org.talderix.igallery.exceptions.GalleryException;
import org.talderix.igallery.exceptions.InvalidLoginException;
import org.talderix.igallery.exceptions.InvalidPermissionException;
import org.talderix.igallery.exceptions.InvalidVersionException;
import org.talderix.igallery.exceptions.NoFilenameException;
import org.talderix.igallery.exceptions.UnknownCommandException;
import org.talderix.igallery.exceptions.UploadFailException;
import org.talderix.igallery.exceptions.WebServerException;

/**
 * Talks the Gallery remote protocol, version 2: each command is a multipart/form-data POST to the
 * gallery_remote2.php url, answered by a "#__GR2PROTO__" line and key=value lines.
 */
public class GalleryConnection {
	/**
	 * Static, so it turns command and answer-line logging on for every connection at once; the
	 * lines go to the listener's setStatus, not to setError.
	 */
	public static boolean DEBUG=false;

	private static final String PROTOCOL_VERSION="2.4";

	private String url;
	private Cookiejar cookiejar;
	private StatusListener listener;
	/**
	 * Fixed when the connection is made, so every request from this connection uses the same
	 * boundary in its header and its body.
	 */
	private String boundary="----iGallery" + System.currentTimeMillis();

	public GalleryConnection(String url, Cookiejar cookiejar, StatusListener listener) {
		this.url = url;
		this.cookiejar = cookiejar;
		this.listener = listener;
	}

	public void login(String username, String password) throws GalleryException, IOException {
		// Only the status is checked here; the session comes back as cookies, which send stores in
		// the jar for the next commands.
		send("login", new String[] {"uname", username, "password", password}, null);
	}

	/**
	 * Albums are numbered from 1; each is linked to its parent album by that number.
	 */
	public Vector fetchAlbums() throws GalleryException, IOException {
		Properties answer = send("fetch-albums", new String[0], null);
		Vector albums = new Vector();
		// A missing album_count gives 0 and an empty Vector; a count that is not a number throws
		// NumberFormatException.
		int count = Integer.parseInt(answer.getProperty("album_count", "0"));
		for (int n=1; n<=count; n++) {
			GalleryAlbum album = new GalleryAlbum();
			album.setRefNumber(n);
			album.setName(answer.getProperty("album.name." + n, ""));
			album.setTitle(answer.getProperty("album.title." + n, ""));
			album.setSummary(answer.getProperty("album.summary." + n, ""));
			// Kept as text, "0" when absent, and turned into a link by the loop below once every
			// album exists.
			album.setParent(answer.getProperty("album.parent." + n, "0"));
			albums.add(album);
		}
		for (Iterator i = albums.iterator(); i.hasNext();) {
			GalleryAlbum album = (GalleryAlbum)i.next();
			int parent = 0;
			try {
				parent = Integer.parseInt(album.getParent());
			} catch (NumberFormatException exc) { }
			// A parent may come later in the list, hence the second pass: with album.parent.3=1,
			// album 3 gets albums.get(0); 0, a value above the count or text that is not a number
			// leaves it with no parent album.
			if (parent > 0 && parent <= count) {
				album.setParentAlbum((GalleryAlbum)albums.get(parent - 1));
			}
		}
		return albums;
	}

	public Vector fetchAlbumImages(String albumName) throws GalleryException, IOException {
		Properties answer = send("fetch-album-images", new String[] {"set_albumName", albumName}, null);
		Vector images = new Vector();
		int count = Integer.parseInt(answer.getProperty("image_count", "0"));
		for (int n=1; n<=count; n++) {
			GalleryImage image = new GalleryImage();
			image.setName(answer.getProperty("image.name." + n, ""));
			image.setCaption(answer.getProperty("image.caption." + n, ""));
			images.add(image);
		}
		return images;
	}

	public void addItem(String albumName, File file, String caption) throws GalleryException, IOException {
		// The file's own name, without its folder, goes both as userfile_name and as the filename
		// of the upload part.
		send("add-item", new String[] {"set_albumName", albumName, "caption", caption, "userfile_name", file.getName()}, file);
	}

	/**
	 * Posts one command with its fields (name, value, name, value...) and the file, if any, as the
	 * part "userfile"; returns the answer's key=value pairs.
	 */
	private Properties send(String cmd, String[] fields, File file) throws GalleryException, IOException {
		if (DEBUG) sendStatus("Command " + cmd);
		// Opened first, so an unreadable file fails before anything is sent
		InputStream content = (file == null ? null : new FileInputStream(file));
		HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		// Must match the boundary that writePart and the closing line use.
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Cookies go on before getOutputStream, since request headers can't change once the body
		// has started.
		cookiejar.setCookies(con);

		OutputStream os = con.getOutputStream();
		// protocol_version and cmd come first in every request.
		writePart(os, "name=\"protocol_version\"", PROTOCOL_VERSION);
		writePart(os, "name=\"cmd\"", cmd);
		// Fields pair up as name, value; an odd last entry has no value and is skipped. Example:
		// {"set_albumName", "Holiday"} gives one part named set_albumName with value Holiday.
		for (int i=0; i+1<fields.length; i+=2) {
			writePart(os, "name=\"" + fields[i] + "\"", fields[i+1]);
		}
		if (content != null) {
			// The part's value is empty, so the file's bytes follow its blank header line
			// directly, streamed 4096 bytes at a time.
			writePart(os, "name=\"userfile\"; filename=\"" + file.getName() + "\"", "");
			byte[] buffer = new byte[4096];
			for (int n; (n = content.read(buffer)) > 0;) {
				os.write(buffer, 0, n);
			}
			content.close();
		}
		// The final boundary, with its trailing --, ends the form after the last value or the
		// file's bytes.
		os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		os.close();

		// getResponseCode sends the request and waits; any code but 200 ends here, before any
		// cookies are taken.
		int code = con.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new WebServerException(code, con.getResponseMessage());
		}
		cookiejar.grabCookies(con);

		Properties answer = new Properties();
		boolean protocol = false;
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		// Lines before the #__GR2PROTO__ marker are skipped; after it, each line with = past its
		// first char is split at the first =, so "a=b=c" gives key a and value "b=c", while "=x"
		// is ignored. A repeated key keeps its last value.
		for (String line; (line = in.readLine()) != null;) {
			if (DEBUG) sendStatus(line);
			int eqIdx = line.indexOf('=');
			if (line.startsWith("#__GR2PROTO__")) {
				protocol = true;
			} else if (protocol && eqIdx > 0) {
				answer.setProperty(line.substring(0, eqIdx), line.substring(eqIdx + 1));
			}
		}
		in.close();
		// A 200 page without the marker or without a status line, such as a plain HTML page,
		// counts as a web server error.
		if (!protocol || answer.getProperty("status") == null) {
			throw new WebServerException(code, "No Gallery remote protocol answer from " + url);
		}

		// A status that is not a number throws NumberFormatException.
		int status = Integer.parseInt(answer.getProperty("status"));
		String text = answer.getProperty("status_text", "");
		// Only 0 returns; each listed code goes to its exception class, and any other code, such
		// as 999, to the plain GalleryException, each carrying status_text.
		switch (status) {
		case 0: return answer;
		case 101: case 102: case 103: case 104: throw new InvalidVersionException(status, text);
		case 201: case 202: throw new InvalidLoginException(status, text);
		case 301: throw new UnknownCommandException(status, text);
		case 401: case 404: case 405: case 501: throw new InvalidPermissionException(status, text);
		case 402: throw new NoFilenameException(status, text);
		case 403: throw new UploadFailException(status, text);
		case 502: throw new CreateFailedException(status, text);
		default: throw new GalleryException(status, text);
		}
	}

	/**
	 * Each part starts with the line end before its boundary, so a file's bytes can follow an
	 * empty value.
	 */
	private void writePart(OutputStream os, String disposition, String value) throws IOException {
		// Headers and values are all encoded as UTF-8.
		os.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n" + value).getBytes("UTF-8"));
	}

	private void sendStatus(String msg) {
		if (listener!=null) {
			listener.setStatus(msg);
		}
	}
}
