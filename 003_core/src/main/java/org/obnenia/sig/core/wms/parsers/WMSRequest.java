/*
 * Forwards WMS requests to a servlet URL over HTTP and hands back the response body as an
 * InputStream for the caller to read and close. sendPostMessage copies the headers of the incoming
 * servlet request and resends the posted body as text. sendRequest appends a query to the servlet
 * path instead. sendPostMessage reads headers from req, so it needs the two-argument constructor.
 */
package org.obnenia.sig.core.wms.parsers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class WMSRequest {


	private URL servlet = null;

	private String peticion = null;

	private HttpServletRequest req;

	/**
	 * Targets a servlet on localhost port 8080 and leaves req null, so sendPostMessage on this
	 * instance throws NullPointerException when it reads the headers.
	 */
	public WMSRequest() throws MalformedURLException {
		servlet= new URL("http","localhost",8080,"/siia/servlet/wms");

	}

	public WMSRequest(URL linkservlet, HttpServletRequest req)  {
		servlet = linkservlet;
		this.req = req;

	}

	public InputStream sendPostMessage(InputStream peticion) throws IOException {
		InputStream stream = null;
		URL url = servlet;
		URLConnection urlConn;
		DataOutputStream printout = null;
		String request="";

		urlConn = url.openConnection();
		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);
		urlConn.setRequestProperty("Content-Type", "application/xml");
		// Headers are copied after Content-Type is set, so a Content-Type header on the incoming
		// request replaces application/xml.
		Enumeration headerNames = req.getHeaderNames();
		while (headerNames.hasMoreElements()){
			String headerName = (String)headerNames.nextElement();
			String headerValue = req.getHeader(headerName);
			urlConn.setRequestProperty(headerName, headerValue);
		}
		try {
			printout = new DataOutputStream(urlConn.getOutputStream());

		} catch (IOException ex) {
			ex.printStackTrace();

		}
		DataInputStream dataInput = new DataInputStream(peticion);
		// The body is rejoined line by line with "\n", so it always ends in a newline and CR LF
		// endings become LF; writeBytes then sends only the low byte of each char.
		String aux=dataInput.readLine();
		while(aux!=null){
			request+=aux+"\n";
			aux=dataInput.readLine();
		}
		dataInput.close();

		printout.writeBytes(request);
		printout.flush();
		printout.close();

		return urlConn.getInputStream();

	}


	public InputStream sendRequest(String peticion) throws IOException {
		
		// Appends peticion to the path as given, e.g. "/siia/servlet/wms" plus "?REQUEST=GetMap";
		// the caller supplies the "?" and any encoding.
		URL url=new URL(servlet.getProtocol(),servlet.getHost(),servlet.getPort(),
				new StringBuffer(servlet.getPath()).append(peticion).toString());
		URLConnection urlConn;
		urlConn = url.openConnection();
		urlConn.setRequestProperty("Content-Type", "html/txt");
		urlConn.setDoOutput(true);
		urlConn.connect();


		return urlConn.getInputStream();

	}

}
