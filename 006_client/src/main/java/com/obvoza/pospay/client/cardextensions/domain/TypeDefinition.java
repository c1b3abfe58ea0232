/*
 * Concrete, serializable subclass of TypeDefinitionType that adds only a no-argument constructor.
 */
package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Class TypeDefinition.
 */
@SuppressWarnings("serial")
public class TypeDefinition extends TypeDefinitionType implements java.io.Serializable {

    public TypeDefinition() {
        super();
    }

}
