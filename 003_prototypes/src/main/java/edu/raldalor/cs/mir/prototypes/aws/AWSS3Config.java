package edu.raldalor.cs.mir.prototypes.aws;

import java.io.Serializable;

/**
 * Wrapper for aws and s3 configuration
 */
public class AWSS3Config implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible edits; change it only when the
     * stored form must be rejected.
     */
    private static final long serialVersionUID = 1L;
    
    private boolean is_s3_storage;
    private boolean s3_disable_get_object_md5_validation;
    private String bucket_name;
    private String s3_root;
    private String s3_persistence_bucket_name;
    
    /**
     * Starts as non-S3 storage with MD5 validation left on (flag false) and all names null until
     * set.
     */
    public AWSS3Config() {
        is_s3_storage = false;
    }

    /**
     * aws s3 config wrapper
     * 
     * @param is_s3_storage true if the storage location / option is in AWS S3
     * @param s3_disable_get_object_md5_validation true if reading object from S3 should not be validated by MD5 check sum
     * @param bucket_name bucket name
     * @param s3_root aws s3 root name
     * @param s3_persistence_bucket_name persistence bucket name
     */
    public AWSS3Config(boolean is_s3_storage, boolean s3_disable_get_object_md5_validation, String bucket_name,
            String s3_root, String s3_persistence_bucket_name) {
        // No checks here: any name may be null or empty.
        this.is_s3_storage = is_s3_storage;
        this.s3_disable_get_object_md5_validation = s3_disable_get_object_md5_validation;
        this.bucket_name = bucket_name;
        this.s3_root = s3_root;
        // Goes through the public setter, so a subclass overriding it runs during construction,
        // before that subclass's own fields are set.
        this.setS3_persistence_bucket_name(s3_persistence_bucket_name);
    }

    public boolean isIs_s3_storage() {
        return is_s3_storage;
    }

    public void setIs_s3_storage(boolean is_s3_storage) {
        this.is_s3_storage = is_s3_storage;
    }

    public boolean isS3_disable_get_object_md5_validation() {
        return s3_disable_get_object_md5_validation;
    }

    public void setS3_disable_get_object_md5_validation(boolean s3_disable_get_object_md5_validation) {
        this.s3_disable_get_object_md5_validation = s3_disable_get_object_md5_validation;
    }

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public String getS3_root() {
        return s3_root;
    }

    public void setS3_root(String s3_root) {
        this.s3_root = s3_root;
    }

    public String getS3_persistence_bucket_name() {
        return s3_persistence_bucket_name;
    }

    public void setS3_persistence_bucket_name(String s3_persistence_bucket_name) {
        this.s3_persistence_bucket_name = s3_persistence_bucket_name;
    }
}
