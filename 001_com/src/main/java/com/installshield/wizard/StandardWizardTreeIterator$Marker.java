package com.installshield.wizard;

/**
 * A bean subclass that holds only the iterator it was created with.
 */
class Marker extends WizardBean
{
	private final StandardWizardTreeIterator this$0;
    
	Marker(StandardWizardTreeIterator iterator)
	{
		super();
		this.this$0 = iterator;
	}
}
