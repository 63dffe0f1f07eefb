/*
 * Drives IGalleryLogic and GalleryConnection against a GalleryRemoteServer started on a free local
 * port for each test. This class is the listener, so every status and error message is collected.
 * Each test gets its own copy of the sample gallery, so uploads never change the sample. The tests
 * cover login and album listing, failure codes mapped to exceptions, and a compare, upload,
 * compare round.
 */
package org.talderix.igallery.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talderix.igallery.data.GalleryAlbum;
import org.talderix.igallery.data.GalleryImage;
import org.talderix.igallery.data.IPhotoAlbumData;
import org.talderix.igallery.data.IPhotoPictureData;
import org.talderix.igallery.exceptions.InvalidLoginException;
import org.talderix.igallery.exceptions.InvalidPermissionException;
import org.talderix.igallery.exceptions.WebServerException;

import com.sun.net.httpserver.HttpServer;

import gallery.GalleryRemoteServer;

/**
 * Runs the logic as MainFrame does, against the Gallery server stand-in serving a copy of
 * sample/gallery (Holiday: Beach, Mountain; Holiday/Kids: Ball).
 */
public class IGalleryLogicTest implements StatusListener {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private File data;
	private String url;
	private Vector statuses = new Vector();
	private Vector errors = new Vector();
	/**
	 * Built with the test itself as listener, so every status and error lands in the two vectors.
	 */
	private IGalleryLogic logic = new IGalleryLogic(this);

	public void setStatus(String status) {
		statuses.add(status);
	}

	public void setError(String error) {
		errors.add(error);
	}

	@Before
	public void startServer() throws Exception {
		data = folder.newFolder("gallery");
		Path sample = Paths.get("sample/gallery");
		// Files.walk lists each folder before its contents, so each target folder exists before
		// its files are copied.
		try (Stream<Path> files = Files.walk(sample)) {
			for (Object p : files.toArray()) {
				Path target = data.toPath().resolve(sample.relativize((Path)p).toString());
				// The sample root maps to data itself, which newFolder already made.
				if (!Files.exists(target))
					Files.copy((Path)p, target);
			}
		}
		// Port 0 picks a free port, which is read back for the url.
		server = GalleryRemoteServer.start(0, data, "admin", "secret");
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gallery_remote2.php";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void loginListsTheAlbumsAndTheirPhotoCounts() {
		assertTrue(logic.login(url, "admin", "secret"));
		Vector albums = logic.getGalleryAlbums();
		assertEquals(2, albums.size());
		// An album's toString shows its parent chain as number:name pairs.
		assertEquals("1:Holiday / 2:Kids", albums.get(1).toString());
		// -1 until getAlbumDetails has fetched the album's images.
		assertEquals(-1, ((GalleryAlbum)albums.get(0)).getPictureCount());

		logic.getAlbumDetails();
		assertEquals(2, ((GalleryAlbum)albums.get(0)).getPictureCount());
		assertEquals(1, ((GalleryAlbum)albums.get(1)).getPictureCount());
		assertTrue(statuses.contains("1:Holiday / 2:Kids"));
		assertEquals(0, errors.size());

		// After logout, getAlbumDetails returns at once and adds no status.
		logic.logout();
		int seen = statuses.size();
		logic.getAlbumDetails();
		assertEquals(seen, statuses.size());
	}

	@Test
	public void failuresEndInTheirExceptions() throws Exception {
		assertFalse(logic.login(url, "admin", "wrong"));
		// The error text carries the 201 code of the failed login.
		assertTrue(errors.toString(), errors.toString().indexOf("201") > 0);
		try {
			// A fresh jar each time: a wrong password gives InvalidLoginException, and fetchAlbums
			// with no session gets status 405, an InvalidPermissionException.
			new GalleryConnection(url, new Cookiejar(), this).login("admin", "wrong");
			fail();
		} catch (InvalidLoginException e) { }
		try {
			new GalleryConnection(url, new Cookiejar(), this).fetchAlbums();
			fail();
		} catch (InvalidPermissionException e) { }
		try {
			// Any other path gets a 404 from the HttpServer, which becomes a WebServerException.
			new GalleryConnection(url.replaceAll("gallery_remote2.php", "index.html"), new Cookiejar(), this).login("admin", "secret");
			fail();
		} catch (WebServerException e) { }
	}

	@Test
	public void compareFindsWhatIsMissingAndUploadSendsIt() throws Exception {
		// loadIPhotoAlbums reads the sample iPhoto library under this home.
		System.setProperty("user.home", "sample/home");
		logic.loadIPhotoAlbums();
		assertTrue(logic.login(url, "admin", "secret"));
		logic.getAlbumDetails();
		// Index 1 of the iPhoto list and index 0 of the gallery list are both Holiday in the
		// sample data.
		IPhotoAlbumData iPhotoHoliday = (IPhotoAlbumData)logic.getIPhotoAlbums().get(1);
		GalleryAlbum holiday = (GalleryAlbum)logic.getGalleryAlbums().get(0);

		logic.compareAlbums(iPhotoHoliday, holiday);
		// iPhoto's Holiday has pictures 1 and 2, and the gallery's has Beach and Mountain: picture
		// 1 matches Beach by caption, so Sunset is missing remotely and Mountain locally.
		assertEquals(1, logic.getMissingRemote().size());
		assertEquals("Sunset", ((IPhotoPictureData)logic.getMissingRemote().get(0)).getCaption());
		assertEquals(1, logic.getMissingLocal().size());
		assertEquals("Mountain", ((GalleryImage)logic.getMissingLocal().get(0)).getCaption());

		// A file that doesn't exist, put first, fails when send opens it and must not stop the
		// later upload of Sunset.
		IPhotoPictureData gone = new IPhotoPictureData();
		gone.setFilename("sample/gone.gif");
		Vector pictures = new Vector(logic.getMissingRemote());
		pictures.add(0, gone);
		for (int i=0; i<pictures.size(); i++) {
			logic.upload(holiday, (IPhotoPictureData)pictures.get(i));
		}
		GalleryAlbum nowhere = new GalleryAlbum();
		nowhere.setName("Nowhere");
		// For an album it lacks, the server answers an upload with 403, an UploadFailException;
		// with the missing file, that makes two errors.
		logic.upload(nowhere, (IPhotoPictureData)pictures.get(1));
		assertEquals(errors.toString(), 2, errors.size());
		assertTrue(errors.get(1).toString().indexOf("403") > 0);

		// The server stores the file, and its caption in captions.properties, in the album folder.
		assertTrue(new File(data, "Holiday/sunset.gif").isFile());
		Properties captions = new Properties();
		captions.load(new FileInputStream(new File(data, "Holiday/captions.properties")));
		assertEquals("Sunset", captions.getProperty("sunset.gif"));

		// After a new fetch Sunset matches, and Mountain is still only on the gallery side.
		logic.getAlbumDetails();
		logic.compareAlbums(iPhotoHoliday, holiday);
		assertEquals(0, logic.getMissingRemote().size());
		assertEquals(1, logic.getMissingLocal().size());
	}
}
