/*
 * Checks the string resolver and service lookup of a wizard built in this JVM with -silent, plus
 * the refusal of an option naming an unknown bean. Each dollar form reads a different source:
 * resource bundles, bean properties, system properties, environment, native paths, known
 * directories and product properties.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.initialize.PureJavaWizardInitializeServiceImpl;

import java.io.File;

import org.junit.Test;

public class StringsAndServicesTest
{
    @Test
    public void expressionsResolveInnermostFirst() throws Exception
    {
        Wizard wizard = new Wizard( new String[] { "-silent" } );
        WizardServices s = wizard.getServices();
        wizard.getWizardTree().findWizardBean( "SybaseLicense" ).setDescription( "en" );
        Wizard.setBeanProperty( wizard.getWizardTree().findWizardBean( "SybaseLicense" ), "agreeToLicense", "true" );

        // $L takes a bundle, a key and optional arguments; the second form fills its placeholder
        // with 3.
        assertEquals( "Press 3 to Cancel", s.resolveString(
            "$L(com.installshield.wizard.i18n.WizardResources, ConsoleWizardUI.press) "
            + "$L(com.installshield.wizard.i18n.WizardResources, ConsoleWizardUI.cancelMsg, 3)" ) );
        assertEquals( "true/en", s.resolveString( "$W(SybaseLicense.agreeToLicense)/$W(SybaseLicense.description)" ) );
        assertEquals( System.getProperty( "user.home" ) + "!", s.resolveString( "$J(user.home)!" ) );
        assertEquals( System.getenv( "PATH" ), s.resolveString( "$E(PATH)" ) );
        assertEquals( "a" + File.separator + "b", s.resolveString( "$N(a/b)" ) );
        // A trailing slash is stripped from both sides, since java.io.tmpdir may or may not end
        // with one.
        assertEquals( System.getProperty( "java.io.tmpdir" ).replaceAll( "/$", "" ),
                      s.resolveString( "$D(temp)" ).replaceAll( "/$", "" ) );
        // A dollar sign not followed by a known form stays as written.
        assertEquals( "cost $5 (net)", s.resolveString( "cost $5 (net)" ) );
        ( (ProductService)s.getService( "productService" ) ).setProductBeanProperty( Wizard.PRODUCT_SOURCE, null, "installLocation", "$D(temp)/x" );
        // The product property holds $D(temp)/x unresolved, so $P must return it with the inner
        // expression resolved too.
        assertEquals( s.resolveString( "$D(temp)/x" ), s.resolveString( "$P(installLocation)" ) );
    }

    @Test
    public void servicesAreFoundByNameOnTheirSystemImplementor() throws Exception
    {
        WizardServices s = new Wizard( new String[] { "-silent" } ).getServices();
        AbstractService init = (AbstractService)s.getService( "wizardInitializeService" );
        assertTrue( init.getImplementor().getClass() == PureJavaWizardInitializeServiceImpl.class );
        // Asking twice for one name gives the same object.
        assertTrue( s.getService( "fileService" ) == s.getService( "fileService" ) );
        try
        {
            s.getService( "noSuchService" );
            // Thrown outside the catch, so the test fails if the lookup returns instead of
            // throwing ServiceException.
            throw new AssertionError( "an unknown service was found" );
        }
        catch ( ServiceException expected )
        {
        }
    }

    @Test( expected = WizardException.class )
    public void unknownBeanInOptionIsRefused() throws Exception
    {
        // The bean named in the -W option is not in the wizard tree, so run must throw
        // WizardException.
        new Wizard( new String[] { "-silent", "-W", "nobody.agreeToLicense=true" } ).run();
    }
}
