/*
 * Checks whether the machine being installed on matches a configured platform.
 * evaluateTrueCondition asks the system utility service for OS properties and builds a Platform
 * from os.name, os.version and os.arch. It then tests each of these values against the matching
 * field of the configured platform, using that field as a Rex pattern. build registers the system
 * utility service so it is available at run time, and describe words the check from the evaluate
 * setting.
 */
package com.installshield.wizardx.conditions;

import com.installshield.util.Platform;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.Properties;

public class PlatformWizardBeanCondition extends WizardBeanCondition {

    /**
     * Holds the patterns to compare against; it is a default-constructed Platform until
     * setPlatform replaces it.
     */
    private Platform platform = new Platform();
    /**
     * Creates an immutable platform condition.
     */
    public PlatformWizardBeanCondition() {
        // Set here, so every instance is immutable from the moment it is created.
        setImmutable( true );
    }

    /**
     * Handle specified required services.
     * @param builder com.installshield.wizard.WizardBuilderSupport
     */
    public void build( WizardBuilderSupport builder ) {
        super.build( builder );

        builder.putRequiredService( "systemUtilService" );
    }

    /**
     * defaultName
     * 
     * @return java.lang.String
     */
    public String defaultName() {
        return "platform";
    }

    /**
     * describe
     * 
     * @return java.lang.String
     */
    public String describe() {
        // Evaluate value 1 gives the positive wording; every other value yields "must not be".
        if ( this.getEvaluate() == 1 ) {
            return new String( "target platform must be " + platform.getDisplayName() );
        }
        else {
            return new String( "target platform must not be " + platform.getDisplayName() );
        }
    }

    /**
     * evaluateTrueCondition
     * 
     * @return boolean
     */
    protected boolean evaluateTrueCondition() {
        try {
            Properties p = ( (SystemUtilService) getWizardBean().getWizard().getServices().getService( "systemUtilService" ) ).getOSProperties();
            // The fourth constructor argument is left empty; only name, version and arch take part
            // in the match below.
            Platform target = new Platform( p.getProperty( "os.name" ),
                                            p.getProperty( "os.version" ),
                                            p.getProperty( "os.arch" ),
                                            "" );

            // Both platforms are logged at debug level before matching, so a failed match can be
            // traced by comparing the two lines.
            logEvent( this, 
                      WizardLog.subclassEvent( "dbg", "platform" ),
                      "target platform: " + target.toString() );
            logEvent( this, 
                      WizardLog.subclassEvent( "dbg", "platform" ),
                      "condition platform: " + platform.toString() );

            try {
                // The target values are the text and the condition's values are the patterns; the
                // && chain stops at the first mismatch, so all three must match for a true result.
                return Rex.matches( target.getName(), platform.getName() ) && 
                       Rex.matches( target.getVersion(), platform.getVersion() ) &&
                       Rex.matches( target.getArch(), platform.getArch() );
            }
            catch ( RegExprSyntaxException e ) {
                // A malformed pattern in the condition platform is logged, and the method falls
                // through to false.
                logEvent( this, "err", "cannot evaluate platform condition: " + e.getMessage() );
            }
        }
        catch ( ServiceException e ) {
            logEvent( this, "err", e );
        }
        // Reached after a pattern syntax error or a service lookup failure, both already logged.
        return false;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * Set the com.installshield.util.Platform value of the Platform property
     * @param newValue com.installshield.util.Platform
     */
    public void setPlatform(Platform newValue) {
        this.platform = newValue;
    }
}
