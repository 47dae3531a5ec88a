/*
 * Extracts the trimmed text of a named child element from Wikipedia dataset XML, given either a
 * file path or the content itself. Both routes pass through parseStringToDocument, which strips
 * dash entities, bare ampersands and newlines before dom4j parses the text, so the result is one
 * line. main uses this to write the training texts into two combined files, one record per line.
 */
package edu.raldalor.cs.mir.prototypes.proj.wikipedia.utils;

import edu.raldalor.cs.mir.prototypes.aws.AWSS3Config;
import edu.raldalor.cs.mir.prototypes.utils.OSChecker;
import edu.raldalor.cs.mir.prototypes.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlParserUtils {
  
  private static Pattern pattern =  Pattern.compile("&[mn]dash;");
  
  public static String getTextFromXmlFile(String filePathAndName, String entityName) throws DocumentException, IOException {
    Document document = parse(filePathAndName);
    return getContentForEntityName(entityName, document);
  }
  public static String getTextFromXmlFileContent(String fileContent, String entityName) throws DocumentException, IOException {
    Document document = parseStringToDocument(fileContent);
    return getContentForEntityName(entityName, document);
  }
  
  private static String getContentForEntityName(String entityName, Document document) {
    Element root = document.getRootElement();
    // Only the first child of the root with this name is used; if there is none, next() throws
    // NoSuchElementException.
    Element row = root.elementIterator(entityName).next();
    return row.getText().trim();
  }
  
  public static  void main(String [] arg) throws IOException, DocumentException {
      // Both output files are deleted first because the loop appends to them; without this, a
      // rerun would add to the previous contents.
      File allDescFile = new File("/data/experiments/early_fusion/wikipedia_dataset/texts/training/ALL_DESC.txt");
      if(allDescFile.exists()){
        allDescFile.delete();
      }
      File allDataFile = new File("/data/experiments/early_fusion/wikipedia_dataset/texts/training/ALL_DATA.txt");
      if(allDataFile.exists()){
        allDataFile.delete();
      }
    
      String [] validExtensionArray = {"xml"};
      List<String> filePathAndNameList = Utils.getFilePathAndNameList("/data/experiments/early_fusion/wikipedia_dataset/texts/training/", validExtensionArray);
      Map<String, String> nameCategoryMap = Utils.createNameCategoryMap("text", new AWSS3Config());
      for(String filePathAndName : filePathAndNameList){
        String fileName = !OSChecker.isWindows() ? filePathAndName.substring(filePathAndName.lastIndexOf("/")+1,filePathAndName.lastIndexOf(".")) : filePathAndName.substring(filePathAndName.lastIndexOf("\\")+1,filePathAndName.lastIndexOf(".")) ;
        // Each ALL_DESC line holds the name, category and text separated by tabs; a name missing
        // from the map is written as "null".
        FileUtils.writeStringToFile(allDescFile,fileName  + "\t"+nameCategoryMap.get(fileName)+"\t"+getTextFromXmlFile(filePathAndName,"text")+"\n" , true);
        FileUtils.writeStringToFile(allDataFile, getTextFromXmlFile(filePathAndName,"text")  +"\n" , true);
      }
      System.out.println("Total line number = " + filePathAndNameList.size());
  }
  
  /**
   * The file is read as ISO-8859-1.
   */
  public static Document parse(String filePathAndName) throws DocumentException, IOException {    
    String text  = FileUtils.readFileToString(new File(filePathAndName),"ISO-8859-1");
    return parseStringToDocument(text);
  }
  
  public static Document parseStringToDocument(String text) throws DocumentException{
    SAXReader reader = new SAXReader();
    // keep the parser from fetching external DTDs and entities
    try {
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXException e) {
      // Wrapping the SAXException keeps DocumentException as the only parser error that callers
      // handle.
      throw new DocumentException(e);
    }
    reader.setEncoding("ISO-8859-1");          
    // The dash entities must be replaced before the bare & is. In the other order, "&mdash;" would
    // leave the word "mdash;" in the text. Every remaining & is then blanked, so no entity
    // reference reaches the parser.
    text = pattern.matcher(text).replaceAll(" ");
    text = text.replaceAll("&", " ");
    // Newlines become spaces so the extracted text stays on one line when main writes one record
    // per line.
    text = text.replaceAll("\n", " ");    
    return reader.read(new StringReader(text));
  }
}
