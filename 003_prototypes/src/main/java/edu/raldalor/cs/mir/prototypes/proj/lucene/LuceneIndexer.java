/*
 * Builds a Lucene index at a fixed location from nested lists of features. It writes every
 * non-null document carried by a LuceneFeatureAdaptor and skips any other feature. One writer is
 * opened, shared across all lists, and closed before a LuceneIndex over the same location is
 * returned.
 */
package edu.raldalor.cs.mir.prototypes.proj.lucene;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.lucene.LuceneFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.utils.IndexUtils;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.index.IIndexer;
import edu.raldalor.cs.mir.prototypes.index.LuceneIndex;

import java.io.IOException;
import java.util.List;

import net.semanticmetadata.lire.utils.LuceneUtils;

import org.apache.commons.io.IOUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class LuceneIndexer  implements IIndexer {
  
  private String location;
  
  
  public LuceneIndexer(String location){
    this.location = location;
  }
  
  @Override
  public IIndex apply(List<? extends List<? extends IFeature>> qs) {
   IndexWriter indexWriter = null;
    try {
      // The writer is opened with its create flag set, so each apply call builds the index at
      // location afresh rather than adding to an earlier run.
      indexWriter = LuceneUtils.createIndexWriter(location,true);
    } catch (IOException e1) {
      throw new RuntimeException(e1);
    }
    for(List<? extends IFeature> fs : qs){
      for(IFeature f : fs){
        if(f instanceof LuceneFeatureAdaptor){
          LuceneFeatureAdaptor luceneFeatureAdaptor = (LuceneFeatureAdaptor) f;
          Document doc = luceneFeatureAdaptor.getDoc();
          try {
            if(doc != null){
              IndexUtils.addOneDocToExistingIndex(indexWriter, doc);
            } 
          } catch (IOException e) {
            // Closing the writer before rethrowing releases the index write lock, so a later run
            // can open a writer at the same location.
            IOUtils.closeQuietly(indexWriter);
            throw new RuntimeException(e);
          }
        }
      }
    }
    try {
      // Closing commits the added documents; without it, the returned LuceneIndex would not see
      // them.
      indexWriter.close();
    } catch (Exception e) {
       throw new RuntimeException(e);
    }
    return new LuceneIndex(location);
  }

  @Override
  public String getName() {
    return "Lucene";
  }

}
