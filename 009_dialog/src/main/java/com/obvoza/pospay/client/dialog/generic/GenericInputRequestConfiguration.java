package com.obvoza.pospay.client.dialog.generic;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;

import java.util.List;

/**
 * Interface which represents a the configuration of a generic input-request.
 *
 */
public interface GenericInputRequestConfiguration
{
    /**
     * Returns the unique identifier of this {@link GenericInputRequestConfiguration} 
     * 
     * @return the id of this configuration
     */
    public String getId();
    
    /**
     * Returns the text of this {@link GenericInputRequestConfiguration} 
     * 
     * @return the text of this configuration
     */
    public String getText();
    
    /**
     * Returns a boolean-representation which indicates whether this {@link GenericInputRequestConfiguration} is optional or not.
     * Note that the representation is in String (not the type boolean). However, if this is the case, you should care about the case-sensitivity.
     * If this configuration is optional the underlying string representation will equal to "true", "false" otherwise 
     * 
     * @return "true" if this configuration is optional, false otherwise
     */
    public String isOptional();
    
    /**
     * Returns a boolean-representation which indicates whether this {@link GenericInputRequestConfiguration} holds a multiple choice configuration or not.
     * Note that the representation is in String (not the type boolean). However, if this is the case, you should care about the case-sensitivity.
     * If this configuration is a multiple choice the underlying string representation will equal to "true", "false" otherwise 
     * 
     * @return "true" if this configuration holds a multiple choice configuration, false otherwise
     */
    public String isMultipleChoice();
    
    /**
     * Returns the {@link InputChoice} of this {@link GenericInputRequestConfiguration} 
     * 
     * @return all input-choices of this configuration
     */
    public List<InputChoice> getInputChoices();
    
    /**
     * Returns the {@link Input} of this {@link GenericInputRequestConfiguration} 
     * 
     * @return all inputs of this configuration
     */
    public List<Input> getInputs();
}
