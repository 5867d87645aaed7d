package com.installshield.product;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.util.Log;
import com.installshield.util.LogListener;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationState;

import java.util.Vector;

/**
 * What product actions get while they are installed or uninstalled: the running operation (its
 * state tells whether the user canceled), the uninstaller's archive that records what the
 * install created, the resources gathered for the uninstall, and a log whose events go to the
 * listeners of this install (e.g. its summary).
 */
public class ProductActionSupport implements Log
{
    private Object uninstallResources;
    private AsynchronousOperation operation;
    private UninstallerArchive uninstallerArchive;
    private Vector listeners = new Vector();

    public ProductActionSupport( Object uninstallResources, AsynchronousOperation operation, UninstallerArchive uninstallerArchive )
    {
        this.uninstallResources = uninstallResources;
        this.operation = operation;
        this.uninstallerArchive = uninstallerArchive;
    }

    public AsynchronousOperation getOperation()
    {
        return operation;
    }

    public OperationState getOperationState()
    {
        return operation.getState();
    }

    public UninstallerArchive getUninstallerArchive()
    {
        return uninstallerArchive;
    }

    public Object getUninstallResources()
    {
        return uninstallResources;
    }

    public void addLogListener( LogListener listener )
    {
        listeners.addElement( listener );
    }

    public void removeLogListener( LogListener listener )
    {
        listeners.removeElement( listener );
    }

    public void logEvent( Object source, String type, Object message )
    {
        for ( int i = 0; i < listeners.size(); i++ )
        {
            ( (LogListener)listeners.elementAt( i ) ).eventLogged( source, type, message );
        }
    }
}
