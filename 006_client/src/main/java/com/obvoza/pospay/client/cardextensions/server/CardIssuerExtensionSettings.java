package com.obvoza.pospay.client.cardextensions.server;

/**
 * Read-only view of the card issuer extension settings, each kind returned as an array.
 */
public interface CardIssuerExtensionSettings
{
    /**
	 * Get the card extensions.
	 * 
	 * @return The card extensions.
	 */
	CardExtension[] getCardExtensions();

	/**
	 * Get the card combination rules.
	 * 
	 * @return The card combination rules.
	 */
	CardComboRule[] getCardComboRules();

	/**
	 * Get the input dialog indicator rules.
	 * 
	 * @return The input dialog indicator rules.
	 */
	InputDialogIndicatorRule[] getInputDialogIndicatorRules();

	/**
	 * Get the input dialog indicators.
	 * 
	 * @return The input dialog indicators.
	 */
	InputDialogIndicator[] getInputDialogIndicators();

	/**
	 * Get the recognition methods.
	 * 
	 * @return The recognition methods.
	 */
	RecognitionMethod[] getRecognitionMethods();

	/**
	 * Get the restriction definitions.
	 * 
	 * @return The restriction definitions.
	 */
	RestrictionDefinition[] getRestrictionDefinitions();
}
