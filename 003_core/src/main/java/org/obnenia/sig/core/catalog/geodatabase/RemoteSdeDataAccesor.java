/*
 * Feature accessor that adds a server address string and a Long port number, both stored as given
 * with no validation or defaults.
 */
package org.obnenia.sig.core.catalog.geodatabase;

public class RemoteSdeDataAccesor extends FeatureDataAccesor {
	
	private String ipServer;
	private Long portNumber;
	
	public String getIpServer() {
		return ipServer;
	}
	
	public Long getPortNumber() {
		return portNumber;
	}
	
	public void setIpServer(String ipServer) {
		this.ipServer = ipServer;
	}
	
	public void setPortNumber(Long portNumber) {
		this.portNumber = portNumber;
	}

}
