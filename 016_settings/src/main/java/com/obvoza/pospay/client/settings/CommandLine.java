/*
 * Parses command-line tokens into an ordered list of named options, each with an optional
 * argument. It accepts long style --name or --name=value and short style -x. The constructor does
 * all the parsing once. hasOption and getArgument then search that list by name, and toString
 * rebuilds a token string from it. Tokens that match neither style are reported on standard error
 * and skipped.
 */
package com.obvoza.pospay.client.settings;

import java.util.ArrayList;

public class CommandLine
{
    /**
     * Holds Option objects in the order their tokens appear; duplicates are kept, but lookups only
     * ever see the first one with a given name.
     */
    private ArrayList options = new ArrayList();

    public CommandLine(String[] tokens)
    {
        for (int i = 0; i < tokens.length; i++)
        {
            String argument = null;
            
            // Matches --name or --name=value, where the name is one or more word characters.
            if (tokens[i].matches("--\\w+(=.+)*"))
            {
                String name = tokens[i].substring(2);
                if (name.length() == 0)
                {
                    return;
                }
                
                // The split happens at the first '=', so --config=a=b gives name config and
                // argument a=b.
                int j = name.indexOf('=');
                if (j != -1)
                {
                    argument = name.substring(j + 1);
                    name = name.substring(0, j);
                }
                
                options.add(new Option(name, argument));
            }
            else if (tokens[i].matches("-(\\w|\\.|\\-)+"))
            {
                if (tokens[i].length() > 2)
                {
                    String name = tokens[i].substring(1, 2);
                    argument = tokens[i].substring(2);
                    options.add(new Option(name, argument));
                    for (int j = 2;j < tokens[i].length();j++)
                    {
                        options.add(new Option(tokens[i].substring(j, j + 1), null));
                    }
                }
                else
                {
                    String name = tokens[i].substring(1, 2);
                    
                    // A lone short flag takes the next token as its argument unless no token
                    // remains or the next one starts with '-'. For -c x.ini, the pre-increment
                    // consumes x.ini so the loop does not parse it again.
                    if (tokens.length > i + 1 && !tokens[i+1].startsWith("-"))
                    {
                        options.add(new Option(name, tokens[++i]));
                    }
                    else
                    {
                        options.add(new Option(name, null));
                    }
                }
            }
            else
            {
                // Parsing continues after the report, so one bad token does not discard the
                // options after it.
                System.err.println("Token '" + tokens[i] + "' doesn't match short or long style");
            }
        }
    }
    
    public boolean hasOption(String optionName)
    {
        return findOption(optionName) != null;
    }
    
    /**
     * Returns null both when the option is absent and when it was given without an argument; use
     * hasOption to tell these cases apart.
     */
    public String getArgument(String optionName)
    {
        Option option = findOption(optionName);
        
        if (option != null)
        {
            return option.argument;
        }
        
        return null;
    }
    
    /**
     * Linear search with exact, case-sensitive comparison; returns the first matching option or
     * null.
     */
    private Option findOption(String optionName)
    {
        for (int i = 0;i < options.size();i++)
        {
            if (((Option)options.get(i)).name.equals(optionName))
            {
                return (Option)options.get(i);
            }
        }
        
        return null;
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        
        for (int i = 0;i < options.size();i++)
        {
            buf.append(options.get(i).toString());
            if (i < options.size() - 1)
            {
                buf.append(' ');
            }
        }
        
        return buf.toString();
    }
    
    private class Option
    {
        private String name;
        private String argument;
        
        private Option (String name, String argument)
        {
            this.name = name;
            this.argument = argument;
        }
        
        public String toString()
        {
            StringBuffer buf = new StringBuffer();
            
            // Single-character names print in short style with a space before the argument, longer
            // names in long style with '=', e.g. -c x.ini and --config=a.
            if (name.length() > 1)
            {
                buf.append("--");
                buf.append(name);
                if (argument != null)
                {
                    buf.append('=');
                    buf.append(argument);
                }
            }
            else
            {
                buf.append('-');
                buf.append(name);
                if (argument != null)
                {
                    buf.append(' ');
                    buf.append(argument);
                }
            }

            return buf.toString();
        }
    }
}
