package com.installshield.product.service.product;

import com.installshield.product.ProductTree;

/**
* Holds an install tree and keeps track of its corresponding
* uninstall tree.
*/
class ProductTreeSet {

	private ProductTree installTree;

	public ProductTreeSet(ProductTree installTree) {
		this(installTree, null);
	}

	/**
	 * productTree must not be null, because setUninstallTree stores the value on it.
	 */
	public ProductTreeSet(ProductTree productTree, ProductTree uninstallTree) {
		this.installTree = productTree;
		setUninstallTree(uninstallTree);
	}

	/**
	 * @return ProductTree
	 */
	public ProductTree getInstallTree() {
		return installTree;
	}

	/**
	 * @return ProductTree
	 */
	public ProductTree getUninstallTree() {
		// The uninstall tree is kept on the install tree, so after setInstallTree this returns the
		// new tree's uninstall tree.
		return installTree.getUninstallTree();
	}

	/**
	 * @param tree ProductTree
	 */
	public void setInstallTree(ProductTree tree) {
		this.installTree = tree;
	}

	/**
	 * @param tree ProductTree
	 */
	public void setUninstallTree(ProductTree tree) {
		installTree.setUninstallTree(tree);
	}
}
