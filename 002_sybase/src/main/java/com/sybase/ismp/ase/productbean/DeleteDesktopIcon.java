/*
 * Removes one desktop item, identified by context, folder name and title, through the installer's
 * desktop service when this action is installed. The item's attributes are fetched first as an
 * existence check. If that lookup throws, the absence is logged and nothing is removed; build
 * declares the desktop service this step needs.
 */
package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.wizard.service.ServiceException;

public class DeleteDesktopIcon extends ProductAction {
    
    private String context;
    private String folderName;
    private String title;

    public void install( ProductActionSupport support ) 
        throws ProductException {
          try {
              DesktopService ds = (DesktopService)getService( "desktopService" );
              
              try {
                  ds.getDesktopItemAttributes( context, folderName, title );
              } catch (ServiceException ex) {
                  logEvent(this, "msg1", "Desktop Icon not exist: " + folderName + "/" + title );
                  return;
              } 
              // A ServiceException from getting the service or from the removal is logged rather
              // than thrown, so it does not fail the install.
              ds.removeDesktopItem( context, folderName, title );
          } catch (ServiceException e) {
                logEvent(this, "err", e);
          } 
        }

    public void build( ProductBuilderSupport support ) {
        support.putRequiredService( "desktopService" );
    }

          public void setContext( String context ) { this.context = context; }
    public String getContext()                    { return context;        }
            
          public void setFolderName( String folderName ) { this.folderName = folderName; }
    public String getFolderName()                        { return folderName;        }
            
          public void setTitle( String title ) { this.title = title; }
    public String getTitle()                   { return title;        }
            
}
