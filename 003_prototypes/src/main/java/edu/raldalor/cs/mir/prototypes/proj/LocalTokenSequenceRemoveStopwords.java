package edu.raldalor.cs.mir.prototypes.proj;

import cc.mallet.pipe.TokenSequenceRemoveStopwords;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

/**
 * MALLET's TokenSequenceRemoveStopwords with a stop list given as words, such as the lines of a
 * stop list read from S3, rather than as a local file. MALLET keeps its stop set to itself, so the
 * words pass through a temporary file that its File constructor reads as it reads any stop list.
 */
public class LocalTokenSequenceRemoveStopwords extends TokenSequenceRemoveStopwords {

	private static final long serialVersionUID = 1L;

	public LocalTokenSequenceRemoveStopwords(String[] words, String encoding, boolean includeDefault,
			boolean caseSensitive, boolean markDeletions) {
		this(writeStopList(words, encoding), encoding, includeDefault, caseSensitive, markDeletions);
	}

	private LocalTokenSequenceRemoveStopwords(File stopList, String encoding, boolean includeDefault,
			boolean caseSensitive, boolean markDeletions) {
		super(stopList, encoding, includeDefault, caseSensitive, markDeletions);
		stopList.delete();
	}

	private static File writeStopList(String[] words, String encoding) {
		try {
			File stopList = File.createTempFile("stoplist", ".txt");
			FileUtils.writeLines(stopList, encoding, Arrays.asList(words));
			return stopList;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
