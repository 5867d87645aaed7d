/*
 * Checks which entity names an XmlWriteContext reports as declared. The expected names are those
 * in the parsed document's internal DOCTYPE subset plus the predefined XML entities such as amp
 * and lt, and no others. Documents come from the default JAXP builder, wrapped in XmlDocument.
 */
package com.sun.xml.tree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class XmlDocumentTest
{
    @Test
    public void entitiesOfTheDoctypeCountAsDeclared() throws Exception
    {
        XmlWriteContext withDtd = parse( "<!DOCTYPE r [<!ENTITY product \"ASE\">]><r>&product;</r>" ).createWriteContext( new StringWriter() );
        assertTrue( withDtd.isEntityDeclared( "product" ) );
        assertTrue( withDtd.isEntityDeclared( "amp" ) );
        assertFalse( withDtd.isEntityDeclared( "other" ) );

        // The overload with an extra int argument is used here; without a DOCTYPE only the
        // predefined names count.
        XmlWriteContext plain = parse( "<r/>" ).createWriteContext( new StringWriter(), 1 );
        assertFalse( plain.isEntityDeclared( "product" ) );
        assertTrue( plain.isEntityDeclared( "lt" ) );
    }

    private static XmlDocument parse( String xml ) throws Exception
    {
        return new XmlDocument( DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse( new ByteArrayInputStream( xml.getBytes( "UTF-8" ) ) ) );
    }
}
