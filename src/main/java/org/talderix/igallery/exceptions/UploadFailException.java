package org.talderix.igallery.exceptions;

/**
 * An error occurred during file upload to server
 *
 */
public class UploadFailException extends GalleryException {
	/**
	 * Carries a code and message to GalleryException.
	 */
	public UploadFailException(int code, String message) {
		super(code, message);	
	}
}
