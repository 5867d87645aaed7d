package com.sun.xml.tree;

import java.io.Writer;

/**
 * The state a document carries while it is written out as XML: the writer, the output mode, and
 * which entities may be written as references. Here only the five entities that every XML
 * document has (amp, lt, gt, quot, apos) count as declared.
 */
public class XmlWriteContext
    {
    private final Writer writer;
    private final int mode;

    public XmlWriteContext( Writer out )
        {
        this( out, 0 );
        }

    public XmlWriteContext( Writer out, int mode )
        {
        writer = out;
        this.mode = mode;
        }

    /** Tell if an entity is declared in this context: one of the predefined XML entities. */
    public boolean isEntityDeclared( String name )
        {
        return "amp".equals( name ) || "lt".equals( name ) || "gt".equals( name )
            || "quot".equals( name ) || "apos".equals( name );
        }
    }
