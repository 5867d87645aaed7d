/*
 * Builds a wizard from its XML definition. read parses the resource, turns each child of startup
 * into a startup bean, and turns a top-level bean element into the root of a new WizardTree.
 * create makes any object by reflection from its class attribute and applies its other child
 * elements as properties. readBean then walks the bean and condition children, so each bean has
 * its properties set before it enters the tree. The title, installer ID, locales and tree are
 * handed to the wizard together at the end.
 */
package com.installshield.wizard;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the wizard's definition, an XML file:
 * <pre>
 * &lt;wizard title="..." installerId="..." locales="en,de"&gt;
 *   &lt;startup&gt; &lt;bean class="..."&gt;...&lt;/bean&gt; &lt;/startup&gt;
 *   &lt;bean class="com.installshield.wizard.WizardSequence" id="root"&gt;
 *     &lt;bean class="..." id="..."&gt;
 *       &lt;someProperty&gt;value&lt;/someProperty&gt;
 *       &lt;condition class="..."&gt;&lt;evaluate&gt;2&lt;/evaluate&gt;...&lt;/condition&gt;
 *       &lt;someObject class="..."&gt;its properties&lt;/someObject&gt;  (to addSomeObject or setSomeObject)
 *       &lt;bean ...&gt;children, in order&lt;/bean&gt;
 *     &lt;/bean&gt;
 *   &lt;/bean&gt;
 * &lt;/wizard&gt;
 * </pre>
 * Properties are set by name through Wizard.setBeanProperty, as -W options are.
 */
class WizardDefinition
{
    private Wizard wizard;

    WizardDefinition( Wizard wizard )
    {
        this.wizard = wizard;
    }

    void read( String source ) throws WizardException
    {
        Element root;
        try
        {
            Document doc;
            // try-with-resources closes the stream whether or not parsing succeeds; parse and I/O
            // errors alike become a WizardException that keeps the cause.
            try ( InputStream in = wizard.getResource( source ).openStream() )
            {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in );
            }
            root = doc.getDocumentElement();
        }
        catch ( Exception e )
        {
            throw new WizardException( "cannot read the wizard definition " + source + ": " + e.getMessage(), e );
        }
        WizardTree tree = null;
        // Only elements named startup or bean are read at this level. With several bean elements
        // each one is built, but tree ends up as the last.
        for ( Node n = root.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if ( n instanceof Element && n.getNodeName().equals( "startup" ) )
            {
                for ( Node s = n.getFirstChild(); s != null; s = s.getNextSibling() )
                {
                    if ( s instanceof Element )
                    {
                        // Each element inside startup must create a StartupBean, or the cast
                        // fails.
                        wizard.addStartupBean( (StartupBean)create( (Element)s ) );
                    }
                }
            }
            else if ( n instanceof Element && n.getNodeName().equals( "bean" ) )
            {
                WizardBean rootBean = (WizardBean)create( (Element)n );
                tree = new WizardTree( rootBean );
                // The root itself is never checked against any sequence's isBeanAllowed.
                readBean( tree, rootBean, (Element)n );
            }
        }
        if ( tree == null )
        {
            throw new WizardException( source + " has no wizard tree" );
        }
        Vector locales = new Vector();
        // Tokens are split at commas and spaces, and underscores become hyphens, so
        // locales="en_US, de" gives en-US and de. With no locales attribute the array is empty.
        for ( StringTokenizer t = new StringTokenizer( root.getAttribute( "locales" ), ", " ); t.hasMoreTokens(); )
        {
            locales.addElement( Locale.forLanguageTag( t.nextToken().replace( '_', '-' ) ) );
        }
        Locale[] l = new Locale[locales.size()];
        locales.copyInto( l );
        wizard.setDefinition( root.getAttribute( "title" ), root.getAttribute( "installerId" ), l, tree );
    }

    /** Creates the object an element names, with its properties set. */
    private Object create( Element e ) throws WizardException
    {
        Object o;
        try
        {
            // The class needs a no-argument constructor that can be called; a missing class, a
            // failing constructor or a linkage error becomes a WizardException.
            o = Class.forName( e.getAttribute( "class" ) ).getDeclaredConstructor().newInstance();
        }
        catch ( ReflectiveOperationException | LinkageError x )
        {
            throw new WizardException( "cannot create " + e.getAttribute( "class" ) + ": " + x, x );
        }
        // Beans are bound to the wizard before any property is set; a bean without an id attribute
        // keeps its default ID.
        if ( o instanceof WizardBean )
        {
            ( (WizardBean)o ).setWizard( wizard );
            if ( e.hasAttribute( "id" ) )
            {
                ( (WizardBean)o ).setBeanId( e.getAttribute( "id" ) );
            }
        }
        for ( Node n = e.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            // bean and condition children are left to readBean. A child with a class attribute is
            // created recursively with its own properties, and any other child sets the property
            // of its name from its trimmed text.
            if ( n instanceof Element && !n.getNodeName().equals( "bean" ) && !n.getNodeName().equals( "condition" ) )
            {
                if ( ( (Element)n ).hasAttribute( "class" ) )
                {
                    addObject( o, n.getNodeName(), create( (Element)n ) );
                }
                else
                {
                    Wizard.setBeanProperty( o, n.getNodeName(), n.getTextContent().trim() );
                }
            }
        }
        return o;
    }

    /** An object-valued property goes to the bean's add&lt;Name&gt; method, else its set&lt;Name&gt;. */
    private static void addObject( Object bean, String property, Object value ) throws WizardException
    {
        // For property panel, every addPanel is tried before any setPanel; the first public
        // one-argument method whose parameter type accepts the value is invoked.
        String suffix = Character.toUpperCase( property.charAt( 0 ) ) + property.substring( 1 );
        Method[] methods = bean.getClass().getMethods();
        for ( int p = 0; p < 2; p++ )
        {
            for ( int i = 0; i < methods.length; i++ )
            {
                Class[] types = methods[i].getParameterTypes();
                if ( methods[i].getName().equals( ( p == 0 ? "add" : "set" ) + suffix ) && types.length == 1 && types[0].isInstance( value ) )
                {
                    try
                    {
                        methods[i].invoke( bean, new Object[] { value } );
                        return;
                    }
                    catch ( Exception x )
                    {
                        throw new WizardException( property + ": " + x, x );
                    }
                }
            }
        }
        throw new WizardException( bean.getClass().getName() + " takes no " + property + " of " + value.getClass().getName() );
    }

    private void readBean( WizardTree tree, WizardBean bean, Element e ) throws WizardException
    {
        for ( Node n = e.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if ( n instanceof Element && n.getNodeName().equals( "bean" ) )
            {
                WizardBean child = (WizardBean)create( (Element)n );
                // The child is checked only when its parent is a WizardSequence; other parents
                // accept any bean.
                if ( bean instanceof WizardSequence && !( (WizardSequence)bean ).isBeanAllowed( child ) )
                {
                    throw new WizardException( child.getClass().getName() + " is not allowed in sequence " + bean.getBeanId() );
                }
                // The child is added before its own children are read, so each parent's list
                // follows document order, depth first.
                tree.add( bean, child );
                readBean( tree, child, (Element)n );
            }
            else if ( n instanceof Element && n.getNodeName().equals( "condition" ) )
            {
                // addCondition links the condition back to this bean; conditionsMet requires every
                // condition to hold.
                bean.addCondition( (WizardBeanCondition)create( (Element)n ) );
            }
        }
    }
}
