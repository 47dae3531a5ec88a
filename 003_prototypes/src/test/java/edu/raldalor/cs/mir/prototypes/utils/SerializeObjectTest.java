/*
 * Checks that Utils.serializeObject chooses the output format from the type of its argument. A
 * String is written as its plain UTF-8 bytes. Any other object is written with Java serialization
 * and must read back equal through ObjectInputStream. Both targets lie in folders that do not
 * exist yet, so the call also has to create parent directories.
 */
package edu.raldalor.cs.mir.prototypes.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerializeObjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesAStringAsUtf8TextAndAnyOtherObjectSerialized() throws Exception {
		// é and è take two bytes each in UTF-8, so the byte comparison below fails under any
		// one-byte encoding.
		String description = "d1\tart\tcaf\u00e9 cr\u00e8me\nd2\tsport\tgoal\n";
		File text = new File(tmp.getRoot(), "new/ALL_DESC.txt");
		Utils.serializeObject(description, new AWSS3Config(), text.getPath(), false);
		assertArrayEquals(description.getBytes(StandardCharsets.UTF_8), FileUtils.readFileToByteArray(text));

		ArrayList<String> object = new ArrayList<String>(Arrays.asList("topic", "words"));
		File serialized = new File(tmp.getRoot(), "model/lda_model.ser");
		Utils.serializeObject(object, new AWSS3Config(), serialized.getPath(), false);
		// Try-with-resources closes the stream even when the assertion fails.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(serialized))) {
			assertEquals(object, in.readObject());
		}
	}
}
