/*
 * Tells Castor how a CardExtensionType object maps to and from XML. The constructor registers six
 * child elements in sequence order: ExtensionId, IssPPP, Description, MerchantId, TerminalId,
 * RecognitionMethodId. Each has a handler that moves the value between the XML element and the
 * target's property, plus a validator for occurrence and type. Only ExtensionId and IssPPP are
 * marked required; the rest may be absent. CardExtensionDescriptor reuses this type through
 * setExtendsWithoutFlatten under the element name CardExtension, while this descriptor reports the
 * type name CardExtensionType.
 */
package com.obvoza.pospay.client.cardextensions.domain.descriptors;

/**
 * Class CardExtensionTypeDescriptor.
 */
public class CardExtensionTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
	private java.lang.String _xmlName = "CardExtensionType";

	/**
	 * Field _identity
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -
	// ----------------/

	public CardExtensionTypeDescriptor() {
		super();
		// False because this describes a named complex type; CardExtensionDescriptor sets its own
		// flag to true for the element.
		_elementDefinition = false;
		// With a sequence compositor the elements are expected in the order of the
		// addSequenceElement calls below, so moving a block changes the expected element order in
		// the XML.
		setCompositorAsSequence();
		// Shared locals, reassigned in every field block before use.
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _extensionId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_extensionId", "ExtensionId",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for ExtensionId, backed by a primitive int and a has-flag on the target.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
				// Without this check an unset id would read as the default 0; returning null keeps
				// "never set" apart from a real value of 0.
				if (!target.hasExtensionId()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getExtensionId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
					// Null input returns early and leaves the has-flag false.
					if (value == null) {
						return;
					}
					// The setter stores the int and marks the field as set.
					target.setExtensionId(((java.lang.Integer) value).intValue());
				} catch (final Exception ex) {
					// Any failure, such as a ClassCastException from a wrong value type, is
					// rethrown as IllegalStateException with only the original exception's text.
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// The handler creates no instance; the int value is supplied directly.
				return null;
			}
		});
		desc.setSchemaType("int");
		desc.setHandler(handler);
		// Required, and the validator below demands at least one occurrence, so a CardExtension
		// without ExtensionId fails validation.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			// Full int bounds: for example 2147483647 and -2147483648 both pass, so the range
			// never rejects an int and only the occurrence rule constrains the field.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _issPPP
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_issPPP", "IssPPP",
				org.exolab.castor.xml.NodeType.Element);
		// IssPPP follows the same has-flag pattern as ExtensionId and is likewise required.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
				if (!target.hasIssPPP()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getIssPPP());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
					if (value == null) {
						return;
					}
					target.setIssPPP(((java.lang.Integer) value).intValue());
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
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// At least one IssPPP element must be present.
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _description
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_description", "Description",
				org.exolab.castor.xml.NodeType.Element);
		// Description is a String reference, so its handler skips the has-flag checks used for the
		// int fields.
		desc.setImmutable(true);
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
				// Returns the stored string as is, which is null when no description was set.
				return target.getDescription();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
					// No null check here: a null value is passed on to the setter, and a
					// non-String value fails the cast and becomes IllegalStateException.
					target.setDescription((java.lang.String) value);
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
		// Description sets no required flag and its validator sets no minimum occurrence, so the
		// element is optional.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			fieldValidator.setValidator(typeValidator);
			// Under the XML Schema whiteSpace facet, preserve applies no normalization, so spaces,
			// tabs and line breaks in the text are kept unchanged.
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		// -- _merchantId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_merchantId", "MerchantId",
				org.exolab.castor.xml.NodeType.Element);
		// MerchantId uses the int has-flag pattern, but no required flag is set below, so it may
		// be missing from the XML.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
				// For example, an object on which setMerchantId was never called yields null here,
				// whereas setMerchantId(0) yields 0.
				if (!target.hasMerchantId()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getMerchantId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
					if (value == null) {
						return;
					}
					target.setMerchantId(((java.lang.Integer) value).intValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// No minimum occurrence is set, matching the absent required flag; only the full-range int
		// check applies.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _terminalId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_terminalId", "TerminalId",
				org.exolab.castor.xml.NodeType.Element);
		// TerminalId repeats the optional MerchantId pattern.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
				if (!target.hasTerminalId()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getTerminalId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
					// Null leaves TerminalId unset, so hasTerminalId stays false.
					if (value == null) {
						return;
					}
					target.setTerminalId(((java.lang.Integer) value).intValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _recognitionMethodId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_recognitionMethodId", "RecognitionMethodId",
				org.exolab.castor.xml.NodeType.Element);
		// RecognitionMethodId is the last element in the sequence and, like MerchantId and
		// TerminalId, optional.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
				if (!target.hasRecognitionMethodId()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getRecognitionMethodId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensionType target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensionType) object;
					if (value == null) {
						return;
					}
					// Unboxes and stores the id, marking it set; the cast throws for any
					// non-Integer value, and the catch below handles it.
					target.setRecognitionMethodId(((java.lang.Integer) value).intValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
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
		// Null leaves the access mode unspecified.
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
		// _identity is never assigned in this class, so this returns null and the type has no
		// identity field. CardExtensionDescriptor falls back to this value when its own identity
		// is null.
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	@Override
	public java.lang.Class getJavaClass() {
		// Binds the descriptor to CardExtensionType; CardExtensionDescriptor overrides this with
		// CardExtension.
		return com.obvoza.pospay.client.cardextensions.domain.CardExtensionType.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as
	 *         XML.
	 */
	@Override
	public java.lang.String getNameSpacePrefix() {
		// _nsPrefix is never assigned in this class, so this returns null.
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
		// _nsURI is likewise never assigned, so this returns null.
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
		// The descriptor is its own type validator, applying the field validators registered in
		// the constructor.
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	@Override
	public java.lang.String getXMLName() {
		// CardExtensionType, from the field initializer.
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
		// False, as set in the constructor.
		return _elementDefinition;
	}

}
