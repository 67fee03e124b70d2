// Stand-in for the AWS SDK's CannedAccessControlList.
package com.amazonaws.services.s3.model;

/**
 * Only PublicRead exists in this stub. The SDK's enum also defines others, such as Private and
 * PublicReadWrite.
 */
public enum CannedAccessControlList {
    PublicRead("public-read");

    private final String cannedAclHeader;

    CannedAccessControlList(String cannedAclHeader) {
        this.cannedAclHeader = cannedAclHeader;
    }

    @Override
    public String toString() {
        return cannedAclHeader;
    }
}
