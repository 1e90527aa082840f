package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startReachesTheTown() {
		GameDriver.startInTown();
		assertTrue(GameDriver.inTown());
	}
}
