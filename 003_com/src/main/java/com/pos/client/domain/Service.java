package com.pos.client.domain;

/**
 * Class Service. A card service of a card issuer or AID definition in the terminal model; its
 * content is the ServiceType.
 */
public class Service extends ServiceType implements java.io.Serializable {

    /**
     * ServiceDescriptor binds this class to the Service element and lists its children.
     */
    public Service() {
        super();
    } //-- com.pos.client.domain.Service()

}
