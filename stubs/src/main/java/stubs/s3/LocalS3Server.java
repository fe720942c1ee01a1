package stubs.s3;

import java.net.URI;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * Stands in for AWS S3, which cannot be reached here: a local S3-compatible server (S3Proxy, embedded)
 * keeping its buckets in memory (the jclouds {@code transient} store), on 127.0.0.1 and a free port,
 * with no authentication. Clients use {@link #getEndpoint()} with the region "us-east-1"; the IP host
 * makes the AWS SDK use path-style addresses.
 *
 */
public final class LocalS3Server implements AutoCloseable {

	/** The running server. */
	private final S3Proxy proxy;

	/** The jclouds context holding the in-memory store. */
	private final BlobStoreContext context;

	private LocalS3Server(final S3Proxy proxy, final BlobStoreContext context) {
		this.proxy = proxy;
		this.context = context;
	}

	/**
	 * Starts a server with an empty in-memory store; it serves once this returns.
	 *
	 * @return the started server
	 */
	public static LocalS3Server start() {
		final BlobStoreContext context = ContextBuilder.newBuilder("transient")
				.credentials("identity", "credential")
				.build(BlobStoreContext.class);
		// Unlike AWS S3, this server checks no request signature, so any credentials, or none, are
		// accepted.
		final S3Proxy proxy = S3Proxy.builder()
				.blobStore(context.getBlobStore())
				.endpoint(URI.create("http://127.0.0.1:0"))
				.awsAuthentication(AuthenticationType.NONE, null, null)
				.ignoreUnknownHeaders(true)
				.build();
		try {
			proxy.start();
		} catch (final Exception e) {
			context.close();
			throw new IllegalStateException("Cannot start the local S3 server", e);
		}
		return new LocalS3Server(proxy, context);
	}

	/**
	 * @return the address clients use, "http://127.0.0.1:PORT"
	 */
	public String getEndpoint() {
		return "http://127.0.0.1:" + proxy.getPort();
	}

	/**
	 * Stops the server; its buckets are lost.
	 */
	@Override
	public void close() {
		try {
			proxy.stop();
		} catch (final Exception e) {
			throw new IllegalStateException("Cannot stop the local S3 server", e);
		} finally {
			context.close();
		}
	}
}
