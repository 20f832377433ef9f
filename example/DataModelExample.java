import com.qualara.datamodel.DataModel;
import com.qualara.datamodel.Field;
import com.qualara.datamodel.validation.DataModelValidationException;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads a data model XML file, validating it against the schema and the rules, prints its fields
 * and writes the model back as XML.
 */
public class DataModelExample {
	public static void main(String[] args) throws Exception {
		DataModel dm = new DataModel();
		try {
			dm.fromXMLString(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"), true);
		} catch (DataModelValidationException e) {
			System.out.println(e.getMessage());
			for (String message : e.getErrorMessages()) {
				System.out.println(message);
			}
			System.exit(1);
		}
		for (Field f : dm.getFields()) {
			System.out.println(f.getName() + ": measure=" + f.getMeasure() + ", storage=" + f.getStorage() + ", role=" + f.getRole());
		}
		System.out.println(dm.getFields().getNumberOfFields() + " fields");
		System.out.println(dm.toXmlString());
	}
}
