/*
 * Stand-in for the gaming carousel, for runs in MicroEmulator; not part of
 * the MIDlet. Starts MicroEmulator with the given arguments and sends each
 * line typed on standard input, "ID URL TYPE ARG...", through the JSR 211
 * registry as the carousel would.
 */
package gamingcarousel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

public class Carousel implements Runnable {

	public static void main(String[] args) {
		Thread reader = new Thread(new Carousel());
		reader.setDaemon(true);
		reader.start();
		org.microemu.app.Main.main(args);
	}

	public void run() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		Registry registry = Registry.getRegistry(Carousel.class.getName());
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] words = line.trim().split("\\s+");
				if (words.length >= 3) {
					Invocation invocation = new Invocation(words[1], words[2], words[0]);
					invocation.setArgs(Arrays.copyOfRange(words, 3, words.length));
					try {
						registry.invoke(invocation);
					} catch (IOException refused) {
						// the registry has said so
					}
				}
			}
		} catch (IOException e) {
		}
	}
}
