/*
 * Checks validated parsing of DataModel XML with fromXMLString(xml, true). A model built by Models
 * must pass the validator and parse back to an equal model. Schema errors give an AEQJL0012E
 * exception whose messages carry "[line,column]" positions. Continuous fields with string storage
 * give an AEQJL0013E exception naming every such field, with no message list.
 */
package com.qualara.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.datamodel.validation.DataModelValidationException;
import com.qualara.datamodel.validation.DataModelValidationHelper;

import org.junit.Test;

public class ValidationTest {

	private static String model(String fields) {
		// Wraps the given Field elements in a minimal one-line document; the count stays 2
		// whatever the number of fields passed.
		return "<?xml version=\"1.0\"?><DataModel><Fields count=\"2\">" + fields + "</Fields></DataModel>";
	}

	private static DataModelValidationException rejected(String xml) {
		DataModel dm = new DataModel();
		// Asserts the rejection and that the model's fields are still null afterwards, so a
		// rejected document leaves no partly read fields.
		DataModelValidationException e = assertThrows(DataModelValidationException.class, () -> dm.fromXMLString(xml, true));
		assertNull(dm.getFields());
		return e;
	}

	@Test
	public void acceptsWhatTheLibraryWrites() throws Exception {
		DataModel dm = Models.full();
		DataModelValidationHelper.getInstance().validateDataModel(dm.toXmlString());
		DataModel back = new DataModel();
		back.fromXMLString(dm.toXmlString(), true);
		assertEquals(dm, back);
	}

	@Test
	public void reportsSchemaErrorsWithTheirPositions() {
		DataModelValidationException e = rejected(model("<Field measure=\"nominal\"/>"));
		assertTrue(e.getMessage(), e.getMessage().startsWith("AEQJL0012E"));
		assertEquals(1, e.getErrorMessages().size());
		// The position starts with 1 because the whole document sits on one line; any column is
		// accepted, and the message must mention the missing 'name' attribute.
		assertTrue(e.getErrorMessages().iterator().next(), e.getErrorMessages().iterator().next().matches("\\[1,\\d+\\] .*'name'.*"));

		e = rejected(model("<Field name=\"a\" measure=\"huge\"/>"));
		assertTrue(e.getMessage().startsWith("AEQJL0012E"));
		assertTrue(e.getErrorMessages().toString().contains("huge"));
	}

	@Test
	public void namesEveryContinuousFieldWithStringStorage() {
		String field = "<Field name=\"%s\" measure=\"continuous\" storage=\"string\"/>";
		// Fields a and b are listed comma-separated in document order; the message list is empty
		// because the schema itself passed.
		DataModelValidationException e = rejected(model(String.format(field, "a") + String.format(field, "b")));
		assertEquals("AEQJL0013E: Continuous fields with string storage: a, b", e.getMessage());
		assertTrue(e.getErrorMessages().isEmpty());
	}
}
