/*
 * Keeps the program's state between the window's steps: the iPhoto albums and pictures read from
 * the user's library, the gallery albums from the last login, and the two lists of differences.
 * loadIPhotoAlbums and login fill the lists. getAlbumDetails and upload need a successful login
 * first, and compareAlbums needs both sides loaded. Failures in loading, login, listing and upload
 * go to the listener's setError as text instead of leaving as exceptions.
 */
package org.talderix.igallery.logic;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.talderix.igallery.data.GalleryAlbum;
import org.talderix.igallery.data.GalleryImage;
import org.talderix.igallery.data.IPhotoAlbumData;
import org.talderix.igallery.data.IPhotoPictureData;

/**
 * What the window does: reads the iPhoto albums, talks to the gallery and compares the two
 */
public class IGalleryLogic {
	private StatusListener listener;

	private Vector iPhotoAlbums = new Vector();
	/**
	 * The iPhoto pictures by id (Integer), as AlbumSaxHandler collects them
	 */
	private Hashtable pictureHash = new Hashtable();
	private Vector galleryAlbums = new Vector();
	/**
	 * null while logged out or after a failed login; getAlbumDetails then does nothing.
	 */
	private GalleryConnection connection = null;

	/**
	 * Set by compareAlbums: the iPhoto pictures the gallery album lacks, and the gallery images
	 * left without an iPhoto match.
	 */
	private Vector missingRemote = new Vector();
	private Vector missingLocal = new Vector();

	public IGalleryLogic(StatusListener listener) {
		this.listener = listener;
	}

	public void loadIPhotoAlbums() {
		String filename = System.getProperty("user.home") + "/Pictures/iPhoto Library/AlbumData.xml";
		try {
			FileInputStream in = new FileInputStream(filename);
			AlbumSaxHandler ash = AlbumSaxHandler.parse(in);
			in.close();
			// Both are replaced only after a full parse, so a failure keeps the earlier lists.
			iPhotoAlbums = ash.getAlbums();
			pictureHash = ash.getPictureHash();
		} catch (Exception e) {
			listener.setError("Cannot read the iPhoto albums from " + filename + ": " + e);
		}
	}

	public Vector getIPhotoAlbums() {
		return iPhotoAlbums;
	}

	public boolean login(String url, String username, String password) {
		// A new jar for each login, so no cookie from an earlier session is sent.
		Cookiejar cookiejar = new Cookiejar();
		cookiejar.setStatusListener(listener);
		connection = new GalleryConnection(url, cookiejar, listener);
		try {
			connection.login(username, password);
			galleryAlbums = connection.fetchAlbums();
			listener.setStatus("Logged in to " + url);
			return true;
		} catch (Exception e) {
			listener.setError("Login failed: " + e);
			// Cleared, so a failed login also drops any earlier session.
			connection = null;
			return false;
		}
	}

	public void logout() {
		connection = null;
	}

	public Vector getGalleryAlbums() {
		return galleryAlbums;
	}

	/**
	 * Puts each album's pictures, as the gallery lists them now, in place of the ones it had
	 */
	public void getAlbumDetails() {
		// A local copy, so a logout during the loop can't null the connection under it.
		GalleryConnection con = connection;
		if (con == null)
			return;
		for (Iterator i = galleryAlbums.iterator(); i.hasNext();) {
			GalleryAlbum album = (GalleryAlbum)i.next();
			try {
				Vector images = con.fetchAlbumImages(album.getName());
				// Cleared only after the fetch succeeds, so an album that fails keeps its old
				// pictures.
				album.getPictures().clear();
				album.addPictures(images);
				listener.setStatus(album.toString());
			} catch (Exception e) {
				listener.setError("Cannot list " + album + ": " + e);
			}
		}
	}

	/**
	 * Pictures match by caption, since the upload sends the iPhoto caption as the gallery's
	 */
	public void compareAlbums(IPhotoAlbumData iPhotoAlbum, GalleryAlbum galleryAlbum) {
		Vector remote = new Vector();
		// A copy, so removing matches leaves the album's own list alone.
		Vector local = new Vector(galleryAlbum.getPictures());
		for (Iterator i = iPhotoAlbum.getPictures().iterator(); i.hasNext();) {
			// The album lists ids; an id missing from the hash is skipped.
			IPhotoPictureData picture = (IPhotoPictureData)pictureHash.get(i.next());
			if (picture == null)
				continue;
			GalleryImage match = null;
			// The first image with an equal caption wins and is removed, so two pictures both
			// captioned Beach need two Beach images; with only one, the second picture goes to the
			// remote list.
			for (Iterator j = local.iterator(); match == null && j.hasNext();) {
				GalleryImage image = (GalleryImage)j.next();
				if (image.getCaption().equals(picture.getCaption()))
					match = image;
			}
			if (match != null)
				local.remove(match);
			else
				remote.add(picture);
		}
		missingRemote = remote;
		missingLocal = local;
	}

	public Vector getMissingRemote() {
		return missingRemote;
	}

	public Vector getMissingLocal() {
		return missingLocal;
	}

	public void upload(GalleryAlbum album, IPhotoPictureData picture) {
		try {
			// With no login, connection is null, and the NullPointerException is reported through
			// setError like any other failure.
			connection.addItem(album.getName(), new File(picture.getFilename()), picture.getCaption());
		} catch (Exception e) {
			listener.setError("Cannot upload " + picture.getFilename() + ": " + e);
		}
	}
}
