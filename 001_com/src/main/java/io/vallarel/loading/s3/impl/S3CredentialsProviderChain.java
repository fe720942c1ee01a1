package io.vallarel.loading.s3.impl;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This wrapper for the {@link DefaultAWSCredentialsProviderChain} allows to fall back to anonymous
 * S3 access if there are no AWS credentials available. We need this behavior because the default
 * provider throws an error which we prefer not to let propagate.
 */
public class S3CredentialsProviderChain extends DefaultAWSCredentialsProviderChain {

    /** The class logger. */
    private static final Log LOG = LogFactory.getLog(S3CredentialsProviderChain.class);

    /** {@code true} if default S3 is available in this session, else {@code false}. */
    private boolean tryDefaultChain = true;

    /**
     * After the default chain has failed once, this instance never tries it again and returns
     * anonymous credentials on every later call.
     */
    @Override
    public AWSCredentials getCredentials() {
        if (this.tryDefaultChain) {
            try {
                return super.getCredentials();
            } catch (final AmazonClientException ace) {
                // The exception is swallowed and only logged at debug level, so callers get
                // anonymous access instead of an error.
                this.tryDefaultChain = false;
                LOG.debug("No S3 credentials available; falling back to anonymous access for this session");
            }
        }
        return new AnonymousAWSCredentials();
    }
}
