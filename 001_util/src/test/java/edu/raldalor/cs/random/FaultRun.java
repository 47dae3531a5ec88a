package edu.raldalor.cs.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.hamcrest.Matcher;
import org.junit.Test;

/**
 * Puts a fault into a copy of a tested class, runs the module's RandomTest on it in a new JVM as
 * its users start it, then compiles the JUnit class that it prints and runs it with JUnit.
 */
public class FaultRun {
	
	/** The printed test class, and what JUnit printed when running it */
	public final String printed, junit;
	
	private final Path dir = Files.createTempDirectory("fault");
	private final String classpath;
	
	/**
	 * @param source path of the tested class's source file
	 * @param correct text in it that the fault replaces
	 * @param faulty the fault
	 * @param classes a class from each classpath entry that RandomTest needs, its module's first
	 */
	public FaultRun(String source, String correct, String faulty, Class<?>... classes) throws Exception {
		String text = Files.readString(Path.of(source));
		assertTrue(correct + " not in " + source, text.contains(correct));
		StringBuilder cp = new StringBuilder(dir.toString());
		List<Class<?>> entries = new ArrayList<>(List.of(classes));
		entries.add(Test.class);
		entries.add(Matcher.class);
		for (Class<?> c : entries) {
			cp.append(File.pathSeparator).append(Path.of(c.getProtectionDomain().getCodeSource().getLocation().toURI()));
		}
		classpath = cp.toString();
		compile(Path.of(source).getFileName().toString(), text.replace(correct, faulty));
		printed = java("RandomTest");
		compile("TestGen.java", printed);
		junit = java("org.junit.runner.JUnitCore", "TestGen");
	}
	
	private void compile(String name, String text) throws Exception {
		Path file = dir.resolve(name);
		Files.writeString(file, text);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		int status = ToolProvider.getSystemJavaCompiler().run(null, null, err, "-d", dir.toString(), "-cp", classpath, file.toString());
		assertEquals(name + " does not compile:\n" + err + "\n" + text, 0, status);
	}
	
	private String java(String... mainAndArguments) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classpath));
		command.addAll(List.of(mainAndArguments));
		File out = dir.resolve("out.txt").toFile();
		Process p = new ProcessBuilder(command).redirectOutput(out).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail(command + " still running after 60 s");
		}
		return Files.readString(out.toPath());
	}
	
	/**
	 * Return whether JUnit reports one failure, at the last statement of the printed test.
	 */
	public boolean failsAtLastStep() {
		// The line that closes the test method follows the last statement.
		int last = printed.lines().toList().lastIndexOf("\t}");
		return junit.contains("Tests run: 1,  Failures: 1") && junit.contains("(TestGen.java:" + last + ")");
	}
	
	/**
	 * Run a random test in this JVM and return what it printed.
	 */
	public static String output(AbstractRandomTest<?,?> test) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			test.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}
