// Stand-in for the AWS SDK's Regions: the stand-in S3 client talks to the local backend whatever the region.
package com.amazonaws.regions;

public enum Regions {
    US_WEST_2
}
