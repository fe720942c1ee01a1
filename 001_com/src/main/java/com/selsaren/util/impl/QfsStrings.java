package com.selsaren.util.impl;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Library that contains different utils to call in a code starting with Qfs.
 *
 */
public class QfsStrings {

	private QfsStrings() {}

	/**
	 * Join method using a separator and a resources as a var args. Throw an exception when an
	 * element of the var args contains the separator used.
	 *
	 * @param exceptionMessageBuilder builds the exception message to raise when a separator is encountered
	 * @param separator
	 * @param values
	 * @return the joined String
	 * @throws IllegalArgumentException if a value contains the separator
	 */
	public static String join(final UnaryOperator<String> exceptionMessageBuilder, final String separator, final String... values) {
		for (final String value : values) {
			if (value.contains(separator)) {
				throw new IllegalArgumentException(exceptionMessageBuilder.apply(value));
			}
		}
		return String.join(separator, values);
	}

	/**
	 * Joins this collection of strings in an efficient (Garbage collector) way by using a
	 * separator to separate values. In order to work on concatenation crossing limits such as
	 * reaching the maximum string length available in java or the system available memory, the
	 * concatenation is done with a stream using the provided StringBuilder.
	 *
	 * @param items collection of strings that need to be joined together
	 * @param separator used to separate each item
	 * @param out StringBuilder used to perform the joining
	 */
	public static void join(final Collection<String> items, final String separator, final StringBuilder out) {
		boolean first = true;
		for (final String s : items) {
			if (!first) {
				out.append(separator);
			}
			out.append(s);
			first = false;
		}
	}

	/**
	 * Split values but only on non escaped separators. See {@link #escape(String, char, char) escape} for more
	 * information on how to escape a string.
	 *
	 * @param value
	 * @param separator
	 * @param escape
	 * @return the split values
	 */
	public static String[] split(final String value, final String separator, final char escape) {
		// The negative lookbehind skips separators directly preceded by the escape; an escaped
		// escape before a separator still blocks the split.
		final String regex = "(?<!" + Pattern.quote(String.valueOf(escape)) + ")" + Pattern.quote(separator);
		// String.split drops trailing empty strings, so "a,b,," yields only two values.
		return value.split(regex);
	}

	/**
	 * Join items separating them by the given separator and escaping them if the separator
	 * appears in them.
	 * See {@link #splitAndUnescape(String, char, char) splitAndUnescape} for more information on how to unescape a string.
	 *
	 * @param separator
	 * @param escape
	 * @param items
	 * @return the escaped items separated by the given separator
	 */
	public static String joinAndEscape(final char separator, final char escape, final String... items) {
		return joinAndEscape(Arrays.asList(items), separator, escape);
	}

	/**
	 * Join items separating them by the given separator and escaping them if the separator
	 * appears in them.
	 * See {@link #splitAndUnescape(String, char, char) splitAndUnescape} for more information on how to unescape a string.
	 *
	 * @param separator
	 * @param escape
	 * @param items
	 * @return the escaped items separated by the given separator
	 */
	public static String joinAndEscape(final Iterable<String> items, final char separator, final char escape) {
		// Equal characters would make an escaped separator impossible to tell from two separators.
		if (escape == separator) {
			throw new IllegalArgumentException("The escape character cannot be equal to the separator :" + escape);
		}
		final StringBuilder sb = new StringBuilder();
		final String sep = String.valueOf(separator);
		boolean first = true;
		for (final String s : items) {
			if (!first) {
				sb.append(sep);
			} else {
				first = false;
			}
			// A separator is written as escape, separator, separator; for example with ',' and '\'
			// the item "a,b" becomes "a\,,b".
			sb.append(escape(s, sep, escape + sep));
		}

		return sb.toString();
	}

	/**
	 * Split the value using the given separator and unescape the resulting values. Note that if the string starts or ends
	 * with an escaped separator, this might not behave as one could expect, in particular it might not return an array
	 * that starts or ends with an empty string. <br>
	 * It is impossible to equivalently escape and split it back using the same method all the time (the string "a" for
	 * example). However, it is correct in all the cases described on the javadoc.
	 *
	 * @param value The value to split
	 * @param separator The separator
	 * @param escape The escape character
	 * @return an array containing the split and unescaped values of the original string
	 */
	public static String[] splitAndUnescape(final String value, final char separator, final char escape) {
		final List<String> splitValues = new ArrayList<>(3);
		final int length = value.length();
		final StringBuilder currentString = new StringBuilder();
		for (int i = 0; i < length; i++) {
			final char current = value.charAt(i);
			if (current == escape) {
				// If the char is escape, the next should be escaped + separator and the following should be separator itself
				if (i + 2 < length) {
					final char next = value.charAt(i + 1);
					final char afterNext = value.charAt(i + 2);
					if (next == separator && afterNext == separator) {
						// It is our case, therefore we append the escaped separator and move i forward
						currentString.append(separator);
						// Jumps past the escape and the doubled separator, with the loop's own
						// increment completing the three-character skip.
						i += 2;
					} else {
						// This is not our case, therefore we consider the escape char as a char
						currentString.append(current);
					}
				} else {
					// We will not be able to reach our case anyway, therefore we consider the escape char as a char
					currentString.append(current);
				}
			} else if (current == separator) {
				splitValues.add(currentString.toString());
				currentString.setLength(0);
			} else {
				currentString.append(current);
			}
		}
		// The last segment is always added, so an empty input gives one empty string and a
		// trailing separator gives a trailing empty string.
		splitValues.add(currentString.toString());
		return splitValues.toArray(new String[0]);
	}

	/**
	 * Escape every occurrence of the given <b>string</b> in the <code>value</code>: each occurrence of
	 * <code>toEscape</code> is prefixed with the <code>escape</code> string. No other transformation or check
	 * will be applied; in particular, no new search is performed on the result after the replacements.
	 *
	 * @param value
	 * @param toEscape
	 * @param escape
	 * @return an escaped String
	 */
	public static String escape(final String value, final String toEscape, final String escape) {
		// Pattern.quote and quoteReplacement make both strings literal, so regex metacharacters
		// and '$' or '\' in them are not interpreted.
		return value.replaceAll(Pattern.quote(toEscape), Matcher.quoteReplacement(escape + toEscape));
	}

	/**
	 * Escape every occurrence of the given <b>character</b> in the <code>value</code> as it is done in
	 * {@link #escape(String, String, String) escape}.
	 *
	 * @param value
	 * @param toEscape
	 * @param escape
	 * @return an escaped String
	 */
	public static String escape(final String value, final char toEscape, final char escape) {
		return escape(value, String.valueOf(toEscape), String.valueOf(escape));
	}

	/**
	 * Unescape a character present in the string
	 *
	 * @param value the string to unescape
	 * @param toUnescape the character to unescape
	 * @param escape the escape character
	 * @return the unescaped string
	 */
	public static String unescape(final String value, final char toUnescape, final char escape) {
		// Replaces every escape plus character pair with the bare character; for example "a\,b"
		// with ',' and '\' becomes "a,b".
		return value.replaceAll(Pattern.quote(String.valueOf(escape) + toUnescape),
				Matcher.quoteReplacement(String.valueOf(toUnescape)));
	}

	/**
	 * Calculate the case-insensitive Levenshtein distance between two strings as the minimum number of operations to 
	 * go from one string to the other (insert, delete or substitute a character).
	 *
	 * @param s1
	 * @param s2
	 * @return The Levenshtein distance
	 */
	public static int distanceLevenshtein(String s1, String s2) {
		// Everything lower case before computing distance
		s1 = s1.toLowerCase();
		s2 = s2.toLowerCase();
		final int n1 = s1.length();
		final int n2 = s2.length();
		// Only one row of the distance matrix is kept, so memory is O(length of s2).
		final int[] costs = new int[n2 + 1];
		// Value for empty string
		for (int j = 0; j <= n2; j++) {
			costs[j] = j;
		}
		// Value for non-empty strings
		// i is on the x axis and j on the y axis of the distance matrix
		for (int i = 1; i <= n1; i++) {
			costs[0] = i;
			// nw holds the diagonal cell of the previous row, saved before costs[j] is
			// overwritten.
			int nw = i - 1;
			for (int j = 1; j <= n2; j++) {
				// Min of delete or insert (plus one) and substitution, where a matching character
				// costs nothing; for example "kitten" to "sitting" gives 3.
				final int cj = Math.min(1 + Math.min(costs[j], costs[j - 1]),
										s1.charAt(i - 1) == s2.charAt(j - 1) ? nw : nw + 1);
				nw = costs[j];
				costs[j] = cj;
			}
		}
		return costs[n2];
	}

	/**
	 * Identify a list of strings closest to a given input string based on Levenshtein distance.
	 *
	 * @param input The input string to compare against.
	 * @param candidates The list of strings (candidates) to compare with the input.
	 * @param distanceThreshold The exclusive upper bound of the allowed distance.
	 * @return A list of strings from the candidates that are closest to the input based on distance.
	 */
	public static List<String> identifyClosestStrings(String input, List<String> candidates, int distanceThreshold) {
		// Calculate distances for all candidates
		final Map<String, Integer> closestMatchesWithDistances = candidates.stream()
			.collect(Collectors.toMap(
				Function.identity(), // Key: the string itself
				candidate -> distanceLevenshtein(input, candidate), // Value: distance
				(d1, d2) -> d1 // A repeated candidate is kept once
			));

		// Filter candidates by distance threshold, sort by distance, and extract their keys
		return closestMatchesWithDistances.entrySet().stream()
			.filter(entry -> entry.getValue() < distanceThreshold)  // Keep only entries with distance < threshold
			.sorted(Map.Entry.comparingByValue())                   // Sort by distance
			.map(Map.Entry::getKey)                                 // Extract keys (strings)
			.collect(Collectors.toUnmodifiableList());              // Collect into an immutable list
	}
	
	/**
	 * Format a string according to the provided parameter map.
	 * 
	 * Allowed parameters syntax is %{PARAM_NAME}. The %{PARAM_NAME} parameter will be replaced by parameters.get("PARAM_NAME") if exists in the parameter map.
	 * Newlines can be replace by using %n in the format string for convenience if the string contains more than one line.
	 * 
	 * @param format
	 * @param parameters
	 * @return
	 */
	public static String format(final String format, final Map<String, String> parameters) {
        String out = format;
        for (Map.Entry<String, String> arg : parameters.entrySet()) {
        	// Each key is replaced literally; a value containing "%{...}" can be replaced again by
        	// a later entry, depending on map order.
        	out = Pattern.compile(Pattern.quote("%{" + arg.getKey() + "}"))
        		.matcher(out)
        		.replaceAll(Matcher.quoteReplacement(arg.getValue()));
        }
        // use %n as new line if this is more than one line string
        out = Pattern.compile(Pattern.quote("%n"))
	        	.matcher(out)
	        	.replaceAll(System.lineSeparator());
        return out;
    }
	
	/**
	 * Apply a pattern to extract a substring from a given string
	 * 
	 * @param str The string to extract the substring from
	 * @param pattern The pattern to use. The part to extract needs to be surrounded by parenthesis.
	 * @return the first group of the first match, or null if the pattern does not match
	 */
	public static String getSubstringFromPattern(final String str, String pattern) {
		final Matcher matcher = Pattern.compile(pattern).matcher(str);
		// find() takes the first match anywhere, and the pattern needs at least one capturing
		// group or group(1) throws.
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}
	
	public static String generateRandomString(final int size) {
		final int radix = 36; // using all digits and lowercase letters
		// Bits needed per base-36 digit, about 5.17.
		final double logRadix2 = Math.log(radix) / Math.log(2); 
		// Extra 64 bits keep the number long enough to have size digits; for size 10, ceil(10 *
		// 5.17 + 64) = 116 bits.
		return new BigInteger((int) Math.ceil(size * logRadix2 + 64), new SecureRandom()).abs().toString(radix)
				.substring(0, size);
	}

	/**
	 * Checks that the given value is not blank. A null value is accepted.
	 * 
	 * @param value     The value to validate.
	 * @param valueName The name of the value to validate. This name is used in the thrown exception.
	 * 
	 * @throws IllegalArgumentException if the value is blank
	 */
	public static String requireNotBlank(String value, String valueName) {
		if (value != null && value.isBlank()) {
			throw new IllegalArgumentException("The value '" + valueName + "' cannot be blank.");
		}
		return value;
	}

	/**
	 * Checks that the given value is not null and not blank.
	 * 
	 * @param value     The value to validate.
	 * @param valueName The name of the value to validate. This name is used in the thrown exception.
	 * 
	 * @throws IllegalArgumentException if the value is blank
	 * @throws NullPointerException     if the value is null
	 */
	public static String requireNonNullNorBlank(String value, String valueName) {
		if (null == value) {
			throw new NullPointerException("The value '" + valueName + "' cannot be null.");
		}
		return requireNotBlank(value, valueName);
	}
}
