package org.talderix.igallery.logic;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.talderix.igallery.data.IPhotoAlbumData;
import org.talderix.igallery.data.IPhotoPictureData;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler class to parse info from the iPhoto Library XML File
 *
 */
public class AlbumSaxHandler extends DefaultHandler {
	/**
	 * Modes only move forward: NONE to ALBUMS at the "List of Albums" key, then to PICTURES at the
	 * "Master Image List" key.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_CAPTURE_ALBUMS = 1;
	private static final int MODE_CAPTURE_PICTURES = 2;
	
	public int mode = MODE_NONE;
	private StringBuffer characterData = new StringBuffer();
	private boolean recordCharacterData=false;
	private boolean recordPhotoIds=false;
	private String currentTag="";
	private String currentKey="";
	/**
	 * Starts non-null so the first album dict's keys are captured without a dict start creating
	 * it.
	 */
	private IPhotoAlbumData currentAlbum=new IPhotoAlbumData();
	private IPhotoPictureData currentPicture=null;
	
	private int throttleCount=0;
	/**
	 * Ends the whole JVM after 61 calls; nothing shown calls it.
	 */
	private void throttle() {
		if (throttleCount++>60) {
			System.exit(0);
		}
	}
	
	private Vector albums=new Vector();
	private Hashtable pictureHash = new Hashtable();
	
	
	/**
	 * Called at the start of each element
	 *
	 */
	public void startElement(String uri, String localName, String qName, 
									Attributes atts) throws SAXException {
		// currentTag is the latest opened element, so in endElement it is the innermost leaf just
		// closed; it is cleared at the end so closing parent elements do not reuse it.
		super.startElement(uri, localName, qName, atts);
	
		currentTag = qName;
		
		// begin recording key element
		if (currentTag.equals("key")) {
			recordCharacterData=true;
		}
		
		// begin recording string element
		if (currentKey.length()>0) {
			if(qName.equals("string")) {
				recordCharacterData = true;
			}
		}
		
		// begin recording photo ids
		if (recordPhotoIds) {
			// While inside a KeyList array every child element's text is captured as a possible
			// photo id.
			recordCharacterData=true;
		}
		
		if (mode==MODE_CAPTURE_ALBUMS) {
			// begin recording album data
			if (currentAlbum==null) {
				// A new album begins only at the dict after the previous album's dict closed.
				if (qName.equals("dict")) {
					currentAlbum = new IPhotoAlbumData();
				}
			}
		}
		
	}
	
	/**
	 * Called at the end of each element
	 *
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		// stop recording text no matter what
		recordCharacterData=false;
		
		// get character data we were talking about
		String tmp = characterData.toString();
		// The buffer is cleared on every end tag, so text only belongs to the element just closed.
		characterData.delete(0, characterData.length());
		
		// are we done with album list?
		if (currentTag.equals("key")) {
			if (mode==MODE_NONE) {
				if (tmp.equals("List of Albums")) {
					System.out.println("Album mode");
					mode=MODE_CAPTURE_ALBUMS;
				}
			}
			// This check runs right after the switch into album mode, so both keys in one end tag
			// cannot happen; they are separate keys.
			if (mode==MODE_CAPTURE_ALBUMS) {
				if (tmp.equals("Master Image List")) {
					System.out.println("Picture mode");
					mode=MODE_CAPTURE_PICTURES;
				}
			}
		}

		
		// ###### Begin Album capture section
		if (mode==MODE_CAPTURE_ALBUMS) {
			// do we have an album to work on?
			if (currentAlbum!=null) {
				// we need to figure out what album property we are recording now
				if (currentTag.equals("key")) {
					tmp = tmp.trim();
					currentKey = tmp;
				}
				
				// check if we've got a value for the key
				if (currentTag.equals("string")) {
					// A string without a preceding key is ignored.
					if (currentKey.length()>0) {
						tmp = tmp.trim();
						// what kind of property are we setting now?
						if (currentKey.equals("AlbumName")) {
							currentAlbum.setName(tmp);
						} else if (currentKey.equals("Album Type")) {
							currentAlbum.setType(tmp);
						} else if (currentKey.equals("KeyList")) {
							// let the photo id capturing begin!
							recordPhotoIds=true;
						}
						
						// we leveraged the key for something
						// we prepare the track for the next key, now
						currentKey="";
					}
				}
				
				// check for photo id
				if (recordPhotoIds) {
					if (currentTag.equals("string")) {
						int tmpId = 0;
						try {
								// Text that is not an integer leaves the id at 0, and ids of 0 or
								// less are skipped.
								tmpId = Integer.parseInt(tmp);
						} catch (Throwable exc) { }
						if (tmpId > 0) {
							currentAlbum.addPicture(tmpId);
						}
					}
				}
				
				// check to end photo id
				if (recordPhotoIds) {
					// The array close ends id capture for this album.
					if (qName.equals("array")) {
						recordPhotoIds=false;
					}
				}
				
				// check for end of album
				if (currentAlbum!=null) {
					// Any dict close ends the album, so nested dicts inside an album would cut it
					// short.
					if (qName.equals("dict")) {
						System.out.println(currentAlbum);
						albums.add(currentAlbum);
						currentAlbum=null;
						currentKey="";
					}
				}
			}
		}
		// ###### End album capture section
		
		// ###### Begin picture capture section
		if (mode==MODE_CAPTURE_PICTURES) {
			// start off by getting the key as the photo ID
			if (currentPicture==null) {
				// In picture mode a numeric key opens a picture record; non-numeric keys before
				// that are ignored.
				if (currentTag.equals("key")) {
					int tmpId = 0;
					try {
						tmpId = Integer.parseInt(tmp);
					} catch (Throwable exc) { }
					// The picture id must be a positive integer.
					if (tmpId>0) {
						currentPicture = new IPhotoPictureData();
						currentPicture.setId(tmpId);
						currentKey="";
					}
				}
			}
			
			// once we have the key value, start collecting the rest
			if (currentPicture!=null) {
				// check for new key
				if (currentTag.equals("key")) {
					tmp = tmp.trim();
					currentKey = tmp;
				}
				

				if (currentTag.equals("string") && currentKey.length()>0) {
					tmp = tmp.trim();
					if (currentKey.equals("Caption")) {
						currentPicture.setCaption(tmp);
					} else if (currentKey.equals("ImagePath")) {
						currentPicture.setFilename(tmp);
					}
					currentKey="";
				}
				
				// check for dict end
				if (currentPicture!=null) {
					if (qName.equals("dict")) {
						// Pictures are keyed by id (autoboxed), so a repeated id replaces the
						// earlier entry.
						pictureHash.put(currentPicture.getId(), currentPicture);
						currentPicture=null;
						currentKey="";
					}
				}
			}
		}
		// ###### End picture capture section
		
		
		// reset current tag name
		currentTag="";
	}
	
	/**
	 * Capture data between element tags
	 *
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		
		if (recordCharacterData) {
			characterData.append(ch, start, length);
		}
	}

	public Vector getAlbums() {
		return albums;
	}
	
	public Hashtable getPictureHash() {
		return pictureHash;	
	}
	
	/**
	 * Reads an iPhoto AlbumData.xml into a new handler
	 *
	 */
	public static AlbumSaxHandler parse(InputStream in) throws Exception {
		AlbumSaxHandler ash = new AlbumSaxHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities, nor fetch the DTD that the file names
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();
		parser.parse(in, ash);
		return ash;
	}

	/**
	 * TESTER FOR THIS CLASS
	 *
	 */
	public static void main(String[] argv) throws Exception {
		System.out.println("Scanning...");
		AlbumSaxHandler ash = parse(new FileInputStream(argv.length > 0 ? argv[0] : "/Users/someuser/Desktop/AlbumDataCopy.xml"));

		System.out.println("Obtained data about " + ash.getAlbums().size() +
		" album(s), " + ash.getPictureHash().size() + " picture(s)");
	}
	
}
