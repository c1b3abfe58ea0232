/*
 * Pairs each account type with a display label, which toString returns and fromString maps back to
 * its constant.
 */
package com.obvoza.prefix.domain.types;

public enum AccountType {
		CREDITCARD("Credit Card"),
		DEBITCARD("Debet Card");
	
	    private String value;

	    public static AccountType fromString(String value) {
	        for (AccountType t : values()) {
	            // Matches the label, not the constant name: "Credit Card" yields CREDITCARD, while
	            // "CREDITCARD" falls through to null.
	            if (t.toString().equals(value)) {
	                return t;
	            }
	        }
	        return null;
	    }

	    @Override
	    public String toString() {
	        if (null == value) 
	        	return "";
	        return value;
	    }

	    private AccountType(String value) {
	        this.value = value;
	    }
}
