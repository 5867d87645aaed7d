package com.installshield.product.service.product;

import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.Files;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Finds the parts of the installer archive's index that an install reads: the index entries of
 * the resources of the product actions the install runs, found by walking the tree as the install
 * does, and of the uninstaller's definition, in runs of consecutive entries with the media disks
 * they lie on. An installer that runs from its jar reads its resources from the jar directly and
 * has no archive index, so there are none.
 */
class RequiredResourceIndices extends InstallableObjectVisitor
{
    private StandardResourceReaderFactory resources;

    RequiredResourceIndices()
    {
    }

    ResourceIndexRange[] getRequiredResourceIndices( ProductBean root, ProductTree tree, ProductTreeSource source, RegistryService registry, PureJavaProductServiceImpl service ) throws ServiceException
    {
        ResourceReaderFactory factory = root.getServices() instanceof WizardServicesImpl
            ? ( (WizardServicesImpl)root.getServices() ).getResourceReaderFactory() : null;
        if ( !( factory instanceof StandardResourceReaderFactory ) )
        {
            return new ResourceIndexRange[0];
        }
        resources = (StandardResourceReaderFactory)factory;
        Vector found = (Vector)visitProductBeans( root, source, null, registry, service );
        found.addAll( (Vector)getResultForProductAction( tree.getUninstallerArchive(), null ) );
        ArchiveIndexEntry[] entries = (ArchiveIndexEntry[])found.toArray( new ArchiveIndexEntry[0] );
        Arrays.sort( entries, new Comparator()
        {
            public int compare( Object a, Object b )
            {
                return ( (ArchiveIndexEntry)a ).entryNumber - ( (ArchiveIndexEntry)b ).entryNumber;
            }
        } );
        Vector ranges = new Vector();
        ResourceIndexRange range = null;
        for ( int i = 0; i < entries.length; i++ )
        {
            ArchiveIndexEntry e = entries[i];
            if ( range != null && e.entryNumber <= range.endEntry + 1 )
            {
                range.endEntry = e.entryNumber;
                range.startMediaNumber = Math.min( range.startMediaNumber, e.startMediaNumber );
                range.endMediaNumber = Math.max( range.endMediaNumber, e.endMediaNumber );
            }
            else
            {
                range = new ResourceIndexRange( e.entryNumber, e.entryNumber, e.startMediaNumber, e.endMediaNumber );
                ranges.addElement( range );
            }
        }
        return (ResourceIndexRange[])ranges.toArray( new ResourceIndexRange[0] );
    }

    Object getDefaultResult()
    {
        return new Vector();
    }

    /**
     * The index entries of the files a Files action installs, and of the definition that the
     * uninstaller archive reads to write the uninstaller.
     */
    Object getResultForProductAction( ProductAction action, ProductActionSupport support ) throws ServiceException
    {
        Vector entries = new Vector();
        String[] files = action instanceof Files ? ( (Files)action ).getFiles()
            : action instanceof UninstallerArchive && action.isActive() ? new String[] { "/" + ( (UninstallerArchive)action ).getUninstallerWizard() } : new String[0];
        try
        {
            for ( int i = 0; i < files.length; i++ )
            {
                ArchiveIndexEntry entry = resources.getIndexEntry( action instanceof Files ? ( (Files)action ).resource( files[i] ) : files[i] );
                if ( entry != null )
                {
                    entries.addElement( entry );
                }
            }
        }
        catch ( IOException e )
        {
            throw new ServiceException( e );
        }
        return entries;
    }

    Object processNewResult( Object currentResult, Object newResult )
    {
        ( (Vector)currentResult ).addAll( (Vector)newResult );
        return currentResult;
    }
}
