// Stand-in for the AWS SDK's S3Object: a stored object's key and its content stream.
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {

    private final String key;
    private final InputStream objectContent;

    public S3Object(String key, InputStream objectContent) {
        this.key = key;
        this.objectContent = objectContent;
    }

    public String getKey() {
        return key;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }
}
