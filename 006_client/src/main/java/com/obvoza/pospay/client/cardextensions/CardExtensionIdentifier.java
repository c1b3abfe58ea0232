package com.obvoza.pospay.client.cardextensions;

import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.exceptions.InvalidTPLDataException;
import com.obvoza.pospay.client.cardextensions.server.CardExtension;
import com.obvoza.pospay.client.cardextensions.server.CardType;
import com.obvoza.pospay.client.cardextensions.server.GradeRestriction;
import com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount;
import com.obvoza.pospay.client.cardextensions.server.ProductRestriction;
import com.obvoza.pospay.client.cardextensions.server.RecognitionMethod;
import com.obvoza.pospay.client.cardextensions.server.RecognitionTPL;
import com.obvoza.pospay.client.cardextensions.server.RestrictedGradeGroup;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.cardextensions.util.TrackExtractUtil;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.pos.client.api.config.ServiceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CardExtensionIdentifier {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ExtendedDataStore extendedDataStore;
	@Autowired
	private APIConfigHelper apiConfigHelper;

	public void setExtendedDataStore(ExtendedDataStore extendedDataStore) {
		this.extendedDataStore = extendedDataStore;
	}

	public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
		this.apiConfigHelper = apiConfigHelper;
	}

    /**
	 * Used to retrieve the card extension for the track's card issuer, or return null if not found.
	 * This may return a empty Optional if we have not detected it
	 * @param track track with card data
	 * @return card extension identifier
	 */
	public Optional<CardExtension> getCardExtension(Track track) {
		// Starts as null rather than an empty Optional, so callers see null when there is no
		// issuer or the store read fails, and an empty Optional only when the store finds none.
		Optional<CardExtension> cardExtension = null;
		CardIssuer cardIssuer = track.getCardIssuer();
		try {
			if (cardIssuer != null) {
				cardExtension = Optional.ofNullable(extendedDataStore.getCardExtension(cardIssuer));
			}
		} catch (DataAccessException e) {
			// We having trouble reading DB, but we will cope and null will be returned as card extension
		}
    	return cardExtension;
    }
	
    /**
	 * Selects card type definition depending on value
	 * match up to the smallest string code to compare
	 * @param typeDefinition type definition
	 * @param value value (TPL data)
	 * @return type definition for given tp data
	 */
	private TypeDefinition selectTypeDefinitionByMatchingValue(TypeDefinition typeDefinition, String value) {
		// Compares only the shorter length, so a code and value match when one is a prefix of the
		// other. With code "%CHIP" and value "%CH" both cut to 3 chars and match; an empty value
		// never matches.
		int lengthToCompare = Math.min(typeDefinition.getCardTypeCode().length(), value.length());
		String cardTypeCode = typeDefinition.getCardTypeCode().substring(0, lengthToCompare);
		String valueCode = value.substring(0, lengthToCompare);
		logger.debug("Comparing CardTypeCode [" + cardTypeCode + "] against extracted code [" + valueCode + "]");
		if (value.length() > 0 && cardTypeCode.equals(valueCode)) {
			return typeDefinition;
		} else {
			return null;
		}
	}
	
	/**
    * Identifies type definition from physical track data
    * @param typeDefinitions
    * @param track
    * @return
    */
    private TypeDefinition selectTypeDefinitionFromTPL(List<TypeDefinition> typeDefinitions, Track track) {
		TypeDefinition typeDefinition = null;
		for (TypeDefinition typeDef : typeDefinitions) {
			RecognitionMethod recognitionMethod = typeDef.getCardTypeRecognition();
			if (recognitionMethod == null) {
				continue;
			}
			// The result is overwritten on every definition with TPLs, so only a non-null match
			// stops the loop.
			if (recognitionMethod.getTPLs() != null && recognitionMethod.getTPLs().size() > 0) {
				// Extract TPL from track data and match against this TypeDefinition
				typeDefinition = selectTypeDefinitionByMatchingValue(typeDef, extractCardData(track, recognitionMethod));
			}
			if (typeDefinition != null) {
				break;
			}
		}
		return typeDefinition;
	}

    /**
    * Identifies type definition from service code or track data
    * @param typeDefinitions
    * @param track
    * @return
    */
	private TypeDefinition selectTypeDefinitionFromServiceCode(List<TypeDefinition>typeDefinitions, Track track) {
		TypeDefinition typeDefinition = null;
		for (TypeDefinition typeDef : typeDefinitions) {
			RecognitionMethod recognitionMethod = typeDef.getCardTypeRecognition();
			if (recognitionMethod == null) {
				continue;
			}
			if (recognitionMethod.isDefinedByServiceCode()) {
				if (track.getServiceCode() != null) {
					// Extract serviceCode from track
					typeDefinition = selectTypeDefinitionByMatchingValue(typeDef, track.getServiceCode());
				} else if (track.getTrackData() == null && track.getPan() != null) {
					// If track data has not been swiped, that means it's an icc read, use CHIP prefix
					typeDefinition = selectTypeDefinitionByMatchingValue(typeDef, "%CHIP");
				}
			}
			if (typeDefinition != null) {
				break;
			}
		}
		return typeDefinition;
	}
	
    /**
    * Identifies type definition defined by bin range
    * @param typeDefinitions
    * @return
    */
    private TypeDefinition selectTypeDefinitionFromBinRange(List<TypeDefinition> typeDefinitions) {
		TypeDefinition typeDefinition = null;
		for (TypeDefinition typeDef : typeDefinitions) {
			RecognitionMethod recognitionMethod = typeDef.getCardTypeRecognition();
			if (recognitionMethod == null) {
				continue;
			}
			// Only a definition whose code is literally "BIN", ignoring case, is picked; the bin
			// range itself is not checked here.
			if (recognitionMethod.isDefinedInBinRange() && typeDef.getCardTypeCode().equalsIgnoreCase("BIN")) {
				// we already have bin range since that resulted in this card extension, simply select type definition
				typeDefinition = typeDef;
				break;
			}
		}
		return typeDefinition;
	}


    /**
     * Identifies type definition from the service name, falling back to the
     * manual and default definitions
    * @param service
    * @param isManual
    * @param setOfTypeDefinitions
    * @return
    */
    private TypeDefinition selectTypeDefinitionFromServiceName(String service, boolean isManual, Set<TypeDefinition> setOfTypeDefinitions) {
		TypeDefinition typeDefinition = null;
		// The service must resolve to a ServiceType, since its descriptions are dereferenced below
		// without a null check.
		ServiceType serviceType = apiConfigHelper.getServiceTypeByDescrL(service);
		String serviceCode = null;
		// Manual lookup tries the service's manual code first, then "%manual", then "%default";
		// each match compares codes ignoring case.
		if (isManual) {
			// Build matching card type code
			serviceCode = "%" + serviceType.getServiceTypeManualDescr();
			for (TypeDefinition typeDef : setOfTypeDefinitions) {
				if (typeDef.getCardTypeCode().equalsIgnoreCase(serviceCode)) {
					// We have matched service name to service code, we can return now
					typeDefinition = typeDef;
					break;
				}
			}
			if (typeDefinition == null) {
				// we didn't find manual for purchase, let's try general manual definition
				serviceCode = "%manual";
				for (TypeDefinition typeDef : setOfTypeDefinitions) {
					if (typeDef.getCardTypeCode().equalsIgnoreCase(serviceCode)) {
						// We have matched service name to service code, we can return now
						typeDefinition = typeDef;
						break;
					}
				}
			}
		} else {
			// Build matching card type code
			serviceCode = "%" + serviceType.getServiceTypeDescrS();
			for (TypeDefinition typeDef : setOfTypeDefinitions) {
				if (typeDef.getCardTypeCode().equalsIgnoreCase(serviceCode)) {
					// We have matched service name to service code, we can return now
					typeDefinition = typeDef;
					break;
				}
			}
		}
		// The default lookup runs after both the manual and the non-manual branches, as the last
		// fallback.
		serviceCode = "%default";
		if (typeDefinition == null) {
			// we didn't find service name	, let's try default one
			for (TypeDefinition typeDef : setOfTypeDefinitions) {
				if (typeDef.getCardTypeCode().equalsIgnoreCase(serviceCode)) {
					// We have matched service name to service code, we can return now
					typeDefinition = typeDef;
					break;
				}
			}
		}
		return typeDefinition;
	}
	/**
	 * This module is used to order list of type definitions by card type code
	 * in reverse order
	 * 
	 * @param typeDefinitions
	 * @return
	 */
	private List<TypeDefinition> getSortedList(Set<TypeDefinition> typeDefinitions) {
		List<TypeDefinition> listOfOrderedTypeDefinitions = new ArrayList<TypeDefinition>(typeDefinitions);
		Collections.sort(listOfOrderedTypeDefinitions, new Comparator<TypeDefinition>() {
			@Override
			public int compare(TypeDefinition o1, TypeDefinition o2) {
				// Reverse order puts larger codes before their prefixes, so "%CHIP1" is tried
				// before "%CHIP" and the first match in the selectors is the longest candidate.
				return o2.getCardTypeCode().compareTo(o1.getCardTypeCode());
			}	
		});
		return listOfOrderedTypeDefinitions;
	}

    /**
     * Identifies a type definition for a service.
     * @param service Service name
     * @param cardExtension card extension, if null it is looked up from the track
     * @param track track with card data
     * @param isManual true if manual object, false if swiped
     * @return type definition
     * @throws TransactionException
     */
	public TypeDefinition getTypeDefinition(String service, Optional<CardExtension> cardExtension, Track track, boolean isManual, boolean isOnline) throws TransactionException {
		TypeDefinition typeDefinition = null;

		// Check first if we have defined the card extension identifier, if not we can detect it
		if (cardExtension == null) {
			cardExtension = getCardExtension(track);
		}

		if (cardExtension != null && cardExtension.isPresent()) {
			logger.debug(cardExtension.toString());

			// if we are dealing with a manual card, simply return manual type definition
			if (isManual) {
				// Manual purchase
				logger.debug("Identifying manual purchase type definition");
				typeDefinition = selectTypeDefinitionFromServiceName(service, isManual, cardExtension.get().getTypeDefinitions());
			} else {
				// find type definition by any means
				logger.debug("Identifying type definition for non purchase services by service type");
				typeDefinition = selectTypeDefinitionFromServiceName(service, isManual, cardExtension.get().getTypeDefinitions());

				// Now we need a different listing of cardTypeCode to see if track data also requires something specific within card extension
				// like a reject card. If type definition was found previously, the reject flags from track are copied onto it.
				logger.debug("Identifying type definition for non purchase services from track");
				// The track-based lookup runs even when the service name already matched, so
				// reject flags from the card's own definition are applied to the service
				// definition.
				TypeDefinition typeDefFromTrack = getTypeDefinition(cardExtension, track);
				if (typeDefFromTrack != null) {
					// It must be a payment card for these services
					if (typeDefFromTrack.getCardType() != CardType.PAYMENT) {
						throw new TransactionRejectedException(
								3006,
								typeDefFromTrack.getCardType() + " card is not applicable for this service ( "
										+ service
										+ " ). Only payment cards are allowed in this contex.");
					}
					if (typeDefinition != null) {
						// Flags are only ever set to true here, never cleared, so the definition
						// chosen by service name can only become stricter.
						if (typeDefFromTrack.getForceRejectCard()) {
							typeDefinition.setForceRejectCard(typeDefFromTrack.getForceRejectCard());
						}
						// The offline reject flag is copied only when the terminal is offline;
						// online, the card is still accepted.
						if (typeDefFromTrack.getForceRejectOffline() && !isOnline) {
							typeDefinition.setForceRejectOffline(typeDefFromTrack.getForceRejectOffline());
						}
					} else {
						// With no service definition, a track definition carrying a reject flag
						// rejects at once with code 3006, or 1516 for offline-only rejection while
						// offline; without flags, null is returned.
						if (typeDefFromTrack.getForceRejectCard()) {
							throw new TransactionRejectedException(
									3006,
									"Card is rejected by extensions");
						} else {
							if (typeDefFromTrack.getForceRejectOffline() && !isOnline) {
								throw new TransactionRejectedException(
										1516,
										"Card is rejected by extensions");
							}
						}
					}
				}
			}
		}

		if (typeDefinition == null) {
			logger.info("No matching type definition found");
		} else {
			logger.debug("Matching type definition found " + typeDefinition);
			logger.debug("=> Card Type [" + typeDefinition.getCardTypeCode() + "] Description ["+ typeDefinition.getDescription() + "] <=");
		}
		return typeDefinition;
	}

	/**
	 * Identifies a type definition for a card extension and track data.
	 * @param cardExtension card extension, if null it is looked up from the track
	 * @param track track with card data
	 * @return type definition
	 */
	public TypeDefinition getTypeDefinition(Optional<CardExtension> cardExtension, Track track) {
		TypeDefinition typeDefinition = null;

		// Check first if we have defined the card extension identifier, if not we can detect it
		if (cardExtension == null) {
			cardExtension = getCardExtension(track);
		}

		if (cardExtension != null && cardExtension.isPresent()) {
			logger.debug(cardExtension.toString());
			// find type definition by any means
			List<TypeDefinition> listOfOrderedTypeDefinitions = getSortedList(cardExtension.get().getTypeDefinitions());
			typeDefinition = selectTypeDefinitionFromTPL(listOfOrderedTypeDefinitions, track);
			if (typeDefinition == null) {
				logger.debug("Can't establish card type from TPL => try service code");
				typeDefinition = selectTypeDefinitionFromServiceCode(listOfOrderedTypeDefinitions, track);
				if (typeDefinition == null) {
					logger.debug("Can't establish card type from service code => Use bin range");
					typeDefinition = selectTypeDefinitionFromBinRange(listOfOrderedTypeDefinitions);
				}
			}
		}
		if (typeDefinition == null) {
			logger.info("No matching type definition found");
		} else {
			logger.debug("Matching type definition found " + typeDefinition);
			logger.debug("=> Card Type [" + typeDefinition.getCardTypeCode() + "] Description ["+ typeDefinition.getDescription() + "] <=");
		}
		return typeDefinition;
	}

    /**
     * Calculates allowed product group
     * @param extensionData
     * @param typeDefinition
     * @param track
     * @return
     */
    public Set<ProductGroupAmount> getProductGroupAmounts(CardExtensionData extensionData, TypeDefinition typeDefinition, Track track) {
		Set<ProductGroupAmount> productGroupAmounts = null;
		// Returns null, not an empty set, when restrictions are not configured; an empty set means
		// restrictions are configured but nothing matched.
		if (typeDefinition == null || typeDefinition.getProductRestrictionDefinition() == null ||
				typeDefinition.getProductRestrictionDefinition().getRestrictionTable() == null) {
			logger.warn("Product restrictions not enabled for this card");
		} else {
			productGroupAmounts = new HashSet<ProductGroupAmount>();
			
			// Calculate restriction code
			String cardRestrictionCode = null; 
			// The restriction code comes either from manual entry in the extension data or from
			// track extraction; in the manual case it is assumed non-null, since its length is
			// read below.
			if ( typeDefinition.isRestrictionCodeInputRequired() ) {
				// if we can input it through pinpad, the value is in the data
				cardRestrictionCode = extensionData.getManualRestrictionCode();
			} else {
				// get recognition method for purchase restriction code
				cardRestrictionCode = extractCardData(track, typeDefinition.getProductRestrictionDefinition().getRecognitionMethod());
			}
			logger.debug("Product restriction code from card [" + cardRestrictionCode + "]");
			String valueMask = typeDefinition.getProductRestrictionDefinition().getRestrictionCodeMask();
			
			if (valueMask != null && valueMask.length() != 0) {
				logger.debug("value mask to apply [" + valueMask + "]");
				// Apply mask, sometimes known as nibble mask
				StringBuffer maskedRestrictionCode = new StringBuffer(); 
				// An empty extracted code makes the whole mask the restriction code, including any
				// 'v' characters as literal text.
				if (cardRestrictionCode.length() == 0) {
					// we do no have an extracted identifier, so the mask itself is used as restriction code
					logger.debug("Product restriction code NOT extracted from card => Use [" + valueMask + "]");
					maskedRestrictionCode.append(valueMask);
				} else {
					// 'v' or 'V' keeps the card character at that position, any other mask
					// character replaces it. Output is cut to the shorter length: mask "12vv" on
					// code "9934" gives "1234", and on code "99" gives "12".
					for (int i = 0; i < Math.min(valueMask.length(), cardRestrictionCode.length()); i++) {
						if (valueMask.charAt(i) == 'v' || valueMask.charAt(i) == 'V') {
							maskedRestrictionCode.append(cardRestrictionCode.charAt(i));
						} else {
							maskedRestrictionCode.append(valueMask.charAt(i));
						}
					}
				}
				
				cardRestrictionCode = maskedRestrictionCode.toString();

				logger.debug("Product restriction code with mask applied [" + cardRestrictionCode + "]");
			} else {
				logger.debug("No mask to apply to product restriction code");
			}

			logger.debug("=> Purchase Restriction ["+ cardRestrictionCode +"] <=");

			for (ProductRestriction productRestriction : typeDefinition.getProductRestrictionDefinition().getRestrictionTable().getProductRestrictions()) {
				// Exact, case-sensitive match; several matching rows add their groups, and
				// duplicates collapse in the set only through equals.
				if (productRestriction.getRestrictionValue().equals(cardRestrictionCode)) {
					// found the right restriction, now calculate product group REQUIRES equals() to work
					logger.debug("Product restriction "+ productRestriction +" applies");
					productGroupAmounts.addAll(productRestriction.getProductGroupAmounts());
				}
			}
			if (productGroupAmounts.isEmpty()) {
				logger.warn("No products can be purchased with this card");
			} else {
				for (ProductGroupAmount productGroupAmount : productGroupAmounts) {
					logger.debug(productGroupAmount.getProductGroup().getProductGroupNumber() + " [" +
							 productGroupAmount.getProductGroup().getProductGroupName() + ", fuel group=" +
							 productGroupAmount.getProductGroup().getIsFuel() + "] amount=" +
							 (productGroupAmount.getMaxAmount() == 0? "* not allowed *":productGroupAmount.getMaxAmount()) + ", comm mode=" +
							 productGroupAmount.getCommMode());
				}
			}

		}
			
		return productGroupAmounts;
    }


    /**
     * Calculates which grades are not allowed for a given grade group
     * @param extensionData
     * @param typeDefinition
     * @param track
     * @return
     */
    public Set<RestrictedGradeGroup> getRestrictedGradeGroups(CardExtensionData extensionData, TypeDefinition typeDefinition, Track track) {
		Set<RestrictedGradeGroup> restrictedGradeGroups = null;
		// Null means grade restrictions are not configured; an empty set means no grade is
		// blocked.
		if (typeDefinition == null || typeDefinition.getGradeRestrictionDefinition() == null ||
			typeDefinition.getGradeRestrictionDefinition().getRestrictionTable() == null) {
			logger.debug("Fuel restrictions not enabled for this card");
		} else {
			restrictedGradeGroups = new HashSet<RestrictedGradeGroup>();
			
			// Calculate restriction code
			String cardRestrictionCode = null; 
			if ( typeDefinition.isRestrictionCodeInputRequired() ) {
				// if we can input it through pinpad, the value is in the data
				cardRestrictionCode = extensionData.getManualRestrictionCode();
			} else {
				// get recognition method for grade restriction code
				cardRestrictionCode = extractCardData(track, typeDefinition.getGradeRestrictionDefinition().getRecognitionMethod());
			}
			logger.debug("Grade restriction code from card [" + cardRestrictionCode + "]");
			String valueMask = typeDefinition.getGradeRestrictionDefinition().getRestrictionCodeMask();
			if (valueMask != null && valueMask.length() != 0) {
				logger.debug("value mask to apply [" + valueMask + "]");
				// Apply mask, sometimes known as nibble mask
				StringBuffer maskedRestrictionCode = new StringBuffer(); 
				if (cardRestrictionCode.length() == 0) {
					// we do no have an extracted identifier, so the mask itself is used as restriction code
					logger.debug("Grade restriction code NOT extracted from card => Use [" + valueMask + "]");
					maskedRestrictionCode.append(valueMask);
				} else {
					// Same mask rule as for product restrictions: 'v'/'V' keeps the card
					// character, and output stops at the shorter length.
					for (int i = 0; i < Math.min(valueMask.length(), cardRestrictionCode.length()); i++) {
						if (valueMask.charAt(i) == 'v' || valueMask.charAt(i) == 'V') {
							maskedRestrictionCode.append(cardRestrictionCode.charAt(i));
						} else {
							maskedRestrictionCode.append(valueMask.charAt(i));
						}
					}
				}
				
				cardRestrictionCode = maskedRestrictionCode.toString();

				logger.debug("Grade restriction code with mask applied ["+cardRestrictionCode+"]");
			} else {
				logger.debug("No mask to apply to grade restriction code");
			}

			logger.debug("=> Grade Restriction [" + cardRestrictionCode + "] <=");
			
			for (GradeRestriction gradeRestriction : typeDefinition.getGradeRestrictionDefinition().getRestrictionTable().getGradeRestrictions()) {
				if (gradeRestriction.getRestrictionValue().equals(cardRestrictionCode)) {
					// found the right restriction, now calculate grade group REQUIRES equals() to work
					logger.debug("Grade restriction " + gradeRestriction + " applies");
					restrictedGradeGroups.addAll(gradeRestriction.getRestrictedGradeGroups());
				}
			}
			if (restrictedGradeGroups.isEmpty()) {
				logger.debug("Fuel restrictions not enabled for this card"); 
			} else {
				for (RestrictedGradeGroup restrictedGradeGroup : restrictedGradeGroups) {
					logger.debug(restrictedGradeGroup.getProductGroup().getProductGroupNumber() + " [" +
							 restrictedGradeGroup.getProductGroup().getProductGroupName() + ", fuel group=" +
							 restrictedGradeGroup.getProductGroup().getIsFuel() + "] grade not permitted with this card");
				}
			}
		}
			
		return restrictedGradeGroups;
}
    /**
    * Extracts card data from the track according to the recognition method
    * @param track
    * @param recognitionMethod
    * @return
    */
   private String extractCardData(Track track, RecognitionMethod recognitionMethod) {
		StringBuffer cardData = new StringBuffer();
		// Service-code recognition ignores the TPLs; a null service code is appended as the text
		// "null".
		if (recognitionMethod.isDefinedByServiceCode()) {
			// use the service code from the track (no TPL-defined sub-string)
			cardData.append(track.getServiceCode());
		} else {
			// extract data base on TPL
			RecognitionTPL[] TPLs = recognitionMethod.getTPLs().toArray(new RecognitionTPL[recognitionMethod.getTPLs().size()]);
			logger.debug("Track Number " + track.getTrackNumber());
			for (int i = 0; i < TPLs.length; i++) {
				logger.debug("TPL[" + i + "] " + TPLs[i]);
			    // Extract based on TPL
				String TPLdata = null;
				try {
					TPLdata = TrackExtractUtil.extractTPLData(TPLs[i].getTrackPositionLength(), track);
				} catch (InvalidTPLDataException ex) {
					// This TPL was not possible, skip to next TPL if any
					logger.debug("Skipping invalid track data " + ex);
			    	continue;
				}
				logger.debug("TPL-extracted [" + i + "] " + TPLdata);
				cardData.append(TPLdata);
			}
		}
		
		return cardData.toString();
	}

}
