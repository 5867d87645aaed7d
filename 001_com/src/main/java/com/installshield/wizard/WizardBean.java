package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A node of the wizard tree: a panel, an action or a sequence. It reaches the wizard's services,
 * resolves strings and logs through the wizard that holds it, and runs when its conditions are met.
 */
public class WizardBean
{
    private String beanId = "";
    private String description = "";
    private boolean active = true;
    private Wizard wizard;
    private Vector conditions = new Vector();

    public WizardBean()
    {
    }

    public String getBeanId()
    {
        return beanId;
    }

    public void setBeanId( String beanId )
    {
        this.beanId = beanId;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive( boolean active )
    {
        this.active = active;
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    public void setWizard( Wizard wizard )
    {
        this.wizard = wizard;
    }

    public WizardServices getServices()
    {
        return wizard.getServices();
    }

    public Object getService( String serviceName ) throws ServiceException
    {
        return getServices().getService( serviceName );
    }

    public WizardTree getWizardTree()
    {
        return wizard.getWizardTree();
    }

    protected String resolveString( String s )
    {
        return wizard == null ? s : getServices().resolveString( s );
    }

    public void logEvent( Object source, String type, Object message )
    {
        if ( wizard != null )
        {
            getServices().logEvent( source, type, message );
        }
    }

    /** A resource the installer carries for this bean, read through the wizard's home. */
    public InputStream getResource( String path ) throws IOException
    {
        return wizard.getResource( path.replace( java.io.File.separatorChar, '/' ) ).openStream();
    }

    public void addCondition( WizardBeanCondition condition )
    {
        condition.setWizardBean( this );
        conditions.addElement( condition );
    }

    public WizardBeanCondition[] getConditions()
    {
        WizardBeanCondition[] c = new WizardBeanCondition[conditions.size()];
        conditions.copyInto( c );
        return c;
    }

    /** True when the bean is active and every condition holds. */
    public boolean conditionsMet()
    {
        if ( !active )
        {
            return false;
        }
        for ( int i = 0; i < conditions.size(); i++ )
        {
            if ( !( (WizardBeanCondition)conditions.elementAt( i ) ).evaluate() )
            {
                return false;
            }
        }
        return true;
    }

    /** True when every condition that cannot change during the run holds. */
    public boolean immutableConditionsMet()
    {
        for ( int i = 0; i < conditions.size(); i++ )
        {
            WizardBeanCondition c = (WizardBeanCondition)conditions.elementAt( i );
            if ( c.isImmutable() && !c.evaluate() )
            {
                return false;
            }
        }
        return true;
    }

    public boolean queryEnter( WizardBeanEvent event )
    {
        return true;
    }

    public boolean queryExit( WizardBeanEvent event )
    {
        return true;
    }

    public void execute( WizardBeanEvent event )
    {
    }

    public void build( WizardBuilderSupport support )
    {
    }

    /** The options-file entries of this bean: type 1 a template, type 2 the values of this run. */
    public OptionsTemplateEntry[] getOptionsTemplateEntries( int templateType )
    {
        return new OptionsTemplateEntry[0];
    }
}
