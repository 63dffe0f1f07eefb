/*
 * Holds one gallery album's number, name, title, summary and parent name, plus a link to its
 * parent album object. It also keeps a picture list that is only created when first needed.
 * toString follows the parentAlbum links recursively, so every ancestor appears in an album's
 * label.
 */
package org.talderix.igallery.data;

import java.util.Collection;
import java.util.Vector;

/**
 * Data model for a single album in the gallery
 */
public class GalleryAlbum {
	private int refNumber=0;
	private String name="";
	private String title="";
	private String summary="";
	/**
	 * Plain text only; toString reads parentAlbum, not this field.
	 */
	private String parent="";
	/**
	 * The link that toString walks up to build the full path
	 */
	private GalleryAlbum parentAlbum = null;
	private Vector images = null;
	
	public GalleryAlbum() {
		super();
	}
	
	public String toString() {
		StringBuffer rval = new StringBuffer();
		
		// Example: album 7 named "b" whose parent is album 3 named "a" prints "3:a / 7:b".
		if (parentAlbum != null) {
			rval.append(parentAlbum.toString());
			rval.append(" / ");
		}
		rval.append(Integer.toString(refNumber));
		rval.append(":");
		rval.append(name);
		
		return rval.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getRefNumber() {
		return refNumber;
	}

	public void setRefNumber(int refNumber) {
		this.refNumber = refNumber;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
	public GalleryAlbum getParentAlbum() {
		return parentAlbum;
	}

	public void setParentAlbum(GalleryAlbum parentAlbum) {
		this.parentAlbum = parentAlbum;
	}
	
	public void addPicture(GalleryImage img) {
		// addPictures and getPictures create the list in the same way. getPictures returns the
		// album's own Vector, so changes to it change the album.
		if (images==null) images = new Vector();
		images.add(img);
	}
	
	public void addPictures(Collection coll) {
		if (images==null) images = new Vector();
		images.addAll(coll);
	}
	
	public Vector getPictures() {
		if (images==null) images = new Vector();
		return images;
	}
	
	public int getPictureCount() {
		// -1 means the list was never created. That differs from 0, which comes from a created but
		// empty list, for example after getPictures.
		if (images!=null) {
			return images.size();
		} else {
			return -1;
		}
	}
}
