/*
 * Console version of the Backup server panel. It prompts in turn for the server name, the port and
 * the error log file, writing each answer back to the ConfigBackupPanel. The server name is asked
 * first because the default error-log path is built from the name just entered.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

public class ConfigBackupPanelConsoleImpl extends DefaultConsoleWizardPanelImpl 
{

    protected void consoleInteraction(TTYDisplay console) 
    {
   	        
	 	super.consoleInteraction(console); 
    	String htmlErrorMsg = "";	    
	    ConfigBackupPanel panel = getConfigBackupPanel();
	    int port = 5001;
	    // A missing or non-numeric port on the panel leaves the prompt's default at 5001, because
	    // any parse exception is swallowed.
	    try {
	    	port = Integer.parseInt(panel.getPortNumber());
	    } catch (Exception e) {	        
	    }
        
         console.setBaseIndent(3);
         panel.setServerName( console.prompt( ASEResourceGetter.getString( "bs_server_name" ),
                panel.getServerName() ) );
                              
	     TTYPrompt ttyPrompt = new TTYPrompt();
         ttyPrompt.setText( ASEResourceGetter.getString( "port_number" ) );
         ttyPrompt.setDefaultValue( port );
         // Port answers below 1025 are not accepted by the prompt.
         ttyPrompt.setMinLegalValue( 1025 );
         panel.setPortNumber( String.valueOf( console.promptInt( ttyPrompt ) ) );
         
         String serverName = panel.getServerName();
         String installLocation = panel.getServices().resolveString( "$P(installLocation)" );
         
         // For example, install location L, sybaseAse directory A and server name N give the
         // default "L/A/install/N.log", using the platform file separator.
         StringBuffer defaultErrorLog = new StringBuffer()
						          	.append( installLocation )
						          	.append( File.separator )
						          	.append( panel.getSybaseAse() )
						          	.append( File.separator )
						          	.append( "install" )
						          	.append( File.separator )
						          	.append( serverName )
						          	.append( ".log" );
                
         String errorLog = defaultErrorLog.toString();
         panel.setErrorLog( console.prompt( ASEResourceGetter.getString( "error_log" ), errorLog ) );              

    }

	/**
	 * Casts the owning panel; it must be a ConfigBackupPanel or a ClassCastException follows.
	 */
	private ConfigBackupPanel getConfigBackupPanel()
	{
	    return (ConfigBackupPanel)getPanel();
	}
}
