/*
 * Provides a base for reading content by URI and for HTTP-style requests, and holds timeout and
 * retry settings in fields for subclasses. getStream takes the URI scheme and picks a source:
 * http, https and ftp go to the abstract getStreamFromNetwork, file goes to a buffered stream
 * opened through java.net.URL, and anything else goes to getStreamFromOtherSource.
 * getStreamFromOtherSource and the postRequest, getRequest and multiRequest methods return null
 * here, so a subclass overrides the ones it needs. Settings come from GlobalConfiguration by
 * default, or from a RequestConfig passed to the second constructor.
 */
package com.nordetix.rcad.util;

import com.nordetix.rcad.config.GlobalConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

/**
 *
 * http请求相关的功能集合，提供了get以及post请求
 *
 */
public abstract class HttpRequest {
    protected static final int BUFFER_SIZE = 8 * 1024;
    protected static final String PROTOCOL_FTP = "ftp";
    protected static final String PROTOCOL_FILE = "file";
    protected static final String PROTOCOL_HTTP = "http";
    protected static final String PROTOCOL_HTTPS = "https";
    protected boolean debuggable = false;
    protected int CONNECT_TIMEOUT; // unit milliseconds

    protected int READ_TIMEOUT; //unit milliseconds

    protected int SOCKET_TIMEOUT; // unit milliseconds

    protected int RETRY_COUNT;

    protected int RETRY_DELAY; // unit milliseconds

    public HttpRequest (){
        CONNECT_TIMEOUT = GlobalConfiguration.NetworkConfig.CONN_TIMEOUT; // unit milliseconds

        READ_TIMEOUT = GlobalConfiguration.NetworkConfig.READ_TIMEOUT; //unit milliseconds

        // In both constructors the socket timeout is taken from the read timeout.
        SOCKET_TIMEOUT = READ_TIMEOUT; // unit milliseconds

        RETRY_COUNT = GlobalConfiguration.NetworkConfig.RETRY_COUNT;

        RETRY_DELAY = GlobalConfiguration.NetworkConfig.RETRY_DELAY; // unit milliseconds

    }

    /**
     * Copies each value out of config, so changing config afterwards does not affect this object.
     */
    public  HttpRequest(RequestConfig config){
        debuggable = config.debuggable;
        CONNECT_TIMEOUT = config.CONNECT_TIMEOUT; // unit milliseconds

        READ_TIMEOUT = config.READ_TIMEOUT; //unit milliseconds

        // config.SOCKET_TIMEOUT is not read; the socket timeout follows config.READ_TIMEOUT.
        SOCKET_TIMEOUT = READ_TIMEOUT; // unit milliseconds

        RETRY_COUNT = config.RETRY_COUNT;

        RETRY_DELAY = config.RETRY_DELAY; // unit milliseconds
    }


    /**
     * get httprequest inputStream
     *
     * @param imageUri
     * @return
     * @throws IOException
     * @throws URISyntaxException
     */
    public InputStream getStream(String imageUri) throws IOException,
            URISyntaxException {
        // new URI throws URISyntaxException for malformed input. A relative path such as
        // "/sdcard/a.png" has a null scheme and goes to getStreamFromOtherSource.
        String scheme = new URI(imageUri).getScheme();
        InputStream is = null;
        if (PROTOCOL_HTTP.equals(scheme) || PROTOCOL_HTTPS.equals(scheme)
                || PROTOCOL_FTP.equals(scheme)) {
            is = getStreamFromNetwork(imageUri);
        } else if (PROTOCOL_FILE.equals(scheme)) {
            is = getStreamFromFile(imageUri);
        } else {
            is = getStreamFromOtherSource(imageUri);
        }

        return is;
    }


    protected abstract InputStream getStreamFromNetwork(String imageUrl)
            throws IOException;

    /**
     * use this function to extend other protocol request
     *
     * @param imageUri
     * @return
     * @throws IOException
     */
    protected InputStream getStreamFromOtherSource(String imageUri)
            throws IOException {
        // Callers of getStream get null, not an exception, for schemes without a handler, so they
        // must check the result.
        return null;
    }

    protected InputStream getStreamFromFile(String imageUri)
            throws IOException, URISyntaxException {
        URI uri = new URI(imageUri);
        URL url = uri.toURL();
        // Wraps the stream in a BUFFER_SIZE (8 KB) buffer; the caller receives the open stream and
        // must close it.
        return new BufferedInputStream(url.openStream(), BUFFER_SIZE);
    }

    public String postRequest(String url, Map<String, String> params) throws IOException {
        return null;
    }

    /**
     * post a raw string data to server
     * @param url
     * @param rawBody
     * @return
     * @throws IOException
     */
    public String postRequest(String url, String rawBody) throws IOException {
        return null;
    }

    public String getRequest(String url, Map<String, String> params)
            throws IOException {
        return null;
    }

    public String multiRequest(String url, Map<String, String> params,
                               String fileKey, File file) throws IOException {
        return null;
    }

    public static class RequestConfig{
        public boolean debuggable = false;
        public  int CONNECT_TIMEOUT = GlobalConfiguration.NetworkConfig.CONN_TIMEOUT; // unit milliseconds

        public  int READ_TIMEOUT = GlobalConfiguration.NetworkConfig.READ_TIMEOUT; //unit milliseconds

        /**
         * Takes READ_TIMEOUT's value when the config object is created; assigning READ_TIMEOUT
         * later does not update it.
         */
        public  int SOCKET_TIMEOUT = READ_TIMEOUT; // unit milliseconds

        public  int RETRY_COUNT = GlobalConfiguration.NetworkConfig.RETRY_COUNT;

        public  int RETRY_DELAY = GlobalConfiguration.NetworkConfig.RETRY_DELAY; // unit milliseconds

    }
}
