/*
 * Collects form parameters and writes them as a single urlencoded body, using the shared query
 * encoder.
 */
package com.obtalor.blowfish.mime;

import com.obtalor.blowfish.QueryEncoder;
import com.obtalor.blowfish.body.BodyWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters written as an application/x-www-form-urlencoded body (a=b&c=d, UTF-8), in the
 * order they were added.
 */
public class MimeParameterBuilder implements BodyWriter {

    /**
     * Keeps insertion order; adding a name again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public MimeParameterBuilder add(String name, String value) {
        params.put(name, value);
        return this;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The encoded text becomes bytes as UTF-8 before it is written.
        out.write(QueryEncoder.buildQuery(params).getBytes(StandardCharsets.UTF_8));
    }
}
