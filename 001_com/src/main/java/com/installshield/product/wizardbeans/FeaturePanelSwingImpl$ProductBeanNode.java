package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;

/**
 * Tree node for a product bean; identity rests only on the bean ID, so a root and a non-root node
 * for the same bean are equal.
 */
class ProductBeanNode
{
	ProductBean bean;
	boolean root;
	private String rootDisplayName;

	private ProductBeanNode( ProductBean bean )
	{
        // a node always needs a bean
        if ( bean == null )
            throw new NullPointerException();

		this.bean = bean;
		this.rootDisplayName = null;
		root = false;
	}

	private ProductBeanNode( ProductBean bean, String rootDisplayName )
	{
        // root node of the tree; it is displayed with the resolved root display name
        if ( bean == null )
            throw new NullPointerException();

		this.bean = bean;
		this.rootDisplayName = resolveString( rootDisplayName );
		root = true;
	}

	/**
	 * Equality and hashCode both use only the bean ID, which keeps them consistent for hash-based
	 * collections.
	 */
	public boolean equals( Object o )
	{
		if ( o instanceof ProductBeanNode )
		{
			ProductBeanNode p = (ProductBeanNode) o;
			return p.bean.getBeanId().equals( bean.getBeanId() );
		}
		else
			return false;
	}

	public int hashCode()
	{
		return bean.getBeanId().hashCode();
	}

	public String toString()
	{
		String rc;

		// The root's name is resolved once at construction; other nodes resolve the display name
		// on every call.
		if ( root )
			rc = rootDisplayName;
		else
			rc = getNodeCaption( resolveString( bean.getDisplayName() ), 
				getBeanStates().isBeanRequired( bean.getBeanId() ),
				getBeanStates().isBeanInstalled( bean.getBeanId() ) );

		return rc;
	}
}
