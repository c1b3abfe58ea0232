/*
 * Describes to the Castor XML framework how the RestrictionTables container maps to and from XML.
 * The constructor registers four repeatable child elements in a fixed sequence: RestrictionTable,
 * ProductGroup, ProductRestriction and GradeRestriction. Each one may occur zero or more times.
 * Every handler follows the same collection pattern: getValue returns the whole list, setValue
 * appends one item, resetValue empties the list, and newInstance supplies an empty item for Castor
 * to fill. The override methods report the mapped class, the XML name "RestrictionTables" and an
 * element definition of true; the namespace and identity fields are never assigned and read as
 * null.
 */
package com.obvoza.pospay.client.productrestrictions.domain.descriptors;

/**
 * Class RestrictionTablesDescriptor.
 */
public class RestrictionTablesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
	private java.lang.String _xmlName = "RestrictionTables";

	/**
	 * Field _identity
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -
	// ----------------/

	public RestrictionTablesDescriptor() {
		super();
		// True marks this descriptor as describing a top-level element itself rather than a named
		// type.
		_elementDefinition = true;
		// Sequence compositor: the four lists are expected in the order they are registered below,
		// so all RestrictionTable elements come before any ProductGroup element, and so on.
		setCompositorAsSequence();
		// These locals are reused for each list block and overwritten before each new descriptor
		// is registered.
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _restrictionTableList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.productrestrictions.domain.RestrictionTable.class, "_restrictionTableList", "RestrictionTable",
				org.exolab.castor.xml.NodeType.Element);
		// The handler maps the repeated RestrictionTable elements onto the target's list, one
		// element per item.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
				// Returns the full list for marshaling; each entry is written as its own
				// RestrictionTable element.
				return target.getRestrictionTable();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
					// Called once per RestrictionTable element read, appending it, so five
					// elements yield five entries in document order.
					target.addRestrictionTable((com.obvoza.pospay.client.productrestrictions.domain.RestrictionTable) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
					// Clears the list so a new unmarshal does not add to entries already held.
					target.removeAllRestrictionTable();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				// Provides an empty RestrictionTable, which Castor fills from the nested element
				// before setValue appends it.
				return new com.obvoza.pospay.client.productrestrictions.domain.RestrictionTable();
			}
		});
		desc.setSchemaType("list");
		// Component type names the class of each item, so nested elements are built using that
		// class's own descriptor.
		desc.setComponentType("com.obvoza.pospay.client.productrestrictions.domain.RestrictionTable");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// MinOccurs 0 with no maximum: the container is valid with no RestrictionTable elements at
		// all.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _productGroupList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.productrestrictions.domain.ProductGroup.class, "_productGroupList", "ProductGroup",
				org.exolab.castor.xml.NodeType.Element);
		// Same collection pattern for ProductGroup elements, which are appended through
		// addProductGroup.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
				return target.getProductGroup();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
					target.addProductGroup((com.obvoza.pospay.client.productrestrictions.domain.ProductGroup) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
					// Empties the ProductGroup list in the same way before reuse.
					target.removeAllProductGroup();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return new com.obvoza.pospay.client.productrestrictions.domain.ProductGroup();
			}
		});
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.productrestrictions.domain.ProductGroup");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// ProductGroup may also be absent entirely.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _productRestrictionList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.productrestrictions.domain.ProductRestriction.class, "_productRestrictionList", "ProductRestriction",
				org.exolab.castor.xml.NodeType.Element);
		// Same pattern for ProductRestriction elements, which are appended in the order they are
		// read.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
				return target.getProductRestriction();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
					target.addProductRestriction((com.obvoza.pospay.client.productrestrictions.domain.ProductRestriction) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
					target.removeAllProductRestriction();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return new com.obvoza.pospay.client.productrestrictions.domain.ProductRestriction();
			}
		});
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.productrestrictions.domain.ProductRestriction");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// ProductRestriction may occur zero or more times.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		// -- _gradeRestrictionList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.obvoza.pospay.client.productrestrictions.domain.GradeRestriction.class, "_gradeRestrictionList", "GradeRestriction",
				org.exolab.castor.xml.NodeType.Element);
		// Same pattern for GradeRestriction, the last element in the sequence.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			@Override
			public Object getValue(final java.lang.Object object) throws IllegalStateException {
				final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
				return target.getGradeRestriction();
			}

			@Override
			public void setValue(final java.lang.Object object, final java.lang.Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
					target.addGradeRestriction((com.obvoza.pospay.client.productrestrictions.domain.GradeRestriction) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					final com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables target = (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) object;
					target.removeAllGradeRestriction();
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			@Override
			public java.lang.Object newInstance(final java.lang.Object parent) {
				return new com.obvoza.pospay.client.productrestrictions.domain.GradeRestriction();
			}
		});
		desc.setSchemaType("list");
		desc.setComponentType("com.obvoza.pospay.client.productrestrictions.domain.GradeRestriction");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// GradeRestriction may also be absent, so an empty RestrictionTables element passes these
		// occurrence checks.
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
		// No access mode is declared for this class.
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
		// Never assigned, so no identity field is reported.
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	@Override
	public java.lang.Class getJavaClass() {
		// Class that Castor instantiates when unmarshaling a RestrictionTables element.
		return com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as
	 *         XML.
	 */
	@Override
	public java.lang.String getNameSpacePrefix() {
		// Never assigned, so no prefix is written.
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
		// Never assigned, so the element is mapped without a namespace.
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
		// The descriptor checks instances itself against the four field validators registered in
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
		// Returns the true value set in the constructor.
		return _elementDefinition;
	}

}
