/*
 * Maps ProductGroupType to and from XML for the Castor framework. The constructor builds five
 * child element descriptors in sequence order: the required int ProductGroupId, the optional
 * strings ProductGroupNumber and GroupName, the optional boolean IsFuel and the required long
 * RestrictionTableId. Each descriptor has its own anonymous handler to read and write the target
 * and its own FieldValidator. The getters return fixed metadata: the type name "ProductGroupType",
 * no namespace, no identity, no access mode, and this descriptor as the type validator.
 */
package com.obvoza.pospay.client.productrestrictions.domain.descriptors;

/**
 * Class ProductGroupTypeDescriptor.
 */
public class ProductGroupTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
	private java.lang.String _xmlName = "ProductGroupType";

	/**
	 * Field _identity
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -
	// ----------------/

	public ProductGroupTypeDescriptor() {
		super();
		// The XML name used is the named complex type, so this descriptor reports that it is not
		// an element definition.
		_elementDefinition = false;
		// With a sequence compositor, the children are expected in the order they are appended
		// below: ProductGroupId, ProductGroupNumber, GroupName, IsFuel, RestrictionTableId.
		setCompositorAsSequence();
		// Shared scratch locals, reassigned in each field block. Reordering blocks without
		// reassigning all three would attach a stale handler or validator.
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _productGroupId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_productGroupId", "ProductGroupId",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for the primitive int ProductGroupId.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
				// When hasProductGroupId is false, null is returned instead of boxing the int's
				// default 0, so an unset id is not written out.
				if (!target.hasProductGroupId()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getProductGroupId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
					// A null value is skipped, because unboxing it into the int setter would
					// throw.
					if (value == null) {
						return;
					}
					// Relies on the unmarshaller supplying an Integer, matching the Integer.TYPE
					// descriptor type. Any other value type fails the cast and surfaces as
					// IllegalStateException.
					target.setProductGroupId(((java.lang.Integer) value).intValue());
				} catch (final Exception ex) {
					// The exception is rebuilt from ex.toString() alone, without chaining the
					// original as cause.
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// No instance is created for a primitive int field, so null is returned.
				return null;
			}
		});
		desc.setSchemaType("int");
		desc.setHandler(handler);
		// ProductGroupId must be present; the minOccurs 1 below enforces the same rule during
		// validation.
		desc.setRequired(true);
		desc.setMultivalued(false);
		// Registration plus sequence placement; the order of these calls across blocks defines the
		// expected element order.
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			// These bounds are Integer.MIN_VALUE and Integer.MAX_VALUE, so every int passes the
			// range check and only non-numeric text is rejected.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _productGroupNumber
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_productGroupNumber", "ProductGroupNumber",
				org.exolab.castor.xml.NodeType.Element);
		// The String is treated as an immutable value, so changes go through setValue with a new
		// object.
		desc.setImmutable(true);
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
				// Returns the String as is; null simply means there is no ProductGroupNumber
				// element.
				return target.getProductGroupNumber();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
					// Null is stored as given, which a String field allows, unlike the primitive
					// fields.
					target.setProductGroupNumber((java.lang.String) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// ProductGroupNumber is not marked required and has no minOccurs, so it may be omitted.
		desc.setSchemaType("string");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			fieldValidator.setValidator(typeValidator);
			// Element text is kept verbatim, without trimming or collapsing whitespace.
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		// -- _groupName
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_groupName", "GroupName",
				org.exolab.castor.xml.NodeType.Element);
		desc.setImmutable(true);
		// GroupName is handled like ProductGroupNumber: optional and stored verbatim.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
				return target.getGroupName();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
					target.setGroupName((java.lang.String) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		desc.setSchemaType("string");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		// -- _isFuel
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_isFuel", "IsFuel",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for IsFuel, a primitive boolean that uses a has-flag to tell unset apart from
		// false.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
				// If the flag was never set, null is returned so no IsFuel element is produced.
				// Otherwise the primitive is boxed, for example to Boolean.FALSE when false was
				// set.
				if (!target.hasIsFuel()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getIsFuel());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
					// Null leaves the boolean and its has-flag untouched, since unboxing null
					// would throw.
					if (value == null) {
						return;
					}
					target.setIsFuel(((java.lang.Boolean) value).booleanValue());
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		desc.setSchemaType("boolean");
		desc.setHandler(handler);
		// Unlike ProductGroupId, IsFuel is not marked required and its validator sets no
		// minOccurs, so a missing IsFuel element passes.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			// BooleanValidator is used without extra settings; it only checks that the value is a
			// valid boolean.
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _restrictionTableId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Long.TYPE, "_restrictionTableId", "RestrictionTableId",
				org.exolab.castor.xml.NodeType.Element);
		// RestrictionTableId follows the same required-long pattern as in
		// GradeRestrictionTypeDescriptor: null when unset, and null input ignored.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
				if (!target.hasRestrictionTableId()) {
					return null;
				}
				return java.lang.Long.valueOf(target.getRestrictionTableId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType target = (com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType) object;
					if (value == null) {
						return;
					}
					target.setRestrictionTableId(((java.lang.Long) value).longValue());
				} catch (final Exception ex) {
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
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// Paired with setRequired(true) above, at least one RestrictionTableId element is needed.
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.LongValidator typeValidator = new org.exolab.castor.xml.validators.LongValidator();
			fieldValidator.setValidator(typeValidator);
			// Long.MIN_VALUE to Long.MAX_VALUE, so the bounds reject nothing a long can hold.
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
		// No access mode is specified for this type.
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
		// _identity is never set in this class, so the identity is always null.
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	@Override
	public java.lang.Class getJavaClass() {
		// This is the class every handler above casts its target object to.
		return com.obvoza.pospay.client.productrestrictions.domain.ProductGroupType.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as
	 *         XML.
	 */
	@Override
	public java.lang.String getNameSpacePrefix() {
		// The prefix field is not assigned, so null is returned and no prefix is used.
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
		// The namespace URI field is not assigned, so null is returned.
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
		// Returns this descriptor as the TypeValidator, using the field validators built in the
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
		// "ProductGroupType", assigned in the field initializer.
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
		// Always false, as set in the constructor.
		return _elementDefinition;
	}

}
