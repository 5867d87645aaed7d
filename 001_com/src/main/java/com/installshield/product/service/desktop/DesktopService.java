package com.installshield.product.service.desktop;

import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * The desktop's menus and icons: an item is named by its context (whose desktop: "user" or
 * "allUsers"), the folder it is in and its title.
 */
public interface DesktopService
{
    /** The item's attributes; a ServiceException when there is no such item. */
    Properties getDesktopItemAttributes( String context, String folderName, String title ) throws ServiceException;

    void removeDesktopItem( String context, String folderName, String title ) throws ServiceException;
}
