package edu.raldalor.cs.mir.prototypes.feature.utils;

import java.io.IOException;

import net.semanticmetadata.lire.DocumentBuilder;
import net.semanticmetadata.lire.imageanalysis.LireFeature;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;

/**
 * Utility class for Lucene indexing of image features.
 */
public class IndexUtils {

    /**
     * Builds a Lucene document with the identifier and the feature, stored as LIRE's document
     * builders store them, so LIRE's searcher for that type reads it. The feature class of the type
     * names its field, e.g. "featureCEDD" for CEDD and "featureFCTH" for FCTH.
     */
    public static Document getLuceneDocument(final String id, final LireFeature lireFeature, final String type) {
        Document doc = new Document();
        doc.add(new StringField(DocumentBuilder.FIELD_NAME_IDENTIFIER, id, Field.Store.YES));
        doc.add(new StoredField(lireFeature.getFieldName(), lireFeature.getByteArrayRepresentation()));
        return doc;
    }

    public static void addOneDocToExistingIndex(final IndexWriter indexWriter, final Document doc) throws IOException {
        indexWriter.addDocument(doc);
    }
}
