package com.renvolor.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The string helpers on text they are given: non-display characters turned into spaces, and several values replaced
 * at once.
 */
class StringHelpersTest {

	@Test
	void eachNonDisplayCharacterBecomesOneSpace() {
		assertEquals("Caf  x", new StringEditor("Caf\u00e9\u0001x").replaceNonDisplayCharactersWithSpace(false));
	}

	@Test
	void searchValuesAreReplacedAsTheyAreWritten() {
		StringReplacer replacer = new StringReplacer(new String[] { "a.b", "(1)" }, new String[] { "X", "Y" });
		assertEquals("X a-b Y 1", replacer.replace("a.b a-b (1) 1"));
	}
}
