/*
 * Tells the Castor XML binder how a ProductGroupAmountType maps to XML, as an ordered sequence of
 * three required child elements: ProductGroupId, MaxAmount and CommMode. The constructor builds
 * one field descriptor per element. Each descriptor gets an anonymous handler that reads and
 * writes the target object, is registered both as a field and as a sequence element, and gets a
 * validator that requires the element. The getters then report the class, name and namespace that
 * Castor's Marshaller, Unmarshaller and Validator look up. ProductGroupAmountDescriptor extends
 * this type descriptor to describe the element form.
 */
package com.obvoza.pospay.client.productrestrictions.domain.descriptors;

import com.obvoza.pospay.client.productrestrictions.domain.ProductGroupAmountType;

/**
 * Class ProductGroupAmountTypeDescriptor.
 */
public class ProductGroupAmountTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
	private java.lang.String _xmlName = "ProductGroupAmountType";

	/**
	 * Field _identity
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -
	// ----------------/

	public ProductGroupAmountTypeDescriptor() {
		super();
		_elementDefinition = false;
		// In a sequence compositor, element order is significant, and that order comes from the
		// order of the addSequenceElement calls below.
		setCompositorAsSequence();
		// These three locals are reused for every field, so each block must assign all of them
		// before registering its descriptor.
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _productGroupId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_productGroupId",
				"ProductGroupId", org.exolab.castor.xml.NodeType.Element);
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final ProductGroupAmountType target = (ProductGroupAmountType) object;
				// Returns null rather than the primitive default, so an unset id is not reported
				// as the value 0.
				if (!target.hasProductGroupId()) {
					return null;
				}
				return new java.lang.Integer(target.getProductGroupId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final ProductGroupAmountType target = (ProductGroupAmountType) object;
					// A null value leaves the target unchanged.
					if (value == null) {
						return;
					}
					target.setProductGroupId(((java.lang.Integer) value).intValue());
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Returns null because an int field has no child object for the unmarshaller to
				// create.
				return null;
			}
		});
		desc.setSchemaType("int");
		desc.setHandler(handler);
		// Together with setMinOccurs(1) below, this makes a ProductGroupAmountType without
		// ProductGroupId fail validation.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			// These bounds are the full int range, so every int passes and the check adds nothing
			// beyond the type.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _maxAmount
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_maxAmount", "MaxAmount",
				org.exolab.castor.xml.NodeType.Element);
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final ProductGroupAmountType target = (ProductGroupAmountType) object;
				// Same unset check as for ProductGroupId: a MaxAmount that was never set yields
				// null, not 0.
				if (!target.hasMaxAmount()) {
					return null;
				}
				return new java.lang.Integer(target.getMaxAmount());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final ProductGroupAmountType target = (ProductGroupAmountType) object;
					if (value == null) {
						return;
					}
					target.setMaxAmount(((java.lang.Integer) value).intValue());
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		desc.setSchemaType("int");
		desc.setHandler(handler);
		// Required like ProductGroupId: an absent MaxAmount fails validation.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _commMode
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
				com.obvoza.pospay.client.productrestrictions.domain.types.CommunicationStateEnum.class, "_commMode",
				"CommMode", org.exolab.castor.xml.NodeType.Element);
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final ProductGroupAmountType target = (ProductGroupAmountType) object;
				// There is no has-check here, because the enum object itself may be null when
				// unset.
				return target.getCommMode();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final ProductGroupAmountType target = (ProductGroupAmountType) object;
					target.setCommMode(
							(com.obvoza.pospay.client.productrestrictions.domain.types.CommunicationStateEnum) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// The raw handler is wrapped in an EnumFieldHandler for CommunicationStateEnum, so the
		// inner handler only ever sees enum values. The wrap must happen before setHandler below,
		// or the unwrapped handler would be registered.
		handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(
				com.obvoza.pospay.client.productrestrictions.domain.types.CommunicationStateEnum.class, handler);
		// Marks the value type immutable, since an enum constant is replaced whole rather than
		// filled in field by field.
		desc.setImmutable(true);
		desc.setSchemaType(
				"com.obvoza.pospay.client.productrestrictions.domain.types.CommunicationStateEnum");
		desc.setHandler(handler);
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// Only the occurrence count is checked for CommMode; no type validator is attached.
		fieldValidator.setMinOccurs(1);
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
		// Returns _identity directly, which this class never assigns, so the result is null. The
		// element subclasses fall back to this method when their own _identity is null.
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	@Override
	public java.lang.Class getJavaClass() {
		return com.obvoza.pospay.client.productrestrictions.domain.ProductGroupAmountType.class;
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
		// The descriptor serves as its own TypeValidator, using the validation it inherits from
		// XMLClassDescriptorImpl.
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	@Override
	public java.lang.String getXMLName() {
		// Fixed at "ProductGroupAmountType". ProductGroupAmountDescriptor keeps its own _xmlName,
		// set to "ProductGroupAmount", and returns that instead.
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
		// False because this describes a schema type, not an element; the element subclass sets
		// its own flag to true.
		return _elementDefinition;
	}

}
