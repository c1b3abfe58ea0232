/*
 * Reads the endpoints for the PPP receiver, the admin server, the model file URL, the terminal,
 * the keystore servlet and an optional TCP relay from ConfigHelper. It probes each endpoint with a
 * TCP connect or an HTTP GET and renders the configuration and the outcomes as an indented text or
 * HTML report. check is the entry point: under a lock it loads the configuration once per
 * instance, reruns every probe, and then formats the fields those probes just filled. The getters
 * return those same fields, so they reflect the latest check and are null until a check has filled
 * them. main runs the check on its own and shows it in a CommCheckFrame.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import com.obvoza.pospay.communication.utils.ConfigHelper;

import java.io.FileNotFoundException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * This component reads relevant configuration from the pos pay api
 * and runs some basic communication checks between this host and
 * related hosts.
 *
 */
@Component
@Lazy(false)
@DependsOn(value=("pclConnector"))
public class CommunicationCheck {

	/**
	 * NONE still runs every probe but returns a fixed string instead of a report.
	 */
	public enum Format {TEXT,HTML,NONE};

	private static final Logger LOG = LoggerFactory
			.getLogger(CommunicationCheck.class);
	
	/**
	 * Assigned by the first initialize call and null until then.
	 */
	private ConfigHelper configHelper = null;
	/**
	 * Guards initialize so the configuration is read at most once per instance; later checks reuse
	 * the same config objects and only rerun the probes.
	 */
	private boolean initialized = false;
	
	/**
	 * The five config objects are built together in getConfig, and both runConnectTests and the
	 * formatters need all five to be non-null.
	 */
	private PPPConfig pppConfig;
	private ModelFileConfig modelFileConfig;
	private TerminalConfig terminalConfig;
	private RelayConfig relayConfig;
	private KeystoreServletConfig keystoreConfig;
	
	/**
	 * Probe results, replaced on every check; the six relay probes below are assigned only when
	 * the relay is enabled and otherwise stay null.
	 */
	private TCPConnectTest ppp1Connect;
	private TCPConnectTest ppp2Connect;
	private TCPConnectTest adminConnect;
	private HTTPGetTest modelfileCheck;
	private TCPConnectTest terminalCheck;
	private TCPConnectTest keystore1Connect ;
	private TCPConnectTest relayDstHostConnect;
	private TCPConnectTest relayDstTMSConnect ;
	private TCPConnectTest relayDstNFCConnect;
	private TCPConnectTest relaySrcHostConnect;
	private TCPConnectTest relaySrcTMSConnect;
	private TCPConnectTest relaySrcNFCConnect;
	
	/**
	 * Serialises check calls on one instance, because each call overwrites the shared probe fields
	 * that the formatters then read.
	 */
	private Lock synchLock = new ReentrantLock();
	
	public CommunicationCheck() {
		
	}

	@PostConstruct
	private void beanInitMethod() {
		// Runs the startup check on a separate single thread so bean creation does not wait on
		// network probes.
		Executors.newSingleThreadExecutor().submit(new Runnable() {
			@Override
			public void run() {
				// The probe runs on a new CommunicationCheck rather than this bean, so this bean's
				// fields and getters stay unset by it, and the report only reaches the log.
				LOG.info((new CommunicationCheck()).check(Format.TEXT));
			}		
		});
	}
	
	/**
	 * A missing configuration file becomes a RuntimeException, which check catches and turns into
	 * a null result; initialized stays false, so the next check tries again.
	 */
	private void initialize() {
		try {
			if(!initialized) {
				// The (String) cast selects the getInstance overload whose first parameter is a
				// String.
				configHelper = ConfigHelper.getInstance((String)null, null);
				getConfig();
				initialized = true;
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException("Could not initialize for communication check", e);
		}
	}
	
	private void getConfig() {
		pppConfig = new PPPConfig(configHelper);
		modelFileConfig = new ModelFileConfig(configHelper);
		terminalConfig = new TerminalConfig(configHelper);
		relayConfig = new RelayConfig(configHelper);
		keystoreConfig = new KeystoreServletConfig(configHelper);
	}
	
	/**
	 * The probes run one after another on the calling thread, so one run takes as long as all
	 * probes together. The three source relay probes share one source IP with three different
	 * ports.
	 */
	private void runConnectTests() {

		ppp1Connect = TCPConnectTest.test(pppConfig.getIp1(),pppConfig.getPort1());
		ppp2Connect = TCPConnectTest.test(pppConfig.getIp2(),pppConfig.getPort2());
		adminConnect = TCPConnectTest.test(modelFileConfig.getIp(),modelFileConfig.getPort());
		modelfileCheck = HTTPGetTest.test(modelFileConfig.getUrl());
		terminalCheck = TCPConnectTest.test(terminalConfig.getIp(),terminalConfig.getPort());
		keystore1Connect = TCPConnectTest.test(keystoreConfig.getIp1(),keystoreConfig.getPort1());

		// The relay configuration is read only once per instance, so isEnabled gives the same
		// answer here and in both formatters, which keeps the formatters from reading relay fields
		// that were never assigned.
		if(relayConfig.isEnabled()) {
			relayDstHostConnect = TCPConnectTest.test(relayConfig.getDstHostIp(),relayConfig.getDstHostPort());
			relayDstTMSConnect = TCPConnectTest.test(relayConfig.getDstTmsIp(),relayConfig.getDstTmsPort());
			relayDstNFCConnect = TCPConnectTest.test(relayConfig.getDstNfcIp(),relayConfig.getDstNfcPort());
			relaySrcHostConnect = TCPConnectTest.test(relayConfig.getSrcIp(),relayConfig.getSrcHostPort());
			relaySrcTMSConnect = TCPConnectTest.test(relayConfig.getSrcIp(),relayConfig.getSrcTmsPort());
			relaySrcNFCConnect = TCPConnectTest.test(relayConfig.getSrcIp(),relayConfig.getSrcNfcPort());
		}
	}

	/**
	 * Returns the report, or null in three cases: the lock is not obtained within 5 seconds, the
	 * wait is interrupted, or a RuntimeException occurs. A null format counts as the last case,
	 * because the switch on it throws NullPointerException inside the try.
	 */
	public String check(Format format) {
		try {
			// A second concurrent caller waits up to 5 seconds for the running check to finish,
			// then gives up with null instead of blocking indefinitely.
			if(synchLock.tryLock(5, TimeUnit.SECONDS)) {
				try {			
					LOG.info("Starting communication test");
					initialize();
					runConnectTests();

					// The report is built before finally releases the lock, so it reads probe
					// fields that no other call can overwrite in the meantime.
					switch(format) {
					case TEXT:
						return getTextFormat();
					case HTML:
						return getHtmlFormat();
					case NONE:
						return "No format result";
					}	
					// Reached only for a Format constant the switch does not list, which falls
					// back to the text report.
					return getTextFormat();
				} catch(RuntimeException e) {
					LOG.error("Hit an unexpected RuntimeException. Failing gracefully", e);
					return null;
				} finally {
					// Reached only after tryLock succeeded, so this thread always holds the lock
					// it releases here.
					synchLock.unlock();
				}
			}
			else {
				LOG.error("No lock acquired for communication check");
				return null;
			}
		} catch (InterruptedException e) {
			LOG.error("Interrupted while waiting for lock for communication check", e);
			return null;
		}
	}

	/**
	 * Each section lists its configuration lines and then its probe results, one tab deeper, with
	 * each result line taken from the probe object's getResult.
	 */
	private String getTextFormat() {
		StringBuilder strB = new StringBuilder();
		strB.append("\n\tCommunication check:");
		strB.append("\n\n\tPPP receiver:");
		strB.append("\n\t\tConfiguration:");
		strB.append("\n\t\t\t");strB.append(pppConfig.getConfig1());
		strB.append("\n\t\t\t");strB.append(pppConfig.getConfig2());
		strB.append("\n\t\tCommmunication:");
		strB.append("\n\t\t\tPPP address 1: ");strB.append(ppp1Connect.getResult());
		strB.append("\n\t\t\tPPP address 2: ");strB.append(ppp2Connect.getResult());

		strB.append("\n\n\tAdmin server:");
		strB.append("\n\t\tConfiguration:");
		strB.append("\n\t\t\t");strB.append(modelFileConfig.getConfig());
		strB.append("\n\t\tCommmunication:");
		strB.append("\n\t\t\t");strB.append(adminConnect.getResult());

		strB.append("\n\n\tModelfile HTTP GET test:");
		strB.append("\n\t\tURL:");
		strB.append("\n\t\t\t");strB.append(modelFileConfig.getUrl());
		strB.append("\n\t\tCommmunication:");
		strB.append("\n\t\t\t");strB.append(modelfileCheck.getResult());

		strB.append("\n\n\tTerminal:");
		strB.append("\n\t\tConfiguration:");
		strB.append("\n\t\t\t");strB.append(terminalConfig.getIpConfig());
		strB.append("\n\t\t\t");strB.append(terminalConfig.getPortConfig());
		strB.append("\n\t\tCommmunication:");
		strB.append("\n\t\t\t");strB.append(terminalCheck.getResult());
		
		strB.append("\n\n\tTCP Relay service:");
		strB.append("\n\t\tConfiguration:");
		strB.append("\n\t\t\t");strB.append(relayConfig.getEnabledConfig());
		// Relay settings beyond the enabled flag, and every relay probe line, appear only when the
		// relay is enabled; the doubled newlines separate destination settings from source
		// settings and configuration from results.
		if(relayConfig.isEnabled()) {
			strB.append("\n\t\t\t");strB.append(relayConfig.getSslEnabledConfig());
			strB.append("\n\n\t\t\t");strB.append(relayConfig.getDstHostIpConfig());
			strB.append("\n\t\t\t");strB.append(relayConfig.getDstHostPortConfig());
			strB.append("\n\t\t\t");strB.append(relayConfig.getDstTmsIpConfig());
			strB.append("\n\t\t\t");strB.append(relayConfig.getDstTmsPortConfig());
			strB.append("\n\t\t\t");strB.append(relayConfig.getDstNfcIpConfig());
			strB.append("\n\t\t\t");strB.append(relayConfig.getDstNfcPortConfig());
			strB.append("\n\n\t\t\t");strB.append(relayConfig.getSrcIpConfig());
			strB.append("\n\t\t\t");strB.append(relayConfig.getSrcHostPortConfig());
			strB.append("\n\t\t\t");strB.append(relayConfig.getSrcTmsPortConfig());
			strB.append("\n\t\t\t");strB.append(relayConfig.getSrcNfcPortConfig());
			strB.append("\n\n\t\tCommmunication:");
			strB.append("\n\t\t\tDST host : ");strB.append(relayDstHostConnect.getResult());
			strB.append("\n\t\t\tDST tms  : ");strB.append(relayDstTMSConnect.getResult());
			strB.append("\n\t\t\tDST nfc  : ");strB.append(relayDstNFCConnect.getResult());
			strB.append("\n\t\t\tSRC host : ");strB.append(relaySrcHostConnect.getResult());
			strB.append("\n\t\t\tSRC tms  : ");strB.append(relaySrcTMSConnect.getResult());
			strB.append("\n\t\t\tSRC nfc  : ");strB.append(relaySrcNFCConnect.getResult());
		}
		strB.append("\n\n\tKeystoreservlet:");
		strB.append("\n\t\tConfiguration:");
		strB.append("\n\t\t\t");strB.append(keystoreConfig.getConfig1());
		strB.append("\n\t\tCommmunication:");
		strB.append("\n\t\t\t");strB.append(keystore1Connect.getResult());

		return strB.toString();
	}
	
	/**
	 * Mirrors getTextFormat section for section, using headings and paragraphs in place of tabs.
	 * The style rule indents each paragraph by 50px and pulls it up slightly to tighten the
	 * spacing.
	 */
	private String getHtmlFormat() {
		StringBuilder strB = new StringBuilder();
		strB.append("<html>");
		strB.append("<style>");
		strB.append("p {text-indent:50px;margin-top:-3;}");
		strB.append("</style>");
		strB.append("<h1>Communication check</h1>");
		strB.append("<h2>PPP receiver</h2>");
		strB.append("<h3>Configuration</h3>");
		strB.append("<p>");strB.append(pppConfig.getConfig1());strB.append("</p>");
		strB.append("<p>");strB.append(pppConfig.getConfig2());strB.append("</p>");
		strB.append("<h3>Commmunication</h3>");
		// Results are requested in Format.HTML, so the probe classes add their own colour markup
		// around the status.
		strB.append("<p>");strB.append("PPP address 1: ");strB.append(ppp1Connect.getResult(Format.HTML));strB.append("</p>");
		strB.append("<p>");strB.append("PPP address 2: ");strB.append(ppp2Connect.getResult(Format.HTML));strB.append("</p>");

		strB.append("<h2>Admin server</h2>");
		strB.append("<h3>Configuration</h3>");
		strB.append("<p>");strB.append(modelFileConfig.getConfig());strB.append("</p>");
		strB.append("<h3>Commmunication</h3>");
		strB.append("<p>");strB.append(adminConnect.getResult(Format.HTML));strB.append("</p>");

		strB.append("<h2>Modelfile HTTP GET test</h2>");
		strB.append("<h3>URL</h3>");
		strB.append("<p>");strB.append(modelFileConfig.getUrl());strB.append("</p>");
		strB.append("<h3>Commmunication</h3>");
		strB.append("<p>");strB.append(modelfileCheck.getResult(Format.HTML));strB.append("</p>");

		strB.append("<h2>Terminal</h2>");
		strB.append("<h3>Configuration</h3>");
		strB.append("<p>");strB.append(terminalConfig.getIpConfig());strB.append("</p>");
		strB.append("<p>");strB.append(terminalConfig.getPortConfig());strB.append("</p>");
		strB.append("<h3>Commmunication</h3>");
		strB.append("<p>");strB.append(terminalCheck.getResult(Format.HTML));strB.append("</p>");
		
		strB.append("<h2>TCP Relay service</h2>");
		strB.append("<h3>Configuration</h3>");
		strB.append("<p>");strB.append(relayConfig.getEnabledConfig());strB.append("</p>");
		// Uses the same relay condition as the text report, so both formats skip the relay probe
		// fields that stay null when the relay is disabled.
		if(relayConfig.isEnabled()) {
			strB.append("<p>");strB.append(relayConfig.getSslEnabledConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getDstHostIpConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getDstHostPortConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getDstTmsIpConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getDstTmsPortConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getDstNfcIpConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getDstNfcPortConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getSrcIpConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getSrcHostPortConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getSrcTmsPortConfig());strB.append("</p>");
			strB.append("<p>");strB.append(relayConfig.getSrcNfcPortConfig());strB.append("</p>");
			strB.append("<h3>Commmunication</h3>");
			strB.append("<p>");strB.append("DST host : ");strB.append(relayDstHostConnect.getResult(Format.HTML));strB.append("</p>");
			strB.append("<p>");strB.append("DST tms  : ");strB.append(relayDstTMSConnect.getResult(Format.HTML));strB.append("</p>");
			strB.append("<p>");strB.append("DST nfc  : ");strB.append(relayDstNFCConnect.getResult(Format.HTML));strB.append("</p>");
			strB.append("<p>");strB.append("SRC host : ");strB.append(relaySrcHostConnect.getResult(Format.HTML));strB.append("</p>");
			strB.append("<p>");strB.append("SRC tms  : ");strB.append(relaySrcTMSConnect.getResult(Format.HTML));strB.append("</p>");
			strB.append("<p>");strB.append("SRC nfc  : ");strB.append(relaySrcNFCConnect.getResult(Format.HTML));strB.append("</p>");
		}

		
		strB.append("<h2>Keystoreservlet</h2>");
		strB.append("<h3>Configuration</h3>");
		strB.append("<p>");strB.append(keystoreConfig.getConfig1());strB.append("</p>");
		strB.append("<h3>Commmunication</h3>");
		strB.append("<p>");strB.append(keystore1Connect.getResult(Format.HTML));strB.append("</p>");

		strB.append("</html>");
		return strB.toString();
	}

	/**
	 * The config getters return objects loaded by this instance's first successful check and null
	 * before it; startup runs its check on a separate instance, so it does not fill them.
	 */
	public PPPConfig getPppConfig() {
		return pppConfig;
	}

	public ModelFileConfig getModelFileConfig() {
		return modelFileConfig;
	}

	public TerminalConfig getTerminalConfig() {
		return terminalConfig;
	}

	public RelayConfig getRelayConfig() {
		return relayConfig;
	}

	public KeystoreServletConfig getKeystoreConfig() {
		return keystoreConfig;
	}

	/**
	 * The probe getters return results from this instance's most recent check and null before any
	 * check on it.
	 */
	public TCPConnectTest getPpp1Connect() {
		return ppp1Connect;
	}

	public TCPConnectTest getPpp2Connect() {
		return ppp2Connect;
	}

	public TCPConnectTest getAdminConnect() {
		return adminConnect;
	}

	public HTTPGetTest getModelfileCheck() {
		return modelfileCheck;
	}

	public TCPConnectTest getTerminalCheck() {
		return terminalCheck;
	}

	public TCPConnectTest getKeystore1Connect() {
		return keystore1Connect;
	}

	/**
	 * Stays null unless the relay was enabled when this instance ran a check.
	 */
	public TCPConnectTest getRelayDstHostConnect() {
		return relayDstHostConnect;
	}

	public TCPConnectTest getRelayDstTMSConnect() {
		return relayDstTMSConnect;
	}

	public TCPConnectTest getRelayDstNFCConnect() {
		return relayDstNFCConnect;
	}

	public TCPConnectTest getRelaySrcHostConnect() {
		return relaySrcHostConnect;
	}

	public TCPConnectTest getRelaySrcTMSConnect() {
		return relaySrcTMSConnect;
	}

	public TCPConnectTest getRelaySrcNFCConnect() {
		return relaySrcNFCConnect;
	}

	public static void main(String[] args) {

		// The window is built first, so it shows "Please wait..." while the probes run.
		CommCheckFrame frame = new CommCheckFrame();		
		String result = null;
		CommunicationCheck communicationCheck = new CommunicationCheck();
		// This first run only decides between the error path and the success path.
		result = communicationCheck.check(Format.TEXT);

		if(result == null) {
			LOG.error("Error in running communication check");
			frame.setText("Error in running communication check");
		}
		else {
			// Every further check call reruns all probes, so the logged text and the displayed
			// HTML come from two separate runs and can differ from each other and from the first
			// run.
			LOG.info(communicationCheck.check(Format.TEXT));
			frame.setText(communicationCheck.check(Format.HTML));

		}
	}

}
