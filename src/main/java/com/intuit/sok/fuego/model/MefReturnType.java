/*
 * Immutable holder of a return type name, which UeData splices into the path
 * returns.<name>.ueData.
 */
package com.intuit.sok.fuego.model;

/**
 * The return type, such as "IRS1040", that names a return under "returns" in the tree.
 */
public class MefReturnType {

    private final String name;

    public MefReturnType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
