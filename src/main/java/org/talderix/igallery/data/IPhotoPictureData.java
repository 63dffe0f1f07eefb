package org.talderix.igallery.data;

/**
 * Class to hold a picture's id, caption and file from the iPhoto library
 *
 */
public class IPhotoPictureData {
	private int id=0;
	/**
	 * Sent as the gallery caption on upload; compareAlbums matches against it.
	 */
	private String caption="";
	private String filename="";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
