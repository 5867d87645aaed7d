package com.installshield.product.service.product;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Node in a dependency graph of product beans, linked to its parent and child nodes.
 */
class Node {

	ProductBean bean = null;
	Vector parents = new Vector();
	Vector children = new Vector();

	/*
	 * The active state will begin as "true" for each node.
	 * During the check process,
	 * if a node's status is not active, then it's status will be set to false;
	 * if any of a node's ancestors are canceled, then it's status will be set to false (recursively).
	 */
	boolean active = true;

	Node(ProductBean bean) {
		this.bean = bean;
	}

	/**
	 * disabledAncestors records visited nodes, so a cycle ends. A node already visited is not
	 * rechecked and keeps its current state. Parent beans must be SoftwareObjects for the cast
	 * below.
	 */
	void checkAncestors(Vector dependents, ProductBean root, Vector disabledAncestors) {

		if (!disabledAncestors.contains(this)) {
			disabledAncestors.addElement(this);
			Enumeration e = parents.elements();

			// Stops at the first parent that leaves this node inactive.
			while (active == true && e.hasMoreElements()) {
				Node parent = (Node) e.nextElement();
				SoftwareObject parentObj = (SoftwareObject) parent.bean;
				SoftwareObjectKey parentKey = parentObj.getKey();

				/*
				 * If the parent has been disabled, so has the child.
				 */
				if (!parent.getActive())
					active = false;

				else {
					/*
					 * Disable a node if it's ancestors are not present in the installation.
					 */
					if (!dependents.contains(parentKey)) {
						// A feature that is active for uninstall stays active even when its
						// parent's key is not among the dependents.
						if (bean instanceof ProductFeature && ((ProductFeature) bean).isActiveForUninstall())
							active = true;
						else
							active = false;
					}

					/*
					 * Avoid circular references.
					 */
					else if (parent.equals(this)) {
						/*
						 * Allow the root to be a parent to itself, but do not allow
						 * any other object to disable itself.
						 */
						if (!bean.equals(root))
							active = false;
					}

					/*
					 * Recurse up to check the parent's parents.
					 */
					else {
						// The parent's state is settled first, and the child then takes that
						// state.
						parent.checkAncestors(dependents, root, disabledAncestors);
						active = parent.getActive();
					}
				}
			}
		}
	}

	boolean getActive() {
		return this.active;
	}

	void setActive(boolean active) {
		this.active = active;
	}
}
