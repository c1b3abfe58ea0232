/*
 * Supplies product restriction settings and card issuer extension settings from local XML instead
 * of a server, behind the ServerAccess interface. Each call unmarshals a RestrictionTables or
 * CardExtensions document with CastorUtils and wraps the result in the CTD settings classes. The
 * source is the file given through a setter, or, when none was set, a fixed name handed to
 * CastorUtils. The extensions call takes the restriction settings as an argument, so callers fetch
 * those first. Parse and read failures both become ServerAccessException with code 1.
 */
package com.obvoza.pospay.client.cardextensions.server.ctd;

import com.obvoza.pospay.client.cardextensions.domain.CardExtensions;
import com.obvoza.pospay.client.cardextensions.server.CardIssuerExtensionSettings;
import com.obvoza.pospay.client.cardextensions.server.ProductRestrictionSettings;
import com.obvoza.pospay.client.cardextensions.server.ServerAccess;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables;
import com.obvoza.pospay.client.servercommunication.ServerAccessException;
import com.obvoza.pospay.client.util.CastorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.exolab.castor.core.exceptions.CastorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CTDDummyServerAccess implements ServerAccess {
    /**
     * Passed as a name to CastorUtils.unmarshal whenever restrictionsFile is null; how that name
     * is located is decided inside CastorUtils.
     */
    private static final String RESTRICTIONS_FILENAME = "CTDServerDummyRestrictionsData.xml";
    private static final String EXTENSIONS_FILENAME = "CTDServerDummyExtensionData.xml";

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Only ever handed on to CTDCardIssuerExtensionSettings; it can come from injection or from
     * setDataStore.
     */
    @Autowired
    private DataStore dataStore;
    /**
     * Optional override for each document; while it is null the matching constant name above is
     * used instead.
     */
    private File restrictionsFile;
    private File extensionsFile;

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setRestrictionsFile(File restrictionsFile) {
        this.restrictionsFile = restrictionsFile;
    }

    public void setExtensionsFile(File extensionsFile) {
        this.extensionsFile = extensionsFile;
    }

    @Override
    public ProductRestrictionSettings getProductRestrictionSettings(int merchantId, int terminalId) throws ServerAccessException {
        RestrictionTables restrictionTables = null;

        try {
            if (restrictionsFile != null) {
                // merchantId and terminalId appear only in log and error text, so every terminal
                // gets the same file contents.
                logger.debug(new StringBuilder().append("Processing product restrictions for ").append(merchantId).append("-").append(terminalId).append(" from ").append(restrictionsFile).append("...").toString());
                // A missing or unreadable file shows up here as an IOException
                // (FileNotFoundException) and is turned into ServerAccessException below.
                restrictionTables = (RestrictionTables) CastorUtils.unmarshal(RestrictionTables.class, new FileInputStream(restrictionsFile));
            } else {
                logger.debug(new StringBuilder().append("Processing product restrictions for ").append(merchantId).append("-").append(terminalId).append(" from ").append(RESTRICTIONS_FILENAME).append("...").toString());
                restrictionTables = (RestrictionTables) CastorUtils.unmarshal(RestrictionTables.class, RESTRICTIONS_FILENAME);
            }
        } catch (CastorException ex) {
            // Both catch branches use the same code and message, so a caller can only tell a parse
            // error from a read error by the wrapped cause.
            throw new ServerAccessException(1, "Failed to download product restrictions for " + merchantId + "-" + terminalId, ex);
        } catch (IOException ex) {
            throw new ServerAccessException(1, "Failed to download product restrictions for " + merchantId + "-" + terminalId, ex);
        }

        // If the document refers to a table or group id it does not define, this constructor
        // throws RuntimeException, which is not converted to ServerAccessException.
        return new CTDProductRestrictionSettings(restrictionTables);
    }

    @Override
    public CardIssuerExtensionSettings getCardIssuerExtensionSettings(ProductRestrictionSettings productRestrictionSettings, int merchantId, int terminalId) throws ServerAccessException {
        CardExtensions cardExtensions = null;

        try {
            if (extensionsFile != null) {
                logger.debug(new StringBuilder().append("Processing card issuer extensions for ").append(merchantId).append("-").append(terminalId).append(" from ").append(extensionsFile).append("...").toString());
                cardExtensions = (CardExtensions) CastorUtils.unmarshal(CardExtensions.class, new FileInputStream(extensionsFile));
            } else {
                logger.debug(new StringBuilder().append("Processing card issuer extensions for ").append(merchantId).append("-").append(terminalId).append(" from ").append(EXTENSIONS_FILENAME).append("...").toString());
                cardExtensions = (CardExtensions) CastorUtils.unmarshal(CardExtensions.class, EXTENSIONS_FILENAME);
            }
        } catch (CastorException ex) {
            throw new ServerAccessException(1, "Failed to download card issuer extensions for " + merchantId + "-" + terminalId, ex);
        } catch (IOException ex) {
            throw new ServerAccessException(1, "Failed to download card issuer extensions for " + merchantId + "-" + terminalId, ex);
        }

        // The restriction settings passed in go through unchanged, alongside the parsed
        // extensions, the data store and the two ids.
        return new CTDCardIssuerExtensionSettings(productRestrictionSettings, dataStore, cardExtensions, merchantId, terminalId);
    }
}
