public final class BoardWatcher extends Thread {
	
	private Board owner = NurikabeMIDlet.plansza;
	
	// Waits while the board is paused, then flags the result.
	public final void run() {
		int i = 0;
		while(Board.paused && 0 < owner.width * owner.height) {
			// Sleeps 30 ms every 500 checks; a zero-area board ends without setting helpShown.
			if (++i == 500) {
				try {
					sleep(30L);
				} catch(Exception _ex) {
				}
				i = 0;
			}
		}
		if (0 < owner.width * owner.height) {
			Board.helpShown = true;
		}
		Board.paused = false;
	}
}
