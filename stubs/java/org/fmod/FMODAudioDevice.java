package org.fmod;

/** Stand-in for FMOD's audio device: there is no native audio here, so start and stop only log. */
public class FMODAudioDevice {
	public void start() {
		android.util.Log.d("FMODAudioDevice", "start");
	}

	public void stop() {
		android.util.Log.d("FMODAudioDevice", "stop");
	}
}
