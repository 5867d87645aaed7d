/*
 * Builds an installer run from its definition and command line. The constructor reads the
 * definition, builds a filtered iterator over the tree and gathers the -options, -W, -P and -V
 * values. run sets the -W values, makes the interface, runs the startup beans, sets the -P values,
 * notifies the listeners and the initialize service, then walks the tree. runTree shows each panel
 * the interface has a view of and executes every other bean, with Back going to the previous shown
 * panel. Bean properties are set and read by name through JavaBeans introspection, in both
 * directions using comma-separated text for arrays.
 */
package com.installshield.wizard;

import com.installshield.archive.ResourceReader;
import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.initialize.WizardInitializeService;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The installer's wizard: it reads its definition (the wizard tree and startup beans), takes
 * the command line and options file, runs the startup beans, then takes the user through the
 * tree in the chosen interface, or runs every bean in turn when there is none (-silent).
 */
public class Wizard implements StringResolverUtil.PropertyResolver
{
    /** The source of the wizard's definition among the installer's resources. */
    public static final String DEFINITION = "/wizard.xml";
    /**
     * The source name passed to the product service for every -P value and every product property
     * expression.
     */
    public static final String PRODUCT_SOURCE = "/product.xml";

    /**
     * Name and class of each interface in the order createUI tries them: the requested one, and
     * console as the fallback for a graphical request.
     */
    private static final String[][] INTERFACES = {
        { "swing", "com.installshield.wizard.swing.SwingWizardUI" },
        { "awt", "com.installshield.wizard.awt.DefaultAWTWizardUI" },
        { "console", "com.installshield.wizard.console.ConsoleWizardUI" } };

    private String[] commandLineArgs;
    private String title = "";
    private String installerId = "";
    private Locale[] locales = new Locale[0];
    private WizardTree tree;
    private FilteredWizardTreeIterator iterator;
    private WizardServicesImpl services;
    private WizardUI ui;
    /**
     * Set by the arguments, then replaced by createUI with the interface actually made, or "none".
     */
    private String interfaceName = "none";
    private Vector startupBeans = new Vector();
    /**
     * Becomes true once run has executed the startup beans; addStartupBean then runs late
     * additions at once.
     */
    private boolean startupDone;
    private Vector listeners = new Vector();
    /**
     * The -V values, which beans can also read and write through getValue and setValue.
     */
    private Hashtable values = new Hashtable();
    /**
     * {name, value} pairs kept until run, because -W needs the tree's beans and -P the product
     * service.
     */
    private Vector wizardProperties = new Vector();
    private Vector productProperties = new Vector();
    /**
     * The bean runTree is on; runTree takes the next bean after this one, so setCurrentBean
     * redirects the walk.
     */
    private WizardBean currentBean;
    private boolean finished;
    private ResourceReaderFactory resources;

    public static void main( String[] args )
    {
        try
        {
            // Set only when absent, so a value passed as a system property at launch wins.
            if ( System.getProperty( "is.external.home" ) == null )
            {
                // the folder that holds the installer, where files such as font.ini are looked for
                java.io.File home = new java.io.File( java.net.URLDecoder.decode(
                    Wizard.class.getProtectionDomain().getCodeSource().getLocation().getPath(), java.nio.charset.StandardCharsets.UTF_8 ) );
                // A jar file yields its folder; a class folder is used itself.
                System.setProperty( "is.external.home", ( home.isFile() ? home.getParentFile() : home ).getPath() );
            }
            Wizard wizard = new Wizard( args );
            wizard.run();
            // exit shuts the interface down and ends the process even if other threads are still
            // alive.
            wizard.exit( 0 );
        }
        catch ( WizardException e )
        {
            // Only a WizardException is caught here; its message is printed and the status is 1.
            System.err.println( e.getMessage() );
            System.exit( 1 );
        }
    }

    public Wizard( String[] args ) throws WizardException
    {
        commandLineArgs = args;
        // the user's home as the installer starts: the services keep the user's files there after
        // user.home is pointed at the install location for the product registry
        System.setProperty( "is.user.home", System.getProperty( "user.home" ) );
        services = new WizardServicesImpl( this );
        new WizardDefinition( this ).read( DEFINITION );
        // The iterator is built over tree, so the definition read above must already have set it
        // through setDefinition.
        iterator = new ConditionalWizardTreeIterator( new StandardWizardTreeIterator( tree ) );
        readArguments( args );
    }

    /** Reads -options FILE first, then the other arguments, which win over the file. */
    private void readArguments( String[] args ) throws WizardException
    {
        // First pass: every -options file is read before any other argument. Values given on the
        // command line are therefore added after the file's and win. A trailing -options with no
        // file is ignored.
        for ( int i = 0; i + 1 < args.length; i++ )
        {
            if ( args[i].equals( "-options" ) )
            {
                readOptionsFile( args[i + 1] );
            }
        }
        for ( int i = 0; i < args.length; i++ )
        {
            if ( args[i].equals( "-options" ) )
            {
                // Skips the file name that the first pass already read.
                i++;
            }
            else if ( args[i].equals( "-silent" ) )
            {
                // With several interface options the last one wins, so -console -silent gives
                // "none".
                interfaceName = "none";
            }
            else if ( args[i].equals( "-console" ) || args[i].equals( "-swing" ) || args[i].equals( "-awt" ) )
            {
                interfaceName = args[i].substring( 1 );
            }
            else if ( i + 1 < args.length && ( args[i].equals( "-W" ) || args[i].equals( "-P" ) || args[i].equals( "-V" ) ) )
            {
                // Takes the next argument as the assignment; a trailing -W, -P or -V with nothing
                // after it is ignored.
                option( args[i], args[++i] );
            }
        }
        if ( !containsInterfaceOption( args ) )
        {
            // With no interface option at all, swing is the default.
            interfaceName = "swing";
        }
    }

    private static boolean containsInterfaceOption( String[] args )
    {
        for ( int i = 0; i < args.length; i++ )
        {
            // String.matches needs the whole argument to match, so -swingx does not count.
            if ( args[i].matches( "-(silent|console|swing|awt)" ) )
            {
                return true;
            }
        }
        return false;
    }

    private void readOptionsFile( String file ) throws WizardException
    {
        try ( BufferedReader in = new BufferedReader( new FileReader( file ) ) )
        {
            for ( String line = in.readLine(); line != null; line = in.readLine() )
            {
                line = line.trim();
                // Only lines shaped as dash, letter, space and more are used. For example, "-W
                // panel.name=x" gives the kind "-W" and the assignment "panel.name=x"; every other
                // line is skipped.
                if ( line.length() > 3 && line.charAt( 0 ) == '-' && line.charAt( 2 ) == ' ' )
                {
                    option( line.substring( 0, 2 ), line.substring( 3 ).trim() );
                }
            }
        }
        catch ( IOException e )
        {
            throw new WizardException( "cannot read options file " + file + ": " + e.getMessage(), e );
        }
    }

    /** One option line: -W beanId.property=value, -P [beanId.]property=value or -V name=value. */
    private void option( String kind, String assignment ) throws WizardException
    {
        int eq = assignment.indexOf( '=' );
        // Rejects both a missing '=' (-1) and an empty name ("=x" gives 0).
        if ( eq < 1 )
        {
            throw new WizardException( "bad option " + kind + " " + assignment );
        }
        String name = assignment.substring( 0, eq ).trim();
        String value = assignment.substring( eq + 1 ).trim();
        // One pair of enclosing quotes is stripped, so "\"a b\"" gives a b. A lone quote stays,
        // because the length must exceed 1.
        if ( value.length() > 1 && value.startsWith( "\"" ) && value.endsWith( "\"" ) )
        {
            value = value.substring( 1, value.length() - 1 );
        }
        if ( kind.equals( "-V" ) )
        {
            // A later -V value with the same name replaces an earlier one, while -W and -P values
            // are kept in order.
            values.put( name, value );
        }
        else
        {
            ( kind.equals( "-W" ) ? wizardProperties : productProperties ).addElement( new String[] { name, value } );
        }
    }

    /**
     * Sets the -W options on their beans; a bean named by none of the tree is an error, a
     * property the bean does not have is left to the beans (e.g. SetDefaultValuesWizardAction).
     */
    private void applyWizardProperties() throws WizardException
    {
        // Applied in the order gathered, options files first, so the last value given for a
        // property is the one that stays.
        for ( int i = 0; i < wizardProperties.size(); i++ )
        {
            String[] p = (String[])wizardProperties.elementAt( i );
            int dot = p[0].lastIndexOf( '.' );
            // The bean ID is everything before the last dot, so "a.b.c" means bean "a.b" and
            // property "c". A name without a dot has no bean and is an error.
            WizardBean bean = dot < 0 ? null : tree.findWizardBean( p[0].substring( 0, dot ) );
            if ( bean == null )
            {
                throw new WizardException( "-W " + p[0] + ": no such bean" );
            }
            // Checked first so that an unknown property is a warning rather than the exception
            // setBeanProperty would throw.
            if ( findProperty( bean, p[0].substring( dot + 1 ) ) == null )
            {
                // not a bean property, e.g. a field of an input panel, which a bean of the tree may take
                services.logEvent( this, "wrn", "-W " + p[0] + ": not a property of " + bean.getClass().getName() + "; left to the beans" );
                continue;
            }
            // A failure to convert or set the value propagates and stops run.
            setBeanProperty( bean, p[0].substring( dot + 1 ), p[1] );
        }
    }

    private void applyProductProperties()
    {
        for ( int i = 0; i < productProperties.size(); i++ )
        {
            String[] p = (String[])productProperties.elementAt( i );
            int dot = p[0].lastIndexOf( '.' );
            try
            {
                ProductService product = (ProductService)services.getService( "productService" );
                // Without a dot, a null bean ID is passed and the whole name is the property.
                product.setProductBeanProperty( PRODUCT_SOURCE, dot < 0 ? null : p[0].substring( 0, dot ),
                                                p[0].substring( dot + 1 ), p[1] );
            }
            catch ( ServiceException e )
            {
                // Each failure is logged and the next value tried, unlike -W, where a failure ends
                // run.
                services.logEvent( this, "err", "-P " + p[0] + ": " + e.getMessage() );
            }
        }
    }

    /**
     * Sets a bean property by name from its text: the one path for the definition, -W, -P and
     * options files. Arrays take comma-separated values.
     */
    public static void setBeanProperty( Object bean, String property, String value ) throws WizardException
    {
        PropertyDescriptor pd = findProperty( bean, property );
        // A property that has no setter counts as missing.
        if ( pd == null || pd.getWriteMethod() == null )
        {
            throw new WizardException( bean.getClass().getName() + " has no property " + property );
        }
        try
        {
            // The text is first converted to the property's type; any failure, in the conversion
            // or in the setter, is wrapped with the property and value.
            pd.getWriteMethod().invoke( bean, new Object[] { convert( value, pd.getPropertyType() ) } );
        }
        catch ( Exception e )
        {
            throw new WizardException( property + "=" + value + ": " + e, e );
        }
    }

    public static Object getBeanProperty( Object bean, String property ) throws WizardException
    {
        PropertyDescriptor pd = findProperty( bean, property );
        if ( pd == null || pd.getReadMethod() == null )
        {
            throw new WizardException( bean.getClass().getName() + " has no property " + property );
        }
        try
        {
            return pd.getReadMethod().invoke( bean, new Object[0] );
        }
        catch ( Exception e )
        {
            throw new WizardException( property + ": " + e, e );
        }
    }

    private static PropertyDescriptor findProperty( Object bean, String property ) throws WizardException
    {
        try
        {
            // IGNORE_ALL_BEANINFO limits introspection to the class's own getter and setter
            // methods; the search is repeated on every call.
            PropertyDescriptor[] pds = Introspector.getBeanInfo( bean.getClass(), Introspector.IGNORE_ALL_BEANINFO ).getPropertyDescriptors();
            for ( int i = 0; i < pds.length; i++ )
            {
                if ( pds[i].getName().equals( property ) )
                {
                    return pds[i];
                }
            }
            // Returns null rather than throwing for an unknown name, so each caller decides
            // between a warning and an error.
            return null;
        }
        catch ( java.beans.IntrospectionException e )
        {
            throw new WizardException( e.getMessage(), e );
        }
    }

    private static Object convert( String value, Class type ) throws Exception
    {
        if ( type == String.class || type == Object.class )
        {
            return value;
        }
        if ( type == boolean.class || type == Boolean.class )
        {
            // Boolean.valueOf gives true only for "true" in any letter case, so "yes" becomes
            // false.
            return Boolean.valueOf( value.trim() );
        }
        if ( type == int.class || type == Integer.class )
        {
            // Text that is not a number throws NumberFormatException, which setBeanProperty wraps.
            return Integer.valueOf( value.trim() );
        }
        if ( type == long.class || type == Long.class )
        {
            return Long.valueOf( value.trim() );
        }
        if ( type == char.class || type == Character.class )
        {
            // Only the first character is kept; empty text gives the NUL character.
            return Character.valueOf( value.length() > 0 ? value.charAt( 0 ) : '\0' );
        }
        if ( type.isArray() )
        {
            Vector items = new Vector();
            // StringTokenizer drops empty items, so for int[] "1, 2,,3" gives {1, 2, 3}, and empty
            // text gives a zero-length array.
            for ( StringTokenizer t = new StringTokenizer( value, "," ); t.hasMoreTokens(); )
            {
                items.addElement( t.nextToken().trim() );
            }
            Object array = Array.newInstance( type.getComponentType(), items.size() );
            for ( int i = 0; i < items.size(); i++ )
            {
                Array.set( array, i, convert( (String)items.elementAt( i ), type.getComponentType() ) );
            }
            return array;
        }
        // Any other type needs a public constructor taking one String; without one,
        // NoSuchMethodException is thrown.
        return type.getConstructor( new Class[] { String.class } ).newInstance( new Object[] { value } );
    }

    public String resolveWizardProperty( String expression )
    {
        int dot = expression.lastIndexOf( '.' );
        WizardBean bean = dot < 0 ? null : tree.findWizardBean( expression.substring( 0, dot ) );
        if ( bean == null )
        {
            // An unknown bean, or an expression with no dot, resolves to the empty string without
            // a log entry; a missing property is logged.
            return "";
        }
        try
        {
            return text( getBeanProperty( bean, expression.substring( dot + 1 ) ) );
        }
        catch ( WizardException e )
        {
            services.logEvent( this, "err", e.getMessage() );
            return "";
        }
    }

    public String resolveProductProperty( String expression )
    {
        int dot = expression.lastIndexOf( '.' );
        try
        {
            ProductService product = (ProductService)services.getService( "productService" );
            // The product value is turned into text and then passed through the services' string
            // resolution before it is returned.
            return services.resolveString( text( product.getProductBeanProperty( PRODUCT_SOURCE, dot < 0 ? null : expression.substring( 0, dot ),
                                                                                 expression.substring( dot + 1 ) ) ) );
        }
        catch ( ServiceException e )
        {
            services.logEvent( this, "err", "$P(" + expression + "): " + e.getMessage() );
            return "";
        }
    }

    private static String text( Object value )
    {
        if ( value == null )
        {
            return "";
        }
        if ( value.getClass().isArray() )
        {
            StringBuffer b = new StringBuffer();
            for ( int i = 0; i < Array.getLength( value ); i++ )
            {
                // Arrays are joined with commas, so {"a","b"} gives "a,b"; text is the reverse of
                // convert's array case.
                b.append( i > 0 ? "," : "" ).append( Array.get( value, i ) );
            }
            return b.toString();
        }
        return value.toString();
    }

    /** Runs the startup beans, then the wizard tree in the chosen interface or silently. */
    public void run() throws WizardException
    {
        // -W values are set before the interface is made and the startup beans run, so both see
        // them; -P values wait until after the startup beans.
        applyWizardProperties();
        ui = createUI();
        for ( int i = 0; i < startupBeans.size(); i++ )
        {
            ( (StartupBean)startupBeans.elementAt( i ) ).execute( this );
        }
        // From here on, addStartupBean executes a new bean at once.
        startupDone = true;
        applyProductProperties();
        for ( int i = 0; i < listeners.size(); i++ )
        {
            // Each listener is called on this thread with a new event.
            new WizardListenerInitializer( (WizardListener)listeners.elementAt( i ), this ).run();
        }
        try
        {
            ( (WizardInitializeService)services.getService( "wizardInitializeService" ) ).wizardInitializing();
        }
        catch ( ServiceException e )
        {
            // A failing initialize service is logged and the run goes on.
            services.logEvent( this, "err", e );
        }
        if ( ui != null )
        {
            ui.initialize( this );
        }
        runTree();
        // isFinished reports true from here, before the interface is shut down.
        finished = true;
        if ( ui != null )
        {
            ui.shutdown();
        }
    }

    private WizardUI createUI()
    {
        if ( interfaceName.equals( "none" ) )
        {
            // Reached for -silent; createUI also ends here when every candidate fails.
            return null;
        }
        boolean graphical = !interfaceName.equals( "console" );
        for ( int i = 0; i < INTERFACES.length; i++ )
        {
            // A console request tries only console; a graphical one tries the requested interface,
            // then console. With -awt, swing is skipped, awt is tried, and console follows if awt
            // fails.
            if ( INTERFACES[i][0].equals( interfaceName )
                 || graphical && INTERFACES[i][0].equals( "console" ) )
            {
                // Graphical interfaces are skipped without a display, so a headless system falls
                // back to console.
                if ( graphical && !INTERFACES[i][0].equals( "console" ) && java.awt.GraphicsEnvironment.isHeadless() )
                {
                    continue;
                }
                try
                {
                    WizardUI created = (WizardUI)Class.forName( INTERFACES[i][1] ).getDeclaredConstructor().newInstance();
                    // Records the interface actually made, which getInterfaceName reports.
                    interfaceName = INTERFACES[i][0];
                    return created;
                }
                catch ( ReflectiveOperationException | LinkageError e )
                {
                    // A missing class or one that fails to link is logged, and the loop tries the
                    // next candidate.
                    services.logEvent( this, "wrn", interfaceName + " interface not available: " + e );
                }
            }
        }
        interfaceName = "none";
        return null;
    }

    private void runTree()
    {
        WizardBean bean = iterator.getNext( iterator.begin() );
        boolean back = false;
        // back tells whether the last move was Back. backFrom is the panel Back was pressed on, to
        // return to when no earlier panel will show.
        WizardBean backFrom = null;
        // The walk stops when the iterator returns either end marker.
        while ( bean != iterator.end() && bean != iterator.begin() )
        {
            currentBean = bean;
            // with no interface, or one with no view of it, a panel is not entered, only executed
            // (its -W values stay), and its event has no interface
            boolean unshown = bean instanceof WizardPanel && !shown( bean );
            WizardBeanEvent event = new WizardBeanEvent( this, bean, unshown ? null : ui );
            if ( !unshown && !bean.queryEnter( event ) )
            {
                // A bean that refuses entry is passed over in the direction of travel: backwards
                // to the previous shown panel, forwards to the next bean.
                bean = back ? previousPanel( bean ) : iterator.getNext( bean );
                if ( bean == iterator.begin() )
                {
                    // no panel before it will show: the user stays on the one they left
                    bean = backFrom;
                    back = false;
                }
                continue;
            }
            if ( bean instanceof WizardPanel && !unshown )
            {
                WizardPanel panel = (WizardPanel)bean;
                panel.entered( event );
                int choice;
                do
                {
                    // The panel is shown again while the user picks Next and queryExit refuses.
                    // The flags tell the interface whether no shown panel precedes this one and
                    // whether no bean follows it.
                    choice = ui.displayPanel( panel, event, previousPanel( panel ) == iterator.begin(),
                                             iterator.getNext( panel ) == iterator.end() );
                }
                while ( choice == WizardUI.NEXT && !panel.queryExit( event ) );
                panel.exited( event );
                if ( choice == WizardUI.CANCEL )
                {
                    // Cancel with beans still ahead ends the process with status 1; on the last
                    // bean it only ends the walk, and run shuts down normally.
                    if ( iterator.getNext( panel ) != iterator.end() )
                    {
                        exit( 1 );
                    }
                    return;
                }
                back = choice == WizardUI.BACK;
                if ( back )
                {
                    WizardBean previous = previousPanel( panel );
                    backFrom = panel;
                    // Back from the first shown panel stays on the same panel.
                    bean = previous == iterator.begin() ? panel : previous;
                    continue;
                }
            }
            else
            {
                // Actions and unshown panels are executed, and back is cleared so a later refusal
                // moves forward.
                back = false;
                bean.execute( event );
            }
            // Taken from currentBean rather than bean, so an execute that calls setCurrentBean
            // changes where the walk goes.
            bean = iterator.getNext( currentBean );
        }
    }

    /** The shown panel before this bean; actions and panels not shown are not run again going back. */
    private WizardBean previousPanel( WizardBean bean )
    {
        // Actions and panels without a view are skipped; the result is begin when no shown panel
        // comes before.
        WizardBean previous = iterator.getPrevious( bean );
        while ( previous != iterator.begin() && !shown( previous ) )
        {
            previous = iterator.getPrevious( previous );
        }
        return previous;
    }

    /** Whether the interface shows the bean: a panel that it has a view of. */
    private boolean shown( WizardBean bean )
    {
        return bean instanceof WizardPanel && ui != null && ui.hasView( (WizardPanel)bean );
    }

    void setDefinition( String title, String installerId, Locale[] locales, WizardTree tree )
    {
        this.title = title;
        this.installerId = installerId;
        this.locales = locales;
        // The tree set here is the one the constructor's iterator walks and the one -W names are
        // looked up in.
        this.tree = tree;
    }

    public WizardServicesImpl getServices()
    {
        return services;
    }

    /** The resource reader of the installer's home. */
    public synchronized ResourceReaderFactory getResourceReaderFactory()
    {
        // Created on first use; the method is synchronized, so concurrent callers share one
        // factory.
        if ( resources == null )
        {
            resources = new StandardResourceReaderFactory( getHome() );
        }
        return resources;
    }

    /** A resource the installer carries, read through the resource reader of its home. */
    public URL getResource( String name ) throws IOException
    {
        ResourceReader reader = getResourceReaderFactory().createResourceReader( name );
        if ( reader == null )
        {
            throw new IOException( "resource not found: " + name );
        }
        return reader.getURL();
    }

    /** The installer's home: its class path, the jar or the built archive it runs from. */
    public String getHome()
    {
        // The class path value as is, so a path of several entries returns all of them joined by
        // the separator.
        return System.getProperty( "java.class.path" );
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public String getInstallerId()
    {
        return installerId;
    }

    public Locale[] getLocales()
    {
        return locales;
    }

    public WizardUI getUI()
    {
        return ui;
    }

    public WizardUI[] getInterfaces()
    {
        // Holds at most one interface: the one createUI made.
        return ui == null ? new WizardUI[0] : new WizardUI[] { ui };
    }

    /** "none" when there is no interface, as in a silent run. */
    public String getInterfaceName()
    {
        return interfaceName;
    }

    public String[] getCommandLineArgs()
    {
        return commandLineArgs;
    }

    public WizardTree getWizardTree()
    {
        return tree;
    }

    public WizardTreeIterator getIterator()
    {
        return iterator;
    }

    public WizardBean getCurrentBean()
    {
        return currentBean;
    }

    /** The wizard goes on from the bean after this one. */
    public void setCurrentBean( WizardBean bean )
    {
        currentBean = bean;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public Object getValue( String key )
    {
        return values.get( key );
    }

    public void setValue( String key, Object value )
    {
        // Hashtable rejects null keys and values, so a null here throws NullPointerException.
        values.put( key, value );
    }

    public void addWizardListener( WizardListener listener )
    {
        listeners.addElement( listener );
    }

    /** Adds a startup bean; once the startup beans have run, it runs at once. */
    public void addStartupBean( StartupBean bean )
    {
        startupBeans.addElement( bean );
        // A bean added while run's loop is still going is picked up by that loop, which rereads
        // the size. One added after the loop runs here, on the caller's thread.
        if ( startupDone )
        {
            bean.execute( this );
        }
    }

    /** Another installer's wizard on this system; only this one is known here. */
    public Wizard getExternalWizard( String installerId ) throws WizardException
    {
        // Only this wizard's own ID is found; null or any other ID throws.
        if ( installerId != null && installerId.equals( this.installerId ) )
        {
            return this;
        }
        throw new WizardException( "no installer with ID " + installerId );
    }

    public void exit( int code )
    {
        // Marks the wizard finished and shuts the interface down before ending the process with
        // the code.
        finished = true;
        if ( ui != null )
        {
            ui.shutdown();
        }
        System.exit( code );
    }

    public void exit( int code, String message )
    {
        // A null or empty message just exits. Otherwise it is shown in the interface under the
        // title, or printed to standard error when there is no interface.
        if ( message != null && message.length() > 0 )
        {
            if ( ui != null )
            {
                ui.displayUserMessage( title, message, 1 );
            }
            else
            {
                System.err.println( message );
            }
        }
        exit( code );
    }

    /**
     * Each run sends a new WizardEvent for the wizard to the listener's wizardInitializing.
     */
    static class WizardListenerInitializer implements Runnable
    {
        private WizardListener listener;
        private Wizard wizard;
        
        WizardListenerInitializer( WizardListener listener, Wizard wizard )
        {
            this.listener = listener;
            this.wizard = wizard;
        }
        
        public void run()
        {
            // Runs on the caller's thread; run calls it directly for each listener.
            listener.wizardInitializing( new WizardEvent( wizard ) );
        }
    }
}
