package com.game.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command: plays the game in Robolectric through Host, with the script of touches named
 * on the command line, a command a line (see Host.run). Draws nothing on a real screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {

	public static void main(String[] args) {
		// The run happens in Robolectric's class loader, which has its own static fields.
		System.setProperty("host.script", args[0]);
		org.junit.runner.Result result = new JUnitCore().run(HostRunner.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws IOException {
		Host host = new Host();
		// EXIT ends the process from inside the game: the state is told on the way out.
		Runtime.getRuntime().addShutdownHook(
				new Thread(() -> System.out.println("state " + host.game().getState())));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("host.script")))) {
			host.run(line);
		}
		host.printEnd();
	}
}
