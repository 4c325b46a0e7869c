/*
 * SAX handler that collects each int, boolean, string or long element as a SelectionHolder, in
 * document order, with the name attribute as title and the value attribute as message. Other
 * elements are skipped. For string elements, the message is then replaced by the element's text.
 */
package com.cg.android.babynursingrel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/***************************************************************************
 * Document handler to handle events raised during parsing
 ***************************************************************************/
public class PreferenceHandler extends DefaultHandler {

	private ArrayList<SelectionHolder> prefernceItems = new ArrayList<SelectionHolder>();
	private StringBuffer buffer = new StringBuffer();
	SelectionHolder item;

	public PreferenceHandler() {
		super();
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		buffer.append(ch, start, length);

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// Only string elements take their text. The value attribute read in startElement is
		// overwritten, so <string name="a">hi</string> yields message hi.
		if (localName.equals("string"))
			item.message = buffer.toString();

	}

	public ArrayList<SelectionHolder> retrievePrefernceItems() {

		return prefernceItems;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		// The buffer is reset at each start tag, so it holds only the characters read since the
		// latest element began.
		buffer.setLength(0);

		item = new SelectionHolder();
		item.entry = PreferenceItemType.NONE;

		if (localName.equals("int")) {
			item.entry = PreferenceItemType.INT;
		}

		if (localName.equals("boolean")) {
			item.entry = PreferenceItemType.BOOLEAN;
		}

		if (localName.equals("string")) {
			item.entry = PreferenceItemType.STRING;
		}

		if (localName.equals("long")) {
			item.entry = PreferenceItemType.LONG;
		}
		
		if (item.entry != PreferenceItemType.NONE) {
			item.title = attributes.getValue("name");
			item.message = attributes.getValue("value");
			prefernceItems.add(item);

		}

	}

}
