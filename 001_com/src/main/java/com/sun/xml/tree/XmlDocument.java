package com.sun.xml.tree;

import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

/**
 * An XML document as the installer writes it: a DOM document whose write contexts also count the
 * entities declared in its DOCTYPE as declared.
 */
public class XmlDocument
    {
    private final Document document;

    public XmlDocument( Document document )
        {
        this.document = document;
        }

    /** The document type node, or null when the document has no DOCTYPE. */
    public DocumentType getDoctype()
        {
        return document.getDoctype();
        }

    /** A context for writing this document to out. */
    public XmlWriteContext createWriteContext( Writer out )
        {
        return new ExtWriteContext( this, out );
        }

    /** A context for writing this document to out in the given mode. */
    public XmlWriteContext createWriteContext( Writer out, int mode )
        {
        return new ExtWriteContext( this, out, mode );
        }

    static class ExtWriteContext extends XmlWriteContext
        {
        private final XmlDocument m_doc;

    	ExtWriteContext( XmlDocument doc, Writer writer )
    		{
    		super( writer );
    		m_doc = doc;
    		}

    	ExtWriteContext( XmlDocument doc, Writer writer, int mode )
    		{
    		super( writer, mode );
    		m_doc = doc;
    		}

        /** Tell if an entity is declared, either in this context
            or in the document type node. */
        public boolean isEntityDeclared( String name )
            {
            if( super.isEntityDeclared( name ) )
                return true;
        
            // Names not declared in this context are looked up among the DOCTYPE's entities. A
            // document with no DOCTYPE declares nothing beyond what this context holds.
            DocumentType dtd = m_doc.getDoctype();
            if( dtd == null )
                return false;
            NamedNodeMap namedNodeMap = dtd.getEntities();
            return namedNodeMap.getNamedItem( name ) != null;
            }
    
        } // ExtWriteContext
    } // XmlDocument
