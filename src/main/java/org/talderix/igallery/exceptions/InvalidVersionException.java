/*
 * A GalleryException for a bad version; it passes its code and message straight to the base.
 */
package org.talderix.igallery.exceptions;

/**
 * Indicates an invalid version
 *
 */
public class InvalidVersionException extends GalleryException {
	public InvalidVersionException(int code, String message) {
		super(code, message);
	}
}
