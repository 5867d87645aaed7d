/*
 * At build time, registers this class and, for each name in requiredStartupBeans, creates the
 * named class by reflection and adds it to the wizard as a startup bean. A name that can't be
 * loaded, created or cast logs the error and cancels the build. Beans added before that failure
 * stay registered.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.StartupBean;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

public class SybaseAddStartupBean extends WizardAction
{

	public void build( WizardBuilderSupport support)	
	{
		try 
		{
			support.putClass("com.sybase.ismp.ase.wizardbean.SybaseAddStartupBean");

			for (int i = 0; i < classes.length; i++)
			{
				// Names are trimmed first, so surrounding spaces in the configured list are
				// harmless.
				getWizard().addStartupBean( (StartupBean) Class.forName( classes[i].trim()).newInstance() );
			}
		} 
		catch ( Exception e) 
		{
			support.logEvent(this, "err", e.getMessage());
			support.setBuildCanceled(true);
		}

	}

	public void setRequiredStartupBeans( String[] s)
	{
		classes = s;
	}

	public String[] getRequiredStartupBeans()
	{
		return classes;
	}

	String[] classes = new String[0];	// class names of the required beans
}
