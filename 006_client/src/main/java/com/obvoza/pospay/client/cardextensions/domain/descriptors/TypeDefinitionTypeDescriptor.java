/*
 * Maps TypeDefinitionType objects to and from an XML type through Castor, whose child elements
 * form one fixed sequence. The constructor builds one XMLFieldDescriptorImpl per property, each
 * with an anonymous XMLFieldHandler that reads and writes through the object's has, get and set
 * methods. Each descriptor is registered as a field and as the next sequence position, so call
 * order is element order. Unset primitives come back as null and are left out. A FieldValidator is
 * attached to each descriptor, and TypeDefinitionDescriptor extends this class for the
 * TypeDefinition element.
 */
package com.obvoza.pospay.client.cardextensions.domain.descriptors;

/**
 * Class TypeDefinitionTypeDescriptor.
 */
public class TypeDefinitionTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
	private java.lang.String _xmlName = "TypeDefinitionType";

	/**
	 * Field _identity
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -
	// ----------------/

	public TypeDefinitionTypeDescriptor() {
		super();
		// False because this descriptor stands for a named type rather than a global element;
		// TypeDefinitionDescriptor keeps its own flag set to true when it describes the
		// TypeDefinition element built on this same content.
		_elementDefinition = false;
		// Declares the children a sequence, so the order of the addSequenceElement calls below is
		// the order the elements must take in the XML, running from TypeDefinitionId first to
		// CheckOfflineSC last.
		setCompositorAsSequence();
		// These three locals are reused by every property block. Each block reassigns desc and
		// handler, so any extra setup for one property has to happen before the next block
		// overwrites them.
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _typeDefinitionId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_typeDefinitionId", "TypeDefinitionId",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for the int TypeDefinitionId. getValue casts outside any try, so passing an
		// object that is not a TypeDefinitionType throws ClassCastException directly instead of
		// the wrapped exception used by setValue.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// An unset id yields null rather than the int default 0, so the marshaller has no
				// value to write. Because the descriptor is marked required below, an object
				// without an id is treated as missing the element instead of silently producing 0.
				if (!target.hasTypeDefinitionId()) {
					return null;
				}
				// Boxes the primitive because the handler contract works on objects; for example a
				// stored id of 17 is handed back as Integer 17.
				return java.lang.Integer.valueOf(target.getTypeDefinitionId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// A null value returns early, so setTypeDefinitionId is never called and no
					// default is stored on the target; unboxing null here would otherwise throw
					// NullPointerException.
					if (value == null) {
						return;
					}
					// Unboxes the Integer that Castor produced from the element text; a value of
					// any other class fails the cast and is caught below.
					target.setTypeDefinitionId(((java.lang.Integer) value).intValue());
				} catch (final Exception ex) {
					// Any failure, a bad cast included, is rethrown as IllegalStateException that
					// carries only the original exception's toString text.
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Returns null because a primitive int needs no container object; the value is
				// built directly from the element text.
				return null;
			}
		});
		// Schema type int makes Castor convert the element text to a Java int when reading and
		// back to decimal text when writing.
		desc.setSchemaType("int");
		desc.setHandler(handler);
		// Only this property and ExtensionId are marked required; every later element in the
		// sequence may be absent.
		desc.setRequired(true);
		desc.setMultivalued(false);
		// Registers the descriptor so Castor can find it by field and element name during
		// marshalling and unmarshalling.
		addFieldDescriptor(desc);
		// Places TypeDefinitionId first in the sequence declared by setCompositorAsSequence.
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// MinOccurs 1 makes validation demand at least one TypeDefinitionId element.
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			// The bounds equal Integer.MIN_VALUE and Integer.MAX_VALUE, so every value that fits
			// an int passes; text such as 2147483648 already fails conversion to int before this
			// check could see it.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		// Attached after registration; desc is the same object that was registered, so the stored
		// descriptor picks up this validator.
		desc.setValidator(fieldValidator);
		// -- _extensionId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_extensionId", "ExtensionId",
				org.exolab.castor.xml.NodeType.Element);
		// Same int handler pattern as TypeDefinitionId, applied to ExtensionId, the second element
		// of the sequence.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// When hasExtensionId is false the getter is never consulted, so an unset id
				// cannot be written out as a real 0.
				if (!target.hasExtensionId()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getExtensionId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input is skipped, so an absent value never overwrites an ExtensionId
					// already stored on the target.
					if (value == null) {
						return;
					}
					target.setExtensionId(((java.lang.Integer) value).intValue());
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
		// Required like TypeDefinitionId, so both leading ids must be present for the object to
		// validate.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// With minOccurs 1 a document that lacks ExtensionId fails validation even though the
		// unmarshaller itself would simply skip the setter.
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			// Full int range once more; for example both -5 and 2000000000 pass, so only
			// conversion to int limits the value.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _cardType
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.types.CardTypeEnum.class, "_cardType", "CardType",
				org.exolab.castor.xml.NodeType.Element);
		// CardType holds a CardTypeEnum reference, so its getter needs no has-check: null already
		// means the element is absent.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returns the enum constant or null; the EnumFieldHandler installed below turns
				// the constant into element text.
				return target.getCardType();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Unlike the primitive setters there is no null guard here, so a null value is
					// passed on and clears the card type.
					target.setCardType((com.obvoza.pospay.client.cardextensions.domain.types.CardTypeEnum) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// Wraps the plain handler in EnumFieldHandler so conversion between element text and
		// CardTypeEnum constants happens in the wrapper; the wrapper, not the inner handler, is
		// what setHandler stores.
		handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(com.obvoza.pospay.client.cardextensions.domain.types.CardTypeEnum.class, handler);
		// Immutable tells Castor to create the value whole from the text and hand it to the
		// setter, rather than creating an object and filling it in afterwards.
		desc.setImmutable(true);
		// The schema type names the Java enum class instead of an XML built-in type.
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.types.CardTypeEnum");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// A bare FieldValidator with no minOccurs and no type validator, so CardType is optional
		// and its content is checked only by the enum conversion.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _cardTypeCode
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_cardTypeCode", "CardTypeCode",
				org.exolab.castor.xml.NodeType.Element);
		// Marked immutable because a String is replaced as a whole; this block sets the flag
		// before creating the handler, unlike the enum blocks, which has the same effect on the
		// descriptor.
		desc.setImmutable(true);
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// No has-check: a null code simply leaves the CardTypeCode element out.
				return target.getCardTypeCode();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// The String cast accepts null, so setValue with null clears the code rather
					// than keeping the old one.
					target.setCardTypeCode((java.lang.String) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// Plain XML string type, so the element text is taken without conversion.
		desc.setSchemaType("string");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			// StringValidator with whitespace set to preserve applies no replacing or collapsing,
			// so a code written with leading and trailing spaces keeps them.
			final org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		// -- _cardTypeRecognition
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_cardTypeRecognition", "CardTypeRecognition",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for CardTypeRecognition; same has, get and set pattern as the two ids, but
		// this property is optional.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returning null when unset keeps the CardTypeRecognition element out of the
				// output entirely.
				if (!target.hasCardTypeRecognition()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getCardTypeRecognition());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Skipping null avoids unboxing it, which would throw NullPointerException
					// before the catch could turn it into an IllegalStateException.
					if (value == null) {
						return;
					}
					target.setCardTypeRecognition(((java.lang.Integer) value).intValue());
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// No setRequired call and no minOccurs on the validator, so the element may be missing
		// without a validation error.
		desc.setSchemaType("int");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			// The whole int range again; a value of 3 or -1 passes unchanged.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _description
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_description", "Description",
				org.exolab.castor.xml.NodeType.Element);
		// Immutable for the same reason as CardTypeCode, a String being replaced rather than
		// filled in.
		desc.setImmutable(true);
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// A null description produces no Description element.
				return target.getDescription();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// The cast lets null through, so setValue with null clears the description.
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			fieldValidator.setValidator(typeValidator);
			// Preserve means validation applies no whitespace normalization to the description, so
			// line breaks and repeated spaces count as written.
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		// -- _mileageNeeded
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_mileageNeeded", "MileageNeeded",
				org.exolab.castor.xml.NodeType.Element);
		// First of the boolean flags. Each uses its has-method, so an unset flag stays
		// distinguishable from an explicit false.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// If hasMileageNeeded is false nothing is written, whereas a flag explicitly set
				// to false still produces the element with text false.
				if (!target.hasMileageNeeded()) {
					return null;
				}
				// Boolean.valueOf hands back the shared TRUE or FALSE instance rather than a new
				// object.
				return java.lang.Boolean.valueOf(target.getMileageNeeded());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is skipped before the Boolean cast and unboxing, which would otherwise
					// throw.
					if (value == null) {
						return;
					}
					// Example: element text true arrives as Boolean.TRUE and is stored as the
					// primitive true through setMileageNeeded.
					target.setMileageNeeded(((java.lang.Boolean) value).booleanValue());
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// Schema type boolean drives conversion between the element text and the Java boolean.
		desc.setSchemaType("boolean");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			// BooleanValidator takes no bounds here; it is attached as the type validator as
			// constructed.
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _mileageInputSource
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, "_mileageInputSource", "MileageInputSource",
				org.exolab.castor.xml.NodeType.Element);
		// Enum property of type InputSourceTypeEnum, the same type used for the driver number,
		// customer id, vehicle id and restriction code input sources.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				return target.getMileageInputSource();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is passed through with no guard, clearing the input source.
					target.setMileageInputSource((com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// The EnumFieldHandler wrapper converts element text to an InputSourceTypeEnum constant
		// and back, as for CardType.
		handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, handler);
		desc.setImmutable(true);
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// No minOccurs, so MileageInputSource may be absent even when MileageNeeded is true; this
		// descriptor enforces no link between the two.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _driverNumberNeeded
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_driverNumberNeeded", "DriverNumberNeeded",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for DriverNumberNeeded, following the same has-check pattern as
		// MileageNeeded.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// An unset DriverNumberNeeded gives null, and so no element.
				if (!target.hasDriverNumberNeeded()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getDriverNumberNeeded());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input is ignored so the unboxing below never meets a null reference.
					if (value == null) {
						return;
					}
					target.setDriverNumberNeeded(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Ninth element in the sequence, directly after MileageInputSource.
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _driverNumberInputSource
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, "_driverNumberInputSource", "DriverNumberInputSource",
				org.exolab.castor.xml.NodeType.Element);
		// Enum handler for DriverNumberInputSource; being a reference, it relies on null instead
		// of a has-method.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				return target.getDriverNumberInputSource();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// No null guard, so a null value clears the stored input source.
					target.setDriverNumberInputSource((com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// Same InputSourceTypeEnum wrapping as MileageInputSource, so the same text values are
		// accepted.
		handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, handler);
		desc.setImmutable(true);
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _driverNumberTPL
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.DriverNumberTPL.class, "_driverNumberTPL", "DriverNumberTPL",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for a nested DriverNumberTPL object rather than a simple value.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returns the child object, which is written as a nested element; null leaves it
				// out.
				return target.getDriverNumberTPL();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Stores the object that newInstance created and the unmarshaller filled in.
					target.setDriverNumberTPL((com.obvoza.pospay.client.cardextensions.domain.DriverNumberTPL) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Unlike simple fields, newInstance creates an empty DriverNumberTPL so the
				// unmarshaller has an object to fill from the nested elements before setValue
				// hands it to the target.
				return new com.obvoza.pospay.client.cardextensions.domain.DriverNumberTPL();
			}
		});
		// The schema type names the class; there is no EnumFieldHandler and no immutable flag,
		// since this object is built up field by field.
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.DriverNumberTPL");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// Only a bare FieldValidator, so the nested DriverNumberTPL is optional.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _customerIdNeeded
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_customerIdNeeded", "CustomerIdNeeded",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for CustomerIdNeeded, built exactly like the other flag handlers.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset means no element; an explicit false is still written.
				if (!target.hasCustomerIdNeeded()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getCustomerIdNeeded());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null values are dropped before unboxing so the target keeps whatever it had.
					if (value == null) {
						return;
					}
					target.setCustomerIdNeeded(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Twelfth element, opening the group of CustomerId properties that follows.
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _customerIdInputSource
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, "_customerIdInputSource", "CustomerIdInputSource",
				org.exolab.castor.xml.NodeType.Element);
		// Enum handler for CustomerIdInputSource, again typed as InputSourceTypeEnum.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				return target.getCustomerIdInputSource();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// A null value is passed straight to the setter and clears the field.
					target.setCustomerIdInputSource((com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// Wrapped in EnumFieldHandler so element text maps onto InputSourceTypeEnum constants.
		handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, handler);
		desc.setImmutable(true);
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _customerIdTPL
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.CustomerIdTPL.class, "_customerIdTPL", "CustomerIdTPL",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for the nested CustomerIdTPL object.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				return target.getCustomerIdTPL();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Receives the CustomerIdTPL built by newInstance below once its content has
					// been read.
					target.setCustomerIdTPL((com.obvoza.pospay.client.cardextensions.domain.CustomerIdTPL) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Creates the empty CustomerIdTPL that the unmarshaller populates; returning null
				// here would leave Castor with no object to fill.
				return new com.obvoza.pospay.client.cardextensions.domain.CustomerIdTPL();
			}
		});
		// Class name as schema type, as for DriverNumberTPL; the element is optional.
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.CustomerIdTPL");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _customerIdMatchRequired
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_customerIdMatchRequired", "CustomerIdMatchRequired",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for CustomerIdMatchRequired, fifteenth in the sequence.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// No element is produced while hasCustomerIdMatchRequired is false.
				if (!target.hasCustomerIdMatchRequired()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getCustomerIdMatchRequired());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is skipped so the unboxing below cannot fail.
					if (value == null) {
						return;
					}
					target.setCustomerIdMatchRequired(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _vehicleIdNeeded
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_vehicleIdNeeded", "VehicleIdNeeded",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for VehicleIdNeeded, starting the VehicleId group that mirrors the
		// DriverNumber and CustomerId groups.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null, so the marshaller omits VehicleIdNeeded.
				if (!target.hasVehicleIdNeeded()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getVehicleIdNeeded());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is ignored before the cast and unboxing.
					if (value == null) {
						return;
					}
					target.setVehicleIdNeeded(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _vehicleIdInputSource
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, "_vehicleIdInputSource", "VehicleIdInputSource",
				org.exolab.castor.xml.NodeType.Element);
		// Enum handler for VehicleIdInputSource.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				return target.getVehicleIdInputSource();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null clears the stored value because there is no guard.
					target.setVehicleIdInputSource((com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// EnumFieldHandler wrapping converts between text and InputSourceTypeEnum, like the other
		// input sources.
		handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, handler);
		desc.setImmutable(true);
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _vehicleIdTPL
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.VehicleIdTPL.class, "_vehicleIdTPL", "VehicleIdTPL",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for the nested VehicleIdTPL object.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				return target.getVehicleIdTPL();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					target.setVehicleIdTPL((com.obvoza.pospay.client.cardextensions.domain.VehicleIdTPL) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Supplies a fresh VehicleIdTPL for the unmarshaller to fill, the same way as the
				// other nested objects.
				return new com.obvoza.pospay.client.cardextensions.domain.VehicleIdTPL();
			}
		});
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.VehicleIdTPL");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _paymentCardRequired
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_paymentCardRequired", "PaymentCardRequired",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for PaymentCardRequired; despite the name, the descriptor is not marked
		// required and the element is optional.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// An unset flag gives null and the element is left out.
				if (!target.hasPaymentCardRequired()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getPaymentCardRequired());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null values are skipped so no default false is stored.
					if (value == null) {
						return;
					}
					target.setPaymentCardRequired(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _vehicleCardRequired
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_vehicleCardRequired", "VehicleCardRequired",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for VehicleCardRequired, optional like PaymentCardRequired.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset means no element in the output.
				if (!target.hasVehicleCardRequired()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getVehicleCardRequired());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is ignored to avoid unboxing it.
					if (value == null) {
						return;
					}
					target.setVehicleCardRequired(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _driverCardRequired
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_driverCardRequired", "DriverCardRequired",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for DriverCardRequired, the last of the three card flags.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returns null when the flag was never set.
				if (!target.hasDriverCardRequired()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getDriverCardRequired());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input is dropped before the cast.
					if (value == null) {
						return;
					}
					target.setDriverCardRequired(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _forceRejectCard
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_forceRejectCard", "ForceRejectCard",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for ForceRejectCard.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Absent unless set, so only objects with the flag set write ForceRejectCard.
				if (!target.hasForceRejectCard()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getForceRejectCard());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// A null value leaves the target unchanged.
					if (value == null) {
						return;
					}
					target.setForceRejectCard(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _forceChipCard
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_forceChipCard", "ForceChipCard",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for ForceChipCard, twenty-third in the sequence.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null and no element.
				if (!target.hasForceChipCard()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getForceChipCard());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is skipped before unboxing.
					if (value == null) {
						return;
					}
					target.setForceChipCard(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _productRestrictionDefinitionId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_productRestrictionDefinitionId", "ProductRestrictionDefinitionId",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for ProductRestrictionDefinitionId; optional, unlike the two ids at the head
		// of the sequence.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// When unset the getter's value is not used, so an unset id is not written as 0.
				if (!target.hasProductRestrictionDefinitionId()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getProductRestrictionDefinitionId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input returns early so no default int is stored.
					if (value == null) {
						return;
					}
					target.setProductRestrictionDefinitionId(((java.lang.Integer) value).intValue());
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
			// Bounds span the whole int range, so the validator accepts zero and negative ids
			// alike.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _gradeRestrictionDefinitionId
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_gradeRestrictionDefinitionId", "GradeRestrictionDefinitionId",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for GradeRestrictionDefinitionId, built like ProductRestrictionDefinitionId.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null, keeping the element out.
				if (!target.hasGradeRestrictionDefinitionId()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getGradeRestrictionDefinitionId());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is skipped before the Integer cast and unboxing.
					if (value == null) {
						return;
					}
					target.setGradeRestrictionDefinitionId(((java.lang.Integer) value).intValue());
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
			// Full int range; for example 0, 42 and -1 all pass.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _linkedCard
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.LinkedCard.class, "_linkedCard", "LinkedCard",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for the nested LinkedCard object.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returns the LinkedCard or null; null omits the element.
				return target.getLinkedCard();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					target.setLinkedCard((com.obvoza.pospay.client.cardextensions.domain.LinkedCard) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Creates an empty LinkedCard for the unmarshaller to fill from its nested
				// elements before setValue attaches it.
				return new com.obvoza.pospay.client.cardextensions.domain.LinkedCard();
			}
		});
		// Class name as schema type; optional, with no nested validation configured here beyond
		// the bare FieldValidator.
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.LinkedCard");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _offlinePINEnabled
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_offlinePINEnabled", "OfflinePINEnabled",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for OfflinePINEnabled.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null, so the element is written only when the flag was set.
				if (!target.hasOfflinePINEnabled()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getOfflinePINEnabled());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null values are ignored.
					if (value == null) {
						return;
					}
					target.setOfflinePINEnabled(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _overrideOfflineAuthEnabled
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_overrideOfflineAuthEnabled", "OverrideOfflineAuthEnabled",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for OverrideOfflineAuthEnabled.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// No element while the flag is unset.
				if (!target.hasOverrideOfflineAuthEnabled()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getOverrideOfflineAuthEnabled());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is dropped before unboxing.
					if (value == null) {
						return;
					}
					target.setOverrideOfflineAuthEnabled(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _numberOfOfflineUsesPerTimePeriod
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_numberOfOfflineUsesPerTimePeriod", "NumberOfOfflineUsesPerTimePeriod",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for NumberOfOfflineUsesPerTimePeriod, the first of four int limits that
		// follow one another in the sequence.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset means null and no element, so an unset count cannot be written as 0.
				if (!target.hasNumberOfOfflineUsesPerTimePeriod()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getNumberOfOfflineUsesPerTimePeriod());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input is skipped so no default count is stored.
					if (value == null) {
						return;
					}
					target.setNumberOfOfflineUsesPerTimePeriod(((java.lang.Integer) value).intValue());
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
			// The bounds allow any int, so a count of 0 or a negative count passes validation;
			// only conversion to int rejects values.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _offlineUsageTimePeriodMinutes
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_offlineUsageTimePeriodMinutes", "OfflineUsageTimePeriodMinutes",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for OfflineUsageTimePeriodMinutes.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null and no element.
				if (!target.hasOfflineUsageTimePeriodMinutes()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getOfflineUsageTimePeriodMinutes());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is ignored before the cast and unboxing.
					if (value == null) {
						return;
					}
					target.setOfflineUsageTimePeriodMinutes(((java.lang.Integer) value).intValue());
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
			// Whole int range; for example 60 and 1440 both pass, and so would -60, since no lower
			// limit beyond the int range is set.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _numberOfUsesPerTimePeriod
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_numberOfUsesPerTimePeriod", "NumberOfUsesPerTimePeriod",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for NumberOfUsesPerTimePeriod.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returns null while the value is unset.
				if (!target.hasNumberOfUsesPerTimePeriod()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getNumberOfUsesPerTimePeriod());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is skipped.
					if (value == null) {
						return;
					}
					target.setNumberOfUsesPerTimePeriod(((java.lang.Integer) value).intValue());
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
			// Any int passes, zero included.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _usageTimePeriodMinutes
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_usageTimePeriodMinutes", "UsageTimePeriodMinutes",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for UsageTimePeriodMinutes, the last of the four int limits.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset means no element.
				if (!target.hasUsageTimePeriodMinutes()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getUsageTimePeriodMinutes());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null values never reach the unboxing step.
					if (value == null) {
						return;
					}
					target.setUsageTimePeriodMinutes(((java.lang.Integer) value).intValue());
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
			// Full int range, as for the other minute values.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _forceRejectOffline
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_forceRejectOffline", "ForceRejectOffline",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for ForceRejectOffline.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// No element while unset.
				if (!target.hasForceRejectOffline()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getForceRejectOffline());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is ignored.
					if (value == null) {
						return;
					}
					target.setForceRejectOffline(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _itemValidationRequired
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_itemValidationRequired", "ItemValidationRequired",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for ItemValidationRequired, the first of three Item flags.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null, leaving the element out.
				if (!target.hasItemValidationRequired()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getItemValidationRequired());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input is skipped before unboxing.
					if (value == null) {
						return;
					}
					target.setItemValidationRequired(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _itemListRequired
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_itemListRequired", "ItemListRequired",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for ItemListRequired.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returns null while the flag is unset.
				if (!target.hasItemListRequired()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getItemListRequired());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// A null value leaves the target unchanged.
					if (value == null) {
						return;
					}
					target.setItemListRequired(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _itemSummaryRequired
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_itemSummaryRequired", "ItemSummaryRequired",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for ItemSummaryRequired, the last Item flag.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// No element unless the flag was set.
				if (!target.hasItemSummaryRequired()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getItemSummaryRequired());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is dropped.
					if (value == null) {
						return;
					}
					target.setItemSummaryRequired(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _printVatOnEcrReceipt
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_printVatOnEcrReceipt", "PrintVatOnEcrReceipt",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for PrintVatOnEcrReceipt.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null and no element.
				if (!target.hasPrintVatOnEcrReceipt()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getPrintVatOnEcrReceipt());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is skipped before the cast.
					if (value == null) {
						return;
					}
					target.setPrintVatOnEcrReceipt(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _splitPaymentAllowed
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_splitPaymentAllowed", "SplitPaymentAllowed",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for SplitPaymentAllowed.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returns null while unset.
				if (!target.hasSplitPaymentAllowed()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getSplitPaymentAllowed());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null values are ignored.
					if (value == null) {
						return;
					}
					target.setSplitPaymentAllowed(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _splitPaymentAllowedWithFuel
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_splitPaymentAllowedWithFuel", "SplitPaymentAllowedWithFuel",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for SplitPaymentAllowedWithFuel, kept separate from SplitPaymentAllowed
		// with its own has-flag.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// No element while unset, independent of SplitPaymentAllowed.
				if (!target.hasSplitPaymentAllowedWithFuel()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getSplitPaymentAllowedWithFuel());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is skipped before unboxing.
					if (value == null) {
						return;
					}
					target.setSplitPaymentAllowedWithFuel(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _restrictionCodeInputRequired
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_restrictionCodeInputRequired", "RestrictionCodeInputRequired",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for RestrictionCodeInputRequired.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null and no element.
				if (!target.hasRestrictionCodeInputRequired()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getRestrictionCodeInputRequired());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input returns early.
					if (value == null) {
						return;
					}
					target.setRestrictionCodeInputRequired(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _restrictionCodeInputSource
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, "_restrictionCodeInputSource", "RestrictionCodeInputSource",
				org.exolab.castor.xml.NodeType.Element);
		// Enum handler for RestrictionCodeInputSource, the last InputSourceTypeEnum property.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				return target.getRestrictionCodeInputSource();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// No null guard, so null clears the stored input source.
					target.setRestrictionCodeInputSource((com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return null;
			}
		});
		// EnumFieldHandler wrapping, as for the other input sources, converts text to
		// InputSourceTypeEnum.
		handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum.class, handler);
		desc.setImmutable(true);
		desc.setSchemaType("com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// No minOccurs, so this may be absent even when RestrictionCodeInputRequired is true.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(fieldValidator);
		// -- _inputDialogIndicatorRule
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_inputDialogIndicatorRule", "InputDialogIndicatorRule",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for InputDialogIndicatorRule.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset means null, so no element is written.
				if (!target.hasInputDialogIndicatorRule()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getInputDialogIndicatorRule());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input is skipped so no default int is stored.
					if (value == null) {
						return;
					}
					target.setInputDialogIndicatorRule(((java.lang.Integer) value).intValue());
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
			// Any int passes; the rule value is not restricted to a smaller set here.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _ctrlDigitRule
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_ctrlDigitRule", "CtrlDigitRule",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for CtrlDigitRule; although named a rule, it is a boolean, unlike the
		// int ExpireRule further down.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// No element while the flag is unset.
				if (!target.hasCtrlDigitRule()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getCtrlDigitRule());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is ignored.
					if (value == null) {
						return;
					}
					target.setCtrlDigitRule(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		// -- _ctrlDigitPos1
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_ctrlDigitPos1", "CtrlDigitPos1",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for CtrlDigitPos1.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null, so an unset position is not written as 0.
				if (!target.hasCtrlDigitPos1()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getCtrlDigitPos1());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null values are skipped.
					if (value == null) {
						return;
					}
					target.setCtrlDigitPos1(((java.lang.Integer) value).intValue());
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
			// Full int range, so the validator accepts negative positions as well.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _expireRule
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_expireRule", "ExpireRule",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for ExpireRule, the first of three Expire values.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Returns null while unset.
				if (!target.hasExpireRule()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getExpireRule());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is dropped before unboxing.
					if (value == null) {
						return;
					}
					target.setExpireRule(((java.lang.Integer) value).intValue());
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
		// -- _expirePos1
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_expirePos1", "ExpirePos1",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for ExpirePos1.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset means no element.
				if (!target.hasExpirePos1()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getExpirePos1());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null input returns early.
					if (value == null) {
						return;
					}
					target.setExpirePos1(((java.lang.Integer) value).intValue());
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
		// -- _expireLen
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_expireLen", "ExpireLen",
				org.exolab.castor.xml.NodeType.Element);
		// Int handler for ExpireLen.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// Unset gives null and no element.
				if (!target.hasExpireLen()) {
					return null;
				}
				return java.lang.Integer.valueOf(target.getExpireLen());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is skipped.
					if (value == null) {
						return;
					}
					target.setExpireLen(((java.lang.Integer) value).intValue());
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
			// Any int passes, so a length of 0 or below is not rejected by this validator.
			typeValidator.setMinInclusive(-2147483648);
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		// -- _checkOfflineSC
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_checkOfflineSC", "CheckOfflineSC",
				org.exolab.castor.xml.NodeType.Element);
		// Boolean handler for CheckOfflineSC.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
				// No element while the flag is unset.
				if (!target.hasCheckOfflineSC()) {
					return null;
				}
				return java.lang.Boolean.valueOf(target.getCheckOfflineSC());
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType target = (com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType) object;
					// Null is ignored before the cast and unboxing.
					if (value == null) {
						return;
					}
					target.setCheckOfflineSC(((java.lang.Boolean) value).booleanValue());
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
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Last element of the sequence, so CheckOfflineSC must come after ExpireLen in the XML.
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ // -- local scope
			final org.exolab.castor.xml.validators.BooleanValidator typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
			fieldValidator.setValidator(typeValidator);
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
		// Returns null, so this descriptor reports no access mode of its own.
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
		// Returns the field as is, with no fallback; TypeDefinitionDescriptor calls this through
		// super.getIdentity() when its own identity is null, and this class never assigns
		// _identity.
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	@Override
	public java.lang.Class getJavaClass() {
		// The class every handler above casts its target to; TypeDefinitionDescriptor overrides
		// this with TypeDefinition.
		return com.obvoza.pospay.client.cardextensions.domain.TypeDefinitionType.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as
	 *         XML.
	 */
	@Override
	public java.lang.String getNameSpacePrefix() {
		// The prefix field is never assigned in this class, so this returns null and no prefix is
		// applied.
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
		// Likewise never assigned here, so elements are read and written with no namespace URI.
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
		// The descriptor serves as its own TypeValidator, so validating a TypeDefinitionType runs
		// through this class and the field validators attached in the constructor.
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	@Override
	public java.lang.String getXMLName() {
		// Returns TypeDefinitionType, set in the field initializer; TypeDefinitionDescriptor keeps
		// its own _xmlName of TypeDefinition and returns that instead.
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
		// False as set in the constructor, marking this a type rather than an element definition.
		return _elementDefinition;
	}

}
