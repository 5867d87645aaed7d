package com.installshield.product.service.product;

import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.FileUtils;

/**
 * Only install location, archive, data and launcher names round-trip through the registry value.
 * The product install location, resource id and status must be set separately.
 */
class UninstallerInfo {
    /**
     * These are instance fields, not static, so they need an instance. The status starts as
     * NOT_AVAILABLE.
     */
    public final int NOT_AVAILABLE = 1;
    public final int AVAILABLE = 2;
    public final int OBTAINABLE = 3;

    private int uninstallerStatus = NOT_AVAILABLE;
    private String productInstallLocation = "";
    private String installLocation = "";
    private String archiveFileName = "";
    private String dataFileName = "";
    private String launcherFileName = "";

    // uninstaller resource id
    private String uninstallerResId = "";

    public UninstallerInfo() {
    }

    /**
     * Decodes the string representation of this object. This is used to tokenize information needed for uninstalling the
     * product.
     *
     * @param value String encoded object.
     */
    public void decodeRegistryValue(String value) {
        // Tokens are read in a fixed order: install location, archive, data file, launcher. A
        // missing trailing token sets its field to empty rather than keeping the old value, and
        // extra tokens are ignored.
        CommandLineTokenizer tokenizer = new CommandLineTokenizer(value);

        if (tokenizer.hasMoreElements()) {
            setInstallLocation((String)tokenizer.nextElement());
        }
        else {
            setInstallLocation("");
        }

        if (tokenizer.hasMoreElements()) {
            setArchiveFileName((String)tokenizer.nextElement());
        }
        else {
            setArchiveFileName("");
        }

        if (tokenizer.hasMoreElements()) {
            setDataFileName((String)tokenizer.nextElement());
        }
        else {
            setDataFileName("");
        }

        if (tokenizer.hasMoreElements()) {
            setLauncherFileName((String)tokenizer.nextElement());
        }
        else {
            setLauncherFileName("");
        }
    }

    /**
     * Creates a string representation of this object, usable later for uninstalling.
     *
     * @return String encoded object.
     */
    public String encodeRegistryValue() {
        // The order must match decodeRegistryValue, or the fields shift on reading back.
        return CommandLineTokenizer.createSpaceDelimitedString(new String[] { installLocation,
                archiveFileName, dataFileName, launcherFileName });
    }

    /**
     * Joined as product install location, then install location, then archive name.
     */
    public String getAbsoluteArchiveFileName() {
        // the archive is located in the install location below the product install location
        return FileUtils.createFileName(productInstallLocation, FileUtils.createFileName(installLocation, archiveFileName));
    }

    public String getAbsoluteDataFileName() {
        // the data file is located in the install location below the product install location
        return FileUtils.createFileName(productInstallLocation, FileUtils.createFileName(installLocation, dataFileName));
    }

    public String getAbsoluteDataResourceLocation() {
        // get archive name and append resource location
        return getAbsoluteDataFileName() + "+/" + uninstallerResId;
    }

    public String getArchiveFileName() {
        return archiveFileName;
    }

    public String getDataFileName() {
        return dataFileName;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public String getLauncherFileName() {
        return launcherFileName;
    }

    public String getProductInstallLocation() {
        return productInstallLocation;
    }

    public String getUninstallerResId() {
        return uninstallerResId;
    }

    public int getUninstallerStatus() {
        return uninstallerStatus;
    }

    public void setArchiveFileName(String archiveFileName) {
        this.archiveFileName = archiveFileName;
    }

    public void setDataFileName(String dataFileName) {
        this.dataFileName = dataFileName;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public void setLauncherFileName(String launcherFileName) {
        this.launcherFileName = launcherFileName;
    }

    public void setProductInstallLocation(String productInstallLocation) {
        this.productInstallLocation = productInstallLocation;
    }

    public void setUninstallerResId(String uninstallerResId) {
        this.uninstallerResId = uninstallerResId;
    }

    public void setUninstallerStatus(int status) {
        uninstallerStatus = status;
    }
}
