package com.torroza.activity;

import com.torroza.ads.core.SdkLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a VAST document: its media files, click-through URL and tracking URLs. Tracking URLs
 * are kept by event: "Impression", "ClickTracking" and each Tracking element's event attribute.
 */
class VastParser {
    String clickThroughUrl;
    private final List<Element> mediaFiles = new ArrayList<Element>();
    private final Map<String, List<String>> trackingUrls = new HashMap<String, List<String>>();

    /** Throws when the stream is not XML. */
    VastParser(InputStream stream) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
        addUrls("Impression", doc.getElementsByTagName("Impression"));
        addUrls("ClickTracking", doc.getElementsByTagName("ClickTracking"));
        NodeList tracking = doc.getElementsByTagName("Tracking");
        for (int i = 0; i < tracking.getLength(); i++) {
            Element e = (Element) tracking.item(i);
            addUrl(e.getAttribute("event"), e.getTextContent());
        }
        NodeList clickThrough = doc.getElementsByTagName("ClickThrough");
        if (clickThrough.getLength() > 0) {
            clickThroughUrl = clickThrough.item(0).getTextContent().trim();
        }
        NodeList media = doc.getElementsByTagName("MediaFile");
        for (int i = 0; i < media.getLength(); i++) {
            mediaFiles.add((Element) media.item(i));
        }
    }

    private void addUrls(String event, NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            addUrl(event, nodes.item(i).getTextContent());
        }
    }

    private void addUrl(String event, String url) {
        url = url.trim();
        if (url.length() == 0) {
            return;
        }
        List<String> urls = trackingUrls.get(event);
        if (urls == null) {
            urls = new ArrayList<String>();
            trackingUrls.put(event, urls);
        }
        urls.add(url);
    }

    /**
     * The first MP4 media file, which Android plays everywhere, else the first media file.
     * Returns null when the document has none.
     */
    String selectMediaUrl(String adName) {
        Element selected = null;
        for (Element media : mediaFiles) {
            if ("video/mp4".equalsIgnoreCase(media.getAttribute("type"))) {
                selected = media;
                break;
            }
        }
        if (selected == null && mediaFiles.size() > 0) {
            selected = mediaFiles.get(0);
        }
        SdkLogger.logDebug(adName, mediaFiles.size() + " media files");
        return selected == null ? null : selected.getTextContent().trim();
    }

    /** The event's URLs, handed out once: later calls for the same event return null. */
    synchronized List<String> takeTrackingUrls(String event) {
        return trackingUrls.remove(event);
    }
}
