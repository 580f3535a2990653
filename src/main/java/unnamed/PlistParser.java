/*
 * Reads an XML property list from the stream into nested LinkedHashMap and ArrayList objects,
 * leaving the outermost container in rootDict or rootArray. The pull loop keeps a stack of open
 * containers. Dict and array start tags push a new container and attach it to the current one,
 * value tags add to the current container, and end tags pop back to the parent. Parsing runs once,
 * from the constructor, and any exception stops it, leaving whatever was built so far in place.
 */
package unnamed;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public final class PlistParser {

    /**
     * The first container tag in the document claims the root, so the other field stays null, and
     * both stay null if no container is found.
     */
    public LinkedHashMap<String,Object> rootDict = null;
    public ArrayList<Object> rootArray = null;

    /**
     * Parsing finishes before the constructor returns, so the root fields hold their final values
     * once the object exists.
     */
    public PlistParser(InputStream inputStream) {
        parse(inputStream);
    }

    private void parse(InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            // Holds every open container from the root down; its top is the container that
            // receives the next value.
            Stack<Object> objStack = new Stack<Object>();
            Object currentObj = null;

            // True sends values to currentArray, false sends them into currentDict under lastKey.
            boolean isInArray = false;
            boolean plistClosed = false;
            // Text of the most recent key tag, used for the next value or container placed into a
            // dict.
            String lastKey = null;
            LinkedHashMap<String,Object> currentDict = null;
            ArrayList<Object> currentArray = null;

            // Stops at the end of the stream or after the closing plist tag, whichever comes
            // first.
            while(event != XmlPullParser.END_DOCUMENT && !plistClosed) {

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        //Nothing to do here
                        break; //Break out
                    case XmlPullParser.START_TAG: //Start of a tag
                        String tag = parser.getName();
                        if(tag.equalsIgnoreCase("dict")) {
                            // Only the first container tag can become the root, because once it is
                            // seen one root field is non-null.
                            if(rootArray == null && rootDict == null) {
                                //Root Level Dictionary
                                currentDict = rootDict = new LinkedHashMap<String,Object>();
                                rootDict.clear();
                                objStack.push(rootDict);
                                isInArray = false;
                            } else {
                                LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
                                objStack.push(map);
                                // A nested dict is attached to its parent before becoming the
                                // current container, so later values land inside it.
                                if(isInArray) {
                                    currentArray.add(map);
                                } else {
                                    currentDict.put(lastKey,map);
                                }
                                currentDict = map;
                                isInArray = false;
                            }
                        } else if(tag.equalsIgnoreCase("key")) {
                            // nextText moves the parser to the key's end tag, so the following
                            // next() call skips past it.
                            lastKey = parser.nextText();
                        } else if(tag.equalsIgnoreCase("integer")) {
                            // Like strings, values are appended inside an array and stored under
                            // lastKey in a dict. Text that is not a valid integer throws, which
                            // ends parsing through the catch below.
                            if(isInArray) {
                                currentArray.add(Integer.valueOf(parser.nextText()));
                            } else {
                                currentDict.put(lastKey,Integer.valueOf(parser.nextText()));
                            }
                        } else if(tag.equalsIgnoreCase("real")) {
                            if(isInArray) {
                                currentArray.add(Double.valueOf(parser.nextText()));
                            } else {
                                currentDict.put(lastKey,Double.valueOf(parser.nextText()));
                            }
                        } else if(tag.equalsIgnoreCase("true") || tag.equalsIgnoreCase("false")) {
                            if(isInArray) {
                                // These are empty elements, so the tag name itself is the value,
                                // and Boolean.valueOf gives true only for "true" in any letter
                                // case.
                                currentArray.add(Boolean.valueOf(tag));
                            } else {
                                currentDict.put(lastKey, Boolean.valueOf(tag));
                            }
                        } else if(tag.equalsIgnoreCase("string")) {
                            if(isInArray) {
                                currentArray.add(parser.nextText());
                            } else {
                                currentDict.put(lastKey, parser.nextText());
                            }
                        } else if(tag.equalsIgnoreCase("array")) {
                            if(rootArray == null && rootDict == null) {
                                //Root Level Array
                                currentArray = rootArray = new ArrayList<Object>();
                                rootArray.clear();
                                objStack.push(rootArray);
                                isInArray = true;
                            } else {
                                ArrayList<Object> array = new ArrayList<Object>();
                                objStack.push(array);
                                if(isInArray) {
                                    currentArray.add(array);
                                } else {
                                    currentDict.put(lastKey, array);
                                }
                                currentArray = array;
                                isInArray = true;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: //End of a tag
                        tag = parser.getName();
                        if(tag.equalsIgnoreCase("dict") || tag.equalsIgnoreCase("array")) {
                            objStack.pop();
                            // The new top is the parent container; popping the root leaves the
                            // stack empty and the current pointers unchanged.
                            if(!objStack.empty()) {
                                currentObj = objStack.peek();
                                // The parent's class decides which pointer it restores: a
                                // LinkedHashMap parent becomes currentDict, and anything else is
                                // treated as an array.
                                if(currentDict != null && currentObj.getClass() == currentDict.getClass()) {
                                    currentDict = (LinkedHashMap<String,Object>)currentObj;
                                    isInArray = false;
                                }else {
                                    currentArray = (ArrayList<Object>)currentObj;
                                    isInArray = true;
                                }
                            }

                        } else if(tag.equalsIgnoreCase("plist")) {
                            plistClosed = true;
                        }
                        break;
                }
                // Also runs after the closing plist tag, so the loop ends only at the while test.
                event = parser.next();
            }
        }catch(Exception e) { e.printStackTrace(); }

    }
}
