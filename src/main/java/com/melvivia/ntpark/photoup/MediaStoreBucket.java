package com.melvivia.ntpark.photoup;

/**
 * Represents a bucket of photos in {@link android.provider.MediaStore}.
 */
public class MediaStoreBucket {

    private final String mBucketId;
    private final String mBucketName;
    private final String mBucketCover;
    /**
     * Starts at 1 because a bucket is created when its first photo is seen; each later photo calls
     * capacityUp.
     */
    private int mBucketCapacity=1;

    public MediaStoreBucket(String bucketId, String bucketName, String bucketCover) {
        mBucketId = bucketId;
        mBucketName = bucketName;
        mBucketCover = bucketCover;
    }

    /**
     * Get the bucket id.
     */
    public String getId() {
        return mBucketId;
    }

    /**
     * Get the bucket name.
     */
    public String getName() {
        return mBucketName;
    }

    /**
     * Get the bucket cover.
     */
    public String getCover() {
        return mBucketCover;
    }
    public int getCapacity(){
        return mBucketCapacity;
    }
    public void capacityUp(){
        mBucketCapacity++;
    }

    /**
     * Returns the name so the bucket can be shown directly in list widgets.
     */
    @Override
    public String toString() {
        return getName();
    }
}
