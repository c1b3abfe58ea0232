/*
 * Holds one input request's configuration as plain values: id, text, string flags for optional and
 * multiple choice, and lists of inputs and choices. Every value comes from the constructor and
 * only the text can change afterwards, while toString renders everything as an indented, tag-style
 * block for logging.
 */
package com.obvoza.pospay.client.dialog.generic.impl;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestConfiguration;

import java.util.List;

/**
 * Class which holds configuration about the input request.
 *
 */
public class GenericInputRequestConfigurationImpl implements GenericInputRequestConfiguration
{
    private String id;
    private String text;
    private String optional;
    private String multipleChoice;
    
    private List<Input> inputs;
    private List<InputChoice> inputChoices;
     
    /**
     * The raw List parameters are assigned unchecked to the typed fields and kept as given, so
     * later changes to those lists show through the getters; either list may be null.
     */
    public GenericInputRequestConfigurationImpl(String id, String text, String optional, String multipleChoice,
            List inputs, List inputChoices)
    {
        this.id = id;
        this.text = text;
        this.optional = optional;
        this.multipleChoice = multipleChoice;
        this.inputs = inputs;
        this.inputChoices = inputChoices;
    }
	
    public void setText(String text)
    {
        this.text = text;
    }
    
	public String getId()
    {
		return id;
	}
	
	public String getText()
    {
	    return text;
	}
	
	/**
	 * Returns the flag exactly as supplied, so callers compare against strings such as "true"
	 * themselves instead of getting a boolean.
	 */
	public String isOptional()
    {
	    return optional;
	}
	
	public String isMultipleChoice()
    {
	    return multipleChoice;
	}
	
	public List getInputChoices()
    {
	    return inputChoices;
	}
	
	public List getInputs()
    {
	    return inputs;
	}
	
	@Override
	public String toString()
	{
	    // Lines end with the platform separator, for example a CR LF pair on Windows.
	    String seperator = System.getProperty("line.separator");
	    StringBuilder srb = new StringBuilder();
	    
	    // Two leading blank lines set the block apart from the surrounding log text.
	    srb.append(seperator + seperator + "\t<InputRequest>" + seperator);
        srb.append("\t\tid: " + this.id + seperator);
        srb.append("\t\ttext: " + this.text + seperator);
        srb.append("\t\toptional: " + this.optional + seperator);
        srb.append("\t\tmultipleChoice: " + this.multipleChoice + seperator);
        
        // A null list is left out entirely, while an empty list still prints its opening and
        // closing tags with nothing between them.
        if (this.inputs != null)
        {
            srb.append("\t\t<inputs>" + seperator);
            for (Input input : this.inputs)
            {
                srb.append("\t\t\t<input>" + seperator);
                srb.append("\t\t\t\tinput ID: " + input.getId() + seperator);
                srb.append("\t\t\t\tinput Text: " + input.getText() + seperator);
                srb.append("\t\t\t\tinput Type: " + input.getType() + seperator);
                srb.append("\t\t\t\tinput minLength: " + input.getMinLength() + seperator);
                srb.append("\t\t\t\tinput maxLength: " + input.getMaxLength() + seperator);
                srb.append("\t\t\t</input>" + seperator);
            }
            srb.append("\t\t</inputs>" + seperator);
        }
        
        if (this.inputChoices != null)
        {
            srb.append("\t\t<choices>" + seperator);
            for (InputChoice input : this.inputChoices)
            {
                srb.append("\t\t\t<choice>" + seperator);
                srb.append("\t\t\t\tchoice ID: " + input.getId() + seperator);
                srb.append("\t\t\t\tchoice Text: " + input.getText() + seperator);
                srb.append("\t\t\t\tchoice Value: " + input.getValue() + seperator);
                srb.append("\t\t\t</choice>" + seperator);
            }
            srb.append("\t\t</choices>" + seperator);
        }
        
        srb.append("\t</InputRequest>" + seperator);
	    return srb.toString();
	    
	}
}
