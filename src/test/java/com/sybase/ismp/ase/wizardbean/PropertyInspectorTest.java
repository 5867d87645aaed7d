package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyInspectorTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void listsWizardAndProductPropertiesInTheConsole() throws Exception
    {
        // the example definition: its panel and the destination take their defaults; Finish after the list
        WizardRun r = WizardRun.run( WizardRun.EXAMPLE, "\n\n1\n\n1\n3\n", "-console", "-P", "installLocation=" + dir.getRoot() );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "example.W.connections.status---------------------true" ) );
        // (the console wraps the line)
        assertTrue( r.output, r.output.replace( "\n", "" ).contains( "example.P.example.installLocation---------------------" + dir.getRoot() ) );
    }
}
