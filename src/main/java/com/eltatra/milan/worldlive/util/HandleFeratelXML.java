/*
 * Downloads an XML list of places and cameras over HTTP and pull-parses it into Location and
 * Webcam objects. fetchXML opens the connection and hands the parser to parseXMLAndStoreIt, which
 * fills locArray and camArray as link and cam elements close; the getters read the lists
 * afterwards. parsingComplete becomes true only when the whole document is read without an
 * exception. The connection blocks, so fetchXML has to run off the main thread.
 */
package com.eltatra.milan.worldlive.util;

import com.eltatra.milan.worldlive.model.Location;
import com.eltatra.milan.worldlive.model.Webcam;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HandleFeratelXML {
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Public and also exposed through accessors; it stays false after any failure, and then the
     * lists hold only the items completed before it.
     */
    public boolean parsingComplete = false;
    private ArrayList<Webcam> camArray = new ArrayList<>();
    private ArrayList<Location> locArray = new ArrayList<>();
    private String urlString = null;

    public HandleFeratelXML(String url) {
        this.urlString = url;
    }

    public ArrayList<Webcam> getCamArray() {
        return camArray;
    }

    public void setCamArray(ArrayList<Webcam> camArray) {
        this.camArray = camArray;
    }

    public int getCamArraySize() {
        return camArray.size();
    }

    public ArrayList<Location> getLocArray() {
        return locArray;
    }

    public void setLocArray(ArrayList<Location> locArray) {
        this.locArray = locArray;
    }

    public boolean isParsingComplete() {
        return parsingComplete;
    }

    public void setParsingComplete(boolean parsingComplete) {
        this.parsingComplete = parsingComplete;
    }

    /**
     * currentLocation and currentWebcam are filled from start-tag attributes and committed when
     * their link or cam end tag arrives; text keeps the latest TEXT event so that end tags can
     * read element text. Cameras take the id of the enclosing link, so a cam must come after its
     * link's start tag.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) throws IOException, XmlPullParserException {
        int event;
        boolean newItem = false;

        Location currentLocation = new Location();
        Webcam currentWebcam = new Webcam();

        try {
            event = myParser.getEventType();

            String text = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // An element with no text of its own ends with this empty text.
                        text = "";
                        // Start tags are only handled once the <links> element has been reached
                        if (name.equals("links") || newItem) {
                            newItem = true;
                            if (name.equals("link")) {
                                // Hyphens are dropped from the id, so "ab-12" becomes "ab12"; the
                                // same id is copied into every cam inside this link.
                                currentLocation.setId(myParser.getAttributeValue(null, "id").replace("-", ""));
                            } else if (name.equals("location")) {
                                if (myParser.getAttributeValue(null, "h") != null) {
                                    currentLocation.setLoc_height(Integer.parseInt(myParser.getAttributeValue(null, "h")));
                                } else {
                                    // A missing h attribute stores 99999999.
                                    // FeratelWeatherDataParser subtracts the heights, so a camera
                                    // without h above a location with h 1000 gives a difference
                                    // far above 50 and triggers the valley fetch.
                                    currentLocation.setLoc_height(99999999);
                                }
                                currentLocation.setX(Double.parseDouble(myParser.getAttributeValue(null, "x")));
                                currentLocation.setY(Double.parseDouble(myParser.getAttributeValue(null, "y")));
                            } else if (name.equals("cam")) {
                                currentWebcam.setId(Integer.parseInt(myParser.getAttributeValue(null, "panid")));
                                currentWebcam.setLocation_id(currentLocation.getId());
                                currentWebcam.setName(myParser.getAttributeValue(null, "l"));
                                if (myParser.getAttributeValue(null, "h") != null) {
                                    currentWebcam.setCam_height(Integer.parseInt(myParser.getAttributeValue(null, "h")));
                                } else {
                                    currentWebcam.setCam_height(99999999);
                                }
                                currentWebcam.setX(Double.parseDouble(myParser.getAttributeValue(null, "x")));
                                currentWebcam.setY(Double.parseDouble(myParser.getAttributeValue(null, "y")));
                                currentWebcam.setSelected("false");

                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // Element text comes from the last TEXT event, and every start tag resets
                        // it to "", so if a child element follows the text, the child's text or an
                        // empty string is stored instead.
                        if (name.equals("location")) {
                            currentLocation.setLocation(text);
                        } else if (name.equals("village")) {
                            currentLocation.setVillage(text);
                        } else if (name.equals("country")) {
                            currentLocation.setCountry(text);
                        } else if (name.equals("link")) {
                            locArray.add(currentLocation);
                            // A fresh object is created so the one just added to locArray is not
                            // changed by the next link.
                            currentLocation = new Location();
                        } else if (name.equals("cam")) {
                            this.camArray.add(currentWebcam);
                            currentWebcam = new Webcam();
                        }
                        break;
                }
                event = myParser.next();
            }
            parsingComplete = true;
        } catch (Exception e) {
            // Any exception ends parsing here, including a NullPointerException or
            // NumberFormatException from a missing or malformed attribute, so the declared throws
            // are never reached from inside the loop.
            e.printStackTrace();
        }
    }

    public void fetchXML() {
        try {
            URL oURL = new URL(urlString);

            HttpURLConnection conn = (HttpURLConnection) oURL.openConnection();

            // Read timeout is 10 s and connect timeout 15 s; a timeout lands in the catch below
            // with the lists left empty.
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();

            InputStream stream = conn.getInputStream();

            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();

            // With namespaces off, getName returns names such as link and cam exactly as written;
            // a null encoding lets the parser detect it from the stream.
            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myparser.setInput(stream, null);

            parseXMLAndStoreIt(myparser);
            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
