package com.obvoza.pospay.client.util;

import com.pos.client.api.config.ClientAPIConfig;
import com.pos.client.api.config.CurrencyType;
import com.pos.client.api.config.ServiceType;
import com.pos.client.api.config.Tag;
import com.pos.client.api.config.TagProfile;

import java.io.IOException;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.exolab.castor.core.exceptions.CastorException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * En helper-klass som lyfter ut interaktion med konfigurationen av POS API-klienten
 * i egen klass.
 */
@Component("apiConfigHelper")
public class APIConfigHelper {

	/**
	 * This stays null until init() runs, so every accessor below depends on the bean being
	 * initialised first.
	 */
	private ClientAPIConfig config;	
	
    // Filen läses från klasspathen -- se init-metoden.
    @Value("APIConfig.xml")
    private String resourceName;
	    
    /**
     * This must be called before init() to take effect, since the resource is read only once
     * there.
     */
    public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/**
     * Läser konfigurationen när bönan har skapats.
     *
     * @throws CastorException Om filen inte kunde läsas
     * @throws IOException Om ett IO-fel uppstod
     */
    @PostConstruct
    public void init() throws CastorException, IOException {
    	// Initiera castor med hjälp av xml i fil
    	config = (ClientAPIConfig) CastorUtils.unmarshal(ClientAPIConfig.class, resourceName);
    	
    }		
    
	/**
	 * Hjälpmetod för att ta reda på vilken valutatypsbeskrivning som gäller för
	 * ett numeriskt typ-id.
	 * @param typeId
	 * @return typeDesc, eller null om typen saknas
	 */
	public synchronized String getCurrencyTypeDescr(int typeId){
		// This returns null when the type is unknown or no currency types are configured, so
		// callers must check.
		CurrencyType[] currTypes = config.getCurrencyType();
		if ( (currTypes!=null) && (currTypes.length>0)){
			for (int i = 0; i<currTypes.length; i++){
				if (typeId == currTypes[i].getTypeId()){
					return currTypes[i].getTypeDesc();
				}
			}
		}	
		return null;
	}
	/**
	 * Hjälpmetod för att kunna konvertera mellan en valutatypsbeskrivning
	 * och dess numeriska typ-id.
	 * @param currencyDescr
	 * @return typeId
	 */
	public synchronized int getCurrencyTypeByDescr(String currencyDescr){
		CurrencyType[] currTypes = config.getCurrencyType();
		if ( (currTypes!=null) && (currTypes.length>0)){
			for (int i = 0; i<currTypes.length; i++){				
				// Matching ignores case and surrounding spaces; " sek " matches "SEK". A null
				// argument or a configured type without a description throws NullPointerException.
				if (currTypes[i].getTypeDesc().trim().equalsIgnoreCase(currencyDescr.trim())){
					return currTypes[i].getTypeId(); 
				}
			}
		}	
		// Unlike getCurrencyTypeDescr, a miss here throws instead of returning a sentinel, because
		// no int value is reserved for "none".
		throw new IllegalArgumentException("Unknown currencyCode "+currencyDescr);
	}	
	
	/**
	 * Hjälpmetod som ger default-valutan, dvs. den första konfigurerade valutatypen.
	 * @return typeId
	 */
	public synchronized int getDefaultCurrency(){
		// Order in the XML matters: the first configured currency type is the default. An empty
		// list makes getCurrencyType(0) fail.
		CurrencyType currencyType = config.getCurrencyType(0);		
		return currencyType.getTypeId();
	}		
	
	/**
	 * Tillåter anroppare att få tillgång till samtliga av konfigurationen
	 * angivna Tags.
	 * @return Tag[]
	 */
	public synchronized Tag[] getTags(){		
		return config.getTagConfig().getTag();			
	}
	
	/**
	 * Hjälpmetod för att kunna ta reda på om fixad response ska användas eller ej.
	 * @param profileId
	 * @return boolean
	 */	
	public synchronized boolean hasFixedResponse(int profileId){
		// A profile that is not found, or a missing profile list, gives false for this flag and
		// for the two like it below. An unknown profile therefore looks the same as one with the
		// flag off.
		if (config.getTagConfig().getTagProfile()!=null){
			TagProfile[] profiles = config.getTagConfig().getTagProfile();
			for(int i = 0; i<profiles.length; i++){				
				if(profileId == profiles[i].getProfileId()){
					// The first profile with a matching id wins, so duplicate ids after it are
					// never seen.
					return profiles[i].getFixedResponse();
				}
			}			
		}	
		return false;
	}
	
	/**
	 * Hjälpmetod för att kunna ta reda på om den faktiska Responsen ska loggas eller ej.
	 * @param profileId
	 * @return boolean
	 */	
	public synchronized boolean hasResponseDump(int profileId){
		if (config.getTagConfig().getTagProfile()!=null){
			TagProfile[] profiles = config.getTagConfig().getTagProfile();
			for(int i = 0; i<profiles.length; i++){				
				if(profileId == profiles[i].getProfileId()){
					return profiles[i].getResponseDump();
				}
			}			
		}	
		return false;
	}	
	
	/**
	 * Hjälpmetod för att kunna ta reda på om header-data samt footer-data skall förekomma.
	 * @param profileId
	 * @return boolean
	 */	
	public synchronized boolean hasHeaderAndFooter(int profileId){
		if (config.getTagConfig().getTagProfile()!=null){
			TagProfile[] profiles = config.getTagConfig().getTagProfile();
			for(int i = 0; i<profiles.length; i++){				
				if(profileId == profiles[i].getProfileId()){
					return profiles[i].getHeaderAndFooter();
				}
			}			
		}	
		return false;
	}	
	
	/**
	 * Hämtar servicetypen utifrån dess LÅNGA beskrivning.
	 * @param serviceTypeDescrL textsträng som beskriver servicetypen
	 * @return serviceType
	 * @throws RuntimeException om ingen servicetyp matchar
	 */
	public synchronized ServiceType getServiceTypeByDescrL(String serviceTypeDescrL){		
		// A null description or no service types falls through to the exception, so this never
		// returns null.
		if(serviceTypeDescrL !=null && config.getServiceType() !=null){					
			ServiceType[] types = config.getServiceType();
			for(int i = 0; i<types.length; i++){				
				if (serviceTypeDescrL.trim().equalsIgnoreCase(types[i].getServiceTypeDescrL().trim())){
					return types[i];
				}
			}	
		}
		throw new RuntimeException("No configuration for service type "
				+serviceTypeDescrL);		
	}

	/**
	 * Hämtar servicetypen utifrån dess KORTA beskrivning eller dess manuella beskrivning.
	 * @param serviceTypeDescrS textsträng som beskriver servicetypen 
	 * @return serviceType, eller null om ingen matchar
	 */
	public synchronized ServiceType getServiceTypeByDescrS(String serviceTypeDescrS){		
		if(serviceTypeDescrS !=null && config.getServiceType() !=null){					
			ServiceType[] types = config.getServiceType();
			for(int i = 0; i<types.length; i++){				
				// For each entry the short description is tried first, then the manual one. The
				// first entry matching either wins.
				if (serviceTypeDescrS.trim().equalsIgnoreCase(types[i].getServiceTypeDescrS().trim())){
					return types[i];
				}
				
				// The manual description is optional, hence the null check; the short description
				// has none and must be present.
				if(types[i].getServiceTypeManualDescr() != null && serviceTypeDescrS.trim().equalsIgnoreCase(types[i].getServiceTypeManualDescr().trim())) {
					return types[i];
				}
			}	
		}
		return null;
	}
	
	/**
	 * Hämtar samtliga Tags som är definerade som mandatory tags vid request
	 * mot POS-device.
	 * @return Tag[], eller null om inga finns
	 */
	public synchronized Tag[] getMandatoryRequestTags(){
		Tag[] tags = getTags();
		
		if(tags != null && tags.length > 0){
			ArrayList manTags = new ArrayList();
			for(int i = 0; i<tags.length; i++){				
				// Only the exact value 1 counts as mandatory; any other number is treated as
				// optional.
				if (tags[i].getMandatoryRequest() == 1) {
					manTags.add(tags[i]);	
				}
			}
			
			// This returns null, not an empty array, when nothing is mandatory, so callers must
			// check for null.
			if( !manTags.isEmpty() ){
				Tag[] arrManTags = new Tag[manTags.size()];
				// The array is presized, so toArray fills it in place and the return value can be
				// ignored.
				manTags.toArray((Tag[])arrManTags);
				return arrManTags;
			}						
		}
		return null;
	}
	
	/**
	 * Funktion som kollar om en tag-profil med angivet id finns konfigurerad.
	 * @param profileId
	 * @return boolean
	 */
	public synchronized boolean isProfileValid(int profileId){
		if (config.getTagConfig().getTagProfile()!=null){
			TagProfile[] profiles = config.getTagConfig().getTagProfile();
			for(int i = 0; i<profiles.length; i++){				
				if(profileId == profiles[i].getProfileId()){
					return true;
				}
			}			
		}	
		return false;		
	}
	
	public synchronized TagProfile[] getTagProfiles(){
		return config.getTagConfig().getTagProfile();	
	}	
}
