/*
 * Hibernate dialect for HSQLDB that changes only the query used to list sequences. It reads
 * sequence names from information_schema.system_sequences, and everything else comes from
 * HSQLDialect.
 */
package com.obvoza.pospay.client.data;

import org.hibernate.dialect.HSQLDialect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HSQLDialect that reads sequence names from the HSQLDB system sequence table.
 */
public class PatchedHSQLDialect extends HSQLDialect {
	
	private static final Logger LOG = LoggerFactory.getLogger(PatchedHSQLDialect.class);
	
	
	public PatchedHSQLDialect() {
		super();
	}
	
	 @Override
    public String getQuerySequencesString() {
		 // The query is logged at debug level on each call, and it selects every sequence name
		 // with no schema filter.
		 LOG.debug("PatchedHSQLDialect.getQuerySequencesString. Return :select sequence_name from information_schema.system_sequences");
        return "select sequence_name from information_schema.system_sequences";
    }

}
