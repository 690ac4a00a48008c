package ind.bankingapp.android.framework.nativefunctiondescriptor;

import android.content.Context;

import ind.bankingapp.android.framework.Logger;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Holds the functions read by readAllFunctionFromAssets. Each file in the asset folder FOLDER is
 * one function descriptor document (see FunctionXmlHandler).
 */
public class NativeFunction {
    private static final String FOLDER = "functions";

    private static ArrayList<DescriptorFunction> functions = new ArrayList<DescriptorFunction>();

    /**
     * Replaces the functions with those of the asset folder. A file that cannot be read or parsed
     * is logged and left out.
     */
    public static void readAllFunctionFromAssets(Context context) {
        ArrayList<DescriptorFunction> read = new ArrayList<DescriptorFunction>();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            for (String file : context.getAssets().list(FOLDER)) {
                try (InputStream inputStream = context.getAssets().open(FOLDER + "/" + file)) {
                    FunctionXmlHandler handler = new FunctionXmlHandler(context);
                    factory.newSAXParser().parse(inputStream, handler);
                    read.add(handler.getFunction());
                } catch (Exception e) {
                    Logger.error("Cannot read function descriptor " + file, e);
                }
            }
        } catch (Exception e) {
            Logger.error("Cannot list the function descriptors", e);
        }
        functions = read;
    }

    public static ArrayList<DescriptorFunction> getFunctions() {
        return functions;
    }

    /**
     * @return the view with the given url, or null if there is none (also for a null url)
     */
    public static DescriptorView getView(String url) {
        for (DescriptorFunction function : functions) {
            for (DescriptorView view : function.getViews()) {
                if (url != null && url.equals(view.getUrl())) {
                    return view;
                }
            }
        }
        return null;
    }
}
