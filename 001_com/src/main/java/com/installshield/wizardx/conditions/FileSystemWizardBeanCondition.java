package com.installshield.wizardx.conditions;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class FileSystemWizardBeanCondition extends WizardBeanCondition {

	/**
	 * The format is compared case-insensitively, so the mixed case of these values does not affect
	 * matching.
	 */
	public final static String FAT16 = "FAT";
	public final static String NTFS = "NTFS";
	public final static String HPFS = "hpfs";
	public final static String JFS = "jfs";
	public final static String FAT32 = "FAT32";

    private String fileSystem = NTFS;
    /**
     * Empty by default; the value is resolved and then mapped to a partition name during
     * evaluation.
     */
    private String partition = new String();

    /**
     * Add file service as required.
     * @param builder com.installshield.wizard.WizardBuilderSupport
     */
    public void build( WizardBuilderSupport builder ) {
        super.build( builder );

        builder.putRequiredService( "fileService" );
    }

    /**
     * Return default name.
     * @return Name.
     */
    public String defaultName() {
        return "file system";
    }

    /**
     * Describe evaluation.
     * @return Description.
     */
    public String describe() {
        // An evaluate value of 1 reads "must be"; any other value reads "must not be".
        if ( this.getEvaluate() == 1 ) {
            return new String( "target file system must be " + getFileSystem() );
        }
        else {
            return new String( "target file system must not be " + getFileSystem() );
        }
    }

    /**
     * Evaluate the condition, returns true condition. That means if the result
     * of the actual evaluation is false, and evaluation status is set to NOT_TRUE,
     * the condition will return true.
     * @return Condition.
     */
    protected boolean evaluateTrueCondition() {
        try {

	    	// get file service
	    	FileService fileService = (FileService)getWizardBean().getServices().getService( "fileService" );
	    	
	    	// The resolved partition text is looked up among these names. The format of the
	    	// partition it finds is then compared with fileSystem, ignoring case.
	    	String[] partitionNames = fileService.getPartitionNames();
	    	
	    	// partition argument may be any string that uniquely identifies 
	    	// a partition, the next statement attempts to get the partition
	    	// name itself.
	    	String partitionName = fileService.getPartitionName( getWizardBean().getServices().resolveString( getPartition() ),
	    	    	  													        partitionNames );
            // return success if the file system type equals the specified format
            return getFileSystem().equalsIgnoreCase( fileService.getPartitionFormat( partitionName ) );        	
        }
        catch ( ServiceException e ) {
            // A service failure is logged with its message, and evaluation falls through to false.
            logEvent( this, "err", "cannot evaluate file system condition: " + e.getMessage() );
        }
        return false;
    }

    /**
     * Return the java.lang.String fileSystem property value.
     * @return fileSystem property value
     */
    public String getFileSystem() {
        return fileSystem;
    }

    /**
     * Return the java.lang.String partition property value.
     * @return partition property value
     */
    public String getPartition() {
        return partition;
    }

    /**
     * Set the java.lang.String fileSystem property value.
     * @param newValue target file system
     */
    public void setFileSystem( String newValue ) {
        this.fileSystem = newValue;
    }

    /**
     * Set the java.lang.String partition property value.
     * @param newValue partition drive
     */
    public void setPartition( String newValue ) {
        this.partition = newValue;
    }
}
