/*
 * Decides whether a product bean applies on the current machine by matching its OS name, version
 * and architecture, taken from the system utility service, against the patterns held in a
 * Platform. The test is done in evaluateTrueCondition, describe words it according to getEvaluate,
 * and build declares the service the test looks up.
 */
package com.installshield.product.conditions;

import com.installshield.product.ProductBeanCondition;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.util.Platform;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.Properties;

/**
 * The product side of PlatformWizardBeanCondition: a product bean takes part only on the platform
 * whose name, version and architecture patterns (Rex) the platform property gives, e.g.
 * <platform class="com.installshield.util.Platform"><name>Windows.*</name></platform>.
 */
public class PlatformProductBeanCondition extends ProductBeanCondition
{
    private Platform platform = new Platform();

    public Platform getPlatform()
    {
        return platform;
    }

    public void setPlatform( Platform platform )
    {
        this.platform = platform;
    }

    public String defaultName()
    {
        return "platform";
    }

    public String describe()
    {
        // When getEvaluate() is 1 the text reads "must be"; any other value gives "must not be".
        return "target platform must " + ( getEvaluate() == 1 ? "" : "not " ) + "be " + platform.getDisplayName();
    }

    protected boolean evaluateTrueCondition()
    {
        try
        {
            Properties p = ( (SystemUtilService)getProductBean().getServices().getService( "systemUtilService" ) ).getOSProperties();
            // All three patterns must match; && stops at the first that fails.
            return Rex.matches( p.getProperty( "os.name" ), platform.getName() )
                   && Rex.matches( p.getProperty( "os.version" ), platform.getVersion() )
                   && Rex.matches( p.getProperty( "os.arch" ), platform.getArch() );
        }
        catch ( ServiceException | RegExprSyntaxException e )
        {
            // A missing service or a bad pattern is logged and not rethrown, so the condition then
            // evaluates to false.
            logEvent( this, "err", "cannot evaluate platform condition: " + e.getMessage() );
        }
        return false;
    }

    public void build( ProductBuilderSupport support )
    {
        // Declares the service that evaluateTrueCondition fetches by the same name.
        support.putRequiredService( "systemUtilService" );
    }
}
