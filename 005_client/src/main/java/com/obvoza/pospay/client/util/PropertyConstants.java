package com.obvoza.pospay.client.util;

/**
 * Contains all properties used in client configuration file.
 *
 */
public interface PropertyConstants {

	/** Starting part of all client configuration properties. */
	static final String CONFIG_START_EXT_CLIENT = "pospay.client.";

	/** Address of server. */
	static final String SERVER_URL = CONFIG_START_EXT_CLIENT + "address";

	/** Merchant Id. */
	static final String MERCHANT_ID = CONFIG_START_EXT_CLIENT + "merchant.id";

	/** Terminal Id. */
	static final String TERMINAL_ID = CONFIG_START_EXT_CLIENT + "terminal.id";

	/** Installation password. */
	static final String INSTALL_PASS = CONFIG_START_EXT_CLIENT
			+ "installation.password";

	/**
	 * Key of the PCS connect timeout; it shares the "pcs." prefix with the proxy keys below but
	 * has its own name.
	 */
	static final String CONNECT_TIMEOUT = CONFIG_START_EXT_CLIENT + "pcs.timeout";

	/**
	 * Host of the HTTP proxy used towards PCS, read together with the port key and PROXY_ENABLED.
	 */
	static final String PCS_HTTP_PROXY_HOST = CONFIG_START_EXT_CLIENT
			+ "pcs.http.proxy.host";

	/**
	 * Port of the HTTP proxy used towards PCS; kept as a separate key from the host.
	 */
	static final String PCS_HTTP_PROXY_PORT = CONFIG_START_EXT_CLIENT
			+ "pcs.http.proxy.port";

	/**
	 * Key of the pre-connect switch; the full key is "pospay.client.preconnect".
	 */
	static final String PRE_CONNECT = CONFIG_START_EXT_CLIENT + "preconnect";

	/**
	 * Type of GPA connection, allowed values: normal, proxy, dialup, ssl, lan
	 */
	static final String CONNECTION_TYPE = CONFIG_START_EXT_CLIENT
			+ "connectionType";

	/** Dailup specific - name of connection */
	static final String DIALUP_CONNECTION_NAME = CONFIG_START_EXT_CLIENT
			+ "dialup.connection.name";

	/**
	 * Dailup specific - specifies if dailup connection should be disconnected
	 */
	static final String DIALUP_DISCONNECT_ENABLE = CONFIG_START_EXT_CLIENT
			+ "dialup.disconnect.enable";

	/** read timeout for HTTP connection */
	static final String READ_TIMEOUT = CONFIG_START_EXT_CLIENT + "readtimeout";

	/** Enable SSL connection. */
	static final String SSL_ENABLED = CONFIG_START_EXT_CLIENT + "ssl.enabled";

	/** Pcs host. */
	static final String SSL_ADRESS = CONFIG_START_EXT_CLIENT + "ssl.address";

	/** Communication type to devices. */
	static final String COMM_TYPE = CONFIG_START_EXT_CLIENT
			+ "gpa.communicationType";

	/** Communication type HTTP */
	static final String COMM_TYPE_HTTP = CONFIG_START_EXT_CLIENT
			+ "gpa.communicationType.http";


	/** Proxy field indicator */
	static final String PROXY_ENABLED = CONFIG_START_EXT_CLIENT
			+ "pcs.http.proxy.enabled";

	/** Config download address */
	static final String CONFIG_DOWNLOAD_ADDRESS = CONFIG_START_EXT_CLIENT
			+ "configDownloadAddress";

	/** Enables use of relay host to connect to devices */
	static final String RELAY_ENABLED = CONFIG_START_EXT_CLIENT
			+ "relay.enabled";

	/** Enables use of SSL connection to devices */
	static final String RELAY_SSL_ENABLED = CONFIG_START_EXT_CLIENT
			+ "relay.host.ssl.enabled";

	/** Destination address of relay host (configuration of relay hosted on GPA)*/
	static final String RELAY_ADDR = CONFIG_START_EXT_CLIENT
			+ "relay.host.dst.addr";

	/** Destination port of relay host (configuration of relay hosted on GPA)*/
	static final String RELAY_PORT = CONFIG_START_EXT_CLIENT
			+ "relay.host.dst.port";

	/** Destination address for SSL connection to devices*/
	static final String SSL_RELAY_ADDRESS = CONFIG_START_EXT_CLIENT
			+ "relay.host.ssl.address";

	/** Destination port for SSL connection to devices*/
	static final String SSL_RELAY_PORT = CONFIG_START_EXT_CLIENT
			+ "relay.host.ssl.port";

	/** Destination address of relay host (configuration of relay hosted by client)*/
	static final String RELAY_TMS_ADDRESS = CONFIG_START_EXT_CLIENT
			+ "relay.tms.dst.addr";

	/** Destination port of relay host (configuration of relay hosted by client)*/
	static final String RELAY_TMS_PORT = CONFIG_START_EXT_CLIENT
			+ "relay.tms.dst.port";

	/** SSL destination address of relay host (configuration of relay hosted by client)*/
	static final String SSL_RELAY_TMS_ADDRESS = CONFIG_START_EXT_CLIENT
			+ "relay.tms.dst.ssl.addr";

	/** SSL destination port of relay host (configuration of relay hosted by client)*/
	static final String SSL_RELAY_TMS_PORT = CONFIG_START_EXT_CLIENT
			+ "relay.tms.dst.ssl.port";

	/** Destination address of relay host (configuration of tapping relay hosted by client)*/
	static final String RELAY_NFC_ADDRESS = CONFIG_START_EXT_CLIENT
			+ "relay.nfc.dst.addr";

	/** Destination port of relay host (configuration of tapping relay hosted by client)*/
	static final String RELAY_NFC_PORT = CONFIG_START_EXT_CLIENT
			+ "relay.nfc.dst.port";

	/** SSL destination address of relay host (configuration of tapping relay hosted by client)*/
	static final String SSL_RELAY_NFC_ADDRESS = CONFIG_START_EXT_CLIENT
			+ "relay.nfc.dst.ssl.addr";

	/** SSL destination port of relay host (configuration of tapping relay hosted by client)*/
	static final String SSL_RELAY_NFC_PORT = CONFIG_START_EXT_CLIENT
			+ "relay.nfc.dst.ssl.port";

	/**
	 * Values of the CONNECTION_TYPE property, not property keys, so they carry no "pospay.client."
	 * prefix. This list also holds values that the CONNECTION_TYPE comment does not name, such as
	 * sslProxy, terminalConnection and usb.
	 */
	static final String PROXY_CONNECTION = "proxy";
	static final String DIALUP_CONNECTION = "dialup";
	static final String NORMAL_CONNECTION = "normal";
	static final String SSL_CONNECTION = "ssl";
	static final String SSL_PROXY_CONNECTION = "sslProxy";
	static final String TERMINAL_CONNECTION = "terminalConnection";
	static final String LAN_CONNECTION = "lan";
	static final String USB_CONNECTION = "usb";

	// Constants for configuring which reports shall be printed in the shift
	// closure and when/offline report

	/** Offline report */
	static final String REP_OFFLINE_REPORT = "report.offline-report";

	/** Shift report */
	static final String REP_SHIFT_REPORT = "report.shift-report";

	/** Transferred transactions report */
	static final String REP_TRANSFERREDOTX_REPORT = "report.transferredotx-report";

	/** Acquirer */
	static final String REP_ACQUIRER = "report.acquirer";

	/** Date & time */
	static final String REP_DATETIME = "report.datetime";

	/** Cashier reference */
	static final String REP_CASHIER_REF = "report.cashier-ref";

	/** POS reference No */
	static final String REP_POS_REF = "report.pos-ref";

	/** Card number */
	static final String REP_CARDNO = "report.cardno";

	/** Auth code */
	static final String REP_AUTH = "report.auth";

	/** Issuer name */
	static final String REP_ISS_NAME = "report.iss-name";

	/** Total amount */
	static final String REP_TOTAL = "report.total";

	/** Cash amount */
	static final String REP_CASH = "report.cash";

	/** Session */
	static final String REP_SESSION = "report.session";

}
