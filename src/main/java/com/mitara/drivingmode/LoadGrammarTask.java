/*
 * Captures a controller, a recognize mode and an attempt number at construction and, when run,
 * hands them unchanged to the controller's loadGrammar, so that call can be queued for later.
 */
package com.mitara.drivingmode;

import com.mitara.drivingmode.voice.RecognizeMode;

/**
 * Tries a refused grammar build again.
 */
class LoadGrammarTask implements Runnable {
    final DrivingModeController controller;
    final RecognizeMode mode;
    final int attempt;

    LoadGrammarTask(DrivingModeController controller, RecognizeMode mode, int attempt) {
        this.controller = controller;
        this.mode = mode;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        this.controller.loadGrammar(this.mode, this.attempt);
    }
}
