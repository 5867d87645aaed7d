/*
 * Loads the agent XML configuration under the install location, finds or adds the service element
 * named "Self Discovery Service", and keeps its adaptor, host, port and heartbeat settings as
 * set-property children of that element. queryEnter parses the file, adds a default service
 * element when none is found, and copies the stored values into the bound properties. execute and
 * queryExit write those properties back as set-property children and serialise the whole document
 * to the same path. queryExit first re-reserves the chosen port through ServerPort and keeps the
 * wizard on the panel when that throws. The helpers share the parsed document and the located
 * service node through fields, so openDocument and then findSelfDiscoveryServiceNode or
 * createDefaultSelfDiscoveryServiceNode must run before the attribute methods can change anything.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * =========================================================================
 * 
 * A wizard panel to prompt the user for the Self-Discovery Service 
 * configuration.
 *
 * =========================================================================
 */
public class ConfigSelfDiscoveryServicePanel extends WizardPanel
{	
    /**
     * Adaptor class names
     */
    public static final String JINI_ADAPTOR = "com.sybase.ua.services.discovery.SelfDiscoveryServiceJiniAdaptor";
    /**
     * When this adaptor is chosen, saveDocument stores only the adaptor property and removes host,
     * port and heartbeat.period from the service node.
     */
    public static final String UDP_ADAPTOR = "com.sybase.ua.services.discovery.SelfDiscoveryServiceUDPAdaptor";

    /**
     * Defaults
     */
    public static final String[] SERVICES = {JINI_ADAPTOR, UDP_ADAPTOR};
    /**
     * These strings serve twice: createDefaultSelfDiscoveryServiceNode writes them into a new
     * service node, and they also seed the bound properties below.
     */
    public static final String DEFAULT_HOST = "localhost";
    public static final String DEFAULT_PORT = "4160";
    public static final String DEFAULT_HEARTBEAT = "900";

    /**
     * Bound properties
     */
    protected String adaptor = SERVICES[0];
    /**
     * The fields start at the defaults, so port is 4160 and heartbeat is 900.
     * readPropertiesFromXML replaces only those settings that the file holds.
     */
    protected String host = DEFAULT_HOST;
    protected int port = Integer.parseInt(DEFAULT_PORT);
    protected int heartbeat = Integer.parseInt(DEFAULT_HEARTBEAT);

    /**
     * Properties
     */
    private String xmlFile = "$P(installLocation)/ua/conf/agent-config.xml";
    /**
     * Set on each queryExit and used only there.
     */
    private ServerPort serverPort = null;
    /**
     * doc is replaced only by a successful parse. dsNode keeps pointing at its previous node until
     * findSelfDiscoveryServiceNode or createDefaultSelfDiscoveryServiceNode succeeds again.
     */
    private Document doc = null;
    private Node dsNode = null;

    /**
     * Constructor
     */
    public ConfigSelfDiscoveryServicePanel()
    {
        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, config_self_ds_description)");
    }

    /**
     * Set up panel when it is entered
     */
    public boolean queryEnter(WizardBeanEvent evt) 
    {
        // The superclass result is returned unchanged, so loading the XML never blocks entry to
        // the panel.
        boolean retVal = super.queryEnter(evt);

        // is the Self Discovery Service already there
        if( openDocument() && !findSelfDiscoveryServiceNode() )
        	createDefaultSelfDiscoveryServiceNode();

        // This also runs when parsing failed or no service node could be placed. While dsNode is
        // null, every read returns null and the fields keep their values.
        readPropertiesFromXML();
        
        return retVal;
    }

    /**
     * Save information into the configuration file
     */
    public void execute(WizardBeanEvent evt) 
    {
        // The file is parsed again from disk, so the tree written earlier is replaced by the file
        // contents before the current properties are applied and saved.
        super.execute(evt);
        
        // is the Self Discovery Service already there
        if( openDocument() && !findSelfDiscoveryServiceNode() )
        	createDefaultSelfDiscoveryServiceNode();

        // save what was changed
        saveDocument();
    }
    
    /**
     * Check the port for being used
     */
    public boolean queryExit(WizardBeanEvent evt) 
    {
    	boolean retVal = super.queryExit(evt);
    	
        /**
         * Port and existance check
         */
        try
        {
            // Any exception from the lookup, unreserve, check or reserve steps is shown to the
            // user with its message, and the method returns false so the wizard stays on this
            // panel.
            serverPort = ServerPort.getInstanceServerPort(resolveString("$P(installLocation)"), 
                                                          "OCS-15_0");

            // The same uaf key goes to unReservePort and to reservePort, so the entry under that
            // key is dropped and then recorded again with the current port.
            serverPort.unReservePort(ASEResourceGetter.getString("uaf"));

            serverPort.isPortUsed(port);
            serverPort.reservePort(ASEResourceGetter.getString("uaf"), String.valueOf(port));
        }
        catch (Exception e)
        {
        	// tell user about error
            getWizard().getUI().displayUserMessage(
                ASEResourceGetter.getString("port_number"), e.getMessage(), 4);
            // The document is not saved when the port step fails.
            return false;
        }
        
        // save anything that has changed
        saveDocument();

        // ok to continue
    	return retVal;
    }
    
    /**
     * Build the options template entry for this panel
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int type)
    {
        resolveString("$P(displayName)");
        String entryName = ASEResourceGetter.getString("config_self_ds_title");
        String entryDescription = ASEResourceGetter.getString("config_self_ds_description");
        // The bean id prefixes every option line, for example "-W <beanId>.adaptor=<class name>".
        String classname = getBeanId();
        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("-W " + classname + ".adaptor=" + getAdaptor());
        bodyBuffer.append(System.getProperty("line.separator"));
        
        // For type 1 the host line is written commented out with "###" and the fixed value
        // localhost. Any other type writes an active line with the current host.
        if (type == 1)
            bodyBuffer.append("### -W " + classname + ".hostName=localhost");
        else
            bodyBuffer.append("-W " + classname + ".hostName=" + getHostName());
        
        bodyBuffer.append(System.getProperty("line.separator"));
        
        // The port line follows the same rule, but it always carries the current port, commented
        // or not.
        if (type == 1)
            bodyBuffer.append("### -W " + classname + ".portNumber=" + getPortNumber());
        else
            bodyBuffer.append("-W " + classname + ".portNumber=" + getPortNumber());
            
        // All lines go into one entry, under the title and description strings from the resource
        // bundle.
        OptionsTemplateEntry[] retval = new OptionsTemplateEntry[1];
        
        retval[0] = new OptionsTemplateEntry(entryName, entryDescription, bodyBuffer.toString());
        return retval;
    }

    /************************************************************************
     * 
     * Helper methods
     * 
     *************************************************************************/
    private boolean openDocument()
    {
        // open XML document
        try
        {
            // parse XML file
            DocumentBuilderFactory docBuilderFactory = 
                          DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // The field is assigned only after parse returns, so a failed parse leaves the
            // previous tree in doc.
            doc = docBuilder.parse(new File(resolveString(xmlFile)));
            
            return true;
        }
        catch (ParserConfigurationException pce)
        {
            // Each failure is printed to standard error and falls through to return false.
            System.err.println(pce);
        }
        catch (SAXException se)
        {
            System.err.println(se);
        }
        catch (IOException ioe)
        {
            System.err.println(ioe);
        }
        
        return false;
    }

    /**
     * Any adaptor value other than UDP_ADAPTOR is written as JINI_ADAPTOR together with host, port
     * and heartbeat. For example, adaptor "x" with port 5000 stores the JINI class name and port
     * "5000".
     */
    private boolean saveDocument()
    {
    	// set the values being changed
    	if (getAdaptor().equals(UDP_ADAPTOR))
    	{
    		// Each setAttribute deletes and then re-appends its property, so updated properties
    		// move to the end of the service node's children.
    		setAttribute("adaptor", UDP_ADAPTOR);
    		deleteAttribute("host");
    		deleteAttribute("port");
    		deleteAttribute("heartbeat.period");
    	}
    	else
    	{		
    		setAttribute("adaptor", JINI_ADAPTOR);
    		setAttribute("host", getHostName());
    		setAttribute("port", String.valueOf(getPortNumber()));
    		setAttribute("heartbeat.period", String.valueOf(getHeartBeatPeriod()));
    	}

    	// write document out to disk
        try
        {
            // write document to file
            TransformerFactory tranFactory = TransformerFactory.newInstance();
            // A transformer made without a stylesheet copies the tree unchanged, so the whole
            // document overwrites the file at the resolved path.
            Transformer aTransformer = tranFactory.newTransformer();
            Source src = new DOMSource(doc);
            Result dest = new StreamResult(new File(resolveString(xmlFile)));
            aTransformer.transform(src, dest);
            return true;
        }
        catch (TransformerException tex)
        {
            // The failure is only printed. execute and queryExit both ignore the returned flag.
            System.err.println(tex);
        }
        
        return false;
    }
    
    private boolean findSelfDiscoveryServiceNode()
    {
        // doc must be non-null here; both callers reach this only after openDocument returned
        // true.
        NodeList services = doc.getElementsByTagName("service");

        for (int i=0; i < services.getLength(); i++)
        {
        	Node service = services.item(i);
        	NamedNodeMap atts = service.getAttributes();

        	for (int j=0; j < atts.getLength(); j++)
        	{
        		Node attr = atts.item(j);
                // Name and value are trimmed before comparison, so a name of " Self Discovery
                // Service " also matches. The first matching service in document order wins.
                if (attr != null && attr.getNodeName().trim().equals("name") &&
                	attr.getNodeValue().trim().equals("Self Discovery Service"))
                {
                	// save node for later use
                	dsNode = service;
                	return true;
                }
        	}
        }
       
        // A miss does not clear dsNode.
        return false;
    }
    
    /**
     * Walks only the direct children of the service node and returns the trimmed value attribute
     * of the first child whose property attribute equals att. The child's element name is never
     * checked. A matching child without a value attribute yields "".
     */
    public String readAttribute(String att)
    {
    	if (dsNode != null)
    	{
            // loop through all child nodes
            for (Node child=dsNode.getFirstChild(); child != null; child=child.getNextSibling())
            {
            	// get node attributes
                NamedNodeMap atts = child.getAttributes();
                
                // Text and comment children have no attribute map, and they are skipped here.
                if (atts != null)
                {
                	// Both strings are reset for each child, so values never carry over from a
                	// previous sibling.
                	String propName = "";
                	String propValue = "";
                	
                    for (int i=0; i< atts.getLength(); i++)
                    {
                        Node attr = atts.item(i);
                        
                        if (attr.getNodeName().trim().equals("property"))
                        	propName = attr.getNodeValue().trim();
                        else if (attr.getNodeName().trim().equals("value"))
                        	propValue = attr.getNodeValue().trim();
                    }
                    
                    if (propName.equals(att))
                    	return propValue;
                }
            }
    	}
    	
    	// A null result means "not present", and readPropertiesFromXML then keeps the current
    	// field value.
    	return null;
    }

    /**
     * Deleting first removes only the first matching child, then a new one is appended. For
     * example, setting "port" to "5000" yields one set-property element with property "port" and
     * value "5000", as long as the node held at most one port entry before.
     */
    public boolean setAttribute(String att, String val)
    {
    	if (dsNode != null)
    	{
    		// delete the attribute if it exists
    		deleteAttribute(att);
    		
    		// create the new one
            Element child = doc.createElement("set-property");
            child.setAttribute("property", att); 
            child.setAttribute("value", val);
            dsNode.appendChild(child);
            return true;
    	}
    
    	// Without a located service node nothing changes and false is returned.
    	return false;
    }
    
    /**
     * Removes only the first direct child whose trimmed property attribute equals att.
     */
    public boolean deleteAttribute(String att)
    {
    	if (dsNode != null)
    	{
            // loop through all child nodes
            for (Node child=dsNode.getFirstChild(); child != null; child=child.getNextSibling())
            {
            	// get node attributes
                NamedNodeMap atts = child.getAttributes();
                
                if (atts != null)
                {
                	String propName = "";
                	
                    for (int i=0; i< atts.getLength(); i++)
                    {
                        Node attr = atts.item(i);
                        
                        if (attr.getNodeName().trim().equals("property"))
                        	propName = attr.getNodeValue().trim();
                    }
                    
                    if (propName.equals(att))
                    {
                    	dsNode.removeChild(child);
                    	// Returning right after removeChild matters, because the removed node has
                    	// no next sibling and the walk could not continue from it.
                    	return true;
                    }
                }
            }
    	}
    	
    	return false;
    }

    /**
     * Port and heartbeat go through Integer.parseInt. A non-numeric value such as "abc" throws
     * NumberFormatException, which propagates out of queryEnter.
     */
    public void readPropertiesFromXML()
    {
    	String temp = null;
    	
    	if ((temp = readAttribute("adaptor")) != null)
    		setAdaptor(temp);
    	
    	if ((temp = readAttribute("host")) != null)
    		setHostName(temp);
    	
    	if ((temp = readAttribute("port")) != null)
    		setPortNumber(Integer.parseInt(temp));
    	
    	if ((temp = readAttribute("heartbeat.period")) != null)
    		setHeartBeatPeriod(Integer.parseInt(temp));
    }
    
    /**
     * Builds a service element whose four properties hold the class defaults and appends it to the
     * first agent-services element in document order.
     */
    public boolean createDefaultSelfDiscoveryServiceNode()
    {
    	// build the service node
    	Element dsNode = doc.createElement("service");
    	dsNode.setAttribute("name", "Self Discovery Service"); 
    	dsNode.setAttribute("class", "com.sybase.ua.services.discovery.SelfDiscoveryService");
    	dsNode.setAttribute("mbean-type", "Model MBean");
    	dsNode.setAttribute("mbean-descriptor", "services/Discovery/mbean-descriptor.xml");
    	dsNode.setAttribute("arl-config", "services/Discovery/arl.xml");
    	
    	// add all children to the service node
        Element child = doc.createElement("set-property");
        child.setAttribute("property", "adaptor"); 
        child.setAttribute("value", JINI_ADAPTOR);
        dsNode.appendChild(child);

        child = doc.createElement("set-property");
        child.setAttribute("property", "host"); 
        child.setAttribute("value", DEFAULT_HOST);
        dsNode.appendChild(child);

        child = doc.createElement("set-property");
        child.setAttribute("property", "port"); 
        child.setAttribute("value", DEFAULT_PORT);
        dsNode.appendChild(child);

        child = doc.createElement("set-property");
        child.setAttribute("property", "heartbeat.period"); 
        child.setAttribute("value", DEFAULT_HEARTBEAT);
        dsNode.appendChild(child);

        // append new service node to services
        NodeList services = doc.getElementsByTagName("agent-services");

        // When no agent-services element exists, the new element stays detached, the dsNode field
        // keeps its old value and false is returned.
        if( services != null && services.getLength() > 0 )
        {
        	services.item(0).appendChild(dsNode);
        	this.dsNode = dsNode;
        	return true;
        }

    	return false;
    }
    
	/**
	 *************************************************************************
	 * 
	 * @bean.property displayName="Adaptor" 
	 *            description="Name of the adaptor to use." 
     *                 hidden="false" 
     *             bindable="true" 
     *            constrained="true"
	 *               expert="false" 
     *                 order="1" 
	 *          propertyType="simple"
	 *      propertyEditor="none"
	 *                 
	 *************************************************************************/
	public void setAdaptor(String adaptor)
	{
		// No validation here. saveDocument treats every value except UDP_ADAPTOR as the JINI
		// adaptor.
		this.adaptor = adaptor;
	}
	
	public String getAdaptor()
	{
		return adaptor;
	}
    
	/**
	 *************************************************************************
	 * 
	 * @bean.property displayName="Host and Port" 
	 *            description="Host and Port used for adaptor." 
     *                 hidden="false" 
     *             bindable="true" 
     *            constrained="true"
	 *               expert="false" 
     *                 order="1" 
	 *          propertyType="simple"
	 *      propertyEditor="none"
	 *                 
	 *************************************************************************/
	public void setHostName(String host)
	{
		this.host = host;
	}
	
	public String getHostName()
	{
		return host;
	}
    
	/**
	 *************************************************************************
	 * 
	 * @bean.property displayName="Host and Port" 
	 *            description="Host and Port used for adaptor." 
     *                 hidden="false" 
     *             bindable="true" 
     *            constrained="true"
	 *               expert="false" 
     *                 order="1" 
	 *          propertyType="simple"
	 *      propertyEditor="none"
	 *                 
	 *************************************************************************/
	public void setPortNumber(int port)
	{
		// No range check is made here. queryExit hands this value to ServerPort, and saveDocument
		// writes it as a string.
		this.port = port;
	}
	
	public int getPortNumber()
	{
		return port;
	}
    
	/**
	 *************************************************************************
	 * 
	 * @bean.property displayName="Heartbeat Period" 
	 *            description="Number of seconds between check messages." 
     *                 hidden="false" 
     *             bindable="true" 
     *            constrained="true"
	 *               expert="false" 
     *                 order="1" 
	 *          propertyType="simple"
	 *      propertyEditor="none"
	 *                 
	 *************************************************************************/
	public void setHeartBeatPeriod(int heartbeat)
	{
		// Written to the file as heartbeat.period only when the JINI adaptor is in effect.
		this.heartbeat = heartbeat;
	}
	
	public int getHeartBeatPeriod()
	{
		return heartbeat;
	}   
}
