package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import org.junit.Test;

public class PropertyInspectorTest
{
    @Test
    public void listsWizardAndProductPropertiesInTheConsole() throws Exception
    {
        WizardRun r = WizardRun.run( "inspector", "1\n3\n", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "test.W.first.description---------------------FIRST PANEL" ) );
        assertTrue( r.output, r.output.contains( "test.P.suite.displayName---------------------Database Server Suite" ) );
    }
}
