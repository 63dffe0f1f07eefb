/*
 * Base for the gallery's exceptions. It carries a numeric code and a message in its own fields,
 * not through Exception's message.
 */
package org.talderix.igallery.exceptions;

/**
 * Base exception that indicates problems with calls to the gallery
 *
 */
public class GalleryException extends Exception {
	protected int errorCode=0;
	protected String errorMessage="";

	public GalleryException() {
		super();
	}

	public GalleryException(int code) {
		super();
		errorCode = code;
	}
	
	public GalleryException(String message) {
		super();
		errorMessage = message;
	}
	
	public GalleryException(int code, String message) {
		super();
		errorCode = code;
		errorMessage = message;
	}
	
	/**
	 * Code 5 with message "denied" gives "5: denied".
	 */
	public String toString() {
		StringBuffer rval = new StringBuffer();
		rval.append(errorCode);
		rval.append(": ");
		rval.append(errorMessage);
		return rval.toString();
	}
}
