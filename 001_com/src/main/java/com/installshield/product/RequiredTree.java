/*
 * A product tree whose root is a RequiredTreeRoot built for an owner. Beans at its top level
 * report a dependant object as their parent, and key lookups go to the dependant's own product
 * tree.
 */
package com.installshield.product;

import com.installshield.util.OperationRejectedException;

class RequiredTree extends ProductTree {

    private final GenericSoftwareObject owner;
    private GenericSoftwareObject dependant;

    RequiredTree(GenericSoftwareObject owner, GenericSoftwareObject dependant) {
        this.owner = owner;
        this.dependant = dependant;
        try {
            ProductBean root = new RequiredTreeRoot(owner);
            super.setRoot(root);
        } catch (OperationRejectedException e) {
            // setRoot may reject the root; the constructor turns that checked rejection into an
            // unchecked Error, so no tree is returned without its root.
            throw new Error();
        }
    }

    public boolean canAdd(ProductBean parent, ProductBean item) {
        return true;
    }

    GenericSoftwareObject getDependant() {
        return this.dependant;
    }

    public ProductBean getParent(ProductBean bean) {
        ProductBean parent = super.getParent(bean);
        // The synthetic root never surfaces as a parent: top-level beans answer with the dependant
        // instead.
        if (parent instanceof RequiredTreeRoot) {
           parent = getDependant();
        }
        return parent;
    }

    public SoftwareObject resolveKey(SoftwareObjectKey key) {
        return dependant.getProductTree().resolveKey(key);
    }
}
