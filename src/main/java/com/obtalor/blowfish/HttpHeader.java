package com.obtalor.blowfish;

/**
 * A name and value sent as an HTTP request header.
 */
public class HttpHeader {

    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The header line form, for example "Accept: text/html", with no line ending.
     */
    @Override
    public String toString() {
        return name + ": " + value;
    }
}
