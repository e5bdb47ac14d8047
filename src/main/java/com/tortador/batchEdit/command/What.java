package com.tortador.batchEdit.command;

import com.tortador.batchEdit.BatchEdit;

public class What extends Command {

	/**
	 * Displays the files for the currently open file and its push destinations
	 */
	@Override
	public boolean execute() {
		BatchEdit.getInstance().showWhatFiles();
		BatchEdit.getInstance().showPushDestinations();
		return false;
	}

}
