package com.installshield.beans.editors;

/**
 * The enumeration editor of String properties: the "enumerationValues" triples hold string
 * values, e.g. { "ase", "ase", "", "backup", "backup", "" }, and the labels are the tags.
 */
public class StringEnumerationPropertyEditor extends EnumerationPropertyEditor
{
}
