package com.installshield.product;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of the product tree: a product, feature, component or product action. It knows its
 * tree, reaches the installer's services once the tree is initialized, and holds named
 * conditions that must all hold for it to take part. Beans are serializable, so a tree can copy
 * them (ProductTree.copyBean); the tree and services are not copied.
 */
public class ProductBean implements Serializable
{
    private String beanId = "";
    private String displayName = "";
    private String description = "";
    private boolean active = true;
    private transient ProductTree productTree;
    private transient WizardServices services;
    private Vector conditionNames = new Vector();
    private Hashtable conditions = new Hashtable();

    public ProductBean()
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

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName( String displayName )
    {
        this.displayName = displayName;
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

    /** The tree that holds this bean; set when the tree adds it. */
    public ProductTree getProductTree()
    {
        return productTree;
    }

    void setProductTree( ProductTree productTree )
    {
        this.productTree = productTree;
    }

    /** Gives the bean the services of the running installer. */
    public void initialize( WizardServices services )
    {
        this.services = services;
    }

    public WizardServices getServices()
    {
        return services;
    }

    public Object getService( String name ) throws ServiceException
    {
        if ( services == null )
        {
            throw new ServiceException( "the product bean " + beanId + " has no services" );
        }
        return services.getService( name );
    }

    /** Resolves $L, $P, $W, $E, $D, $J and $N expressions; before initialize the text is kept. */
    public String resolveString( String s )
    {
        return services == null ? s : services.resolveString( s );
    }

    public void logEvent( Object source, String type, Object message )
    {
        if ( services != null )
        {
            services.logEvent( source, type, message );
        }
    }

    /** A resource the installer carries, e.g. a file a product action installs, read from its home. */
    public InputStream getResource( String path ) throws IOException
    {
        String name = path.replace( java.io.File.separatorChar, '/' );
        if ( services != null )
        {
            return services.getResource( name ).openStream();
        }
        InputStream in = ProductBean.class.getResourceAsStream( name.startsWith( "/" ) ? name : "/" + name );
        if ( in == null )
        {
            throw new IOException( "resource not found: " + path );
        }
        return in;
    }

    /** Adds a condition under its default name, numbered when the name is taken. */
    public void addCondition( ProductBeanCondition condition )
    {
        String name = condition.defaultName();
        for ( int i = 2; conditions.containsKey( name ); i++ )
        {
            name = condition.defaultName() + " " + i;
        }
        condition.setProductBean( this );
        conditionNames.addElement( name );
        conditions.put( name, condition );
    }

    public Enumeration conditionNames()
    {
        return conditionNames.elements();
    }

    public ProductBeanCondition getCondition( String name )
    {
        return (ProductBeanCondition)conditions.get( name );
    }

    /** True when every condition holds. */
    public boolean conditionsMet()
    {
        for ( int i = 0; i < conditionNames.size(); i++ )
        {
            if ( !getCondition( (String)conditionNames.elementAt( i ) ).evaluate() )
            {
                return false;
            }
        }
        return true;
    }

    /** Puts what the bean needs at run time into the installer being built. */
    public void build( ProductBuilderSupport support )
    {
    }
}
