/*
 * Parses an XML ad response read from an AdSource into an ElementParser rooted at one named
 * top-level element, and turns text elements into URL-based ad sources. parseResponse is static
 * and independent of any instance. An instance keeps the AdResponse and the parsed tree, and takes
 * its adapter config from the cache manager's valid entry when it is constructed. createSource
 * then builds UrlAdSource objects that point back to that stored AdResponse.
 */
package com.bribetra.sdk.ads2;

import static app.loader.NativeBridge.spu;

import com.bribetra.sdk.error2.ErrorCode;
import com.bribetra.sdk.error2.SdkException;
import com.bribetra.sdk.parser.ElementParser;
import com.bribetra.sdk.parser.element.Element;
import com.bribetra.sdk.parser.element.TextElement;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.source.UrlAdSource;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.KeyValueStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class AdLoader {

	public AdResponse adResponse;
	public ElementParser response = null;

	public AdapterConfig adapter = null;
	public List<Element> adEntries = new ArrayList<Element>();

	/**
	 * Reads adapterConfig directly from the entry returned by getValidEntry(true, true), so the
	 * cache entry is fetched once here and not again later.
	 */
	public AdLoader(AdResponse adResponse, ElementParser response) {
		this.adResponse = adResponse;
		this.response = response;

		// On récupère l'adapter
		this.adapter = CacheManager.getInstance().getValidEntry(true, true).adapterConfig;
	}

	/**
	 * Parse la réponse XML
	 */
	public static ElementParser parseResponse(AdSource source) throws SdkException {
		// Declared before the try so the finally block can reach the stream.
		DocumentBuilderFactory dbFactory = null;
		DocumentBuilder dBuilder = null;
		Document doc = null;
		InputStream stream = null;
		ElementParser result = null;

		// Parse
		try {
			dbFactory = DocumentBuilderFactory.newInstance();
			// Pas de résolution des entités externes
			try {
				// Turns off external general and parameter entities. If the factory rejects either
				// feature, the exception is ignored and parsing goes ahead with the factory's
				// defaults.
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignore) {
			}
			dBuilder = dbFactory.newDocumentBuilder();
			// The stream comes from KeyValueStore using the application context, not directly from
			// the source's URL.
			stream = KeyValueStore.openStream(AppContext.get(), source);
			doc = dBuilder.parse(stream);
		} catch (SAXException e) {
			// SAX errors map to PARSING_ERROR and I/O errors to IO_ERROR. Every other Throwable,
			// including builder configuration failures, also maps to PARSING_ERROR.
			throw new SdkException(ErrorCode.PARSING_ERROR, e);
		} catch (IOException e) {
			throw new SdkException(ErrorCode.IO_ERROR, e);
		} catch (Throwable e) {
			throw new SdkException(ErrorCode.PARSING_ERROR, e);
		} finally {
			try {
				// Close failures are swallowed, including the case where the stream was never
				// opened, so the exception from the try block is the one that propagates.
				stream.close();
			} catch (Throwable ignore) {
			}
		}

		// Recherche de l'élément racine
		NodeList list = doc.getChildNodes();
		// Only the document's direct children are checked, and the first node whose name matches
		// wins.
		for (int i = 0; i < list.getLength(); i++) {
			if (spu("").equals(list.item(i).getNodeName())) {
				result = new ElementParser(list.item(i));
				break;
			}
		}

		// A document without the expected root element is reported as INVALID_DOCUMENT.
		if (result == null) {
			throw new SdkException(ErrorCode.INVALID_DOCUMENT, spu(""));
		}

		return result;
	}

	/**
	 * Génère l'AdSource correspondant à l'élément <b>element</b>
	 */
	public final AdSource createSource(Element element) throws MalformedURLException {
		// The element must be a TextElement whose text is an absolute URL. Anything else fails
		// here with a ClassCastException or a MalformedURLException.
		return new UrlAdSource(this.adResponse, TrackerType.DEFAULT, false, new URL(((TextElement) element).getText()));
	}
}
