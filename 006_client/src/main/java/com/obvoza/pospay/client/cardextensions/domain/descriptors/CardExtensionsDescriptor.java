/*
 * Tells the Castor XML framework how a CardExtensions object maps to and from an XML element named
 * CardExtensions. The constructor registers seven repeatable child elements in a fixed sequence.
 * Each child element has a field handler: getValue reads the whole list through a getter, setValue
 * appends one item through an add method, resetValue clears the list through a removeAll method,
 * and newInstance builds a fresh child object. When reading XML, Castor creates each child with
 * newInstance and stores it with setValue; when writing XML, it reads the lists with getValue. The
 * overridden getters report the target class, the element name and the namespace settings.
 */
package com.obvoza.pospay.client.cardextensions.domain.descriptors;

/**
 * Class CardExtensionsDescriptor.
 */
public class CardExtensionsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
	private java.lang.String _xmlName = "CardExtensions";

	/**
	 * Field _identity
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -
	// ----------------/

	public CardExtensionsDescriptor() {
		super();
		// Marks CardExtensions as an element definition rather than a named type;
		// isElementDefinition reports this flag.
		_elementDefinition = true;
		// With a sequence compositor, the order of the addSequenceElement calls below fixes the
		// order in which the child elements are expected: CardExtension, RecognitionMethod,
		// TypeDefinition, RestrictionDefinition, CardComboRule, InputDialogIndicatorRule,
		// InputDialogIndicator. Moving a block changes that expected order.
		setCompositorAsSequence();
		// These three locals are reused by every child-element block, and each block assigns them
		// fresh before use, so no block depends on values left by the one before it.
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _cardExtensionList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.CardExtension.class, "_cardExtensionList", "CardExtension",
				org.exolab.castor.xml.NodeType.Element);
		// Binds CardExtension elements to the CardExtensions list. The cast in getValue is outside
		// any try, so a target of another type throws ClassCastException directly instead of the
		// IllegalStateException used by setValue and resetValue.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
				// Returns whatever getCardExtension yields; because the field is multivalued, one
				// CardExtension element is written per item.
				return target.getCardExtension();
			}

			// Called once per child element read, so a document with three CardExtension elements
			// leads to three addCardExtension calls, in document order.
			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.addCardExtension((com.obvoza.pospay.client.cardextensions.domain.CardExtension) value);
				} catch (final Exception ex) {
					// Any failure, including a value that is not a CardExtension failing the cast,
					// surfaces as IllegalStateException carrying only the original exception's
					// text.
					throw new IllegalStateException(ex.toString());
				}
			}

			// Empties the list through removeAllCardExtension and wraps failures the same way
			// setValue does.
			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.removeAllCardExtension();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Gives Castor an empty CardExtension to fill from the element's content before
				// setValue adds it; the parent argument is not used.
				return new com.obvoza.pospay.client.cardextensions.domain.CardExtension();
			}
		});
		// The list schema type, together with the multivalued flag set below, makes Castor treat
		// this field as a collection of CardExtension items rather than a single value.
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.cardextensions.domain.CardExtension");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		// The descriptor is registered both as a field of the class and as the next position in
		// the sequence; dropping the second call would remove it from the ordering.
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// The validator is attached after registration and still takes effect, because desc is the
		// same object that was registered. MinOccurs 0 lets the element be absent, so a
		// CardExtensions element with no CardExtension children passes.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _recognitionMethodList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod.class, "_recognitionMethodList", "RecognitionMethod",
				org.exolab.castor.xml.NodeType.Element);
		// Same pattern as the CardExtension handler, here for RecognitionMethod items through
		// getRecognitionMethod, addRecognitionMethod and removeAllRecognitionMethod.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
				return target.getRecognitionMethod();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					// Each RecognitionMethod element read is appended, so repeated elements
					// accumulate instead of replacing one another.
					target.addRecognitionMethod((com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.removeAllRecognitionMethod();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Each RecognitionMethod element starts as a new empty object that Castor fills
				// before it is added.
				return new com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod();
			}
		});
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// Optional like the other lists: zero RecognitionMethod elements pass validation.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _typeDefinitionList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.TypeDefinition.class, "_typeDefinitionList", "TypeDefinition",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for TypeDefinition items, the third element in the sequence, built on
		// getTypeDefinition, addTypeDefinition and removeAllTypeDefinition.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
				return target.getTypeDefinition();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.addTypeDefinition((com.obvoza.pospay.client.cardextensions.domain.TypeDefinition) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.removeAllTypeDefinition();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return new com.obvoza.pospay.client.cardextensions.domain.TypeDefinition();
			}
		});
		// Component type names the Java class of each list item, matching the class that
		// newInstance above creates.
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.cardextensions.domain.TypeDefinition");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// TypeDefinition elements may also be absent.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _restrictionDefinitionList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition.class, "_restrictionDefinitionList", "RestrictionDefinition",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for RestrictionDefinition items, the fourth element in the sequence; the casts
		// here expect a CardExtensions target and a RestrictionDefinition value.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
				return target.getRestrictionDefinition();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.addRestrictionDefinition((com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					// Clearing goes through removeAllRestrictionDefinition, so the list itself
					// stays owned by the CardExtensions object.
					target.removeAllRestrictionDefinition();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return new com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition();
			}
		});
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// RestrictionDefinition elements may also be absent.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _cardComboRuleList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.CardComboRule.class, "_cardComboRuleList", "CardComboRule",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for CardComboRule items, the fifth element in the sequence, following the same
		// get, add, removeAll and newInstance pattern.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
				return target.getCardComboRule();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					// A value of another type fails this cast and is reported through the
					// IllegalStateException below.
					target.addCardComboRule((com.obvoza.pospay.client.cardextensions.domain.CardComboRule) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.removeAllCardComboRule();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return new com.obvoza.pospay.client.cardextensions.domain.CardComboRule();
			}
		});
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.cardextensions.domain.CardComboRule");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// CardComboRule elements may also be absent.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _inputDialogIndicatorRuleList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule.class, "_inputDialogIndicatorRuleList", "InputDialogIndicatorRule",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for InputDialogIndicatorRule items, the sixth element; it must stay ahead of
		// InputDialogIndicator in the sequence.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
				return target.getInputDialogIndicatorRule();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.addInputDialogIndicatorRule((com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.removeAllInputDialogIndicatorRule();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return new com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule();
			}
		});
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// InputDialogIndicatorRule elements may also be absent.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _inputDialogIndicatorList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator.class, "_inputDialogIndicatorList", "InputDialogIndicator",
				org.exolab.castor.xml.NodeType.Element);
		// Handler for InputDialogIndicator items, the last element of the sequence, so any
		// InputDialogIndicator children come after all the other lists.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
				return target.getInputDialogIndicator();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.addInputDialogIndicator((com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.cardextensions.domain.CardExtensions target = (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) object;
					target.removeAllInputDialogIndicator();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Creates the InputDialogIndicator instance that Castor fills from each
				// InputDialogIndicator child element.
				return new com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator();
			}
		});
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		// The last list is optional too, so an empty CardExtensions element satisfies every
		// validator set here.
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(0);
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
		// Returns null, so this descriptor sets no access mode for CardExtensions.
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
		// _identity is never assigned in this class, so this returns null and CardExtensions is
		// described without an identity field.
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	@Override
	public java.lang.Class getJavaClass() {
		// Fixes the Java class this descriptor stands for, independent of the XML element name.
		return com.obvoza.pospay.client.cardextensions.domain.CardExtensions.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as
	 *         XML.
	 */
	@Override
	public java.lang.String getNameSpacePrefix() {
		// _nsPrefix is never assigned in this class, so no namespace prefix is reported for
		// marshalling.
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
		// _nsURI is never assigned in this class either, so no namespace URI is reported for the
		// element.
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
		// The descriptor acts as its own validator, so validation checks the FieldValidators
		// attached in the constructor, such as the minOccurs 0 rules.
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	@Override
	public java.lang.String getXMLName() {
		// Returns CardExtensions, the name set in the field initializer, which is the element name
		// used when reading and writing.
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
		// True, as set at the start of the constructor.
		return _elementDefinition;
	}

}
