package org.talderix.igallery.exceptions;

/**
 * Indicates that an item could not be created
 */
public class CreateFailedException extends GalleryException {
	/**
	 * Carries a code and message to GalleryException.
	 */
	public CreateFailedException(int code, String message) {
		super(code, message);
	}
}
