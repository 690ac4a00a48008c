/*
 * Gives SAX handlers shared helpers for collecting element text and for tracking the current
 * element path as a string. Subclasses call startBuffer and endBuffer around the text they want to
 * collect, and call addPath and removePath as elements open and close. The document start and end
 * callbacks are empty, so neither the buffer nor the path is reset between documents parsed by one
 * instance.
 */
package ind.bankingapp.android.framework;

import android.content.Context;

import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

import app.nativebridge.StringDecryptor;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Custom xmlhandler class implements methods
 * commonly required in xmlparsing of
 * backend data.
 *
 */
public abstract class CustomXmlHandler extends DefaultHandler{

	//reusable fields
    protected StringBuilder buff = null;
    /**
     * True only between a startBuffer call and the matching endBuffer call.
     */
    protected boolean buffering = false;

	protected Context context;

    //initial xpath
    protected String xpath = StringDecryptor.decrypt(9253);

    private StringBuffer pathBuilder = null;

    protected CustomXmlHandler(Context context){
    	this.context = context;
    }

    @Override
    public void startDocument(){}
    
    @Override
    public void endDocument() throws SAXException{}

	/**
	 * Reuses one builder by clearing its length, and creates it only on first use.
	 */
	protected void startBuffer(){
		if(buff==null)
			buff = new StringBuilder();
		else
			buff.setLength(0);
		buffering = true;
	}
	
	/**
	 * startBuffer must have been called at least once first, otherwise buff is still null.
	 */
	protected String endBuffer(){
		buffering = false;
		return buff.toString();
	}
	
	protected String endBufferUseTextResource(){
		String text = endBuffer();
		// Hands the buffered text and the context to FrameworkApi.resolve and returns whatever
		// that call gives back.
		return FrameworkApi.resolve(context, text);
	}    

	/**
	 * Appends the separator from decrypt(9254) and the element name to the current path, reusing
	 * one buffer for each call.
	 */
	protected void addPath(String data){
		if(pathBuilder==null)
			pathBuilder = new StringBuffer();
		else
			pathBuilder.setLength(0);
		
		pathBuilder.append(xpath);
        pathBuilder.append(StringDecryptor.decrypt(9254));
        pathBuilder.append(data);
        xpath = pathBuilder.toString();
	}
	
	protected void removePath(){
		// Drops everything from the last occurrence of the decrypt(9255) string onward. If that
		// string is absent, lastIndexOf gives -1 and substring throws.
		int lastSep = xpath.lastIndexOf(StringDecryptor.decrypt(9255));
        xpath = xpath.substring(0, lastSep);		
	}

	
}
