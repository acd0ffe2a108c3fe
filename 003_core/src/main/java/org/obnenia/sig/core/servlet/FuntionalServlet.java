/*
 * Base servlet that keeps the command factory and the command-to-form mappings for subclasses, and
 * forwards requests to pages. initialize must run first, because it stores the servlet
 * configuration that getServletContext in redirecciona relies on and loads the mappings.
 */
package org.obnenia.sig.core.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class FuntionalServlet extends HttpServlet {

	protected AbstractServletCommandFactory commandFactory;
    protected CommandFormMappings mappings;
	
	public FuntionalServlet()
	{
		
	}

    public void redirecciona(HttpServletRequest request, 
            HttpServletResponse response, String pagina) throws 
            ServletException, IOException 
    {
    ServletContext context = getServletContext();
    RequestDispatcher requestDispatcher;
  
      // The page path is resolved within the web application and, per the servlet API, must start
      // with a slash; forwarding needs a response not yet committed.
      requestDispatcher = context.getRequestDispatcher(pagina);
        requestDispatcher.forward(request, response);
    } //end redirecciona



	public void initialize(InputStream mappingsFile, ServletConfig config) throws ServletException
	{
		super.init(config);
		
    	commandFactory = AbstractServletCommandFactory.createFactory();
    	mappings = new CommandFormMappings(mappingsFile);
    	
	} //end initialize
    
}//end FuntionalServlet
