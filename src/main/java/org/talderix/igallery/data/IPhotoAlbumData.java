/*
 * Holds one album read from an iPhoto library: its name, its type and the picture ids it lists.
 * The ids are stored as Integer objects in the order they were added.
 */
package org.talderix.igallery.data;

import java.util.Vector;

/**
 * Class to hold album name, type and list of picture ids
 *
 */
public class IPhotoAlbumData {
	private String name="";
	private String type="";
	private Vector pictureList = new Vector();
	
	public String getName() {
		return name;	
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void addPicture(int id) {
		// Boxes the id so both overloads store the same Integer type.
		pictureList.add(new Integer(id));
	}

	public void addPicture(Integer id) {
		pictureList.add(id);
	}
	
	public String toString() {
		return name + "::" + pictureList.size() + " picture(s)";
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public Vector getPictures() {
		return pictureList;
	}
	
	public int getPictureCount() {
		return pictureList.size();
	}
}
