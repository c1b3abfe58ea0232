package com.obvoza.pospay.client.cardextensions.domain;

import java.util.ArrayList;

/**
 * Class CardExtensions.
 * 
 */
public class CardExtensions implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field _cardExtensionList
     */
    private java.util.List<CardExtension> _cardExtensionList;

    /**
     * Field _recognitionMethodList
     */
    private java.util.List<RecognitionMethod> _recognitionMethodList;

    /**
     * Field _typeDefinitionList
     */
    private java.util.List<TypeDefinition> _typeDefinitionList;

    /**
     * Field _restrictionDefinitionList
     */
    private java.util.List<RestrictionDefinition> _restrictionDefinitionList;

    /**
     * Field _cardComboRuleList
     */
    private java.util.List<CardComboRule> _cardComboRuleList;

    /**
     * Field _inputDialogIndicatorRuleList
     */
    private java.util.List<InputDialogIndicatorRule> _inputDialogIndicatorRuleList;

    /**
     * Field _inputDialogIndicatorList
     */
    private java.util.List<InputDialogIndicator> _inputDialogIndicatorList;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public CardExtensions() {
        // Every list starts empty, so the getters, counts and iterators never see a null list.
        // ArrayList keeps insertion order and accepts duplicates and null elements.
        super();
        this._cardExtensionList = new ArrayList<CardExtension>();
        this._recognitionMethodList = new ArrayList<RecognitionMethod>();
        this._typeDefinitionList = new ArrayList<TypeDefinition>();
        this._restrictionDefinitionList = new ArrayList<RestrictionDefinition>();
        this._cardComboRuleList = new ArrayList<CardComboRule>();
        this._inputDialogIndicatorRuleList = new ArrayList<InputDialogIndicatorRule>();
        this._inputDialogIndicatorList = new ArrayList<InputDialogIndicator>();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * 
     * 
     * @param vCardComboRule
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addCardComboRule(final com.obvoza.pospay.client.cardextensions.domain.CardComboRule vCardComboRule)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Nothing checks for duplicates or null, so the same rule can be added
        // twice.
        this._cardComboRuleList.add(vCardComboRule);
    }

    /**
     * 
     * 
     * @param index
     * @param vCardComboRule
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addCardComboRule(final int index, final com.obvoza.pospay.client.cardextensions.domain.CardComboRule vCardComboRule)
            throws java.lang.IndexOutOfBoundsException {
        // ArrayList accepts any index from 0 to size. An index equal to size appends, and a larger
        // or negative index throws IndexOutOfBoundsException. Later elements shift up by one, e.g.
        // inserting at 1 into [a,b] gives [a,new,b].
        this._cardComboRuleList.add(index, vCardComboRule);
    }

    /**
     * 
     * 
     * @param vCardExtension
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addCardExtension(final com.obvoza.pospay.client.cardextensions.domain.CardExtension vCardExtension)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end with no duplicate or null check.
        this._cardExtensionList.add(vCardExtension);
    }

    /**
     * 
     * 
     * @param index
     * @param vCardExtension
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addCardExtension(final int index, final com.obvoza.pospay.client.cardextensions.domain.CardExtension vCardExtension)
            throws java.lang.IndexOutOfBoundsException {
        // The index may equal size, which appends. Anything outside 0..size throws
        // IndexOutOfBoundsException, and later elements shift up by one.
        this._cardExtensionList.add(index, vCardExtension);
    }

    /**
     * 
     * 
     * @param vInputDialogIndicator
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addInputDialogIndicator(final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator vInputDialogIndicator)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end with no duplicate or null check.
        this._inputDialogIndicatorList.add(vInputDialogIndicator);
    }

    /**
     * 
     * 
     * @param index
     * @param vInputDialogIndicator
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addInputDialogIndicator(final int index, final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator vInputDialogIndicator)
            throws java.lang.IndexOutOfBoundsException {
        // The valid range is 0..size inclusive, unlike the set and get methods, which stop at
        // size-1.
        this._inputDialogIndicatorList.add(index, vInputDialogIndicator);
    }

    /**
     * 
     * 
     * @param vInputDialogIndicatorRule
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addInputDialogIndicatorRule(final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule vInputDialogIndicatorRule)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end with no duplicate or null check.
        this._inputDialogIndicatorRuleList.add(vInputDialogIndicatorRule);
    }

    /**
     * 
     * 
     * @param index
     * @param vInputDialogIndicatorRule
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addInputDialogIndicatorRule(final int index, final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule vInputDialogIndicatorRule)
            throws java.lang.IndexOutOfBoundsException {
        // The valid range is 0..size inclusive. Later elements shift up by one.
        this._inputDialogIndicatorRuleList.add(index, vInputDialogIndicatorRule);
    }

    /**
     * 
     * 
     * @param vRecognitionMethod
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addRecognitionMethod(final com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod vRecognitionMethod)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end with no duplicate or null check.
        this._recognitionMethodList.add(vRecognitionMethod);
    }

    /**
     * 
     * 
     * @param index
     * @param vRecognitionMethod
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addRecognitionMethod(final int index, final com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod vRecognitionMethod)
            throws java.lang.IndexOutOfBoundsException {
        // The valid range is 0..size inclusive. Later elements shift up by one.
        this._recognitionMethodList.add(index, vRecognitionMethod);
    }

    /**
     * 
     * 
     * @param vRestrictionDefinition
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addRestrictionDefinition(final com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition vRestrictionDefinition)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end with no duplicate or null check.
        this._restrictionDefinitionList.add(vRestrictionDefinition);
    }

    /**
     * 
     * 
     * @param index
     * @param vRestrictionDefinition
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addRestrictionDefinition(final int index, final com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition vRestrictionDefinition)
            throws java.lang.IndexOutOfBoundsException {
        // The valid range is 0..size inclusive. Later elements shift up by one.
        this._restrictionDefinitionList.add(index, vRestrictionDefinition);
    }

    /**
     * 
     * 
     * @param vTypeDefinition
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addTypeDefinition(final com.obvoza.pospay.client.cardextensions.domain.TypeDefinition vTypeDefinition)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end with no duplicate or null check.
        this._typeDefinitionList.add(vTypeDefinition);
    }

    /**
     * 
     * 
     * @param index
     * @param vTypeDefinition
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addTypeDefinition(final int index, final com.obvoza.pospay.client.cardextensions.domain.TypeDefinition vTypeDefinition)
            throws java.lang.IndexOutOfBoundsException {
        // The valid range is 0..size inclusive. Later elements shift up by one.
        this._typeDefinitionList.add(index, vTypeDefinition);
    }

    /**
     * Method enumerateCardComboRule.
     * 
     * @return an Enumeration over all
     *         com.obvoza.pospay.client.cardextensions.domain.CardComboRule elements
     */
    public java.util.Enumeration<? extends com.obvoza.pospay.client.cardextensions.domain.CardComboRule> enumerateCardComboRule() {
        // The enumeration walks the live list, not a copy. Adding or removing rules while it is in
        // use can make it fail with ConcurrentModificationException.
        return java.util.Collections.enumeration(this._cardComboRuleList);
    }

    /**
     * Method enumerateCardExtension.
     * 
     * @return an Enumeration over all
     *         com.obvoza.pospay.client.cardextensions.domain.CardExtension elements
     */
    public java.util.Enumeration<? extends com.obvoza.pospay.client.cardextensions.domain.CardExtension> enumerateCardExtension() {
        // This is a view over the live list. Do not change the list while enumerating.
        return java.util.Collections.enumeration(this._cardExtensionList);
    }

    /**
     * Method enumerateInputDialogIndicator.
     * 
     * @return an Enumeration over all
     *         com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator elements
     */
    public java.util.Enumeration<? extends com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator> enumerateInputDialogIndicator() {
        // This is a view over the live list. Do not change the list while enumerating.
        return java.util.Collections.enumeration(this._inputDialogIndicatorList);
    }

    /**
     * Method enumerateInputDialogIndicatorRule.
     * 
     * @return an Enumeration over all
     *         com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule elements
     */
    public java.util.Enumeration<? extends com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule> enumerateInputDialogIndicatorRule() {
        // This is a view over the live list. Do not change the list while enumerating.
        return java.util.Collections.enumeration(this._inputDialogIndicatorRuleList);
    }

    /**
     * Method enumerateRecognitionMethod.
     * 
     * @return an Enumeration over all
     *         com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod elements
     */
    public java.util.Enumeration<? extends com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod> enumerateRecognitionMethod() {
        // This is a view over the live list. Do not change the list while enumerating.
        return java.util.Collections.enumeration(this._recognitionMethodList);
    }

    /**
     * Method enumerateRestrictionDefinition.
     * 
     * @return an Enumeration over all
     *         com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition
     *         elements
     */
    public java.util.Enumeration<? extends com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition> enumerateRestrictionDefinition() {
        // This is a view over the live list. Do not change the list while enumerating.
        return java.util.Collections.enumeration(this._restrictionDefinitionList);
    }

    /**
     * Method enumerateTypeDefinition.
     * 
     * @return an Enumeration over all
     *         com.obvoza.pospay.client.cardextensions.domain.TypeDefinition elements
     */
    public java.util.Enumeration<? extends com.obvoza.pospay.client.cardextensions.domain.TypeDefinition> enumerateTypeDefinition() {
        // This is a view over the live list. Do not change the list while enumerating.
        return java.util.Collections.enumeration(this._typeDefinitionList);
    }

    /**
     * Method getCardComboRule.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the
     *         com.obvoza.pospay.client.cardextensions.domain.CardComboRule at the
     *         given index
     */
    public com.obvoza.pospay.client.cardextensions.domain.CardComboRule getCardComboRule(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._cardComboRuleList.size())) {
            // On an empty list the message reads "[0..-1]" because size-1 is -1. Any index then
            // fails.
            throw new IndexOutOfBoundsException("getCardComboRule: Index value '" + index + "' not in range [0.." + (this._cardComboRuleList.size() - 1) + "]");
        }

        // The element may be null if null was added.
        return _cardComboRuleList.get(index);
    }

    /**
     * Method getCardComboRule.Returns the contents of the collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.obvoza.pospay.client.cardextensions.domain.CardComboRule[] getCardComboRule() {
        // A zero-length array only fixes the element type. toArray allocates a new array of
        // exactly size elements.
        com.obvoza.pospay.client.cardextensions.domain.CardComboRule[] array = new com.obvoza.pospay.client.cardextensions.domain.CardComboRule[0];
        // The result is a fresh array, so writing into it never changes the list. An empty list
        // yields an empty array, never null.
        return this._cardComboRuleList.toArray(array);
    }

    /**
     * Method getCardComboRuleCount.
     * 
     * @return the size of this collection
     */
    public int getCardComboRuleCount() {
        // Use this as the exclusive upper bound for the indexed getter and setter.
        return this._cardComboRuleList.size();
    }

    /**
     * Method getCardExtension.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the
     *         com.obvoza.pospay.client.cardextensions.domain.CardExtension at the
     *         given index
     */
    public com.obvoza.pospay.client.cardextensions.domain.CardExtension getCardExtension(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._cardExtensionList.size())) {
            // The check makes the message name this method. Valid indexes are 0..size-1.
            throw new IndexOutOfBoundsException("getCardExtension: Index value '" + index + "' not in range [0.." + (this._cardExtensionList.size() - 1) + "]");
        }

        // May return null if a null element was stored.
        return _cardExtensionList.get(index);
    }

    /**
     * Method getCardExtension.Returns the contents of the collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.obvoza.pospay.client.cardextensions.domain.CardExtension[] getCardExtension() {
        // Only the element type matters here. toArray builds a new array sized to the list.
        com.obvoza.pospay.client.cardextensions.domain.CardExtension[] array = new com.obvoza.pospay.client.cardextensions.domain.CardExtension[0];
        // The returned array is detached from the list. An empty list gives length 0.
        return this._cardExtensionList.toArray(array);
    }

    /**
     * Method getCardExtensionCount.
     * 
     * @return the size of this collection
     */
    public int getCardExtensionCount() {
        // This is the exclusive upper bound for getCardExtension(int) and setCardExtension(int,
        // ...).
        return this._cardExtensionList.size();
    }

    /**
     * Method getInputDialogIndicator.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the
     *         com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator at
     *         the given index
     */
    public com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator getInputDialogIndicator(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._inputDialogIndicatorList.size())) {
            // Valid indexes are 0..size-1. An empty list reports "[0..-1]".
            throw new IndexOutOfBoundsException("getInputDialogIndicator: Index value '" + index + "' not in range [0.." + (this._inputDialogIndicatorList.size() - 1) + "]");
        }

        // May return null if a null element was stored.
        return _inputDialogIndicatorList.get(index);
    }

    /**
     * Method getInputDialogIndicator.Returns the contents of the collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator[] getInputDialogIndicator() {
        // Only the element type matters here. toArray allocates the sized result.
        com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator[] array = new com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator[0];
        // A fresh copy. Changes to it do not reach the list.
        return this._inputDialogIndicatorList
                .toArray(array);
    }

    /**
     * Method getInputDialogIndicatorCount.
     * 
     * @return the size of this collection
     */
    public int getInputDialogIndicatorCount() {
        // This is the exclusive upper bound for the indexed accessors.
        return this._inputDialogIndicatorList.size();
    }

    /**
     * Method getInputDialogIndicatorRule.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the
     *         com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule
     *         at the given index
     */
    public com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule getInputDialogIndicatorRule(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._inputDialogIndicatorRuleList.size())) {
            // Valid indexes are 0..size-1. An empty list reports "[0..-1]".
            throw new IndexOutOfBoundsException("getInputDialogIndicatorRule: Index value '" + index + "' not in range [0.." + (this._inputDialogIndicatorRuleList.size() - 1) + "]");
        }

        // May return null if a null element was stored.
        return _inputDialogIndicatorRuleList.get(index);
    }

    /**
     * Method getInputDialogIndicatorRule.Returns the contents of the collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule[] getInputDialogIndicatorRule() {
        // Only the element type matters here. toArray allocates the sized result.
        com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule[] array = new com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule[0];
        // A fresh copy. An empty list yields length 0, not null.
        return this._inputDialogIndicatorRuleList
                .toArray(array);
    }

    /**
     * Method getInputDialogIndicatorRuleCount.
     * 
     * @return the size of this collection
     */
    public int getInputDialogIndicatorRuleCount() {
        // This is the exclusive upper bound for the indexed accessors.
        return this._inputDialogIndicatorRuleList.size();
    }

    /**
     * Method getRecognitionMethod.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the
     *         com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod at
     *         the given index
     */
    public com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod getRecognitionMethod(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._recognitionMethodList.size())) {
            // Valid indexes are 0..size-1. An empty list reports "[0..-1]".
            throw new IndexOutOfBoundsException("getRecognitionMethod: Index value '" + index + "' not in range [0.." + (this._recognitionMethodList.size() - 1) + "]");
        }

        // May return null if a null element was stored.
        return _recognitionMethodList.get(index);
    }

    /**
     * Method getRecognitionMethod.Returns the contents of the collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod[] getRecognitionMethod() {
        // Only the element type matters here. toArray allocates the sized result.
        com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod[] array = new com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod[0];
        // A fresh copy, detached from the list.
        return this._recognitionMethodList
                .toArray(array);
    }

    /**
     * Method getRecognitionMethodCount.
     * 
     * @return the size of this collection
     */
    public int getRecognitionMethodCount() {
        // This is the exclusive upper bound for the indexed accessors.
        return this._recognitionMethodList.size();
    }

    /**
     * Method getRestrictionDefinition.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the
     *         com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition at
     *         the given index
     */
    public com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition getRestrictionDefinition(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._restrictionDefinitionList.size())) {
            // Valid indexes are 0..size-1. An empty list reports "[0..-1]".
            throw new IndexOutOfBoundsException("getRestrictionDefinition: Index value '" + index + "' not in range [0.." + (this._restrictionDefinitionList
                    .size() - 1) + "]");
        }

        // May return null if a null element was stored.
        return _restrictionDefinitionList
                .get(index);
    }

    /**
     * Method getRestrictionDefinition.Returns the contents of the collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition[] getRestrictionDefinition() {
        // Only the element type matters here. toArray allocates the sized result.
        com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition[] array = new com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition[0];
        // A fresh copy, detached from the list.
        return this._restrictionDefinitionList
                .toArray(array);
    }

    /**
     * Method getRestrictionDefinitionCount.
     * 
     * @return the size of this collection
     */
    public int getRestrictionDefinitionCount() {
        // This is the exclusive upper bound for the indexed accessors.
        return this._restrictionDefinitionList.size();
    }

    /**
     * Method getTypeDefinition.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the
     *         com.obvoza.pospay.client.cardextensions.domain.TypeDefinition at the
     *         given index
     */
    public com.obvoza.pospay.client.cardextensions.domain.TypeDefinition getTypeDefinition(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._typeDefinitionList.size())) {
            // Valid indexes are 0..size-1. An empty list reports "[0..-1]".
            throw new IndexOutOfBoundsException("getTypeDefinition: Index value '" + index + "' not in range [0.." + (this._typeDefinitionList.size() - 1) + "]");
        }

        // May return null if a null element was stored.
        return _typeDefinitionList.get(index);
    }

    /**
     * Method getTypeDefinition.Returns the contents of the collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.obvoza.pospay.client.cardextensions.domain.TypeDefinition[] getTypeDefinition() {
        // Only the element type matters here. toArray allocates the sized result.
        com.obvoza.pospay.client.cardextensions.domain.TypeDefinition[] array = new com.obvoza.pospay.client.cardextensions.domain.TypeDefinition[0];
        // A fresh copy. An empty list yields length 0, not null.
        return this._typeDefinitionList.toArray(array);
    }

    /**
     * Method getTypeDefinitionCount.
     * 
     * @return the size of this collection
     */
    public int getTypeDefinitionCount() {
        // This is the exclusive upper bound for the indexed accessors.
        return this._typeDefinitionList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Turns schema validation into a boolean. Only ValidationException is caught, so any other
        // runtime failure from validate still propagates.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // The validation message is discarded. Call validate directly to learn which rule
            // failed.
            return false;
        }
        return true;
    }

    /**
     * Method iterateCardComboRule.
     * 
     * @return an Iterator over all
     *         com.obvoza.pospay.client.cardextensions.domain.CardComboRule elements
     */
    public java.util.Iterator<? extends com.obvoza.pospay.client.cardextensions.domain.CardComboRule> iterateCardComboRule() {
        // This is the live list's own iterator. Its remove() deletes from this object, and outside
        // changes during iteration make it fail fast.
        return this._cardComboRuleList.iterator();
    }

    /**
     * Method iterateCardExtension.
     * 
     * @return an Iterator over all
     *         com.obvoza.pospay.client.cardextensions.domain.CardExtension elements
     */
    public java.util.Iterator<? extends com.obvoza.pospay.client.cardextensions.domain.CardExtension> iterateCardExtension() {
        // Live iterator. Its remove() changes the list, and concurrent modification fails fast.
        return this._cardExtensionList.iterator();
    }

    /**
     * Method iterateInputDialogIndicator.
     * 
     * @return an Iterator over all
     *         com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator
     *         elements
     */
    public java.util.Iterator<? extends com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator> iterateInputDialogIndicator() {
        // Live iterator. Its remove() changes the list, and concurrent modification fails fast.
        return this._inputDialogIndicatorList.iterator();
    }

    /**
     * Method iterateInputDialogIndicatorRule.
     * 
     * @return an Iterator over all
     *         com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule
     *         elements
     */
    public java.util.Iterator<? extends com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule> iterateInputDialogIndicatorRule() {
        // Live iterator. Its remove() changes the list, and concurrent modification fails fast.
        return this._inputDialogIndicatorRuleList.iterator();
    }

    /**
     * Method iterateRecognitionMethod.
     * 
     * @return an Iterator over all
     *         com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod
     *         elements
     */
    public java.util.Iterator<? extends com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod> iterateRecognitionMethod() {
        // Live iterator. Its remove() changes the list, and concurrent modification fails fast.
        return this._recognitionMethodList.iterator();
    }

    /**
     * Method iterateRestrictionDefinition.
     * 
     * @return an Iterator over all
     *         com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition
     *         elements
     */
    public java.util.Iterator<? extends com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition> iterateRestrictionDefinition() {
        // Live iterator. Its remove() changes the list, and concurrent modification fails fast.
        return this._restrictionDefinitionList.iterator();
    }

    /**
     * Method iterateTypeDefinition.
     * 
     * @return an Iterator over all
     *         com.obvoza.pospay.client.cardextensions.domain.TypeDefinition elements
     */
    public java.util.Iterator<? extends com.obvoza.pospay.client.cardextensions.domain.TypeDefinition> iterateTypeDefinition() {
        // Live iterator. Its remove() changes the list, and concurrent modification fails fast.
        return this._typeDefinitionList.iterator();
    }

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor writes the whole object graph, including all seven lists, to the writer. The
        // declared ValidationException means an invalid object can fail here.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Same as the Writer form, but emits SAX events to the handler instead of text.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void removeAllCardComboRule() {
        // Empties the list in place. Arrays returned earlier by the getter keep their contents.
        this._cardComboRuleList.clear();
    }

    public void removeAllCardExtension() {
        // Empties the list in place. Previously returned arrays are unaffected.
        this._cardExtensionList.clear();
    }

    public void removeAllInputDialogIndicator() {
        // Empties the list in place. Previously returned arrays are unaffected.
        this._inputDialogIndicatorList.clear();
    }

    public void removeAllInputDialogIndicatorRule() {
        // Empties the list in place. Previously returned arrays are unaffected.
        this._inputDialogIndicatorRuleList.clear();
    }

    public void removeAllRecognitionMethod() {
        // Empties the list in place. Previously returned arrays are unaffected.
        this._recognitionMethodList.clear();
    }

    public void removeAllRestrictionDefinition() {
        // Empties the list in place. Previously returned arrays are unaffected.
        this._restrictionDefinitionList.clear();
    }

    public void removeAllTypeDefinition() {
        // Empties the list in place. Previously returned arrays are unaffected.
        this._typeDefinitionList.clear();
    }

    /**
     * Method removeCardComboRule.
     * 
     * @param vCardComboRule
     * @return true if the object was removed from the collection.
     */
    public boolean removeCardComboRule(final com.obvoza.pospay.client.cardextensions.domain.CardComboRule vCardComboRule) {
        // Matches by equals and removes only the first occurrence, so a duplicate stays. Returns
        // false when nothing matched.
        boolean removed = _cardComboRuleList.remove(vCardComboRule);
        return removed;
    }

    /**
     * Method removeCardComboRuleAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.obvoza.pospay.client.cardextensions.domain.CardComboRule removeCardComboRuleAt(final int index) {
        // There is no explicit bounds check. ArrayList throws IndexOutOfBoundsException outside
        // 0..size-1, and later elements shift down by one.
        java.lang.Object obj = this._cardComboRuleList.remove(index);
        return (com.obvoza.pospay.client.cardextensions.domain.CardComboRule) obj;
    }

    /**
     * Method removeCardExtension.
     * 
     * @param vCardExtension
     * @return true if the object was removed from the collection.
     */
    public boolean removeCardExtension(final com.obvoza.pospay.client.cardextensions.domain.CardExtension vCardExtension) {
        // Matches by equals and removes only the first occurrence. Returns false when absent.
        boolean removed = _cardExtensionList.remove(vCardExtension);
        return removed;
    }

    /**
     * Method removeCardExtensionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.obvoza.pospay.client.cardextensions.domain.CardExtension removeCardExtensionAt(final int index) {
        // ArrayList throws IndexOutOfBoundsException for a bad index. Later indexes shift down by
        // one.
        java.lang.Object obj = this._cardExtensionList.remove(index);
        return (com.obvoza.pospay.client.cardextensions.domain.CardExtension) obj;
    }

    /**
     * Method removeInputDialogIndicator.
     * 
     * @param vInputDialogIndicator
     * @return true if the object was removed from the collection.
     */
    public boolean removeInputDialogIndicator(final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator vInputDialogIndicator) {
        // Matches by equals and removes only the first occurrence. Returns false when absent.
        boolean removed = _inputDialogIndicatorList.remove(vInputDialogIndicator);
        return removed;
    }

    /**
     * Method removeInputDialogIndicatorAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator removeInputDialogIndicatorAt(final int index) {
        // ArrayList throws IndexOutOfBoundsException for a bad index. Later indexes shift down by
        // one.
        java.lang.Object obj = this._inputDialogIndicatorList.remove(index);
        return (com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator) obj;
    }

    /**
     * Method removeInputDialogIndicatorRule.
     * 
     * @param vInputDialogIndicatorRule
     * @return true if the object was removed from the collection.
     */
    public boolean removeInputDialogIndicatorRule(final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule vInputDialogIndicatorRule) {
        // Matches by equals and removes only the first occurrence. Returns false when absent.
        boolean removed = _inputDialogIndicatorRuleList.remove(vInputDialogIndicatorRule);
        return removed;
    }

    /**
     * Method removeInputDialogIndicatorRuleAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule removeInputDialogIndicatorRuleAt(final int index) {
        // ArrayList throws IndexOutOfBoundsException for a bad index. Later indexes shift down by
        // one.
        java.lang.Object obj = this._inputDialogIndicatorRuleList.remove(index);
        return (com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule) obj;
    }

    /**
     * Method removeRecognitionMethod.
     * 
     * @param vRecognitionMethod
     * @return true if the object was removed from the collection.
     */
    public boolean removeRecognitionMethod(final com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod vRecognitionMethod) {
        // Matches by equals and removes only the first occurrence. Returns false when absent.
        boolean removed = _recognitionMethodList.remove(vRecognitionMethod);
        return removed;
    }

    /**
     * Method removeRecognitionMethodAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod removeRecognitionMethodAt(final int index) {
        // ArrayList throws IndexOutOfBoundsException for a bad index. Later indexes shift down by
        // one.
        java.lang.Object obj = this._recognitionMethodList.remove(index);
        return (com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod) obj;
    }

    /**
     * Method removeRestrictionDefinition.
     * 
     * @param vRestrictionDefinition
     * @return true if the object was removed from the collection.
     */
    public boolean removeRestrictionDefinition(final com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition vRestrictionDefinition) {
        // Matches by equals and removes only the first occurrence. Returns false when absent.
        boolean removed = _restrictionDefinitionList.remove(vRestrictionDefinition);
        return removed;
    }

    /**
     * Method removeRestrictionDefinitionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition removeRestrictionDefinitionAt(final int index) {
        // ArrayList throws IndexOutOfBoundsException for a bad index. Later indexes shift down by
        // one.
        java.lang.Object obj = this._restrictionDefinitionList.remove(index);
        return (com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition) obj;
    }

    /**
     * Method removeTypeDefinition.
     * 
     * @param vTypeDefinition
     * @return true if the object was removed from the collection.
     */
    public boolean removeTypeDefinition(final com.obvoza.pospay.client.cardextensions.domain.TypeDefinition vTypeDefinition) {
        // Matches by equals and removes only the first occurrence. Returns false when absent.
        boolean removed = _typeDefinitionList.remove(vTypeDefinition);
        return removed;
    }

    /**
     * Method removeTypeDefinitionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.obvoza.pospay.client.cardextensions.domain.TypeDefinition removeTypeDefinitionAt(final int index) {
        // ArrayList throws IndexOutOfBoundsException for a bad index. Later indexes shift down by
        // one.
        java.lang.Object obj = this._typeDefinitionList.remove(index);
        return (com.obvoza.pospay.client.cardextensions.domain.TypeDefinition) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vCardComboRule
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setCardComboRule(final int index, final com.obvoza.pospay.client.cardextensions.domain.CardComboRule vCardComboRule)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._cardComboRuleList.size())) {
            // Replacing requires an existing slot, so index == size is rejected here even though
            // add accepts it.
            throw new IndexOutOfBoundsException("setCardComboRule: Index value '" + index + "' not in range [0.." + (this._cardComboRuleList.size() - 1) + "]");
        }

        // Replaces in place, and the size is unchanged.
        this._cardComboRuleList.set(index, vCardComboRule);
    }

    /**
     * 
     * 
     * @param vCardComboRuleArray
     */
    public void setCardComboRule(final com.obvoza.pospay.client.cardextensions.domain.CardComboRule[] vCardComboRuleArray) {
        // -- copy array to list
        this._cardComboRuleList.clear();

        // The list was cleared first, so a null array throws NullPointerException and leaves the
        // list empty. The array itself is not kept, and only its elements are copied, nulls
        // included.
        for (int i = 0; i < vCardComboRuleArray.length; i++) {
            this._cardComboRuleList.add(vCardComboRuleArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vCardExtension
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setCardExtension(final int index, final com.obvoza.pospay.client.cardextensions.domain.CardExtension vCardExtension)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._cardExtensionList.size())) {
            // Index must be an existing slot, 0..size-1. index == size is rejected.
            throw new IndexOutOfBoundsException("setCardExtension: Index value '" + index + "' not in range [0.." + (this._cardExtensionList.size() - 1) + "]");
        }

        // Replaces in place, and the size is unchanged.
        this._cardExtensionList.set(index, vCardExtension);
    }

    /**
     * 
     * 
     * @param vCardExtensionArray
     */
    public void setCardExtension(final com.obvoza.pospay.client.cardextensions.domain.CardExtension[] vCardExtensionArray) {
        // -- copy array to list
        this._cardExtensionList.clear();

        // The list is already cleared, so a null array leaves it empty and throws. Only the
        // elements are copied, not the array.
        for (int i = 0; i < vCardExtensionArray.length; i++) {
            this._cardExtensionList.add(vCardExtensionArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vInputDialogIndicator
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setInputDialogIndicator(final int index, final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator vInputDialogIndicator)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._inputDialogIndicatorList.size())) {
            // Index must be an existing slot, 0..size-1.
            throw new IndexOutOfBoundsException("setInputDialogIndicator: Index value '" + index + "' not in range [0.." + (this._inputDialogIndicatorList.size() - 1) + "]");
        }

        // Replaces in place, and the size is unchanged.
        this._inputDialogIndicatorList.set(index, vInputDialogIndicator);
    }

    /**
     * 
     * 
     * @param vInputDialogIndicatorArray
     */
    public void setInputDialogIndicator(final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicator[] vInputDialogIndicatorArray) {
        // -- copy array to list
        this._inputDialogIndicatorList.clear();

        // The list is already cleared, so a null array leaves it empty and throws. Elements are
        // copied in array order.
        for (int i = 0; i < vInputDialogIndicatorArray.length; i++) {
            this._inputDialogIndicatorList.add(vInputDialogIndicatorArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vInputDialogIndicatorRule
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setInputDialogIndicatorRule(final int index, final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule vInputDialogIndicatorRule)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._inputDialogIndicatorRuleList.size())) {
            // Index must be an existing slot, 0..size-1.
            throw new IndexOutOfBoundsException("setInputDialogIndicatorRule: Index value '" + index + "' not in range [0.." + (this._inputDialogIndicatorRuleList
                    .size() - 1) + "]");
        }

        // Replaces in place, and the size is unchanged.
        this._inputDialogIndicatorRuleList.set(index, vInputDialogIndicatorRule);
    }

    /**
     * 
     * 
     * @param vInputDialogIndicatorRuleArray
     */
    public void setInputDialogIndicatorRule(final com.obvoza.pospay.client.cardextensions.domain.InputDialogIndicatorRule[] vInputDialogIndicatorRuleArray) {
        // -- copy array to list
        this._inputDialogIndicatorRuleList.clear();

        // The list is already cleared, so a null array leaves it empty and throws. Elements are
        // copied in array order.
        for (int i = 0; i < vInputDialogIndicatorRuleArray.length; i++) {
            this._inputDialogIndicatorRuleList.add(vInputDialogIndicatorRuleArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vRecognitionMethod
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setRecognitionMethod(final int index, final com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod vRecognitionMethod)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._recognitionMethodList.size())) {
            // Index must be an existing slot, 0..size-1.
            throw new IndexOutOfBoundsException("setRecognitionMethod: Index value '" + index + "' not in range [0.." + (this._recognitionMethodList.size() - 1) + "]");
        }

        // Replaces in place, and the size is unchanged.
        this._recognitionMethodList.set(index, vRecognitionMethod);
    }

    /**
     * 
     * 
     * @param vRecognitionMethodArray
     */
    public void setRecognitionMethod(final com.obvoza.pospay.client.cardextensions.domain.RecognitionMethod[] vRecognitionMethodArray) {
        // -- copy array to list
        this._recognitionMethodList.clear();

        // The list is already cleared, so a null array leaves it empty and throws. Elements are
        // copied in array order.
        for (int i = 0; i < vRecognitionMethodArray.length; i++) {
            this._recognitionMethodList.add(vRecognitionMethodArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vRestrictionDefinition
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setRestrictionDefinition(final int index, final com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition vRestrictionDefinition)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._restrictionDefinitionList.size())) {
            // Index must be an existing slot, 0..size-1.
            throw new IndexOutOfBoundsException("setRestrictionDefinition: Index value '" + index + "' not in range [0.." + (this._restrictionDefinitionList
                    .size() - 1) + "]");
        }

        // Replaces in place, and the size is unchanged.
        this._restrictionDefinitionList.set(index, vRestrictionDefinition);
    }

    /**
     * 
     * 
     * @param vRestrictionDefinitionArray
     */
    public void setRestrictionDefinition(final com.obvoza.pospay.client.cardextensions.domain.RestrictionDefinition[] vRestrictionDefinitionArray) {
        // -- copy array to list
        this._restrictionDefinitionList.clear();

        // The list is already cleared, so a null array leaves it empty and throws. Elements are
        // copied in array order.
        for (int i = 0; i < vRestrictionDefinitionArray.length; i++) {
            this._restrictionDefinitionList.add(vRestrictionDefinitionArray[i]);
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vTypeDefinition
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setTypeDefinition(final int index, final com.obvoza.pospay.client.cardextensions.domain.TypeDefinition vTypeDefinition)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._typeDefinitionList.size())) {
            // Index must be an existing slot, 0..size-1.
            throw new IndexOutOfBoundsException("setTypeDefinition: Index value '" + index + "' not in range [0.." + (this._typeDefinitionList.size() - 1) + "]");
        }

        // Replaces in place, and the size is unchanged.
        this._typeDefinitionList.set(index, vTypeDefinition);
    }

    /**
     * 
     * 
     * @param vTypeDefinitionArray
     */
    public void setTypeDefinition(final com.obvoza.pospay.client.cardextensions.domain.TypeDefinition[] vTypeDefinitionArray) {
        // -- copy array to list
        this._typeDefinitionList.clear();

        // The list is already cleared, so a null array leaves it empty and throws. Elements are
        // copied in array order.
        for (int i = 0; i < vTypeDefinitionArray.length; i++) {
            this._typeDefinitionList.add(vTypeDefinitionArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if unmarshalling fails
     * @throws org.exolab.castor.xml.ValidationException if the unmarshalled object is an invalid
     *         instance according to the schema
     * @return the unmarshaled
     *         com.obvoza.pospay.client.cardextensions.domain.CardExtensions
     */
    public static com.obvoza.pospay.client.cardextensions.domain.CardExtensions unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor builds a new instance from the reader. Malformed input raises MarshalException,
        // and schema violations raise ValidationException.
        return (com.obvoza.pospay.client.cardextensions.domain.CardExtensions) org.exolab.castor.xml.Unmarshaller.unmarshal(
                com.obvoza.pospay.client.cardextensions.domain.CardExtensions.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this object is an invalid
     *         instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A new Validator is made per call, so validation keeps no state between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
