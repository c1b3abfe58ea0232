/*
 * Reads the polling setting out of a delimited parameter string and keeps it for later queries.
 * updateProperties splits the input into tag/value pairs with createTagMap. It then reads the
 * value stored under the tag that TagUtils returns for "InitParamPolling" and records two things:
 * whether that tag was present, and whether it enables polling. hasEnablePolling and
 * getEnablePolling report that state afterwards.
 */
package com.obvoza.pospay.client.api.util;

import com.obvoza.pospay.client.util.TagUtils;
import com.pos.client.api.config.Tag;

import java.util.Properties;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PropertiesHelper {

    private static final Logger LOG = LoggerFactory.getLogger( PropertiesHelper.class );

    /**
     * Once a call carrying the polling tag sets this true, it stays true. Later calls without the
     * tag leave both flags as they were.
     */
    private boolean hasEnablePolling = false;
    private boolean enablePolling;

    @Autowired
    private TagUtils tagUtils;

    @Value( "}" )
    private String parameterSeparator;

    @Value( "{" )
    private String tagSeparator;

    public void setTagUtils( TagUtils tagUtils ) {
        this.tagUtils = tagUtils;
    }

    public void setParameterSeparator( String parameterSeparator ) {
        this.parameterSeparator = parameterSeparator;
    }

    public void setTagSeparator( String tagSeparator ) {
        this.tagSeparator = tagSeparator;

    }

    public boolean updateProperties( String propsString ) {
        LOG.info( "Init properties: " + propsString );
        try {
            if (propsString != null && !propsString.trim().equals( "" )) {
                Properties props = new Properties();
                Tag tagPolling = tagUtils.getTag( "InitParamPolling" );
                createTagMap( propsString, props );

                String s = props.getProperty( tagPolling.getTag() );

                if( s != null && s.trim().length() > 0 ) {
                    hasEnablePolling = true;
                    // Only "1" or "true" in any case enables polling; any other non-blank value,
                    // such as "yes", disables it.
                    if( s.trim().equals( "1" ) || s.trim().equalsIgnoreCase( "true" ) ) {
                        enablePolling = true;
                    } else {
                        enablePolling = false;
                    }
                }
            }
            // Null or blank input also returns true and changes nothing. False comes only from a
            // caught exception.
            return true;
        } catch( Exception e ) {
            LOG.error( "Failed set runtime properties", e );
        }

        return false;
    }

    public boolean hasEnablePolling() {
        return hasEnablePolling;
    }

    public boolean getEnablePolling() {
        return enablePolling;
    }

    private void createTagMap( String request, Properties map ) {
        // StringTokenizer treats each character as a delimiter and skips empty tokens, so with the
        // defaults "A{1}}B{2" gives A=1 and B=2. A pair with no value, such as "C", is dropped,
        // and a repeated tag keeps its last value.
        StringTokenizer stTagParam = new StringTokenizer( request, parameterSeparator );
        while( stTagParam.hasMoreElements() ) {
            StringTokenizer stTag = new StringTokenizer( (String) stTagParam.nextElement(), tagSeparator );
            if( stTag.hasMoreElements() ) {
                String tag = (String) stTag.nextElement();
                if( stTag.hasMoreElements() ) {
                    map.setProperty( tag.trim(), ((String) stTag.nextElement()).trim() );
                }
            }
        }
    }

}
