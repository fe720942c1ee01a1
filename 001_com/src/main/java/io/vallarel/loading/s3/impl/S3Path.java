package io.vallarel.loading.s3.impl;

import com.ixdaro.cloud.aws.s3.entity.IS3CloudDirectory;
import com.ixdaro.cloud.aws.s3.entity.IS3EntityPath;
import com.ixdaro.cloud.aws.s3.entity.impl.S3CloudDirectory;
import com.ixdaro.cloud.aws.s3.entity.impl.S3EntityPath;
import com.ixdaro.cloud.aws.s3.fetch.impl.S3ObjectChannel;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import io.vallarel.loading.cloud.ACloudPath;
import io.vallarel.util.files.FilesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link ACloudPath} implementation that relies on an {@link AmazonS3} client to access AWS S3 files.
 */
public class S3Path extends ACloudPath<S3Object, AmazonS3> {
    /**
     * Class Logger
     */
    private static final Logger LOGGER = Logger.getLogger(S3Path.class.getName());

    /**
     * The pattern that S3 paths must match
     */
    public static final Pattern PATH_PATTERN = Pattern.compile("s3://(?:(?<accessKey>[^:]+):(?<secretKey>[^@]+)@)?(?<bucket>[^/]+)(?:.*)");

    /**
     * The pattern that S3 paths and objects must match
     */
    private static final Pattern PATH_WITH_KEY_PATTERN = Pattern.compile("s3://(?:(?<accessKey>[^:]+):(?<secretKey>[^@]+)@)?(?<bucket>[^/]+)/(?<path>.+)");

    /**
     * Optional credentials.
     */
    protected final AWSCredentialsProvider credentialsProvider;

    /**
     * When a glob is given and the key is not empty, resolving the regex lists the bucket through
     * the client, so building a path can cost a network call.
     */
    public S3Path(String bucket, String key, String globPattern, AmazonS3 s3Client, AWSCredentialsProvider credentialsProvider) {
        this(bucket, key, globPattern, resolveRegexPattern(bucket, key, globPattern, s3Client), s3Client, credentialsProvider);
    }

    /**
     * Takes an already resolved regex so that child paths reuse it without listing the bucket
     * again.
     */
    private S3Path(String bucket, String key, String globPattern, Pattern regexPattern, AmazonS3 s3Client, AWSCredentialsProvider credentialsProvider) {
        super(bucket, key, globPattern, regexPattern, s3Client);
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public String getPluginKey() {
        return "AWS";
    }

    @Override
    public String getPath() {
        return toParsablePath(bucket, key);
    }

    /**
     * Creates a {@link GetObjectRequest} for the ({@link #bucket}, {@link #key}) pair of this instance.
     *
     * @return the request instance so created
     */
    private GetObjectRequest createGetObjectRequest() {
        final GetObjectRequest req = new GetObjectRequest(this.bucket, this.key);
        // Credentials parsed from the path override the client's own credentials for this request
        // only. Without them the client's provider applies.
        if (this.credentialsProvider != null) {
            req.setRequestCredentialsProvider(this.credentialsProvider);
        }
        return req;
    }

    @Override
    public InputStream open() throws IOException {
        try {
            // Any failure is logged with the path and then rethrown unchanged.
            final S3Object object = client.getObject(this.createGetObjectRequest());
            return FilesUtil.getInputStream(object.getObjectContent(), this.getPath());
        } catch (Exception e) {
            LOGGER.warning("Failed to read file " + this.getPath() + " in S3");
            throw e;
        }
    }

    @Override
    public String getFileName() {
        final int start = key.lastIndexOf('/');
        // A trailing slash returns the whole key: "dir/a.csv" gives "a.csv", "dir/sub/" gives
        // "dir/sub/", and "a.csv" gives "a.csv".
        return start >= 0 && start != key.length() - 1 ? key.substring(start + 1) : key;
    }

    @Override
    public S3Path filter(String pattern) {
        // Goes through the public constructor, so the new glob is resolved against this key, which
        // may list the bucket.
        return new S3Path(this.bucket, this.key, pattern, this.client, this.credentialsProvider);
    }

    /**
     * Walks all files stored on this path which matches the {@link #regexPattern} and feeds them to the {@code consumer}.
     * <p>
     * The consumer can interrupt the iteration by returning {@code false}.
     *
     * @param consumer The consumer which will be fed with visited files
     *
     * @return {@code true} if the iteration was not stopped by the consumer, otherwise {@code false}.
     */
    private boolean walkFiles(final Predicate<S3ObjectSummary> consumer) {
        // The key is used as a plain prefix with no delimiter, so every nested object is listed.
        // Key "data" also lists "data2/x.csv".
        ObjectListing result = client.listObjects(this.bucket, this.key);
        do {
            for (final S3ObjectSummary summary : result.getObjectSummaries()) {
                // Keys ending in "/" are folder markers and are skipped. A regex has to match the
                // whole key, and a null regex accepts every file.
                if (!summary.getKey().endsWith("/") && (this.regexPattern == null || this.regexPattern.asMatchPredicate().test(summary.getKey()))) {
                    if (!consumer.test(summary)) {
                        return false;
                    }
                }
            }
            // Follows the pages until a listing is no longer truncated.
            result = result.isTruncated() ? client.listNextBatchOfObjects(result) : null;
        } while (result != null);
        return true;
    }

    @Override
    public boolean isEmpty() {
        // The consumer stops the walk at the first file that passes the filter. The walk returns
        // true, meaning empty, only when no file passes.
        return walkFiles(o -> false);
    }

    @Override
    public List<? extends S3Path> listFilesRecursively() {
        final List<S3Path> files = new ArrayList<>();
        walkFiles(s -> {
            // Children keep this path's glob and regex, so matching stays relative to this root.
            files.add(new S3Path(this.bucket, s.getKey(), this.globPattern, this.regexPattern, this.client, this.credentialsProvider));
            return true;
        });
        return files;
    }

    @Override
    public List<? extends S3Path> listFiles() {
        final List<S3Path> files = new ArrayList<>();
        // The "/" delimiter keeps the listing to one level. Deeper keys come back as common
        // prefixes.
        final ListObjectsRequest listObjectsRequest = new ListObjectsRequest().withBucketName(this.bucket).withPrefix(getKey()).withDelimiter("/");
        ObjectListing result = this.client.listObjects(listObjectsRequest);

        do {
            // Sub-directory prefixes are added without the regex filter. Only objects are
            // filtered.
            result.getCommonPrefixes().stream().map(key -> new S3Path(this.bucket, key, this.globPattern, this.regexPattern, this.client, this.credentialsProvider)).forEach(files::add);
            result.getObjectSummaries().stream()
                    .filter(s -> !s.getKey().endsWith("/"))
                    .filter(s -> this.regexPattern == null || this.regexPattern.asMatchPredicate().test(s.getKey()))
                    .map(s -> new S3Path(this.bucket, s.getKey(), this.globPattern, this.regexPattern, this.client, this.credentialsProvider)).forEach(files::add);
            result = result.isTruncated() ? client.listNextBatchOfObjects(result) : null;
        } while (result != null);
        return files;
    }

    @Override
    public boolean isDirectory() {
        return isDirectory(this.bucket, this.key, this.client);
    }

    /**
     * An empty key is the bucket root; otherwise the key is a directory if other objects are listed under it.
     */
    private static boolean isDirectory(String bucket, String key, AmazonS3 s3Client) {
        // An empty key is the bucket root, which always counts as a directory.
        if (key.isEmpty()) {
            return true;
        } else {
            // Only the first listing page is read, under the key followed by '/', so that a sibling
            // key that merely begins with the same text does not count. Any key other than the key
            // itself is enough to mark a directory.
            return s3Client.listObjectsV2(bucket, key.endsWith("/") ? key : key + "/").getObjectSummaries()
                    .stream().anyMatch(s3ObjectSummary -> !s3ObjectSummary.getKey().equals(key));
        }
    }

    @Override
    public boolean exist() {
        if (this.key.isEmpty()) {
            // For the root, existence means the bucket exists.
            return this.client.doesBucketExistV2(this.bucket);
        }
        // A key can exist as an object, or only as the directory of other objects.
        return this.client.doesObjectExist(this.bucket, this.key) || this.isDirectory();
    }

    @Override
    public IS3EntityPath toEntityPath() {
        return new S3EntityPath(this.client, this.bucket, this.key);
    }

    @Override
    public IS3CloudDirectory toCloudDirectory() {
        return new S3CloudDirectory(this.client, this.bucket, this.key);
    }

    @Override
    public AConcurrentlyFetchingChannel<S3Object> toFetchingChannel(CloudFetchingConfig cloudConfig) {
        return new S3ObjectChannel(this.toEntityPath(), cloudConfig);
    }

    /**
     * Parses a path matching the {@link #PATH_PATTERN} and returns a {@link S3Path} instance.
     *
     * @param path             The path to parse
     * @param s3Matcher        The matcher corresponding to the path
     * @param s3ClientSupplier A supplier for {@link AmazonS3} instances
     * @param pattern          The pattern to use
     * @return An instance of {@link S3Path}.
     */
    public static S3Path parsePath(String path, Matcher s3Matcher, Supplier<AmazonS3> s3ClientSupplier, String pattern) {
        // s3Matcher must already have matched PATH_PATTERN successfully, or group throws an
        // IllegalStateException.
        final String accessKey = s3Matcher.group("accessKey");
        AWSCredentialsProvider credentialsProvider = null;
        if (accessKey != null) {
            final String secretKey = s3Matcher.group("secretKey");
            if (secretKey == null) {
                throw new IllegalArgumentException(
                        "An access key has been provided without a secret key: " + path);
            }
            credentialsProvider = new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey));
        }

        final Matcher pathMatcher = PATH_WITH_KEY_PATTERN.matcher(path);
        // A client is taken from the supplier for each parsed path.
        return new S3Path(s3Matcher.group("bucket"), pathMatcher.matches() ? pathMatcher.group("path") : "", pattern, s3ClientSupplier.get(), credentialsProvider);
    }

    /**
     * Returns the path of a S3 object.
     *
     * @param bucket The bucket
     * @param path   The first path
     * @param more   Optional additional paths which will be concatenated to {@code path}
     *
     * @return The computed S3 path following the {@link #PATH_PATTERN}.
     */
    public static String toParsablePath(String bucket, String path, String... more) {
        // The result never contains credentials, so a path rebuilt through getPath loses any
        // access key that the parsed string held.
        return String.format("s3://%s/%s", bucket, FilesUtil.createPath(path, more));
    }

    /**
     * A glob becomes a regex only for a directory. For a single file the glob is dropped, and a
     * null regex accepts everything.
     */
    private static Pattern resolveRegexPattern(String bucket, String key, String pattern, AmazonS3 s3Client) {
        if (pattern == null) {
            return null;
        } else if (!isDirectory(bucket, key, s3Client)) {
            return null;
        } else {
            return ACloudPath.convertGlobToRegex(pattern, key);
        }
    }
}
