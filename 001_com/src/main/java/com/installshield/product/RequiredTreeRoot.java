/*
 * An empty product bean that acts as a RequiredTree's root and holds its owner.
 */
package com.installshield.product;

class RequiredTreeRoot extends ProductBean {

    private final GenericSoftwareObject owner;

    RequiredTreeRoot(GenericSoftwareObject owner) {
        this.owner = owner;
    }
}
