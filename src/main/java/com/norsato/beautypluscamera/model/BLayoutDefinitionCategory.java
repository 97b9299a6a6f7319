package com.norsato.beautypluscamera.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Named category of layout definitions
 */
public class BLayoutDefinitionCategory implements Serializable {
    /**
     * Layouts are kept in the given order; the list is not copied.
     */
    public String name;
    public ArrayList<BLayoutDefinition> layouts;

    public BLayoutDefinitionCategory(String name, ArrayList<BLayoutDefinition> layouts) {
        this.name = name;
        this.layouts = layouts;
    }
}
