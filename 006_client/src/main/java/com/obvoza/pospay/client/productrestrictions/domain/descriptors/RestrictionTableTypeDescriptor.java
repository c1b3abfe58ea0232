package com.obvoza.pospay.client.productrestrictions.domain.descriptors;

/**
 * Class RestrictionTableTypeDescriptor.
 */
public class RestrictionTableTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _elementDefinition
	 */
	private boolean _elementDefinition;

	/**
	 * Field _nsPrefix
	 */
	private java.lang.String _nsPrefix;

	/**
	 * Field _nsURI
	 */
	private java.lang.String _nsURI;

	/**
	 * Field _xmlName
	 */
	private java.lang.String _xmlName = "RestrictionTableType";

	/**
	 * Field _identity
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -
	// ----------------/

	public RestrictionTableTypeDescriptor() {
		super();
		_elementDefinition = false;
		// This is a sequence with a single element, RestrictionTableId. RestrictionTableDescriptor
		// gets these fields by calling this constructor.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _restrictionTableId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Long.TYPE, "_restrictionTableId", "RestrictionTableId",
				org.exolab.castor.xml.NodeType.Element);
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTableType target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTableType) object;
				// The id is a primitive long. The has-flag separates unset from 0, and null makes
				// the marshaller omit the element.
				if (!target.hasRestrictionTableId()) {
					return null;
				}
				return java.lang.Long.valueOf(target.getRestrictionTableId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTableType target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTableType) object;
					// A null value keeps the id unset rather than failing on unboxing.
					if (value == null) {
						return;
					}
					target.setRestrictionTableId(((java.lang.Long) value).longValue());
				} catch (final Exception ex) {
					// Every failure, including a wrong value type, becomes IllegalStateException
					// with only the original message text.
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		desc.setSchemaType("long");
		desc.setHandler(handler);
		// Together with minOccurs 1, this makes validation fail when RestrictionTableId is absent.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.LongValidator typeValidator = new org.exolab.castor.xml.validators.LongValidator();
			fieldValidator.setValidator(typeValidator);
			// The bounds equal the full long range, so any value that parsed as a long passes.
			typeValidator.setMinInclusive(-9223372036854775808L);
			typeValidator.setMaxInclusive(9223372036854775807L);
		}
		desc.setValidator(fieldValidator);
	}


	// -----------/
	// - Methods -
	// -----------/

	/**
	 * Method getAccessMode.
	 * 
	 * @return the access mode specified for this class.
	 */
	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	/**
	 * Method getIdentity.
	 * 
	 * @return the identity field, null if this class has no
	 *         identity.
	 */
	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		// _identity is never assigned, so this returns null. RestrictionTableDescriptor falls back
		// to this value.
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	@Override
	public java.lang.Class getJavaClass() {
		return com.obvoza.pospay.client.productrestrictions.domain.RestrictionTableType.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as
	 *         XML.
	 */
	@Override
	public java.lang.String getNameSpacePrefix() {
		return _nsPrefix;
	}

	/**
	 * Method getNameSpaceURI.
	 * 
	 * @return the namespace URI used when marshaling and
	 *         unmarshaling as XML.
	 */
	@Override
	public java.lang.String getNameSpaceURI() {
		return _nsURI;
	}

	/**
	 * Method getValidator.
	 * 
	 * @return a specific validator for the class described by
	 *         this ClassDescriptor.
	 */
	@Override
	public org.exolab.castor.xml.TypeValidator getValidator() {
		// The descriptor validates instances itself, using the field validators registered in the
		// constructor.
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	@Override
	public java.lang.String getXMLName() {
		return _xmlName;
	}

	/**
	 * Method isElementDefinition.
	 * 
	 * @return true if XML schema definition of this Class is
	 *         that of a global element or element with anonymous
	 *         type definition.
	 */
	@Override
	public boolean isElementDefinition() {
		// This is false because the class describes the named complex type, while the element form
		// sets it to true.
		return _elementDefinition;
	}

}
