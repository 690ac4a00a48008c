/*
 * Loads toolbar items from an XML file in the app's assets and keeps them in one static list that
 * every caller shares. readToolbarFromAssets opens the asset and passes the stream to parseFile.
 * parseFile runs a namespace-aware SAX parse with a ToolbarXmlHandler and returns the items that
 * handler collected. getToolbarItems only reads that cached list, so it returns null until
 * readToolbarFromAssets has run with a successful parse.
 */
package ind.bankingapp.android.framework.toolbardescriptor;

import android.content.Context;

import ind.bankingapp.android.framework.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.nativebridge.StringDecryptor;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ToolbarDescriptor {
    /**
     * Static, so each successful read replaces the list for the whole process, and getToolbarItems
     * hands out this same instance.
     */
    private static ArrayList<ToolbarItem> toolbarItems;

    public static ArrayList<ToolbarItem> getToolbarItems(){
        return toolbarItems;
    }

    public static void readToolbarFromAssets(Context context){
        try (InputStream inputStream = context.getAssets().open(StringDecryptor.decrypt(1073))) {
            // An IOException from opening the asset leaves the previous value of toolbarItems
            // unchanged. A parse failure inside parseFile overwrites it with null. The stream is
            // closed either way.
            toolbarItems = parseFile(context, inputStream);
        } catch (IOException e) {
            Logger.error(StringDecryptor.decrypt(1074));
        }
    }

    /**
     * Any exception here is logged and becomes a null return, whether it comes from creating the
     * parser or from the parse itself.
     */
    private static ArrayList<ToolbarItem> parseFile(Context context, InputStream inputStream) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            ToolbarXmlHandler xmlHandler = new ToolbarXmlHandler(context);
            xmlReader.setContentHandler(xmlHandler);
            xmlReader.parse(new InputSource(inputStream));
            return xmlHandler.getToolbarItems();
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt(1072), e);
        }
        return null;
    }
}
