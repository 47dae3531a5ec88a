/*
 * Turns a LIRE image feature into a Lucene document ready for indexing, as a projection step whose
 * output LuceneIndexer writes. The index and model setters do nothing, and the S3 config is only
 * stored and returned.
 */
package edu.raldalor.cs.mir.prototypes.proj.lucene;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.lire.LireFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.lucene.LuceneFeatureAdaptor;
import edu.raldalor.cs.mir.prototypes.feature.utils.IndexUtils;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.proj.IProj;

import org.apache.lucene.document.Document;

public class LuceneDocumentTransformer implements IProj {

  private static final long serialVersionUID = 1L;
  private AWSS3Config config;


  @Override
  public IFeature apply(IFeature f){
    // Any input that is not a LireFeatureAdaptor, null included, yields an adaptor holding an
    // empty Document and type "", so a result is always returned.
    Document doc   = new Document();
    String type = "";
    if(f != null && f instanceof LireFeatureAdaptor){
      LireFeatureAdaptor lireFeatureAdaptor = (LireFeatureAdaptor) f;
      type = lireFeatureAdaptor.getType();
      doc = IndexUtils.getLuceneDocument(lireFeatureAdaptor.getId(), lireFeatureAdaptor.getLireFeature(), type);
    }
    return new LuceneFeatureAdaptor(doc,type);
  }

  @Override
  public String getName() {
    return "Lucene Document Transformer";
  }

  @Override
  public void setIndex(IIndex index){}
  
  @Override
  public void setModel(IModel model){}

  @Override
  public AWSS3Config getAWSS3Config() {
    return config;
  }

  @Override
  public void setAWSS3Config(AWSS3Config config) {
    this.config = config;
  }
  
}
