/*
 * Covers how AdLoader turns a stored XML ad document into either parsed data or an SdkException
 * carrying an ErrorCode. A document is fetched from a MockWebServer through FileDownloadRequest,
 * and a URL with nothing stored is read back. A truncated file is written directly under the name
 * KeyValueStore gives its source. Finally, a TextElement is built from DOCUMENT's root and passed
 * to createSource. parseError runs parseResponse and returns the thrown error code, failing the
 * test if nothing is thrown.
 */
package com.bribetra.sdk.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.error2.ErrorCode;
import com.bribetra.sdk.error2.SdkException;
import com.bribetra.sdk.parser.element.TextElement;
import com.bribetra.sdk.request.FileDownloadRequest;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.source.UrlAdSource;
import com.bribetra.sdk.util.KeyValueStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * A root ad element holding one element whose text is a loopback URL padded with spaces.
     */
    private static final String DOCUMENT = "<ad id=\"1\"><element><text> http://127.0.0.1/a </text></element></ad>";

    private Context context;

    @Before
    public void setUp() {
        this.context = SdkTestSupport.start();
    }

    private static AdSource source(String url) throws Exception {
        // A malformed URL string fails here with MalformedURLException, before any loader code
        // runs.
        return new UrlAdSource(null, TrackerType.DEFAULT, false, new URL(url));
    }

    private static ErrorCode parseError(AdSource source) {
        try {
            AdLoader.parseResponse(source);
            // fail throws AssertionError, which the SdkException catch does not take, so the
            // return below is never reached.
            fail();
            return null;
        } catch (SdkException e) {
            return e.errorCode;
        }
    }

    @Test
    public void downloadedDocumentIsParsedButItsRootElementNameIsHidden() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(DOCUMENT));
        server.start();
        try {
            // A one-slot array lets the anonymous listener hand the result back, since captured
            // locals must be effectively final.
            final AdSource[] downloaded = new AdSource[1];
            FileDownloadRequest request = new FileDownloadRequest();
            request.file = source(server.url("/ad.xml").toString());
            request.downloadListener = new FileDownloadRequest.DownloadListener() {
                @Override
                public void onDownloaded(AdSource file) {
                    downloaded[0] = file;
                }
            };
            // The download completes asynchronously, so the test polls until the listener has
            // stored its file.
            request.send();
            SdkTestSupport.await(() -> downloaded[0] != null);

            // The listener receives the very AdSource instance the request was built with.
            assertSame(request.file, downloaded[0]);
            // The stored file is read back as XML; no root element can carry the hidden name "".
            assertEquals(ErrorCode.INVALID_DOCUMENT, parseError(downloaded[0]));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unreadableDocumentsEndInTheirErrorCodes() throws Exception {
        // Nothing was ever stored for this URL, so reading it fails with IO_ERROR rather than a
        // parse error.
        assertEquals(ErrorCode.IO_ERROR, parseError(source("http://127.0.0.1/missing.xml")));

        AdSource broken = source("http://127.0.0.1/broken.xml");
        // Writes into app-private storage under the file name the loader derives from this source,
        // so parseResponse reads these bytes.
        OutputStream out = this.context.openFileOutput(KeyValueStore.getFileName(broken), Context.MODE_PRIVATE);
        // Tags left unclosed make the content unparsable XML, giving PARSING_ERROR.
        out.write("<ad><element>".getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals(ErrorCode.PARSING_ERROR, parseError(broken));

        // The text path of an element is hidden: its text is empty and makes no URL.
        SdkTestSupport.useConfig(new SdkConfig());
        // A default config is installed first; the loader itself is built with two null arguments.
        AdLoader loader = new AdLoader(null, null);
        try {
            // The root element of DOCUMENT, parsed with the platform DOM builder, is wrapped as a
            // TextElement, and createSource must throw MalformedURLException.
            loader.createSource(new TextElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(DOCUMENT.getBytes(StandardCharsets.UTF_8))).getDocumentElement()));
            fail();
        } catch (MalformedURLException expected) {
        }
    }
}
