package com.installshield.archive;

import com.installshield.util.Log;
import com.installshield.wizard.service.WizardLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes an archive from the resources its readers read, through the writers of its writer
 * factory. Resources are put with their writers, or taken from the readers' class archives
 * through a filter (their manifests left out); write writes the fixed resources first (those of
 * the application archive), ends them, then the indexed ones. write reports its errors, and its
 * progress when that is calculated, to its log.
 */
public class ArchiveWriter
{
    private ResourceReaderFactory readers;
    private ResourceWriterFactory writers;
    private boolean calculateProgress = true;
    private Log log = new WizardLog();
    private Vector fixedResources = new Vector();
    private Vector indexedResources = new Vector();

    public ArchiveWriter()
    {
    }

    public void initialize( ResourceReaderFactory readers, ResourceWriterFactory writers ) throws IOException
    {
        this.readers = readers;
        this.writers = writers;
    }

    public void setCalculateProgress( boolean calculateProgress )
    {
        this.calculateProgress = calculateProgress;
    }

    public void setLog( Log log )
    {
        this.log = log;
    }

    /** Puts a resource with its writer; a resource already put is not put again. */
    public void putResource( ResourceReader reader, ResourceWriter writer )
    {
        ResourceStorageInfo info = new ResourceStorageInfo( reader, writer );
        Vector resources = writer instanceof IndexedResourceWriter ? indexedResources : fixedResources;
        if ( !resources.contains( info ) )
        {
            resources.addElement( info );
        }
    }

    /**
     * Puts the entries of the readers' archives that the filter keeps, each with a class resource
     * writer unless the filter gives another; manifests are left out.
     */
    public void putClassArchive( ArchiveFilter filter ) throws IOException
    {
        ArchiveFilter manifests = new ManifestArchiveFilter( filter );
        for ( Enumeration e = readers.getResourceNames(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            ArchiveEntry entry = new ArchiveEntry( name, readers.createResourceReader( name ) );
            if ( manifests.filter( entry, writers ) )
            {
                putResource( entry.getReader(), entry.getWriter() );
            }
        }
    }

    /** Writes what was put; the first error ends the writing and goes to the log. */
    public void write()
    {
        int total = fixedResources.size() + indexedResources.size();
        int done = 0;
        try
        {
            for ( int i = 0; i < fixedResources.size(); i++ )
            {
                write( (ResourceStorageInfo)fixedResources.elementAt( i ) );
                progress( ++done, total );
            }
            writers.finishFixedResources();
            for ( int i = 0; i < indexedResources.size(); i++ )
            {
                write( (ResourceStorageInfo)indexedResources.elementAt( i ) );
                progress( ++done, total );
            }
        }
        catch ( IOException e )
        {
            log.logEvent( this, "err", e.getMessage() );
        }
    }

    private void write( ResourceStorageInfo info ) throws IOException
    {
        InputStream in = info.getResourceReader().getInputStream();
        try
        {
            info.getResourceWriter().write( in );
        }
        catch ( IOException e )
        {
            throw new IOException( info.getResourceReader().getName() + ": " + e.getMessage(), e );
        }
        finally
        {
            in.close();
        }
    }

    /** Logs each tenth of the resources written. */
    private void progress( int done, int total )
    {
        if ( calculateProgress && done * 10 / total > ( done - 1 ) * 10 / total )
        {
            log.logEvent( this, "msg1", "Writing the archive: " + done * 100 / total + "%" );
        }
    }

    /**
     * Drops entries whose name ends in "manifest.mf" in any letter case and returns false for them.
     * Every other entry gets a class resource writer and is passed to the wrapped filter.
     */
    static class ManifestArchiveFilter implements ArchiveFilter {
        ArchiveFilter filter;

        public ManifestArchiveFilter(ArchiveFilter filter) {
            this.filter = filter;
        }

        public boolean filter(ArchiveEntry entry, ResourceWriterFactory factory) throws IOException {
            boolean isManifest = false;

            if (!entry.getName().toLowerCase().endsWith("manifest.mf")) {
                ResourceWriter writer = factory.createClassResourceWriter(entry.getName());
                entry.setWriter(writer);
                isManifest = filter.filter(entry, factory);
            }

            return isManifest;
        }
    }

    /**
     * Pairs a resource reader with the writer for its resource.
     */
    static class ResourceStorageInfo {
        private ResourceReader reader;
        private ResourceWriter writer;

        /**
         * Creates a ResourceStorageInfo with the given reader and writer.
         *
         * @param reader the resource reader.
         * @param writer the resource writer.
         */
        public ResourceStorageInfo(ResourceReader reader, ResourceWriter writer) {
            this.reader = reader;
            this.writer = writer;
        }

        /**
         * Checks if the given object is a ResourceStorageInfo and refers to the same resource reader.
         *
         * @param o the object to check for equality.
         * @return <code>true</code> if the objects are equivalent, <code>false</code> otherwise.
         */
        public boolean equals(Object o) {
            boolean equal = false;

            // Equality uses only the reader. Two infos with the same reader but different writers are
            // equal and collapse as set members or map keys.
            if (o instanceof ResourceStorageInfo) {
                ResourceStorageInfo si = (ResourceStorageInfo) o;
                equal = si.reader.equals(reader);
            }

            return equal;
        }

        /**
         * Retrieves the resource reader for this ResourceStorageInfo.
         *
         * @return the resource reader.
         */
        public ResourceReader getResourceReader() {
            return reader;
        }

        /**
         * Retrieves the resource writer for this ResourceStorageInfo.
         *
         * @return the resource writer.
         */
        public ResourceWriter getResourceWriter() {
            return writer;
        }

        /**
         * Generates a hashcode for this ResourceStorageInfo object.
         *
         * @return the hashcode value.
         */
        public int hashCode() {
            // Must agree with equals, so the writer is left out here too. A null reader makes this
            // throw NullPointerException.
            return reader.hashCode();
        }
    }
}
