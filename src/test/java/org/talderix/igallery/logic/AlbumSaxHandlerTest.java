/*
 * Parses the sample iPhoto library, then checks the albums in file order, their types and picture
 * ids, and the picture hash keyed by Integer id.
 */
package org.talderix.igallery.logic;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.talderix.igallery.data.IPhotoAlbumData;
import org.talderix.igallery.data.IPhotoPictureData;

public class AlbumSaxHandlerTest {

	/**
	 * The sample names Apple's DTD by URL, as iPhoto writes it; with no network it must not be
	 * fetched.
	 */
	@Test
	public void readsTheAlbumsAndPicturesOfAnIPhotoLibrary() throws Exception {
		// The path is relative, so the test must run from the project folder.
		AlbumSaxHandler ash = AlbumSaxHandler.parse(new FileInputStream("sample/home/Pictures/iPhoto Library/AlbumData.xml"));

		Vector albums = ash.getAlbums();
		assertEquals(3, albums.size());
		IPhotoAlbumData library = (IPhotoAlbumData)albums.get(0);
		IPhotoAlbumData holiday = (IPhotoAlbumData)albums.get(1);
		assertEquals("Library", library.getName());
		// The test expects an empty type for the Library album.
		assertEquals("", library.getType());
		// Pictures are held as Integer ids, in the sample's order.
		assertEquals(Arrays.asList(new Integer[] {new Integer(1), new Integer(2), new Integer(3)}), library.getPictures());
		assertEquals("Holiday", holiday.getName());
		assertEquals("Regular", holiday.getType());
		assertEquals(Arrays.asList(new Integer[] {new Integer(1), new Integer(2)}), holiday.getPictures());

		assertEquals(3, ash.getPictureHash().size());
		IPhotoPictureData sunset = (IPhotoPictureData)ash.getPictureHash().get(new Integer(2));
		assertEquals("Sunset", sunset.getCaption());
		// The test expects the filename as the sample gives it, relative to the project folder;
		// upload later opens it as is.
		assertEquals("sample/home/Pictures/iPhoto Library/Originals/sunset.gif", sunset.getFilename());
	}
}
