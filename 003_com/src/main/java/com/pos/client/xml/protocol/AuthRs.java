/*
 * Holds an ordered list of Auth records in one ArrayList that the constructor creates and that is
 * never replaced. Each accessor adds, reads, replaces, removes, copies out or walks entries of
 * that same list, and Castor methods link it to XML.
 */
package com.pos.client.xml.protocol;

public class AuthRs implements java.io.Serializable
 {

	private java.util.List _authList;

	public AuthRs() {
	
		super();
		
		this._authList = new java.util.ArrayList();
	
	} 
	
	public void addAuth(final com.pos.client.xml.protocol.Auth vAuth)
            throws java.lang.IndexOutOfBoundsException {
        this._authList.add(vAuth);
    }
	
	/**
	 * Shifts later entries up; ArrayList throws IndexOutOfBoundsException for a negative index or
	 * one above the size, and an index equal to the size appends.
	 */
	public void addAuth(final int index, final com.pos.client.xml.protocol.Auth vAuth)
		throws java.lang.IndexOutOfBoundsException {
        this._authList.add(index, vAuth);
    }
	
	public java.util.Enumeration enumerateAuth() {
        return java.util.Collections.enumeration(this._authList);
    }
	
	/**
	 * The bounds are checked first so the message shows the valid range: with 3 entries, index 5
	 * gives "getAuth: Index value '5' not in range [0..2]", and an empty list reports [0..-1].
	 */
	public com.pos.client.xml.protocol.Auth getAuth(final int index)
			throws java.lang.IndexOutOfBoundsException {
	        //-- check bounds for index
	        if ((index < 0) || (index >= this._authList.size())) {
	            throw new IndexOutOfBoundsException("getAuth: Index value '" + index + "' not in range [0.." + (this._authList.size() - 1) + "]");
	        }
	
	        return (com.pos.client.xml.protocol.Auth) _authList.get(index);
	    }
    
    /**
     * The zero-length typed array makes toArray return a new Auth[] sized to the list, so changing
     * the result leaves the list untouched.
     */
    public com.pos.client.xml.protocol.Auth[] getAuth() {
        
    	final com.pos.client.xml.protocol.Auth[] array = new com.pos.client.xml.protocol.Auth[0];
        return (com.pos.client.xml.protocol.Auth[]) this._authList.toArray(array);
    
    }
    
    public int getAuthCount() {
        return this._authList.size();
    }
    
   	public boolean isValid() {
		
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    
    }

    /**
     * Live iterator over the backing list; changing the list other than through it during
     * iteration makes ArrayList throw ConcurrentModificationException.
     */
    public java.util.Iterator iterateAuth() {
        return this._authList.iterator();
    }
    
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    
    }
    
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    
    }
    
    public void removeAllAuth() {
        this._authList.clear();
    }
    
    /**
     * Removes only the first match; Auth does not override equals, so only the same instance
     * matches.
     */
    public boolean removeAuth(final com.pos.client.xml.protocol.Auth vAuth) {
        boolean removed = _authList.remove(vAuth);
        return removed;
    }
    
    /**
     * No bounds check here: an invalid index makes ArrayList.remove throw
     * IndexOutOfBoundsException.
     */
    public com.pos.client.xml.protocol.Auth removeAuthAt(final int index) {
        java.lang.Object obj = this._authList.remove(index);
        return (com.pos.client.xml.protocol.Auth) obj;
    }
    
    public void setAuth(final int index, final com.pos.client.xml.protocol.Auth vAuth)
			throws java.lang.IndexOutOfBoundsException {
	        //-- check bounds for index
	        if ((index < 0) || (index >= this._authList.size())) {
	            throw new IndexOutOfBoundsException("setAuth: Index value '" + index + "' not in range [0.." + (this._authList.size() - 1) + "]");
	        }
	
	        this._authList.set(index, vAuth);
	    }
		
	/**
	 * Replaces the contents in array order; the list is cleared before the array is read, so a
	 * null array throws NullPointerException and leaves the list empty.
	 */
	public void setAuth(final com.pos.client.xml.protocol.Auth[] vAuthArray) {
        //-- copy array
        _authList.clear();

        for (int i = 0; i < vAuthArray.length; i++) {
                this._authList.add(vAuthArray[i]);
        }
    }
    
    public static com.pos.client.xml.protocol.AuthRs unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        
    	return (com.pos.client.xml.protocol.AuthRs) org.exolab.castor.xml.Unmarshaller.unmarshal(com.pos.client.xml.protocol.AuthRs.class, reader);
    
    }
    
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
	
}
