/*
 * Fetches a key store and trust store for this terminal from a security server. init resolves the
 * merchant and terminal ids, either from the data store or from a single install directory named
 * like mm_12_7. downloadSettings then sends an XML request whose MAC is a digest of those ids plus
 * the configured key, and commits it over the channel. The XML reply must have a CertUpdateRsp
 * root, status "00" and a MAC matching the start of each store string plus the key. Only then are
 * the stores Base64-decoded. Channel IO failures and status "07" surface as retryable exceptions.
 */
package com.obvoza.pospay.client.servercommunication.ssl;

import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.servercommunication.PcsChannel;
import com.obvoza.pospay.client.servercommunication.ssl.exceptions.SecurityServerException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Base64;

import javax.annotation.PostConstruct;

import org.jasypt.digest.StandardStringDigester;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SecurityServerAccess {
	private final static Logger LOG = LoggerFactory.getLogger(SecurityServerAccess.class);
		
	@Autowired
	@Qualifier("securityServerChannel")
	private PcsChannel securityChannel;

	@Value("${securityServer.key}")
	private String secretKey;
	
	@Autowired
	@Qualifier("securityServerDigester")
	private StandardStringDigester digester;
	
	@Autowired @Qualifier("dataStore")
	private DataStore dataStore;
	
	@Value("${installHome}")
	private File installHome;
	
	/**
	 * Both ids are set once by init and are reused by every download; they stay 0 if init never
	 * assigns them.
	 */
	private int merchantId;
	private int terminalId;
	
	/**
	 * The stored merchant wins; the directory scan is only a fallback, and its exception
	 * propagates out of this PostConstruct method, so the bean cannot start without ids.
	 */
	@PostConstruct
	public void init() throws Exception {
		Merchant m = dataStore.getMerchant();
		if (m != null) {
			merchantId = m.getMerchantId();
			terminalId = m.getTerminalId();
		}
		else {
			setMerchantFromDirectory();
		}
	}
	
	public SecuritySettings downloadSettings() throws SecurityServerException {
		LOG.info("Downloading security settings for " + merchantId + "-" + terminalId + "...");
		try {
			return downloadSettings(securityChannel, merchantId, terminalId);
		}
		catch (IOException e) {
			// Only IO errors from the channel are marked retryable here; parse, status and MAC
			// failures pass through with their own flag.
			throw new SecurityServerException(true, "Failed to download security settings for " + merchantId + "-" + terminalId, e);
		}
	}
	
	private SecuritySettings downloadSettings(PcsChannel securityChannel, int merchantId, int terminalId) throws SecurityServerException, IOException {
		byte[] buffer = getCertUpdateRequest(merchantId, terminalId);
		// The request bytes are written after reset and before commit, and the reply is read from
		// the input stream only after commit.
		securityChannel.reset();
		securityChannel.getOutputStream().write(buffer);										
		securityChannel.commit(merchantId, terminalId);		
		BufferedReader reader = new BufferedReader(new InputStreamReader(securityChannel.getInputStream()));
		return parseCertUpdateResponse(reader);
	}
	
	private SecuritySettings parseCertUpdateResponse(Reader reader) throws SecurityServerException, IOException {
		try {
			
			// The second argument turns off validation, so the reply is parsed for structure only.
			SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser", false);
			// do not resolve external entities or DTDs from the server response
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		
			Element root = builder.build(reader).getRootElement();	
			if (root == null) {
				throw new SecurityServerException("Empty settings response");
			}
			if (!"CertUpdateRsp".equals(root.getName())) {
				throw new SecurityServerException("Empty settings response");				
			}
			
			String status = root.getChildTextTrim("Status");
			if (status == null || status.trim().length() == 0) {
				throw new SecurityServerException("failed parsing response, status element missing");
			}
			// Status "07" is the one server code reported as retryable; every other value except
			// "00" fails without retry.
			if ("07".equals(status)) {
				throw new SecurityServerException(true, "Error respose from server, status code: " + status);
			}							
			if (!"00".equals(status)) {
				throw new SecurityServerException("Error respose from server, status code: " + status);
			}
			
			String keyStoreString = null;
			// Either store element may be absent; its string then stays null, contributes nothing
			// to the MAC and reaches SecuritySettings as null.
			if (root.getChild("KeyStore") != null) {
				keyStoreString = root.getChildText("KeyStore");	
			}
			else {
				LOG.info("KeyStore element missing");
			}
			
			
			String trustStoreString = null;
			if (root.getChild("TrustStore") != null) {
				trustStoreString =  root.getChildText("TrustStore");	
			}
			else {
				LOG.info("TrustStore element missing");
			}
						
			
	        String mac = root.getChildText("Mac");	        
			if (mac == null || mac.trim().length() == 0) {
				throw new SecurityServerException("Failed parsing response, mandatory element missing");
			}
			// Only the first eight characters of each store string enter the digest, e.g. a key
			// store "ABCDEFGHIJ" and no trust store give "ABCDEFGH" followed by the key.
			String macBase =  macPart(keyStoreString) + macPart(trustStoreString) + "" + secretKey;
			// The MAC is checked before any decoding, so a mismatching reply never yields store
			// bytes.
			if (!digester.matches(macBase, mac)) {
				throw new SecurityServerException("Download failure");
			}	
			
			
			byte[] keyStore = null;
			byte[] trustStore = null;
			
			if (keyStoreString != null) {
				// The MIME decoder skips line separators and other non-alphabet characters, so
				// Base64 text that the server wraps across lines still decodes.
				keyStore = fromBase64(keyStoreString);	
			}
			
			if (trustStoreString != null) {
				trustStore = fromBase64(trustStoreString);	
			}
			
			return new SecuritySettings(keyStore, trustStore);

			
		}
		catch (JDOMException e) {
			throw new SecurityServerException("Failed to build JDOM document", e);
		}
	}
	
	private byte[] getCertUpdateRequest(int merchantId, int terminalId) throws IOException {
		// The empty string forces string concatenation; ids 12 and 7 give "127" plus the key,
		// whereas plain int addition would give 19.
		String mac = digester.digest(merchantId + "" + terminalId + secretKey);
		Element root = new Element("CertUpdateReq").addContent(new Element("Mac").addContent(mac));
	
		Document document = new Document(root);
		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		XMLOutputter outputter = new XMLOutputter(format);
		// The document is serialized a second time into a string only when debug logging is on.
		if (LOG.isDebugEnabled()) {
			StringWriter sw = new StringWriter();
			outputter.output(document, sw);			
			LOG.debug(sw.toString());
		}
						 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		outputter.output(document, baos);
		return baos.toByteArray();
	}	
	
	private byte[] fromBase64(String base64String) {
		return Base64.getMimeDecoder().decode(base64String);
	}

	/**
	 * A null string gives "", and a string shorter than eight characters is used whole, e.g. "abc"
	 * stays "abc".
	 */
	private static String macPart(String s) {
		return s == null ? "" : s.substring(0, Math.min(8, s.length()));
	}

	
	private void setMerchantFromDirectory() throws Exception {
		
		File[] dirs = installHome.listFiles(new PosPayFilenameFilter());
		// The scan throws whenever the match count differs from one, so it fails on zero matches
		// as well as on several.
		if (dirs.length != 1) {
			throw new Exception("Multiple merchants found, expected one");
		}
		// A name such as mm_12_7 splits into "mm", "12", "7"; the filter's pattern guarantees that
		// tokens 1 and 2 are digit runs, though a run too long for int still makes parseInt throw.
		String[] tokens = dirs[0].getName().split("_");
		merchantId = Integer.parseInt(tokens[1]);
		terminalId = Integer.parseInt(tokens[2]);
	}
		
	
	private class PosPayFilenameFilter implements FilenameFilter {
		/**
		 * Both ids must be positive integers without leading zeros, e.g. mm_12_7 matches but
		 * mm_012_7 and mm_0_7 do not.
		 */
		private static final String HOME_REGEXP = "mm_[1-9]\\d*+_[1-9]\\d*+"; // home format mm_merchantId_terminalId

		@Override
		public boolean accept(File dir, String name) {
			// A plain file with a matching name is rejected; only directories count as merchant
			// homes.
			return new File(dir, name).isDirectory() && name.matches(HOME_REGEXP);
		}		
	}

}
