package com.installshield.product.actions;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs files the installer carries: each of its files, read from the source folder among the
 * installer's resources, is written under the install location (in the destination folder,
 * relative to it). Text files (ascii) get the system's line ends; their line delimiter says what
 * they have: 0 "\n", 1 "\r\n". Executable files may be run once installed. Directories it
 * creates are recorded with the uninstaller; uninstall deletes the files.
 */
public class Files extends ProductAction
{
    private String source = "";
    private String[] files = new String[0];
    private String destination = "";
    private boolean ascii = false;
    private int lineDelimiter = 0;
    private boolean executable = false;

    public Files()
    {
    }

    /** The folder of the files among the installer's resources, e.g. "/dist". */
    public String getSource()
    {
        return source;
    }

    public void setSource( String source )
    {
        this.source = source;
    }

    /** The files, relative to the source folder, with '/' between names. */
    public String[] getFiles()
    {
        return files;
    }

    public void setFiles( String[] files )
    {
        this.files = files;
    }

    public String getDestination()
    {
        return destination;
    }

    public void setDestination( String destination )
    {
        this.destination = destination;
    }

    public boolean getAscii()
    {
        return ascii;
    }

    public void setAscii( boolean ascii )
    {
        this.ascii = ascii;
    }

    public int getLineDelimiter()
    {
        return lineDelimiter;
    }

    public void setLineDelimiter( int lineDelimiter )
    {
        this.lineDelimiter = lineDelimiter;
    }

    public boolean getExecutable()
    {
        return executable;
    }

    public void setExecutable( boolean executable )
    {
        this.executable = executable;
    }

    public void install( ProductActionSupport support ) throws ProductException
    {
        try
        {
            FileService fileService = (FileService)getService( "fileService" );
            for ( int i = 0; i < files.length; i++ )
            {
                File target = new File( target( files[i] ) );
                support.getOperation().setStatusDetail( target.getPath() );
                String[] created = FileUtils.createDirs( target.getParentFile() );
                for ( int d = 0; d < created.length; d++ )
                {
                    support.getUninstallerArchive().putInstalledFile( created[d] );
                }
                InputStream in = getResource( resource( files[i] ) );
                if ( ascii )
                {
                    in = new NativeAsciiInputStream( this, in, lineDelimiter );
                }
                try
                {
                    OutputStream out = new FileOutputStream( target );
                    try
                    {
                        FileUtils.copy( in, out );
                    }
                    finally
                    {
                        out.close();
                    }
                }
                finally
                {
                    in.close();
                }
                if ( executable )
                {
                    fileService.setFileExecutable( target.getPath() );
                }
            }
        }
        catch ( IOException e )
        {
            throw new ProductException( e );
        }
        catch ( ServiceException e )
        {
            throw new ProductException( e );
        }
    }

    /** Deletes the files; the directories go with the uninstaller's record. */
    public void uninstall( ProductActionSupport support ) throws ProductException
    {
        for ( int i = 0; i < files.length; i++ )
        {
            new File( target( files[i] ) ).delete();
        }
    }

    /** Puts the files into the installer being built, where install reads them by name. */
    public void build( ProductBuilderSupport support )
    {
        for ( int i = 0; i < files.length; i++ )
        {
            try
            {
                ( (ArchiveBuilderSupport)support ).putResource( resource( files[i] ) );
            }
            catch ( IOException e )
            {
                support.logEvent( this, "err", e.getMessage() );
            }
        }
    }

    /** The bytes of the files. */
    public long getRequiredBytes()
    {
        long bytes = 0;
        for ( int i = 0; i < files.length; i++ )
        {
            try
            {
                bytes += getServices().getResource( resource( files[i] ) ).openConnection().getContentLengthLong();
            }
            catch ( IOException e )
            {
                logEvent( this, "wrn", e );
            }
        }
        return bytes;
    }

    /** The name of a file among the installer's resources. */
    public String resource( String file )
    {
        String folder = source.endsWith( "/" ) ? source : source + "/";
        return ( folder.startsWith( "/" ) ? folder : "/" + folder ) + file;
    }

    private String target( String file )
    {
        String dir = FileUtils.createFileName( getProductTree().getInstallLocation( this ), resolveString( destination ) );
        return FileUtils.createFileName( dir, file.replace( '/', File.separatorChar ) );
    }

      /**
       * Rewrites line terminators in the wrapped stream as the platform line.separator. A
       * lineDelimiter of 0 treats "\n" as the terminator and 1 treats "\r\n"; any other value passes
       * bytes through unchanged.
       */
      static class NativeAsciiInputStream extends InputStream {
        private final Files files;

        private byte[] lineSeparatorBytes;
        boolean processingLineSeparator;
        int lineSeparatorIndex, currReadIndex, readBufferSize;
        private InputStream in;
        private int lineDelimiter;
        private byte[] readBuffer;

        NativeAsciiInputStream(Files files,InputStream in, int lineDelimiter) {
            this.files = files;
            readBuffer = new byte[5120];
            lineSeparatorBytes = System.getProperty("line.separator").getBytes();

            // Guard against the possibility that the system property is set to
            // an empty value
            if (lineSeparatorBytes == null || lineSeparatorBytes.length == 0) {
                lineSeparatorBytes = new String("\r\n").getBytes(); 
            }

            this.in = in;
            this.lineDelimiter = lineDelimiter;
            lineSeparatorIndex = 0;
            processingLineSeparator = false;

            // Both start at -1 so the first isByteAvailable call reads a chunk.
            currReadIndex = -1;
            readBufferSize = -1;
        }

        public void close() throws IOException {
            in.close();
            super.close();
        }

        /**
         * The input index stays on the terminator's last byte until every separator byte has been
         * returned, then moves past it. With separator "\r\n", the first call returns '\r' and the
         * second returns '\n' and advances.
         */
        private byte getNextLineSeparatorByte() {
            byte temp = lineSeparatorBytes[lineSeparatorIndex];
            lineSeparatorIndex += 1;
            if (lineSeparatorIndex >= lineSeparatorBytes.length) {
                currReadIndex += 1; // skip over the current delimiter
                processingLineSeparator = false; // done with the line separator
                lineSeparatorIndex = 0; // setup for the next call
            }
            return temp;
        }

        /**
         * Never refills while a separator is pending, since currReadIndex still points at the
         * terminator.
         */
        private boolean isByteAvailable() throws IOException {

            // if we have another line separator char to return from the previous call
            if (processingLineSeparator == true) {
                return true;
            }

            // if we are at the start of the read buffer or have no data available, get the next
            // chunk of data.
            if (currReadIndex < 0 || currReadIndex >= readBufferSize) {
                readBufferSize = in.read(readBuffer);
                currReadIndex = 0;
            }

            // if there are still no bytes available or we hit the end of stream, return false
            if (readBufferSize == -1 || currReadIndex < 0 || currReadIndex >= readBufferSize) {
                return false;
            }

            // if we made it here we have another byte available
            return true;
        }

        public int read() throws IOException {
            if (isByteAvailable()) {
                return translateByte() & 0xFF;
            }
            return -1;
        }

        /**
         * Returns -1 only when nothing is available at the start; otherwise fills up to len bytes and
         * may return fewer at end of stream.
         */
        public int read(byte[] b, int off, int len) throws IOException {
            if (!isByteAvailable()) {
                // no more bytes and nothing to return
                return -1;
            }
            int totalCount = 0;
            for (; totalCount < len && isByteAvailable(); totalCount++) {
                b[off + totalCount] = translateByte();
            }
            return totalCount;
        }

        /**
         * In mode 1 a '\r' is held and the index advanced to peek at the next byte, which may lie in
         * the next chunk. If that byte is not '\n', the held '\r' is returned and the peeked byte is
         * left for the next call. Input "a\rb" gives 'a', '\r', 'b'.
         */
        private byte translateByte() throws IOException {
            // Assume this is not a line terminator
            boolean currByteIsCarriageReturn = false;
            boolean readCharFound = false;
            byte readChar = -1;

            while (!readCharFound && isByteAvailable()) {
                // If we are processing the line separator
                // return its next byte
                if (processingLineSeparator == true) {
                    readChar = getNextLineSeparatorByte();
                    readCharFound = true;
                }
                else if (lineDelimiter == 0 && readBuffer[currReadIndex] == '\n') {
                    // Line delimiter is \n, we found a line terminator
                    // so set the process separator flag
                    // and return the first line separator character
                    processingLineSeparator = true;
                    readChar = getNextLineSeparatorByte();
                    readCharFound = true;
                }
                else if (lineDelimiter == 1 && readBuffer[currReadIndex] == '\r') {
                    // Line delimiter is \r\n, we found a line terminator
                    // This could be the start of the end of the line though
                    // so lets read ahead on more character
                    if (currByteIsCarriageReturn) {
                        readChar = '\r';
                        readCharFound = true;
                    }
                    else {
                        currByteIsCarriageReturn = true;
                        currReadIndex += 1;
                    }
                }
                else if (lineDelimiter == 1 && readBuffer[currReadIndex] == '\n' && currByteIsCarriageReturn) {
                    // Line delimiter is \r\n, we already read ahead an found a \r and now
                    // have a full line separator;
                    // set the process separator flag
                    // and return the first line separator character
                    processingLineSeparator = true;
                    readChar = getNextLineSeparatorByte();
                    readCharFound = true;
                }
                else {
                    // this is just a regular character
                    // Either process the reamining \r
                    // otherwise return the next character
                    if (currByteIsCarriageReturn) {
                        readChar = '\r';
                        readCharFound = true;
                    }
                    else {
                        readChar = readBuffer[currReadIndex];
                        currReadIndex += 1;
                        readCharFound = true;
                    }
                }
            }

            // A '\r' held at the end of the stream is returned as it is.
            if (!readCharFound && currByteIsCarriageReturn) {
                readChar = '\r';
            }
            return readChar;
        }
    }
}
