// Stand-in for the Xml2Map library: XML to nested maps.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import java.io.InputStream;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class xml2map {
    public String _initialize(BA _ba) {
        return "";
    }

    /** Parses the XML into {root name: root value} and closes the stream. */
    public Map _parse2(File.InputStreamWrapper _in) throws Exception {
        Element root;
        try (InputStream s = _in.getObject()) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(s).getDocumentElement();
        }
        Map result = new Map();
        result.Initialize();
        result.Put(root.getNodeName(), value(root));
        return result;
    }

    /**
     * An element without children and attributes gives its text; otherwise a map with the
     * attributes under "Attributes", the text under "Text" and the children by name, where a name
     * that repeats gives a list of the values.
     */
    @SuppressWarnings("unchecked")
    private static Object value(Element e) {
        Map.MyMap m = new Map.MyMap();
        NamedNodeMap attributes = e.getAttributes();
        if (attributes.getLength() > 0) {
            Map.MyMap a = new Map.MyMap();
            for (int i = 0; i < attributes.getLength(); i++) a.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            m.put("Attributes", a);
        }
        StringBuilder text = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String name = n.getNodeName();
                Object v = value((Element) n);
                Object old = m.get(name);
                if (old == null) {
                    m.put(name, v);
                } else if (old instanceof ArrayList) {
                    ((ArrayList<Object>) old).add(v);
                } else {
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(old);
                    list.add(v);
                    m.put(name, list);
                }
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        String t = text.toString().trim();
        if (m.isEmpty()) return t;
        if (t.length() > 0) m.put("Text", t);
        return m;
    }
}
