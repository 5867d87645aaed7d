package com.sun.xml.tree;

import java.io.Writer;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

class ExtWriteContext extends XmlWriteContext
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
