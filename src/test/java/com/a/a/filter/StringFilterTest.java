/*
 * Checks that StringFilter, working in place, keeps or drops the strings that wholly match any of
 * the given regular expressions, keeps everything for an empty pattern list, and leaves the list
 * as it was when a pattern does not compile.
 */
package com.a.a.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.PatternSyntaxException;
import org.junit.jupiter.api.Test;

class StringFilterTest {

	private static List<String> names() {
		return new ArrayList<String>(Arrays.asList("card_01", "abc", "card_02", "b"));
	}

	@Test
	void keepsOrRemovesWholeMatches() {
		List<String> kept = names();
		// "abc" contains "b" but is not a whole match, so it is dropped here.
		StringFilter.retainMatching(kept, "card_\\d+", "b");
		assertEquals(Arrays.asList("card_01", "card_02", "b"), kept);

		List<String> left = names();
		StringFilter.removeMatching(left, "card_\\d+", "b");
		assertEquals(Arrays.asList("abc"), left);
	}

	@Test
	void noPatternsKeepEverything() {
		List<String> kept = names();
		StringFilter.retainMatching(kept, Collections.<String>emptyList());
		assertEquals(names(), kept);
	}

	@Test
	void badPatternLeavesTheCollectionAlone() {
		List<String> kept = names();
		assertThrows(PatternSyntaxException.class, () -> StringFilter.retainMatching(kept, "card_\\d+", "("));
		assertEquals(names(), kept);
	}
}
