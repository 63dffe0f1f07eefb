package org.talderix.igallery.data;

/**
 * Data model for a single picture held by the gallery
 */
public class GalleryImage {
	private String name="";
	/**
	 * Starts empty rather than null, because compareAlbums calls equals on the caption.
	 */
	private String caption="";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
