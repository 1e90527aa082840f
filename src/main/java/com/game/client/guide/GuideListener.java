package com.game.client.guide;

import com.game.client.event.ClickListener;

/**
 * Listener notified when a sprite region is clicked; compares it with the current guide step.
 */
final class GuideListener implements ClickListener {
	@Override
	public void onClick(String spritename, int index) {
		// Clicks do nothing unless TriggerManager holds a running guide.
		if (TriggerManager.current != null) {
			EventEntry currentStep = TriggerManager.current.currentStep;
			if (currentStep.sprite.equals(spritename)
					&& (index == currentStep.collide)) {
			}
		}
	}
}
