/*
 * Runs the AWS plug-in end to end against a local S3 server. It uploads a few sales objects with a
 * plain anonymous client, points the plug-in's endpoint property at the server and registers the
 * plug-in. From then on it uses the plug-in only through the registry's cloud-plugin interface: it
 * lists the files matching a glob, reads CSV files through a directory topic's channels, and hands
 * a directory to a parser through visitPath.
 */
package example;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.source.csv.impl.ACloudCSVTopic;
import com.ixdaro.parquet.impl.ParquetParser;
import com.ixdaro.properties.PropertyRegistry;
import com.ixdaro.properties.impl.IxdaRoProperty;

import io.vallarel.loading.DataTablesRegistry;
import io.vallarel.loading.cloud.ACloudPath;
import io.vallarel.loading.cloud.CloudPlugin;
import io.vallarel.loading.s3.AwsPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;

import stubs.s3.LocalS3Server;

/**
 * The start of the AWS loading plug-in: does the loading application's part, and no more, against a
 * local S3 server holding a few CSV files, and prints what it reads.
 */
public class LoadingExample {

	public static void main(final String[] args) throws IOException {
		// try-with-resources stops the server and drops its buckets when main ends or fails.
		try (LocalS3Server server = LocalS3Server.start()) {
			// The files to load.
			final AmazonS3 s3 = AmazonS3ClientBuilder.standard()
					.withEndpointConfiguration(new EndpointConfiguration(server.getEndpoint(), "us-east-1"))
					.withCredentials(new AWSStaticCredentialsProvider(new AnonymousAWSCredentials())).build();
			// The bucket must exist before objects can be put into it.
			s3.createBucket("data");
			s3.putObject("data", "sales/jan.csv", "day,amount\n1,120\n2,80\n");
			s3.putObject("data", "sales/feb.csv", "day,amount\n1,95\n");
			// notes.txt and the 2023 sub-directory show what the glob and the listings keep or
			// drop.
			s3.putObject("data", "sales/notes.txt", "not a CSV file\n");
			s3.putObject("data", "sales/2023/dec.csv", "day,amount\n31,300\n");

			// The plug-in's clients go to the local server.
			PropertyRegistry.set(IxdaRoProperty.AWS_S3_ENDPOINT_PROPERTY, server.getEndpoint());
			// init registers the plug-in under KEY, and the lines after this get it back from the
			// registry as a generic cloud plugin.
			AwsPlugin.init();
			final CloudPlugin<?> plugin = DataTablesRegistry.getCloudPlugin(AwsPlugin.KEY);

			// The glob filters the files listed, and a null config leaves the client with only the
			// endpoint property.
			final ACloudPath<?, ?> sales = plugin.parsePath("s3://data/sales/", "*.csv", null).orElseThrow();
			System.out.println("Files of " + sales.getPath() + " matching *.csv, and its sub-directories:");
			// The listing stays on one level: jan.csv and feb.csv plus the 2023/ sub-directory,
			// with notes.txt dropped by the glob.
			for (final ACloudPath<?, ?> file : sales.listFiles()) {
				System.out.println("  " + file.getPath());
			}

			// The topic selects files by a regex over keys, so the glob is converted first, with
			// the directory's key passed along.
			printLines(plugin.createCsvTopicFactory().createDirectoryTopic(
					"sales", null, 0, sales, ACloudPath.convertGlobToRegex("*.csv", sales.getKey()).pattern()));

			final ParquetParser parser = new ParquetParser();
			// The parser records the bytes of each object it is handed, keyed in sorted order, and
			// the next lines print them.
			plugin.visitPath(sales, parser, null, null);
			System.out.println("visitPath handed the parser every object of " + sales.getPath() + ":");
			// Each object's text is printed on one line, with its newlines shown as " | ".
			parser.getRead().forEach((key, bytes) -> System.out.println(
					"  " + key + ": " + new String(bytes, StandardCharsets.UTF_8).strip().replace("\n", " | ")));
		}
	}

	/** Reads each file of the topic through its channel and prints its lines. */
	private static <E> void printLines(final ACloudCSVTopic<E> topic) throws IOException {
		for (final ICloudEntityPath<E> file : topic.listEntities()) {
			System.out.println("Lines of " + file.getName() + ", read through its channel:");
			// Each file gets its own channel, which is closed together with its reader before the
			// next file is opened.
			try (AConcurrentlyFetchingChannel<E> channel = topic.openChannel(file);
					BufferedReader reader = new BufferedReader(Channels.newReader(channel, StandardCharsets.UTF_8))) {
				reader.lines().forEach(line -> System.out.println("  " + line));
			}
		}
	}
}
