/*
 * A serializable domain class with no fields or methods of its own.
 */
package com.pos.client.domain;

/**
 * Class RemoteTask.
 */
public class RemoteTask implements java.io.Serializable {

    public RemoteTask() {
        super();
    } //-- com.pos.client.domain.RemoteTask()

}
