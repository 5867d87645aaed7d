package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.archive.index.DeflaterOutputStreamWrapper;
import com.installshield.util.FileUtils;
import com.installshield.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ArchiveWriterSpanOutputStream extends AbstractArchiveWriterOutputStream {

	private String currentMediaArchiveName = "";
	private boolean newResource = false;
    private OutputStream out = null;
    
    private int currentMediaDisk;
	private int currentSpanningMediaDisk;
	private ArchiveEntryLocation currentLocation;
	private String mediaArchiveName;
	private String tempApplicationArchiveName;
	
	private FileOutputStream zipFileOut = null;
	private ZipOutputStream zipOut = null;
	private ZipEntry currentZipEntry = null;
	private boolean indexSizeAdded;
	
	private long mediaSize;
	private long blockSize;
	private MediaBytesTable mediaBytes;
	
public ArchiveWriterSpanOutputStream(
	String archiveName, 
	String id, 
	String resourceLocation,
	String indexRef, 
	String mediaFilename, 
	ArchiveIndexWriter indexWriter, 
	long mediaFileSize,
	long mediaBlockSize) {
	super(archiveName, id, resourceLocation, indexRef, indexWriter);

	this.mediaArchiveName = mediaFilename;
	this.mediaSize = mediaFileSize;
	this.blockSize = mediaBlockSize;
	
	initialize();
}
/**
 * Reserves the size of the ArchiveIndex on the first media disk, once.
 * 
 * @exception IOException The first media disk has no room for the index.
 */
private void addIndexSize() throws IOException {
	if (indexSizeAdded == false) {
		ArchiveIndexWriter writer = getArchiveIndexWriter();
		long size = writer.getArchiveIndexSize();
		MediaBytesTable mbt = mediaBytes;
		long space = mbt.spaceAvailable(1);
		if (space < size)
			throw new IOException("Not enough space on application media disk for index.");
		mbt.addFileSize(1, size);

		indexSizeAdded = true;
	}
}
/**
 * Close the application archive stream for this entry and return any data
 * about the entry in the entry's properties.
 * 
 * @param entry An archive package entry that was to be written.
 * @exception java.io.IOException An IO exception has occurred.
 */
private void closeApplicationArchiveEntry(ArchiveWriterEntry entry) throws IOException {
	
	if (getCurrentZipEntry() != null) {
		
		// close the ZipEntry
		
		getApplicationArchiveStream().closeEntry();
	}
	
	// get the date of the zip entry now that it has been closed

	ZipEntry zipEntry = getCurrentZipEntry();
	Date date = null;
	if (zipEntry != null) {
		// getTime returns -1 when no time is set, so in that case the date stays null.
		long time = zipEntry.getTime();
		if (time >= 0)
			date = new Date(time);
	}
	entry.setDate(date);

	setCurrentZipEntry(null);
}
/**
 * Close the application archive stream.  The stream may already be closed
 * so its existence is checked before attempting to close it.
 * 
 * @exception java.io.IOException An IO exception has occurred.
 */
private void closeApplicationArchiveStream() throws IOException {
	// The fields are nulled in the finally block even on failure. A later
	// getApplicationArchiveStream then opens a fresh temp file instead of reusing a closed stream.
	// Errors while closing the file stream are ignored.
	try {
		if (zipOut != null)
			closeZipStream(zipOut);
	}
	catch (IOException ioe) {
		throw new IOException("Could not close application archive stream");
	}
	finally {
		try {
			if (zipFileOut != null)
				zipFileOut.close();
		} catch (IOException ioe) {}
		zipOut = null;
		zipFileOut = null;
	}
}

protected void closeExternalEntry(ArchiveWriterEntry entry) throws IOException {
	super.closeExternalEntry( entry );
	
	// A new external resource is counted on its own disk. An existing one is recorded as starting
	// and ending on that disk without being counted again.
	if (isNewExternalResource()) {
	
		int mediaDisk = entry.getMediaNumber();
		
		// get external resource file(s)
		
		String resource = entry.getId();
		String fileName = FileUtils.createFileName(createArchiveFileName(getExternalResourceLocation(), mediaDisk), resource);
		File inputFile = new File(fileName);
		if (inputFile.isFile()) {

			// make sure there is room for the file to be added to the media disk
			long spaceNeeded = mediaBytes.spaceRequiredForFile( mediaDisk, inputFile );
			// Any value above 0 means the file does not fit on its disk.
			if (spaceNeeded > 0)
				throw new IOException("Not enough space on media disk (" + mediaDisk + ") for resource: " + resource);
			mediaBytes.addFile( mediaDisk, inputFile );
		}
	}
	else {
		// set the media info for the external file
		getArchiveIndexWriter().setPostBuildProperties(entry.getArchiveIndex(), entry.getMediaNumber(), entry.getMediaNumber(), entry.getIndexRef(), true);
	}
}
/**
 * Close all output streams associated with the internal archive structure.
 * Finish all files and cleanly close all streams.
 * 
 * @exception java.io.IOException An IO exception has occurred.
 */
void closeInternalArchive() throws IOException {
	
	// Each step runs even when an earlier one fails, so both streams are always closed. All
	// failures are reported together in one exception.
	boolean allSuccess = true;
	StringBuffer sb = new StringBuffer("Exceptions thrown:\n");

	// add archive index size to the application archive size
	try {		
		addIndexSize();
	} catch (IOException ioe) {
		allSuccess = false;
		sb.append("Could not add ArchiveIndex size: " + ioe.getMessage() + "\n");
	}

	// close the application archive
	try {		
		closeApplicationArchiveStream();
	} catch (IOException ioe) {
		allSuccess = false;
		sb.append("Could not close application archive: " + ioe.getMessage() + "\n");
	}
	
	// close the media archive
	try {
		closeMediaArchiveStream();
	} catch (IOException ioe) {
		allSuccess = false;
		sb.append("Could not close media archive: " + ioe.getMessage() + "\n");
	}
	
	// if any exceptions were thrown, throw the exception
	if (allSuccess == false)
		throw new IOException(sb.toString());
}
/**
 * Close an entry in the internal archive stream.
 */
void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
	
	// Type 1 goes to the application archive. Types 2 and 3 go to media archive files.
	int entryType = entry.getEntryType();
	
	if (entryType == 1) {
	
		closeApplicationArchiveEntry(entry);
	}
	else if ((entryType == 2) || (entryType == 3)) {
	
		closeMediaArchiveEntry(entry);
	}
	else
		throw new IOException("Unknown archive entry type: " + entry.getId());
}
/**
 * Close the input stream for the current file archive entry.
 * 
 * @exception java.io.IOException An IO exception has occurred.
 */
private void closeMediaArchiveEntry(ArchiveWriterEntry entry) throws IOException {
		
	// close the media archive output stream
	closeMediaArchiveStream();

	// perform the following operations only if a new archive was created
	if (isNewResource()) {

		Date date = null;
		String mediaArchiveName = getCurrentMediaArchiveName();
		File inputFile = new File( mediaArchiveName );
		
		// skip the size accounting if the file does not exist
		if (inputFile.isFile()) {

			// get the last modified date of the media source file so that it can be 
			// propagated to all media entries
			date = new Date(inputFile.lastModified());

			int startMediaDisk = 0;
			// A resource that does not fit on the current disk is split when it is spannable;
			// otherwise it is rejected. Start and end disk stay 0 when the source file does not
			// exist.
			int endMediaDisk = 0;

			// make sure there is room for the file to be added to the media disk
			long spaceNeeded = 0;

			// spanning
			if (entry.isSpannable()) {
				
				spaceNeeded = mediaBytes.spaceRequiredForFile( currentMediaDisk, inputFile );
				if( spaceNeeded > 0) {

					startMediaDisk = currentMediaDisk;
					endMediaDisk = splitArchiveEntry( entry, mediaArchiveName, currentMediaDisk, mediaBytes );
			
					// increment currentSpanningMediaDisk if last media stream filled
					if( mediaBytes.isFull( endMediaDisk ))
						currentSpanningMediaDisk = endMediaDisk + 1;
					else
						currentSpanningMediaDisk = endMediaDisk;
				}
				else {
					// space is not required - just set the byte values for the current blocks
					mediaBytes.addFile( currentMediaDisk, inputFile );

					startMediaDisk = currentMediaDisk;
					endMediaDisk = currentMediaDisk;
			
					// increment currentSpanningMediaDisk if last media stream filled
					if( mediaBytes.isFull( currentMediaDisk ))
						currentSpanningMediaDisk = currentMediaDisk + 1;

				}
				getArchiveIndexWriter().setPostBuildProperties(entry.getArchiveIndex(), startMediaDisk, endMediaDisk);
			}
			// not spanning
			else {
				spaceNeeded = mediaBytes.spaceRequiredForFile( currentMediaDisk, inputFile );
				if( spaceNeeded > 0)
					throw new IOException("Not enough space on media disk (" + currentMediaDisk + ") for resource: " + getCurrentMediaArchiveName());
				mediaBytes.addFile( currentMediaDisk, inputFile );
			}
		}

		entry.setDate(date);
	}
	else if(entry.isSpannable()) {
		// get information about the current archive entry location
		ArchiveEntryLocation location = getCurrentArchiveEntryLocation();
		getArchiveIndexWriter().setPostBuildProperties(entry.getArchiveIndex(), location.getStartMediaDisk(), location.getEndMediaDisk(), entry.getIndexRef(), true);
	}
}
/**
 * Close the media archive stream.  The stream may already be closed so its
 * existence is checked before attempting to close it.
 * 
 * @exception java.io.IOException An IO exception has occurred.
 */
private void closeMediaArchiveStream() throws IOException {
	// out is nulled and the shared deflater is reset even when close fails, so the next
	// initMediaArchiveStream does not reject the call as an unclosed stream.
	try {
		if (out != null)
			out.close();
	} catch (IOException ioe) {
		throw new IOException("Could not close media output stream: " + getCurrentMediaArchiveName());
	} finally {
		out = null;
		resetDeflater();
	}
}
/**
 * Finish and close the zip stream, tolerating an archive without entries.
 */
private void closeZipStream(ZipOutputStream stream) throws IOException {
	// An archive with no entries makes finish throw a ZipException. That case is ignored so that
	// an empty application archive does not fail the close.
	try {
		stream.finish();
		stream.close();
	} catch (ZipException ze) {
		if (ze.getMessage().startsWith("ZIP file must have at least one entry") == false)
			throw ze;
		/* else ignore, do not add any entries */
	}
}
/**
 * Join the media archive path and the entry id into one file name.
 */
private String createMediaEntryName(String path, String id) {
	
	String filename = FileUtils.normalizeFileName(path, File.separatorChar);
	filename = FileUtils.appendSeparator(filename, File.separator);
	
	String filename2 = FileUtils.normalizeFileName(id, File.separatorChar);

	String entryName = filename;
	if (filename2.startsWith(File.separator))
		entryName += filename2.substring(1);
	else
		entryName += filename2;

	return entryName;
}
/**
 * If media infs are required, create a MediaInf entry in the media disk folder.
 * 
 * @param mediaNumber The index of the media disk.
 * @exception java.io.IOException An IO exception has occurred.
 */
protected void createMediaInf(int mediaNumber) throws IOException {
	
	if (requireMediaInfs()) {
		
		String mediaInfTopDir = createArchiveFileName("", mediaNumber);
		String filename = FileUtils.createFileName(mediaInfTopDir, "media.inf");
		File mediaInfFile = new File(filename);

		if (!mediaInfFile.exists()) {
			if (mediaInfFile.getParent() != null)
				createDirs(mediaInfFile.getParent());

			MediaInf info = new MediaInf(mediaNumber);
	    
			FileOutputStream out = new FileOutputStream(mediaInfFile);
			try {
				info.write(out);
			} finally {
				out.close();
			}
	    
			mediaBytes.addFile(mediaNumber, mediaInfFile);
		}
	}
}
/**
 * The temp archive's size is counted only after it is closed, so all buffered data is included.
 * Listeners are notified before the overfill check, so they hear of the finish even when this
 * throws.
 */
protected void finalizeFixedResources() throws IOException {
	
	// close the entire application archive
	closeApplicationArchiveStream();

	// add the application archive to the disk byte count table
	File inputFile = new File(getTempApplicationArchiveName());
	mediaBytes.addFile( 1, inputFile );
	
	// notify listeners that fixed content has finished
	fireApplicationArchiveFinished();
	
	// throw an exception if this archive is too big to fit
	if (mediaBytes.isOverFilled(1))
		throw new IOException("Not enough space on media disk (1) for application archive.");
}

/**
 * Search for the given resource ID in the entire archive.  If the resource
 * exists, this method returns the starting and ending disk number for the resource.
 */
private ArchiveEntryLocation findArchiveEntry(String resource, boolean searchAll) {

	// The location runs from the first to the last disk holding a part with this name. Disks in
	// between are not checked.
	ArchiveEntryLocation location = null;
	String archiveNameForId;
	
	if (searchAll) {
		boolean entryFound = false;
		int startMedia = 0;
		int endMedia = 0;

		for (int i = mediaBytes.getFirstMediaDisk(); i <= mediaBytes.getLastMediaDisk(); i++) {
			archiveNameForId = createArchiveFileName(resource, i);

			// test if this file exists
			File archiveId = new File(archiveNameForId);
			if (archiveId.exists()) {
				if (entryFound) {
					// found a later location, extend the end location
					endMedia = i;
				}
				else {
					// found the first location, set start and end
					startMedia = i;
					endMedia = i;
					entryFound = true;
				}
			}
		}
		if (entryFound)
			location = new ArchiveEntryLocation(startMedia, endMedia);
	}
	else {
		// search disk 1 for application archive for id
		archiveNameForId = createArchiveFileName(resource, 1);
		File archiveId = new File(archiveNameForId);
	
		if (archiveId.exists()) {
			// entry exists
			location = new ArchiveEntryLocation(1,1);
		}
	}
	return location;
}
/**
 * Flush all output streams associated with the internal archive structure.
 * 
 * @exception java.io.IOException An IO exception has occurred.
 */
void flushInternalArchive() throws IOException {
	boolean allSuccess = true;
	StringBuffer sb = new StringBuffer("Exceptions thrown:\n");

	// flush the media archive
	try {
		if (out != null)
			out.flush();
	} catch (IOException ioe) {
		allSuccess = false;
		sb.append("Could not flush media archive: " + ioe.getMessage() + "\n");
	}
	
	// flush the application archive
	try {
		if (zipOut != null)
			zipOut.flush();
	} catch (IOException ioe) {
		allSuccess = false;
		sb.append("Could not flush application archive: " + ioe.getMessage() + "\n");
	}
	
	// if any exceptions were thrown, throw the exception
	if (allSuccess == false)
		throw new IOException(sb.toString());
}
public java.lang.String getApplicationArchiveHome() {
	
	String home = null;
	if (!isFixedFinalized())
		home = getTempApplicationArchiveName();
	else
		home = getApplicationArchiveName();
		
	return home;
}
public java.lang.String getApplicationArchiveName() {
	String archiveFileName = createArchiveFileName( getArchiveName(), 1 );
	return archiveFileName;
}
public long getApplicationArchiveSize() throws IOException {
	
	long size = 0;
	
	// Before the fixed part is finalized, the size is the temp archive plus the index still to be
	// added.
	if (!isFixedFinalized()) {
		File archiveFile = new File(getTempApplicationArchiveName());
		size += archiveFile.length();
		size += getArchiveIndexWriter().getArchiveIndexSize();
	}
	else {
		File archiveFile = new File(getApplicationArchiveName());
		size += archiveFile.length();
   }
	return size;
}
/**
 * Open the application archive on a temporary file the first time it is needed.
 */
private ZipOutputStream getApplicationArchiveStream() throws IOException {

	if (zipOut == null) {
		String tmpFile = FileUtils.createTempFile();
		
		String applicationArchiveName = getApplicationArchiveName();
		createDirsForArchive( applicationArchiveName );
		
		createMediaInf(1);
		
		zipFileOut = new FileOutputStream(tmpFile);
		zipOut = new ZipOutputStream(zipFileOut);

		setTempApplicationArchiveName( tmpFile );
	}
	return zipOut;
}
private ArchiveEntryLocation getCurrentArchiveEntryLocation() {
	return currentLocation;
}
private String getCurrentMediaArchiveName() {
	return currentMediaArchiveName;
}
/**
 * The ZipEntry for the application archive stream.
 * 
 * @return The current entry.
 */
private ZipEntry getCurrentZipEntry() {
  return currentZipEntry;
}
public String getMediaArchiveName() {
	return mediaArchiveName;
}
private OutputStream getMediaArchiveStream() {
	return out;
}
/**
 * The name of the temporary application archive stream (used while it is being
 * written to before the final ZipEntries are known).
 * 
 * @return The name of the temporary application archive stream for this package.
 */
private String getTempApplicationArchiveName() {
  return tempApplicationArchiveName;
}
/**
 * Open the media archive stream for a resource.
 * @param id The id of the resource.
 * @param mediaDisk The number of the media disk to use.
 * @param addDeflaterWrapper Whether the stream is to be deflated.
 */
private void initMediaArchiveStream(String id, int mediaDisk, boolean addDeflaterWrapper) throws IOException {
	// This local flag shadows the field; setNewResource stores it at the end.
	boolean newResource = true;
	if (out != null)
		throw new IOException("Initialization Error:  Previous archive has not been closed.");

	// create file name for this resource
	String resourceName = createMediaEntryName(getMediaArchiveName(), id);
	String archiveNameForId = createArchiveFileName(resourceName, mediaDisk);

	OutputStream stream = null;
	// A directory entry gets no file. Its content goes into a memory buffer that is dropped when
	// the stream closes.
	if (resourceName.endsWith(File.separator)) {
		// only create directory
		// create a stream just to absorb all resource input until the directory is closed
		createDirs(archiveNameForId);
		stream = new ByteArrayOutputStream();
	}
	else {
		// search all media archives for the entry
		ArchiveEntryLocation location = findArchiveEntry(resourceName, true);

		if (location != null) {
			// replace the output stream with a stream that ignores the content
			stream = new NoopOutputStream();
			newResource = false;
		}
		else {
			// create resource, but only if it does not already exist
			createDirsForArchive(archiveNameForId);
			stream = new FileOutputStream(archiveNameForId);
			
			if( addDeflaterWrapper ) {
				// re-initialize the reusable deflater before attaching it to this stream
				resetDeflater();
				stream = new DeflaterOutputStreamWrapper( new DeflaterOutputStream( stream, getDeflater() ));
			}
			
			// resource is new if it is not the archive index
			newResource = !id.equals(getArchiveIndexWriter().getIndexName());
		}
		setCurrentArchiveEntryLocation(location);
	}
	out = stream;

	createMediaInf(mediaDisk);

	setCurrentMediaArchiveName(archiveNameForId);
	setNewResource(newResource);
}
/**
 * Open a media archive stream for one part of a spanned resource.
 * @param id The id of the resource.
 * @param mediaDisk The number of the media disk to use.
 */
private void initSpanArchiveStream(String id, int mediaDisk) throws IOException {
		
	if (out != null)
		throw new IOException("Initialization Error:  Previous archive has not been closed.");
	
	// create a filename for the media entry
	String path = createMediaEntryName(getMediaArchiveName(), id);

	// create a new resource identified by the entry id on the given disk
	String fname = createArchiveFileName(path, mediaDisk);
	createDirsForArchive(fname);
	out = new FileOutputStream(fname);
	
	createMediaInf(mediaDisk);

	setCurrentMediaArchiveName(fname);
	setNewResource(true);
}
private void initialize() {
	
	mediaBytes = new MediaBytesTable(mediaSize, blockSize);
	currentMediaDisk = 1;
	currentSpanningMediaDisk = 1;
	indexSizeAdded = false;
	currentLocation = null;
}
private boolean isNewResource() {
  return newResource;
}
/**
 * Convert the name to '/' separators, drop leading slashes and collapse
 * repeated slashes.
 * @param name The name of the archive entry.
 * @return The normalized name of the entry.
 */
private String normalizeEntryName(String name) {

	String string = name;
	
	// change all platform file separators to '/'
	string = string.replace(File.separatorChar, '/');

	char resultChars[] = new char[string.length()];
	char current;
	
	int i = 0;
	char last = '/';
	boolean path;
	boolean duplicateSlash;
	int counter = 0;

	// copy each character
	while (i < resultChars.length) {
		
		current = string.charAt(i);
		
		duplicateSlash = (current == '/') && (last == '/');
		path = !duplicateSlash;
		if (path)
			resultChars[counter++] = current;

		// increase the offset past any duplicate slashes
		if (duplicateSlash)
			while ((i < resultChars.length - 1) && 
				   (current == '/') && 
				   (string.charAt(i+1) == '/'))
				i++;

		i++;
		last = current;
	}
	
	return new String(resultChars, 0, counter);
}
protected void prepareForArchiveIndex() throws IOException {
	// the fixed portion of the ApplicationArchive was written to a temporary file
	// that temporary file needs to be placed in an archive to contain the ArchiveIndex
	
	zipFileOut = new FileOutputStream(getApplicationArchiveName());
	zipOut = new ZipOutputStream(zipFileOut);
	
	ZipFile inputZip = new ZipFile(getTempApplicationArchiveName());
	try {

	Object element = null;
	Enumeration enu = inputZip.entries();
	while (enu.hasMoreElements()) {
		ZipEntry entry = (ZipEntry)enu.nextElement();
		InputStream stream = inputZip.getInputStream(entry);
		try {
			// use putNextEntry(entry) method to preserve original date and time of entry
			zipOut.putNextEntry(entry);
			FileUtils.copy(stream, zipOut);
		} catch (ZipException ze) {
			if (ze.getMessage().startsWith("duplicate entry") == false)
				throw ze;
			/* else ignore, do not add duplicate entries */
		} catch (EOFException eof) {
			/* ignore unless input is still available */
			if(stream != null && stream.available() > 0) {
				throw eof;
			}
		}
		finally {
			stream.close();
		}
		zipOut.closeEntry();
	}
	} finally {
	
	try {
		inputZip.close();
		// this temporary file is no longer needed
		new File(getTempApplicationArchiveName()).delete();
	} catch (Exception e) {}
	}
}
/**
 * Start the next entry in the application archive.
 * @param entry The next entry to add to the application archive.
 */
private void putNextApplicationArchiveEntry(ArchiveWriterEntry entry) throws IOException {
	
	ZipOutputStream stream = null;
	ZipEntry zipEntry = null;

	if (getCurrentZipEntry() != null)
		throw new IOException("Entry Error:  Previous application archive entry has not been closed.");
  
	// get a stream to the archive
	stream = getApplicationArchiveStream();

	// add entry to archive
	String name = normalizeEntryName(entry.getId());
	
	// directory entries get no ZipEntry
	if (name.endsWith("/") == false) {
		zipEntry = new ZipEntry(name);
		stream.putNextEntry(zipEntry);
	}
	
	setCurrentZipEntry(zipEntry);
}
 /**
   * The index size is added on this output stream so all space information will
   * be correct with and without an ArchiveIndex on the first media disk.
   *
   * @param entry An uncompressed entry that will be packaged with the archive.
   * @exception IOException An IO exception has occurred.
 */
protected void putNextExternalEntry(ArchiveWriterEntry entry) throws IOException {
	
    // add the ArchiveIndex size to the size of the ApplicationArchive
    addIndexSize();
	
	super.putNextExternalEntry(entry);
}
/**
 * Start the next entry in the internal archive.
 * @param entry The next entry to add.
 */
void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {
	
    // add the ArchiveIndex size to the size of the ApplicationArchive
    addIndexSize();

	int entryType = entry.getEntryType();

	if (entryType == 1) {

		putNextApplicationArchiveEntry(entry);
	}
	else if (entryType == 2) {
		
		// Only type 3 is written through a deflater.
		putNextMediaArchiveEntry(entry,false);
	}
	else if (entryType == 3 ) {
		
		putNextMediaArchiveEntry(entry,true);
	}
	else
		throw new IOException("Unknown archive entry type: " + entry.getId());
		
}
/**
 * Start the next media archive entry on the current spanning disk.
 * @param entry The next media archive entry to be written.
 */
private void putNextMediaArchiveEntry(ArchiveWriterEntry entry, boolean isInternal) throws IOException {

	currentMediaDisk = currentSpanningMediaDisk;

	// each spanning entry initializes the media archive stream
	
	initMediaArchiveStream(entry.getId(), currentMediaDisk, isInternal );
}
/**
 * Rounded up to whole blocks, like every other size in the table.
 */
public void reserveMediaDiskSize(int diskNumber, long bytes) {
	mediaBytes.addFileSize(diskNumber, bytes);
}
private void setCurrentArchiveEntryLocation(ArchiveEntryLocation location) {
	currentLocation = location;
}
private void setCurrentMediaArchiveName(String archiveName) {
	currentMediaArchiveName = archiveName;
}
/**
 * Set the ZipEntry for the application archive stream.
 * This ZipEntry should be non-null if an archive is currently being added to
 * the main application archive stream.
 * 
 * @param entry The current entry.
 */
private void setCurrentZipEntry(ZipEntry entry) {
  currentZipEntry = entry;
}
/**
 * @param newResource A flag indicating that the resource is new (initialized for the first time).
 */
private void setNewResource(boolean newResource) {
  this.newResource = newResource;
}
private void setTempApplicationArchiveName(String tempApplicationArchiveName) {
  this.tempApplicationArchiveName = tempApplicationArchiveName;
}
/**
 * Ends a write that failed: the temporary application archive is closed and deleted.
 */
public void discard() {
	try {
		closeApplicationArchiveStream();
	} catch (IOException e) {}
	if (getTempApplicationArchiveName() != null)
		new File(getTempApplicationArchiveName()).delete();
}
/**
 * Open the input stream for the source file corresponding to the given archive entry.
 * Keep writing to media stream from the source file while succesive rollovers occur.
 * Return the ending disknumber.
 * @param entry The media archive entry with the source file to be opened.
 */
private int splitArchiveEntry(ArchiveWriterEntry entry, String inputFileName, int startDiskNumber, MediaBytesTable mediaBytes) throws IOException {
	
	int endDiskNumber = startDiskNumber;
	long bytesRead = 0;
	FileInputStream fileInput = null;
	
	// move the original file to a new temp file
	String tempFileName = FileUtils.createTempFile( new URL("ismpfile", "", -1, URLUtils.encode(inputFileName)));

	// delete the original archive input file
	File inputFile = new File( inputFileName );
	if( !inputFile.delete()) {
		throw new IOException("File split error: Could not delete original file before split: "+inputFileName);
	}

	String id = entry.getId();

	int streamDiskNumber = startDiskNumber;
	int diskNumber = startDiskNumber;
	int numRead = 0;
	File tempInputFile = new File( tempFileName );
	long tempFileLength = tempInputFile.length();
	
	fileInput = new FileInputStream(tempFileName);
	try {
	
	////// Split the temp file across media disks, filling the available space on each //////
	while( numRead != -1 && bytesRead < tempFileLength) {
		initSpanArchiveStream( id, diskNumber );
	
		long availableBytes = mediaBytes.spaceAvailable( diskNumber );
		// The free space is capped at the int range before the cast, so the byte limit holds.
		numRead = FileUtils.copy(512, fileInput, getMediaArchiveStream(), (int)Math.min(availableBytes, Integer.MAX_VALUE));
		bytesRead += numRead;
	
		closeMediaArchiveStream();
		
		// The part is counted in block-rounded bytes, so a part that filled a disk exactly can
		// leave that disk full.
		mediaBytes.addFile( diskNumber, new File(getCurrentMediaArchiveName()) );
		streamDiskNumber = diskNumber;
		diskNumber++;
	}
	
	endDiskNumber = streamDiskNumber;
	} finally {
	try {
		closeMediaArchiveStream();
	} catch (IOException ioe) {}
	
		
	// delete the temp input file
	try {
		fileInput.close();
		FileUtils.deleteTempFile( tempFileName );
	} catch (Exception e){}
	}
	
	return endDiskNumber;
}

/**
 * Write bytes to the application or media archive stream, depending on the entry type.
 * 
 * @param buf The source byte array from which to read.
 * @param offset The starting offset index in the byte array.
 * @param count The number of bytes to be written.
 * @exception java.io.IOException An IO exception has occurred.
 */
protected void writeToInternalArchive(ArchiveWriterEntry entry, byte buf[], int offset, int count) throws IOException {
	
	OutputStream stream = null;
	
	// Type 1 writes to the application archive; every other type writes to the media stream opened
	// for the current entry.
	if (entry.getEntryType() == 1)
		stream = getApplicationArchiveStream();
	else
		stream = getMediaArchiveStream();

	stream.write(buf, offset, count);
	
}
	
	
/**
 * Maintain a Hashtable with media disk number as the key, and a Long value
 * as the total number of bytes reserved for that disk.
 */
private class MediaBytesTable {
	private Hashtable mediaDiskBytes;
	private long mediaSize;
	private long blockSize;
	private int firstMediaDisk;
	private int lastMediaDisk;
	
	public MediaBytesTable(long mediaSize, long blockSize) {
		super();
		mediaDiskBytes = new Hashtable();
		this.mediaSize = mediaSize;
		this.blockSize = blockSize;
		this.firstMediaDisk = 1;
		this.lastMediaDisk = 1;
	}
	public void addFile(int key, File inputFile) {
	
		Integer mediaDisk = new Integer(key);
		long fileSize = inputFile.length();
		fileSize = determineByteSize(fileSize);

		mediaDiskBytes.put(mediaDisk, new Long(fileSize + getBytes(key)));

		if (key > lastMediaDisk)
			lastMediaDisk = key;
	}
	public void addFileSize(int key, long fileSize) {
		
		Integer mediaDisk = new Integer(key);
		fileSize = determineByteSize(fileSize);

		mediaDiskBytes.put(mediaDisk, new Long(fileSize + getBytes(key)));

		if (key > lastMediaDisk)
			lastMediaDisk = key;
	}
	/**
	 * Determine the size of the file taking block size into account.
	 */
	private long determineByteSize(long size) {
		
		int blocks = (int)(size / blockSize);
		int remainder = (int)(size % blockSize);
		if (remainder > 0)
			blocks += 1;
		size = blocks * blockSize;

		return size;
	}
	public long getBytes(int key) {
		long bytes = 0;
		Long result = (Long)mediaDiskBytes.get(new Integer(key));
		if (result != null)
			bytes = result.longValue();
		return bytes;
	}
	/**
	 * Return the first (starting) media disk index that is used by this table generator.
	 */
	public int getFirstMediaDisk() {
	    return firstMediaDisk;
	}
	/**
	 * Return the last (ending) media disk index that is used by this table generator.
	 */
	public int getLastMediaDisk() {
	    return lastMediaDisk;
	}
	/**
	 * isFull is also true at exactly mediaSize; isOverFilled needs strictly more. Disk 1 may
	 * therefore be filled exactly without failing finalizeFixedResources.
	 */
	public boolean isFull(int key) {
		return getBytes(key) >= mediaSize;
	}
	public boolean isOverFilled(int key) {
		return getBytes(key) > mediaSize;
	}
	/**
	 * Clamped at 0, because reservations such as the index size can push a disk past mediaSize.
	 */
	public long spaceAvailable(int key) {
		long bytes = mediaSize - getBytes(key);
		if (bytes < 0)
			bytes = 0;
		return bytes;
	}
	/**
	 * Return the space required for the file on the given disk.
	 * If space is available, require 0 bytes, otherwise, the number of bytes needed.
	 */
	public long spaceRequiredForFile(int key, File inputFile) {
	
		long fileSize = inputFile.length();
		fileSize = determineByteSize(fileSize);
		long bytes = fileSize + getBytes(key) - mediaSize;
		
		if (bytes < 0)
			bytes = 0;
	
		return bytes;
	}
}

private class ArchiveEntryLocation {
	private int startMediaDisk;
	private int endMediaDisk;
	
public ArchiveEntryLocation(int startMediaDisk, int endMediaDisk) {
	this.startMediaDisk = startMediaDisk;
	this.endMediaDisk = endMediaDisk;
}

public int getEndMediaDisk() {
	return endMediaDisk;
}

public int getStartMediaDisk() {
	return startMediaDisk;
}
}
}
