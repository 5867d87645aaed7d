/*
 * Turns product trees into XML and back. getProductTree finds a definition by resource name and
 * passes the stream to read. read parses it with DOM, sets the tree's own properties, and builds
 * each bean element and its nested beans recursively. Only after that does it initialize every
 * bean with the stored services. write goes the other way: it emits the tree's properties, then
 * the beans chosen by the qjml select iterators, each with its properties, conditions and child
 * beans nested so that read accepts them. The services given at construction are the only shared
 * state; they decide where definitions are looked up and are handed to every bean.
 */
package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanCondition;
import com.installshield.product.ProductBeanPlaceHolder;
import com.installshield.product.ProductConditionPlaceHolder;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.StaticSuite;
import com.installshield.product.qjml.QProductActionPropertyAccess;
import com.installshield.product.qjml.QProductActionWrapper;
import com.installshield.product.qjml.QProductFeatureChildSelIterator;
import com.installshield.product.qjml.QProductTreeRootSelIterator;
import com.installshield.product.qjml.QStaticSuiteChildSelIterator;
import com.installshield.qjml.QPlaceHolder;
import com.installshield.qjml.QProperty;
import com.installshield.qjml.QPropertyAccess;
import com.installshield.qjml.QPropertyIterator;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QIterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads product trees from their definitions and writes installed trees back. A definition is
 * XML, the same plain form as the wizard's:
 * <pre>
 * &lt;product&gt;
 *   &lt;logFile&gt;...&lt;/logFile&gt;                      properties of the tree
 *   &lt;uninstallerArchive class="..."&gt;...&lt;/uninstallerArchive&gt;
 *   &lt;bean class="com.installshield.product.Product" id="..."&gt;
 *     &lt;displayName&gt;...&lt;/displayName&gt;          properties, set by name
 *     &lt;key class="com.installshield.product.SoftwareObjectKey"&gt;&lt;UID&gt;...&lt;/UID&gt;&lt;/key&gt;
 *     &lt;required class="..."&gt;...&lt;/required&gt;     objects, to addRequired or setRequired
 *     &lt;condition class="..."&gt;...&lt;/condition&gt;
 *     &lt;bean ...&gt;children, in install order&lt;/bean&gt;
 *   &lt;/bean&gt;
 * &lt;/product&gt;
 * </pre>
 * Properties are set through the qjml property access (product actions through
 * QProductActionPropertyAccess), which sets them by name as -P options are; an object of a
 * class the installer lacks is kept as a place holder with its properties. Written back, the
 * root, the features' and static suites' children are chosen by the qjml select iterators.
 */
public class ProductTreeSource
{
    /**
     * May be null; definitions are then read from the class path, and beans are initialized with
     * null.
     */
    private WizardServices services;

    public ProductTreeSource( WizardServices services )
    {
        this.services = services;
    }

    /**
     * The tree of a definition the installer carries, e.g. "/product.xml", read from its home (from
     * the class path when there are no services).
     */
    public ProductTree getProductTree( String source ) throws ServiceException
    {
        // A leading slash is added when missing, so "product.xml" and "/product.xml" name the same
        // resource. For the class-path lookup, the slash makes the name absolute rather than
        // relative to this class's package.
        String name = source.startsWith( "/" ) ? source : "/" + source;
        InputStream in;
        try
        {
            in = services != null ? services.getResource( name ).openStream() : ProductTreeSource.class.getResourceAsStream( name );
        }
        catch ( IOException e )
        {
            in = null;
        }
        // A lookup that yields nothing and an IOException while opening both end in the same
        // not-found exception.
        if ( in == null )
        {
            throw new ServiceException( "product definition not found: " + source );
        }
        try
        {
            // The finally below closes the stream whether parsing succeeds or throws; a failure to
            // close is ignored.
            return read( in, source );
        }
        finally
        {
            try
            {
                in.close();
            }
            catch ( IOException e )
            {
            }
        }
    }

    /** Reads a tree and gives its beans the services. */
    public ProductTree read( InputStream in, String name ) throws ServiceException
    {
        Element root;
        try
        {
            // Any parser or configuration failure becomes a ServiceException that carries only its
            // message.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement();
        }
        catch ( Exception e )
        {
            throw new ServiceException( "cannot read the product definition " + name + ": " + e.getMessage() );
        }
        ProductTree tree = new ProductTree();
        try
        {
            // The root element's children other than bean and condition elements are the tree's
            // own properties, such as logFile or uninstallerArchive.
            setProperties( tree, root, name, new QPropertyAccess() );
            for ( Node n = root.getFirstChild(); n != null; n = n.getNextSibling() )
            {
                // Only elements named bean become beans; other children were already handled as
                // properties.
                if ( n instanceof Element && n.getNodeName().equals( "bean" ) )
                {
                    ProductBean bean = createBean( (Element)n, name );
                    tree.setRoot( bean );
                    // The bean's children are read depth first and added in document order, which
                    // is the install order.
                    readChildren( tree, bean, (Element)n, name );
                }
            }
        }
        catch ( QPE e )
        {
            throw new ServiceException( name + ": " + e.getMessage() );
        }
        catch ( OperationRejectedException e )
        {
            throw new ServiceException( name + ": " + e.getMessage() );
        }
        // A document with no top-level bean element fails here rather than yielding an empty tree.
        if ( tree.getRoot() == null )
        {
            throw new ServiceException( name + " has no product" );
        }
        // Initialization waits until the whole tree is built, so each bean receives the services
        // with its properties and children already in place.
        initialize( tree );
        return tree;
    }

    /** Gives every bean of the tree, and the tree's own beans, the services. */
    void initialize( ProductTree tree )
    {
        ProductBean[] beans = tree.getBeans();
        for ( int i = 0; i < beans.length; i++ )
        {
            // The three objects the tree itself holds are then initialized as well; they are cast
            // to ProductBean.
            beans[i].initialize( services );
        }
        ( (ProductBean)tree.getUninstallerArchive() ).initialize( services );
        ( (ProductBean)tree.getUninstallerJVMResolution() ).initialize( services );
        ( (ProductBean)tree.getUninstallerLauncher() ).initialize( services );
    }

    private void readChildren( ProductTree tree, ProductBean bean, Element e, String name ) throws QPE, OperationRejectedException
    {
        for ( Node n = e.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if ( n instanceof Element && n.getNodeName().equals( "bean" ) )
            {
                ProductBean child = createBean( (Element)n, name );
                tree.add( bean, child );
                readChildren( tree, child, (Element)n, name );
            }
        }
    }

    private ProductBean createBean( Element e, String name ) throws QPE
    {
        // The context names the definition and the bean id, so a QPE message points at the bean
        // that failed.
        QContext context = new QContext( name + ", bean " + e.getAttribute( "id" ) );
        // An unknown class becomes a ProductBeanPlaceHolder, so the definition still loads.
        Object o = create( e, ProductBeanPlaceHolder.class, context );
        if ( !( o instanceof ProductBean ) )
        {
            throw new QPE( o.getClass().getName() + " is not a product bean", context );
        }
        ProductBean bean = (ProductBean)o;
        bean.setBeanId( e.getAttribute( "id" ) );
        // An action's properties go through a wrapper and the action-specific access; other beans
        // are set directly.
        if ( bean instanceof ProductAction )
        {
            setProperties( new QProductActionWrapper( (ProductAction)bean ), e, name, new QProductActionPropertyAccess() );
        }
        else
        {
            setProperties( bean, e, name, new QPropertyAccess() );
        }
        // Conditions take a second pass because setProperties skips condition elements. Each one
        // is built with its own properties, an unknown class becoming a
        // ProductConditionPlaceHolder, and is then attached through addCondition.
        for ( Node n = e.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if ( n instanceof Element && n.getNodeName().equals( "condition" ) )
            {
                Object c = create( (Element)n, ProductConditionPlaceHolder.class, context );
                setProperties( c, (Element)n, name, new QPropertyAccess() );
                bean.addCondition( (ProductBeanCondition)c );
            }
        }
        return bean;
    }

    /** A new object of the element's class, or a place holder for a class the installer lacks. */
    private static Object create( Element e, Class placeHolder, QContext context ) throws QPE
    {
        String className = e.getAttribute( "class" );
        try
        {
            // The class needs a no-argument constructor. NoClassDefFoundError is an Error, so it
            // is caught explicitly; a class whose dependencies are missing therefore becomes a
            // place holder too, while any other reflective failure becomes a QPE.
            return Class.forName( className ).getDeclaredConstructor().newInstance();
        }
        catch ( ClassNotFoundException | NoClassDefFoundError x )
        {
            try
            {
                // The place-holder class is itself created reflectively, so it must be a
                // QPlaceHolder with a no-argument constructor.
                QPlaceHolder h = (QPlaceHolder)placeHolder.getDeclaredConstructor().newInstance();
                h.setClassName( className );
                h.setPlaceHolderMessage( "The class " + className + " is not in the installer." );
                return h;
            }
            catch ( Exception y )
            {
                throw new QPE( y, context );
            }
        }
        catch ( Exception x )
        {
            throw new QPE( x, context );
        }
    }

    /**
     * Sets the element's property children on the target: text through the property access, an
     * element with a class attribute as a new object of that class (given to add&lt;Name&gt;, or else
     * set&lt;Name&gt;).
     */
    private void setProperties( Object target, Element e, String name, QPropertyAccess access ) throws QPE
    {
        // For a wrapped action, add and set methods are looked up on the action itself, while text
        // properties still go through the wrapper.
        Object bean = target instanceof QProductActionWrapper ? ( (QProductActionWrapper)target ).getBean( null ) : target;
        for ( Node n = e.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if ( !( n instanceof Element ) || n.getNodeName().equals( "bean" ) || n.getNodeName().equals( "condition" ) )
            {
                continue;
            }
            Element p = (Element)n;
            QContext context = new QContext( name + ", " + p.getNodeName() );
            // A class attribute makes the child an object; without one it is text.
            if ( p.hasAttribute( "class" ) )
            {
                Object value = create( p, ProductBeanPlaceHolder.class, context );
                // Nested objects are filled recursively, to any depth, always through the plain
                // QPropertyAccess, whatever access the parent uses.
                setProperties( value, p, name, new QPropertyAccess() );
                // Only a ProductBean value, such as a required reference, gets the id attribute;
                // it is set after its properties.
                if ( value instanceof ProductBean )
                {
                    ( (ProductBean)value ).setBeanId( p.getAttribute( "id" ) );
                }
                addObject( bean, p.getNodeName(), value, context );
            }
            else
            {
                // The text is trimmed, so surrounding whitespace and line breaks are dropped. The
                // access then sets the property by its name from that text.
                access.add( target, null, new QProperty( p.getNodeName(), null, p.getTextContent().trim() ), context );
            }
        }
    }

    private static void addObject( Object bean, String property, Object value, QContext context ) throws QPE
    {
        // For example, "required" becomes "Required", so addRequired is tried before setRequired.
        String suffix = Character.toUpperCase( property.charAt( 0 ) ) + property.substring( 1 );
        Method[] methods = bean.getClass().getMethods();
        // Pass 0 scans every method for add<Name> before pass 1 tries set<Name>, so a fitting add
        // method wins even when a set method also fits.
        for ( int p = 0; p < 2; p++ )
        {
            for ( int i = 0; i < methods.length; i++ )
            {
                Class[] types = methods[i].getParameterTypes();
                // The parameter type must accept the value's runtime class, so a place holder
                // matches only methods whose parameter type it is an instance of.
                if ( methods[i].getName().equals( ( p == 0 ? "add" : "set" ) + suffix ) && types.length == 1 && types[0].isInstance( value ) )
                {
                    try
                    {
                        methods[i].invoke( bean, new Object[] { value } );
                        return;
                    }
                    catch ( Exception x )
                    {
                        // An exception thrown by the invoked method arrives wrapped by reflection
                        // and is passed on as a QPE.
                        throw new QPE( x, context );
                    }
                }
            }
        }
        // Reached when neither pass found a one-argument method that accepts the value.
        throw new QPE( bean.getClass().getName() + " takes no " + property + " of " + value.getClass().getName(), context );
    }

    /** Writes the tree in the form it is read from. */
    public void write( ProductTree tree, OutputStream out ) throws IOException
    {
        // The bytes are written as UTF-8, matching the declaration printed next.
        PrintWriter w = new PrintWriter( new OutputStreamWriter( out, "UTF-8" ) );
        w.println( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
        w.println( "<product>" );
        try
        {
            // The tree's properties come first; writeProperties leaves out root and uninstallTree
            // for a tree, because beans are written separately.
            writeProperties( w, tree, new QPropertyAccess(), "  " );
            QProductTreeRootSelIterator roots = new QProductTreeRootSelIterator();
            roots.setParent( tree );
            for ( ; !roots.isComplete(); roots.getNext() )
            {
                // A null current from a select iterator is skipped.
                if ( roots.getCurrent() != null )
                {
                    writeBean( w, tree, (ProductBean)roots.getCurrent(), "  " );
                }
            }
        }
        catch ( QPE e )
        {
            throw new IOException( e.getMessage() );
        }
        w.println( "</product>" );
        w.flush();
        // PrintWriter swallows IOExceptions, so checking after the flush is the only way a failed
        // write surfaces here.
        if ( w.checkError() )
        {
            throw new IOException( "cannot write the product tree" );
        }
    }

    private void writeBean( PrintWriter w, ProductTree tree, ProductBean bean, String indent ) throws QPE
    {
        // A place holder is written under the class name it was read with, so an unknown class
        // survives a read and write round trip.
        String className = bean instanceof QPlaceHolder ? ( (QPlaceHolder)bean ).getClassName() : bean.getClass().getName();
        w.println( indent + "<bean class=\"" + xml( className ) + "\" id=\"" + xml( bean.getBeanId() ) + "\">" );
        if ( bean instanceof ProductAction )
        {
            writeProperties( w, new QProductActionWrapper( (ProductAction)bean ), new QProductActionPropertyAccess(), indent + "  " );
        }
        else
        {
            writeProperties( w, bean, new QPropertyAccess(), indent + "  " );
        }
        // Conditions follow the properties as condition elements with class and properties, the
        // form createBean reads back.
        for ( Enumeration e = bean.conditionNames(); e.hasMoreElements(); )
        {
            ProductBeanCondition c = bean.getCondition( (String)e.nextElement() );
            writeObject( w, "condition", c, indent + "  " );
        }
        QIterator children;
        // Features and static suites have their children chosen by select iterators; other beans
        // have theirs written straight from the tree, in order.
        if ( bean instanceof ProductFeature )
        {
            QProductFeatureChildSelIterator i = new QProductFeatureChildSelIterator();
            i.setParent( (ProductFeature)bean );
            children = i;
        }
        else if ( bean instanceof StaticSuite )
        {
            QStaticSuiteChildSelIterator i = new QStaticSuiteChildSelIterator();
            i.setParent( (StaticSuite)bean );
            children = i;
        }
        else
        {
            for ( int i = 0; i < tree.getChildCount( bean ); i++ )
            {
                writeBean( w, tree, tree.getChild( bean, i ), indent + "  " );
            }
            // Those children are already written, so the loop below is skipped.
            children = null;
        }
        for ( ; children != null && !children.isComplete(); children.getNext() )
        {
            if ( children.getCurrent() != null )
            {
                writeBean( w, tree, (ProductBean)children.getCurrent(), indent + "  " );
            }
        }
        w.println( indent + "</bean>" );
    }

    private void writeProperties( PrintWriter w, Object target, QPropertyAccess access, String indent ) throws QPE
    {
        // For a wrapped action, the place-holder and required checks below apply to the action
        // itself.
        Object bean = target instanceof QProductActionWrapper ? ( (QProductActionWrapper)target ).getBean( null ) : target;
        QIterator i = access.createIterator();
        access.setIteratorParent( i, target, null, null );
        QPropertyIterator properties = (QPropertyIterator)i;
        for ( ; !properties.isComplete(); properties.getNext() )
        {
            QProperty p = (QProperty)properties.getCurrent();
            Object value = properties.getCurrentValue();
            // beanId goes into the id attribute instead, and productBean is skipped; for the tree,
            // root and uninstallTree are skipped because beans are written as elements.
            if ( p.getName().equals( "beanId" ) || p.getName().equals( "productBean" )
                 || bean instanceof ProductTree && ( p.getName().equals( "root" ) || p.getName().equals( "uninstallTree" ) ) )
            {
                continue;
            }
            // Text values are written in the property's text form, so an Integer 5 becomes
            // <name>5</name>; all other values become nested elements with a class attribute.
            if ( isText( value.getClass() ) )
            {
                w.println( indent + "<" + p.getName() + ">" + xml( (String)p.getQText() ) + "</" + p.getName() + ">" );
            }
            else
            {
                writeObject( w, p.getName(), value, indent );
            }
        }
        // The properties a place holder kept are written back as plain text through
        // String.valueOf.
        if ( bean instanceof QPlaceHolder )
        {
            for ( Enumeration e = ( (QPlaceHolder)bean ).getPlaceHolderProperties().keys(); e.hasMoreElements(); )
            {
                String name = (String)e.nextElement();
                String text = String.valueOf( ( (QPlaceHolder)bean ).getPlaceHolderProperties().get( name ) );
                w.println( indent + "<" + name + ">" + xml( text ) + "</" + name + ">" );
            }
        }
        // Required references are written as required elements, which read hands back to
        // addRequired or setRequired.
        if ( bean instanceof GenericSoftwareObject )
        {
            SoftwareObjectReference[] required = ( (GenericSoftwareObject)bean ).getRequired();
            for ( int r = 0; r < required.length; r++ )
            {
                writeObject( w, "required", required[r], indent );
            }
        }
    }

    private void writeObject( PrintWriter w, String element, Object value, String indent ) throws QPE
    {
        String className = value instanceof QPlaceHolder ? ( (QPlaceHolder)value ).getClassName() : value.getClass().getName();
        // The id attribute is written only for ProductBean values with a non-empty bean id.
        String id = value instanceof ProductBean && ( (ProductBean)value ).getBeanId().length() > 0
            ? " id=\"" + xml( ( (ProductBean)value ).getBeanId() ) + "\"" : "";
        w.println( indent + "<" + element + " class=\"" + xml( className ) + "\"" + id + ">" );
        writeProperties( w, value, new QPropertyAccess(), indent + "  " );
        w.println( indent + "</" + element + ">" );
    }

    /** Whether values of the class are written as text: strings, numbers, booleans, their arrays, and classes made from text. */
    private static boolean isText( Class c )
    {
        // An array is judged by its component type, recursively, so String[][] counts as text.
        if ( c.isArray() )
        {
            return isText( c.getComponentType() );
        }
        if ( c.isPrimitive() || c == String.class || c == Boolean.class || c == Integer.class || c == Long.class || c == Character.class )
        {
            return true;
        }
        try
        {
            // Any public constructor taking a String makes a class text, java.io.File for example.
            c.getConstructor( new Class[] { String.class } );
            return true;
        }
        catch ( NoSuchMethodException e )
        {
            return false;
        }
    }

    private static String xml( String s )
    {
        // & is replaced first so the entities made by the later replacements are not escaped
        // again: a<b&c becomes a&lt;b&amp;c.
        return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
    }
}
