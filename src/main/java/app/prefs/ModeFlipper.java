package app.prefs;

public class ModeFlipper {
	
	// switches mode 2 to 1, any other mode to 2
	public static int flipMode(int mode) {
		if (mode != 2) {
			return 2;
		} else {
			return 1;
		}
	}

}
