/*
 * Turns a speech-recognition result string into display text, first parsing it as XML and falling
 * back to a JSON word list. parseXmlResult returns a two-element array: the combined text and the
 * raw recognized text. If any exception occurs while parsing the XML, the same string goes to
 * parseJsonResult and the second element is empty.
 */
package com.mitara.drivingmode.util;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VoiceResultParser {

    public static String[] parseXmlResult(String xml) {
        Logger.info("VoiceAss.XmlParser", "xml is " + xml);
        StringBuffer ret = new StringBuffer();
        String rawText;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Asks the parser to refuse DOCTYPE declarations. A parser without this feature
                // throws ParserConfigurationException, which is ignored so parsing still goes
                // ahead.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the parser does not know this feature
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
            Element root = doc.getDocumentElement();
            // Only the first rawtext element and the value of its first child are used. A missing
            // element or an empty rawtext throws, which sends the input to the JSON fallback.
            Element rawElem = (Element) root.getElementsByTagName("rawtext").item(0);
            Node rawNode = rawElem.getFirstChild();
            rawText = rawNode.getNodeValue();
            ret.append(rawText);

            boolean getFirstObject = false;

            Element resultElem = (Element) root.getElementsByTagName("result").item(0);
            NodeList allResult = resultElem.getChildNodes();
            // Scans the first result element for its first object child. Other elements are
            // skipped, and the loop stops right after that object is processed.
            for (int i = 0; i < allResult.getLength(); i++) {
                Node nodeResult = allResult.item(i);
                if (nodeResult instanceof Element) {
                    Element objectResult = (Element) nodeResult;
                    if (objectResult.getNodeName().equals("object")) {
                        NodeList allChild = nodeResult.getChildNodes();
                        // only the first three child elements are used
                        int elementCount = 0;
                        // Reads at most three child elements of the object. A child whose text
                        // equals rawText is not appended but still counts toward the three.
                        // Example: rawtext "call home" with children "call" and "home" gives "call
                        // home:call:home".
                        for (int j = 0; j < allChild.getLength() && elementCount < 3; j++) {
                            Node subNode = allChild.item(j);
                            if (subNode instanceof Element) {
                                elementCount++;
                                String result = subNode.getTextContent();
                                if (result.equals(rawText)) {
                                    continue;
                                } else {
                                    ret.append(":" + result);
                                }
                            }
                        }
                        getFirstObject = true;
                    }
                    if (getFirstObject) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Logger.info("VoiceAss.XmlParser", "exception and need to parse by iat" + e.getMessage());
            // The second element is empty because the JSON form carries no separate raw text.
            return new String[] { parseJsonResult(xml), "" };
        }
        return new String[] { ret.toString(), rawText };
    }

    public static String parseJsonResult(String json) {
        Logger.info("VoiceAss.XmlParser", "json is " + json);
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // Joins the w value of each cw entry in each ws entry with commas, so ws
            // [{cw:[{w:a}]},{cw:[{w:b}]}] gives "a,b". The trailing comma is then removed. With no
            // words, lastIndexOf returns -1, deleteCharAt throws, and the caught exception leaves
            // an empty result. Text gathered before any other failure is returned as it stands.
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    ret.append(obj.getString("w") + ",");
                }
            }
            ret.deleteCharAt(ret.lastIndexOf(","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
