/*
 * Tests how DMMergeUtils merges several models into one, using two models, A and B, that each hold
 * one nominal string field with an inline string format and a range. getOutputDataModel takes the
 * listed output fields of each model and the field formats of the first model, and it renames each
 * inline string format after the default string format of the field's own model. It also drops the
 * range of non-continuous fields. getDataModelWithPrefix prefixes the fields of the named models
 * with the model name and the separator, and keeps their ranges. Output names with no matching
 * field, such as "missing", add nothing.
 */
package com.qualara.datamodel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qualara.datamodel.BaseFieldContent;
import com.qualara.datamodel.DataModel;
import com.qualara.datamodel.Field;
import com.qualara.datamodel.FieldFormat;
import com.qualara.datamodel.FieldFormats;
import com.qualara.datamodel.Fields;
import com.qualara.datamodel.Measure;
import com.qualara.datamodel.Range;
import com.qualara.datamodel.Role;
import com.qualara.datamodel.Storage;
import com.qualara.datamodel.StringFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DMMergeUtilsTest {

	private static StringFormat string(String name, int width) {
		return new StringFormat.Builder().setName(name).setWidth(width).build();
	}

	/** A model whose default string format is stringFormat, with one string field using an inline format. */
	private static DataModel model(String stringFormat, String field) {
		// The inline format is named after the field and is 6 wide, against 10 for the model's
		// default, so the test can tell which width was kept. The range has only a minimum of 1.
		BaseFieldContent content = new BaseFieldContent.Builder()
				.setFieldFormat(new FieldFormat.Builder().setStringFormat(string(field + "Format", 6)).build())
				.setRange(new Range.Builder().setMinValue(1L).build()).build();
		return new DataModel.Builder()
				.setFieldFormats(new FieldFormats.Builder().setDefaultStringFormat(stringFormat)
						.setStringFormats(Arrays.asList(string(stringFormat, 10))).build())
				.setFields(new Fields(new Field.Builder().setName(field).setMeasure(Measure.NOMINAL).setStorage(Storage.STRING)
						.setRole(Role.INPUT).setBaseFieldContent(content).build()))
				.build();
	}

	private static Map<String, DataModel> models() {
		// LinkedHashMap keeps A before B; the asserted field order and the formats taken from the
		// first model rely on it.
		Map<String, DataModel> models = new LinkedHashMap<String, DataModel>();
		models.put("A", model("strA", "a"));
		models.put("B", model("strB", "b"));
		return models;
	}

	private static Map<String, Collection<String>> outputs() {
		Map<String, Collection<String>> outputs = new LinkedHashMap<String, Collection<String>>();
		outputs.put("A", List.of("a"));
		// Model B has no field named "missing", so this name must not add a field to the merge.
		outputs.put("B", List.of("b", "missing"));
		return outputs;
	}

	@Test
	public void mergesFieldsAndNamesInlineFormatsAfterTheirOwnModel() {
		DataModel merged = DMMergeUtils.getOutputDataModel(outputs(), models());
		// Two fields, a and b; "missing" adds nothing.
		assertEquals(2, merged.getFields().getNumberOfFields());
		assertEquals("strA", merged.getFieldFormats().getDefaultStringFormat());
		assertEquals("strA", merged.getFieldFormats().getStringFormats().iterator().next().getName());
		StringFormat a = merged.getFields().getField("a").getBaseFieldContent().getFieldFormat().getStringFormat();
		StringFormat b = merged.getFields().getField("b").getBaseFieldContent().getFieldFormat().getStringFormat();
		// Each inline format is renamed after its own model's default, "strA" for a and "strB" for
		// b, while b keeps its inline width of 6 rather than the 10 of strB.
		assertEquals("strA", a.getName());
		assertEquals("strB", b.getName());
		assertEquals(Integer.valueOf(6), b.getWidth());
		// Only continuous fields keep their range.
		assertNull(merged.getFields().getField("b").getBaseFieldContent().getRange());
	}

	@Test
	public void prefixesTheFieldsOfTheNamedModels() {
		// Only B is listed for prefixing with "." as separator, so a keeps its name, b becomes
		// "B.b", and its range of at least 1 is kept.
		DataModel merged = DMMergeUtils.getDataModelWithPrefix(outputs(), models(), List.of("B"), ".");
		assertEquals("a", merged.getFields().getField(0).getName());
		assertEquals("B.b", merged.getFields().getField(1).getName());
		assertEquals(Long.valueOf(1), merged.getFields().getField("B.b").getBaseFieldContent().getRange().getMinValue());
		// A single model with an empty prefix list keeps its formats and its one field.
		DataModel single = DMMergeUtils.getDataModelWithPrefix(outputs(), Map.of("A", model("strA", "a")), List.of(), ".");
		assertEquals("strA", single.getFieldFormats().getStringFormats().iterator().next().getName());
		assertEquals(1, single.getFields().getNumberOfFields());
	}
}
