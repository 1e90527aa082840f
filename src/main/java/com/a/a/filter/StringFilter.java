/*
 * Filters a string collection in place by regular expressions, keeping or dropping the elements
 * that fully match any of the patterns. Each method compiles every pattern, gathers the matches
 * into a separate list, and only then calls retainAll or removeAll once, so the collection is not
 * changed while it is being iterated. The varargs overloads wrap the array with Arrays.asList and
 * delegate to the collection versions.
 */
package com.a.a.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 用正则表达式对集合元素进行过滤。
 *
 */
public class StringFilter {
	
	/**
	 * 通过正则表达式进行过滤，保留匹配的元素。表达式集合为空时不做过滤。
	 * @param collection 被过滤的集合。
	 * @param wildCards 正则表达式集合。
	 */
	public static void retainMatching(Collection<String> collection, Collection<String> wildCards) {
		// With no patterns the collection is left whole; without this check retainAll on an empty
		// list would empty it.
		if(!wildCards.isEmpty()) {
			List<String> found = new ArrayList<String>(collection.size());
			for(String wildCard : wildCards) {
				// matches() must cover the whole string, so "a.*" keeps "abc" but not "xabc"; an
				// invalid pattern throws PatternSyntaxException before the collection is touched.
				Pattern pattern = Pattern.compile(wildCard);
				for(String string : collection) {
					if(pattern.matcher(string).matches()) {
						found.add(string);
					}
				}

			}
			collection.retainAll(found);
		}
	}
	
	/**
	 * 通过正则表达式进行过滤，保留匹配的元素。
	 * @param collection 被过滤的集合。
	 * @param wildCards 正则表达式数组。
	 */
	public static void retainMatching(Collection<String> collection, String... wildCards) {
		retainMatching(collection, Arrays.asList(wildCards));
	}

	/**
	 * 通过正则表达式进行过滤，删除匹配的元素。
	 * @param collection 被过滤的集合。
	 * @param wildCards 正则表达式集合。
	 */	
	public static void removeMatching(Collection<String> collection, Collection<String> wildCards) {
		List<String> found = new ArrayList<String>(collection.size());
		for(String wildCard : wildCards) {
			Pattern pattern = Pattern.compile(wildCard);
			for(String string : collection) {
				if(pattern.matcher(string).matches()) {
					found.add(string);
				}
			}
		}
		collection.removeAll(found);
	}
	
	/**
	 * 通过正则表达式进行过滤，删除匹配的元素。
	 * @param collection 被过滤的集合。
	 * @param wildCards 正则表达式数组。
	 */	
	public static void removeMatching(Collection<String> collection, String... wildCards) {
		removeMatching(collection, Arrays.asList(wildCards));
	}
}
