// Stand-in for the Processing Sound library's SoundFile, which no registry here serves.
// It holds only what Game.java calls and plays the file through the JDK's javax.sound.sampled.
package processing.sound;

import java.io.BufferedInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

import processing.core.PApplet;

public class SoundFile {
	//Objects
	Clip clip;
	
	//General Method
	public SoundFile(PApplet parent, String path) {
		// createInput looks the file up as loadImage does: data/, then data/ on the classpath.
		try {
			clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(parent.createInput(path))));
		} catch (Exception e) {
			// Machines with no audio output line go on silent.
			System.err.println("SoundFile: cannot play " + path + ", going on silent (" + e + ")");
			clip = null;
		}
	}
	
	//Loop
	public void loop() {
		if (clip != null) {
			clip.loop(Clip.LOOP_CONTINUOUSLY);
		}
	}
	
	//Amplitude
	public void amp(float a) {
		if (clip != null && clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
			// Amplitude 0-1 in decibels, kept within the control's range (0 gives its minimum).
			gain.setValue(PApplet.constrain(20 * (float) Math.log10(a), gain.getMinimum(), gain.getMaximum()));
		}
	}
}
