package com.installshield.wizard;

import java.util.Vector;

/**
 * A bean the user sees. Its view, chosen by the running UI, is notified of property changes
 * while property notification is on.
 */
public class WizardPanel extends WizardBean
{
    public static final int NONE = 0;
    public static final int BACK = 1;
    public static final int NEXT = 2;
    public static final int CANCEL = 4;

    private int navigationOptions = BACK | NEXT | CANCEL;
    private boolean propertyNotification = true;
    private Vector views = new Vector();

    public WizardPanel()
    {
    }

    /** Which navigation buttons are shown: BACK, NEXT and CANCEL added together. */
    public int getNavigationOptions()
    {
        return navigationOptions;
    }

    public void setNavigationOptions( int navigationOptions )
    {
        this.navigationOptions = navigationOptions;
    }

    public boolean entered( WizardBeanEvent event )
    {
        return true;
    }

    public void exited( WizardBeanEvent event )
    {
    }

    public void setPropertyNotification( boolean propertyNotification )
    {
        this.propertyNotification = propertyNotification;
    }

    public void addView( WizardPanelView view )
    {
        views.addElement( view );
    }

    /** Tells the views that a property has a new value, unless notification is off. */
    public void propertyChanged( String property )
    {
        if ( !propertyNotification )
        {
            return;
        }
        for ( int i = 0; i < views.size(); i++ )
        {
            ( (WizardPanelView)views.elementAt( i ) ).propertyChanged( property );
        }
    }

    /** The placeholder for a value in an options-file template, e.g. after "-P installLocation=". */
    public String getOptionsFileTemplateValueStr()
    {
        return "\"<value>\"";
    }

    /**
     * Makes the view of a bean in one UI, found by name: the bean's class name followed by the
     * UI's suffix ("ConsoleImpl", "SwingImpl", "AWTImpl"), else that of the nearest superclass,
     * up to the base class, that names a class of the view type; after the base's own name, the
     * UI's default view class, if it names one. Null when not even the default can be made.
     */
    public static Object createView( Class beanClass, Class base, String suffix, Class viewType, String defaultView )
    {
        for ( Class c = beanClass; c != null; c = c.getSuperclass() )
        {
            Object view = newInstance( c.getName() + suffix, viewType );
            if ( view == null && c == base && defaultView != null )
            {
                view = newInstance( defaultView, viewType );
            }
            if ( view != null || c == base )
            {
                return view;
            }
        }
        return null;
    }

    /** A new object of the named class, or null when there is no such class of the type to make. */
    private static Object newInstance( String className, Class type )
    {
        try
        {
            Object o = Class.forName( className ).getDeclaredConstructor().newInstance();
            return type.isInstance( o ) ? o : null;
        }
        catch ( ReflectiveOperationException | LinkageError e )
        {
            return null;
        }
    }

    /** A view of a panel in one UI; it hears of the panel's property changes. */
    public interface WizardPanelView
    {
        void propertyChanged( String property );
    }
}
