package com.installshield.wizard.awt;

import com.installshield.util.FontDef;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The base of the wizard's window interfaces: a frame of a given size, with the wizard's icon,
 * default font and colours, that shows one panel at a time above a row of navigation buttons,
 * optionally after a splash image shown for a number of seconds while the interface is built.
 * Subclasses build the frame and the buttons with their own toolkit in initialize(). This base
 * shows the panels' views: displayPanel, called by the wizard's thread, shows the panel on the
 * event thread and waits until the user chose; Cancel asks first, Finish does not.
 */
public abstract class AWTWizardUI implements WizardUI
{
    private Wizard wizard;
    private String wizardIcon = "/com/installshield/wizard/images/wizardIcon.gif";
    private int width = 640;
    private int height = 480;
    private FontDef defaultFont = new FontDef( "Dialog", Font.PLAIN, 12 );
    private String splashImage = "/com/installshield/wizard/images/splash.gif";
    private int splashDuration = 2;
    private boolean splashEnabled = true;
    private volatile boolean initialized;
    private String backgroundColor;
    private String foregroundColor;

    static final String RESOURCES = "com.installshield.wizard.i18n.WizardResources";

    private Hashtable views = new Hashtable();
    private PanelView currentView;
    private boolean[] enabledButtons = new boolean[3];
    private int lastChoice;
    private boolean frameShown;

    // What the user chose on the panel shown; 0 while the wizard waits for it. Both are guarded
    // by choiceLock.
    private final Object choiceLock = new Object();
    private int choice;
    private boolean waiting;

    /** The id under which the splash image is loaded by a MediaTracker. */
    int trackerID = 0;

    public void initialize( Wizard wizard )
    {
        this.wizard = wizard;
    }

    /**
     * Builds the interface; this base only records that it is built. Subclasses build their
     * frame here, once, and then call this method.
     */
    public void initialize()
    {
        initialized = true;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    /** The name of the frame's icon among the installer's resources. */
    public String getWizardIcon()
    {
        return wizardIcon;
    }

    /** The width of the wizard's frame in pixels. */
    public int getWidth()
    {
        return width;
    }

    /** The height of the wizard's frame in pixels. */
    public int getHeight()
    {
        return height;
    }

    /** The font of the frame and of the components that do not set their own (Dialog, plain, 12). */
    public FontDef getDefaultFont()
    {
        return defaultFont;
    }

    public void setDefaultFont( FontDef defaultFont )
    {
        this.defaultFont = defaultFont;
    }

    /**
     * The frame's background colour as an expression that PropertyUtils.createColor reads
     * ("255,255,255", "#ffffff", "UIConstants.SYB_BACKGROUND_COLOR"); null keeps the toolkit's.
     */
    public String getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor( String backgroundColor )
    {
        this.backgroundColor = backgroundColor;
    }

    /** The frame's foreground (text) colour, as the background colour is given. */
    public String getForegroundColor()
    {
        return foregroundColor;
    }

    public void setForegroundColor( String foregroundColor )
    {
        this.foregroundColor = foregroundColor;
    }

    /** The name of the splash image among the installer's resources. */
    public String getSplashImage()
    {
        return splashImage;
    }

    /** How long the splash image is shown, in seconds. */
    public int getSplashDuration()
    {
        return splashDuration;
    }

    /** Whether the splash image is still to be shown (or showing); false once it is over. */
    public synchronized boolean isSplashEnabled()
    {
        return splashEnabled;
    }

    public synchronized void setSplashEnabled( boolean splashEnabled )
    {
        this.splashEnabled = splashEnabled;
        notifyAll();
    }

    /** Waits until the splash image is over. */
    public synchronized void waitForSplash()
    {
        while ( splashEnabled )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether images are looked up under their localized names first (see getLocalizedFileName). */
    public boolean localizeResources()
    {
        return true;
    }

    /**
     * The name of the most specific variant of a resource for the default locale that the
     * installer carries, the locale inserted before the extension: for German (Germany)
     * "/images/splash.gif" gives "/images/splash_de_DE.gif", else "/images/splash_de.gif", else
     * the name itself.
     */
    public String getLocalizedFileName( String name )
    {
        int dot = name.lastIndexOf( '.' );
        if ( dot < name.lastIndexOf( '/' ) + 1 )
        {
            dot = name.length();
        }
        Locale locale = Locale.getDefault();
        String[] suffixes = { "_" + locale.getLanguage() + "_" + locale.getCountry(), "_" + locale.getLanguage() };
        for ( int i = 0; i < suffixes.length; i++ )
        {
            String candidate = name.substring( 0, dot ) + suffixes[i] + name.substring( dot );
            if ( !suffixes[i].endsWith( "_" ) )
            {
                try
                {
                    wizard.getResource( candidate );
                    return candidate;
                }
                catch ( IOException e )
                {
                    // no such variant; try the next
                }
            }
        }
        return name;
    }

    /** The wizard's frame; null before the interface is initialized. */
    public abstract Frame getFrame();

    /** The Back, Next and Cancel (Finish) buttons. */
    public abstract NavigationController getNavigationController();

    /** The part of the frame, laid out by a BorderLayout, that shows the panel's view. */
    protected abstract Container getPanelArea();

    /** A new view of the panel in this toolkit, its panel set; null when the panel has none. */
    protected abstract PanelView createView( WizardPanel panel );

    /**
     * Whether the panel has a view in this toolkit. A panel without one is not shown: the wizard
     * runs it as in a run without an interface, so the license panel, for one, takes its
     * agreement only from its agreeToLicense property.
     */
    public boolean hasView( WizardPanel panel )
    {
        return views.containsKey( panel ) || createView( panel ) != null;
    }

    /** Lays out the panel area anew after its view changed. */
    protected void validatePanelArea()
    {
        getPanelArea().validate();
    }

    /** Gives the frame the wizard's icon, if it has one; an icon that cannot be loaded is logged. */
    protected void setFrameIcon( Frame frame )
    {
        if ( getWizardIcon() != null && getWizardIcon().trim().length() > 0 )
        {
            try
            {
                frame.setIconImage( Toolkit.getDefaultToolkit().getImage( wizard.getResource( getWizardIcon() ) ) );
            }
            catch ( IOException e )
            {
                wizard.getServices().logEvent( this, "wrn", "cannot load the wizard icon " + getWizardIcon() );
            }
        }
    }

    /**
     * Shows the panel's view and waits for the user. The view is entered anew unless the panel
     * refused the user's Next: then it stays as the user left it.
     */
    public int displayPanel( final WizardPanel panel, final WizardBeanEvent event, final boolean first, final boolean last )
    {
        // the panel waits for the user from the moment its buttons can be pressed
        synchronized ( choiceLock )
        {
            choice = 0;
            waiting = true;
        }
        onEventThread( new Runnable()
        {
            public void run()
            {
                NavigationController navigation = getNavigationController();
                PanelView view = getView( panel, event );
                getFrame().setTitle( wizard.getServices().resolveString( wizard.getTitle() ) );
                if ( view == currentView && lastChoice == NEXT )
                {
                    navigation.back().setEnabled( enabledButtons[0] );
                    navigation.next().setEnabled( enabledButtons[1] );
                    navigation.cancel().setEnabled( enabledButtons[2] );
                    return;
                }
                view.entering( event );
                getPanelArea().removeAll();
                getPanelArea().add( (Component)view, BorderLayout.CENTER );
                currentView = view;
                int options = panel.getNavigationOptions();
                navigation.back().setEnabled( !first && ( options & WizardPanel.BACK ) != 0 );
                navigation.next().setEnabled( !last && ( options & WizardPanel.NEXT ) != 0 );
                navigation.cancel().setEnabled( last || ( options & WizardPanel.CANCEL ) != 0 );
                navigation.setCancelType( last ? NavigationController.CLOSE : NavigationController.CANCEL );
                validatePanelArea();
                getPanelArea().repaint();
                showFrame();
                view.entered( event );
            }
        } );

        int chosen;
        synchronized ( choiceLock )
        {
            while ( choice == 0 )
            {
                try
                {
                    choiceLock.wait();
                }
                catch ( InterruptedException e )
                {
                    Thread.currentThread().interrupt();
                    choice = CANCEL;
                }
            }
            waiting = false;
            chosen = choice;
        }
        lastChoice = chosen;

        // Until the wizard shows a panel again, the buttons rest; the view hands its values to
        // the panel before the panel checks them.
        onEventThread( new Runnable()
        {
            public void run()
            {
                NavigationController navigation = getNavigationController();
                enabledButtons[0] = navigation.back().isEnabled();
                enabledButtons[1] = navigation.next().isEnabled();
                enabledButtons[2] = navigation.cancel().isEnabled();
                navigation.back().setEnabled( false );
                navigation.next().setEnabled( false );
                navigation.cancel().setEnabled( false );
                if ( lastChoice != CANCEL )
                {
                    currentView.exiting( event );
                }
            }
        } );
        return chosen;
    }

    /**
     * Puts a progress view in place of the panel, on the event thread, while an action runs; the
     * buttons stay at rest, but for Cancel while the action runs in its own thread (see doCancel),
     * and the next panel takes its place.
     */
    protected void putProgressView( Component progressView )
    {
        getPanelArea().removeAll();
        getPanelArea().add( progressView, BorderLayout.CENTER );
        getNavigationController().cancel().setEnabled( runningBeanState() != null );
        currentView = null;
        validatePanelArea();
        getPanelArea().repaint();
        showFrame();
    }

    /** The frame appears with what is shown first; later a view may hide it, as a billboard does. */
    private void showFrame()
    {
        if ( !frameShown )
        {
            frameShown = true;
            getFrame().setVisible( true );
        }
    }

    /** The panel's view, made, initialized and kept the first time the panel is shown. */
    private PanelView getView( WizardPanel panel, WizardBeanEvent event )
    {
        PanelView view = (PanelView)views.get( panel );
        if ( view != null )
        {
            return view;
        }
        view = createView( panel );
        view.initialize( event );
        panel.addView( view );
        views.put( panel, view );
        return view;
    }

    /** What a press of one of the navigation buttons does. */
    protected void navigate( Object source )
    {
        NavigationController navigation = getNavigationController();
        if ( source == navigation.next() )
        {
            choose( NEXT );
        }
        else if ( source == navigation.back() )
        {
            choose( BACK );
        }
        else if ( source == navigation.cancel() )
        {
            doCancel();
        }
    }

    private boolean choose( int c )
    {
        synchronized ( choiceLock )
        {
            if ( !waiting )
            {
                return false;
            }
            choice = c;
            choiceLock.notifyAll();
            return true;
        }
    }

    /**
     * Cancel: after the user confirms, the panel shown returns CANCEL; when no panel waits for
     * the user, a bean running in its own thread (one with a RunnableWizardBeanState, such as the
     * install) is canceled and rolls back, and otherwise the wizard exits. Finish (on the last
     * panel) ends without asking.
     */
    public void doCancel()
    {
        if ( getNavigationController().getCancelType() == NavigationController.CLOSE
             || confirm( wizard.getServices().resolveString( wizard.getTitle() ),
                         LocalizedStringResolver.resolve( RESOURCES, "cancelConfirm" ) ) )
        {
            if ( !choose( CANCEL ) && !cancelRunningBean() )
            {
                wizard.exit( 1 );
            }
        }
    }

    private boolean cancelRunningBean()
    {
        RunnableWizardBeanState state = runningBeanState();
        if ( state != null )
        {
            state.setCanceled( true );
        }
        return state != null;
    }

    /** The state of the bean the wizard runs, when it runs in its own thread; else null. */
    private RunnableWizardBeanState runningBeanState()
    {
        Object bean = wizard.getCurrentBean();
        try
        {
            Object state = bean.getClass().getMethod( "getState" ).invoke( bean );
            if ( state instanceof RunnableWizardBeanState )
            {
                return (RunnableWizardBeanState)state;
            }
        }
        catch ( ReflectiveOperationException | RuntimeException e )
        {
        }
        return null;
    }

    private boolean confirm( String title, String message )
    {
        String yes = LocalizedStringResolver.resolve( RESOURCES, "yes" );
        String no = LocalizedStringResolver.resolve( RESOURCES, "no" );
        UserInputRequest request = userInputRequested( new UserInputRequest( title, message, 4, new String[] { yes, no }, no ) );
        return yes.equals( request.getResponse() );
    }

    public void setBusy()
    {
        if ( getFrame() != null )
        {
            getFrame().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        }
    }

    public void clearBusy()
    {
        if ( getFrame() != null )
        {
            getFrame().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }
    }

    public void shutdown()
    {
        onEventThread( new Runnable()
        {
            public void run()
            {
                if ( getFrame() != null )
                {
                    getFrame().dispose();
                }
            }
        } );
    }

    /** Runs the code on the event thread and waits for it; its exceptions reach the caller. */
    protected static void onEventThread( Runnable r )
    {
        if ( EventQueue.isDispatchThread() )
        {
            r.run();
            return;
        }
        try
        {
            EventQueue.invokeAndWait( r );
        }
        catch ( InterruptedException e )
        {
            Thread.currentThread().interrupt();
        }
        catch ( InvocationTargetException e )
        {
            if ( e.getCause() instanceof RuntimeException )
            {
                throw (RuntimeException)e.getCause();
            }
            if ( e.getCause() instanceof Error )
            {
                throw (Error)e.getCause();
            }
            throw new RuntimeException( e.getCause() );
        }
    }

    /**
     * The view of a panel in a window interface, a component. The interface calls initialize
     * once, before the view is first shown; then, each time the panel is shown, entering before
     * and entered after it appears, and exiting when the user leaves it with Next or Back (the
     * view hands its values back to the panel there, before the panel checks them).
     */
    public interface PanelView extends WizardPanel.WizardPanelView
    {
        void initialize( WizardBeanEvent event );

        void entering( WizardBeanEvent event );

        void entered( WizardBeanEvent event );

        void exiting( WizardBeanEvent event );
    }

    /** A borderless window that shows the splash image at its own size. */
    public class SplashWindow extends Window
    {
        private final Image image;

        public SplashWindow( Frame owner, Image image )
        {
            super( owner );
            this.image = image;
            setSize( image.getWidth( this ), image.getHeight( this ) );
        }

        public void paint( Graphics g )
        {
            g.drawImage( image, 0, 0, this );
        }
    }
}
