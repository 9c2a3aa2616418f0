package com.qualalia.rhealthpartner.aws;

import com.amazonaws.regions.Regions;

/**
 * Settings shared by every S3 client the app builds.
 */
public class AWSConstants {

    /**
     * Region of the app's buckets, passed to Region.getRegion(...) on each AmazonS3Client.
     */
    public static final Regions COGNITO_REGION = Regions.AP_SOUTH_1;

    /**
     * S3 address given to setEndpoint on each AmazonS3Client; the "s3.endpoint" system property
     * replaces it, for example to reach a local S3 stand-in.
     */
    public static final String S3_ENDPOINT = System.getProperty("s3.endpoint", "https://s3.ap-south-1.amazonaws.com");
}
