package edu.raldalor.cs.mir.prototypes.proj.wikipedia;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.feature.Text;
import edu.raldalor.cs.mir.prototypes.feature.wikipedia.WikiPediaTextAdaptor;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;
import edu.raldalor.cs.mir.prototypes.proj.IProj;
import edu.raldalor.cs.mir.prototypes.proj.wikipedia.utils.XmlParserUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class WikiPediaDataSetTextExtract  implements IProj {

  private static final long serialVersionUID = 1L;
  private String extractedTextLocation;
  private AWSS3Config config;

  public WikiPediaDataSetTextExtract(String extractedTextLocation){
    this.extractedTextLocation = extractedTextLocation;
  }


  /**
   * Expects a Text whose feature is XML content, and any other type fails the cast. Writes the
   * trimmed content of the first "text" element, one line in ISO-8859-1 as the XML is read, to
   * extractedTextLocation under the document's name with ".txt" (LDATrain reads it from there), and
   * returns that location with the text.
   */
  @Override
  public IFeature apply(IFeature f){
    Text text = (Text) f;
    String textContent = "";
    // A parse failure or a missing "text" element only logs a warning. The result then keeps the
    // id and has empty text.
    try {
      textContent = XmlParserUtils.getTextFromXmlFileContent(text.getFeature(), "text");
    }catch(Exception e) {
      System.out.println("WARN: File " + text.getId()+ " processing problem");
    }
    File extractedText = new File(extractedTextLocation, FilenameUtils.getBaseName(text.getId()) + ".txt");
    try {
      FileUtils.writeStringToFile(extractedText, textContent, StandardCharsets.ISO_8859_1);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return new WikiPediaTextAdaptor(extractedText.getPath(), textContent);
  }

  @Override
  public String getName() {
    return "WikiPedia DataSet Text Extraction Projector";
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
