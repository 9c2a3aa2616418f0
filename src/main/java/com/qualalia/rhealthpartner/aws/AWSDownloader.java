package com.qualalia.rhealthpartner.aws;

import android.content.Context;
import android.os.Environment;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

/**
 * Downloads one S3 object into the app's folder on external storage, where the chat and email
 * adapters look for a local copy before asking for a download.
 */
public class AWSDownloader {

    /**
     * Starts the download of key from bucket (a bucket path such as "purplehealthfiles/folder")
     * into external storage / appName / key and returns the transfer, so the caller can attach
     * its own TransferListener. bucketRoot is the bucket itself, used as the transfer's default
     * bucket.
     */
    public TransferObserver download(Context context, String bucket, String key, String bucketRoot,
                                     String accessKey, String secretKey, String appName) throws Exception {
        AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
        s3Client.setRegion(Region.getRegion(AWSConstants.COGNITO_REGION));
        s3Client.setEndpoint(AWSConstants.S3_ENDPOINT);

        TransferUtility transferUtility = TransferUtility.builder()
                .context(context.getApplicationContext())
                .s3Client(s3Client)
                .defaultBucket(bucketRoot)
                .build();

        // Same location as ChatWindowAdapter and EmailMessagesAdapter compute for the local copy.
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + appName);
        directory.mkdirs();
        File file = new File(directory, key);

        return transferUtility.download(bucket, key, file);
    }
}
