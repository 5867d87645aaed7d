package com.installshield.product;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Bytes an install needs, by location. Consolidated, the locations are the partitions they lie
 * on, so each partition's need can be set against its free space.
 */
public class RequiredBytesTable
{
    private Vector locations = new Vector();
    private Hashtable bytes = new Hashtable();

    public RequiredBytesTable()
    {
    }

    public void addBytes( String location, long count )
    {
        if ( !bytes.containsKey( location ) )
        {
            locations.addElement( location );
            bytes.put( location, new Long( 0 ) );
        }
        bytes.put( location, new Long( getBytes( location ) + count ) );
    }

    public long getBytes( String location )
    {
        Long b = (Long)bytes.get( location );
        return b == null ? 0 : b.longValue();
    }

    public Enumeration locations()
    {
        return locations.elements();
    }

    /**
     * The same needs by partition: each location counts on the partition that holds it, or on
     * the default target when none does.
     */
    public RequiredBytesTable consolidate( String[] partitionNames, String defaultTarget, FileService fileService ) throws ServiceException
    {
        RequiredBytesTable table = new RequiredBytesTable();
        for ( int i = 0; i < locations.size(); i++ )
        {
            String location = (String)locations.elementAt( i );
            String partition = fileService.getPartitionName( location, partitionNames );
            table.addBytes( partition != null ? partition : defaultTarget, getBytes( location ) );
        }
        return table;
    }
}
