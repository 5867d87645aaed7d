/*
 * ArchiveWriter that writes the uninstaller archive to a given file. The constructor creates any
 * missing parent directories and records each one in the UninstallerArchive as an installed file.
 * It then hands the base class, through initialize, a reader factory rooted at the services home
 * and a writer factory over an UninstallerArchiveWriterOutputStream. Callers run write, which
 * turns off progress calculation, and then close, which finishes the zip stream and releases the
 * stream and the reader factory.
 */
package com.installshield.product.actions;

import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.ArchiveWriterOutputStream;
import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

class UninstallerArchiveWriter extends ArchiveWriter {    

    private final UninstallerArchive archive;
    private String archiveFileName;
    private ArchiveWriterOutputStream archiveOut;
    private ResourceReaderFactory readerFactory;
        
    UninstallerArchiveWriter(UninstallerArchive archive, String uninstallerFileName, String installerResId) 
        throws IOException {
            
        this.archive = archive;

        File uninstallerFile = new File(uninstallerFileName);
        File uninstallerDir = new File(uninstallerFile.getParent());
        
        // Each directory path returned by FileUtils.createDirs is recorded through
        // putInstalledFile on the archive.
        String[] dirs = FileUtils.createDirs(uninstallerDir);
        for (int i = 0; i < dirs.length; i++) {
			archive.putInstalledFile(dirs[i]);
        }
        
        archiveFileName = uninstallerFileName;
        // The stream is given the parent folder and the bare file name separately; it rebuilds the
        // full path when asked for its archive name.
        archiveOut = new UninstallerArchiveWriterOutputStream(archive, uninstallerFile.getParent(), uninstallerFile.getName());
        
        // create the reader and writer factories that will be passed to the base implementation
        readerFactory = new StandardResourceReaderFactory(archive.getServices().getHome());
        this.initialize(readerFactory, new ArchiveResourceWriterFactory(archiveOut, installerResId));
    }
        
    void close() throws IOException {
        try {
            // If the archive has no entries, finishing it raises a ZipException; only that message
            // is tolerated, so an empty uninstaller does not fail. Any other ZipException is
            // rethrown.
            archiveOut.finish();
        }
        catch (ZipException e) {
            // If there were no resource actually written to the file then ignore the zip exception
            if (!e.getMessage().startsWith("ZIP file must have at least one entry")) {
                throw e;
            }        
        }
        finally {
            // The stream is closed in every case, even when finish throws.
            archiveOut.close();
        }
        // The reader factory is closed only when finish succeeded or raised the tolerated
        // empty-archive exception.
        readerFactory.close();
    }
    
    String getArchiveFileName() {
        return archiveFileName;
    }
    
    /**
     * This class overrides the write() method of ArchiveWriter and does not
     * set progress.
     */
    public void write() {
        setCalculateProgress(false);
        super.write();
    }
}
