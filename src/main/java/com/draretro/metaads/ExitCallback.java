package com.draretro.metaads;

import com.draretro.metabase.MetaBase;

/**
 * Runs when the player confirms the exit dialog: the game's activity finishes.
 */
final class ExitCallback implements Runnable {
	@Override
	public void run() {
		// Finishes whichever activity MetaBase holds at the time of the tap.
		MetaBase.getActivity().finish();
	}
}
